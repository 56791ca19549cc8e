/*
 * Splits the passed reply once and picks the title from its prefix. Then fills the number, name
 * and status text, falling back to a failure message when fewer than six fields arrive.
 */
package fenvaro.co.kr.bh.gjhana_tkd;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * One member's check-in result. The "userinfo" extra is "1," + a reply of m_Taekwondo_pass.php or
 * m_Taekwondo_recieve.php?m_Check=1 (teacher) or "2," + m_Taekwondo_recieve.php?m_Check=2 (the
 * attendance push). The reply is "member code,name,class,type,time": type "1" 출석, "2" 귀가, any
 * other value no record yet.
 */
public class member_view extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_check);

		TextView main_title = (TextView) findViewById(R.id.main_title);
		TextView name_tx = (TextView) findViewById(R.id.name_tx);
		TextView txt_num = (TextView) findViewById(R.id.txt_num);
		TextView info_tx = (TextView) findViewById(R.id.info_tx);

		// split has no limit, so trailing empty fields are dropped; "1," alone yields just ["1"].
		String[] user = getIntent().getStringExtra("userinfo").trim().split(",");
		if (user[0].equals("2")) {
			main_title.setText(func_opt.k_name + "(출결 알림)");
		} else {
			main_title.setText(func_opt.k_name + "(출석 체크)");
		}

		// A reply of "", "error" or a short row leaves nothing to show.
		if (user.length < 6) {
			// For example, "1,error" has two fields and ends here, while "1,17,A,class,1,15:30"
			// has six and is shown.
			info_tx.setText("출결 정보를 불러오지 못했습니다.");
		} else {
			// Field 1 is the member code, shown as the number, and field 2 is the name;
			// "1,17,A,class,1,15:30" shows 17 and A.
			txt_num.setText(user[1]);
			name_tx.setText(user[2].replace("&#44;", ","));
			String check_st = "";
			// Types "1" and "2" map to 출석 and 귀가. Any other value leaves check_st empty and
			// selects the no-record text.
			if (user[4].equals("1")) {
				check_st = "출석";
			} else if (user[4].equals("2")) {
				check_st = "귀가";
			}
			if (check_st.equals("")) {
				info_tx.setText("(" + user[3].replace("&#44;", ",") + ")\n출결 기록이 없습니다.");
			} else if (user[0].equals("2")) {
				// For the push the text speaks of the child. Class A, time 15:30 and type 1 give
				// "(A)\n15:30\n자녀가 출석 하였습니다.".
				info_tx.setText("(" + user[3].replace("&#44;", ",") + ")\n" + user[5] + "\n자녀가 " + check_st + " 하였습니다.");
			} else {
				info_tx.setText("(" + user[3].replace("&#44;", ",") + ")\n" + user[5] + "\n" + check_st + " 처리 되었습니다.");
			}
		}

		Button ok_bt = (Button) findViewById(R.id.ok_bt);
		ok_bt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
}
