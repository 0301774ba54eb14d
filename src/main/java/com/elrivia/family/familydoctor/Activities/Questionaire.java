/*
 * Shows one activity's questionnaire and submits its answers. The activity bean arrives as a JSON
 * string in the launching intent; its sections and questions are flattened into one numbered list
 * for a RecyclerView adapter. Choice questions at any of three nesting levels open a checkbox or
 * radio dialog that writes the picks straight into the question objects and then redraws the
 * adapter. Those same objects stay reachable from listSections, so the submit button walks them to
 * build the request, posts it when a connection is known, and otherwise saves the sections JSON to
 * the local database as unsynced. The isConnected flag is refreshed in onResume and by the
 * connectivity callback.
 */
package com.elrivia.family.familydoctor.Activities;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.elrivia.family.familydoctor.APP;
import com.elrivia.family.familydoctor.Adapters.LevelOneAdapter;
import com.elrivia.family.familydoctor.Adapters.LevelTwoAdapter;
import com.elrivia.family.familydoctor.Adapters.QuestionaireAdapterNew;
import com.elrivia.family.familydoctor.DataService.DataService;
import com.elrivia.family.familydoctor.DataService.RestInterface;
import com.elrivia.family.familydoctor.Extras.ConnectivityReceiver;
import com.elrivia.family.familydoctor.Extras.Constants;
import com.elrivia.family.familydoctor.Extras.PrefUtil;
import com.elrivia.family.familydoctor.Models.ModelActivities;
import com.elrivia.family.familydoctor.Models.ModelActivityPath;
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
 * Acts as the click listener for top-level questions (through QuestionaireAdapterNew) and for
 * nested questions at two further levels (through the level-one and level-two adapter callbacks),
 * and as the connectivity listener that keeps isConnected current.
 */
public class Questionaire extends BaseActivity implements QuestionaireAdapterNew.OnOptionButtonClick, LevelOneAdapter.OnlevelOneDialogClick, LevelTwoAdapter.OnlevelTwoDialogClick, ConnectivityReceiver.ConnectivityReceiverListener {

    /**
     * Single-column list that shows section heads and questions in the order built in onCreate.
     */
    RecyclerView recyclerview;
    QuestionaireAdapterNew adapter;
    ModelActivityPath questioanaire;
    /**
     * Raw JSON of the activity bean, taken from the intent extra "object" and parsed once in
     * onCreate.
     */
    String obj;
    Gson gson;
    /**
     * Sections of the parsed activity bean; the dialogs edit the question objects inside these
     * sections, and this list is what submit walks and what gets serialized for the local save.
     */
    List<ModelActivities.UserActivitiesBean.ActivitiesBean.SectionsBean> listSections = new ArrayList<>();
    /**
     * Parsed activity bean; its name titles the toolbar and its sections fill listSections.
     */
    ModelActivities.UserActivitiesBean.ActivitiesBean sectionsBean;
    /**
     * id comes from the intent extra "activity" and is sent as activity_id; refrence_id picks the
     * adapter constructor when above zero. Both default to 0 when the extra is absent.
     */
    int id = 0, refrence_id = 0;
    /**
     * Activity name from the intent; stored with every local database record.
     */
    String name = "";

    /**
     * Whether the device was online at the last check; decides between posting and saving locally.
     */
    boolean isConnected;

    /**
     * Registers this screen as the app-wide connectivity listener and takes a fresh reading.
     * Android runs onResume after onCreate, so the flag is set before the submit button can be
     * tapped.
     */
    @Override
    protected void onResume() {
        super.onResume();
        APP.getInstance().setConnectivityListener(this);
        isConnected = ConnectivityReceiver.isConnected();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_questionaire);
        // Reads the intent extras that drive the whole screen: the bean JSON, the activity id, an
        // optional reference id and the display name.
        obj = getIntent().getStringExtra("object");
        id = getIntent().getIntExtra("activity", 0);
        refrence_id = getIntent().getIntExtra("refrence_id", 0);
        name = getIntent().getStringExtra("activity_name");

        recyclerview = findViewById(R.id.recyclerview);
        recyclerview.setLayoutManager(new GridLayoutManager(ctx,
                1));
        recyclerview.setHasFixedSize(true);
        recyclerview.setNestedScrollingEnabled(false);


        questioanaire = new ModelActivityPath();
        gson = new Gson();
        // Gson turns the intent JSON into the nested activity, section, question and option beans
        // used everywhere below.
        sectionsBean = gson.fromJson(obj, ModelActivities.UserActivitiesBean.ActivitiesBean.class);
        ((TextView) findViewById(R.id.txt_toolbar)).setText(sectionsBean.getName());
        // Clearing before addAll keeps the list to exactly this bean's sections, even if it
        // already held items.
        listSections.clear();
        listSections.addAll(sectionsBean.getSections());

        // Flat display list: for each section, a synthetic head item followed by that section's
        // top-level question objects.
        List<ModelActivities.UserActivitiesBean.ActivitiesBean.SectionsBean.QuestionsBeanXX> list = new ArrayList<>();

