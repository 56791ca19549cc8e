/*
 * Shows a paged list of media posts fetched as text from the server, with search, write, refresh
 * and delete for the post's author or a level-3 user. onCreate reads the user's stored profile,
 * wires the buttons and calls db with the all mode. db downloads page 1 and parses each
 * "<br>"-separated row of comma fields into a MysItem for the adapter. It also keeps the raw rows
 * in Clist, so the click handlers can recover a row's full fields by list position. When the end
 * of the list becomes visible, onScroll asks ChangePage for the next page; this is guarded by
 * mLockListView and by whether the last download looked like a full page. The fields search,
 * page_num, Blist and Clist are state shared by db, ChangePage and the listeners.
 */
package fenvaro.co.kr.bh.gjhana_tkd;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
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

public class View_media extends Activity implements AbsListView.OnScrollListener{
	/**
	 * Holds the last created instance so that re can reach it from elsewhere; onCreate sets it.
	 */
	public static Context this_class;
	ArrayList<MysItem> arGeneral;
	MysListAdapter  MyAdapter;

	ListView list;
	String[] Blist, Blists, Alist, user_arr;
	/**
	 * Raw server rows, each followed by "<br>", in the same order as arGeneral; the handlers split
	 * it again and index it by list position.
	 */
	StringBuffer Clist;
	String MyName,MyLevel;
	Button btn_icon_search;
	LinearLayout lay_search;
	
	/*검색변수 */
	String search;
	EditText f_item ;
	ImageView refresh;
	
	String MyCode ;
	TextView title_name;
	ArrayAdapter<MysItem> MysListAdapter;
	WordDBHelper mHelper;
	SharedPreferences prefs;
	String device;
	int diag_check,mPackage;
	 /**
	  * True while a page is loading, and also before the first successful load; onScroll fetches
	  * more only when it is false.
	  */
	 private boolean mLockListView; 
	 int page_num=1;
	 String MyDepartment="";
		String first="";
	 
