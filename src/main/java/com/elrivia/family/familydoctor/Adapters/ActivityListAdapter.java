/*
 * Shows saved questionnaire records in a RecyclerView, one row each, with a name read out of the
 * record's stored JSON and the record's saved date and time. onCreateViewHolder inflates
 * item_activity into a Viewholder, and onBindViewHolder fills it from the list entry at that
 * position. Tapping a row opens EditQuestionaire with the record's JSON and identifiers as extras.
 * The list is kept by reference, so changes the caller makes to it appear once the adapter is
 * notified.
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
import com.elrivia.family.familydoctor.Models.ModelOfflineRecord;
import com.elrivia.family.familydoctor.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    List<ModelOfflineRecord> list;
    Activity activity;

    public ActivityListAdapter(List<ModelOfflineRecord> list, Activity activity, RecyclerView recyclerView) {
        this.list = list;
        this.activity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_activity, parent, false);
        return new Viewholder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof Viewholder) {
            Viewholder viewholder = (Viewholder) holder;

            // The name shown is the answer to the third question of the first section. A missing
            // section or question, or fewer than three questions, throws JSONException, which is
            // logged, and the row shows "No Name".
            try {
                JSONObject jsonObject = new JSONObject(list.get(position).getJson());
                // Each level is re-parsed from its toString text, so an element that is not a JSON
                // object also ends in JSONException and the "No Name" fallback.
                JSONObject jsonObjectSection1 = new JSONObject(jsonObject.getJSONArray("sections").get(0).toString());
                JSONObject jsonObjectQuestion3 = new JSONObject(jsonObjectSection1.getJSONArray("questions").get(2).toString());
                // getString gives a JSON null as the text "null", so a null answer shows "No Name"
                // rather than that text.
                String name = "null".equals(jsonObjectQuestion3.getString("answer")) ? "No Name" : jsonObjectQuestion3.getString("answer");
                viewholder.activity_name.setText(name);
            } catch (JSONException e) {
                e.printStackTrace();
                viewholder.activity_name.setText("No Name");
            }

            viewholder.time.setText(list.get(position).getDateTime());
            // The listener reads the list again at tap time by the bound position, so the entry
            // must still sit at that index when the row is tapped.
            viewholder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, EditQuestionaire.class);
                    intent.putExtra("object", list.get(position).getJson());
                    intent.putExtra("id", list.get(position).getId());
                    intent.putExtra("activity_name", list.get(position).getActivityName());
                    // The record's getActivity_id() value is sent under the "user_identity_id"
                    // key.
                    intent.putExtra("user_identity_id", list.get(position).getActivity_id());
                    activity.startActivity(intent);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class Viewholder extends RecyclerView.ViewHolder {
        TextView activity_name, time;
        View view;

        public Viewholder(View itemView) {
            super(itemView);
            view = itemView;
            activity_name = itemView.findViewById(R.id.txt_activity);
            time = itemView.findViewById(R.id.txt_date);
        }
    }
}
