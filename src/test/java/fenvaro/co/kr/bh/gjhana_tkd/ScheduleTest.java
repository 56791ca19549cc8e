/*
 * Drives CalendarView through its grid, schedule list and dialogs while Data.schedules shows what
 * the server stored. A month is reached with goTo, which presses the arrow buttons from the month
 * the screen starts on, so each test starts on the current month and the tests do not depend on
 * the date they run. day turns a day number into a grid position through
 * CalendarAdapter.dayString, and cell, tap and marked use that position. write and setTime follow
 * the two-step add: the day dialog first, then the time picker it opens. The tests sign in at
 * different levels because adding, deleting and the hint toast depend on the member's level.
 */
package fenvaro.co.kr.bh.gjhana_tkd;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import fenvaro.backend.Data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The monthly schedule (CalendarView): the month's schedules, adding and deleting them, and its rules. */
@Config(qualifiers = "h640dp") // the whole list in sight under the six-week grid
public class ScheduleTest extends AppTest {
	static final String EMPTY = "등록된 일정이 없습니다.";
	static final String HINT = "아래 일정목록에서 원하시는 일정을 누르시면 삭제가 가능합니다.";
	/**
	 * The seeded March 2024 schedules as list reads them; the wide space between date and time is
	 * the one the rows themselves show.
	 */
	static final String SEEDED = "승급심사 2024-03-16　10:00|품새대회 2024-03-23　14:00";

	/** Moves the screen to the month (0-based) with its arrows, from the app's own month. */
	static void goTo(CalendarView a, int year, int month) {
		// Months are counted as year * 12 + month with 0-based months, so going from May 2025 to
		// March 2024 gives 24290 - 24304 = -14 and presses previous 14 times.
		int diff = year * 12 + month - (a.month.get(Calendar.YEAR) * 12 + a.month.get(Calendar.MONTH));
		View arrow = a.findViewById(diff < 0 ? R.id.previous : R.id.next);
		for (int i = 0; i < Math.abs(diff); i++)
			arrow.performClick();
		idle();
	}

	/** The grid position of this day of the screen's month. */
	static int day(CalendarView a, int d) {
		// dayString holds the grid's dates as yyyy-MM-dd, so matching on the screen month's prefix
		// skips the neighbouring months' days; indexOf answers -1 if the day is not in the grid.
		return CalendarAdapter.dayString.indexOf(String.format("%s-%02d", new SimpleDateFormat("yyyy-MM").format(a.month.getTime()), d));
	}

	static View cell(CalendarView a, int pos) {
		GridView g = a.gridview;
		// Grid children are numbered from the first visible cell, so the adapter position is
		// shifted by it; a cell scrolled out of view gives null.
		return g.getChildAt(pos - g.getFirstVisiblePosition());
	}

	static void tap(CalendarView a, int pos) {
		a.gridview.performItemClick(cell(a, pos), pos, pos);
		idle();
	}

	static boolean marked(CalendarView a, int pos) {
		return cell(a, pos).findViewById(R.id.date_icon).getVisibility() == View.VISIBLE;
	}

