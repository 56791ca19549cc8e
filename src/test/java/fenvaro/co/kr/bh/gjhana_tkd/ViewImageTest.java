/*
 * Opens View_image the way the app does, from a tap on a post's picture in Write_reply or
 * View_home_reply, then uses its picture buttons and its save button. weekendPicture installs
 * MediaProvider and signs in before opening, and follow starts View_image from the intent the
 * tapped screen left. save waits for the wanted picture, taps save and returns the single file
 * written, after checking that MediaProvider recorded that file's canonical path. Failures are
 * caused by removing the file from Backend.FILES or by stopping the server.
 */
package fenvaro.co.kr.bh.gjhana_tkd;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import fenvaro.backend.Backend;
import fenvaro.backend.Boards;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** View_image: the tapped picture and the next ones, saved to the sdcard folder and handed to the media scanner. */
public class ViewImageTest extends PostTest {

	/** Waits for the picture to change, saves it and returns the saved file, once the media scanner had it. */
	static File save(View_image v, Drawable before, String folder) throws Exception {
		ImageView image = v.findViewById(R.id.image);
		// A null before accepts the first picture shown; passing the current drawable waits until
		// another one replaced it, as after the next button.
		waitFor(() -> image.getDrawable() != null && image.getDrawable() != before);
		v.findViewById(R.id.down_img).performClick();
		waitFor(() -> "이미지 다운로드가 완료 되었습니다.".equals(ShadowToast.getTextOfLatestToast()));
		File[] saved = new File(SDCARD, folder).listFiles();
		// Exactly one file is expected, so the folder must be empty before this save.
		assertEquals(1, saved.length);
		waitFor(() -> MediaProvider.scanned.size() == 1);
		// The scanned entry must be the canonical path itself, not the same file reached by
		// another path.
		assertEquals(saved[0].getCanonicalPath(), MediaProvider.scanned.get(0));
		return saved[0];
	}

	static View_image follow(Activity from) {
		// Takes the next started activity, so it is called once per tap, after that tap.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(View_image.class.getName(), next.getComponent().getClassName());
		return start(View_image.class, next);
	}

	@Test
	public void tappedPictureAndTheNextShownAndSaved() throws Exception {
		MediaProvider.install();
		signIn("1000003");
		byte[] second = png(0x3333CC);
		Boards.Post p = post("Board", "대회 사진입니다.", "null", "null", png(0xCC3333), second);
		Write_reply w = open(Write_reply.class, msg("/m_Board_Contents_list.php", "Board", p, 10), "게시판");
		w.findViewById(R.id.img_rview).performClick();
		View_image v = follow(w);
		ImageView image = v.findViewById(R.id.image);
		waitFor(() -> image.getDrawable() != null);
		View next = v.findViewById(R.id.btn_img_next), back = v.findViewById(R.id.btn_img_back);
		assertEquals(View.VISIBLE, next.getVisibility());
		next.performClick();
		// With two pictures, moving to the second hides next and shows back.
		assertEquals(View.INVISIBLE, next.getVisibility());
		assertEquals(View.VISIBLE, back.getVisibility());
		// The saved file must hold the second picture's bytes, not the first one's.
		assertArrayEquals(second, bytes(save(v, image.getDrawable(), "Board")));
	}

	/** The weekend study post's picture, tapped in View_home_reply (which hands over its whole address and folder). */
	static View_image weekendPicture(Boards.Post p) {
		MediaProvider.install();
		signIn("1000003");
		View_home_reply h = open(View_home_reply.class, msg("/m_weekend_study_Contents_list.php", "6", p, 9), "교육계획");
		h.findViewById(R.id.suda_img).performClick();
		return follow(h);
	}

	@Test
	public void pictureOfViewHomeReplyShownAndSaved() throws Exception {
		Boards.Post p = find("weekend_study", "3월 교육계획");
		View_image v = weekendPicture(p);
		// A post with one picture keeps next hidden from the start.
		assertEquals(View.INVISIBLE, v.findViewById(R.id.btn_img_next).getVisibility());
		assertArrayEquals(p.images.get(0), bytes(save(v, null, "weekend_study_file")));
	}

	@Test
	public void failedSaveIsReportedAndNotScanned() {
		Boards.Post p = find("weekend_study", "3월 교육계획");
		View_image v = weekendPicture(p);
		ImageView image = v.findViewById(R.id.image);
		waitFor(() -> image.getDrawable() != null);
		// Removing the post's -org.png file from the server makes the save's download fail, while
		// the picture already shown stays.
		Backend.FILES.remove("/weekend_study_file/" + p.code + "-org.png");
		v.findViewById(R.id.down_img).performClick();
		waitFor(() -> "통신상태가 원할하지 않습니다.\n다시 시도해주세요.".equals(ShadowToast.getTextOfLatestToast()));
		// Runs the queued work and checks again, proving no later success toast replaced the
		// error.
		idle();
		assertEquals("통신상태가 원할하지 않습니다.\n다시 시도해주세요.", ShadowToast.getTextOfLatestToast());
		assertTrue(MediaProvider.scanned.isEmpty());
	}

	/** A picture sent without a declared length is saved; a server out of reach is reported. */
	@Test
	public void savedWithoutADeclaredLengthAndUnreachableServerReported() throws Exception {
		Boards.Post p = find("weekend_study", "3월 교육계획");
		View_image v = weekendPicture(p);
		Backend.chunked = true;
		assertArrayEquals(p.images.get(0), bytes(save(v, null, "weekend_study_file")));
		Backend.stop();
		Thread.sleep(5500); // the JDK drops its idle connections after 5 s: the next one must connect
		v.findViewById(R.id.down_img).performClick();
		waitFor(() -> "통신상태가 원할하지 않습니다.\n다시 시도해주세요.".equals(toast()));
		// The failed second save leaves the folder with only the file from the first.
		assertEquals(1, new File(SDCARD, "weekend_study_file").listFiles().length);
	}
}
