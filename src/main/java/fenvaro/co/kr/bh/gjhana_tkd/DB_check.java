/*
 * Startup gate that decides where the app goes after launch. onCreate fetches a server notice,
 * shows it when flagged, and then runs logincheck, either after the notice is dismissed or from a
 * background thread after a short delay. logincheck sends a new user to Join. Otherwise it
 * downloads the account settings and several lists, and picks a Handler message code for retry,
 * suspension or update. next then copies those values into SharedPreferences, refreshes push
 * registration, syncs the stored level and opens Tab. Dialogs are always shown through the
 * Handler, so background work only posts message codes to it.
 */
package fenvaro.co.kr.bh.gjhana_tkd;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.google.android.gcm.GCMRegistrar;

import java.util.Calendar;

//메인 클래스
public class DB_check extends Activity {
	String this_version;// 현재 버전 정보
	/**
	 * Tick counter for BackRunnable; logincheck runs when it reaches 2.
	 */
	int mBackValue = 0;
	/**
	 * Launch counter used by next to decide when to call registerGcm again; its stored copy lives
	 * under "in_cnt" in PrefName.
	 */
	int in_cnt = 0;
	String month;
	String month_check;
	String gongjisahang;//공지사항 정보
	String[] gongjisahan_check;//공지사항 정보 배열
	String newcheck;// 새로운 알림장
	String newcheck_document;// 새로운 가정통신문
	String bbs_list;//게시판 리스트
	String school_check;//소속 관련 리스트
	/**
	 * Comma-split server reply from logincheck, read by index in next and the Handler; next
	 * expects at least 32 fields.
	 */
	String[] setupValues;//로그인된 정보 전달
	WordDBHelper mHelper;

