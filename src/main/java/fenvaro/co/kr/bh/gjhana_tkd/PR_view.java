package fenvaro.co.kr.bh.gjhana_tkd;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

/**
 * A life-information place's description page (m_edu_pr.php). The "msg" extra is the place's row
 * as View_info_location got it: [0] place code, [2] title.
 */
public class PR_view extends Activity {
	WebView mWeb;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pr_view);
		Intent intent = new Intent(getIntent());
		String[] loc = intent.getStringExtra("msg").split(",");

		TextView tx = (TextView) findViewById(R.id.main_title);
		tx.setText(loc[2].replace("&#44;", ","));

		mWeb = (WebView) findViewById(R.id.web_pr);
		mWeb.getSettings().setJavaScriptEnabled(true);
		// Links open inside this view.
		mWeb.setWebViewClient(new WebViewClient());
		mWeb.loadUrl(func_opt.k_html + "/m_edu_pr.php?m_Code=" + loc[0].trim());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps through the page history first.
		if (keyCode == KeyEvent.KEYCODE_BACK && mWeb.canGoBack()) {
			mWeb.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