        for (ModelActivities.UserActivitiesBean.ActivitiesBean.SectionsBean setction_item :
                listSections) {

            //Update  Section Head
            ModelActivities.UserActivitiesBean.ActivitiesBean.SectionsBean.QuestionsBeanXX item = new ModelActivities.UserActivitiesBean.ActivitiesBean.SectionsBean.QuestionsBeanXX();
            // A head is a new question bean marked "Section" and given the section's name and id,
            // so the adapter and the numbering loop can tell it from a real question.
            item.setType("Section");
            item.setName(setction_item.getName());
            item.setId(setction_item.getId());
            list.add(item);

            //Update Questions of the Section
            if (setction_item.getQuestions() != null) {
                for (ModelActivities.UserActivitiesBean.ActivitiesBean.SectionsBean.QuestionsBeanXX questionsBeanXX : setction_item.getQuestions()) {
                    // The top-level questions go into the display list as the very same objects
                    // held in listSections, so answers typed or picked through the adapter land
                    // where submit will read them.
                    questionsBeanXX.setType("Question");
                    list.add(questionsBeanXX);
                }
            }
        }


        // Number every question and nested sub-question in display order; section heads are not counted
        int counter = 0;
        // Depth-first numbering. Example: heads skipped; Q1 with sub-questions a (which has sub c)
        // and b, then Q2, gives Q1=1, a=2, c=3, b=4, Q2=5. A question's number is set before its
        // children are counted, so parents precede children.
        for (int i = 0; i <= list.size() - 1; i++) {
            if (!list.get(i).getType().equals("Section")) {
                counter++;
                list.get(i).setCounter(counter);
            }

            // Runs for head items too; it only counts children where getQuestions() is non-null.
            if (list.get(i).getQuestions() != null) {

                for (int j = 0; j <= list.get(i).getQuestions().size() - 1; j++) {
                    counter++;
                    list.get(i).getQuestions().get(j).setCounter(counter);
                    if (list.get(i).getQuestions().get(j).getQuestions() != null) {
                        for (int k = 0; k <= list.get(i).getQuestions().get(j).getQuestions().size() - 1; k++) {
                            counter++;
                            list.get(i).getQuestions().get(j).getQuestions().get(k).setCounter(counter);
                        }
                    }
                }
            }


        }


        // A positive reference id selects the adapter constructor that also receives it; otherwise
        // the three-argument constructor is used. In both cases this activity is passed as the
        // option click listener.
        if (refrence_id > 0)
            adapter = new QuestionaireAdapterNew(list, ctx, refrence_id, Questionaire.this);
        else
            adapter = new QuestionaireAdapterNew(list, ctx, Questionaire.this);

        recyclerview.setAdapter(adapter);


        // Submit: builds a JSON request from the current state of listSections, then either posts
        // it or, when offline, stores the sections locally and leaves the screen.
        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Request shape: auth_token, activity_id and a "questions" array holding one flat
                // entry per question at every nesting level.
                JSONObject requestObject = new JSONObject();

