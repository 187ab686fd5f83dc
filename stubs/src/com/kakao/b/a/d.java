// Stand-in for the Kakao link SDK's link object (the SDK is not served here): a web and a mobile web URL.
package com.kakao.b.a;

public class d {

    final String webUrl, mobileWebUrl;

    private d(Builder builder) {
        webUrl = builder.webUrl;
        mobileWebUrl = builder.mobileWebUrl;
    }

    public static Builder b() {
        return new Builder();
    }

    public static class Builder {
        private String webUrl, mobileWebUrl;

        public Builder a(String webUrl) {
            this.webUrl = webUrl;
            return this;
        }

        public Builder b(String mobileWebUrl) {
            this.mobileWebUrl = mobileWebUrl;
            return this;
        }

        public d a() {
            return new d(this);
        }
    }
}
