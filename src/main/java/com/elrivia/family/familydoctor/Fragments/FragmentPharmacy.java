/*
 * Shows a list of pharmacies, kept in the local database and refreshed from the server. Each time
 * the fragment resumes, or the network comes back, getData sets up the list, shows the stored rows
 * at once through populateData, and sends a GET request. The response is written into the
 * database, and populateData then rebuilds the adapter from it. Tapping a row opens a profile
 * dialog with an edit button, and the add button opens FragmentAddPharmacy. onAttach must run
 * first: it keeps the activity that every other method uses and registers the fragment with
 * MainActivity, so MainActivity can close the open profile dialog.
 */
package com.elrivia.family.familydoctor.Fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.elrivia.family.familydoctor.APP;
import com.elrivia.family.familydoctor.Activities.MainActivity;
import com.elrivia.family.familydoctor.Adapters.PharmacyAdapter;
import com.elrivia.family.familydoctor.DataService.DataService;
import com.elrivia.family.familydoctor.DataService.RestInterface;
import com.elrivia.family.familydoctor.Database.DB;
import com.elrivia.family.familydoctor.Extras.ConnectivityReceiver;
import com.elrivia.family.familydoctor.Extras.LineItemDecoration;
import com.elrivia.family.familydoctor.Extras.PrefUtil;
import com.elrivia.family.familydoctor.GPS.BackgroundLocationService;
import com.elrivia.family.familydoctor.Models.ModelPharmacy;
import com.elrivia.family.familydoctor.R;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentPharmacy extends Fragment
        implements PharmacyAdapter.OnItemClickListener,
        MainActivity.closeTheDialogPharmacy,
        ConnectivityReceiver.ConnectivityReceiverListener {
    /**
     * Key under which newInstance stores the column count and onCreate reads it back.
     */
    private static final String ARG_COLUMN_COUNT = "column-count";
    private int mColumnCount = 1;
    /**
     * Set in onAttach and used as the Context for the service, database, data requests, adapter
     * and dialogs.
     */
    private Activity activity;
    private View view;
    private ModelPharmacy pharmacy;
    private RecyclerView recyclerView;
    private boolean isConnected;
    private Gson gson;
    /**
     * Created again on every onResume, before getData or populateData reads from it.
     */
    private DB db;
    List<JSONObject> offlineList = new ArrayList<>();
    /**
     * Stays null until the first row is tapped, which is why closeTheDialogPharmacy checks it for
     * null.
     */
    private Dialog dialog;
    /**
     * Replaced by a new adapter on every populateData call.
     */
    PharmacyAdapter adapter;

    public FragmentPharmacy() {
    }


    public static FragmentPharmacy newInstance(int columnCount) {
        FragmentPharmacy fragment = new FragmentPharmacy();
        Bundle args = new Bundle();
        args.putInt(ARG_COLUMN_COUNT, columnCount);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gson = new Gson();
        pharmacy = new ModelPharmacy();
        if (getArguments() != null) {
            mColumnCount = getArguments().getInt(ARG_COLUMN_COUNT);
        }
        // Relies on activity, which onAttach sets before onCreate runs in the fragment lifecycle.
        Intent intent = new Intent(activity, BackgroundLocationService.class);
        activity.startService(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        db = new DB(activity);
        // Registered here and cleared in onPause, so a reconnect only calls getData while the
        // fragment is resumed.
        APP.getInstance().setConnectivityListener(this);
        isConnected = ConnectivityReceiver.isConnected();

        getData();
    }

    @Override
    public void onPause() {
        super.onPause();
        APP.getInstance().clearConnectivityListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_donor, container, false);
        return view;
    }

    private void getData() {

        // Needs the view from onCreateView, and runs again on every resume and on every reconnect.
        recyclerView = view.findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // Without this check each repeated getData call would add one more divider decoration, and
        // the divider lines would stack.
        if (recyclerView.getItemDecorationCount() == 0)
            recyclerView.addItemDecoration(new LineItemDecoration(activity, LinearLayoutManager.VERTICAL));
        recyclerView.setHasFixedSize(true);
        DataService dataService = new DataService(activity, false, "Loading...", false, new RestInterface() {
            @Override
            public void onResponse(JSONObject response) {
                // The server reply has the same shape that populateData builds from the database,
                // so one model class reads both.
                ModelPharmacy model = gson.fromJson(response.toString(), ModelPharmacy.class);

                for (ModelPharmacy.PharmaciesBean bean : model.getPharmacies()) {
                    // Each pharmacy is saved by its id as its own JSON text under the "pharmacy"
                    // type, and populateData reads that type back.
                    db.insertForms(bean.getId(), gson.toJson(bean), "pharmacy", true);
                }
                populateData();
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onBadResponse(Response response) {

            }

            @Override
            public void onFailure(IOException e, Call call) {

            }

            @Override
            public void onInvalidToken(JSONObject response) {

            }
        });
        // The auth token saved in preferences is passed as a query parameter.
        String url = "pharmacies?auth_token=" + PrefUtil.getStringPreference(activity, "token");
        dataService.getRequest(url);

        // Shows the rows already in the database straight away, before the request answers.
        populateData();


        View fab = view.findViewById(R.id.fab_add_donor);

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                FragmentAddPharmacy fragmentAddPharmacy = new FragmentAddPharmacy();
                fragmentAddPharmacy.show(getFragmentManager(), "add pharmacy");
            }
        });

    }


    void populateData() {

        // Each stored row comes back as one JSONObject.
        offlineList = db.getForms("pharmacy", 3);
        JSONArray jsonArr = new JSONArray(offlineList);
        // Wraps the rows under a "pharmacies" key, so two stored rows become
        // {"pharmacies":[{...},{...}]}. Gson then maps that into ModelPharmacy just as it maps a
        // server reply.
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("pharmacies", jsonArr);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        pharmacy = gson.fromJson(jsonObj.toString(), ModelPharmacy.class);
        // The fragment is passed as the click listener, so a tapped row calls onItemClick.
        adapter = new PharmacyAdapter(activity, pharmacy.getPharmacies(), this);
        recyclerView.setAdapter(adapter);

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // MainActivity also keeps this fragment as its closeDialogPharmacy callback, so it can
        // call closeTheDialogPharmacy.
        this.activity = activity;
        ((MainActivity) getActivity()).closeDialogPharmacy = this;

    }

    @Override
    public void onDetach() {
        super.onDetach();

    }

    @Override
    public void onItemClick(ModelPharmacy.PharmaciesBean obj, int position) {
        dialog = new Dialog(activity);
        dialog.setContentView(R.layout.fragment_pharmacy_profile);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // Copies the dialog's current window attributes, so only width and height change.
        layoutParams.copyFrom(dialog.getWindow().getAttributes());

        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        ((TextView) dialog.findViewById(R.id.name)).setText(obj.getName());
        ((TextView) dialog.findViewById(R.id.email)).setText(obj.getEmail());
        ((TextView) dialog.findViewById(R.id.address)).setText(obj.getAddress());
        ((TextView) dialog.findViewById(R.id.phone)).setText(obj.getPhone());
        dialog.findViewById(R.id.btn_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentAddPharmacy fragmentAddPharmacy = new FragmentAddPharmacy();
                // Fills the add form with the tapped pharmacy, so the same dialog edits it.
                fragmentAddPharmacy.initObject(obj);
                fragmentAddPharmacy.show(getFragmentManager(), "add lab");
            }
        });
        dialog.show();
        // Applied once the dialog is showing, making it full width and as tall as its content.
        dialog.getWindow().setAttributes(layoutParams);
    }

    @Override
    public void closeTheDialogPharmacy() {
        // No row has been tapped yet, so there is nothing to close.
        if (dialog == null) return;
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }


    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        this.isConnected = isConnected;
        // A lost connection only updates the flag, and getting it back reloads the list.
        if (isConnected) {
            getData();
        }
    }
}
