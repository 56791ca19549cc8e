/*
 * Checks the tab screen that DB_check opens. open runs the launcher for a member and builds Tab
 * from the intent it started, adding an arg extra when one is given. tab, icon and screen read the
 * recorded tab specs through ShadowTabHost. This lets a test check which tabs exist for the
 * member's level, which icon each tab shows, and which activity each tab holds. Icons depend on
 * server state set before the start, a schedule for today and newly posted Notice and document
 * entries, and the tab first selected depends on arg.
 */
package fenvaro.co.kr.bh.gjhana_tkd;

import android.content.Intent;
import android.widget.TabHost;

import org.junit.Test;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import fenvaro.backend.Data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Tab: the tabs by level, the icons lit by what DB_check stored, the "arg" extra. */
public class TabTest extends AppTest {

	/** Runs the start on the member's phone and opens the Tab it starts, with "arg" when given. */
	private static Tab open(String code, String arg) {
		signIn(code);
		Intent next = nextStarted(start(DB_check.class));
		if (arg != null)
			next.putExtra("arg", arg);
		return start(Tab.class, next);
	}

	/** The tab (Robolectric's TabHost keeps the specs; it draws no indicators and starts no tab screens). */
	private static ShadowTabHost.ShadowTabSpec tab(Tab tab, String tag) {
		// Returns null when no tab has the tag, which is how a missing tab6 is checked.
		TabHost.TabSpec spec = shadowOf(tab.getTabHost()).getSpecByTag(tag);
		return spec == null ? null : shadowOf(spec);
	}

	private static int icon(Tab tab, String tag) {
		// Gives the drawable resource id the icon was made from, so the lit _o versions can be
		// told apart from the plain ones.
		return shadowOf(tab(tab, tag).getIndicatorIcon()).getCreatedFromResId();
	}

	private static String screen(Tab tab, String tag) {
		return tab(tab, tag).getContentAsIntent().getComponent().getClassName();
	}

	@Test
	public void newsLightsTheTeachersTabs() {
		Calendar c = Calendar.getInstance();
		// Calendar months start at 0, hence the plus one; on March 5 this gives a string ending in
		// 03-05.
		String today = String.format("%d-%02d-%02d", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
		// Posts a schedule for today at 10:00 through the server page; that entry is what lights
		// the schedule tab's icon and shows the today toast.
		func_opt.DownloadHtml(func_opt.k_html + "/month_upload.php?coment=" + func_opt.myEncoder("승급심사") + "&code=1000001&month="
				+ func_opt.myEncoder(today + " 10:00") + "&user=" + func_opt.myEncoder("김태수") + "&push_check=0");
		Data.posted("Notice");
		Data.posted("document");
		Tab tab = open("1000002", null);
		// Member 1000002 gets a sixth tab holding Setup_king.
		assertEquals(Setup_king.class.getName(), screen(tab, "tab6"));
		assertEquals(R.drawable.tabbar_life_o, icon(tab, "tab1"));
		assertEquals(R.drawable.tabbar_month2, icon(tab, "tab2"));
		assertEquals(R.drawable.tabbar_kings_o, icon(tab, "tab6"));
		assertEquals("오늘의 일정이 있습니다. 일정에서 확인해주세요.", ShadowToast.getTextOfLatestToast());
		// With no arg, the first tab is selected.
		assertEquals("tab1", tab.getTabHost().getCurrentTabTag());
		assertEquals(Life.class.getName(), screen(tab, "tab1"));
	}

	@Test
	public void parentHasFiveTabsAndTheScheduleArgOpensTheCalendar() {
		// Arg "2" selects tab2, the calendar; this member has five tabs and no tab6.
		Tab tab = open("1000003", "2");
		assertEquals(Setup.class.getName(), screen(tab, "tab5"));
		assertNull(tab(tab, "tab6"));
		assertEquals(R.drawable.tabbar_life, icon(tab, "tab1"));
		assertEquals(R.drawable.tabbar_month, icon(tab, "tab2"));
		assertEquals("tab2", tab.getTabHost().getCurrentTabTag());
		assertEquals(CalendarView.class.getName(), screen(tab, "tab2"));
	}
}
