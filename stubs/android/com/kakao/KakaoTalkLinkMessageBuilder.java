// Stand-in for com.kakao.KakaoTalkLinkMessageBuilder of the Kakao link SDK: collects the text of
// the message.
package com.kakao;

public class KakaoTalkLinkMessageBuilder {
	private final StringBuilder text = new StringBuilder();

	KakaoTalkLinkMessageBuilder() {
	}

	public KakaoTalkLinkMessageBuilder addText(String text) throws KakaoParameterException {
		this.text.append(text);
		return this;
	}

	/** The message to hand to KakaoLink.sendMessage. */
	public String build() throws KakaoParameterException {
		return text.toString();
	}
}
