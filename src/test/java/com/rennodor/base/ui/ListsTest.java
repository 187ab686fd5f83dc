/*
 * Robolectric tests of the app's lists: the blog, video grid, video, search result and likes
 * lists, opened from MainActivity's buttons or a SearchResultActivity and filled from the local
 * RecipeServer. They check paging, likes, sharing, opening rows and error handling. Every test
 * starts from a fresh MainActivity built in start, after Server.use has pointed server.url at the
 * direct server. Tests that change server.url or put Server.gate in front restore it in finally,
 * so later tests see the direct server. Paging is driven by scrolling to the last loaded row with
 * Server.row.
 */
package com.rennodor.base.ui;

import android.content.Intent;
import android.support.customtabs.CustomTabsIntent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.food.hottv1.R;
import com.rennodor.base.EventBus;
import com.rennodor.base.Server;
import com.rennodor.base.response.Response_Bus;
import com.rennodor.base.response.Response_TVList;
import com.rennodor.base.web.WebActivity;
import com.rennodor.base.web.WebPostActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import recipes.RecipeServer;

import static com.rennodor.base.Server.await;
import static com.rennodor.base.Server.awaitRows;
import static com.rennodor.base.Server.row;
import static com.rennodor.base.Server.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ListsTest {

    private MainActivity activity;
    private String server;

    @Before
    public void start() throws Exception {
        Server.use();
        // Kept so tests can build expected URLs and restore server.url after changing it.
        server = System.getProperty("server.url");
        activity = Robolectric.setupActivity(MainActivity.class);
    }

    private RecyclerView show(int button) throws Exception {
        // A button click swaps the list fragment, and list then waits until a RecyclerView can be
        // found in the activity.
        activity.findViewById(button).performClick();
        return list(activity);
    }

    private static RecyclerView list(android.app.Activity activity) throws Exception {
        // Polls instead of reading once, because the fragment holding the list may only be
        // attached on a later turn of the main looper.
        await(() -> activity.findViewById(R.id.recyclerView) != null);
        return (RecyclerView) activity.findViewById(R.id.recyclerView);
    }

    /** Starts a refresh as the swipe gesture on the layout does. */
    private static void pullToRefresh(View swipeRefreshLayout) {
        // Calls the layout's private mListener through reflection, so the app's refresh code runs
        // without a touch gesture; it relies on that field name in the support library.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipeRefreshLayout, "mListener").onRefresh();
    }

    /** Runs a second of delayed work on the main looper, then what the network answered meanwhile. */
    private static void settle() throws InterruptedException {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Used where a late reply must not change the list, so that such replies have arrived and
        // been applied before the assertion runs.
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
    }

    private static String title(View row) {
        return ((TextView) row.findViewById(R.id.title_text)).getText().toString();
    }

    @Test
    public void blogListPagesLikesSharesAndOpens() throws Exception {
        RecyclerView list = list(activity);
        // The first page holds 10 rows. Scrolling to row 9 loads the next page, which brings the
        // posts.tsv data to 16.
        awaitRows(list, 10);
        assertEquals("수미네 반찬 배추김치 만들기", title(row(list, 0)));
        row(list, 9);
        awaitRows(list, 16);

        TextView like = (TextView) row(list, 0).findViewById(R.id.like_img);
        like.performClick();
        // A like saves the post under its id, so get returns "1"; after the second click get
        // returns an empty string.
        assertEquals("1", activity.prefs.get("data", "1"));
        // getAll with limit 10 returns the newest like first, and a like from this list is stored
        // with category blog.
        assertEquals("blog", activity.prefs.getAll("data", "10").get(0).getPcat());
        assertEquals(activity.getString(R.string.toast_like), ShadowToast.getTextOfLatestToast());
        // The row's label changes asynchronously, so the test waits for the unlike text before it
        // clicks again.
        await(() -> ((TextView) row(list, 0).findViewById(R.id.like_img)).getText().toString().equals(activity.getString(R.string.web_unlikes)));
        row(list, 0).findViewById(R.id.like_img).performClick();
        assertEquals("", activity.prefs.get("data", "1"));
        assertEquals(activity.getString(R.string.toast_unlike), ShadowToast.getTextOfLatestToast());

        row(list, 0).findViewById(R.id.share_img).performClick();
        Intent share = started();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        // The share message keeps the HTML bold markup, and the image is the row's thumbnail on
        // the server.
        assertTrue(share.getStringExtra("msg").contains("<b>수미네</b>"));
        assertEquals(server + "/thumb/1.png", share.getStringExtra("image"));
        // The shared link is the app's store page, ending in its package id.
        assertTrue(share.getStringExtra("url").endsWith("id=com.food.hottv1"));

        row(list, 1).performClick();
        Intent web = started();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // A blog row opens in WebActivity, with the row's blog id and log number in the URL.
        assertTrue(web.getStringExtra("url").endsWith("blogId=sumine_kitchen&logNo=2"));
    }

    @Test
    public void blogListWithoutServerShowsNetworkError() throws Exception {
        // Nothing listens on loopback port 1, so every request fails quickly.
        System.setProperty("server.url", "http://127.0.0.1:1");
        try {
            // Each of these lists is left before its request fails and before its refresh starts.
            for (int button : new int[]{R.id.blog_btn, R.id.tv_btn, R.id.post_btn}) {
                activity.findViewById(button).performClick();
                // Runs the fragment swap at once, so the swipe layout found next belongs to the
                // list just shown.
                activity.getSupportFragmentManager().executePendingTransactions();
                pullToRefresh(activity.findViewById(R.id.swipe_refresh_layout));
            }
            // Back on the blog list, a fresh request must end in the network error toast with no
            // rows; settle then gives late failures from the lists left earlier time to arrive,
            // and they must not add rows.
            RecyclerView list = show(R.id.blog_btn);
            await(() -> activity.getString(R.string.network_error2).equals(ShadowToast.getTextOfLatestToast()));
            settle();
            assertEquals(0, list.getAdapter().getItemCount());
        } finally {
            System.setProperty("server.url", server);
        }
    }

    @Test
    public void videoGridPagesLikesAndOpensPost() throws Exception {
        RecyclerView list = show(R.id.tv_btn);
        GridLayoutManager grid = (GridLayoutManager) list.getLayoutManager();
        // The video list is a grid of two columns.
        assertEquals(2, grid.getSpanCount());
        awaitRows(list, 10);
        View first = row(list, 0), second = row(list, 1);
        // The left column gets 30 on its outer edge and 15 on the inner one, the right column
        // mirrors it, and rows after the first get no top spacing.
        assertEquals(30, grid.getLeftDecorationWidth(first));
        assertEquals(15, grid.getRightDecorationWidth(first));
        assertEquals(15, grid.getLeftDecorationWidth(second));
        assertEquals(30, grid.getRightDecorationWidth(second));
        assertEquals(0, grid.getTopDecorationHeight(row(list, 2)));
        row(list, 9);
        // The next page brings the grid from 10 rows to 13.
        awaitRows(list, 13);

        row(list, 0).findViewById(R.id.like_img).performClick();
        // The grid behind tv_btn stores its likes as post, while the list behind post_btn stores
        // them as tv.
        assertEquals("post", activity.prefs.getAll("data", "10").get(0).getPcat());

        row(list, 2).performClick();
        Intent web = started();
        assertEquals(WebPostActivity.class.getName(), web.getComponent().getClassName());
        // The grid opens WebPostActivity with the post URL, including its from=list query, and
        // passes the row's data as a serializable extra.
        assertEquals(server + "/post/3?from=list", web.getStringExtra("url"));
        assertEquals("3", ((Response_TVList.ListData) web.getSerializableExtra("data")).getLogNo());
    }

    @Test
    public void videoListPagesAndOpensResolvedLinkInCustomTab() throws Exception {
        RecyclerView list = show(R.id.post_btn);
        awaitRows(list, 10);
        row(list, 9);
        awaitRows(list, 13);
        // A refresh drops the loaded pages and reloads page 1, so the count goes back from 13 to
        // 10.
        pullToRefresh(activity.findViewById(R.id.swipe_refresh_layout));
        awaitRows(list, 10);

        row(list, 0).findViewById(R.id.like_img).performClick();
        assertEquals("tv", activity.prefs.getAll("data", "10").get(0).getPcat());

        row(list, 1).performClick();
        // A one-element array lets the lambda keep the intent it found.
        Intent[] tab = new Intent[1];
        // The custom tab starts only after the row's link has been resolved asynchronously, so the
        // test polls for it.
        await(() -> (tab[0] = started()) != null);
        assertEquals(Intent.ACTION_VIEW, tab[0].getAction());
        // The tab opens /post/2 and uses the app's primary color for its toolbar.
        assertEquals(server + "/post/2", tab[0].getDataString());
        assertEquals(activity.getResources().getColor(R.color.colorPrimary), tab[0].getIntExtra(CustomTabsIntent.EXTRA_TOOLBAR_COLOR, 0));
    }

    /** The blog, video grid, video and search lists, each shown in turn by open. */
    private static final int[] EVERY_LIST = {R.id.blog_btn, R.id.tv_btn, R.id.post_btn, 0};

    private RecyclerView open(int button) throws Exception {
        // 0 stands for the search list, which is its own SearchResultActivity built with a search
        // term rather than a button on MainActivity.
        return button != 0 ? show(button)
                : list(Robolectric.buildActivity(SearchResultActivity.class, new Intent().putExtra("search", "수미네")).setup().get());
    }

    @Test
    public void laterPageErrorKeepsLoadedRows() throws Exception {
        // Every page 2 request gets status 500 from the gate.
        Server.gate(true);
        try {
            for (int button : EVERY_LIST) {
                RecyclerView list = open(button);
                // Clears toasts left by the previous list, so the wait below only sees this list's
                // error.
                ShadowToast.reset();
                awaitRows(list, 10);
                row(list, 9);
                await(() -> activity.getString(R.string.network_error2).equals(ShadowToast.getTextOfLatestToast()));
                // A failed later page shows the error toast but leaves the list visible with its
                // 10 loaded rows.
                assertEquals(View.VISIBLE, list.getVisibility());
                assertEquals(10, list.getAdapter().getItemCount());
            }
        } finally {
            System.setProperty("server.url", server);
        }
    }

    @Test
    public void refreshDropsThePageStillLoading() throws Exception {
        // Page 2 requests are held on the returned semaphore until the test releases them.
        Semaphore held = Server.gate(false);
        try {
            for (int button : EVERY_LIST) {
                RecyclerView list = open(button);
                awaitRows(list, 10);
                row(list, 9);
                // Scrolling to row 9 has sent the page 2 request, which the gate is now holding;
                // the refresh must replace the adapter with a fresh first page.
                RecyclerView.Adapter<?> old = list.getAdapter();
                pullToRefresh((View) list.getParent());
                await(() -> list.getAdapter() != old && list.getAdapter().getItemCount() == 10);
                // Releasing lets the stale page 2 reply arrive after the refresh. settle gives it
                // time, and the list must still hold only the 10 new rows.
                held.release();
                settle();
                assertEquals(10, list.getAdapter().getItemCount());
            }
        } finally {
            System.setProperty("server.url", server);
        }
    }

    @Test
    public void searchShowsBestMatchesFirstAndOpensPost() throws Exception {
        SearchResultActivity search = Robolectric.buildActivity(SearchResultActivity.class,
                new Intent().putExtra("search", "김치")).setup().get();
        // The search term is shown in the action bar title.
        assertEquals("'김치' 검색 결과", search.getSupportActionBar().getTitle().toString());
        RecyclerView list = list(search);
        awaitRows(list, 10);
        // With the posts.tsv data these two titles come first, and the second page brings the
        // total to 17.
        assertEquals("수미네 반찬 배추김치 만들기", title(row(list, 0)));
        assertEquals("수미네 반찬 열무김치 만들기", title(row(list, 1)));
        row(list, 9);
        awaitRows(list, 17);

        row(list, 0).performClick();
        assertEquals(WebActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void searchWithNoMatchShowsEmptyView() throws Exception {
        // An empty temp file gives a RecipeServer with no posts, so any search returns nothing.
        File empty = File.createTempFile("posts", ".tsv");
        RecipeServer nothing = new RecipeServer(0, empty.toPath());
        System.setProperty("server.url", nothing.url());
        try {
            SearchResultActivity search = Robolectric.buildActivity(SearchResultActivity.class,
                    new Intent().putExtra("search", "없는말")).setup().get();
            // With no results the include view is shown and the list is hidden.
            await(() -> search.findViewById(R.id.include).getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, search.findViewById(R.id.recyclerView).getVisibility());
        } finally {
            System.setProperty("server.url", server);
            // The extra server is stopped in finally, so its port is freed even when an assertion
            // fails.
            nothing.stop();
        }
    }

    @Test
    public void likesListOpensUnlikesAndReloads() throws Exception {
        // Seeds two likes straight into the store, blog post 7 and then tv post 3; the tv like is
        // saved last and is listed first.
        activity.prefs.save("7", "blog", "sumine_kitchen", "잡채", "", server + "/thumb/7.png", "", "", "", "", server + "/post/7", "1", "data");
        activity.prefs.save("3", "tv", "3", "된장찌개", "", server + "/thumb/3.png", "", "", "", "", server + "/post/3?from=list", "", "data");
        RecyclerView list = show(R.id.likes_btn);
        awaitRows(list, 2);
        assertEquals("된장찌개", title(row(list, 0)));
        // Rows in the likes list hide the share button.
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.share_img).getVisibility());

        // The tv like opens in a custom tab at its post address without the from=list query, while
        // the blog like opens in WebActivity with its saved URL.
        row(list, 0).performClick();
        Intent[] tab = new Intent[1];
        await(() -> (tab[0] = started()) != null);
        assertEquals(server + "/post/3", tab[0].getDataString());

        row(list, 1).performClick();
        Intent web = started();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(server + "/post/7", web.getStringExtra("url"));

        // Unliking from this list removes the like from the store and drops its row.
        row(list, 0).findViewById(R.id.like_img).performClick();
        assertEquals("", activity.prefs.get("data", "3"));
        awaitRows(list, 1);

        activity.prefs.save("9", "tv", "9", "김치찌개", "", server + "/thumb/9.png", "", "", "", "", server + "/post/9", "", "data");
        // A Response_Bus posted on the event bus makes the likes list reload from the store and
        // pick up the like saved directly. The list is looked up again in case the reload replaced
        // its view.
        EventBus.getInstance().post(new Response_Bus());
        awaitRows(list(activity), 2);
    }
}
