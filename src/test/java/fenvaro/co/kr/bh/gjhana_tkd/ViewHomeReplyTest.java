/*
 * Drives View_home_reply under Robolectric against the test Backend. Each test signs a member in
 * and opens the screen from a list message for one board's post, then checks what the screen shows
 * and what it starts. The showkids test reads the post, then adds, edits and deletes a comment,
 * checking both the server's Boards.Post and the on-screen list. The document tests tap play to
 * save the post's file to the sdcard and open it, once with the server stopped and restarted. The
 * sound test checks the audio link handed to a service.
 */
package fenvaro.co.kr.bh.gjhana_tkd;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;

import java.io.File;

import fenvaro.backend.Backend;
import fenvaro.backend.Boards;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** View_home_reply, the post screen of the showkids (8), weekend study (6) and document (10) boards. */
public class ViewHomeReplyTest extends PostTest {

	@Test
	public void showkidsPostShownAndItsCommentsAddedEditedDeleted() {
		signIn("1000002");
		// Written before the screen opens, so it is in place when the screen builds; the document
		// tests below leave it unset.
		prefs().edit().putString("reply", "1").commit();
		Boards.Post p = find("showkids", "도장 전경");
		View_home_reply v = open(View_home_reply.class, msg("/m_showkids_Contents_list.php", "8", p, 9), "도장소개");
		assertEquals("도장소개", text(v, R.id.chat_you));
		assertEquals("관장", text(v, R.id.myname));
		assertEquals("도장 전경입니다.", text(v, R.id.content));
		assertEquals(p.date, text(v, R.id.mytime));
		ImageView picture = v.findViewById(R.id.suda_img);
		// The picture arrives after the screen is shown, so the test polls instead of asserting at
		// once.
		waitFor(() -> picture.getDrawable() != null);

		v.findViewById(R.id.reple_bt).performClick();
		((EditText) v.findViewById(R.id.msg_text)).setText("멋진 도장입니다");
		v.findViewById(R.id.msg_send).performClick();
		// Checked on the server's copy of the post: member code, name and text, joined with
		// spaces, must match the signed-in member and the typed words.
		Boards.Comment c = p.comments.get(0);
		assertEquals("1000002 이정훈 멋진 도장입니다", c.uc + " " + c.un + " " + c.text);
		ListView list = v.findViewById(R.id.chatListview);
		assertEquals(1, list.getCount());

		// Tapping the comment opens its menu. The positive button there leads to an edit dialog
		// whose f_item field takes the new text, and a second positive saves it.
		shadowOf(list).performItemClick(0);
		press(AlertDialog.BUTTON_POSITIVE);
		((EditText) dialog().findViewById(R.id.f_item)).setText("멋진 도장이네요");
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals("멋진 도장이네요", c.text);

		shadowOf(list).performItemClick(0);
		// Neutral in the menu asks for deletion and positive confirms it; the comment must leave
		// both the post and the list.
		press(AlertDialog.BUTTON_NEUTRAL);
		press(AlertDialog.BUTTON_POSITIVE);
		assertTrue(p.comments.isEmpty());
		assertEquals(0, list.getCount());
	}

	@Test
	public void documentSavedToTheSdcardAndOpened() throws Exception {
		signIn("1000003");
		Boards.Post p = find("document", "어플 사용 안내");
		View_home_reply v = open(View_home_reply.class, msg("/m_document_Contents_list.php", "10", p, 9), "어플소식");
		assertEquals("어플소식", text(v, R.id.chat_you));
		assertEquals("문서가 있습니다.\n보기 버튼을 눌러주세요.", text(v, R.id.attach_bt));
		v.findViewById(R.id.bt_play).performClick();
		Intent view = nextStarted(v);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// The viewer gets a file URI under the k_market folder.
		assertEquals("file:///sdcard//" + func_opt.k_market + "/Document_file/" + p.code + ".pdf", view.getDataString());
		// The bytes on the sdcard must equal the post's file exactly.
		assertArrayEquals(p.file, bytes(new File(SDCARD, "Document_file/" + p.code + ".pdf")));
	}

	/** A server out of reach is reported; a document sent without a declared length is saved and opened. */
	@Test
	public void unreachableServerReportedAndDocumentWithoutADeclaredLengthOpened() throws Exception {
		signIn("1000003");
		Boards.Post p = find("document", "어플 사용 안내");
		View_home_reply v = open(View_home_reply.class, msg("/m_document_Contents_list.php", "10", p, 9), "어플소식");
		// Stopped only after the screen is open, so only the download meets the dead server.
		Backend.stop();
		Thread.sleep(5500); // the JDK drops its idle connections after 5 s: the next one must connect
		v.findViewById(R.id.bt_play).performClick();
		assertEquals("접속이 지연되었습니다. \n 다시 한번 시도해 주세요.", toast());
		Backend.start();
		// The file now comes with no declared length, and the second tap must still save it whole
		// and open it.
		Backend.chunked = true;
		v.findViewById(R.id.bt_play).performClick();
		assertEquals(Intent.ACTION_VIEW, nextStarted(v).getAction());
		assertArrayEquals(p.file, bytes(new File(SDCARD, "Document_file/" + p.code + ".pdf")));
	}

	/** A phone without a mobile radio plays the sound too. */
	@Test
	public void soundPlaysOnAPhoneWithoutMobileRadio() {
		signIn("1000002");
		wifiOnly();
		Boards.Post p = find("showkids", "도장 구호");
		View_home_reply v = open(View_home_reply.class, msg("/m_showkids_Contents_list.php", "8", p, 9), "도장소개");
		v.findViewById(R.id.bt_play).performClick();
		assertEquals(func_opt.k_html + "/showkids_img/" + p.code + ".mp3", shadowOf(v).getNextStartedService().getStringExtra("sentAudioLink"));
		// Nothing is asserted after the second tap; it only has to run without throwing while the
		// first sound was started.
		v.findViewById(R.id.bt_play).performClick();
	}
}
