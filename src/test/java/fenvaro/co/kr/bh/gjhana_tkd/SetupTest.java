/*
 * Exercises the settings screen: each test opens Setup for a signed-in member, clicks one of its
 * rows, then either follows the activity that row starts or answers the dialog it shows. It then
 * checks the result in three places: the backend's Data, the phone's database through rows, and
 * the preferences. follow and nextForResult catch what a click started, answer fills and presses
 * the current dialog, and png writes real picture files for the camera and album flows to read.
 * State carries across steps through Backend, Data and the AppTest helpers, so each step must
 * click, then idle, then read, in that order.
 */
package fenvaro.co.kr.bh.gjhana_tkd;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import fenvaro.backend.Backend;
import fenvaro.backend.Data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Setup, the settings tab: its rows, the profile, blocked members, account deletion, the question, the picture, the ringtone, the share and the exit. */
public class SetupTest extends AppTest {
	/**
	 * Assigned by open and read by follow and the tests; backTwiceWithinTwoSecondsExits builds it
	 * without open.
	 */
	private Setup setup;

	/**
	 * MediaProvider is installed before launch, and Setup is built last, so it starts with
	 * whatever launch has put in place.
	 */
	private void open(String code) {
		MediaProvider.install();
		launch(code);
		setup = start(Setup.class);
	}

	/**
	 * The class check fails the test at once if the row starts a different screen; start(type,
	 * next) then builds that screen from the same intent so its extras reach it.
	 */
	private <T extends Activity> T follow(int row, Class<T> type) {
		setup.findViewById(row).performClick();
		Intent next = nextStarted(setup);
		assertEquals(type.getName(), next.getComponent().getClassName());
		return start(type, next);
	}

	/** Types into the dialog's field and presses one of its buttons. */
	static void answer(String typed, int button) {
		// A null leaves the field untouched, for dialogs where only the button matters; an empty
		// string clears it, which is how the empty question is sent.
		if (typed != null)
			((EditText) dialog().findViewById(R.id.f_item)).setText(typed);
		dialog().getButton(button).performClick();
		// Runs the work the button queued, such as the backend call and its toast, before the test
		// reads anything.
		idle();
	}

	/**
	 * Idles first so a request posted to the main looper is recorded; the result is null when
	 * nothing was started, which profileWithoutSecondClass allows for.
	 */
	private static IntentForResult nextForResult(Activity a) {
		idle();
		return shadowOf(a).getNextStartedActivityForResult();
	}

