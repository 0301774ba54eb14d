/*
 * Lists doctors from ModelDoctors, one row per doctor with name, specialization, address, price,
 * capacity, phone and email, a status dot and an expandable panel. Only the bt_expand button opens
 * or closes the panel. The new state is saved on the item's extended flag, so it survives view
 * recycling. A tap elsewhere on the row goes, with the item and its position, to the
 * OnItemClickListener given to the constructor.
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
import com.elrivia.family.familydoctor.Models.ModelDoctors;
import com.elrivia.family.familydoctor.R;

import java.util.List;

public class DoctorsAdapter extends RecyclerView.Adapter<DoctorsAdapter.ViewHolder> {

    private final List<ModelDoctors.DoctorsBean> list;
    private final Activity activity;
    private OnItemClickListener mOnItemClickListener;

    public DoctorsAdapter(Activity activity, List<ModelDoctors.DoctorsBean> list, OnItemClickListener onItemClickListener) {
        this.list = list;
        this.activity = activity;
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    public DoctorsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                     int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_itemdoctor, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final DoctorsAdapter.ViewHolder vh, final int position) {

        // A positive id gets the filled circle, and zero or a negative id gets the outline.
        // Activity.getDrawable(int) needs API level 21 or newer.
        if (list.get(position).getId() > 0)
            vh.view_status.setBackground(activity.getDrawable(R.drawable.shape_circle_filled));
        else
            vh.view_status.setBackground(activity.getDrawable(R.drawable.shape_circle));

        vh.name.setText(list.get(position).getName());
        vh.specialization.setText(list.get(position).getSpecialization());
        vh.address.setText(list.get(position).getAddress());
        // setText with a bare int is read as a string resource id, so numeric values are turned to
        // text first.
        vh.price.setText(String.valueOf(list.get(position).getPrice()));
        vh.capacity.setText(String.valueOf(list.get(position).getCapacity()));
        vh.phone.setText(list.get(position).getPhone());
        vh.email.setText(list.get(position).getEmail());

        // Unlike BlogsAdapter, only the arrow button toggles the panel, which leaves the row tap
        // free for the item listener.
        vh.bt_expand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The clicked button itself is passed as the arrow to turn.
                boolean show = toggleLayoutExpand(!list.get(position).isExtended(), view, vh.lyt_expand);
                list.get(position).setExtended(show);
            }
        });

        // Restore the panel from the stored flag on each bind, since the holder may have been
        // recycled from another row.
        if (list.get(position).isExtended()) {
            vh.lyt_expand.setVisibility(View.VISIBLE);
        } else {
            vh.lyt_expand.setVisibility(View.GONE);
        }
        Tools.toggleArrow(list.get(position).isExtended(), vh.bt_expand, false);

        vh.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is called without a null check, so the constructor must be given a
                // non-null one.
                mOnItemClickListener.onItemClick(list.get(position), position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    /**
     * Animates the panel to the requested state and returns that state for the caller to store.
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
        public TextView name, specialization, address, price, capacity, phone, email;
        public View view_status;
        public View lyt_expand;
        public View lyt_parent;
        public ImageButton bt_expand;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            name = view.findViewById(R.id.name);
            specialization = view.findViewById(R.id.specialization);
            address = view.findViewById(R.id.address);
            price = view.findViewById(R.id.price);
            capacity = view.findViewById(R.id.capacity);
            phone = view.findViewById(R.id.phone);
            email = view.findViewById(R.id.email);

            lyt_expand = view.findViewById(R.id.lyt_expand);
            lyt_parent = view.findViewById(R.id.lyt_parent);
            bt_expand = view.findViewById(R.id.bt_expand);

            view_status = view.findViewById(R.id.view_status);
        }


    }


    public interface OnItemClickListener {
        void onItemClick(ModelDoctors.DoctorsBean item, int position);
    }

}
