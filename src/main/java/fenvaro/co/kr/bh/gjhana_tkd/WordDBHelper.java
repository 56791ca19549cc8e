/*
 * Creates the app's SQLite schema when the database file is first opened and seeds its single
 * settings row. Every helper built with this name opens the same file.
 */
package fenvaro.co.kr.bh.gjhana_tkd;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The local database. Some callers read rows by position, so the column order matters:
 * kn_access (DB_check: 0 ka_Code, 3 ka_Name, 8 ka_Level), chat_list followed by kn_list
 * (Message_list's SELECT *: 1 chat_Acode, 2 chat_Name, 3 chat_msg, 6 chat_check, then kn_list
 * from 7, so 10 kl_PH, 15 kl_Grade, 16 kl_Department).
 */
public class WordDBHelper extends SQLiteOpenHelper {
	static final String DB_NAME = "gjhana_tkd.db";
	/**
	 * onUpgrade is empty, so raising this number would run it without changing any table.
	 */
	static final int DB_VERSION = 1;

	public WordDBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	/**
	 * Runs only when the database file does not exist yet. The column order written here is what
	 * the positional readers rely on.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// 내 가입 정보
		db.execSQL("CREATE TABLE kn_access (ka_Code TEXT, ka_PH TEXT, ka_Device TEXT, ka_Name TEXT, ka_Flag INTEGER, "
				+ "ka_Department TEXT, ka_Grade TEXT, ka_Memo TEXT, ka_Level TEXT)");
		// 회원 목록 (kl_Mode 1 친구, 2 차단)
		db.execSQL("CREATE TABLE kn_list (kl_Code INTEGER PRIMARY KEY AUTOINCREMENT, kl_Acode TEXT, kl_Name TEXT, kl_PH TEXT, "
				+ "kl_Udate TEXT, kl_Memo TEXT, kl_Mode INTEGER, kl_Section TEXT, kl_Grade TEXT, kl_Department TEXT)");
		// 쪽지 (chat_ind 1 보냄, 2 받음 / chat_check 1 안읽음)
		db.execSQL("CREATE TABLE chat_list (chat_Code INTEGER PRIMARY KEY AUTOINCREMENT, chat_Acode TEXT, chat_Name TEXT, "
				+ "chat_msg TEXT, chat_ind INTEGER, chat_date TEXT, chat_check INTEGER)");
		// 단체 쪽지
		db.execSQL("CREATE TABLE grup_chat_list (ce_msg TEXT, ce_target TEXT, ce_date TEXT, ce_you TEXT)");
		// 설정
		db.execSQL("CREATE TABLE setup (s_location TEXT, s_item3 TEXT)");
		// Seeds exactly one setup row at creation, so readers of setup find a row. Nothing in this
		// class adds a second one.
		db.execSQL("INSERT INTO setup (s_location,s_item3) VALUES ('0','0.0.1')");
	}

	/**
	 * With DB_VERSION at 1 this is never invoked, and existing tables stay as they were first
	 * created.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
