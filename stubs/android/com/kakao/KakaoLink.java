// Stand-in for com.kakao.KakaoLink of the Kakao link SDK: sendMessage hands the text to the
// system's share chooser (ACTION_SEND, text/plain); no Kakao service is contacted.
package com.kakao;

import android.content.Context;
import android.content.Intent;

public class KakaoLink {

	private KakaoLink() {
	}

	public static KakaoLink getKakaoLink(Context context) throws KakaoParameterException {
		return new KakaoLink();
	}

	public KakaoTalkLinkMessageBuilder createKakaoTalkLinkMessageBuilder() {
		return new KakaoTalkLinkMessageBuilder();
	}

	public void sendMessage(String linkMessage, Context context) {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_TEXT, linkMessage);
		context.startActivity(Intent.createChooser(send, null));
	}
}
