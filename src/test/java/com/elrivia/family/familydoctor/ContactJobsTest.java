/*
 * Exercises the add, edit and offline paths of five contact forms by driving MainActivity as a
 * user would: open a list screen from the menu, tap its add button, fill the dialog form and save.
 * An online save is confirmed by polling the stub until a record with the typed name appears and
 * the form dialog is gone. An offline save goes to the local forms table instead, which the
 * helpers at the end read back. BackgroundJobsTest also calls these helpers, so their waits and
 * return values are shared. Names are unique per test because the stub keeps records across tests.
 */
package com.elrivia.family.familydoctor;

import android.app.Dialog;
import android.content.pm.PackageManager;
import android.support.design.widget.Snackbar;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ToggleButton;

import com.elrivia.family.familydoctor.Activities.MainActivity;
import com.elrivia.family.familydoctor.Activities.Questionaire;
import com.elrivia.family.familydoctor.Extras.PrefUtil;
import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Doctors, donors, fever cases, labs and pharmacies, and the form checks. */
public class ContactJobsTest extends AppHarness {

    @Test
    public void doctorIsAddedEditedAndKeptOffline() throws Exception {
        // Location permission is granted but no fix has been stored yet, so the saved doctor is
        // sent with a null latitude.
        grantLocation();
        MainActivity main = startApp();
        View form = openForm(main, R.id.menu_doctors, R.id.fab_add_doctor);
        type(form, R.id.edt_name, "Dr Rao");
        type(form, R.id.edt_specialization, "Child care");
        type(form, R.id.edt_price, "300");
        JsonObject saved = save(main, form, "doctors", "Dr Rao");
        assertEquals("Child care", saved.get("specialization").getAsString());
        assertTrue("no location fix yet", saved.get("latitude").isJsonNull());

        // A doctor saved online is drawn with shape_circle_filled. Tapping the row opens a profile
        // dialog showing the price, and its edit button reopens the form filled with the saved
        // values.
        View row = listed(main, R.id.menu_doctors, "Dr Rao");
        assertEquals(R.drawable.shape_circle_filled, shadowOf(row.findViewById(R.id.view_status).getBackground()).getCreatedFromResId());
        row.performClick();
        Dialog profile = latestDialog();
        assertEquals("300", text(profile.getWindow().getDecorView(), R.id.price));
        profile.findViewById(R.id.btn_edit).performClick();
        idle();
        form = openForm(main).getView();
        assertEquals("Dr Rao", text(form, R.id.edt_name));
        type(form, R.id.edt_name, "Dr Rao Senior");
        // The edit must reach the same stub record id, so it is an update rather than a new
        // record; the profile dialog must then close.
        assertEquals(saved.get("id"), save(main, form, "doctors", "Dr Rao Senior").get("id"));
        waitFor("the profile to close", () -> !profile.isShowing());

        // Offline, saving stores the doctor locally and closes the form at once, and the list
        // shows it with shape_circle. editOffline then stores an edit of the online doctor that
        // keeps its server id.
        setOnline(false);
        form = openForm(main, R.id.menu_doctors, R.id.fab_add_doctor);
        type(form, R.id.edt_name, "Dr Offline");
        form.findViewById(R.id.bt_save).performClick();
        idle();
        assertNull(openForm(main));
        assertEquals(1, db().getForms("doctors", 0).size());
        row = listed(main, R.id.menu_doctors, "Dr Offline");
        assertEquals(R.drawable.shape_circle, shadowOf(row.findViewById(R.id.view_status).getBackground()).getCreatedFromResId());
        assertEquals(saved.get("id").getAsInt(), editOffline(main, R.id.menu_doctors, "Dr Rao Senior", "doctors").getInt("id"));
    }

