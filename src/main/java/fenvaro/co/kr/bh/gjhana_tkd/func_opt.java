/*
 * Holds the constants and mutable statics that every screen shares, plus helpers. DownloadHtml is
 * a blocking HTTP GET that reads the whole body into memory and decodes it as EUC-KR. myEncoder
 * encodes query values as EUC-KR. pdialog_on and pdialog_off cooperate through the static pdialog,
 * guarded by the class lock. As a result, at most one progress dialog is tracked at a time, and it
 * can be closed from any thread.
 */
package fenvaro.co.kr.bh.gjhana_tkd;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * The app's shared settings and helpers: the backend's address, the names shown on screen, the
 * back-key counter shared by the screens, the HTTP GET every screen uses, EUC-KR URL encoding and
 * the one progress dialog.
 */
public class func_opt {
	public static final String k_html = "http://app-server.example";	// 서버 주소
	public static final String k_name = "하나태권도";						// 어플 이름 (제목, 알림, 문자)
	public static final String k_end = "' 종료하시려면 뒤로 버튼을 한번 더 눌러주세요.";
	public static final String k_package = "fenvaro.co.kr.bh.gjhana_tkd";	// 어플 패키지명
	public static final String k_market = "gjhana_tkd";					// sdcard 다운로드 폴더
	public static final String k_alias = "gjhana";						// 도장 구분값
	public static final String PROJECT_ID = "123456789012";				// GCM 발신자 ID

	/**
	 * Empty until getDeviceModel copies Build.MODEL into it.
	 */
	public static String model_name = "";
	public static String admin_bar_color = "";
	/**
	 * Static, so the back-key count and its time persist across screens until something resets
	 * them.
	 */
	public static int backKeyClick = 0;
	public static long backKeyClickTime = 0;

	static ProgressDialog pdialog;

	/**
	 * GETs url and returns the reply's body read as EUC-KR. A failed request gives "" (never
	 * null), which the callers treat like an empty reply. Characters that callers append raw and
	 * that a URL may not hold ("|" and spaces) are escaped.
	 */
	public static String DownloadHtml(String url) {
		HttpURLConnection conn = null;
		try {
			// Only these two characters are escaped. Other raw characters, such as Korean text,
			// must already be encoded by the caller with myEncoder.
			conn = (HttpURLConnection) new URL(url.replace("|", "%7C").replace(" ", "%20")).openConnection();
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			// Reads in 4 KB chunks until end of stream, so the whole body is in memory before
			// decoding.
			byte[] buf = new byte[4096];
			int n;
			while ((n = is.read(buf)) != -1) {
				bos.write(buf, 0, n);
			}
			is.close();
			// Decoding only after the full read keeps multi-byte EUC-KR characters from being
			// split at buffer boundaries.
			return new String(bos.toByteArray(), "EUC-KR");
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception ends here, including the one getInputStream throws for an HTTP error
			// status.
			return "";
		} finally {
			if (conn != null) {
				// disconnect runs on every path, including after the body has been returned.
				conn.disconnect();
			}
		}
	}

	// URL 인코딩 (EUC-KR)
	public static String myEncoder(String text) {
		try {
			return URLEncoder.encode(text, "EUC-KR");
		} catch (UnsupportedEncodingException e) {
			// Falls back to the unencoded text if the charset is unavailable.
			return text;
		}
	}

	// 로딩 창 띄우기 (한번에 하나)
	public static void pdialog_on(Context context, String msg) {
		// Closing any tracked dialog first keeps at most one open; two calls in a row leave only
		// the second showing.
		pdialog_off();
		ProgressDialog d = new ProgressDialog(context);
		d.setMessage(msg);
		d.show();
		// Only the assignment is locked. show() runs on the calling thread, which therefore has to
		// be a UI thread.
		synchronized (func_opt.class) {
			pdialog = d;
		}
	}

	// 로딩 창 닫기: 작업 스레드에서 부르면 메인 스레드에서 닫는다
	public static void pdialog_off() {
		final ProgressDialog d;
		// Taking and clearing the reference under the lock lets only one of several concurrent
		// callers dismiss the dialog.
		synchronized (func_opt.class) {
			d = pdialog;
			pdialog = null;
		}
		if (d == null) {
			return;
		}
		// Dismissal must happen on the main thread, so from a worker thread it is posted there
		// instead.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			dismiss(d);
		} else {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					dismiss(d);
				}
			});
		}
	}

	/**
	 * Skips dialogs that are no longer showing. Also ignores the IllegalArgumentException thrown
	 * when the dialog's window is already gone.
	 */
	static void dismiss(ProgressDialog d) {
		try {
			if (d.isShowing()) {
				d.dismiss();
			}
		} catch (IllegalArgumentException e) {
			// 창이 이미 닫힌 화면의 것이면 무시
		}
	}

	// 단말기 모델명
	public static void getDeviceModel() {
		model_name = Build.MODEL;
	}
}
