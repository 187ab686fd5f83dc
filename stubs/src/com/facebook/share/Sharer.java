// Stand-in for the Facebook SDK's sharer (the share service needs sign-in and an app id).
package com.facebook.share;

public interface Sharer {
    class Result {
    }
}
