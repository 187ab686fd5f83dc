/*
 * Robolectric tests of WebActivity and WebPostActivity: the post opened from a list row, the
 * toolbar menu actions, back navigation, link handling, long-press copy, file upload, downloads
 * and popup windows. open reaches the page the way a user does, by clicking the first row of a
 * list in MainActivity and building the activity from the recorded intent, so the extras match
 * what the list sends. Other tests start WebActivity directly with title, likes and url extras.
 * menu idles the main looper first because the toolbar menu is built there.
 */
package com.rennodor.base.web;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.food.hottv1.R;
import com.rennodor.base.Server;
import com.rennodor.base.ui.MainActivity;
import com.rennodor.base.ui.ShareActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;

import static com.rennodor.base.Server.awaitRows;
import static com.rennodor.base.Server.row;
import static com.rennodor.base.Server.started;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    /**
     * The address the first blog row opens; loads, tab intents and clipboard text are compared
     * against it.
     */
    private static final String POST_URL = "https://m.blog.naver.com/PostView.nhn?blogId=sumine_kitchen&logNo=1";

    /** Opens the first row of the list behind the button, as the app does. */
    private static <T extends Activity> T open(Class<T> type, int button) throws Exception {
        Server.use();
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(button).performClick();
        Server.await(() -> main.findViewById(R.id.recyclerView) != null);
        RecyclerView list = (RecyclerView) main.findViewById(R.id.recyclerView);
        awaitRows(list, 10);
        row(list, 0).performClick();
        // started pops the intent recorded by the row click, and building the activity from it
        // passes on all its extras.
        return Robolectric.buildActivity(type, started()).setup().get();
    }

    private static Menu menu(Activity activity) {
        ShadowLooper.idleMainLooper();
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
    }

    @Test
    public void loadsPostHidesPartsAndRunsMenu() throws Exception {
        WebActivity activity = open(WebActivity.class, R.id.blog_btn);
        WebView webView = (WebView) activity.findViewById(R.id.web_view);
        ShadowWebView web = shadowOf(webView);
        assertEquals(POST_URL, web.getLastLoadedUrl());
        assertEquals("수미네 반찬 배추김치 만들기", activity.getSupportActionBar().getTitle().toString());

        // Finishing the page hides the loading view and loads a javascript: URL that works on
        // elements of the page.
        web.getWebViewClient().onPageFinished(webView, POST_URL);
        Server.await(() -> activity.findViewById(R.id.Loading_linear).getVisibility() == View.GONE);
        assertTrue(web.getLastLoadedUrl().startsWith("javascript:(function(){document.getElementsByClassName("));

        Menu menu = menu(activity);
        menu.performIdentifierAction(R.id.action_reload, 0);
        // Reload calls reload on the web view once, action_other opens the post in a view intent,
        // and action_clip copies its URL.
        assertEquals(1, web.getReloadInvocations());
        menu.performIdentifierAction(R.id.action_other, 0);
        Intent tab = started();
        assertEquals(Intent.ACTION_VIEW, tab.getAction());
        assertEquals(POST_URL, tab.getDataString());
        menu.performIdentifierAction(R.id.action_clip, 0);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(POST_URL, clipboard.getText().toString());

        // The likes item toggles: the first press saves post 1 and relabels the item to unlike,
        // and the second removes it and restores the like label.
        menu.performIdentifierAction(R.id.action_likes, 0);
        assertEquals("1", activity.prefs.get("data", "1"));
        assertEquals(activity.getString(R.string.web_unlikes), menu.findItem(R.id.action_likes).getTitle());
        menu.performIdentifierAction(R.id.action_likes, 0);
        assertEquals("", activity.prefs.get("data", "1"));
        assertEquals(activity.getString(R.string.web_likes), menu.findItem(R.id.action_likes).getTitle());

        menu.performIdentifierAction(R.id.action_share, 0);
        Intent share = started();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(System.getProperty("server.url") + "/thumb/1.png", share.getStringExtra("image"));
        // Sharing from the page passes the web view's current URL rather than the store link the
        // list shares.
        assertEquals(webView.getUrl(), share.getStringExtra("url"));
        assertEquals("<b>수미네</b> 반찬 배추김치 <b>만들기</b>", share.getStringExtra("msg"));
    }

    @Test
    public void beforeTheFirstLoadMenuOpensPostAndHidesLike() {
        WebActivity activity = Robolectric.buildActivity(WebActivity.class, new Intent()
                .putExtra("title", "잡채").putExtra("likes", false).putExtra("url", POST_URL)).setup().get();
        // With likes false and no page finished yet, the like item is hidden, and action_other
        // still opens the url extra.
        assertFalse(menu(activity).findItem(R.id.action_likes).isVisible());
        menu(activity).performIdentifierAction(R.id.action_other, 0);
        assertEquals(POST_URL, started().getDataString());
    }

    @Test
    public void backLongPressUploadDownloadAndPopups() throws Exception {
        WebActivity activity = Robolectric.buildActivity(WebActivity.class, new Intent()
                .putExtra("title", "잡채").putExtra("likes", false).putExtra("url", POST_URL)).setup().get();
        WebView webView = (WebView) activity.findViewById(R.id.web_view);
        ShadowWebView web = shadowOf(webView);
        web.setCanGoBack(true);
        // While the web view can go back, the back key goes back in its history instead of
        // finishing the activity.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, web.getGoBackInvocations());
        assertFalse(activity.isFinishing());

        // A long press over an image hit copies the image URL to the clipboard.
        web.setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, "http://x/1.png"));
        shadowOf(webView).getOnLongClickListener().onLongClick(webView);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://x/1.png", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // Web addresses stay in the web view (false), while a tel: link is handed to another
        // activity through an intent and its load is taken over (true).
        assertFalse(web.getWebViewClient().shouldOverrideUrlLoading(webView, POST_URL));
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(webView, "tel:0212345678"));
        assertEquals("tel:0212345678", shadowOf(activity).getNextStartedActivity().getDataString());

        WebChromeClient chrome = web.getWebChromeClient();
        final Uri[][] picked = new Uri[1][];
        // The chooser params are null. The activity starts a picker for result with request code 1
        // and hands the returned data URI to the page's callback as a one-element array.
        chrome.onShowFileChooser(webView, new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                picked[0] = value;
            }
        }, null);
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1, chooser.requestCode);
        Uri file = Uri.parse("content://files/recipe.jpg");
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(file));
        assertArrayEquals(new Uri[]{file}, picked[0]);

        // A download shows a toast. For a content disposition naming ../../recipe.pdf, the
        // enqueued request must point at recipe.pdf directly inside the public Downloads folder,
        // with the directory parts dropped.
        web.getDownloadListener().onDownloadStart("http://x/recipe.pdf", "agent", "inline; filename=\"recipe.pdf\"", "application/pdf", 10);
        assertEquals(activity.getString(R.string.toast_filedownload), ShadowToast.getTextOfLatestToast());
        web.getDownloadListener().onDownloadStart("http://x/recipe.pdf", "agent", "inline; filename=\"../../recipe.pdf\"", "application/pdf", 10);
        DownloadManager downloads = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "recipe.pdf"),
                new File(shadowOf(shadowOf(downloads).getRequest(1)).getDestination().getPath()));

        // A popup request is answered with a new WebView placed in child_view, handed back through
        // the transport the message carries.
        Message message = Message.obtain(new Handler());
        message.obj = webView.new WebViewTransport();
        chrome.onCreateWindow(webView, false, true, message);
        FrameLayout children = (FrameLayout) activity.findViewById(R.id.child_view);
        assertEquals(1, children.getChildCount());
        WebView popup = (WebView) children.getChildAt(0);
        // With a popup open, back asks the popup to close itself through window.close instead of
        // going back. Once onCloseWindow removes the popup, back goes back in the main view again,
        // the second goBack.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("javascript:window.close();", shadowOf(popup).getLastEvaluatedJavascript());
        shadowOf(popup).getWebChromeClient().onCloseWindow(popup);
        assertEquals(0, children.getChildCount());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(2, web.getGoBackInvocations());
    }

    @Test
    public void postBrowserLikesGridPostAsPost() throws Exception {
        WebPostActivity activity = open(WebPostActivity.class, R.id.tv_btn);
        menu(activity).performIdentifierAction(R.id.action_likes, 0);
        // From the video grid the post browser stores its like as post, and the saved URL keeps
        // the from=list query.
        assertEquals("post", activity.prefs.getAll("data", "1").get(0).getPcat());
        assertEquals(System.getProperty("server.url") + "/post/1?from=list", activity.prefs.getAll("data", "1").get(0).getPview());
    }
}
