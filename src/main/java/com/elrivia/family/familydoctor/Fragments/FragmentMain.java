/*
 * Main screen with two parts: a spinner of activities from which a questionnaire is started, and a
 * list of questionnaires saved in the local database. onResume builds a Gson that keeps nulls,
 * opens the DB and calls getData(true); the sync menu item calls getData(false). getData shows the
 * stored questionnaires at once and, on a manual sync while connected, fetches the user's
 * activities and stores one questionnaire per activity set. While connected it also fetches the
 * activity list, stores each activity and saves the first one as a preference. Each pass ends by
 * rebuilding the spinner from the stored activities, with a placeholder at position 0.
 */
package com.elrivia.family.familydoctor.Fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.Toast;

import com.elrivia.family.familydoctor.APP;
import com.elrivia.family.familydoctor.Activities.Questionaire;
import com.elrivia.family.familydoctor.Adapters.ActivityArrayAdapter;
import com.elrivia.family.familydoctor.Adapters.ActivityListAdapter;
import com.elrivia.family.familydoctor.DataService.DataService;
import com.elrivia.family.familydoctor.DataService.RestInterface;
import com.elrivia.family.familydoctor.Database.DB;
import com.elrivia.family.familydoctor.Extras.ConnectivityReceiver;
import com.elrivia.family.familydoctor.Extras.PrefUtil;
import com.elrivia.family.familydoctor.Models.ModelActivities;
import com.elrivia.family.familydoctor.Models.ModelOfflineRecord;
import com.elrivia.family.familydoctor.R;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class FragmentMain extends Fragment implements
        ConnectivityReceiver.ConnectivityReceiverListener {

    Spinner spinnerActivity;
    private Activity activity;
    private DataService dataService;
    /**
     * Empty placeholder from onCreateView until the activities response replaces it.
     */
    ModelActivities.UserActivitiesBean questioanaire;
    Gson gson;
    RecyclerView recyclerView;
    /**
     * Spinner items in order: the "Select Activity" placeholder first, then the stored activities.
     */
    List<ModelActivities.UserActivitiesBean.ActivitiesBean> listActivity = new ArrayList<>();

    private View rootView;
    /**
     * Id and name of the spinner selection, 0 and "" until the user picks an item.
     */
    private int id = 0;
    private String name = "";

    private ModelActivities.UserActivitiesBean.ActivitiesBean selectedActivity;
    ModelActivities modelActivities;
    private DB db;
    ActivityArrayAdapter activityArrayAdapter;
    List<JSONObject> offlineList = new ArrayList<>();
    private boolean isConnected;
    ActivityListAdapter adapterOffline;
    /**
     * Stored questionnaires shown in the RecyclerView, reversed from the order the database
     * returns them.
     */
    List<ModelOfflineRecord> list = new ArrayList<>();

    public FragmentMain() {
        // Lets this fragment add sync_menu to the toolbar menu.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /*
        *
        *
        *   Show options menu
        *
        * */

        setHasOptionsMenu(true);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.sync_menu, menu);

        super.onCreateOptionsMenu(menu, inflater);

    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {

        // The sync item calls getData(false), the only call that fetches the user's activities,
        // and it also shows no progress dialog for that request.
        if (item.getItemId() == R.id.sync) {
            getData(false);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onResume() {
        super.onResume();
        APP.getInstance().setConnectivityListener(this);
        isConnected = ConnectivityReceiver.isConnected();
        GsonBuilder builder = new GsonBuilder();
        // serializeNulls keeps null fields in the JSON stored in the database and passed to
        // Questionaire.
        builder.serializeNulls();
        gson = builder.create();
        db = new DB(activity);
        // On resume only cached questionnaires and the activities request run; the user-activity
        // request waits for a manual sync.
        getData(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        APP.getInstance().clearConnectivityListener(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_main, container, false);
        questioanaire = new ModelActivities.UserActivitiesBean();
        spinnerActivity = rootView.findViewById(R.id.spinner_activities);
        recyclerView = rootView.findViewById(R.id.list_activity);
        // A one-column grid, so items stack as a single list.
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 1));
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);


        rootView.findViewById(R.id.btn_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Position 0 is the placeholder, so a real activity must be chosen before
                // starting.
                if (spinnerActivity.getSelectedItemPosition() == 0) {
                    Toast.makeText(activity, "Please select an activity from dropdown above.", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Questionaire receives the selected id and name plus the selection serialized
                // with the null-keeping Gson.
                Intent intent = new Intent(activity, Questionaire.class);
                intent.putExtra("activity", id);
                intent.putExtra("object", gson.toJson(selectedActivity));
                intent.putExtra("fromfragment", true);
                intent.putExtra("activity_name", name);
                activity.startActivity(intent);

            }
        });


        spinnerActivity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long l) {

                // selectedActivity comes from the adapter, while id and name come from listActivity
                // at the same position. Both must list the same items in the same order.
                selectedActivity = (ModelActivities.UserActivitiesBean.ActivitiesBean) parent.getAdapter().getItem(position);

                id = listActivity.get(position).getId();
                name = listActivity.get(position).getName();

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        return rootView;
    }

    public void getData(boolean showDialog) {
        // showDialog goes to the DataService constructor, but the condition below sends this
        // request only when showDialog is false.
        dataService = new DataService(activity, false, "Loading...", showDialog, new RestInterface() {
            @Override
            public void onResponse(final JSONObject jsonObject) {

                // The work runs on the UI thread because populateData replaces the RecyclerView
                // adapter.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        /*
                        *
                        *   Save Questionaire to local Database
                        *
                        * */

                        modelActivities = gson.fromJson(jsonObject.toString(), ModelActivities.class);
                        for (ModelActivities.UserActivitiesBean bean : modelActivities.getUser_activities()) {
                            // Only the first activity of each bean is stored. A bean without
                            // activities is skipped.
                            if (bean.getActivities() != null && !bean.getActivities().isEmpty()) {
                                db.insertQuestionaire(gson.toJson(bean.getActivities().get(0)), bean.getUser_identity_id(), bean.getActivity_name(), "", true);
                            }

                        }
                        populateData();

                    }
                });

            }

            @Override
            public void onBadResponse(Response response) {

            }

            @Override
            public void onFailure(IOException e, Call call) {

            }

            @Override
            public void onInvalidToken(JSONObject jsonObject) {

            }
        });
        // Sent only on a manual sync while connected.
        if (isConnected && !showDialog)
            dataService.getRequest("activities/get_user_activity?auth_token=" + PrefUtil.getStringPreference(activity, "token"));

        // Shows stored questionnaires now; the response handler refreshes them later.
        populateData();

        // Second request, for the activity list; this service is created with its dialog flag set
        // to true.
        dataService = new DataService(activity, false, "Refreshing Data...", true, new RestInterface() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                // Rebuilt from scratch with the placeholder first, so spinner positions stay one
                // ahead of the response order.
                listActivity.clear();
                // The response is read as one UserActivitiesBean whose activities list fills the
                // spinner.
                questioanaire = gson.fromJson(jsonObject.toString(), ModelActivities.UserActivitiesBean.class);
                ModelActivities.UserActivitiesBean.ActivitiesBean b = new ModelActivities.UserActivitiesBean.ActivitiesBean();
                b.setName("Select Activity");
                listActivity.add(b);
                for (ModelActivities.UserActivitiesBean.ActivitiesBean bean : questioanaire.getActivities()) {
                    listActivity.add(bean);
                    // Each activity is stored under its id, so populateActivities can rebuild the
                    // spinner offline.
                    db.insertForms(bean.getId(), gson.toJson(bean), "activities", true);
                }
                // The first activity is saved as the feverCase preference. An empty activities
                // list leaves it as it was.
                if (!questioanaire.getActivities().isEmpty())
                    PrefUtil.setStringPreference(activity, "feverCase", gson.toJson(questioanaire.getActivities().get(0)));

                populateData();

            }

            @Override
            public void onBadResponse(Response response) {

            }

            @Override
            public void onFailure(IOException e, Call call) {

            }

            @Override
            public void onInvalidToken(JSONObject jsonObject) {

            }
        });
        // Without a connection only the cached activities below are used.
        if (isConnected)
            dataService.getRequest("activities");

        // Fills the spinner from stored activities immediately, before any response.
        populateActivities();


    }

    /**
     * Reads the stored questionnaires, reverses them and sets a new adapter each time.
     */
    void populateData() {
        list = db.getOfflineQuestionaires(3);
        Collections.reverse(list);
        adapterOffline = new ActivityListAdapter(list, activity, recyclerView);
        recyclerView.setAdapter(adapterOffline);
    }

    void populateActivities() {
        // Clearing first and adding the placeholder keeps index 0 as "Select Activity", matching
        // the check in the start button.
        listActivity.clear();
        ModelActivities.UserActivitiesBean.ActivitiesBean b = new ModelActivities.UserActivitiesBean.ActivitiesBean();
        b.setName("Select Activity");
        listActivity.add(b);
        offlineList = db.getForms("activities", 3);
        for (JSONObject jsonObject : offlineList) {
            // Each stored row is parsed back with the same Gson that wrote it.
            ModelActivities.UserActivitiesBean.ActivitiesBean bean = gson.fromJson(jsonObject.toString(), ModelActivities.UserActivitiesBean.ActivitiesBean.class);
            listActivity.add(bean);
        }

        activityArrayAdapter = new ActivityArrayAdapter(listActivity, activity);
        spinnerActivity.setAdapter(activityArrayAdapter);
    }


    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        // Only the flag is updated; a reconnect does not reload here, unlike the fever and labs
        // screens.
        this.isConnected = isConnected;
    }

}
