/*
 * Checks View_InCheck's list mode, opened with bt_select from the check-in screen before each
 * test, with two members on file. row and box read the summary text and the check box of list
 * child i. Ticked members are registered as in or home through the backend, and an SMS goes only
 * to parents who asked for one.
 */
package fenvaro.co.kr.bh.gjhana_tkd;

import android.telephony.SmsManager;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import fenvaro.backend.Backend;
import fenvaro.backend.Data;

import static fenvaro.co.kr.bh.gjhana_tkd.CheckInTest.choose;
import static fenvaro.co.kr.bh.gjhana_tkd.CheckInTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** View_InCheck's list mode: a class's members ticked and registered, with the SMS to parents. */
public class CheckListTest extends AppTest {
	View_InCheck a;

	@Before
	public void openList() {
		a = CheckInTest.open();
		tap(a, R.id.bt_select);
	}

	String row(int i) {
		// Reads laid-out children only, and getChildAt returns null past the rows the list has
		// created.
		return ((TextView) a.list.getChildAt(i).findViewById(R.id.summary)).getText().toString();
	}

	CheckBox box(int i) {
		return (CheckBox) a.list.getChildAt(i).findViewById(R.id.check);
	}

	@Test
	public void registersTickedMembersWithSms() {
		assertEquals("전체 [2 명]", text(a, R.id.tx_inout_info));
		tap(a, R.id.btn_dep_se2);
		// Class item 1 narrows the list to one member, and item 0 brings back all of them, putting
		// the second member at row 1.
		choose(1);
		assertEquals("새싹반 [1 명]", text(a, R.id.tx_inout_info));
		assertEquals("박지민", row(0));
		tap(a, R.id.btn_dep_se2);
		choose(0);
		assertEquals("최하늘", row(1));
		// btn_all_se ticks every shown row.
		tap(a, R.id.btn_all_se);
		assertTrue(box(0).isChecked() && box(1).isChecked());
		tap(a, R.id.btn_inout_ok);
		assertEquals("출석 등록 되었습니다.", ShadowToast.getTextOfLatestToast());
		assertEquals("0", Data.checkIns("1000003").get(0)[1]);
		assertEquals("0", Data.checkIns("1000004").get(0)[1]);
		// Only 박지민's parents asked for an SMS.
		ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("010-3333-4444", sms.getDestinationAddress());
		assertEquals("하나태권도에서 알려드립니다.\n귀하의 자녀 박지민님이 출석 하였습니다.", sms.getText());
	}

	@Test
	public void errorReplyEmptiesTheShownList() {
		assertEquals(2, a.list.getChildCount());
		// An "error" reply to the list query clears the rows already shown.
		Backend.on("/m_Taekwondo_select_list.php", r -> "error");
		tap(a, R.id.btn_inout_se);
		assertEquals(0, a.list.getChildCount());
	}

	@Test
	public void nobodyTickedAndNoSmsUnasked() {
		// With nothing ticked, ok only warns and stores no check-in.
		tap(a, R.id.btn_inout_ok);
		assertEquals("선택 된 회원이 없습니다.", ShadowToast.getTextOfLatestToast());
		assertTrue(Data.checkIns("1000003").isEmpty());
		// Going home for 최하늘, whose parents asked for no SMS.
		tap(a, R.id.btn_inout_se);
		box(1).performClick();
		tap(a, R.id.btn_inout_ok);
		assertEquals("귀가 등록 되었습니다.", ShadowToast.getTextOfLatestToast());
		assertEquals("1", Data.checkIns("1000004").get(0)[1]);
		assertTrue(Data.checkIns("1000003").isEmpty());
		assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
	}
}
