/*
 * Gives every Robolectric test a Backend started before it and stopped after it. The main looper
 * runs in paused mode, so posted work advances only when a helper idles it. Helpers seed the local
 * database and preferences, start activities, read views, dialogs and toasts, and wait for screens
 * opened from worker threads. SeoulGeocoder and MediaProvider answer geocoding and media store
 * requests with fixed results. Subclasses typically combine signIn or launch with start, then poll
 * with waitFor or nextStarted.
 */
package fenvaro.co.kr.bh.gjhana_tkd;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import fenvaro.backend.Backend;
import fenvaro.backend.Data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Runs each test against a freshly seeded backend, with helpers to sign a phone in and to wait. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class AppTest {

	@Before
	public void startBackend() throws Exception {
		// Each test gets a newly started Backend.
		Backend.start();
	}

	@After
	public void stopBackend() {
		Backend.stop();
		// The back-key counters are static and would otherwise carry from one test into the next
		// in the same JVM.
		func_opt.backKeyClick = 0;
		func_opt.backKeyClickTime = 0;
	}

	static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	static SharedPreferences prefs() {
		return context().getSharedPreferences("PrefName", Context.MODE_PRIVATE);
	}

	/** Makes this phone a signed-up member (the kn_access row Join writes) with its prefs. */
	static Data.Member signIn(String code) {
		// The member's fields come from Data's record for that code.
		Data.Member m = Data.member(code);
		SQLiteDatabase db = new WordDBHelper(context()).getWritableDatabase();
		// Parameters follow the VALUES column order; ka_Flag is fixed at 0 and ka_Memo is left
		// null.
		db.execSQL("INSERT INTO kn_access (ka_Code, ka_PH, ka_Device, ka_Name, ka_Flag, ka_Department, ka_Grade, ka_Level) VALUES (?,?,?,?,0,?,?,?)",
				new Object[] { m.code, m.phone, m.device, m.name, m.department, m.grade, m.level });
		// commit writes synchronously, so the values are readable as soon as signIn returns.
		prefs().edit().putString("code", m.code).putString("name", m.name).putString("level", m.level)
				.putString("department", m.department).putString("department2", m.department2)
				.putString("grade", m.grade).commit();
		return m;
	}

	/** Signs the member in and runs the start (DB_check) until it opens Tab: the prefs are then the app's. */
	static void launch(String code) {
		signIn(code);
		// DB_check must start another screen within waitFor's limit, or the test fails.
		nextStarted(start(DB_check.class));
	}

	/** Puts the member in the local member list (kn_list) as People_list's sync stores it: mode 1 shown, 2 blocked. */
	static void friend(String code, int mode) {
		Data.Member m = Data.member(code);
		// An empty department is stored as a single space.
		new WordDBHelper(context()).getWritableDatabase().execSQL("INSERT INTO kn_list (kl_Acode, kl_Name, kl_PH, kl_Udate, kl_Memo, kl_Mode, kl_Section, kl_Grade, kl_Department) VALUES (?,?,?,?,?,?,?,?,?)",
				new Object[] { m.code, m.name, m.phone, m.udate, m.memo, mode, m.section, m.grade, m.department.isEmpty() ? " " : m.department });
	}

	/** The local database's answer to the query: rows joined by "\n", fields by "|". */
	static String rows(String sql, String... args) {
		StringBuilder b = new StringBuilder();
		// try-with-resources closes the cursor; a new helper is opened on every call.
		try (android.database.Cursor c = new WordDBHelper(context()).getReadableDatabase().rawQuery(sql, args)) {
			while (c.moveToNext())
				for (int i = 0; i < c.getColumnCount(); i++)
					b.append(i == 0 ? (c.getPosition() == 0 ? "" : "\n") : "|").append(c.getString(i));
		}
		return b.toString();
	}

	static void idle() {
		// In paused mode, posted work and Handler callbacks run only when the looper is idled.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles the main looper until the condition holds (worker threads answer meanwhile). */
	static void waitFor(BooleanSupplier condition) {
		// Up to 200 rounds of idling plus a 50 ms sleep, at least ten seconds, before the final
		// assertion.
		for (int i = 0; i < 200; i++) {
			idle();
			if (condition.getAsBoolean())
				return;
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		// Checks once more, so a condition met during the last sleep still passes.
		assertTrue("timed out waiting", condition.getAsBoolean());
	}

	/** Waits for the activity to start another screen and returns that intent. */
	static Intent nextStarted(Activity from) {
		Intent[] next = new Intent[1];
		// A one-element array lets the lambda keep the intent it found; each poll takes one
		// started intent off the queue.
		waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		return next[0];
	}

	static <T extends Activity> T start(Class<T> type, Intent intent) {
		// setup drives the activity through create, start, post-create, resume and visible.
		T a = Robolectric.buildActivity(type, intent).setup().get();
		// Drains what those lifecycle callbacks posted.
		idle();
		return a;
	}

	static <T extends Activity> T start(Class<T> type) {
		return start(type, new Intent(context(), type));
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static void press(AlertDialog d, int button) {
		// Idles so the click's posted effects run before the caller checks them.
		d.getButton(button).performClick();
		idle();
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Runs the action, which must end the app with System.exit(0): a SecurityManager turns the exit into an exception (JDK 17), as it would end the test JVM. */
	static void assertExits(Runnable action) {
		SecurityManager before = System.getSecurityManager();
		// Installs a SecurityManager that allows everything except exiting.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			action.run();
			// fail throws AssertionError, which the catch below does not take, so a missing exit
			// fails the test.
			fail("the app should exit");
		} catch (SecurityException exit) {
			// Only status 0 passes; any other exit status fails this assertion.
			assertEquals("exit 0", exit.getMessage());
		} finally {
			// Restored even when the action throws something else.
			System.setSecurityManager(before);
		}
	}

	/** The map service behind Geocoder: knows 서울시청, also when it is asked by its coordinates, and finds one street address wherever it is asked by coordinates. */
	@Implements(Geocoder.class)
	public static class SeoulGeocoder {
		/**
		 * Answers only the name 서울시청 or the exact string "37.5665,126.978"; anything else gets an
		 * empty list, and max is ignored.
		 */
		@Implementation
		protected List<Address> getFromLocationName(String name, int max) {
			List<Address> found = new ArrayList<>();
			if (name.equals("서울시청") || name.equals("37.5665,126.978")) {
				Address a = new Address(Locale.KOREAN);
				a.setLatitude(37.5665);
				a.setLongitude(126.978);
				found.add(a);
			}
			return found;
		}

		/**
		 * Returns the same single address for any coordinates, ignoring max.
		 */
		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int max) {
			Address a = new Address(Locale.KOREA);
			a.setAddressLine(0, "대한민국 서울특별시 강남구 역삼동 123-45");
			a.setSubLocality("역삼동");
			a.setThoroughfare("테헤란로");
			return Collections.singletonList(a);
		}
	}

	/**
	 * Stands in for the phone's media store (MediaStore.AUTHORITY and "gallery"): content://gallery/<path> is the
	 * picture or video at that path. A file handed to the media scanner (MediaScannerConnection, or an old app's
	 * file Uri for the camera) is noted in scanned and turned into its content Uri.
	 */
	public static class MediaProvider extends ContentProvider {
		/**
		 * Static so tests can read it after the app used the provider; install clears it.
		 */
		static final List<String> scanned = new ArrayList<>();

		static void install() {
			scanned.clear();
			// The same provider class answers both authorities.
			Robolectric.setupContentProvider(MediaProvider.class, "gallery");
			Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
		}

		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Always returns one row, shaped by the projection that was asked for.
			MatrixCursor c = new MatrixCursor(projection);
			Object[] row = new Object[projection.length];
			for (int i = 0; i < row.length; i++)
				row[i] = projection[i].equals(MediaStore.MediaColumns.DATA) ? uri.getPath() : projection[i].equals("_id") ? 7 : "clip.mp4";
			c.addRow(row);
			return c;
		}

		public Bundle call(String method, String arg, Bundle extras) {
			// Records only "scan_file" calls, though every call gets a Bundle back.
			if (method.equals("scan_file"))
				scanned.add(arg);
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://gallery" + arg));
			return out;
		}

		public String getType(Uri uri) {
			// getType, insert, delete and update do nothing and return null or 0.
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
