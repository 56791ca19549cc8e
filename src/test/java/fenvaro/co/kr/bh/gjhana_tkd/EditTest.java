/*
 * Robolectric tests of editing a post. Each test seeds a post with Boards.add, signs in as its
 * author and opens Write_recompose, either from a board list's long-press menu or with a
 * hand-built intent. It then checks what the edit screen shows and what saving writes back into
 * that same Boards.Post object. It also checks which board screen saving, or backing out, starts.
 * The helpers chain: edit opens the screen, save types the new content and returns the started
 * intent, and a test may start that intent to check the list.
 */
package fenvaro.co.kr.bh.gjhana_tkd;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import fenvaro.backend.Boards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Editing a post (Write_recompose) from a board's long-press menu. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = AppTest.SeoulGeocoder.class)
public class EditTest extends AppTest {

	/** Long-presses the first row, picks "수정하기" and opens the edit screen the list starts. */
	static Write_recompose edit(Activity list) {
		// The long-press dialog's positive button is the edit choice; the intent the list then
		// starts is captured and launched as Write_recompose.
		press(BoardListTest.longClick(list, 0), AlertDialog.BUTTON_POSITIVE);
		return start(Write_recompose.class, nextStarted(list));
	}

	/**
	 * Types into content_et, presses ok_bt and returns the intent the edit screen starts, which is
	 * the screen it goes back to.
	 */
	static Intent save(Write_recompose w, String text) {
		WriteTest.type(w, R.id.content_et, text);
		w.findViewById(R.id.ok_bt).performClick();
		return nextStarted(w);
	}

	/**
	 * Returns the ImageView's drawable, which is null for an empty picture slot, so tests can see
	 * how many pictures were loaded.
	 */
	static Object picture(Activity a, int id) {
		return ((ImageView) a.findViewById(id)).getDrawable();
	}

	@Test
	public void editsTheTextAndKeepsThePictures() {
		// The last argument 2 gives the post two pictures, so my_img and my_img1 hold drawables,
		// my_img2 is null, and images.size() is still 2 after saving.
		Boards.Post p = Boards.add("Board", "1000002", "새싹반", "우산을 잃어버렸어요", 2);
		signIn("1000002");
		Write_recompose w = edit(start(View_board.class, BoardListTest.board(View_board.class, "분실물센터")));
		assertEquals("분실물센터 수정", text(w, R.id.title_name));
		assertEquals("우산을 잃어버렸어요", text(w, R.id.content_et));
		assertNotNull(picture(w, R.id.my_img));
		assertNotNull(picture(w, R.id.my_img1));
		assertNull(picture(w, R.id.my_img2));
		Intent back = save(w, "파란 우산을 잃어버렸어요");
		assertEquals("파란 우산을 잃어버렸어요", p.content);
		assertEquals("11", p.type);
		assertEquals(2, p.images.size());
		// Starting the returned intent shows that the list's first row now carries the edited
		// content.
		View_board list = start(View_board.class, back);
		assertEquals("파란 우산을 잃어버렸어요", text(BoardListTest.row(list, 0), R.id.content));
	}

	@Test
	public void togetherEditKeepsThePlace() {
		Boards.Post p = Boards.add("together", "1000002", "새싹반", "공원 청소 봉사", 0);
		// The coordinates set here are shown as "위치 : lat/lng" on the edit screen and must come
		// through a save unchanged.
		p.lat = "37.5665";
		p.lng = "126.978";
		signIn("1000002");
		Write_recompose w = edit(start(View_together.class, BoardListTest.board(View_together.class, "함께하는세상")));
		assertEquals("위치 : 37.5665/126.978", text(w, R.id.tx_storeaddress));
		assertEquals(View_together.class.getName(), save(w, "시청 공원 청소 봉사").getComponent().getClassName());
		assertEquals("시청 공원 청소 봉사", p.content);
		assertEquals("37.5665", p.lat);
		assertEquals("126.978", p.lng);
	}

	/**
	 * Builds the intent a list would send: msg is "code,department,content,0,key", and key chooses
	 * the board that saving returns to; for example, key "media" makes save start View_media.
	 */
	static Write_recompose edit(Boards.Post p, String key, String title) {
		return start(Write_recompose.class, new Intent(context(), Write_recompose.class).putExtra("bbs_name", title)
				.putExtra("msg", p.code + "," + p.department + "," + p.content + ",0," + key));
	}

	/** Saving or cancelling an edit on a board that no list offers it for goes back to that board; the back key asks first. */
	@Test
	public void mediaAndDocumentEditsGoBackToTheirBoards() {
		signIn("1000002");
		Boards.Post p = Boards.add("media", "1000002", "새싹반", "품새 영상", 0);
		assertEquals(View_media.class.getName(), save(edit(p, "media", "미디어"), "품새 시범 영상").getComponent().getClassName());
		assertEquals("품새 시범 영상", p.content);

		Write_recompose w = edit(Boards.add("document", "1000002", "새싹반", "어플 안내", 0), "document", "어플소식");
		// Back does not finish at once: a dialog asks first, and only its positive button starts
		// View_document.
		WriteTest.back(w);
		assertFalse(w.isFinishing());
		press(dialog(), AlertDialog.BUTTON_POSITIVE);
		assertEquals(View_document.class.getName(), shadowOf(w).getNextStartedActivity().getComponent().getClassName());
	}
}
