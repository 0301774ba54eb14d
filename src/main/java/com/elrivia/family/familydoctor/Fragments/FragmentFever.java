/*
 * Shows the fever cases stored in the local database's fever_cases table and refreshes that table
 * from the server. onAttach keeps the Activity and registers the fragment with MainActivity, so
 * MainActivity can close the detail dialog. onCreate starts BackgroundLocationService. onResume
 * opens the DB, becomes the connectivity listener and calls getData. getData shows the stored
 * cases at once and sends a fevercases request; the reply is written to the table and the list is
 * rebuilt from it. Tapping a case opens a detail dialog, and its edit button opens
 * FragmentAddFever with that case.
 */
package com.elrivia.family.familydoctor.Fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrivia.family.familydoctor.APP;
import com.elrivia.family.familydoctor.Activities.MainActivity;
import com.elrivia.family.familydoctor.Adapters.FeverAdapter;
import com.elrivia.family.familydoctor.DataService.DataService;
import com.elrivia.family.familydoctor.DataService.RestInterface;
import com.elrivia.family.familydoctor.Database.DB;
import com.elrivia.family.familydoctor.Extras.ConnectivityReceiver;
import com.elrivia.family.familydoctor.Extras.LineItemDecoration;
import com.elrivia.family.familydoctor.Extras.PrefUtil;
import com.elrivia.family.familydoctor.GPS.BackgroundLocationService;
import com.elrivia.family.familydoctor.Models.ModelFever;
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
public class FragmentFever extends Fragment implements FeverAdapter.OnItemClickListener, MainActivity.closeTheDialogFever, ConnectivityReceiver.ConnectivityReceiverListener{

    /**
     * Bundle key under which newInstance stores the column count that onCreate reads back.
     */
    private static final String ARG_COLUMN_COUNT = "column-count";
    private int mColumnCount = 1;
    private RecyclerView recyclerView;
    FeverAdapter adapter;
    private Gson gson;
    private ModelFever modelFever;
    /**
     * Raw JSON rows last read from the fever_cases table by populateData.
     */
    List<JSONObject> offlineList = new ArrayList<>();
    private Toolbar toolbar;
    private boolean isConnected;
    private View view;
    private Activity activity;
    /**
     * Detail dialog from the latest item tap, kept so closeTheDialogFever can dismiss it.
     */
    private Dialog dialog;
    private DB db;

    /**
     * Packs the column count into the fragment arguments, which survive the system recreating the
     * fragment, and onCreate reads it back.
     */
    public static FragmentFever newInstance(int columnCount) {
        FragmentFever fragment = new FragmentFever();
        Bundle args = new Bundle();
        args.putInt(ARG_COLUMN_COUNT, columnCount);
        fragment.setArguments(args);
        return fragment;
    }

