/*
 * Holds an image name, name, info and a SET string, stored as given.
 */
package fenvaro.co.kr.bh.gjhana_tkd;

class MysItem_member {
	String Icon; String Name; String Info; String SET;
	MysItem_member(String aIcon, String aName, String aInfo, String set) {
		Icon = aIcon;
		Name = aName;
		Info = aInfo;
		SET = set;
	}
}
