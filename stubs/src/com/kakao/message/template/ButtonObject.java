// Stand-in for the Kakao link SDK's button object (the SDK is not served here): a title and a link.
package com.kakao.message.template;

public class ButtonObject {

    final String title;
    final LinkObject link;

    public ButtonObject(String title, LinkObject link) {
        this.title = title;
        this.link = link;
    }
}
