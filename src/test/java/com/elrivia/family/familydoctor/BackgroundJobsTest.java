/*
 * Drives the app's background and offline paths end to end under Robolectric. Each test arranges
 * data through the stub or the local DB, starts an activity or service, and pumps the main looper
 * until the stub or the DB shows the effect. It then checks what the stub received or what the
 * screen shows. The stub is started once and kept in a static field, so records posted by earlier
 * tests stay on it; the assertions therefore match records by names unique to each test rather
 * than by totals. Helpers from QuestionnaireJobsTest and ContactJobsTest are reused to choose
 * options, find questions in a sent body, and open and save forms.
 */
package com.elrivia.family.familydoctor;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.Spinner;

import com.elrivia.family.familydoctor.Activities.BlogsActivity;
import com.elrivia.family.familydoctor.Activities.EditQuestionaireOffline;
import com.elrivia.family.familydoctor.Activities.MainActivity;
import com.elrivia.family.familydoctor.Database.DB;
import com.elrivia.family.familydoctor.GPS.BackgroundLocationService;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Offline edit, background sync, targets, blogs and location. */
public class BackgroundJobsTest extends AppHarness {

    @Test
    public void offlineRecordEditOpensNestedOptionsAndIsPosted() throws Exception {
        // Appends a section with id 13 and no questions to the first activity the stub lists. The
        // edit screen receives that activity as JSON text in the object extra, together with id 1.
        JsonObject object = call("GET", "activities", null).getAsJsonArray("activities").get(0).getAsJsonObject();
        object.getAsJsonArray("sections").add(JsonParser.parseString("{\"id\":13,\"name\":\"Notes\"}"));
        Intent intent = new Intent(app(), EditQuestionaireOffline.class).putExtra("object", object.toString()).putExtra("id", 1);
        EditQuestionaireOffline edit = Robolectric.buildActivity(EditQuestionaireOffline.class, intent).setup().get();
        RecyclerView list = edit.findViewById(R.id.recyclerview);
        // Picks option 1 on the row at position 6, then option 2 on the first row of the list
        // nested inside that same row. The harness row() lays the list out again each time, so the
        // nested list is bound before it is read.
        QuestionnaireJobsTest.choose(row(list, 6), R.id.radio_option_1);
        QuestionnaireJobsTest.choose(row((RecyclerView) row(list, 6).findViewById(R.id.recyclerview), 0), R.id.radio_option_2);

        // Exactly one receiver must be registered for deleteData. The broadcast then removes
        // section 11, after which the first row shown must be Symptoms.
        assertEquals(1, shadowOf(edit.getApplication()).getReceiversForIntent(new Intent("deleteData")).size());
        edit.sendBroadcast(new Intent("deleteData").putExtra("id", "11"));
        idle();
        assertEquals("Symptoms", text(row(list, 0), R.id.text));

        // Cancel is expected to post the edited activity and finish the screen. Once isFinishing
        // holds, the last body the stub got for edit_user_activity is checked for activity id 1,
        // the two chosen options on questions 105 and 106, and the absence of question 103.
        edit.findViewById(R.id.btn_cancel).performClick();
        waitFor("the screen to close", edit::isFinishing);
        JsonObject sent = stub.lastBody("activities/edit_user_activity");
        assertEquals(1, sent.get("activity_id").getAsInt());
        assertTrue(QuestionnaireJobsTest.question(sent, 105).get("option_1").getAsBoolean());
        assertTrue(QuestionnaireJobsTest.question(sent, 106).get("option_2").getAsBoolean());
        assertFalse("the deleted section is not sent", sent.toString().contains("\"question_id\":103"));
    }

