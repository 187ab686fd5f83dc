/*
 * Shows one web page in an in-app WebView, hides selected page elements by script once it loads,
 * and offers reload, open in an external browser, copy link, like and share from the toolbar.
 * chromeClients works as a stack: the main client is added in onCreate, and the last entry is
 * always the one that back handling, reload, file-chooser results and the page title use.
 * Page-load events arrive through WebCallback, which records the URL and title, runs the hiding
 * scripts and then removes the loading overlay. Likes are stored in prefs under the post's log
 * number and announced on the event bus so lists refresh.
 */
package com.rennodor.base.web;

import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.customtabs.CustomTabsIntent;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.food.hottv1.R;
import com.rennodor.base.BaseActivity;
import com.rennodor.base.EventBus;
import com.rennodor.base.SharedPrefs;
import com.rennodor.base.response.Response_Bus;
import com.rennodor.base.response.Response_PostViewList;
import com.rennodor.base.ui.ShareActivity;

import java.io.File;
import java.util.ArrayList;

public class WebActivity extends BaseActivity {
    /**
     * Client of the main WebView; it is also entry 0 of chromeClients.
     */
    private ChildWebChromeClient chromeClient;
    private String pageUrl, pageTitle;
    private WebView webView;
    private ProgressBar progressBar;
    private FrameLayout childContainer;
    /**
     * Stack of chrome clients; the last entry is treated as the current window everywhere in this
     * class.
     */
    private ArrayList<ChildWebChromeClient> chromeClients;
    private WebCallback callback;
    private Toolbar toolbar;
    private View toolbarView;
    private LottieAnimationView animationView;
    private LinearLayout loadingLayout;
    /**
     * Post passed in the "data" extra. It can be null or an empty object, so every use sits in a
     * try block.
     */
    private Response_PostViewList postData;
    private Menu optionsMenu;

    private ValueCallback<String> evaluateCallback = new ValueCallback<String>() {
        public void onJsResult(String s) {

        }

        @Override
        public void onReceiveValue(String s) {
            onJsResult(s);
        }
    };

    //JS 동작 실행
    private void runJavaScript(String javaScript) {
        // Loading the script as a javascript: URL runs it in the current page. The function
        // wrapper returns undefined, so the page is not replaced by a result value.
        String function = "javascript:(function(){" + javaScript + "})()";
        webView.loadUrl(function);
    }

