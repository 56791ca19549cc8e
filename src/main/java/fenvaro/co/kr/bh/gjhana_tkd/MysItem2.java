/*
 * Row for MysListAdapter2: content text and a space-separated date-time.
 */
package fenvaro.co.kr.bh.gjhana_tkd;

class MysItem2 {

	String Date; String Info;
	MysItem2( String date, String content) {

		Date = date;
		Info = content;
	}
}
