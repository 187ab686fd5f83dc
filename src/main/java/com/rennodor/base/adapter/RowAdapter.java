/*
 * Subclasses only say how to read an item's key, title and image; this class inflates item_post,
 * binds the row and routes its clicks. Every bind reads the like state from the likes store's
 * "data" table. Calling refresh after a like change therefore redraws the labels without changing
 * items. items is kept by reference, so changes the caller makes to that list show after refresh.
 */
package com.rennodor.base.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.food.hottv1.R;
import com.rennodor.base.DataBase;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * The row binding the list adapters share: thumbnail, title without HTML, like and share controls.
 * A tap on the row, on like_img or on share_img goes to the listener with that view.
 */
abstract class RowAdapter<T> extends RecyclerView.Adapter<RowAdapter.Holder> {

    /**
     * view is the tapped view: the row itself, like_img or share_img. position is its adapter
     * position at tap time.
     */
    interface Listener<T> {
        void onItemClick(View view, int position, T item);
    }

    private final Context context;
    private final DataBase prefs;
    private final ArrayList<T> items;
    private final Listener<T> listener;

    RowAdapter(Context context, DataBase prefs, ArrayList<T> items, Listener<T> listener) {
        this.context = context;
        this.prefs = prefs;
        this.items = items;
        this.listener = listener;
    }

    abstract String id(T item);

    abstract String title(T item);

    abstract String image(T item);

    /**
     * Subclasses return false to hide share_img. It is hidden with GONE, so it takes no space in
     * the row.
     */
    boolean shares() {
        return true;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_post, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        final T item = items.get(position);
        // Picasso loads asynchronously and cancels any earlier request for the same ImageView, so
        // a recycled row does not end up with the previous item's image.
        Picasso.with(context).load(image(item)).into(holder.thumb);
        // Html.fromHtml drops tags and decodes entities such as &amp;. toString keeps only the
        // plain text, not the spans.
        holder.title.setText(Html.fromHtml(title(item)).toString());
        String liked = prefs.get("data", id(item));
        // Both "" (not stored) and "0" count as not liked; any other stored value counts as liked.
        boolean isLiked = !liked.equals("") && !liked.equals("0");
        holder.like.setSelected(isLiked);
        holder.like.setText(isLiked ? R.string.web_unlikes : R.string.web_likes);
        holder.share.setVisibility(shares() ? View.VISIBLE : View.GONE);
        // One listener serves the row, like and share views; the receiver tells them apart by the
        // view passed in.
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time because the position bound earlier goes stale
                // after inserts or removals. It is NO_POSITION (-1) while a layout update is
                // pending. item is the one captured at bind.
                listener.onItemClick(v, holder.getAdapterPosition(), item);
            }
        };
        holder.itemView.setOnClickListener(click);
        holder.like.setOnClickListener(click);
        holder.share.setOnClickListener(click);
    }

    /**
     * The views are looked up once per inflated row and reused on every rebind.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final ImageView thumb;
        final TextView title, like, share;

        Holder(View view) {
            super(view);
            thumb = view.findViewById(R.id.thumb_img);
            title = view.findViewById(R.id.title_text);
            like = view.findViewById(R.id.like_img);
            share = view.findViewById(R.id.share_img);
        }
    }
}
