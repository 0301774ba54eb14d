/*
 * Shows the questions of one section, numbered by row position from 1, in two row kinds. A text
 * question has an answer box that writes into the item. An options question shows a summary of the
 * chosen options and a button that hands the list and index to the onOptionButtonClick callback.
 * Each bind of a text row swaps the holder's TextWatcher for a new one tied to the current
 * position. Items whose display flag is off stay in the list but are collapsed to zero size, and
 * every bind resets that state because holders are reused.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrivia.family.familydoctor.Extras.ViewAnimation;
import com.elrivia.family.familydoctor.Models.ModelActivityPath;
import com.elrivia.family.familydoctor.R;

import java.util.List;

public class QuestionsRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    List<ModelActivityPath.ActivitiesBean.SectionsBean.QuestionsBeanX> list;
    Activity activity;
    onOptionButtonClick onOptionButtonClick;
    /**
     * Left at 0 by the three-argument constructor, so a "Reference ID" row then gets the answer
     * "0". SectionsArrayAdapter uses the four-argument form only for a positive id.
     */
    int refrence_id = 0;

    public QuestionsRecyclerAdapter(List<ModelActivityPath.ActivitiesBean.SectionsBean.QuestionsBeanX> list, Activity activity, int refrence_id, QuestionsRecyclerAdapter.onOptionButtonClick onOptionButtonClick) {
        this.list = list;
        this.activity = activity;
        this.refrence_id = refrence_id;
        this.onOptionButtonClick = onOptionButtonClick;
    }

    public QuestionsRecyclerAdapter(List<ModelActivityPath.ActivitiesBean.SectionsBean.QuestionsBeanX> list, Activity activity, QuestionsRecyclerAdapter.onOptionButtonClick onOptionButtonClick) {
        this.list = list;
        this.activity = activity;
        this.onOptionButtonClick = onOptionButtonClick;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case 0:
                View view = LayoutInflater.from(activity).inflate(R.layout.item_question1, parent, false);
                viewHolder = new ViewholderQ1(view);
                break;
            case 1:
                View view1 = LayoutInflater.from(activity).inflate(R.layout.item_question2, parent, false);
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
                // Numbered by position + 1, so the third row reads 3.
                viewholderQ1.counter.setText(String.valueOf(position + 1));

                // The reference row is hidden. Its answer is set to the reference id on every
                // bind, replacing any earlier value. Any other row is shown, as a recycled holder
                // may come from the reference row.
                if (list.get(position).getName().equals("Reference ID")) {
                    viewholderQ1.view.setVisibility(View.GONE);
                    list.get(position).setAnswer("" + refrence_id);
                } else
                    viewholderQ1.view.setVisibility(View.VISIBLE);

                // The watcher of the holder's earlier bind goes first, so that neither this
                // item's answer, shown below, nor later typing reaches the item shown before.
                viewholderQ1.edt_answer.removeTextChangedListener(viewholderQ1.watcher);
                viewholderQ1.edt_answer.setText(list.get(position).getAnswer());

                // The new watcher captures this bind's position and is attached only after
                // setText, so filling the box writes nothing back. From then on each change
                // replaces that item's answer.
                viewholderQ1.watcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        list.get(position).setAnswer(charSequence.toString());
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                    }
                };
                viewholderQ1.edt_answer.addTextChangedListener(viewholderQ1.watcher);

                // Hidden items get both GONE and a 0-by-0 layout so the row takes no space. Shown
                // items get full width and content height again, which undoes a 0-by-0 layout left
                // by an earlier bind of the same holder.
                if(list.get(position).isDisplay()){
                    viewholderQ1.mView.setVisibility(View.VISIBLE);
                    viewholderQ1.mView.setLayoutParams(new  RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
                }else{
                    viewholderQ1.mView.setVisibility(View.GONE);
                    viewholderQ1.mView.setLayoutParams(new  RecyclerView.LayoutParams(0,0));
                }

                break;
            case 1:
                ViewholderQ2 viewholderQ2 = (ViewholderQ2) holder;
                viewholderQ2.txt_question.setText(list.get(position).getName());
                viewholderQ2.counter.setText(String.valueOf(position + 1));

                // Only the first options entry is read, and only when one exists; with none the
                // summary is empty.
                if (list.get(position).getOptions().size() > 0) {
                    viewholderQ2.selelcted_items.setText(getSelected(list.get(position).getOptions().get(0)));
                } else
                    viewholderQ2.selelcted_items.setText("");

                // The listener captures this bind's position, so the callback gets the row index
                // as bound, for example 0 for the first row.
                viewholderQ2.button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onOptionButtonClick.onOptionButtonClick(list, position);
                    }
                });

                // Same collapse rule as the text rows: GONE plus 0-by-0 when the display flag is
                // off, and full width with content height restored otherwise.
                if(list.get(position).isDisplay()){
                    viewholderQ2.mView.setVisibility(View.VISIBLE);
                    viewholderQ2.mView.setLayoutParams(new  RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
                }else{
                    viewholderQ2.mView.setVisibility(View.GONE);
                    viewholderQ2.mView.setLayoutParams(new  RecyclerView.LayoutParams(0,0));
                }

                break;

        }
    }

    /**
     * Implemented by the caller to handle the options button of item positin in the given list.
     */
    public interface onOptionButtonClick {
        public void onOptionButtonClick(List<ModelActivityPath.ActivitiesBean.SectionsBean.QuestionsBeanX> list, int positin);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only the exact value "Textbox" gives a text row (0); every other question type gives an
        // options row (1).
        return list.get(position).getQuestion_type().equals("Textbox") ? 0 : 1;
    }

    public class ViewholderQ1 extends RecyclerView.ViewHolder {

        public final View mView;
        LinearLayout view;
        TextView txt_question;
        EditText edt_answer;
        TextView counter;
        /**
         * The watcher added at the last bind, kept so the next bind can remove it before attaching
         * a new one. This leaves at most one of these watchers on the box at a time.
         */
        TextWatcher watcher;

        public ViewholderQ1(View itemView) {
            super(itemView);
            mView = itemView;
            view = mView.findViewById(R.id.ll);
            txt_question = mView.findViewById(R.id.txt_question);
            edt_answer = mView.findViewById(R.id.edt_answer);

            counter = mView.findViewById(R.id.counter);
        }
    }

    public class ViewholderQ2 extends RecyclerView.ViewHolder {

        public final View mView;
        LinearLayout view;
        TextView txt_question;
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

        }
    }

    private boolean toggleLayoutExpand(boolean isExpand, View v) {
        if (isExpand) {
            ViewAnimation.expand(v);
        } else {
            ViewAnimation.collapse(v);
        }
        return isExpand;
    }

    /**
     * Joins the labels of the flagged options 1 to 5, in that order, each with ", " after it.
     * Option 4 alone set with label "Daily" gives "Daily, ", and none set gives an empty string.
     */
    private String getSelected(ModelActivityPath.ActivitiesBean.SectionsBean.QuestionsBeanX.OptionsBean optionsBean) {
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
