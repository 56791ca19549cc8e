/*
 * Shows the contacts stored in the local kn_list table after syncing them from a server list on a
 * background thread. select_friend counts local rows, shows a progress dialog and starts
 * friend_find, which inserts or updates rows and then posts message 2 to handler. The handler
 * calls db() on the main thread, which requeries, rebuilds arGeneral and arr_Acode, and attaches
 * the tap and long-press listeners through ChangePackage. A tap checks the contact with the server
 * and offers dial, message or group-message choices based on call_check and my_level. The menu and
 * the search button change list_flag before requerying, and grup_chat sends group messages that
 * g_save then logs.
 */
package fenvaro.co.kr.bh.gjhana_tkd;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class People_list extends Activity {
	/**
	 * arr_Acode holds one comma-joined string per displayed row, in the same order as the adapter,
	 * so a list position indexes straight into it.
	 */
	String[] arr_Acode, grup_msgs, Blist;
	String ff_htm, app_name, app_html, my_Code, my_level, my_department, grup_msg, other_dep, search_st, select_dep, grup_you, grup_ACode, Gmsg, call_check;
	String buslist, blist = "",mode_list;
	String group_dep;
	/**
	 * GC_dep and db_dep are reassigned on every group send in grup_chat, not held open between
	 * sends.
	 */
	Cursor GC_dep = null, cursor = null;
	SQLiteDatabase db_dep;
	/**
	 * cnt is the kn_list row count taken in select_friend just before the sync; friend_find treats
	 * zero as an empty table and inserts without looking rows up.
	 */
	int g_count = 0, cnt=0, list_row=0;
	/**
	 * 0 sorts by department then name, 1 by name, 2 by kl_Acode numerically descending, and 3
	 * filters names by search_st with the same numeric order.
	 */
	int list_flag = 0;//목록 선정
	ListView list;
	ProgressDialog dialog;
	Button search_bt;
	EditText search_et, f_item;
	ArrayAdapter<MyItem> MyListAdapter;
	ArrayList<String> dep_ar;
	ArrayAdapter<String> dep_Adapter;
	ArrayList<MyItem> arGeneral;
	TextView title_name;
	InputMethodManager mImm;
	Vibrator vibe;
	
	/**
	 * Shared by the main thread and friend_find; each user opens a database from it and closes it
	 * afterward.
	 */
	WordDBHelper mHelper; // DB 불러오기
	
	/**
	 * Created on the main thread, so db() and the dialogs run there. It receives codes from
	 * friend_find: 0 for a server error, 1 for an empty reply, and 2 when the sync pass has
	 * finished.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				new AlertDialog.Builder(People_list.this)
				.setTitle("알림")
				.setMessage("통신이 원활하지 않습니다.\n재시도 해주세요.")
				.setCancelable(false)
				.setPositiveButton("재시도",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// Retry reruns the whole sync, including the local count and a new
								// progress dialog.
								select_friend();
							}
						}).show();
			} else if (msg.what == 1) {
				Toast.makeText(getBaseContext(), "가입 된 회원이 없습니다.",Toast.LENGTH_SHORT).show();
		   }else if(msg.what == 2){
			  // The list is redrawn only after the sync thread has finished writing, so it shows
			  // the merged rows.
			  db();
		   }
		}
	};//Handler

@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.people_list);
		mHelper = new WordDBHelper(this);				
		title_name = (TextView)findViewById(R.id.main_title);
		search_et = (EditText)findViewById(R.id.edt_search);
		search_bt = (Button)findViewById(R.id.btn_icon_search);
		list = (ListView) findViewById(R.id.list);
		// These preferences become the sync query parameters and decide which actions a tap
		// offers.
		SharedPreferences prefs = getSharedPreferences("PrefName",MODE_PRIVATE);
		app_name = prefs.getString("app_name", "");
		app_html = prefs.getString("app_html", "");
		my_level = prefs.getString("level", "");
		my_Code = prefs.getString("code", "");
		call_check = prefs.getString("call_check", "");
		my_department = prefs.getString("department", "");
		other_dep = prefs.getString("other_dep", "");
		arGeneral = new ArrayList<MyItem>();
		vibe = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		// Until message 2 arrives the list stays empty.
		select_friend();
		search_bt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				vibe.vibrate(50);
				search_info();
			}
		});
		
}	

	/**
	 * The local count must be taken before the thread starts, because friend_find reads cnt to
	 * choose between lookup-then-insert and a plain insert.
	 */
	public void select_friend() {
		SQLiteDatabase frendCheck_db = mHelper.getReadableDatabase();
		Cursor cn = frendCheck_db.rawQuery("SELECT * FROM kn_list", null);
		cnt = cn.getCount(); 
		cn.close();
		frendCheck_db.close();
		// The dialog stays up until friend_find calls pdialog_off at the end of its run.
		func_opt.pdialog_on(People_list.this, "잠시만 기다려주세요...");
		friend_find runnable = new friend_find();
		Thread thread = new Thread(runnable);
		// As a daemon, the sync thread does not keep the process alive if the app exits
		// mid-download.
		thread.setDaemon(true);
		thread.start();
	}
	
	/**
	 * Rebuilds the list from local rows with kl_Mode = 1, ordered or filtered by list_flag, then
	 * rebinds the listeners.
	 */
	public void db() {
		SQLiteDatabase db = mHelper.getReadableDatabase();
		String orderby = "", where = "";
		String[] whereArgs = null;
		if (list_flag == 0) {
			orderby = "kl_Department, kl_Name";
		} else if (list_flag == 1) {
			orderby = "kl_Name";
		} else if (list_flag == 2) {
			// Adding 0 makes SQLite compare kl_Acode as a number, so 10 sorts above 9 rather than
			// below it as text.
			orderby = "kl_Acode+0 DESC";
		} else if (list_flag == 3) {
			where = "and kl_Name like ?";
			// The term is bound as a parameter, with wildcards on both sides, so "ab" becomes
			// "%ab%" and matches any name containing it. An empty term matches every non-null
			// name.
			whereArgs = new String[]{"%" + search_st + "%"};
			orderby = "kl_Acode+0 DESC";
		}
			// Blocked rows (mode 2) are left out by the kl_Mode = 1 filter. The column order fixes
			// the indexes 0 to 9 that blist and ChangePackage use: kl_Code, kl_Acode, kl_Name,
			// kl_PH, kl_Udate, kl_Memo, kl_Mode, kl_Grade, kl_Section, kl_Department.
			cursor = db.rawQuery("SELECT kl_Code, kl_Acode, kl_Name, kl_PH, kl_Udate , kl_Memo, kl_Mode, kl_Grade, kl_Section, kl_Department from kn_list WHERE kl_Mode = 1 "+ where + " ORDER BY " + orderby,whereArgs);

			MyListAdapter MyAdapter = new MyListAdapter(this,R.layout.list_friend, arGeneral);
			// arGeneral is the list the new adapter wraps, so clearing it here drops rows from the
			// previous query before refilling.
			arGeneral.clear();
			buslist = "";
			mode_list = "";
			blist = "";			
			title_name.setText(app_name+"(목록)(" + cursor.getCount() + "명)");
			
			// Each row becomes "c0,c1,...,c9<br>" in blist. A null column is appended as the text
			// null, and a value containing a comma would shift the positions read later.
			while (cursor.moveToNext()) {
			for(int i=0; i<10; i++ ){
				if(i>0){
					blist += ",";
				}
				blist += cursor.getString(i);
			}
			blist += "<br>";
			// The item takes kl_Acode, kl_Name, kl_Memo and one string joined as
			// "grade,0,department,app_html".
			MyItem mi = new MyItem(cursor.getString(1), cursor.getString(2),cursor.getString(5), cursor.getString(7)+",0,"+cursor.getString(9)+","+app_html);	
			arGeneral.add(mi);
		}
		
			// split drops trailing empty strings, so the final "<br>" adds no extra element. With
			// no rows, the result is a single empty string and there is no item to tap.
			arr_Acode = blist.split("<br>");//목록 행별 데이터
			list.setAdapter(MyAdapter);// 어뎁터 설정
			list.clearChoices();//리스트 설정 초기화
			MyAdapter.notifyDataSetChanged();// 설정 값 리스트에적용
			cursor.close();
			// Closing the helper is harmless for later calls, because each one asks it for a
			// database again.
			mHelper.close();
		// The listeners are re-registered on every refresh and read the arr_Acode field when a
		// click happens, so they always see the latest rows.
		ChangePackage();
	}
	
	public void ChangePackage(){
		// 목록 클릭 이벤트 처리
				list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
						// The indexes follow the query's column order: 1 is kl_Acode, 2 kl_Name, 3
						// kl_PH, 7 kl_Grade, 9 kl_Department.
						String[] arr_Acode_data = arr_Acode[position].split(","); // 셀렉트된것의
						String pn = arr_Acode_data[3].trim();
						final String code = arr_Acode_data[1].trim();
						
						String check = func_opt.DownloadHtml(func_opt.k_html+"/m_Frend_Check.php?sf_Code="+code);
						// After "null" and newlines are stripped, a reply equal to the code means
						// the contact is still registered, "no" means they left, and anything else
						// is treated as a network failure.
						if(check.replace("null", "").replace("\n", "").trim().equals(code)){
	
							String content = "";
							// The menu depends on call_check and my_level. For example, call_check
							// "1" with level "2" gives [전화, 쪽지]. If call_check is not "0" and the
							// level is not 1 to 3, content stays empty and the split yields one
							// blank item.
							if(call_check.equals("0")){
								if(my_level.equals("3")){
									content = "쪽지,그룹쪽지";
								}else{
									content = "쪽지";
								}
							}else{
								if(my_level.equals("3")){
									content = "전화,쪽지,그룹쪽지";
								}else if(my_level.equals("2")){
									content = "전화,쪽지";
								}else if(my_level.equals("1")){
									content = "쪽지";
								}
							} 
							final String[] content_list = content.split(",");
							AlertDialog.Builder chooseDlg2 = new AlertDialog.Builder(People_list.this);
							chooseDlg2.setTitle("조회 결과");
							ArrayAdapter<String> arrayAdt = new ArrayAdapter<String>(People_list.this,	android.R.layout.select_dialog_item, content_list);
							chooseDlg2.setAdapter(arrayAdt,	new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									// With calling enabled and a level other than 1, the menu
									// starts with dial, so index 0 dials and index 1 messages.
									if(call_check.equals("1") && my_level.equals("1") == false){
										if(which == 0){
												Intent i = new Intent(Intent.ACTION_DIAL);
												i.setData(Uri.parse("tel:"+pn));
												startActivity(i);
										}
										if(which == 1){
												Intent intent = new Intent(People_list.this, Messages.class);
												// Messages receives
												// "Acode,name,grade,phone,department", built from
												// columns 1, 2, 7, 3 and 9.
												intent.putExtra("msg", arr_Acode_data[1]+","+arr_Acode_data[2]+","+arr_Acode_data[7]+"," + pn + "," + arr_Acode_data[9]);
												startActivity(intent);
												// The list closes once Messages opens, so returning
												// needs a fresh start of this screen.
												finish();
										}
									}else{
											// At level 1 the menu offers only the message item, so
											// index 0 opens Messages.
											if(my_level.equals("1")){
												if(which == 0){
													Intent intent = new Intent(People_list.this, Messages.class);
													intent.putExtra("msg", arr_Acode_data[1]+","+arr_Acode_data[2]+","+arr_Acode_data[7]+"," + pn + "," + arr_Acode_data[9]);
													startActivity(intent);
													finish();
												}
												if(which == 1){
													Intent i = new Intent(Intent.ACTION_DIAL);
													i.setData(Uri.parse("tel:"+pn));
													startActivity(i);
												}
											}else{
												// With calling off "전화" is not offered, so the list starts one place later.
												if(call_check.equals("0")) which++;
												if(which == 0){
													Intent i = new Intent(Intent.ACTION_DIAL);
													i.setData(Uri.parse("tel:"+pn));
													startActivity(i);
												}
												if(which == 1){
													Intent intent = new Intent(People_list.this, Messages.class);
													intent.putExtra("msg", arr_Acode_data[1]+","+arr_Acode_data[2]+","+arr_Acode_data[7]+"," + pn + "," + arr_Acode_data[9]);
													startActivity(intent);
													finish();
												}
											}
									}
									// Group messages are offered only at index 2 (after the shift
									// above when calling is off), and only for levels other than 1.
									if(my_level.equals("1") == false){
											if(which == 2){
												// The four targets map to group code 1 (one class,
												// chosen next), 2 (all parents), 3 (everyone active)
												// and 4 (everyone who is not a parent).
												final String[] content_list = {"반별","학부모","전체","선생님"};
												dep_ar = new ArrayList<String>();
												AlertDialog.Builder chooseDlgs1 = new AlertDialog.Builder(People_list.this);
												chooseDlgs1.setTitle("그룹 쪽지");
												ArrayAdapter<String> arrayAdts = new ArrayAdapter<String>(People_list.this,	android.R.layout.select_dialog_item, content_list);
												chooseDlgs1.setAdapter(arrayAdts,	new DialogInterface.OnClickListener() {
													public void onClick(DialogInterface dialog, int which) {
																if(which == 0){
																			dep_ar.clear();
																			// The class choices come from the comma list saved
																			// as other_dep. An empty preference yields one blank
																			// choice.
																			String[] schoollist = other_dep.trim().split(",");
																			for(int i=0; i<schoollist.length; i++){
																				dep_ar.add(schoollist[i]);
																			}
																			AlertDialog.Builder chooseDlg = new AlertDialog.Builder(People_list.this);
																			chooseDlg.setTitle("반 선택");
																			ArrayAdapter<String> arrayAdt = new ArrayAdapter<String>(People_list.this,	android.R.layout.select_dialog_singlechoice, dep_ar);
																			chooseDlg.setAdapter(arrayAdt, new DialogInterface.OnClickListener() {
																				public void onClick(DialogInterface dialog, int which) {
																					// select_dep is a field because grup_chat(1) uses it
																					// both in its query and in g_save.
																					select_dep = dep_ar.get(which);
																					grup_chat(1);
																				}
																			});
																			chooseDlg.setCancelable(true);
																			chooseDlg.show();
																			arrayAdt.notifyDataSetChanged();
																}else{
																	if(which == 1){
																		grup_chat(2);
																	}else if(which == 2){
																		grup_chat(3);
																	}else if(which == 3){
																		grup_chat(4);
																	}
																}
													}
												});
												chooseDlgs1.setCancelable(true);
												chooseDlgs1.show();
											}
									}
									
								}
							});
							chooseDlg2.setCancelable(true);
							chooseDlg2.show();
					}else if(check.replace("\n", "").replace("null", "").trim().equals("no")){
							
							// 삭제 설정 ...............
							String[] content_list = {"친구 목록에서 삭제"};
							AlertDialog.Builder chooseDlg = new AlertDialog.Builder(People_list.this);
							chooseDlg.setTitle("탈퇴한 회원");
							ArrayAdapter<String> arrayAdt = new ArrayAdapter<String>(People_list.this,	android.R.layout.select_dialog_item, content_list);
							chooseDlg.setAdapter(arrayAdt,	new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which){
									if(which == 0){
										SQLiteDatabase db = mHelper.getWritableDatabase();
										// The row is removed by kl_Acode, using the code the
										// server was asked about.
										db.execSQL("DELETE FROM kn_list WHERE kl_Acode=?", new Object[]{code});
										mHelper.close();
										Toast.makeText(getBaseContext(), "친구 목록 삭제 완료",Toast.LENGTH_SHORT).show();
										// A full sync and redraw runs rather than db() alone, so
										// the list matches the server again.
										select_friend();
									}
								}
							});
							chooseDlg.setCancelable(true);
							chooseDlg.show();
						
					}else{
						Toast.makeText(getBaseContext(), "네트워크 문제로 인하여 선택이 취소 되었습니다. \n 다시 선택해 주세요",Toast.LENGTH_SHORT).show();
						}
					}
				});
				
				
				
				//롱클릭 이벤트
				
				list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

					// Returning true consumes the long press, so the tap listener does not also
					// fire.
					public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
						
						new AlertDialog.Builder(People_list.this)
						.setTitle("친구 차단")
						.setMessage("친구 차단 하시겠습니까?")
						.setPositiveButton("차단",new DialogInterface.OnClickListener()            
								{    
							public void onClick(DialogInterface dialog, int whichButton) 
			                    {
									String[] arr_Acode_data = arr_Acode[position].split(","); // 셀렉트된것의
									// Blocking keys on column 0 (kl_Code), while the tap path uses
									// column 1 (kl_Acode).
									String Acode = arr_Acode_data[0].trim();
									
									// 차단 설정 ...............
									SQLiteDatabase db = mHelper.getWritableDatabase();
									// Mode 2 takes the row out of db()'s kl_Mode = 1 filter.
									// friend_find's update never writes kl_Mode, and its lookup
									// finds the row whatever its mode, so a sync does not bring it
									// back.
									db.execSQL("UPDATE kn_list SET kl_mode=2 WHERE kl_Code=?", new Object[]{Acode});
									mHelper.close();
									Toast.makeText(getBaseContext(), "친구 차단 완료",Toast.LENGTH_SHORT).show();
									db();
			                    }    
			                })    
			                .setNegativeButton("취소", null).show();
						    

						return true;
					}});
	}
	
	/**
	 * list_flag stays 3 until a menu item resets it, so later redraws, such as after a block or a
	 * sync, keep filtering by the last search text.
	 */
	void search_info() {
		search_st = search_et.getText().toString();
		list_flag = 3;
		db();
		// 키보드 내리기
		InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.hideSoftInputFromWindow(search_et.getWindowToken(), 0);
		
	}
	
	/**
	 * Asks for message text, then collects the kl_Acode values of the target group g_n from local
	 * active rows, sends them in one request, and logs the send on success. Empty text reopens the
	 * same dialog with the same g_n.
	 */
	public void grup_chat(final int g_n){
	    LinearLayout linear = (LinearLayout) View.inflate(this, R.layout.grop_chat, null);
	    f_item = (EditText) linear.findViewById(R.id.f_item);
		new AlertDialog.Builder(this)
		.setTitle("그룹쪽지").setView(linear)
		.setPositiveButton("쪽지 보내기", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int position) {
				// Commas in the text become periods before it is checked, sent and stored.
				Gmsg = f_item.getText().toString().replace(",", ".");
				if(Gmsg.length() == 0){
					Toast.makeText(People_list.this, "내용을 입력해 주세요.",Toast.LENGTH_SHORT).show();
					grup_chat(g_n);
				}else{
				db_dep = mHelper.getWritableDatabase();
				// my_Code is replaced by the first ka_Code in kn_access, so the sender id here
				// comes from the database rather than from the preference.
				Cursor MC = db_dep.rawQuery("SELECT ka_Code FROM kn_access", null);
				MC.moveToFirst();
				my_Code = MC.getString(0);
				MC.close();
				db_dep.close();

				// g_count only decides whether a comma goes before the next id, so grup_msg ends
				// up like "12,15,20" with no leading or trailing comma.
				g_count = 0;
				grup_msgs = null;
				grup_msg = "";
				db_dep = mHelper.getWritableDatabase();
				if(g_n ==1){
					// Group 1 takes parents in the chosen class, using the department picked in
					// the class dialog.
					GC_dep = db_dep.rawQuery("SELECT kl_Acode,kl_Department FROM kn_list where kl_Mode=1 and kl_Grade = '학부모' and kl_Department = ?",new String[]{select_dep});
						while (GC_dep.moveToNext()) {
								if (g_count > 0) {
									grup_msg += ",";
								}
									grup_msg += GC_dep.getString(0);
									g_count++;
						
						}
						// The text is passed through func_opt.myEncoder before being placed in the
						// URL. A cleaned reply of "1" counts as sent, and anything else shows the
						// network toast.
						String check = func_opt.DownloadHtml(func_opt.k_html+"/school_push.php?type=2&myid="+my_Code+"&uid="+grup_msg+"&msg="+func_opt.myEncoder(Gmsg));
						if(check.trim().replace("\n", "").replace("null", "").equals("1")){
							Toast.makeText(People_list.this, "그룹쪽지를 보냈습니다.",Toast.LENGTH_SHORT).show();
							// g_save receives the same group code, which picks the recipient label
							// it stores.
							g_save(g_n);
						}else{
							Toast.makeText(getBaseContext(), "네트워크 문제로 인하여 취소 되었습니다.",Toast.LENGTH_SHORT).show();
							return;
							}
				}else if(g_n ==2){
					// Group 2 takes every active parent, regardless of class.
					GC_dep = db_dep.rawQuery("SELECT kl_Acode FROM kn_list WHERE kl_Grade = '학부모' and kl_Mode = 1",null);
						while (GC_dep.moveToNext()) {
								if (g_count > 0) {
									grup_msg += ",";
								}
									grup_msg += GC_dep.getString(0);
									g_count++;
						}
						String check = func_opt.DownloadHtml(func_opt.k_html+"/school_push.php?type=2&myid="+my_Code+"&uid="+grup_msg+"&msg="+func_opt.myEncoder(Gmsg));
						if(check.trim().replace("\n", "").replace("null", "").equals("1")){
							Toast.makeText(People_list.this, "그룹쪽지를 보냈습니다.",Toast.LENGTH_SHORT).show();
							g_save(g_n);
						}else{
							Toast.makeText(getBaseContext(), "네트워크 문제로 인하여 취소 되었습니다.",Toast.LENGTH_SHORT).show();
							return;
							}
						
				}else if(g_n ==3){
					// Group 3 takes every active row, whatever its grade.
					GC_dep = db_dep.rawQuery("SELECT kl_Acode FROM kn_list WHERE kl_Mode = 1",null);
					while (GC_dep.moveToNext()) {
							if (g_count > 0) {
								grup_msg += ",";
							}
								grup_msg += GC_dep.getString(0);
								g_count++;
					
					}
					
						grup_msgs = grup_msg.split(",");
						String check = func_opt.DownloadHtml(func_opt.k_html+"/school_push.php?type=2&myid="+my_Code+"&uid="+grup_msg+"&msg="+func_opt.myEncoder(Gmsg));
						if(check.trim().replace("\n", "").replace("null", "").equals("1")){
							Toast.makeText(People_list.this, "그룹쪽지를 보냈습니다.",Toast.LENGTH_SHORT).show();
							g_save(g_n);
						}else{
							Toast.makeText(getBaseContext(), "네트워크 문제로 인하여 취소 되었습니다.",Toast.LENGTH_SHORT).show();
							return;
							}
			
				}else if(g_n ==4){
					// Group 4 takes active rows whose grade is not the parent grade.
					GC_dep = db_dep.rawQuery("SELECT kl_Acode FROM kn_list WHERE kl_Grade != '학부모' and kl_Mode = 1",null);
					while (GC_dep.moveToNext()) {
						if (g_count > 0) {
							grup_msg += ",";
						}
						grup_msg += GC_dep.getString(0);
						g_count++;
					}			
					grup_msgs = grup_msg.split(",");
					String check = func_opt.DownloadHtml(func_opt.k_html+"/school_push.php?type=2&myid="+my_Code+"&uid="+grup_msg+"&msg="+func_opt.myEncoder(Gmsg));
					if(check.trim().replace("\n", "").replace("null", "").equals("1")){
						Toast.makeText(People_list.this, "그룹쪽지를 보냈습니다.",Toast.LENGTH_SHORT).show();
						g_save(g_n);
					}else{
						Toast.makeText(getBaseContext(), "네트워크 문제로 인하여 취소 되었습니다.",Toast.LENGTH_SHORT).show();
						return;
						}
	
				}
				// On success the cursor and database for this send are closed here.
				GC_dep.close();
				db_dep.close();
				}
		}
		})
		.setNegativeButton("취소", null).show();
		
	}
	/**
	 * Logs a sent group message into grup_chat_list with the time as month/day and 24-hour
	 * hour:minute in the Korean locale, plus the group code as text. The recipient label is
	 * my_department for 0 and select_dep for 1, with a fixed label for 2, 3 and any other value.
	 */
	public void g_save(int sn){
		SimpleDateFormat formatter = new SimpleDateFormat("MM/dd HH:mm", java.util.Locale.KOREA );
		Date currentTime = new Date ();
		String dTime = formatter.format ( currentTime );
		SQLiteDatabase db = mHelper.getWritableDatabase();
		if(sn == 0){
			db.execSQL("INSERT INTO grup_chat_list "+"(ce_msg,ce_target,ce_date,ce_you) VALUES (?,?,?,?)", new Object[]{Gmsg, String.valueOf(sn), dTime, my_department});
		}else if(sn == 1){
			db.execSQL("INSERT INTO grup_chat_list "+"(ce_msg,ce_target,ce_date,ce_you) VALUES (?,?,?,?)", new Object[]{Gmsg, String.valueOf(sn), dTime, select_dep});
		}else if(sn == 2){
			db.execSQL("INSERT INTO grup_chat_list "+"(ce_msg,ce_target,ce_date,ce_you) VALUES (?,?,?,'학부모님')", new Object[]{Gmsg, String.valueOf(sn), dTime});
		}else if(sn == 3){
			db.execSQL("INSERT INTO grup_chat_list "+"(ce_msg,ce_target,ce_date,ce_you) VALUES (?,?,?,'전체')", new Object[]{Gmsg, String.valueOf(sn), dTime});
		}else{
			db.execSQL("INSERT INTO grup_chat_list "+"(ce_msg,ce_target,ce_date,ce_you) VALUES (?,?,?,'선생님')", new Object[]{Gmsg, String.valueOf(sn), dTime});
		}
	}
	
	/**
	 * Runs on the sync thread. The reply is rows split by "<br>", each with comma fields: 0 Acode,
	 * 1 name, 2 phone, 3 update stamp, 4 memo, 5 grade, 6 section, 7 department.
	 */
	class friend_find implements Runnable {
		@Override
		public void run() {
			// The request carries my_Code and my_level. "null" and newlines are stripped before
			// the reply is compared.
			ff_htm = func_opt.DownloadHtml(func_opt.k_html+"/m_list.php?m_Code="+my_Code+"&m_Mode="+my_level).replace("\n", "").replace("null", "").trim();
			if(ff_htm.equals("error")){
				// On error the retry dialog appears, and message 2 is still sent below, so the
				// list is redrawn from the local rows as well.
				handler.sendEmptyMessage(0);
			}else{
				if(ff_htm.equals("")){
					handler.sendEmptyMessage(1);
				}else{
					Blist = ff_htm.replace("\n", "").split("<br>");
					for(int i=0; i<Blist.length; i++){
						// A database is opened and closed for each server row, and cursors are
						// closed before the next row.
						SQLiteDatabase frendAdd_db = mHelper.getWritableDatabase();
						Cursor check = null;
						String[] fields = Blist[i].split(",");
						// When the table was empty at the start, the lookup is skipped and every
						// row is inserted directly.
						if(cnt != 0){
							check =frendAdd_db.rawQuery("select kl_Acode, kl_Udate from kn_list where kl_Acode = ? limit 1",new String[]{fields[0]});
							if(check.getCount() == 1){
								// 수정일이 달라진 경우에만 갱신
								while (check.moveToNext()) {		
									// A row is rewritten only when the stored kl_Udate differs
									// from field 3. Fields 5 and 6 go to grade and section, and 7
									// to department.
									if(check.getString(1).equals(fields[3]) == false){
										frendAdd_db.execSQL("UPDATE kn_list SET kl_Name=?, kl_PH=?, kl_Udate=?, kl_Memo=?, kl_Grade=?, kl_Department=?, kl_Section=? WHERE kl_Acode=?", new Object[]{fields[1], fields[2], fields[3], fields[4], fields[5], fields[7], fields[6], fields[0]});
										break;
									}
								}
							}else{
								
								// New rows always start active, with kl_Mode 1.
								frendAdd_db.execSQL("INSERT INTO kn_list "+"(kl_Acode, kl_Name, kl_PH, kl_Udate, kl_Memo,kl_Mode, kl_Section, kl_Grade, kl_Department) VALUES (?,?,?,?,?,1,?,?,?)", new Object[]{fields[0], fields[1], fields[2], fields[3], fields[4], fields[6], fields[5], fields[7]});
							}
						}else{
							frendAdd_db.execSQL("INSERT INTO kn_list "+"(kl_Acode, kl_Name, kl_PH, kl_Udate, kl_Memo,kl_Mode, kl_Section, kl_Grade, kl_Department) VALUES (?,?,?,?,?,1,?,?,?)", new Object[]{fields[0], fields[1], fields[2], fields[3], fields[4], fields[6], fields[5], fields[7]});
						}
						if(check != null){
							check.close();
						}
						frendAdd_db.close();
					}
				}
			}
			// Both steps run on every path, so the progress dialog is dismissed and the list is
			// redrawn after an error, an empty reply or a merge.
			func_opt.pdialog_off();
			handler.sendEmptyMessage(2);
		}
	}
	

	/**
	 * Two back presses within 2000 ms end the process. func_opt.backKeyClick is a shared counter:
	 * the first press records the time, shows a toast, and starts a thread that resets the counter
	 * after 2 s. For example, presses at 0 and 1500 ms exit. Other keys go to the default
	 * handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	      boolean result;
	      if (keyCode == KeyEvent.KEYCODE_BACK) {
	        long currentTime = System.currentTimeMillis();
	        func_opt.backKeyClick++;

	       if(func_opt.backKeyClick == 1) {
	        	func_opt.backKeyClickTime = System.currentTimeMillis();
	    		// The toast text is a quote mark, app_name and func_opt.k_end joined together.
	    		Toast t = Toast.makeText(getBaseContext(), "'"+app_name+func_opt.k_end, Toast.LENGTH_SHORT);
	    		t.setDuration(2000);
	    		t.show();
	            new Thread(new Runnable() {
	                public void run() {
	                    try {
	                        Thread.sleep(2000);
	                    } catch (InterruptedException e) {
	                        e.printStackTrace();
	                    }
	                    func_opt.backKeyClick = 0;
	                }
	            }).start();

	          } else if(func_opt.backKeyClick == 2) {
	              if(currentTime - func_opt.backKeyClickTime <= 2000) {
	              	System.exit(0); 
	              }
	              func_opt.backKeyClick = 0;
	            }
	          result = true;
	      } else {
	        result = super.onKeyDown(keyCode, event);
	      }
	      return result;
	   }
	@Override
      public boolean onCreateOptionsMenu(Menu menu) {
         getMenuInflater().inflate(R.menu.menu_plist, menu);
         return super.onCreateOptionsMenu(menu);
      }
   
   /**
    * Each item sets a sort mode and redraws from local rows without syncing; choosing one also
    * ends search filtering.
    */
   @Override
      public boolean onOptionsItemSelected(MenuItem item) {
         switch (item.getItemId()) {
         case R.id.menu_item1: // 목록정리(부서별)
            list_flag = 0;
            db();
            break;
         case R.id.menu_item2: // 목록정리(이름순)
            list_flag = 1;
            db();
            break;
         case R.id.menu_item3: // 목록정렬
            list_flag = 2;
            db();
            break;
         }
         return super.onOptionsItemSelected(item);
   }
	
	/**
	 * Sends f_item's text, encoded as EUC-KR, to grup_you through school_push without a type
	 * parameter. Whatever the reply, the progress dialog is dismissed afterward.
	 */
	class BackRunnables implements Runnable {
		@Override
		public void run() {
			String encoded = null;
			try {
				encoded = URLEncoder.encode(f_item.getText().toString(),"euc-kr");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			String csvString = func_opt.DownloadHtml(func_opt.k_html+"/school_push.php?myid="+my_Code+"&uid="+grup_you+"&msg="+encoded);
			if(csvString.replace("\n", "").replace("null", "").trim().equals("0") || csvString.replace("\n", "").replace("null", "").trim().equals("1")){
				Thread.interrupted();
			}else{
				Thread.interrupted();
			}
			func_opt.pdialog_off();
		}
	}
	
}
