/*
 * Shows blog categories as expandable rows, each holding a nested RecyclerView of that category's
 * sub-categories. The expanded state lives on each ModelBlogs.BlogCategoriesBean rather than on
 * the view, so a recycled row comes back in the state its item last had. Tapping anywhere on a row
 * animates it open or shut through toggleLayoutExpand and writes the new state back to the item.
 * Binding restores that state without animation.
 */
package com.elrivia.family.familydoctor.Adapters;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.elrivia.family.familydoctor.Activities.BlogsActivity;
import com.elrivia.family.familydoctor.Extras.Tools;
import com.elrivia.family.familydoctor.Extras.ViewAnimation;
import com.elrivia.family.familydoctor.Models.ModelBlogs;
import com.elrivia.family.familydoctor.R;

import java.util.List;

public class BlogsAdapter extends RecyclerView.Adapter<BlogsAdapter.ViewHolder> {

    private final List<ModelBlogs.BlogCategoriesBean> list;
    private final Activity activity;
    private OnItemClickListener mOnItemClickListener;

    public BlogsAdapter(Activity activity, List<ModelBlogs.BlogCategoriesBean> list, OnItemClickListener onItemClickListener) {
        this.list = list;
        this.activity = activity;
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    public BlogsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                     int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_itemblog, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final BlogsAdapter.ViewHolder vh, final int position) {

        vh.name.setText(list.get(position).getCategory());

        // A new BlogItemAdapter is built on every bind. The cast needs the activity given to the
        // constructor to be a BlogsActivity, or binding throws ClassCastException.
        vh.blog_list.setAdapter(new BlogItemAdapter(activity, list.get(position).getSub_categories(), list.get(position).getCategory(), (BlogsActivity) activity));

        vh.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flip the stored state, animate to it, then store the result, so the item and the
                // view stay in step.
                boolean show = toggleLayoutExpand(!list.get(position).isExtended(), vh.bt_expand, vh.lyt_expand);
                list.get(position).setExtended(show);
            }
        });

        // Visibility is set on every bind because a recycled holder may still show the expand
        // state of its previous row.
        if (list.get(position).isExtended()) {
            vh.lyt_expand.setVisibility(View.VISIBLE);
        } else {
            vh.lyt_expand.setVisibility(View.GONE);
        }
        Tools.toggleArrow(list.get(position).isExtended(), vh.bt_expand, false);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    /**
     * Turns the arrow and expands or collapses the panel, then returns show unchanged so the
     * caller can save it on the item.
     */
    private boolean toggleLayoutExpand(boolean show, View view, View lyt_expand) {
        Tools.toggleArrow(show, view);
        if (show) {
            ViewAnimation.expand(lyt_expand);
        } else {
            ViewAnimation.collapse(lyt_expand);
        }
        return show;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public TextView name;
        public View lyt_expand;
        public View lyt_parent;
        public ImageButton bt_expand;
        private RecyclerView blog_list;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            name = view.findViewById(R.id.name);
            lyt_expand = view.findViewById(R.id.lyt_expand);
            lyt_parent = view.findViewById(R.id.lyt_parent);
            bt_expand = view.findViewById(R.id.bt_expand);

            blog_list = view.findViewById(R.id.list_blog);
            // The nested list's layout manager is set once when the holder is made, not on each
            // bind. It uses the adapter's activity, which this inner class can reach.
            blog_list.setLayoutManager(new LinearLayoutManager(activity));
            blog_list.setHasFixedSize(true);
        }


    }


    public interface OnItemClickListener {
        void onItemClick(ModelBlogs.BlogCategoriesBean item, int position);
    }

}
