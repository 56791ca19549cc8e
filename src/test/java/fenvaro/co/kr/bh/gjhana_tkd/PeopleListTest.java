/*
 * Robolectric tests of People_list as member 1000001 or 1000003. open starts the activity and
 * waits for the title count, because the member sync with the backend runs after the start. names
 * reads txt_name from every adapter row. tap clicks a row, picks item n in the dialog and returns
 * whatever dialog is latest afterwards, which may be a follow-up. Tests check kn_list rows, name
 * order, toasts, messages pending in Data and the intents started.
 */
package fenvaro.co.kr.bh.gjhana_tkd;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import fenvaro.backend.Backend;
import fenvaro.backend.Data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** People_list (tab 3): the member sync, sort and search, the tap menu with chat and group messages, leaving and blocking. */
public class PeopleListTest extends AppTest {
	/**
	 * Set by open and used by every helper, so each test calls open first.
	 */
	People_list people;

	/** Opens the member tab and waits for the sync to draw the list. */
	void open(String count) {
		people = start(People_list.class);
		// The title ends in "(N명)" once the sync has drawn the list; waiting for it keeps the
		// adapter from being read too early.
		waitFor(() -> people.title_name.getText().toString().endsWith("(" + count + "명)"));
	}

	/** The names the list shows, top to bottom. */
	static List<String> names(ListView list) {
		List<String> names = new ArrayList<>();
		ListAdapter a = list.getAdapter();
		for (int i = 0; i < a.getCount(); i++)
			names.add(((TextView) a.getView(i, null, list).findViewById(R.id.txt_name)).getText().toString());
		return names;
	}

	/** Taps the row and answers the dialog it opens with item n. */
	AlertDialog tap(int row, int item) {
		people.list.performItemClick(null, row, row);
		idle();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void syncsSortsAndSearches() {
		launch("1000001");
		open("3");
		// The sync copies the other members into kn_list with mode 1; the signed-in 1000001 is not
		// among them.
		assertEquals("1000002|이정훈|사범|새싹반|1\n1000003|박지민|학부모|새싹반|1\n1000004|최하늘|관원|햇살반|1",
				rows("SELECT kl_Acode, kl_Name, kl_Grade, kl_Department, kl_Mode FROM kn_list ORDER BY kl_Acode"));
		assertEquals("[박지민, 이정훈, 최하늘]", names(people.list).toString());
		shadowOf(people).clickMenuItem(R.id.menu_item3);
		// menu_item3 switches the list from name order to another order.
		assertEquals("[최하늘, 박지민, 이정훈]", names(people.list).toString());
		// The search filters by name, and the title becomes "(목록)(1명)".
		people.search_et.setText("지민");
		people.search_bt.performClick();
		assertEquals("[박지민]", names(people.list).toString());
		assertTrue(people.title_name.getText().toString().endsWith("(목록)(1명)"));
	}

	@Test
	public void syncUpdatesChangedMemberKeepsBlockedAddsNew() {
		launch("1000001");
		// Before the sync, 1000003 is a friend with mode 1, 1000002 is blocked with mode 2, and
		// 1000003's memo and udate change on the server. The sync rewrites that memo, keeps
		// 1000002 blocked and adds 1000004, and only mode-1 rows are listed, which gives a count
		// of 2.
		friend("1000003", 1);
		friend("1000002", 2);
		Data.member("1000003").memo = "지민 아버지";
		Data.member("1000003").udate = "2024-04-01 08:00:00";
		open("2");
		assertEquals("1000002|2|새싹반 담당\n1000003|1|지민 아버지\n1000004|1|초등 3학년",
				rows("SELECT kl_Acode, kl_Mode, kl_Memo FROM kn_list ORDER BY kl_Acode"));
		assertEquals("[박지민, 최하늘]", names(people.list).toString());
	}

	@Test
	public void tapOffersCallAndChat() {
		launch("1000001");
		open("3");
		people.list.performItemClick(null, 1, 1);
		idle();
		ListAdapter items = ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter();
		// With default settings a row offers three items; item 1 starts Messages with the
		// comma-joined member extra and finishes People_list.
		assertEquals("전화,쪽지,그룹쪽지", items.getItem(0) + "," + items.getItem(1) + "," + items.getItem(2));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent chat = nextStarted(people);
		assertEquals(Messages.class.getName(), chat.getComponent().getClassName());
		assertEquals("1000002,이정훈,사범,010-2222-3333,새싹반", chat.getStringExtra("msg"));
		assertTrue(people.isFinishing());
	}

	@Test
	public void parentWithCallingOnGetsChat() {
		launch("1000003");
		// For a parent with call_check "1", the first menu item opens Messages.
		prefs().edit().putString("call_check", "1").commit();
		open("3");
		tap(0, 0);
		assertEquals(Messages.class.getName(), nextStarted(people).getComponent().getClassName());
	}

	@Test
	public void callingOffOffersChatAndGroupMessage() {
		launch("1000001");
		// With call_check "0", item 0 opens the chat and item 1 the "그룹 쪽지" dialog, so no call
		// item is offered.
		prefs().edit().putString("call_check", "0").commit();
		open("3");
		assertEquals("그룹 쪽지", shadowOf(tap(1, 1)).getTitle());
		tap(1, 0);
		assertEquals(Messages.class.getName(), nextStarted(people).getComponent().getClassName());
	}

	@Test
	public void groupMessageToClassParentsIsSentAndListed() {
		launch("1000001");
		open("3");
		// Item 2 starts the group message flow; the next two clickOnItem(0) calls take the first
		// option of each follow-up dialog. The assertions show this ends with target 1 and class
		// 새싹반, so only 1000003 receives the message.
		tap(1, 2);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		idle();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		idle();
		// an empty message asks again
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("내용을 입력해 주세요.", ShadowToast.getTextOfLatestToast());
		AlertDialog write = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) write.findViewById(R.id.f_item)).setText("내일 승급심사, 도복 챙겨주세요");
		write.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("그룹쪽지를 보냈습니다.", ShadowToast.getTextOfLatestToast());
		List<String[]> sent = Data.pending("1000003");
		assertEquals(1, sent.size());
		// In a group message the comma is stored and sent as a period, unlike the "&#44;" of the
		// 1:1 chat.
		assertEquals("1000001|내일 승급심사. 도복 챙겨주세요", sent.get(0)[0] + "|" + sent.get(0)[2]);
		assertTrue(Data.pending("1000002").isEmpty() && Data.pending("1000004").isEmpty());
		assertEquals("내일 승급심사. 도복 챙겨주세요|1|새싹반", rows("SELECT ce_msg, ce_target, ce_you FROM grup_chat_list"));

