/*
 * An Android screen that lets the user edit the answers of one questionnaire activity received as
 * JSON in the launching intent. The JSON is parsed with Gson into sections, which are flattened
 * into a single list of "Section" header rows and question rows, numbered, and handed to
 * QuestionaireAdapterNew. The adapters call back into this activity when an option button is
 * tapped, and checkbox or radio dialogs write the user's choices straight into the model objects
 * they are given. The top-level question rows in the flattened list are the same objects held in
 * listSections, so those edits reach the submit step. Submitting either posts a payload to the
 * server or, when offline, stores the edited sections in the local database, depending on the
 * isConnected flag kept by onResume and the connectivity callback.
 */
package com.elrivia.family.familydoctor.Activities;

import android.app.Dialog;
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
import com.google.gson.JsonArray;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;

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
 * Acts as the listener for three adapters, each with its own question type (QuestionsBeanXX,
 * QuestionsBeanX, QuestionsBean), and for connectivity changes. Each question type gets its own
 * pair of dialog overloads because the option beans are separate nested classes with the same
 * shape.
 */
public class EditQuestionaire extends BaseActivity implements QuestionaireAdapterNew.OnOptionButtonClick, LevelOneAdapter.OnlevelOneDialogClick, LevelTwoAdapter.OnlevelTwoDialogClick, ConnectivityReceiver.ConnectivityReceiverListener {
    RecyclerView recyclerview;
    QuestionaireAdapterNew adapter;
    /**
     * Sections parsed from the intent. Their question objects are the ones the dialogs mutate, and
     * the submit handler reads this list to build both the request payload and the JSON stored
     * locally.
     */
    List<ModelActivities.UserActivitiesBean.ActivitiesBean.SectionsBean> listSections=new ArrayList<ModelActivities.UserActivitiesBean.ActivitiesBean.SectionsBean>();
    /**
     * Raw JSON of one ActivitiesBean, taken from the "object" extra and parsed once in onCreate.
     */
    String obj;
    Gson gson;
    /**
     * id is the local row key used by the offline save. user_identity_id is sent to the server, is
     * the key for the database update after a successful post, and when above zero adds
     * user_activity_edit_id to each question in the payload. Both default to 0 when the extra is
     * absent.
     */
    int id=0,user_identity_id=0;
    /**
     * Parsed activity; its id is sent as activity_id and its sections fill listSections.
     */
    ModelActivities.UserActivitiesBean.ActivitiesBean sectionsBean;
    private String name="";
    /**
     * Decides between posting and saving locally. It is false until onResume or
     * onNetworkConnectionChanged sets it.
     */
    private boolean isConnected;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_questionaire);
        obj=getIntent().getStringExtra("object");
        // getIntExtra falls back to 0, so a missing user_identity_id leaves user_activity_edit_id
        // out of the payload.
        id=getIntent().getIntExtra("id",0);
        user_identity_id=getIntent().getIntExtra("user_identity_id",0);
        name=getIntent().getStringExtra("activity_name");

        recyclerview=findViewById(R.id.recyclerview);
        // A grid with a span count of 1 lays the rows out as a single vertical column.
        recyclerview.setLayoutManager(new GridLayoutManager(ctx,1));
        recyclerview.setHasFixedSize(true);
        recyclerview.setNestedScrollingEnabled(false);

        gson=new Gson();
        // Precondition: the "object" extra must be JSON for an ActivitiesBean whose sections list
        // is non-null, because addAll on the next lines does not accept a null collection.
        sectionsBean=gson.fromJson(obj, ModelActivities.UserActivitiesBean.ActivitiesBean.class);
        listSections.clear();
        listSections.addAll(sectionsBean.getSections());

        // Flattened display list: one synthetic header row per section, followed by that section's
        // top-level questions in their original order.
        List<ModelActivities.UserActivitiesBean.ActivitiesBean.SectionsBean.QuestionsBeanXX> list=new ArrayList<>();
        ModelActivities.UserActivitiesBean.ActivitiesBean.SectionsBean.QuestionsBeanXX question;
        for(ModelActivities.UserActivitiesBean.ActivitiesBean.SectionsBean section:listSections)
        {
            // The header row is a fresh question object marked "Section" and carries the section's
            // name and id. The numbering loop skips rows with this type.
            question=new ModelActivities.UserActivitiesBean.ActivitiesBean.SectionsBean.QuestionsBeanXX();
            question.setType("Section");
            question.setName(section.getName());
            question.setId(section.getId());
            list.add(question);
            // A section with a null question list still contributes its header row, just with no
            // questions under it.
            if(section.getQuestions()!=null) {
                for (ModelActivities.UserActivitiesBean.ActivitiesBean.SectionsBean.QuestionsBeanXX q : section.getQuestions()) {
                    // q is added by reference, so later edits made through the adapter list change
                    // the same object that listSections holds and that the submit step serializes.
                    q.setType("Question");
                    list.add(q);

                }
            }
        }
        // number every question, including nested sub-questions, in display order
        int pos=0;
        // Numbering is depth-first across three levels. Example: sections A{Q1{S1,S2},Q2} and
        // B{Q3} flatten to [A,Q1,Q2,B,Q3], giving Q1=1, S1=2, S2=3, Q2=4, Q3=5. Headers are never
        // numbered, and anything nested deeper than the third level gets no counter.
        for(int i=0;i<=list.size()-1;i++)
        {
            // getType is never null at this point, since every row was given "Section" or
            // "Question" while the list was built.
            if(!list.get(i).getType().equals("Section")) {
                pos = pos + 1;
                list.get(i).setCounter(pos);
            }
            // Children are numbered right after their parent and before the parent's next sibling.
            // This check also runs for header rows, which is harmless when their question list is
            // null.
            if(list.get(i).getQuestions()!=null)
            {
                for(int j=0;j<=list.get(i).getQuestions().size()-1;j++)
                {
                    pos=pos+1;
                    list.get(i).getQuestions().get(j).setCounter(pos);
                    // Third-level questions are numbered immediately after their own second-level
                    // parent, which keeps the counters in reading order.
                    if(list.get(i).getQuestions().get(j).getQuestions()!=null) {
                        for (int k = 0; k <= list.get(i).getQuestions().get(j).getQuestions().size() - 1; k++) {
                            pos = pos + 1;
                            list.get(i).getQuestions().get(j).getQuestions().get(k).setCounter(pos);
                        }
                    }

                }

            }
        }
        Log.d("",list.toString());
        // The adapter receives this activity as its OnOptionButtonClick listener, which is how
        // option taps reach onOptionButtonClick below.
        adapter=new QuestionaireAdapterNew(list, ctx, this);

        recyclerview.setAdapter(adapter);
        // The btn_cancel button submits the edits. It builds a JSON body from listSections, then
        // posts it when connected or stores the sections locally when not.
        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JSONObject object=new JSONObject();
                try {
                    // The request carries the stored "token" preference, the user identity and the
                    // parsed activity's id alongside the questions array.
                    object.put("auth_token", PrefUtil.getStringPreference(ctx,"token"));
                    object.put("user_identity_id",user_identity_id);
                    object.put("activity_id",sectionsBean.getId());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                JSONObject temp;
                JSONArray questionsArray=new JSONArray();
                // Only each section's top-level questions go into the payload. Nested
                // sub-questions reach the database only through the full Gson serialization in the
                // success and offline paths.
                for(int i=0;i<=listSections.size()-1;i++) {
                    // The try sits inside the per-section loop, so a JSONException drops the rest
                    // of that section's questions but the following sections are still processed.
                    try {
                        if(listSections.get(i).getQuestions()!=null) {
                            for (int k = 0; k <= listSections.get(i).getQuestions().size()-1; k++) {
                                temp = new JSONObject();
                                temp.put("section_id", listSections.get(i).getId());
                                temp.put("question_id", listSections.get(i).getQuestions().get(k).getId());
                                temp.put("question_type", listSections.get(i).getQuestions().get(k).getQuestion_type());
                                if(user_identity_id>0)
                                    temp.put("user_activity_edit_id",listSections.get(i).getQuestions().get(k).getUser_activity_edit_id());
                                // For Checkbox questions, only options that are checked are added,
                                // and always as true; unchecked ones are omitted. Example: options
                                // 1 and 3 checked gives {"option_1":true,"option_3":true}. Only
                                // the first OptionsBean is read.
                                if (listSections.get(i).getQuestions().get(k).getQuestion_type().equals("Checkbox")) {
                                    if (listSections.get(i).getQuestions().get(k).getOptions().size() > 0) {

                                        if (listSections.get(i).getQuestions().get(k).getOptions().get(0).isOption1())
                                            temp.put("option_1", listSections.get(i).getQuestions().get(k).getOptions().get(0).isOption1());
                                        if (listSections.get(i).getQuestions().get(k).getOptions().get(0).isOption2())
                                            temp.put("option_2", listSections.get(i).getQuestions().get(k).getOptions().get(0).isOption2());
                                        if (listSections.get(i).getQuestions().get(k).getOptions().get(0).isOption3())
                                            temp.put("option_3", listSections.get(i).getQuestions().get(k).getOptions().get(0).isOption3());
                                        if (listSections.get(i).getQuestions().get(k).getOptions().get(0).isOption4())
                                            temp.put("option_4", listSections.get(i).getQuestions().get(k).getOptions().get(0).isOption4());
                                        if (listSections.get(i).getQuestions().get(k).getOptions().get(0).isOption5())
                                            temp.put("option_5", listSections.get(i).getQuestions().get(k).getOptions().get(0).isOption5());
                                    }
                                } else if (listSections.get(i).getQuestions().get(k).getQuestion_type().equals("Textbox")) {
                                    temp.put("answer", listSections.get(i).getQuestions().get(k).getAnswer());
                                }
                                // Every top-level question adds exactly one entry, whatever its
                                // type, so the array length equals the total number of top-level
                                // questions across all sections.
                                questionsArray.put(temp);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                try {
                    object.put("questions", questionsArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The DataService is created before connectivity is checked but only used on the
                // online branch. Its callback handles the server's reply.
                DataService dataService=new DataService(ctx,false,"Submitting Data...", false, new RestInterface() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Only a "success" status stores the edited sections and closes the
                            // screen. Any other status, or a missing status key, which goes to the
                            // catch, leaves the user on this screen.
                            if(response.getString("status").equals("success"))
                            {

                                // The work is posted to the UI thread so that the database update
                                // and the navigation calls run there, whichever thread delivers
                                // the response.
                                ctx.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        JSONObject jobj = null;
                                        try {
                                            // The whole listSections tree is serialized, including
                                            // edited option flags and nested questions, and
                                            // wrapped as {"sections":[...]}, the same shape the
                                            // offline branch stores.
                                            JSONArray temp=new JSONArray(gson.toJson(listSections));
                                            jobj=new JSONObject();
                                            jobj.put("sections",temp);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                        // After a successful post, the stored copy is updated by
                                        // user_identity_id with "activity_id" as the key column
                                        // and the last flag true. The offline save uses id, "id"
                                        // and false instead.
                                        db.updateQuestionaire(user_identity_id, jobj.toString(), "json_questionaire","activity_id",true);

                                        onBackPressed();
                                        finish();
                                    }
                                });

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onBadResponse(Response response) {

                    }

                    @Override
                    public void onFailure(IOException e, Call call) {

                    }

                    @Override
                    public void onInvalidToken(JSONObject obj) {

                    }
                });

                // The body uses the Constants.JSON media type and the string form of the object
                // assembled above.
                RequestBody requestBody = RequestBody.create(Constants.JSON,object.toString());
                // This branch uses whatever value isConnected last received, either from onResume
                // or from the connectivity callback.
                if(isConnected)
                    dataService.postIT(requestBody,"activities/edit_user_activity");
                else
                {
                    // offline: keep the edited answers locally
                    JsonObject jobj=new JsonObject();
                    // toJsonTree on the list produces a JsonArray, so getAsJsonArray does not need
                    // a type check here.
                    JsonArray sectionsArray=gson.toJsonTree(listSections).getAsJsonArray();

                    try {
                        jobj.add("sections",sectionsArray);
                    } catch (JsonIOException e) {
                    }

                    // The offline save is keyed by the intent's id with "id" as the key column.
                    // The server is not contacted on this path and the screen closes right away.
                    db.updateQuestionaire(id, jobj.toString(), "json_questionaire","id",false);

                    onBackPressed();
                    finish();
                }


            }
        });
        // The back button leaves without posting or storing, so edits made on this screen are not
        // saved.
        findViewById(R.id.bt_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * Called by QuestionaireAdapterNew for a top-level question's option button. It opens a
     * checkbox dialog for "Checkbox" and a radio dialog for "Radiobox" using the first
     * OptionsBean. Other types with options do nothing, and an empty options list shows a toast
     * instead.
     */
    @Override
    public void onOptionButtonClick(List<ModelActivities.UserActivitiesBean.ActivitiesBean.SectionsBean.QuestionsBeanXX> data, int position) {
        if(data.get(position).getOptions().size()>0)
        {
            if(data.get(position).getQuestion_type().equals("Checkbox"))
            {
                showMultiChoiceDialog(data,data.get(position).getOptions().get(0),position);
            }
            else if(data.get(position).getQuestion_type().equals("Radiobox"))
            {
                showSingleChoiceDialog(data,data.get(position).getOptions().get(0),position);
            }
        }
        else
            Toast.makeText(this, "No options found.", Toast.LENGTH_SHORT).show();



    }
    /**
     * Shows up to five checkboxes from layout_options, one for each option whose label is not
     * empty, each pre-checked from its stored flag. Done overwrites all five flags from the
     * checkboxes and refreshes the whole list. Cancel closes the dialog and leaves the model
     * unchanged.
     */
    private void showMultiChoiceDialog(List<ModelActivities.UserActivitiesBean.ActivitiesBean.SectionsBean.QuestionsBeanXX> data, ModelActivities.UserActivitiesBean.ActivitiesBean.SectionsBean.QuestionsBeanXX.OptionsBean options, int position)
    {
        final Dialog dialog=new Dialog(this);
        dialog.setContentView(R.layout.layout_options);
        // Precondition: option labels must be non-null, because equals is called on them. An empty
        // label keeps that checkbox from being shown, labelled or pre-checked.
        if(!options.getOption_1().equals("")) {
            dialog.findViewById(R.id.option_1).setVisibility(View.VISIBLE);
            ((CheckBox) dialog.findViewById(R.id.option_1)).setText(options.getOption_1());
            ((CheckBox) dialog.findViewById(R.id.option_1)).setChecked(options.isOption1());
        }
        if(!options.getOption_2().equals("")) {
            dialog.findViewById(R.id.option_2).setVisibility(View.VISIBLE);
            ((CheckBox) dialog.findViewById(R.id.option_2)).setText(options.getOption_2());
            ((CheckBox) dialog.findViewById(R.id.option_2)).setChecked(options.isOption2());
        }
        if(!options.getOption_3().equals("")) {
            dialog.findViewById(R.id.option_3).setVisibility(View.VISIBLE);
            ((CheckBox) dialog.findViewById(R.id.option_3)).setText(options.getOption_3());
            ((CheckBox) dialog.findViewById(R.id.option_3)).setChecked(options.isOption3());
        }
        if(!options.getOption_4().equals("")) {
            dialog.findViewById(R.id.option_4).setVisibility(View.VISIBLE);
            ((CheckBox) dialog.findViewById(R.id.option_4)).setText(options.getOption_4());
            ((CheckBox) dialog.findViewById(R.id.option_4)).setChecked(options.isOption4());
        }
        if(!options.getOption_5().equals("")) {
            dialog.findViewById(R.id.option_5).setVisibility(View.VISIBLE);
            ((CheckBox) dialog.findViewById(R.id.option_5)).setText(options.getOption_5());
            ((CheckBox) dialog.findViewById(R.id.option_5)).setChecked(options.isOption5());
        }
        dialog.findViewById(R.id.btn_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // All five flags are written on Done, including those of checkboxes that were
                // never shown. Those take whatever checked state the layout gives the unshown box.
                data.get(position).getOptions().get(0).setOption5(((CheckBox) dialog.findViewById(R.id.option_5)).isChecked());
                data.get(position).getOptions().get(0).setOption4(((CheckBox) dialog.findViewById(R.id.option_4)).isChecked());
                data.get(position).getOptions().get(0).setOption3(((CheckBox) dialog.findViewById(R.id.option_3)).isChecked());
                data.get(position).getOptions().get(0).setOption2(((CheckBox) dialog.findViewById(R.id.option_2)).isChecked());
                data.get(position).getOptions().get(0).setOption1(((CheckBox) dialog.findViewById(R.id.option_1)).isChecked());
                dialog.dismiss();
                // notifyDataSetChanged rebinds every row so the new choices show, since no
                // position inside the adapter's list is tracked here.
                adapter.notifyDataSetChanged();
            }
        });
        dialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    /**
     * Radio version of the dialog for top-level questions. It uses the same layout but shows the
     * radio group, and it never touches the checkbox rows.
     */
    private void showSingleChoiceDialog(List<ModelActivities.UserActivitiesBean.ActivitiesBean.SectionsBean.QuestionsBeanXX> data, ModelActivities.UserActivitiesBean.ActivitiesBean.SectionsBean.QuestionsBeanXX.OptionsBean options, int position)
    {
        final Dialog dialog=new Dialog(this);
        dialog.setContentView(R.layout.layout_options);
        // The radio group is made visible only in the single-choice dialogs; the multi-choice
        // dialogs leave it alone.
        dialog.findViewById(R.id.rg).setVisibility(View.VISIBLE);
        if(!options.getOption_1().equals("")) {
            dialog.findViewById(R.id.radio_option_1).setVisibility(View.VISIBLE);
            ((RadioButton) dialog.findViewById(R.id.radio_option_1)).setText(options.getOption_1());
            ((RadioButton) dialog.findViewById(R.id.radio_option_1)).setChecked(options.isOption1());
        }
        if(!options.getOption_2().equals("")) {
            dialog.findViewById(R.id.radio_option_2).setVisibility(View.VISIBLE);
            ((RadioButton) dialog.findViewById(R.id.radio_option_2)).setText(options.getOption_2());
            ((RadioButton) dialog.findViewById(R.id.radio_option_2)).setChecked(options.isOption2());
        }
        if(!options.getOption_3().equals("")) {
            dialog.findViewById(R.id.radio_option_3).setVisibility(View.VISIBLE);
            ((RadioButton) dialog.findViewById(R.id.radio_option_3)).setText(options.getOption_3());
            ((RadioButton) dialog.findViewById(R.id.radio_option_3)).setChecked(options.isOption3());
        }
        if(!options.getOption_4().equals("")) {
            dialog.findViewById(R.id.radio_option_4).setVisibility(View.VISIBLE);
            ((RadioButton) dialog.findViewById(R.id.radio_option_4)).setText(options.getOption_4());
            ((RadioButton) dialog.findViewById(R.id.radio_option_4)).setChecked(options.isOption4());
        }
        if(!options.getOption_5().equals("")) {
            dialog.findViewById(R.id.radio_option_5).setVisibility(View.VISIBLE);
            ((RadioButton) dialog.findViewById(R.id.radio_option_5)).setText(options.getOption_5());
            ((RadioButton) dialog.findViewById(R.id.radio_option_5)).setChecked(options.isOption5());
        }
        dialog.findViewById(R.id.btn_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // As in the checkbox dialog, all five flags are overwritten from the radio
                // buttons, whether or not those buttons were shown.
                data.get(position).getOptions().get(0).setOption5(((RadioButton) dialog.findViewById(R.id.radio_option_5)).isChecked());
                data.get(position).getOptions().get(0).setOption4(((RadioButton) dialog.findViewById(R.id.radio_option_4)).isChecked());
                data.get(position).getOptions().get(0).setOption3(((RadioButton) dialog.findViewById(R.id.radio_option_3)).isChecked());
                data.get(position).getOptions().get(0).setOption2(((RadioButton) dialog.findViewById(R.id.radio_option_2)).isChecked());
                data.get(position).getOptions().get(0).setOption1(((RadioButton) dialog.findViewById(R.id.radio_option_1)).isChecked());
                // The row's display flag mirrors option 1. Example: choosing the second option
                // sets option1 false, so display becomes false; choosing the first sets it true.
                if(!data.get(position).getOptions().get(0).isOption1())
                    data.get(position).setDisplay(false);
                else
                    data.get(position).setDisplay(true);
                dialog.dismiss();
                adapter.notifyDataSetChanged();
            }
        });
        dialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Same dispatch as onOptionButtonClick, for second-level rows reported by LevelOneAdapter. The
     * overloads chosen below are the QuestionsBeanX versions, picked by the list's element type at
     * compile time.
     */
    @Override
    public void onLevelOneDialogClick(List<ModelActivities.UserActivitiesBean.ActivitiesBean.SectionsBean.QuestionsBeanXX.QuestionsBeanX> data, int position) {
        if(data.get(position).getOptions().size()>0)
        {
            if(data.get(position).getQuestion_type().equals("Checkbox"))
            {
                showMultiChoiceDialog(data,data.get(position).getOptions().get(0),position);
            }
            else if(data.get(position).getQuestion_type().equals("Radiobox"))
            {
                showSingleChoiceDialog(data,data.get(position).getOptions().get(0),position);
            }
        }
        else
            Toast.makeText(this, "No options found.", Toast.LENGTH_SHORT).show();



    }
    /**
     * Checkbox dialog for second-level questions. It follows the same show, pre-check and
     * write-back rules as the top-level version, only with QuestionsBeanX option beans.
     */
    private void showMultiChoiceDialog(List<ModelActivities.UserActivitiesBean.ActivitiesBean.SectionsBean.QuestionsBeanXX.QuestionsBeanX> data, ModelActivities.UserActivitiesBean.ActivitiesBean.SectionsBean.QuestionsBeanXX.QuestionsBeanX.OptionsBean options, int position)
    {
        final Dialog dialog=new Dialog(this);
        dialog.setContentView(R.layout.layout_options);
        if(!options.getOption_1().equals("")) {
            dialog.findViewById(R.id.option_1).setVisibility(View.VISIBLE);
            ((CheckBox) dialog.findViewById(R.id.option_1)).setText(options.getOption_1());
            ((CheckBox) dialog.findViewById(R.id.option_1)).setChecked(options.isOption1());
        }
        if(!options.getOption_2().equals("")) {
            dialog.findViewById(R.id.option_2).setVisibility(View.VISIBLE);
            ((CheckBox) dialog.findViewById(R.id.option_2)).setText(options.getOption_2());
            ((CheckBox) dialog.findViewById(R.id.option_2)).setChecked(options.isOption2());
        }
        if(!options.getOption_3().equals("")) {
            dialog.findViewById(R.id.option_3).setVisibility(View.VISIBLE);
            ((CheckBox) dialog.findViewById(R.id.option_3)).setText(options.getOption_3());
            ((CheckBox) dialog.findViewById(R.id.option_3)).setChecked(options.isOption3());
        }
        if(!options.getOption_4().equals("")) {
            dialog.findViewById(R.id.option_4).setVisibility(View.VISIBLE);
            ((CheckBox) dialog.findViewById(R.id.option_4)).setText(options.getOption_4());
            ((CheckBox) dialog.findViewById(R.id.option_4)).setChecked(options.isOption4());
        }
        if(!options.getOption_5().equals("")) {
            dialog.findViewById(R.id.option_5).setVisibility(View.VISIBLE);
            ((CheckBox) dialog.findViewById(R.id.option_5)).setText(options.getOption_5());
            ((CheckBox) dialog.findViewById(R.id.option_5)).setChecked(options.isOption5());
        }
        dialog.findViewById(R.id.btn_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The write-back goes into the object at position in the list this dialog was
                // given, and the refresh goes to the top-level adapter field.
                data.get(position).getOptions().get(0).setOption5(((CheckBox) dialog.findViewById(R.id.option_5)).isChecked());
                data.get(position).getOptions().get(0).setOption4(((CheckBox) dialog.findViewById(R.id.option_4)).isChecked());
                data.get(position).getOptions().get(0).setOption3(((CheckBox) dialog.findViewById(R.id.option_3)).isChecked());
                data.get(position).getOptions().get(0).setOption2(((CheckBox) dialog.findViewById(R.id.option_2)).isChecked());
                data.get(position).getOptions().get(0).setOption1(((CheckBox) dialog.findViewById(R.id.option_1)).isChecked());
                dialog.dismiss();
                adapter.notifyDataSetChanged();
            }
        });
        dialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    /**
     * Radio dialog for second-level questions. It writes all five flags from the radio buttons and
     * then sets the row's display flag from option 1.
     */
    private void showSingleChoiceDialog(List<ModelActivities.UserActivitiesBean.ActivitiesBean.SectionsBean.QuestionsBeanXX.QuestionsBeanX> data, ModelActivities.UserActivitiesBean.ActivitiesBean.SectionsBean.QuestionsBeanXX.QuestionsBeanX.OptionsBean options, int position)
    {
        final Dialog dialog=new Dialog(this);
        dialog.setContentView(R.layout.layout_options);
        dialog.findViewById(R.id.rg).setVisibility(View.VISIBLE);
        if(!options.getOption_1().equals("")) {
            dialog.findViewById(R.id.radio_option_1).setVisibility(View.VISIBLE);
            ((RadioButton) dialog.findViewById(R.id.radio_option_1)).setText(options.getOption_1());
            ((RadioButton) dialog.findViewById(R.id.radio_option_1)).setChecked(options.isOption1());
        }
        if(!options.getOption_2().equals("")) {
            dialog.findViewById(R.id.radio_option_2).setVisibility(View.VISIBLE);
            ((RadioButton) dialog.findViewById(R.id.radio_option_2)).setText(options.getOption_2());
            ((RadioButton) dialog.findViewById(R.id.radio_option_2)).setChecked(options.isOption2());
        }
        if(!options.getOption_3().equals("")) {
            dialog.findViewById(R.id.radio_option_3).setVisibility(View.VISIBLE);
            ((RadioButton) dialog.findViewById(R.id.radio_option_3)).setText(options.getOption_3());
            ((RadioButton) dialog.findViewById(R.id.radio_option_3)).setChecked(options.isOption3());
        }
        if(!options.getOption_4().equals("")) {
            dialog.findViewById(R.id.radio_option_4).setVisibility(View.VISIBLE);
            ((RadioButton) dialog.findViewById(R.id.radio_option_4)).setText(options.getOption_4());
            ((RadioButton) dialog.findViewById(R.id.radio_option_4)).setChecked(options.isOption4());
        }
        if(!options.getOption_5().equals("")) {
            dialog.findViewById(R.id.radio_option_5).setVisibility(View.VISIBLE);
            ((RadioButton) dialog.findViewById(R.id.radio_option_5)).setText(options.getOption_5());
            ((RadioButton) dialog.findViewById(R.id.radio_option_5)).setChecked(options.isOption5());
        }
        dialog.findViewById(R.id.btn_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                data.get(position).getOptions().get(0).setOption5(((RadioButton) dialog.findViewById(R.id.radio_option_5)).isChecked());
                data.get(position).getOptions().get(0).setOption4(((RadioButton) dialog.findViewById(R.id.radio_option_4)).isChecked());
                data.get(position).getOptions().get(0).setOption3(((RadioButton) dialog.findViewById(R.id.radio_option_3)).isChecked());
                data.get(position).getOptions().get(0).setOption2(((RadioButton) dialog.findViewById(R.id.radio_option_2)).isChecked());
                data.get(position).getOptions().get(0).setOption1(((RadioButton) dialog.findViewById(R.id.radio_option_1)).isChecked());

                // Display is true only when the first radio option ends up checked; any other
                // outcome sets it false.
                if(!data.get(position).getOptions().get(0).isOption1())
                    data.get(position).setDisplay(false);
                else
                    data.get(position).setDisplay(true);

                dialog.dismiss();
                adapter.notifyDataSetChanged();
            }
        });
        dialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Same dispatch for third-level rows reported by LevelTwoAdapter. It resolves to the
     * QuestionsBean overloads below and shows a toast when the question has no options.
     */
    @Override
    public void onLevelTwoDialogClick(List<ModelActivities.UserActivitiesBean.ActivitiesBean.SectionsBean.QuestionsBeanXX.QuestionsBeanX.QuestionsBean> data, int position) {
        if(data.get(position).getOptions().size()>0)
        {
            if(data.get(position).getQuestion_type().equals("Checkbox"))
            {
                showMultiChoiceDialog(data,data.get(position).getOptions().get(0),position);
            }
            else if(data.get(position).getQuestion_type().equals("Radiobox"))
            {
                showSingleChoiceDialog(data,data.get(position).getOptions().get(0),position);
            }
        }
        else
            Toast.makeText(this, "No options found.", Toast.LENGTH_SHORT).show();



    }
    /**
     * Checkbox dialog for third-level questions. Cancel closes it without writing anything, and
     * Done writes all five flags before refreshing.
     */
    private void showMultiChoiceDialog(List<ModelActivities.UserActivitiesBean.ActivitiesBean.SectionsBean.QuestionsBeanXX.QuestionsBeanX.QuestionsBean> data, ModelActivities.UserActivitiesBean.ActivitiesBean.SectionsBean.QuestionsBeanXX.QuestionsBeanX.QuestionsBean.OptionsBean options, int position)
    {
        final Dialog dialog=new Dialog(this);
        dialog.setContentView(R.layout.layout_options);
        if(!options.getOption_1().equals("")) {
            dialog.findViewById(R.id.option_1).setVisibility(View.VISIBLE);
            ((CheckBox) dialog.findViewById(R.id.option_1)).setText(options.getOption_1());
            ((CheckBox) dialog.findViewById(R.id.option_1)).setChecked(options.isOption1());
        }
        if(!options.getOption_2().equals("")) {
            dialog.findViewById(R.id.option_2).setVisibility(View.VISIBLE);
            ((CheckBox) dialog.findViewById(R.id.option_2)).setText(options.getOption_2());
            ((CheckBox) dialog.findViewById(R.id.option_2)).setChecked(options.isOption2());
        }
        if(!options.getOption_3().equals("")) {
            dialog.findViewById(R.id.option_3).setVisibility(View.VISIBLE);
            ((CheckBox) dialog.findViewById(R.id.option_3)).setText(options.getOption_3());
            ((CheckBox) dialog.findViewById(R.id.option_3)).setChecked(options.isOption3());
        }
        if(!options.getOption_4().equals("")) {
            dialog.findViewById(R.id.option_4).setVisibility(View.VISIBLE);
            ((CheckBox) dialog.findViewById(R.id.option_4)).setText(options.getOption_4());
            ((CheckBox) dialog.findViewById(R.id.option_4)).setChecked(options.isOption4());
        }
        if(!options.getOption_5().equals("")) {
            dialog.findViewById(R.id.option_5).setVisibility(View.VISIBLE);
            ((CheckBox) dialog.findViewById(R.id.option_5)).setText(options.getOption_5());
            ((CheckBox) dialog.findViewById(R.id.option_5)).setChecked(options.isOption5());
        }
        dialog.findViewById(R.id.btn_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // These flags belong to a third-level question, which the payload loop never
                // reads. They are kept only through the full Gson serialization of listSections.
                data.get(position).getOptions().get(0).setOption5(((CheckBox) dialog.findViewById(R.id.option_5)).isChecked());
                data.get(position).getOptions().get(0).setOption4(((CheckBox) dialog.findViewById(R.id.option_4)).isChecked());
                data.get(position).getOptions().get(0).setOption3(((CheckBox) dialog.findViewById(R.id.option_3)).isChecked());
                data.get(position).getOptions().get(0).setOption2(((CheckBox) dialog.findViewById(R.id.option_2)).isChecked());
                data.get(position).getOptions().get(0).setOption1(((CheckBox) dialog.findViewById(R.id.option_1)).isChecked());
                dialog.dismiss();
                adapter.notifyDataSetChanged();
            }
        });
        dialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    /**
     * Radio dialog for third-level questions. It follows the same rules as the other single-choice
     * overloads, including setting display from option 1.
     */
    private void showSingleChoiceDialog(List<ModelActivities.UserActivitiesBean.ActivitiesBean.SectionsBean.QuestionsBeanXX.QuestionsBeanX.QuestionsBean> data, ModelActivities.UserActivitiesBean.ActivitiesBean.SectionsBean.QuestionsBeanXX.QuestionsBeanX.QuestionsBean.OptionsBean options, int position)
    {
        final Dialog dialog=new Dialog(this);
        dialog.setContentView(R.layout.layout_options);
        dialog.findViewById(R.id.rg).setVisibility(View.VISIBLE);
        if(!options.getOption_1().equals("")) {
            dialog.findViewById(R.id.radio_option_1).setVisibility(View.VISIBLE);
            ((RadioButton) dialog.findViewById(R.id.radio_option_1)).setText(options.getOption_1());
            ((RadioButton) dialog.findViewById(R.id.radio_option_1)).setChecked(options.isOption1());
        }
        if(!options.getOption_2().equals("")) {
            dialog.findViewById(R.id.radio_option_2).setVisibility(View.VISIBLE);
            ((RadioButton) dialog.findViewById(R.id.radio_option_2)).setText(options.getOption_2());
            ((RadioButton) dialog.findViewById(R.id.radio_option_2)).setChecked(options.isOption2());
        }
        if(!options.getOption_3().equals("")) {
            dialog.findViewById(R.id.radio_option_3).setVisibility(View.VISIBLE);
            ((RadioButton) dialog.findViewById(R.id.radio_option_3)).setText(options.getOption_3());
            ((RadioButton) dialog.findViewById(R.id.radio_option_3)).setChecked(options.isOption3());
        }
        if(!options.getOption_4().equals("")) {
            dialog.findViewById(R.id.radio_option_4).setVisibility(View.VISIBLE);
            ((RadioButton) dialog.findViewById(R.id.radio_option_4)).setText(options.getOption_4());
            ((RadioButton) dialog.findViewById(R.id.radio_option_4)).setChecked(options.isOption4());
        }
        if(!options.getOption_5().equals("")) {
            dialog.findViewById(R.id.radio_option_5).setVisibility(View.VISIBLE);
            ((RadioButton) dialog.findViewById(R.id.radio_option_5)).setText(options.getOption_5());
            ((RadioButton) dialog.findViewById(R.id.radio_option_5)).setChecked(options.isOption5());
        }
        dialog.findViewById(R.id.btn_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                data.get(position).getOptions().get(0).setOption5(((RadioButton) dialog.findViewById(R.id.radio_option_5)).isChecked());
                data.get(position).getOptions().get(0).setOption4(((RadioButton) dialog.findViewById(R.id.radio_option_4)).isChecked());
                data.get(position).getOptions().get(0).setOption3(((RadioButton) dialog.findViewById(R.id.radio_option_3)).isChecked());
                data.get(position).getOptions().get(0).setOption2(((RadioButton) dialog.findViewById(R.id.radio_option_2)).isChecked());
                data.get(position).getOptions().get(0).setOption1(((RadioButton) dialog.findViewById(R.id.radio_option_1)).isChecked());
                // Same display rule as the other single-choice dialogs: true only when option 1 is
                // the checked button.
                if(!data.get(position).getOptions().get(0).isOption1())
                    data.get(position).setDisplay(false);
                else
                    data.get(position).setDisplay(true);
                dialog.dismiss();
                adapter.notifyDataSetChanged();
            }
        });
        dialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Keeps the flag current between resumes whenever the connectivity receiver reports a change
     * to this listener.
     */
    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        this.isConnected=isConnected;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is re-read on every resume, so it is set before the user can submit even if no
        // change callback has arrived.
        isConnected= ConnectivityReceiver.isConnected();
    }
}
