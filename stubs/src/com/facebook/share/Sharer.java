// Stand-in for the Facebook SDK's sharer (the SDK's dependencies are not served here).
package com.facebook.share;

public interface Sharer {
    class Result {
    }
}
