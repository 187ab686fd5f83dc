// Stand-in for the Kakao link SDK's feed message (the SDK is not served here): content and buttons.
package com.kakao.b.a;

import java.util.ArrayList;
import java.util.List;

public class c {

    private final b content;
    private final List<a_2> buttons;

    private c(Builder builder) {
        content = builder.content;
        buttons = builder.buttons;
    }

    public static Builder a(b content) {
        return new Builder(content);
    }

    /** The message as text: title, description, then each button's title and link. */
    public String text() {
        StringBuilder text = new StringBuilder(content.title).append('\n').append(content.description);
        for (a_2 button : buttons) {
            text.append('\n').append(button.title).append(": ").append(button.link.mobileWebUrl);
        }
        return text.toString();
    }

    public static class Builder {
        private final b content;
        private final List<a_2> buttons = new ArrayList<>();

        Builder(b content) {
            this.content = content;
        }

        public Builder a(a_2 button) {
            buttons.add(button);
            return this;
        }

        public c a() {
            return new c(this);
        }
    }
}
