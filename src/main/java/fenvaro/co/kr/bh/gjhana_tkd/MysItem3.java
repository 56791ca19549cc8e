/*
 * Holds a single content string in Info.
 */
package fenvaro.co.kr.bh.gjhana_tkd;

class MysItem3 {

	String Info;
	MysItem3( String content) {

		Info = content;
	}
}
