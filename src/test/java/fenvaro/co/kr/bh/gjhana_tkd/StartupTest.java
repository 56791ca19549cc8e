/*
 * Covers the launcher's two plain paths. A phone with nothing stored is sent to Join. A signed-in
 * member's phone, with its prefs cleared first, gets its code, level, class list, key and location
 * written by DB_check before it opens Tab.
 */
package fenvaro.co.kr.bh.gjhana_tkd;

import android.content.Intent;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** DB_check, the launcher: a new install goes to Join; a member's phone loads the settings and opens Tab. */
public class StartupTest extends AppTest {

	@Test
	public void newInstallGoesToJoin() {
		DB_check check = start(DB_check.class);
		Intent next = nextStarted(check);
		assertEquals(Join.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void memberLoadsSettingsAndOpensTab() {
		signIn("1000002");
		// Cleared after signIn, so every value asserted below was written by this start of
		// DB_check.
		prefs().edit().clear().commit();
		DB_check check = start(DB_check.class);
		Intent next = nextStarted(check);
		assertEquals(Tab.class.getName(), next.getComponent().getClassName());
		assertEquals("1000002", prefs().getString("code", ""));
		assertEquals("2", prefs().getString("level", ""));
		assertEquals("새싹반,햇살반,청룡반", prefs().getString("other_dep", ""));
		assertEquals("1234", prefs().getString("auth_key", ""));
		assertEquals("37.4979,127.0276", prefs().getString("location", ""));
	}
}
