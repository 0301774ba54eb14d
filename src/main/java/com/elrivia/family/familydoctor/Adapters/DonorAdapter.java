/*
 * Lists blood donors from ModelDonors, each row showing name, address, blood group, phone and
 * email, with a status dot and a folding panel. The bt_expand button alone flips the item's
 * extended flag with an animation. Binding restores the panel and the arrow from that flag. A tap
 * on the rest of the row is passed, with the item and its index, to the OnItemClickListener.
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
import com.elrivia.family.familydoctor.Models.ModelDonors;
import com.elrivia.family.familydoctor.R;

import java.util.List;

public class DonorAdapter extends RecyclerView.Adapter<DonorAdapter.ViewHolder> {

    private final List<ModelDonors.DonorsBean> list;
    private final Activity activity;
    private OnItemClickListener mOnItemClickListener;

    public DonorAdapter(Activity activity, List<ModelDonors.DonorsBean> list, OnItemClickListener onItemClickListener) {
        this.list = list;
        this.activity = activity;
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    public DonorAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                     int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_itemdonor, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final DonorAdapter.ViewHolder vh, final int position) {

        // The status dot is a filled circle when the id is above zero and an outline otherwise;
        // the drawable is looked up again on each bind.
        if (list.get(position).getId() > 0)
            vh.view_status.setBackground(activity.getDrawable(R.drawable.shape_circle_filled));
        else
            vh.view_status.setBackground(activity.getDrawable(R.drawable.shape_circle));

        vh.name.setText(list.get(position).getName());
        vh.address.setText(list.get(position).getAddress());
        vh.blood_group.setText(list.get(position).getBlood_group());
        vh.phone.setText(list.get(position).getPhone());
        vh.email.setText(list.get(position).getEmail());

        // Saving the flag on the item rather than in the view keeps it right when this holder is
        // reused for another donor.
        vh.bt_expand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passing the negation of the saved state makes each tap alternate between open
                // and shut.
                boolean show = toggleLayoutExpand(!list.get(position).isExtended(), view, vh.lyt_expand);
                list.get(position).setExtended(show);
            }
        });

        // This is set directly, with no animation, so freshly bound rows appear already in their
        // saved state.
        if (list.get(position).isExtended()) {
            vh.lyt_expand.setVisibility(View.VISIBLE);
        } else {
            vh.lyt_expand.setVisibility(View.GONE);
        }
        Tools.toggleArrow(list.get(position).isExtended(), vh.bt_expand, false);

        vh.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener given to the constructor must be non-null. The position is the one
                // bound, not re-read at tap time.
                mOnItemClickListener.onItemClick(list.get(position), position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    /**
     * Returns its show argument so the click handler can assign the result straight to the item.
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


    /**
     * All views are looked up once here, so binding makes no findViewById calls.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public TextView name, address, blood_group, phone, email;
        public View view_status;
        public View lyt_expand;
        public View lyt_parent;
        public ImageButton bt_expand;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            name = view.findViewById(R.id.name);
            address = view.findViewById(R.id.address);
            blood_group = view.findViewById(R.id.blood_group);
            phone = view.findViewById(R.id.phone);
            email = view.findViewById(R.id.email);

            lyt_expand = view.findViewById(R.id.lyt_expand);
            lyt_parent = view.findViewById(R.id.lyt_parent);
            bt_expand = view.findViewById(R.id.bt_expand);

            view_status = view.findViewById(R.id.view_status);
        }


    }


    public interface OnItemClickListener {
        void onItemClick(ModelDonors.DonorsBean item, int position);
    }

}
