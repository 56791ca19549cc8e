/*
 * Builds a menu screen whose tiles, banners and buttons are shown, hidden and labelled from values
 * saved in the "PrefName" shared preferences. onCreate reads those values into fields and then
 * calls style1, which sets up every view and click handler and starts a background thread that
 * posts message 0 to handler. The handler downloads the bus list and builds three parallel arrays
 * plus an adapter, which location_start needs before it can show the bus picker. onStart calls
 * new_check to reveal new-item markers, and onKeyDown turns two back presses within 2000 ms into a
 * process exit, using counters held in func_opt.
 */
package fenvaro.co.kr.bh.gjhana_tkd;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class Life extends Activity
{
	/**
	 * Label views for the menu tiles; style1 sets their text from bbs_list, and most click
	 * handlers pass that text as the "bbs_name" extra, so the label shown is also what the opened
	 * screen receives.
	 */
	TextView icon_name01;
	TextView icon_name02;
	TextView icon_name03;
	TextView icon_name04;
	TextView icon_name05;
	TextView icon_name06;
	TextView icon_name07;
	TextView icon_name08;
	TextView icon_name09;
	TextView icon_name10;
	TextView icon_name11;
	TextView icon_name12;
	TextView icon_name14;
	TextView icon_name15;
	TextView icon_name16;
	TextView icon_name17;
	
	/**
	 * Set in onCreate before style1 runs; every click handler calls vibrate(50), so it must exist
	 * before any listener can fire.
	 */
	Vibrator vibe;
	
	/**
	 * Created by handler only after a successful download and backed by arGeneral, so refilling
	 * arGeneral in location_start changes what the picker lists.
	 */
	ArrayAdapter<String> Adapter;
	/**
	 * bbs_list split on "<br>"; each entry is a comma-separated tile record parsed in style1.
	 */
	String[] Blist;
	ArrayList<String> arGeneral;
	String MyCode;
	/**
	 * Index of the last bus picked; it starts at 0, is the pre-checked row in both picker dialogs,
	 * and indexes Bus_typelist and Bus_eventlist.
	 */
	int mSelect; 
	/**
	 * Parallel to Bus_typelist and Bus_eventlist: the same index refers to the same bus record,
	 * taken from fields 1, 0 and 2 of that record.
	 */
	String [] ST_bus_name_list;
	String [] Bus_list;
	String [] Bus_typelist;
	String [] Bus_eventlist;
	/**
	 * Trimmed raw response of m_bus_list.php, kept so handler can test it for failure before
	 * parsing it.
	 */
	String DH_b_bus_list;
	/**
	 * "0" makes the pay button invisible; a missing key reads as "" and leaves the button shown.
	 */
	String pay_system;
	/**
	 * pay_boss_id and pay_custom_id are both opened as URIs with ACTION_VIEW from the pay dialogs.
	 */
	String pay_boss_id;
	String pay_custom_id;
	String[] Blists;
	Button driver;
	WebView webView_life;
	LinearLayout layout_boss;
	/**
	 * Compared with "1" in many branches to choose what a user sees and where clicks go; "5"
	 * additionally hides the document button.
	 */
	String my_level;
	/**
	 * Number handed to the dialer by the call button.
	 */
	String my_call;
	/**
	 * "0" hides the driver button; any other value lets style1 show it to users whose level is not
	 * "1".
	 */
	String bus_checkan;
	String bbs_list;
	String showkids_view_check;
	String freeboard_Check;
	/**
	 * Either a phone number or a URL; its first character picks the action on click, and the exact
	 * value "1" hides the top banner button.
	 */
	String top_banner_click;
	String down_banner_click;
	/**
	 * Either "", "error", "no", or keys joined by "<br>" that new_check turns into new-item
	 * markers.
	 */
	String newcheck;
	/**
	 * Tile containers; style1 sets one to GONE when its record's flag field is "0".
	 */
	RelativeLayout llayout01;
	RelativeLayout llayout02;
	RelativeLayout llayout03;
	RelativeLayout llayout04;
	RelativeLayout llayout05;
	RelativeLayout llayout06;
	RelativeLayout llayout07;
	RelativeLayout llayout08;
	RelativeLayout llayout09;
	RelativeLayout llayout10;
	RelativeLayout llayout11;
	RelativeLayout llayout12;
	RelativeLayout llayout14;
	RelativeLayout llayout15;
	RelativeLayout llayout16;
	RelativeLayout llayout17;
	
	@Override
    public void onCreate(Bundle savedInstanceState)
	{
        // setContentView must run before any findViewById call below, or those lookups return
        // null.
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.life);
        
        TextView title_name = (TextView)findViewById(R.id.main_title);
        Button fenvaro1 = (Button)findViewById(R.id.fenvaro_bt);
        
        vibe = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        title_name.setText(func_opt.k_name);
        
        // Missing keys read as "", so each later equals("0") or equals("1") test is false for
        // them.
        SharedPreferences pre = getSharedPreferences("PrefName", MODE_PRIVATE);

        MyCode = pre.getString("code","");
        my_level = pre.getString("level","");
        my_call = pre.getString("call","");
        bus_checkan = pre.getString("bus_checkan","");
        freeboard_Check =pre.getString("freeboard_Check", "");
        bbs_list =pre.getString("bbs_list", "");
        showkids_view_check =pre.getString("showkids_view_check", "");
        top_banner_click = pre.getString("top_banner_click", "");
        down_banner_click = pre.getString("down_banner_click", "");
        pay_system = pre.getString("pay_system", "");
        pay_boss_id = pre.getString("pay_boss_id", "");
        pay_custom_id = pre.getString("pay_custom_id", "");
        newcheck = pre.getString("newcheck", "");
        
        // Must follow the preference reads, because style1 uses pay_system, down_banner_click,
        // bbs_list, bus_checkan and my_level.
        style1();
        Log.e("newcheck",newcheck);
        
        // Only the exact value "1" hides the banner; any other value, empty included, leaves it
        // visible.
        if(top_banner_click.equals("1")){
        	fenvaro1.setVisibility(LinearLayout.GONE);
        }else{
        	fenvaro1.setVisibility(LinearLayout.VISIBLE);
        }
        
        fenvaro1.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				
				vibe.vibrate(50);
				Log.e("top_banner_click.in(0.1)",top_banner_click.substring(0,1));
				if(top_banner_click.substring(0,1).equals("0") || top_banner_click.substring(0,1).equals("1")){
					Intent in = new Intent(Intent.ACTION_DIAL);
					in.setData(Uri.parse("tel:" + top_banner_click));
					startActivity(in);
				}else{
					Uri uri = Uri.parse(top_banner_click);
			 		Intent i = new Intent(Intent.ACTION_VIEW,uri);
			 		startActivity(i);
				}
				
			}
		});
    }
	/**
	 * Finds every view on the screen, applies visibility rules from the preference fields, labels
	 * tiles from bbs_list, starts the bus-list load and attaches all click handlers; it expects
	 * the preference fields to be filled already.
	 */
	public void style1(){
		final Button call_bt = (Button)findViewById(R.id.call);
		Button location_bt = (Button)findViewById(R.id.school_location);
		
		icon_name01 = (TextView)findViewById(R.id.tx_name01);
		icon_name02 = (TextView)findViewById(R.id.tx_name02);
		icon_name03 = (TextView)findViewById(R.id.tx_name03);
		icon_name04 = (TextView)findViewById(R.id.tx_name04);
		icon_name05 = (TextView)findViewById(R.id.tx_name05);
		icon_name06 = (TextView)findViewById(R.id.tx_name06);
		icon_name07 = (TextView)findViewById(R.id.tx_name07);
		icon_name08 = (TextView)findViewById(R.id.tx_name08);
		icon_name09 = (TextView)findViewById(R.id.tx_name09);
		icon_name10 = (TextView)findViewById(R.id.tx_name10);
		icon_name11 = (TextView)findViewById(R.id.tx_name11);
		icon_name12 = (TextView)findViewById(R.id.tx_name12);
		icon_name14 = (TextView)findViewById(R.id.tx_name14);
		icon_name15 = (TextView)findViewById(R.id.tx_name15);
		icon_name17 = (TextView)findViewById(R.id.tx_name17);
 		
		Button showkids_bt = (Button)findViewById(R.id.showkids);
		Button notice_bt = (Button)findViewById(R.id.notice);
		Button school_home_bt = (Button)findViewById(R.id.school_home_bt);
		Button weekend_study = (Button)findViewById(R.id.weekend_study);
		Button suda_bt = (Button)findViewById(R.id.suda);
		Button photo = (Button)findViewById(R.id.photo);
		Button spot_study = (Button)findViewById(R.id.spot_study);
		Button media = (Button)findViewById(R.id.media);
		Button bt_together = (Button)findViewById(R.id.bt_together);
		Button bt_lost = (Button)findViewById(R.id.bt_lost);
		Button bt_freeboard = (Button)findViewById(R.id.freeboard);
		Button btn_life_info = (Button)findViewById(R.id.btn_life_info);
		driver = (Button)findViewById(R.id.driver);
		Button check_in = (Button)findViewById(R.id.bt_checkin);
		Button bt_document = (Button)findViewById(R.id.bt_document);
		Button bt_boss = (Button)findViewById(R.id.boss);
		Button down_banner_button = (Button)findViewById(R.id.down_banner_button);
		Button bt_pay = (Button)findViewById(R.id.bt_pay);
		
		webView_life = (WebView) findViewById(R.id.webView_life);
		
		// The WebView is only used on Honeycomb (API 11) and later; on older systems it is hidden
		// and no page is loaded.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			webView_life.setVisibility(View.GONE);
		} else {
			webView_life.setVisibility(View.VISIBLE);
			webView_life.getSettings().setJavaScriptEnabled(true);
			webView_life.destroyDrawingCache();
			// The cache is cleared before loadUrl, so top_bg.html is fetched again instead of
			// being served from cache.
			webView_life.clearCache(true);
			webView_life.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
			webView_life.loadUrl(func_opt.k_html + "/top_bg.html");
		}
		
		if(pay_system.equals("0")){
			// INVISIBLE keeps the button's space in the layout, unlike the GONE used for the other
			// buttons.
			bt_pay.setVisibility(View.INVISIBLE);
		}
		if(down_banner_click.equals("1")){
			down_banner_button.setVisibility(LinearLayout.GONE);
        }else{
        	down_banner_button.setVisibility(LinearLayout.VISIBLE);
        }
		
		llayout01 = (RelativeLayout) findViewById(R.id.llayout01);
		llayout02 = (RelativeLayout) findViewById(R.id.llayout02);
		llayout03 = (RelativeLayout) findViewById(R.id.llayout03);
		llayout04 = (RelativeLayout) findViewById(R.id.llayout04);
		llayout05 = (RelativeLayout) findViewById(R.id.llayout05);
		llayout06 = (RelativeLayout) findViewById(R.id.llayout06);
		llayout07 = (RelativeLayout) findViewById(R.id.llayout07);
		llayout08 = (RelativeLayout) findViewById(R.id.llayout08);
		llayout09 = (RelativeLayout) findViewById(R.id.llayout09);
		llayout10 = (RelativeLayout) findViewById(R.id.llayout10);
		llayout11 = (RelativeLayout) findViewById(R.id.llayout11);
		llayout12 = (RelativeLayout) findViewById(R.id.llayout12);
		llayout14 = (RelativeLayout) findViewById(R.id.llayout14);
		llayout15 = (RelativeLayout) findViewById(R.id.llayout15);
		llayout17 = (RelativeLayout) findViewById(R.id.llayout17);
		
		bt_pay.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				// Level "1" opens pay_custom_id at once; every other level gets pay_check, which
				// offers both pay URIs.
				if(my_level.equals("1")){
					vibe.vibrate(50);
					Uri uri = Uri.parse(pay_custom_id);
			 		Intent it = new Intent(Intent.ACTION_VIEW,uri);
			 		startActivity(it);
				}else{
					pay_check();
				}
			}
		});
		down_banner_button.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				vibe.vibrate(50);
				// Uses the same first-character rule as the top banner: '0' or '1' dials the
				// value, anything else opens it as a URI.
				if(down_banner_click.substring(0,1).equals("0") || down_banner_click.substring(0,1).equals("1")){
					Intent in = new Intent(Intent.ACTION_DIAL);
					in.setData(Uri.parse("tel:" + down_banner_click));
					startActivity(in);
				}else{
					Uri uri = Uri.parse(down_banner_click);
			 		Intent i = new Intent(Intent.ACTION_VIEW,uri);
			 		startActivity(i);
				}
			}
		});
		// Each record needs at least six comma fields: index 3 is the label, 4 the tile key, and 5
		// a flag where "0" hides the tile. For example "x,x,x,News,Notice,1" sets icon_name02 to
		// "News". Key matching is case-sensitive ("Media", "Notice", "Board"), and unknown keys
		// are skipped.
		Blist = bbs_list.split("<br>");
		for(int i =0;i<Blist.length;i++){
			String[] Clist = Blist[i].split(",");
			if(Clist[4].equals("showkids")){
				if(Clist[5].equals("0")){
	     			llayout01.setVisibility(LinearLayout.GONE);
	     		}else{
	     			icon_name01.setText(Clist[3]);
	     		}
			}else if(Clist[4].equals("weekend")){
				if(Clist[5].equals("0")){
	     			llayout04.setVisibility(LinearLayout.GONE);
	     		}else{
	     			icon_name04.setText(Clist[3]);
	     		}
			}else if(Clist[4].equals("call")){
				if(Clist[5].equals("0")){
	     			// The call tile only has a hide rule; its label is not taken from the record.
	     			call_bt.setVisibility(LinearLayout.GONE);
	     		}
			}else if(Clist[4].equals("suda")){
				if(Clist[5].equals("0")){
	     			llayout05.setVisibility(LinearLayout.GONE);
	     		}else{
	     			icon_name05.setText(Clist[3]);
	     			// This label is also saved under "suda"; commit writes synchronously before
	     			// the loop continues.
	     			SharedPreferences pre = getSharedPreferences("PrefName", MODE_PRIVATE);
					SharedPreferences.Editor ed = pre.edit(); 
					ed.putString("suda", Clist[3]);
					ed.commit();
				}
			}else if(Clist[4].equals("photo")){
				if(Clist[5].equals("0")){
	     			llayout06.setVisibility(LinearLayout.GONE);
	     		}else{
	     			icon_name06.setText(Clist[3]);
	     		}
			}else if(Clist[4].equals("Media")){
				if(Clist[5].equals("0")){
	     			llayout07.setVisibility(LinearLayout.GONE);
	     		}else{
	     			icon_name07.setText(Clist[3]);
	     		}
			}else if(Clist[4].equals("spot")){
				if(Clist[5].equals("0")){
	     			llayout08.setVisibility(LinearLayout.GONE);
	     		}else{
	     			icon_name08.setText(Clist[3]);
	     		}
			}else if(Clist[4].equals("freeboard")){
				if(Clist[5].equals("0")){
	     			llayout11.setVisibility(LinearLayout.GONE);
	     		}else{
	     			icon_name11.setText(Clist[3]);
	     		}
			}else if(Clist[4].equals("Notice")){
				if(Clist[5].equals("0")){
	     			llayout02.setVisibility(LinearLayout.GONE);
	     		}else{
	     			icon_name02.setText(Clist[3]);
	     		}
			}else if(Clist[4].equals("home")){
				if(Clist[5].equals("0")){
	     			llayout03.setVisibility(LinearLayout.GONE);
	     		}else{
	     			icon_name03.setText(Clist[3]);
	     		}
			}else if(Clist[4].equals("Board")){
				if(Clist[5].equals("0")){
	     			llayout10.setVisibility(LinearLayout.GONE);
	     		}else{
	     			icon_name10.setText(Clist[3]);
	     		}
			}else if(Clist[4].equals("together")){
				if(Clist[5].equals("0")){
	     			llayout09.setVisibility(LinearLayout.GONE);
	     		}else{
	     			icon_name09.setText(Clist[3]);
	     		}
			}else if(Clist[4].equals("check_in")){
				// Hidden when the flag is "0" for a level "1" user, or whenever func_opt.k_alias
				// is "gj" whatever the flag; for example flag "0" with level "2" keeps the tile
				// and sets its label.
				if((Clist[5].equals("0")&&my_level.equals("1"))||func_opt.k_alias.equals("gj")){
					llayout15.setVisibility(LinearLayout.GONE);
	     		}else{
	     			icon_name15.setText(Clist[3]);
	     		}
			}else if(Clist[4].equals("bus_d")){
				if(Clist[5].equals("0")){
	     			llayout14.setVisibility(LinearLayout.GONE);
	     		}else{
	     			icon_name14.setText(Clist[3]);
	     		}
			}else if(Clist[4].equals("life_info")){
				if(Clist[5].equals("0")){
	     			llayout12.setVisibility(LinearLayout.GONE);
	     		}else{
	     			icon_name12.setText(Clist[3]);
	     		}
			}else if(Clist[4].equals("boss")){
				if(Clist[5].equals("0")){
	     			llayout17.setVisibility(LinearLayout.GONE);
	     		}else{
	     			icon_name17.setText(Clist[3]);
	     		}
			}
		}
		// The thread only posts message 0. handler is created with the activity, so handleMessage
		// runs on the thread that created it, not on this daemon thread.
		BackRunnables run = new BackRunnables();
		Thread t = new Thread(run);
		t.setDaemon(true);
		t.start();
		
		
		if(freeboard_Check.equals("0")){
			bt_freeboard.setVisibility(LinearLayout.GONE);
		}
		// The driver button is hidden for "0". Otherwise it is made visible only for levels other
		// than "1"; level "1" keeps whatever visibility the layout gives it.
		if(bus_checkan.equals("0")){
			driver.setVisibility(LinearLayout.GONE);
		}else{
			
			if(!my_level.equals("1")){
				driver.setVisibility(LinearLayout.VISIBLE);
			}
		}
		if(my_level.equals("1") || my_level.equals("5")){
			bt_document.setVisibility(LinearLayout.GONE);
		}
		// 체크인
		check_in.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				vibe.vibrate(50);
				// Levels other than "1" open View_InCheck; level "1" opens web_view.
				if(!my_level.equals("1")){
					Intent j = new Intent(Life.this,View_InCheck.class);
					startActivity(j);
				}else{
					Intent its = new Intent(Life.this,web_view.class);
					startActivity(its);
				}
			}
			
		});
		bt_together.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				vibe.vibrate(50);
				
				Intent j = new Intent(Life.this,View_together.class);
				j.putExtra("bbs_name",icon_name09.getText().toString());
				startActivity(j);
			}
			
		});
		bt_document.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				vibe.vibrate(50);
				
				Intent j = new Intent(Life.this,View_document.class);
				// Sends a fixed board name instead of a tile label.
				j.putExtra("bbs_name","어플소식");
				startActivity(j);
			}
			
		});
		
		showkids_bt.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				vibe.vibrate(50);
				Log.e("showkids_check",showkids_view_check);
				// "1" opens View_showkids and "0" opens self_view; any other value only vibrates
				// and does nothing more.
				if(showkids_view_check.equals("1")){
					Intent j = new Intent(Life.this,View_showkids.class);
					j.putExtra("bbs_name",icon_name01.getText().toString());
					startActivity(j);
				}else if(showkids_view_check.equals("0")){
					Intent its = new Intent(Life.this,self_view.class);
					startActivity(its);
				}
				
			}
		});
		weekend_study.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				vibe.vibrate(50);
				Intent j = new Intent(Life.this,View_weekend_study.class);
				j.putExtra("bbs_name",icon_name04.getText().toString());
				startActivity(j);
			}
		});
		spot_study.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				vibe.vibrate(50);
				Intent j = new Intent(Life.this,View_spot_study.class);
				j.putExtra("bbs_name",icon_name08.getText().toString());
				startActivity(j);
			}
		});
		media.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				vibe.vibrate(50);
				Intent j = new Intent(Life.this,View_media.class);
				j.putExtra("bbs_name",icon_name07.getText().toString());
				startActivity(j);
			}
		});
		photo.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				vibe.vibrate(50);
				Intent j = new Intent(Life.this,View_photo.class);
				j.putExtra("bbs_name",icon_name06.getText().toString());
				startActivity(j);
			}
		});
		location_bt.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				vibe.vibrate(50);
				Intent j = new Intent(Life.this,kid_location.class);
				// Marks the location screen as started from this menu with the "life" extra set to
				// "1".
				j.putExtra("life","1");
				startActivity(j);
			}
		});
		call_bt.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				vibe.vibrate(50);
				// ACTION_DIAL only fills in the dialer; the user still has to place the call.
				Intent in = new Intent(Intent.ACTION_DIAL);
				in.setData(Uri.parse("tel:" + my_call));
				startActivity(in);
			}
		});
		notice_bt.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				vibe.vibrate(50);
				Intent j = new Intent(Life.this,View_notice.class);
				j.putExtra("bbs_name",icon_name02.getText().toString());
				// Only the notice screen also receives a "flag" extra, set to "1".
				j.putExtra("flag","1");
				startActivity(j);
			}
		});
		school_home_bt.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				vibe.vibrate(50);
				Intent j = new Intent(Life.this,View_home.class);
				j.putExtra("bbs_name",icon_name03.getText().toString());
				startActivity(j);
			}
		});
		suda_bt.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				vibe.vibrate(50);
				Intent j = new Intent(Life.this,View_album.class);
				j.putExtra("bbs_name",icon_name05.getText().toString());
				startActivity(j);
			}
		});
		bt_lost.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				vibe.vibrate(50);
				Intent j = new Intent(Life.this,View_board.class);
        		j.putExtra("bbs_name",icon_name10.getText().toString());
        		startActivity(j);
			}
			
		});
		bt_freeboard.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				vibe.vibrate(50);
				Intent j = new Intent(Life.this,View_freeboard.class);
        		j.putExtra("bbs_name",icon_name11.getText().toString());
        		startActivity(j);
			}
			
		});
		bt_boss.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				vibe.vibrate(50);
				Intent j = new Intent(Life.this,View_boss.class);
        		j.putExtra("bbs_name",icon_name17.getText().toString());
        		startActivity(j);
			}
			
		});
		btn_life_info.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				vibe.vibrate(50);
				Intent j = new Intent(Life.this,View_edu_list.class);
				startActivity(j);
			}
			
		});
		driver.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				vibe.vibrate(50);
				// Levels other than "1" choose between viewing and driving in bus_check; level "1"
				// goes straight to the viewing picker.
				if(!my_level.equals("1")){
					bus_check();
				}else{
					location_start("1");
				}
				
			}
			
		});
		
		
    }
	/**
	 * Shows a two-button dialog: the positive button opens the bus picker in mode "1" (view) and
	 * the negative button opens it in mode "2" (drive). Each button cancels the dialog before
	 * calling location_start.
	 */
	public void bus_check() 
	{
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		
		alertDialogBuilder.setTitle("버스메뉴");
		
		
		alertDialogBuilder.setMessage("선택해주세요").setCancelable(true).setPositiveButton("버스조회", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog,int id)
			{
				dialog.cancel();
				location_start("1");
			}
		}).setNegativeButton("버스운행",new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog,int id)
			{
				dialog.cancel();
        		location_start("2");
			}
		});
		
		AlertDialog alertDialog = alertDialogBuilder.create();
		
		alertDialog.show();
	}
	/**
	 * Reads the newcheck field, which is set only in onCreate, so each onStart applies the same
	 * value again. It only makes markers visible and never hides them. "" or "error" shows a
	 * toast, "no" does nothing, and any other value is treated as a key list.
	 */
	public void new_check(){
        
        if(newcheck.equals("") || newcheck.equals("error")){
        	Toast.makeText(this,"통신이 원활하지 않습니다.",50).show();
        }else{
        	if(!newcheck.equals("no")){
        		// Trimming first keeps surrounding whitespace off the first and last keys; for
        		// example "Notice_master<br>photo_master" shows img_new02 and img_new06, and
        		// unknown keys are ignored.
        		String[] newcheck_list = newcheck.trim().split("<br>");
        		for(int i =0;i<newcheck_list.length;i++){
        			if(newcheck_list[i].equals("Board_master")){
        				ImageView img_Board = (ImageView)findViewById(R.id.img_new10);
        				img_Board.setVisibility(View.VISIBLE);
        			}else if(newcheck_list[i].equals("media_master")){
        				ImageView img_media = (ImageView)findViewById(R.id.img_new07);
        				img_media.setVisibility(View.VISIBLE);
        			}else if(newcheck_list[i].equals("boss_master")){
        				ImageView img_boss = (ImageView)findViewById(R.id.img_new17);
        				img_boss.setVisibility(View.VISIBLE);
        			}else if(newcheck_list[i].equals("suda_room_master")){
        				ImageView img_suda = (ImageView)findViewById(R.id.img_new05);
        				img_suda.setVisibility(View.VISIBLE);
        			}else if(newcheck_list[i].equals("photo_master")){
        				ImageView img_photo = (ImageView)findViewById(R.id.img_new06);
        				img_photo.setVisibility(View.VISIBLE);
        			}else if(newcheck_list[i].equals("freeboard_master")){
        				ImageView img_freeboard = (ImageView)findViewById(R.id.img_new11);
        				img_freeboard.setVisibility(View.VISIBLE);
        			}else if(newcheck_list[i].equals("home_correspondence_master")){
        				ImageView img_home = (ImageView)findViewById(R.id.img_new03);
        				img_home.setVisibility(View.VISIBLE);
        			}else if(newcheck_list[i].equals("spot_study_master")){
        				ImageView img_spot = (ImageView)findViewById(R.id.img_new08);
        				img_spot.setVisibility(View.VISIBLE);
        			}else if(newcheck_list[i].equals("Notice_master")){
        				ImageView img_Notice = (ImageView)findViewById(R.id.img_new02);
        				img_Notice.setVisibility(View.VISIBLE);
        			}else if(newcheck_list[i].equals("showkids_master")){
        				ImageView img_showkids = (ImageView)findViewById(R.id.img_new01);
        				img_showkids.setVisibility(View.VISIBLE);
        			}else if(newcheck_list[i].equals("together_master")){
        				ImageView img_together = (ImageView)findViewById(R.id.img_new09);
        				img_together.setVisibility(View.VISIBLE);
        			}else if(newcheck_list[i].equals("weekend_study_master")){
        				ImageView img_weekend = (ImageView)findViewById(R.id.img_new04);
        				img_weekend.setVisibility(View.VISIBLE);
        			}
        		}
        	}
        }
	}
	/**
	 * Two-button dialog: the positive button opens pay_custom_id and the negative button opens
	 * pay_boss_id, each after cancelling the dialog and vibrating.
	 */
	public void pay_check(){
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		
		alertDialogBuilder.setTitle("결제메뉴");
		
		
		alertDialogBuilder.setMessage("선택해주세요").setCancelable(true).setPositiveButton("결제하기", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog,int id)
			{
				dialog.cancel();
				vibe.vibrate(50);
				Uri uri = Uri.parse(pay_custom_id);
		 		Intent it = new Intent(Intent.ACTION_VIEW,uri);
		 		startActivity(it);
			}
		}).setNegativeButton("결제관리",new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog,int id)
			{
				dialog.cancel();
				vibe.vibrate(50);
				Uri uri = Uri.parse(pay_boss_id);
		 		Intent it = new Intent(Intent.ACTION_VIEW,uri);
		 		startActivity(it);
			}
		});
		
		AlertDialog alertDialog = alertDialogBuilder.create();
		
		alertDialog.show();
	}
	/**
	 * Runs on the daemon thread started in style1 and only queues message 0; the download itself
	 * happens in handleMessage.
	 */
	class BackRunnables implements Runnable
	{
		public void run() 
		{
			handler.sendEmptyMessage(0);
		}
	}
	// Loads the bus list; on failure retries until retryCount reaches 3, then asks the user
	Handler handler = new Handler()
	{
		public void handleMessage(Message msg) 
		{
			if(msg.what ==0) 
			{
				DH_b_bus_list=func_opt.DownloadHtml(func_opt.k_html + "/m_bus_list.php").trim();
				// Newlines and the text "null" are removed before testing, so a response of
				// "null\n" counts as empty, and any remaining "error" counts as a failure.
				if(DH_b_bus_list.trim().replace("\n","").replace("null", "").matches(".*error.*") || DH_b_bus_list.replace("\n","").replace("null", "").trim().equals("")){
					// The progress dialog is closed on failure and on success alike.
					func_opt.pdialog_off();
					// retryCount goes up after each failed resend, so the dialog appears on the
					// fourth failed download in a row: counts 0→1, 1→2 and 2→3 each resend, and
					// the failure seen at 3 shows the dialog.
					if(retryCount==3)
					{
						new AlertDialog.Builder(Life.this)
						.setTitle("통신이 원활하지 않습니다. \n새로고침 버튼을 터치 해주세요.")
						.setCancelable(false)
						.setPositiveButton("새로고침", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
										DialogInterface dialog,int position) {
											// Refresh starts a new round of up to three automatic
											// retries; the other button finishes the activity.
											retryCount = 0;
											handler.sendEmptyMessage(0);
									}
								})
						.setNegativeButton("종료", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(
									DialogInterface dialog,
									int position) {
								finish();
							}
						}).show();
						
						Toast.makeText(Life.this, "접속이 지연되었습니다. \n 다시한번 시도해 주세요.", Toast.LENGTH_SHORT).show();
					}
					else {
						handler.sendEmptyMessage(0);
						
						retryCount++;
					}
					// Shown on every failed attempt, in addition to the toast shown with the
					// dialog.
					Toast.makeText(Life.this, "접속이 지연되었습니다. \n 다시한번 시도해 주세요.", Toast.LENGTH_SHORT).show();
				}else{
					// Each record needs at least three comma fields: 0 is the type, 1 the name, 2
					// the event. For example "A,Bus1,E1<br>B,Bus2,E2" gives types {A,B}, names
					// {Bus1,Bus2} and events {E1,E2}.
					Bus_list = DH_b_bus_list.split("<br>");
					String  ST_bus_type="";
					String  ST_bus_name="";
					String  ST_bus_event="";
					for(int i =0;i<Bus_list.length;i++){
						String[] bus_content = Bus_list[i].split(",");
						if(i>0){
							ST_bus_type+=",";
							ST_bus_name+=",";
							ST_bus_event+=",";
						}
						ST_bus_type+=bus_content[0];
						ST_bus_name+=bus_content[1];
						ST_bus_event+=bus_content[2];
					}
					Bus_typelist = ST_bus_type.split(",");
					Bus_eventlist = ST_bus_event.split(",");
					ST_bus_name_list = ST_bus_name.split(",");
					// A new empty list; location_start fills it, and it being non-null is how
					// location_start knows a download has succeeded.
					arGeneral = new ArrayList<String>();
					Adapter = new ArrayAdapter<String>(Life.this,R.layout.bus_chang,arGeneral);
					func_opt.pdialog_off();
				}
			}
	    }
	};
	/**
	 * Needs a successful bus download first, since arGeneral and the three arrays are set only
	 * there; until then it only shows the delay toast. type "1" opens Location_User for viewing
	 * and "2" opens Location_driver for driving; any other value shows nothing.
	 */
	public void location_start(String type) 
	{
		if(arGeneral==null){
			Toast.makeText(Life.this, "접속이 지연되었습니다. \n 다시한번 시도해 주세요.", Toast.LENGTH_SHORT).show();
			return;
		}
		// Cleared before refilling, so opening the picker again does not list each name twice.
		arGeneral.clear();
		for(int i =0; i<ST_bus_name_list.length;i++){
			arGeneral.add(ST_bus_name_list[i]);
		}
		if(type.equals("1")){
			// Picking a row stores its index in mSelect, opens Location_User with that bus's type
			// and event, and closes the dialog.
			new AlertDialog.Builder(this)
			 .setTitle("차량 조회")
			 .setIcon(R.drawable.busmake)
			 .setSingleChoiceItems(Adapter, mSelect,
			 new DialogInterface.OnClickListener() {
			 public void onClick(DialogInterface dialog, int which) {
			 mSelect = which;
			 Intent intent = new Intent(Life.this,Location_User.class);
			 intent.putExtra("bis_type",Bus_typelist[mSelect]);
			 intent.putExtra("bis_name","차량");
			 intent.putExtra("bis_mode","1");
			 intent.putExtra("bis_event",Bus_eventlist[mSelect]);
			 startActivity(intent);
		      	dialog.cancel();
			 }})
		     .show();
		}else if(type.equals("2")){
			// Same as the viewing picker, except the chosen bus opens Location_driver.
			new AlertDialog.Builder(this)
			 .setTitle("차량 운행")
			 .setIcon(R.drawable.busmake)
			 .setSingleChoiceItems(Adapter, mSelect,
			 new DialogInterface.OnClickListener() {
				 public void onClick(DialogInterface dialog, int which) {
					 	mSelect = which;
					 	Intent intent = new Intent(Life.this,Location_driver.class);
					    intent.putExtra("bis_type",Bus_typelist[mSelect]);
					    intent.putExtra("bis_name","차량");
					    intent.putExtra("bis_mode","1");
					    intent.putExtra("bis_event",Bus_eventlist[mSelect]);
					    startActivity(intent);
				      	dialog.cancel();
				 	}
			 })
		     .show();
		}
		
	}
	public void style2(){
		
	}
	
	/**
	 * Runs every time the activity comes to the front, so the new-item markers are applied again
	 * after returning from another screen.
	 */
	@Override 
	public void onStart(){ 
		super.onStart(); 
		new_check();
	}
	
	/**
	 * Shared by every handleMessage call; only the refresh button resets it to 0.
	 */
	int retryCount = 0; 

	/**
	 * Back is handled here and always consumed (returns true), so the activity is never closed by
	 * the default back action. The first press shows a toast and starts a thread that resets
	 * func_opt.backKeyClick after 2000 ms. A second press within 2000 ms exits the process: a
	 * press at 0 ms and one at 1500 ms give a difference of 1500 ≤ 2000. A second press after the
	 * reset counts as a new first press.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		boolean retValue = true;

		switch (keyCode) 
		{
			case KeyEvent.KEYCODE_BACK:
				long clickTime = System.currentTimeMillis();
	
				func_opt.backKeyClick++;
	
				if (func_opt.backKeyClick == 1)
				{
					func_opt.backKeyClickTime = System.currentTimeMillis();
	
					Toast t = Toast.makeText(getBaseContext(), "'"	+ func_opt.k_name + func_opt.k_end, Toast.LENGTH_SHORT);
					t.setDuration(2000);
					t.show();
	
					Thread thr = new Thread(new Runnable()
					{
						public void run() 
						{
							try {Thread.sleep(2000);} 
							catch (InterruptedException e) {e.printStackTrace();}
	
							func_opt.backKeyClick = 0;
						}
					});
	
					thr.start();
				}
				else if (func_opt.backKeyClick == 2)
				{
					if (clickTime - func_opt.backKeyClickTime <= 2000)
						System.exit(0);
	
					// Reached when the second press comes more than 2000 ms after the first, so
					// the count starts over.
					func_opt.backKeyClick = 0;
				}
				break;
	
			default:
				// All other keys keep the default Activity behaviour.
				retValue = super.onKeyDown(keyCode, event);
				break;
		}
	
		return retValue;
	}
}
