/*
 * Shows a flat list of questionnaire items in three row kinds chosen by getItemViewType: a section
 * title, a text question with an answer box, and an options question. An options row shows a
 * summary of the chosen options and a button, and, for displayed items, a nested LevelOneAdapter
 * list. Typing in a text row writes straight back into the shared list through the holder's
 * MyCustomEditTextListener, whose position must be set on each bind before the box is filled.
 * Option rows hand the list and row index to the OnOptionButtonClick callback; this adapter only
 * shows what the list already holds.
 */
package com.elrivia.family.familydoctor.Adapters;

import android.app.Activity;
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

import com.elrivia.family.familydoctor.Models.ModelActivities;
import com.elrivia.family.familydoctor.R;

import java.util.List;

public class QuestionaireAdapterNew extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Shared with the caller: typed answers and the reference id are written into these items in
     * place, so the caller reads results from this same list.
     */
    List<ModelActivities.UserActivitiesBean.ActivitiesBean.SectionsBean.QuestionsBeanXX> list;
    Activity activity;
    OnOptionButtonClick onOptionButtonClick;
    /**
     * Stays 0 when the three-argument constructor is used, so a "Reference ID" row then gets the
     * answer "0".
     */
    int refrence_id = 0;
    LevelOneAdapter levelOneAdapter;

    public QuestionaireAdapterNew(List<ModelActivities.UserActivitiesBean.ActivitiesBean.SectionsBean.QuestionsBeanXX> list, Activity activity, int refrence_id, OnOptionButtonClick onOptionButtonClick) {
        this.list = list;
        this.activity = activity;
        this.refrence_id = refrence_id;
        this.onOptionButtonClick = onOptionButtonClick;
    }

    public QuestionaireAdapterNew(List<ModelActivities.UserActivitiesBean.ActivitiesBean.SectionsBean.QuestionsBeanXX> list, Activity activity, OnOptionButtonClick onOptionButtonClick) {
        this.list = list;
        this.activity = activity;
        this.onOptionButtonClick = onOptionButtonClick;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == 0) {
            View view = LayoutInflater.from(activity).inflate(R.layout.item_sections, parent, false);
            viewHolder = new Viewholder(view);
        } else if (viewType == 1) {
            View view = LayoutInflater.from(activity).inflate(R.layout.item_question1, parent, false);
            viewHolder = new ViewholderQ1(view, new MyCustomEditTextListener());
        } else if (viewType == 2) {
            View view = LayoutInflater.from(activity).inflate(R.layout.item_question2, parent, false);
            viewHolder = new ViewholderQ2(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        switch (holder.getItemViewType()) {
            case 0:
                ((Viewholder) holder).textView.setText(list.get(position).getName());
                break;
            case 1:
                ViewholderQ1 viewholderQ1 = (ViewholderQ1) holder;
                viewholderQ1.txt_question.setText(list.get(position).getName());
                viewholderQ1.txt_question.setTextColor(activity.getResources().getColor(R.color.colorAccent));
                // The number shown comes from the item's own counter, not from the row position.
                viewholderQ1.counter.setText(String.valueOf(list.get(position).getCounter()));

                // Example: with refrence_id 42, binding the "Reference ID" row hides its inner
                // layout and sets the answer to "42", replacing whatever it held. Other rows are
                // made visible again, since a recycled holder may have been hidden.
                if (list.get(position).getName().equals("Reference ID")) {
                    viewholderQ1.view.setVisibility(View.GONE);
                    list.get(position).setAnswer(""+refrence_id);
                } else
                    viewholderQ1.view.setVisibility(View.VISIBLE);

                // The position is updated before setText because setText fires onTextChanged. In
                // this order the shown answer is written back to this same item; the other order
                // would copy it into the item the holder showed before.
                viewholderQ1.myCustomEditTextListener.updatePosition(position);
                viewholderQ1.edt_answer.setText(list.get(position).getAnswer());

                break;
            default:
                ViewholderQ2 viewholderQ2 = (ViewholderQ2) holder;
                viewholderQ2.txt_question.setText(list.get(position).getName());
                viewholderQ2.txt_question.setTextColor(activity.getResources().getColor(R.color.colorAccent));
                viewholderQ2.counter.setText(String.valueOf(list.get(position).getCounter()));

                // Only the first options entry is read; with no entries the label is emptied.
                if (list.get(position).getOptions().size() > 0) {
                    viewholderQ2.selelcted_items.setText(getSelected(list.get(position).getOptions().get(0)));
                } else
                    viewholderQ2.selelcted_items.setText("");

                // The listener captures this bind's position, so the callback receives the whole
                // list and that index, for example 3 for the fourth row.
                viewholderQ2.button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onOptionButtonClick.onOptionButtonClick(list, position);
                    }
                });

                // Nested questions show only when the item is marked for display and has a
                // question list. The field keeps only the adapter of the last row bound this way.
                if(list.get(position).isDisplay()) {
                    if (list.get(position).getQuestions() != null) {
                        viewholderQ2.recyclerView.setVisibility(View.VISIBLE);
                        // A fresh nested adapter is built on every bind of this row, given the
                        // nested questions and position + 1.
                        levelOneAdapter = new LevelOneAdapter(list.get(position).getQuestions(), activity,position+1);
                        viewholderQ2.recyclerView.setAdapter(levelOneAdapter);

                        // The nested list is sized to full width and to its content height so all
                        // nested questions show inside the row, which works with the nested
                        // scrolling turned off in the holder.
                        ViewGroup.LayoutParams params=viewholderQ2.recyclerView.getLayoutParams();
                        params.height= ViewGroup.LayoutParams.WRAP_CONTENT;
                        params.width=ViewGroup.LayoutParams.MATCH_PARENT;
                        viewholderQ2.recyclerView.setLayoutParams(params);
                    } else
                        viewholderQ2.recyclerView.setVisibility(View.GONE);
                }else
                    viewholderQ2.recyclerView.setVisibility(View.GONE);

                break;

        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Rows typed "Section" are titles whatever their question type. Among the rest only
        // "Textbox" gets the text layout, and every other question type, unknown ones included,
        // goes to the options layout (2).
        if (list.get(position).getType().equals("Section")) {
            return 0;
        } else {
            if (list.get(position).getQuestion_type().equals("Textbox")) {
                return 1;
            } else {
                return 2;
            }
        }

    }



    public class Viewholder extends RecyclerView.ViewHolder {

        TextView textView;
        RecyclerView recyclerView;

        public Viewholder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.text);
            recyclerView = itemView.findViewById(R.id.recyclerview);
        }
    }

    /**
     * Keeps one MyCustomEditTextListener for its whole life: it is attached once here and only
     * retargeted by updatePosition on each bind, so rebinding never stacks watchers.
     */
    public class ViewholderQ1 extends RecyclerView.ViewHolder {
        public final View mView;
        LinearLayout view;
        TextView txt_question;
        TextView counter;
        EditText edt_answer;
        MyCustomEditTextListener myCustomEditTextListener;


        public ViewholderQ1(View itemView, MyCustomEditTextListener myCustomEditTextListener) {
            super(itemView);
            mView = itemView;
            view = mView.findViewById(R.id.ll);
            txt_question = mView.findViewById(R.id.txt_question);
            counter = mView.findViewById(R.id.counter);
            edt_answer = mView.findViewById(R.id.edt_answer);
            this.myCustomEditTextListener = myCustomEditTextListener;
            edt_answer.addTextChangedListener(myCustomEditTextListener);
        }
    }

    public class ViewholderQ2 extends RecyclerView.ViewHolder {

        public final View mView;
        LinearLayout view;
        TextView txt_question;
        RecyclerView recyclerView;
        Button button;
        TextView counter;
        TextView selelcted_items;

        public ViewholderQ2(View itemView) {
            super(itemView);
            mView = itemView;
            view = mView.findViewById(R.id.ll);
            txt_question = mView.findViewById(R.id.txt_question);
            button = mView.findViewById(R.id.btn_answer);
            counter = mView.findViewById(R.id.counter);
            selelcted_items = mView.findViewById(R.id.selected_items);
            recyclerView = mView.findViewById(R.id.recyclerview);
            // Set up once per holder: a one-column grid, fixed size, and nested scrolling off so
            // the inner list moves with the outer list instead of scrolling on its own.
            recyclerView.setLayoutManager(new GridLayoutManager(activity, 1));
            recyclerView.setHasFixedSize(true);
            recyclerView.setNestedScrollingEnabled(false);

        }
    }

    /**
     * Writes each text change into the item at the position last given by updatePosition. It keeps
     * no text of its own, so the list item is the only store of the answer.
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

    /**
     * Implemented by the caller to handle the options button of item positin in the given list.
     */
    public interface OnOptionButtonClick {
        public void onOptionButtonClick(List<ModelActivities.UserActivitiesBean.ActivitiesBean.SectionsBean.QuestionsBeanXX> list, int positin);
    }

    /**
     * Joins the labels of the flagged options 1 to 5, in that order, each followed by ", ".
     * Example: options 1 "Yes" and 3 "Often" set gives "Yes, Often, "; none set gives an empty
     * string.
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
