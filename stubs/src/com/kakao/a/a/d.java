// Stand-in for the Kakao link sender (the SDK is not served here, and the service needs sign-in):
// it hands the message to the system as an ACTION_SEND text intent.
package com.kakao.a.a;

import android.content.Context;
import android.content.Intent;

import com.kakao.b.a.c;
import com.kakao.network.a.a_2;

public class d {

    private static final d INSTANCE = new d();

    public static d a() {
        return INSTANCE;
    }

    public void a(Context context, c message, a_2<b> callback) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, message.text());
        context.startActivity(send);
    }
}
