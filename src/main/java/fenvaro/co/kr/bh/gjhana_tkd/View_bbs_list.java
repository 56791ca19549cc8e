package fenvaro.co.kr.bh.gjhana_tkd;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * The board list shared by View_notice, View_together, View_spot_study, View_weekend_study,
 * View_showkids and View_document, working like View_board and View_home: pages of 10 rows from
 * m_<key>_Contents_list.php (an 11th part means another page), search through m_<key>_search.php,
 * delete through m_<key>_del.php. Each board names its key, its thumbnail path, which of row
 * fields [9]/[10] holds the file extension and which the post count, the screen that opens a post,
 * and whether Write_compose/Write_recompose lead back to it (only then it can write and edit).
 */
public abstract class View_bbs_list extends Activity implements AbsListView.OnScrollListener
{
	private boolean mLockListView;
	MysListAdapter MyAdapter;
	ArrayList<MysItem> arGeneral;
	ListView list;
	ImageView refresh;
	LinearLayout lay_search;
	Button btn_icon_search;
	String search;
	TextView title_name;
	String MyCode,MyName,MyDepartment,MyLevel;
	String[] Alist,Blist,user_arr;
	int page_num= 1;
	String txt_name="";
	StringBuffer Clist;

	// board key (endpoints m_<key>_..., Write_compose, Write_recompose, Write_reply)
	final String bbs_key;
	// MysListAdapter path: thumbnails at k_html + bbs_path + "_img/" + code + "." + ext
	final String bbs_path;
	// row fields holding the file extension and the post count
	final int ext_num,count_num;
	// View_home_reply's board number; null opens posts in Write_reply with bbs_key
	final String reply_num;
	// Write_compose and Write_recompose lead back to this board, so it may write and edit
	final boolean write_check;

	View_bbs_list(String key, String path, int ext, int count, String num, boolean write)
	{
		bbs_key = key;
		bbs_path = path;
		ext_num = ext;
		count_num = count;
		reply_num = num;
		write_check = write;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.suda_listview);
		arGeneral = new ArrayList<MysItem>();

