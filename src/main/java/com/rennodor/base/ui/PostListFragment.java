/*
 * Shows a pull-to-refresh list of posts fetched through Retrofit, with more pages loaded as the
 * user scrolls. onCreateView wires the views and the scroll and refresh listeners. setupList then
 * builds a fresh item list and adapter, and loadList requests the current page, appends what it
 * gets and advances page. The page and loading fields are shared by the network callbacks and the
 * scroll listener. loading is false only after a page arrived with items, so the scroll listener
 * starts at most one request at a time. Tapping a row's like button toggles a saved like in prefs
 * and broadcasts the change on the event bus, which this fragment also listens to; the share
 * button opens a share screen, and a tap elsewhere opens the post in a Custom Tab.
 */
package com.rennodor.base.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.customtabs.CustomTabsIntent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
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
import com.rennodor.base.adapter.TvPostAdapter;
import com.rennodor.base.adapter.SpaceItemDecoration;
import com.rennodor.base.api.ServerApi;
import com.rennodor.base.response.Response_Bus;
import com.rennodor.base.response.Response_TVList;
import com.rennodor.base.util.LinkPreviewCallback;
import com.rennodor.base.util.LinkPreviewTask;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@SuppressLint("ValidFragment")
public class PostListFragment extends BaseFragment {
    /**
     * 1-based number of the next page to request; reset to 1 before every full reload and
     * incremented only after a non-empty page is appended.
     */
    private int page = 1;
    /**
     * Blocks scroll-triggered loads. It starts true, so scrolling cannot fire a request before the
     * first response. It is set false only when a page with items arrives, and stays true after an
     * empty page or a failure, so paging stops until a refresh.
     */
    private boolean loading = true;
    /**
     * Backing list shared with the adapter; setupList replaces both together, so they must always
     * be created as a pair.
     */
    private ArrayList<Response_TVList.ListData> items;
    private TvPostAdapter adapter;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LinearLayoutManager layoutManager;
    private int firstVisibleItem, visibleItemCount, totalItemCount;
    private View emptyView;
    /**
     * Most recent request, kept so that refresh and onDestroy can cancel it.
     */
    private Call<Response_TVList> call;

    public static PostListFragment newInstance() {
        PostListFragment postListFragment = new PostListFragment();
        Bundle args = new Bundle();
        postListFragment.setArguments(args);
        return postListFragment;
    }

