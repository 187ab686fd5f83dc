/*
 * Each construction starts a plain thread that fetches the page with Jsoup, picks one URL and
 * posts exactly one onResult to the main looper. There is no way to cancel or reuse a task.
 */
package com.rennodor.base.util;

import android.content.Context;
import android.os.Handler;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

/**
 * Resolves a link in the background: the page's og:url, else the URL the fetch ended on, else
 * (the fetch failed) the URL given. Starts at once.
 */
public class LinkPreviewTask {

    public LinkPreviewTask(Context context, final String url, final LinkPreviewCallback callback) {
        final Handler mainHandler = new Handler(context.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                String resolved = url;
                // Any failure, such as a timeout, an HTTP error status or a response that is not
                // HTML, leaves resolved at the input url.
                try {
                    Document page = Jsoup.connect(url).get();
                    // attr returns "" when the page has no such tag, which is the case the isEmpty
                    // test catches. location is the URL the fetch ended on after redirects.
                    String ogUrl = page.select("meta[property=og:url]").attr("content");
                    resolved = ogUrl.isEmpty() ? page.location() : ogUrl;
                } catch (Exception e) {
                }
                // The copy is needed because resolved is reassigned, and the anonymous Runnable
                // can capture only effectively final locals.
                final String result = resolved;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(result);
                    }
                });
            }
        }).start();
    }
}
