/*
 * Dialog form that creates a doctor or, when initObject supplied one, edits it. Saving needs a
 * non-empty name and the fine-location permission. It then builds a JSON body from the auth token,
 * the form fields and the location stored in DB. Online, the body goes to the server and the
 * dialog closes only on a success status; offline, the doctor fields go into the local forms store
 * and the dialog closes at once. Connectivity is tracked through the APP listener between onResume
 * and onPause, and the host activity is told to close through onCloseDialog.
 */
package com.elrivia.family.familydoctor.Fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.AppCompatEditText;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import com.elrivia.family.familydoctor.APP;
import com.elrivia.family.familydoctor.DataService.DataService;
import com.elrivia.family.familydoctor.DataService.RestInterface;
import com.elrivia.family.familydoctor.Database.DB;
import com.elrivia.family.familydoctor.Extras.ConnectivityReceiver;
import com.elrivia.family.familydoctor.Extras.Constants;
import com.elrivia.family.familydoctor.Extras.PrefUtil;
import com.elrivia.family.familydoctor.Models.ModelDoctors;
import com.elrivia.family.familydoctor.R;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Dialog for adding a new doctor or editing an existing one
 */
public class FragmentAddDoctor extends DialogFragment implements ConnectivityReceiver.ConnectivityReceiverListener {

    // Listener notified when the dialog closes after saving
    public interface onCloseDialog {
        void onCloseDialog();
    }

