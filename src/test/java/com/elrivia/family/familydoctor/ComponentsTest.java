/*
 * Binds the app's RecyclerView adapters and dialog fragments directly, outside their screens, to
 * beans that Gson builds from the stub's activity JSON. Each adapter is either set on a bare list
 * from newList or driven by hand through createViewHolder and bindViewHolder. Driving it by hand
 * imitates recycling: one holder is bound to one position, then rebound to another, and the test
 * checks that nothing from the first binding shows in the second. Only a started MainActivity is
 * needed, as context and fragment host.
 */
package com.elrivia.family.familydoctor;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elrivia.family.familydoctor.Activities.MainActivity;
import com.elrivia.family.familydoctor.Adapters.AdapterActivities;
import com.elrivia.family.familydoctor.Adapters.LevelOneAdapter;
import com.elrivia.family.familydoctor.Adapters.QuestionaireAdapterNew;
import com.elrivia.family.familydoctor.Adapters.QuestionsEditAdapter;
import com.elrivia.family.familydoctor.Adapters.QuestionsRecyclerAdapter;
import com.elrivia.family.familydoctor.Adapters.SectionsArrayAdapter;
import com.elrivia.family.familydoctor.Adapters.SectionsEditAdapter;
import com.elrivia.family.familydoctor.Fragments.DialogFullscreenFragment;
import com.elrivia.family.familydoctor.Fragments.FragmentDoctorProfile;
import com.elrivia.family.familydoctor.Models.ModelActivities;
import com.elrivia.family.familydoctor.Models.ModelActivityPath;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The section-by-section components, handed the server's beans, bind their rows. */
public class ComponentsTest extends AppHarness {

    @Test
    public void componentsBindTheBeansTheyAreHanded() throws Exception {
        // The first listed activity's sections are parsed into ModelActivityPath beans. The same
        // list is handed to each section adapter below, so values an adapter writes into it stay
        // visible afterwards.
        MainActivity host = startApp();
        Gson gson = new Gson();
        String sections = call("GET", "activities", null).getAsJsonArray("activities").get(0).getAsJsonObject().get("sections").toString();
        List<ModelActivityPath.ActivitiesBean.SectionsBean> path = gson.fromJson(sections,
                new TypeToken<List<ModelActivityPath.ActivitiesBean.SectionsBean>>() { }.getType());
        final List<String> tapped = new ArrayList<>();
        RecyclerView list = newList(host);
        // The callback records the name of the question whose answer button is tapped. The 42
        // handed in must end up as the first question's answer, as checked just below.
        list.setAdapter(new SectionsArrayAdapter(path, host, 42, new QuestionsRecyclerAdapter.onOptionButtonClick() {
            @Override
            public void onOptionButtonClick(List<ModelActivityPath.ActivitiesBean.SectionsBean.QuestionsBeanX> questions, int position) {
                tapped.add(questions.get(position).getName());
            }
        }));
        assertEquals("Patient", text(row(list, 0), R.id.text));
        assertEquals("42", path.get(0).getQuestions().get(0).getAnswer());
        // Taps the answer button in the first row of the list nested in section row 1. The
        // recorded name shows the adapter passed that row's questions and position.
        row((RecyclerView) row(list, 1).findViewById(R.id.recyclerview), 0).findViewById(R.id.btn_answer).performClick();
        assertEquals("[Symptoms seen]", tapped.toString());

        list.setAdapter(new SectionsEditAdapter(path, host));
        assertEquals("Symptoms", text(row(list, 1), R.id.text));

        // The second listed activity is parsed as a user-activity bean. With option2 set on the
        // first option of question 3, the edit adapter must show 4 in that row's counter and Polio
        // followed by a comma and space as the chosen items.
        ModelActivities.UserActivitiesBean.ActivitiesBean activity = gson.fromJson(
                call("GET", "activities", null).getAsJsonArray("activities").get(1), ModelActivities.UserActivitiesBean.ActivitiesBean.class);
        activity.getSections().get(0).getQuestions().get(3).getOptions().get(0).setOption2(true);
        list.setAdapter(new QuestionsEditAdapter(activity.getSections().get(0).getQuestions(), host));
        assertEquals("4", text(row(list, 3), R.id.counter));
        assertEquals("Polio, ", text(row(list, 3), R.id.selected_items));

        // Seeds an activity and lists the user's activities from the stub. Tapping the row for
        // that user must start an edit screen whose user_identity_id matches the seeded one.
        int identity = QuestionnaireJobsTest.seedUserActivity("Component mother");
        ModelActivities mine = gson.fromJson(call("GET", "activities/get_user_activity?auth_token=", null), ModelActivities.class);
        list.setAdapter(new AdapterActivities(mine.getUser_activities(), host));
        rowWith(list, R.id.txt_user_name, "Component mother").performClick();
        Intent edit = shadowOf(host).getNextStartedActivity();
        assertEquals(identity, edit.getIntExtra("user_identity_id", 0));

        // Both dialogs are shown on the host's fragment manager; after the looper runs, each must
        // have created its view.
        DialogFullscreenFragment questions = new DialogFullscreenFragment();
        questions.setList(path.get(0).getQuestions());
        questions.show(host.getSupportFragmentManager(), "questions");
        new FragmentDoctorProfile().show(host.getSupportFragmentManager(), "profile");
        idle();
        assertNotNull(questions.getView());
        assertNotNull(host.getSupportFragmentManager().findFragmentByTag("profile").getView());
    }

