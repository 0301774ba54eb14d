/*
 * Shows one row per section, with its name and a nested list of that section's questions. Each
 * bind builds a new QuestionsRecyclerAdapter for the section and passes on the option callback,
 * plus the reference id when it is positive. Question rows in every section therefore report to
 * the same callback.
 */
package com.elrivia.family.familydoctor.Adapters;

import android.app.Activity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elrivia.family.familydoctor.Models.ModelActivityPath;
import com.elrivia.family.familydoctor.R;

import java.util.List;

public class SectionsArrayAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    List<ModelActivityPath.ActivitiesBean.SectionsBean> list;
    Activity activity;
    QuestionsRecyclerAdapter adapter;
    QuestionsRecyclerAdapter.onOptionButtonClick onOptionButtonClick;
    /**
     * Stays 0 with the three-argument constructor; only a value above 0 is passed on to the
     * question adapters.
     */
    int refrence_id = 0;

    public SectionsArrayAdapter(List<ModelActivityPath.ActivitiesBean.SectionsBean> list, Activity activity, int refrence_id, QuestionsRecyclerAdapter.onOptionButtonClick onOptionButtonClick) {
        this.list = list;
        this.activity = activity;
        this.refrence_id = refrence_id;
        this.onOptionButtonClick = onOptionButtonClick;
    }

    public SectionsArrayAdapter(List<ModelActivityPath.ActivitiesBean.SectionsBean> list, Activity activity, QuestionsRecyclerAdapter.onOptionButtonClick onOptionButtonClick) {
        this.list = list;
        this.activity = activity;
        this.onOptionButtonClick = onOptionButtonClick;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_sections,parent,false);
        return new Viewholder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Viewholder viewholder = (Viewholder) holder;
        viewholder.textView.setText(list.get(position).getName());

        // Example: with refrence_id 15 each section's adapter gets 15. A value of 0 or below uses
        // the constructor without an id, which leaves the child's id at 0. The field keeps only
        // the adapter made by the latest bind.
        if (refrence_id > 0) {
            adapter = new QuestionsRecyclerAdapter(list.get(position).getQuestions(), activity, refrence_id,onOptionButtonClick);
        } else {
            adapter = new QuestionsRecyclerAdapter(list.get(position).getQuestions(), activity,onOptionButtonClick);
        }
        // The layout manager and flags are set on every bind: one column, fixed size, and nested
        // scrolling off so the question list moves with the section list instead of scrolling
        // inside it.
        viewholder.recyclerView.setLayoutManager(new GridLayoutManager(activity, 1));
        viewholder.recyclerView.setHasFixedSize(true);
        viewholder.recyclerView.setNestedScrollingEnabled(false);
        viewholder.recyclerView.setAdapter(adapter);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class Viewholder extends RecyclerView.ViewHolder{

        TextView textView;
        RecyclerView recyclerView;
        public Viewholder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.text);
            recyclerView = itemView.findViewById(R.id.recyclerview);
        }
    }
}