	/** The schedule list as shown: "content date　time" rows joined by "|". */
	static String list(CalendarView a) {
		ListView l = a.listViews;
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < l.getChildCount(); i++)
			rows.add(((TextView) l.getChildAt(i).findViewById(R.id.content)).getText() + " "
					+ ((TextView) l.getChildAt(i).findViewById(R.id.mytime)).getText());
		// A row that was never laid out would be missing from the children; comparing with the
		// adapter count catches that, which is why the screen is given h640dp.
		assertEquals(l.getAdapter().getCount(), rows.size());
		return String.join("|", rows);
	}

	/** Taps the day, types the schedule, sets the push box and presses 시간설정. */
	static void write(CalendarView a, int pos, String text, boolean push) {
		tap(a, pos);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) d.findViewById(R.id.f_item)).setText(text);
		if (push)
			d.findViewById(R.id.skip).performClick();
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** Answers the time picker the schedule dialog opened. */
	static void setTime(int hour, int minute) {
		TimePickerDialog t = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// The picker must be the 12-hour kind; updateTime still takes a 24-hour hour.
		assertFalse(shadowOf(t).getIs24HourView());
		t.updateTime(hour, minute);
		t.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	static String last(int field) {
		List<String[]> all = Data.schedules();
		return all.get(all.size() - 1)[field];
	}

	@Test
	public void teacherViewsAddsAndDeletesSchedules() {
		signIn("1000002");
		CalendarView a = start(CalendarView.class);
		int pos = day(a, 15);
		String date = CalendarAdapter.dayString.get(pos);
		write(a, pos, "사범, 회의", true);
		setTime(18, 30);
		assertTrue(ShadowToast.showedToast("등록이 완료 되었습니다."));
		// Fields are id, writer code, writer name, push flag, "date time" and text; the comma in
		// the text is stored as typed.
		assertEquals(String.join("|", "3", "1000002", "이정훈", "1", date + " 18:30", "사범, 회의"),
				String.join("|", Data.schedules().get(2)));
		assertEquals("사범, 회의 " + date + "　18:30", list(a));
		// Only the day that was written gets the icon, not the day after it.
		assertTrue(marked(a, pos));
		assertFalse(marked(a, pos + 1));

		goTo(a, 2024, Calendar.MARCH);
		assertEquals("March 2024", a.title.getText().toString());
		assertEquals(SEEDED, list(a));
		// A member above level 1 is shown the delete hint when a month has schedules.
		assertEquals(HINT, ShadowToast.getTextOfLatestToast());
		assertTrue(marked(a, day(a, 16)) && marked(a, day(a, 23)) && !marked(a, day(a, 15)));

		a.listViews.performItemClick(a.listViews.getChildAt(0), 0, 0);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Tapping a list row asks to confirm deleting that schedule, quoting its date, time and
		// text.
		assertEquals("'2024-03-16 10:00' 날의  : '승급심사' 일정을 삭제하시겠습니까?", shadowOf(d).getMessage().toString());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(2, Data.schedules().size());
		// The remaining schedule keeps its own id 2; ids are not renumbered after a delete.
		assertEquals("2", Data.schedules().get(0)[0]);
		// The screen reloads on the month being edited.
		assertEquals("March 2024", a.title.getText().toString());
		assertEquals("품새대회 2024-03-23　14:00", list(a));
	}

	@Test
	public void scheduleTextMustBeTwoToThirteenCharacters() {
		signIn("1000001");
		CalendarView a = start(CalendarView.class);
		int pos = day(a, 15);
		// Lengths 0, 1 and 14 are refused before any time is asked for.
		for (String text : new String[] { "", "가", "열네글자가넘는일정은안됩니다" }) {
			write(a, pos, text, false);
			assertEquals("일정은 2글자 이상13글자 이하로 적어주세요.", ShadowToast.getTextOfLatestToast());
			assertFalse(ShadowDialog.getLatestDialog() instanceof TimePickerDialog);
		}
		// Lengths 2 and 13 are accepted; with skip left alone the push flag is "0".
		for (String text : new String[] { "회의", "열세글자까지는등록이됩니다" }) {
			write(a, pos, text, false);
			setTime(9, 5);
			assertEquals(text, last(5));
			assertEquals("0", last(3));
			assertTrue(last(4).endsWith(" 09:05"));
		}
		// Two seeded schedules plus the two accepted here.
		assertEquals(4, Data.schedules().size());
	}

	@Test
	public void levelOneOnlyViews() {
		signIn("1000003");
		CalendarView a = start(CalendarView.class);
		goTo(a, 2024, Calendar.MARCH);
		assertEquals(SEEDED, list(a));
		// At level 1 a list row does nothing and a day only toasts its date, so no dialog opens
		// and nothing is deleted.
		a.listViews.performItemClick(a.listViews.getChildAt(0), 0, 0);
		tap(a, day(a, 16));
		assertEquals("2024-03-16", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertFalse(ShadowToast.showedToast(HINT));
		assertEquals(2, Data.schedules().size());

		a.findViewById(R.id.next).performClick();
		idle();
		// The month after March 2024 has no schedules, so the empty message is toasted and the
		// list stays empty.
		assertEquals(EMPTY, ShadowToast.getTextOfLatestToast());
		assertEquals("", list(a));
	}

	@Test
	public void tapOnTheGridsEdgeDaysMovesTheMonth() {
		signIn("1000002");
		CalendarView a = start(CalendarView.class);
		goTo(a, 2024, Calendar.MARCH);
		// Tapping a day of the neighbouring month moves the screen there, reports it empty and
		// still opens the day dialog; neutral closes that dialog.
		tap(a, 0); // 2024-02-25, first row
		assertEquals("February 2024", a.title.getText().toString());
		assertEquals(EMPTY + " 위 달력에서 원하시는 날을 누르신 후 일정을 등록해 주세요.", ShadowToast.getTextOfLatestToast());
		assertEquals("", list(a));
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("2024-02-25", shadowOf(d).getTitle().toString());
		d.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		idle();

		// February 2024 starts on a Thursday: 4 January days, 29 February days and 2 March days
		// fill exactly 35 cells.
		assertEquals(35, CalendarAdapter.dayString.size());
		// The last cell is 2024-03-02, so tapping it moves the screen forward to March and opens
		// that day's dialog.
		tap(a, 34); // 2024-03-02, last row
		assertEquals("March 2024", a.title.getText().toString());
		assertEquals(SEEDED, list(a));
		assertEquals("2024-03-02", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}
}
