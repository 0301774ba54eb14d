/*
 * Lists the labs stored in the local database's labs table and refreshes that table from the
 * server. onAttach keeps the Activity and sets this fragment as MainActivity's closeTheDialogLab
 * handler. onCreate starts BackgroundLocationService. onResume opens the DB, registers for
 * connectivity changes and calls getData. getData shows the stored labs at once, then sends a labs
 * request whose reply is saved and redisplayed. Tapping a lab opens a detail dialog, and its edit
 * button opens FragmentAddLabs with that lab, as the add button does without one.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrivia.family.familydoctor.APP;
import com.elrivia.family.familydoctor.Activities.MainActivity;
import com.elrivia.family.familydoctor.Adapters.LabsAdapter;
import com.elrivia.family.familydoctor.DataService.DataService;
import com.elrivia.family.familydoctor.DataService.RestInterface;
import com.elrivia.family.familydoctor.Database.DB;
import com.elrivia.family.familydoctor.Extras.ConnectivityReceiver;
import com.elrivia.family.familydoctor.Extras.LineItemDecoration;
import com.elrivia.family.familydoctor.Extras.PrefUtil;
import com.elrivia.family.familydoctor.GPS.BackgroundLocationService;
import com.elrivia.family.familydoctor.Models.ModelLabs;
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

/**
 * A fragment representing a list of Items.
 */
public class FragmentLabs extends Fragment implements LabsAdapter.OnItemClickListener, MainActivity.closeTheDialogLab, ConnectivityReceiver.ConnectivityReceiverListener {

    /**
     * Argument key shared by newInstance and onCreate.
     */
    private static final String ARG_COLUMN_COUNT = "column-count";
    private int mColumnCount = 1;
    private RecyclerView recyclerView;
    LabsAdapter adapter;
    private Gson gson;
    private ModelLabs labs;
    List<JSONObject> offlineList = new ArrayList<>();
    private boolean isConnected;
    private View view;
    private Activity activity;
    private DB db;
    /**
     * Most recently opened lab dialog, dismissed through closeTheDialogLab.
     */
    private Dialog dialog;

    /**
     * Puts the column count in the fragment arguments so it is still there if the system recreates
     * the fragment.
     */
    public static FragmentLabs newInstance(int columnCount) {
        FragmentLabs fragment = new FragmentLabs();
        Bundle args = new Bundle();
        args.putInt(ARG_COLUMN_COUNT, columnCount);
        fragment.setArguments(args);
        return fragment;
    }

