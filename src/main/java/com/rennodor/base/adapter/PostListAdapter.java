/*
 * Supplies RowAdapter with each search result's logNo as the like key, its title for the row to
 * strip of HTML, and its thumbnailUrl as the image. shares is not overridden, so the share control
 * stays visible. The nested listener type fixes the item type to Response_PostViewList.
 */
package com.rennodor.base.adapter;

import android.content.Context;

import com.rennodor.base.DataBase;
import com.rennodor.base.response.Response_PostViewList;

import java.util.ArrayList;

/**
 * Rows of blog search results.
 */
public class PostListAdapter extends RowAdapter<Response_PostViewList> {

    public interface OnItemClickListener extends Listener<Response_PostViewList> {
    }

    public PostListAdapter(Context context, DataBase prefs, ArrayList<Response_PostViewList> items, OnItemClickListener listener) {
        super(context, prefs, items, listener);
    }

    @Override
    String id(Response_PostViewList item) {
        return item.getLogNo();
    }

    @Override
    String title(Response_PostViewList item) {
        return item.getTitle();
    }

    @Override
    String image(Response_PostViewList item) {
        return item.getThumbnailUrl();
    }
}