    Activity activity;
    private onCloseDialog onCloseDialog;
    private View view;
    /**
     * Null means a new doctor; when set, it pre-fills the fields and directs the save to that
     * doctor's id.
     */
    public ModelDoctors.DoctorsBean docobj;
    DB db;
    /**
     * Set in onResume and by connectivity callbacks; at save time it decides between the server
     * and the local store.
     */
    private boolean isConnected;
    /**
     * Stays false until the permission check or the grant callback sets it, and every save is
     * refused while it is false.
     */
    private boolean hasPermission = false;


    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        this.isConnected = isConnected;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fresh DB is opened on each resume; the save handler reads the stored location and
        // queues offline forms through it.
        db = new DB(activity);
        // Registered here and cleared in onPause, so network callbacks reach only a visible
        // dialog.
        APP.getInstance().setConnectivityListener(this);
        isConnected = ConnectivityReceiver.isConnected();
    }

    @Override
    public void onPause() {
        super.onPause();
        APP.getInstance().clearConnectivityListener(this);
    }

    public FragmentAddDoctor() {


    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        // The host activity must implement onCloseDialog, or this cast throws ClassCastException.
        onCloseDialog = (onCloseDialog) activity;
    }

    /**
     * Must be called before the view is created, because fields are pre-filled only in
     * onCreateView.
     */
    public void initObject(ModelDoctors.DoctorsBean docobj) {
        this.docobj = docobj;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_doctor, container, false);
        // The permission check runs each time the view is created, so a grant made elsewhere is
        // picked up on reopening.
        requestforPermission();
        // Keeps the keyboard hidden when the dialog opens, and pans rather than resizes the window
        // when the keyboard appears.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        if (docobj != null) {
            ((AppCompatEditText) view.findViewById(R.id.edt_name)).setText(docobj.getName());
            ((AppCompatEditText) view.findViewById(R.id.edt_specialization)).setText(docobj.getSpecialization());
            ((AppCompatEditText) view.findViewById(R.id.edt_address)).setText(docobj.getAddress());
            ((AppCompatEditText) view.findViewById(R.id.edt_price)).setText(String.valueOf(docobj.getPrice()));
            ((AppCompatEditText) view.findViewById(R.id.edt_capacity)).setText(String.valueOf(docobj.getCapacity()));
            ((AppCompatEditText) view.findViewById(R.id.edt_phone)).setText(docobj.getPhone());
            ((AppCompatEditText) view.findViewById(R.id.edt_email)).setText(docobj.getEmail());

        }


        view.findViewById(R.id.bt_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // The name is the only required field; an empty name stops the save before any
                // network or database work.
                if (((AppCompatEditText) FragmentAddDoctor.this.view.findViewById(R.id.edt_name)).getText().toString().isEmpty()) {
                    Toast.makeText(activity, "Please enter name..", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The permission is required even when saving offline.
                if (hasPermission) {
                    DataService dataService = new DataService(activity, false, Constants.MESSAGE_SUBMITTING, false,
                            new RestInterface() {

                                @Override
                                public void onResponse(JSONObject response) {
                                    try {
                                        // Only a status of "success" closes the dialog; a missing
                                        // status throws and is caught, and the other callbacks are
                                        // empty, so any other outcome leaves the dialog open
                                        // without a message.
                                        if (response.getString("status").equals("success")) {
                                            onCloseDialog.onCloseDialog();
                                            dismiss();

                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }


                                @Override
                                public void onFailure(IOException e, Call request) {

                                }

                                @Override
                                public void onBadResponse(Response response) {

                                }

                                @Override
                                public void onInvalidToken(JSONObject response) {

                                }
                            });


                    JSONObject jsonObject = new JSONObject();
                    JSONObject jobjFormDetails = new JSONObject();
                    // The location is read from DB at save time, not when the dialog opened.
                    Location location = db.getLocation();
                    try {
                        // The token comes from preferences and is an empty string if none was
                        // stored.
                        jsonObject.put("auth_token", PrefUtil.getStringPreference(activity, PrefUtil.token));
                        jobjFormDetails.put("name", ((AppCompatEditText) FragmentAddDoctor.this.view.findViewById(R.id.edt_name)).getText().toString());
                        jobjFormDetails.put("specialization", ((AppCompatEditText) FragmentAddDoctor.this.view.findViewById(R.id.edt_specialization)).getText().toString());
                        jobjFormDetails.put("address", ((AppCompatEditText) FragmentAddDoctor.this.view.findViewById(R.id.edt_address)).getText().toString());
                        // A coordinate of exactly 0 is taken as no fix and sent as JSON null; a
                        // latitude of 0.0 becomes null, while 51.5 stays 51.5.
                        jobjFormDetails.put("latitude", location.getLatitude() == 0 ? JSONObject.NULL : location.getLatitude());
                        jobjFormDetails.put("longitude", location.getLongitude() == 0 ? JSONObject.NULL : location.getLongitude());
                        // An empty price or capacity is sent as the number 0, otherwise as the
                        // typed text, so "" gives 0 and "120" gives the string "120".
                        jobjFormDetails.put("price", ((AppCompatEditText) FragmentAddDoctor.this.view.findViewById(R.id.edt_price)).getText().toString().isEmpty() ? 0 : ((AppCompatEditText) FragmentAddDoctor.this.view.findViewById(R.id.edt_price)).getText().toString());
                        jobjFormDetails.put("capacity", ((AppCompatEditText) FragmentAddDoctor.this.view.findViewById(R.id.edt_capacity)).getText().toString().isEmpty() ? 0 : ((AppCompatEditText) FragmentAddDoctor.this.view.findViewById(R.id.edt_capacity)).getText().toString());
                        jobjFormDetails.put("phone", ((AppCompatEditText) FragmentAddDoctor.this.view.findViewById(R.id.edt_phone)).getText().toString());
                        jobjFormDetails.put("email", ((AppCompatEditText) FragmentAddDoctor.this.view.findViewById(R.id.edt_email)).getText().toString());

                        // An edit stored offline keeps the doctor's id, so that the sync updates it.
                        if (docobj != null && !isConnected) jobjFormDetails.put("id", docobj.getId());
                        jsonObject.put("doctor", jobjFormDetails);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Online, the whole object with the token goes out; an edit targets doctors/
                    // plus the id, and a new doctor targets the doctors path.
                    if (isConnected) {
                        RequestBody body = RequestBody.create(Constants.JSON, jsonObject.toString());
                        if (docobj != null) {
                            dataService.updateIt(body, "doctors/" + docobj.getId());
                        } else {
                            dataService.postIT(body, "doctors");
                        }
                    } else {
                        // Offline: store the form locally for later submission
                        db.insertForms(0, jobjFormDetails.toString(), "doctors", false);
                        // The offline row holds only the doctor fields, without the token, and the
                        // host is told to close before any server has seen the data.
                        onCloseDialog.onCloseDialog();
                        dismiss();
                    }
                } else
                    Toast.makeText(activity, "Location Permission Missing.", Toast.LENGTH_SHORT).show();


            }
        });

        view.findViewById(R.id.bt_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing this way dismisses the dialog without notifying the host.
                dismiss();
            }
        });
        return view;
    }

    // Permission request
    private void requestforPermission() {
        String[] PERMISSIONS = {
                Manifest.permission.ACCESS_FINE_LOCATION
        };

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Requesting through the fragment routes the answer to its onRequestPermissionsResult
            // with code 1000; until then hasPermission stays false.
            if (!checkAllGrantedOrNot(PERMISSIONS)) requestPermissions(PERMISSIONS, 1000);
            else hasPermission = true;

        } else {
            // Permissions are granted at install time before Android M
            hasPermission = true;
        }
    }

    /**
     * Returns true only when every listed permission is granted; an empty array gives true.
     */
    private boolean checkAllGrantedOrNot(String[] PERMISSIONS) {
        boolean isAllgranted = true;
        for (String permission : PERMISSIONS) {
            if (!hasPermission(activity, permission))
                isAllgranted = false;

        }
        return isAllgranted;
    }

    public boolean hasPermission(Context context, String permission) {
        // checkCallingOrSelfPermission checks this app's own grant when no IPC call is in
        // progress.
        int res = context.checkCallingOrSelfPermission(permission);
        return (res == PackageManager.PERMISSION_GRANTED);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 1000 matches the code passed in requestforPermission; other codes are ignored.
        if (requestCode == 1000) {
            // The first denied result ends the loop, and an empty result array, as when the
            // request is interrupted, leaves hasPermission unchanged. For [GRANTED] the flag turns
            // true; for [DENIED] a toast shows and the request may repeat.
            for (int grantResult : grantResults) {
                if (grantResult == PackageManager.PERMISSION_DENIED) {
                    Toast.makeText(activity, "No Permission found", Toast.LENGTH_SHORT).show();
                    // Asks again unless the user chose not to be asked again.
                    if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION))
                        requestforPermission();
                    return;
                } else {
                    hasPermission = true;
                }
            }

        }

    }
}
