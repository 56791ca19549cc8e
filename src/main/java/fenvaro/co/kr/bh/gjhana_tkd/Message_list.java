/*
 * Shows the local message threads, one row per contact, from a join of chat_list with kn_list rows
 * whose kl_Mode is 1, grouped by chat_Acode with the highest chat_Code first. db() rebuilds two
 * things: the adapter list, and blist, a string of "<br>"-separated records with 17 comma-joined
 * columns each. ChangePackage then installs click handlers that split blist again and pick a
 * record by list position. A tap opens Messages with a five-field "msg" extra and closes this
 * screen. A long press deletes the contact's chat_list rows after confirmation and reloads.
 */
package fenvaro.co.kr.bh.gjhana_tkd;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class Message_list extends Activity {
	/**
	 * Set in onCreate to the most recently created instance; re() casts it back, so it must hold a
	 * Message_list.
	 */
	public static Context mc;
	WordDBHelper mHelper;
	String my_level;
	ListView list;
	ArrayList<MyItem> arGeneral;
	boolean net;
	EditText editHtml; 
	ListView editHtml2; 
	ImageButton btnDownload;
	TextView tv;
	/**
	 * blist must list records in the same order as arGeneral, because the handlers index it by the
	 * position the ListView reports.
	 */
	String call, blist="", Nblist="";
	InputMethodManager mImm; 
	String[] klist; 
	int mPackage;
	String Result;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_list);

        list =  ( ListView )findViewById( R.id.ListView01 );
		mHelper = new WordDBHelper(this); 
        mc = this;
		SharedPreferences pref = getSharedPreferences("PrefName", MODE_PRIVATE);
		my_level = pref.getString("level","");	
		db();
    }
	//Activity복귀 새로고침
		public void re(){
			((Message_list)Message_list.mc).db();
	}
	/**
	 * Runs the query, rebuilds arGeneral and blist from scratch, binds a new adapter and
	 * re-attaches the handlers. The helper is closed at the end, so each call reopens the
	 * database.
	 */
	public void db() {
		arGeneral = new ArrayList<MyItem>();
		SQLiteDatabase db;
		//쪽지 목록 불러오기
		db = mHelper.getReadableDatabase();
		String sql =  "SELECT * from chat_list JOIN kn_list ON kn_list.kl_Acode = chat_list.chat_Acode and kn_list.kl_Mode=1 group by chat_list.chat_Acode ORDER BY chat_Code DESC";
		Cursor cursor = null;
		cursor = db.rawQuery(sql, null);
		MyListAdapter MyAdapter = new MyListAdapter(this,R.layout.chat_list,arGeneral);
		arGeneral.clear();
		// Cleared before the loop so that a reload does not append new records after old ones and
		// shift every position.
		blist="";
		TextView title_name = (TextView) findViewById( R.id.main_title );	
		// The count is the number of grouped rows, so three contacts show 3 in the title however
		// many messages each has.
		title_name.setText(func_opt.k_name+"(쪽지함)("+cursor.getCount()+"개)");
		while (cursor.moveToNext()) {
			// The fields are split on ',' again later, so a value must carry no raw comma; the
			// adapters turn &#44; back into commas.
			for(int i=0;i<17;i++){
				if(i>0){	
					blist=blist+",";
				}
				blist=blist+cursor.getString(i);	
			}
			blist=blist+"<br>";
			String Acode=cursor.getString(1);
			
			// Icon gets the contact code and Name and Info get columns 2 and 3. SET joins columns
			// 15, 6 and 16, which MyListAdapter reads as grade, check flag and department.
			MyItem mi = new MyItem(Acode,cursor.getString(2),cursor.getString(3),cursor.getString(15)+","+cursor.getString(6)+","+cursor.getString(16));
			arGeneral.add(mi);
		}
		list.setAdapter(MyAdapter);
		list.clearChoices();
		MyAdapter.notifyDataSetChanged ();
		cursor.close();
		mHelper.close();	
		ChangePackage(0);
	}
	/**
	 * Stores Package and replaces both list listeners. The handlers read blist only when they
	 * fire, so they see whatever the last db() call built.
	 */
	public void ChangePackage(int Package) {
		mPackage=Package;
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {		
					// With blist "r0<br>r1<br>", tapping position 1 takes "r1" and splits it on
					// commas; field 1 is the contact code that was also given to MyItem.
					String[] arr_Acode = blist.split("<br>");
					String[] arr_Acode_data =arr_Acode[position].split(",");	
						Intent its =new Intent(Message_list.this,Messages.class);
						// Sends columns 1, 2, 15, 10 and 16 in that order, the same five-part
						// shape Message_popup builds from kn_list.
						its.putExtra("msg", arr_Acode_data[1]+","+arr_Acode_data[2]+","+arr_Acode_data[15]+","+arr_Acode_data[10]+","+arr_Acode_data[16]);
						startActivity(its);
						finish();		 
			}
		});
		list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> ar, View v,final int position, final long id) {
				new AlertDialog.Builder(Message_list.this).setTitle("쪽지 삭제")
				.setMessage("쪽지를 삭제 하시겠습니까?")
				.setPositiveButton("삭제", new DialogInterface.OnClickListener() {
					SQLiteDatabase db;
					public void onClick(DialogInterface dialog, int whichButton) {		
						String[] arr_Acode = blist.split("<br>");
						String[] arr_Acode_data =arr_Acode[position].split(",");
						// The trimmed contact code is bound as a parameter, so all chat_list rows
						// for that contact are removed.
						String Acode=arr_Acode_data[1].trim();
						db = mHelper.getWritableDatabase();
						db.execSQL("DELETE FROM chat_list where chat_Acode=?", new Object[]{Acode});
						db.close();
						mHelper.close();
						Toast.makeText(getBaseContext(), "쪽지함 삭제 완료", Toast.LENGTH_SHORT).show();
						// Reloads the list; db() reopens the helper closed just above.
						db();
					}
				}).setNegativeButton("취소", null).show();
				return true;
			}
		});
	}


	/**
	 * Back is always consumed. The first press shows a toast and starts a two-second reset of the
	 * press counter. A second press within 2000 ms of the first calls System.exit(0).
	 */
	public boolean onKeyDown( int keyCode, KeyEvent event ) {
		boolean result = false;
		
		if( keyCode == KeyEvent.KEYCODE_BACK ) {
			long currentTime = System.currentTimeMillis();
			func_opt.backKeyClick++;
			if( func_opt.backKeyClick == 1 ) {
				func_opt.backKeyClickTime = System.currentTimeMillis();
				Toast t = Toast.makeText( getBaseContext(), "'" + func_opt.k_name + func_opt.k_end, Toast.LENGTH_SHORT );
				t.setDuration( 2000 );
				t.show();
				new Thread(new Runnable() {
					public void run() {
						try { Thread.sleep( 2000 ); } catch ( InterruptedException e ) { e.printStackTrace(); }
						// Runs two seconds after the first press, so any later press starts the
						// cycle over.
						func_opt.backKeyClick = 0;
					}
				}).start();
			}
			else if( func_opt.backKeyClick == 2 ) {
				if( currentTime - func_opt.backKeyClickTime <= 2000 )
					System.exit(0);
				
				// A second press that comes after more than 2000 ms also resets the counter, so
				// the next press counts as the first.
				func_opt.backKeyClick = 0;
			}
			
			result = true;
		}
		else {
			result = super.onKeyDown( keyCode, event );
		}
		
		return result;
	}
}
