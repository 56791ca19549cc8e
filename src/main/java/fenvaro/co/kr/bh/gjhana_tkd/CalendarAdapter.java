package fenvaro.co.kr.bh.gjhana_tkd;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * CalendarView's month grid, Sunday first, in whole weeks: the last days of the month before, the
 * month's days, the first days of the month after. dayString holds each cell's date as
 * "yyyy-MM-dd" in grid order. A day found in the items (schedule dates, "yyyy-MM-dd") shows
 * date_icon. The month is the Calendar CalendarView moves (kept on its 1st day); refreshDays()
 * rebuilds from it.
 */
public class CalendarAdapter extends BaseAdapter {
	public static ArrayList<String> dayString = new ArrayList<String>();

	private Context mContext;
	private Calendar month;
	private ArrayList<String> items = new ArrayList<String>();
	private String selectedDate;
	private View selectedView;
	private final SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.KOREA);
	private final SimpleDateFormat mf = new SimpleDateFormat("yyyy-MM", Locale.KOREA);

	public CalendarAdapter(Context c, Calendar monthCalendar) {
		mContext = c;
		month = monthCalendar;
		// 달을 1일에 맞춰 둔다: 29~31일에 이전/다음 달로 옮겨도 달이 넘치지 않도록
		month.set(Calendar.DAY_OF_MONTH, 1);
		// 처음에는 오늘을 선택
		selectedDate = df.format(Calendar.getInstance().getTime());
		refreshDays();
	}

	public int getCount() {
		return dayString.size();
	}
	public Object getItem(int position) {
		return dayString.get(position);
	}
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = vi.inflate(R.layout.calendar_item, parent, false);
		}
		TextView dayView = (TextView) convertView.findViewById(R.id.date);
		ImageView iw = (ImageView) convertView.findViewById(R.id.date_icon);

		String day = dayString.get(position);
		convertView.setTag(day);
		dayView.setText(day.split("-")[2].replaceFirst("^0*", ""));
		// 이번 달이 아닌 날은 회색
		if (day.startsWith(mf.format(month.getTime()))) {
			dayView.setTextColor(Color.BLACK);
		} else {
			dayView.setTextColor(Color.GRAY);
		}
		if (day.equals(selectedDate)) {
			setCellSelected(convertView, true);
			selectedView = convertView;
		} else {
			setCellSelected(convertView, false);
			if (selectedView == convertView) {
				selectedView = null;
			}
		}
		// 일정이 있는 날 표시
		if (items.contains(day)) {
			iw.setVisibility(View.VISIBLE);
		} else {
			iw.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	// 누른 날을 선택 표시 (이전 선택은 해제)
	public void setSelected(View view) {
		if (selectedView != null && selectedView != view) {
			setCellSelected(selectedView, false);
		}
		selectedView = view;
		selectedDate = (String) view.getTag();
		setCellSelected(view, true);
	}

	private void setCellSelected(View v, boolean selected) {
		if (selected) {
			v.setBackgroundColor(Color.rgb(0xff, 0xe0, 0x8c));
		} else {
			v.setBackgroundResource(R.drawable.calendar_cell);
		}
	}

	// 달이 바뀌면 칸을 다시 만든다
	public void refreshDays() {
		dayString.clear();
		Calendar cal = (Calendar) month.clone();
		int lead = cal.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		int days = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
		int cells = (lead + days + 6) / 7 * 7;
		cal.add(Calendar.DATE, -lead);
		for (int i = 0; i < cells; i++) {
			dayString.add(df.format(cal.getTime()));
			cal.add(Calendar.DATE, 1);
		}
	}

	// 일정이 있는 날짜 목록 ("yyyy-MM-dd")
	public void setItems(ArrayList<String> items) {
		this.items = items;
	}
}
