/*
 * Shows the app name, the installed version and the market version, and reveals an update button
 * when the market version is newer. Both versions are read as strings from shared preferences and
 * compared as integers made by deleting every dot. The info button opens a dialog with a fixed
 * terms text. The update button asks the system to open the store entry for the package.
 */
package fenvaro.co.kr.bh.gjhana_tkd;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

public class Setup_version extends Activity {
	Button bt_update;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.setup_version);

		TextView main_title = (TextView) findViewById(R.id.main_title);
		TextView tx_appname = (TextView) findViewById(R.id.tx_appname);
		TextView tx_thisversion = (TextView) findViewById(R.id.tx_thisversion);
		TextView tx_maketversion = (TextView) findViewById(R.id.tx_maketversion);
		bt_update = (Button) findViewById(R.id.bt_update);
		Button bt_info = (Button) findViewById(R.id.bt_info);

		// "PrefName" is the same preference file that Tab reads its flags from.
		SharedPreferences prefs = getSharedPreferences("PrefName", MODE_PRIVATE);
		String maketversion = prefs.getString("webversion", "");
		String thisversion = prefs.getString("thisversion", "");

		main_title.setText("버전 정보");
		tx_appname.setText(func_opt.k_name);
		tx_thisversion.setText(thisversion);
		// Dots are removed before parsing, so "1.2.5" becomes 125. Both stored strings must hold
		// only digits and dots, or parsing throws.
		int web_version = Integer.valueOf(maketversion.replace(".", ""));

		int this_version = Integer.valueOf(thisversion.replace(".", ""));

		// A market version of 1 means no market version is known
		if (web_version == 1) {
			tx_maketversion.setText(thisversion);
		} else {
			tx_maketversion.setText(maketversion);
		}

		// With market "1.3.0" (130) and installed "1.2.5" (125), the button is shown. The != 1
		// check keeps the placeholder value from counting as newer.
		if (web_version > this_version && web_version != 1) {
			bt_update.setVisibility(View.VISIBLE);
		}

		bt_info.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The text layout is inflated anew on each click and shown as the dialog's custom
				// view, with an OK button that only closes it.
				RelativeLayout linear = (RelativeLayout) View.inflate(
						Setup_version.this, R.layout.text, null);
				final TextView tx_text = (TextView) linear
						.findViewById(R.id.tx_text);

				tx_text.setText("\n      - 약관 \n\n      - 본 '"
						+ func_opt.k_name
						+ "'어플리케이션에서  \n         제공하는 쪽지 시스템은 C2DM서비스\n         (메시지 수신 서비스)를 이용함으로 \n         안드로이드 2.2버전 이상부터 \n         이용 하실 수 있습니다. \n\n      - 가입 및 입력된 모든 데이터는 \n         (주)예시회사 서버에 저장되며\n         "
						+ func_opt.k_name
						+ "을 위한 수단 \n         이외에는 사용하지 않습니다.\n\n      - 무선인터넷(Wi-Fi)을 이용한 전송은\n         무료이며,3G/4G를 이용한 전송의 경우 \n         요금제에 따라 별도의 데이터 \n         요금이 발생할 수 있습니다.\n");

				AlertDialog.Builder chooseDlg = new AlertDialog.Builder(
						Setup_version.this);
				chooseDlg.setTitle("");
				chooseDlg.setView(linear);
				chooseDlg.setPositiveButton("확인", null);
				chooseDlg.show();
			}
		});

		bt_update.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This opens the store page for func_opt.k_package. If no app handles market:
				// URIs, a toast says so.
				Uri uri = Uri.parse("market://details?id="
						+ func_opt.k_package);
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				try {
					startActivity(it);
				} catch (ActivityNotFoundException e) {
					Toast.makeText(Setup_version.this, "마켓 앱이 없어 업데이트 화면을 열 수 없습니다.", Toast.LENGTH_SHORT).show();
				}
			}
		});

	}

}
