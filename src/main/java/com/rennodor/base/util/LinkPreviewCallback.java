/*
 * Receives the single link a LinkPreviewTask settles on.
 */
package com.rennodor.base.util;

public interface LinkPreviewCallback {
    /** Called on the main thread with the resolved link. */
    void onResult(String url);
}
