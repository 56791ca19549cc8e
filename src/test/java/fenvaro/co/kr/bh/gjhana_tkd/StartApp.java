/*
 * Launches the app from its launcher under Robolectric and follows it to the first screen that
 * stops starting others, then shows that screen as text and as a picture. main brackets a JUnit
 * run of this class with Backend.start and Backend.stop, because start needs the server to answer
 * the launcher's calls. start walks each next started activity, idling the main looper between
 * checks, and hands the last screen to printTexts and to a 480 by 800 drawing.
 */
package fenvaro.co.kr.bh.gjhana_tkd;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.io.FileOutputStream;

import fenvaro.backend.Backend;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (README): starts the stand-in backend and launches DB_check, the launcher, under
 * Robolectric as its host, follows the activities it starts to the first screen that waits for
 * the user, prints that screen's texts and writes a picture of it to target/start.png.
 * Not one of the tests: run it with `mvn -q test-compile exec:exec@start`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class StartApp {

	public static void main(String[] args) throws Exception {
		Backend.start();
		// Running through JUnitCore lets the Robolectric runner set up the Android environment
		// that start needs; failure traces go to stderr, and the exit code is 1 on any failure.
		Result result = JUnitCore.runClasses(StartApp.class);
		Backend.stop();
		result.getFailures().forEach(f -> System.err.println(f.getTrace()));
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() throws Exception {
		Activity screen = Robolectric.buildActivity(DB_check.class).setup().get();
		// step goes back to 0 whenever a new activity starts, so the loop ends only after 40 quiet
		// steps in a row, about ten seconds at 250 ms each; a slow background answer still gets
		// followed.
		for (int step = 0; step < 40; step++) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(screen).getNextStartedActivity();
			if (next == null) {
				Thread.sleep(250);
				continue;
			}
			@SuppressWarnings("unchecked")
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
			screen = Robolectric.buildActivity(type, next).setup().get();
			step = 0;
		}
		shadowOf(Looper.getMainLooper()).idle();
		View root = screen.getWindow().getDecorView().getRootView();
		System.out.println("Screen: " + screen.getClass().getSimpleName());
		printTexts(root);
		// The root is measured and laid out at exactly 480 by 800 so the drawing fills the bitmap
		// of the same size.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap picture = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(picture));
		File out = new File("target/start.png");
		// Creates target when it does not exist yet, so the file can be opened.
		out.getParentFile().mkdirs();
		try (FileOutputStream os = new FileOutputStream(out)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, os);
		}
		System.out.println("Picture: " + out.getPath());
	}

	/**
	 * Walks the tree depth first, skipping invisible or gone views together with their children,
	 * and prints every TextView with text, buttons included.
	 */
	private static void printTexts(View v) {
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			System.out.println("  " + ((TextView) v).getText());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				printTexts(((ViewGroup) v).getChildAt(i));
	}
}
