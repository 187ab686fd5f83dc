/*
 * Shows paged search results for a keyword passed in the launching intent. Each page comes from a
 * remote blog search endpoint through Retrofit and is appended to one shared list that the adapter
 * displays. onCreate wires the views and then calls setupAdapter before loadPosts, because
 * loadPosts' callback writes into posts and mLogNos, which setupAdapter creates. The loading flag
 * gates paging: it is true while a request is in flight or after an empty page, and the scroll
 * listener asks for the next page only when it is false. Pull-to-refresh cancels the current call,
 * resets page to 1 and rebuilds the adapter and list before loading again.
 */
package com.rennodor.base.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.squareup.otto.Subscribe;
import com.food.hottv1.R;
import com.rennodor.base.BaseActivity;
import com.rennodor.base.EventBus;
import com.rennodor.base.SharedPrefs;
import com.rennodor.base.adapter.PostListAdapter;
import com.rennodor.base.adapter.SpaceItemDecoration;
import com.rennodor.base.api.ServerApi;
import com.rennodor.base.response.Response_BlogList;
import com.rennodor.base.response.Response_Bus;
import com.rennodor.base.response.Response_PostViewList;
import com.rennodor.base.web.WebActivity;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchResultActivity extends BaseActivity {

    private Toolbar toolbar;
    private RecyclerView mRecycler;
    /**
     * Next page number to request; starts at 1 and rises by one only after a response that held at
     * least one post.
     */
    private int page = 1;
    /**
     * While true, the scroll listener will not fetch another page; only a parsed response sets it
     * false.
     */
    private boolean loading = true;
    private ArrayList<Response_PostViewList> posts;
    /**
     * Maps each listed post's logNo to its title, so a post returned again on a later page is
     * skipped rather than listed twice.
     */
    private HashMap<String, String> mLogNos;
    private PostListAdapter adapter;
    private LinearLayoutManager mManager;
    /**
     * Empty-results view, shown in place of the list when no posts have been loaded.
     */
    private View include;

    private String keyword;
    private SwipeRefreshLayout swipeRefresh;
    /** The latest request. A refresh cancels it, and a cancelled request's callback does nothing. */
    private Call<ResponseBody> call;

    /**
     * Written by the scroll listener on each scroll and read only there.
     */
    private int visibleItemCount, firstVisibleItem, totalItemCount;

    /**
     * Sends one search request for the current page and keyword and handles the reply in a
     * callback. setupAdapter must have run first, since the callback adds to posts and mLogNos.
     */
    private void loadPosts() {
        // Points the shared Retrofit instance at the blog host before the API interface is created
        // from it.
        setBaseUrl("http://m.blog." + "naver" + ".com/rego/");
        ServerApi itemApi = retrofit.create(ServerApi.class);
        // The keyword is sent with a fixed prefix in two query arguments, and page is passed
        // twice; the request is kept in call so a refresh can cancel it.
        call = itemApi.BlogList("수미네 만들기 " + keyword, "POST", "sim", page, "수미네 만들기 " + keyword, page);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A cancelled request stops here without touching views or flags, so it cannot
                // disturb the request that replaced it.
                if (call.isCanceled()) {
                    return;
                }
                try {
                    // Errors from stopping the refresh spinner are ignored so the rest of the
                    // handler still runs.
                    swipeRefresh.setRefreshing(false);
                } catch (Exception e) {
                }
                // After a failure paging stays off, so scrolling does not retry until a refresh
                // resets state.
                loading = true;
                Toast.makeText(SearchResultActivity.this, getResources().getString(R.string.network_error2), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    swipeRefresh.setRefreshing(false);
                } catch (Exception e) {
                }
                try {
                    // Cleared before parsing so scrolling may ask for the next page; the
                    // empty-page branch sets it back.
                    loading = false;
                    // Strip the anti-JSON-hijacking prefix before parsing
                    String json = response.body().string().replace(")]}\',\n", "");
                    Response_BlogList blogList = fromJson(json, Response_BlogList.class);
                    include.setVisibility(View.GONE);
                    mRecycler.setVisibility(View.VISIBLE);
                    ArrayList<Response_PostViewList> newPosts = blogList.getResult().getList();
                    // Example: if page 2 returns 10 posts and 3 of their logNos were already seen,
                    // 7 are appended, page becomes 3 and the adapter refreshes.
                    if (newPosts.size() > 0) {
                        for (int i = 0; i < newPosts.size(); i++) {
                            String seenTitle = mLogNos.get(newPosts.get(i).getLogNo());
                            if (seenTitle == null) {
                                mLogNos.put(newPosts.get(i).getLogNo(), newPosts.get(i).getTitleWithInspectMessage());
                                posts.add(newPosts.get(i));
                            }
                        }
                        page++;
                        adapter.refresh();
                    } else {
                        // An empty page counts as the end of results, so paging stays off; the
                        // empty view replaces the list only when nothing was loaded before.
                        loading = true;
                        if (posts.size() == 0) {
                            include.setVisibility(View.VISIBLE);
                            mRecycler.setVisibility(View.GONE);
                        }
                    }

                } catch (Exception e) {
                    // Any exception here, such as a null body or a missing result, shows the network
                    // error. The empty view shows only if no posts were loaded yet.
                    Toast.makeText(SearchResultActivity.this, getResources().getString(R.string.network_error2), Toast.LENGTH_SHORT).show();
                    if (posts.size() == 0) {
                        include.setVisibility(View.VISIBLE);
                        mRecycler.setVisibility(View.GONE);
                    }
                }
            }


        });
    }

    /**
     * Creates a fresh posts list, adapter and logNo map, discarding earlier results; refresh
     * relies on this to start over. The click listener branches on the clicked view's id.
     */
    private void setupAdapter() {
        posts = new ArrayList<>();
        adapter = new PostListAdapter(this, prefs, posts, new PostListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, final Response_PostViewList post) {
                switch (view.getId()) {
                    // Any view other than the like and share buttons opens the post in
                    // WebActivity, passing the title, the post itself as a serializable extra and
                    // a post URL built from blogId and logNo.
                    default:
                        Intent intent = new Intent(SearchResultActivity.this, WebActivity.class);
                        intent.putExtra("title", post.getTitle());
                        intent.putExtra("likes", true);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("data", post);
                        intent.putExtras(bundle);
                        intent.putExtra("url", "https://m.blog." + 'n' + "aver.com/PostView.nhn?blogId=" + post.getBlogId() + "&logNo=" + post.getLogNo());
                        startActivity(intent);
                        break;
                    case R.id.like_img:
                        // A stored value of "0" or empty means the post is not liked, so the click
                        // saves it; any other value means liked, so the click removes it.
                        String likeData = prefs.get("data", post.getLogNo());
                        if (likeData.equals("0") || likeData.equals("")) {
                            // Saves the post's fields under its logNo, along with the keyword
                            // currently stored in SharedPrefs and the post URL.
                            prefs.save(post.getLogNo(), "blog", post.getBlogId(), post.getTitle(), post.getContent(), post.getThumbnailUrl(), post.getAddDate(), "", SharedPrefs.getString(SearchResultActivity.this, "keyword"), "", "https://m.blog." + 'n' + "aver.com/PostView.nhn?blogId=" + post.getBlogId() + "&logNo=" + post.getLogNo(), post.getThumbnailCount(), "data");
                            Toast.makeText(SearchResultActivity.this, getResources().getString(R.string.toast_like), Toast.LENGTH_SHORT).show();
                        } else {
                            prefs.remove("data", post.getLogNo());
                            Toast.makeText(SearchResultActivity.this, getResources().getString(R.string.toast_unlike), Toast.LENGTH_SHORT).show();
                        }
                        // Posting on the bus lets every registered subscriber, including this
                        // activity's BusResult, redraw its like state.
                        EventBus.getInstance().post(new Response_Bus());
                        break;
                    case R.id.share_img:
                        try {

                            String image = post.getThumbnailUrl();
                            // Share opens ShareActivity with the title, the thumbnail URL and a
                            // fixed store link; exceptions here are ignored.
                            Intent shareIntent = new Intent(SearchResultActivity.this, ShareActivity.class);
                            shareIntent.putExtra("msg", post.getTitle());
                            shareIntent.putExtra("image", image);
                            shareIntent.putExtra("url", "https://play.google.com/store/apps/details?id=com.food.hottv1");
                            startActivity(shareIntent);
                        } catch (Exception e) {
                        }
                        break;
                }

            }
        });
        // Keeps up to 15 spare views of view type 0 for reuse.
        mRecycler.getRecycledViewPool().setMaxRecycledViews(0, 15);
        mRecycler.setAdapter(adapter);
        mLogNos = new HashMap<>();
    }


    /**
     * Called through the Otto bus after a like change, here or on another screen, to redraw the
     * list.
     */
    @Subscribe
    public void BusResult(Response_Bus data) {
        adapter.refresh();
    }


    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.overridePendingTransition(R.anim.start_enter, R.anim.start_exit);
        setContentView(R.layout.activity_searchresult);
        mRecycler = findViewById(R.id.recyclerView);
        swipeRefresh = findViewById(R.id.swipe_refresh_layout);
        include = findViewById(R.id.include);
        swipeRefresh.setColorSchemeColors(getResources().getColor(R.color.colorAccent), getResources().getColor(R.color.colorAccent), getResources().getColor(R.color.colorAccent));
        toolbar = findViewById(R.id.toolbar);


        EventBus.getInstance().register(this);
        // The keyword comes from the launching intent's search extra and is used in the title and
        // in every request.
        keyword = this.getIntent().getExtras().getString("search");

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("'"+keyword+"' "+getResources().getString(R.string.search_result));
        mManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mManager.setReverseLayout(false);
        mRecycler.setLayoutManager(mManager);
        mRecycler.addItemDecoration(new SpaceItemDecoration(1, 0, true));
        mRecycler.setLayoutManager(mManager);
        mRecycler.addItemDecoration(new SpaceItemDecoration(1, 0, true));
        mRecycler.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Top edge of the first child view, or 0 when the list has no children.
                int topRowVerticalPosition = (recyclerView == null || recyclerView.getChildCount() == 0) ? 0 : recyclerView.getChildAt(0).getTop();
                // Pull-to-refresh works only while the first child's top is at or below the list's
                // top edge, so dragging down mid-list scrolls instead of refreshing.
                swipeRefresh.setEnabled(topRowVerticalPosition >= 0);
                firstVisibleItem = mManager.findFirstVisibleItemPosition();
                totalItemCount = mManager.getItemCount();
                visibleItemCount = mManager.getChildCount();

                // Load the next page once the list is scrolled to about 90%
                if (!loading && (firstVisibleItem + visibleItemCount) >= (int) (totalItemCount * 0.90f)) {
                    // Set before the request so further scroll events in the same gesture do not
                    // start another one.
                    loading = true;
                    try {
                        // With 3 or fewer posts no request is sent, yet loading stays true, so
                        // paging stops for such short lists.
                        if (posts.size() > 3) {
                            loadPosts();
                        }
                    } catch (Exception e) {
                    }

                }
            }
        });
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The reload runs after a one-second delay.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Cancelling first makes the old request's callback return early, so it
                        // cannot append to the list that setupAdapter is about to replace.
                        call.cancel();
                        page = 1;
                        loading = true;
                        setupAdapter();
                        loadPosts();
                    }
                }, 1000);
            }
        });
        // Initial load; loading stays true until the first response arrives.
        page = 1;
        loading = true;
        setupAdapter();
        loadPosts();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating any menu items.
        return true;
    }


    @Override
    public void onDestroy() {
        EventBus.getInstance().unregister(this);
        super.onDestroy();
    }

    /**
     * The toolbar's up arrow closes the activity; other items go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean result = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }
}
