/*
 * Shows the second-level questions nested under one LevelOneAdapter row, one row per
 * QuestionsBean. It uses the same two layouts: "Textbox" questions get an answer box whose
 * TextWatcher writes typed text back into the bean, and other types get an answer button plus a
 * summary of the chosen options. Answer-button taps go to the hosting questionnaire activity with
 * the list and the position. Unlike the first level, these rows never nest a further list, and
 * their question text is drawn in light_green_700 rather than colorPrimary.
 */
package com.elrivia.family.familydoctor.Adapters;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrivia.family.familydoctor.Activities.EditQuestionaire;
import com.elrivia.family.familydoctor.Activities.EditQuestionaireOffline;
import com.elrivia.family.familydoctor.Activities.Questionaire;
import com.elrivia.family.familydoctor.Models.ModelActivities;
import com.elrivia.family.familydoctor.R;

import java.util.List;

public class LevelTwoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The sub-question list taken from the parent question, so typed answers change the parent's
     * beans in place.
     */
    List<ModelActivities.UserActivitiesBean.ActivitiesBean.SectionsBean.QuestionsBeanXX.QuestionsBeanX.QuestionsBean> list;
    Activity activity;
    /**
     * Set by LevelOneAdapter to its own counter + position + 1 for the parent row.
     */
    private int counter = 0;
    /**
     * Stays null unless the activity is one of the three questionnaire screens, and a tap on an
     * answer button then calls it without a null check.
     */
    OnlevelTwoDialogClick onlevelTwoDialogClick;

    public LevelTwoAdapter(List<ModelActivities.UserActivitiesBean.ActivitiesBean.SectionsBean.QuestionsBeanXX.QuestionsBeanX.QuestionsBean> list, Activity activity, int counter) {
        this.list = list;
        this.activity = activity;
        this.counter = counter;
        // The dialog callback is the questionnaire screen that shows this list: a Questionaire,
        // an EditQuestionaire or an EditQuestionaireOffline.
        if (activity instanceof Questionaire) {
            onlevelTwoDialogClick = (Questionaire) activity;
        }
        if (activity instanceof EditQuestionaire) {
            onlevelTwoDialogClick = (EditQuestionaire) activity;
        }
        if (activity instanceof EditQuestionaireOffline) {
            onlevelTwoDialogClick = (EditQuestionaireOffline) activity;
        }
    }

    public interface OnlevelTwoDialogClick {
        public void onLevelTwoDialogClick(List<ModelActivities.UserActivitiesBean.ActivitiesBean.SectionsBean.QuestionsBeanXX.QuestionsBeanX.QuestionsBean> options, int position);

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case 0:
                View viewq1 = LayoutInflater.from(activity).inflate(R.layout.item_question1, parent, false);
                // Each text holder keeps one watcher, attached when the holder is built and
                // pointed at a new row on every bind.
                MyCustomEditTextListener myCustomEditTextListener = new MyCustomEditTextListener();
                viewHolder = new ViewholderQ1(viewq1, myCustomEditTextListener);
                break;
            case 1:
                View viewq2 = LayoutInflater.from(activity).inflate(R.layout.item_question2, parent, false);

                viewHolder = new ViewholderQ2(viewq2);
                break;
        }
        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        int a = 0;
        // Only the exact, case-sensitive type "Textbox" maps to 0. Every other value maps to 1,
        // the answer-button layout.
        if (list.get(position).getQuestion_type().equals("Textbox")) {
            a = 0;
        } else {
            a = 1;
        }
        return a;
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {

        switch (holder.getItemViewType()) {

            case 0:
                ViewholderQ1 viewholderQ1 = (ViewholderQ1) holder;
                viewholderQ1.txt_question.setText(list.get(position).getName());
                viewholderQ1.txt_question.setTextColor(activity.getResources().getColor(R.color.light_green_700));
                viewholderQ1.counter.setText(String.valueOf(list.get(position).getCounter()));
                // The position is updated before setText, so the onTextChanged that setText fires
                // saves this row's answer into this row's bean rather than into the bean the
                // recycled holder showed before.
                viewholderQ1.myCustomEditTextListener.updatePosition(position);
                viewholderQ1.edt_answer.setText(list.get(position).getAnswer());
                break;

            case 1:
                ViewholderQ2 viewholderQ2 = (ViewholderQ2) holder;
                viewholderQ2.txt_question.setText(list.get(position).getName());
                viewholderQ2.txt_question.setTextColor(activity.getResources().getColor(R.color.light_green_700));
                viewholderQ2.counter.setText(String.valueOf(list.get(position).getCounter()));
                // Only the first options bean is summarised. An empty options list shows blank
                // text and clears what a recycled row displayed.
                if(list.get(position).getOptions().size()>0){
                    viewholderQ2.selelcted_items.setText(getSelected(list.get(position).getOptions().get(0)));
                } else
                    viewholderQ2.selelcted_items.setText("");
                viewholderQ2.button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Hands the activity the whole sub-question list and the tapped position,
                        // so it can open that question's options dialog.
                        onlevelTwoDialogClick.onLevelTwoDialogClick(list, position);
                    }
                });
                break;


        }
    }


    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewholderQ1 extends RecyclerView.ViewHolder {
        public final View mView;
        TextView txt_question, counter;
        LinearLayout view;

        MyCustomEditTextListener myCustomEditTextListener;
        EditText edt_answer;

        public ViewholderQ1(View view, MyCustomEditTextListener myCustomEditTextListener) {
            super(view);
            mView = view;
            this.view = view.findViewById(R.id.ll);
            txt_question = view.findViewById(R.id.txt_question);
            this.myCustomEditTextListener = myCustomEditTextListener;
            edt_answer = view.findViewById(R.id.edt_answer);
            counter = view.findViewById(R.id.counter);
            edt_answer.addTextChangedListener(myCustomEditTextListener);

        }
    }

    /**
     * Has no nested RecyclerView, since the second level is the deepest the adapters build.
     */
    public class ViewholderQ2 extends RecyclerView.ViewHolder {
        public final View mView;
        TextView txt_question, counter, selelcted_items;
        LinearLayout view;
        Button button;

        public ViewholderQ2(View view) {
            super(view);
            mView = view;
            this.view = view.findViewById(R.id.ll);
            txt_question = view.findViewById(R.id.txt_question);
            button = view.findViewById(R.id.btn_answer);
            counter = view.findViewById(R.id.counter);
            selelcted_items = view.findViewById(R.id.selected_items);
        }
    }

    /**
     * Holds the position of the bean that its holder is currently bound to, and writes edits into
     * that bean.
     */
    private class MyCustomEditTextListener implements TextWatcher {
        private int position;

        public void updatePosition(int position) {
            this.position = position;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Stores the box's full text after each change: typing "no" saves "n" and then "no".
            list.get(position).setAnswer(s.toString());
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // no op
        }

        @Override
        public void afterTextChanged(Editable s) {
            // no op
        }
    }

    /**
     * Appends the label of each selected option from 1 to 5 with ", " after it. Options 2 and 5
     * selected as "B" and "E" give "B, E, ", and no selection gives "".
     */
    private String getSelected(ModelActivities.UserActivitiesBean.ActivitiesBean.SectionsBean.QuestionsBeanXX.QuestionsBeanX.QuestionsBean.OptionsBean options) {
        String selected = "";
        if (options.isOption1()) {
            selected = options.getOption_1() + ", ";
        }
        if (options.isOption2()) {
            selected = selected + options.getOption_2() + ", ";
        }
        if (options.isOption3()) {
            selected = selected + options.getOption_3() + ", ";
        }
        if (options.isOption4()) {
            selected = selected + options.getOption_4() + ", ";
        }
        if (options.isOption5()) {
            selected = selected + options.getOption_5() + ", ";
        }
        return selected;
    }
}
