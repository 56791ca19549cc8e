/*
 * Opens a web page inside the app for the signed-in member, identified by the code stored at
 * sign-up. Link navigation stays in the WebView, and the back key walks its history before
 * leaving.
 */
package fenvaro.co.kr.bh.gjhana_tkd;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

/**
 * 출석현황: the attendance status page (m_Taekwondo_state.php) for the signed-in member: a parent
 * (level 1) sees their own children, a teacher the academy.
 */
public class web_view extends Activity {
	WebView mWeb;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_view);
		SharedPreferences pref = getSharedPreferences("PrefName", MODE_PRIVATE);
		// Reads the member code saved under "code" in "PrefName"; it is "" when nobody has signed
		// in, which sends an empty m_Code.
		String my_Code = pref.getString("code", "");

		TextView tx = (TextView) findViewById(R.id.main_title);
		tx.setText(func_opt.k_name + "(출석현황)");

		mWeb = (WebView) findViewById(R.id.web);
		mWeb.getSettings().setJavaScriptEnabled(true);
		// Links open inside this view.
		mWeb.setWebViewClient(new WebViewClient());
		// Loads once per creation; the code is appended as stored.
		mWeb.loadUrl(func_opt.k_html + "/m_Taekwondo_state.php?m_Code=" + my_Code);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps through the page history first.
		if (keyCode == KeyEvent.KEYCODE_BACK && mWeb.canGoBack()) {
			// Consuming the key keeps the activity open; once the history is empty, the default
			// back handling closes it.
			mWeb.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
