/*
 * Tests View_InCheck's ways of checking a member in as teacher 1000002: typing a code on the pad,
 * picking a member from a class list, or saying a name to the speech recognizer. Each success
 * starts member_view, and shown follows it and flattens its texts into one string with the
 * timestamp replaced by T. tap, choose and answer run the looper after acting so dialogs and
 * toasts are in place before the next assertion, and the other check-in tests reuse these helpers.
 */
package fenvaro.co.kr.bh.gjhana_tkd;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.widget.ListAdapter;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import fenvaro.backend.Backend;
import fenvaro.backend.Data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** View_InCheck's check-in: a code on the pad, a member found by class or by voice, member_view. */
public class CheckInTest extends AppTest {

	/** A teacher opens the check-in screen; the class list loads in the background. */
	static View_InCheck open() {
		signIn("1000002");
		View_InCheck a = start(View_InCheck.class);
		// dep_llist is filled by the background class load. Without it the class search offers
		// only "전체", as classSearchWhileClassesAreMissingOffersAll shows.
		waitFor(() -> a.dep_llist != null);
		return a;
	}

	static void tap(Activity a, int... ids) {
		for (int id : ids)
			a.findViewById(id).performClick();
		idle();
	}

	static List<String> items(AlertDialog d) {
		ListAdapter adapter = d.getListView().getAdapter();
		List<String> out = new ArrayList<>();
		for (int i = 0; i < adapter.getCount(); i++)
			out.add(adapter.getItem(i).toString());
		return out;
	}

	static void choose(int item) {
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		idle();
	}

	static void answer(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		idle();
	}

	/** Follows the screen to member_view: "code name info", the time shown as T. */
	static String shown(Activity from) {
		Intent next = nextStarted(from);
		assertEquals(member_view.class.getName(), next.getComponent().getClassName());
		member_view v = start(member_view.class, next);
		assertEquals("하나태권도(출석 체크)", text(v, R.id.main_title));
		// Any yyyy-MM-dd HH:mm:ss stamp becomes T, so the expected text does not depend on the
		// clock.
		return (text(v, R.id.txt_num) + " " + text(v, R.id.name_tx) + " " + text(v, R.id.info_tx))
				.replaceAll("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d", "T");
	}

	/** The recognizer that the screen started hears these results. */
	static void hear(View_InCheck a, String... results) {
		// The recognizer is started for a result. If the same intent also sits first in the plain
		// started queue it is taken off there, so a later nextStarted sees member_view.
		ShadowActivity.IntentForResult asked = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.intent.getAction());
		Intent plain = shadowOf(a).peekNextStartedActivity();
		if (plain != null && RecognizerIntent.ACTION_RECOGNIZE_SPEECH.equals(plain.getAction()))
			shadowOf(a).getNextStartedActivity();
		// The results list is delivered as RESULT_OK to the request that was recorded.
		shadowOf(a).receiveResult(asked.intent, Activity.RESULT_OK, new Intent()
				.putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList(results))));
		idle();
	}

	@Test
	public void padChecksInByCode() {
		View_InCheck a = open();
		// This sequence of presses, with bt_re and bt_ok among the digits, must leave 1000003 on
		// the display.
		tap(a, R.id.bt_5, R.id.bt_re, R.id.bt_1, R.id.bt_0, R.id.bt_0, R.id.bt_0, R.id.bt_0, R.id.bt_0, R.id.bt_9,
				R.id.bt_ok, R.id.bt_3);
		assertEquals("1000003", text(a, R.id.tx_nn));
		tap(a, R.id.bt_close);
		assertEquals("1000003 박지민 (새싹반)\nT\n출석 처리 되었습니다.", shown(a));
		// The same code again that day is going home.
		tap(a, R.id.bt_close);
		assertEquals("1000003 박지민 (새싹반)\nT\n귀가 처리 되었습니다.", shown(a));
		// Entries come in order, and field 1 is "0" for the check-in and "1" for going home.
		List<String[]> in = Data.checkIns("1000003");
		assertEquals(2, in.size());
		assertEquals("0", in.get(0)[1]);
		assertEquals("1", in.get(1)[1]);
	}

	@Test
	public void refusesOtherLengthsAndUnknownCodes() {
		View_InCheck a = open();
		// Six-digit and two-digit codes get the same refusal toast.
		tap(a, R.id.bt_1, R.id.bt_2, R.id.bt_3, R.id.bt_4, R.id.bt_5, R.id.bt_6, R.id.bt_close);
		assertEquals("잘못된 입력이거나 등록 된 관원이 없습니다.", ShadowToast.getTextOfLatestToast());
		tap(a, R.id.bt_7, R.id.bt_8, R.id.bt_close);
		assertEquals("잘못된 입력이거나 등록 된 관원이 없습니다.", ShadowToast.getTextOfLatestToast());
		// This press ends in the delay toast rather than the refusal, and no screen starts.
		tap(a, R.id.bt_ok, R.id.bt_close);
		waitFor(() -> "접속이 지연되었습니다. \n 다시한번 시도해 주세요.".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void findsMemberByClass() {
		View_InCheck a = open();
		tap(a, R.id.bt_dep_se);
		// The positive button opens the class list headed by "전체", and the negative one starts
		// voice search.
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(Arrays.asList("전체", "새싹반", "햇살반", "청룡반"), items(ShadowAlertDialog.getLatestAlertDialog()));
		choose(2);
		assertEquals(Arrays.asList("최하늘"), items(ShadowAlertDialog.getLatestAlertDialog()));
		choose(0);
		assertEquals("1000004 최하늘 (햇살반)\nT\n출석 처리 되었습니다.", shown(a));
		assertEquals(1, Data.checkIns("1000004").size());
	}

	@Test
	public void classSearchWhileClassesAreMissingOffersAll() {
		signIn("1000002");
		// With the backend down the class load fails, so the class list offers only "전체".
		Backend.stop();
		View_InCheck a = start(View_InCheck.class);
		waitFor(() -> "접속이 지연되었습니다. \n 다시한번 시도해 주세요.".equals(ShadowToast.getTextOfLatestToast()));
		tap(a, R.id.bt_dep_se);
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(Arrays.asList("전체"), items(ShadowAlertDialog.getLatestAlertDialog()));
	}

	@Test
	public void findsMemberByVoice() {
		View_InCheck a = open();
		tap(a, R.id.bt_dep_se);
		answer(DialogInterface.BUTTON_NEGATIVE);
		// Nobody by that name: a new search is offered.
		hear(a, "홍길동");
		assertEquals("[홍길동]으로 검색된 이름이 없습니다.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		answer(DialogInterface.BUTTON_POSITIVE);
		// Several matches open the chooser.
		hear(a, "최하늘", "박지민");
		assertEquals(Arrays.asList("박지민,1000003,새싹반", "최하늘,1000004,햇살반"),
				items(ShadowAlertDialog.getLatestAlertDialog()));
		choose(1);
		assertEquals("1000004 최하늘 (햇살반)\nT\n출석 처리 되었습니다.", shown(a));
		// One match (a single syllable is enough) checks in at once.
		tap(a, R.id.bt_dep_se);
		answer(DialogInterface.BUTTON_NEGATIVE);
		hear(a, "지");
		assertEquals("1000003 박지민 (새싹반)\nT\n출석 처리 되었습니다.", shown(a));
	}
}
