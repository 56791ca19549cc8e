/*
 * Robolectric tests of Message_list and Messages. The phone belongs to member 1000003, and @Before
 * adds 1000002 as a friend. chat writes rows straight into chat_list through WordDBHelper, and
 * threads adds two more friends and three messages before it starts Message_list. row builds a
 * list row from the adapter so tests can read its views. A send is checked in Data.pending, in
 * chat_list and in the redrawn list.
 */
package fenvaro.co.kr.bh.gjhana_tkd;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import fenvaro.backend.Data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Message_list (tab 4) and Messages, the 1:1 chat, on 박지민's phone (학부모, level 1). */
public class MessagesTest extends AppTest {
	/**
	 * The msg extra Messages takes: code, name, relation, phone and class joined by commas, the
	 * same form Message_list passes for this member.
	 */
	static final String JH = "1000002,이정훈,사범,010-2222-3333,새싹반";

	@Before
	public void phone() {
		signIn("1000003");
		friend("1000002", 1);
	}

	/** A message stored in chat_list (ind 1 sent, 2 received; check 1 unread). */
	static void chat(String code, String name, String msg, int ind, int check) {
		// Every inserted row gets the fixed chat_date '03/05 10:00'.
		new WordDBHelper(context()).getWritableDatabase().execSQL(
				"INSERT INTO chat_list (chat_Acode, chat_Name, chat_msg, chat_ind, chat_date, chat_check) VALUES (?,?,?,?,'03/05 10:00',?)",
				new Object[] { code, name, msg, ind, check });
	}

	static View row(ListView list, int i) {
		return list.getAdapter().getView(i, null, list);
	}

	Message_list threads() {
		friend("1000001", 1);
		friend("1000004", 2);
		// Friend 1000004 has mode 2, and its thread is left out, so the title counts 2; the
		// assertions show that the row inserted later, 이정훈, lists first.
		chat("1000001", "김태수", "상담 가능합니다", 2, 0);
		chat("1000004", "최하늘", "차단된 회원의 쪽지", 2, 1);
		chat("1000002", "이정훈", "수업 시간이 바뀌었어요", 2, 1);
		return start(Message_list.class);
	}

	@Test
	public void threadsNewestFirstWithUnreadMarkOpenChat() {
		Message_list ml = threads();
		assertEquals("하나태권도(쪽지함)(2개)", text(ml.getWindow().getDecorView(), R.id.main_title));
		View first = row(ml.list, 0), second = row(ml.list, 1);
		assertEquals("이정훈|수업 시간이 바뀌었어요|사범|새싹반", text(first, R.id.txt_name) + "|" + text(first, R.id.txt_memo) + "|"
				+ text(first, R.id.txt_grade) + "|" + text(first, R.id.txt_depart));
		assertEquals(View.VISIBLE, first.findViewById(R.id.m_check).getVisibility());
		assertEquals("김태수", text(second, R.id.txt_name));
		assertEquals(View.GONE, second.findViewById(R.id.m_check).getVisibility());
		ml.list.performItemClick(null, 0, 0);
		Intent open = nextStarted(ml);
		assertEquals(Messages.class.getName(), open.getComponent().getClassName());
		assertEquals(JH, open.getStringExtra("msg"));
	}

	@Test
	public void aRecycledRowShowsNoStaleUnreadMark() {
		Message_list ml = threads();
		// Row 0 carries an unread mark; passing it as convertView checks that the adapter hides
		// m_check again for a read thread.
		View reused = ml.list.getAdapter().getView(1, row(ml.list, 0), ml.list);
		assertEquals("김태수", text(reused, R.id.txt_name));
		assertEquals(View.GONE, reused.findViewById(R.id.m_check).getVisibility());
	}

	@Test
	public void longClickDeletesThread() {
		Message_list ml = threads();
		// Position 1 is 김태수's thread; confirming deletes its chat_list rows and the title recounts
		// to 1.
		ml.list.getOnItemLongClickListener().onItemLongClick(ml.list, null, 1, 1);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("쪽지함 삭제 완료", ShadowToast.getTextOfLatestToast());
		assertEquals("", rows("SELECT chat_msg FROM chat_list WHERE chat_Acode='1000001'"));
		assertEquals("하나태권도(쪽지함)(1개)", text(ml.getWindow().getDecorView(), R.id.main_title));
	}

	@Test
	public void chatShowsMarksReadAndSends() {
		chat("1000002", "이정훈", "수업 시간이 바뀌었어요", 2, 1);
		Messages m = start(Messages.class, new Intent(context(), Messages.class).putExtra("msg", JH));
		View screen = m.getWindow().getDecorView();
		assertEquals("이정훈님과의 쪽지", text(screen, R.id.main_title));
		assertEquals("사범 (새싹반)", text(screen, R.id.txt_department));
		assertEquals(View.GONE, m.findViewById(R.id.btn_call).getVisibility());
		assertEquals("수업 시간이 바뀌었어요", text(row(m.list, 0), R.id.yourmsg));
		// Opening the chat sets chat_check to 0 for the stored message.
		assertEquals("0", rows("SELECT chat_check FROM chat_list"));

		m.findViewById(R.id.msg_send).performClick();
		assertEquals("내용을 입력해 주세요.", ShadowToast.getTextOfLatestToast());
		m.msg_text.setText("네, 알겠습니다");
		m.findViewById(R.id.msg_send).performClick();
		List<String[]> sent = Data.pending("1000002");
		assertEquals(1, sent.size());
		// The comma is sent and stored as "&#44;" but shown as a comma; sent[0] is the sender's
		// code and sent[2] the text, and the stored row has chat_ind 1 after the received one with
		// 2.
		assertEquals("1000003|네&#44; 알겠습니다", sent.get(0)[0] + "|" + sent.get(0)[2]);
		assertEquals("수업 시간이 바뀌었어요|2\n네&#44; 알겠습니다|1", rows("SELECT chat_msg, chat_ind FROM chat_list ORDER BY chat_Code"));
		View mine = row(m.list, 1);
		assertEquals("네, 알겠습니다", text(mine, R.id.mymsg));
		// mytime takes the current time, in the same shape as the fixed chat_date.
		assertTrue(text(mine, R.id.mytime).matches("\\d\\d/\\d\\d \\d\\d:\\d\\d"));
		assertEquals("", m.msg_text.getText().toString());
	}
}
