/*
 * Activity that shows a paged list of board posts downloaded from a server and lets the user
 * filter, search, write, open, edit and delete them. db(category) starts a fresh load of page 1
 * for one of the categories "우리반", "전체", "반별" or "검색" and records that category in dep_select.
 * onScroll then calls ChangePage to append later pages of the same category. Each response is a
 * "<br>"-separated list of comma-separated rows. Every shown row is kept both as a MysItem in
 * arGeneral and as raw text in Clist, so a clicked list position can be mapped back to its fields.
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
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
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

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;

public class View_album extends Activity  implements AbsListView.OnScrollListener{
	
	EditText f_item;
	
	/**
	 * While true, onScroll starts no further page load; it is true before the first successful
	 * load and while a ChangePage load is pending.
	 */
	private boolean mLockListView;

	/**
	 * Backing list of MyAdapter; db empties it and ChangePage appends to it, so its order always
	 * matches the rows in Clist.
	 */
	ArrayList<MysItem> arGeneral;
	MysListAdapter MyAdapter;
	ArrayAdapter<MysItem> MysListAdapter;
	ListView list;
	String[] Alist;
	/**
	 * Blist holds the rows of the latest response; onScroll uses its length of 11 as the sign that
	 * another page can be requested.
	 */
	String[] user_arr,Blist;
	
	int mPackage;
	
	HttpClient httpclient;
	HttpPost httppost;
	
	String search;
	
	SharedPreferences prefs;
	int diag_check;
	String MyCode,MyLevel,MyName,MyDepartment = "", SelectDepartment = "";
	/**
	 * Reset to 1 by db and incremented by onScroll before ChangePage sends it as m_Page.
	 */
	int page_num = 1;
	String view_check;
	
	TextView title_name;
	String txt_name = "";
	ImageView refresh;
	String cate1 = null;
	/**
	 * Raw rows of every shown item, each followed by "<br>", in the same order as arGeneral, so
	 * that row i of its split matches list position i.
	 */
	StringBuffer Clist;
	
	/**
	 * Static handle to the most recently created instance, which re() reloads instead of this
	 * object.
	 */
	public static Context this_class;
	ProgressDialog dialog;

	
	
	Button btn_search;
	Button all_btn,dep_btn;
	EditText edt_search;
	LinearLayout lay_search;
	Button btn_icon_search;
	
	
	String MyDepartment2 = "";
	
	String first = "";
	
    /**
     * Category of the last db call; ChangePage repeats it so that later pages come from the same
     * query.
     */
    String dep_select = "";
    
	
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.suda_listview);
		
		// Set first so that re() can reach this instance once creation is under way.
		this_class = View_album.this;
		
		arGeneral = new ArrayList<MysItem>();
		
		title_name = (TextView)findViewById(R.id.suda_title);
		
		Intent it = new Intent(getIntent());
		txt_name = it.getStringExtra("bbs_name");
		title_name.setText(txt_name);

		Button write = (Button)findViewById(R.id.suda_write_bt);
		refresh = (ImageView)findViewById(R.id.refresh);
		btn_search = (Button)findViewById(R.id.btn_search);
		all_btn = (Button)findViewById(R.id.all_btn);
		dep_btn = (Button)findViewById(R.id.dep_btn);
		edt_search = (EditText)findViewById(R.id.edt_search);
		lay_search = (LinearLayout)findViewById(R.id.lay_search);
		
		btn_icon_search = (Button)findViewById(R.id.btn_icon_search);
		btn_icon_search.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				lay_search.setVisibility(View.VISIBLE);
			}
		});
		

		write.setOnClickListener(new View.OnClickListener() {

			
			@Override
			public void onClick(View v) {
				
					Intent its = new Intent(View_album.this, Write_compose.class);
					its.putExtra("bbs_name", txt_name);
					// The composer gets the user fields joined by commas with a fixed "suda_room"
					// tag, and this list closes itself.
					its.putExtra("userinfo", MyCode+","+MyName+","+MyDepartment+","+MyLevel+","+"suda_room");
					startActivity(its);
					finish();
				
				
			}
		});

	    // Scroll loading stays locked until db has filled the first page.
	    mLockListView = true;
        
		MyAdapter = new MysListAdapter(this, R.layout.suda_view, arGeneral);
		list = (ListView)findViewById(R.id.ListView01);
		list.setOnScrollListener(this);

		list.setAdapter(MyAdapter);

		// The user fields are read here, before the first db call below, because db builds its
		// queries and titles from them.
		prefs = getSharedPreferences("PrefName",MODE_PRIVATE);
		MyCode = prefs.getString("code", "");
		MyName = prefs.getString("name", "");
		MyDepartment = prefs.getString("department", "");
		MyDepartment2 = prefs.getString("department2", "");
		MyLevel = prefs.getString("level", "");
		view_check = prefs.getString("view_check", "");
		

		refresh.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				// Levels "1" or "2" with view_check "0" reload only "우리반"; every other user
				// reloads "전체", which is the same rule as the first load below.
				if((MyLevel.equals("1")||MyLevel.equals("2"))&&view_check.equals("0")){
					arGeneral.clear();
					db("우리반"); 
					Vibrator vibe = (Vibrator) getSystemService(VIBRATOR_SERVICE);
					vibe.vibrate(50);
				}else{
					arGeneral.clear();
					db("전체"); 
					Vibrator vibe = (Vibrator) getSystemService(VIBRATOR_SERVICE);
					vibe.vibrate(50);
				}
			}
		});
		
		// The department and all buttons are shown only when view_check is "1".
		if(view_check.equals("1")){
			dep_btn.setVisibility(View.VISIBLE);
			all_btn.setVisibility(View.VISIBLE);
		}else{
			dep_btn.setVisibility(View.GONE);
			all_btn.setVisibility(View.GONE);
		}
		
		dep_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Department_f();
			}
		});
		
		all_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				arGeneral.clear();
				db("전체"); 
				Vibrator vibe = (Vibrator) getSystemService(VIBRATOR_SERVICE);
				vibe.vibrate(50);
			}
		});
		
		// The first load picks its category by the same level and view_check rule as the refresh
		// button.
		if((prefs.getString("level", "").equals("1")||prefs.getString("level", "").equals("2"))&&view_check.equals("0"))
			db("우리반"); 
		else
			db("전체");  
		
		// Users at level "1" or "5" get no write button.
		if(prefs.getString("level", "").equals("1")||prefs.getString("level", "").equals("5"))
			write.setVisibility(View.INVISIBLE);
		
	}

    @Override
    public boolean onCreateOptionsMenu(Menu m) {
    	
    	
    	MenuInflater inflater = getMenuInflater();
    	
    	// Levels "3" and "2" get menu3, and level "1" gets menu2 only with view_check "1"; every
    	// other user gets no inflated menu.
    	if(MyLevel.equals("3")||MyLevel.equals("2")){
    		inflater.inflate(R.menu.menu3, m);
        }else if(MyLevel.equals("1")&&view_check.equals("1")){
        	inflater.inflate(R.menu.menu2, m);
        }
        
		return super.onCreateOptionsMenu(m);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        
    	// Each menu item maps to a load: item1 loads everything, item2 opens the department
    	// chooser and item3 loads "우리반".
    	if (item.getItemId() == R.id.menu_item1) {
    		db("전체"); 
		}else if (item.getItemId() == R.id.menu_item2){
			Department_f();
		}else if (item.getItemId() == R.id.menu_item3){
			db("우리반"); 
		}
 
    	return super.onOptionsItemSelected(item);

    }
    
    ArrayList<String> ardepat;
	ArrayAdapter<String> Adapter;
    
    public void Department_f(){
    	
		Adapter = new ArrayAdapter<String>(this, R.layout.textview, ardepat);
		ardepat = new ArrayList<String>();
		ardepat.clear();
		
		String school;
		
			// The response is a comma-separated list of department names, with "null" text and
			// newlines removed before parsing.
			school = func_opt.DownloadHtml(func_opt.k_html+ "/m_department_list.php").replace("null", "").replace("\n", "").trim();

		// A response that reads exactly "error" is treated as a failed connection.
		if (school.equals("error")) {

			Toast.makeText(this, "접속이 지연되었습니다. \n 다시한번 시도해 주세요.", Toast.LENGTH_SHORT).show();
			ardepat.clear();
			Adapter.notifyDataSetChanged();

		} else {

			String[] schoollist = school.trim().split(",");
			// Splitting an empty string gives one empty element, so "" counts as no departments,
			// while "A,B" gives two choices.
			if (schoollist.length != 1 || schoollist[0].length() != 0) {

				for (int i = 0; i < schoollist.length; i++) {
					ardepat.add(schoollist[i]);

				}

				AlertDialog.Builder chooseDlg = new AlertDialog.Builder(this);
				chooseDlg.setTitle("조회 결과");

				ArrayAdapter<String> arrayAdt;
					arrayAdt = new ArrayAdapter<String>(this,
							android.R.layout.select_dialog_singlechoice, ardepat);
					chooseDlg.setAdapter(arrayAdt,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// The chosen name is stored before db("반별") runs, because that
									// branch builds both its query and its title from
									// SelectDepartment.
									SelectDepartment = ardepat.get(which);

									
									db("반별"); 
								}
							});
				chooseDlg.setCancelable(true);
				chooseDlg.show();
				Adapter.notifyDataSetChanged();
			} else {

				Toast.makeText(this, "잘못된 입력이거나 학교정보가 없습니다.", Toast.LENGTH_SHORT).show();
				ardepat.clear();
				Adapter.notifyDataSetChanged();

			}
		}
		
    }
    
    
    /**
     * Reloads the "전체" category on whichever instance this_class holds.
     */
    public void re(){
    	
    	View_album obj = (View_album)View_album.this_class;
        obj.db("전체"); 
    }
    
    
    
    
	public void db(final CharSequence category) {
		
		arGeneral.clear();
      
		// The search text is captured at call time; the "검색" branch and later search pages use
		// this copy.
		search= edt_search.getText().toString();
		
		// The search button's listener is set again on every db call, replacing the previous one.
		btn_search.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				InputMethodManager mImm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
	    		mImm.hideSoftInputFromWindow(edt_search.getWindowToken(), 0);
				
				// Input made only of spaces or newlines is rejected before any search request is
				// sent.
				if(edt_search.getText().toString().trim().replace(" ", "").replace("\n", "").equals(""))
					Toast.makeText(View_album.this, "검색하실 내용을 입력해주세요.", Toast.LENGTH_SHORT).show();
				else{
					arGeneral.clear();
					db("검색");
				}
				
				lay_search.setVisibility(View.GONE);
			}
		});


		// Clist and the page counter restart so that list positions and paging begin afresh with
		// this category.
		Clist = new StringBuffer();
		page_num = 1;
		
		// Recorded so that ChangePage requests the next pages of this same category.
		dep_select = category.toString();
		
		if(category.equals("우리반")) {
			
			
			// When MyDepartment2 reads "아이반추가", only the department is sent; otherwise
			// m_Department2 is added to the query and shown in the title.
			if(MyDepartment2.equals("아이반추가")){
				title_name.setText("" + MyDepartment+txt_name);
				cate1 = func_opt.DownloadHtml(func_opt.k_html+ "/m_sudaContents_list.php?m_Department="+ func_opt.myEncoder(MyDepartment)+ "&m_Mode=2"+ "&m_Page="+ page_num);
				
			}else{
				title_name.setText("" + MyDepartment+"("+MyDepartment2+") "+txt_name);
				cate1 = func_opt.DownloadHtml(func_opt.k_html+ "/m_sudaContents_list.php?m_Department="+ func_opt.myEncoder(MyDepartment)+ "&m_Department2="+ func_opt.myEncoder(MyDepartment2)+  "&m_Mode=2"+ "&m_Page="+ page_num);
		
			}
		
		}else if (category.equals("전체")) {
			
			title_name.setText("전체"+txt_name+" (0)개");
			
			// Level "3" users list with m_Mode=3 and all others with m_Mode=1.
			if(MyLevel.equals("3"))
				cate1 = func_opt.DownloadHtml(func_opt.k_html+ "/m_sudaContents_list.php?m_Department="+ func_opt.myEncoder(MyDepartment)+ "&m_Mode=3"+ "&m_Page="+ page_num);
			else
				cate1 = func_opt.DownloadHtml(func_opt.k_html+ "/m_sudaContents_list.php?m_Department="+ func_opt.myEncoder(MyDepartment)+ "&m_Mode=1"+ "&m_Page="+ page_num);
			
		}else if(category.equals("반별")){
			
			title_name.setText("" + SelectDepartment+txt_name);
			cate1 = func_opt.DownloadHtml(func_opt.k_html+ "/m_sudaContents_list.php?m_Department="+ func_opt.myEncoder(SelectDepartment)+ "&m_Mode=2"+ "&m_Page="+ page_num);
	
		}else if(category.equals("검색")){
			title_name.setText("" + SelectDepartment+txt_name);
			// The first search page is requested without m_Page, whereas ChangePage adds it for
			// the pages that follow.
			cate1 = func_opt.DownloadHtml(func_opt.k_html+ "/m_suda_search.php?n="+ func_opt.myEncoder(search));
			
		}
		
		// A response that is empty once newlines and "null" are removed means the category has no
		// posts.
		if (cate1.replace("\n","").replace("null","").trim().equals("")) {
			
			title_name.setText("" + SelectDepartment+txt_name+" (0개)");
			Toast.makeText(this, "등록된 내용이 없습니다.", Toast.LENGTH_SHORT).show();
			arGeneral.clear();
			MyAdapter.notifyDataSetChanged();
			
		} else if (cate1.replace("\n","").replace("null","").trim().equals("error")) {

			Toast.makeText(this, "접속이 지연되었습니다. \n 다시한번 시도해 주세요.", Toast.LENGTH_SHORT).show();
			arGeneral.clear();
			list.setAdapter(MyAdapter);
			MyAdapter.notifyDataSetChanged();
			// The retry dialog calls db again with the same category.
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			alert.setTitle(txt_name+" 새로고침")
				.setPositiveButton("새로고침", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int position) {
						
						db(category);
						
					}} )
					.setNegativeButton("취소", null)
					.show();
			
		} else if (cate1.replace("\n","").replace(" ","").replace("null","").trim().equals("nosearch")) {
			
			Toast.makeText(this, "검색 된 내용이 없습니다.\n검색하실 내용을 정확히 입력해주세요.", Toast.LENGTH_SHORT).show();
			title_name.setText("" + SelectDepartment+txt_name+" (0개)");
			MyAdapter.notifyDataSetChanged();
			
			
		} else {
			
			// Each row is used as comma fields 0 to 10: the item is built from fields 1, 2, 5
			// (with "||" as a line break) and 4, plus a composite of fields 3, 6, 0, 7, 8 and 10.
			Blist = cate1.trim().split("<br>");
			
			user_arr = null;
			
			int Blist_check = 0;
			
			
				// an 11th entry is not shown; it only tells that a further page exists
				if(Blist.length == 11) Blist_check = Blist.length - 1;
				else Blist_check = Blist.length;
				

				for (int i = 0; i < Blist_check; i++) {
					user_arr = Blist[i].trim().split(",");
					
					if (user_arr.length > 0) {
	
						MysItem mi = new MysItem(user_arr[1], user_arr[2],user_arr[5].replace("||", "\n"), user_arr[4], user_arr[3]+","+user_arr[6]+",0,"+user_arr[0]+",/suda"+","+user_arr[7]+","+user_arr[8]+","+user_arr[10]);
	
						
						arGeneral.add(mi);
						Clist.append(Blist[i]+"<br>");

							// Field 9 of the first row carries the total post count shown in the
							// title.
							if (i == 0) {
								title_name.setText("" + SelectDepartment+txt_name+" ("+user_arr[9]+"개)");
							}
					}
				}
				
			
			list.clearChoices();
			MyAdapter.notifyDataSetChanged();
			
			// Scroll loading is unlocked only after a page has been shown successfully.
			mLockListView = false;

			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {

					// Clist is split again at click time, so the row index equals the clicked
					// position, including rows appended by ChangePage.
					Alist = Clist.toString().split("<br>");
					String[] arr_Acode = Alist[position].split(",");

						Intent its = new Intent(View_album.this,Write_reply.class);
						its.putExtra("bbs_name", txt_name);
						its.putExtra("msg", arr_Acode[0]+","+arr_Acode[1]+","+arr_Acode[2]
								+","+arr_Acode[3]+","+arr_Acode[4]+","+arr_Acode[5].replace("||", "\n")
								+","+arr_Acode[6]+","+arr_Acode[7]+","+MyCode+","+MyName+","+"suda_room"
								+","+arr_Acode[10]+","+arr_Acode[11]);
						startActivity(its);
						
				}
			});
			
			list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				
				public boolean onItemLongClick(AdapterView<?> parent, View view,
						int position, long id) {
					
					Alist = Clist.toString().split("<br>");
					
					
					final String[] arr_Acode = Alist[position].split(",");

					// Edit and delete are offered only when field 1 equals the user's code or the
					// user is level "3"; the long click is consumed either way.
					if (arr_Acode[1].equals(MyCode)||MyLevel.equals("3")) {
						new AlertDialog.Builder(View_album.this)
						.setTitle(txt_name+" 관리")
						.setPositiveButton("수정하기",new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog, int whichButton) {

								Intent its = new Intent(View_album.this,Write_recompose.class);
								its.putExtra("bbs_name", txt_name);
								// The edit screen gets fields 0, 3, 5, 6, the "suda_room" tag and
								// field 2, in that order.
								its.putExtra("msg", arr_Acode[0]+","+arr_Acode[3]+","+arr_Acode[5].replace("||", "\n")+","+arr_Acode[6]+","+"suda_room"+","+arr_Acode[2]);
								startActivity(its);
								finish();
							}
						})
							.setNeutralButton("삭제하기",new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialog,
										int whichButton) {

									new AlertDialog.Builder(View_album.this)
											.setTitle("삭제 하시겠습니까?")
											.setPositiveButton("삭제하기", new DialogInterface.OnClickListener() {

												public void onClick(DialogInterface dialog, int whichButton) {
													// The delete request is sent with field 0 as m_Code;
													// its response is not read, and the list then
													// reloads "전체".
													func_opt.DownloadHtml(func_opt.k_html+ "/m_suda_del.php?m_Code="+ arr_Acode[0]+ "&m_Type=1");

													db("전체");
														
													Toast.makeText(View_album.this, "삭제가 완료 되었습니다.",Toast.LENGTH_SHORT).show();

												}
											})
											.setNegativeButton("취소", null)
											.show();

								}

							})
					.setNegativeButton("취소", null).show();
					}			
					return true;
				}

				
			});
			
	}
}
	
	public void ChangePackage(int Package) {
		mPackage = Package;
	}
	

	public void ChangePage() {

		// Locks scrolling so that further end-of-list events start no second load while this one
		// waits.
		mLockListView = true;
		
		Runnable run = new Runnable() {


			@Override
			public void run() {

				String cate2 = null;

				if (dep_select.equals("우리반")) {
					
					title_name.setText("" + MyDepartment+txt_name);
					cate2 = func_opt.DownloadHtml(func_opt.k_html+ "/m_sudaContents_list.php?m_Department="+ func_opt.myEncoder(MyDepartment)+ "&m_Mode=2"+ "&m_Page="+ page_num).trim();
					
				}else if (dep_select.equals("전체")) {
					
					title_name.setText("전체"+txt_name);
					if(MyLevel.equals("3"))
						cate2 = func_opt.DownloadHtml(func_opt.k_html+ "/m_sudaContents_list.php?m_Department="+ func_opt.myEncoder(MyDepartment)+ "&m_Mode=3"+ "&m_Page="+ page_num).trim();
					else
						cate2 = func_opt.DownloadHtml(func_opt.k_html+ "/m_sudaContents_list.php?m_Department="+ func_opt.myEncoder(MyDepartment)+ "&m_Mode=1"+ "&m_Page="+ page_num).trim();
					
					
				}else if(dep_select.equals("반별")){
					title_name.setText("" + SelectDepartment+txt_name);
					cate2 = func_opt.DownloadHtml(func_opt.k_html+ "/m_sudaContents_list.php?m_Department="+ func_opt.myEncoder(SelectDepartment)+ "&m_Mode=2"+ "&m_Page="+ page_num).trim();
				}else if(dep_select.equals("검색")){
					cate2 = func_opt.DownloadHtml(func_opt.k_html+ "/m_suda_search.php?n="+ func_opt.myEncoder(search)+ "&m_Page="+ page_num).trim();
				}

				// Blist is replaced before the error check, so after a failure its length is not
				// 11 and onScroll requests no new page until the retry succeeds.
				Blist = cate2.split("<br>");
				
				// Unlike db, an empty response is treated here like "error", and the retry dialog
				// reopens the progress dialog and repeats the same page_num.
				if (cate2.replace("\n","").replace("null","").trim().equals("error")||cate2.replace("\n","").replace("null","").trim().equals("")) {

					func_opt.pdialog_off();
					
					Toast.makeText(View_album.this, "접속이 지연되었습니다. \n 다시한번 시도해 주세요.", Toast.LENGTH_SHORT).show();
				
					AlertDialog.Builder alert = new AlertDialog.Builder(View_album.this);
					alert.setTitle("새로고침")
						.setPositiveButton("새로고침", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int position) {
								
								func_opt.pdialog_on(View_album.this, "로딩 중");
								ChangePage();

							}} )
							.setNegativeButton("취소", null)
							.show();
					
				} else {

					int Blist_check = 0;
						
					if(Blist.length == 11) Blist_check = Blist.length - 1;
					else Blist_check = Blist.length;
					

					// Rows are appended to arGeneral and Clist rather than replacing them, which
					// keeps positions aligned with the rows already shown.
					for (int i = 0; i < Blist_check; i++) {
						user_arr = Blist[i].trim().split(",");
	
						MysItem mi = new MysItem(user_arr[1], user_arr[2],user_arr[5].replace("||", "\n"), user_arr[4], user_arr[3]+","+user_arr[6]+",0,"+user_arr[0]+",/suda"+","+user_arr[7]+","+user_arr[8]+","+user_arr[10]);
						
	
	
	
						arGeneral.add(mi);
						Clist.append(Blist[i]+"<br>");
					}

					MyAdapter.notifyDataSetChanged();
					
					mLockListView = false;
					
					// Closes the progress dialog that onScroll opened before calling ChangePage.
					func_opt.pdialog_off();

				}
			}
		};
		
		// new Handler() binds to the calling thread's looper, so the load runs 500 ms later on
		// that thread.
		new Handler().postDelayed(run, 500);
	
	}
	
	   @Override
	   public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	        	
	    	// For example, with 10 rows of which 6 are visible, count is 4, and firstVisibleItem
	    	// reaching 4 means the last row is on screen.
	    	int count = totalItemCount-visibleItemCount;
	        // at the end of the list, load the next page if the last one was full
	        if (firstVisibleItem >= count && totalItemCount != 0 && mLockListView == false) {
	        	
	        	// The page number is raised before ChangePage runs, because the Runnable reads
	        	// page_num when it executes.
	        	if (Blist.length==11) {

						page_num++;
						
						func_opt.pdialog_on(View_album.this, "로딩 중");
			            ChangePage();
		            
               }
	        }
      }

	   /**
	    * Required by AbsListView.OnScrollListener; scroll state changes trigger nothing.
	    */
	   @Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}
}
