/*
 * Tests app helpers under Robolectric: the likes DataBase's save, get, getAll and remove;
 * LinkPreviewTask's fallback when the page cannot be fetched; and MidImageView's square measuring
 * and top-centred crop.
 */
package com.rennodor.base.util;

import android.graphics.Matrix;
import android.graphics.drawable.ShapeDrawable;
import android.view.View;
import android.widget.ImageView;

import com.rennodor.base.DataBase;
import com.rennodor.base.Server;
import com.rennodor.base.response.Response_DataBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void likesStoreGivesNewestFirstUpToLimit() {
        DataBase store = new DataBase(RuntimeEnvironment.getApplication());
        // get returns an empty string for an id that is not stored.
        assertEquals("", store.get("data", "1"));
        for (String id : new String[]{"1", "2", "3"}) {
            store.save(id, "blog", "b", "t" + id, "", "i" + id, "", "", "", "", "v" + id, "", "data");
        }
        // After saving 1, 2 and 3, a limit of 2 returns the two newest, 3 and then 2.
        ArrayList<Response_DataBase> all = store.getAll("data", "2");
        assertEquals(2, all.size());
        assertEquals("3", all.get(0).getPidx());
        assertEquals("v2", all.get(1).getPview());
        store.remove("data", "3");
        assertEquals("", store.get("data", "3"));
        assertEquals("2", store.get("data", "2"));
    }

    @Test
    public void linkPreviewFallsBackToGivenUrlWhenFetchFails() throws Exception {
        final String[] result = new String[1];
        // The task starts when it is constructed. Nothing listens on port 1, so the fetch fails
        // and the callback gets back the URL it was given.
        new LinkPreviewTask(RuntimeEnvironment.getApplication(), "http://127.0.0.1:1/post/1", new LinkPreviewCallback() {
            @Override
            public void onResult(String url) {
                result[0] = url;
            }
        });
        Server.await(() -> result[0] != null);
        assertEquals("http://127.0.0.1:1/post/1", result[0]);
    }

    @Test
    public void midImageViewIsSquareAndCoversFromTheTopCentre() {
        MidImageView view = new MidImageView(RuntimeEnvironment.getApplication());
        view.setScaleType(ImageView.ScaleType.MATRIX);
        ShapeDrawable picture = new ShapeDrawable();
        picture.setIntrinsicWidth(64);
        picture.setIntrinsicHeight(32);
        view.setImageDrawable(picture);
        view.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        // The height follows the exact width, so a view 100 wide is 100 tall.
        assertEquals(100, view.getMeasuredHeight());
        view.layout(0, 0, 100, 100);
        Matrix matrix = view.getImageMatrix();
        float[] values = new float[9];
        matrix.getValues(values);
        // A 64 by 32 picture in a 100 by 100 view is scaled by the larger ratio, 100/32 = 3.125,
        // to 200 by 100. The extra 100 of width is split evenly, which shifts it left by 50, and
        // the vertical offset stays 0, so the picture is anchored at the top.
        assertEquals(3.125f, values[Matrix.MSCALE_X], 0.001f);
        assertEquals(-50f, values[Matrix.MTRANS_X], 0.01f);
        assertEquals(0f, values[Matrix.MTRANS_Y], 0.01f);
    }
}
