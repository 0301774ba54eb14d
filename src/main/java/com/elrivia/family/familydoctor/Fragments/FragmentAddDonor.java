/*
 * Shows a dialog form that creates or edits a blood donor record, then either sends it to the
 * server or, with no connection, stores it in the local database for a later upload. The host
 * activity must implement onCloseDialogDonor, because onAttach casts it. That callback runs after
 * a "success" response or an offline save. Calling initObject before the view is built switches
 * the form to edit mode: the fields are prefilled and the save becomes an update of donors/<id>
 * instead of a post. Connection state comes from the app-wide listener, registered in onResume and
 * cleared in onPause, and Save submits only while the location permission flag is set.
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
import com.elrivia.family.familydoctor.Models.ModelDonors;
import com.elrivia.family.familydoctor.R;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentAddDonor extends DialogFragment implements ConnectivityReceiver.ConnectivityReceiverListener {
    /**
     * Host activity, captured in onAttach. It is the Context for the database, toasts, preferences
     * and the network service.
     */
    Activity activity;
    private View view;
    /**
     * Record being edited; null means a new donor. Its id chooses the update path and, offline, is
     * copied into the stored form.
     */
    public ModelDonors.DonorsBean donorobj;
    /**
     * The host activity cast to the callback interface. A host that does not implement it makes
     * onAttach throw ClassCastException.
     */
    private onCloseDialogDonor onCloseDialog;
    /**
     * Last known connection state, refreshed in onResume and by the receiver callback. Save reads
     * it to choose between uploading and storing locally.
     */
    private boolean isConnected;
    /**
     * Becomes true once fine location is known to be granted. While it is false, Save neither
     * sends nor stores anything.
     */
    private boolean hasPermission = false;
    /**
     * Created in onResume, so it exists whenever the Save button can be pressed.
     */
    private DB db;

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        this.isConnected = isConnected;
    }

    @Override
    public void onResume() {
        super.onResume();
        db = new DB(activity);
        // Callbacks arrive only while the dialog is resumed. The direct read on the next line
        // catches changes that happened while it was paused.
        APP.getInstance().setConnectivityListener(this);
        isConnected = ConnectivityReceiver.isConnected();
    }

    @Override
    public void onPause() {
        super.onPause();
        APP.getInstance().clearConnectivityListener(this);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        onCloseDialog=(onCloseDialogDonor) activity;
    }

    /**
     * Must be called before onCreateView, which reads donorobj once to prefill the form and again
     * on each Save.
     */
    public void initObject(ModelDonors.DonorsBean donorobj) {
        this.donorobj = donorobj;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_add_donor, container, false);
        // The permission is checked each time the view is built. If it has to be requested,
        // hasPermission stays false until onRequestPermissionsResult reports a grant.
        requestforPermission();
        // Keeps the keyboard hidden when the dialog opens, and pans the window rather than
        // resizing it when a field takes focus.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        if (donorobj!=null) {
            ((AppCompatEditText) view.findViewById(R.id.edt_name)).setText(donorobj.getName());
                ((AppCompatEditText) view.findViewById(R.id.edt_address)).setText(donorobj.getAddress());
                ((AppCompatEditText) view.findViewById(R.id.edt_blood)).setText(String.valueOf(donorobj.getBlood_group()));
                ((AppCompatEditText) view.findViewById(R.id.edt_phone)).setText(donorobj.getPhone());
                ((AppCompatEditText) view.findViewById(R.id.edt_email)).setText(donorobj.getEmail());
        }
        view.findViewById(R.id.bt_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Name is the only required field here; every other field may be submitted empty.
                if (((AppCompatEditText) FragmentAddDonor.this.view.findViewById(R.id.edt_name)).getText().toString().isEmpty()) {
                    Toast.makeText(activity, "Please enter name..", Toast.LENGTH_SHORT).show();
                } else {
                    if (hasPermission) {
                        // A new service is built on each press. Its callback closes the dialog
                        // only on status "success"; bad responses, failures and invalid tokens
                        // leave the dialog open with its input.
                        DataService service = new DataService(activity, false, "Submitting Data...", false, new RestInterface() {
                            @Override
                            public void onResponse(JSONObject object) {
                                try {
                                    // getString throws JSONException when "status" is missing.
                                    // That case is caught below, and the dialog stays open.
                                    if (object.getString("status").equals("success")) {
                                        onCloseDialog.onCloseDialogDonor();
                                        dismiss();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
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
                        // object is the full server request: the stored auth token plus the form
                        // nested under "donor". dataset is the form alone.
                        JSONObject object = new JSONObject();
                        JSONObject dataset = new JSONObject();
                        // Location comes from the local database. A coordinate of exactly 0 is
                        // sent as JSON null, so latitude 0.0 becomes null while 12.5 is sent as
                        // 12.5.
                        Location location = db.getLocation();
                        try {
                            object.put("auth_token", PrefUtil.getStringPreference(activity, "token"));
                            dataset.put("name", ((AppCompatEditText) FragmentAddDonor.this.view.findViewById(R.id.edt_name)).getText().toString());
                            dataset.put("address", ((AppCompatEditText) FragmentAddDonor.this.view.findViewById(R.id.edt_address)).getText().toString());
                            dataset.put("latitude", location.getLatitude() == 0d ? JSONObject.NULL : location.getLatitude() );
                            dataset.put("longitude", location.getLongitude()==0d? JSONObject.NULL: location.getLongitude());
                            dataset.put("blood_group", ((AppCompatEditText) FragmentAddDonor.this.view.findViewById(R.id.edt_blood)).getText().toString());
                            dataset.put("phone", ((AppCompatEditText) FragmentAddDonor.this.view.findViewById(R.id.edt_phone)).getText().toString());
                            dataset.put("email", ((AppCompatEditText) FragmentAddDonor.this.view.findViewById(R.id.edt_email)).getText().toString());
                            // An edit stored offline keeps the donor's id, so that the sync updates it.
                            if (donorobj != null && !isConnected) dataset.put("id", donorobj.getId());
                            object.put("donor", dataset);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Offline, only the inner dataset is stored, under type "donors". It has
                        // no auth_token and no "donor" wrapper; in edit mode it holds the record id.
                        // The dialog then closes as if saved.
                        if (isConnected) {
                            // Online, the whole object, token included, is the body. An edit goes
                            // through updateIt to donors/<id>, so id 42 gives donors/42; a new
                            // record goes through postIT to donors.
                            RequestBody body = RequestBody.create(Constants.JSON, object.toString());
                            if (donorobj!=null)
                            service.updateIt(body, "donors/"+donorobj.getId());
                            else
                            service.postIT(body, "donors");

                        } else {
                            // No connection: keep the form locally for a later upload
                            db.insertForms(0, dataset.toString(), "donors", false);
                            onCloseDialog.onCloseDialogDonor();
                            dismiss();
                        }

                    } else {
                        // The form stays open with its input, so Save can be pressed again once
                        // the permission is granted.
                        Toast.makeText(activity, "Location Permission Missing.", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        // Close discards the form without calling the host callback.
        view.findViewById(R.id.bt_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        return view;
    }

    /**
     * Asks for fine location only when it is not already granted; request code 1000 routes the
     * answer to onRequestPermissionsResult. On a device that already has the grant, the flag is
     * set at once.
     */
    private void requestforPermission() {
        String[] permission = {Manifest.permission.ACCESS_FINE_LOCATION};
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!checkAllGrantedOrNot(permission)) {
                this.requestPermissions(permission, 1000);
            } else
                hasPermission = true;
        } else
            // Permissions are granted at install time before Android M
            hasPermission = true;
    }

    /**
     * Returns true only if every listed permission is granted. The loop does not stop at the first
     * denial, and an empty array returns true.
     */
    private boolean checkAllGrantedOrNot(String[] permission) {
        boolean check = true;
        for (String aPermission : permission) {
            if (!hasPermission(activity, aPermission)) {
                check = false;
            }
        }
        return check;
    }

    /**
     * Any result other than PERMISSION_GRANTED counts as not granted.
     */
    public boolean hasPermission(Context context, String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Handles only answers to code 1000, the code that requestforPermission uses.
        if (requestCode == 1000) {
            for (int grant : grantResults) {
                // A denial shows a message and asks again unless the user chose not to be asked
                // again, and break stops later results from setting hasPermission. An empty result
                // array leaves the flag unchanged.
                if (grant == PackageManager.PERMISSION_DENIED) {
                    Toast.makeText(activity, "No Permission found", Toast.LENGTH_SHORT).show();
                    if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION))
                        requestforPermission();
                    break;
                } else
                    hasPermission = true;
            }
        }
    }
    /**
     * Implemented by the host activity and called after a donor is saved on the server or stored
     * offline.
     */
    public interface onCloseDialogDonor{
        void onCloseDialogDonor();
    }
}