		title_name = (TextView) findViewById(R.id.suda_title);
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
				Intent its = new Intent(View_bbs_list.this, Write_compose.class);
				its.putExtra("bbs_name", txt_name);
				its.putExtra("userinfo", MyCode+","+MyName+","+MyDepartment+","+MyLevel+","+bbs_key);
				startActivity(its);
				finish();
			}
		});

		SharedPreferences prefs = getSharedPreferences("PrefName",MODE_PRIVATE);
		MyCode = prefs.getString("code", "");
		MyName = prefs.getString("name", "");
		MyDepartment = prefs.getString("department", "");
		MyLevel = prefs.getString("level", "");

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
				db("전체");
			}
		});

		db("전체");

		// levels 1 and 5 cannot write posts; boards that Write_compose does not lead back to hide it
		if(!write_check||MyLevel.equals("1")||MyLevel.equals("5"))
		{
			write.setVisibility(View.INVISIBLE);
		}
	}

	// Write_recompose's msg: post code, [3], content, attachment type, board key
	String recompose_msg(String[] arr_Acode)
	{
		return arr_Acode[0]+","+arr_Acode[3]+","+arr_Acode[5].replace("||", "\n")+","+arr_Acode[6]+","+bbs_key;
	}

	// adds rows [0] to [limit-1] of Blist to the list
	void add_rows(int limit)
	{
		for (int i=0; i < limit; i++)
		{
			user_arr = Blist[i].trim().split(",");
			MysItem mi = new MysItem(user_arr[1],user_arr[2],user_arr[5].replace("||", "\n"),user_arr[4],user_arr[3]+","+user_arr[6]+",0,"+user_arr[0]+","+bbs_path+","+user_arr[7]+","+user_arr[8]+","+user_arr[ext_num]);
			arGeneral.add(mi);
			Clist.append(Blist[i]+"<br>");
		}
	}

	public void db(CharSequence category)
	{
		String cate1 = null;
		arGeneral.clear();
		Button btn_search = (Button) findViewById(R.id.btn_search);
		final EditText edt_search = (EditText) findViewById(R.id.edt_search);
		search = edt_search.getText().toString();

		btn_search.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				InputMethodManager mImm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				mImm.hideSoftInputFromWindow(edt_search.getWindowToken(), 0);
				if((edt_search.getText().toString()).trim().replace(" ","").replace("\n","").equals(""))
				{
					Toast.makeText(View_bbs_list.this,"검색하실 내용을 입력해주세요.",Toast.LENGTH_SHORT).show();
					title_name.setText(txt_name+"(0개)");
				}
				else
				{
					arGeneral.clear();
					db("검색");
				}
				lay_search.setVisibility(View.GONE);
			}
		});

		Clist = new StringBuffer();
		page_num =1;

		if(category.equals("전체"))
		{
			cate1 = func_opt.DownloadHtml(func_opt.k_html+"/m_"+bbs_key+"_Contents_list.php?m_Page="+page_num).trim();
		}
		else
		if(category.equals("검색"))
		{
			cate1 = func_opt.DownloadHtml(func_opt.k_html+"/m_"+bbs_key+"_search.php?n="+func_opt.myEncoder(search)+"&m_Page="+page_num).trim();
		}
		Blist = cate1.split("<br>");
		user_arr = null;

		if(cate1.replace("\n", "").replace("null","").trim().equals(""))
		{
			Toast.makeText(View_bbs_list.this, "등록된 내용이 없습니다.", Toast.LENGTH_SHORT).show();
			title_name.setText(txt_name+"(0개)");
		}
		else
		if(cate1.replace("\n", "").replace("null", "").trim().equals("error"))
		{
			Toast.makeText(View_bbs_list.this, "접속이 지연되었습니다. \n 다시한번 시도해 주세요.", Toast.LENGTH_SHORT).show();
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
			return;
		}
		else
		if(cate1.replace("\n", "").replace(" ","").replace("null", "").trim().equals("nosearch"))
		{
			Toast.makeText(View_bbs_list.this,"검색 된 내용이 없습니다.\n검색하실 내용을 정확히 입력해주세요.",Toast.LENGTH_SHORT).show();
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
			add_rows(Blist_check); // 변환되는 값이 11일때에는 마지막 배열 값을 삭제 해준다.
			title_name.setText(txt_name+"("+(Blist[0].trim().split(",")[count_num])+"개)");
		}
		list.clearChoices();
		MyAdapter.notifyDataSetChanged();
		mLockListView = false;

		list.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				Alist =Clist.toString().split("<br>");
				String[] arr_Acode = Alist[position].split(",");
				Intent its;
				if(reply_num==null)
				{
					its = new Intent(View_bbs_list.this, Write_reply.class);
					its.putExtra("msg", arr_Acode[0]+","+arr_Acode[1]+","+arr_Acode[2]+","+arr_Acode[3]+","+arr_Acode[4]+","+arr_Acode[5].replace("||", "\n")+","+arr_Acode[6]+","+arr_Acode[7]+","+MyCode+","+MyName+","+bbs_key+","+arr_Acode[ext_num]+","+arr_Acode[11]);
				}
				else
				{
					its = new Intent(View_bbs_list.this, View_home_reply.class);
					its.putExtra("msg", arr_Acode[0]+","+arr_Acode[1]+","+arr_Acode[2]+","+arr_Acode[3]+","+arr_Acode[4]+","+arr_Acode[5].replace("||", "\n")+","+arr_Acode[6]+","+arr_Acode[7]+","+MyCode+","+MyName+","+reply_num+","+arr_Acode[ext_num]+","+arr_Acode[11]);
				}
				its.putExtra("bbs_name", txt_name);
				startActivity(its);
			}
		});

		list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
		{
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
			{
				Alist = Clist.toString().split("<br>");
				final String[] arr_Acode = Alist[position].split(",");
				if(arr_Acode[1].equals(MyCode)||MyLevel.equals("3"))
				{
					AlertDialog.Builder alt_bld = new AlertDialog.Builder(View_bbs_list.this);
					alt_bld.setTitle(txt_name+" 관리");
					if(write_check)
					{
						alt_bld.setPositiveButton("수정하기", new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int whichButton)
							{
								Intent its = new Intent(View_bbs_list.this, Write_recompose.class);
								its.putExtra("bbs_name", txt_name);
								its.putExtra("msg", recompose_msg(arr_Acode));
								startActivity(its);
								finish();
							}
						});
					}
					alt_bld.setNeutralButton("삭제하기", new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int whichButton)
						{
							AlertDialog.Builder a_b = new AlertDialog.Builder(View_bbs_list.this);
							a_b.setTitle("삭제 하시겠습니까?")
							.setPositiveButton("삭제하기", new DialogInterface.OnClickListener(){
							public void onClick(DialogInterface dialog, int whichButton){
								func_opt.DownloadHtml(func_opt.k_html+"/m_"+bbs_key+"_del.php?m_Code="+arr_Acode[0]+"&m_Type=1");
								db("전체");
								Toast.makeText(View_bbs_list.this, "삭제가 완료 되었습니다.", Toast.LENGTH_SHORT).show();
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

	public void ChangePage()
	{
		mLockListView = true;
		Runnable run = new Runnable()
		{
			public void run()
			{
				String cate1 = func_opt.DownloadHtml(func_opt.k_html+"/m_"+bbs_key+"_Contents_list.php?m_Page="+page_num).trim();
				Blist = cate1.split("<br>");
				if(cate1.replace("\n", "").replace("null", "").trim().equals("error")||cate1.replace("\n", "").replace("null", "").trim().equals(""))
				{
					func_opt.pdialog_off();
					Toast.makeText(View_bbs_list.this, "접속이 지연되었습니다. \n 다시한번 시도해 주세요.", Toast.LENGTH_SHORT).show();
					AlertDialog.Builder alt_bld = new AlertDialog.Builder(View_bbs_list.this);
					alt_bld.setTitle(txt_name+" 새로고침")
					.setPositiveButton("새로고침", new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int position)
						{
							func_opt.pdialog_on(View_bbs_list.this, "로딩 중");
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
					add_rows(Blist_check);
					MyAdapter.notifyDataSetChanged();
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
	public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount)
	{
		int count = totalItemCount - visibleItemCount;
		if (firstVisibleItem >= count && totalItemCount != 0 && mLockListView == false && Blist.length==11)
		{
			page_num += 1;
			func_opt.pdialog_on(View_bbs_list.this, "로딩 중");
			ChangePage();
		}
	}
}
