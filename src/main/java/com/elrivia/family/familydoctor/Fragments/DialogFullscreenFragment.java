/*
 * Shows the questionnaire layout in a dialog without a title bar, keeping the host activity from
 * onAttach and a question list handed in through setList.
 */
package com.elrivia.family.familydoctor.Fragments;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.elrivia.family.familydoctor.Adapters.QuestionsRecyclerAdapter;
import com.elrivia.family.familydoctor.Models.ModelActivityPath;
import com.elrivia.family.familydoctor.R;

import java.util.List;

public class DialogFullscreenFragment extends DialogFragment {


    private RecyclerView recyclerView;
    List<ModelActivityPath.ActivitiesBean.SectionsBean.QuestionsBeanX> questionsBean;
    QuestionsRecyclerAdapter adapter;

    private Activity activity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the DialogFragment places the returned view in the dialog
        // itself.
        return inflater.inflate(R.layout.fragment_questionaire, container, false);
    }


    public void setList(List<ModelActivityPath.ActivitiesBean.SectionsBean.QuestionsBeanX> questionsBean) {
        // Keeps a reference to the caller's list, not a copy, so later changes by the caller show
        // through.
        this.questionsBean = questionsBean;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The no-title feature must be requested before the dialog's content view is set, which
        // happens after this method returns.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

}
