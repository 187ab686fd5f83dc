// Stand-in for the Kakao link SDK's content object (the SDK is not served here): title, image, link, description.
package com.kakao.message.template;

public class ContentObject {

    final String title, imageUrl, description;
    final LinkObject link;

    private ContentObject(Builder builder) {
        title = builder.title;
        imageUrl = builder.imageUrl;
        link = builder.link;
        description = builder.description;
    }

    public static Builder newBuilder(String title, String imageUrl, LinkObject link) {
        return new Builder(title, imageUrl, link);
    }

    public static class Builder {
        private final String title, imageUrl;
        private final LinkObject link;
        private String description;

        Builder(String title, String imageUrl, LinkObject link) {
            this.title = title;
            this.imageUrl = imageUrl;
            this.link = link;
        }

        /** Spelt as the SDK spells it. */
        public Builder setDescrption(String description) {
            this.description = description;
            return this;
        }

        public ContentObject build() {
            return new ContentObject(this);
        }
    }
}
