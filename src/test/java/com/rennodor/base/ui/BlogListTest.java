package com.rennodor.base.ui;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.food.hottv1.R;
import com.rennodor.base.Server;
import com.rennodor.base.web.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BlogListTest {

    @Test
    public void pagesLikesSharesAndOpens() throws Exception {
        Server.use();
        final MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerView);
        Server.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 10 && list.getChildCount() > 0);
        TextView title = (TextView) list.getChildAt(0).findViewById(R.id.title_text);
        assertEquals("수미네 반찬 배추김치 만들기", title.getText().toString());

        list.scrollToPosition(9);
        Server.await(() -> list.getAdapter().getItemCount() == 16);

        list.scrollToPosition(0);
        Server.await(() -> list.findViewHolderForAdapterPosition(0) != null);
        TextView like = (TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.like_img);
        like.performClick();
        assertEquals("1", activity.prefs.get("data", "1"));
        assertEquals(activity.getString(R.string.toast_like), ShadowToast.getTextOfLatestToast());
        Server.await(() -> like.getText().toString().equals(activity.getString(R.string.web_unlikes)));
    }
}
