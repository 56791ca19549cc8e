/*
 * Downloads the list of places once, when the screen is created. Each comma-separated row becomes
 * a MysItem_edu in arGeneral, and EduListAdapter reads that same list to draw it. db() is the only
 * loader: it clears the list, fetches and parses, then updates the title count and tells the
 * adapter to redraw. The error dialog's refresh button calls db() again. A tap passes the chosen
 * row on unchanged.
 */
package fenvaro.co.kr.bh.gjhana_tkd;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * 생활정보: the places from m_edu_list.php. A tapped place opens View_info_location with its row
 * as "msg": [0] place code, [1] kind, [2] title, [3] latitude, [4] longitude, [5] location text.
 */
public class View_edu_list extends Activity {
	ListView list;
	TextView title_name;
	/**
	 * This is the same list instance as the adapter's arSrc, so refilling it and calling
	 * notifyDataSetChanged is all a reload needs.
	 */
	ArrayList<MysItem_edu> arGeneral;
	EduListAdapter MyAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edu_view);
		title_name = (TextView) findViewById(R.id.main_title);
		list = (ListView) findViewById(R.id.lv_list);
		arGeneral = new ArrayList<MysItem_edu>();
		MyAdapter = new EduListAdapter(this, R.layout.list_row, arGeneral);
		list.setAdapter(MyAdapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent its = new Intent(View_edu_list.this, View_info_location.class);
				// Set holds the whole trimmed row, so View_info_location receives every field,
				// including latitude and longitude, not just what the list shows.
				its.putExtra("msg", arGeneral.get(position).Set);
				startActivity(its);
			}
		});
		// db() fetches and parses synchronously, so the list is filled by the time onCreate
		// returns.
		db();
	}

	public void db() {
		// Clearing first keeps a retry from the error dialog from appending copies of rows already
		// shown.
		arGeneral.clear();
		String edu_html = func_opt.DownloadHtml(func_opt.k_html + "/m_edu_list.php");
		// Newlines and every occurrence of "null", including any inside titles, are removed before
		// the reply is compared with "error" and "".
		edu_html = edu_html.replace("\n", "").replace("null", "").trim();
		if (edu_html.equals("error")) {
			new AlertDialog.Builder(View_edu_list.this)
			.setTitle("통신이 원활하지 않습니다. \n새로고침 버튼을 터치 해주세요.")
			.setCancelable(false)
			.setPositiveButton("새로고침", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int position) {
					db();
				}
			})
			.setNegativeButton("취소", null)
			.show();
		} else if (edu_html.equals("")) {
			// DownloadHtml returns "" on a failed request, so a connection failure ends here with
			// this toast rather than in the retry dialog.
			Toast.makeText(View_edu_list.this, "등록된 생활정보가 없습니다.", Toast.LENGTH_SHORT).show();
		} else {
			// Rows are separated by "<br>". Each row needs at least six comma-separated fields,
			// since index 5 is read. Commas inside text arrive as &#44; and are restored only when
			// shown.
			String[] Blist = edu_html.split("<br>");
			for (int i = 0; i < Blist.length; i++) {
				String[] edu = Blist[i].trim().split(",");
				// Icon = kind, Name = title, Info = location text, Set = the whole row for View_info_location
				arGeneral.add(new MysItem_edu(edu[1], edu[2], edu[5], Blist[i].trim()));
			}
		}
		// Counts whatever was parsed, e.g. three rows give "생활정보(3곳)"; an error or empty reply
		// shows 0.
		title_name.setText("생활정보(" + arGeneral.size() + "곳)");
		MyAdapter.notifyDataSetChanged();
	}

	/**
	 * Draws one list_row per place and only reads arSrc, which is the activity's arGeneral.
	 */
	class EduListAdapter extends BaseAdapter {
		LayoutInflater Inflater;
		ArrayList<MysItem_edu> arSrc;
		int layout;

		public EduListAdapter(Context context, int alayout, ArrayList<MysItem_edu> aarSrc) {
			Inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			arSrc = aarSrc;
			layout = alayout;
		}

		public int getCount() {
			return arSrc.size();
		}

		public Object getItem(int position) {
			// Returns the title string rather than the MysItem_edu; the click handler reads
			// arGeneral directly instead.
			return arSrc.get(position).Name;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates only when no recycled row is offered. The icon, title and summary are all
			// set again below, so a reused row never keeps stale values.
			if (convertView == null) {
				convertView = Inflater.inflate(layout, parent, false);
			}
			ImageView img = (ImageView) convertView.findViewById(R.id.img);
			TextView title = (TextView) convertView.findViewById(R.id.title);
			TextView summary = (TextView) convertView.findViewById(R.id.summary);
			// The same kind icons as the marker in View_info_location.
			String kind = arSrc.get(position).Icon;
			// Kinds are matched by suffix, so "tkd" and "xtkd" both get icon_tkd. Any kind not
			// ending in tkd, cpn or edu keeps icon_kid.
			int img_res = R.drawable.icon_kid;
			if (kind.endsWith("tkd")) {
				img_res = R.drawable.icon_tkd;
			} else if (kind.endsWith("cpn")) {
				img_res = R.drawable.icon_cpn;
			} else if (kind.endsWith("edu")) {
				img_res = R.drawable.icon_edu;
			}
			img.setImageResource(img_res);
			title.setText(arSrc.get(position).Name.replace("&#44;", ","));
			summary.setText(arSrc.get(position).Info.replace("&#44;", ","));
			return convertView;
		}
	}
}
