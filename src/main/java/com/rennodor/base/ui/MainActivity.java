/*
 * Shows one list fragment at a time in the container, swapped by the four list buttons, and opens
 * the search screen with the text in the field. The keyword is also saved in preferences under
 * "keyword", which WebPostActivity later stores with each like. Fragments replace each other
 * without the back stack, so Back leaves the activity instead of returning to the previous list.
 */
package com.rennodor.base.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.food.hottv1.R;
import com.rennodor.base.BaseActivity;
import com.rennodor.base.SharedPrefs;

/**
 * The start: the search field, the four lists in one container (the blog list first) and the
 * settings menu item.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    private EditText searchEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.app_name);
        searchEdit = findViewById(R.id.search_edit);
        for (int id : new int[]{R.id.search_btn, R.id.blog_btn, R.id.tv_btn, R.id.post_btn, R.id.likes_btn}) {
            findViewById(id).setOnClickListener(this);
        }
        // After recreation the fragment manager restores the fragment that was showing, so a new
        // blog list is created only on first start; replacing it here would reset the user's list.
        if (savedInstanceState == null) {
            show(BlogListFragment.newInstance());
        }
    }

    private void show(Fragment fragment) {
        // show is only called from onCreate and clicks, before state is saved, so a plain commit
        // does not hit the state-loss exception. The new fragment attaches on a later main-loop
        // pass.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_btn:
                // An empty field still starts a search, and the empty keyword is saved as well.
                String keyword = searchEdit.getText().toString();
                SharedPrefs.setString(this, "keyword", keyword);
                startActivity(new Intent(this, SearchResultActivity.class).putExtra("search", keyword));
                break;
            case R.id.blog_btn:
                show(BlogListFragment.newInstance());
                break;
            case R.id.tv_btn:
                show(TvPostListFragment.newInstance());
                break;
            case R.id.post_btn:
                show(PostListFragment.newInstance());
                break;
            case R.id.likes_btn:
                show(LikesFragment.newInstance());
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // menu.add with only a title gives the item the id Menu.NONE (0).
        menu.add(R.string.setting_txt);
        return true;
    }

    /** The only item is the settings one. */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        startActivity(new Intent(this, SettingActivity.class));
        return true;
    }
}
