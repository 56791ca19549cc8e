/*
 * Exercises Write_compose, the post composer, opened from a board's write button or started
 * directly, and checks the post the test Backend stored. The helpers answer the outside screens
 * the composer calls. camera and album answer the image chooser and then the crop request, video
 * answers the video pick, and forResult takes each request off Robolectric's queues. Native
 * graphics mode makes bitmaps real, so the PNGs written here decode and the scaled sizes can be
 * measured. AppTest.SeoulGeocoder shadows the geocoder for the place search. Each test reads its
 * result as newest(key), the first post of that board.
 */
package fenvaro.co.kr.bh.gjhana_tkd;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.speech.RecognizerIntent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import fenvaro.backend.Boards;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Writing a post (Write_compose): text, voice, push, class, photos from the camera or the album, a video, a place. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = AppTest.SeoulGeocoder.class)
public class WriteTest extends AppTest {

	@Before
	public void gallery() {
		MediaProvider.install();
	}

	/** Write_compose as a board's write button opens it. */
	static Write_compose compose(String key, String name) {
		// Builds the extras a write button gives: bbs_name for the title, and userinfo as
		// code,name,department,level,key from the preferences, with an empty field for each value
		// not stored, e.g. 1000002,name,department,level,suda_room.
		Intent i = new Intent(context(), Write_compose.class).putExtra("bbs_name", name);
		String code = prefs().getString("code", "");
		return start(Write_compose.class, i.putExtra("userinfo", code + "," + prefs().getString("name", "") + ","
				+ prefs().getString("department", "") + "," + prefs().getString("level", "") + "," + key));
	}

	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/** The screen the activity started for a result (taken off the list of started screens too). */
	static Intent forResult(Activity a) {
		// Robolectric records a start for result in both queues. Draining the plain one keeps a
		// later nextStarted from returning this request instead of the screen opened after
		// posting.
		shadowOf(a).getNextStartedActivity();
		return shadowOf(a).getNextStartedActivityForResult().intent;
	}

	/** The image button's chooser, answered with one of its buttons. */
	static Intent choose(Activity a, int button) {
		a.findViewById(R.id.img_bt).performClick();
		// Positive picks the camera, neutral the album and negative a video, as the helpers below
		// use them.
		press(ShadowAlertDialog.getLatestAlertDialog(), button);
		return forResult(a);
	}

