/*
 * Static WebView helpers: evaluate runs JavaScript through evaluateJavascript on KitKat and later
 * and through loadUrl on older releases, and handleLongClick copies the URL under a long press to
 * the clipboard when the hit is a link, an image or an image link, then confirms with a toast.
 */
package com.rennodor.base.web;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.Toast;

import com.food.hottv1.R;

public class WebUtils {

    /** Runs the script in the page; the result goes to the callback where the platform gives one. */
    public static void evaluate(WebView webView, String script, ValueCallback<String> callback) {
        // evaluateJavascript exists only from KitKat, so older releases take the loadUrl branch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript(script, callback);
        } else {
            // On this path the callback is never called, and the script goes to loadUrl as it
            // stands, so callers pass it as a javascript: URL.
            webView.loadUrl(script);
        }
    }

    /** On a long press on a link or an image, copies its URL to the clipboard. */
    public static void handleLongClick(Activity activity, WebView webView) {
        WebView.HitTestResult result = webView.getHitTestResult();
        // A null hit result counts as UNKNOWN_TYPE, so nothing is copied, and result.getExtra()
        // below is never reached with null.
        int type = result == null ? WebView.HitTestResult.UNKNOWN_TYPE : result.getType();
        if (type == WebView.HitTestResult.SRC_ANCHOR_TYPE || type == WebView.HitTestResult.IMAGE_TYPE
                || type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            // For these three hit types getExtra holds the link or image URL; the clip is labelled
            // url.
            clipboard.setPrimaryClip(ClipData.newPlainText("url", result.getExtra()));
            Toast.makeText(activity, activity.getResources().getString(R.string.toast_clipboard), Toast.LENGTH_SHORT).show();
        }
    }
}
