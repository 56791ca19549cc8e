/*
 * Robolectric tests of the Life tab. After launch signs a member in, starting Life shows tiles,
 * "new" badges and a banner WebView that depend on Data's settings, on today's posts and on the
 * member's grade. click performs a view's click and returns the next started intent, so each tile
 * or button is judged by the activity, extras, action or data it sends. back dispatches a back key
 * and asserts that it was consumed; the last test relies on func_opt.backKeyClick dropping back to
 * 0 over time.
 */
package fenvaro.co.kr.bh.gjhana_tkd;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import fenvaro.backend.Data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Life tab: tiles from the boards list and prefs, "new" badges, the banner page and buttons, each tile's screen, double back. */
public class LifeTest extends AppTest {

	static int shown(Activity a, int id) {
		return a.findViewById(id).getVisibility();
	}

	/** Clicks the view and returns the intent of the screen it starts. */
	static Intent click(Activity a, int id) {
		a.findViewById(id).performClick();
		return nextStarted(a);
	}

	@Test
	public void tilesFollowTheBoardsListAndTodaysPosts() {
		// Data.posted marks a board as posted today; for Notice and media the assertions below
		// expect img_new02 and img_new07 to show, while img_new01 stays hidden.
		Data.posted("Notice");
		Data.posted("media");
		launch("1000002");
		Life life = start(Life.class);
		assertEquals("하나태권도", text(life, R.id.main_title));
		assertEquals("통학차량", text(life, R.id.tx_name14));
		assertEquals(View.GONE, shown(life, R.id.llayout08));
		assertEquals(View.VISIBLE, shown(life, R.id.llayout12));
		assertEquals(View.VISIBLE, shown(life, R.id.call));
		assertEquals(View.VISIBLE, shown(life, R.id.driver));
		assertEquals(View.VISIBLE, shown(life, R.id.bt_document));
		assertEquals("앨범방", prefs().getString("suda", ""));
		assertEquals(View.VISIBLE, shown(life, R.id.img_new02));
		assertEquals(View.VISIBLE, shown(life, R.id.img_new07));
		assertEquals(View.GONE, shown(life, R.id.img_new01));
		String banner = shadowOf((WebView) life.findViewById(R.id.webView_life)).getLastLoadedUrl();
		assertEquals(func_opt.k_html + "/top_bg.html", banner);
		// The banner page served at top_bg.html must contain setting 15, and it is fetched through
		// the same DownloadHtml the app uses.
		assertTrue(func_opt.DownloadHtml(banner).contains(Data.setting(15)));
	}

	@Test
	public void tilesAndButtonsOpenTheirScreens() {
		launch("1000002");
		Life life = start(Life.class);
		Object[][] tiles = { { R.id.showkids, View_showkids.class, "도장소개" }, { R.id.notice, View_notice.class, "소식알림" },
				{ R.id.school_home_bt, View_home.class, "가정통신문" }, { R.id.weekend_study, View_weekend_study.class, "교육계획" },
				{ R.id.suda, View_album.class, "앨범방" }, { R.id.photo, View_photo.class, "단체앨범" },
				{ R.id.media, View_media.class, "미디어" }, { R.id.bt_together, View_together.class, "함께하는세상" },
				{ R.id.bt_lost, View_board.class, "분실물센터" }, { R.id.freeboard, View_freeboard.class, "자유게시판" },
				{ R.id.boss, View_boss.class, "관장게시판" }, { R.id.bt_document, View_document.class, "어플소식" },
				{ R.id.btn_life_info, View_edu_list.class, null }, { R.id.bt_checkin, View_InCheck.class, null } };
		// Each row is {view id, activity class, expected bbs_name}, where null means the intent
		// carries no bbs_name; every click leaves its intent for nextStarted.
		for (Object[] t : tiles) {
			Intent i = click(life, (Integer) t[0]);
			assertEquals(((Class<?>) t[1]).getName(), i.getComponent().getClassName());
			assertEquals(t[2], i.getStringExtra("bbs_name"));
		}
		// The notice tile also passes flag "1".
		assertEquals("1", click(life, R.id.notice).getStringExtra("flag"));
		// The call button and fenvaro_bt dial the same number.
		for (int id : new int[] { R.id.call, R.id.fenvaro_bt }) {
			Intent dial = click(life, id);
			assertEquals(Intent.ACTION_DIAL, dial.getAction());
			assertEquals("tel:025551234", dial.getDataString());
		}
		Intent down = click(life, R.id.down_banner_button);
		assertEquals(Intent.ACTION_VIEW, down.getAction());
		assertEquals(Data.setting(24), down.getDataString());
		life.findViewById(R.id.bt_pay).performClick();
		AlertDialog pay = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("결제메뉴", shadowOf(pay).getTitle());
		// For member 1000002, pay shows a dialog whose negative button opens setting 26; member
		// 1000003 in the next test skips the dialog and goes straight to setting 27.
		pay.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertEquals(Data.setting(26), nextStarted(life).getDataString());
	}

	@Test
	public void aParentHasNoDocumentTileAndPaysAtOnce() {
		launch("1000003");
		Life life = start(Life.class);
		assertEquals(View.GONE, shown(life, R.id.bt_document));
		// For this member the check-in button opens web_view instead of View_InCheck.
		assertEquals(web_view.class.getName(), click(life, R.id.bt_checkin).getComponent().getClassName());
		Intent pay = click(life, R.id.bt_pay);
		assertEquals(Intent.ACTION_VIEW, pay.getAction());
		assertEquals(Data.setting(27), pay.getDataString());
	}

	@Test
	public void twoQuickBackPressesEndTheApp() {
		launch("1000004");
		Life life = start(Life.class);
		String hint = "'하나태권도' 종료하시려면 뒤로 버튼을 한번 더 눌러주세요.";
		back(life);
		assertEquals(hint, ShadowToast.getTextOfLatestToast());
		// The toast count is kept to prove that the press after the reset only shows the hint
		// again (count + 1) and does not exit.
		int toasts = ShadowToast.shownToastCount();
		// 2 s after a press the count starts over: the next press is a first one again.
		waitFor(() -> func_opt.backKeyClick == 0);
		back(life);
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
		assertFalse(life.isFinishing());
		assertExits(() -> back(life));
	}

	static void back(Activity a) {
		// dispatchKeyEvent must return true, showing that the activity handles the back key
		// itself.
		assertTrue(a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
	}
}