    //메인 리스트
    private void loadList() {
        // The base URL is set on the activity before its retrofit instance creates the API and
        // requests the current page.
        activity.setBaseUrl("http://api-server.example/api/naverblog/");
        call = activity.retrofit.create(ServerApi.class).TVResult("C01_B120189654", page);
        call.enqueue(new Callback<Response_TVList>() {
            @Override
            public void onResponse(Call<Response_TVList> call, Response<Response_TVList> response) {
                // Stopping the spinner has its own try, so a failure there cannot skip the list
                // update below.
                try {
                    swipeRefreshLayout.setRefreshing(false);
                } catch (Exception e) {
                }

                try {
                    loading = false;
                    emptyView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);

                    // A null body throws here and ends in the catch below, which shows a toast and
                    // switches to the empty view if nothing has been loaded yet.
                    ArrayList<Response_TVList.ListData> listData = response.body().getList();

                    // Example: a first page of 10 rows leaves items at 10, page at 2 and loading
                    // false. An empty page instead sets loading true to mark the end of the data,
                    // and the empty view appears only if no rows were ever loaded.
                    if (listData.size() > 0) {
                        for (int i = 0; i < listData.size(); i++) {
                            items.add(listData.get(i));
                        }

                        page++;
                        adapter.refresh();
                    } else {
                        loading = true;
                        if (items.size() == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                    Toast.makeText(activity, getResources().getString(R.string.network_error2), Toast.LENGTH_SHORT).show();
                    if (items.size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(Call<Response_TVList> call, Throwable t) {
                // Refresh and onDestroy cancel the call, and returning here avoids a toast and
                // touching views that may already be gone.
                if (call.isCanceled()) {
                    return;
                }
                try {
                    swipeRefreshLayout.setRefreshing(false);
                } catch (Exception e) {
                }
                // loading stays true after a failure, so scrolling does not retry; a
                // pull-to-refresh starts over.
                loading = true;
                Toast.makeText(activity, getResources().getString(R.string.network_error2), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @SuppressLint("ValidFragment")
    public PostListFragment() {
    }

    //어뎁터 세팅
    private void setupList() {
        // Discards the old rows and adapter. After a refresh, the next response appends to this
        // new list.
        items = new ArrayList<>();
        adapter = new TvPostAdapter(activity, activity.prefs, items, new TvPostAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(View v, int position, Response_TVList.ListData item) {
                switch (v.getId()) {
                    case R.id.like_img:
                        String likes;

                        // A stored value of "0" or an empty string for this log number means the
                        // post is not liked, so the tap saves it; otherwise the tap removes it.
                        likes = activity.prefs.get("data", item.getLogNo());
                        Log.d("Data", "Data:" + likes + " " + item.getLogNo());

                        if (likes.equals("0") || likes.equals("")) {
                            activity.prefs.save(item.getLogNo(), "tv", item.getLogNo(), item.getTitle(),
                                    "", item.getImage(), item.getDate(), "", SharedPrefs.getString(activity, "keyword"), "", item.getUrl(), "", "data");
                            Toast.makeText(activity, getResources().getString(R.string.toast_like), Toast.LENGTH_SHORT).show();
                        } else {
                            activity.prefs.remove("data", item.getLogNo());
                            Toast.makeText(activity, getResources().getString(R.string.toast_unlike), Toast.LENGTH_SHORT).show();
                        }

                        // Every subscriber refreshes, including this fragment through BusResult.
                        EventBus.getInstance().post(new Response_Bus());
                        break;
                    case R.id.share_img:
                        try {
                            String image = item.getImage();
                            Intent shareIntent = new Intent(activity, ShareActivity.class);
                            shareIntent.putExtra("msg", item.getTitle());
                            shareIntent.putExtra("image", image);
                            shareIntent.putExtra("url", "https://play.google.com/store/apps/details?id=com.food.hottv1");
                            startActivity(shareIntent);
                        } catch (Exception e) {
                        }
                        break;
                    default:
                        // Taps on any other view in the row hand the item's URL to
                        // LinkPreviewTask; onResult opens whatever URL it receives in a Custom Tab
                        // with the primary colour as toolbar colour.
                        LinkPreviewCallback callback = new LinkPreviewCallback() {
                            @Override
                            public void onResult(String url) {
                                Uri urlLink = Uri.parse(url);
                                CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                                builder.setToolbarColor(getResources().getColor(R.color.colorPrimary));
                                CustomTabsIntent customTabsIntent = builder.build();
                                customTabsIntent.launchUrl(activity, urlLink);
                            }
                        };
                        new LinkPreviewTask(activity, item.getUrl(), callback);
                        break;
                }
            }

        });

        // Lets the pool for view type 0 hold up to 15 recycled rows; the same RecyclerView is kept
        // when a refresh installs a new adapter.
        recyclerView.getRecycledViewPool().setMaxRecycledViews(0, 15);
        recyclerView.setAdapter(adapter);
    }

    @Subscribe
    public void BusResult(Response_Bus data) {
        adapter.refresh();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_list, container, false);
        recyclerView = root.findViewById(R.id.recyclerView);
        swipeRefreshLayout = root.findViewById(R.id.swipe_refresh_layout);
        emptyView = root.findViewById(R.id.include);

        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorAccent), getResources().getColor(R.color.colorAccent), getResources().getColor(R.color.colorAccent));

        // Registered here and unregistered in onDestroy.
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
                // Top of the first attached row, or 0 when there are none. Pull-to-refresh is
                // enabled only while that top is not above the list's top edge, so a downward drag
                // in mid-list scrolls instead of refreshing.
                int topRowVerticalPosition =
                        (recyclerView == null || recyclerView.getChildCount() == 0) ?
                                0 : recyclerView.getChildAt(0).getTop();
                swipeRefreshLayout.setEnabled(topRowVerticalPosition >= 0);

                firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                totalItemCount = layoutManager.getItemCount();
                visibleItemCount = layoutManager.getChildCount();

                if (loading == false) {
                    // Example: with 20 rows the threshold is (int)(18.0) = 18, so a first visible
                    // position of 12 plus 6 visible rows triggers a load. loading is set true
                    // first, so further scroll events cannot start duplicates.
                    if ((firstVisibleItem + visibleItemCount) >= (int) (totalItemCount * 0.9f)) {
                        loading = true;
                        try {
                            // Lists of three rows or fewer never load more pages, and loading then
                            // stays true until a refresh.
                            if (items.size() > 3) {
                                loadList();
                            }
                        } catch (Exception e) {
                        }
                    }
                }
            }
        });

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Runs one second after the gesture. The isAdded check skips the reload if the
                // fragment was detached meanwhile. Cancelling the pending call keeps a late
                // response from appending to the new list; its onFailure returns early on
                // cancellation.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isAdded()) {
                            return;
                        }
                        call.cancel();
                        page = 1;
                        loading = true;
                        setupList();
                        loadList();
                    }
                }, 1000);
            }
        });

        // Every view creation starts again from page 1 with an empty list.
        page = 1;
        loading = true;
        setupList();
        loadList();

        return root;
    }

    @Override
    public void onDestroy() {
        // call stays null only if no load was ever started. Cancelling stops callbacks from
        // touching views after destruction.
        if (call != null) {
            call.cancel();
        }
        EventBus.getInstance().unregister(this);
        super.onDestroy();
    }
}
