// Stand-in for the Kakao link SDK's feed message (the SDK is not served here): content and buttons.
package com.kakao.message.template;

import java.util.ArrayList;
import java.util.List;

public class FeedTemplate {

    private final ContentObject content;
    private final List<ButtonObject> buttons;

    private FeedTemplate(Builder builder) {
        content = builder.content;
        buttons = builder.buttons;
    }

    public static Builder newBuilder(ContentObject content) {
        return new Builder(content);
    }

    /** The message as text: title, description, then each button's title and link. */
    public String text() {
        StringBuilder text = new StringBuilder(content.title).append('\n').append(content.description);
        for (ButtonObject button : buttons) {
            text.append('\n').append(button.title).append(": ").append(button.link.mobileWebUrl);
        }
        return text.toString();
    }

    public static class Builder {
        private final ContentObject content;
        private final List<ButtonObject> buttons = new ArrayList<>();

        Builder(ContentObject content) {
            this.content = content;
        }

        public Builder addButton(ButtonObject button) {
            buttons.add(button);
            return this;
        }

        public FeedTemplate build() {
            return new FeedTemplate(this);
        }
    }
}
