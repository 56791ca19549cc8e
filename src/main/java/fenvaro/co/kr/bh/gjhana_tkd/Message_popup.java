/*
 * Handles an incoming message alert, but only while the device is locked: it shows the window over
 * the lock screen and asks whether to open the message. On confirmation, the sender code from the
 * "msg" extra is looked up in kn_list. Messages is then launched through a one-shot PendingIntent
 * with the same five-part extra that Message_list sends. Either button finishes this activity.
 */
package fenvaro.co.kr.bh.gjhana_tkd;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.WindowManager;

public class Message_popup extends Activity {
	SQLiteDatabase db;
	WordDBHelper mHelper; 
	Intent i;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.receiver);
		mHelper = new WordDBHelper(this); 
		KeyguardManager km = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
		// On an unlocked device no dialog is shown and the activity finishes at once.
		if (km.inKeyguardRestrictedInputMode()) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
					| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
					| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
			Intent intent = new Intent(getIntent());
			Bundle extra = intent.getExtras();
			// Here the extra holds only the sender code, which is bound as kl_Acode in the query.
			final String c2dm_msg = extra.getString("msg");
			new AlertDialog.Builder(Message_popup.this)
			.setTitle(func_opt.k_name+" 쪽지 알림")
			.setMessage("쪽지를 확인 하시겠습니까?.")
			.setPositiveButton("보기", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
						db = mHelper.getReadableDatabase(); 
						Cursor cursor = db.rawQuery("SELECT kl_Code, kl_Acode, kl_Name, kl_PH, kl_Udate , kl_Memo , kl_Mode , kl_Section, kl_Grade, kl_Department from kn_list WHERE kl_Mode = 1 AND kl_Acode = ?", new String[]{c2dm_msg});
						// A sender not (or no longer) shown in the member list has no row: nothing to open.
						if(!cursor.moveToFirst()){ cursor.close(); db.close(); mHelper.close(); finish(); return; }
						i = new Intent(getBaseContext(), Messages.class);
						// Columns 1, 2, 8, 3 and 9 of the SELECT list, that is kl_Acode, kl_Name,
						// kl_Grade, kl_PH and kl_Department, joined by commas.
						i.putExtra("msg", cursor.getString(1)+","+cursor.getString(2)+","+cursor.getString(8)+","+cursor.getString(3)+","+cursor.getString(9));	//보낼 문자열
						cursor.close();
						db.close();
						mHelper.close();
						// FLAG_ONE_SHOT allows this pending intent to be sent only once.
						PendingIntent pi = PendingIntent.getActivity(getBaseContext(), 0, i,PendingIntent.FLAG_ONE_SHOT);
						try {
						    pi.send();
						} catch (PendingIntent.CanceledException e) { e.printStackTrace(); }
						finish();
				}
			})
			.setNegativeButton("취소", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					finish();
				}
			}).show();
		} else {
			finish();
		}
	}
}
