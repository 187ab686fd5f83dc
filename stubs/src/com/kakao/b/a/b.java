// Stand-in for the Kakao link SDK's content object (the SDK is not served here): title, image, link, description.
package com.kakao.b.a;

public class b {

    final String title, imageUrl, description;
    final d link;

    private b(Builder builder) {
        title = builder.title;
        imageUrl = builder.imageUrl;
        link = builder.link;
        description = builder.description;
    }

    public static Builder a(String title, String imageUrl, d link) {
        return new Builder(title, imageUrl, link);
    }

    public static class Builder {
        private final String title, imageUrl;
        private final d link;
        private String description;

        Builder(String title, String imageUrl, d link) {
            this.title = title;
            this.imageUrl = imageUrl;
            this.link = link;
        }

        public Builder a(String description) {
            this.description = description;
            return this;
        }

        public b a() {
            return new b(this);
        }
    }
}
