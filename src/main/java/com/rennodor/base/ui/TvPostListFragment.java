/*
 * Shows a two-column, paged, pull-to-refresh grid of posts fetched over Retrofit as
 * Response_TVList, with like, share and open actions on each cell. onCreateView sets up the grid
 * and listeners, then setupList creates the list and adapter before loadTvPosts fetches page 1
 * into them. The scroll listener and the request callback share page and loading in the same way
 * as in BlogListFragment, except that items are appended without a membership check. Likes go to
 * activity.prefs under each item's log number, and an EventBus event keeps the other lists in
 * step.
 */
package com.rennodor.base.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.squareup.otto.Subscribe;
import com.food.hottv1.R;
import com.rennodor.base.BaseFragment;
import com.rennodor.base.EventBus;
import com.rennodor.base.SharedPrefs;
import com.rennodor.base.adapter.SpaceItemDecoration;
import com.rennodor.base.adapter.TvPostAdapter;
import com.rennodor.base.api.ServerApi;
import com.rennodor.base.response.Response_Bus;
import com.rennodor.base.response.Response_TVList;
import com.rennodor.base.web.WebPostActivity;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@SuppressLint("ValidFragment")
public class TvPostListFragment extends BaseFragment {

    private GridLayoutManager layoutManager;
    private RecyclerView recyclerView;
    private View emptyView;

    private TvPostAdapter adapter;
    private ArrayList<Response_TVList.ListData> posts;

    /**
     * Next page to request. A refresh resets it to 1, and it advances only after a page with at
     * least one item.
     */
    private int page = 1;
    private int visibleCount, firstVisiblePosition, totalCount;
    /**
     * Blocks new page requests while true. It is set before each request, cleared when a response
     * arrives, and set again after an empty page or a failure.
     */
    private boolean loading = true;

    private SwipeRefreshLayout refreshLayout;
    /**
     * The latest request. A refresh and onDestroy cancel it, and a cancelled request's callback
     * does nothing.
     */
    private Call<Response_TVList> call;

    @SuppressLint("ValidFragment")
    public TvPostListFragment() {}

    public static TvPostListFragment newInstance() {
        TvPostListFragment fragment = new TvPostListFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    /**
     * BlogListFragment sets a different base URL on the same activity, so this base is set on each
     * call before the service is created. The call is kept in the field so refresh and onDestroy
     * can cancel it.
     */
    private void loadTvPosts(){
        activity.setBaseUrl("https://recipes.example/api/naverblog/");
        ServerApi service = activity.retrofit.create(ServerApi.class);
        call = service.PostResult("수미네 반찬", page);
        call.enqueue(new Callback<Response_TVList>() {
            @Override
            public void onFailure(Call<Response_TVList> call, Throwable t) {
                // A call cancelled by a refresh or by onDestroy exits without touching the views
                // or the flag.
                if (call.isCanceled()) {
                    return;
                }
                try {
                    refreshLayout.setRefreshing(false);
                } catch (Exception e){

                }
                // Paging stays stopped after a failure until a pull-to-refresh resets it.
                loading = true;
                Toast.makeText(activity, getResources().getString(R.string.network_error2), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(Call<Response_TVList> call, Response<Response_TVList> response) {
                try {
                    refreshLayout.setRefreshing(false);
                } catch (Exception e){

                }
                try {
                    // Cleared first, so an exception below leaves loading false and page
                    // unchanged, and the next scroll near the end asks for the same page.
                    loading = false;
                    emptyView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    // A null body throws here and falls to the catch, which shows the network
                    // error and, if nothing was loaded yet, the empty view.
                    ArrayList<Response_TVList.ListData> posts_new = response.body().getList();
                    if(posts_new.size() > 0) {
                        for(int i=0; i<posts_new.size(); i++) {
                            // Each item is appended in the order received.
                            posts.add(posts_new.get(i));
                        }
                        page++;
                        adapter.refresh();
                    } else {
                        // Empty page: paging stops until a refresh, and the empty view appears
                        // only if the grid holds nothing.
                        loading = true;
                        if(posts.size() == 0){
                            emptyView.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);}
                    }
                } catch (Exception e) {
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
        final View v =  inflater.inflate(R.layout.fragment_list, container, false);
        recyclerView = v.findViewById(R.id.recyclerView);
        refreshLayout = v.findViewById(R.id.swipe_refresh_layout);
        emptyView = v.findViewById(R.id.include);

        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorAccent),
                getResources().getColor(R.color.colorAccent), getResources().getColor(R.color.colorAccent));

        EventBus.getInstance().register(this);
        // Two columns; the lookup below gives every position span 1, so each item fills exactly
        // one cell.
        layoutManager = new GridLayoutManager(activity, 2);
        layoutManager.setReverseLayout(false);

        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 1;
            }
        });

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new SpaceItemDecoration(2, 30, true));
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            }
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // A child's top goes negative once the first row scrolls up, which disables
                // pull-to-refresh until the grid is back at the top.
                int topRowVerticalPosition = (recyclerView == null || recyclerView.getChildCount() == 0) ? 0 : recyclerView.getChildAt(0).getTop();
                refreshLayout.setEnabled((topRowVerticalPosition >= 0));// enable SwipeRefreshLayout only while the top row is not scrolled off

                firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                totalCount = layoutManager.getItemCount();
                visibleCount = layoutManager.getChildCount();

                // load the next page once the list is scrolled near its end
                if (!loading && firstVisiblePosition + visibleCount >= (int)(totalCount * 0.9f) ) {
                    loading = true;
                    try {
                        // With three or fewer items nothing is requested, and loading stays true
                        // until a refresh.
                        if (posts.size() > 3) {
                            loadTvPosts();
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
                        // After one second, and only while still attached, the pending call is
                        // cancelled so its callback exits through the cancelled check. The grid
                        // then restarts from page 1 with a new list and adapter.
                        final Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!isAdded()) {
                                    return;
                                }
                                call.cancel();
                                page = 1;
                                loading = true;
                                setupList();
                                loadTvPosts();
                            }
                        }, 1000);
                    }
                }
        );

        page = 1;
        loading = true;
        setupList();
        loadTvPosts();

        return v;
    }

    /**
     * Builds a new list and adapter on every refresh. loadTvPosts must run after it, because its
     * callback appends into posts.
     */
    private void setupList() {
        posts = new ArrayList<>();
        adapter = new TvPostAdapter(activity, activity.prefs, posts, new TvPostAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, Response_TVList.ListData entity) {
                switch (view.getId()) {
                    case R.id.share_img:
                        try {
                            // Any failure while building the share intent is swallowed, so the tap
                            // then has no effect.
                            String thumbNail = entity.getImage();
                            Intent iShare = new Intent(activity, ShareActivity.class);
                            iShare.putExtra("msg", entity.getTitle());
                            iShare.putExtra("image", thumbNail);
                            iShare.putExtra("url", "https://play.google.com/store/apps/details?id=com.food.hottv1");
                            startActivity(iShare);
                        } catch (Exception e) {

                        }
                        break;
                    case R.id.like_img:
                        // The item counts as not liked when prefs hold "0" or an empty value. It
                        // is then saved with type post, its log number also in the id slot, and
                        // its own URL; otherwise the like is removed.
                        String likeData = activity.prefs.get("data", entity.getLogNo());
                        Log.d("Data", "Data:" + likeData + " " + entity.getLogNo());
                        if (likeData.equals("0") || likeData.equals("")) {
                            activity.prefs.save(entity.getLogNo(), "post", entity.getLogNo(), entity.getTitle(), entity.getContent(), entity.getImage(), entity.getDate(), "", SharedPrefs.getString(activity, "keyword"), "", entity.getUrl(), "", "data");
                            Toast.makeText(activity, getResources().getString(R.string.toast_like), Toast.LENGTH_SHORT).show();
                        } else {
                            activity.prefs.remove("data", entity.getLogNo());
                            Toast.makeText(activity, getResources().getString(R.string.toast_unlike), Toast.LENGTH_SHORT).show();
                        }

                        // Untyped event: the list fragments refresh their cells and LikesFragment
                        // reloads from prefs.
                        EventBus.getInstance().post(new Response_Bus());
                        break;
                    default:
                        // Other taps open the item's URL in WebPostActivity, with the entity
                        // passed as serializable data.
                        Intent iWeb = new Intent(activity, WebPostActivity.class);
                        iWeb.putExtra("title", entity.getTitle());
                        iWeb.putExtra("likes", true);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("data", entity);
                        iWeb.putExtras(bundle);
                        iWeb.putExtra("url", entity.getUrl());
                        startActivity(iWeb);
                        break;
                }

            }
        });

        // Keeps up to 15 spare views of view type 0.
        recyclerView.getRecycledViewPool().setMaxRecycledViews(0, 15);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Redraws the grid on every bus event so the like icons follow prefs, including removals made
     * in LikesFragment.
     */
    @Subscribe
    public void BusResult(Response_Bus response) {
        adapter.refresh();
    }

    @Override
    public void onDestroy() {
        // Cancelled so a late callback cannot touch the destroyed views.
        if (call != null) {
            call.cancel();
        }
        EventBus.getInstance().unregister(this);
        super.onDestroy();
    }

}
