/*
 * Handles GCM push events. Each incoming message first gets a vibration or a sound. The "msg"
 * extra then selects one of five paths: a new-post notification, a schedule notification, an
 * attendance notification, a reply notification, or, for any other value, a chat download. Board
 * names come from the "bbs_list" preference, which is split into rows on "<br>" and into fields on
 * ","; field 3 of a row is the displayed name. The reply, attendance and chat paths fetch data
 * through func_opt.DownloadHtml and build comma-joined extras for the activity that a notification
 * or popup opens. Chat rows are written to chat_list, and the sender is then looked up in kn_list
 * to choose how to alert.
 */
package fenvaro.co.kr.bh.gjhana_tkd;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.google.android.gcm.GCMBaseIntentService;

import java.util.List;

/**
 * The base class calls the on* methods below. onMessage re-reads every preference on each call, so
 * most instance fields only carry values within one call. The static c2dm_* fields keep the last
 * push's extras.
 */
public class GCMIntentService extends GCMBaseIntentService {
	public static String registration_id = null;
	/**
	 * MyCode and MyName come from the "code" and "name" preferences and go into reply extras and
	 * the chat request. who_name is set from the downloaded chat rows. say_setting prefixes the
	 * attendance text. bbs_list is the raw board list that Blist and bbs_info split.
	 */
	String MyCode = "", MyName = "", who_name = "", say_setting = "", bbs_list = "";
	/**
	 * These hold the "msg", "no" and "type" extras of the latest push. In the chat path c2dm_msg
	 * is not a keyword but the sender code, used in the request, as chat_Acode and as kl_Acode.
	 */
	static String c2dm_msg = "", c2dm_no = "", c2dm_type = "";
	/**
	 * Rows of bbs_list split on "<br>". Each board branch reads field 3 of one fixed row.
	 */
	String[] Blist;
	/**
	 * The literal "null" selects vibration. Any other value, including the "" default when the key
	 * is unset, plays R.raw.ting.
	 */
	String ring_bg;
	/**
	 * Only the reply path assigns these two fields. The other branches declare locals with the
	 * same names, which shadow them.
	 */
	Intent notificationIntent;
	Notification notification;
	Vibrator vibe;
	/**
	 * Created fresh in every onMessage call and closed at its end on the paths that get there.
	 */
	WordDBHelper mHelper;
	/**
	 * Holds the player started for the incoming-message sound. Each message that plays sound
	 * assigns a new player here.
	 */
	private MediaPlayer background;

	public GCMIntentService() {
		// Hands the sender id to GCMBaseIntentService, which uses it for registration.
		super(func_opt.PROJECT_ID);
	}

	@Override
	protected void onError(Context context, String errorId) {
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		Log.e("gcm", intent.getExtras().getString("msg"));
		// Every database step below uses this helper. Paths that return early leave before the
		// close at the end of the method.
		mHelper = new WordDBHelper(context);
		vibe = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		// Every setting comes from the "PrefName" file, and a missing key reads as "".
		SharedPreferences pref = context.getSharedPreferences("PrefName", Context.MODE_PRIVATE);
		MyCode = pref.getString("code", "");
		MyName = pref.getString("name", "");
		ring_bg = pref.getString("ring_bg", "");
		say_setting = pref.getString("say_setting", "");
		bbs_list = pref.getString("bbs_list", "");
		// "msg" selects the branch. "no" is the post, member or content number sent back to the
		// server. "type" selects the reply board, or arrival versus going home.
		c2dm_msg = intent.getExtras().getString("msg");
		c2dm_no = intent.getExtras().getString("no");
		c2dm_type = intent.getExtras().getString("type");
		AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		// A ring-stream volume of 0 always gives a one-second vibration. Otherwise ring_bg chooses
		// between vibration and the sound. For example, volume 5 with ring_bg unset ("") plays the
		// sound.
		int ring_volume = audio.getStreamVolume(AudioManager.STREAM_RING);
		if (ring_volume == 0) {
			vibe.vibrate(1000);
		} else {
			if (ring_bg.equals("null")) {
				vibe.vibrate(1000);
			} else {
				this.background = MediaPlayer.create(context, R.raw.ting);
				this.background.start();
			}
		}

		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// getRunningTasks(1) asks for only the top task. Its top activity's package and class
		// names later decide between a toast and a notification, and whether an open Messages
		// screen is refreshed.
		List<ActivityManager.RunningTaskInfo> Info = am.getRunningTasks(1);
		ComponentName topActivity = Info.get(0).topActivity;
		String topPackageName = topActivity.getPackageName();
		String className = topActivity.getClassName();

		// Board branches read rows 0, 1 and 4 to 14. A branch needs its row to exist and to hold
		// at least four comma fields; otherwise the ArrayIndexOutOfBoundsException leaves
		// onMessage before any notification is posted.
		Blist = bbs_list.split("<br>");

		// Stays "" in the schedule, attendance and chat paths, which never read a board row.
		String bbs_name = "";
		// First new-post branch: row 4 supplies the board name, and tapping the notification opens
		// View_notice with that name in "bbs_name". The branches that follow repeat this pattern
		// with another row and activity.
		if (c2dm_msg.equals("소식알림소식")) {
			bbs_name = Blist[4].split(",")[3];
			NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);

			int icon = R.drawable.icon_main;
			CharSequence tickerText = bbs_name + " 새글이 등록 되었습니다.\n 확인해주세요.";
			long when = System.currentTimeMillis();

			// 푸시 알림이 발생할때 이 값이 Status Bar에 나타난다.
			Notification notification = new Notification(icon, tickerText, when);

			CharSequence contentTitle = func_opt.k_name;
			// 푸쉬 알림 창을 이용할때 푸쉬 알림창에 나타나는 텍스트.
			CharSequence contentText = bbs_name + " 새글이 등록 되었습니다.\n 확인해주세요.";

			Intent notificationIntent = new Intent(context, View_notice.class);
			notificationIntent.putExtra("bbs_name", bbs_name);
			// PendingIntent는 Intent를 저장하고 있다가 특정 조건일때 Intent를 수행한다.
			PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);