		// Grup_list reads grup_chat_list and shows the sent message with its class as the
		// receiver.
		Grup_list sentList = start(Grup_list.class);
		assertEquals("하나태권도(그룹쪽지)(1개)", ((TextView) sentList.findViewById(R.id.main_title)).getText().toString());
		ListView list = sentList.findViewById(R.id.ListView01);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("받는 사람 : 새싹반", ((TextView) row.findViewById(R.id.txt_name)).getText().toString());
		assertEquals("내일 승급심사. 도복 챙겨주세요", ((TextView) row.findViewById(R.id.txt_memo)).getText().toString());
	}

	@Test
	public void leftMemberIsDeletedBlockedHiddenNetworkErrorCancels() {
		launch("1000001");
		open("3");
		func_opt.DownloadHtml(func_opt.k_html + "/m_delete.php?m_Code=1000004"); // 최하늘 leaves the academy
		// Row 2 is 최하늘, who is gone on the server but still in kn_list; the tap deletes the row
		// locally and the list redraws with 2.
		tap(2, 0);
		waitFor(() -> people.title_name.getText().toString().endsWith("(2명)"));
		assertEquals("친구 목록 삭제 완료", ShadowToast.getTextOfLatestToast());
		assertEquals("", rows("SELECT kl_Name FROM kn_list WHERE kl_Acode='1000004'"));

		// A long-press on row 1 and a confirm block 이정훈: his kl_Mode becomes 2 and he drops out of
		// the list.
		people.list.getOnItemLongClickListener().onItemLongClick(people.list, null, 1, 1);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("친구 차단 완료", ShadowToast.getTextOfLatestToast());
		assertEquals("2", rows("SELECT kl_Mode FROM kn_list WHERE kl_Acode='1000002'"));
		assertEquals("[박지민]", names(people.list).toString());

		// With the backend stopped, a tap cancels with the network toast.
		Backend.stop();
		people.list.performItemClick(null, 0, 0);
		idle();
		assertEquals("네트워크 문제로 인하여 선택이 취소 되었습니다. \n 다시 선택해 주세요", ShadowToast.getTextOfLatestToast());
	}
}
