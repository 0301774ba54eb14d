/*
 * Lists blood donors from a local database copy that is refreshed from the server on every resume
 * and every reconnect. getData shows the stored rows at once and fetches donors with the saved
 * token. Each donor in the reply is written to the database, and then the list is rebuilt from the
 * database again. Tapping a donor opens a profile dialog whose edit button opens FragmentAddDonor
 * for that donor, and MainActivity can close that dialog through the closeTheDialogDonor hook set
 * in onAttach. The fragment also starts BackgroundLocationService when it is created.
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
import com.elrivia.family.familydoctor.Adapters.DonorAdapter;
import com.elrivia.family.familydoctor.DataService.DataService;
import com.elrivia.family.familydoctor.DataService.RestInterface;
import com.elrivia.family.familydoctor.Database.DB;
import com.elrivia.family.familydoctor.Extras.ConnectivityReceiver;
import com.elrivia.family.familydoctor.Extras.LineItemDecoration;
import com.elrivia.family.familydoctor.Extras.PrefUtil;
import com.elrivia.family.familydoctor.GPS.BackgroundLocationService;
import com.elrivia.family.familydoctor.Models.ModelDonors;
import com.elrivia.family.familydoctor.R;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentDonor extends Fragment implements DonorAdapter.OnItemClickListener, MainActivity.closeTheDialogDonor, ConnectivityReceiver.ConnectivityReceiverListener {
    DonorAdapter adapter;
    /**
     * Rows last read from the database for "donors"; it stays null until the first populateData.
     */
    private List<JSONObject> offlineList;

    private static final String ARG_COLUMN_COUNT = "column-count";
    private int mColumnCount = 1;
    private Gson gson;
    private ModelDonors donors;
    private RecyclerView recyclerView;
    private Activity activity;
    private DB db;
    private View view;
    private boolean isConnected;
    /**
     * Profile dialog from the latest tap, or null before any tap.
     */
    private Dialog dialog;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public FragmentDonor() {
    }

    /**
     * Keeps the column count in the arguments bundle so it outlives recreation; onCreate reads it
     * back.
     */
    @SuppressWarnings("unused")
    public static FragmentDonor newInstance(int columnCount) {
        FragmentDonor fragment = new FragmentDonor();
        Bundle args = new Bundle();
        args.putInt(ARG_COLUMN_COUNT, columnCount);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gson = new Gson();
        // Gives donors a value before the first populateData replaces it with parsed database
        // rows.
        donors = new ModelDonors();
        if (getArguments() != null) {
            mColumnCount = getArguments().getInt(ARG_COLUMN_COUNT);
        }

        // Runs after onAttach has set activity, so the service is started from the attached
        // activity.
        activity.startService(new Intent(activity, BackgroundLocationService.class));
    }

    @Override
    public void onResume() {
        super.onResume();
        db = new DB(activity);
        APP.getInstance().setConnectivityListener(this);
        isConnected = ConnectivityReceiver.isConnected();
        // Fetches again on every resume, so a donor added in the add dialog shows up when this
        // fragment resumes.
        getData();
    }

    @Override
    public void onPause() {
        super.onPause();
        APP.getInstance().clearConnectivityListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_donor, container, false);
        return view;
    }

    private void getData() {
        recyclerView = view.findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // The divider is added only on the first of the repeated getData runs.
        if (recyclerView.getItemDecorationCount() == 0)
            recyclerView.addItemDecoration(new LineItemDecoration(activity, LinearLayoutManager.VERTICAL));
        recyclerView.setHasFixedSize(true);

        // Only a parsed success reply updates storage; a bad response or failure leaves the rows
        // the database already held.
        DataService dataService = new DataService(activity, false, "Loading...", false, new RestInterface() {
            @Override
            public void onInvalidToken(JSONObject object) {
            }

            @Override
            public void onResponse(JSONObject object) {
                ModelDonors data = gson.fromJson(object.toString(), ModelDonors.class);
                // Each donor is stored with its id, its Gson JSON and the "donors" type.
                for (ModelDonors.DonorsBean bean : data.getDonors()) {
                    db.insertForms(bean.getId(), gson.toJson(bean), "donors", true);
                }
                // Rebuilding creates a new adapter, and the notify then acts on that adapter.
                populateData();
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onBadResponse(Response response) {
            }

            @Override
            public void onFailure(IOException e, Call call) {
            }
        });
        dataService.getRequest("donors?auth_token=" + PrefUtil.getStringPreference(activity, "token"));

        // Shows stored donors before the reply arrives; offline, these rows are all the list
        // shows.
        populateData();
        view.findViewById(R.id.fab_add_donor).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentAddDonor fragmentAddDonor = new FragmentAddDonor();
                fragmentAddDonor.show(getFragmentManager(), "add donor");
            }
        });
    }

    /**
     * Puts the stored rows under a "donors" key so Gson reads them as a ModelDonors, the shape the
     * server reply has.
     */
    void populateData(){
        offlineList = db.getForms("donors", 3);

        JSONArray jsonArray = new JSONArray(offlineList);
        JSONObject json = new JSONObject();
        try {
            json.put("donors", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        donors = gson.fromJson(json.toString(), ModelDonors.class);
        // Replaces the adapter on each call instead of updating the old one.
        adapter = new DonorAdapter(activity, donors.getDonors(), this);
        recyclerView.setAdapter(adapter);
    }

    /**
     * The host must be a MainActivity, since it is cast to set the closeTheDialogDonor hook.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        ((MainActivity) getActivity()).closeTheDialogDonor = this;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Builds a fresh Dialog per tap; the blood group is converted with String.valueOf before it is
     * shown.
     */
    @Override
    public void onItemClick(final ModelDonors.DonorsBean obj, int pos) {
        dialog = new Dialog(activity);
        dialog.setContentView(R.layout.fragment_donor_profile);

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        ((TextView) dialog.findViewById(R.id.name)).setText(obj.getName());
        ((TextView) dialog.findViewById(R.id.email)).setText(obj.getEmail());

        ((TextView) dialog.findViewById(R.id.address)).setText(obj.getAddress());
        ((TextView) dialog.findViewById(R.id.blood_group)).setText(String.valueOf(obj.getBlood_group()));
        ((TextView) dialog.findViewById(R.id.phone)).setText(obj.getPhone());

        // The edit form opens on top of the profile, which stays open until closeTheDialogDonor is
        // called.
        dialog.findViewById(R.id.btn_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentAddDonor fragmentAddDonor = new FragmentAddDonor();
                fragmentAddDonor.initObject(obj);
                fragmentAddDonor.show(getFragmentManager(), "add doctor");
            }
        });

        dialog.show();
        // The full-width, content-height layout is set on the window after it is shown.
        dialog.getWindow().setAttributes(layoutParams);
    }

    @Override
    public void closeTheDialogDonor() {
        if (dialog == null) return;

        if (dialog.isShowing())
            dialog.dismiss();
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        this.isConnected = isConnected;
        if (isConnected)
            getData();

    }

}