			// Puts the shared title func_opt.k_name, the body text and the tap target into the
			// notification before it is posted.
			notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent);

			// Posted once with id 1, without auto-cancel yet.
			mNotificationManager.notify(1, notification);

			// notificationid goes from 0 to 1. The second notify therefore reuses id 1 and
			// replaces the first entry with the same object, which now carries FLAG_AUTO_CANCEL,
			// so the entry disappears when tapped.
			int notificationid = 0;
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			notificationid++;
			mNotificationManager.notify(notificationid, notification);
		} else if (c2dm_msg.equals("일정소식")) {
			NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
			int icon = R.drawable.icon_main;
			CharSequence tickerText = "새로운 일정이 등록 되었습니다.\n 확인해주세요.";
			long when = System.currentTimeMillis();

			// 푸시 알림이 발생할때 이 값이 Status Bar에 나타난다.
			Notification notification = new Notification(icon, tickerText, when);

			CharSequence contentTitle = func_opt.k_name;
			// 푸쉬 알림 창을 이용할때 푸쉬 알림창에 나타나는 텍스트.
			CharSequence contentText = "새로운 일정이 등록 되었습니다.\n 확인해주세요.";

			Intent notificationIntent = new Intent(context, CalendarView.class);
			// PendingIntent는 Intent를 저장하고 있다가 특정 조건일때 Intent를 수행한다.
			PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);

			notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent);

			mNotificationManager.notify(1, notification);

			int notificationid = 0;
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			notificationid++;
			mNotificationManager.notify(notificationid, notification);
		} else if (c2dm_msg.equals("분실물센터소식")) {
			// Row 7 names the board, and tapping opens View_board.
			bbs_name = Blist[7].split(",")[3];
			NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);

			int icon = R.drawable.icon_main;
			CharSequence tickerText = bbs_name + " 새글이 등록 되었습니다.\n 확인해주세요.";
			long when = System.currentTimeMillis();

			// 푸시 알림이 발생할때 이 값이 Status Bar에 나타난다.
			Notification notification = new Notification(icon, tickerText, when);

			CharSequence contentTitle = func_opt.k_name;
			// 푸쉬 알림 창을 이용할때 푸쉬 알림창에 나타나는 텍스트.
			CharSequence contentText = bbs_name + " 새글이 등록 되었습니다.\n 확인해주세요.";

			Intent notificationIntent = new Intent(context, View_board.class);
			notificationIntent.putExtra("bbs_name", bbs_name);
			// PendingIntent는 Intent를 저장하고 있다가 특정 조건일때 Intent를 수행한다.
			PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);

			notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent);

			mNotificationManager.notify(1, notification);

			int notificationid = 0;
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			notificationid++;
			mNotificationManager.notify(notificationid, notification);
		} else if (c2dm_msg.equals("가정통신문소식")) {
			// Row 5 names the board, and tapping opens View_home.
			bbs_name = Blist[5].split(",")[3];
			NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);

			int icon = R.drawable.icon_main;
			CharSequence tickerText = bbs_name + " 새글이 등록 되었습니다.\n 확인해주세요.";
			long when = System.currentTimeMillis();

			// 푸시 알림이 발생할때 이 값이 Status Bar에 나타난다.
			Notification notification = new Notification(icon, tickerText, when);

			CharSequence contentTitle = func_opt.k_name;
			// 푸쉬 알림 창을 이용할때 푸쉬 알림창에 나타나는 텍스트.
			CharSequence contentText = bbs_name + " 새글이 등록 되었습니다.\n 확인해주세요.";

			Intent notificationIntent = new Intent(context, View_home.class);
			notificationIntent.putExtra("bbs_name", bbs_name);
			// PendingIntent는 Intent를 저장하고 있다가 특정 조건일때 Intent를 수행한다.
			PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);

			notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent);

			mNotificationManager.notify(1, notification);

			int notificationid = 0;
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			notificationid++;
			mNotificationManager.notify(notificationid, notification);
		} else if (c2dm_msg.equals("체험캠프소식")) {
			// Row 12 names the board, and tapping opens View_spot_study.
			bbs_name = Blist[12].split(",")[3];
			NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);

			int icon = R.drawable.icon_main;
			CharSequence tickerText = bbs_name + " 새글이 등록 되었습니다.\n 확인해주세요.";
			long when = System.currentTimeMillis();

			// 푸시 알림이 발생할때 이 값이 Status Bar에 나타난다.
			Notification notification = new Notification(icon, tickerText, when);

			CharSequence contentTitle = func_opt.k_name;
			// 푸쉬 알림 창을 이용할때 푸쉬 알림창에 나타나는 텍스트.
			CharSequence contentText = bbs_name + " 새글이 등록 되었습니다.\n 확인해주세요.";

			Intent notificationIntent = new Intent(context, View_spot_study.class);
			notificationIntent.putExtra("bbs_name", bbs_name);
			// PendingIntent는 Intent를 저장하고 있다가 특정 조건일때 Intent를 수행한다.
			PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);

			notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent);

			mNotificationManager.notify(1, notification);

			int notificationid = 0;
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			notificationid++;
			mNotificationManager.notify(notificationid, notification);
		} else if (c2dm_msg.equals("교육계획소식")) {
			// Row 1 names the board, and tapping opens View_weekend_study.
			bbs_name = Blist[1].split(",")[3];
			NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);

			int icon = R.drawable.icon_main;
			CharSequence tickerText = bbs_name + " 새글이 등록 되었습니다.\n 확인해주세요.";
			long when = System.currentTimeMillis();

			// 푸시 알림이 발생할때 이 값이 Status Bar에 나타난다.
			Notification notification = new Notification(icon, tickerText, when);

			CharSequence contentTitle = func_opt.k_name;
			// 푸쉬 알림 창을 이용할때 푸쉬 알림창에 나타나는 텍스트.
			CharSequence contentText = bbs_name + " 새글이 등록 되었습니다.\n 확인해주세요.";

			Intent notificationIntent = new Intent(context, View_weekend_study.class);
			notificationIntent.putExtra("bbs_name", bbs_name);
			// PendingIntent는 Intent를 저장하고 있다가 특정 조건일때 Intent를 수행한다.
			PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);

			notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent);

			mNotificationManager.notify(1, notification);

			int notificationid = 0;
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			notificationid++;
			mNotificationManager.notify(notificationid, notification);
		} else if (c2dm_msg.equals("도장소개소식")) {
			// Row 0 names the board, and tapping opens View_showkids.
			bbs_name = Blist[0].split(",")[3];
			NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);

			int icon = R.drawable.icon_main;
			CharSequence tickerText = bbs_name + " 새글이 등록 되었습니다.\n 확인해주세요.";
			long when = System.currentTimeMillis();

			// 푸시 알림이 발생할때 이 값이 Status Bar에 나타난다.
			Notification notification = new Notification(icon, tickerText, when);

			CharSequence contentTitle = func_opt.k_name;
			// 푸쉬 알림 창을 이용할때 푸쉬 알림창에 나타나는 텍스트.
			CharSequence contentText = bbs_name + " 새글이 등록 되었습니다.\n 확인해주세요.";

			Intent notificationIntent = new Intent(context, View_showkids.class);
			notificationIntent.putExtra("bbs_name", bbs_name);
			// PendingIntent는 Intent를 저장하고 있다가 특정 조건일때 Intent를 수행한다.
			PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);

			notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent);

			mNotificationManager.notify(1, notification);

			int notificationid = 0;
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			notificationid++;
			mNotificationManager.notify(notificationid, notification);
		} else if (c2dm_msg.equals("단체앨범소식")) {
			// Row 10 names the board, and tapping opens View_photo.
			bbs_name = Blist[10].split(",")[3];
			NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);

			int icon = R.drawable.icon_main;
			CharSequence tickerText = bbs_name + " 새글이 등록 되었습니다.\n 확인해주세요.";
			long when = System.currentTimeMillis();

			// 푸시 알림이 발생할때 이 값이 Status Bar에 나타난다.
			Notification notification = new Notification(icon, tickerText, when);

			CharSequence contentTitle = func_opt.k_name;
			// 푸쉬 알림 창을 이용할때 푸쉬 알림창에 나타나는 텍스트.
			CharSequence contentText = bbs_name + " 새글이 등록 되었습니다.\n 확인해주세요.";

			Intent notificationIntent = new Intent(context, View_photo.class);
			notificationIntent.putExtra("bbs_name", bbs_name);
			// PendingIntent는 Intent를 저장하고 있다가 특정 조건일때 Intent를 수행한다.
			PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);

			notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent);

			mNotificationManager.notify(1, notification);

			int notificationid = 0;
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			notificationid++;
			mNotificationManager.notify(notificationid, notification);
		} else if (c2dm_msg.equals("미디어소식")) {
			// Row 11 names the board, and tapping opens View_media.
			bbs_name = Blist[11].split(",")[3];
			NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);

			int icon = R.drawable.icon_main;
			CharSequence tickerText = bbs_name + " 새글이 등록 되었습니다.\n 확인해주세요.";
			long when = System.currentTimeMillis();

			// 푸시 알림이 발생할때 이 값이 Status Bar에 나타난다.
			Notification notification = new Notification(icon, tickerText, when);

			CharSequence contentTitle = func_opt.k_name;
			// 푸쉬 알림 창을 이용할때 푸쉬 알림창에 나타나는 텍스트.
			CharSequence contentText = bbs_name + " 새글이 등록 되었습니다.\n 확인해주세요.";

			Intent notificationIntent = new Intent(context, View_media.class);
			notificationIntent.putExtra("bbs_name", bbs_name);
			// PendingIntent는 Intent를 저장하고 있다가 특정 조건일때 Intent를 수행한다.
			PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);

			notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent);

			mNotificationManager.notify(1, notification);

			int notificationid = 0;
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			notificationid++;
			mNotificationManager.notify(notificationid, notification);
		} else if (c2dm_msg.equals("앨범방소식")) {
			// Row 9 names the board, and tapping opens View_album.
			bbs_name = Blist[9].split(",")[3];

			NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);

			int icon = R.drawable.icon_main;
			CharSequence tickerText = bbs_name + " 새글이 등록 되었습니다.\n 확인해주세요.";
			long when = System.currentTimeMillis();

			// 푸시 알림이 발생할때 이 값이 Status Bar에 나타난다.
			Notification notification = new Notification(icon, tickerText, when);

			CharSequence contentTitle = func_opt.k_name;
			// 푸쉬 알림 창을 이용할때 푸쉬 알림창에 나타나는 텍스트.
			CharSequence contentText = bbs_name + " 새글이 등록 되었습니다.\n 확인해주세요.";

			Intent notificationIntent = new Intent(context, View_album.class);
			notificationIntent.putExtra("bbs_name", bbs_name);
			// PendingIntent는 Intent를 저장하고 있다가 특정 조건일때 Intent를 수행한다.
			PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);

			notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent);

			mNotificationManager.notify(1, notification);

			int notificationid = 0;
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			notificationid++;
			mNotificationManager.notify(notificationid, notification);
		} else if (c2dm_msg.equals("어플소식")) {
			// Row 8 names the board, and tapping opens View_document.
			bbs_name = Blist[8].split(",")[3];
			NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);

			int icon = R.drawable.icon_main;
			CharSequence tickerText = bbs_name + " 새글이 등록 되었습니다.\n 확인해주세요.";
			long when = System.currentTimeMillis();

			// 푸시 알림이 발생할때 이 값이 Status Bar에 나타난다.
			Notification notification = new Notification(icon, tickerText, when);

			CharSequence contentTitle = func_opt.k_name;
			// 푸쉬 알림 창을 이용할때 푸쉬 알림창에 나타나는 텍스트.
			CharSequence contentText = bbs_name + " 새글이 등록 되었습니다.\n 확인해주세요.";

			Intent notificationIntent = new Intent(context, View_document.class);
			notificationIntent.putExtra("bbs_name", bbs_name);
			// PendingIntent는 Intent를 저장하고 있다가 특정 조건일때 Intent를 수행한다.
			PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);

			notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent);

			mNotificationManager.notify(1, notification);

			int notificationid = 0;
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			notificationid++;
			mNotificationManager.notify(notificationid, notification);
		} else if (c2dm_msg.equals("함께하는세상소식")) {
			// Row 6 names the board, and tapping opens View_together.
			bbs_name = Blist[6].split(",")[3];
			NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);

			int icon = R.drawable.icon_main;
			CharSequence tickerText = bbs_name + " 새글이 등록 되었습니다.\n 확인해주세요.";
			long when = System.currentTimeMillis();

			// 푸시 알림이 발생할때 이 값이 Status Bar에 나타난다.
			Notification notification = new Notification(icon, tickerText, when);

			CharSequence contentTitle = func_opt.k_name;
			// 푸쉬 알림 창을 이용할때 푸쉬 알림창에 나타나는 텍스트.
			CharSequence contentText = bbs_name + " 새글이 등록 되었습니다.\n 확인해주세요.";

			Intent notificationIntent = new Intent(context, View_together.class);
			notificationIntent.putExtra("bbs_name", bbs_name);
			// PendingIntent는 Intent를 저장하고 있다가 특정 조건일때 Intent를 수행한다.
			PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);

			notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent);

			mNotificationManager.notify(1, notification);

			int notificationid = 0;
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			notificationid++;
			mNotificationManager.notify(notificationid, notification);
		} else if (c2dm_msg.equals("자유게시판소식")) {
			// Row 13 names the board, and tapping opens View_freeboard.
			bbs_name = Blist[13].split(",")[3];
			NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);

			int icon = R.drawable.icon_main;
			CharSequence tickerText = bbs_name + " 새글이 등록 되었습니다.\n 확인해주세요.";
			long when = System.currentTimeMillis();

			// 푸시 알림이 발생할때 이 값이 Status Bar에 나타난다.
			Notification notification = new Notification(icon, tickerText, when);

			CharSequence contentTitle = func_opt.k_name;
			// 푸쉬 알림 창을 이용할때 푸쉬 알림창에 나타나는 텍스트.
			CharSequence contentText = bbs_name + " 새글이 등록 되었습니다.\n 확인해주세요.";

			Intent notificationIntent = new Intent(context, View_freeboard.class);
			notificationIntent.putExtra("bbs_name", bbs_name);
			// PendingIntent는 Intent를 저장하고 있다가 특정 조건일때 Intent를 수행한다.
			PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);

			notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent);

			mNotificationManager.notify(1, notification);

			int notificationid = 0;
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			notificationid++;
			mNotificationManager.notify(notificationid, notification);
		} else if (c2dm_msg.equals("관장게시판소식")) {
			// Row 14 names the board, and tapping opens View_boss.
			bbs_name = Blist[14].split(",")[3];
			NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);

			int icon = R.drawable.icon_main;
			CharSequence tickerText = bbs_name + " 새글이 등록 되었습니다.\n 확인해주세요.";
			long when = System.currentTimeMillis();

			// 푸시 알림이 발생할때 이 값이 Status Bar에 나타난다.
			Notification notification = new Notification(icon, tickerText, when);

			CharSequence contentTitle = func_opt.k_name;
			// 푸쉬 알림 창을 이용할때 푸쉬 알림창에 나타나는 텍스트.
			CharSequence contentText = bbs_name + " 새글이 등록 되었습니다.\n 확인해주세요.";

			Intent notificationIntent = new Intent(context, View_boss.class);
			notificationIntent.putExtra("bbs_name", bbs_name);
			// PendingIntent는 Intent를 저장하고 있다가 특정 조건일때 Intent를 수행한다.
			PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);

			notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent);

			mNotificationManager.notify(1, notification);

			int notificationid = 0;
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			notificationid++;
			mNotificationManager.notify(notificationid, notification);
		} else if (c2dm_msg.equals("출첵소식")) {
			// Attendance branch. It sends m_Check=2 with the pushed number as m_Code and the type
			// as m_Flag. The trimmed response later becomes the "userinfo" extra, prefixed with
			// "2,".
			String result = func_opt.DownloadHtml(func_opt.k_html + "/m_Taekwondo_recieve.php?m_Check=2&m_Code=" + c2dm_no + "&m_Flag=" + c2dm_type).trim();
			String check_st = "";
			// Type "1" gives the arrival word. Every other type value gives the going-home word.
			if (c2dm_type.equals("1")) {
				check_st = "출석";
			} else {
				check_st = "귀가";
			}
			SharedPreferences.Editor editor = pref.edit();
			NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);

			int icon = R.drawable.icon_main;
			CharSequence tickerText = say_setting + "\n\n자녀가 " + check_st + " 하였습니다.";
			// Saved as "inout_msg" in the form "<no>,<ticker text>" and written with commit before
			// the notification is built. For example, no "17" gives "17," followed by the
			// say_setting text and the sentence.
			editor.putString("inout_msg", c2dm_no + "," + tickerText.toString());
			editor.commit();
			long when = System.currentTimeMillis();

			// 푸시 알림이 발생할때 이 값이 Status Bar에 나타난다.
			Notification notification = new Notification(icon, tickerText, when);

			CharSequence contentTitle = func_opt.k_name;
			// 푸쉬 알림 창을 이용할때 푸쉬 알림창에 나타나는 텍스트.
			CharSequence contentText = say_setting + "\n\n귀하의 자녀가 " + check_st + " 하였습니다.\n 확인해주세요.";

			Intent notificationIntent = new Intent(context, member_view.class);
			// With request code 0 and the same target on every push, FLAG_UPDATE_CURRENT on the
			// next call replaces the extras of an existing matching pending intent. A tap
			// therefore delivers this push's userinfo rather than an earlier one.
			notificationIntent.putExtra("userinfo", "2," + result);
			// PendingIntent는 Intent를 저장하고 있다가 특정 조건일때 Intent를 수행한다.
			PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

			notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent);

			mNotificationManager.notify(1, notification);

			int notificationid = 0;
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			notificationid++;
			mNotificationManager.notify(notificationid, notification);
		} else if (c2dm_msg.equals("댓글소식")) {
			String[] arr_Acode1, arr_Acode4, arr_Acode3, arr_Acode2;
			String Acode1, Acode2, Acode4;
			String cate1;
			NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
			int icon = R.drawable.icon_main;
			CharSequence contentTitle = "";
			CharSequence contentText = "";
			CharSequence tickerText = "";
			// Type 1 uses row 9, the suda content list and the key "suda_room".
			if (c2dm_type.equals("1")) {// 수다방

				bbs_name = Blist[9].split(",")[3];
				tickerText = bbs_name + " 댓글이 등록 되었습니다.\n 확인해주세요.";
				long when = System.currentTimeMillis();
				notification = new Notification(icon, tickerText, when);
				contentTitle = func_opt.k_name;
				// 푸쉬 알림 창을 이용할때 푸쉬 알림창에 나타나는 텍스트.

				Acode1 = func_opt.DownloadHtml(func_opt.k_html + "/m_sudaContents_list.php?m_Contents_no=" + c2dm_no).trim();
				// Fields 10 and 11 are read from the response, so it must split into at least 12
				// comma fields. Field 5 is shown in brackets in the text, and in the extra its
				// "||" sequences become line breaks.
				arr_Acode1 = Acode1.trim().split(",");
				contentText = bbs_name + " : [" + arr_Acode1[5] + "]님이 댓글을 등록 하섰습니다.";
				notificationIntent = new Intent(context, Write_reply.class);
				// Types 1, 3, 2, 7 and 12 pass fields 10 and 11 at the end. The other types pass
				// fields 9 and 11. The Write_reply extra is fields 0 to 7, then this user's code and name,
				// then the board key, then those two fields.
				notificationIntent.putExtra("msg", arr_Acode1[0] + "," + arr_Acode1[1] + "," + arr_Acode1[2] + "," + arr_Acode1[3] + "," + arr_Acode1[4] + ","
						+ arr_Acode1[5].replace("||", "\n") + ',' + arr_Acode1[6] + "," + arr_Acode1[7] + "," + MyCode + "," + MyName + "," + "suda_room" + ","
						+ arr_Acode1[10] + "," + arr_Acode1[11]);
			} else if (c2dm_type.equals("3")) {
				// Type 3 uses row 7, the board content list and the key "Board".
				bbs_name = Blist[7].split(",")[3];
				tickerText = bbs_name + " 댓글이 등록 되었습니다.\n 확인해주세요.";
				long when = System.currentTimeMillis();
				notification = new Notification(icon, tickerText, when);
				contentTitle = func_opt.k_name;
				// 푸쉬 알림 창을 이용할때 푸쉬 알림창에 나타나는 텍스트.
				Acode2 = func_opt.DownloadHtml(func_opt.k_html + "/m_Board_Contents_list.php?m_Contents_no=" + c2dm_no).trim();
				arr_Acode2 = Acode2.trim().split(",");
				contentText = bbs_name + " : [" + arr_Acode2[5] + "]님이 댓글을 등록 하섰습니다.";
				notificationIntent = new Intent(context, Write_reply.class);
				notificationIntent.putExtra("msg", arr_Acode2[0] + "," + arr_Acode2[1] + "," + arr_Acode2[2] + "," + arr_Acode2[3] + "," + arr_Acode2[4] + ","
						+ arr_Acode2[5].replace("||", "\n") + ',' + arr_Acode2[6] + "," + arr_Acode2[7] + "," + MyCode + "," + MyName + "," + "Board" + ","
						+ arr_Acode2[10] + "," + arr_Acode2[11]);
			} else if (c2dm_type.equals("2")) {// 공지사항
				// Type 2 uses row 4, the notice content list and the key "Notice". It also logs
				// the request URL.
				bbs_name = Blist[4].split(",")[3];
				tickerText = bbs_name + " 댓글이 등록 되었습니다.\n 확인해주세요.";
				long when = System.currentTimeMillis();
				notification = new Notification(icon, tickerText, when);
				contentTitle = func_opt.k_name;
				// 푸쉬 알림 창을 이용할때 푸쉬 알림창에 나타나는 텍스트.

				cate1 = func_opt.DownloadHtml(func_opt.k_html + "/m_Notice_Contents_list.php?m_Contents_no=" + c2dm_no).trim();
				Log.e("xxxx", func_opt.k_html + "/m_Notice_Contents_list.php?m_Contents_no=" + c2dm_no);
				arr_Acode3 = cate1.trim().split(",");
				contentText = bbs_name + " : [" + arr_Acode3[5] + "]님이 댓글을 등록 하섰습니다.";
				notificationIntent = new Intent(context, Write_reply.class);
				notificationIntent.putExtra("msg", arr_Acode3[0] + "," + arr_Acode3[1] + "," + arr_Acode3[2] + "," + arr_Acode3[3] + "," + arr_Acode3[4] + ","
						+ arr_Acode3[5].replace("||", "\n") + ',' + arr_Acode3[6] + "," + arr_Acode3[7] + "," + MyCode + "," + MyName + "," + "Notice" + ","
						+ arr_Acode3[10] + "," + arr_Acode3[11]);
			} else if (c2dm_type.equals("4")) {
				// Type 4 uses row 5, the home content list and the key "home_correspondence".
				bbs_name = Blist[5].split(",")[3];
				tickerText = bbs_name + " 댓글이 등록 되었습니다.\n 확인해주세요.";
				long when = System.currentTimeMillis();
				notification = new Notification(icon, tickerText, when);
				contentTitle = func_opt.k_name;
				// 푸쉬 알림 창을 이용할때 푸쉬 알림창에 나타나는 텍스트.

				Acode4 = func_opt.DownloadHtml(func_opt.k_html + "/m_Home_Contents_list.php?m_Contents_no=" + c2dm_no).trim();
				arr_Acode4 = Acode4.trim().split(",");
				contentText = bbs_name + " : [" + arr_Acode4[5] + "]님이 댓글을 등록 하섰습니다.";
				notificationIntent = new Intent(context, Write_reply.class);
				notificationIntent.putExtra("msg", arr_Acode4[0] + "," + arr_Acode4[1] + "," + arr_Acode4[2] + "," + arr_Acode4[3] + "," + arr_Acode4[4] + ","
						+ arr_Acode4[5].replace("||", "\n") + ',' + arr_Acode4[6] + "," + arr_Acode4[7] + "," + MyCode + "," + MyName + "," + "home_correspondence"
						+ "," + arr_Acode4[9] + "," + arr_Acode4[11]);
			} else if (c2dm_type.equals("5")) {
				// Type 5 uses row 12 and the key "spot_study".
				bbs_name = Blist[12].split(",")[3];
				tickerText = bbs_name + " 댓글이 등록 되었습니다.\n 확인해주세요.";
				long when = System.currentTimeMillis();
				notification = new Notification(icon, tickerText, when);
				contentTitle = func_opt.k_name;
				// 푸쉬 알림 창을 이용할때 푸쉬 알림창에 나타나는 텍스트.

				Acode4 = func_opt.DownloadHtml(func_opt.k_html + "/m_spot_study_Contents_list.php?m_Contents_no=" + c2dm_no).trim();
				arr_Acode4 = Acode4.trim().trim().split(",");
				contentText = bbs_name + " : [" + arr_Acode4[5] + "]님이 댓글을 등록 하섰습니다.";
				notificationIntent = new Intent(context, Write_reply.class);
				notificationIntent.putExtra("msg", arr_Acode4[0] + "," + arr_Acode4[1] + "," + arr_Acode4[2] + "," + arr_Acode4[3] + "," + arr_Acode4[4] + ","
						+ arr_Acode4[5].replace("||", "\n") + ',' + arr_Acode4[6] + "," + arr_Acode4[7] + "," + MyCode + "," + MyName + "," + "spot_study" + ","
						+ arr_Acode4[9] + "," + arr_Acode4[11]);
			} else if (c2dm_type.equals("6")) {
				// Type 6 uses row 1 and the key "weekend_study".
				bbs_name = Blist[1].split(",")[3];
				tickerText = bbs_name + " 댓글이 등록 되었습니다.\n 확인해주세요.";
				long when = System.currentTimeMillis();
				notification = new Notification(icon, tickerText, when);
				contentTitle = func_opt.k_name;
				// 푸쉬 알림 창을 이용할때 푸쉬 알림창에 나타나는 텍스트.

				Acode4 = func_opt.DownloadHtml(func_opt.k_html + "/m_weekend_study_Contents_list.php?m_Contents_no=" + c2dm_no).trim();
				arr_Acode4 = Acode4.trim().trim().split(",");
				contentText = bbs_name + " : [" + arr_Acode4[5] + "]님이 댓글을 등록 하섰습니다.";
				notificationIntent = new Intent(context, Write_reply.class);
				notificationIntent.putExtra("msg", arr_Acode4[0] + "," + arr_Acode4[1] + "," + arr_Acode4[2] + "," + arr_Acode4[3] + "," + arr_Acode4[4] + ","
						+ arr_Acode4[5].replace("||", "\n") + ',' + arr_Acode4[6] + "," + arr_Acode4[7] + "," + MyCode + "," + MyName + "," + "weekend_study" + ","
						+ arr_Acode4[9] + "," + arr_Acode4[11]);
			} else if (c2dm_type.equals("7")) {
				// Type 7 uses row 10 and the key "photo".
				bbs_name = Blist[10].split(",")[3];
				tickerText = bbs_name + " 댓글이 등록 되었습니다.\n 확인해주세요.";
				long when = System.currentTimeMillis();
				notification = new Notification(icon, tickerText, when);
				contentTitle = func_opt.k_name;
				// 푸쉬 알림 창을 이용할때 푸쉬 알림창에 나타나는 텍스트.

				Acode4 = func_opt.DownloadHtml(func_opt.k_html + "/m_photo_Contents_list.php?m_Contents_no=" + c2dm_no).trim();
				arr_Acode4 = Acode4.trim().trim().split(",");
				contentText = bbs_name + " : [" + arr_Acode4[5] + "]님이 댓글을 등록 하섰습니다.";
				notificationIntent = new Intent(context, Write_reply.class);
				notificationIntent.putExtra("msg", arr_Acode4[0] + "," + arr_Acode4[1] + "," + arr_Acode4[2] + "," + arr_Acode4[3] + "," + arr_Acode4[4] + ","
						+ arr_Acode4[5].replace("||", "\n") + ',' + arr_Acode4[6] + "," + arr_Acode4[7] + "," + MyCode + "," + MyName + "," + "photo" + ","
						+ arr_Acode4[10] + "," + arr_Acode4[11]);
			} else if (c2dm_type.equals("8")) {
				// Type 8 uses row 0 and the key "showkids".
				bbs_name = Blist[0].split(",")[3];
				tickerText = bbs_name + " 댓글이 등록 되었습니다.\n 확인해주세요.";
				long when = System.currentTimeMillis();
				notification = new Notification(icon, tickerText, when);
				contentTitle = func_opt.k_name;
				// 푸쉬 알림 창을 이용할때 푸쉬 알림창에 나타나는 텍스트.

				Acode4 = func_opt.DownloadHtml(func_opt.k_html + "/m_showkids_Contents_list.php?m_Contents_no=" + c2dm_no).trim();
				arr_Acode4 = Acode4.trim().trim().split(",");
				contentText = bbs_name + " : [" + arr_Acode4[5] + "]님이 댓글을 등록 하섰습니다.";
				notificationIntent = new Intent(context, Write_reply.class);
				notificationIntent.putExtra("msg", arr_Acode4[0] + "," + arr_Acode4[1] + "," + arr_Acode4[2] + "," + arr_Acode4[3] + "," + arr_Acode4[4] + ","
						+ arr_Acode4[5].replace("||", "\n") + ',' + arr_Acode4[6] + "," + arr_Acode4[7] + "," + MyCode + "," + MyName + "," + "showkids" + ","
						+ arr_Acode4[9] + "," + arr_Acode4[11]);
			} else if (c2dm_type.equals("9")) {
				// Type 9 uses row 11 and the key "media".
				bbs_name = Blist[11].split(",")[3];
				tickerText = bbs_name + " 댓글이 등록 되었습니다.\n 확인해주세요.";
				long when = System.currentTimeMillis();
				notification = new Notification(icon, tickerText, when);
				contentTitle = func_opt.k_name;
				// 푸쉬 알림 창을 이용할때 푸쉬 알림창에 나타나는 텍스트.

				Acode4 = func_opt.DownloadHtml(func_opt.k_html + "/m_Media_Contents_list.php?m_Contents_no=" + c2dm_no).trim();
				arr_Acode4 = Acode4.trim().trim().split(",");
				contentText = bbs_name + " : [" + arr_Acode4[5] + "]님이 댓글을 등록 하섰습니다.";
				notificationIntent = new Intent(context, Write_reply.class);
				notificationIntent.putExtra("msg", arr_Acode4[0] + "," + arr_Acode4[1] + "," + arr_Acode4[2] + "," + arr_Acode4[3] + "," + arr_Acode4[4] + ","
						+ arr_Acode4[5].replace("||", "\n") + ',' + arr_Acode4[6] + "," + arr_Acode4[7] + "," + MyCode + "," + MyName + "," + "media" + ","
						+ arr_Acode4[9] + "," + arr_Acode4[11]);
			} else if (c2dm_type.equals("10")) {
				// Type 10 uses row 8 and the key "document".
				bbs_name = Blist[8].split(",")[3];
				tickerText = bbs_name + " 댓글이 등록 되었습니다.\n 확인해주세요.";
				long when = System.currentTimeMillis();
				notification = new Notification(icon, tickerText, when);
				contentTitle = func_opt.k_name;
				// 푸쉬 알림 창을 이용할때 푸쉬 알림창에 나타나는 텍스트.

				Acode4 = func_opt.DownloadHtml(func_opt.k_html + "/m_document_Contents_list.php?m_Contents_no=" + c2dm_no).trim();
				arr_Acode4 = Acode4.trim().trim().split(",");
				contentText = bbs_name + " : [" + arr_Acode4[5] + "]님이 댓글을 등록 하섰습니다.";
				notificationIntent = new Intent(context, Write_reply.class);
				notificationIntent.putExtra("msg", arr_Acode4[0] + "," + arr_Acode4[1] + "," + arr_Acode4[2] + "," + arr_Acode4[3] + "," + arr_Acode4[4] + ","
						+ arr_Acode4[5].replace("||", "\n") + ',' + arr_Acode4[6] + "," + arr_Acode4[7] + "," + MyCode + "," + MyName + "," + "document" + ","
						+ arr_Acode4[9] + "," + arr_Acode4[11]);
			} else if (c2dm_type.equals("11")) {
				// Type 11 uses row 6 and the key "together".
				bbs_name = Blist[6].split(",")[3];
				tickerText = bbs_name + " 댓글이 등록 되었습니다.\n 확인해주세요.";
				long when = System.currentTimeMillis();
				notification = new Notification(icon, tickerText, when);
				contentTitle = func_opt.k_name;
				// 푸쉬 알림 창을 이용할때 푸쉬 알림창에 나타나는 텍스트.

				Acode4 = func_opt.DownloadHtml(func_opt.k_html + "/m_together_Contents_list.php?m_Contents_no=" + c2dm_no).trim();
				arr_Acode4 = Acode4.trim().trim().split(",");
				contentText = bbs_name + " : [" + arr_Acode4[5] + "]님이 댓글을 등록 하섰습니다.";
				notificationIntent = new Intent(context, Write_reply.class);
				notificationIntent.putExtra("msg", arr_Acode4[0] + "," + arr_Acode4[1] + "," + arr_Acode4[2] + "," + arr_Acode4[3] + "," + arr_Acode4[4] + ","
						+ arr_Acode4[5].replace("||", "\n") + ',' + arr_Acode4[6] + "," + arr_Acode4[7] + "," + MyCode + "," + MyName + "," + "together" + ","
						+ arr_Acode4[9] + "," + arr_Acode4[11]);
			} else if (c2dm_type.equals("12")) {
				// Type 12 uses row 13 and the key "freeboard".
				bbs_name = Blist[13].split(",")[3];
				tickerText = bbs_name + " 댓글이 등록 되었습니다.\n 확인해주세요.";
				long when = System.currentTimeMillis();
				notification = new Notification(icon, tickerText, when);
				contentTitle = func_opt.k_name;
				// 푸쉬 알림 창을 이용할때 푸쉬 알림창에 나타나는 텍스트.

				Acode4 = func_opt.DownloadHtml(func_opt.k_html + "/m_freeboard_Contents_list.php?m_Contents_no=" + c2dm_no).trim();
				arr_Acode4 = Acode4.trim().trim().split(",");
				contentText = bbs_name + " : [" + arr_Acode4[5] + "]님이 댓글을 등록 하섰습니다.";
				notificationIntent = new Intent(context, Write_reply.class);
				notificationIntent.putExtra("msg", arr_Acode4[0] + "," + arr_Acode4[1] + "," + arr_Acode4[2] + "," + arr_Acode4[3] + "," + arr_Acode4[4] + ","
						+ arr_Acode4[5].replace("||", "\n") + ',' + arr_Acode4[6] + "," + arr_Acode4[7] + "," + MyCode + "," + MyName + "," + "freeboard" + ","
						+ arr_Acode4[10] + "," + arr_Acode4[11]);
			} else if (c2dm_type.equals("13")) {
				// Type 13 uses row 14 and the key "boss".
				bbs_name = Blist[14].split(",")[3];
				tickerText = bbs_name + " 댓글이 등록 되었습니다.\n 확인해주세요.";
				long when = System.currentTimeMillis();
				notification = new Notification(icon, tickerText, when);
				contentTitle = func_opt.k_name;
				// 푸쉬 알림 창을 이용할때 푸쉬 알림창에 나타나는 텍스트.

				Acode4 = func_opt.DownloadHtml(func_opt.k_html + "/m_boss_Contents_list.php?m_Contents_no=" + c2dm_no).trim();
				arr_Acode4 = Acode4.trim().trim().split(",");
				contentText = bbs_name + " : [" + arr_Acode4[5] + "]님이 댓글을 등록 하섰습니다.";
				notificationIntent = new Intent(context, Write_reply.class);
				notificationIntent.putExtra("msg", arr_Acode4[0] + "," + arr_Acode4[1] + "," + arr_Acode4[2] + "," + arr_Acode4[3] + "," + arr_Acode4[4] + ","
						+ arr_Acode4[5].replace("||", "\n") + ',' + arr_Acode4[6] + "," + arr_Acode4[7] + "," + MyCode + "," + MyName + "," + "boss" + ","
						+ arr_Acode4[9] + "," + arr_Acode4[11]);
			}
			// When this app's package is on top, a toast replaces the notification. It shows the
			// ticker text near the top of the screen, offset 150 pixels down. Both ring_bg cases
			// do nothing, so only a silent ringer adds a second one-second vibration after the one
			// at the start.
			if (topPackageName.equals(func_opt.k_package)) {
				if (ring_volume == 0) {
					vibe.vibrate(1000);
				} else {
					if (ring_bg.equals("null")) {

					} else {

					}
				}
				// Toast text is the ticker text, which names the board but not the reply author.
				Toast toast = Toast.makeText(context, tickerText, Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 150);
				toast.show();
			} else {
				// When the app is not on top, the board name is attached here for every type.
				// FLAG_UPDATE_CURRENT replaces earlier Write_reply extras, and the notification
				// gets the same id-1 double post as the other branches.
				notificationIntent.putExtra("bbs_name", bbs_name);
				PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
				notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent);
				mNotificationManager.notify(1, notification);
				int notificationid = 0;
				notification.flags |= Notification.FLAG_AUTO_CANCEL;
				notificationid++;
				mNotificationManager.notify(notificationid, notification);
			}
		} else { // 메세지소식
			// Chat path: c2dm_msg is taken as the sender code. The sender code and this user's
			// code are passed through func_opt.myEncoder as myid and uid.
			String msg_data = func_opt.DownloadHtml(func_opt.k_html + "/school_recieve.php?myid=" + func_opt.myEncoder(c2dm_msg) + "&uid=" + func_opt.myEncoder(MyCode))
					.trim();
			// Newlines and every "null" substring are removed before comparing. For example,
			// "null\nerror" becomes "error", which shows the toast and stores nothing.
			if (msg_data.replace("\n", "").replace("null", "").trim().equals("error")) {
				Toast.makeText(context, "오류로 인해 메시지를 받아오지 못했습니다. 새로고침 버튼을 눌러주세요", Toast.LENGTH_SHORT).show();
			} else {
				SQLiteDatabase dbselect = mHelper.getWritableDatabase();
				// Each row is "message,date,name", and a comma inside the name arrives as "&#44;".
				// A response with no rows splits into one empty string, which has no field 2, so
				// the loop throws on its first pass and nothing is inserted.
				String[] msg_list = msg_data.split("<br>");
				// v is declared outside the loop, but nothing reads it after the loop.
				int v = 0;
				try {
					for (v = 0; v < msg_list.length; v++) {
						String[] msg_d = msg_list[v].split(",");
						// who_name ends up holding the last row's name with commas restored, and
						// it is only used by the not-a-friend notification. The insert itself
						// stores msg_d[2] as received, still containing "&#44;".
						who_name = msg_d[2].replace("&#44;", ",");
						// The sender code becomes chat_Acode, field 0 chat_msg, field 1 chat_date
						// and field 2 chat_Name. chat_ind is fixed at 2 and chat_check at 1. Each
						// row is its own statement with no transaction, so rows inserted before a
						// failing row stay in the table.
						dbselect.execSQL("INSERT INTO chat_list (chat_Acode, chat_msg, chat_ind, chat_date, chat_Name, chat_check) values(?,?,2,?,?,1)",
								new Object[] { c2dm_msg, msg_d[0], msg_d[1], msg_d[2] });
					}
				} catch (Exception e) {
					// Any failure in the loop ends onMessage here, before the sender lookup, every
					// alert and the closing calls below.
					return;
				}

				// The insert handle is closed and a new writable one is opened for the lookup.
				dbselect.close();
				SQLiteDatabase db = mHelper.getWritableDatabase();
				// Finds the sender by code. Column 2 is kl_Mode, later compared as a string.
				Cursor cs = db.rawQuery("SELECT kl_Acode, kl_Name, kl_Mode from kn_list WHERE kl_Acode = ?", new String[] { c2dm_msg });
				cs.moveToFirst();
				// inKeyguardRestrictedInputMode below tells whether the screen is locked, which
				// selects the popup instead of a notification or refresh.
				KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);

				// The messages are stored before the sender lookup, so all three outcomes keep
				// them. An unknown sender gets a vibration, a toast and a notification that opens
				// Tab with arg "3" (the member list). kl_Mode "2" returns with no alert at all. Any other mode
				// alerts as a normal message.
				if (cs.getCount() == 0) {
					vibe.vibrate(1000);
					Toast.makeText(context, "친구추가 안된 사용자 입니다.\n 찾기에서 친구 추가를 해주세요", Toast.LENGTH_LONG).show();

					NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
					int icon = R.drawable.icon_main;
					CharSequence tickerText = "친구추가 안된 사람을 친구 추가 해주세요";
					long when = System.currentTimeMillis();
					Notification notification = new Notification(icon, tickerText, when);

					CharSequence contentTitle = func_opt.k_name;
					// who_name comes from the last downloaded row with "&#44;" turned back into
					// commas. For example, a name of "A&#44;B" gives "A,B" at the start of the
					// text.
					CharSequence contentText = who_name + "님을 친구추가 해주세요.";
					Intent notificationIntent = new Intent(context, Tab.class);
					notificationIntent.putExtra("arg", "3");
					// Flags 0 and request code 0 are reused for the member-list notification.
					PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);

					notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent);

					mNotificationManager.notify(1, notification);

					int notificationid = 0;
					notification.flags |= Notification.FLAG_AUTO_CANCEL;
					notificationid++;
					mNotificationManager.notify(notificationid, notification);

				} else if (cs.getString(2).equals("2")) {
					return;
				} else {
					// With Messages on top, re() is called on a new Messages instance here. In the
					// unlocked and locked foreground cases below, the Messages test calls it
					// again.
					if (className.equals(func_opt.k_package + ".Messages")) {
						Messages reset = new Messages();
						reset.re();
					}

					if (topPackageName.equals(func_opt.k_package)) {
						// App on top and screen locked: vibrate. The popup is used unless Messages
						// is already showing.
						if (km.inKeyguardRestrictedInputMode()) {
							vibe.vibrate(1000);
							if (className.equals(func_opt.k_package + ".Messages")) {
								Messages reset = new Messages();
								reset.re();
							} else {
								// Message_popup gets the sender code as "msg". The one-shot
								// pending intent is sent at once to start it from this service
								// context.
								Intent i = new Intent(context, Message_popup.class);
								i.putExtra("msg", c2dm_msg);
								PendingIntent activity = PendingIntent.getActivity(context, 0, i, PendingIntent.FLAG_ONE_SHOT);
								try {
									activity.send();
								} catch (PendingIntent.CanceledException e1) {
									// A cancelled pending intent is only printed, and the method
									// goes on.
									e1.printStackTrace();
								}
							}
						} else {
							// App on top and unlocked: Messages is only refreshed, with no
							// vibration. Tab gets a vibration and a toast near the top. Any other
							// screen of the app gets re() on a new Messages instance.
							if (className.equals(func_opt.k_package + ".Messages")) {
								Messages reset = new Messages();
								reset.re();
							} else if (className.equals(func_opt.k_package + ".Tab")) {
								vibe.vibrate(1000);
								Toast toast = Toast.makeText(context, "쪽지가 왔습니다.", Toast.LENGTH_SHORT);
								toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 150);
								toast.show();
							} else {
								Messages reset = new Messages();
								reset.re();
							}
						}
					} else {
						// App not on top: always vibrate, then show the popup when locked or a
						// notification when unlocked.
						vibe.vibrate(1000);
						if (km.inKeyguardRestrictedInputMode()) {
							Intent i = new Intent(context, Message_popup.class);
							i.putExtra("msg", c2dm_msg);
							PendingIntent activity = PendingIntent.getActivity(context, 0, i, PendingIntent.FLAG_ONE_SHOT);
							try {
								activity.send();
							} catch (PendingIntent.CanceledException e1) {
								e1.printStackTrace();
							}
						} else {
							SQLiteDatabase db1 = mHelper.getReadableDatabase();
							// This query also requires kl_Mode = 1. Its column indexes are used
							// below: 1 kl_Acode, 2 kl_Name, 3 kl_PH, 8 kl_Grade, 9 kl_Department.
							Cursor cursor2 = db1
									.rawQuery(
											"SELECT kl_Code, kl_Acode, kl_Name, kl_PH, kl_Udate , kl_Memo , kl_Mode , kl_Section,kl_Grade,kl_Department from kn_list WHERE kl_Mode = 1 AND kl_Acode = ?",
											new String[] { c2dm_msg });
							cursor2.moveToFirst();
							NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
							int icon = R.drawable.icon_main;
							// Commas are restored in the name only for the text shown. The extra
							// keeps the encoded name.
							CharSequence tickerText = cursor2.getString(2).replace("&#44;", ",") + "님에게 쪽지가 왔습니다!";
							long when = System.currentTimeMillis();
							Notification notification = new Notification(icon, tickerText, when);

							CharSequence contentTitle = func_opt.k_name;
							CharSequence contentText = cursor2.getString(2).replace("&#44;", ",") + "님에게 쪽지가 왔습니다.";
							Intent notificationIntent = new Intent(context, Messages.class);
							// The extra is "Acode,Name,Grade,PH,Department". The name is passed
							// still containing "&#44;", so its inner commas do not add fields for
							// the reader.
							notificationIntent.putExtra("msg", cursor2.getString(1) + "," + cursor2.getString(2) + "," + cursor2.getString(8) + ","
									+ cursor2.getString(3) + "," + cursor2.getString(9));
							// FLAG_UPDATE_CURRENT makes a tap open Messages with this sender's
							// extra, not one left by an earlier chat notification.
							PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

							notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent);

							mNotificationManager.notify(1, notification);

							int notificationid = 0;
							notification.flags |= Notification.FLAG_AUTO_CANCEL;
							notificationid++;
							mNotificationManager.notify(notificationid, notification);
							// The lookup cursor and its own readable handle are closed here. The
							// helper is closed at the end of the method.
							cursor2.close();
							db1.close();
						}
					}
				}

			}
		}
		// Reached by every branch except the chat paths that return early.
		mHelper.close();

	}

	@Override
	protected void onRegistered(Context context, String regId) {
		// Reads the stored user code, so a device with no "code" preference sends an empty sid.
		SharedPreferences pref = context.getSharedPreferences("PrefName", Context.MODE_PRIVATE);
		MyCode = pref.getString("code", "");
		// Registers the new id with the server: sid is the user code, svalue the registration id,
		// and type=0. The response is ignored.
		func_opt.DownloadHtml(func_opt.k_html + "/m_c2dm.php?sid=" + MyCode + "&svalue=" + regId + "&type=0");

	}

	@Override
	protected void onUnregistered(Context context, String regId) {
		// Only logs the id. Nothing on the server or in preferences is changed.
		Log.e("키등록 실패", regId);

	}

	/**
	 * Scans the rows of bbs_list for the first one whose field 4 equals the last push type and
	 * returns that row's field 3, or "" when none matches. For example, a row "a,b,c,Notice,2"
	 * with type "2" returns "Notice".
	 */
	public String bbs_info() {
		String[] arr = bbs_list.split("<br>");
		String name = "";
		String[] bbs_a;
		for (int i = 0; i < arr.length; i++) {
			bbs_a = arr[i].split(",");
			// Every row checked before a match needs at least five fields. A null c2dm_type never
			// equals a field, so the result is then "".
			if (bbs_a[4].equals(c2dm_type)) {
				name = bbs_a[3];
				break;
			}
		}
		return name;
	}
}
