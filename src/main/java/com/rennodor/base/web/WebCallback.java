/*
 * PageWebViewClient calls this after each finished main-page load, passing the URL the page
 * finished on.
 */
package com.rennodor.base.web;

public interface WebCallback {
    void onPageLoaded(boolean loaded, String url);
}