    @Test
    public void recycledRowsShowOnlyTheirOwnQuestion() throws Exception {
        MainActivity host = startApp();
        Gson gson = new Gson();
        RecyclerView list = newList(host);
        JsonObject fever = call("GET", "activities", null).getAsJsonArray("activities").get(0).getAsJsonObject();
        List<ModelActivityPath.ActivitiesBean.SectionsBean> path = gson.fromJson(fever.get("sections"),
                new TypeToken<List<ModelActivityPath.ActivitiesBean.SectionsBean>>() { }.getType());
        // Binds one holder to row 0 and then row 2 of the patient section. Row 2's layout and
        // answer must replace row 0's. Typing into the field must then change only row 2's bean,
        // leaving row 0 with the 42 the adapter set.
        List<ModelActivityPath.ActivitiesBean.SectionsBean.QuestionsBeanX> patient = path.get(0).getQuestions();
        patient.get(2).setAnswer("Sita");
        QuestionsRecyclerAdapter texts = new QuestionsRecyclerAdapter(patient, host, 42, null);
        RecyclerView.ViewHolder holder = texts.createViewHolder(list, 0);
        texts.bindViewHolder(holder, 0);
        texts.bindViewHolder(holder, 2);
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.ll).getVisibility());
        assertEquals("Sita", text(holder.itemView, R.id.edt_answer));
        type(holder.itemView, R.id.edt_answer, "Gita");
        assertEquals("42", patient.get(0).getAnswer());
        assertEquals("Gita", patient.get(2).getAnswer());

        // Option 1 is set only on the first symptoms question. After the same holder is rebound to
        // question 2, its selected-items text must be empty, not carry the first question's
        // choice.
        List<ModelActivityPath.ActivitiesBean.SectionsBean.QuestionsBeanX> symptoms = path.get(1).getQuestions();
        symptoms.get(0).getOptions().get(0).setOption1(true);
        QuestionsRecyclerAdapter options = new QuestionsRecyclerAdapter(symptoms, host, null);
        holder = options.createViewHolder(list, 1);
        options.bindViewHolder(holder, 0);
        options.bindViewHolder(holder, 2);
        assertEquals("", text(holder.itemView, R.id.selected_items));

        // The same JSON is parsed again as user-activity beans, and every first-section row is
        // given type Question. After a rebind, the ll block must still be visible.
        ModelActivities.UserActivitiesBean.ActivitiesBean activity = gson.fromJson(fever, ModelActivities.UserActivitiesBean.ActivitiesBean.class);
        List<ModelActivities.UserActivitiesBean.ActivitiesBean.SectionsBean.QuestionsBeanXX> rows = activity.getSections().get(0).getQuestions();
        for (ModelActivities.UserActivitiesBean.ActivitiesBean.SectionsBean.QuestionsBeanXX row : rows) row.setType("Question");
        QuestionaireAdapterNew flat = new QuestionaireAdapterNew(rows, host, 7, null);
        holder = flat.createViewHolder(list, 1);
        flat.bindViewHolder(holder, 0);
        flat.bindViewHolder(holder, 1);
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.ll).getVisibility());

        // Uses the follow-ups of the second question in section 1 and replaces the second one with
        // a displayed Radiobox that has no options. After the holder has first been bound to
        // follow-up 0, that row's nested list must be GONE.
        List<ModelActivities.UserActivitiesBean.ActivitiesBean.SectionsBean.QuestionsBeanXX.QuestionsBeanX> followUps =
                activity.getSections().get(1).getQuestions().get(1).getQuestions();
        followUps.get(0).setDisplay(true);
        followUps.set(1, gson.fromJson("{\"name\":\"Fever now?\",\"question_type\":\"Radiobox\",\"options\":[],\"display\":true}",
                ModelActivities.UserActivitiesBean.ActivitiesBean.SectionsBean.QuestionsBeanXX.QuestionsBeanX.class));
        LevelOneAdapter levelOne = new LevelOneAdapter(followUps, host, 5);
        holder = levelOne.createViewHolder(list, 1);
        levelOne.bindViewHolder(holder, 0);
        levelOne.bindViewHolder(holder, 1);
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.recyclerview).getVisibility());

        // A user with no activities: tapping their row must start no activity.
        list.setAdapter(new AdapterActivities(gson.fromJson("[{\"user_identity_id\":5,\"user_name\":\"Nobody\",\"activities\":[]}]",
                new TypeToken<List<ModelActivities.UserActivitiesBean>>() { }.getType()), host));
        row(list, 0).performClick();
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    /**
     * Builds an unattached list with a LinearLayoutManager, which is vertical by default. The
     * harness row() measures and lays the list out itself, so it need not be in a window.
     */
    static RecyclerView newList(MainActivity host) {
        RecyclerView list = new RecyclerView(host);
        list.setLayoutManager(new LinearLayoutManager(host));
        return list;
    }
}
