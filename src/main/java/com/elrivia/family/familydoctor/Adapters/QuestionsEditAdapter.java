/*
 * Shows a list of questions for editing, numbered by row position from 1. Items of question type
 * "Textbox" get an answer box whose edits are written into the item through the holder's
 * MyCustomEditTextListener. Every other type gets a summary of the options chosen in its first
 * options entry, and a button. Because the listener is retargeted on each bind, its position must
 * be updated before the box text is set, or the refill and later typing would land in an earlier
 * item. The list belongs to the caller, and answers are changed in it in place.
 */
package com.elrivia.family.familydoctor.Adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elrivia.family.familydoctor.Activities.EditQuestionaire;
import com.elrivia.family.familydoctor.Activities.EditQuestionaireOffline;
import com.elrivia.family.familydoctor.Models.ModelActivities;
import com.elrivia.family.familydoctor.R;

import java.util.List;

public class QuestionsEditAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    List<ModelActivities.UserActivitiesBean.ActivitiesBean.SectionsBean.QuestionsBeanXX> list;
    Activity activity;
    OnOptionButtonClick onOptionButtonClick;

    public QuestionsEditAdapter(List<ModelActivities.UserActivitiesBean.ActivitiesBean.SectionsBean.QuestionsBeanXX> list, Activity activity) {
        this.list = list;
        this.activity = activity;
        if (activity instanceof EditQuestionaireOffline) {
        }
        if (activity instanceof EditQuestionaire) {
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case 0:
                View view = LayoutInflater.from(activity).inflate(R.layout.item_edit_question1, parent, false);
                viewHolder = new ViewholderQ1(view, new MyCustomEditTextListener());
                break;
            case 1:
                View view1 = LayoutInflater.from(activity).inflate(R.layout.item_edit_question2, parent, false);
                viewHolder = new ViewholderQ2(view1);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        switch (holder.getItemViewType()) {

            case 0:
                ViewholderQ1 viewholderQ1 = (ViewholderQ1) holder;
                viewholderQ1.txt_question.setText(list.get(position).getName());
                // Numbering is position + 1, so the first row reads 1 whatever the item holds.
                viewholderQ1.counter.setText(String.valueOf(position + 1));

                // Order matters: setText on the next line fires the listener. Updating first makes
                // that echo write this item's answer back to itself, not into the item shown
                // before.
                viewholderQ1.myCustomEditTextListener.updatePosition(position);
                viewholderQ1.edt_answer.setText(list.get(position).getAnswer());

                break;
            case 1:
                ViewholderQ2 viewholderQ2 = (ViewholderQ2) holder;
                viewholderQ2.txt_question.setText(list.get(position).getName());
                viewholderQ2.counter.setText(String.valueOf(position + 1));
                // Reads options entry 0 when one exists; with none the summary is empty.
                if (list.get(position).getOptions().size() > 0)
                    viewholderQ2.txt_selected.setText(getSelected(list.get(position).getOptions().get(0)));
                else
                    viewholderQ2.txt_selected.setText("");
                viewholderQ2.button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onOptionButtonClick.onOptionButtonClick(list, position);
                    }
                });
                break;

        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Example: question type "Textbox" maps to 0, and "Checkbox" or any other value maps to 1.
        return list.get(position).getQuestion_type().equals("Textbox") ? 0 : 1;
    }

    /**
     * Holds its listener for reuse; the constructor attaches it once, so rebinding never adds a
     * second watcher to the box.
     */
    class ViewholderQ1 extends RecyclerView.ViewHolder {
        TextView txt_question;
        TextView counter;
        EditText edt_answer;
        MyCustomEditTextListener myCustomEditTextListener;

        public ViewholderQ1(View itemView, MyCustomEditTextListener myCustomEditTextListener) {
            super(itemView);
            txt_question = itemView.findViewById(R.id.txt_question);
            counter = itemView.findViewById(R.id.counter);
            edt_answer = itemView.findViewById(R.id.edt_answer);
            this.myCustomEditTextListener = myCustomEditTextListener;
            edt_answer.addTextChangedListener(myCustomEditTextListener);
        }
    }

    class ViewholderQ2 extends RecyclerView.ViewHolder {

        TextView txt_question;
        Button button;
        TextView counter;
        TextView txt_selected;

        public ViewholderQ2(View itemView) {
            super(itemView);
            txt_question = itemView.findViewById(R.id.txt_question);
            button = itemView.findViewById(R.id.btn_answer);
            counter = itemView.findViewById(R.id.counter);
            txt_selected = itemView.findViewById(R.id.selected_items);

        }
    }

    /**
     * Stores every change of the box text as the answer of the item at the last position passed to
     * updatePosition. The before and after callbacks do nothing.
     */
    private class MyCustomEditTextListener implements TextWatcher {
        private int position;

        public void updatePosition(int position) {
            this.position = position;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            list.get(position).setAnswer(s.toString());
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // no op
        }
    }

    public interface OnOptionButtonClick {
        public void onOptionButtonClick(List<ModelActivities.UserActivitiesBean.ActivitiesBean.SectionsBean.QuestionsBeanXX> list, int positin);
    }

    /**
     * Builds the summary by appending each flagged option label from 1 to 5 with ", " after it.
     * With options 2 and 5 labelled "B" and "E" set, the result is "B, E, "; with none set it is
     * empty.
     */
    private String getSelected(ModelActivities.UserActivitiesBean.ActivitiesBean.SectionsBean.QuestionsBeanXX.OptionsBean optionsBean) {

        String a = "";
        if (optionsBean.isOption1()) {
            a = a + optionsBean.getOption_1() + ", ";
        }
        if (optionsBean.isOption2()) {
            a = a + optionsBean.getOption_2() + ", ";
        }
        if (optionsBean.isOption3()) {
            a = a + optionsBean.getOption_3() + ", ";
        }
        if (optionsBean.isOption4()) {
            a = a + optionsBean.getOption_4() + ", ";
        }
        if (optionsBean.isOption5()) {
            a = a + optionsBean.getOption_5() + ", ";
        }
        return a;
    }
}
