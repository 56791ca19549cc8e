/*
 * Builds the app's main tab bar from values saved in the "PrefName" preferences. Five tabs are
 * always added in a fixed order: Life, CalendarView, People_list, Message_list and Setup. A sixth
 * tab for Setup_king is added only when the stored level is "2" or "3". Flags read from
 * preferences swap some tab icons for highlighted variants. Once the tabs exist, an "arg" string
 * extra on the launching intent chooses which tab opens first, and setup_m lets callers jump to
 * the message tab.
 */
package fenvaro.co.kr.bh.gjhana_tkd;

import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.TabHost;
import android.widget.Toast;

public class Tab extends TabActivity {
	String bbs_list, level, newcheck, newcheck_document, my_level,month_check;
	ProgressDialog dialog;
	SharedPreferences prefs;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_view);
		SharedPreferences prefs = getSharedPreferences("PrefName", MODE_PRIVATE);
		
		month_check = prefs.getString("month_check", "");
		
		month_check = prefs.getString("month_check", "");
		bbs_list = prefs.getString("bbs_list", "");
		my_level = prefs.getString("level", "");

		newcheck = prefs.getString("newcheck", "");
		newcheck_document = prefs.getString("newcheck_document", "");

		TabHost tabHost = getTabHost();

		Drawable tk1;

		// Any value other than "no", "error", blank or a single space counts as new content and
		// selects the highlighted icon, so "yes" gives tabbar_life_o.
		if (newcheck.equals("no") || newcheck.equals("error")
				|| newcheck.trim().equals("") || newcheck.trim().equals(null)
				|| newcheck.trim().equals(" ")) {
			tk1 = getResources().getDrawable(R.drawable.tabbar_life);
		} else {
			tk1 = getResources().getDrawable(R.drawable.tabbar_life_o);
		}
		Intent intent = new Intent().setClass(this, Life.class).addFlags(
				Intent.FLAG_ACTIVITY_CLEAR_TOP);
		TabHost.TabSpec spec = tabHost.newTabSpec("tab1").setIndicator("", tk1)
				.setContent(intent);
		tabHost.addTab(spec);

		Drawable tk2;

		// The same rule applies as for the first tab, and a non-blank value also shows a toast
		// about today's schedule.
		if (month_check.equals("no") || month_check.equals("error")
				|| month_check.trim().equals("") || month_check.trim().equals(null)
				|| month_check.trim().equals(" ")) {
			tk2 = getResources().getDrawable(R.drawable.tabbar_month);
		} else {
			Toast.makeText(
					this,
					"오늘의 일정이 있습니다. 일정에서 확인해주세요.",
					50).show();
			tk2 = getResources().getDrawable(R.drawable.tabbar_month2);
		}
		intent = new Intent().setClass(this, CalendarView.class).addFlags(
				Intent.FLAG_ACTIVITY_CLEAR_TOP);
		spec = tabHost.newTabSpec("tab2").setIndicator("", tk2)
				.setContent(intent);
		tabHost.addTab(spec);

		Drawable tk3 = getResources().getDrawable(R.drawable.tabbar_list);
		intent = new Intent().setClass(this, People_list.class).addFlags(
				Intent.FLAG_ACTIVITY_CLEAR_TOP);
		spec = tabHost.newTabSpec("tab3").setIndicator("", tk3)
				.setContent(intent);
		tabHost.addTab(spec);

		Drawable tk4 = getResources().getDrawable(R.drawable.tabbar_msg);
		intent = new Intent().setClass(this, Message_list.class).addFlags(
				Intent.FLAG_ACTIVITY_CLEAR_TOP);
		spec = tabHost.newTabSpec("tab4").setIndicator("", tk4)
				.setContent(intent);
		tabHost.addTab(spec);

		Drawable tk5 = getResources().getDrawable(R.drawable.tabbar_setup);
		intent = new Intent().setClass(this, Setup.class).addFlags(
				Intent.FLAG_ACTIVITY_CLEAR_TOP);
		spec = tabHost.newTabSpec("tab5").setIndicator("", tk5)
				.setContent(intent);
		tabHost.addTab(spec);

		if (my_level.equals("2") || my_level.equals("3")) {
			Drawable tk6;
			// Only an exact "1" after trimming shows the highlighted icon here, which is stricter
			// than the checks above.
			if (!(newcheck_document.trim().equals("1"))) {
				tk6 = getResources().getDrawable(R.drawable.tabbar_kings);
			} else {
				tk6 = getResources().getDrawable(R.drawable.tabbar_kings_o);
			}
			intent = new Intent().setClass(this, Setup_king.class).addFlags(
					Intent.FLAG_ACTIVITY_CLEAR_TOP);
			spec = tabHost.newTabSpec("tab6").setIndicator("", tk6)
					.setContent(intent);
			tabHost.addTab(spec);
		}

		// The loop runs after every addTab, so the optional sixth tab's indicator is made
		// transparent too.
		for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
			tabHost.getTabWidget().getChildAt(i).setBackgroundColor(Color.TRANSPARENT);
		}

		String who;

		Intent intent1 = new Intent(getIntent());
		who = intent1.getStringExtra("arg");

		// arg counts tabs from 1, so "3" opens index 2, People_list, and a missing extra leaves
		// the default tab. "6" refers to the Setup_king tab, which exists only for levels "2" and
		// "3".
		if (intent1.getStringExtra("arg") != null) {
			if (who.equals("1"))
				tabHost.setCurrentTab(0);
			if (who.equals("2"))// 일정
				tabHost.setCurrentTab(1);
			if (who.equals("3"))// 친구리스트
				tabHost.setCurrentTab(2);
			if (who.equals("4"))// 쪽지
				tabHost.setCurrentTab(3);
			if (who.equals("5"))// 셋업
				tabHost.setCurrentTab(4);
			if (who.equals("6"))
				tabHost.setCurrentTab(5);
		}
	}

	public void set_m() {
	}

	public void setup_m() {
		// Index 3 is the Message_list tab, the fourth one added in onCreate.
		getTabHost().setCurrentTab(3);
	}

}
