package com.elrivia.family.familydoctor;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.elrivia.family.familydoctor.Activities.BlogsActivity;
import com.elrivia.family.familydoctor.Activities.EditQuestionaire;
import com.elrivia.family.familydoctor.Activities.MainActivity;
import com.elrivia.family.familydoctor.Activities.Questionaire;
import com.elrivia.family.familydoctor.Fragments.FragmentDoctor;
import com.elrivia.family.familydoctor.Fragments.FragmentDonor;
import com.elrivia.family.familydoctor.Fragments.FragmentFever;
import com.elrivia.family.familydoctor.Fragments.FragmentLabs;
import com.elrivia.family.familydoctor.Fragments.FragmentMain;
import com.elrivia.family.familydoctor.Fragments.FragmentPharmacy;
import com.elrivia.family.familydoctor.Fragments.FragmentUserTarget;
import com.elrivia.family.familydoctor.Models.ModelOfflineRecord;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home, questionnaires, sync, edits and connectivity. */
public class QuestionnaireJobsTest extends AppHarness {

    @Test
    public void launcherShowsHomeStartsSyncAndReachesEveryScreen() throws Exception {
        MainActivity main = startApp();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof FragmentMain);
        assertEquals(LogsService.class.getName(), shadowOf(main.getApplication()).getNextStartedService().getComponent().getClassName());

