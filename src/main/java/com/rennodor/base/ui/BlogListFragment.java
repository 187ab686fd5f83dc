/*
 * Shows a paged, pull-to-refresh list of blog posts fetched over Retrofit, with like, share and
 * open actions on each row. onCreateView wires the views and the scroll and refresh listeners,
 * then calls setupList and loadBlogPosts. setupList must run first, because the request callback
 * appends into the posts list and refreshes the adapter that setupList creates. The scroll
 * listener and the request callback share the page and loading fields: loading blocks a new
 * request while one is pending or after an empty or failed page, and page advances only after a
 * non-empty page. Likes are kept in activity.prefs and announced on the EventBus, so every
 * subscribed list redraws its rows.
 */
package com.rennodor.base.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.squareup.otto.Subscribe;
import com.food.hottv1.R;
import com.rennodor.base.BaseFragment;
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

@SuppressLint("ValidFragment")
public class BlogListFragment extends BaseFragment {

    private LinearLayoutManager layoutManager;
    private RecyclerView recyclerView;
    private View emptyView;

    private PostListAdapter adapter;
    private ArrayList<Response_PostViewList> posts;

    /**
     * Next page to request, starting at 1. A refresh resets it to 1, and it advances only after a
     * page returns at least one post.
     */
    private int page = 1;
    /**
     * Scroll snapshot from the layout manager, read in onScrolled to decide when to fetch the next
     * page.
     */
    private int visibleCount, firstVisiblePosition, totalCount;
    /**
     * The scroll listener requests more only while this is false. It starts true, so scrolling
     * cannot fire a load before the first page arrives.
     */
    private boolean loading = true;

    private SwipeRefreshLayout refreshLayout;
    /**
     * The latest request. A refresh and onDestroy cancel it, and a cancelled request's callback
     * does nothing.
     */
    private Call<ResponseBody> call;
    /**
     * Maps each shown post's log number to its title. onResponse uses it only to test membership,
     * so a post repeated on a later page is added once. setupList replaces it, so a refresh
     * forgets earlier posts.
     */
    private HashMap<String, String> postTitles;

    @SuppressLint("ValidFragment")
    public BlogListFragment() {}

    /**
     * Creates the fragment with an empty arguments bundle, which nothing in this class reads.
     */
    public static BlogListFragment newInstance() {
        BlogListFragment fragment = new BlogListFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    /**
     * Requests the current page and appends its unseen posts when it arrives. TvPostListFragment
     * sets a different base URL on the same activity, so the base is set on each load before the
     * service is created. The call is kept in the field so a refresh or onDestroy can cancel it.
     */
    private void loadBlogPosts(){
        activity.setBaseUrl("https://m.blog.naver.com/rego/");
        ServerApi service = activity.retrofit.create(ServerApi.class);
        call = service.BlogList("수미네 만들기", "POST", "sim", page, "수미네 만들기", page);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A call cancelled by a refresh or by onDestroy returns here without touching the
                // views or the loading flag.
                if (call.isCanceled()) {
                    return;
                }
                try {
                    refreshLayout.setRefreshing(false);
                } catch (Exception e){

                }
                // Leaves loading true so scrolling does not retry at once; the next request comes
                // from a pull-to-refresh.
                loading = true;
                Toast.makeText(activity, getResources().getString(R.string.network_error2), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> r) {
                try {
                    refreshLayout.setRefreshing(false);
                } catch (Exception e){

                }

                try {
                    // Cleared before parsing. If anything below throws before page++, loading
                    // stays false and page is unchanged, so the next scroll near the end requests
                    // the same page again.
                    loading = false;
                    // strip the anti-JSON-hijacking prefix before parsing
                    String data = r.body().string().replace(")]}\',\n","");
                    Response_BlogList response = activity.fromJson(data, Response_BlogList.class);
                    emptyView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);

                    ArrayList<Response_PostViewList> new_posts = response.getResult().getList();
                    // A non-empty page advances page even when every post in it was a duplicate,
                    // so paging still moves on.
                    if(new_posts.size() > 0) {
                        for(int i=0; i<new_posts.size(); i++) {

                            // Posts are keyed by log number, and the first copy seen is the one
                            // kept.
                            String seenTitle = postTitles.get(new_posts.get(i).getLogNo());
                            if (seenTitle == null) {
                                postTitles.put(new_posts.get(i).getLogNo(), new_posts.get(i).getTitleWithInspectMessage());
                                posts.add(new_posts.get(i));
                            }
                        }

                        page++;
                        adapter.refresh();
                    } else {
                        // An empty page stops paging until a refresh. The empty view replaces the
                        // list only if nothing was loaded at all.
                        loading = true;
                        if(posts.size() == 0){
                            emptyView.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);}
                    }
                } catch (Exception e) {
                    // A null body, malformed JSON or missing list all land here and show the network
                    // error. The empty view shows only if no post was loaded yet.
                    Toast.makeText(activity, getResources().getString(R.string.network_error2), Toast.LENGTH_SHORT).show();
                    if (posts.size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Wires the views and listeners, then resets paging and loads the first page. A refresh
        // runs the same reset sequence.
        final View v =  inflater.inflate(R.layout.fragment_list, container, false);
        recyclerView = v.findViewById(R.id.recyclerView);
        refreshLayout = v.findViewById(R.id.swipe_refresh_layout);
        emptyView = v.findViewById(R.id.include);

        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorAccent),
                getResources().getColor(R.color.colorAccent), getResources().getColor(R.color.colorAccent));

        // Registers for bus events so likes toggled in any list redraw this one; onDestroy
        // unregisters.
        EventBus.getInstance().register(this);
        layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        layoutManager.setReverseLayout(false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new SpaceItemDecoration(1, 0, true));
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            }
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Offset of the first attached child. With no children it counts as 0, so refresh
                // stays enabled.
                int topRowVerticalPosition = (recyclerView == null || recyclerView.getChildCount() == 0) ? 0 : recyclerView.getChildAt(0).getTop();
                refreshLayout.setEnabled((topRowVerticalPosition >= 0));// enable SwipeRefreshLayout only while the top row is not scrolled off

                firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                totalCount = layoutManager.getItemCount();
                visibleCount = layoutManager.getChildCount();

                // load the next page once the list is scrolled near its end
                if (!loading && firstVisiblePosition + visibleCount >= (int)(totalCount * 0.9f) ) {
                    // Set before the request so later scroll events in the same gesture cannot
                    // start a second one.
                    loading = true;
                    try {
                        // With three or fewer posts no page is requested, and loading stays true
                        // until a refresh resets it.
                        if (posts.size() > 3) {
                            loadBlogPosts();
                        }
                    } catch (Exception e){

                    }
                }
            }
        });

        refreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // Waits one second on the main thread before reloading. The isAdded check
                        // skips the reload if the fragment has left its activity in the meantime.
                        final Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!isAdded()) {
                                    return;
                                }
                                // Cancels the pending request first, so an unfinished call ends in
                                // onFailure's cancelled branch instead of appending into the list
                                // that setupList is about to replace.
                                call.cancel();
                                page = 1;
                                loading = true;
                                setupList();
                                loadBlogPosts();
                            }
                        }, 1000);
                    }
                }
        );

        page = 1;
        loading = true;
        setupList();
        loadBlogPosts();

        return v;
    }

    /**
     * Creates a new empty posts list, its adapter and the seen-titles map, and attaches the
     * adapter, so a refresh starts from nothing. It must run before loadBlogPosts, whose callback
     * writes into these objects.
     */
    private void setupList() {
        posts = new ArrayList<>();
        adapter = new PostListAdapter(activity, activity.prefs, posts, new PostListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, Response_PostViewList entity) {
                switch (view.getId()) {
                    // Passes the title, the thumbnail and a fixed store link to ShareActivity. Any
                    // exception while building the intent is swallowed, so the tap then does
                    // nothing.
                    case R.id.share_img:
                        try {
                            String thumbNail = entity.getThumbnailUrl();
                            Intent iShare = new Intent(activity, ShareActivity.class);
                            iShare.putExtra("msg", entity.getTitle());
                            iShare.putExtra("image", thumbNail);
                            iShare.putExtra("url", "https://play.google.com/store/apps/details?id=com.food.hottv1");
                            startActivity(iShare);
                        } catch (Exception e) {

                        }
                        break;
                    case R.id.like_img:
                        // A stored value of "0" or an empty value counts as not liked. In that
                        // case the post is saved under its log number with type blog and a post
                        // URL built from its blog id and log number; otherwise the like is
                        // removed.
                        String likeData = activity.prefs.get("data", entity.getLogNo());
                        if (likeData.equals("0") || likeData.equals("")) {
                            activity.prefs.save(entity.getLogNo(), "blog", entity.getBlogId(), entity.getTitle(), entity.getContent(), entity.getThumbnailUrl(), entity.getAddDate(), "", SharedPrefs.getString(activity, "keyword"), "", "https://m.blog.naver.com/PostView.nhn?blogId=" + entity.getBlogId() + "&logNo=" + entity.getLogNo(), entity.getThumbnailCount(), "data");
                            Toast.makeText(activity, getResources().getString(R.string.toast_like), Toast.LENGTH_SHORT).show();
                        } else {
                            activity.prefs.remove("data", entity.getLogNo());
                            Toast.makeText(activity, getResources().getString(R.string.toast_unlike), Toast.LENGTH_SHORT).show();
                        }
                        // Posts an untyped event: every list fragment refreshes its adapter, and
                        // LikesFragment reloads its items from prefs.
                        EventBus.getInstance().post(new Response_Bus());
                        break;
                    default:
                        // Any other tapped view opens the post in WebActivity, with the entity
                        // attached as data and likes set to true.
                        Intent iWeb = new Intent(activity, WebActivity.class);
                        iWeb.putExtra("title", entity.getTitle());
                        iWeb.putExtra("likes", true);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("data", entity);
                        iWeb.putExtras(bundle);
                        iWeb.putExtra("url", "https://m.blog.naver.com/PostView.nhn?blogId=" + entity.getBlogId() + "&logNo=" + entity.getLogNo());
                        startActivity(iWeb);
                        break;
                }
            }
        });

        // Keeps up to 15 recycled views of view type 0.
        recyclerView.getRecycledViewPool().setMaxRecycledViews(0, 15);
        recyclerView.setAdapter(adapter);
        postTitles = new HashMap<>();
    }

    /**
     * Otto delivers every Response_Bus here, typed or not. The adapter redraws so the like icons
     * match prefs.
     */
    @Subscribe
    public void BusResult(Response_Bus response) {
        adapter.refresh();
    }

    @Override
    public void onDestroy() {
        // Cancelling keeps the callback from touching the views after destroy. call is still null
        // only if no load ever started.
        if (call != null) {
            call.cancel();
        }
        EventBus.getInstance().unregister(this);
        super.onDestroy();
    }
}
