/*
 * Lists the posts the user has liked, read from activity.prefs rather than the network, and
 * reloads them on pull-to-refresh. loadLikes rebuilds the items list and a new adapter on each
 * call, or shows the empty view when prefs return no entries. Unliking removes the entry from
 * prefs and from the list, then posts a bus event typed "likes". BusResult reloads from prefs only
 * for untyped events, such as those the post list fragments send, and otherwise just refreshes the
 * adapter.
 */
package com.rennodor.base.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.otto.Subscribe;
import com.food.hottv1.R;
import com.rennodor.base.BaseFragment;
import com.rennodor.base.EventBus;
import com.rennodor.base.adapter.LikesAdapter;
import com.rennodor.base.adapter.SpaceItemDecoration;
import com.rennodor.base.response.Response_Bus;
import com.rennodor.base.response.Response_DataBase;
import com.rennodor.base.util.LinkPreviewTask;
import com.rennodor.base.util.LinkPreviewCallback;
import com.rennodor.base.web.WebActivity;

import java.util.ArrayList;

import android.support.customtabs.CustomTabsIntent;

@SuppressLint("ValidFragment")
public class LikesFragment extends BaseFragment {

    private LinearLayoutManager layoutManager;
    private RecyclerView recyclerView;
    private View emptyView;

    private LikesAdapter adapter;
    private ArrayList<Response_DataBase> items;
    private boolean canLoad = true;

    private SwipeRefreshLayout refreshLayout;

    @SuppressLint("ValidFragment")
    public LikesFragment() {}

    /**
     * Creates the fragment with an empty arguments bundle.
     */
    public static LikesFragment newInstance() {
        LikesFragment fragment = new LikesFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View v =  inflater.inflate(R.layout.fragment_list, container, false);
        recyclerView = v.findViewById(R.id.recyclerView);
        refreshLayout = v.findViewById(R.id.swipe_refresh_layout);
        emptyView = v.findViewById(R.id.include);

        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorAccent),
                getResources().getColor(R.color.colorAccent), getResources().getColor(R.color.colorAccent));

        // Registered so like changes made in the post lists reach BusResult; onDestroy
        // unregisters.
        EventBus.getInstance().register(this);
        layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        layoutManager.setReverseLayout(false);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new SpaceItemDecoration(1, 0, true));

        refreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // Reloads after a one-second delay on the main thread. There is no request
                        // to cancel here, because loadLikes reads prefs directly and returns with
                        // the list already built.
                        final Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                canLoad = true;
                                loadLikes();
                            }
                        }, 1000);
                    }
                }
        );

        canLoad = true;
        loadLikes();
        return v;
    }

    /**
     * Replaces items and the adapter on every call, so a reload discards the old list. Both
     * branches stop the refresh spinner.
     */
    private void loadLikes(){
        items = activity.prefs.getAll("data", "500");

        if (items.size() > 0) {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);

            adapter = new LikesAdapter(activity, activity.prefs, items, new LikesAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position, Response_DataBase entity) {
                    switch (view.getId()) {
                        case R.id.like_img:
                            // Removes the like from prefs, then drops the row at the tapped
                            // position from the adapter's list before redrawing.
                            activity.prefs.remove("data", entity.getPidx());
                            items.remove(position);
                            adapter.refresh();
                            Response_Bus response = new Response_Bus();
                            // Typed "likes" so that this fragment's own BusResult, which Otto also
                            // calls, only refreshes instead of reloading. The post lists refresh
                            // their rows either way.
                            response.setType("likes");
                            EventBus.getInstance().post(response);
                            break;
                        default:
                            // Entries saved with category tv open in a custom tab once
                            // LinkPreviewTask reports a URL. All others open in WebActivity with
                            // likes set to false.
                            if (entity.getPcat().equals("tv")) {
                                // resolve the link first, then open it in a custom tab
                                new LinkPreviewTask(activity, entity.getPview(), new LinkPreviewCallback() {
                                    @Override
                                    public void onResult(String url) {
                                        // Runs only when LinkPreviewTask calls back, and uses the
                                        // URL it reports rather than the stored one.
                                        Uri uri = Uri.parse(url);
                                        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                                        builder.setToolbarColor(getResources().getColor(R.color.colorPrimary));
                                        CustomTabsIntent customTabsIntent = builder.build();
                                        customTabsIntent.launchUrl(activity, uri);
                                    }
                                });
                            } else {
                                Intent iWeb = new Intent(activity, WebActivity.class);
                                iWeb.putExtra("title", entity.getPtitle());
                                iWeb.putExtra("likes", false);
                                iWeb.putExtra("url", entity.getPview());
                                startActivity(iWeb);
                            }
                            break;
                    }
                }
            });
            // Setting a fresh adapter drops the rows of any earlier load.
            recyclerView.setAdapter(adapter);

            try {
                refreshLayout.setRefreshing(false);
            } catch (Exception e){

            }
        } else {
            // No liked entries: the empty view replaces the list.
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            try {
                refreshLayout.setRefreshing(false);
            } catch (Exception e){

            }
        }
    }

    @Subscribe
    public void BusResult(Response_Bus response) {
        // An untyped event means a like was added or removed in another list, so the items are
        // read again from prefs.
        if (response.getType() == null || response.getType().isEmpty()) {
            loadLikes();
        } else {
            adapter.refresh();
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters so no bus event reaches the destroyed views.
        EventBus.getInstance().unregister(this);
        super.onDestroy();
    }
}
