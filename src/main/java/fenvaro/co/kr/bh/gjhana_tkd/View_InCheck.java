/*
 * Records members' arrivals and departures against a remote server in two modes. In pad mode a
 * code is typed, or found by class or voice search, and `send_checkin` hands it to a worker thread
 * that looks it up and opens `member_view` with the reply. In list mode `select_checkIn` loads the
 * members of the chosen department for the current direction (`check_type`) into both `Check_arr`,
 * which drives the list, and `user_arr2`, which holds per-row data and the tick flag.
 * `send_checkin_all` then texts guardians and submits every ticked row in one request.
 * `select_checkIn` must run before any checkbox or bulk action, because those index into
 * `user_arr2`, whose rows line up with `Check_arr` positions.
 */
package fenvaro.co.kr.bh.gjhana_tkd;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.speech.RecognizerIntent;
import android.telephony.SmsManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class View_InCheck extends Activity {

	/**
	 * Binds `Check_arr` to the list; its checkboxes read and write column 2 of the matching
	 * `user_arr2` row.
	 */
	CheckListAdapter MyAdapter;
	StringBuffer sf ;
	/**
	 * Shows the code being entered; `send_checkin` and `send_msg` read their code from its text,
	 * and the search paths write a found code into it.
	 */
	static TextView tx_num; 
	/**
	 * Flipped between 0 and 1 by `voice_bt`, which swaps its background image to match.
	 */
	int voice_check = 0; //음성검색 체크
	/**
	 * Direction of the list and of submissions: 0 uses the arrival wording, 1 the going-home
	 * wording. It is sent to the server as `m_check_type` and `m_Type`.
	 */
	int check_type = 0;
	
	/**
	 * Either "0" or "1"; the select-all button writes this value into column 2 of every row.
	 */
	String CB_check = "0";	// 체크박스 활성화
	static int int_check_value = 0;
	
	/**
	 * Scratch array holding the comma-separated fields of the row currently being parsed in
	 * `select_checkIn`.
	 */
	static String[] user_arr;	// 회원정보 배열
	
	/**
	 * One row per listed member, with columns as labelled in `select_checkIn`; row `i` belongs to
	 * list position `i`.
	 */
	static String[][] user_arr2; // 회원정보 배열	
	
	
	/**
	 * Written by the `dep_se` worker thread and read on the UI thread, so it is volatile; readers
	 * treat null as an empty list.
	 */
	volatile String[] dep_llist;		// 부서or밴드 배열 (null until the background load succeeds)
	String[] checkin_list;	// 회원정보 배열
	String say_setting;
	ListView list; //출석부 리스트
	Button bt_re, voice_bt; // 번호패드
	static TextView tx_inout_info;
	
	ArrayAdapter<String> Adapter;
	ArrayAdapter<String> Adapter_f;
	ArrayList<String> arGeneral;
	ArrayList<String> arGeneral_f;
	/**
	 * The same list object that `MyAdapter` holds, so clearing or filling it and notifying changes
	 * what the list shows.
	 */
	ArrayList<CheckItem> Check_arr;	// 회원 정보
	/**
	 * Digits typed on the pad; `tx_num` always shows its whole content after each key.
	 */
	StringBuffer nm_sb;
	/**
	 * Department filter sent with the list request and shown in the count header; starts as the
	 * same fixed entry that heads every department chooser.
	 */
	String dep_se_st = "전체";
	Button btn_pad, btn_select;	// 서브 타이틀
	Button btn_state;			// 출석현황
	Button btn_dep_se2, btn_inout_se,btn_all_se ; // 출석부
	Button btn_inout_ok; // 출석부 등록 버튼
	LinearLayout menu_lay, menu_lay2, pad_lay, list_lay; // 번호패드
	TextView main_title; //타이틀
	ArrayAdapter<CheckItem> CheckListAdapter;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_pad);
		
		// Starts the department load on a worker thread before the views are looked up; the result
		// lands in `dep_llist` later.
		Department_f(); 	// 부서 불러오기
		tx_num = (TextView)findViewById(R.id.tx_nn);
		main_title = (TextView)findViewById(R.id.main_title);
		tx_inout_info = (TextView)findViewById(R.id.tx_inout_info);
		voice_bt = (Button)findViewById(R.id.voice_bt);
		btn_all_se = (Button)findViewById(R.id.btn_all_se);
		btn_inout_ok = (Button)findViewById(R.id.btn_inout_ok);
		btn_dep_se2 = (Button)findViewById(R.id.btn_dep_se2);
		btn_inout_se = (Button)findViewById(R.id.btn_inout_se);
		
		btn_pad = (Button)findViewById(R.id.bt_pad);
		btn_select = (Button)findViewById(R.id.bt_select);
		btn_state = (Button)findViewById(R.id.bt_state);
		
		// 번호판
		findViewById(R.id.bt_1).setOnClickListener(mClickListener);
		findViewById(R.id.bt_2).setOnClickListener(mClickListener);
		findViewById(R.id.bt_3).setOnClickListener(mClickListener);
		findViewById(R.id.bt_4).setOnClickListener(mClickListener);
		findViewById(R.id.bt_5).setOnClickListener(mClickListener);
		findViewById(R.id.bt_6).setOnClickListener(mClickListener);
		findViewById(R.id.bt_7).setOnClickListener(mClickListener);
		findViewById(R.id.bt_8).setOnClickListener(mClickListener);
		findViewById(R.id.bt_9).setOnClickListener(mClickListener);
		findViewById(R.id.bt_0).setOnClickListener(mClickListener);
		findViewById(R.id.bt_ok).setOnClickListener(mClickListener);
		findViewById(R.id.bt_re).setOnClickListener(mClickListener);	
		
		findViewById(R.id.bt_dep_se).setOnClickListener(mClickListener);	
		
		findViewById(R.id.bt_close).setOnClickListener(mClickListener);
		
		menu_lay = (LinearLayout) findViewById(R.id.menu_lay);
		menu_lay2 = (LinearLayout) findViewById(R.id.menu_lay2);
		pad_lay = (LinearLayout) findViewById(R.id.pad_lay);
		list_lay = (LinearLayout) findViewById(R.id.list_lay);
		
		// The voice toggle button is hidden; voice search is reached through the search dialog of
		// `bt_dep_se`.
		voice_bt.setVisibility(View.INVISIBLE);
		
		Check_arr = new ArrayList<CheckItem>();
		MyAdapter = new CheckListAdapter(this, R.layout.check_item, Check_arr);
		list = (ListView)findViewById(R.id.check_list);
		list.setAdapter(MyAdapter);
		list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		
		sf = new StringBuffer();
		nm_sb = new StringBuffer();
		Adapter = new ArrayAdapter<String>(this, R.layout.textview, arGeneral);
		arGeneral = new ArrayList<String>();
		
		arGeneral_f = new ArrayList<String>();
		Adapter_f = new ArrayAdapter<String>(this, R.layout.textview, arGeneral_f);
		
		// Restore preferences
		SharedPreferences settings = getSharedPreferences("PrefName", MODE_PRIVATE);
		say_setting = settings.getString("say_setting", "");
		
	
		// Pad mode: shows the pad and its menu, hides the list, its menu and the direction toggle,
		// and swaps the two tab images.
		btn_pad.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {	
				// Vibrate for 50 milliseconds
				Vibrator mVibrator;
				mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
				mVibrator.vibrate(50);	
				menu_lay.setVisibility(View.VISIBLE);
				pad_lay.setVisibility(View.VISIBLE);
				list_lay.setVisibility(View.GONE);
				menu_lay2.setVisibility(View.GONE);
				btn_inout_se.setVisibility(View.GONE);
				
				btn_pad.setBackgroundResource(R.drawable.inout_pad);
				btn_select.setBackgroundResource(R.drawable.inout_select_o);
			}
		});
		
		// List mode: shows the list controls and reloads the members for the current department
		// and direction.
		btn_select.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {	
				// Vibrate for 50 milliseconds
				Vibrator mVibrator;
				mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
				mVibrator.vibrate(50);	
				menu_lay.setVisibility(View.GONE);
				pad_lay.setVisibility(View.GONE);
				menu_lay2.setVisibility(View.VISIBLE);
				list_lay.setVisibility(View.VISIBLE);
				btn_inout_se.setVisibility(View.VISIBLE);
				
				btn_pad.setBackgroundResource(R.drawable.inout_pad_o);
				btn_select.setBackgroundResource(R.drawable.inout_select);
				
				select_checkIn();
			}
		});
		
		btn_state.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {	
				Vibrator mVibrator; 
	            mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE); 
	            mVibrator.vibrate(50); 
				
				Intent its=new Intent(View_InCheck.this, web_view.class);
				startActivity(its);				
			}
		});
		
	
		voice_bt.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Vibrator mVibrator; 
	            mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE); 
	            mVibrator.vibrate(50);
	            
				if(voice_check == 0){
					voice_bt.setBackgroundResource(R.drawable.btn_speak_o);
					voice_check = 1;
				}else{
					voice_bt.setBackgroundResource(R.drawable.btn_speak);
					voice_check = 0;
				}
			}
		});
		
		
		
		// Department chooser: the fixed first entry followed by every loaded department. If
		// `dep_llist` is still null, only that first entry appears. Picking one sets the filter
		// and button label, then reloads the list.
		btn_dep_se2.setOnClickListener(new OnClickListener() {
		public void onClick(View v) {
			arGeneral.clear();
			arGeneral.add("전체");
			for(int i=0; dep_llist != null && i < dep_llist.length; i++ ){
				arGeneral.add(dep_llist[i]);
			}
			
			AlertDialog.Builder chooseDlg = new AlertDialog.Builder(View_InCheck.this);
		
			chooseDlg.setTitle("조회 결과");

			ArrayAdapter<String> arrayAdt = new ArrayAdapter<String>(View_InCheck.this, android.R.layout.select_dialog_singlechoice, arGeneral);
			
			chooseDlg.setAdapter(arrayAdt, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {					
					dep_se_st = arGeneral.get(which);
					btn_dep_se2.setText(arGeneral.get(which));	
					select_checkIn();
				}
			});
			chooseDlg.setCancelable(true);
			chooseDlg.show();				
			Adapter.notifyDataSetChanged();	
			}
		});
		
		
		// Switching direction resets the select-all state and swaps the button images. It then
		// reloads the list, and the reload rebuilds `user_arr2` with every tick at "0", so earlier
		// ticks are dropped.
		btn_inout_se.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {	
				if(check_type == 0){
					CB_check = "0";
					
					btn_all_se.setBackgroundResource(R.drawable.inout_allcheck_o);
					btn_inout_ok.setBackgroundResource(R.drawable.inout_outok_bt);
					btn_inout_se.setBackgroundResource(R.drawable.inout_out_bt);			
					check_type = 1;
					select_checkIn();
				}else{
					CB_check = "0";
					
					btn_all_se.setBackgroundResource(R.drawable.inout_allcheck_o);
					btn_inout_ok.setBackgroundResource(R.drawable.inout_inok_bt);
					btn_inout_se.setBackgroundResource(R.drawable.inout_in_bt);			
					check_type = 0;
					select_checkIn();
				}					

			}
		});
		
		// Select-all: flips `CB_check` and copies it into every row. `notifyDataSetChanged` then
		// makes `getView` re-apply the ticks to the visible checkboxes.
		btn_all_se.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {	
				// Vibrate for 50 milliseconds
				Vibrator mVibrator;
				mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
				mVibrator.vibrate(50);
				
				int_check_value = 0;	
				
				if(CB_check.equals("0")){
					CB_check = "1";
					btn_all_se.setBackgroundResource(R.drawable.inout_allcheck);
				}else{
					CB_check = "0";
					btn_all_se.setBackgroundResource(R.drawable.inout_allcheck_o);
				}
				
				
				for(int i=0; i < user_arr2.length; i++ ){
					user_arr2[i][2] = CB_check;
				}				
					MyAdapter.notifyDataSetChanged();					
				
			}
		});	
	
		btn_inout_ok.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {	
				// Vibrate for 50 milliseconds
				Vibrator mVibrator;
				mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
				mVibrator.vibrate(50);		
				send_checkin_all();
			}
		});
		
		
	}

	/**
	 * One listener for every pad key. Digits append through `nm_setup`; `bt_re` empties the entry;
	 * `bt_ok` deletes the last digit; `bt_dep_se` opens the search choice; `bt_close` submits the
	 * entered code.
	 */
	OnClickListener mClickListener = new OnClickListener() {
	public void onClick(View v) {
		Vibrator mVibrator; 
        mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE); 
        mVibrator.vibrate(50);
 
		switch (v.getId()) {
		case R.id.bt_1:
			nm_setup("1");
			break;
		case R.id.bt_2:
			nm_setup("2");
			break;
		case R.id.bt_3:
			nm_setup("3");
			break;
		case R.id.bt_4:
			nm_setup("4");
			break;
		case R.id.bt_5:
			nm_setup("5");
			break;
		case R.id.bt_6:
			nm_setup("6");
			break;
		case R.id.bt_7:
			nm_setup("7");
			break;
		case R.id.bt_8:
			nm_setup("8");
			break;
		case R.id.bt_9:
			nm_setup("9");			
			break;
		case R.id.bt_re:
			// A fresh buffer discards all typed digits, and the display is blanked to match.
			nm_sb = new StringBuffer();
			tx_num.setText("");	
			break;
		case R.id.bt_0:
			nm_setup("0");
			break;
		case R.id.bt_ok:
			// Removes one trailing digit, so "123" becomes "12". On an empty buffer the guard
			// skips the step, since `delete(-1, 0)` would throw.
			if(nm_sb.length() != 0){
				nm_sb.delete(nm_sb.length() - 1, nm_sb.length());
				tx_num.setText(nm_sb.toString());
			}					
			break;
		case R.id.bt_dep_se:
			// Positive button runs class search (`Dep_dia(0)` then `match_f`). Negative button
			// hides the keyboard and starts voice recognition, whose result comes back through
			// `onActivityResult`.
			AlertDialog.Builder oDialog;
	    	oDialog = new AlertDialog.Builder(View_InCheck.this);
	    	 oDialog.setTitle("검색")
	    	 .setMessage("반 검색 : 해당 반에 속해 있는 회원 목록이 나오게 됩니다.\n음성 검색 : 회원의 이름으로 검색 합니다(한 글자로도 검색 가능)")
	    	.setPositiveButton("반 검색", new DialogInterface.OnClickListener() {
	    		public void onClick(DialogInterface dialog, int position) {	
	    			Dep_dia(0);
	    		}
	    	 })
	    	.setNegativeButton("음성 검색", new DialogInterface.OnClickListener() {
	    		public void onClick(DialogInterface dialog, int position) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(tx_num.getWindowToken(), 0);
	    			startVoiceRecognitionActivity();  	       		
	    		}
	    	 })
	    	.show();
			break;
		case R.id.bt_close:
			send_checkin();
			
			break;
			
		}
	}
   };
	
	/**
	 * Appends one digit and redisplays the whole buffer; pressing 4 then 2 shows "42".
	 */
	public void nm_setup(String nm){
		nm_sb.append(nm);
		tx_num.setText(nm_sb.toString());			
	}
   
	/**
	 * Only a code of exactly seven characters is sent; "123456" gets the toast instead. The lookup
	 * runs on a daemon thread so it cannot keep the process alive, and `send_msg` closes the
	 * progress dialog opened here.
	 */
	public void send_checkin(){	
		if(tx_num.getText().length() == 7){			
			func_opt.pdialog_on(View_InCheck.this, "로딩 중...");
			Runnable runnable = new send_msg();
			Thread thread = new Thread(runnable);
			thread.setDaemon(true);
			thread.start();
		
		}else{
			Toast.makeText(View_InCheck.this, "잘못된 입력이거나 등록 된 관원이 없습니다.", Toast.LENGTH_SHORT).show();
		}
		
	}
	
	/**
	 * The progress dialog opened here is closed by `dep_se` on both its success and failure paths.
	 */
	public void Department_f(){			// 부서 코드 불러오기
		func_opt.pdialog_on(View_InCheck.this, "로딩 중...");
		Runnable runnable = new dep_se();
		Thread thread = new Thread(runnable);
		thread.setDaemon(true);
		thread.start();
	}
	
	/**
	 * Lists the departments for picking. With `dep_flag` 0 the choice is passed to `match_f` to
	 * list that class's members. Any other value sets the list filter and reloads. The shown
	 * callers pass only 0.
	 */
	public void Dep_dia(int dep_flag){	// 부서 코드 보여주기

    	arGeneral.clear();
    	arGeneral.add("전체");
		for(int i=0; dep_llist != null && i < dep_llist.length; i++ ){
			arGeneral.add(dep_llist[i]);
		}
		
		AlertDialog.Builder chooseDlg = new AlertDialog.Builder(View_InCheck.this);
	
		chooseDlg.setTitle("조회 결과");

		ArrayAdapter<String> arrayAdt = new ArrayAdapter<String>(View_InCheck.this, android.R.layout.select_dialog_singlechoice, arGeneral);
		
		chooseDlg.setAdapter(arrayAdt, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if(dep_flag == 0){
					match_f(arGeneral.get(which));
				}else{
					dep_se_st = arGeneral.get(which);
					select_checkIn();
				}
			}
		});
		chooseDlg.setCancelable(true);
		chooseDlg.show();				
		Adapter.notifyDataSetChanged();	
	}
	
	/**
	 * Runs on the caller's thread and waits for the download. The reply is stripped of newlines
	 * and of any literal "null" text before it is checked.
	 */
	public void select_checkIn(){
		Check_arr.clear();
		
		String member_html = func_opt.DownloadHtml(func_opt.k_html+"/m_Taekwondo_select_list.php?m_check_type="+check_type+"&m_Dep="+func_opt.myEncoder(dep_se_st));					
		member_html = member_html.replace("\n", "").replace("null", "").trim();

		// Reset to zero rows first, so a failed or empty reply leaves nothing for select-all or
		// bulk submit to act on.
		user_arr2 = new String[0][6];
		
		// A failed download offers a refresh button that simply calls this method again.
		if( member_html.equals("error") ){
			list.clearChoices();
			MyAdapter.notifyDataSetChanged();
			AlertDialog.Builder oDialog = new AlertDialog.Builder(View_InCheck.this);
	   		oDialog.setTitle("통신이 원활하지 않습니다. \n새로고침 버튼을 터치 해주세요.")
	   		.setCancelable(false)
	   		.setPositiveButton("새로고침", new DialogInterface.OnClickListener() {	
	   			public void onClick(DialogInterface dialog, int position) {
	   				select_checkIn();
	   			}
	   		})
	   		.setNegativeButton("취소", null)
	   		.show();	
		}else{		
			if( member_html.equals("") )	{
				tx_inout_info.setText(dep_se_st+" [0 명]");
				list.clearChoices();
				MyAdapter.notifyDataSetChanged();	
				
			}else{
				// Rows are separated by "<br>" and fields by commas.
				String[] Blist_check = member_html.trim().split("<br>");
				user_arr2 = new String[Blist_check.length][7];
							
				CheckItem mi;
				
				for(int i=0; i < Blist_check.length; i++){

					// Appending ",0" keeps an empty last field. `split` drops trailing empty
					// strings, so "a,b," alone gives two fields, but "a,b,,0" gives four with the
					// empty one kept. Field 0 is the member code and also the image name; fields 1
					// to 3 fill the row text and image flag; fields 4 to 6 fill columns 3 to 5.
					user_arr = (Blist_check[i].trim() + ",0").split(",");
					if( user_arr.length > 0 ){
						mi = new CheckItem(user_arr[0], user_arr[1], user_arr[2], user_arr[3] );	// 사용자 그리드 이미지 및 스트링 추가
						
						user_arr2[i][0] = i+""; 	// 	0 : 순위 
						user_arr2[i][1] = user_arr[0]; 	// 	1 : 연번
						user_arr2[i][2] = "0";   	// 	2 : 체크박스set
						user_arr2[i][3] = user_arr[4];  // 	3 : 출석 체크확인
						user_arr2[i][4] = user_arr[5]; // 	4 : 등하원 문자 확인
						user_arr2[i][5] = user_arr[6]; // 	5 : 문자 받을 번호
						user_arr2[i][6] = user_arr[1]; // 	6 : 이름
						
						Check_arr.add(mi);
						
						// The header count is set once, from the total number of rows, while the
						// first row is handled.
						if( i == 0 ){	
							tx_inout_info.setText(dep_se_st+" ["+Blist_check.length+" 명]");
						}			
					 }
				}	
				// Drops any ListView choice state left from the previous list before redrawing.
				list.clearChoices();
				MyAdapter.notifyDataSetChanged();	
			}
		}
	}
	
	/**
	 * Walks the rows and acts only on those whose column 2 is not "0". For each such row, if
	 * column 4 is "0", it texts the number in column 5 with the arrival or going-home wording. It
	 * also adds "code,col4,col5" to `code_list`, joined by "|". With rows 2 and 5 ticked the
	 * result is "c2,0,n2|c5,1,n5".
	 */
	public void send_checkin_all(){	
		String code_list = "";
		int j = 0;

		if( user_arr2.length == 0 ){
		}else{
			for(int i=0; i < user_arr2.length; i++ ){
				if( !user_arr2[i][2].equals("0") ){
				
					// Texts are sent while rows are collected, before the server is contacted, so
					// they do not depend on the reply.
					if( user_arr2[i][4].equals("0") ){
						//sms 발송...					
						if(check_type == 0){
							sms_check(user_arr2[i][5], func_opt.k_name+"에서 알려드립니다.\n귀하의 자녀 "+user_arr2[i][6]+"님이 출석 하였습니다.");
						}else{
							sms_check(user_arr2[i][5], func_opt.k_name+"에서 알려드립니다.\n귀하의 자녀 "+user_arr2[i][6]+"님이 귀가 하였습니다.");
						}						
					}
					
					// `j` counts ticked rows; only the first is written without the "|" separator.
					if( j == 0 ){	
						code_list = user_arr2[i][1]+","+ user_arr2[i][4] +","+ user_arr2[i][5];
					}else{
						code_list = code_list + "|"+ user_arr2[i][1]+","+ user_arr2[i][4] +","+ user_arr2[i][5];
					}		
					
					j++;
				}
			}		
		}
		
		
		// Nothing ticked: no request is made and the select-all toggle is reset.
		if( j == 0 ){
			Toast.makeText(View_InCheck.this, "선택 된 회원이 없습니다.", Toast.LENGTH_SHORT).show();
			CB_check = "0";
			btn_all_se.setBackgroundResource(R.drawable.inout_allcheck_o);
		}else{				
			String check_html = func_opt.DownloadHtml(func_opt.k_html+"/m_Taekwondo_select_InCheck.php?m_Type="+check_type+"&m_Code="+code_list);					
			check_html = check_html.replace("\n", "").replace("null", "").trim();
			
			// An empty reply means the registration was accepted; any other text is treated as
			// failure. Both paths reload the list, which clears every tick.
			if( !check_html.equals("") ){
				select_checkIn();
				Toast.makeText(View_InCheck.this, "접속이 불안정하여 등록이 안되었습니다.\n 다시 등록해 주세요.", Toast.LENGTH_SHORT).show();
			}else{
				String check_re = "";
				if(check_type == 0){
					check_re = "출석";				
				}else{
					check_re = "귀가";
				}
				
				select_checkIn();
				Toast.makeText(View_InCheck.this, check_re+" 등록 되었습니다.", Toast.LENGTH_SHORT).show();
				CB_check = "0";
				btn_all_se.setBackgroundResource(R.drawable.inout_allcheck_o);
			}
		}
	}
       

	/**
	 * Adapter over the shared member list; `getItem` returns the member's name, not the item
	 * object.
	 */
	class CheckListAdapter extends BaseAdapter {	// 회원 리스트 어뎁트
		private final ImageDownloader imageDownloader = new ImageDownloader();
		Context maincon;
		LayoutInflater Inflater;
		ArrayList<CheckItem> arSrc;
		int layout;
		
		public CheckListAdapter(Context context, int alayout, ArrayList<CheckItem> aarSrc) {
			maincon = context;
			Inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			arSrc = aarSrc;
			layout = alayout;
		}

		public int getCount() {
			return arSrc.size();
		}

		public Object getItem(int position) {
			return arSrc.get(position).Name;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			final int checkBoxPosition = position;
			ViewHolder holder;
			// A new row view is inflated only when none can be reused; the holder caches its child
			// views on the view's tag.
			if (convertView == null) {
				convertView = Inflater.inflate(layout, parent, false);

				holder = new ViewHolder();

				holder.img = (ImageView) convertView.findViewById(R.id.img);
				holder.tit_tx = (TextView) convertView.findViewById(R.id.title);
				holder.info_tx = (TextView) convertView.findViewById(R.id.summary);
				holder.CB = (CheckBox) convertView.findViewById(R.id.check);
				
				convertView.setTag(holder);
			}
			holder = (ViewHolder) convertView.getTag();
			
			
			
			

			// The member image, named by `Icon`, is fetched only for rows whose `Info` is "0".
			if(arSrc.get(position).Info.equals("0")){
				ImageRepository.INSTANCE.setImageBitmap(
						func_opt.k_html + "/member_img/" +arSrc.get(position).Icon + ".png",
						holder.img);
			}	
				
				
		
			// "&#44;" stands for a comma inside a field, because commas separate fields in the
			// reply.
			holder.tit_tx.setText(arSrc.get(position).Memo.replace("&#44;", ","));
			holder.info_tx.setText(arSrc.get(position).Name.replace("&#44;", ","));
			
			if( holder.CB != null) {
			        // The listener is replaced before `setChecked` runs. Otherwise a reused view's
			        // old listener, still bound to its previous position, would write the tick
			        // into the wrong row. The `setChecked` below fires the new listener, which
			        // writes back the same value.
			        holder.CB.setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener() {
			            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			                if(isChecked){
			                	user_arr2[checkBoxPosition][2] = "1";
			                	
			                } else {	
			                	user_arr2[checkBoxPosition][2] = "0";
			                	
				            }
			            }
			        });
			        if( user_arr2[checkBoxPosition][2].equals("1") ) {
			        	holder.CB.setChecked(true);	
			        }else{
			        	holder.CB.setChecked(false);
			        }
			}			
			
			
				
			return convertView;
		}

		class ViewHolder {
			ImageView img;
			TextView tit_tx;
			TextView info_tx;
			CheckBox CB;
		}
		
		public ImageDownloader getImageDownloader(){
			return this.imageDownloader;
		}
	}

	/**
	 * Display data for one row; `Icon` is also the member code taken from field 0.
	 */
	class CheckItem {
		String Icon;	// 이미지
		String Name;	// 이름
		String Memo;	// 메모 성함
		String Info;	// "0" 이면 이미지 표시
		
		CheckItem(String img, String aName, String memo , String infomation ) {
			Icon = img;
			Name = aName;   
			Memo = memo;
			Info = infomation;
		}
	}	   
	
	/* 부서 or 밴드 리스트 불러오기 */
	class dep_se implements Runnable {
	    /**
	     * Worker-thread load of the comma-separated department names. A failed or empty reply
	     * closes the progress dialog, posts message 0 so the toast is shown on the UI thread, and
	     * leaves `dep_llist` unchanged.
	     */
	    public void run() {
	    	String school = func_opt.DownloadHtml(func_opt.k_html+"/m_department_list.php");					
			school = school.replace("null", "").replace("\n", "").trim();
			if( school.equals("error") || school.equals("") )	{
				func_opt.pdialog_off();
				handler.sendEmptyMessage(0);
				Thread.interrupted();
			}else{	
				dep_llist = school.trim().split(",");
				Thread.interrupted();
				func_opt.pdialog_off();
			}
	    	
		}
	}	
	
	/* 회원 정보 불러오기 */
	class send_msg implements Runnable {
	    /**
	     * Worker-thread lookup of the code shown in `tx_num`. Spaces are removed only for the
	     * empty or "error" test. The trimmed reply itself is split into `checkin_list` and passed
	     * to `member_view` with "1," in front.
	     */
	    public void run() {	    	
			String school = func_opt.DownloadHtml(func_opt.k_html+"/m_Taekwondo_pass.php?m_passworld="+tx_num.getText().toString());
			
			String check_html = school.trim().replace(" ", "");
			
	    	if(check_html.equals("") || check_html.equals("error")){	    		
	    		func_opt.pdialog_off();
				handler.sendEmptyMessage(0);
				Thread.interrupted();
	    	}else{
	    		func_opt.pdialog_off();
	    		checkin_list = school.trim().split(",");
	    		
	    		Intent its=new Intent(View_InCheck.this, member_view.class);
	    		its.putExtra("userinfo", "1,"+school);
	    		startActivity(its);
	    		
	    		Thread.interrupted();
	    	}	
		}
	}
	
	/**
	 * Created while the activity object is built, so it handles messages on the main thread.
	 * Message 0 shows a delay toast and message 2 offers a dialog whose cancel button closes the
	 * activity; the shown code only ever sends 0.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if( msg.what == 0 ) {
				Toast.makeText(View_InCheck.this, "접속이 지연되었습니다. \n 다시한번 시도해 주세요.", Toast.LENGTH_SHORT).show();
			} else if( msg.what == 1 ) {
				
			} else if( msg.what == 2 ) {
				AlertDialog.Builder oDialog = new AlertDialog.Builder(View_InCheck.this);
	    		oDialog.setTitle("통신이 원활하지 않습니다. \n새로고침 버튼을 터치 해주세요.")
	    		.setCancelable(false)
	    		.setPositiveButton("새로고침", new DialogInterface.OnClickListener() {	
	    			public void onClick(DialogInterface dialog, int position) {
	    				
	    			}
	    		})
	    		.setNegativeButton("취소", new DialogInterface.OnClickListener() {	
	    			public void onClick(DialogInterface dialog, int position) {
	    				finish();
	    			}
	    		})
	    		.show();
			} else if( msg.what == 3 ) {
	
			}
		}
	};	
	
	/**
	 * Sends one text through the default `SmsManager`, attaching broadcast intents for the
	 * "SMS_SENT" and "SMS_DELIVERED" actions. Both use request code 0.
	 */
	public void sms_check(String phoneNumber, String message)	{
		String SENT = "SMS_SENT";
		String DELIVERED = "SMS_DELIVERED";

		PendingIntent sentPI = PendingIntent.getBroadcast(
				this, 0,
				new Intent(SENT), 0);

		PendingIntent deliveredPI = PendingIntent.getBroadcast(
				this, 0,
				new Intent(DELIVERED), 0);
		
		SmsManager sms = SmsManager.getDefault();		
		sms.sendTextMessage(phoneNumber, null, message, sentPI, deliveredPI);	
		
	}	
	
	/**
	 * Edits the message kept on the server. The field and the preferences are updated only when
	 * the server answers "ok", so the saved copy matches the last text it accepted.
	 */
	public void say_set(){
		LinearLayout linear = (LinearLayout) View.inflate(View_InCheck.this, R.layout.grop_chat, null);
		final EditText f_item = (EditText)linear.findViewById(R.id.f_item);
		
		f_item.setText(say_setting);
		
		new AlertDialog.Builder(View_InCheck.this)
		.setMessage("명언이나 전달하실 메시지를 입력해 주세요.")
		.setView(linear)
		.setPositiveButton("설정", new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int whichButton) {
			String check_html = func_opt.DownloadHtml(func_opt.k_html+"/m_Taekwondo_say_set.php?m_Contents="+func_opt.myEncoder(f_item.getText().toString()));					
			check_html = check_html.replace("\n", "").replace("null", "").trim();	
			
			if( check_html.equals("ok") )	{
				say_setting = f_item.getText().toString();
				
				SharedPreferences settings = getSharedPreferences("PrefName", MODE_PRIVATE);
			    SharedPreferences.Editor editor = settings.edit();
			    editor.putString("say_setting", f_item.getText().toString());			    
			    editor.commit();
			    	
			    Toast.makeText(View_InCheck.this, "메시지가 등록 되었습니다.", Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(View_InCheck.this, "접속이 불안정하여 등록이 안되었습니다.\n 다시 등록해 주세요.", Toast.LENGTH_SHORT).show();
			}
		}
		})
		.setNegativeButton("취소", null)
		.show();
	}
	
	/**
	 * Lists the members of the chosen class. Each "<br>" row shows its field 0 in the chooser, and
	 * picking one puts field 2 into `tx_num` and submits it through `send_checkin`.
	 */
	public void match_f(String Dep)	{
		arGeneral.clear();
		String school = func_opt.DownloadHtml(func_opt.k_html+"/m_Taekwondo_MatchList.php?m_Flag=2&m_Dep="+func_opt.myEncoder(Dep) );					
		school = school.replace("null", "").replace("\n", "").trim();			
		
		if( school.equals("error") )	{
			Toast.makeText(View_InCheck.this, "접속이 지연되었습니다. \n 다시한번 시도해 주세요.", Toast.LENGTH_SHORT).show();
			arGeneral.clear();
			Adapter.notifyDataSetChanged();	
		}else{	
			final String[] schoollist = school.trim().split("<br>");
			
			// Splitting an empty reply yields a single empty element, so this is the "no members"
			// case.
			if( schoollist.length == 1 && schoollist[0].length() == 0)	{
				Toast.makeText(View_InCheck.this, "등록된 관원정보가 없습니다.", Toast.LENGTH_SHORT).show();
				arGeneral.clear();
				Adapter.notifyDataSetChanged();	
			}else{
		
			
				for(int i=0; i < schoollist.length; i++)	{		
					String[] sc= schoollist[i].split(",");
					arGeneral.add(sc[0]);
				}		
				
				AlertDialog.Builder chooseDlg = new AlertDialog.Builder(View_InCheck.this);
			
				chooseDlg.setTitle("조회 결과");
	
				ArrayAdapter<String> arrayAdt = new ArrayAdapter<String>(View_InCheck.this, android.R.layout.select_dialog_singlechoice, arGeneral);
				
				chooseDlg.setAdapter(arrayAdt, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						
						tx_num.setText("");
						String[]	so = schoollist[which].split(",");
						tx_num.setText(so[2]);
						
						send_checkin();
						
					}
				});
				chooseDlg.setCancelable(true);
				chooseDlg.show();				
				Adapter.notifyDataSetChanged();
			}
		}
	}
	//음성 검색
	private void startVoiceRecognitionActivity(){
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "ko-KR");
		intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "내용을 말씀해주세요. 청취중!");
		startActivityForResult(intent, 0);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		
		tx_num.setText("");
		if (resultCode != RESULT_CANCELED) {
			
			final ArrayList<String> matches = data
					.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
			int matches_length = matches.toArray().length;
			
			// 인식 결과 개수만큼만 검색어로 붙인다
			String vmatchs1 = "m_vmsg1="+func_opt.myEncoder(matches.get(0).replace(" ", "").trim()).replace("null", "").replace("\n", "").replace(" ", "").trim();
			String vmatchs2 = vmatchs1;
			if(matches_length > 1){
				vmatchs2 = vmatchs1+ "&m_vmsg2="+func_opt.myEncoder(matches.get(1).replace(" ", "").trim()).replace("null", "").replace("\n", "").replace(" ", "").trim();
			}
			String vmatchs3 = vmatchs2;
			if(matches_length > 2){
				vmatchs3 = vmatchs2+ "&m_vmsg3="+func_opt.myEncoder(matches.get(2).replace(" ", "").trim()).replace("null", "").replace("\n", "").replace(" ", "").trim();
			}
			
			// With three or more matches only the first three are sent. `vmatchs3` already equals
			// the shorter query when fewer exist, so the else branch stays correct.
			String vmatch = "";
			if(matches_length == 1){
				vmatch = func_opt.DownloadHtml(func_opt.k_html+"/m_Taekwondo_vmatch.php?"+ vmatchs1).trim();	
			}else if(matches_length == 2){
				vmatch = func_opt.DownloadHtml(func_opt.k_html+"/m_Taekwondo_vmatch.php?"+ vmatchs2).trim();
			}else{
				vmatch = func_opt.DownloadHtml(func_opt.k_html+"/m_Taekwondo_vmatch.php?"+ vmatchs3).trim();
			}
			
			// Rows are separated by "<br>"; field 1 of each row is the code placed in `tx_num`.
			final String[] vmatchs_arr = vmatch.split("<br>")	;

					
			if( vmatch.equals("") || vmatch.equals("error") ){
				AlertDialog.Builder oDialog;
		    	oDialog = new AlertDialog.Builder(View_InCheck.this);
		    	 oDialog.setTitle("["+matches.get(0).replace(" ", "").trim()+"]으로 검색된 이름이 없습니다.")
		    	 .setCancelable(false)
		    	 .setPositiveButton("다시 검색", new DialogInterface.OnClickListener() {
		    		public void onClick(DialogInterface dialog, int position) {	
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(tx_num.getWindowToken(), 0);
		    			startVoiceRecognitionActivity();  	
		    		}
		    	 })
		    	.setNegativeButton("취소", new DialogInterface.OnClickListener() {
		    		public void onClick(DialogInterface dialog, int position) {	
		    			
		    		}
		    	 })
		    	.show();
			}else{
				
				
				// Several matches open a chooser; a single match is submitted at once. A non-empty
				// reply always splits into at least one element.
				if( vmatchs_arr.length > 1){					
					arGeneral_f.clear();
					AlertDialog.Builder chooseDlg = new AlertDialog.Builder(View_InCheck.this);
				
					chooseDlg.setTitle("조회 결과");
		
					ArrayAdapter<String> arrayAdt = new ArrayAdapter<String>(View_InCheck.this, android.R.layout.select_dialog_singlechoice, vmatchs_arr);
					
					chooseDlg.setAdapter(arrayAdt, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							String[]	vmatch_arr = vmatchs_arr[which].split(",");
							
							tx_num.setText(vmatch_arr[1]);
							send_checkin();
							
						}
					});
					chooseDlg.setCancelable(true);
					chooseDlg.show();				
					Adapter_f.notifyDataSetChanged();
				}else if( vmatchs_arr.length == 1 ){
					
					String[]	vmatch_arr = vmatchs_arr[0].split(",");
					tx_num.setText(vmatch_arr[1]);
					send_checkin();
					
				}	
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
		
		
	}
	
	@Override
	 public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.menu5, menu);
		return( super.onCreateOptionsMenu(menu) );
	 }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		switch(item.getItemId()) {
		case R.id.menu_item1:
			Intent its=new Intent(View_InCheck.this, member_list.class);
			startActivity(its);
			
			break;		
		case R.id.menu_item2:
			say_set();
			
			break;	
		}
		return(super.onOptionsItemSelected(item));
	}
	
}
