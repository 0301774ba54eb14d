/*
 * Lets the user edit the answers of one questionnaire activity and send them back to the server.
 * onCreate parses the activity JSON from the launching intent and keeps its sections in
 * listSections. It then flattens them into listType, which the adapter shows: one header row per
 * section, followed by that section's top-level question beans. Choice questions at three nesting
 * levels open a checkbox or radio dialog that writes the picks into the question's first options
 * bean and refreshes the list. Because listType holds the same question objects as listSections,
 * those edits are what the submit handler serializes into one JSON body. Between onResume and
 * onPause, a receiver for "deleteData" broadcasts drops the named section from both lists.
 */
package com.elrivia.family.familydoctor.Activities;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.Toast;

import com.elrivia.family.familydoctor.Adapters.LevelOneAdapter;
import com.elrivia.family.familydoctor.Adapters.LevelTwoAdapter;
import com.elrivia.family.familydoctor.Adapters.QuestionaireAdapterNew;
import com.elrivia.family.familydoctor.DataService.DataService;
import com.elrivia.family.familydoctor.DataService.RestInterface;
import com.elrivia.family.familydoctor.Extras.ConnectivityReceiver;
import com.elrivia.family.familydoctor.Extras.Constants;
import com.elrivia.family.familydoctor.Extras.PrefUtil;
import com.elrivia.family.familydoctor.Models.ModelActivities;
import com.elrivia.family.familydoctor.R;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the option-click callbacks of the top-level, level-one and level-two adapters, each
 * with its own bean and options type. That is why every dialog exists as three overloads, one per
 * nesting level. It also receives connectivity changes.
 */
