/*
 * Serves each activity's name as a spinner row from the framework's drop-down layout.
 * BaseAdapter's drop-down view defaults to getView, so the closed spinner and its open list use
 * the same row.
 */
package com.elrivia.family.familydoctor.Adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elrivia.family.familydoctor.Models.ModelActivities;

import java.util.List;

/**
 * Spinner of activities by name. It reads the list it is given, so refilling that list refills
 * the spinner.
 */
public class ActivityArrayAdapter extends BaseAdapter {

    private final List<ModelActivities.UserActivitiesBean.ActivitiesBean> list;
    private final Activity activity;

    public ActivityArrayAdapter(List<ModelActivities.UserActivitiesBean.ActivitiesBean> list, Activity activity) {
        this.list = list;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public ModelActivities.UserActivitiesBean.ActivitiesBean getItem(int position) {
        // Returns the whole bean, so a selection listener can read its id and sections as well as
        // the name.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is. The cast relies on the row's root being a TextView,
        // which this framework layout is.
        TextView view = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(activity).inflate(android.R.layout.simple_spinner_dropdown_item, parent, false));
        view.setText(list.get(position).getName());
        return view;
    }
}