	/**
	 * Value stored under "device" in next; it comes straight from TelephonyManager.
	 */
	private String getMyDeviceId() {
		TelephonyManager mTelephonyMgr;
		mTelephonyMgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		return mTelephonyMgr.getDeviceId();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		// Fetched before the layout's logic runs; element 0 is the show flag and element 1 is the
		// notice text.
		gongjisahang = func_opt
				.DownloadHtml(func_opt.k_html + "/m_gongjisahang.php");
		gongjisahan_check = gongjisahang.split(",");
		mHelper = new WordDBHelper(this);
		Calendar c = Calendar.getInstance();
		c.getTime();
		int curYear = c.get(Calendar.YEAR);
		int curMonth = c.get(Calendar.MONTH) + 1;
		int curDay = c.get(Calendar.DAY_OF_MONTH);
		// Zero-padded date sent to month_check.php, so month 3 and day 7 become 03 and 07.
		month = String.format("%d-%02d-%02d", curYear, curMonth, curDay);
		// If the lookup throws, this_version stays null and the later version parse in logincheck
		// has nothing to parse.
		try {
			PackageInfo i = getPackageManager().getPackageInfo(getPackageName(),
					0);
			this_version = i.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Flag "1" shows the notice first, and logincheck runs only after it is confirmed; any
		// other value goes straight to the delayed thread.
		if (gongjisahan_check[0].equals("1")) {
			handler.sendEmptyMessage(4);
		} else {
			// 쓰레드 시작 부분
			BackRunnable runnable = new BackRunnable();
			Thread thread = new Thread(runnable);
			// A daemon thread does not keep the JVM alive if the activity's process is shutting
			// down.
			thread.setDaemon(true);
			thread.start();
		}
	}

	/**
	 * Handler created as a field on the UI thread, so dialogs run there; codes: 0 update, 1 server
	 * message with call option, 2 retry, 3 suspended account reset, 4 notice.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				new AlertDialog.Builder(DB_check.this)
						.setTitle("업데이트 확인")
						.setMessage(
								"업데이트가 있습니다. 업데이트를 하시겠습니까?\n선택화면이 뜨시면 [Play 스토어]를 선택 해주세요.")
						.setCancelable(false)
						.setPositiveButton("확인",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										// Opens the store page for func_opt.k_package, then
										// finishes so the old version does not continue.
										String url = "https://market.android.com/details?id="
												+ func_opt.k_package
												+ "";
										Uri uri = Uri.parse(url);
										Intent it = new Intent(
												Intent.ACTION_VIEW, uri);
										startActivity(it);
										finish();
									}
								}).show();

			} else if (msg.what == 1) {
				// Shown by next when setupValues[5] is "0"; the text is setupValues[6] and the
				// call button dials setupValues[7].
				new AlertDialog.Builder(DB_check.this)
						.setTitle("메세지 창")
						.setMessage(setupValues[6])
						.setCancelable(false)
						.setPositiveButton("문의",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										Intent i = new Intent(
												Intent.ACTION_DIAL);
										i.setData(Uri.parse("tel:"
												+ setupValues[7]));
										startActivity(i);
										finish();
									}
								})
						.setNegativeButton("취소",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										finish();
									}
								}).show();
			} else if (msg.what == 2) {
				new AlertDialog.Builder(DB_check.this)
						.setTitle("통신이 원활하지 않습니다. \n새로고침 버튼을 터치 해주세요.")
						.setCancelable(false)
						.setPositiveButton("새로고침",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int position) {
										// Retrying repeats every download in logincheck from
										// scratch.
										logincheck();
									}
								})
						.setNegativeButton("취소",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int position) {
										finish();
									}
								}).show();
			} else if (msg.what == 3) {
				new AlertDialog.Builder(DB_check.this)
						.setTitle("알림")
						.setCancelable(false)
						.setMessage(
								"회원님은 해당 원에 요청에 의해 사용이 중지 되었습니다. \n 계속 사용 하시려면 새로가입을 해주시기 바랍니다.")
						.setPositiveButton("확인",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int position) {
										// Clears all local account, list and chat tables so the
										// next launch sees an empty kn_access and goes to Join.
										SQLiteDatabase dbdelete = mHelper
												.getWritableDatabase();
										dbdelete.execSQL("DELETE FROM kn_access");
										dbdelete.execSQL("DELETE FROM kn_list");
										dbdelete.execSQL("DELETE FROM chat_list");
										dbdelete.execSQL("DELETE FROM grup_chat_list");
										dbdelete.execSQL("DELETE FROM setup");
										// Reinserts a single default setup row so the setup table
										// is not left empty.
										dbdelete.execSQL("INSERT INTO setup (s_location,s_item3) VALUES ('0','0.0.1')");
										
										dbdelete.close();
										mHelper.close();
										// Ends the whole process, not just this activity.
										System.exit(0);
									}
								}).show();
			} else if (msg.what == 4) {
				new AlertDialog.Builder(DB_check.this)
						.setTitle("공지사항")
						.setMessage(gongjisahan_check[1].replace("&#44;", ","))
						.setCancelable(false)
						.setPositiveButton("확인",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										logincheck();
									}
								}).show();
			}
		}
	};

	/**
	 * Needs kn_access to hold the member row, whose column 0 is the member code sent to the
	 * server. It may run on the background thread or from a dialog button, and always reports back
	 * through handler or next.
	 */
	public void logincheck() {
		SQLiteDatabase db = mHelper.getWritableDatabase();
		Cursor access = db.rawQuery("select * from kn_access", null);
		access.moveToFirst();
		int count = access.getCount();
		if (count == 0) {
			// 회원가입
			Intent intent = new Intent(this, Join.class);
			startActivity(intent);
			finish();
		} else {
			String reply_setup = func_opt
					.DownloadHtml(func_opt.k_html
							+ "/m_setup_check.php?m_Code=" + access.getString(0))
					.trim();// 서버에 저장된 최신 데이터를 불러오기 위해 서버에서 받음

			school_check = func_opt.DownloadHtml(
					func_opt.k_html + "/m_department_list.php").trim();
			month_check = func_opt
					.DownloadHtml(
							func_opt.k_html + "/month_check.php?month="
									+ month).replace("null", "").trim();
			newcheck = func_opt.DownloadHtml(func_opt.k_html + "/New_check.php")
					.trim();
			newcheck_document = func_opt
					.DownloadHtml(func_opt.k_html + "/new_document_check.php")
					.trim();
			bbs_list = func_opt
					.DownloadHtml(func_opt.k_html + "/m_bbs_info.php")
					.replace("null", "").trim();
			setupValues = reply_setup.split(",");
			// An empty or "error" reply for either settings or department list counts as a failed
			// connection and offers a retry.
			if (reply_setup.replace("\n", "").replace("null", "").trim()
					.equals("")
					|| school_check.replace("\n", "").replace("null", "")
							.trim().equals("")) {
				handler.sendEmptyMessage(2);
			} else if (reply_setup.replace("\n", "").replace("null", "").trim()
					.equals("error")
					|| school_check.replace("\n", "").replace("null", "")
							.trim().equals("error")) {
				handler.sendEmptyMessage(2);
			} else {
				// A bare "1" instead of the settings list means the member was suspended.
				if (reply_setup.replace("\n", "").replace("null", "").trim()
						.equals("1")) {
					handler.sendEmptyMessage(3);
				} else {
					SQLiteDatabase db2 = mHelper.getWritableDatabase();
					Cursor cursor = db2.rawQuery("select * from setup", null);
					cursor.moveToFirst();
					cursor.close();
					// Versions are compared as digit strings with dots removed, e.g. server
					// "1.0.5" becomes 105 and app "1.0.4" becomes 104, so the update dialog
					// appears.
					int web_version = Integer.valueOf(setupValues[8].replace(
							".", ""));
					int this_check = Integer.valueOf(this_version.replace(".",
							""));
					if (web_version > this_check) {
						// A server version that reduces to 1, such as "0.0.1", never triggers the
						// update dialog.
						if (web_version == 1) {
							next();
						} else {
							// 업데이트 알람창
							handler.sendEmptyMessage(0);
						}
					} else {
						next();
					}
				}
			}
		}
		// Closed after every branch; next opens its own cursor on kn_access.
		access.close();
	}

	/**
	 * Uses setupValues from the last logincheck, so it must run after it. A "0" in field 5 stops
	 * here with the message dialog; otherwise it saves everything and leaves for Tab.
	 */
	public void next() {
		if (setupValues[5].equals("0")) {
			handler.sendEmptyMessage(1);
		} else {
			SQLiteDatabase db = mHelper.getWritableDatabase();
			Cursor access = db.rawQuery("select * from kn_access", null);
			access.moveToFirst();
			SharedPreferences prefs;
			SharedPreferences.Editor editor;
			// Every value below stays pending in the editor until the commit after the push check.
			prefs = getSharedPreferences("PrefName", MODE_PRIVATE);
			editor = prefs.edit();
			editor.putString("reply", setupValues[0]);
			editor.putString("msg", setupValues[1]);
			editor.putString("level", setupValues[2]);
			editor.putString("code", access.getString(0));
			editor.putString("department", setupValues[4]);
			editor.putString("name", access.getString(3));
			editor.putString("call", setupValues[7]);
			editor.putString("device", getMyDeviceId());
			editor.putString("location", setupValues[9] + ","
					+ setupValues[10]);
			editor.putString("webversion", setupValues[8]);
			editor.putString("thisversion", this_version);
			editor.putString("other_dep", school_check);
			editor.putString("view_check", setupValues[11]);
			editor.putString("bus_checkan", setupValues[13]);
			editor.putString("admin_bar_color", setupValues[14]);
			editor.putString("say_setting", setupValues[15]);
			editor.putString("freeboard_Check", setupValues[16]);
			editor.putString("showkids_view_check", setupValues[19]);
			editor.putString("bbs_list", bbs_list);
			editor.putString("top_banner_click", setupValues[23]);
			editor.putString("down_banner_click", setupValues[24]);
			editor.putString("pay_system", setupValues[25]);
			editor.putString("pay_boss_id", setupValues[26]);
			editor.putString("pay_custom_id", setupValues[27]);
			editor.putString("grade", setupValues[29]);
			editor.putString("ph", setupValues[20]);
			editor.putString("department2", setupValues[28]);
			// Stored count from earlier launches, read before the push-status check uses it.
			in_cnt = prefs.getInt("in_cnt", 0);
			editor.putString("month_check", month_check);// 달력 이벤트
			editor.putString("newcheck", newcheck);
			editor.putString("newcheck_document", newcheck_document);
			editor.putString("auth_key", setupValues[30]);
			editor.putString("gps_meter", setupValues[31]);
			func_opt.admin_bar_color = prefs.getString("admin_bar_color", "");
			// 서버의 푸시 등록 상태 확인
			String reply_c2dm = func_opt
					.DownloadHtml(
							func_opt.k_html + "/m_c2dm_check.php?check="
									+ access.getString(0)).trim();// 서버로부터 값을
																// 받는다.
			if (reply_c2dm.equals("1") && in_cnt != 2) {
				in_cnt = prefs.getInt("in_cnt", 0);
				in_cnt++;
				editor.putInt("in_cnt", in_cnt);
			} else {
				registerGcm();
				editor.putInt("in_cnt", 0);
			}
			editor.commit();
			// 서버에 등록된 등급과 db에 저장된 회원 등급 비교 포지션 8 서버에서 불러온 값
			if (!access.getString(8).equals(setupValues[2])) {
				db.execSQL("update kn_access set ka_Level = ?",
						new Object[] { setupValues[2] });
			}
			access.close();
			db.close();

			// Tab is reached only after the preferences are committed, so it reads the fresh
			// values.
			Intent intent = new Intent(this, Tab.class);
			startActivity(intent);
			finish();

		}
	}

	/**
	 * Checks device and manifest support, then registers with func_opt.PROJECT_ID whether or not
	 * an id is already stored, logging the existing id in the second case.
	 */
	public void registerGcm() {
		// push 등록
		// Make sure the device has the proper dependencies.
		GCMRegistrar.checkDevice(this);

		// Make sure the manifest permissions was properly set
		GCMRegistrar.checkManifest(this);

		// Get GCM registration id
		final String regId = GCMRegistrar.getRegistrationId(this);
		// Check if regid already presents

		if (regId.equals("")) {
			// Registration is not present, register now with GCM
			GCMRegistrar.register(this, func_opt.PROJECT_ID);
		} else {
			// Device is already registered on GCM, register again
			GCMRegistrar.register(this, func_opt.PROJECT_ID);
			Log.e("id", regId);
		}
	}

	// 백그라운드쓰레드 쓰레드부분
	class BackRunnable implements Runnable {
		@Override
		public void run() {
			// The first pass sets the counter to 1 and sleeps one second; the second pass reaches
			// 2 and calls logincheck on this thread.
			while (true) {
				mBackValue++; // 1씩증가하는 변수
				if (mBackValue == 2) {
					logincheck();
					return;
				}
				try {
					Thread.sleep(1000); // 1초마다 반복!
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

}