    @Test
    public void storedRecordsArePostedOnceUnderTheFormsKeysAndMarkedSynced() throws Exception {
        // Each row is {local table name, stub endpoint and records collection, JSON root key of a
        // posted record}. For fever cases and pharmacies the three differ, so a sync that mixes
        // them up fails here.
        DB db = db();
        String[][] kinds = {{"doctors", "doctors", "doctor"}, {"donors", "donors", "donor"}, {"fever_cases", "fevercases", "fever_case"},
                {"pharmacy", "pharmacies", "pharmacy"}, {"labs", "labs", "lab"}};
        int[] edited = new int[kinds.length];
        for (int k = 0; k < kinds.length; k++) {
            String[] kind = kinds[k];
            // For each kind, stores one record with no id, then creates a record on the stub
            // through its POST endpoint and stores a local edit carrying that record's id. The
            // sync must post the first and update the second.
            db.insertForms(0, "{\"name\":\"Stored " + kind[0] + "\",\"latitude\":12.5}", kind[0], false);
            edited[k] = call("POST", kind[1], "{\"" + kind[2] + "\":{\"name\":\"Listed " + kind[0] + "\"}}").getAsJsonObject(kind[2]).get("id").getAsInt();
            db.insertForms(0, "{\"id\":" + edited[k] + ",\"name\":\"Edited " + kind[0] + "\"}", kind[0], false);
        }
        // Also stores one offline questionnaire whose only answer is the textbox for question 303,
        // filed under activities/create_user_activity.
        db.insertQuestionaire("{\"sections\":[{\"id\":31,\"questions\":[{\"id\":303,\"question_type\":\"Textbox\",\"answer\":\"Stored mother\",\"options\":[]}]}]}",
                0, "Pregnant women", "activities/create_user_activity", false);
        // Starting the app must start LogsService first; the intent it sent is reused to build the
        // service.
        Intent started = shadowOf(startApp().getApplication()).getNextStartedService();
        assertEquals(LogsService.class.getName(), started.getComponent().getClassName());

        // Runs the start command twice, so a second pass must not post already-synced data again.
        // After each pass a no-op is queued on AsyncTask.SERIAL_EXECUTOR. That executor runs tasks
        // one at a time in order, so the no-op finishing means every task queued before it has
        // finished.
        for (int run = 0; run < 2; run++) {
            Robolectric.buildService(LogsService.class, started).create().startCommand(0, run);
            AtomicBoolean done = new AtomicBoolean();
            AsyncTask.SERIAL_EXECUTOR.execute(() -> done.set(true));
            waitFor("the sync tasks", done::get);
        }
        // Afterwards the local table must be empty and the new record must appear exactly once on
        // the stub despite two runs. The edited record must keep the id it was created with.
        for (int k = 0; k < kinds.length; k++) {
            String[] kind = kinds[k];
            assertEquals(kind[0], 0, db.getForms(kind[0], 0).size());
            int posted = 0;
            for (JsonObject record : stub.records(kind[1])) if (record.get("name").getAsString().equals("Stored " + kind[0])) posted++;
            assertEquals(kind[1], 1, posted);
            assertEquals("an offline edit updates its record", edited[k], ContactJobsTest.find(stub.records(kind[1]), "Edited " + kind[0]).get("id").getAsInt());
        }
        // Answers in a stored user activity are keyed by question id as text, so the stored answer
        // is looked up under 303. It must appear exactly once.
        assertEquals(0, db.getOfflineQuestionaires(0).size());
        int mothers = 0;
        for (JsonObject stored : stub.userActivities()) {
            JsonObject answer = stored.getAsJsonObject("answers").getAsJsonObject("303");
            if (answer != null && answer.get("answer").getAsString().equals("Stored mother")) mothers++;
        }
        assertEquals(1, mothers);
    }

