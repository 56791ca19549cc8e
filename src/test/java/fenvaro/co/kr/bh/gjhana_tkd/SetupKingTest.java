/*
 * Exercises Setup_king, the admin tab, at levels 2 and 3: every setting button opens a dialog,
 * which answer fills and confirms, and the result is checked in three places. Those are the toast,
 * the text of the button and the value the server stored, read with Data.setting. open gives the
 * phone the member's recorded device id before launching, then starts the screen; tap and opened
 * press buttons and check the activity that starts. After saving, the settings test clears the
 * preferences and restarts through DB_check, which proves the values come back from the server.
 * Later tests check that each button checks the member's level, that bad or failed saves keep the
 * old value, and that the sub-screens change banners and classes.
 */
package fenvaro.co.kr.bh.gjhana_tkd;

import android.app.AlertDialog;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

import fenvaro.backend.Backend;
import fenvaro.backend.Data;

import static fenvaro.co.kr.bh.gjhana_tkd.SetupTest.answer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Setup_king, the admin tab of levels 2 and 3: the academy's settings, banners, classes and links. */
public class SetupKingTest extends AppTest {
	private Setup_king king;

	private void open(String code) {
		// The device id is set before launch so that the phone reports the same id that is
		// recorded for the member.
		shadowOf(context().getSystemService(TelephonyManager.class)).setDeviceId(Data.member(code).device);
		launch(code);
		king = start(Setup_king.class);
	}

	private void tap(int id) {
		king.findViewById(id).performClick();
		idle();
	}

	private Intent opened(int id, Class<?> type) {
		tap(id);
		Intent next = nextStarted(king);
		// opened fails unless the started activity is the expected screen, and hands back its
		// intent so the caller can start it.
		assertEquals(type.getName(), next.getComponent().getClassName());
		return next;
	}

	@Test
	public void settingsAreSavedAndComeBackAtTheNextStart() {
		open("1000001");
		// Both options start ON for level 3.
		assertEquals("댓글 : ON", text(king, R.id.set_reply));
		assertEquals("채팅 : ON", text(king, R.id.set_message));
		tap(R.id.set_password);
		answer("5678", AlertDialog.BUTTON_POSITIVE);
		assertEquals("인증번호가 성공적으로 변경되었습니다.", toast());
		tap(R.id.set_length);
		answer("1500", AlertDialog.BUTTON_POSITIVE);
		tap(R.id.set_call);
		answer("0312223333", AlertDialog.BUTTON_POSITIVE);
		tap(R.id.set_reply);
		// Neutral is the button that switches these options off, as the OFF texts checked below
		// show.
		answer(null, AlertDialog.BUTTON_NEUTRAL);
		tap(R.id.set_message);
		answer(null, AlertDialog.BUTTON_NEUTRAL);
		tap(R.id.set_show);
		answer(null, AlertDialog.BUTTON_NEUTRAL);
		tap(R.id.set_voice);
		answer("차량에 잘 탔습니다", AlertDialog.BUTTON_POSITIVE);
		assertEquals("메시지가 등록 되었습니다.", toast());
		assertEquals("댓글 : OFF", text(king, R.id.set_reply));
		assertEquals("채팅 : OFF", text(king, R.id.set_message));
		assertTrue(text(king, R.id.set_show).endsWith("다른반보기 : OFF"));
		String[] keys = { "auth_key", "gps_meter", "call", "reply", "msg", "view_check", "say_setting" };
		String[] saved = { "5678", "1500", "0312223333", "0", "0", "0", "차량에 잘 탔습니다" };
		// Data.setting field that holds each key's value, in the same order as keys and saved.
		int[] fields = { 30, 31, 7, 0, 1, 11, 15 };
		for (int i = 0; i < keys.length; i++)
			assertEquals(keys[i], saved[i], Data.setting(fields[i]));

		// the next start reads them back through m_setup_check.php
		prefs().edit().clear().commit();
		// nextStarted consumes the activity DB_check launches, so by the time it returns the
		// settings have been read back into the preferences.
		nextStarted(start(DB_check.class));
		for (int i = 0; i < keys.length; i++)
			assertEquals(keys[i], saved[i], prefs().getString(keys[i], ""));
	}

	@Test
	public void levelTwoMayNotChangeTheAcademysSettings() {
		open("1000002");
		// These three answer with one refusal and the six below with another; none of them opens a
		// dialog or another screen.
		for (int id : new int[] { R.id.set_show, R.id.set_call, R.id.set_password }) {
			tap(id);
			assertEquals("권한이없습니다.", toast());
		}
		for (int id : new int[] { R.id.set_message, R.id.set_reply, R.id.set_length, R.id.set_department, R.id.set_notice,
				R.id.set_member }) {
			tap(id);
			assertEquals("관리자 권한만 가능한 기능입니다.", toast());
		}
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertNull(shadowOf(king).getNextStartedActivity());
		// a teacher may set the attendance greeting
		tap(R.id.set_voice);
		answer("안녕하세요", AlertDialog.BUTTON_POSITIVE);
		assertEquals("안녕하세요", Data.setting(15));
	}

