// Stand-in for the Kakao link SDK's button object (the SDK is not served here): a title and a link.
package com.kakao.b.a;

public class a_2 {

    final String title;
    final d link;

    public a_2(String title, d link) {
        this.title = title;
        this.link = link;
    }
}