public class EditQuestionaireOffline extends BaseActivity implements QuestionaireAdapterNew.OnOptionButtonClick, LevelOneAdapter.OnlevelOneDialogClick, LevelTwoAdapter.OnlevelTwoDialogClick,
        ConnectivityReceiver.ConnectivityReceiverListener {

    RecyclerView recyclerview;
    /**
     * Built once in onCreate over listType; every dialog and the delete receiver refresh it after
     * changing the beans.
     */
    QuestionaireAdapterNew adapter;
    /**
     * Raw JSON of the activity taken from the "object" extra; onCreate parses it once.
     */
    String obj;
    Gson gson;
    /**
     * Parsed activity; besides supplying the sections, its id is sent as "activity_id" when
     * submitting.
     */
    ModelActivities.UserActivitiesBean.ActivitiesBean sectionsBean;
    /**
     * Sections that will be submitted. The delete receiver removes entries from it, so submission
     * only covers sections still on screen.
     */
    List<ModelActivities.UserActivitiesBean.ActivitiesBean.SectionsBean> listSections = new ArrayList<>();
    /**
     * Flattened rows for the adapter: a synthetic bean of type "Section" per section, then that
     * section's own question beans. The question entries are the same objects as in listSections,
     * so edits made through the adapter reach the submitted data.
     */
    List<ModelActivities.UserActivitiesBean.ActivitiesBean.SectionsBean.QuestionsBeanXX> listType = new ArrayList<>();
    /**
     * Last value passed to onNetworkConnectionChanged.
     */
    private boolean isConnected;
    /**
     * Recreated in every onResume and unregistered in onPause, so at most one instance is
     * registered while the activity is in the foreground.
     */
    BroadcastReceiver dataDeleted;

    @Override
    protected void onResume() {
        super.onResume();
        // A new receiver is built on each resume. The one unregistered in onPause is always the
        // one registered here, because the field is overwritten before registerReceiver runs.
        dataDeleted = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The "deleteData" broadcast must carry a String "id" extra. Without it,
                // getStringExtra returns null and isEmpty throws. An empty id is ignored. The
                // section with that id leaves the submitted sections and the shown list: its
                // header row, which carries its id, and its questions, which are its own beans.
                if (!intent.getStringExtra("id").isEmpty()) {
                    // Loops over a copy of listSections, so that removing a section inside the
                    // loop does not disturb the iteration and cannot throw a
                    // ConcurrentModificationException.
                    for (ModelActivities.UserActivitiesBean.ActivitiesBean.SectionsBean section : new ArrayList<>(listSections)) {
                        if (intent.getStringExtra("id").equals(String.valueOf(section.getId()))) {
                            listSections.remove(section);
                            // Walks listType backwards so that removing index i never shifts an
                            // element that has not been checked yet. A forward loop would skip the
                            // row after each removal.
                            for (int i = listType.size() - 1; i >= 0; i--) {
                                // Only synthetic header rows have type "Section" (onCreate stamps
                                // real questions "Question"), so this matches just the header
                                // whose id was copied from this section.
                                if (listType.get(i).getType().equals("Section") && listType.get(i).getId() == section.getId())
                                    listType.remove(i);
                            }
                            // Sections with no question list contributed only a header row, so
                            // there is nothing more to remove for them.
                            if (section.getQuestions() != null)
                                listType.removeAll(section.getQuestions());
                        }
                    }
                    // Refreshes the whole list even when no section matched the id.
                    adapter.notifyDataSetChanged();
                }
            }
        };
        // The receiver is registered only for the "deleteData" action; other broadcasts never
        // reach onReceive.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("deleteData");
        registerReceiver(dataDeleted, intentFilter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume. Skipping it would leave a receiver tied to a
        // paused activity, and the next onResume would register a second one.
        unregisterReceiver(dataDeleted);
    }

    /**
     * Activity id read from the "id" extra in onCreate; it stays 0 when the extra is absent.
     */
    int id = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_questionaire);
        // The "object" extra must hold the activity JSON. Without it, Gson yields null and reading
        // the sections below throws.
        obj = getIntent().getStringExtra("object");
        id = getIntent().getIntExtra("id", 0);
        recyclerview = findViewById(R.id.recyclerview);
        // A grid with one span lays the rows out as a single column.
        recyclerview.setLayoutManager(new GridLayoutManager(ctx, 1));
        recyclerview.setHasFixedSize(true);
        recyclerview.setNestedScrollingEnabled(false);
        gson = new Gson();
        // The JSON must map to ActivitiesBean and must have a non-null sections list, because
        // addAll rejects null.
        sectionsBean = gson.fromJson(obj, ModelActivities.UserActivitiesBean.ActivitiesBean.class);
        // Both lists are cleared before filling, so each onCreate starts from the intent data
        // alone.
        listSections.clear();
        listSections.addAll(sectionsBean.getSections());
        listType.clear();
        // Builds listType in display order. For example, sections S1 with questions Q1, Q2 and S2
        // with no questions give the rows [S1 header, Q1, Q2, S2 header].
        for (ModelActivities.UserActivitiesBean.ActivitiesBean.SectionsBean sectionsBean : listSections) {
            // The header is a fresh question bean that carries only type "Section", the section
            // name and the section id. The delete receiver relies on that id to find it.
            ModelActivities.UserActivitiesBean.ActivitiesBean.SectionsBean.QuestionsBeanXX questionsType = new ModelActivities.UserActivitiesBean.ActivitiesBean.SectionsBean.QuestionsBeanXX();
            questionsType.setType("Section");
            questionsType.setName(sectionsBean.getName());
            questionsType.setId(sectionsBean.getId());
            listType.add(questionsType);
            if (sectionsBean.getQuestions() != null) {
                for (ModelActivities.UserActivitiesBean.ActivitiesBean.SectionsBean.QuestionsBeanXX lv1 : sectionsBean.getQuestions()) {
                    // Marks real questions so they can be told apart from the synthetic headers.
                    // The beans are added by reference, not copied.
                    lv1.setType("Question");
                    listType.add(lv1);
                }
            }
        }
        Log.d("", listType.toString());
        // The activity passes itself as the OnOptionButtonClick listener, so row option taps come
        // back to onOptionButtonClick.
        adapter = new QuestionaireAdapterNew(listType, ctx, this);
        recyclerview.setAdapter(adapter);

        // The button with id btn_cancel builds the answers of every remaining section and posts
        // them to "activities/edit_user_activity".
        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Top-level body fields are the stored "token" preference and the activity id. A
                // JSONException here is only printed, and the body is still sent.
                JSONObject object = new JSONObject();
                try {
                    object.put("auth_token", PrefUtil.getStringPreference(ctx, "token"));
                    object.put("activity_id", sectionsBean.getId());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Collects one JSON entry per question at every nesting level, across all
                // sections, in one flat array.
                JSONArray MAINarray = new JSONArray();
                for (int i = 0; i <= listSections.size() - 1; i++) {
                    // Sections without questions add nothing to the array.
                    if (listSections.get(i).getQuestions() == null) {
                        continue;
                    }
                    // One try covers a whole section. A JSONException stops that section's
                    // remaining questions, but entries already put stay, and the next section is
                    // still processed.
                    try {
                        for (int j = 0; j <= listSections.get(i).getQuestions().size() - 1; j++) {
                            // For each top-level question j, its level-one children m are written
                            // first, and each m's level-two children l come before m itself. So a
                            // question A with child B that has child C yields the array order C,
                            // B, A.
                            if (listSections.get(i).getQuestions().get(j).getQuestions() != null) {
                                for (int m = 0; m <= listSections.get(i).getQuestions().get(j).getQuestions().size() - 1; m++) {
                                    if (listSections.get(i).getQuestions().get(j).getQuestions().get(m).getQuestions() != null) {
                                        // Level-two questions are emitted here, before their
                                        // level-one parent. Null child lists are skipped at each
                                        // level.
                                        for (int l = 0; l <= listSections.get(i).getQuestions().get(j).getQuestions().get(m).getQuestions().size() - 1; l++) {
                                            // Every entry carries section_id, question_id,
                                            // question_type and name. The remaining keys depend on
                                            // the question type.
                                            JSONObject jsonObject = new JSONObject();
                                            jsonObject.put("section_id", listSections.get(i).getId());
                                            jsonObject.put("question_id", listSections.get(i).getQuestions().get(j).getQuestions().get(m).getQuestions().get(l).getId());
                                            jsonObject.put("question_type", listSections.get(i).getQuestions().get(j).getQuestions().get(m).getQuestions().get(l).getQuestion_type());
                                            jsonObject.put("name", listSections.get(i).getQuestions().get(j).getQuestions().get(m).getQuestions().get(l).getName());
                                            // For Checkbox and Radiobox, question_type must be
                                            // non-null and options must be a non-null list. Only
                                            // the first options bean is read.
                                            if (listSections.get(i).getQuestions().get(j).getQuestions().get(m).getQuestions().get(l).getQuestion_type().equals("Checkbox") ||
                                                    listSections.get(i).getQuestions().get(j).getQuestions().get(m).getQuestions().get(l).getQuestion_type().equals("Radiobox")) {
                                                // Only flags that are true are written, and always
                                                // with the value true; false flags are left out. For
                                                // example, option1 false and option3 true produce
                                                // just "option_3": true.
                                                if (listSections.get(i).getQuestions().get(j).getQuestions().get(m).getQuestions().get(l).getOptions().size() > 0) {
                                                    if (listSections.get(i).getQuestions().get(j).getQuestions().get(m).getQuestions().get(l).getOptions().get(0).isOption1()) {
                                                        jsonObject.put("option_1", listSections.get(i).getQuestions().get(j).getQuestions().get(m).getQuestions().get(l).getOptions().get(0).isOption1());
                                                    }
                                                    if (listSections.get(i).getQuestions().get(j).getQuestions().get(m).getQuestions().get(l).getOptions().get(0).isOption2()) {
                                                        jsonObject.put("option_2", listSections.get(i).getQuestions().get(j).getQuestions().get(m).getQuestions().get(l).getOptions().get(0).isOption2());
                                                    }
                                                    if (listSections.get(i).getQuestions().get(j).getQuestions().get(m).getQuestions().get(l).getOptions().get(0).isOption3()) {
                                                        jsonObject.put("option_3", listSections.get(i).getQuestions().get(j).getQuestions().get(m).getQuestions().get(l).getOptions().get(0).isOption3());
                                                    }
                                                    if (listSections.get(i).getQuestions().get(j).getQuestions().get(m).getQuestions().get(l).getOptions().get(0).isOption4()) {
                                                        jsonObject.put("option_4", listSections.get(i).getQuestions().get(j).getQuestions().get(m).getQuestions().get(l).getOptions().get(0).isOption4());
                                                    }
                                                    if (listSections.get(i).getQuestions().get(j).getQuestions().get(m).getQuestions().get(l).getOptions().get(0).isOption5()) {
                                                        jsonObject.put("option_5", listSections.get(i).getQuestions().get(j).getQuestions().get(m).getQuestions().get(l).getOptions().get(0).isOption5());
                                                    }
                                                }
                                            } else if (listSections.get(i).getQuestions().get(j).getQuestions().get(m).getQuestions().get(l).getQuestion_type().equals("Textbox")) {
                                                // Textbox questions send their typed answer instead
                                                // of option flags. Any other type sends only the
                                                // four common fields.
                                                jsonObject.put("answer", listSections.get(i).getQuestions().get(j).getQuestions().get(m).getQuestions().get(l).getAnswer());
                                            }
                                            // Appended after the type-specific keys, so the entry
                                            // is complete when it enters the array.
                                            MAINarray.put(jsonObject);
                                        }
                                    }
                                    // Level-one question entry, built with the same rules as the
                                    // level-two one. It is written after all of its children.
                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject.put("section_id", listSections.get(i).getId());
                                    jsonObject.put("question_id", listSections.get(i).getQuestions().get(j).getQuestions().get(m).getId());
                                    jsonObject.put("question_type", listSections.get(i).getQuestions().get(j).getQuestions().get(m).getQuestion_type());
                                    jsonObject.put("name", listSections.get(i).getQuestions().get(j).getQuestions().get(m).getName());
                                    if (listSections.get(i).getQuestions().get(j).getQuestions().get(m).getQuestion_type().equals("Checkbox") ||
                                            listSections.get(i).getQuestions().get(j).getQuestions().get(m).getQuestion_type().equals("Radiobox")) {
                                        if (listSections.get(i).getQuestions().get(j).getQuestions().get(m).getOptions().size() > 0) {
                                            if (listSections.get(i).getQuestions().get(j).getQuestions().get(m).getOptions().get(0).isOption1()) {
                                                jsonObject.put("option_1", listSections.get(i).getQuestions().get(j).getQuestions().get(m).getOptions().get(0).isOption1());
                                            }
                                            if (listSections.get(i).getQuestions().get(j).getQuestions().get(m).getOptions().get(0).isOption2()) {
                                                jsonObject.put("option_2", listSections.get(i).getQuestions().get(j).getQuestions().get(m).getOptions().get(0).isOption2());
                                            }
                                            if (listSections.get(i).getQuestions().get(j).getQuestions().get(m).getOptions().get(0).isOption3()) {
                                                jsonObject.put("option_3", listSections.get(i).getQuestions().get(j).getQuestions().get(m).getOptions().get(0).isOption3());
                                            }
                                            if (listSections.get(i).getQuestions().get(j).getQuestions().get(m).getOptions().get(0).isOption4()) {
                                                jsonObject.put("option_4", listSections.get(i).getQuestions().get(j).getQuestions().get(m).getOptions().get(0).isOption4());
                                            }
                                            if (listSections.get(i).getQuestions().get(j).getQuestions().get(m).getOptions().get(0).isOption5()) {
                                                jsonObject.put("option_5", listSections.get(i).getQuestions().get(j).getQuestions().get(m).getOptions().get(0).isOption5());
                                            }
                                        }
                                    } else if (listSections.get(i).getQuestions().get(j).getQuestions().get(m).getQuestion_type().equals("Textbox")) {
                                        jsonObject.put("answer", listSections.get(i).getQuestions().get(j).getQuestions().get(m).getAnswer());
                                    }
                                    // Each level-one entry goes in directly after its own children
                                    // and before its next sibling's children.
                                    MAINarray.put(jsonObject);
                                }
                            }
                            // Top-level question entry, written last for its subtree and with the
                            // same field rules.
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("section_id", listSections.get(i).getId());
                            jsonObject.put("question_id", listSections.get(i).getQuestions().get(j).getId());
                            jsonObject.put("question_type", listSections.get(i).getQuestions().get(j).getQuestion_type());
                            jsonObject.put("name", listSections.get(i).getQuestions().get(j).getName());
                            // The first options bean decides the flags here too, matching what the
                            // dialogs edit.
                            if (listSections.get(i).getQuestions().get(j).getQuestion_type().equals("Checkbox") ||
                                    listSections.get(i).getQuestions().get(j).getQuestion_type().equals("Radiobox")) {
                                if (listSections.get(i).getQuestions().get(j).getOptions().size() > 0) {
                                    if (listSections.get(i).getQuestions().get(j).getOptions().get(0).isOption1()) {
                                        jsonObject.put("option_1", listSections.get(i).getQuestions().get(j).getOptions().get(0).isOption1());
                                    }
                                    if (listSections.get(i).getQuestions().get(j).getOptions().get(0).isOption2()) {
                                        jsonObject.put("option_2", listSections.get(i).getQuestions().get(j).getOptions().get(0).isOption2());
                                    }
                                    if (listSections.get(i).getQuestions().get(j).getOptions().get(0).isOption3()) {
                                        jsonObject.put("option_3", listSections.get(i).getQuestions().get(j).getOptions().get(0).isOption3());
                                    }
                                    if (listSections.get(i).getQuestions().get(j).getOptions().get(0).isOption4()) {
                                        jsonObject.put("option_4", listSections.get(i).getQuestions().get(j).getOptions().get(0).isOption4());
                                    }
                                    if (listSections.get(i).getQuestions().get(j).getOptions().get(0).isOption5()) {
                                        jsonObject.put("option_5", listSections.get(i).getQuestions().get(j).getOptions().get(0).isOption5());
                                    }
                                }
                            } else if (listSections.get(i).getQuestions().get(j).getQuestion_type().equals("Textbox")) {
                                // The answer is sent as the bean holds it, whether or not it was
                                // changed on this screen.
                                jsonObject.put("answer", listSections.get(i).getQuestions().get(j).getAnswer());
                            }
                            // One entry per top-level question, after all its descendants.
                            MAINarray.put(jsonObject);
                        }
                    } catch (JSONException e) {
                        // The failure is only printed, and the loop moves on to the next section.
                        e.printStackTrace();
                    }
                }
                // The questions array is attached even when empty, for example when every section
                // was deleted or none has questions.
                try {
                    object.put("questions", MAINarray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // DataService performs the POST of the body built above and reports back through
                // RestInterface.
                new DataService(ctx, false, "Submitting Data...", false, new RestInterface() {
                    @Override
                    public void onResponse(JSONObject jsonResponse) {
                        try {
                            // Only a "status" of "success" leaves the screen. Any other status
                            // keeps the user here, and a missing status throws a JSONException
                            // that is caught and printed.
                            if (jsonResponse.getString("status").equals("success")) {
                                // onBackPressed is posted through runOnUiThread, while finish
                                // below is called directly from this callback.
                                ctx.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        onBackPressed();
                                    }
                                });
                                // Finishes the activity right away, without waiting for the posted
                                // onBackPressed to run.
                                finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // Bad responses, invalid tokens and network failures all do nothing, so the
                    // screen stays open with its edits.
                    @Override
                    public void onBadResponse(Response response) {

                    }

                    @Override
                    public void onInvalidToken(JSONObject response) {

                    }

                    @Override
                    public void onFailure(IOException e, Call call) {

                    }
                }).postIT(RequestBody.create(Constants.JSON, object.toString()), "activities/edit_user_activity");
            }
        });
        // Leaves through onBackPressed without sending anything, so edits made on this screen are
        // not submitted.
        findViewById(R.id.bt_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * Tap handler for a top-level choice row. The list and position come from the adapter, and
     * position must be a valid index into that list.
     */
    @Override
    public void onOptionButtonClick(List<ModelActivities.UserActivitiesBean.ActivitiesBean.SectionsBean.QuestionsBeanXX> listType, int position) {
        // The options list must be non-null. An empty list only shows a toast, because every
        // dialog reads the first options bean.
        if (listType.get(position).getOptions().size() > 0) {
            // Checkbox opens the multi-choice dialog and Radiobox the single-choice one. Any other
            // type does nothing on tap.
            if (listType.get(position).getQuestion_type().equals("Checkbox")) {
                showMultiChoiceDialog(listType, listType.get(position).getOptions().get(0), position);
            } else if (listType.get(position).getQuestion_type().equals("Radiobox")) {
                showSingleChoiceDialog(listType, listType.get(position).getOptions().get(0), position);
            }
        } else {
            // Shown when a choice question has no options bean to edit.
            Toast.makeText(this, "No options found.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Multi-choice dialog for a top-level question. Five fixed checkbox slots map to
     * option_1..option_5 of the given options bean.
     */
    private void showMultiChoiceDialog(List<ModelActivities.UserActivitiesBean.ActivitiesBean.SectionsBean.QuestionsBeanXX> listType, ModelActivities.UserActivitiesBean.ActivitiesBean.SectionsBean.QuestionsBeanXX.OptionsBean options, int position) {
        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.layout_options);
        // A slot is shown, labeled and pre-checked only when its label is not the empty string.
        // Labels must be non-null, or equals throws. For example, labels "Yes", "No", "", "", ""
        // show two boxes.
        if (!options.getOption_1().equals("")) {
            dialog.findViewById(R.id.option_1).setVisibility(View.VISIBLE);
            ((CheckBox) dialog.findViewById(R.id.option_1)).setText(options.getOption_1());
            ((CheckBox) dialog.findViewById(R.id.option_1)).setChecked(options.isOption1());
        }
        if (!options.getOption_2().equals("")) {
            dialog.findViewById(R.id.option_2).setVisibility(View.VISIBLE);
            ((CheckBox) dialog.findViewById(R.id.option_2)).setText(options.getOption_2());
            ((CheckBox) dialog.findViewById(R.id.option_2)).setChecked(options.isOption2());
        }
        if (!options.getOption_3().equals("")) {
            dialog.findViewById(R.id.option_3).setVisibility(View.VISIBLE);
            ((CheckBox) dialog.findViewById(R.id.option_3)).setText(options.getOption_3());
            ((CheckBox) dialog.findViewById(R.id.option_3)).setChecked(options.isOption3());
        }
        if (!options.getOption_4().equals("")) {
            dialog.findViewById(R.id.option_4).setVisibility(View.VISIBLE);
            ((CheckBox) dialog.findViewById(R.id.option_4)).setText(options.getOption_4());
            ((CheckBox) dialog.findViewById(R.id.option_4)).setChecked(options.isOption4());
        }
        if (!options.getOption_5().equals("")) {
            dialog.findViewById(R.id.option_5).setVisibility(View.VISIBLE);
            ((CheckBox) dialog.findViewById(R.id.option_5)).setText(options.getOption_5());
            ((CheckBox) dialog.findViewById(R.id.option_5)).setChecked(options.isOption5());
        }
        // Done writes the state of all five checkboxes back, including slots that were never
        // shown, which keep whatever checked state the layout gives them.
        dialog.findViewById(R.id.btn_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Writes into listType.get(position)'s first options bean, which is the same
                // object passed in as options. For top-level questions it is also the bean that
                // submission reads.
                listType.get(position).getOptions().get(0).setOption5(((CheckBox) dialog.findViewById(R.id.option_5)).isChecked());
                listType.get(position).getOptions().get(0).setOption4(((CheckBox) dialog.findViewById(R.id.option_4)).isChecked());
                listType.get(position).getOptions().get(0).setOption3(((CheckBox) dialog.findViewById(R.id.option_3)).isChecked());
                listType.get(position).getOptions().get(0).setOption2(((CheckBox) dialog.findViewById(R.id.option_2)).isChecked());
                // The five writes are independent, so their order does not change the result.
                listType.get(position).getOptions().get(0).setOption1(((CheckBox) dialog.findViewById(R.id.option_1)).isChecked());
                dialog.dismiss();
                // Refreshes the top-level adapter so the row reflects the new picks.
                adapter.notifyDataSetChanged();
            }
        });
        // Cancel closes the dialog without writing, so the bean keeps its earlier flags.
        dialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Single-choice dialog for a top-level question. It uses the radio slots of the same layout in
     * place of the checkboxes.
     */
    private void showSingleChoiceDialog(List<ModelActivities.UserActivitiesBean.ActivitiesBean.SectionsBean.QuestionsBeanXX> listType, ModelActivities.UserActivitiesBean.ActivitiesBean.SectionsBean.QuestionsBeanXX.OptionsBean options, int position) {
        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.layout_options);
        // The radio group container is made visible first, so the radio slots shown below can
        // appear inside it.
        dialog.findViewById(R.id.rg).setVisibility(View.VISIBLE);
        if (!options.getOption_1().equals("")) {
            dialog.findViewById(R.id.radio_option_1).setVisibility(View.VISIBLE);
            ((RadioButton) dialog.findViewById(R.id.radio_option_1)).setText(options.getOption_1());
            ((RadioButton) dialog.findViewById(R.id.radio_option_1)).setChecked(options.isOption1());
        }
        if (!options.getOption_2().equals("")) {
            dialog.findViewById(R.id.radio_option_2).setVisibility(View.VISIBLE);
            ((RadioButton) dialog.findViewById(R.id.radio_option_2)).setText(options.getOption_2());
            ((RadioButton) dialog.findViewById(R.id.radio_option_2)).setChecked(options.isOption2());
        }
        if (!options.getOption_3().equals("")) {
            dialog.findViewById(R.id.radio_option_3).setVisibility(View.VISIBLE);
            ((RadioButton) dialog.findViewById(R.id.radio_option_3)).setText(options.getOption_3());
            ((RadioButton) dialog.findViewById(R.id.radio_option_3)).setChecked(options.isOption3());
        }
        if (!options.getOption_4().equals("")) {
            dialog.findViewById(R.id.radio_option_4).setVisibility(View.VISIBLE);
            ((RadioButton) dialog.findViewById(R.id.radio_option_4)).setText(options.getOption_4());
            ((RadioButton) dialog.findViewById(R.id.radio_option_4)).setChecked(options.isOption4());
        }
        if (!options.getOption_5().equals("")) {
            dialog.findViewById(R.id.radio_option_5).setVisibility(View.VISIBLE);
            ((RadioButton) dialog.findViewById(R.id.radio_option_5)).setText(options.getOption_5());
            ((RadioButton) dialog.findViewById(R.id.radio_option_5)).setChecked(options.isOption5());
        }
        // Done copies each radio button's checked state into option1..option5, then updates the
        // question's display flag.
        dialog.findViewById(R.id.btn_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listType.get(position).getOptions().get(0).setOption5(((RadioButton) dialog.findViewById(R.id.radio_option_5)).isChecked());
                listType.get(position).getOptions().get(0).setOption4(((RadioButton) dialog.findViewById(R.id.radio_option_4)).isChecked());
                listType.get(position).getOptions().get(0).setOption3(((RadioButton) dialog.findViewById(R.id.radio_option_3)).isChecked());
                listType.get(position).getOptions().get(0).setOption2(((RadioButton) dialog.findViewById(R.id.radio_option_2)).isChecked());
                listType.get(position).getOptions().get(0).setOption1(((RadioButton) dialog.findViewById(R.id.radio_option_1)).isChecked());
                // Display follows the first option alone. Picking option 1 sets display true;
                // picking any other option, or none, sets it false.
                if (!listType.get(position).getOptions().get(0).isOption1()) {
                    listType.get(position).setDisplay(false);
                } else {
                    listType.get(position).setDisplay(true);
                }
                // Dismisses before the refresh, so the list redraws with the updated flags and
                // display state.
                dialog.dismiss();
                adapter.notifyDataSetChanged();
            }
        });
        dialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Tap handler for level-one questions, called by LevelOneAdapter with that adapter's list. It
     * applies the same empty-options and type rules as the top-level handler.
     */
    @Override
    public void onLevelOneDialogClick(List<ModelActivities.UserActivitiesBean.ActivitiesBean.SectionsBean.QuestionsBeanXX.QuestionsBeanX> listType, int position) {
        if (listType.get(position).getOptions().size() > 0) {
            if (listType.get(position).getQuestion_type().equals("Checkbox")) {
                showMultiChoiceDialog(listType, listType.get(position).getOptions().get(0), position);
            } else if (listType.get(position).getQuestion_type().equals("Radiobox")) {
                showSingleChoiceDialog(listType, listType.get(position).getOptions().get(0), position);
            }
        } else {
            Toast.makeText(this, "No options found.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Level-one overload of the multi-choice dialog. It edits the first options bean of the
     * level-one question at position in the passed list.
     */
    private void showMultiChoiceDialog(List<ModelActivities.UserActivitiesBean.ActivitiesBean.SectionsBean.QuestionsBeanXX.QuestionsBeanX> listType, ModelActivities.UserActivitiesBean.ActivitiesBean.SectionsBean.QuestionsBeanXX.QuestionsBeanX.OptionsBean options, int position) {
        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.layout_options);
        if (!options.getOption_1().equals("")) {
            dialog.findViewById(R.id.option_1).setVisibility(View.VISIBLE);
            ((CheckBox) dialog.findViewById(R.id.option_1)).setText(options.getOption_1());
            ((CheckBox) dialog.findViewById(R.id.option_1)).setChecked(options.isOption1());
        }
        if (!options.getOption_2().equals("")) {
            dialog.findViewById(R.id.option_2).setVisibility(View.VISIBLE);
            ((CheckBox) dialog.findViewById(R.id.option_2)).setText(options.getOption_2());
            ((CheckBox) dialog.findViewById(R.id.option_2)).setChecked(options.isOption2());
        }
        if (!options.getOption_3().equals("")) {
            dialog.findViewById(R.id.option_3).setVisibility(View.VISIBLE);
            ((CheckBox) dialog.findViewById(R.id.option_3)).setText(options.getOption_3());
            ((CheckBox) dialog.findViewById(R.id.option_3)).setChecked(options.isOption3());
        }
        if (!options.getOption_4().equals("")) {
            dialog.findViewById(R.id.option_4).setVisibility(View.VISIBLE);
            ((CheckBox) dialog.findViewById(R.id.option_4)).setText(options.getOption_4());
            ((CheckBox) dialog.findViewById(R.id.option_4)).setChecked(options.isOption4());
        }
        if (!options.getOption_5().equals("")) {
            dialog.findViewById(R.id.option_5).setVisibility(View.VISIBLE);
            ((CheckBox) dialog.findViewById(R.id.option_5)).setText(options.getOption_5());
            ((CheckBox) dialog.findViewById(R.id.option_5)).setChecked(options.isOption5());
        }
        // Writes all five checkbox states into the level-one bean, then refreshes the top-level
        // adapter.
        dialog.findViewById(R.id.btn_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listType.get(position).getOptions().get(0).setOption5(((CheckBox) dialog.findViewById(R.id.option_5)).isChecked());
                listType.get(position).getOptions().get(0).setOption4(((CheckBox) dialog.findViewById(R.id.option_4)).isChecked());
                listType.get(position).getOptions().get(0).setOption3(((CheckBox) dialog.findViewById(R.id.option_3)).isChecked());
                listType.get(position).getOptions().get(0).setOption2(((CheckBox) dialog.findViewById(R.id.option_2)).isChecked());
                listType.get(position).getOptions().get(0).setOption1(((CheckBox) dialog.findViewById(R.id.option_1)).isChecked());
                dialog.dismiss();
                adapter.notifyDataSetChanged();
            }
        });
        dialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Level-one overload of the single-choice dialog; the radio slots and the display rule match
     * the top-level version.
     */
    private void showSingleChoiceDialog(List<ModelActivities.UserActivitiesBean.ActivitiesBean.SectionsBean.QuestionsBeanXX.QuestionsBeanX> listType, ModelActivities.UserActivitiesBean.ActivitiesBean.SectionsBean.QuestionsBeanXX.QuestionsBeanX.OptionsBean options, int position) {
        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.layout_options);
        dialog.findViewById(R.id.rg).setVisibility(View.VISIBLE);
        if (!options.getOption_1().equals("")) {
            dialog.findViewById(R.id.radio_option_1).setVisibility(View.VISIBLE);
            ((RadioButton) dialog.findViewById(R.id.radio_option_1)).setText(options.getOption_1());
            ((RadioButton) dialog.findViewById(R.id.radio_option_1)).setChecked(options.isOption1());
        }
        if (!options.getOption_2().equals("")) {
            dialog.findViewById(R.id.radio_option_2).setVisibility(View.VISIBLE);
            ((RadioButton) dialog.findViewById(R.id.radio_option_2)).setText(options.getOption_2());
            ((RadioButton) dialog.findViewById(R.id.radio_option_2)).setChecked(options.isOption2());
        }
        if (!options.getOption_3().equals("")) {
            dialog.findViewById(R.id.radio_option_3).setVisibility(View.VISIBLE);
            ((RadioButton) dialog.findViewById(R.id.radio_option_3)).setText(options.getOption_3());
            ((RadioButton) dialog.findViewById(R.id.radio_option_3)).setChecked(options.isOption3());
        }
        if (!options.getOption_4().equals("")) {
            dialog.findViewById(R.id.radio_option_4).setVisibility(View.VISIBLE);
            ((RadioButton) dialog.findViewById(R.id.radio_option_4)).setText(options.getOption_4());
            ((RadioButton) dialog.findViewById(R.id.radio_option_4)).setChecked(options.isOption4());
        }
        if (!options.getOption_5().equals("")) {
            dialog.findViewById(R.id.radio_option_5).setVisibility(View.VISIBLE);
            ((RadioButton) dialog.findViewById(R.id.radio_option_5)).setText(options.getOption_5());
            ((RadioButton) dialog.findViewById(R.id.radio_option_5)).setChecked(options.isOption5());
        }
        // On Done, option flags come from the radio buttons and display is set from option 1
        // alone.
        dialog.findViewById(R.id.btn_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listType.get(position).getOptions().get(0).setOption5(((RadioButton) dialog.findViewById(R.id.radio_option_5)).isChecked());
                listType.get(position).getOptions().get(0).setOption4(((RadioButton) dialog.findViewById(R.id.radio_option_4)).isChecked());
                listType.get(position).getOptions().get(0).setOption3(((RadioButton) dialog.findViewById(R.id.radio_option_3)).isChecked());
                listType.get(position).getOptions().get(0).setOption2(((RadioButton) dialog.findViewById(R.id.radio_option_2)).isChecked());
                listType.get(position).getOptions().get(0).setOption1(((RadioButton) dialog.findViewById(R.id.radio_option_1)).isChecked());
                // For example, choosing the second radio button leaves option1 false, so this
                // level-one question's display becomes false.
                if (!listType.get(position).getOptions().get(0).isOption1()) {
                    listType.get(position).setDisplay(false);
                } else {
                    listType.get(position).setDisplay(true);
                }
                dialog.dismiss();
                adapter.notifyDataSetChanged();
            }
        });
        dialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Tap handler for level-two questions, called by LevelTwoAdapter with its list. The position
     * must index that list.
     */
    @Override
    public void onLevelTwoDialogClick(List<ModelActivities.UserActivitiesBean.ActivitiesBean.SectionsBean.QuestionsBeanXX.QuestionsBeanX.QuestionsBean> listType, int position) {
        if (listType.get(position).getOptions().size() > 0) {
            if (listType.get(position).getQuestion_type().equals("Checkbox")) {
                showMultiChoiceDialog(listType, listType.get(position).getOptions().get(0), position);
            } else if (listType.get(position).getQuestion_type().equals("Radiobox")) {
                showSingleChoiceDialog(listType, listType.get(position).getOptions().get(0), position);
            }
        } else {
            Toast.makeText(this, "No options found.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Level-two overload of the multi-choice dialog, using the same five checkbox slots and label
     * rule.
     */
    private void showMultiChoiceDialog(List<ModelActivities.UserActivitiesBean.ActivitiesBean.SectionsBean.QuestionsBeanXX.QuestionsBeanX.QuestionsBean> listType, ModelActivities.UserActivitiesBean.ActivitiesBean.SectionsBean.QuestionsBeanXX.QuestionsBeanX.QuestionsBean.OptionsBean options, int position) {
        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.layout_options);
        if (!options.getOption_1().equals("")) {
            dialog.findViewById(R.id.option_1).setVisibility(View.VISIBLE);
            ((CheckBox) dialog.findViewById(R.id.option_1)).setText(options.getOption_1());
            ((CheckBox) dialog.findViewById(R.id.option_1)).setChecked(options.isOption1());
        }
        if (!options.getOption_2().equals("")) {
            dialog.findViewById(R.id.option_2).setVisibility(View.VISIBLE);
            ((CheckBox) dialog.findViewById(R.id.option_2)).setText(options.getOption_2());
            ((CheckBox) dialog.findViewById(R.id.option_2)).setChecked(options.isOption2());
        }
        if (!options.getOption_3().equals("")) {
            dialog.findViewById(R.id.option_3).setVisibility(View.VISIBLE);
            ((CheckBox) dialog.findViewById(R.id.option_3)).setText(options.getOption_3());
            ((CheckBox) dialog.findViewById(R.id.option_3)).setChecked(options.isOption3());
        }
        if (!options.getOption_4().equals("")) {
            dialog.findViewById(R.id.option_4).setVisibility(View.VISIBLE);
            ((CheckBox) dialog.findViewById(R.id.option_4)).setText(options.getOption_4());
            ((CheckBox) dialog.findViewById(R.id.option_4)).setChecked(options.isOption4());
        }
        if (!options.getOption_5().equals("")) {
            dialog.findViewById(R.id.option_5).setVisibility(View.VISIBLE);
            ((CheckBox) dialog.findViewById(R.id.option_5)).setText(options.getOption_5());
            ((CheckBox) dialog.findViewById(R.id.option_5)).setChecked(options.isOption5());
        }
        // All five checkbox states go into the level-two question's first options bean, then the
        // top-level list is refreshed.
        dialog.findViewById(R.id.btn_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listType.get(position).getOptions().get(0).setOption5(((CheckBox) dialog.findViewById(R.id.option_5)).isChecked());
                listType.get(position).getOptions().get(0).setOption4(((CheckBox) dialog.findViewById(R.id.option_4)).isChecked());
                listType.get(position).getOptions().get(0).setOption3(((CheckBox) dialog.findViewById(R.id.option_3)).isChecked());
                listType.get(position).getOptions().get(0).setOption2(((CheckBox) dialog.findViewById(R.id.option_2)).isChecked());
                listType.get(position).getOptions().get(0).setOption1(((CheckBox) dialog.findViewById(R.id.option_1)).isChecked());
                dialog.dismiss();
                adapter.notifyDataSetChanged();
            }
        });
        dialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Level-two overload of the single-choice dialog; radio slots inside the visible group map to
     * the five option flags.
     */
    private void showSingleChoiceDialog(List<ModelActivities.UserActivitiesBean.ActivitiesBean.SectionsBean.QuestionsBeanXX.QuestionsBeanX.QuestionsBean> listType, ModelActivities.UserActivitiesBean.ActivitiesBean.SectionsBean.QuestionsBeanXX.QuestionsBeanX.QuestionsBean.OptionsBean options, int position) {
        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.layout_options);
        dialog.findViewById(R.id.rg).setVisibility(View.VISIBLE);
        if (!options.getOption_1().equals("")) {
            dialog.findViewById(R.id.radio_option_1).setVisibility(View.VISIBLE);
            ((RadioButton) dialog.findViewById(R.id.radio_option_1)).setText(options.getOption_1());
            ((RadioButton) dialog.findViewById(R.id.radio_option_1)).setChecked(options.isOption1());
        }
        if (!options.getOption_2().equals("")) {
            dialog.findViewById(R.id.radio_option_2).setVisibility(View.VISIBLE);
            ((RadioButton) dialog.findViewById(R.id.radio_option_2)).setText(options.getOption_2());
            ((RadioButton) dialog.findViewById(R.id.radio_option_2)).setChecked(options.isOption2());
        }
        if (!options.getOption_3().equals("")) {
            dialog.findViewById(R.id.radio_option_3).setVisibility(View.VISIBLE);
            ((RadioButton) dialog.findViewById(R.id.radio_option_3)).setText(options.getOption_3());
            ((RadioButton) dialog.findViewById(R.id.radio_option_3)).setChecked(options.isOption3());
        }
        if (!options.getOption_4().equals("")) {
            dialog.findViewById(R.id.radio_option_4).setVisibility(View.VISIBLE);
            ((RadioButton) dialog.findViewById(R.id.radio_option_4)).setText(options.getOption_4());
            ((RadioButton) dialog.findViewById(R.id.radio_option_4)).setChecked(options.isOption4());
        }
        if (!options.getOption_5().equals("")) {
            dialog.findViewById(R.id.radio_option_5).setVisibility(View.VISIBLE);
            ((RadioButton) dialog.findViewById(R.id.radio_option_5)).setText(options.getOption_5());
            ((RadioButton) dialog.findViewById(R.id.radio_option_5)).setChecked(options.isOption5());
        }
        // Copies the radio states into the level-two bean, then applies the option-1 display rule.
        dialog.findViewById(R.id.btn_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listType.get(position).getOptions().get(0).setOption5(((RadioButton) dialog.findViewById(R.id.radio_option_5)).isChecked());
                listType.get(position).getOptions().get(0).setOption4(((RadioButton) dialog.findViewById(R.id.radio_option_4)).isChecked());
                listType.get(position).getOptions().get(0).setOption3(((RadioButton) dialog.findViewById(R.id.radio_option_3)).isChecked());
                listType.get(position).getOptions().get(0).setOption2(((RadioButton) dialog.findViewById(R.id.radio_option_2)).isChecked());
                listType.get(position).getOptions().get(0).setOption1(((RadioButton) dialog.findViewById(R.id.radio_option_1)).isChecked());
                // Display becomes true only when option 1 is the checked radio button.
                if (!listType.get(position).getOptions().get(0).isOption1()) {
                    listType.get(position).setDisplay(false);
                } else {
                    listType.get(position).setDisplay(true);
                }
                dialog.dismiss();
                adapter.notifyDataSetChanged();
            }
        });
        dialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Connectivity listener callback; it only stores the new state in isConnected.
     */
    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        this.isConnected = isConnected;
    }
}
