/*
 * Lists the friends stored in kn_list with kl_Mode 2, sorted by name, and lets the user remove one
 * by tapping it and confirming a dialog. onCreate sets the title and calls db(). db() loads the
 * rows into arGeneral for the list adapter and also into arr_Acode, which holds one comma-joined
 * string per row in the same order, so a tapped position indexes both. The tap handler set by
 * ChangePackage deletes every kn_list row with the chosen kl_Acode and then calls db() again to
 * rebuild the list.
 */
package fenvaro.co.kr.bh.gjhana_tkd;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class Setup_people_block extends Activity {
	ListView list;
	SQLiteDatabase db;
	WordDBHelper mHelper;
	int list_row;

	String buslist;
	String mode_list;
	ArrayList<MyItem> arGeneral;
	String[] arr_Acode;

	ArrayAdapter<MyItem> MyListAdapter;
	String Result;
	String blist = "";
	Cursor cursor = null;

	int mBackValue = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listview);
		TextView title_name = (TextView) findViewById(R.id.main_title);
		title_name.setText(func_opt.k_name + "(친구차단관리)");
		mHelper = new WordDBHelper(this);

		list = (ListView) findViewById(R.id.list);
		list_row = 0;
		arGeneral = new ArrayList<MyItem>();
		db();

	}

	public void db() {
		db = mHelper.getReadableDatabase();
		cursor = db
				.rawQuery(
						"SELECT kl_Code, kl_Acode, kl_Name, kl_PH, kl_Udate , kl_Memo, kl_Mode, kl_Section, kl_Grade, kl_Department from kn_list WHERE kl_Mode = 2 ORDER BY kl_Name",
						null);
		MyListAdapter MyAdapter = new MyListAdapter(this,
				R.layout.listview_search, arGeneral);
		// The clearing is needed because db() runs again after each deletion. Without it, old
		// items and old text would pile up on top of the new rows.
		arGeneral.clear();
		buslist = "";
		mode_list = "";
		blist = "";
		// Each row: first nine columns joined by commas, rows separated by <br>
		while (cursor.moveToNext()) {
			for (int i = 0; i < 9; i++) {
				if (i > 0) {
					blist += ",";
				}

				blist += cursor.getString(i);
			}
			Result = cursor.getString(1);
			blist += "<br>";

			// The last argument packs column 8, a literal 0 and column 9, so grade "3" and
			// department "A" become "3,0,A".
			MyItem mi = new MyItem(cursor.getString(1), cursor.getString(2),
					cursor.getString(5), cursor.getString(8) + ",0,"
							+ cursor.getString(9));
			arGeneral.add(mi);
		}
		// Element n holds row n's joined columns. It matches arGeneral's index n because both are
		// filled in the same loop.
		arr_Acode = blist.split("<br>");

		list.setAdapter(MyAdapter);
		list.clearChoices();
		MyAdapter.notifyDataSetChanged();

		cursor.close();
		mHelper.close();

		ChangePackage();
	}

	public void ChangePackage() {
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {

				new AlertDialog.Builder(Setup_people_block.this)
						.setTitle("친구 차단해제")
						.setMessage("친구 차단을 해제 하시겠습니까?")
						.setPositiveButton("차단해제",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int whichButton) {
										// Field 1 of the joined string is kl_Acode, the second
										// selected column. For the row "7,A12,X,..." this gives
										// "A12".
										String Acode = arr_Acode[position]
												.split(",")[1].trim();

										db = mHelper.getWritableDatabase();
										db.execSQL("DELETE FROM kn_list WHERE kl_Acode=?",
												new Object[] { Acode });
										mHelper.close();
										Toast.makeText(getBaseContext(),
												"친구 차단해제  완료",
												Toast.LENGTH_SHORT).show();
										// Re-reading rebuilds both arGeneral and arr_Acode, so
										// later taps index the new row order.
										db();
									}
								}).setNegativeButton("취소", null).show();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back finishes the screen, and the key is still passed on to the default handling.
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
