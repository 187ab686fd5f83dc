/*
 * Runs MainActivity under Robolectric and checks its toolbar title, the fragment each bottom
 * button puts in the container, the search box starting SearchResultActivity, and the toolbar menu
 * opening SettingActivity. All steps share one activity, so each check depends on the state left
 * by the one before.
 */
package com.rennodor.base.ui;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.widget.EditText;

import com.food.hottv1.R;
import com.rennodor.base.Server;
import com.rennodor.base.SharedPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void buttonsShowListsSearchOpensResultsMenuOpensSettings() throws Exception {
        Server.use();
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertEquals(activity.getString(R.string.app_name), activity.getSupportActionBar().getTitle());
        // The blog list is the fragment shown at start.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof BlogListFragment);
        int[] buttons = {R.id.tv_btn, R.id.post_btn, R.id.likes_btn, R.id.blog_btn};
        Class<?>[] fragments = {TvPostListFragment.class, PostListFragment.class, LikesFragment.class, BlogListFragment.class};
        // The blog button comes last, so the loop also checks switching back to the start
        // fragment.
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            // Fragment transactions are committed on the main looper, so it is idled before the
            // container is checked.
            ShadowLooper.idleMainLooper();
            assertEquals(fragments[i], activity.getSupportFragmentManager().findFragmentById(R.id.container).getClass());
        }

        ((EditText) activity.findViewById(R.id.search_edit)).setText("김치");
        activity.findViewById(R.id.search_btn).performClick();
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchResultActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("김치", search.getStringExtra("search"));
        // The search term is also saved to shared preferences under keyword.
        assertEquals("김치", SharedPrefs.getString(activity, "keyword"));

        // The toolbar menu is built on the main looper, so it is idled before the menu is read.
        ShadowLooper.idleMainLooper();
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        assertEquals(activity.getString(R.string.setting_txt), menu.getItem(0).getTitle());
        menu.performIdentifierAction(menu.getItem(0).getItemId(), 0);
        assertEquals(SettingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
