// Stand-in for com.kakao.KakaoParameterException of the Kakao link SDK.
package com.kakao;

public class KakaoParameterException extends Exception {
}
