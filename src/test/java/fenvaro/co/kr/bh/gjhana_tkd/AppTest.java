package fenvaro.co.kr.bh.gjhana_tkd;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.util.function.BooleanSupplier;

import fenvaro.backend.Backend;
import fenvaro.backend.Data;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Runs each test against a freshly seeded backend, with helpers to sign a phone in and to wait. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class AppTest {

	@Before
	public void startBackend() throws Exception {
		Backend.start();
	}

	@After
	public void stopBackend() {
		Backend.stop();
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
		Data.Member m = Data.member(code);
		SQLiteDatabase db = new WordDBHelper(context()).getWritableDatabase();
		db.execSQL("INSERT INTO kn_access (ka_Code, ka_PH, ka_Device, ka_Name, ka_Flag, ka_Department, ka_Grade, ka_Level) VALUES (?,?,?,?,0,?,?,?)",
				new Object[] { m.code, m.phone, m.device, m.name, m.department, m.grade, m.level });
		prefs().edit().putString("code", m.code).putString("name", m.name).putString("level", m.level)
				.putString("department", m.department).putString("department2", m.department2)
				.putString("grade", m.grade).commit();
		return m;
	}

	/** Signs the member in and runs the start (DB_check) until it opens Tab: the prefs are then the app's. */
	static void launch(String code) {
		signIn(code);
		nextStarted(start(DB_check.class));
	}

	/** Puts the member in the local member list (kn_list) as People_list's sync stores it: mode 1 shown, 2 blocked. */
	static void friend(String code, int mode) {
		Data.Member m = Data.member(code);
		new WordDBHelper(context()).getWritableDatabase().execSQL("INSERT INTO kn_list (kl_Acode, kl_Name, kl_PH, kl_Udate, kl_Memo, kl_Mode, kl_Section, kl_Grade, kl_Department) VALUES (?,?,?,?,?,?,?,?,?)",
				new Object[] { m.code, m.name, m.phone, m.udate, m.memo, mode, m.section, m.grade, m.department.isEmpty() ? " " : m.department });
	}

	/** The local database's answer to the query: rows joined by "\n", fields by "|". */
	static String rows(String sql, String... args) {
		StringBuilder b = new StringBuilder();
		try (android.database.Cursor c = new WordDBHelper(context()).getReadableDatabase().rawQuery(sql, args)) {
			while (c.moveToNext())
				for (int i = 0; i < c.getColumnCount(); i++)
					b.append(i == 0 ? (c.getPosition() == 0 ? "" : "\n") : "|").append(c.getString(i));
		}
		return b.toString();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles the main looper until the condition holds (worker threads answer meanwhile). */
	static void waitFor(BooleanSupplier condition) {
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
		assertTrue("timed out waiting", condition.getAsBoolean());
	}

	/** Waits for the activity to start another screen and returns that intent. */
	static Intent nextStarted(Activity from) {
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		return next[0];
	}

	static <T extends Activity> T start(Class<T> type, Intent intent) {
		T a = Robolectric.buildActivity(type, intent).setup().get();
		idle();
		return a;
	}

	static <T extends Activity> T start(Class<T> type) {
		return start(type, new Intent(context(), type));
	}
}
