/*
 * Supplies RowAdapter with a video entry's logNo as the like key, plus its title and image; share
 * stays visible. WebPostActivity saves likes with the same logNo as pidx, so a post liked there
 * shows as liked here. Clicks hand back the Response_TVList.ListData of the row.
 */
package com.rennodor.base.adapter;

import android.content.Context;

import com.rennodor.base.DataBase;
import com.rennodor.base.response.Response_TVList;

import java.util.ArrayList;

/**
 * Rows of the video grid and the video list.
 */
public class TvPostAdapter extends RowAdapter<Response_TVList.ListData> {

    public interface OnItemClickListener extends Listener<Response_TVList.ListData> {
    }

    public TvPostAdapter(Context context, DataBase prefs, ArrayList<Response_TVList.ListData> items, OnItemClickListener listener) {
        super(context, prefs, items, listener);
    }

    @Override
    String id(Response_TVList.ListData item) {
        return item.getLogNo();
    }

    @Override
    String title(Response_TVList.ListData item) {
        return item.getTitle();
    }

    @Override
    String image(Response_TVList.ListData item) {
        return item.getImage();
    }
}
