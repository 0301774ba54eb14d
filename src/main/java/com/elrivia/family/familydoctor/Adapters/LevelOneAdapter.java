/*
 * Shows the first level of a questionnaire section, one row per QuestionsBeanX. Each question's
 * type picks one of two layouts: "Textbox" questions get a free-text answer box, and every other
 * type gets an answer button that shows the chosen options. Typed text is written straight back
 * into the bean through a TextWatcher kept in the row's holder. Button taps are passed, together
 * with the whole list and the row's position, to the hosting questionnaire activity. When a choice
 * question is flagged for display and has sub-questions, they are listed inside its row by a new
 * LevelTwoAdapter.
 */
package com.elrivia.family.familydoctor.Adapters;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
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

public class LevelOneAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The caller's own list, so answers typed into rows change these beans in place.
     */
    List<ModelActivities.UserActivitiesBean.ActivitiesBean.SectionsBean.QuestionsBeanXX.QuestionsBeanX> list;
    Activity activity;
    /**
     * A numbering offset from the caller, added to each row's position to form the offset handed
     * to that row's nested LevelTwoAdapter.
     */
    private int counter = 0;
    /**
     * Holds only the most recently created nested adapter, because every bind of a row with
     * sub-questions replaces it.
     */
    LevelTwoAdapter levelTwoAdapter;
    /**
     * Stays null unless the activity is one of the three questionnaire screens, and a tap on an
     * answer button then calls it without a null check.
     */
    OnlevelOneDialogClick onlevelOneDialogClick;


    public LevelOneAdapter(List<ModelActivities.UserActivitiesBean.ActivitiesBean.SectionsBean.QuestionsBeanXX.QuestionsBeanX> list, Activity activity, int counter) {
        this.list = list;
        this.activity = activity;
        this.counter = counter;

        // The dialog callback is the questionnaire screen that shows this list: a Questionaire,
        // an EditQuestionaire or an EditQuestionaireOffline.
        if (activity instanceof Questionaire) {
            onlevelOneDialogClick = (Questionaire) activity;
        }
        if (activity instanceof EditQuestionaire) {
            onlevelOneDialogClick = (EditQuestionaire) activity;
        }
        if (activity instanceof EditQuestionaireOffline) {
            onlevelOneDialogClick = (EditQuestionaireOffline) activity;
        }
    }

    public interface OnlevelOneDialogClick {
        public void onLevelOneDialogClick(List<ModelActivities.UserActivitiesBean.ActivitiesBean.SectionsBean.QuestionsBeanXX.QuestionsBeanX> options, int position);

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Stays null for any view type other than 0 or 1, but getItemViewType never returns
        // anything else.
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case 0:
                View viewq1 = LayoutInflater.from(activity).inflate(R.layout.item_question1, parent, false);
                // Each text holder gets its own watcher, attached once in the holder's constructor
                // and pointed at a new row on each bind.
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
        // Only the exact, case-sensitive type "Textbox" maps to 0 (item_question1). Every other
        // type, for example "Checkbox", maps to 1 (item_question2).
        int a = 0;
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
                viewholderQ1.txt_question.setTextColor(activity.getResources().getColor(R.color.colorPrimary));
                viewholderQ1.counter.setText(String.valueOf(list.get(position).getCounter()));
                // The position must be updated before setText. Otherwise the watcher, still
                // pointing at the row this holder showed before recycling, would copy this bean's
                // answer into that other bean when setText fires onTextChanged.
                viewholderQ1.myCustomEditTextListener.updatePosition(position);
                viewholderQ1.edt_answer.setText(list.get(position).getAnswer());
                break;

            case 1:
                ViewholderQ2 viewholderQ2 = (ViewholderQ2) holder;
                viewholderQ2.txt_question.setText(list.get(position).getName());
                viewholderQ2.txt_question.setTextColor(activity.getResources().getColor(R.color.colorPrimary));
                viewholderQ2.counter.setText(String.valueOf(list.get(position).getCounter()));
                // Only the first options bean is summarised. A question with an empty options list
                // shows blank text, which also clears any text left over from a recycled row.
                if (list.get(position).getOptions().size() > 0) {
                    viewholderQ2.selelcted_items.setText(getSelected(list.get(position).getOptions().get(0)));
                } else
                    viewholderQ2.selelcted_items.setText("");
                // The nested list shows only when display is true and the sub-question list is
                // non-null. In every other case it is hidden.
                if (list.get(position).isDisplay()) {
                    if (list.get(position).getQuestions() != null) {
                        viewholderQ2.recyclerView.setVisibility(View.VISIBLE);
                        // The nested numbering offset is counter + position + 1: with counter 2,
                        // the row at position 3 gives 6.
                        levelTwoAdapter = new LevelTwoAdapter(list.get(position).getQuestions(), activity, (counter + position + 1));
                        viewholderQ2.recyclerView.setAdapter(levelTwoAdapter);
                    } else
                        viewholderQ2.recyclerView.setVisibility(View.GONE);
                } else {
                    viewholderQ2.recyclerView.setVisibility(View.GONE);
                }


                viewholderQ2.button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Passes the whole list along with the position, so the activity can edit
                        // that question's options in a dialog.
                        onlevelOneDialogClick.onLevelOneDialogClick(list, position);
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

    public class ViewholderQ2 extends RecyclerView.ViewHolder {
        public final View mView;
        TextView txt_question, counter, selelcted_items;
        LinearLayout view;
        Button button;
        RecyclerView recyclerView;

        public ViewholderQ2(View view) {
            super(view);
            mView = view;
            this.view = view.findViewById(R.id.ll);
            recyclerView = view.findViewById(R.id.recyclerview);
            // A one-column grid with nested scrolling off lets the inner list lay out fully inside
            // the outer list's row, rather than scrolling on its own.
            recyclerView.setLayoutManager(new GridLayoutManager(activity, 1));
            recyclerView.setHasFixedSize(true);
            recyclerView.setNestedScrollingEnabled(false);
            txt_question = view.findViewById(R.id.txt_question);
            button = view.findViewById(R.id.btn_answer);
            counter = view.findViewById(R.id.counter);
            selelcted_items = view.findViewById(R.id.selected_items);

        }
    }

    /**
     * One instance lives in each text holder and holds the position of the bean that holder is
     * currently bound to.
     */
    private class MyCustomEditTextListener implements TextWatcher {
        private int position;

        public void updatePosition(int position) {
            this.position = position;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Saves the answer on every keystroke, so the bean always holds the box's full text:
            // typing "ab" stores "a" and then "ab".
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
     * Joins the label of each selected option, in order from 1 to 5, putting ", " after each one.
     * If options 1 and 3 are selected with labels "A" and "C", the result is "A, C, ". If none are
     * selected, it is "".
     */
    private String getSelected(ModelActivities.UserActivitiesBean.ActivitiesBean.SectionsBean.QuestionsBeanXX.QuestionsBeanX.OptionsBean options) {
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
