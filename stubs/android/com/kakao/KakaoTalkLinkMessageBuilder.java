// Stand-in for com.kakao.KakaoTalkLinkMessageBuilder of the Kakao link SDK: collects the text of
// the message.
package com.kakao;

public class KakaoTalkLinkMessageBuilder {
	private final StringBuilder text = new StringBuilder();

	KakaoTalkLinkMessageBuilder() {
	}

	public KakaoTalkLinkMessageBuilder addText(String text) throws KakaoParameterException {
		if (text == null || text.length() == 0) {
			throw new KakaoParameterException("text is empty");
		}
		this.text.append(text);
		return this;
	}

	/** The message to hand to KakaoLink.sendMessage. */
	public String build() throws KakaoParameterException {
		if (text.length() == 0) {
			throw new KakaoParameterException("no text added");
		}
		return text.toString();
	}
}
