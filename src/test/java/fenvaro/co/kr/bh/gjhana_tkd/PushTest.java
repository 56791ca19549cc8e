/*
 * Checks what GCMIntentService does with each kind of push: the notification posted under id 1, a
 * toast, a popup, or a refreshed chat, and the chat_list rows written. Before every test the app
 * is launched as member 1000003 and a launcher is made the top task, so the app counts as being in
 * the background; tests move it forward with top and lock the screen with keyguard. A test first
 * puts data on the backend (send, the attendance URL, Boards.add) and then delivers the push,
 * because the service fetches its content from the server. All notifications reuse id 1, so a
 * later push replaces the earlier one and shown always reads the latest.
 */
package fenvaro.co.kr.bh.gjhana_tkd;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Vibrator;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import fenvaro.backend.Boards;
import fenvaro.backend.Data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The pushes GCMIntentService.onMessage handles, on 박지민's phone (학부모), with the app in the background unless a test says. */
public class PushTest extends AppTest {
	static final String PKG = func_opt.k_package;

	@Before
	public void phone() {
		launch("1000003");
		// A launcher as the top task is what makes the service treat the app as being in the
		// background.
		top("com.android.launcher3", "com.android.launcher3.Launcher");
	}

	/** The task in front, as ActivityManager.getRunningTasks reports it. */
	static void top(String pkg, String cls) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(pkg, cls);
		// A single-element list replaces any task set earlier, so only the latest call to top
		// counts.
		shadowOf((ActivityManager) context().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
	}

	static void keyguard(boolean locked) {
		// The shadow's restricted-input flag is what KeyguardManager.inKeyguardRestrictedInputMode
		// answers, which these tests use as the screen being locked.
		shadowOf((KeyguardManager) context().getSystemService(Context.KEYGUARD_SERVICE)).setinRestrictedInputMode(locked);
	}

	/** A push as the GCM stand-in hands it over. */
	static void push(String msg, String no, String type) {
		// onHandleIntent runs directly on the test thread; idle then runs whatever the service
		// posted to the main looper, such as toasts and started activities.
		Robolectric.setupService(GCMIntentService.class).onHandleIntent(
				new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("msg", msg).putExtra("no", no).putExtra("type", type));
		idle();
	}

	/** The other member's phone sends a 1:1 message as Messages does. */
	static void send(String from, String text) {
		// Commas in the text are turned into &#44; before sending, and messageIsStoredAndNotified
		// finds that form still in chat_msg.
		func_opt.DownloadHtml(func_opt.k_html + "/school_push.php?myid=" + from + "&uid=1000003&msg=" + func_opt.myEncoder(text.replace(",", "&#44;")));
	}