	/**
	 * Fills a w by h bitmap with one colour and writes it as a lossless PNG; the 200 by 150 shot
	 * is what lets the half-size upload be checked as 100 by 75.
	 */
	private static void png(File f, int w, int h) throws Exception {
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.BLUE);
		try (FileOutputStream out = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	@Test
	public void rowsCallAndOpenGroupMessagesVersionAndFeatures() {
		open("1000003");
		assertEquals("하나태권도(설정)", text(setup, R.id.main_title));
		assertEquals("[Ver. 1.0.0]", text(setup, R.id.txt_version));
		setup.findViewById(R.id.lay_call).performClick();
		Intent dial = nextStarted(setup);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:0551234567", dial.getDataString());

		// a group message as People_list keeps it
		new WordDBHelper(context()).getWritableDatabase().execSQL(
				"INSERT INTO grup_chat_list (ce_msg,ce_target,ce_date,ce_you) VALUES ('내일은 휴관입니다','2','03/05 10:00','새싹반')");
		// The title counts the rows of grup_chat_list, so the single inserted row shows as (1개).
		Grup_list groups = follow(R.id.lay_group, Grup_list.class);
		assertEquals("하나태권도(그룹쪽지)(1개)", text(groups, R.id.main_title));
		// getView builds row 0 straight from the adapter, without the list being laid out.
		View row = ((ListView) groups.findViewById(R.id.ListView01)).getAdapter().getView(0, null, null);
		assertEquals("받는 사람 : 새싹반", ((TextView) row.findViewById(R.id.txt_name)).getText().toString());
		assertEquals("내일은 휴관입니다", ((TextView) row.findViewById(R.id.txt_memo)).getText().toString());

		Setup_version version = follow(R.id.lay_ver, Setup_version.class);
		assertEquals("1.0.0", text(version, R.id.tx_thisversion));
		assertEquals("1.0.0", text(version, R.id.tx_maketversion));
		// With the installed and market versions both 1.0.0, the update button stays hidden.
		assertEquals(View.GONE, version.findViewById(R.id.bt_update).getVisibility());
		version.findViewById(R.id.bt_info).performClick();
		idle();
		assertTrue(((TextView) dialog().findViewById(R.id.tx_text)).getText().toString().contains("약관"));

		Setup_update_info info = follow(R.id.lay_func, Setup_update_info.class);
		assertEquals("업데이트 기능설명", text(info, R.id.web_title));
		assertEquals("http://m.vendor.example/bbs/board.php?bo_table=fillyou_kids",
				shadowOf((WebView) info.findViewById(R.id.web)).getLastLoadedUrl());
	}

	@Test
	public void profileIsLoadedSavedAndBackAtTheNextStart() {
		open("1000003");
		Setup_profile p = follow(R.id.lay_profile, Setup_profile.class);
		assertEquals("박지민", text(p, R.id.Name));
		assertEquals("010-3333-4444", text(p, R.id.PH));
		assertEquals("지민 어머니", text(p, R.id.Memo));
		assertEquals("새싹반", text(p, R.id.Departmentt));
		assertEquals("학부모", text(p, R.id.Gradet));
		assertEquals(View.VISIBLE, p.findViewById(R.id.pro_dep_lay2).getVisibility());

		((EditText) p.findViewById(R.id.Name)).setText("박지민, 엄마");
		((EditText) p.findViewById(R.id.Memo)).setText("둘째, 셋째");
		((EditText) p.findViewById(R.id.PH)).setText("010-3333-9999");
		// Dp_bt opens a list dialog of classes; picking item 1 sets Departmentt to 햇살반.
		p.findViewById(R.id.Dp_bt).performClick();
		idle();
		shadowOf(dialog()).clickOnItem(1);
		((Spinner) p.findViewById(R.id.Grades)).setSelection(2, false);
		// Lets the Grades selection listener write its choice into Gradet before it is read.
		idle();
		assertEquals("햇살반", text(p, R.id.Departmentt));
		assertEquals("관원", text(p, R.id.Gradet));

		// the web login link carries the phone as typed and the device's code
		p.findViewById(R.id.authuri_tx).performClick();
		assertEquals("http://app-server.example/notification/member/login_action.php?pcs_number=010-3333-9999&auth_code=18992017",
				nextStarted(p).getDataString());

		// Commas typed into the name and memo come back as periods in the member record, in
		// kn_access and in the name pref, as the assertions below show.
		p.findViewById(R.id.Modify).performClick();
		idle();
		assertEquals("정보 수정이 완료되었습니다.", toast());
		assertTrue(p.isFinishing());
		Data.Member m = Data.member("1000003");
		assertArrayEquals(new String[] { "박지민. 엄마", "둘째. 셋째", "햇살반", "관원", "010-3333-9999" },
				new String[] { m.name, m.memo, m.department, m.grade, m.phone });
		assertEquals("박지민. 엄마|햇살반|관원", rows("SELECT ka_Name, ka_Department, ka_Grade FROM kn_access"));
		assertEquals("박지민. 엄마", prefs().getString("name", ""));

		// the next start reads the class, relation and phone back
		prefs().edit().clear().commit();
		// Prefs are cleared before DB_check runs, so the class, relation and phone it writes must
		// come from the server's saved record.
		nextStarted(start(DB_check.class));
		assertEquals("햇살반", prefs().getString("department", ""));
		assertEquals("관원", prefs().getString("grade", ""));
		assertEquals("010-3333-9999", prefs().getString("ph", ""));
	}

	@Test
	public void profileWithoutSecondClassOpensUnansweredSaveKeepsItAndUnknownPictureIsSkipped() {
		// With department2 emptied, the profile opens with nothing in Departmentt2.
		Data.member("1000002").department2 = "";
		open("1000002");
		Setup_profile p = follow(R.id.lay_profile, Setup_profile.class);
		assertEquals("", text(p, R.id.Departmentt2));
		// an album answer with no picture behind it starts no crop
		p.findViewById(R.id.btn).performClick();
		idle();
		answer(null, AlertDialog.BUTTON_NEUTRAL);
		// The album answer points at a content URI with no image behind it; the next request may
		// be absent or anything but a crop.
		shadowOf(p).receiveResult(nextForResult(p).intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://nowhere/images/7")));
		IntentForResult after = nextForResult(p);
		assertTrue(after == null || !"com.android.camera.action.CROP".equals(after.intent.getAction()));
		// the server does not answer: nothing is saved and the screen stays
		((EditText) p.findViewById(R.id.Name)).setText("이정훈 사범");
		// With the backend stopped, the save gets the delay toast, the screen stays open and
		// kn_access keeps the old name.
		Backend.stop();
		p.findViewById(R.id.Modify).performClick();
		idle();
		assertEquals("접속이 지연되었습니다. \n 다시한번 시도해 주세요.", toast());
		assertFalse(p.isFinishing());
		assertEquals("이정훈", rows("SELECT ka_Name FROM kn_access"));
	}

	@Test
	public void profilePhotoGoesUpAsBase64AndIsShownBack() throws Exception {
		open("1000002");
		Setup_profile p = follow(R.id.lay_profile, Setup_profile.class);
		// Before any upload, my_img shows the icon_black resource.
		assertEquals(R.drawable.icon_black, shadowOf(((ImageView) p.findViewById(R.id.my_img)).getDrawable()).getCreatedFromResId());
		p.findViewById(R.id.btn).performClick();
		idle();
		// The positive button chooses the camera; EXTRA_OUTPUT names the file it is expected to
		// fill.
		answer(null, AlertDialog.BUTTON_POSITIVE);
		IntentForResult camera = nextForResult(p);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		File shot = new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		png(shot, 200, 150);
		// The camera result carries no data because the picture is read from the EXTRA_OUTPUT file
		// written just above.
		shadowOf(p).receiveResult(camera.intent, Activity.RESULT_OK, null);
		IntentForResult crop = nextForResult(p);
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		shadowOf(p).receiveResult(crop.intent, Activity.RESULT_OK, null);
		idle();

		// decoded at half size and stored as the member's photo; the profile shows it back from /image/<code>.png
		Bitmap stored = BitmapFactory.decodeByteArray(Backend.FILES.get("/image/1000002.png"), 0,
				Backend.FILES.get("/image/1000002.png").length);
		// The 200 by 150 shot is decoded at half size, giving 100 by 75.
		assertEquals(100, stored.getWidth());
		assertEquals(75, stored.getHeight());
		// The same bytes are also stored under member_img, checked here by length.
		assertEquals(Backend.FILES.get("/image/1000002.png").length, Backend.FILES.get("/member_img/1000002.png").length);
		// The camera file is deleted once it has been uploaded.
		assertFalse(shot.exists());
		// A fresh profile loads the uploaded photo back, so its width is 100, not the icon's.
		Setup_profile again = start(Setup_profile.class);
		assertEquals(100, ((BitmapDrawable) ((ImageView) again.findViewById(R.id.my_img)).getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void blockedMemberIsListedAndUnblocked() {
		open("1000003");
		// friend sets up member 1000004 with 2, which is what puts it in the block list.
		friend("1000004", 2);
		Setup_people_block block = follow(R.id.lay_defence, Setup_people_block.class);
		assertEquals("하나태권도(친구차단관리)", text(block, R.id.main_title));
		ListView list = block.findViewById(R.id.list);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("최하늘", ((TextView) row.findViewById(R.id.txt_name)).getText().toString());
		assertEquals("햇살반", ((TextView) row.findViewById(R.id.txt_depart)).getText().toString());

		// An item click asks for confirmation; the positive button unblocks, emptying both the
		// adapter and kn_list.
		shadowOf(list).performItemClick(0);
		idle();
		answer(null, AlertDialog.BUTTON_POSITIVE);
		assertEquals("친구 차단해제  완료", toast());
		assertEquals(0, list.getAdapter().getCount());
		assertEquals("", rows("SELECT kl_Acode FROM kn_list"));
	}

	@Test
	public void deletingTheAccountWipesThePhoneAndOpensJoin() {
		open("1000003");
		setup.findViewById(R.id.lay_init).performClick();
		idle();
		// Confirming the deletion removes the member on the server, clears every pref and
		// kn_access, finishes Setup and opens Join.
		answer(null, AlertDialog.BUTTON_POSITIVE);
		assertNull(Data.member("1000003"));
		assertEquals(Join.class.getName(), nextStarted(setup).getComponent().getClassName());
		assertTrue(setup.isFinishing());
		assertTrue(prefs().getAll().isEmpty());
		assertEquals("", rows("SELECT ka_Code FROM kn_access"));
		// the next start is a new install's
		assertEquals(Join.class.getName(), nextStarted(start(DB_check.class)).getComponent().getClassName());
	}

	@Test
	public void questionToTheDeveloperIsRegistered() {
		open("1000003");
		// The reported number +821033334444 reaches the question as 01033334444: the +82 prefix is
		// replaced by 0.
		shadowOf(context().getSystemService(TelephonyManager.class)).setLine1Number("+821033334444");
		setup.findViewById(R.id.lay_qa).performClick();
		idle();
		answer("알림이 늦게 와요", AlertDialog.BUTTON_POSITIVE);
		assertEquals("질문이 등록 되었습니다.", toast());
		assertArrayEquals(new String[] { "1000003", "박지민", "01033334444", "하나태권도", "알림이 늦게 와요" },
				Data.questions().get(0));

		// an empty question is refused
		setup.findViewById(R.id.lay_qa).performClick();
		idle();
		// An empty question gets the failure toast and adds nothing, so the count stays at 1.
		answer("", AlertDialog.BUTTON_POSITIVE);
		assertEquals("접속이 불안정하여 등록이 안되었습니다.\n 다시 등록해 주세요.", toast());
		assertEquals(1, Data.questions().size());

		// a phone that reports no line number still sends its question
		shadowOf(context().getSystemService(TelephonyManager.class)).setLine1Number(null);
		// With no line number reported, the question is still sent and its phone field is empty.
		setup.findViewById(R.id.lay_qa).performClick();
		idle();
		answer("번호가 안 떠요", AlertDialog.BUTTON_POSITIVE);
		assertEquals("질문이 등록 되었습니다.", toast());
		assertEquals("", Data.questions().get(1)[2]);
	}

	@Test
	public void backgroundCropWritesBackCancelSavesNothingFailureIsTold() throws Exception {
		open("1000003");
		File picture = new File(context().getCacheDir(), "album.png");
		png(picture, 60, 80);
		// Counted before the loop, so only toasts caused by the two crop results are measured.
		int toasts = ShadowToast.shownToastCount();
		// The same picture goes through the flow twice, cancelled first, then kept.
		for (int result : new int[] { Activity.RESULT_CANCELED, Activity.RESULT_OK }) {
			setup.findViewById(R.id.lay_bg).performClick();
			idle();
			answer(null, AlertDialog.BUTTON_NEUTRAL);
			shadowOf(setup).receiveResult(nextForResult(setup).intent, Activity.RESULT_OK,
					new Intent().setData(Uri.parse("content://gallery" + picture.getPath())));
			IntentForResult crop = nextForResult(setup);
			// The crop's data URI and its output extra are the same, so the crop writes back into
			// the copy it reads.
			assertEquals(crop.intent.getData(), crop.intent.getParcelableExtra("output"));
			shadowOf(setup).receiveResult(crop.intent, result, null);
		}
		// only the kept crop is saved; bg.png's folder /sdcard is missing here, so saving fails and the user is told
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
		// Only the kept crop tries to save, which is why the count grows by exactly one.
		assertEquals("배경 이미지를 저장하지 못했습니다.", toast());
	}

	@Test
	public void ringtoneBackgroundAndKakaoShare() throws Exception {
		open("1000003");
		setup.findViewById(R.id.lay_ringtone).performClick();
		IntentForResult ring = nextForResult(setup);
		assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, ring.intent.getAction());
		// The picker is asked for notification sounds.
		assertEquals(RingtoneManager.TYPE_NOTIFICATION, ring.intent.getIntExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, -1));
		Uri sound = Uri.parse("content://media/internal/audio/media/12");
		shadowOf(setup).receiveResult(ring.intent, Activity.RESULT_OK,
				new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, sound));
		// The picked sound's URI is stored as a string under ring_bg.
		assertEquals(sound.toString(), prefs().getString("ring_bg", ""));

		// the background: a picture from the album, copied, cropped to 300x400
		File picture = new File(context().getCacheDir(), "album.png");
		png(picture, 60, 80);
		Uri picked = Uri.parse("content://gallery" + picture.getPath());
		setup.findViewById(R.id.lay_bg).performClick();
		idle();
		answer(null, AlertDialog.BUTTON_NEUTRAL);
		IntentForResult album = nextForResult(setup);
		assertEquals(Intent.ACTION_PICK, album.intent.getAction());
		shadowOf(setup).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(picked));
		IntentForResult crop = nextForResult(setup);
		// Request code 1 marks the crop's result, so it is not mistaken for the album's.
		assertEquals(1, crop.requestCode);
		assertEquals(300, crop.intent.getIntExtra("outputX", 0));
		assertEquals(400, crop.intent.getIntExtra("outputY", 0));
		File copy = new File(crop.intent.getData().getPath());
		// The crop works on a copy of the album file, shown by the equal lengths.
		assertEquals(picture.length(), copy.length());
		shadowOf(setup).receiveResult(crop.intent, Activity.RESULT_OK, null);
		// After the crop result the copy is deleted and the album original stays.
		assertFalse(copy.exists());
		assertTrue(picture.exists());

		setup.findViewById(R.id.lay_kaka).performClick();
		Intent chooser = nextStarted(setup);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// The share text opens with the academy's name and ends with the app's market address.
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("하나태권도을 위한 App"));
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://market.android.com/details?id=fenvaro.co.kr.bh.gjhana_tkd"));
	}

	@Test
	@SuppressWarnings("removal")
	public void backTwiceWithinTwoSecondsExits() {
		signIn("1000003");
		setup = start(Setup.class);
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// Returning true means the first press is consumed and only the warning toast is shown.
		assertTrue(setup.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertEquals("'하나태권도' 종료하시려면 뒤로 버튼을 한번 더 눌러주세요.", toast());
		// a second press after the two seconds starts over
		func_opt.backKeyClickTime -= 2500;
		// Moving backKeyClickTime back 2500 ms puts this press outside the two-second window, so
		// the count resets to 0.
		setup.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals(0, func_opt.backKeyClick);

		// Two presses in a row fall within the window, and the second exits; assertExits catches
		// that exit.
		assertExits(() -> {
			setup.onKeyDown(KeyEvent.KEYCODE_BACK, back);
			setup.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		});
	}
}