                try {
                    // The token is read from preferences under the key "token". A JSONException
                    // here is only logged, so the request is still built without the field.
                    requestObject.put("auth_token", PrefUtil.getStringPreference(ctx, "token"));
                    requestObject.put("activity_id", id);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                JSONArray jsonArray_questions = new JSONArray();

                // Walks listSections, not the flattened display list, so section heads never
                // become entries; each entry carries its section's id instead.
                for (int i = 0; i <= listSections.size() - 1; i++) {

                    // A section whose questions are null adds nothing and skips its try block.
                    if (listSections.get(i).getQuestions() == null) {
                        continue;
                    }

                    // 1st Level Questions
                    try {
                        // Entries come out children first: for a top-level question, each
                        // second-level child's own third-level children are emitted, then that
                        // child, and the top-level question last. With the example above the order
                        // is c, a, b, Q1, then Q2.
                        for (int j = 0; j <= listSections.get(i).getQuestions().size() - 1; j++) {
                            // A JSONException anywhere inside this try drops the rest of the
                            // current section only; the catch sits per section, so later sections
                            // still run.
                            if (listSections.get(i).getQuestions().get(j).getQuestions() != null) {

                                // 2nd Level Questions
                                for (int k = 0; k <= listSections.get(i).getQuestions().get(j).getQuestions().size() - 1; k++) {
                                    if (listSections.get(i).getQuestions().get(j).getQuestions().get(k).getQuestions() != null) {

                                        // 3rd Level Questions
                                        for (int l = 0; l <= listSections.get(i).getQuestions().get(j).getQuestions().get(k).getQuestions().size() - 1; l++) {
                                            // Third-level entry, built with the same rules as the
                                            // second-level and top-level entries below.
                                            JSONObject jsonObject_question1 = new JSONObject();
                                            jsonObject_question1.put("section_id", listSections.get(i).getId());
                                            jsonObject_question1.put("question_id", listSections.get(i).getQuestions().get(j).getQuestions().get(k).getQuestions().get(l).getId());
                                            jsonObject_question1.put("question_type", listSections.get(i).getQuestions().get(j).getQuestions().get(k).getQuestions().get(l).getQuestion_type());
                                            jsonObject_question1.put("name", listSections.get(i).getQuestions().get(j).getQuestions().get(k).getQuestions().get(l).getName());


                                            // Only Textbox questions get an "answer" key; any
                                            // other non-choice type sends just its ids, type and
                                            // name. Checkbox and Radiobox questions report their
                                            // choices through option keys instead.
                                            if (!listSections.get(i).getQuestions().get(j).getQuestions().get(k).getQuestions().get(l).getQuestion_type().equals("Checkbox") && !listSections.get(i).getQuestions().get(j).getQuestions().get(k).getQuestions().get(l).getQuestion_type().equals("Radiobox")) {
                                                if (listSections.get(i).getQuestions().get(j).getQuestions().get(k).getQuestions().get(l).getQuestion_type().equals("Textbox"))
                                                    jsonObject_question1.put("answer", listSections.get(i).getQuestions().get(j).getQuestions().get(k).getQuestions().get(l).getAnswer());
                                            } else {
                                                // Only the first options bean is read, and only
                                                // options that are true are written, always as true.
                                                // With options 2 and 4 picked the entry gets
                                                // option_2 and option_4 and no key for 1, 3 or 5;
                                                // with an empty options list it gets no option keys
                                                // at all.
                                                if (listSections.get(i).getQuestions().get(j).getQuestions().get(k).getQuestions().get(l).getOptions().size() > 0) {
                                                    if (listSections.get(i).getQuestions().get(j).getQuestions().get(k).getQuestions().get(l).getOptions().get(0).isOption1())
                                                        jsonObject_question1.put("option_1", listSections.get(i).getQuestions().get(j).getQuestions().get(k).getQuestions().get(l).getOptions().get(0).isOption1());
                                                    if (listSections.get(i).getQuestions().get(j).getQuestions().get(k).getQuestions().get(l).getOptions().get(0).isOption2())
                                                        jsonObject_question1.put("option_2", listSections.get(i).getQuestions().get(j).getQuestions().get(k).getQuestions().get(l).getOptions().get(0).isOption2());
                                                    if (listSections.get(i).getQuestions().get(j).getQuestions().get(k).getQuestions().get(l).getOptions().get(0).isOption3())
                                                        jsonObject_question1.put("option_3", listSections.get(i).getQuestions().get(j).getQuestions().get(k).getQuestions().get(l).getOptions().get(0).isOption3());
                                                    if (listSections.get(i).getQuestions().get(j).getQuestions().get(k).getQuestions().get(l).getOptions().get(0).isOption4())
                                                        jsonObject_question1.put("option_4", listSections.get(i).getQuestions().get(j).getQuestions().get(k).getQuestions().get(l).getOptions().get(0).isOption4());
                                                    if (listSections.get(i).getQuestions().get(j).getQuestions().get(k).getQuestions().get(l).getOptions().get(0).isOption5())
                                                        jsonObject_question1.put("option_5", listSections.get(i).getQuestions().get(j).getQuestions().get(k).getQuestions().get(l).getOptions().get(0).isOption5());

                                                }
                                            }
                                            // The child entry goes into the array before its
                                            // parent, which is added once its own children are
                                            // done.
                                            jsonArray_questions.put(jsonObject_question1);
                                        }

                                    }

                                    // 2nd level question entry

                                    JSONObject jsonObject_question = new JSONObject();
                                    // Second-level entry, added after any third-level children it
                                    // has.
                                    jsonObject_question.put("section_id", listSections.get(i).getId());
                                    jsonObject_question.put("question_id", listSections.get(i).getQuestions().get(j).getQuestions().get(k).getId());
                                    jsonObject_question.put("question_type", listSections.get(i).getQuestions().get(j).getQuestions().get(k).getQuestion_type());
                                    jsonObject_question.put("name", listSections.get(i).getQuestions().get(j).getQuestions().get(k).getName());


                                    // Same answer rule as at the other levels: answer text for
                                    // Textbox, true option flags for Checkbox or Radiobox, nothing
                                    // else otherwise.
                                    if (!listSections.get(i).getQuestions().get(j).getQuestions().get(k).getQuestion_type().equals("Checkbox") && !listSections.get(i).getQuestions().get(j).getQuestions().get(k).getQuestion_type().equals("Radiobox")) {
                                        if (listSections.get(i).getQuestions().get(j).getQuestions().get(k).getQuestion_type().equals("Textbox"))
                                            jsonObject_question.put("answer", listSections.get(i).getQuestions().get(j).getQuestions().get(k).getAnswer());
                                    } else {
                                        if (listSections.get(i).getQuestions().get(j).getQuestions().get(k).getOptions().size() > 0) {
                                            if (listSections.get(i).getQuestions().get(j).getQuestions().get(k).getOptions().get(0).isOption1())
                                                jsonObject_question.put("option_1", listSections.get(i).getQuestions().get(j).getQuestions().get(k).getOptions().get(0).isOption1());
                                            if (listSections.get(i).getQuestions().get(j).getQuestions().get(k).getOptions().get(0).isOption2())
                                                jsonObject_question.put("option_2", listSections.get(i).getQuestions().get(j).getQuestions().get(k).getOptions().get(0).isOption2());
                                            if (listSections.get(i).getQuestions().get(j).getQuestions().get(k).getOptions().get(0).isOption3())
                                                jsonObject_question.put("option_3", listSections.get(i).getQuestions().get(j).getQuestions().get(k).getOptions().get(0).isOption3());
                                            if (listSections.get(i).getQuestions().get(j).getQuestions().get(k).getOptions().get(0).isOption4())
                                                jsonObject_question.put("option_4", listSections.get(i).getQuestions().get(j).getQuestions().get(k).getOptions().get(0).isOption4());
                                            if (listSections.get(i).getQuestions().get(j).getQuestions().get(k).getOptions().get(0).isOption5())
                                                jsonObject_question.put("option_5", listSections.get(i).getQuestions().get(j).getQuestions().get(k).getOptions().get(0).isOption5());

                                        }
                                    }
                                    jsonArray_questions.put(jsonObject_question);

                                }
                            }
                            // Top-level entry, added whether or not the question has
                            // sub-questions, and after all of them.
                            JSONObject jsonObject_question = new JSONObject();
                            jsonObject_question.put("section_id", listSections.get(i).getId());
                            jsonObject_question.put("question_id", listSections.get(i).getQuestions().get(j).getId());
                            jsonObject_question.put("question_type", listSections.get(i).getQuestions().get(j).getQuestion_type());
                            jsonObject_question.put("name", listSections.get(i).getQuestions().get(j).getName());


                            // Same answer rule again, read from the top-level question.
                            if (!listSections.get(i).getQuestions().get(j).getQuestion_type().equals("Checkbox") && !listSections.get(i).getQuestions().get(j).getQuestion_type().equals("Radiobox")) {
                                if (listSections.get(i).getQuestions().get(j).getQuestion_type().equals("Textbox"))
                                    jsonObject_question.put("answer", listSections.get(i).getQuestions().get(j).getAnswer());
                            } else {
                                if (listSections.get(i).getQuestions().get(j).getOptions().size() > 0) {
                                    if (listSections.get(i).getQuestions().get(j).getOptions().get(0).isOption1())
                                        jsonObject_question.put("option_1", listSections.get(i).getQuestions().get(j).getOptions().get(0).isOption1());
                                    if (listSections.get(i).getQuestions().get(j).getOptions().get(0).isOption2())
                                        jsonObject_question.put("option_2", listSections.get(i).getQuestions().get(j).getOptions().get(0).isOption2());
                                    if (listSections.get(i).getQuestions().get(j).getOptions().get(0).isOption3())
                                        jsonObject_question.put("option_3", listSections.get(i).getQuestions().get(j).getOptions().get(0).isOption3());
                                    if (listSections.get(i).getQuestions().get(j).getOptions().get(0).isOption4())
                                        jsonObject_question.put("option_4", listSections.get(i).getQuestions().get(j).getOptions().get(0).isOption4());
                                    if (listSections.get(i).getQuestions().get(j).getOptions().get(0).isOption5())
                                        jsonObject_question.put("option_5", listSections.get(i).getQuestions().get(j).getOptions().get(0).isOption5());

                                }
                            }
                            // Added last for this question, after every nested entry collected
                            // above.
                            jsonArray_questions.put(jsonObject_question);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                try {
                    // The array is attached only after every section has been walked, so it holds
                    // all entries in the child-first order.
                    requestObject.put("questions", jsonArray_questions);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The callbacks decide what happens after a post. The same request path is used as
                // the label of every local record, and the last argument of insertQuestionaire is
                // true only after a successful post.
                DataService dataService = new DataService(ctx, false, "Submitting Data...", false, new RestInterface() {
                    @Override
                    public void onResponse(JSONObject obj) {
                        try {
                            if (obj.getString("status").equals("success")) {
                                // Moves the local save and the screen exit onto the main thread,
                                // which Activity.runOnUiThread provides when the callback arrives
                                // from another thread.
                                ctx.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {

                                            JsonObject object = new JsonObject();
                                            // The saved record is the whole listSections tree,
                                            // answers included, serialized by Gson and wrapped as
                                            // {"sections": [...]}, rather than the flat request
                                            // array that was posted.
                                            JsonArray jsonArray = gson.toJsonTree(listSections).getAsJsonArray();
                                            try {
                                                object.add("sections", jsonArray);
                                            } catch (JsonIOException e) {

                                            }
                                            // A successful post is recorded with the
                                            // user_identity_id taken from the reply and the synced
                                            // flag set to true.
                                            db.insertQuestionaire(object.toString(), Integer.parseInt(obj.getString("user_identity_id")), name, "activities/create_user_activity", true);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        // Leaves the questionnaire after the save attempt, even
                                        // when reading user_identity_id threw and the record was
                                        // not stored.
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
                    public void onFailure(IOException e, Call call) {

                        JsonObject object = new JsonObject();
                        JsonArray jsonArray = gson.toJsonTree(listSections).getAsJsonArray();
                        try {
                            object.add("sections", jsonArray);
                        } catch (JsonIOException e1) {

                        }

                        db.insertQuestionaire(object.toString(), 0, name, "activities/create_user_activity", false);
                    }

                    @Override
                    public void onBadResponse(Response response) {

                    }

                    @Override
                    public void onInvalidToken(JSONObject obj) {

                    }
                });

                // The request body is the serialized requestObject, sent with the media type kept
                // in Constants.JSON.
                RequestBody body = RequestBody.create(Constants.JSON, requestObject.toString());

                // isConnected was last set by onResume or by the connectivity callback; when it is
                // false, no network call is made at all.
                if (isConnected) {
                    dataService.postIT(body, "activities/create_user_activity");
                } else {
                    // Offline: keep the answers locally as not yet synced
                    JsonObject object = new JsonObject();
                    // Same {"sections": [...]} wrapping as the other local saves, so every stored
                    // record has one shape.
                    JsonArray jsonArray = gson.toJsonTree(listSections).getAsJsonArray();
                    try {
                        object.add("sections", jsonArray);
                    } catch (JsonIOException e) {

                    }

                    // insertQuestionaire's return value above zero counts as saved and closes the
                    // screen. Zero or less keeps the user here with a toast, so the answers are
                    // not lost by leaving.
                    if (db.insertQuestionaire(object.toString(), 0, name, "activities/create_user_activity", false) > 0) {
                        onBackPressed();
                        finish();
                    } else {
                        Toast.makeText(Questionaire.this, "Data not saved", Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });

        // The toolbar back button behaves like the system back key and submits nothing.
        findViewById(R.id.bt_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Questionaire.this.onBackPressed();
            }
        });

    }

    /**
     * Top-level question clicks. Choices live only in the first options bean, so an empty options
     * list shows a toast instead of a dialog. A question type other than Checkbox or Radiobox does
     * nothing.
     */
    @Override
    public void onOptionButtonClick(List<ModelActivities.UserActivitiesBean.ActivitiesBean.SectionsBean.QuestionsBeanXX> item, int pos) {
        if (item.get(pos).getOptions().size() > 0) {
            if (item.get(pos).getQuestion_type().equals("Checkbox")) {
                showMultiChoiceDialog(item, item.get(pos).getOptions().get(0), pos);
            } else if (item.get(pos).getQuestion_type().equals("Radiobox")) {
                showSingleChoiceDialog(item, item.get(pos).getOptions().get(0), pos);
            }
        } else {
            Toast.makeText(this, "No options found.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Checkbox dialog for a top-level question. Only options with a non-empty label become
     * visible, each prefilled from its current flag.
     */
    private void showMultiChoiceDialog(final List<ModelActivities.UserActivitiesBean.ActivitiesBean.SectionsBean.QuestionsBeanXX> item, final ModelActivities.UserActivitiesBean.ActivitiesBean.SectionsBean.QuestionsBeanXX.OptionsBean optionitem, final int pos) {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.layout_options);
        if (!optionitem.getOption_1().equals("")) {
            dialog.findViewById(R.id.option_1).setVisibility(View.VISIBLE);
            ((CheckBox) dialog.findViewById(R.id.option_1)).setText(optionitem.getOption_1());
            ((CheckBox) dialog.findViewById(R.id.option_1)).setChecked(optionitem.isOption1());
        }
        if (!optionitem.getOption_2().equals("")) {
            dialog.findViewById(R.id.option_2).setVisibility(View.VISIBLE);
            ((CheckBox) dialog.findViewById(R.id.option_2)).setText(optionitem.getOption_2());
            ((CheckBox) dialog.findViewById(R.id.option_2)).setChecked(optionitem.isOption2());
        }
        if (!optionitem.getOption_3().equals("")) {
            dialog.findViewById(R.id.option_3).setVisibility(View.VISIBLE);
            ((CheckBox) dialog.findViewById(R.id.option_3)).setText(optionitem.getOption_3());
            ((CheckBox) dialog.findViewById(R.id.option_3)).setChecked(optionitem.isOption3());
        }
        if (!optionitem.getOption_4().equals("")) {
            dialog.findViewById(R.id.option_4).setVisibility(View.VISIBLE);
            ((CheckBox) dialog.findViewById(R.id.option_4)).setText(optionitem.getOption_4());
            ((CheckBox) dialog.findViewById(R.id.option_4)).setChecked(optionitem.isOption4());
        }
        if (!optionitem.getOption_5().equals("")) {
            dialog.findViewById(R.id.option_5).setVisibility(View.VISIBLE);
            ((CheckBox) dialog.findViewById(R.id.option_5)).setText(optionitem.getOption_5());
            ((CheckBox) dialog.findViewById(R.id.option_5)).setChecked(optionitem.isOption5());
        }

        // Done copies all five checkbox states back into the first options bean of item.get(pos),
        // then redraws the list. Boxes that stayed hidden report the checked state the layout
        // gives them.
        dialog.findViewById(R.id.btn_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.get(pos).getOptions().get(0).setOption5(((CheckBox) dialog.findViewById(R.id.option_5)).isChecked());
                item.get(pos).getOptions().get(0).setOption4(((CheckBox) dialog.findViewById(R.id.option_4)).isChecked());
                item.get(pos).getOptions().get(0).setOption3(((CheckBox) dialog.findViewById(R.id.option_3)).isChecked());
                item.get(pos).getOptions().get(0).setOption2(((CheckBox) dialog.findViewById(R.id.option_2)).isChecked());
                item.get(pos).getOptions().get(0).setOption1(((CheckBox) dialog.findViewById(R.id.option_1)).isChecked());

                // notifyDataSetChanged on the top-level adapter redraws the whole list, so nested
                // rows showing this question pick up the change too.
                dialog.dismiss();
                adapter.notifyDataSetChanged();

            }
        });
        // Cancel closes the dialog without touching the model, so the earlier picks remain.
        dialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Radio dialog for a top-level question. It shows the radio group in the shared options layout
     * instead of the checkboxes.
     */
    private void showSingleChoiceDialog(final List<ModelActivities.UserActivitiesBean.ActivitiesBean.SectionsBean.QuestionsBeanXX> item, final ModelActivities.UserActivitiesBean.ActivitiesBean.SectionsBean.QuestionsBeanXX.OptionsBean optionitem, final int pos) {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.layout_options);
        // The radio group is made visible here; the multi-choice dialog leaves it as the layout
        // sets it.
        dialog.findViewById(R.id.rg).setVisibility(View.VISIBLE);
        if (!optionitem.getOption_1().equals("")) {
            dialog.findViewById(R.id.radio_option_1).setVisibility(View.VISIBLE);
            ((RadioButton) dialog.findViewById(R.id.radio_option_1)).setText(optionitem.getOption_1());
            ((RadioButton) dialog.findViewById(R.id.radio_option_1)).setChecked(optionitem.isOption1());
        }
        if (!optionitem.getOption_2().equals("")) {
            dialog.findViewById(R.id.radio_option_2).setVisibility(View.VISIBLE);
            ((RadioButton) dialog.findViewById(R.id.radio_option_2)).setText(optionitem.getOption_2());
            ((RadioButton) dialog.findViewById(R.id.radio_option_2)).setChecked(optionitem.isOption2());
        }
        if (!optionitem.getOption_3().equals("")) {
            dialog.findViewById(R.id.radio_option_3).setVisibility(View.VISIBLE);
            ((RadioButton) dialog.findViewById(R.id.radio_option_3)).setText(optionitem.getOption_3());
            ((RadioButton) dialog.findViewById(R.id.radio_option_3)).setChecked(optionitem.isOption3());
        }
        if (!optionitem.getOption_4().equals("")) {
            dialog.findViewById(R.id.radio_option_4).setVisibility(View.VISIBLE);
            ((RadioButton) dialog.findViewById(R.id.radio_option_4)).setText(optionitem.getOption_4());
            ((RadioButton) dialog.findViewById(R.id.radio_option_4)).setChecked(optionitem.isOption4());
        }
        if (!optionitem.getOption_5().equals("")) {
            dialog.findViewById(R.id.radio_option_5).setVisibility(View.VISIBLE);
            ((RadioButton) dialog.findViewById(R.id.radio_option_5)).setText(optionitem.getOption_5());
            ((RadioButton) dialog.findViewById(R.id.radio_option_5)).setChecked(optionitem.isOption5());
        }

        // All five radio states are written back, which replaces any earlier pick, before the
        // display flag is updated.
        dialog.findViewById(R.id.btn_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.get(pos).getOptions().get(0).setOption5(((RadioButton) dialog.findViewById(R.id.radio_option_5)).isChecked());
                item.get(pos).getOptions().get(0).setOption4(((RadioButton) dialog.findViewById(R.id.radio_option_4)).isChecked());
                item.get(pos).getOptions().get(0).setOption3(((RadioButton) dialog.findViewById(R.id.radio_option_3)).isChecked());
                item.get(pos).getOptions().get(0).setOption2(((RadioButton) dialog.findViewById(R.id.radio_option_2)).isChecked());
                item.get(pos).getOptions().get(0).setOption1(((RadioButton) dialog.findViewById(R.id.radio_option_1)).isChecked());

                // The display flag follows option 1 alone. Picking option 1 sets it true; picking
                // option 3, or nothing, sets it false.
                if (!item.get(pos).getOptions().get(0).isOption1()) {
                    item.get(pos).setDisplay(false);
                } else {
                    item.get(pos).setDisplay(true);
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
     * Same dispatch as onOptionButtonClick, for second-level questions. Java picks the overloads
     * below from this list's element type.
     */
    @Override
    public void onLevelOneDialogClick(List<ModelActivities.UserActivitiesBean.ActivitiesBean.SectionsBean.QuestionsBeanXX.QuestionsBeanX> item, int pos) {
        if (item.get(pos).getOptions().size() > 0) {
            if (item.get(pos).getQuestion_type().equals("Checkbox")) {
                showMultiChoiceDialog(item, item.get(pos).getOptions().get(0), pos);
            } else if (item.get(pos).getQuestion_type().equals("Radiobox")) {
                showSingleChoiceDialog(item, item.get(pos).getOptions().get(0), pos);
            }
        } else {
            Toast.makeText(this, "No options found.", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Second-level copy of the checkbox dialog. It fills and writes back the options bean of the
     * nested question type in the same way.
     */
    private void showMultiChoiceDialog(final List<ModelActivities.UserActivitiesBean.ActivitiesBean.SectionsBean.QuestionsBeanXX.QuestionsBeanX> item, final ModelActivities.UserActivitiesBean.ActivitiesBean.SectionsBean.QuestionsBeanXX.QuestionsBeanX.OptionsBean optionitem, final int pos) {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.layout_options);
        if (!optionitem.getOption_1().equals("")) {
            dialog.findViewById(R.id.option_1).setVisibility(View.VISIBLE);
            ((CheckBox) dialog.findViewById(R.id.option_1)).setText(optionitem.getOption_1());
            ((CheckBox) dialog.findViewById(R.id.option_1)).setChecked(optionitem.isOption1());
        }
        if (!optionitem.getOption_2().equals("")) {
            dialog.findViewById(R.id.option_2).setVisibility(View.VISIBLE);
            ((CheckBox) dialog.findViewById(R.id.option_2)).setText(optionitem.getOption_2());
            ((CheckBox) dialog.findViewById(R.id.option_2)).setChecked(optionitem.isOption2());
        }
        if (!optionitem.getOption_3().equals("")) {
            dialog.findViewById(R.id.option_3).setVisibility(View.VISIBLE);
            ((CheckBox) dialog.findViewById(R.id.option_3)).setText(optionitem.getOption_3());
            ((CheckBox) dialog.findViewById(R.id.option_3)).setChecked(optionitem.isOption3());
        }
        if (!optionitem.getOption_4().equals("")) {
            dialog.findViewById(R.id.option_4).setVisibility(View.VISIBLE);
            ((CheckBox) dialog.findViewById(R.id.option_4)).setText(optionitem.getOption_4());
            ((CheckBox) dialog.findViewById(R.id.option_4)).setChecked(optionitem.isOption4());
        }
        if (!optionitem.getOption_5().equals("")) {
            dialog.findViewById(R.id.option_5).setVisibility(View.VISIBLE);
            ((CheckBox) dialog.findViewById(R.id.option_5)).setText(optionitem.getOption_5());
            ((CheckBox) dialog.findViewById(R.id.option_5)).setChecked(optionitem.isOption5());
        }

        // Writes the five checkbox states into the nested question's first options bean, which
        // submit reads as the second-level entry.
        dialog.findViewById(R.id.btn_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.get(pos).getOptions().get(0).setOption5(((CheckBox) dialog.findViewById(R.id.option_5)).isChecked());
                item.get(pos).getOptions().get(0).setOption4(((CheckBox) dialog.findViewById(R.id.option_4)).isChecked());
                item.get(pos).getOptions().get(0).setOption3(((CheckBox) dialog.findViewById(R.id.option_3)).isChecked());
                item.get(pos).getOptions().get(0).setOption2(((CheckBox) dialog.findViewById(R.id.option_2)).isChecked());
                item.get(pos).getOptions().get(0).setOption1(((CheckBox) dialog.findViewById(R.id.option_1)).isChecked());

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
     * Second-level copy of the radio dialog, with the same option-1 display rule.
     */
    private void showSingleChoiceDialog(final List<ModelActivities.UserActivitiesBean.ActivitiesBean.SectionsBean.QuestionsBeanXX.QuestionsBeanX> item, final ModelActivities.UserActivitiesBean.ActivitiesBean.SectionsBean.QuestionsBeanXX.QuestionsBeanX.OptionsBean optionitem, final int pos) {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.layout_options);
        dialog.findViewById(R.id.rg).setVisibility(View.VISIBLE);
        if (!optionitem.getOption_1().equals("")) {
            dialog.findViewById(R.id.radio_option_1).setVisibility(View.VISIBLE);
            ((RadioButton) dialog.findViewById(R.id.radio_option_1)).setText(optionitem.getOption_1());
            ((RadioButton) dialog.findViewById(R.id.radio_option_1)).setChecked(optionitem.isOption1());
        }
        if (!optionitem.getOption_2().equals("")) {
            dialog.findViewById(R.id.radio_option_2).setVisibility(View.VISIBLE);
            ((RadioButton) dialog.findViewById(R.id.radio_option_2)).setText(optionitem.getOption_2());
            ((RadioButton) dialog.findViewById(R.id.radio_option_2)).setChecked(optionitem.isOption2());
        }
        if (!optionitem.getOption_3().equals("")) {
            dialog.findViewById(R.id.radio_option_3).setVisibility(View.VISIBLE);
            ((RadioButton) dialog.findViewById(R.id.radio_option_3)).setText(optionitem.getOption_3());
            ((RadioButton) dialog.findViewById(R.id.radio_option_3)).setChecked(optionitem.isOption3());
        }
        if (!optionitem.getOption_4().equals("")) {
            dialog.findViewById(R.id.radio_option_4).setVisibility(View.VISIBLE);
            ((RadioButton) dialog.findViewById(R.id.radio_option_4)).setText(optionitem.getOption_4());
            ((RadioButton) dialog.findViewById(R.id.radio_option_4)).setChecked(optionitem.isOption4());
        }
        if (!optionitem.getOption_5().equals("")) {
            dialog.findViewById(R.id.radio_option_5).setVisibility(View.VISIBLE);
            ((RadioButton) dialog.findViewById(R.id.radio_option_5)).setText(optionitem.getOption_5());
            ((RadioButton) dialog.findViewById(R.id.radio_option_5)).setChecked(optionitem.isOption5());
        }

        dialog.findViewById(R.id.btn_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.get(pos).getOptions().get(0).setOption5(((RadioButton) dialog.findViewById(R.id.radio_option_5)).isChecked());
                item.get(pos).getOptions().get(0).setOption4(((RadioButton) dialog.findViewById(R.id.radio_option_4)).isChecked());
                item.get(pos).getOptions().get(0).setOption3(((RadioButton) dialog.findViewById(R.id.radio_option_3)).isChecked());
                item.get(pos).getOptions().get(0).setOption2(((RadioButton) dialog.findViewById(R.id.radio_option_2)).isChecked());
                item.get(pos).getOptions().get(0).setOption1(((RadioButton) dialog.findViewById(R.id.radio_option_1)).isChecked());

                // As at the top level, only option 1 being chosen leaves this nested question's
                // display flag true.
                if (!item.get(pos).getOptions().get(0).isOption1()) {
                    item.get(pos).setDisplay(false);
                } else {
                    item.get(pos).setDisplay(true);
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
     * Same dispatch for third-level questions, again resolved by Java overloading on the list's
     * element type.
     */
    @Override
    public void onLevelTwoDialogClick(List<ModelActivities.UserActivitiesBean.ActivitiesBean.SectionsBean.QuestionsBeanXX.QuestionsBeanX.QuestionsBean> item, int pos) {
        if (item.get(pos).getOptions().size() > 0) {
            if (item.get(pos).getQuestion_type().equals("Checkbox")) {
                showMultiChoiceDialog(item, item.get(pos).getOptions().get(0), pos);
            } else if (item.get(pos).getQuestion_type().equals("Radiobox")) {
                showSingleChoiceDialog(item, item.get(pos).getOptions().get(0), pos);
            }
        } else {
            Toast.makeText(this, "No options found.", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Third-level copy of the checkbox dialog; its picks feed the entries emitted first during
     * submit.
     */
    private void showMultiChoiceDialog(final List<ModelActivities.UserActivitiesBean.ActivitiesBean.SectionsBean.QuestionsBeanXX.QuestionsBeanX.QuestionsBean> item, final ModelActivities.UserActivitiesBean.ActivitiesBean.SectionsBean.QuestionsBeanXX.QuestionsBeanX.QuestionsBean.OptionsBean optionitem, final int pos) {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.layout_options);
        if (!optionitem.getOption_1().equals("")) {
            dialog.findViewById(R.id.option_1).setVisibility(View.VISIBLE);
            ((CheckBox) dialog.findViewById(R.id.option_1)).setText(optionitem.getOption_1());
            ((CheckBox) dialog.findViewById(R.id.option_1)).setChecked(optionitem.isOption1());
        }
        if (!optionitem.getOption_2().equals("")) {
            dialog.findViewById(R.id.option_2).setVisibility(View.VISIBLE);
            ((CheckBox) dialog.findViewById(R.id.option_2)).setText(optionitem.getOption_2());
            ((CheckBox) dialog.findViewById(R.id.option_2)).setChecked(optionitem.isOption2());
        }
        if (!optionitem.getOption_3().equals("")) {
            dialog.findViewById(R.id.option_3).setVisibility(View.VISIBLE);
            ((CheckBox) dialog.findViewById(R.id.option_3)).setText(optionitem.getOption_3());
            ((CheckBox) dialog.findViewById(R.id.option_3)).setChecked(optionitem.isOption3());
        }
        if (!optionitem.getOption_4().equals("")) {
            dialog.findViewById(R.id.option_4).setVisibility(View.VISIBLE);
            ((CheckBox) dialog.findViewById(R.id.option_4)).setText(optionitem.getOption_4());
            ((CheckBox) dialog.findViewById(R.id.option_4)).setChecked(optionitem.isOption4());
        }
        if (!optionitem.getOption_5().equals("")) {
            dialog.findViewById(R.id.option_5).setVisibility(View.VISIBLE);
            ((CheckBox) dialog.findViewById(R.id.option_5)).setText(optionitem.getOption_5());
            ((CheckBox) dialog.findViewById(R.id.option_5)).setChecked(optionitem.isOption5());
        }

        // Writes back into the third-level question's first options bean and redraws through the
        // top-level adapter.
        dialog.findViewById(R.id.btn_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.get(pos).getOptions().get(0).setOption5(((CheckBox) dialog.findViewById(R.id.option_5)).isChecked());
                item.get(pos).getOptions().get(0).setOption4(((CheckBox) dialog.findViewById(R.id.option_4)).isChecked());
                item.get(pos).getOptions().get(0).setOption3(((CheckBox) dialog.findViewById(R.id.option_3)).isChecked());
                item.get(pos).getOptions().get(0).setOption2(((CheckBox) dialog.findViewById(R.id.option_2)).isChecked());
                item.get(pos).getOptions().get(0).setOption1(((CheckBox) dialog.findViewById(R.id.option_1)).isChecked());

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
     * Third-level copy of the radio dialog.
     */
    private void showSingleChoiceDialog(final List<ModelActivities.UserActivitiesBean.ActivitiesBean.SectionsBean.QuestionsBeanXX.QuestionsBeanX.QuestionsBean> item, final ModelActivities.UserActivitiesBean.ActivitiesBean.SectionsBean.QuestionsBeanXX.QuestionsBeanX.QuestionsBean.OptionsBean optionitem, final int pos) {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.layout_options);
        dialog.findViewById(R.id.rg).setVisibility(View.VISIBLE);
        if (!optionitem.getOption_1().equals("")) {
            dialog.findViewById(R.id.radio_option_1).setVisibility(View.VISIBLE);
            ((RadioButton) dialog.findViewById(R.id.radio_option_1)).setText(optionitem.getOption_1());
            ((RadioButton) dialog.findViewById(R.id.radio_option_1)).setChecked(optionitem.isOption1());
        }
        if (!optionitem.getOption_2().equals("")) {
            dialog.findViewById(R.id.radio_option_2).setVisibility(View.VISIBLE);
            ((RadioButton) dialog.findViewById(R.id.radio_option_2)).setText(optionitem.getOption_2());
            ((RadioButton) dialog.findViewById(R.id.radio_option_2)).setChecked(optionitem.isOption2());
        }
        if (!optionitem.getOption_3().equals("")) {
            dialog.findViewById(R.id.radio_option_3).setVisibility(View.VISIBLE);
            ((RadioButton) dialog.findViewById(R.id.radio_option_3)).setText(optionitem.getOption_3());
            ((RadioButton) dialog.findViewById(R.id.radio_option_3)).setChecked(optionitem.isOption3());
        }
        if (!optionitem.getOption_4().equals("")) {
            dialog.findViewById(R.id.radio_option_4).setVisibility(View.VISIBLE);
            ((RadioButton) dialog.findViewById(R.id.radio_option_4)).setText(optionitem.getOption_4());
            ((RadioButton) dialog.findViewById(R.id.radio_option_4)).setChecked(optionitem.isOption4());
        }
        if (!optionitem.getOption_5().equals("")) {
            dialog.findViewById(R.id.radio_option_5).setVisibility(View.VISIBLE);
            ((RadioButton) dialog.findViewById(R.id.radio_option_5)).setText(optionitem.getOption_5());
            ((RadioButton) dialog.findViewById(R.id.radio_option_5)).setChecked(optionitem.isOption5());
        }

        dialog.findViewById(R.id.btn_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.get(pos).getOptions().get(0).setOption5(((RadioButton) dialog.findViewById(R.id.radio_option_5)).isChecked());
                item.get(pos).getOptions().get(0).setOption4(((RadioButton) dialog.findViewById(R.id.radio_option_4)).isChecked());
                item.get(pos).getOptions().get(0).setOption3(((RadioButton) dialog.findViewById(R.id.radio_option_3)).isChecked());
                item.get(pos).getOptions().get(0).setOption2(((RadioButton) dialog.findViewById(R.id.radio_option_2)).isChecked());
                item.get(pos).getOptions().get(0).setOption1(((RadioButton) dialog.findViewById(R.id.radio_option_1)).isChecked());

                // Same option-1 rule for the display flag of a third-level question.
                if (!item.get(pos).getOptions().get(0).isOption1()) {
                    item.get(pos).setDisplay(false);
                } else {
                    item.get(pos).setDisplay(true);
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
     * Called by the app's connectivity receiver once this screen is registered in onResume. The
     * next submit then posts or saves locally based on this value.
     */
    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        this.isConnected = isConnected;
    }
}
