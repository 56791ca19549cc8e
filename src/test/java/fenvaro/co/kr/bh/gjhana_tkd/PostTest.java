/*
 * Base for the post screen tests, with helpers that talk to the backend over HTTP as the app does,
 * so a test's data passes through the server before a screen reads it. post sends a multipart
 * upload to m_bbs_content2.php and then finds the stored post; msg rebuilds the extra a list row
 * or push hands to a screen; open starts a screen with it. clearSdcard runs before and after every
 * test so download assertions only ever see files written by the current test. The remaining
 * helpers set up a wifi-only phone, make PNG bytes and read files back.
 */
package fenvaro.co.kr.bh.gjhana_tkd;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;

import javax.imageio.ImageIO;

import fenvaro.backend.Boards;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared by the tests of the post screens (Write_reply, View_home_reply, View_image): posts put up
 * through Write_compose's upload, the msg extra that the lists and the comment pushes give, and
 * the download folder "sdcard/" + k_market (relative, so under the working directory here).
 */
public abstract class PostTest extends AppTest {
	/**
	 * Separates the multipart parts and is repeated in the Content-Type header; the body and the
	 * header must carry the same value or the server cannot split the form.
	 */
	static final String BOUNDARY = "---------------------------14737809831466499882746641449";
	/**
	 * Relative path, so downloads land under the working directory rather than on a device card.
	 */
	static final File SDCARD = new File("sdcard/" + func_opt.k_market);

	@Before
	@After
	public void clearSdcard() {
		delete(SDCARD);
		// Also removes the sdcard parent; File.delete leaves a directory that still has entries,
		// so this only succeeds once the parent is empty.
		SDCARD.getParentFile().delete();
	}

	/**
	 * Depth first, because File.delete fails on a directory that still has children; listFiles
	 * answers null for plain files and missing paths, which ends the recursion.
	 */
	private static void delete(File f) {
		File[] in = f.listFiles();
		if (in != null)
			for (File c : in)
				delete(c);
		f.delete();
	}

	/** Posts as member 1000003 through m_bbs_content2.php as Write_compose does; returns the stored post. */
	static Boards.Post post(String board, String content, String lat, String lng, byte[]... pictures) throws IOException {
		// Alternating field names and values in the order the form is sent; m_IC is 1 only when at
		// least one picture is attached.
		String[] f = { "m_UC", "1000003", "m_PC", "0", "m_TN", board, "m_UN", "박지민", "m_Department", "새싹반", "m_Push_Dep", "",
				"m_Userlevel", "1", "m_Content", content, "add_lat", lat, "add_long", lng, "m_IC", pictures.length > 0 ? "1" : "0" };
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i < f.length; i += 2)
			part(out, f[i], f[i + 1].getBytes("EUC-KR"));
		// Always five file parts, named filename and filename1 to filename4, with MIME Base64
		// pictures; slots past the given pictures are sent empty and a sixth picture would be
		// dropped.
		for (int i = 0; i < 5; i++)
			part(out, i == 0 ? "filename" : "filename" + i, i < pictures.length ? Base64.getMimeEncoder().encode(pictures[i]) : new byte[0]);
		// The closing delimiter is the boundary followed by two dashes; without it the last part
		// is never terminated.
		out.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("EUC-KR"));
		HttpURLConnection c = (HttpURLConnection) new URL(func_opt.k_html + "/m_bbs_content2.php").openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + BOUNDARY);
		c.getOutputStream().write(out.toByteArray());
		// getResponseCode sends the buffered body and waits for the reply, so the post is stored
		// before find looks for it.
		assertEquals(200, c.getResponseCode());
		// find returns the first post whose content starts with the text, so the content needs a
		// prefix no other post on the board shares.
		return find(board, content);
	}

	private static void part(ByteArrayOutputStream out, String name, byte[] value) throws IOException {
		out.write(("\r\n--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + name + "\"\r\n\r\n").getBytes("EUC-KR"));
		out.write(value);
	}

	/** The board's post whose content starts with text. */
	static Boards.Post find(String board, String text) {
		for (Boards.Post p : Boards.BOARDS.get(board).posts)
			if (p.content.startsWith(text))
				return p;
		// An AssertionError makes a missing seeded post fail the test rather than pass null on.
		throw new AssertionError("no post " + text);
	}

	/**
	 * The msg extra that a list row or a comment push gives (View_board.java:236,
	 * GCMIntentService.java:683): fields 0-7 of the post's row, this phone's code and name, the
	 * board (key or View_home_reply's number), the extension from field ext, the back flag.
	 */
	static String msg(String list, String board, Boards.Post p, int ext) {
		// The server answers one comma-separated row; only fields 0 to 7 are copied, and the row's
		// "||" becomes a newline. Field ext gives the extension and field 11 the back flag, so a
		// row of fewer than 12 fields throws.
		String[] f = func_opt.DownloadHtml(func_opt.k_html + list + "?m_Contents_no=" + p.code).trim().split(",");
		return String.join(",", Arrays.copyOf(f, 8)).replace("||", "\n") + "," + prefs().getString("code", "") + ","
				+ prefs().getString("name", "") + "," + board + "," + f[ext] + "," + f[11];
	}

	static <T extends Activity> T open(Class<T> screen, String msg, String title) {
		// The title travels as bbs_name, the heading the screen shows.
		return start(screen, new Intent(context(), screen).putExtra("msg", msg).putExtra("bbs_name", title));
	}

	/** Presses a button of the latest dialog (the click is posted to the main looper). */
	static void press(int which) {
		dialog().getButton(which).performClick();
		// The click handler is posted to the main looper, so idle has to run it before the caller
		// looks at what it did.
		idle();
	}

	/** A phone with wifi and no mobile radio: getNetworkInfo(TYPE_MOBILE) answers null. */
	static void wifiOnly() {
		ShadowConnectivityManager cm = shadowOf((ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE));
		// Mapping TYPE_MOBILE to null makes getNetworkInfo answer null for it, which code that
		// expects a mobile radio has to handle.
		cm.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		cm.setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	/** A small solid PNG of that colour. */
	static byte[] png(int rgb) throws IOException {
		BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
		// One index walks all 64 pixels: i % 8 is the column and i / 8 the row, so i = 9 paints
		// (1, 1).
		for (int i = 0; i < 64; i++)
			image.setRGB(i % 8, i / 8, rgb);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	static byte[] bytes(File f) throws IOException {
		return Files.readAllBytes(f.toPath());
	}
}
