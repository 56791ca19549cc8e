/*
 * Row data for MyListAdapter; SET holds three comma-joined display fields.
 */
package fenvaro.co.kr.bh.gjhana_tkd;

class MyItem {
	String Icon; String Name; String Info; String SET;
	MyItem(String aIcon, String aName, String aInfo,String aSet) {
		Icon = aIcon;
		Name = aName;
		Info = aInfo;
		SET = aSet;
	}
}
