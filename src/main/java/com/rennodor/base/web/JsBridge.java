/*
 * Keeps the activity it was built with; page scripts can reach only those methods of this object
 * that are marked @JavascriptInterface.
 */
package com.rennodor.base.web;

import android.app.Activity;

/**
 * The object the page sees as "android".
 */
public class JsBridge {

    private final Activity activity;

    public JsBridge(Activity activity) {
        this.activity = activity;
    }
}
