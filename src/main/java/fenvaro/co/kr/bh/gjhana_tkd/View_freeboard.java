/*
 * Shows a paged board list fetched as text from the server and lets the user read, reply to, edit
 * or delete posts. db loads page 1 of either the full list or a search, and ChangePage appends
 * later pages when onScroll reaches the end of the list. Each response is split on "<br>" into
 * rows and each row on "," into fields. The fields fill arGeneral for the adapter, and the raw
 * rows are kept in Clist so a list position can be turned back into a row. The fields search,
 * page_num, Blist and mLockListView are shared between db, ChangePage and onScroll, and they
 * decide which endpoint and page is fetched next.
 */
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class View_freeboard extends Activity implements AbsListView.OnScrollListener{
	/**
	 * Set in onCreate so that re() reaches the most recently created instance of this screen.
	 */
	public static Context this_class;

	/**
	 * search holds the active search term; an empty value makes ChangePage page through the full
	 * list instead of the search results.
	 */
	String MyDepartment="",MyName,MyCode,MyLevel,cate1,search,first="";
	ListView list;
	EditText f_item;
	TextView title_name;
	ArrayAdapter<MysItem> MysListAdapter;
	ArrayList<MysItem> arGeneral;
	String[] user_arr,Alist,Blist;
	/**
	 * Raw rows joined with "<br>", appended in the same order as arGeneral, so splitting it again
	 * gives the row for a list position.
	 */
	StringBuffer Clist;
	LinearLayout lay_search;
	Button btn_icon_search;
	int mPackage;
	MysListAdapter MyAdapter;
	WordDBHelper mHelper;
	/**
	 * While true, onScroll will not start another page load; it is cleared only after a page has
	 * been parsed successfully.
	 */
	private boolean mLockListView;
	String txt_name="";
	int page_num=1,diag_check;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.suda_listview);
		this_class = this;

		arGeneral=new ArrayList<MysItem>();
		mHelper = new WordDBHelper(this);
		title_name = (TextView) findViewById(R.id.suda_title);
		// Intent receives a copy of the launching intent; bbs_name supplies the board title shown
		// and passed on to the other screens.
		Intent it =new Intent(getIntent());
		txt_name=it.getStringExtra("bbs_name");
		title_name.setText(txt_name);

		SharedPreferences prefs = getSharedPreferences("PrefName",MODE_PRIVATE);
		MyCode = prefs.getString("code", "");
		MyName = prefs.getString("name", "");
		MyDepartment = prefs.getString("department", "");
		MyLevel=prefs.getString("level", "");

		lay_search=(LinearLayout) findViewById(R.id.lay_search);
		btn_icon_search=(Button) findViewById(R.id.btn_icon_search);
		btn_icon_search.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				lay_search.setVisibility(View.VISIBLE);


			}});
		
		
		mLockListView = true;
		MyAdapter=new MysListAdapter(this,R.layout.suda_view,arGeneral);
		list=(ListView) findViewById(R.id.ListView01);
		list.setOnScrollListener(this);
		list.setAdapter(MyAdapter);
		ImageView refresh=(ImageView)findViewById(R.id.refresh);
		refresh.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){db("전체");}
		});
		db("전체");

		Button write= (Button)findViewById(R.id.suda_write_bt);
		write.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				Intent its=new Intent(View_freeboard.this,Write_compose.class);
				its.putExtra("bbs_name",txt_name);
				// The user's code, name, department and level are packed into one comma-joined
				// string, followed by the board tag.
				its.putExtra("userinfo", MyCode+","+MyName+","+MyDepartment+","+MyLevel+",freeboard");
				startActivity(its);
				finish();
			}
		});
	}

	public void re(){
		((View_freeboard)this_class).db("전체");
	}

	
	
	//게시판 출력
	public void db(CharSequence category){
		// Every call restarts from an empty list. Because the search button listener is registered
		// again here, the most recent registration is the one that runs.
		arGeneral.clear();
		
		Button btn_search=(Button)findViewById(R.id.btn_search);
		final EditText edt_search=(EditText)findViewById(R.id.edt_search);
		// Only a "검색" call reads the search box; any other category empties search, which sends
		// later paging to the list endpoint.
		search=category.equals("검색")?edt_search.getText().toString():"";
		btn_search.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				//키보드 내리기
				InputMethodManager mImm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				mImm.hideSoftInputFromWindow(edt_search.getWindowToken(), 0);
				//검색값 유무 확인
				if(edt_search.getText().toString().trim().replace(" ","").replace("\n", "").equals("")){
					Toast.makeText(View_freeboard.this, "검색하실 내용을 입력해주세요.", Toast.LENGTH_SHORT).show();
				}else{//검색시작
					arGeneral.clear();
					db("검색");
				}
				lay_search.setVisibility(View.GONE);
			}
		});

		Clist=new StringBuffer();

		page_num=1;//페이지 번호 초기화.
		// A category other than these two leaves cate1 unchanged from the previous call.
		if(category.equals("전체")){
			cate1=func_opt.DownloadHtml(func_opt.k_html+"/m_freeboard_Contents_list.php?m_Page="+page_num).trim();//웹에서 자료가져오기
		}else if(category.equals("검색")){
			cate1=func_opt.DownloadHtml(func_opt.k_html+"/m_freeboard_search.php?n="+func_opt.myEncoder(search)+"&m_Page="+page_num).trim();//웹에서 자료가져오기
		}

		Blist=cate1.split("<br>");
		user_arr=null;
		//게시물 유무 확인
		if(cate1.replace("\n","").replace("null","").trim().equals("")){
			Toast.makeText(this, "등록된 내용이 없습니다.", Toast.LENGTH_SHORT).show();
		}else{
			// On an "error" reply it offers a reload dialog and returns before the click listeners
			// are set and before mLockListView is cleared, so scrolling loads no more pages.
			if(cate1.replace("\n", "").replace("null", "").trim().equals("error")){
				Toast.makeText(this, "접속이 지연되었습니다. \n 다시한번 시도해 주세요.", Toast.LENGTH_SHORT).show();

				new AlertDialog.Builder(View_freeboard.this)
				.setTitle(txt_name+" 새로고침")
				.setPositiveButton("새로고침", new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int which) {
						db("전체");
					}  
				})
				.setNegativeButton("취소", null)
				.show();
				MyAdapter.notifyDataSetChanged();
				return;

			}else if(cate1.replace("\n","").replace(" ", "").replace("null","").trim().equals("nosearch")){
				Toast.makeText(this, "검색 된 내용이 없습니다.\n검색하실 내용을 정확히 입력해주세요.", Toast.LENGTH_SHORT).show();
			}else{
				int Blist_check;
				// A response with 11 segments is a full page. The last segment is skipped as a
				// data row, so at most 10 rows are parsed; any other length is parsed in full.
				if(Blist.length==11){
					Blist_check=Blist.length-1;
				}else{
					Blist_check=Blist.length;
				}
				for (int i = 0; i < Blist_check; i++) {
					user_arr=Blist[i].trim().split(",");
					
					// Fields 1, 2, 5 and 4 go into the item directly, with "||" in field 5 turned
					// into line breaks. Fields 3, 6, 0, 7, 8 and 10 are joined into one comma
					// string that includes a fixed 0 and the board path.
					MysItem mi = new MysItem(user_arr[1],user_arr[2],user_arr[5].replace("||","\n"),user_arr[4],
							user_arr[3]+","+user_arr[6]+",0,"+user_arr[0]+",/freeboard,"+user_arr[7]+","+user_arr[8]+","+user_arr[10]);
					arGeneral.add(mi);
					Clist.append(Blist[i]+"<br>");
					if(i==0){
						// Field 9 of the first row is shown in the title as the post count.
						title_name.setText(txt_name+"("+user_arr[9]+"개)");
					}
				}
			}
		}

		list.clearChoices();
		MyAdapter.notifyDataSetChanged();
		mLockListView = false;

		list.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			public void onItemClick(AdapterView<?> parent,View v,int pos,long id){
				//풀어주기 위해 스플릿.
				Alist =Clist.toString().split("<br>");
				// pos indexes Clist, which runs parallel to arGeneral, so this is the raw row of
				// the tapped item. Its fields are forwarded to the reply screen together with the
				// user's code and name.
				final String[] arr_Acode = Alist[pos].split(",");
				Intent its= new Intent(View_freeboard.this, Write_reply.class);
				its.putExtra("bbs_name",txt_name);
				its.putExtra("msg", arr_Acode[0]+","+arr_Acode[1]+","+arr_Acode[2]+","+
						arr_Acode[3]+","+arr_Acode[4]+","+arr_Acode[5].replace("||","\n")+","+
						arr_Acode[6]+","+arr_Acode[7]+","+
						MyCode+","+MyName+",freeboard,"+arr_Acode[10]+","+arr_Acode[11]);
				startActivity(its);
			}
		});

		list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View v, int pos, long id) {
				//풀어주기 위해 스플릿.
				Alist =Clist.toString().split("<br>");
				final String[] arr_Acode = Alist[pos].split(",");

				/////사용자 정보 확인//////////////////////////////
				if(arr_Acode[1].equals(MyCode)||MyLevel.equals("3")){
					new AlertDialog.Builder(View_freeboard.this)
					.setTitle(txt_name+" 관리")
					.setPositiveButton("수정하기", new DialogInterface.OnClickListener(){
						public void onClick(DialogInterface dialog, int whichButton){
							Intent its = new Intent(View_freeboard.this, Write_recompose.class);
							its.putExtra("bbs_name",txt_name);
							its.putExtra("msg", arr_Acode[0]+","+arr_Acode[3]+","+
									arr_Acode[5].replace("||","\n")+","+arr_Acode[6]+",freeboard");//자료 넘겨주기.
							startActivity(its);
							finish();
						}
					})
					.setNeutralButton("삭제하기", new DialogInterface.OnClickListener(){
						public void onClick(DialogInterface dialog, int whichButton){
							new AlertDialog.Builder(View_freeboard.this)
							.setTitle("삭제 하시겠습니까?")
							.setPositiveButton("삭제하기", new DialogInterface.OnClickListener(){
								public void onClick(DialogInterface dialog, int whichButton){
									// Field 0 identifies the post to delete; the list is then
									// reloaded from page 1.
									func_opt.DownloadHtml(func_opt.k_html+"/m_freeboard_del.php?m_Code="+arr_Acode[0]+"&m_Type=1");
									db("전체");
									Toast.makeText(View_freeboard.this, "삭제가 완료 되었습니다." ,Toast.LENGTH_SHORT).show();    
								}    
							})    
							.setNegativeButton("취소", null)    
							.show();
						}
					})
					.setNegativeButton("취소", null)
					.show();
				}
				// Returning true consumes the long press, so it is not also handled as a tap.
				return true;
			}
		});
	}



	public void ChangePage(){
		mLockListView = true;
		// The fetch runs 500 ms later through a Handler created on the calling thread, which lets
		// the progress dialog shown by onScroll appear first.
		Runnable run=new Runnable(){
			public void run(){
				// page_num has already been advanced by onScroll; an empty search selects the list
				// endpoint, otherwise the search endpoint with the encoded term.
				String cate1=func_opt.DownloadHtml(func_opt.k_html+(search.equals("")?"/m_freeboard_Contents_list.php?m_Page=":"/m_freeboard_search.php?n="+func_opt.myEncoder(search)+"&m_Page=")+page_num).trim();//웹에서 자료가져오기
				Blist=cate1.split("<br>");

				// An empty reply is treated like "error". mLockListView stays true, so scrolling
				// stays blocked until the retry dialog calls ChangePage again for the same
				// page_num.
				if(cate1.replace("\n","").replace("null","").trim().equals("error")||cate1.replace("\n","").replace("null","").trim().equals("")){
					func_opt.pdialog_off();
					Toast.makeText(View_freeboard.this, "접속이 지연되었습니다. \n 다시한번 시도해 주세요.", Toast.LENGTH_SHORT).show();
					new AlertDialog.Builder(View_freeboard.this)
					.setTitle(txt_name+" 새로고침")
					.setPositiveButton("새로고침", new DialogInterface.OnClickListener(){
						public void onClick(DialogInterface dialog, int which) {
							func_opt.pdialog_on(View_freeboard.this, "로딩 중");
							ChangePage();
						}  
					})
					.setNegativeButton("취소", null)
					.show();
				
					
				}else{
				

				int Blist_check;
				if(Blist.length==11){
					Blist_check=Blist.length-1;
				}else{
					Blist_check=Blist.length;
				}
				for (int i = 0; i < Blist_check; i++) {
					user_arr=Blist[i].trim().split(",");
					MysItem mi = new MysItem(user_arr[1],user_arr[2],user_arr[5].replace("||","\n"),user_arr[4],
							user_arr[3]+","+user_arr[6]+",0,"+user_arr[0]+",/freeboard,"+user_arr[7]+","+user_arr[8]+","+user_arr[10]);
					arGeneral.add(mi);
					// Rows are appended to both arGeneral and Clist so that list positions still
					// match the raw rows after paging.
					Clist.append(Blist[i]+"<br>");
				}
				MyAdapter.notifyDataSetChanged();
				mLockListView = false;

				func_opt.pdialog_off();
				}
			}
		};
		Handler hd=new Handler();
		hd.postDelayed(run, 500);
	}

	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// count is the first index at which the last item is on screen. For example, with
		// totalItemCount 10 and visibleItemCount 6, count is 4, so a firstVisibleItem of 4 or more
		// triggers the next page.
		int count = totalItemCount - visibleItemCount;
		// 리스트의 끝에 도달했을 때 다음 페이지 불러오기
		if(firstVisibleItem >= count && totalItemCount != 0 && mLockListView == false && Blist.length==11) {
			page_num+=1;
			func_opt.pdialog_on(View_freeboard.this, "로딩 중");
			ChangePage();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}
}
