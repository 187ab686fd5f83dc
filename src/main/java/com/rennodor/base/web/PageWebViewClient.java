/*
 * There is one instance per WebView: the main page gets popup false, and each window opened
 * through ChildWebChromeClient gets true. All instances share one progress bar. Returning false
 * from the loading check lets the web view load web-style URLs itself. Returning true means the
 * URL was handed to the system or dropped.
 */
package com.rennodor.base.web;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

/**
 * Shows the progress bar while a page loads and reports each finished page to the callback; a
 * popup window's pages are not reported, as they are not the post. Links with a scheme the web
 * view can't load (intent:, market:, tel:, ...) go to the system.
 */
public class PageWebViewClient extends WebViewClient {

    private final Activity activity;
    private final ProgressBar progressBar;
    private final WebCallback callback;
    private final boolean popup;

    public PageWebViewClient(Activity activity, ProgressBar progressBar, WebCallback callback, boolean popup) {
        this.activity = activity;
        this.progressBar = progressBar;
        this.callback = callback;
        this.popup = popup;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Any other scheme is parsed as an intent URI. "tel:123" becomes an ACTION_VIEW intent
        // with that URI as data, while an "intent:" URI is decoded into the intent it describes.
        if (url.startsWith("http:") || url.startsWith("https:") || url.startsWith("about:")
                || url.startsWith("javascript:") || url.startsWith("file:") || url.startsWith("data:")) {
            return false;
        }
        // A URI that does not parse, or that no app can open, is dropped without notice. true is
        // still returned, so the web view never tries to load it.
        try {
            activity.startActivity(Intent.parseUri(url, Intent.URI_INTENT_SCHEME));
        } catch (Exception e) {
        }
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Only visibility is set here; the progress value comes from
        // ChildWebChromeClient.onProgressChanged.
        progressBar.setVisibility(View.GONE);
        if (!popup) {
            // loaded is always true on this path; failed loads are not reported through it.
            callback.onPageLoaded(true, url);
        }
    }
}
