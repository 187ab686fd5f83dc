// Stand-in for the Kakao link SDK's link object (the SDK is not served here): a web and a mobile web URL.
package com.kakao.message.template;

public class LinkObject {

    final String webUrl, mobileWebUrl;

    private LinkObject(Builder builder) {
        webUrl = builder.webUrl;
        mobileWebUrl = builder.mobileWebUrl;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private String webUrl, mobileWebUrl;

        public Builder setWebUrl(String webUrl) {
            this.webUrl = webUrl;
            return this;
        }

        public Builder setMobileWebUrl(String mobileWebUrl) {
            this.mobileWebUrl = mobileWebUrl;
            return this;
        }

        public LinkObject build() {
            return new LinkObject(this);
        }
    }
}
