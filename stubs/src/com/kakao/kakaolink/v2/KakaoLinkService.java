// Stand-in for the Kakao link sender (the SDK is not served here, and the service needs sign-in):
// it hands the message to the system as an ACTION_SEND text intent.
package com.kakao.kakaolink.v2;

import android.content.Context;
import android.content.Intent;

import com.kakao.message.template.FeedTemplate;
import com.kakao.network.callback.ResponseCallback;

public class KakaoLinkService {

    private static final KakaoLinkService INSTANCE = new KakaoLinkService();

    public static KakaoLinkService getInstance() {
        return INSTANCE;
    }

    public void sendDefault(Context context, FeedTemplate message, ResponseCallback<KakaoLinkResponse> callback) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, message.text());
        context.startActivity(send);
    }
}