	String txt_name = "미디어";
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.suda_listview); 
	    this_class = this;
	    
	    arGeneral = new ArrayList<MysItem>();
	    mHelper = new WordDBHelper(this);
	    title_name = (TextView)findViewById(R.id.suda_title);
	    Intent it = new Intent(getIntent());
	    txt_name = it.getStringExtra("bbs_name");
	    title_name.setText(txt_name);
	    
	    /*디바이스 정보 자동 입력 */
		prefs = getSharedPreferences("PrefName",MODE_PRIVATE);
		MyCode = prefs.getString("code","");
		MyName = prefs.getString("name","");
		MyDepartment = prefs.getString("department", "");

		MyLevel = prefs.getString("level", "");
		// Keeps only the first eight characters of the stored device value, which becomes the
		// auth_code in the home link.
		device = prefs.getString("device", "18992017").substring(0, 8); 
		/*search*/
		lay_search = (LinearLayout)findViewById(R.id.lay_search);
		btn_icon_search = (Button)findViewById(R.id.btn_icon_search);
		btn_icon_search.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {
				lay_search.setVisibility(View.VISIBLE);
			}
		});
		
	    mLockListView = true;
	    MyAdapter = new MysListAdapter(this,R.layout.suda_view,arGeneral);
        
	    /****초기값을 설정함 *****/
        list = (ListView)findViewById(R.id.ListView01);
        list.setOnScrollListener(this);
        list.setAdapter(MyAdapter);
        
	    /********** 보안 처리 ***************/        
		String cate1 = func_opt.DownloadHtml(func_opt.k_html + "/m_modifyCheck.php?m_Code="+MyCode);
		// Blists[1] from this comma-separated reply is used as pcs_number in the home link.
		Blists = cate1.trim().split(",");
        
        Button write = (Button)findViewById(R.id.suda_write_bt);
	    Button home = (Button)findViewById(R.id.home);
        
		if(!MyLevel.equals("1")){
		    home.setVisibility(View.VISIBLE);
		    write.setVisibility(View.VISIBLE);
		}
		home.setVisibility(View.GONE);
	    
	    home.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Vibrator vibrator = (Vibrator)getSystemService(VIBRATOR_SERVICE);
				vibrator.vibrate(50);  	
				Uri uri = Uri.parse(func_opt.k_html + "/notification/member/login_action.php?pcs_number="+Blists[1]+"&auth_code="+ device);
				Intent it  = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(it);  	
			}
		});
	    
	    refresh = (ImageView)findViewById(R.id.refresh); 
	    refresh.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				db("전체");
			}
		});
	    
		  db("전체");
	     
		 write.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent its = new Intent(View_media.this, Write_compose.class);
					its.putExtra("bbs_name", txt_name);
					// Passes the user's code, name, department and level plus the media tag as one
					// comma string, then closes this list.
					its.putExtra("userinfo", MyCode+","+MyName+","+MyDepartment+","+MyLevel+",media");
					startActivity(its);            			
					finish();  
				}
			});
	}
	
	
	/**
	 * Reloads the full list through the instance held in this_class, not necessarily the one re is
	 * called on.
	 */
	public void re(){
	        ((View_media)this_class).db("전체");
	 }
	
	
	public void db(CharSequence mode) {
		arGeneral.clear();
		
        Button btn_search = (Button)findViewById(R.id.btn_search);
	    final EditText edt_search = (EditText)findViewById(R.id.edt_search);
	    // Only the search mode takes the query from the box; any other mode clears search, which
	    // later makes ChangePage fetch the plain list instead of search results.
	    search = mode.equals("검색") ? edt_search.getText().toString() : "";
	    
        // The listener is reset on every call; a query that is blank once spaces and newlines are
        // removed only shows a toast, otherwise the list reloads in search mode.
        btn_search.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {						
				InputMethodManager mImm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
				mImm.hideSoftInputFromWindow(edt_search.getWindowToken(), 0);
				
				if(edt_search.getText().toString().trim().replace(" ", "").replace("\n","").equals("")){
					Toast.makeText(View_media.this, "검색하실 내용을 입력해주세요.", Toast.LENGTH_SHORT).show();
				}else{
					arGeneral.clear();
					db("검색");
				}
				lay_search.setVisibility(View.GONE);
			}
		});
	     
	    Clist = new StringBuffer();
	    // Every reload starts again from page 1 with an empty row buffer, so positions in Clist
	    // match the freshly cleared arGeneral.
	    page_num = 1;
	    String cate1 = null;
	    if(mode.equals("전체")){
	    	cate1 = func_opt.DownloadHtml(func_opt.k_html + "/m_Media_Contents_list.php?m_Page="+page_num).trim();
		}else if(mode.equals("검색")){
			cate1 = func_opt.DownloadHtml(func_opt.k_html + "/m_Media_search.php?n="+func_opt.myEncoder(search)+"&m_Page="+page_num).trim();
		}
	    Blist = cate1.trim().split("<br>");        
	    user_arr = null;
		
		// The reply is compared after dropping newlines and the text null, so an error reply with
		// stray nulls still counts as a failure. This branch leaves mLockListView unchanged, so
		// paging stays blocked after a failed first load.
		if(cate1.replace("\n", "").replace("null", "").trim().equals("error"))
		{
			Toast.makeText(this, "접속이 지연되었습니다. \n 다시한번 시도해 주세요.", Toast.LENGTH_SHORT).show();
			new AlertDialog.Builder(this)
			.setTitle(txt_name+" 새로고침")
			.setPositiveButton("새로고침", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int position) {
					db("전체");
				}
			}).setNegativeButton("취소", null).show();
			MyAdapter.notifyDataSetChanged();
		}else{
			
			if(cate1.replace("\n", "").replace("null","").trim().equals(""))
			{
				Toast.makeText(this, "등록된 내용이 없습니다.", Toast.LENGTH_SHORT).show();
				title_name.setText(txt_name+"(0개)");
			}else if(cate1.replace("\n", "").replace(" ", "").replace("null","").trim().equals("nosearch"))
			{
				Toast.makeText(this, "검색 된 내용이 없습니다.\n검색하실 내용을 정확히 입력해주세요.", Toast.LENGTH_SHORT).show();
			}else{
				int Blist_check;
				// A reply that splits into exactly 11 pieces is treated as a full page: only the
				// first 10 become rows, and onScroll uses the same length to decide whether
				// another page exists. A reply of 7 pieces gives 7 rows and stops paging.
				if(Blist.length==11){Blist_check = Blist.length-1;}
				else{Blist_check = Blist.length;}
				for (int i=0;i<Blist_check;i++)
				{
					user_arr = Blist[i].trim().split(",");
					
					MysItem mi;
					
					// Field 5 stores line breaks as ||. The last argument packs fields 3 and 6, a
					// literal 0, field 0, the /Media path and fields 7 to 9 into one comma string.
					mi = new MysItem(user_arr[1], user_arr[2], user_arr[5].replace("||", "\n"),
							user_arr[4], user_arr[3]+","+user_arr[6]+",0,"+user_arr[0]+",/Media,"+user_arr[7]+","+user_arr[8]+","+user_arr[9]);
					arGeneral.add(mi);
					Clist.append(Blist[i]+"<br>");
					
					if(i==0)
					{
						// Field 10 of the first row carries the total count shown in the title.
						title_name.setText(txt_name+"("+user_arr[10]+"개)");

					}
				}
			}
		list.clearChoices();
        MyAdapter.notifyDataSetChanged(); 
        mLockListView = false;
        
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
						// Splitting Clist again works because rows were appended in the same order
						// as the adapter items, so the position picks the matching raw row.
						Alist = Clist.toString().split("<br>");
						String[] arr_Acode = Alist[position].split(","); 
						Intent its = new Intent(View_media.this, Write_reply.class);
						its.putExtra("bbs_name", txt_name);
						its.putExtra("msg", arr_Acode[0]+","+ //코드 
								arr_Acode[1]+","+ //글쓴사람
								arr_Acode[2]+","+ //글쓴 사람 부서정보
								arr_Acode[3]+","+ //제목
								arr_Acode[4]+","+  //날짜
								arr_Acode[5].replace("||", "\n")+","+ //내용
								arr_Acode[6]+","+
								arr_Acode[7]+","+
								MyCode+","+MyName+",media,"+ //나의 정보
								arr_Acode[9]+","+	//코멘트 갯수				
								arr_Acode[11]
								);   // comment_bas 플래그 값 
						startActivity(its);
					}		
				});	
		 list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
						Alist = Clist.toString().split("<br>"); // 글 리스트
						final String[] arr_Acode = Alist[position].split(","); 
						// Management is offered only when field 1 of the row equals the user's
						// code or the user's level is 3; otherwise the long press is still
						// consumed by returning true.
						if(arr_Acode[1].equals(MyCode) || MyLevel.equals("3")){
							new AlertDialog.Builder(View_media.this)
							 .setTitle(txt_name+" 관리")
							 .setNeutralButton("삭제하기", new DialogInterface.OnClickListener() {
							 public void onClick(DialogInterface dialog, int whichButton) {
							      new AlertDialog.Builder(View_media.this)
							      .setTitle("삭제 하시겠습니까?")							       
							      .setPositiveButton("삭제하기", new DialogInterface.OnClickListener() {
							       public void onClick(DialogInterface dialog, int whichButton) 
							       {
						        		// After the delete request the whole list reloads from
						        		// page 1, which also leaves search mode.
						        		func_opt.DownloadHtml(func_opt.k_html + "/m_Media_del.php?m_Code="+arr_Acode[0]+"&m_Type=1");
							       		db("전체");
							 	         Toast.makeText(View_media.this, "삭제가 완료 되었습니다.", Toast.LENGTH_SHORT).show();
							       }})
							       .setNegativeButton("취소", null).show();
							    }
							})
						    .setNegativeButton("취소", null).show();
						}
						return true;
					}		
				});	
		}

    }
	  
	public void ChangePage()
	{
		// Appends the page in page_num, which onScroll has already advanced, after a 500 ms delay
		// on a Handler. The current search value chooses between the list URL and the search URL.
		mLockListView = true;
		Runnable run = new Runnable() {
			public void run() {
				String cate1 = func_opt.DownloadHtml(func_opt.k_html + (search.equals("") ? "/m_Media_Contents_list.php?m_Page=" : "/m_Media_search.php?n="+func_opt.myEncoder(search)+"&m_Page=")+page_num).trim();
			    Blist = cate1.split("<br>"); 
				// Unlike db, an empty reply also counts as a failure here. The retry button shows
				// the progress dialog again and requests the same page_num, and mLockListView
				// stays true until a page loads.
				if(cate1.replace("\n", "").replace("null","").trim().equals("error") || cate1.replace("\n", "").replace("null","").trim().equals(""))
				{
					func_opt.pdialog_off();
					Toast.makeText(View_media.this, "접속이 지연되었습니다. \n 다시한번 시도해 주세요.", Toast.LENGTH_SHORT).show();
					new AlertDialog.Builder(View_media.this)
	    			.setTitle(txt_name+" 새로고침")
	    			.setPositiveButton("새로고침", new DialogInterface.OnClickListener() {
	    				public void onClick(DialogInterface dialog, int position) {
	    					func_opt.pdialog_on(View_media.this,"로딩 중");		      
	    					ChangePage();
	    				}
		    		}).setNegativeButton("취소", null).show();
				}else{
					int Blist_check;
					if(Blist.length==11){Blist_check = Blist.length-1;}
					else{Blist_check = Blist.length;}
					for (int i=0;i<Blist_check;i++)
					{
					user_arr = Blist[i].trim().split(",");
					MysItem mi;
					mi = new MysItem(user_arr[1], user_arr[2], user_arr[5].replace("||", "\n"),
							user_arr[4],  user_arr[3]+","+user_arr[6]+",0,"+user_arr[0]+",/Media,"+user_arr[7]+","+user_arr[8]+","+user_arr[9]);
					arGeneral.add(mi);
					// Clist is not reset here, so new rows follow the earlier ones and item
					// positions keep matching.
					Clist.append(Blist[i]+"<br>");
					}
			        MyAdapter.notifyDataSetChanged(); 
			        mLockListView = false;
			        func_opt.pdialog_off();
				}
			}
		};
		new Handler().postDelayed(run, 500);
	}

	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// count is how far the first visible item must reach for the last item to show; with 10
		// items and 6 visible, loading starts once item 4 is first.
		int count = totalItemCount - visibleItemCount;
		
		 if(firstVisibleItem >= count && totalItemCount != 0)
	   	 {  
			// A Blist length of 11 means the previous fetch returned a full page, so another page
			// may exist.
			if(!mLockListView && Blist.length == 11){
				page_num++;
				func_opt.pdialog_on(this,"로딩 중");		      
				ChangePage();
			}
	   	 }
	}


	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
	
	
  }