	/** A w x h picture saved as PNG. */
	static File picture(File f, int w, int h) throws Exception {
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		b.eraseColor(0xFF3366CC);
		try (FileOutputStream out = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return f;
	}

	/** A photo taken with the camera (written where the app asked) and cropped as it is. */
	static void camera(Activity a, int w, int h) throws Exception {
		Intent shot = choose(a, AlertDialog.BUTTON_POSITIVE);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.getAction());
		// The photo is written to the path the app put in EXTRA_OUTPUT, and the result carries no
		// data, so the screen has to read that file itself.
		picture(new File(((Uri) shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), w, h);
		shadowOf(a).receiveResult(shot, Activity.RESULT_OK, null);
		crop(a);
	}

	/** A picture chosen in the album, then cropped as it is. */
	static void album(Activity a, File f) {
		Intent pick = choose(a, AlertDialog.BUTTON_NEUTRAL);
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery" + f.getPath())));
		crop(a);
	}

	/** The device's back key, pressed and let go. */
	static void back(Activity a) {
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		// Runs what the key queued, so the question dialog is there to check.
		idle();
	}

	static void crop(Activity a) {
		Intent crop = forResult(a);
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// Answered with RESULT_OK and no data; the idle after it runs the queued work before the
		// test looks at the slots.
		shadowOf(a).receiveResult(crop, Activity.RESULT_OK, null);
		idle();
	}

	static Bitmap decode(byte[] png) {
		// Gives null for bytes that are not an image, which would fail the size checks with a
		// NullPointerException.
		return BitmapFactory.decodeByteArray(png, 0, png.length);
	}

	static Boards.Post newest(String key) {
		// Relies on the board list holding the newest post at index 0.
		return Boards.BOARDS.get(key).posts.get(0);
	}

	@Test
	public void writesAPhotoPostFromTheBoard() throws Exception {
		signIn("1000002");
		View_photo list = start(View_photo.class, BoardListTest.board(View_photo.class, "단체앨범"));
		list.findViewById(R.id.suda_write_bt).performClick();
		Write_compose w = start(Write_compose.class, nextStarted(list));
		assertEquals("단체앨범 등록", text(w, R.id.title_name));
		// the words are spoken: the recognizer's best guesses are offered in a chooser
		w.findViewById(R.id.voice_bt).performClick();
		// With voice turned on, tapping the text field starts speech recognition for a result.
		w.findViewById(R.id.content_et).performClick();
		Intent speech = forResult(w);
		assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, speech.getAction());
		shadowOf(w).receiveResult(speech, Activity.RESULT_OK, new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
				new ArrayList<>(Arrays.asList("승급 심사 사진", "승급 심사 사진입니다"))));
		// Item 1, the second guess, is picked. It lands in the field after a leading space, which
		// is why the stored content is compared trimmed.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals(" 승급 심사 사진입니다", text(w, R.id.content_et));
		// Ticking the notice box makes the post's push field "1".
		w.findViewById(R.id.notice_check).performClick();
		camera(w, 600, 400);
		album(w, picture(File.createTempFile("album", ".png"), 300, 300));
		// Two photos fill two slots, so the second slot's delete button shows.
		assertEquals(View.VISIBLE, w.findViewById(R.id.del2).getVisibility());
		w.findViewById(R.id.ok_bt).performClick();
		// Posting starts the board list again; that intent is kept to reopen the list below.
		Intent back = nextStarted(w);
		assertEquals("글 등록을  완료 하였습니다.", ShadowToast.getTextOfLatestToast());
		Boards.Post p = newest("photo");
		assertEquals("승급 심사 사진입니다", p.content.trim());
		assertEquals("1000002", p.uc);
		assertEquals("이정훈", p.un);
		assertEquals("1", p.push);
		// The test expects one "1" per photo in type: two photos give "11" and five give "11111".
		// A video gives "2" and a post without pictures gives "0".
		assertEquals("11", p.type);
		// scaled to fit 500 x 500
		assertEquals(500, decode(p.images.get(0)).getWidth());
		// 600 x 400 scaled into a 500-wide box keeps its ratio: 400 * 500 / 600 = 333.3, stored as
		// 333. The 300 x 300 album picture already fits and stays 300.
		assertEquals(333, decode(p.images.get(0)).getHeight());
		assertEquals(300, decode(p.images.get(1)).getWidth());
		// the board shows the new post with its picture
		View_photo again = start(View_photo.class, back);
		// The title counts the one new post.
		assertEquals("단체앨범(1개)", BoardListTest.title(again));
		View row = BoardListTest.row(again, 0);
		// The list row shows the stored picture itself, 500 wide.
		assertEquals(500, ((android.graphics.drawable.BitmapDrawable) ((ImageView) row.findViewById(R.id.suda_img)).getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void classAlbumPostNeedsAClass() {
		signIn("1000002");
		// Three classes for the choosers; item 1 of the class chooser is the second one, 햇살반.
		prefs().edit().putString("other_dep", "새싹반,햇살반,청룡반").commit();
		Write_compose w = compose("suda_room", "앨범방");
		assertEquals(View.VISIBLE, w.findViewById(R.id.lay_group).getVisibility());
		type(w, R.id.content_et, "햇살반 수련 모습");
		// Posting to the class album before a class is picked is refused with a toast.
		w.findViewById(R.id.ok_bt).performClick();
		assertEquals("반을 선택 하지 않았습니다.\n반을 선택 해 주세요.", ShadowToast.getTextOfLatestToast());
		w.findViewById(R.id.dep_bt).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("햇살반", text(w, R.id.dep_tx));
		// the push goes to one class
		w.findViewById(R.id.groupset_bt).performClick();
		// Item 1 of the push chooser is the first class, 새싹반, so that list has one entry ahead of
		// the classes.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("[알림 : 새싹반]", text(w, R.id.group_tx));
		w.findViewById(R.id.ok_bt).performClick();
		// Posting from the class album returns to View_album.
		assertEquals(View_album.class.getName(), nextStarted(w).getComponent().getClassName());
		Boards.Post p = newest("suda_room");
		assertEquals("햇살반", p.department);
		assertEquals("1", p.push);
		assertEquals("새싹반", p.pushDep);
		assertEquals("0", p.type);
	}

	@Test
	public void keepsAtMostFivePhotos() throws Exception {
		signIn("1000001");
		Write_compose w = compose("Board", "분실물센터");
		// Six shots are taken, but only five are kept.
		for (int i = 0; i < 6; i++)
			camera(w, 40, 30);
		// the fifth photo, the newest kept, can still be taken off
		w.findViewById(R.id.my_img4).performClick();
		assertEquals("알림", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		// The negative button closes the removal question and keeps the photo, so all five are
		// still posted.
		press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
		type(w, R.id.content_et, "운동장에서 주운 물건들");
		w.findViewById(R.id.ok_bt).performClick();
		nextStarted(w);
		Boards.Post p = newest("Board");
		assertEquals("11111", p.type);
		assertEquals(5, p.images.size());
		// the head has no class: the post is for the whole academy
		assertEquals("전체", p.department);
	}

	@Test
	public void mediaTakesOneVideoOfAtMost15MB() throws Exception {
		signIn("1000002");
		Write_compose w = compose("media", "미디어");
		File big = File.createTempFile("big", ".mp4");
		try (RandomAccessFile f = new RandomAccessFile(big, "rw")) {
			// One byte over the limit: 15 * 1024 * 1024 + 1 = 15,728,641 bytes, made by setLength
			// without writing data.
			f.setLength(15 * 1024 * 1024 + 1);
		}
		video(w, big);
		assertEquals("15MB 이하의 동영상파일만 첨부가 가능합니다..", ShadowToast.getTextOfLatestToast());
		File clip = File.createTempFile("clip", ".mp4");
		Files.write(clip.toPath(), "a short clip".getBytes());
		// A 12-byte clip is accepted and uploaded byte for byte.
		video(w, clip);
		type(w, R.id.content_et, "품새 시범");
		w.findViewById(R.id.ok_bt).performClick();
		Intent back = nextStarted(w);
		Boards.Post p = newest("media");
		assertEquals("2", p.type);
		assertEquals("mp4", p.ext);
		assertArrayEquals("a short clip".getBytes(), p.file);
		View_media list = start(View_media.class, back);
		ImageView icon = (ImageView) BoardListTest.row(list, 0).findViewById(R.id.suda_img);
		// A row for an mp4 post shows the mp4 drawable instead of a picture.
		assertEquals(R.drawable.mp4, shadowOf(icon.getDrawable()).getCreatedFromResId());
	}

	static void video(Activity a, File f) {
		Intent pick = choose(a, AlertDialog.BUTTON_NEGATIVE);
		// The negative button asks for a video by MIME type.
		assertEquals("video/*", pick.getType());
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery" + f.getPath())));
		idle();
	}

	@Test
	public void togetherPostKeepsTheSearchedPlace() {
		signIn("1000002");
		Write_compose w = compose("together", "함께하는세상");
		assertEquals(View.VISIBLE, w.findViewById(R.id.lay_storeaddress).getVisibility());
		type(w, R.id.edt_storeaddress, "없는 주소");
		w.findViewById(R.id.btn_storeaddress).performClick();
		// An address the geocoder cannot resolve shows the not-found text.
		assertEquals("위치 : 주소를 찾지 못했습니다.", text(w, R.id.tx_storeaddress));
		type(w, R.id.edt_storeaddress, "서울시청");
		w.findViewById(R.id.btn_storeaddress).performClick();
		// A found place shows as lat/lng and is stored on the post as the two strings.
		assertEquals("위치 : 37.5665/126.978", text(w, R.id.tx_storeaddress));
		type(w, R.id.content_et, "시청 앞 거리 청소");
		w.findViewById(R.id.ok_bt).performClick();
		assertEquals(View_together.class.getName(), nextStarted(w).getComponent().getClassName());
		Boards.Post p = newest("together");
		assertEquals("37.5665", p.lat);
		assertEquals("126.978", p.lng);
	}

	@Test
	public void cancelGoesBackWithoutPosting() {
		signIn("1000002");
		Write_compose w = compose("Notice", "소식알림");
		type(w, R.id.content_et, "쓰다 만 글");
		w.findViewById(R.id.Cansel_bt).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("글 등록을 취소 하시겠습니까?", shadowOf(d).getMessage());
		press(d, AlertDialog.BUTTON_POSITIVE);
		// Confirming the cancel returns to the notice list with the board name and finishes the
		// screen, and no post reaches the server.
		Intent back = shadowOf(w).getNextStartedActivity();
		assertEquals(View_notice.class.getName(), back.getComponent().getClassName());
		assertEquals("소식알림", back.getStringExtra("bbs_name"));
		assertTrue(w.isFinishing());
		assertTrue(Boards.BOARDS.get("Notice").posts.isEmpty());
	}

	/** The back key asks first, as the cancel button does. */
	@Test
	public void backKeyAsksBeforeLeaving() {
		signIn("1000002");
		Write_compose w = compose("Notice", "소식알림");
		back(w);
		assertEquals("글 등록을 취소 하시겠습니까?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// The screen stays open until the question is answered.
		assertFalse(w.isFinishing());
	}

	/** Picking the post's class leaves the push target alone: none, or the class picked for the push. */
	@Test
	public void classPickLeavesThePushTarget() {
		signIn("1000002");
		prefs().edit().putString("other_dep", "새싹반,햇살반,청룡반").commit();
		// One round without and one with a push class, each on a fresh screen.
		for (boolean push : new boolean[] { false, true }) {
			Write_compose w = compose("suda_room", "앨범방");
			type(w, R.id.content_et, "청룡반 발차기");
			if (push) {
				w.findViewById(R.id.groupset_bt).performClick();
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
			}
			w.findViewById(R.id.dep_bt).performClick();
			// Item 2 picks the third class, 청룡반, after any push class was chosen.
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
			w.findViewById(R.id.ok_bt).performClick();
			nextStarted(w);
			assertEquals("청룡반", newest("suda_room").department);
			// Without a push the target stays empty; with one it stays 새싹반, although the post's
			// class changed to 청룡반.
			assertEquals(push ? "새싹반" : "", newest("suda_room").pushDep);
		}
		// The missing-push warning is shown in neither round.
		assertFalse(ShadowToast.showedToast("알림 기능을 체크 하지 않았습니다."));
	}

	/** An album pick that the media store has no row for adds nothing, and the screen stays. */
	@Test
	public void albumPickWithoutAPathAddsNothing() {
		signIn("1000001");
		Write_compose w = compose("Board", "분실물센터");
		Intent pick = choose(w, AlertDialog.BUTTON_NEUTRAL);
		shadowOf(w).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://cloud/photo/1")));
		// Whatever screen the pick led to is answered with RESULT_CANCELED, so no picture arrives.
		shadowOf(w).receiveResult(forResult(w), Activity.RESULT_CANCELED, null);
		// No slot was filled, so the first delete button stays gone.
		assertEquals(View.GONE, w.findViewById(R.id.del1).getVisibility());
		assertFalse(w.isFinishing());
	}
}
