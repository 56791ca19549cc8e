/*
 * Robolectric tests of Join, driven as a user would drive it. open builds the activity with a
 * faked phone number and device id and waits for the school and grade lists. form gives the key,
 * agrees to the terms and moves on to the form, and choose answers a picker dialog by its item
 * text. Each test then checks toasts, the member record in Data, the kn_access table, prefs or the
 * intents started. Backend.on and Backend.stop change what the server answers, and every step that
 * calls the server is followed by idle or waitFor.
 */
package fenvaro.co.kr.bh.gjhana_tkd;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;

import java.io.File;
import java.nio.file.Files;

import fenvaro.backend.Backend;
import fenvaro.backend.Data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Join: the academy key, the terms, the form with its pickers, the join itself, the gallery. */
public class JoinTest extends AppTest {

	/** Opens Join as DB_check does on a new install, on a phone with a SIM, and waits for the two lists. */
	private static Join open() {
		// The TelephonyManager shadow is primed before setup() runs onCreate, since the form takes
		// the number and device id from it; "+821055556666" later appears in the form as
		// "01055556666".
		ActivityController<Join> c = Robolectric.buildActivity(Join.class, new Intent(context(), Join.class));
		TelephonyManager phone = (TelephonyManager) c.get().getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(phone).setLine1Number("+821055556666");
		shadowOf(phone).setDeviceId("359999999999999");
		Join join = c.setup().get();
		// Both lists load asynchronously, and a picker used before they are non-null would have
		// nothing to choose from.
		waitFor(() -> join.schoollist != null && join.gradelist != null);
		return join;
	}

	/** Opens Join, gives the key, agrees to the terms and goes on to the form. */
	private static Join form() {
		Join join = open();
		type(join, R.id.tx_key, "1234");
		click(join, R.id.bt_key);
		click(join, R.id.join_info);
		click(join, R.id.next_btn);
		return join;
	}

	private static void type(Join join, int id, String text) {
		((EditText) join.findViewById(id)).setText(text);
	}

	/**
	 * idle() runs pending main-looper work, so the toasts and view changes caused by the click are
	 * in place for the next assertion.
	 */
	private static void click(Join join, int id) {
		join.findViewById(id).performClick();
		idle();
	}

	/** Taps a picker and chooses the item in its list. */
	private static void choose(TextView picker, String item) {
		// Scans the picker dialog's adapter for an item equal to the text and clicks it; when
		// nothing matches, the test fails with "no …" instead of going on with a wrong selection.
		picker.performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		ListAdapter items = d.getListView().getAdapter();
		for (int i = 0; i < items.getCount(); i++)
			if (items.getItem(i).equals(item)) {
				shadowOf(d).clickOnItem(i);
				idle();
				return;
			}
		fail("no " + item);
	}

	@Test
	public void parentSignsUpAndTheStartOpensTab() {
		Join join = form();
		assertEquals(View.VISIBLE, join.findViewById(R.id.end_view).getVisibility());
		assertEquals("01055556666", join.phoneEdit.getText().toString());
		type(join, R.id.EditText01, "정하늘");
		choose(join.gd_tx, "학부모");
		assertEquals(View.VISIBLE, join.dep_view.getVisibility());
		choose(join.dep_tx, "햇살반");
		click(join, R.id.Button01);

		assertEquals("회원가입이 완료되었습니다.", toast());
		// The join creates member 1000005 in Data; joining the fields with pipes checks name, SIM
		// number, device id, relation, class and level in one assertion.
		Data.Member m = Data.member("1000005");
		assertEquals("정하늘|01055556666|359999999999999|학부모|햇살반|1",
				String.join("|", m.name, m.phone, m.device, m.grade, m.department, m.level));
		// kn_access gets exactly one row holding the same values.
		assertEquals("1000005|01055556666|359999999999999|정하늘|0|햇살반|학부모|null|1", rows("SELECT * FROM kn_access"));
		assertEquals("학부모", prefs().getString("grade", ""));
		Intent next = shadowOf(join).getNextStartedActivity();
		assertEquals(DB_check.class.getName(), next.getComponent().getClassName());
		// Join starts DB_check, not Tab; DB_check in turn starts Tab, and only once it has run are
		// code and department in prefs.
		assertEquals(Tab.class.getName(), nextStarted(start(DB_check.class, next)).getComponent().getClassName());
		assertEquals("1000005", prefs().getString("code", ""));
		assertEquals("햇살반", prefs().getString("department", ""));
	}

	@Test
	public void keyMustBeTheAcademys() {
		Join join = open();
		// A two-digit key and a wrong four-digit key both get the same toast, and the key field is
		// cleared each time.
		for (String key : new String[] { "12", "9999" }) {
			type(join, R.id.tx_key, key);
			click(join, R.id.bt_key);
			assertEquals("인증번호가 틀립니다.", toast());
			assertEquals("", join.tx_key.getText().toString());
		}
		// With the backend stopped, even the right key only gets the network toast, and
		// relativeLayout2 stays GONE.
		Backend.stop();
		type(join, R.id.tx_key, "1234");
		click(join, R.id.bt_key);
		assertEquals("통신이 원활하지 않습니다. 다시 시도해주세요.", toast());
		assertEquals(View.GONE, join.findViewById(R.id.relativeLayout2).getVisibility());
	}