        int[] items = {R.id.menu_doctors, R.id.menu_donors, R.id.menu_fever, R.id.menu_labs, R.id.menu_pharmacies, R.id.menu_targets, R.id.menu_home};
        Class<?>[] screens = {FragmentDoctor.class, FragmentDonor.class, FragmentFever.class, FragmentLabs.class, FragmentPharmacy.class, FragmentUserTarget.class, FragmentMain.class};
        for (int i = 0; i < items.length; i++) {
            shadowOf(main).clickMenuItem(items[i]);
            idle();
            Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.container);
            assertTrue(shown + " for item " + i, screens[i].isInstance(shown));
        }
        shadowOf(main).clickMenuItem(R.id.menu_blogs);
        assertNotNull(follow(main, BlogsActivity.class));
    }

    @Test
    public void pickedActivityOpensWithQuestionsNumberedAcrossNestedLevels() throws Exception {
        MainActivity main = startApp();
        main.findViewById(R.id.btn_start).performClick();
        assertEquals("Please select an activity from dropdown above.", ShadowToast.getTextOfLatestToast());

        Questionaire questionaire = openQuestionnaire(main, 1);
        assertEquals("Fever follow-up", text(questionaire, R.id.txt_toolbar));
        RecyclerView list = questionaire.findViewById(R.id.recyclerview);
        assertEquals("Patient", text(row(list, 0), R.id.text));
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.ll).getVisibility());
        assertEquals("3", text(row(list, 3), R.id.counter));
        assertEquals("Symptoms", text(row(list, 4), R.id.text));
        assertEquals("Blood test done?", text(row(list, 6), R.id.txt_question));
        assertEquals("5", text(row(list, 6), R.id.counter));
        // its four nested questions take the numbers 6 to 9
        assertEquals("10", text(row(list, 7), R.id.counter));
    }

    @Test
    public void emptyActivityListLeavesOnlyThePlaceholder() throws Exception {
        List<JsonElement> activities = stub.activities().asList();
        List<JsonElement> served = new ArrayList<>(activities);
        activities.clear();
        try {
            MainActivity main = startApp();
            long answered = System.currentTimeMillis() + 1000;
            waitFor("the answer", () -> System.currentTimeMillis() > answered);
            assertEquals(1, ((Spinner) main.findViewById(R.id.spinner_activities)).getAdapter().getCount());
        } finally {
            activities.addAll(served);
        }
    }

    @Test
    public void answeredQuestionnaireIsPostedChildrenFirstAndShownOnHome() throws Exception {
        Questionaire questionaire = openQuestionnaire(startApp(), 1);
        RecyclerView list = questionaire.findViewById(R.id.recyclerview);
        type(row(list, 3), R.id.edt_answer, "Sita Devi");
        choose(row(list, 5), R.id.option_2);
        choose(row(list, 6), R.id.radio_option_1);
        RecyclerView levelOne = row(list, 6).findViewById(R.id.recyclerview);
        assertEquals(View.VISIBLE, levelOne.getVisibility());
        choose(row(levelOne, 0), R.id.radio_option_1);
        RecyclerView levelTwo = row(row(list, 6).<RecyclerView>findViewById(R.id.recyclerview), 0).findViewById(R.id.recyclerview);
        type(row(levelTwo, 0), R.id.edt_answer, "Paracetamol");
        choose(row(levelTwo, 1), R.id.option_1);

        questionaire.findViewById(R.id.btn_cancel).performClick();
        waitFor("the screen to close", questionaire::isFinishing);

        JsonObject sent = stub.lastBody("activities/create_user_activity");
        assertEquals(1, sent.get("activity_id").getAsInt());
        List<String> order = new ArrayList<>();
        for (JsonElement question : sent.getAsJsonArray("questions")) order.add(question.getAsJsonObject().get("question_id").getAsString());
        assertTrue(order.toString(), order.indexOf("107") < order.indexOf("106") && order.indexOf("106") < order.indexOf("105"));
        assertEquals("Sita Devi", question(sent, 103).get("answer").getAsString());
        assertEquals("Paracetamol", question(sent, 107).get("answer").getAsString());
        assertTrue(question(sent, 104).get("option_2").getAsBoolean());
        assertFalse("only ticked options are sent", question(sent, 104).has("option_1"));
        assertTrue(question(sent, 108).get("option_1").getAsBoolean());

        int identity = stub.userActivities().get(stub.userActivities().size() - 1).get("user_identity_id").getAsInt();
        assertNotNull(record(identity));
        RecyclerView home = startApp().findViewById(R.id.list_activity);
        assertEquals("Sita Devi", text(row(home, 0), R.id.txt_activity));
    }

    @Test
    public void questionWithoutOptionsSaysSo() throws Exception {
        Questionaire questionaire = openQuestionnaire(startApp(), 1);
        row((RecyclerView) questionaire.findViewById(R.id.recyclerview), 7).findViewById(R.id.btn_answer).performClick();
        assertEquals("No options found.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void goingOfflineOnTheScreenStoresTheAnswersUnsynced() throws Exception {
        Questionaire questionaire = openQuestionnaire(startApp(), 1);
        int posted = stub.userActivities().size();
        setOnline(false);
        type(row((RecyclerView) questionaire.findViewById(R.id.recyclerview), 3), R.id.edt_answer, "Offline Name");
        questionaire.findViewById(R.id.btn_cancel).performClick();

        assertTrue(questionaire.isFinishing());
        List<ModelOfflineRecord> unsynced = db().getOfflineQuestionaires(0);
        assertEquals(1, unsynced.size());
        assertTrue(unsynced.get(0).getJson().contains("Offline Name"));
        assertEquals(posted, stub.userActivities().size());
    }

    @Test
    public void syncStoresTheUsersActivitiesAndListsThem() throws Exception {
        int identity = seedUserActivity("Meena");
        MainActivity main = startApp();
        shadowOf(main).clickMenuItem(R.id.sync);
        waitFor("the user activity to be stored", () -> record(identity) != null);
        assertNotNull(rowWith((RecyclerView) main.findViewById(R.id.list_activity), R.id.txt_activity, "Meena"));
    }

    @Test
    public void editedRecordIsPostedWithItsIdsAndUpdatedLocally() throws Exception {
        int identity = seedUserActivity("Asha");
        MainActivity main = startApp();
        shadowOf(main).clickMenuItem(R.id.sync);
        waitFor("the user activity to be stored", () -> record(identity) != null);
        rowWith((RecyclerView) main.findViewById(R.id.list_activity), R.id.txt_activity, "Asha").performClick();
        EditQuestionaire edit = follow(main, EditQuestionaire.class);

        type(row((RecyclerView) edit.findViewById(R.id.recyclerview), 3), R.id.edt_answer, "Asha Kumari");
        edit.findViewById(R.id.btn_cancel).performClick();
        waitFor("the screen to close", edit::isFinishing);

        JsonObject sent = stub.lastBody("activities/edit_user_activity");
        assertEquals(identity, sent.get("user_identity_id").getAsInt());
        assertTrue(question(sent, 303).get("user_activity_edit_id").getAsInt() > 0);
        assertEquals("Asha Kumari", answers(identity).getAsJsonObject("303").get("answer").getAsString());
        assertTrue(record(identity).getJson().contains("Asha Kumari"));
    }

    @Test
    public void editOfANeverSyncedRecordSendsNoAnswerIdsAndOfflineStaysLocal() throws Exception {
        db().insertQuestionaire("{\"sections\":[{\"id\":31,\"name\":\"Mother\",\"questions\":[{\"id\":303,\"name\":\"Name\",\"question_type\":\"Textbox\",\"answer\":\"Lata\",\"options\":[],\"user_activity_edit_id\":9}]}]}",
                0, "Pregnant women", "activities/create_user_activity", false);
        MainActivity main = startApp();
        row((RecyclerView) main.findViewById(R.id.list_activity), 0).performClick();
        EditQuestionaire edit = follow(main, EditQuestionaire.class);
        edit.findViewById(R.id.btn_cancel).performClick();
        waitFor("the screen to close", edit::isFinishing);
        assertFalse(question(stub.lastBody("activities/edit_user_activity"), 303).has("user_activity_edit_id"));

        setOnline(false);
        row((RecyclerView) main.findViewById(R.id.list_activity), 0).performClick();
        edit = follow(main, EditQuestionaire.class);
        type(row((RecyclerView) edit.findViewById(R.id.recyclerview), 1), R.id.edt_answer, "Lata Bai");
        edit.findViewById(R.id.btn_cancel).performClick();
        assertTrue(edit.isFinishing());
        assertTrue(db().getOfflineQuestionaires(0).get(0).getJson().contains("Lata Bai"));
    }

    static Questionaire openQuestionnaire(MainActivity main, int position) throws Exception {
        Spinner spinner = main.findViewById(R.id.spinner_activities);
        waitFor("the activities", () -> spinner.getAdapter().getCount() == 4);
        spinner.setSelection(position);
        idle();
        main.findViewById(R.id.btn_start).performClick();
        return follow(main, Questionaire.class);
    }

    /** Taps the row's answer button and ticks one choice in the dialog it opens. */
    static void choose(View row, int option) {
        row.findViewById(R.id.btn_answer).performClick();
        Dialog dialog = latestDialog();
        View choice = dialog.findViewById(option);
        assertEquals(View.VISIBLE, choice.getVisibility());
        if (choice instanceof RadioButton) ((RadioButton) choice).setChecked(true);
        else ((CheckBox) choice).setChecked(true);
        dialog.findViewById(R.id.btn_done).performClick();
    }

    static JsonObject question(JsonObject sent, int id) {
        JsonArray questions = sent.getAsJsonArray("questions");
        for (JsonElement question : questions) {
            if (question.getAsJsonObject().get("question_id").getAsInt() == id) return question.getAsJsonObject();
        }
        throw new AssertionError("question " + id + " not sent: " + sent);
    }

    static int seedUserActivity(String name) throws Exception {
        return call("POST", "activities/create_user_activity", "{\"auth_token\":\"\",\"activity_id\":3,\"questions\":["
                + "{\"section_id\":31,\"question_id\":303,\"question_type\":\"Textbox\",\"answer\":\"" + name + "\"}]}")
                .get("user_identity_id").getAsInt();
    }

    static JsonObject answers(int identity) {
        for (JsonObject stored : stub.userActivities()) {
            if (stored.get("user_identity_id").getAsInt() == identity) return stored.getAsJsonObject("answers");
        }
        return null;
    }

    /** The local copy of a user activity, stored under its user_identity_id. */
    static ModelOfflineRecord record(int identity) {
        for (ModelOfflineRecord record : db().getOfflineQuestionaires(3)) {
            if (record.getActivity_id() == identity) return record;
        }
        return null;
    }
}
