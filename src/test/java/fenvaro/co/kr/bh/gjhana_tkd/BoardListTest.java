/*
 * Drives each board list screen under Robolectric against the in-process backend: posts are seeded
 * with Boards.add, a screen is started with its title in the "bbs_name" extra, and the list, the
 * title and the screens it opens are checked. The static helpers build intents, read rows and fire
 * the list's listeners directly through Robolectric shadows, and the other tests reuse them. The
 * image cache is cleared before each test so row thumbnails are loaded anew rather than carried
 * over. BOARDS pairs each screen with its backend key and the screen a tapped row opens.
 */
package fenvaro.co.kr.bh.gjhana_tkd;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import fenvaro.backend.Backend;
import fenvaro.backend.Boards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The board lists: every board's rows and posts, paging, search, delete rights, the class album's views. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BoardListTest extends AppTest {

	@Before
	public void forgetPictures() {
		ImageCache.clearCache();
	}

	/**
	 * The name passed here is what the screen puts before its count, so "가정통신문" is expected to
	 * come back as the title "가정통신문(11개)".
	 */
	static Intent board(Class<?> screen, String name) {
		return new Intent(context(), screen).putExtra("bbs_name", name);
	}

	static ListView list(Activity a) {
		return (ListView) a.findViewById(R.id.ListView01);
	}

	static String title(Activity a) {
		return ((TextView) a.findViewById(R.id.suda_title)).getText().toString();
	}

	/** Row i as the list draws it, once its thumbnail (downloaded or an icon) is shown. */
	static View row(Activity a, int i) {
		// Asks the adapter for a fresh view, so the row exists whether or not the ListView has
		// laid it out. The thumbnail arrives asynchronously, so the view is returned only once its
		// image view holds a drawable.
		View v = list(a).getAdapter().getView(i, null, list(a));
		waitFor(() -> ((ImageView) v.findViewById(R.id.suda_img)).getDrawable() != null);
		return v;
	}

	/** A long press on row i; answers the dialog it opens with the button, if any. */
	static AlertDialog longClick(Activity a, int i) {
		ListView l = list(a);
		// Calls the listener directly with a null view and the position as both position and id.
		// The result is the last dialog Robolectric recorded, so a press that opens nothing yields
		// null only if no dialog was shown earlier in the test.
		l.getOnItemLongClickListener().onItemLongClick(l, null, i, i);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	// screen, board key, the screen that opens a post
	static final Object[][] BOARDS = {
			{ View_board.class, "Board", Write_reply.class }, { View_freeboard.class, "freeboard", Write_reply.class },
			{ View_boss.class, "boss", Write_reply.class }, { View_home.class, "home_correspondence", Write_reply.class },
			{ View_photo.class, "photo", Write_reply.class }, { View_media.class, "media", Write_reply.class },
			{ View_album.class, "suda_room", Write_reply.class }, { View_notice.class, "Notice", Write_reply.class },
			{ View_together.class, "together", Write_reply.class }, { View_spot_study.class, "spot_study", Write_reply.class },
			{ View_weekend_study.class, "weekend_study", View_home_reply.class },
			{ View_showkids.class, "showkids", View_home_reply.class }, { View_document.class, "document", View_home_reply.class } };

	@Test
	public void everyBoardListsItsPostsAndOpensThem() {
		// Member 1000002 reads every board, and each pass adds one two-line post by member 1000003
		// to that board's key.
		signIn("1000002");
		for (Object[] b : BOARDS) {
			String key = (String) b[1];
			Boards.Post p = Boards.add(key, "1000003", "새싹반", "첫 줄\n둘째 줄", 2);
			Activity a = start((Class<? extends Activity>) b[0], board((Class<?>) b[0], "게시판"));
			// The count in the title is compared with the size of the backend's post list for the
			// key rather than with a fixed number.
			assertTrue(key, title(a).endsWith("(" + Boards.BOARDS.get(key).posts.size() + "개)"));
			View v = row(a, 0);
			// Only the album board (suda_room) adds the author's class in brackets after the name.
			assertEquals(key, key.equals("suda_room") ? "박지민(새싹반)" : "박지민", text(v, R.id.myname));
			assertEquals("첫 줄\n둘째 줄", text(v, R.id.content));
			list(a).performItemClick(v, 0, 0);
			Intent open = nextStarted(a);
			assertEquals(((Class<?>) b[2]).getName(), open.getComponent().getClassName());
			// The opened screen gets the post as one comma-separated "msg" extra of 13 fields.
			// Field 0 must be the post's code and field 6 must be "11".
			String[] msg = open.getStringExtra("msg").split(",");
			assertEquals(13, msg.length);
			assertEquals(p.code + "", msg[0]);
			assertEquals("11", msg[6]);
		}
	}

	@Test
	public void homeLoadsTheNextPageAfterARetry() {
		signIn("1000003");
		for (int i = 1; i <= 11; i++)
			Boards.add("home_correspondence", "1000001", "", "가정통신문 " + i, 1);
		View_home a = start(View_home.class, board(View_home.class, "가정통신문"));
		assertEquals("가정통신문(11개)", title(a));
		assertEquals(10, list(a).getCount());
		// the server is away when the user scrolls to the end
		Backend.stop();
		scrollToEnd(a);
		AlertDialog retry = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("가정통신문 새로고침", shadowOf(retry).getTitle());
		// Backend.start may throw a checked exception, and it is rethrown as an AssertionError so
		// the test needs no throws clause.
		try {
			Backend.start();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		// The letters are seeded again after the restart, and the retry then must bring the count
		// from 10 to 11.
		for (int i = 1; i <= 11; i++)
			Boards.add("home_correspondence", "1000001", "", "가정통신문 " + i, 1);
		retry.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The page load completes only once the main looper runs forward, so it is given a second
		// before counting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(11, list(a).getCount());
		// the oldest letter's picture comes from the home board's folder
		assertEquals("가정통신문 1", text(row(a, 10), R.id.content));
	}

	static void scrollToEnd(Activity a) {
		ListView l = list(a);
		// Reports the last row as the first visible one, with one visible item out of getCount.
		// For 10 rows that is first=9, visible=1, total=10, which the screen reads as reaching the
		// end and answers by loading the next page.
		shadowOf(l).getOnScrollListener().onScroll(l, l.getCount() - 1, 1, l.getCount());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	@Test
	public void searchShowsHitsOrSaysSo() {
		signIn("1000003");
		Boards.add("spot_study", "1000002", "새싹반", "줄넘기 캠프 안내", 0);
		Boards.add("spot_study", "1000001", "", "갯벌 체험 안내", 0);
		View_spot_study a = start(View_spot_study.class, board(View_spot_study.class, "체험캠프"));
		assertEquals("체험캠프(2개)", title(a));
		search(a, "줄넘기");
		assertEquals(1, list(a).getCount());
		assertEquals("체험캠프(1개)", title(a));
		search(a, "수영");
		assertEquals(0, list(a).getCount());
		// A search with no hits empties the list and shows this toast.
		assertEquals("검색 된 내용이 없습니다.\n검색하실 내용을 정확히 입력해주세요.", ShadowToast.getTextOfLatestToast());
		// Blank input gets its own toast and leaves the earlier empty result, so the title still
		// reads 0.
		search(a, "  ");
		assertEquals("검색하실 내용을 입력해주세요.", ShadowToast.getTextOfLatestToast());
		assertEquals("체험캠프(0개)", title(a));
		// Refresh drops the search and reloads the whole board.
		a.findViewById(R.id.refresh).performClick();
		assertEquals("체험캠프(2개)", title(a));
	}

	static void search(Activity a, String words) {
		// The icon only reveals the search bar. The search runs from btn_search, and the bar must
		// be hidden again afterwards.
		a.findViewById(R.id.btn_icon_search).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.lay_search).getVisibility());
		((TextView) a.findViewById(R.id.edt_search)).setText(words);
		a.findViewById(R.id.btn_search).performClick();
		// Lets the search reply land before the bar's visibility is checked.
		idle();
		assertEquals(View.GONE, a.findViewById(R.id.lay_search).getVisibility());
	}

	@Test
	public void searchPagesThroughItsOwnHits() {
		signIn("1000003");
		// Each board gets 12 posts matching "우산" interleaved with 12 that do not. A first page of
		// 10 hits and then 2 more shows that paging stays within the hits, and "우산 1" landing at
		// index 11 shows the newest come first.
		for (int i = 1; i <= 12; i++)
			for (String key : new String[] { "Board", "suda_room" }) {
				Boards.add(key, "1000002", "새싹반", "우산 " + i, 0);
				Boards.add(key, "1000002", "새싹반", "필통 " + i, 0);
			}
		for (Class<? extends Activity> screen : new Class[] { View_board.class, View_album.class }) {
			Activity a = start(screen, board(screen, "게시판"));
			search(a, "우산");
			assertEquals(10, list(a).getCount());
			scrollToEnd(a);
			assertEquals(12, list(a).getCount());
			assertEquals("우산 1", text(row(a, 11), R.id.content));
		}
		// the list screen's own refresh call reloads it
		View_board b = (View_board) View_board.this_class;
		b.re();
		assertEquals("필통 12", text(row(b, 0), R.id.content));
	}

	@Test
	public void aFailedReloadOrSearchEmptiesTheList() {
		signIn("1000003");
		Boards.add("photo", "1000002", "새싹반", "발차기", 1);
		Boards.add("home_correspondence", "1000001", "", "가정통신문", 1);
		Boards.add("suda_room", "1000002", "새싹반", "품새", 1);
		// Each pair is a list screen and the path its reload calls. Answering that path with
		// "error" must bring up a retry dialog titled with the board name and empty the list.
		for (Object[] b : new Object[][] { { View_photo.class, "/m_photo_Contents_list.php" }, { View_home.class, "/m_Home_Contents_list.php" } }) {
			Activity a = start((Class<? extends Activity>) b[0], board((Class<?>) b[0], "게시판"));
			assertEquals(1, list(a).getCount());
			Backend.on((String) b[1], r -> "error");
			a.findViewById(R.id.refresh).performClick();
			assertEquals("게시판 새로고침", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
			assertEquals(0, list(a).getCount());
		}
		View_album a = start(View_album.class, board(View_album.class, "앨범방"));
		assertEquals(1, list(a).getCount());
		// On the album board, a search with no hits also clears the rows it had shown.
		search(a, "수영");
		assertEquals("검색 된 내용이 없습니다.\n검색하실 내용을 정확히 입력해주세요.", ShadowToast.getTextOfLatestToast());
		assertEquals(0, list(a).getCount());
	}

	@Test
	public void onlyTheAuthorOrTheHeadDeletes() {
		// Posts are added before sign-in. With newest first, row 0 belongs to 1000004 and row 1 is
		// the signed-in member's own post.
		Boards.Post mine = Boards.add("Board", "1000003", "새싹반", "우산을 잃어버렸어요", 0);
		Boards.add("Board", "1000004", "햇살반", "필통을 주웠어요", 0);
		signIn("1000003");
		View_board a = start(View_board.class, board(View_board.class, "분실물센터"));
		// A long press on another member's post opens nothing, and no dialog has been shown yet,
		// so null comes back.
		assertNull(longClick(a, 0));
		AlertDialog menu = longClick(a, 1);
		assertEquals("분실물센터 관리", shadowOf(menu).getTitle());
		// The neutral button of the manage dialog asks to delete, and the positive button of the
		// confirmation that follows carries it out.
		press(menu, AlertDialog.BUTTON_NEUTRAL);
		press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		assertEquals("삭제가 완료 되었습니다.", ShadowToast.getTextOfLatestToast());
		assertTrue(!Boards.BOARDS.get("Board").posts.contains(mine));
		assertEquals(1, list(a).getCount());
		assertEquals("분실물센터(1개)", title(a));
		// the head of the academy (level 3) may manage anyone's post
		prefs().edit().putString("code", "1000001").putString("level", "3").commit();
		// The screen is started again so it reads the changed code and level.
		a = start(View_board.class, board(View_board.class, "분실물센터"));
		assertEquals("분실물센터 관리", shadowOf(longClick(a, 0)).getTitle());
	}

	/** The options menu as the menu key opens it. */
	static Menu menu(Activity a) {
		// The looper runs after opening so the menu is built before the shadow hands it back.
		a.openOptionsMenu();
		idle();
		return shadowOf(a).getOptionsMenu();
	}

	@Test
	public void classAlbumShowsMyClassAllClassesOrOneChosen() {
		Boards.add("suda_room", "1000002", "새싹반", "새싹반 발차기", 1);
		Boards.add("suda_room", "1000001", "햇살반", "햇살반 품새", 1);
		signIn("1000003");
		// With view_check "0" a parent sees only the own class, which is one of the two posts, and
		// gets an empty options menu.
		prefs().edit().putString("view_check", "0").commit();
		View_album a = start(View_album.class, board(View_album.class, "앨범방"));
		assertEquals(1, list(a).getCount());
		assertEquals("새싹반 발차기", text(row(a, 0), R.id.content));
		assertEquals(0, menu(a).size());
		// with view_check "1" a parent may see every class, pick one, or go back to the own class
		prefs().edit().putString("view_check", "1").commit();
		a = start(View_album.class, board(View_album.class, "앨범방"));
		assertEquals(2, list(a).getCount());
		assertEquals("앨범방 (2개)", title(a));
		assertEquals(2, menu(a).size());
		// dep_btn opens a class chooser. Item 1 picks the second class, whose name then goes
		// before the board name in the title.
		a.findViewById(R.id.dep_btn).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		idle();
		assertEquals("햇살반앨범방 (1개)", title(a));
		assertEquals("햇살반 품새", text(row(a, 0), R.id.content));
		search(a, "품새");
		assertEquals(1, list(a).getCount());
		assertEquals("햇살반 품새", text(row(a, 0), R.id.content));
		// menu_item3 goes back to the own class, so the first class's post is shown again.
		shadowOf(a).clickMenuItem(R.id.menu_item3);
		assertEquals(1, list(a).getCount());
		assertEquals("새싹반 발차기", text(row(a, 0), R.id.content));
		// teachers and the head get the class chooser in the menu too
		prefs().edit().putString("code", "1000002").putString("level", "2").commit();
		a = start(View_album.class, board(View_album.class, "앨범방"));
		// A level 2 account gets three menu items where the parent got two.
		assertEquals(3, menu(a).size());
	}
}