	@Test
	public void formChecksTheTermsTheFieldsAndTheClass() {
		ShadowBuild.setModel("SM-T510"); // a model whose number is not taken from the SIM
		Join join = open();
		type(join, R.id.tx_key, "1234");
		click(join, R.id.bt_key);
		click(join, R.id.next_btn);
		assertEquals("약관에 동의하지 않았습니다.", toast());
		assertEquals(View.GONE, join.findViewById(R.id.end_view).getVisibility());
		click(join, R.id.join_info);
		click(join, R.id.next_btn);

		// Because of the model set above, phoneEdit starts empty even though open() primed a line
		// number.
		assertEquals("", join.phoneEdit.getText().toString());
		type(join, R.id.EditText01, "정하늘");
		click(join, R.id.Button01);
		// The checks run in order: missing fields first, then a missing class for "관원". "사범" hides
		// dep_view, needs no class and joins with an empty department.
		assertEquals("이름 및 전화번호 및 반 및 관계가 입력되지 않았습니다.", toast());
		type(join, R.id.EditText02, "010-5555-6666");
		choose(join.gd_tx, "관원");
		click(join, R.id.Button01);
		assertEquals("'반' 정보를 입력해 주세요.", toast());
		choose(join.gd_tx, "사범");
		assertEquals(View.GONE, join.dep_view.getVisibility());
		click(join, R.id.Button01);
		Data.Member m = Data.member("1000005");
		assertEquals("사범||010-5555-6666", m.grade + "|" + m.department + "|" + m.phone);
	}

	@Test
	public void aFailedJoinStoresNoMember() {
		// The join endpoint answers "error", so the app shows the failure toast, stores no
		// kn_access row and starts nothing.
		Backend.on("/m_join.php", r -> "error");
		Join join = form();
		type(join, R.id.EditText01, "정하늘");
		choose(join.gd_tx, "사범");
		click(join, R.id.Button01);
		assertEquals("오류로 인하여 신청이 되지 않았습니다. 다시 신청해주세요.", toast());
		assertEquals("", rows("SELECT * FROM kn_access"));
		assertEquals(null, shadowOf(join).getNextStartedActivity());
	}

	@Test
	public void failedRelationListIsFetchedAgain() throws Exception {
		int[] calls = { 0 };
		// Every call to the grade-list endpoint fails; the counter shows that Join tries 4 times
		// before it gives up with a toast and a retry dialog.
		Backend.on("/m_grade_list.php", r -> {
			calls[0]++;
			return "error";
		});
		Join join = start(Join.class);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals(4, calls[0]);
		assertEquals("접속이 지연되었습니다. \n 다시한번 시도해 주세요.", toast());
		// Restarting the backend before pressing the retry dialog's positive button makes the
		// refetch succeed, so "관원" can be chosen afterwards.
		Backend.stop(); // the server answers again
		Backend.start();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		choose(join.gd_tx, "관원");
		assertEquals("관원", join.gd_tx.getText().toString());
	}

	/** The gallery position of the first academy post with this extension. */
	private static int at(Join join, String ext) {
		// Blist rows are comma-separated: field 9 is the file extension and field 0 the post code,
		// and both go into the download URL; the first matching row is returned.
		for (int i = 0; i < join.Blist.length; i++)
			if (join.Blist[i].trim().split(",")[9].equals(ext))
				return i;
		throw new AssertionError("no " + ext);
	}

	private static String code(Join join, int position) {
		return join.Blist[position].trim().split(",")[0];
	}

	@Test
	public void galleryShowsPicturesPlaysMediaAndOpensDocuments() throws Exception {
		Join join = open();
		assertEquals(5, join.gallery.getAdapter().getCount());
		int p = at(join, "png");
		join.gallery.performItemClick(null, p, p);
		idle();
		// A png is not opened in another activity but loaded into WebView_img from
		// k_html/showkids_img/<code>.png.
		assertEquals(func_opt.k_html + "/showkids_img/" + code(join, p) + ".png", shadowOf(join.WebView_img).getLastLoadedUrl());

		for (String ext : new String[] { "mp4", "mp3" }) {
			p = at(join, ext);
			join.gallery.performItemClick(null, p, p);
			Intent view = shadowOf(join).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			assertEquals(func_opt.k_html + "/showkids_img/" + code(join, p) + "." + ext, view.getDataString());
			// Both mp4 and mp3 start ACTION_VIEW with the same type, video/mp4.
			assertEquals("video/mp4", view.getType());
		}

		p = at(join, "hwp");
		// An hwp file is downloaded to sdcard/<k_market>/showkids/<code>.hwp and then opened by
		// file URL; its bytes must equal what Backend.FILES serves.
		File doc = new File("sdcard/" + func_opt.k_market + "/showkids/" + code(join, p) + ".hwp");
		// The cleanup deletes the file and then each parent folder for as long as delete succeeds,
		// so it stops at the first folder that still has content.
		try {
			join.gallery.performItemClick(null, p, p);
			Intent open = nextStarted(join);
			assertEquals("file:///sdcard//" + func_opt.k_market + "/showkids/" + code(join, p) + ".hwp", open.getDataString());
			assertArrayEquals(Backend.FILES.get("/showkids_img/" + code(join, p) + ".hwp"), Files.readAllBytes(doc.toPath()));
		} finally {
			// the download folder is relative, so it lands in the working directory: remove it
			for (File f = doc; f != null && f.delete(); f = f.getParentFile())
				;
		}
	}
}
