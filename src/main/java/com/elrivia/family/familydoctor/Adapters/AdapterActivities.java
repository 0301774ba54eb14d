/*
 * Lists user activity entries from ModelActivities, showing the activity name, the user name and
 * the creation date on the item_activity layout. Binding captures the list entry in a final local,
 * so a later tap works on the entry that was bound. The tap hands that entry's first inner
 * activity, turned back into JSON, plus the user identity id to EditQuestionaire.
 */
package com.elrivia.family.familydoctor.Adapters;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elrivia.family.familydoctor.Activities.EditQuestionaire;
import com.elrivia.family.familydoctor.Models.ModelActivities;
import com.elrivia.family.familydoctor.R;
import com.google.gson.Gson;

import java.util.List;

public class AdapterActivities extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    List<ModelActivities.UserActivitiesBean> list;
    Activity activity;
    /**
     * One Gson instance is made per adapter and reused for every tap.
     */
    Gson gson;

    public AdapterActivities(List<ModelActivities.UserActivitiesBean> list, Activity activity) {
        this.list = list;
        this.activity = activity;
        this.gson = new Gson();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_activity, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The click listener below captures this entry; unlike ActivityListAdapter, the tap does
        // not look the list up again by position.
        final ModelActivities.UserActivitiesBean obj = list.get(position);

        if (holder instanceof RecyclerView.ViewHolder) {
            // The cast holds because onCreateViewHolder only ever creates this class's ViewHolder.
            ViewHolder holder1 = (ViewHolder) holder;
            holder1.activity_name.setText(obj.getActivity_name());
            holder1.activity_user.setText(obj.getUser_name());
            holder1.activity_text_date.setText(obj.getActivity_created_at());
            holder1.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // An entry with no activity has nothing to edit, so the tap does nothing.
                    if (obj.getActivities().isEmpty()) return;
                    Intent intent = new Intent(activity, EditQuestionaire.class);
                    // Only the first entry of getActivities() is sent, serialized back to JSON
                    // with Gson. Unlike ActivityListAdapter, no "id" or "activity_name" extra is
                    // sent.
                    intent.putExtra("object", gson.toJson(obj.getActivities().get(0)));
                    intent.putExtra("user_identity_id", obj.getUser_identity_id());
                    activity.startActivity(intent);
                }
            });
        }
    }

    /**
     * Unlike ActivityListAdapter's holder, this one also fills txt_user_name from the same layout.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView activity_name, activity_user, activity_text_date;
        View view;

        public ViewHolder(View v) {
            super(v);
            activity_name = v.findViewById(R.id.txt_activity);
            activity_user = v.findViewById(R.id.txt_user_name);
            activity_text_date = v.findViewById(R.id.txt_date);
            view = v;
        }

    }

    /**
     * The row count follows the list passed in, so an empty list shows no rows.
     */
    @Override
    public int getItemCount() {
        return list.size();
    }

}
