/*
 * Lets the user set what the top and middle banners do when tapped, and offers a button that opens
 * the phone dialer. Each banner setting is a string kept under its own key in the "PrefName"
 * preferences and cached in a field when the screen is created. A dialog shows what the current
 * value means and sends an edited value to the server, storing it locally only when the reply is
 * "ok". A value of exactly "1" hides the banner, a value starting with 0 or 1 is read as a phone
 * number, and anything else as a web address.
 */
package fenvaro.co.kr.bh.gjhana_tkd;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

public class Setup_banner extends Activity {
  Button button1, button2, button3;
  /**
   * Cached copies of the two preference values; they pick each dialog's state message and prefill
   * its text box, and are refreshed after a successful save so the next tap shows the new value.
   */
  String top_banner_click, down_banner_click;
  android.os.Vibrator vibe;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.setup_banner);
    button1 = (Button) findViewById(R.id.button1);
    button2 = (Button) findViewById(R.id.button2);
    button3 = (Button) findViewById(R.id.button3);
    vibe = (android.os.Vibrator) this.getSystemService(VIBRATOR_SERVICE);
    // 공유설정 객체 생성
    SharedPreferences prefs = getSharedPreferences("PrefName", MODE_PRIVATE);

    // A missing key yields "", which starts with neither 0 nor 1 and so gets the web address
    // message.
    top_banner_click = prefs.getString("top_banner_click", "");
    down_banner_click = prefs.getString("down_banner_click", "");

    button1.setOnClickListener(new android.view.View.OnClickListener() {
      @Override
      public void onClick(View v) {
        vibe.vibrate(50);
        // ACTION_DIAL only opens the dialer with the number filled in, so the user still has to
        // place the call.
        Intent i = new Intent(Intent.ACTION_DIAL);
        i.setData(Uri.parse("tel:0000000000"));
        startActivity(i);

      }
    });
    button2.setOnClickListener(new android.view.View.OnClickListener() {
      @Override
      public void onClick(View v) {
        vibe.vibrate(50);
        String state_text;
        if (top_banner_click.equals("1")) {
          state_text = "현재 큰배너(위배너)는 숨겨져 있는 상태입니다. ";
        } else {
          // 0 또는 1로 시작하면 전화번호로 본다
          if ((top_banner_click.startsWith("0"))
              || (top_banner_click.startsWith("1"))) {
            state_text = "현재 큰배너(위배너)를 클릭하면 아래번호로 전화가 걸리게 되어있습니다.";
          } else {
            state_text = "현재 큰배너(위배너)를 클릭하면 아래 사이트로 이동하게 되어있습니다.";
          }
        }
        // A new layout is inflated on each tap because a view can have only one parent, and every
        // dialog needs its own.
        final LinearLayout linear = (LinearLayout) View.inflate(Setup_banner.this,
            R.layout.group_chat6, null);
        final EditText f_item = (EditText) linear.findViewById(R.id.f_item);
        f_item.setText(top_banner_click);

        new AlertDialog.Builder(Setup_banner.this)
            .setTitle("큰배너 설정(위배너)")
            .setMessage(
                state_text
                    + " 눌렀을때 전화걸기를 원하시면 지역번호 포함(모든 전화번호 가능)하여 전화번호를 입력해주시고, 홈페이지 이동을 원하시면 'http://' 를 포함한 전체홈페이지 주소를 입력해주세요.(ex = http://www.example-site.example)  배너를 원치않으시고 숨기실려면 1 이라고 입력해주시면 배너는 사라집니다. 1이 아닌경우 배너는 나타나게 됩니다.")
            .setView(linear)
            .setPositiveButton("수정", new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int whichButton) {

                // The edited text is encoded with func_opt.myEncoder before going into the query
                // with m_Type=7. The reply is trimmed before the comparison, so a trailing newline
                // after "ok" still counts as success.
                String kno =
                    func_opt.DownloadHtml(func_opt.k_html
                        + "/m_setup_check_setting.php?m_Type=7&top_banner_click="
                        + func_opt.myEncoder(f_item.getText().toString()));

                // Local storage is written only on "ok", so the device stays in step with the
                // server; any other reply leaves both the preference and the field unchanged and
                // shows a retry toast.
                if (kno.trim().equals("ok")) {

                  SharedPreferences prefs = getSharedPreferences("PrefName", MODE_PRIVATE);
                  // 2.preferences에 저장(에디터이용)
                  SharedPreferences.Editor edit = prefs.edit();
                  // 2-1.edit에 데이터 넣기
                  edit.putString("top_banner_click", f_item.getText().toString());
                  edit.commit();
                  // Reading the value back keeps the field used by the next dialog equal to what
                  // was stored.
                  top_banner_click = prefs.getString("top_banner_click", "");

                } else {
                  Toast.makeText(Setup_banner.this,
                      "접속이 불안정하여 수정이 안되었습니다.\n 다시 수정해 주세요.", Toast.LENGTH_SHORT).show();
                }

              }
            }).setNeutralButton("취소", null).show();

      }
    });

    button3.setOnClickListener(new android.view.View.OnClickListener() {
      @Override
      public void onClick(View v) {
        vibe.vibrate(50);
        String state_text;
        // This is the same three-way decision as for the top banner, applied to down_banner_click.
        if (down_banner_click.equals("1")) {
          state_text = "현재 작은배너(가운데배너)는 숨겨져 있는 상태입니다. ";
        } else {
          // 0 또는 1로 시작하면 전화번호로 본다
          if ((down_banner_click.startsWith("0"))
              || (down_banner_click.startsWith("1"))) {
            state_text = "현재 작은배너(가운데배너)를 클릭하면 아래번호로 전화가 걸리게 되어있습니다.";
          } else {
            state_text = "현재 작은배너(가운데배너)를 클릭하면 아래 사이트로 이동하게 되어있습니다.";
          }
        }
        final LinearLayout linear = (LinearLayout) View.inflate(Setup_banner.this,
            R.layout.group_chat6, null);
        final EditText f_item = (EditText) linear.findViewById(R.id.f_item);
        f_item.setText(down_banner_click);

        new AlertDialog.Builder(Setup_banner.this)
            .setTitle("작은배너 설정(가운데배너)")
            .setMessage(
                state_text
                    + " 눌렀을때 전화걸기를 원하시면 지역번호 포함(모든 전화번호 가능)하여 전화번호를 입력해주시고, 홈페이지 이동을 원하시면 'http://' 를 포함한 전체홈페이지 주소를 입력해주세요.(ex = http://www.example-site.example)  배너를 원치않으시고 숨기실려면 1 이라고 입력해주시면 배너는 사라집니다.")
            .setView(linear)
            .setPositiveButton("수정", new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int whichButton) {

                // The same save path as the top banner, but with m_Type=8 and the value sent as
                // down_banner_click.
                String kno =
                    func_opt.DownloadHtml(func_opt.k_html
                        + "/m_setup_check_setting.php?m_Type=8&down_banner_click="
                        + func_opt.myEncoder(f_item.getText().toString()));

                if (kno.trim().equals("ok")) {

                  SharedPreferences prefs = getSharedPreferences("PrefName", MODE_PRIVATE);
                  // 2.preferences에 저장(에디터이용)
                  SharedPreferences.Editor edit = prefs.edit();
                  // 2-1.edit에 데이터 넣기
                  edit.putString("down_banner_click", f_item.getText().toString());
                  edit.commit();
                  down_banner_click = prefs.getString("down_banner_click", "");

                } else {
                  Toast.makeText(Setup_banner.this,
                      "접속이 불안정하여 수정이 안되었습니다.\n 다시 수정해 주세요.", Toast.LENGTH_SHORT).show();
                }

              }
            }).setNeutralButton("취소", null).show();



      }
    });


  }

}
