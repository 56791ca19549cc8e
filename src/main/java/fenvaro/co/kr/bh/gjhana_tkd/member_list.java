/*
 * Loads every member once at creation, parses each comma row into a MysItem_member in arGeneral,
 * and shows the list through MemberListAdapter, which reads the same list. A tap calls member_info
 * with the member code stored in the item's Icon field. member_info fetches that member's latest
 * record and, if anything came back, opens member_view with the reply prefixed by "1,". Both
 * requests run synchronously on the calling thread, and the error dialog's refresh button re-runs
 * db().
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
 * The academy's members (관원) for a teacher, from m_Taekwondo_select_list.php for every class. A
 * tapped member's latest check-in is fetched and shown in member_view.
 */
public class member_list extends Activity {
	ListView list;
	TextView title_name;
	/**
	 * The same instance is the adapter's arSrc, so clearing and refilling it plus
	 * notifyDataSetChanged redraws the screen.
	 */
	ArrayList<MysItem_member> arGeneral;
	MemberListAdapter MyAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_list);
		title_name = (TextView) findViewById(R.id.main_title);
		list = (ListView) findViewById(R.id.list);
		arGeneral = new ArrayList<MysItem_member>();
		MyAdapter = new MemberListAdapter(this, R.layout.list_row, arGeneral);
		list.setAdapter(MyAdapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Icon holds the member code taken from row field [0], not an image name.
				member_info(arGeneral.get(position).Icon);
			}
		});
		db();
	}

	public void db() {
		// Cleared first so a refresh never duplicates rows.
		arGeneral.clear();
		// The class filter value is sent EUC-KR encoded, the same charset DownloadHtml decodes
		// replies with; m_check_type is always 0 here.
		String member_html = func_opt.DownloadHtml(func_opt.k_html + "/m_Taekwondo_select_list.php?m_check_type=0&m_Dep=" + func_opt.myEncoder("전체"));
		// Strips newlines and every "null" substring before the reply is compared with "error" and
		// "".
		member_html = member_html.replace("\n", "").replace("null", "").trim();
		if (member_html.equals("error")) {
			new AlertDialog.Builder(member_list.this)
			.setTitle("통신이 원활하지 않습니다. \n새로고침 버튼을 터치 해주세요.")
			.setCancelable(false)
			.setPositiveButton("새로고침", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int position) {
					db();
				}
			})
			.setNegativeButton("취소", null)
			.show();
		} else if (member_html.equals("")) {
			// A failed request also yields "" from DownloadHtml, so a connection failure shows
			// this toast instead of the retry dialog.
			Toast.makeText(member_list.this, "등록된 관원정보가 없습니다.", Toast.LENGTH_SHORT).show();
		} else {
			String[] Blist = member_html.split("<br>");
			for (int i = 0; i < Blist.length; i++) {
				// Rows as View_InCheck reads them: [0] member code, [1] name, [2] memo, [3] "0" = photo
				String[] user_arr = (Blist[i].trim() + ",0").split(",");
				arGeneral.add(new MysItem_member(user_arr[0], user_arr[1], user_arr[2], user_arr[3]));
			}
		}
		// Shows the number parsed, e.g. 12 rows give "(12명)" after the app name; an error or empty
		// reply shows 0.
		title_name.setText(func_opt.k_name + "(회원목록)(" + arGeneral.size() + "명)");
		MyAdapter.notifyDataSetChanged();
	}

	/**
	 * Runs on the main thread, so the tap waits until the reply arrives.
	 */
	public void member_info(String code) {
		// info keeps its own inner newlines and "null" text. Only check is cleaned, and it serves
		// just to decide whether anything usable came back.
		String info = func_opt.DownloadHtml(func_opt.k_html + "/m_Taekwondo_recieve.php?m_Check=1&m_Code=" + code).trim();
		String check = info.replace("\n", "").replace("null", "").trim();
		if (check.equals("") || check.equals("error")) {
			Toast.makeText(member_list.this, "접속이 지연되었습니다. \n 다시한번 시도해 주세요.", Toast.LENGTH_SHORT).show();
		} else {
			Intent its = new Intent(member_list.this, member_view.class);
			// The "1," prefix marks this as the teacher's check rather than the attendance push,
			// and moves the reply's fields to indexes 1 to 5 in member_view.
			its.putExtra("userinfo", "1," + info);
			startActivity(its);
		}
	}

	class MemberListAdapter extends BaseAdapter {
		LayoutInflater Inflater;
		ArrayList<MysItem_member> arSrc;
		int layout;

		public MemberListAdapter(Context context, int alayout, ArrayList<MysItem_member> aarSrc) {
			Inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			arSrc = aarSrc;
			layout = alayout;
		}

		public int getCount() {
			return arSrc.size();
		}

		public Object getItem(int position) {
			return arSrc.get(position).Name;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = Inflater.inflate(layout, parent, false);
			}
			ImageView img = (ImageView) convertView.findViewById(R.id.img);
			TextView title = (TextView) convertView.findViewById(R.id.title);
			TextView summary = (TextView) convertView.findViewById(R.id.summary);
			// Cleared before every bind, so a recycled row never keeps the previous member's photo
			// when this member has none.
			img.setImageDrawable(null);
			// The photo is requested only when the row's flag is "0", as in View_InCheck.
			if (arSrc.get(position).SET.equals("0")) {
				// The photo is addressed by member code as a .png under /member_img/ and handed to
				// ImageRepository together with the target view.
				ImageRepository.INSTANCE.setImageBitmap(func_opt.k_html + "/member_img/" + arSrc.get(position).Icon + ".png", img);
			}
			title.setText(arSrc.get(position).Name.replace("&#44;", ","));
			summary.setText(arSrc.get(position).Info.replace("&#44;", ","));
			return convertView;
		}
	}
}
