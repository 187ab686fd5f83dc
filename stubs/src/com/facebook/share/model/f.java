// Stand-in for the Facebook SDK's link share content (the SDK's dependencies are not served here).
package com.facebook.share.model;

import android.net.Uri;

public class f {

    public final Uri link;

    private f(Uri link) {
        this.link = link;
    }

    public static class a_2 {
        private Uri link;

        public a_2 a(Uri link) {
            this.link = link;
            return this;
        }

        public f a() {
            return new f(link);
        }
    }
}