    @Test
    public void targetsShowTheServersCountsForThePickedPeriod() throws Exception {
        // Seeds a user activity first; the last assertion relies on the pregnant-women total being
        // above zero. The expected values are read from the stub directly, with an empty
        // auth_token.
        QuestionnaireJobsTest.seedUserActivity("Target mother");
        JsonObject targets = call("GET", "activities/user_target_info?auth_token=", null);
        MainActivity main = startApp();
        shadowOf(main).clickMenuItem(R.id.menu_targets);
        idle();
        View screen = main.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        // The targets screen fills from a network answer, so the test pumps the looper until the
        // score text is non-empty.
        waitFor("the targets", () -> !text(screen, R.id.txt_score).isEmpty());

        assertEquals(targets.get("score").getAsString(), text(screen, R.id.txt_score));
        // Rank shows as rank/total_volunteers. Week 3 is the third weekly_target entry; it shows
        // completed_target/week_3_target, and week_3_target is also the max of progress_3.
        assertEquals(targets.get("rank") + "/" + targets.get("total_volunteers"), text(screen, R.id.txt_rank));
        JsonObject week3 = targets.getAsJsonArray("weekly_target").get(2).getAsJsonObject();
        assertEquals(week3.get("completed_target") + "/" + week3.get("week_3_target"), text(screen, R.id.txt_weakiii));
        assertEquals(week3.get("week_3_target").getAsInt(), ((ProgressBar) screen.findViewById(R.id.progress_3)).getMax());
        ((Spinner) screen.findViewById(R.id.spinner)).setSelection(3);
        idle();
        assertEquals(targets.getAsJsonObject("total").get("pregnant_women").getAsString(), text(screen, R.id.txt_3));
        assertTrue(Integer.parseInt(text(screen, R.id.txt_3)) > 0);
    }

    @Test
    public void blogPostOpensFromItsCategory() throws Exception {
        MainActivity main = startApp();
        shadowOf(main).clickMenuItem(R.id.menu_blogs);
        BlogsActivity blogs = follow(main, BlogsActivity.class);
        RecyclerView categories = blogs.findViewById(R.id.list);
        // Categories arrive asynchronously and the adapter is set only when they do. Tapping the
        // Fever row must expand it, and the first row of its nested post list opens in the
        // screen's WebView.
        waitFor("the categories", () -> categories.getAdapter() != null);
        View fever = rowWith(categories, R.id.name, "Fever");
        fever.performClick();
        assertEquals(View.VISIBLE, fever.findViewById(R.id.lyt_expand).getVisibility());
        RecyclerView posts = fever.findViewById(R.id.list_blog);
        row(posts, 0).performClick();
        idle();

        WebView page = blogs.findViewById(R.id.webview);
        // The loaded URL is the stub root plus blogs/, the category and the post slug. Pressing
        // back must remove the WebView, so findViewById returns null.
        assertEquals(stub.root() + "blogs/Fever/dengue-signs", shadowOf(page).getLastLoadedUrl());
        blogs.onBackPressed();
        idle();
        assertNull(blogs.findViewById(R.id.webview));
    }

    @Test
    public void locationFixesAreStoredAndSentWithTheNextForm() throws Exception {
        grantLocation();
        MainActivity main = startApp();
        // Other services can be started before BackgroundLocationService, so the started-service
        // queue is drained until its intent turns up.
        View form = ContactJobsTest.openForm(main, R.id.menu_labs, R.id.fab_add_donor);
        Intent started = shadowOf(main.getApplication()).getNextStartedService();
        while (!started.getComponent().getClassName().equals(BackgroundLocationService.class.getName())) {
            started = shadowOf(main.getApplication()).getNextStartedService();
        }
        // A service built and started from that intent is given a simulated GPS fix at 18.52,
        // 73.85 through its LocationManager. The fix must then be stored in the DB.
        Service service = Robolectric.buildService(BackgroundLocationService.class, started).create().startCommand(0, 1).get();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(18.52);
        fix.setLongitude(73.85);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) service.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        idle();
        assertEquals(18.52, db().getLocation().getLatitude(), 1e-9);

        // The saved lab record must carry the stored fix's latitude and longitude.
        type(form, R.id.edt_name, "Hill Lab");
        JsonObject saved = ContactJobsTest.save(main, form, "labs", "Hill Lab");
        assertEquals(18.52, saved.get("latitude").getAsDouble(), 1e-9);
        assertEquals(73.85, saved.get("longitude").getAsDouble(), 1e-9);
    }
}
