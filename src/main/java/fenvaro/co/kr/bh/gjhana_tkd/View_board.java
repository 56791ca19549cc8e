/*
 * Shows a paged board list from the server. db() downloads page 1, either all posts or a search,
 * and splits the reply on "<br>" into rows and on "," into fields. It fills arGeneral for the
 * adapter and keeps the raw rows in Clist. onScroll calls ChangePage() when the last row is
 * visible, and ChangePage() fetches the next page_num and appends it to the same list and buffer.
 * mLockListView blocks new page requests while a load is pending, and the length of Blist decides
 * whether another page exists. A tap opens the reply screen, and a long tap offers edit or delete
 * to the author or to level "3".
 */
package fenvaro.co.kr.bh.gjhana_tkd;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class View_board extends Activity implements AbsListView.OnScrollListener
{	
	/**
	 * True while a page is loading or before the first load finishes; while it is set, onScroll
	 * fetches no more pages.
	 */
	private boolean mLockListView;
	int mPackage;
	/**
	 * Static handle to the last created instance, used by re() to reload its list.
	 */
	public static Context this_class;
	ArrayAdapter<MysItem> MysListAdapter;
	WordDBHelper mHelper;	
	ProgressDialog dialog;
	Button btn_icon_search;
	MysListAdapter MyAdapter;
	/**
	 * Items shown by MyAdapter; db() clears it and ChangePage() appends to it.
	 */
	ArrayList<MysItem> arGeneral;
	int diag_check;
	ListView list;
	ImageView refresh;
	EditText f_item;
	LinearLayout lay_search;
	/**
	 * Current query; empty means ChangePage() pages the full list, otherwise the search results.
	 */
	String search;
	TextView title_name;
	String MyCode,MyName,MyDepartment,MyLevel;
	/**
	 * Blist holds the split pieces of the latest page; onScroll treats a length of 11 as a full
	 * page with more to come.
	 */
	String[] Alist,Blist,user_arr;
	/**
	 * 1-based page index sent as m_Page; db() resets it to 1 and onScroll increments it before
	 * each ChangePage().
	 */
	int page_num= 1;
	String txt_name="",first="";
	/**
	 * Raw rows of every loaded page joined with "<br>", so a list position splits back to that
	 * row's fields in the click handlers.
	 */
	StringBuffer Clist;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.suda_listview);
		this_class = this;
		arGeneral = new ArrayList<MysItem>();
		mHelper = new WordDBHelper(View_board.this);
		
		title_name = (TextView) findViewById(R.id.suda_title);
		// Board name from the launching intent, used as the title and passed on to the compose,
		// reply and edit screens.
		txt_name = new Intent(getIntent()).getStringExtra("bbs_name");
		title_name.setText(txt_name);	
		
		Button write =(Button)findViewById(R.id.suda_write_bt);
		lay_search = (LinearLayout)findViewById(R.id.lay_search);
		btn_icon_search = (Button) findViewById(R.id.btn_icon_search);
		
		btn_icon_search.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{				
				lay_search.setVisibility(View.VISIBLE);
			}
		});	
		
		write.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) 
			{
				Intent its = new Intent(View_board.this, Write_compose.class);
				its.putExtra("bbs_name", txt_name);
				// User info goes as one comma-joined string with "Board" as its last field;
				// finish() removes the list from the back stack.
				its.putExtra("userinfo", MyCode+","+MyName+","+MyDepartment+","+MyLevel+",Board");
				startActivity(its);
				finish();
			}
		});
		
		// User identity comes from the private "PrefName" preferences; missing keys become empty
		// strings, and an empty MyLevel keeps the write button visible.
		SharedPreferences prefs = getSharedPreferences("PrefName",MODE_PRIVATE);
		MyCode = prefs.getString("code", "");	
		MyName = prefs.getString("name", "");	
		MyDepartment = prefs.getString("department", "");
		MyLevel = prefs.getString("level", "");
		
		// Stays locked until db() has filled the first page, so the scroll listener attached next
		// cannot start paging early.
		mLockListView = true;
		MyAdapter =new MysListAdapter(this,R.layout.suda_view,arGeneral);
		list = (ListView) findViewById(R.id.ListView01);
		list.setOnScrollListener(this);
		list.setAdapter(MyAdapter);		
		
		refresh = (ImageView) findViewById(R.id.refresh);
		refresh.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				arGeneral.clear();
				Vibrator vibrator = (Vibrator)getSystemService(VIBRATOR_SERVICE);
				vibrator.vibrate(50);
				db("전체");	
			}
		});
		
		db("전체");			
		
		// levels 1 and 5 cannot write posts
		if(MyLevel.equals("1")||MyLevel.equals("5"))
		{
			write.setVisibility(View.INVISIBLE);
		}			
	}
	/**
	 * Reloads the full list on the instance stored in this_class rather than on this.
	 */
	public void re()
	{
		View_board board =(View_board) this_class;			
		board.db("전체");
	}	
	/**
	 * Loads page 1 for "전체" (all posts) or "검색" (search with the text in edt_search) and replaces
	 * the list contents. An empty or "null"-only reply shows a no-content toast, "error" offers a
	 * retry dialog and returns early, "nosearch" shows a no-result toast, and anything else is
	 * parsed into rows. The click listeners are reattached on each call.
	 */
	public void db(CharSequence category)
	{ 
		String cate1 = null;		
		arGeneral.clear();									
		Button btn_search = (Button) findViewById(R.id.btn_search);
		final EditText edt_search = (EditText) findViewById(R.id.edt_search);
		// Only a search reads the query box; any other category clears search, so later pages come
		// from the full list.
		search = category.equals("검색") ? edt_search.getText().toString() : "";		

		// Set again on every db() call; a blank query shows a toast and a zero count without
		// reloading.
		btn_search.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{		
				InputMethodManager mImm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				mImm.hideSoftInputFromWindow(edt_search.getWindowToken(), 0);
				if((edt_search.getText().toString()).trim().replace(" ","").replace("\n","").equals(""))
				{			
					Toast.makeText(View_board.this,"검색하실 내용을 입력해주세요.",Toast.LENGTH_SHORT).show();		
					title_name.setText(txt_name+" (0개)");
				}
				else
				{
					arGeneral.clear();
					db("검색");
				}		
				lay_search.setVisibility(View.GONE);
			}
		});												
		
		// A fresh buffer and page 1 keep Clist positions aligned with the freshly cleared
		// arGeneral.
		Clist = new StringBuffer();
		page_num =1;
		
		if(category.equals("전체"))
		{
			cate1 = func_opt.DownloadHtml(func_opt.k_html+"/m_Board_Contents_list.php?m_Page="+page_num).trim();
		}
		else
		if(category.equals("검색"))
		{
			cate1 = func_opt.DownloadHtml(func_opt.k_html+"/m_Board_search.php?n="+func_opt.myEncoder(search)+"&m_Page="+page_num).trim();
		}									
		Blist = cate1.split("<br>");
		user_arr = null;

		// Stripping newlines and the literal "null" treats a reply made only of those as empty.
		if(cate1.replace("\n", "").replace("null","").trim().equals(""))
		{
			Toast.makeText(View_board.this, "등록된 내용이 없습니다.", Toast.LENGTH_SHORT).show();
			title_name.setText(txt_name+" (0개)");
		}
		else
		if(cate1.replace("\n", "").replace("null", "").trim().equals("error"))
		{
			Toast.makeText(View_board.this, "접속이 지연되었습니다. \n 다시한번 시도해 주세요.", Toast.LENGTH_SHORT).show();
		AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
			alt_bld.setTitle(txt_name+" 새로고침")
			.setPositiveButton("새로고침", new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int position)
				{
					db("전체");
				}
			})	
			.setNegativeButton("취소",null)
			.show();			
			MyAdapter.notifyDataSetChanged();
			// Returns without changing mLockListView or setting the click listeners.
			return;
		}
		else
		if(cate1.replace("\n", "").replace(" ","").replace("null", "").trim().equals("nosearch"))
		{
			Toast.makeText(View_board.this,"검색 된 내용이 없습니다.\n검색하실 내용을 정확히 입력해주세요.",Toast.LENGTH_SHORT).show();
		}
		else
		{
			int Blist_check;
			// With 11 pieces only indexes 0 to 9 become rows; any other count, e.g. 7, is used
			// whole.
			if(Blist.length==11)
			{
				Blist_check = Blist.length-1;
			}
			else
			{
				Blist_check =Blist.length;
			}			
			for (int i=0; i < Blist_check; i++) // 변환되는 값이 11일때에는 마지막 배열 값을 삭제 해준다.
			{	
				user_arr = Blist[i].trim().split(",");	
				// Each row needs at least 11 comma-separated fields (indexes 0 to 10); field 5
				// stores line breaks as "||", which are turned back into newlines for display.
				MysItem mi = new MysItem(user_arr[1],user_arr[2],user_arr[5].replace("||", "\n"),user_arr[4],user_arr[3]+","+user_arr[6]+","+0+","+user_arr[0]+",/Board,"+user_arr[7]+","+user_arr[8]+","+user_arr[10]);
				arGeneral.add(mi);	
				Clist.append(Blist[i]+"<br>");

				// Field 9 of the first row is shown as the count in the title.
				if(i==0)
				{		
					title_name.setText(txt_name+"("+(user_arr[9])+"개)");			
				}						
			}
			
		}	
		list.clearChoices();
		MyAdapter.notifyDataSetChanged();
		// Unlocks paging now that page 1 is in place.
		mLockListView = false;				
		
		list.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{				
				
	    		// Splitting Clist again on each tap maps the adapter position straight to its raw
	    		// row, because both grow in the same order.
	    		Alist =Clist.toString().split("<br>");
	    		String[] arr_Acode = Alist[position].split(",");		    			
				Intent its = new Intent(View_board.this, Write_reply.class);
				its.putExtra("bbs_name", txt_name);
				// Forwards the row's fields 0 to 7, 10 and 11, with the current user's code and
				// name and the "Board" tag, to the reply screen; this row must have at least 12
				// fields.
				its.putExtra("msg", arr_Acode[0]+","+arr_Acode[1]+","+arr_Acode[2]+","+arr_Acode[3]+","+arr_Acode[4]+","+arr_Acode[5].replace("||", "\n")+","+arr_Acode[6]+","+arr_Acode[7]+","+MyCode+","+MyName+",Board,"+arr_Acode[10]+","+arr_Acode[11]);
				startActivity(its);
			}
		});				
		
		list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
		{
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
			{			
				Alist = Clist.toString().split("<br>");
				final String[] arr_Acode = Alist[position].split(",");	
				// Only the row's author (field 1 equal to MyCode) or level "3" gets the
				// edit/delete dialog; other long taps do nothing but are still consumed by
				// returning true.
				if(arr_Acode[1].equals(MyCode)||MyLevel.equals("3"))
				{
					AlertDialog.Builder alt_bld = new AlertDialog.Builder(View_board.this);				
					alt_bld.setTitle(txt_name+" 관리").setPositiveButton("수정하기", new DialogInterface.OnClickListener() 
					{
						public void onClick(DialogInterface dialog, int whichButton) 
						{							
							Intent its = new Intent(View_board.this, Write_recompose.class);
							its.putExtra("bbs_name", txt_name);
							its.putExtra("msg", arr_Acode[0]+","+arr_Acode[3]+","+arr_Acode[5].replace("||", "\n")+","+arr_Acode[6]+",Board");
							startActivity(its);
							finish();										
						}
					})			
					.setNeutralButton("삭제하기", new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int whichButton)
						{
							AlertDialog.Builder a_b = new AlertDialog.Builder(View_board.this);
							a_b.setTitle("삭제 하시겠습니까?")
							.setPositiveButton("삭제하기", new DialogInterface.OnClickListener(){
							public void onClick(DialogInterface dialog, int whichButton){		
								// Deletes by the row's field 0 with m_Type=1, ignores the reply,
								// then reloads page 1.
								func_opt.DownloadHtml(func_opt.k_html+"/m_Board_del.php?m_Code="+arr_Acode[0]+"&m_Type=1");
								db("전체");
								Toast.makeText(View_board.this, "삭제가 완료 되었습니다.", Toast.LENGTH_SHORT).show();	
							}
							})	
							.setNegativeButton("취소",null)
							.show();				
						}
					})
					.setNegativeButton("취소", null)
					.show();
				}
				return true;
			}
		});
	}
	
	public void ChangePackage(int Package)
	{
		mPackage = Package;
	}
	
	/**
	 * Fetches page_num in the current mode (full list if search is empty, else the search) and
	 * appends its rows to arGeneral and Clist. The work is posted with a 500 ms delay to a Handler
	 * bound to the calling thread, and the lock is set at once so onScroll cannot queue duplicate
	 * requests in the meantime.
	 */
	public void ChangePage()
	{				
		mLockListView = true;
		Runnable run = new Runnable() 
		{
			public void run()
			{
				String cate1 = func_opt.DownloadHtml(func_opt.k_html+(search.equals("") ? "/m_Board_Contents_list.php?m_Page=" : "/m_Board_search.php?n="+func_opt.myEncoder(search)+"&m_Page=")+page_num).trim();
				Blist = cate1.split("<br>");
				// An error or empty reply hides the dialog and offers a retry that shows it again
				// and calls ChangePage() with the same page_num; the list stays locked until then.
				if(cate1.replace("\n", "").replace("null", "").trim().equals("error")||cate1.replace("\n", "").replace("null", "").trim().equals(""))
				{
					func_opt.pdialog_off();
					Toast.makeText(View_board.this, "접속이 지연되었습니다. \n 다시한번 시도해 주세요.", Toast.LENGTH_SHORT).show();
					AlertDialog.Builder alt_bld = new AlertDialog.Builder(View_board.this);
					alt_bld.setTitle("알림장 새로고침")
					.setPositiveButton("새로고침", new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int position)
						{
							func_opt.pdialog_on(View_board.this, "로딩 중");
							ChangePage();
						}
					})	
					.setNegativeButton("취소",null)
					.show();				
				}
				else
				{	
					int Blist_check;
					if(Blist.length==11)
					{
						Blist_check = Blist.length-1;
					}
					else
					{
						Blist_check =Blist.length;
					}					
					for(int i=0; i<Blist_check; i++)
					{
						user_arr = Blist[i].trim().split(",");	
						MysItem mi = new MysItem(user_arr[1],user_arr[2],user_arr[5].replace("||", "\n"),user_arr[4],user_arr[3]+","+user_arr[6]+","+0+","+user_arr[0]+",/Board,"+user_arr[7]+","+user_arr[8]+","+user_arr[10]);
						arGeneral.add(mi);	
						Clist.append(Blist[i]+"<br>");
					}			
					MyAdapter.notifyDataSetChanged();					
					// Unlocks paging only after the new rows are added.
					mLockListView = false;
					func_opt.pdialog_off();
				}			
			}
		};		

		Handler hd = new Handler();
		hd.postDelayed(run,500);	
	}
	public void onScrollStateChanged(AbsListView view, int scrollState) 
	{
	}	
	/**
	 * Requests the next page at the bottom of the list. With 30 rows and 8 visible, count is 22,
	 * so once firstVisibleItem reaches 22 while unlocked and after a full page (Blist.length 11),
	 * page_num goes up and ChangePage() runs.
	 */
	public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) 
	{	
		int count = totalItemCount - visibleItemCount;					
		if (firstVisibleItem >= count && totalItemCount != 0 && mLockListView == false && Blist.length==11) 
		{
			page_num += 1;		
			func_opt.pdialog_on(View_board.this, "로딩 중");
			ChangePage();				
		}							
	}		
}