    public FragmentLabs() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gson = new Gson();
        labs = new ModelLabs();
        // Without arguments the column count keeps its default of 1; the location service is
        // started on the same line using the Activity stored in onAttach.
        if (getArguments() != null) {
            mColumnCount = getArguments().getInt(ARG_COLUMN_COUNT);
        }       activity.startService(new Intent(activity, BackgroundLocationService.class));
    }

    @Override
    public void onResume() {
        super.onResume();
        // getData and populateData rely on this DB being created first.
        db = new DB(activity);
        APP.getInstance().setConnectivityListener(this);
        isConnected = ConnectivityReceiver.isConnected();
        // Called after registering, so a connection change while resumed reruns this same load.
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
        // The fragment_donor layout supplies the list and fab_add_donor ids that getData looks up.
        view = inflater.inflate(R.layout.fragment_donor, container, false);
        return view;
    }

    /*
    *
    *
    *   data requests
    *
    * */

    private void getData() {
        // view was inflated in onCreateView, which precedes onResume.
        recyclerView = view.findViewById(R.id.list);

        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // getData repeats on every resume and reconnect, so the divider is added only once.
        if (recyclerView.getItemDecorationCount() == 0)
            recyclerView.addItemDecoration(new LineItemDecoration(activity, LinearLayout.VERTICAL));
        recyclerView.setHasFixedSize(true);
        // The reply is handled asynchronously; until it arrives the list shows what populateData
        // reads from the table.
        new DataService(activity, false, "Loading...", false, new RestInterface() {

            @Override
            public void onResponse(JSONObject jsonObject) {

                ModelLabs main = gson.fromJson(jsonObject.toString(), ModelLabs.class);
                for (ModelLabs.LabsBean donorsBean : main.getLabs()) {
                    // Each lab is saved under its id as Gson JSON, then the list is redrawn from
                    // the stored rows.
                    db.insertForms(donorsBean.getId(), gson.toJson(donorsBean), "labs", true);
                }
                populateData();
                adapter.notifyDataSetChanged();

            }

            // These callbacks do nothing, so a failed request leaves the cached list on screen.
            @Override
            public void onBadResponse(Response response) {

            }

            @Override
            public void onFailure(IOException e, Call call) {

            }

            @Override
            public void onInvalidToken(JSONObject jsonObject) {

            }
        }).getRequest("labs?auth_token=" + PrefUtil.getStringPreference(activity, "token"));
        // Fills the list from the table at once, without waiting for the labs request above, which
        // carries the stored token.
        populateData();


        // Opens an empty FragmentAddLabs under the same tag the edit button uses.
        view.findViewById(R.id.fab_add_donor).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                FragmentAddLabs fragment = new FragmentAddLabs();
                fragment.show(getFragmentManager(), "add lab");

            }
        });
    }

    /**
     * Wraps the stored rows under a "labs" key so Gson can map them to ModelLabs just like a
     * server response, then gives the labs to a fresh adapter.
     */
    void populateData() {
        offlineList = db.getForms("labs", 3);
        JSONArray jsonArray1 = new JSONArray(offlineList);
        JSONObject jsonObject2 = new JSONObject();
        try {
            jsonObject2.put("labs", jsonArray1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        labs = gson.fromJson(jsonObject2.toString(), ModelLabs.class);
        // The adapter is recreated on every call, which is why the response handler notifies the
        // new one after populateData.
        adapter = new LabsAdapter(activity, labs.getLabs(), this);

        recyclerView.setAdapter(adapter);
    }



    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Needed as the Context from onCreate onward; the following line registers this fragment
        // as MainActivity's dialog closer.
        this.activity = activity;
        ((MainActivity) getActivity()).closeTheDialogLab = this;
    }

    @Override
    public void onDetach() {
        super.onDetach();

    }

    @Override
    public void onItemClick(final ModelLabs.LabsBean obj, int position) {
        dialog = new Dialog(activity);
        dialog.setContentView(R.layout.fragment_labs_profile);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // The copied attributes are set to full width and content height, and applied after show.
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        // The pathologist name goes through String.valueOf, so a null value shows as the word
        // null.
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;


        ((TextView) dialog.findViewById(R.id.name)).setText(obj.getName());
        ((TextView) dialog.findViewById(R.id.email)).setText(obj.getEmail());
        ((TextView) dialog.findViewById(R.id.address)).setText(obj.getAddress());
        ((TextView) dialog.findViewById(R.id.pathalogist_name)).setText(String.valueOf(obj.getName_of_pathologist()));

        ((TextView) dialog.findViewById(R.id.phone)).setText(obj.getPhone());
        // The final obj lets this listener pass the tapped lab to FragmentAddLabs via initObject.
        dialog.findViewById(R.id.btn_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                FragmentAddLabs fragment = new FragmentAddLabs();
                fragment.initObject(obj);
                fragment.show(getFragmentManager(), "add lab");

            }
        });

        dialog.show();
        dialog.getWindow().setAttributes(lp);
    }



    @Override
    public void closeTheDialogLab() {
        // Returns quietly if no lab dialog was ever opened, and dismisses only one that is still
        // showing.
        if (dialog == null) {
            return;
        } else if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }





    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        this.isConnected = isConnected;
        // Reconnecting triggers a fresh request and rebuild; a disconnect only updates the flag.
        if (isConnected) {
            getData();
        }
    }
}
