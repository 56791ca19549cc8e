/*
 * Drives Write_reply against the test backend for the three kinds of attachment a showkids post
 * can carry: a video, a sound and a document. Each test finds a seeded post by the start of its
 * content and opens it through open, which signs in and builds the msg extra from the post's list
 * row. Each test then presses bt_play and checks the layout shown, the activity or service
 * started, and the bytes written under SDCARD. PostTest's clearSdcard empties that folder around
 * every test, so a document file only exists if this test's download wrote it. The last tests
 * change the backend before pressing: a file removed, the server stopped, or replies sent chunked.
 */
package fenvaro.co.kr.bh.gjhana_tkd;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.VideoView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;

import fenvaro.backend.Backend;
import fenvaro.backend.Boards;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Media in a post, opened in Write_reply as a comment push on the showkids board opens it: video
 * in place and in the outside player, sound through myPlayService, a document saved and opened.
 */
public class PostMediaTest extends PostTest {
	/**
	 * Package the screen looks for before opening a document; adding it to the shadow package
	 * manager switches bt_play from offering a market download to opening the saved file.
	 */
	static final String HANCOM = "kr.co.hancom.hancomviewer.androidmarket";

	/**
	 * signIn has to come first because msg copies this phone's code and name out of the
	 * preferences into the extra; field 9 of the row supplies the extension and the title becomes
	 * bbs_name.
	 */
	static Write_reply open(Boards.Post p) {
		signIn("1000003");
		return open(Write_reply.class, msg("/m_showkids_Contents_list.php", "showkids", p, 9), "도장소개");
	}

