/*
 * Hosts the app's screens in one container: FragmentMain on a fresh start, and the list and target
 * screens from the options menu, while the blogs open as a separate activity. Each add-form
 * fragment calls back through one of the five onClose methods, which forward to the matching
 * public field. A list screen must assign that field before its form saves, because the forwarding
 * calls it with no null check. LogsService is started from every onCreate.
 */
package com.elrivia.family.familydoctor.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.elrivia.family.familydoctor.Fragments.FragmentAddDoctor;
import com.elrivia.family.familydoctor.Fragments.FragmentAddDonor;
import com.elrivia.family.familydoctor.Fragments.FragmentAddFever;
import com.elrivia.family.familydoctor.Fragments.FragmentAddLabs;
import com.elrivia.family.familydoctor.Fragments.FragmentAddPharmacy;
import com.elrivia.family.familydoctor.Fragments.FragmentDoctor;
import com.elrivia.family.familydoctor.Fragments.FragmentDonor;
import com.elrivia.family.familydoctor.Fragments.FragmentFever;
import com.elrivia.family.familydoctor.Fragments.FragmentLabs;
import com.elrivia.family.familydoctor.Fragments.FragmentMain;
import com.elrivia.family.familydoctor.Fragments.FragmentPharmacy;
import com.elrivia.family.familydoctor.Fragments.FragmentUserTarget;
import com.elrivia.family.familydoctor.LogsService;
import com.elrivia.family.familydoctor.R;

/**
 * Home of the app: shows FragmentMain, reaches the other screens from its menu and starts the
 * background sync. The list screens register here so that a saved form closes their profile
 * dialog.
 */
public class MainActivity extends AppCompatActivity implements FragmentAddDoctor.onCloseDialog,
        FragmentAddDonor.onCloseDialogDonor, FragmentAddFever.onCloseDialogFever,
        FragmentAddLabs.onCloseDialogLab, FragmentAddPharmacy.onCloseDialogPharmacy {

    /**
     * Each of the five interfaces matches one add-form callback below, and each has a single
     * method.
     */
    public interface closeTheDialog {
        void closeTheDialog();
    }

    public interface closeTheDialogDonor {
        void closeTheDialogDonor();
    }

    public interface closeTheDialogFever {
        void closeTheDialogFever();
    }

    public interface closeTheDialogLab {
        void closeTheDialogLab();
    }

    public interface closeTheDialogPharmacy {
        void closeTheDialogPharmacy();
    }

    /**
     * None of these has a default value: each stays null until a screen assigns it, and only the
     * screen assigned last is called.
     */
    public closeTheDialog closeTheDialog;
    public closeTheDialogDonor closeTheDialogDonor;
    public closeTheDialogFever closeDialogFever;
    public closeTheDialogLab closeTheDialogLab;
    public closeTheDialogPharmacy closeDialogPharmacy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // savedInstanceState is null only on a fresh start. After recreation the fragment manager
        // restores the shown fragment itself, so replacing it here would discard the restored
        // screen.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container, new FragmentMain()).commit();
        }
        // This runs on every onCreate, including after rotation; for a service that is already
        // running, Android only delivers another onStartCommand.
        startService(new Intent(this, LogsService.class));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_home:
                // Home pops the single entry that showScreen may have pushed, which returns to
                // FragmentMain; with an empty back stack it does nothing.
                getSupportFragmentManager().popBackStack();
                return true;
            case R.id.menu_doctors:
                return showScreen(new FragmentDoctor());
            case R.id.menu_donors:
                return showScreen(new FragmentDonor());
            case R.id.menu_fever:
                return showScreen(new FragmentFever());
            case R.id.menu_labs:
                return showScreen(new FragmentLabs());
            case R.id.menu_pharmacies:
                return showScreen(new FragmentPharmacy());
            case R.id.menu_targets:
                return showScreen(new FragmentUserTarget());
            case R.id.menu_blogs:
                // Blogs open as their own activity, so this container's back stack is left as it
                // is.
                startActivity(new Intent(this, BlogsActivity.class));
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // Every screen but home goes on one back stack entry, so Back and Home return to FragmentMain.
    private boolean showScreen(Fragment fragment) {
        // Both the pop and the commit are queued in this order, so the old screen's entry is
        // popped before the new one is pushed. For example, Doctors then Labs leaves one entry
        // (Labs), and Back goes straight to FragmentMain.
        getSupportFragmentManager().popBackStack();
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).addToBackStack(null).commit();
        return true;
    }

    @Override
    public void onCloseDialog() {
        // Forwards to whichever screen assigned closeTheDialog last, which must happen before a
        // doctor form saves.
        closeTheDialog.closeTheDialog();
    }

    @Override
    public void onCloseDialogDonor() {
        closeTheDialogDonor.closeTheDialogDonor();
    }

    @Override
    public void onCloseDialogFever() {
        closeDialogFever.closeTheDialogFever();
    }

    @Override
    public void onCloseDialogLab() {
        closeTheDialogLab.closeTheDialogLab();
    }

    @Override
    public void onCloseDialogPharmacy() {
        closeDialogPharmacy.closeTheDialogPharmacy();
    }
}
