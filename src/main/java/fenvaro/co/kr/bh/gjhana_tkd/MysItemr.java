/*
 * Holds image name, name, memo and date; the constructor's last argument is not stored.
 */
package fenvaro.co.kr.bh.gjhana_tkd;

class MysItemr {
	String Icon; String Name; String Memo; String Date;
	MysItemr(String img, String aName, String memo, String date, String infomation) {
		Icon = img;
		Name = aName;
		Memo = memo;
		Date = date;
	}
}
