/*
 * Holds an image name, name, info and a Set string, stored as given.
 */
package fenvaro.co.kr.bh.gjhana_tkd;

class MysItem_edu {
	String Icon; String Name; String Info; String Set;
	MysItem_edu(String aIcon, String aName, String aInfo,String aSet) {
		Icon = aIcon;
		Name = aName;
		Info = aInfo;
		Set = aSet;
	}
}