	@Test
	public void keyNeedsFourCharactersAndAFailedSaveKeepsTheOldValue() {
		open("1000001");
		// Three and five characters are both refused, so only exactly four passes and the key
		// stays 1234.
		for (String key : new String[] { "123", "12345" }) {
			tap(R.id.set_password);
			answer(key, AlertDialog.BUTTON_POSITIVE);
			assertEquals("인증번호는 숫자 4자리 로만 입력해주세요", toast());
		}
		assertEquals("1234", Data.setting(30));
		// an empty distance is refused
		tap(R.id.set_length);
		answer("", AlertDialog.BUTTON_POSITIVE);
		assertEquals("오류로 인해 거리가 변경되지않았습니다.", toast());
		// The empty distance leaves gps_meter at 500.
		assertEquals("500", prefs().getString("gps_meter", ""));
		// no server
		Backend.stop();
		tap(R.id.set_call);
		answer("0319998888", AlertDialog.BUTTON_POSITIVE);
		assertEquals("오류로 인해 전화번호가 변경되지않았습니다.", toast());
		// With the server stopped the number is not saved and call keeps its old value.
		assertEquals("025551234", prefs().getString("call", ""));
	}

	@Test
	public void bannerTargetsAreSaved() {
		open("1000001");
		// The intent checked by opened is used to start Setup_banner itself.
		Setup_banner banner = start(Setup_banner.class, opened(R.id.set_banner, Setup_banner.class));
		banner.findViewById(R.id.button2).performClick();
		idle();
		assertTrue(shadowOf(dialog()).getMessage().toString().startsWith("현재 큰배너(위배너)를 클릭하면 아래번호로 전화가"));
		// "1" becomes the big banner's target; the same button's message afterwards says that
		// banner is hidden.
		answer("1", AlertDialog.BUTTON_POSITIVE);
		banner.findViewById(R.id.button3).performClick();
		idle();
		assertTrue(shadowOf(dialog()).getMessage().toString().startsWith("현재 작은배너(가운데배너)를 클릭하면 아래 사이트로"));
		answer("http://www.example-site.example", AlertDialog.BUTTON_POSITIVE);
		assertEquals("1", Data.setting(23));
		assertEquals("http://www.example-site.example", Data.setting(24));
		// Each banner target is stored on the server and in the preferences under its own key.
		assertEquals("1", prefs().getString("top_banner_click", ""));
		assertEquals("http://www.example-site.example", prefs().getString("down_banner_click", ""));
		banner.findViewById(R.id.button2).performClick();
		idle();
		assertTrue(shadowOf(dialog()).getMessage().toString().startsWith("현재 큰배너(위배너)는 숨겨져"));
	}

	@Test
	public void classesAreAddedRenamedAndDeleted() {
		open("1000001");
		Setup_dep dep = start(Setup_dep.class, opened(R.id.set_department, Setup_dep.class));
		ListView list = dep.findViewById(R.id.listViews);
		// Three classes before the changes below.
		assertEquals(3, list.getAdapter().getCount());
		dep.findViewById(R.id.class_btn).performClick();
		idle();
		// The new class is added at the end, making four.
		answer("무지개반", AlertDialog.BUTTON_POSITIVE);
		// Position 1 is renamed: the first positive opens the name dialog and the second saves it,
		// and the member in that class follows it to the new name.
		shadowOf(list).performItemClick(1);
		idle();
		answer(null, AlertDialog.BUTTON_POSITIVE);
		answer("해님반", AlertDialog.BUTTON_POSITIVE);
		// Position 2 is deleted through neutral and then positive, bringing the count back to
		// three.
		shadowOf(list).performItemClick(2);
		idle();
		answer(null, AlertDialog.BUTTON_NEUTRAL);
		answer(null, AlertDialog.BUTTON_POSITIVE);
		assertEquals(Arrays.asList("새싹반", "해님반", "무지개반"), Data.classes());
		assertEquals("해님반", Data.member("1000004").department);
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("무지개반", list.getAdapter().getItem(2));
	}

	@Test
	public void documentsMembersScreensAndWebAdminLinks() {
		open("1000001");
		// king_new shows the king_left drawable as its background.
		assertEquals(R.drawable.king_left, shadowOf(king.findViewById(R.id.king_new).getBackground()).getCreatedFromResId());
		assertEquals("어플소식", opened(R.id.king_new, View_document.class).getStringExtra("bbs_name"));
		member_list members = start(member_list.class, opened(R.id.set_check, member_list.class));
		assertEquals("하나태권도(회원목록)(2명)", text(members, R.id.main_title));
		opened(R.id.set_bg, Setup_bg.class);
		Setup_pay pay = start(Setup_pay.class, opened(R.id.set_pay, Setup_pay.class));
		pay.findViewById(R.id.button1).performClick();
		// Setup_pay's button dials the number through a tel: intent.
		assertEquals("tel:0000000000", nextStarted(pay).getDataString());

		// Both web admin pages open with the same login query and differ only in the mode
		// appended.
		String login = "http://app-server.example/notification/member/login_action.php?pcs_number=010-1111-2222&auth_code=35111111";
		tap(R.id.set_notice);
		answer(null, AlertDialog.BUTTON_POSITIVE);
		Intent boards = nextStarted(king);
		assertEquals(Intent.ACTION_VIEW, boards.getAction());
		assertEquals(login + "&mode=1", boards.getDataString());
		// The page is fetched too, so the backend's rendering of the boards and members is checked
		// as well as the intent.
		assertTrue(func_opt.DownloadHtml(boards.getDataString()).contains("관장게시판 : 보임"));
		tap(R.id.set_member);
		answer(null, AlertDialog.BUTTON_POSITIVE);
		Intent people = nextStarted(king);
		assertEquals(login + "&mode=2", people.getDataString());
		assertTrue(func_opt.DownloadHtml(people.getDataString()).contains("최하늘 (관원, 햇살반) 010-4444-5555"));
	}
}
