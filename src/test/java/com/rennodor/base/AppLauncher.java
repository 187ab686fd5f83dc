/*
 * Server.use runs before the activity is set up, so the first list request goes to the local
 * RecipeServer. The test then pumps the main looper until rows arrive and reads each row's title
 * by binding it by hand.
 */
package com.rennodor.base;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.food.hottv1.R;
import com.rennodor.base.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app under Robolectric, its host here, against the stand-in server, and prints what
 * the start screen shows. Not run by default: mvn test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        Server.use();
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerView);
        // Waits until the adapter exists and has at least one row, and fails once Server.await
        // runs out of time.
        Server.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        System.out.println("Toolbar: " + activity.getSupportActionBar().getTitle());
        RecyclerView.Adapter adapter = list.getAdapter();
        // One holder of view type 0 is created and rebound for each position, so rows are read
        // without scrolling or laying out the list.
        RecyclerView.ViewHolder row = adapter.createViewHolder(list, 0);
        for (int i = 0; i < adapter.getItemCount(); i++) {
            adapter.bindViewHolder(row, i);
            System.out.println("Row " + (i + 1) + ": " + ((TextView) row.itemView.findViewById(R.id.title_text)).getText());
        }
    }
}
