/*
 * Lists fever cases from ModelFever with name, temperature, PHC number, doctor name, source, phone
 * and email, plus a status dot and a folding panel. Panel state is kept on each case's extended
 * flag, toggled only by the bt_expand button and restored on every bind. A tap on the row goes to
 * the OnItemClickListener. Each row also has a follow button that starts Questionaire with the
 * case's id and the form JSON stored in preferences under "feverCase".
 */
package com.elrivia.family.familydoctor.Adapters;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.elrivia.family.familydoctor.Activities.Questionaire;
import com.elrivia.family.familydoctor.Extras.PrefUtil;
import com.elrivia.family.familydoctor.Extras.Tools;
import com.elrivia.family.familydoctor.Extras.ViewAnimation;
import com.elrivia.family.familydoctor.Models.ModelFever;
import com.elrivia.family.familydoctor.R;

import java.util.List;

public class FeverAdapter extends RecyclerView.Adapter<FeverAdapter.ViewHolder> {

    private final List<ModelFever.FevercasesBean> list;
    private final Activity activity;
    private OnItemClickListener mOnItemClickListener;

    public FeverAdapter(Activity activity, List<ModelFever.FevercasesBean> list, OnItemClickListener onItemClickListener) {
        this.list = list;
        this.activity = activity;
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    public FeverAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                     int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_itemfever, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final FeverAdapter.ViewHolder vh, final int position) {

        // A case with an id above zero gets the filled circle, and zero or below gets the outline.
        if (list.get(position).getId() > 0)
            vh.view_status.setBackground(activity.getDrawable(R.drawable.shape_circle_filled));
        else
            vh.view_status.setBackground(activity.getDrawable(R.drawable.shape_circle));

        vh.name.setText(list.get(position).getName());
        // Concatenating with an empty string turns the temperature into text, so setText never
        // receives a bare number it could take for a resource id.
        vh.temperature.setText("" + list.get(position).getTemperature());
        vh.phc_number.setText(list.get(position).getPhc_number());
        // String.valueOf makes sure these values reach setText as text.
        vh.doctor_name.setText(String.valueOf(list.get(position).getDoctor_name()));
        vh.source.setText(String.valueOf(list.get(position).getSource()));
        vh.phone.setText(list.get(position).getPhone());
        vh.email.setText(list.get(position).getEmail());

        vh.bt_expand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The new state is the opposite of the stored one; it is animated first and then
                // saved on the item.
                boolean show = toggleLayoutExpand(!list.get(position).isExtended(), view, vh.lyt_expand);
                list.get(position).setExtended(show);
            }
        });

        // This is applied on every bind because the holder may be a recycled one still showing
        // another case's panel state.
        if (list.get(position).isExtended()) {
            vh.lyt_expand.setVisibility(View.VISIBLE);
        } else {
            vh.lyt_expand.setVisibility(View.GONE);
        }
        Tools.toggleArrow(list.get(position).isExtended(), vh.bt_expand, false);

        vh.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // There is no null check here, so the listener given to the constructor must not
                // be null.
                mOnItemClickListener.onItemClick(list.get(position), position);
            }
        });

        vh.follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, Questionaire.class);
                // The key is "refrence_id", and the receiving screen must read that exact
                // spelling.
                intent.putExtra("refrence_id", list.get(position).getId());
                // The form JSON comes from the preference stored under "feverCase", not from the
                // row, and only the id ties the new questionnaire to this case.
                intent.putExtra("object", PrefUtil.getStringPreference(activity, "feverCase"));
                activity.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    /**
     * Turns the arrow, animates the panel open or shut, and returns show so the caller can store
     * it.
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
        public TextView name, temperature, phc_number, doctor_name, source, phone, email;
        public View view_status;
        public View lyt_expand;
        public View lyt_parent;
        public ImageButton bt_expand;
        /**
         * The follow button is looked up by R.id.btn_follow, unlike the other views, whose ids
         * match their field names.
         */
        public Button follow;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            name = view.findViewById(R.id.name);
            temperature = view.findViewById(R.id.temperature);
            phc_number = view.findViewById(R.id.phc_number);
            doctor_name = view.findViewById(R.id.doctor_name);
            source = view.findViewById(R.id.source);
            phone = view.findViewById(R.id.phone);
            email = view.findViewById(R.id.email);

            lyt_expand = view.findViewById(R.id.lyt_expand);
            lyt_parent = view.findViewById(R.id.lyt_parent);
            bt_expand = view.findViewById(R.id.bt_expand);
            follow = view.findViewById(R.id.btn_follow);
            view_status = view.findViewById(R.id.view_status);
        }


    }


    public interface OnItemClickListener {
        void onItemClick(ModelFever.FevercasesBean item, int position);
    }

}
