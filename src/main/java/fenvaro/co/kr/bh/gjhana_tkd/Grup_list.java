package fenvaro.co.kr.bh.gjhana_tkd;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 단체쪽지 목록: the group messages this phone sent, as People_list.g_save stores them in
 * grup_chat_list (ce_you = the class or group label), newest first.
 */
public class Grup_list extends Activity {
	WordDBHelper mHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.grup_chat_main);
		mHelper = new WordDBHelper(this);
		ListView list = (ListView) findViewById(R.id.ListView01);

		ArrayList<HashMap<String, String>> arGeneral = new ArrayList<HashMap<String, String>>();
		SQLiteDatabase db = mHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT ce_msg, ce_date, ce_you FROM grup_chat_list ORDER BY rowid DESC", null);
		while (cursor.moveToNext()) {
			HashMap<String, String> row = new HashMap<String, String>();
			row.put("msg", cursor.getString(0));
			row.put("date", cursor.getString(1));
			row.put("you", "받는 사람 : " + cursor.getString(2));
			arGeneral.add(row);
		}
		cursor.close();
		db.close();
		mHelper.close();

		TextView title_name = (TextView) findViewById(R.id.main_title);
		title_name.setText(func_opt.k_name + "(그룹쪽지)(" + arGeneral.size() + "개)");
		list.setAdapter(new SimpleAdapter(this, arGeneral, R.layout.grup_chat_view,
				new String[]{"you", "msg", "date"}, new int[]{R.id.txt_name, R.id.txt_memo, R.id.date}));
	}
}