	static NotificationManager notifications() {
		return (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	static Notification shown() {
		// Every push notification here uses id 1; null means none is showing.
		return shadowOf(notifications()).getNotification(1);
	}

	/** What tapping the notification opens. */
	static Intent opens(Notification n) {
		// The saved intent of the notification's PendingIntent is the one a tap would start.
		return shadowOf(n.contentIntent).getSavedIntent();
	}

	@Test
	public void newPostsAndSchedulesNotifyAndOpenTheirScreen() {
		String[][] boards = { { "소식알림", "View_notice" }, { "분실물센터", "View_board" }, { "가정통신문", "View_home" },
				{ "체험캠프", "View_spot_study" }, { "교육계획", "View_weekend_study" }, { "도장소개", "View_showkids" },
				{ "단체앨범", "View_photo" }, { "미디어", "View_media" }, { "앨범방", "View_album" }, { "어플", "View_document" },
				{ "함께하는세상", "View_together" }, { "자유게시판", "View_freeboard" }, { "관장게시판", "View_boss" } };
		// Each board name plus the same suffix is the push text; the notification opens that
		// board's screen with the name as bbs_name.
		for (String[] b : boards) {
			push(b[0] + "소식", "", "");
			assertEquals(b[0] + " 새글이 등록 되었습니다.\n 확인해주세요.", shadowOf(shown()).getContentText().toString());
			assertEquals(PKG + "." + b[1], opens(shown()).getComponent().getClassName());
			assertEquals(b[0], opens(shown()).getStringExtra("bbs_name"));
		}
		push("일정소식", "", "");
		assertEquals("새로운 일정이 등록 되었습니다.\n 확인해주세요.", shadowOf(shown()).getContentText().toString());
		assertEquals(CalendarView.class.getName(), opens(shown()).getComponent().getClassName());
	}

	@Test
	public void attendanceNotifiesAndOpensMemberView() {
		func_opt.DownloadHtml(func_opt.k_html + "/m_Taekwondo_pass.php?m_passworld=1000003"); // the teacher checks 지민 in
		// The push names the member and the record; type 1 refers to the first check-in of the
		// day, whose time the notification carries.
		push("출첵소식", "1000003", "1");
		assertEquals(Data.setting(15) + "\n\n귀하의 자녀가 출석 하였습니다.\n 확인해주세요.", shadowOf(shown()).getContentText().toString());
		Intent open = opens(shown());
		assertEquals(member_view.class.getName(), open.getComponent().getClassName());
		assertTrue(open.getStringExtra("userinfo").startsWith("2,1000003,박지민,새싹반,1," + Data.checkIns("1000003").get(0)[2]));
		// The arrival is also kept in inout_msg as the member's code followed by the setting 15
		// greeting.
		assertTrue(prefs().getString("inout_msg", "").startsWith("1000003," + Data.setting(15)));
		// going home while the arrival is still shown: the notification opens the second record
		func_opt.DownloadHtml(func_opt.k_html + "/m_Taekwondo_pass.php?m_passworld=1000003");
		// Type 2 points at the second record, and the replacing notification now opens that one.
		push("출첵소식", "1000003", "2");
		assertTrue(shadowOf(shown()).getContentText().toString().contains("귀가"));
		assertTrue(opens(shown()).getStringExtra("userinfo").startsWith("2,1000003,박지민,새싹반,2," + Data.checkIns("1000003").get(1)[2]));
	}

	@Test
	public void commentNotifiesOutsideAndToastsInside() {
		// The post's code is sent as the push's no, and type 7 is what names the group album board
		// in the notification.
		String post = String.valueOf(Boards.add("photo", "1000002", "새싹반", "품새 연습", 1).code);
		push("댓글소식", post, "7");
		assertEquals("단체앨범 : [품새 연습]님이 댓글을 등록 하섰습니다.", shadowOf(shown()).getContentText().toString());
		Intent open = opens(shown());
		assertEquals(Write_reply.class.getName(), open.getComponent().getClassName());
		assertEquals("단체앨범", open.getStringExtra("bbs_name"));
		// The date field is matched by .*; the tail is this phone's code and name, the board key,
		// the extension and the back flag, and the message text is the failure message so a
		// mismatch shows the whole extra.
		assertTrue(open.getStringExtra("msg"), open.getStringExtra("msg").matches(post + ",1000002,이정훈,새싹반,.*,품새 연습,1,0,1000003,박지민,photo,png,1"));

		// Clearing first makes the assertNull below prove that the second push posted nothing.
		notifications().cancelAll();
		// With the app's Tab on top the app counts as in front, so the same push becomes a toast
		// instead of a notification.
		top(PKG, PKG + ".Tab");
		push("댓글소식", post, "7");
		assertEquals("단체앨범 댓글이 등록 되었습니다.\n 확인해주세요.", ShadowToast.getTextOfLatestToast());
		assertNull(shown());
	}

	@Test
	public void messageIsStoredAndNotified() {
		friend("1000002", 1);
		send("1000002", "숙제, 잊지 마세요");
		push("1000002", "", "");
		// The message is stored from the server with &#44; kept as sent; chat_check is 1 here
		// because no chat was open, against 0 in appInFrontRefreshesShowingChatOrToasts.
		assertEquals("1000002|이정훈|숙제&#44; 잊지 마세요|2|1", rows("SELECT chat_Acode, chat_Name, chat_msg, chat_ind, chat_check FROM chat_list"));
		assertTrue(rows("SELECT chat_date FROM chat_list").matches("\\d\\d/\\d\\d \\d\\d:\\d\\d"));
		// Nothing stays pending for this member once the service has fetched the message.
		assertTrue(Data.pending("1000003").isEmpty());
		assertEquals("이정훈님에게 쪽지가 왔습니다.", shadowOf(shown()).getContentText().toString());
		assertEquals(Messages.class.getName(), opens(shown()).getComponent().getClassName());
		assertEquals(MessagesTest.JH, opens(shown()).getStringExtra("msg"));
		// a second sender while the first notification is still shown: it opens the second chat
		friend("1000004", 1);
		send("1000004", "안녕하세요");
		// Same id 1, so the second sender's notification replaces the first and now opens the
		// second chat.
		push("1000004", "", "");
		assertEquals("최하늘님에게 쪽지가 왔습니다.", shadowOf(shown()).getContentText().toString());
		assertEquals("1000004,최하늘,관원,010-4444-5555,햇살반", opens(shown()).getStringExtra("msg"));
	}

	@Test
	public void appInFrontRefreshesShowingChatOrToasts() {
		friend("1000002", 1);
		Messages chat = start(Messages.class, new Intent(context(), Messages.class).putExtra("msg", MessagesTest.JH));
		// the chat showing on a locked screen is refreshed, no popup
		top(PKG, PKG + ".Messages");
		keyguard(true);
		send("1000002", "지금 출발합니다");
		push("1000002", "", "");
		assertEquals(1, chat.list.getAdapter().getCount());
		assertEquals("0", rows("SELECT chat_check FROM chat_list"));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		keyguard(false);
		// Unlocked with Tab in front, the message is only announced by a toast.
		top(PKG, PKG + ".Tab");
		send("1000002", "도착했어요");
		push("1000002", "", "");
		assertEquals("쪽지가 왔습니다.", ShadowToast.getTextOfLatestToast());
		assertNull(shown());
	}

	@Test
	public void lockedScreenOpensPopup() {
		friend("1000002", 1);
		keyguard(true);
		send("1000002", "문 앞에 도착했습니다");
		push("1000002", "", "");
		// The popup is started from the service's context, so it is recorded on the application
		// and not on an activity.
		Intent popup = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Message_popup.class.getName(), popup.getComponent().getClassName());
		assertEquals("1000002", popup.getStringExtra("msg"));
		start(Message_popup.class, popup);
		// Its positive button opens that sender's chat with the same msg a Messages list row
		// gives.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Messages.class.getName(), open.getComponent().getClassName());
		assertEquals(MessagesTest.JH, open.getStringExtra("msg"));
	}

	@Test
	public void popupForASenderNotListedCloses() {
		// 1000004 is never added as a friend here, so the positive button only finishes the popup.
		keyguard(true);
		Message_popup popup = start(Message_popup.class, new Intent(context(), Message_popup.class).putExtra("msg", "1000004"));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(popup.isFinishing());
		assertNull(shadowOf(popup).getNextStartedActivity());
	}

	@Test
	public void unknownSenderAsksToAddBlockedSenderIsSilent() {
		// 1000002 is added with state 2, and 1000004 not at all.
		friend("1000002", 2);
		send("1000004", "안녕하세요");
		push("1000004", "", "");
		assertEquals("친구추가 안된 사용자 입니다.\n 찾기에서 친구 추가를 해주세요", ShadowToast.getTextOfLatestToast());
		assertEquals("최하늘님을 친구추가 해주세요.", shadowOf(shown()).getContentText().toString());
		assertEquals(Tab.class.getName(), opens(shown()).getComponent().getClassName());
		// The notification for an unknown sender opens Tab with arg "3".
		assertEquals("3", opens(shown()).getStringExtra("arg"));

		notifications().cancelAll();
		send("1000002", "차단된 쪽지");
		push("1000002", "", "");
		// Both messages are stored even though only the first produced any notice.
		assertEquals("1000004|안녕하세요\n1000002|차단된 쪽지", rows("SELECT chat_Acode, chat_msg FROM chat_list ORDER BY chat_Code"));
		assertNull(shown());
	}

	@Test
	public void ringerAndRingBgPickSoundOrVibration() {
		// the ting that MediaPlayer.create(context, R.raw.ting) plays
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + PKG + "/" + R.raw.ting), new ShadowMediaPlayer.MediaInfo(300, 0));
		List<MediaPlayer> played = new ArrayList<>();
		// Every MediaPlayer created is collected, so the size of played counts the sounds the
		// pushes tried to play.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> played.add(player));
		Vibrator vibrator = (Vibrator) context().getSystemService(Context.VIBRATOR_SERVICE);
		AudioManager audio = (AudioManager) context().getSystemService(Context.AUDIO_SERVICE);
		// Ring volume 5 with the default ring_bg plays the sound once and does not vibrate.
		audio.setStreamVolume(AudioManager.STREAM_RING, 5, 0);
		push("일정소식", "", "");
		assertEquals(1, played.size());
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(played.get(0)).getState());
		assertFalse(shadowOf(vibrator).isVibrating());

		prefs().edit().putString("ring_bg", "null").commit(); // Setup: silent chosen
		push("일정소식", "", "");
		// Still one player: the silent choice plays nothing and vibrates for 1000 ms instead.
		assertEquals(1, played.size());
		assertEquals(1000, shadowOf(vibrator).getMilliseconds());

		// Cancelling resets the shadow vibrator, so the check after the third push only sees that
		// push.
		vibrator.cancel();
		prefs().edit().putString("ring_bg", "0").commit();
		// With ring_bg "0" and the ring volume at 0, the push vibrates and plays nothing.
		audio.setStreamVolume(AudioManager.STREAM_RING, 0, 0);
		push("일정소식", "", "");
		assertEquals(1, played.size());
		assertTrue(shadowOf(vibrator).isVibrating());
	}
}
