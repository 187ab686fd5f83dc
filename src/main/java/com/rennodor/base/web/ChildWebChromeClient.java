/*
 * One instance serves the main page, and each popup gets a new one. All instances share the
 * activity, progress bar, child container, clients list and callback, so clients is the stack of
 * open popups across the whole page. onCreateWindow builds and registers a child WebView before
 * handing it to the engine, and onCloseWindow undoes those steps for the client whose window
 * closes. Chooser callbacks stay in fields until something delivers them a value.
 */
package com.rennodor.base.web;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import java.util.ArrayList;

/**
 * Chrome client of the page and of each popup window it opens. A popup gets its own WebView in
 * the child container and its own client, last in the clients list, until the page closes it.
 * File choosers start for result with request code 1 (code 2 on the older path); full-screen
 * video is shown over the whole window.
 */
public class ChildWebChromeClient extends WebChromeClient {

    private final Activity activity;
    private final ProgressBar progressBar;
    private final FrameLayout childContainer;
    private final ArrayList<ChildWebChromeClient> clients;
    private final WebCallback callback;

    /**
     * Last title reported for this client's web view; null until the first report.
     */
    private String title;
    private Boolean popup = false;
    private WebView webView;
    private ValueCallback<Uri> uploadMessage;
    private CustomViewCallback customViewCallback;

    /**
     * Pending chooser callback. The web view waits until it gets exactly one value, and null
     * counts as cancel.
     */
    public ValueCallback<Uri[]> filePathCallback;
    public String cameraPhotoPath;
    /**
     * Non-null only while a full-screen view is shown; onHideCustomView checks it to know whether
     * anything is left to remove.
     */
    public View customView;

    public ChildWebChromeClient(Activity activity, ProgressBar progressBar, FrameLayout childContainer,
                                ArrayList<ChildWebChromeClient> clients, WebCallback callback) {
        this.activity = activity;
        this.progressBar = progressBar;
        this.childContainer = childContainer;
        this.clients = clients;
        this.callback = callback;
    }

    public String getTitle() {
        return title;
    }

    public Boolean isPopup() {
        return popup;
    }

    public void setPopup(boolean popup) {
        this.popup = popup;
    }

    public WebView getWebView() {
        return webView;
    }

    public ValueCallback<Uri> getUploadMessage() {
        return uploadMessage;
    }

    public void setUploadMessage(ValueCallback<Uri> uploadMessage) {
        this.uploadMessage = uploadMessage;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        progressBar.setProgress(newProgress);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        this.title = title;
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        // The child gets the settings it needs to run scripts and open windows of its own. Nested
        // popups therefore come back through onCreateWindow on the child's client.
        WebView child = new WebView(activity);
        WebSettings settings = child.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSupportMultipleWindows(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        ChildWebChromeClient client = new ChildWebChromeClient(activity, progressBar, childContainer, clients, callback);
        // Both are set before the child is wired up, so isPopup and getWebView already answer for
        // the popup when its first callback arrives.
        client.popup = true;
        client.webView = child;
        // The page client gets popup true, so the child's loads are not reported to callback as
        // main-page loads.
        child.setWebViewClient(new PageWebViewClient(activity, progressBar, callback, true));
        child.setWebChromeClient(client);
        childContainer.addView(child, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Appended, so the newest popup is always last in clients.
        clients.add(client);
        ((WebView.WebViewTransport) resultMsg.obj).setWebView(child);
        // The engine loads the new window into the WebView placed in the transport only once the
        // message is sent. Returning true tells it a window was created.
        resultMsg.sendToTarget();
        return true;
    }

    @Override
    public void onCloseWindow(WebView window) {
        // window is this client's own popup. It is taken out of the container and out of clients
        // before destroy releases it.
        childContainer.removeView(window);
        clients.remove(this);
        window.destroy();
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // An earlier chooser still waiting is answered with null first, because a callback that
        // never gets a value keeps later choosers from opening.
        if (this.filePathCallback != null) {
            this.filePathCallback.onReceiveValue(null);
        }
        this.filePathCallback = filePathCallback;
        // Returning true means this client now owns filePathCallback and must deliver it a value
        // later.
        activity.startActivityForResult(chooser(), 1);
        return true;
    }

    /** The file chooser call of platforms before Lollipop. */
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        // The older path keeps a single Uri callback, which is answered with one Uri.
        uploadMessage = uploadMsg;
        activity.startActivityForResult(chooser(), 2);
    }

    private Intent chooser() {
        // The page's accept types and capture hint are not applied: any openable file of any type
        // is offered.
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.addCategory(Intent.CATEGORY_OPENABLE);
        pick.setType("*/*");
        // A null title gives the system's default chooser title.
        return Intent.createChooser(pick, null);
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        // The view is added to the decor view, above the toolbar and content, so it covers the
        // whole window. The callback is kept to tell the engine when the view goes away.
        customView = view;
        customViewCallback = callback;
        ((FrameLayout) activity.getWindow().getDecorView()).addView(view,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onHideCustomView() {
        // A second hide, or a hide with no show before it, returns here. customView is cleared
        // before the callback runs, so a nested hide does nothing.
        if (customView == null) {
            return;
        }
        ((FrameLayout) activity.getWindow().getDecorView()).removeView(customView);
        customView = null;
        // Tells the engine the full-screen view is gone, so playback returns to the page.
        customViewCallback.onCustomViewHidden();
    }
}
