/*
 * Checks Write_reply, the post screen of the general and together boards, as a signed-in member,
 * or nobody, sees it. Each test publishes a post on the test Backend, opens the screen with the
 * board's list message and acts through Robolectric shadows: clicks, list item clicks and the
 * latest dialog's buttons. Results are read on both sides. On the server these are Boards.Post and
 * its comments; on the screen they are views, toasts, the clipboard and started intents. Whether a
 * comment's menu opens depends on the signed-in member, so one test signs in twice over the same
 * message.
 */
package fenvaro.co.kr.bh.gjhana_tkd;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import fenvaro.backend.Backend;
import fenvaro.backend.Boards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Write_reply: a post with its pictures, its comments listed, added, edited, deleted and copied,
 * who may manage a comment, the join prompt, the together board's map.
 */
public class WriteReplyTest extends PostTest {
	/**
	 * List request paths handed to msg for the general and the together board.
	 */
	static final String BOARD = "/m_Board_Contents_list.php", TOGETHER = "/m_together_Contents_list.php";

	@Test
	public void postShownAndCommentsAddedEditedDeletedCopied() throws Exception {
		signIn("1000003");
		// Set before opening, as in every comment test here; the map test leaves it unset.
		prefs().edit().putString("reply", "1").commit();
		Boards.Post p = post("Board", "승급 심사 사진입니다.", "null", "null", png(0xCC3333), png(0x33CC33));
		// The signed-in member's photo, stored under the member code, which the screen loads into
		// myimg.
		Backend.FILES.put("/image/1000003.png", png(0x999999));
		Write_reply w = open(Write_reply.class, msg(BOARD, "Board", p, 10), "게시판");
		assertEquals("박지민", text(w, R.id.myname));
		assertEquals("승급 심사 사진입니다.", text(w, R.id.content));
		// Write_reply shows the date with its space turned into an ideographic space (U+3000),
		// while View_home_reply shows it unchanged.
		assertEquals(p.date.replace(" ", "　"), text(w, R.id.mytime));
		assertEquals("게시판", text(w, R.id.chat_you));
		ImageView photo = w.findViewById(R.id.myimg), first = w.findViewById(R.id.suda_img), second = w.findViewById(R.id.suda_img1);
		waitFor(() -> photo.getDrawable() != null && first.getDrawable() != null && second.getDrawable() != null);
		// Two pictures fill the first two slots and the third slot stays gone.
		assertEquals(View.GONE, w.findViewById(R.id.suda_img2).getVisibility());

		w.findViewById(R.id.reple_bt).performClick();
		assertEquals(View.VISIBLE, w.findViewById(R.id.chatWrite).getVisibility());
		((EditText) w.findViewById(R.id.msg_text)).setText("축하합니다 지민아");
		w.findViewById(R.id.msg_send).performClick();
		assertEquals("댓글이 등록 되었습니다.", ShadowToast.getTextOfLatestToast());
		Boards.Comment c = p.comments.get(0);
		assertEquals("1000003 박지민 축하합니다 지민아", c.uc + " " + c.un + " " + c.text);
		ListView list = w.findViewById(R.id.chatListview);
		assertEquals(1, list.getAdapter().getCount());

		// The long press goes to the listener directly; item 0 of the dialog it opens copies the
		// comment text to the clipboard.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		shadowOf(dialog()).clickOnItem(0);
		assertEquals("축하합니다 지민아", ((ClipboardManager) w.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());

		shadowOf(list).performItemClick(0);
		assertEquals("댓글 관리", shadowOf(dialog()).getTitle());
		// Positive in the management dialog opens the edit dialog with the current text already
		// filled in.
		press(AlertDialog.BUTTON_POSITIVE);
		EditText field = dialog().findViewById(R.id.f_item);
		assertEquals("축하합니다 지민아", field.getText().toString());
		field.setText("정말 축하해");
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals("정말 축하해", c.text);
		assertEquals("댓글 수정이 완료되었습니다.", ShadowToast.getTextOfLatestToast());

		// Neutral asks for confirmation; positive then deletes the comment from the server and
		// from the list.
		shadowOf(list).performItemClick(0);
		press(AlertDialog.BUTTON_NEUTRAL);
		assertEquals("삭제 하시겠습니까?", shadowOf(dialog()).getTitle());
		press(AlertDialog.BUTTON_POSITIVE);
		assertTrue(p.comments.isEmpty());
		assertEquals(0, list.getAdapter().getCount());
		assertEquals("댓글 삭제가 완료 되었습니다.", ShadowToast.getTextOfLatestToast());
	}

	/** Another member's comment: no menu for a level 1 member, the menu for level 3; an empty comment is not sent. */
	@Test
	public void othersCommentManagedOnlyByLevel3AndEmptyCommentRefused() throws Exception {
		signIn("1000004");
		prefs().edit().putString("reply", "1").commit();
		Boards.Post p = post("Board", "도복 정리 안내입니다.", "null", "null");
		// Writes a comment by another member straight to the server, the name and text passed
		// through myEncoder, so the signed-in member is not its author.
		func_opt.DownloadHtml(func_opt.k_html + "/m_bbs_reply.php?file_db=b&m_Num=2&m_TN=Board&m_MC=" + p.code
				+ "&m_UC=1000003&m_UN=" + func_opt.myEncoder("박지민") + "&m_Reply=" + func_opt.myEncoder("확인했습니다"));
		String msg = msg(BOARD, "Board", p, 10);
		Write_reply w = open(Write_reply.class, msg, "게시판");
		ListView list = w.findViewById(R.id.chatListview);
		shadowOf(list).performItemClick(0);
		// For this member no dialog opens at all on someone else's comment.
		assertNull(dialog());
		w.findViewById(R.id.reple_bt).performClick();
		w.findViewById(R.id.msg_send).performClick();
		assertEquals("내용을 입력해 주세요.", ShadowToast.getTextOfLatestToast());
		// The refused empty send leaves only the comment written above.
		assertEquals(1, p.comments.size());

		signIn("1000001");
		// Reopened with the same message under the other member; the list again holds the one
		// comment.
		list = open(Write_reply.class, msg, "게시판").findViewById(R.id.chatListview);
		shadowOf(list).performItemClick(0);
		assertEquals("댓글 관리", shadowOf(dialog()).getTitle());
	}

	@Test
	public void phoneWithoutMemberCodeIsAskedToJoin() throws Exception {
		prefs().edit().putString("reply", "1").commit();
		Boards.Post p = post("Board", "체험 수업 안내입니다.", "null", "null");
		Write_reply w = open(Write_reply.class, msg(BOARD, "Board", p, 10), "게시판");
		w.findViewById(R.id.reple_bt).performClick();
		// With no member code in the preferences, the comment button asks to join instead of
		// showing the input row.
		assertEquals("가입내역이없습니다.", shadowOf(dialog()).getTitle());
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(Join.class.getName(), shadowOf(w).getNextStartedActivity().getComponent().getClassName());
		// The input row stays gone even after the join screen is started.
		assertEquals(View.GONE, w.findViewById(R.id.chatWrite).getVisibility());
	}

	@Test
	public void togetherMapShowsThePostsPlace() throws Exception {
		signIn("1000003");
		Boards.Post here = post("together", "공원에서 만나요", "37.5665", "126.978");
		Write_reply w = open(Write_reply.class, msg(TOGETHER, "together", here, 9), "함께해요");
		Button map = w.findViewById(R.id.map);
		assertEquals(View.VISIBLE, map.getVisibility());
		map.performClick();
		Intent shown = shadowOf(w).getNextStartedActivity();
		assertEquals(kid_location.class.getName(), shown.getComponent().getClassName());
		assertEquals("2", shown.getStringExtra("life"));
		// The map screen gets lat, lng and the post text joined by commas, here 37.5665,126.978
		// followed by the text.
		assertEquals("37.5665,126.978,공원에서 만나요", shown.getStringExtra("arr_map"));

		// A post made with the text "null" for its place counts as having none, and the map button
		// answers with a message instead.
		Boards.Post nowhere = post("together", "장소는 미정입니다", "null", "null");
		open(Write_reply.class, msg(TOGETHER, "together", nowhere, 9), "함께해요").findViewById(R.id.map).performClick();
		assertEquals("등록된 위치가 없습니다.", shadowOf(dialog()).getMessage());
	}
}