    @Test
    public void formWantsANameAndTheLocationPermission() throws Exception {
        // With no permission granted, an empty name is refused first, then a named form is refused
        // for the missing permission. Nothing may reach the stub.
        MainActivity main = startApp();
        View form = openForm(main, R.id.menu_doctors, R.id.fab_add_doctor);
        form.findViewById(R.id.bt_save).performClick();
        assertEquals("Please enter name..", ShadowToast.getTextOfLatestToast());
        type(form, R.id.edt_name, "Dr Nobody");
        form.findViewById(R.id.bt_save).performClick();
        assertEquals("Location Permission Missing.", ShadowToast.getTextOfLatestToast());
        assertNull(find(stub.records("doctors"), "Dr Nobody"));

        // Denied for good, a form asks no more.
        int[][] forms = {{R.id.menu_doctors, R.id.fab_add_doctor}, {R.id.menu_donors, R.id.fab_add_donor},
                {R.id.menu_fever, R.id.fab_add_fever}, {R.id.menu_labs, R.id.fab_add_donor}, {R.id.menu_pharmacies, R.id.fab_add_donor}};
        for (int[] screen : forms) {
            // Closes the form still open from the step before, so openForm finds only the new
            // screen's form.
            openForm(main).dismiss();
            openForm(main, screen[0], screen[1]);
            // The form's request is answered as denied with request code 1000. The form must not
            // ask again in response, so the last recorded request is still the same object.
            ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
            openForm(main).onRequestPermissionsResult(1000, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
            assertSame(asked, shadowOf(main).getLastRequestedPermission());
        }
    }

    @Test
    public void donorIsAddedWithBloodGroup() throws Exception {
        grantLocation();
        MainActivity main = startApp();
        // The blood group must reach the server as blood_group and show in the list row; the
        // offline edit keeps the server id.
        View form = openForm(main, R.id.menu_donors, R.id.fab_add_donor);
        type(form, R.id.edt_name, "Kiran");
        type(form, R.id.edt_blood, "B+");
        JsonObject saved = save(main, form, "donors", "Kiran");
        assertEquals("B+", saved.get("blood_group").getAsString());
        assertEquals("B+", text(listed(main, R.id.menu_donors, "Kiran"), R.id.blood_group));
        assertEquals(saved.get("id").getAsInt(), editOffline(main, R.id.menu_donors, "Kiran", "donors").getInt("id"));
    }

    @Test
    public void feverCaseNeedsTenDigitsAndIsFollowedUpWithItsId() throws Exception {
        grantLocation();
        MainActivity main = startApp();
        // Waits until the feverCase preference has been filled after start, before any form is
        // used.
        waitFor("the follow-up activity", () -> !PrefUtil.getStringPreference(main, "feverCase").isEmpty());
        View form = openForm(main, R.id.menu_fever, R.id.fab_add_fever);
        type(form, R.id.edt_name, "Ramu");
        type(form, R.id.edt_temperature, "102");
        // A five-digit phone must be refused; the message is found by searching the form's whole
        // view tree from its root.
        type(form, R.id.edt_phone, "12345");
        ((CheckBox) form.findViewById(R.id.chk_fever)).setChecked(true);
        form.findViewById(R.id.bt_save).performClick();
        idle();
        assertNotNull(findText(form.getRootView(), "Please enter 10 digit phone number only"));
        type(form, R.id.edt_phone, "9876543210");
        JsonObject saved = save(main, form, "fevercases", "Ramu");
        assertTrue(saved.get("fever").getAsBoolean());

        // The follow-up button opens the questionnaire titled Fever follow-up. After typing into
        // row 3 and cancelling, the created activity sent to the stub must carry the fever case's
        // id as the answer to question 101.
        listed(main, R.id.menu_fever, "Ramu").findViewById(R.id.btn_follow).performClick();
        Questionaire followUp = follow(main, Questionaire.class);
        assertEquals("Fever follow-up", text(followUp, R.id.txt_toolbar));
        type(row((RecyclerView) followUp.findViewById(R.id.recyclerview), 3), R.id.edt_answer, "Ramu");
        followUp.findViewById(R.id.btn_cancel).performClick();
        waitFor("the follow-up to be sent", followUp::isFinishing);
        JsonObject sent = stub.lastBody("activities/create_user_activity");
        assertEquals(saved.get("id").getAsString(), QuestionnaireJobsTest.question(sent, 101).get("answer").getAsString());
        assertEquals(saved.get("id").getAsInt(), editOffline(main, R.id.menu_fever, "Ramu", "fever_cases").getInt("id"));
    }

    @Test
    public void labIsAddedWithItsPathologist() throws Exception {
        grantLocation();
        MainActivity main = startApp();
        // Labs use the fab_add_donor button id and the name_of_pathologist field; the name must
        // reach the server and show in the list row.
        View form = openForm(main, R.id.menu_labs, R.id.fab_add_donor);
        type(form, R.id.edt_name, "City Lab");
        type(form, R.id.name_of_pathologist, "Dr Iyer");
        JsonObject saved = save(main, form, "labs", "City Lab");
        assertEquals("Dr Iyer", saved.get("name_of_pathologist").getAsString());
        assertEquals("Dr Iyer", text(listed(main, R.id.menu_labs, "City Lab"), R.id.name_of_pathologist));
        assertEquals(saved.get("id").getAsInt(), editOffline(main, R.id.menu_labs, "City Lab", "labs").getInt("id"));
    }

    @Test
    public void pharmacistsNameAndFeverInterestRoundTrip() throws Exception {
        grantLocation();
        MainActivity main = startApp();
        // Pharmacies take the name in the same name_of_pathologist input, but the list row shows
        // it in name_of_pharmacist. The toggle reaches the server as interested_in_fever_cases.
        View form = openForm(main, R.id.menu_pharmacies, R.id.fab_add_donor);
        type(form, R.id.edt_name, "Care Pharmacy");
        type(form, R.id.name_of_pathologist, "Mr Shah");
        ((ToggleButton) form.findViewById(R.id.toggleButton)).setChecked(true);
        JsonObject saved = save(main, form, "pharmacies", "Care Pharmacy");
        assertTrue(saved.get("interested_in_fever_cases").getAsBoolean());

        View row = listed(main, R.id.menu_pharmacies, "Care Pharmacy");
        assertEquals("Mr Shah", text(row, R.id.name_of_pharmacist));
        // Reopening the edit form must restore both the name and the toggle. The form is dismissed
        // before editOffline, which opens it again; the local table for pharmacies is named
        // pharmacy.
        row.performClick();
        latestDialog().findViewById(R.id.btn_edit).performClick();
        idle();
        form = openForm(main).getView();
        assertEquals("Mr Shah", text(form, R.id.name_of_pathologist));
        assertTrue(((ToggleButton) form.findViewById(R.id.toggleButton)).isChecked());
        openForm(main).dismiss();
        assertEquals(saved.get("id").getAsInt(), editOffline(main, R.id.menu_pharmacies, "Care Pharmacy", "pharmacy").getInt("id"));
    }

    /** Opens the list screen from the menu and taps its add button; returns the form. */
    static View openForm(MainActivity main, int menu, int add) throws Exception {
        // The menu click swaps a list fragment into the container. The add button lives in that
        // fragment's view, and the form it opens is found as the added DialogFragment.
        shadowOf(main).clickMenuItem(menu);
        idle();
        Fragment screen = main.getSupportFragmentManager().findFragmentById(R.id.container);
        screen.getView().findViewById(add).performClick();
        idle();
        return openForm(main).getView();
    }

    /** Saves the listed record's edit form offline; returns the form stored for the sync. */
    static JSONObject editOffline(MainActivity main, int menu, String name, String table) throws Exception {
        // The row is found while online, then connectivity is dropped before saving, so the save
        // goes to the local table. The app is left offline on return.
        View row = listed(main, menu, name);
        setOnline(false);
        row.performClick();
        latestDialog().findViewById(R.id.btn_edit).performClick();
        idle();
        openForm(main).getView().findViewById(R.id.bt_save).performClick();
        idle();
        // Returns the newest entry, since earlier offline records of the same table may already be
        // stored. If none was stored, get fails with an index error.
        List<JSONObject> stored = db().getForms(table, 0);
        return stored.get(stored.size() - 1);
    }

    /**
     * Returns the first added DialogFragment, or null when none is added. Callers treat null as
     * the form having closed.
     */
    static DialogFragment openForm(MainActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment && fragment.isAdded()) return (DialogFragment) fragment;
        }
        return null;
    }

    /** Opens the list screen from the menu and waits for the named row to be listed. */
    static View listed(MainActivity main, int menu, String name) throws Exception {
        shadowOf(main).clickMenuItem(menu);
        idle();
        // Rows come from an asynchronous load, so waitFor pumps until a row with the name appears;
        // the row is then fetched again from the settled list and returned.
        RecyclerView list = main.getSupportFragmentManager().findFragmentById(R.id.container).getView().findViewById(R.id.list);
        waitFor(name + " in the list", () -> rowWith(list, R.id.name, name) != null);
        return rowWith(list, R.id.name, name);
    }

    /** Saves the form online; returns the record the server stored once the form has closed. */
    static JsonObject save(MainActivity main, View form, String kind, String name) throws Exception {
        // Polls the stub's records of that kind for the name, then waits until no dialog fragment
        // remains. It returns the stub's copy, so callers check fields and ids as the server
        // stored them.
        form.findViewById(R.id.bt_save).performClick();
        waitFor(name + " to reach the server", () -> find(stub.records(kind), name) != null);
        waitFor("the form to close", () -> openForm(main) == null);
        return find(stub.records(kind), name);
    }

    /**
     * Linear search by exact name; the first match wins, so names must be unique within a kind.
     * Returns null when there is no match.
     */
    static JsonObject find(List<JsonObject> records, String name) {
        for (JsonObject record : records) if (record.get("name").getAsString().equals(name)) return record;
        return null;
    }
}
