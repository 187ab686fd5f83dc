// Stand-in for the Facebook SDK's link share content (the share service needs sign-in and an app id).
package com.facebook.share.model;

import android.net.Uri;

public class ShareLinkContent {

    public final Uri link;

    private ShareLinkContent(Uri link) {
        this.link = link;
    }

    public static class Builder {
        private Uri link;

        public Builder setContentUrl(Uri link) {
            this.link = link;
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent(link);
        }
    }
}
