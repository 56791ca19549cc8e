/*
 * Drives the launcher, DB_check, through each branch that stops the straight path to Tab: a
 * notice, push registration with the start counter, a member removed on the server, service
 * switched off, a newer version, and an unanswered server. Each test sets server state through
 * Data, Backend or func_opt.DownloadHtml before starting DB_check. It then waits for the dialog
 * with dialog, presses a button, and checks the started activity, the prefs or the local tables.
 * startAs clears the prefs after signing in, so anything found there was written by this start.
 */
package fenvaro.co.kr.bh.gjhana_tkd;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.google.android.gcm.GCMRegistrar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import fenvaro.backend.Backend;
import fenvaro.backend.Data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** DB_check's branches: the notice, GCM registration, suspension, service stop, update, no answer. */
public class StartupBranchesTest extends AppTest {

	/** Waits for DB_check's dialog. */
	static AlertDialog dialog() {
		// DB_check shows its dialogs only after its server calls return, so this waits until one
		// exists instead of reading once.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Starts DB_check on a member's phone whose prefs are still empty, so that what it stores shows. */
	private static DB_check startAs(String code) {
		signIn(code);
		// Cleared after signIn, so the only values left are the ones DB_check stores.
		prefs().edit().clear().commit();
		return start(DB_check.class);
	}

	@Test
	public void noticeShowsBeforeTheLoginCheck() {
		Data.notice("1", "3월 1일, 휴관합니다.");
		DB_check check = start(DB_check.class);
		AlertDialog d = dialog();
		assertEquals("공지사항", shadowOf(d).getTitle().toString());
		assertEquals("3월 1일, 휴관합니다.", shadowOf(d).getMessage().toString());
		// Nothing starts while the notice is open; only after the positive button does DB_check go
		// on, here to Join because no one is signed in.
		assertNull(shadowOf(check).getNextStartedActivity());
		press(d, DialogInterface.BUTTON_POSITIVE);
		assertEquals(Join.class.getName(), shadowOf(check).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void pushIdRegistersOnceThenStartsAreCounted() {
		DB_check check = startAs("1000003");
		assertEquals(Tab.class.getName(), nextStarted(check).getComponent().getClassName());
		Intent reg = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		// The first start queues a registration service intent; running GCMIntentService's
		// onHandleIntent on it yields an id, which ends up both in GCMRegistrar and in the
		// member's server record.
		Robolectric.setupService(GCMIntentService.class).onHandleIntent(reg);
		String id = GCMRegistrar.getRegistrationId(context());
		assertTrue(id.length() > 0);
		assertEquals(id, Data.member("1000003").pushId);
		assertEquals(0, prefs().getInt("in_cnt", -1));

		nextStarted(start(DB_check.class));
		// On the second start no registration service is queued, and in_cnt rises from 0 to 1.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
		assertEquals(1, prefs().getInt("in_cnt", -1));
	}

	@Test
	public void suspendedMemberIsWipedAndTheAppExits() {
		signIn("1000004");
		// the academy took the member off its server
		func_opt.DownloadHtml(func_opt.k_html + "/m_delete.php?m_Code=1000004");
		start(DB_check.class);
		AlertDialog d = dialog();
		assertEquals("알림", shadowOf(d).getTitle().toString());
		assertExits(() -> press(d, DialogInterface.BUTTON_POSITIVE));
		assertEquals("", rows("SELECT * FROM kn_access"));
		// The exit leaves kn_access empty and the setup table holding only 0 and 0.0.1.
		assertEquals("0|0.0.1", rows("SELECT * FROM setup"));
	}

	@Test
	public void stoppedServiceOffersACall() {
		// With setting 5 at "0", the dialog's message is setting 6; the positive button dials,
		// finishes and leaves the code pref empty.
		Data.setting(5, "0");
		DB_check check = startAs("1000003");
		AlertDialog d = dialog();
		assertEquals(Data.setting(6), shadowOf(d).getMessage().toString());
		press(d, DialogInterface.BUTTON_POSITIVE);
		Intent dial = shadowOf(check).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:025551234", dial.getDataString());
		assertTrue(check.isFinishing());
		assertEquals("", prefs().getString("code", ""));
	}

	@Test
	public void newerVersionAsksForTheUpdate() {
		// Setting 8 above the app's 1.0.0 makes DB_check ask for the update and open the market
		// page.
		Data.setting(8, "1.0.1");
		DB_check check = startAs("1000003");
		AlertDialog d = dialog();
		assertEquals("업데이트 확인", shadowOf(d).getTitle().toString());
		press(d, DialogInterface.BUTTON_POSITIVE);
		Intent market = shadowOf(check).getNextStartedActivity();
		assertEquals("https://market.android.com/details?id=" + func_opt.k_package, market.getDataString());
		assertTrue(check.isFinishing());
	}

	@Test
	public void noAnswerOffersARetry() throws Exception {
		Backend.stop();
		DB_check check = startAs("1000002");
		AlertDialog d = dialog();
		assertTrue(shadowOf(d).getTitle().toString().startsWith("통신이 원활하지 않습니다."));
		// The backend is back before the retry is pressed, so the retry gets through, opens Tab
		// and stores level 2.
		Backend.start();
		press(d, DialogInterface.BUTTON_POSITIVE);
		assertEquals(Tab.class.getName(), shadowOf(check).getNextStartedActivity().getComponent().getClassName());
		assertEquals("2", prefs().getString("level", ""));
	}
}
