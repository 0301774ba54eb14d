/*
 * Lists the post names of one category as framework single-text rows. Each tap calls onBlogClick
 * with the tapped name and the category given at construction, which BlogsActivity uses to open
 * the post.
 */
package com.elrivia.family.familydoctor.Adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * The posts of one blog category; a tap hands the post and its category to the listener.
 */
public class BlogItemAdapter extends RecyclerView.Adapter<BlogItemAdapter.ViewHolder> {

    private final Activity activity;
    private final List<String> list;
    private final String category;
    private final OnItemClickListener mOnItemClickListener;

    public BlogItemAdapter(Activity activity, List<String> list, String category, OnItemClickListener onItemClickListener) {
        this.activity = activity;
        this.list = list;
        this.category = category;
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // simple_list_item_1 is a framework layout whose text view has the id text1, which
        // ViewHolder looks up.
        return new ViewHolder(LayoutInflater.from(activity).inflate(android.R.layout.simple_list_item_1, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder vh, final int position) {
        vh.name.setText(list.get(position));
        // Each bind sets a new listener, so a recycled row never keeps the click of the post it
        // showed before.
        vh.name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mOnItemClickListener.onBlogClick(list.get(position), category);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;

        public ViewHolder(View view) {
            super(view);
            name = view.findViewById(android.R.id.text1);
        }
    }

    /**
     * blogName is the text of the tapped row, and category is the adapter's own category, the same
     * for every row.
     */
    public interface OnItemClickListener {
        void onBlogClick(String blogName, String category);
    }
}
