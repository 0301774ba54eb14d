/*
 * Shows a list of lab entries in a RecyclerView, one row per ModelLabs.LabsBean, each inflated
 * from fragment_itemlab. onBindViewHolder copies the bean's fields into the row and picks the
 * status dot from the bean's id. It also wires two clicks: the expand button opens or closes a
 * detail section through toggleLayoutExpand, and a tap on the whole row reports the bean to the
 * OnItemClickListener given to the constructor. Whether a row is expanded is kept in each bean's
 * extended flag, not in the row's views, so a recycled row takes on the right state when it is
 * bound again.
 */
package com.elrivia.family.familydoctor.Adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.elrivia.family.familydoctor.Extras.Tools;
import com.elrivia.family.familydoctor.Extras.ViewAnimation;
import com.elrivia.family.familydoctor.Models.ModelLabs;
import com.elrivia.family.familydoctor.R;

import java.util.List;

public class LabsAdapter extends RecyclerView.Adapter<LabsAdapter.ViewHolder> {
    /**
     * This is the caller's list itself, not a copy, so expand clicks write each bean's extended
     * flag straight back into it.
     */
    private final List<ModelLabs.LabsBean> list;
    private final Activity activity;

    private OnItemClickListener mOnItemClickListener;


    public LabsAdapter(Activity activity, List<ModelLabs.LabsBean> list, OnItemClickListener mOnItemClickListener) {
        this.list = list;
        this.activity = activity;
        this.mOnItemClickListener = mOnItemClickListener;

    }

    public interface OnItemClickListener {
        void onItemClick(ModelLabs.LabsBean obj, int position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_itemlab, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder vh, final int position) {
        // A positive id gets the filled circle, while zero or a negative id gets the outline: id 7
        // is drawn filled and id 0 is drawn outlined.
        if (list.get(position).getId() > 0) {
            vh.view_status.setBackground(activity.getDrawable(R.drawable.shape_circle_filled));
        } else {
            vh.view_status.setBackground(activity.getDrawable(R.drawable.shape_circle));
        }
        vh.name.setText(list.get(position).getName());
        vh.pathologist.setText(list.get(position).getName_of_pathologist());
        vh.address.setText(list.get(position).getAddress());
        vh.phone.setText(list.get(position).getPhone());
        vh.email.setText(list.get(position).getEmail());

        // Flips the stored state: a collapsed bean (extended false) calls toggleLayoutExpand with
        // true, which animates the section open. The returned value is saved into the bean so that
        // the next bind shows the same state.
        vh.bt_expand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean show = toggleLayoutExpand(!list.get(position).isExtended(), v, vh.lyt_expand);
                list.get(position).setExtended(show);
            }
        });

        // Set directly on every bind, because a recycled row may still be showing the expanded
        // layout of the bean it held before.
        if (list.get(position).isExtended()) {
            vh.lyt_expand.setVisibility(View.VISIBLE);
        } else {
            vh.lyt_expand.setVisibility(View.GONE);
        }

        Tools.toggleArrow(list.get(position).isExtended(), vh.bt_expand, false);
        vh.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // mOnItemClickListener is called directly, so the constructor must be given a
                // non-null listener before any row is tapped.
                mOnItemClickListener.onItemClick(list.get(position), position);

            }
        });
        vh.tests.setText(list.get(position).getTests_taken());

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Finds every child view once, when the row is inflated, so that binding only sets values on
     * views already found.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public TextView name, pathologist, address, phone, email, tests;
        public View lyt_expand, view_status;
        public View lyt_parent;
        public ImageButton bt_expand;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            name = view.findViewById(R.id.name);
            pathologist = view.findViewById(R.id.name_of_pathologist);
            address = view.findViewById(R.id.address);
            phone = view.findViewById(R.id.phone);
            email = view.findViewById(R.id.email);
            lyt_expand = view.findViewById(R.id.lyt_expand);
            lyt_parent = view.findViewById(R.id.lyt_parent);
            bt_expand = view.findViewById(R.id.bt_expand);
            tests = view.findViewById(R.id.test_taken);
            view_status = view.findViewById(R.id.view_status);
        }
    }

    /**
     * Turns the arrow and animates lyt_expand open when show is true or closed when it is false.
     * It then returns show unchanged so the caller can store it in the bean.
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
}
