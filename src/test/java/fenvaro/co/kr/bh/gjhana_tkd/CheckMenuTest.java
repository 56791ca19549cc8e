/*
 * Checks what surrounds the check-in: a greeting saved from the options menu, the member list
 * reached from View_InCheck and Setup_king, and the attendance page shown in web_view. checkedIn
 * first puts member 1000003 on record through the pad, so the list and the status page have a
 * check-in to show.
 */
package fenvaro.co.kr.bh.gjhana_tkd;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import fenvaro.backend.Data;

import static fenvaro.co.kr.bh.gjhana_tkd.CheckInTest.shown;
import static fenvaro.co.kr.bh.gjhana_tkd.CheckInTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Around the check-in: the greeting (menu5), the member list and the attendance status page. */
public class CheckMenuTest extends AppTest {

	/** The teacher checks 박지민 in on the pad. */
	static View_InCheck checkedIn() {
		View_InCheck a = CheckInTest.open();
		// The seven-digit code and bt_close check the member in. shown consumes the member_view
		// start, so later nextStarted calls see the next screen.
		tap(a, R.id.bt_1, R.id.bt_0, R.id.bt_0, R.id.bt_0, R.id.bt_0, R.id.bt_0, R.id.bt_3, R.id.bt_close);
		shown(a);
		return a;
	}

	@Test
	public void greetingIsSaved() {
		View_InCheck a = CheckInTest.open();
		shadowOf(a).clickMenuItem(R.id.menu_item2);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		EditText text = (EditText) d.findViewById(R.id.f_item);
		text.setText("인사 잘 하는 어린이");
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("메시지가 등록 되었습니다.", ShadowToast.getTextOfLatestToast());
		// The greeting must land both in the say_setting preference and in the backend's setting
		// 15.
		assertEquals("인사 잘 하는 어린이", prefs().getString("say_setting", ""));
		assertEquals("인사 잘 하는 어린이", Data.setting(15));
	}

	@Test
	public void memberListShowsLatestCheckIn() {
		View_InCheck a = checkedIn();
		shadowOf(a).clickMenuItem(R.id.menu_item1);
		// menu_item1 and Setup_king's set_check both lead to member_list, and the second one is
		// followed.
		assertEquals(member_list.class.getName(), nextStarted(a).getComponent().getClassName());
		Setup_king king = start(Setup_king.class);
		tap(king, R.id.set_check);
		Intent next = nextStarted(king);
		assertEquals(member_list.class.getName(), next.getComponent().getClassName());
		member_list list = start(member_list.class, next);
		assertEquals("하나태권도(회원목록)(2명)", text(list, R.id.main_title));
		shadowOf(list.list).performItemClick(0);
		assertEquals("1000003 박지민 (새싹반)\nT\n출석 처리 되었습니다.", shown(list));
		shadowOf(list.list).performItemClick(1);
		// A member with no check-in shows a no-record line in place of a time.
		assertEquals("1000004 최하늘 (햇살반)\n출결 기록이 없습니다.", shown(list));
	}

	@Test
	public void statusPageForTeacher() {
		View_InCheck a = checkedIn();
		tap(a, R.id.bt_state);
		web_view w = start(web_view.class, nextStarted(a));
		assertEquals("하나태권도(출석현황)", text(w, R.id.main_title));
		String url = shadowOf(w.mWeb).getLastLoadedUrl();
		assertEquals(func_opt.k_html + "/m_Taekwondo_state.php?m_Code=1000002", url);
		// The page is downloaded separately to check that the check-in is listed for the teacher's
		// code.
		String page = func_opt.DownloadHtml(url);
		assertTrue(page, page.contains("<td>박지민</td><td>새싹반</td><td>출석</td>"));
	}

	@Test
	public void statusPageForParentFromLife() {
		signIn("1000003");
		// DB_check is started and the screen it opens is taken off the queue before Life, whose
		// bt_checkin loads the page with the parent's own code.
		DB_check check = start(DB_check.class);
		nextStarted(check);
		Life life = start(Life.class);
		tap(life, R.id.bt_checkin);
		web_view w = start(web_view.class, nextStarted(life));
		assertEquals(func_opt.k_html + "/m_Taekwondo_state.php?m_Code=1000003", shadowOf(w.mWeb).getLastLoadedUrl());
	}
}
