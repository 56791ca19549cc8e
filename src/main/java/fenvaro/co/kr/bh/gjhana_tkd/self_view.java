/*
 * Shows a web page inside the app and keeps link navigation within the WebView. The back key walks
 * the page history before it leaves the screen.
 */
package fenvaro.co.kr.bh.gjhana_tkd;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

/**
 * 도장소개: the academy's own introduction page (m_self_view.php), opened by Life's showkids tile
 * when showkids_view_check is "0".
 */
public class self_view extends Activity {
	WebView mWeb;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web);

		TextView tx = (TextView) findViewById(R.id.web_title);
		tx.setText(func_opt.k_name + "(도장소개)");

		mWeb = (WebView) findViewById(R.id.web);
		mWeb.getSettings().setJavaScriptEnabled(true);
		// Links open inside this view.
		mWeb.setWebViewClient(new WebViewClient());
		// Loads once per creation, so a recreated activity starts again from this page.
		mWeb.loadUrl(func_opt.k_html + "/m_self_view.php");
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
