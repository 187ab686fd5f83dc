// Stand-in for the Kakao link SDK's send result type (the SDK is not served here).
package com.kakao.kakaolink.v2;

public class KakaoLinkResponse {
}