	@Test
	public void videoPlaysInPlaceAndInTheOutsidePlayer() throws Exception {
		Boards.Post p = find("showkids", "품새 시범 영상");
		Write_reply w = open(p);
		// The double slash is kept as the screen builds it, since the assertions below compare the
		// URL as an exact string.
		String url = func_opt.k_html + "/showkids_img//" + p.code + ".mp4";
		// Checks that the backend serves the post's bytes at this URL before the screen is
		// involved, so a later failure points at the screen and not the server.
		assertEquals(new String(p.file, "EUC-KR"), func_opt.DownloadHtml(url));
		assertEquals("동영상이 있습니다. 재생버튼을 눌러주세요.", text(w, R.id.attach_bt));
		w.findViewById(R.id.bt_play).performClick();
		VideoView video = w.findViewById(R.id.VideoView01);
		assertEquals(View.VISIBLE, w.findViewById(R.id.video_lay).getVisibility());
		assertEquals(url, shadowOf(video).getVideoURIString());
		// The shadow VideoView never prepares by itself; firing the prepared listener by hand
		// plays the moment the video has loaded, which is when the screen starts playback.
		shadowOf(video).getOnPreparedListener().onPrepared(null);
		assertTrue(video.isPlaying());
		// bt_play toggles: the second press hides video_lay and stops the video that the first
		// press started.
		w.findViewById(R.id.bt_play).performClick();
		assertEquals(View.GONE, w.findViewById(R.id.video_lay).getVisibility());
		assertFalse(video.isPlaying());

		// bt_all_play hands the same URL to an outside player as an ACTION_VIEW intent typed
		// video/mp4.
		w.findViewById(R.id.bt_all_play).performClick();
		Intent outside = shadowOf(w).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, outside.getAction());
		assertEquals(url, outside.getDataString());
		assertEquals("video/mp4", outside.getType());
	}

	@Test
	public void soundPlaysThroughTheServiceWithItsSeekBar() {
		Boards.Post p = find("showkids", "도장 구호");
		String url = func_opt.k_html + "/showkids_img//" + p.code + ".mp3";
		// The shadow player only knows media registered for its exact data source, so the mp3 URL
		// is given a 30000 ms duration and a 500 ms preparation delay before the service can set
		// it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(30000, 500));
		Write_reply w = open(p);
		assertEquals("음악파일이 있습니다. 재생버튼을 눌러주세요.", text(w, R.id.attach_bt));
		w.findViewById(R.id.bt_play).performClick();
		assertEquals(View.VISIBLE, w.findViewById(R.id.mp3_lay).getVisibility());
		Intent play = shadowOf(w).getNextStartedService();
		assertEquals(url, play.getStringExtra("sentAudioLink"));

		// The screen's start request is only recorded, so the service is built from that captured
		// intent and run by hand: create, then startCommand with flags 0 and start id 1.
		ServiceController<myPlayService> service = Robolectric.buildService(myPlayService.class, play).create().startCommand(0, 1);
		idle();
		ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		// 600 ms passes the 500 ms preparation delay, so the player is prepared, the loading
		// dialog closes and the bar takes the 30000 ms duration as its max.
		shadowOf(w.getMainLooper()).idleFor(Duration.ofMillis(600));
		assertFalse(loading.isShowing());
		SeekBar bar = w.findViewById(R.id.SeekBar01);
		assertEquals(30000, bar.getMax());

		bar.setProgress(12000);
		// Calling the listener with fromUser true plays a drag by the user, which is what makes
		// the screen seek; a second of updates later the bar is still at or past 12000, so the
		// seek held.
		w.onProgressChanged(bar, 12000, true);
		shadowOf(w.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertTrue(bar.getProgress() >= 12000);

		w.findViewById(R.id.bt_play).performClick();
		assertEquals(View.GONE, w.findViewById(R.id.mp3_lay).getVisibility());
		// The second press asks myPlayService to stop; destroying the controller then ends the
		// service object built above.
		assertEquals(myPlayService.class.getName(), shadowOf(w).getNextStoppedService().getComponent().getClassName());
		service.destroy();
	}

	@Test
	public void documentSavedToTheSdcardAndOpenedOnceAViewerIsInstalled() throws Exception {
		Boards.Post p = find("showkids", "입관 안내문");
		Write_reply w = open(p);
		assertEquals("문서가 있습니다. 선택 해주세요.", text(w, R.id.attach_bt));
		w.findViewById(R.id.bt_play).performClick();
		// The download runs off the main thread; the viewer dialog only appears once saving has
		// finished, so waiting for it makes the file comparison below reliable.
		waitFor(() -> dialog() != null && "뷰어 다운 받기".equals(shadowOf(dialog()).getTitle()));
		assertArrayEquals(p.file, bytes(new File(SDCARD, "showkids/" + p.code + ".hwp")));
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals("market://details?id=" + HANCOM, shadowOf(w).getNextStartedActivity().getDataString());

		// With the viewer installed the same press opens the saved file; its URI names /sdcard and
		// k_market, while the test reads the same file through the relative SDCARD path.
		shadowOf(w.getPackageManager()).addPackage(HANCOM);
		w.findViewById(R.id.bt_play).performClick();
		Intent view = nextStarted(w);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("file:///sdcard//" + func_opt.k_market + "/showkids/" + p.code + ".hwp", view.getDataString());
	}

	@Test
	public void failedDownloadOpensNothing() {
		Boards.Post p = find("showkids", "입관 안내문");
		// With the file gone from the backend the download fails, even though the viewer is
		// installed below.
		Backend.FILES.remove("/showkids_img/" + p.code + ".hwp");
		Write_reply w = open(p);
		shadowOf(w.getPackageManager()).addPackage(HANCOM);
		w.findViewById(R.id.bt_play).performClick();
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		waitFor(() -> !progress.isShowing());
		assertNull(shadowOf(w).getNextStartedActivity());
		// File.length answers 0 both for a missing file and for an empty one, so either outcome of
		// the failed download passes.
		assertEquals(0, new File(SDCARD, "showkids/" + p.code + ".hwp").length());
	}

	/** A phone without a mobile radio plays the sound too. */
	@Test
	public void soundPlaysOnAPhoneWithoutMobileRadio() {
		Boards.Post p = find("showkids", "도장 구호");
		wifiOnly();
		Write_reply w = open(p);
		w.findViewById(R.id.bt_play).performClick();
		assertEquals(View.VISIBLE, w.findViewById(R.id.mp3_lay).getVisibility());
		assertEquals(func_opt.k_html + "/showkids_img//" + p.code + ".mp3", shadowOf(w).getNextStartedService().getStringExtra("sentAudioLink"));
		w.findViewById(R.id.bt_play).performClick();
	}

	/** A server out of reach is reported; a document sent without a declared length is saved. */
	@Test
	public void unreachableServerReportedAndDocumentWithoutADeclaredLengthSaved() throws Exception {
		Boards.Post p = find("showkids", "입관 안내문");
		Write_reply w = open(p);
		Backend.stop();
		Thread.sleep(5500); // the JDK drops its idle connections after 5 s: the next one must connect
		w.findViewById(R.id.bt_play).performClick();
		// With the backend stopped the press can only fail to connect, and the screen reports the
		// delay in a toast instead of opening anything.
		assertEquals("접속이 지연되었습니다. \n 다시 한번 시도해 주세요.", toast());
		Backend.start();
		// Chunked replies carry no Content-Length, so the file is only saved whole if the download
		// reads to the end of the stream rather than up to a declared size.
		Backend.chunked = true;
		w.findViewById(R.id.bt_play).performClick();
		waitFor(() -> dialog() != null && "뷰어 다운 받기".equals(shadowOf(dialog()).getTitle()));
		assertArrayEquals(p.file, bytes(new File(SDCARD, "showkids/" + p.code + ".hwp")));
	}
}