    public FragmentFever() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gson = new Gson();
        modelFever = new ModelFever();
        if (getArguments() != null) {
            mColumnCount = getArguments().getInt(ARG_COLUMN_COUNT);
        }
        // activity is already set here because onAttach runs before onCreate.
        activity.startService(new Intent(activity, BackgroundLocationService.class));
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new DB helper is made on every resume, before getData, which writes and reads through
        // it.
        db = new DB(activity);
        APP.getInstance().setConnectivityListener(this);
        isConnected = ConnectivityReceiver.isConnected();
        // The listener is registered before getData, so a reconnect while resumed reruns getData;
        // onPause removes it.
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
        view = inflater.inflate(R.layout.fragment_fever, container, false);
        return view;
    }

    private void getData() {
        // view comes from onCreateView, which runs before onResume, so it is set whenever getData
        // runs.
        recyclerView = view.findViewById(R.id.list);

        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // getData runs on every resume and reconnect, so this check keeps the divider from being
        // added again each time.
        if (recyclerView.getItemDecorationCount() == 0)
            recyclerView.addItemDecoration(new LineItemDecoration(activity, LinearLayout.VERTICAL));
        recyclerView.setHasFixedSize(true);
        // This callback handles the server reply; the populateData call after the request shows
        // the cached rows without waiting for it.
        new DataService(activity, false, "Loading...", false, new RestInterface() {

            @Override
            public void onResponse(JSONObject jsonObject) {

                ModelFever main = gson.fromJson(jsonObject.toString(), ModelFever.class);
                for (ModelFever.FevercasesBean fevercasesBean : main.getFevercases()) {
                    // Each case is written under its id as Gson JSON, and the list is then rebuilt
                    // from the table rather than straight from the response.
                    db.insertForms(fevercasesBean.getId(), gson.toJson(fevercasesBean), "fever_cases", true);
                }
                populateData();
                adapter.notifyDataSetChanged();

            }

            // The empty error callbacks leave the list as last loaded from the database.
            @Override
            public void onBadResponse(Response response) {

            }

            @Override
            public void onFailure(IOException e, Call call) {

            }

            @Override
            public void onInvalidToken(JSONObject jsonObject) {

            }
        }).getRequest("fevercases?auth_token=" + PrefUtil.getStringPreference(activity, "token"));
        // The request above sends the stored token as a query parameter; this call fills the list
        // from the table in the meantime.
        populateData();


        // The add button opens FragmentAddFever without a case, while the dialog's edit button
        // passes the tapped one.
        view.findViewById(R.id.fab_add_fever).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                    FragmentAddFever fragment = new FragmentAddFever();
                    fragment.show(getFragmentManager(), "add fever");

            }
        });
    }


    /**
     * Wraps the stored rows as {"fevercases": [...]}, the shape the server sends, so the same Gson
     * mapping to ModelFever reads both, then hands the cases to a new adapter.
     */
    void populateData() {
        offlineList = db.getForms("fever_cases", 3);
        JSONArray jsonArray1 = new JSONArray(offlineList);
        JSONObject jsonObject2 = new JSONObject();
        try {
            jsonObject2.put("fevercases", jsonArray1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        modelFever = gson.fromJson(jsonObject2.toString(), ModelFever.class);
        // A new adapter replaces the old one on each call, so notifyDataSetChanged after
        // populateData acts on this new adapter.
        adapter = new FeverAdapter(activity, modelFever.getFevercases(), this);

        recyclerView.setAdapter(adapter);
    }





    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Stored for onCreate and the later calls that need a Context; the next line hands this
        // fragment to MainActivity for closing the dialog.
        this.activity = activity;
        ((MainActivity) getActivity()).closeDialogFever = this;
    }

    @Override
    public void onDetach() {
        super.onDetach();

    }

    @Override
    public void onItemClick(final ModelFever.FevercasesBean obj, int position) {
        dialog = new Dialog(activity);
        dialog.setContentView(R.layout.fragment_fever_case);
        // lp copies the dialog's current window attributes, then widens it to the full screen
        // width with a height that fits its content.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        // The temperature is joined with an empty string and the doctor name and source go through
        // String.valueOf, so each reaches setText as text; a null doctor name or source shows as
        // the word null.
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;


        ((TextView) dialog.findViewById(R.id.name)).setText(obj.getName());
        ((TextView) dialog.findViewById(R.id.email)).setText(obj.getEmail());
        ((TextView) dialog.findViewById(R.id.temperature)).setText(obj.getTemperature() + "");
        ((TextView) dialog.findViewById(R.id.phc_number)).setText(obj.getPhc_number());
        ((TextView) dialog.findViewById(R.id.doctor_name)).setText(String.valueOf(obj.getDoctor_name()));
        ((TextView) dialog.findViewById(R.id.source)).setText(String.valueOf(obj.getSource()));

        ((TextView) dialog.findViewById(R.id.phone)).setText(obj.getPhone());
        // obj is final so this listener can hand the tapped case to FragmentAddFever through
        // initObject before showing it.
        dialog.findViewById(R.id.btn_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                FragmentAddFever fragment = new FragmentAddFever();
                fragment.initObject(obj);
                fragment.show(getFragmentManager(), "add fever");

            }
        });

        dialog.show();
        // The widened attributes are applied once the dialog is showing.
        dialog.getWindow().setAttributes(lp);
    }



    @Override
    public void closeTheDialogFever() {
        // Does nothing if no case has been tapped yet or the dialog is already closed.
        if (dialog == null) {
            return;
        } else if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }





    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        this.isConnected = isConnected;
        // Regaining the network reruns getData; losing it only records the state.
        if (isConnected) {
            getData();
        }
    }
}
