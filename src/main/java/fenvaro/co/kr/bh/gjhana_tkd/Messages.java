package fenvaro.co.kr.bh.gjhana_tkd;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 1:1 쪽지 화면. The "msg" extra is "Acode,name,grade,phone,department" of the other member; the
 * chat_list rows with that member are shown (chat_ind 1 = mine, 2 = received) and marked read.
 */
public class Messages extends Activity {
	public static Context mc;
	WordDBHelper mHelper;
	String my_Code, my_level, you_Code, you_Name, you_Grade, you_PH, you_Dep;
	ListView list;
	EditText msg_text;
	ArrayList<ChatBean> arGeneral;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_main);
		mHelper = new WordDBHelper(this);
		mc = this;
		SharedPreferences pref = getSharedPreferences("PrefName", MODE_PRIVATE);
		my_Code = pref.getString("code", "");
		my_level = pref.getString("level", "");

		// msg: [0] kl_Acode, [1] name (a comma inside it stays "&#44;"), [2] grade, [3] phone, [4] department
		// (-1 keeps an empty department as a field)
		String[] you = getIntent().getStringExtra("msg").split(",", -1);
		you_Code = you[0].trim();
		you_Name = you[1];
		you_Grade = you[2];
		you_PH = you[3];
		you_Dep = you[4];

		TextView title_name = (TextView) findViewById(R.id.main_title);
		title_name.setText(you_Name.replace("&#44;", ",") + "님과의 쪽지");
		TextView txt_department = (TextView) findViewById(R.id.txt_department);
		txt_department.setText(you_Grade + " (" + you_Dep + ")");

		// 전화는 People_list처럼 학부모(레벨 1)에게는 보이지 않는다
		Button btn_call = (Button) findViewById(R.id.btn_call);
		if (my_level.equals("1")) {
			btn_call.setVisibility(View.GONE);
		}
		btn_call.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(Intent.ACTION_DIAL);
				i.setData(Uri.parse("tel:" + you_PH));
				startActivity(i);
			}
		});

		list = (ListView) findViewById(R.id.chatListview);
		msg_text = (EditText) findViewById(R.id.msg_text);
		Button msg_send = (Button) findViewById(R.id.msg_send);
		msg_send.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				send_msg();
			}
		});
		db();
	}

	//Activity복귀 새로고침 (GCMIntentService에서 new Messages().re() 로 부른다)
	public void re() {
		final Messages m = (Messages) Messages.mc;
		// Nothing to refresh when no chat screen is open.
		if (m != null) {
			m.runOnUiThread(new Runnable() {
				public void run() {
					m.db();
				}
			});
		}
	}

	public void db() {
		arGeneral = new ArrayList<ChatBean>();
		SQLiteDatabase db = mHelper.getWritableDatabase();
		// 읽음 처리: received rows carry chat_check 1 until this screen shows them.
		db.execSQL("UPDATE chat_list SET chat_check=0 WHERE chat_Acode=?", new Object[]{you_Code});
		Cursor cursor = db.rawQuery("SELECT chat_msg, chat_ind, chat_date FROM chat_list WHERE chat_Acode=? ORDER BY chat_Code", new String[]{you_Code});
		while (cursor.moveToNext()) {
			arGeneral.add(new ChatBean(cursor.getString(0), cursor.getInt(1), cursor.getString(2), "", ""));
		}
		cursor.close();
		db.close();
		mHelper.close();
		ChatListAdapter MyAdapter = new ChatListAdapter(this, arGeneral, R.layout.chatcell);
		list.setAdapter(MyAdapter);
		list.setSelection(arGeneral.size() - 1);
	}

	public void send_msg() {
		// A raw comma would break the comma-joined rows that Message_list splits, so it is kept as "&#44;".
		String msg = msg_text.getText().toString().replace(",", "&#44;");
		if (msg.trim().length() == 0) {
			Toast.makeText(Messages.this, "내용을 입력해 주세요.", Toast.LENGTH_SHORT).show();
			return;
		}
		String encoded = null;
		try {
			encoded = URLEncoder.encode(msg, "euc-kr");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String check = func_opt.DownloadHtml(func_opt.k_html + "/school_push.php?myid=" + my_Code + "&uid=" + you_Code + "&msg=" + encoded);
		if (check.replace("\n", "").replace("null", "").trim().equals("1")) {
			SimpleDateFormat formatter = new SimpleDateFormat("MM/dd HH:mm", java.util.Locale.KOREA);
			String dTime = formatter.format(new Date());
			SQLiteDatabase db = mHelper.getWritableDatabase();
			db.execSQL("INSERT INTO chat_list (chat_Acode, chat_msg, chat_ind, chat_date, chat_Name, chat_check) values(?,?,1,?,?,0)",
					new Object[]{you_Code, msg, dTime, you_Name});
			db.close();
			mHelper.close();
			msg_text.setText("");
			InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(msg_text.getWindowToken(), 0);
			db();
		} else {
			Toast.makeText(getBaseContext(), "네트워크 문제로 인하여 취소 되었습니다.", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onDestroy() {
		// A closed chat is no longer refreshed (and its rows no longer marked read) by pushes.
		if (mc == this) {
			mc = null;
		}
		super.onDestroy();
	}
}
