/*
 * Shows a list of section beans in a RecyclerView. It inflates one item_sections row per entry and
 * writes the section's name into that row's text view. The row count is read from the held list on
 * each getItemCount call.
 */
package com.elrivia.family.familydoctor.Adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elrivia.family.familydoctor.Models.ModelActivityPath;
import com.elrivia.family.familydoctor.R;

import java.util.List;

public class SectionsEditAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    List<ModelActivityPath.ActivitiesBean.SectionsBean> list;
    Activity activity;
    QuestionsEditAdapter adapter;

    public SectionsEditAdapter(List<ModelActivityPath.ActivitiesBean.SectionsBean> list, Activity activity) {
        this.list = list;
        this.activity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_sections, parent, false);
        return new Viewholder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder1, int position) {
        // The cast holds because onCreateViewHolder creates only Viewholder instances, whatever
        // the view type.
        final Viewholder holder = (Viewholder) holder1;
        holder.textView.setText(list.get(position).getName());

        list.get(position).getQuestions();
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Looks up the row's text view and nested list once, when the row is created, so binding does
     * not search the view tree again.
     */
    public class Viewholder extends RecyclerView.ViewHolder {
        TextView textView;
        RecyclerView recyclerView;

        public Viewholder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.text);
            recyclerView = itemView.findViewById(R.id.recyclerview);
        }
    }
}