    //액티비티 종료 애니메이션
    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the closing transition replaces the default one.
        overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Code 2 answers a single-Uri upload message and code 1 a Uri[] file path callback, both
        // on the topmost window's client. A cancel or missing data still delivers null, and the
        // callback is then cleared so a later result is not sent to a used callback.
        if (requestCode == 2) {
            if (chromeClients.get(chromeClients.size() - 1).getUploadMessage() == null) {
                return;
            }

            Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();

            chromeClients.get(chromeClients.size() - 1).getUploadMessage().onReceiveValue(result);
            chromeClients.get(chromeClients.size() - 1).setUploadMessage(null);
        } else if (requestCode == 1) {
            if (chromeClients.get(chromeClients.size() - 1).filePathCallback == null)
                return;

            Uri[] results = null;
            if (resultCode == RESULT_OK) {
                // A successful result with no intent is treated as a camera capture, and
                // cameraPhotoPath is used when it is set.
                if (intent == null) {
                    if (chromeClients.get(chromeClients.size() - 1).cameraPhotoPath != null)
                        results = new Uri[]{Uri.parse(chromeClients.get(chromeClients.size() - 1).cameraPhotoPath)};
                } else {

                    String dataString = intent.getDataString();
                    if (dataString != null)
                        results = new Uri[]{Uri.parse(dataString)};
                }
            }
            chromeClients.get(chromeClients.size() - 1).filePathCallback.onReceiveValue(results);
            chromeClients.get(chromeClients.size() - 1).filePathCallback = null;
        }
    }

    @TargetApi(21)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.start_enter, R.anim.start_exit);
        setContentView(R.layout.activity_web);
        toolbarView = findViewById(R.id.toolbar_view);
        webView = findViewById(R.id.web_view);
        childContainer = findViewById(R.id.child_view);
        progressBar = findViewById(R.id.progressBar);
        progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.custom_progress));

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        animationView = findViewById(R.id.animation_view);
        loadingLayout = findViewById(R.id.Loading_linear);

        try {
            // The title extra may contain HTML; fromHtml followed by toString gives plain text.
            // Missing extras throw, and the default title is kept.
            getSupportActionBar().setTitle(Html.fromHtml(getIntent().getExtras().getString("title")).toString());
        } catch (Exception e) {
        }

        Bundle extras = getIntent().getExtras();
        try {
            // Null extras throw after this line and leave the empty object. A missing "data" key
            // makes postData null.
            postData = new Response_PostViewList();
            postData = (Response_PostViewList) extras.getSerializable("data");
        } catch (Exception e) {
        }

        callback = new WebCallback() {
            @Override
            public void onPageLoaded(boolean loaded, final String url) {
                if (loaded) {
                    pageUrl = url;
                    // The title comes from the topmost client, so it is a popup's title while one
                    // is open.
                    pageTitle = chromeClients.get(chromeClients.size() - 1).getTitle();

                    // Runs 500 ms after the load event. Each element is hidden by its own script,
                    // so a missing element throws only inside that script and the rest still run.
                    // The overlay goes 300 ms after that.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            runJavaScript("document.getElementsByClassName('Ngnb gnb_bg_white')[0].style.display='none';");
                            runJavaScript("document.getElementsByClassName('post_writer_wrap')[0].style.display='none';");
                            runJavaScript("document.getElementsByClassName('section_w')[0].style.display='none';");
                            runJavaScript("document.getElementsByClassName('post_tit_area')[0].style.display='none';");
                            runJavaScript("document.getElementsByClassName('post_writer_wrap')[0].style.display='none';");
                            runJavaScript("document.getElementsByClassName('se_component_wrap')[0].style.display='none';");
                            // Index 1 hides the second matching element, not the first.
                            runJavaScript("document.getElementsByClassName('lst_t17')[1].style.display='none';");
                            runJavaScript("document.getElementsByClassName('section_powerlink')[0].style.display='none';");
                            runJavaScript("document.getElementsByClassName('lst_t17 lst_m _relatedCategoryPostListArea')[0].style.display='none';");
                            runJavaScript("document.getElementsByClassName('btn_top')[0].style.display='none';");
                            runJavaScript("document.getElementsByClassName('btm_banner')[0].style.display='none';");
                            runJavaScript("document.getElementsByClassName('btn_area')[0].style.display='none';");
                            runJavaScript("document.getElementsByClassName('floating_menu')[0].style.display='none';");
                            runJavaScript("document.getElementsByClassName('section_t1')[0].style.display='none';");
                            runJavaScript("document.getElementsByClassName('btn_pcver_area')[0].style.display='none';");
                            runJavaScript("document.getElementsByClassName('write_by_smarteditor3')[0].style.display='none';");

                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    loadingLayout.setVisibility(View.GONE);
                                    animationView.clearAnimation();
                                }
                            }, 300);
                        }
                    }, 500);
                }
            }
        };

        // Each load bypasses the cache. Multiple-window support together with script-opened
        // windows sends page popups to the chrome client instead of replacing this page. File
        // access is allowed, but file-URL pages may not read other files or other origins.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setSupportMultipleWindows(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);

        chromeClients = new ArrayList<>();

        StringBuffer buf = new StringBuffer(webView.getSettings().getUserAgentString());
        webView.getSettings().setUserAgentString(buf.toString());
        // Exposes JsBridge to page scripts as window.android.
        webView.addJavascriptInterface(new JsBridge(this), "android");
        webView.setWebViewClient(new PageWebViewClient(this, progressBar, callback, false));
        chromeClient = new ChildWebChromeClient(this, progressBar, childContainer, chromeClients, callback);
        webView.setWebChromeClient(chromeClient);

        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(final String url, String userAgent,
                                        String contentDisposition, final String mimeType,
                                        long contentLength) {
                try {
                    String fileName;
                    DownloadManager downloadManager;
                    DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                    request.setMimeType(mimeType);
                    request.addRequestHeader("User-Agent", userAgent);
                    request.setDescription("Downloading file");
                    // Example: 'attachment; filename="a/b.pdf"' becomes "a/b.pdf" once the prefix
                    // and quotes are stripped, and getName keeps only "b.pdf".
                    fileName = contentDisposition.replaceFirst("^(inline|attachment); filename=", "");
                    fileName = new File(fileName.replaceAll("\"", "")).getName();
                    // Only the name ".." is rejected. Throwing leads to the failure toast, as does
                    // any other exception, including one from a null Content-Disposition.
                    if (fileName.equals("..")) {
                        throw new IllegalArgumentException(contentDisposition);
                    }
                    request.setTitle(fileName);
                    request.allowScanningByMediaScanner();
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                    // The file is saved in the public Downloads folder, and its notification stays
                    // after completion.
                    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
                    downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                    downloadManager.enqueue(request);
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.toast_filedownload),
                            Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.toast_filedownload_fail),
                            Toast.LENGTH_LONG).show();
                }
            }
        });

        // The main client sits at index 0, and popups are expected after it.
        chromeClients.add(chromeClient);

        webView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                WebUtils.handleLongClick(WebActivity.this, webView);
                // Returning false lets the WebView's own long-press handling run after
                // WebUtils.handleLongClick.
                return false;
            }
        });

        // The overlay stays until onPageLoaded hides it.
        loadingLayout.setVisibility(View.VISIBLE);
        animationView.setVisibility(View.VISIBLE);
        // pageUrl starts as the "url" extra and is overwritten by every completed load reported
        // through the callback.
        pageUrl = getIntent().getStringExtra("url");
        webView.loadUrl(pageUrl);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_web, menu);
        optionsMenu = menu;

        // A false or absent "likes" extra hides the like item. Otherwise its title reflects the
        // saved state, where "0" or an empty string means the post is not liked.
        if (!getIntent().getExtras().getBoolean("likes")) {
            optionsMenu.findItem(R.id.action_likes).setVisible(false);
        } else {
            try {
                String likes = prefs.get("data", postData.getLogNo());

                if (likes.equals("0") || likes.equals("")) {
                    optionsMenu.findItem(R.id.action_likes).setTitle(getResources().getString(R.string.web_likes));
                } else {
                    optionsMenu.findItem(R.id.action_likes).setTitle(getResources().getString(R.string.web_unlikes));
                }
            } catch (Exception e) {
            }
        }
        return true;
    }

    //BACK KEY 컨트롤
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back is handled in this order: leave a full-screen custom view; in a popup, go
                // back in its history or close it with window.close() once it has no history; go
                // back in the main history; otherwise break so super applies the default. The size
                // check keeps the main window from being treated as a popup. Handled cases return
                // false without calling super, so the activity stays open.
                if (chromeClients.get(chromeClients.size() - 1).customView != null && chromeClients.get(chromeClients.size() - 1).customView.isShown()) {
                    chromeClients.get(chromeClients.size() - 1).onHideCustomView();
                } else if (chromeClients.size() != 1 &&
                        (chromeClients.get(chromeClients.size() - 1).isPopup() != null &&
                                chromeClients.get(chromeClients.size() - 1).isPopup())) {
                    if (chromeClients.get(chromeClients.size() - 1).getWebView() != null) {
                        if (chromeClients.get(chromeClients.size() - 1).getWebView().canGoBack()) {
                            chromeClients.get(chromeClients.size() - 1).getWebView().goBack();
                        } else {
                            chromeClients.get(chromeClients.size() - 1).setPopup(false);
                            WebUtils.evaluate(chromeClients.get(chromeClients.size() - 1).getWebView(), "javascript:window.close();", evaluateCallback);
                        }
                    }
                } else if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    break;
                }
                return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    //상단 OPTION 메뉴 세팅
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.action_reload:
                //새로고침
                if (chromeClients.size() > 1) {
                    chromeClients.get(chromeClients.size() - 1).getWebView().reload();
                } else {
                    webView.reload();
                }
                break;
            case R.id.action_other:
                //외부브라우저로 열기
                CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                builder.setToolbarColor(getResources().getColor(R.color.colorPrimary));
                CustomTabsIntent customTabsIntent = builder.build();
                // Opens the last URL reported through onPageLoaded.
                customTabsIntent.launchUrl(WebActivity.this, Uri.parse(pageUrl));
                break;
            case R.id.action_clip:
                //클립보드에 복사
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                clipboard.setText(pageUrl);
                Toast.makeText(this, getResources().getString(R.string.toast_clipboard), Toast.LENGTH_SHORT).show();
                break;
            case R.id.action_likes:
                String likes;
                try {
                    // "0" or an empty string means the post is not liked yet, so it is saved with
                    // type "blog" and a mobile post URL built from blog id and log number;
                    // otherwise it is removed. The menu title flips either way. Any exception,
                    // such as a null postData, is ignored, and nothing is broadcast.
                    likes = prefs.get("data", postData.getLogNo());

                    if (likes.equals("0") || likes.equals("")) {
                        String img = postData.getThumbnailUrl();
                        prefs.save(postData.getLogNo(), "blog", postData.getBlogId(), postData.getTitle(),
                                postData.getContent(), img, postData.getAddDate(), "",
                                SharedPrefs.getString(this, "keyword"), "",
                                "https://m.blog.naver.com/PostView.nhn?blogId=" + postData.getBlogId() + "&logNo=" + postData.getLogNo(),
                                postData.getThumbnailCount(), "data");
                        optionsMenu.findItem(R.id.action_likes).setTitle(getResources().getString(R.string.web_unlikes));
                        Toast.makeText(this, getResources().getString(R.string.toast_like), Toast.LENGTH_SHORT).show();
                    } else {
                        prefs.remove("data", postData.getLogNo());
                        optionsMenu.findItem(R.id.action_likes).setTitle(getResources().getString(R.string.web_likes));
                        Toast.makeText(this, getResources().getString(R.string.toast_unlike), Toast.LENGTH_SHORT).show();
                    }

                    // Subscribers such as PostListFragment.BusResult rebind their rows.
                    EventBus.getInstance().post(new Response_Bus());
                } catch (Exception e) {
                }
                break;
            case R.id.action_share:
                try {
                    String image = postData.getThumbnailUrl();
                    // Shares the main WebView's current URL, not pageUrl, together with the title
                    // extra.
                    String url = webView.getUrl();
                    Intent shareIntent = new Intent(WebActivity.this, ShareActivity.class);
                    shareIntent.putExtra("msg", getIntent().getExtras().getString("title"));
                    shareIntent.putExtra("image", image);
                    shareIntent.putExtra("url", url);
                    startActivity(shareIntent);
                } catch (Exception e) {
                }
                break;
        }
        // Every selection is passed on to super after it is handled here.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Forwards the lifecycle so the WebView pauses and resumes with the activity.
        webView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
    }
}
