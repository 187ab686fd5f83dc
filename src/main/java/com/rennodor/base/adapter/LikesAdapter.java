/*
 * Supplies RowAdapter with each stored entry's pidx, title and image. The pidx is the same key the
 * row's like check looks up, so a row shows as liked while its entry is still stored. It shows as
 * unliked on the next bind after removal. Listeners receive the Response_DataBase of the tapped
 * row.
 */
package com.rennodor.base.adapter;

import android.content.Context;

import com.rennodor.base.DataBase;
import com.rennodor.base.response.Response_DataBase;

import java.util.ArrayList;

/**
 * Rows of liked entries; they have no share control.
 */
public class LikesAdapter extends RowAdapter<Response_DataBase> {

    public interface OnItemClickListener extends Listener<Response_DataBase> {
    }

    public LikesAdapter(Context context, DataBase prefs, ArrayList<Response_DataBase> items, OnItemClickListener listener) {
        super(context, prefs, items, listener);
    }

    @Override
    String id(Response_DataBase item) {
        return item.getPidx();
    }

    @Override
    String title(Response_DataBase item) {
        return item.getPtitle();
    }

    @Override
    String image(Response_DataBase item) {
        return item.getPimage();
    }

    @Override
    boolean shares() {
        return false;
    }
}
