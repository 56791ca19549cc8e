/*
 * Shows a fixed web board page in a WebView with JavaScript enabled, and covers the first load
 * with a progress dialog. The WebViewClient dismisses that dialog when a page finishes and cancels
 * any load that hits an SSL error. It reports other load errors in a toast. The Back key steps
 * through the WebView's history before it closes the screen.
 */
package fenvaro.co.kr.bh.gjhana_tkd;

import android.app.Activity;
import android.app.ProgressDialog;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

public class Setup_update_info extends Activity {

	WebView mWeb;
	String f;
	TextView tx;
	String URl;
	private ProgressDialog progressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setup_notice);
		try {

			// The dialog is created only while the field is empty. onPageFinished clears the field
			// after it dismisses the dialog.
			if (progressDialog == null) {
				progressDialog = new ProgressDialog(this);
				progressDialog.setMessage("잠시만 기다려주세요");
				progressDialog.show();
			}

		} catch (Exception ex) {
		}

		tx = (TextView) findViewById(R.id.web_title);

		URl = "http://m.vendor.example/bbs/board.php?bo_table=fillyou_kids";
		tx.setText("업데이트 기능설명");

		Button backs = (Button) findViewById(R.id.Button01);
		backs.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				finish();
			}
		});

		mWeb = (WebView) findViewById(R.id.web);
		mWeb.getSettings().setJavaScriptEnabled(true);

		mWeb.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				handler.cancel();
			}

			@Override
			public void onPageFinished(WebView view, String url) {

				// After the first dismissal the field is null, so later page loads end in this
				// catch.
				try {
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
						progressDialog = null;
					}
				} catch (Exception exception) {

				}

				// Only the part before '?' is compared, so that page still triggers its success()
				// script whatever query string it carries.
				String[] url_parts = url.split("\\?");
				if (url_parts[0].equals("https://m.gsnd.net/jsp/sub03/03_01_view.jsp")) {
					view.loadUrl("javascript:success()");
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {

				Toast.makeText(Setup_update_info.this, "로딩오류:" + description,
						Toast.LENGTH_SHORT).show();

			}
		});

		mWeb.loadUrl(URl);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean rtn = true;

		if (keyCode == KeyEvent.KEYCODE_BACK && mWeb.canGoBack()) {
			mWeb.goBack();
		} else if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			finish();

		} else {
			rtn = super.onKeyDown(keyCode, event);
		}

		return rtn;

	}
}
