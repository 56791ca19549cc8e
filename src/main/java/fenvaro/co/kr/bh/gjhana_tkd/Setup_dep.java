/*
 * Manages a list of classes held on the server. The list arrives as a comma-separated string and
 * is shown in a ListView; tapping an entry offers rename or delete, and the button adds a class.
 * Each change is a request to m_dep_setting.php with an m_Type of 1 for add, 2 for delete or 3 for
 * rename. After each request, load_department downloads and rebuilds the whole list. The tapped
 * name reaches dep_re and dep_del through arr_Acode.
 */
package fenvaro.co.kr.bh.gjhana_tkd;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;

public class Setup_dep extends Activity {

  ArrayAdapter<MysItem3> MysListAdapter;

  MysListAdapter3 MyAdapter;

  ListView listViews;
  private ArrayAdapter<String> adapter3;

  private ListView listview;
  /**
   * Backing list of MyAdapter; load_department clears and refills it, then notifies the adapter.
   */
  ArrayList<MysItem3> arGeneral;
  Button class_btn;

  String m_dep2, cate1, school;
  String arr_Acode[];
  /**
   * Item positions index into Alist, so it must stay in the same order as arGeneral; this holds
   * because both are filled in the same loop.
   */
  String Alist[];// 목록
  String Blist[];

  /**
   * A comma-joined copy built during loading, such as "A,B," with a trailing comma.
   */
  StringBuffer Clist;


  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.listview_dep);

    arGeneral = new ArrayList<MysItem3>();
    MyAdapter = new MysListAdapter3(this, R.layout.dep_view, arGeneral);
    listViews = (ListView) findViewById(R.id.listViews);

    listViews.setAdapter(MyAdapter);

    class_btn = (Button) findViewById(R.id.class_btn);

    load_department();

    class_btn.setOnClickListener(new android.view.View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dep_add();
      }
    });



  }

  public void load_department() {

    // Clearing first means an empty download leaves the list empty instead of showing old entries.
    arGeneral.clear();
    Clist = new StringBuffer();// 목록초기화

    // The literal "null" and newlines are stripped from the reply, so a reply of "A,B\n" becomes
    // "A,B".
    school =
        func_opt.DownloadHtml(func_opt.k_html + "/m_department_list.php").replace("null", "")
            .replace("\n", "").trim();

    if (!school.replace("\n", "").replace("null", "").trim().equals("")) {
      // String.split drops trailing empty strings, so "A,B," would still give exactly two names.
      Alist = school.trim().split(",");
      for (int i = 0; i < Alist.length; i++) {
        if (Alist.length > 0) {
          MysItem3 mi = new MysItem3(Alist[i]);
          arGeneral.add(mi);
          Clist.append(Alist[i] + ",");// 구분값 넣기
        }
      }
    } else {
      // This path returns before the item listener is set.
      Toast.makeText(this, "등록된 반이 없습니다.", Toast.LENGTH_SHORT).show();
      arGeneral.clear();
      MyAdapter.notifyDataSetChanged();
      return;
    }

    // Removes the checked state left over from the previous list.
    listViews.clearChoices();// 리스트뷰에 클릭표시 제거!!!
    MyAdapter.notifyDataSetChanged();

    mLockListView = false;
    // The listener is set again on every successful load, and it reads Alist when the click
    // happens.
    listViews.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Entries were already split on commas, so arr_Acode[0] is the whole class name.
        arr_Acode = Alist[position].split(",");

        new AlertDialog.Builder(Setup_dep.this).setTitle("반 정보변경").setMessage(arr_Acode[0] + "를(을) 변경하시겠습니까?")
            .setPositiveButton("변경", new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int whichButton) {
                dep_re();
              }
            }).setNeutralButton("삭제", new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int whichButton) {
                dep_del();
              }
            }).setNegativeButton("취소", null).show();

      }
    });

  }

  public void dep_re() {
    // The text box is prefilled with the current name so the user edits it in place.
    final LinearLayout linear = (LinearLayout) View.inflate(this, R.layout.group_chat2, null);
    final EditText f_item = (EditText) linear.findViewById(R.id.f_item);
    f_item.setText(arr_Acode[0]);

    new AlertDialog.Builder(this).setTitle("반이름 변경")
        .setMessage(arr_Acode[0]
            + "반 을 바꿀경우 기존 학부모및 선생님들의 반정보 내역과 출석체크(사용하실 경우)반정보, 반별 앨범방에 올린 "
            + arr_Acode[0] + "반의 자료와 모든 정보도 같이 변경이 됩니다. 아래 변경을 누르면 변경이 됩니다.")
        .setView(linear).setPositiveButton("변경", new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int whichButton) {

            m_dep2 = f_item.getText().toString();

            Log.e("m_dep2", m_dep2);
            Log.e("arr_Acode[0]", arr_Acode[0]);

            // For a rename, the new name goes as m_dep2 and the old name as m_dep, both encoded.
            // The reply is only logged, and the list is reloaded either way.
            String kno =
                func_opt.DownloadHtml(func_opt.k_html + "/m_dep_setting.php?m_Type=3&m_dep2="
                    + func_opt.myEncoder(m_dep2) + "&m_dep=" + func_opt.myEncoder(arr_Acode[0]))
                    .trim();
            Log.e("kno", kno);
            Log.e("1111111111", func_opt.k_html + "/m_dep_setting.php?m_Type=3&m_dep2="
                + func_opt.myEncoder(m_dep2) + "&m_dep=" + func_opt.myEncoder(arr_Acode[0]));

            load_department();
          }
        }).setNeutralButton("취소", null).show();

  }

  public void dep_del() {
    new AlertDialog.Builder(this)
        .setTitle(arr_Acode[0] + "반 삭제하시겠습니까?")
        .setMessage(
            arr_Acode[0] + "반를(을) 삭제하면 기존 학부모님 반정보와 출석체크반정보, 그리고 반별 앨범방에 올리신 반은 그대로 변동없이"
                + arr_Acode[0] + "반으로 남아있게됩니다.")
        .setPositiveButton("삭제", new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int whichButton) {
            // The delete reply is not checked; the reload that follows shows whether the class is
            // gone.
            func_opt.DownloadHtml(func_opt.k_html + "/m_dep_setting.php?m_Type=2&m_dep="
                + func_opt.myEncoder(arr_Acode[0])).trim();
            load_department();
          }
        }).setNeutralButton("취소", null).show();
  }

  public void dep_add() {
    final LinearLayout linear = (LinearLayout) View.inflate(this, R.layout.group_chat2, null);
    final EditText f_item = (EditText) linear.findViewById(R.id.f_item);

    new AlertDialog.Builder(this).setTitle("새로운 반추가").setMessage("추가하실 반명을 적어주세요").setView(linear)
        .setPositiveButton("추가", new DialogInterface.OnClickListener() {

          public void onClick(DialogInterface dialog, int whichButton) {

            m_dep2 = f_item.getText().toString();

            // For an add, the new name goes as m_dep, not m_dep2. The list is then reloaded to
            // show it.
            func_opt.DownloadHtml(func_opt.k_html + "/m_dep_setting.php?m_Type=1&m_dep="
                + func_opt.myEncoder(m_dep2)).trim();
            load_department();
          }
        }).setNeutralButton("취소", null).show();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // finish() closes this screen, and the key event is still passed on to super.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      finish();
    }
    return super.onKeyDown(keyCode, event);


  }


  private boolean mLockListView;
}
