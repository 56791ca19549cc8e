/*
 * Row for MysListAdapter; Info is split on commas and Date on spaces there.
 */
package fenvaro.co.kr.bh.gjhana_tkd;

class MysItem {
	String Icon; String Name; String Memo; String Date; String Info;
	MysItem(String img, String aName, String memo, String date, String infomation) {
		Icon = img;
		Name = aName;
		Memo = memo;
		Date = date;
		Info = infomation;
	}
}
