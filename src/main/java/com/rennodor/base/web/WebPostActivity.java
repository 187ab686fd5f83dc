/*
 * Reads the post from the intent before the parent's onCreate runs, then adds like and share
 * handling on top of the parent's options menu. A like writes a row keyed by logNo to the likes
 * store's "data" table, and an unlike deletes it. Either way an untyped Response_Bus is posted.
 * The like label is recomputed from the store each time the menu is built, so it matches the grid.
 */
package com.rennodor.base.web;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.food.hottv1.R;
import com.rennodor.base.EventBus;
import com.rennodor.base.SharedPrefs;
import com.rennodor.base.response.Response_Bus;
import com.rennodor.base.response.Response_TVList;
import com.rennodor.base.ui.ShareActivity;

/**
 * The browser for a video-grid post: its "data" extra is a Response_TVList.ListData, which the
 * like and share items use as the grid does.
 */
public class WebPostActivity extends WebActivity {

    private Response_TVList.ListData post;
    private Menu optionsMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read first so post is already set for any code that runs inside super.onCreate. A
        // missing extra leaves it null.
        post = (Response_TVList.ListData) getIntent().getSerializableExtra("data");
        super.onCreate(savedInstanceState);
    }

    private boolean isLiked() {
        // Same rule as the row adapters: "" (absent) and "0" mean not liked.
        String likes = prefs.get("data", post.getLogNo());
        return !likes.equals("0") && !likes.equals("");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // action_likes must be in the menu by the time super returns, or findItem gives null. The
        // menu is kept so the label can be flipped when the item is tapped.
        super.onCreateOptionsMenu(menu);
        optionsMenu = menu;
        menu.findItem(R.id.action_likes).setTitle(isLiked() ? R.string.web_unlikes : R.string.web_likes);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_likes:
                if (isLiked()) {
                    prefs.remove("data", post.getLogNo());
                    optionsMenu.findItem(R.id.action_likes).setTitle(R.string.web_likes);
                    Toast.makeText(this, getResources().getString(R.string.toast_unlike), Toast.LENGTH_SHORT).show();
                } else {
                    // The arguments follow the order of DataBase.save: logNo fills both pidx and
                    // pblog, "post" is pcat, the last saved search keyword goes to pkeyword and
                    // the post URL to pview, which getAll reads back.
                    prefs.save(post.getLogNo(), "post", post.getLogNo(), post.getTitle(), post.getContent(), post.getImage(),
                            post.getDate(), "", SharedPrefs.getString(this, "keyword"), "", post.getUrl(), "", "data");
                    optionsMenu.findItem(R.id.action_likes).setTitle(R.string.web_unlikes);
                    Toast.makeText(this, getResources().getString(R.string.toast_like), Toast.LENGTH_SHORT).show();
                }
                // Posted after either branch. Otto delivers it synchronously, on this thread, to
                // subscribers registered at that moment.
                EventBus.getInstance().post(new Response_Bus());
                return true;
            case R.id.action_share:
                // Sharing does not depend on the like state; title, image and URL go to
                // ShareActivity as they are, nulls included.
                Intent share = new Intent(this, ShareActivity.class);
                share.putExtra("msg", post.getTitle());
                share.putExtra("image", post.getImage());
                share.putExtra("url", post.getUrl());
                startActivity(share);
                return true;
        }
        // Any other item, such as one the parent adds, is left to the parent.
        return super.onOptionsItemSelected(item);
    }
}
