/*
 * Shows a dialog form for creating or editing a pharmacy, then either sends it to the server or
 * stores it in the local database, depending on connectivity. The host activity must implement
 * onCloseDialogPharmacy because onAttach casts it. The host is called back after a success reply
 * from the server or right after the offline store. When initObject has supplied an existing
 * pharmacy, the fields are prefilled and saving updates pharmacies/<id> instead of posting to
 * pharmacies. Saving also needs the fine location permission, requested as the view is built,
 * because the stored device location is sent as the pharmacy's coordinates.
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
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.elrivia.family.familydoctor.APP;
import com.elrivia.family.familydoctor.DataService.DataService;
import com.elrivia.family.familydoctor.DataService.RestInterface;
import com.elrivia.family.familydoctor.Database.DB;
import com.elrivia.family.familydoctor.Extras.ConnectivityReceiver;
import com.elrivia.family.familydoctor.Extras.Constants;
import com.elrivia.family.familydoctor.Extras.PrefUtil;
import com.elrivia.family.familydoctor.Models.ModelPharmacy;
import com.elrivia.family.familydoctor.R;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentAddPharmacy extends DialogFragment implements ConnectivityReceiver.ConnectivityReceiverListener {

    /**
     * Inflated form layout, kept so the save listener can read the fields when it is clicked.
     */
    private View view;
    private onCloseDialogPharmacy onCloseDialog;
    /**
     * Set on resume and on each connectivity change; decides at save time between sending the form
     * and storing it.
     */
    private boolean isConnected;
    Activity activity;
    /**
     * Pharmacy being edited, or null for a new one; it decides both the prefill and the choice
     * between update and create.
     */
    public ModelPharmacy.PharmaciesBean pharmaciesBean;
    /**
     * Built anew on every resume, so it only exists once the dialog has resumed; the save listener
     * reads the location from it.
     */
    DB db;
    /**
     * Becomes true once the location permission is known to be granted; while it is false, save
     * only shows a toast.
     */
    private boolean hasPermission = false;

    /**
     * Called by the app-wide receiver only while this dialog is registered; it just records the
     * state for the next save.
     */
    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        this.isConnected = isConnected;
    }

    /**
     * The host activity must implement this, or the cast in onAttach throws a ClassCastException.
     */
    public interface onCloseDialogPharmacy {
        public void onCloseDialogPharmacy();
    }

    /**
     * Rereads connectivity on resume because changes that happen while paused are not delivered
     * here.
     */
    @Override
    public void onResume() {
        super.onResume();
        db = new DB(activity);
        APP.getInstance().setConnectivityListener(this);
        isConnected = ConnectivityReceiver.isConnected();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregisters so the application no longer calls back into a paused dialog.
        APP.getInstance().clearConnectivityListener(this);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        onCloseDialog = (onCloseDialogPharmacy) activity;
    }

    /**
     * Must be called before the view is created, since the prefill and the update path read the
     * bean from onCreateView on.
     */
    public void initObject(ModelPharmacy.PharmaciesBean pharmaciesBean) {
        this.pharmaciesBean = pharmaciesBean;
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_pharmacy, container, false);
        // Asked while the form is built so that the answer usually arrives before the user presses
        // save.
        requestforPermission();

        // Pans the window when the keyboard opens and keeps the keyboard hidden when the dialog
        // first appears.
        getDialog().getWindow()
                .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        if (pharmaciesBean != null) {
            ((AppCompatEditText) view.findViewById(R.id.edt_name)).setText(pharmaciesBean.getName());
            ((TextView) view.findViewById(R.id.name_of_pathologist)).setText(pharmaciesBean.getName_of_pharmacist());
            ((AppCompatEditText) view.findViewById(R.id.edt_address)).setText(pharmaciesBean.getAddress());
            ((AppCompatEditText) view.findViewById(R.id.edt_phone)).setText(pharmaciesBean.getPhone());
            ((AppCompatEditText) view.findViewById(R.id.edt_email)).setText(pharmaciesBean.getEmail());
            ((ToggleButton) view.findViewById(R.id.toggleButton)).setChecked(pharmaciesBean.isInterested_in_fever_cases());
        }

        view.findViewById(R.id.bt_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name is the only field checked; other fields are sent even when empty.
                if (((AppCompatEditText) view.findViewById(R.id.edt_name)).getText().toString().isEmpty()) {
                    Toast.makeText(activity, "Please enter name..", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (hasPermission) {
                    // Only success replies are acted on: status "success" calls the host back and
                    // closes the dialog. Any other status, a bad response or a failure leaves the
                    // dialog open with no message.
                    DataService dataService = new DataService(activity, false, "Submitting Data...", false, new RestInterface() {
                        @Override
                        public void onInvalidToken(JSONObject object) {

                        }

                        @Override
                        public void onResponse(JSONObject object) {
                            try {
                                if (object.getString("status").equals("success")) {
                                    onCloseDialog.onCloseDialogPharmacy();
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
                    });

                    JSONObject jsonObject = new JSONObject();
                    JSONObject pharmacyObject = new JSONObject();

                    // The last location held in the database becomes the pharmacy's coordinates.
                    Location location = db.getLocation();
                    try {
                        jsonObject.put("auth_token", PrefUtil.getStringPreference(activity, "token"));
                        pharmacyObject.put("name", ((AppCompatEditText) view.findViewById(R.id.edt_name)).getText().toString());
                        pharmacyObject.put("name_of_pharmacist", ((TextView) view.findViewById(R.id.name_of_pathologist)).getText().toString());
                        pharmacyObject.put("address", ((AppCompatEditText) view.findViewById(R.id.edt_address)).getText().toString());
                        // A coordinate equal to exactly 0.0 is sent as JSON null; for example,
                        // latitude 0.0 with longitude 31.2 gives "latitude": null and "longitude":
                        // 31.2.
                        pharmacyObject.put("latitude", location.getLatitude() == 0.0 ? JSONObject.NULL : location.getLatitude());
                        pharmacyObject.put("longitude", location.getLongitude() == 0.0 ? JSONObject.NULL : location.getLongitude());
                        pharmacyObject.put("phone", ((AppCompatEditText) view.findViewById(R.id.edt_phone)).getText().toString());
                        pharmacyObject.put("email", ((AppCompatEditText) view.findViewById(R.id.edt_email)).getText().toString());
                        pharmacyObject.put("interested_in_fever_cases", ((ToggleButton) view.findViewById(R.id.toggleButton)).isChecked());

                        // An edit stored offline keeps the pharmacy's id, so that the sync updates it.
                        if (pharmaciesBean != null && !isConnected) pharmacyObject.put("id", pharmaciesBean.getId());
                        // The token stays in the outer object, so the offline copy, built from
                        // pharmacyObject alone, carries no token.
                        jsonObject.put("pharmacy", pharmacyObject);
                    } catch (JSONException e) {
                        // A JSON error is only logged, and the code goes on with the fields put
                        // before it.
                        e.printStackTrace();
                    }
                    // Online, an existing pharmacy is updated by the id in its path and a new one
                    // is posted; the dialog waits for the server's reply.
                    if (isConnected) {
                        RequestBody body = RequestBody.create(Constants.JSON, jsonObject.toString());
                        if (pharmaciesBean != null)
                            dataService.updateIt(body, "pharmacies/" + pharmaciesBean.getId());
                        else
                            dataService.postIT(body, "pharmacies");
                    } else {
                        // Offline, the form is stored and the host is called back at once, without
                        // any server reply.
                        db.insertForms(0, pharmacyObject.toString(), "pharmacy", false);
                        onCloseDialog.onCloseDialogPharmacy();
                        dismiss();
                    }
                } else
                    Toast.makeText(activity, "Location Permission Missing.", Toast.LENGTH_SHORT).show();
            }
        });

        view.findViewById(R.id.bt_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        return view;
    }

    /********************************************************
     * We need to provide permissions for Location dynamically  *
     ********************************************************/

    private void requestforPermission() {
        // Lists the permissions needed to save; checkAllGrantedOrNot requires every one of them.
        final String[] permissions = new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION};
        // From Android M on, this permission is granted at run time, so it is checked and, if
        // missing, requested with code 1000, which onRequestPermissionsResult matches.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!checkAllGrantedOrNot(permissions)) {
                requestPermissions(permissions, 1000);
            } else {
                hasPermission = true;
            }
        } else {
            // Permissions are granted at install time before Android M
            hasPermission = true;
        }
    }

    /**
     * Returns true only if every permission is granted; an empty array gives true.
     */
    private boolean checkAllGrantedOrNot(String[] permissions) {
        boolean isAllGranted = true;
        for (String permission : permissions) {
            if (!hasPermission(activity, permission)) {
                isAllGranted = false;
            }
        }
        return isAllGranted;
    }

    /**
     * Compares the context's check of the permission with PERMISSION_GRANTED.
     */
    public boolean hasPermission(Context context, String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Handles only request 1000. The first denied result shows a toast and returns. A granted
     * result sets hasPermission, so [GRANTED] enables saving. An empty result array, as for a
     * cancelled request, leaves hasPermission unchanged.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1000) {
            for (int result : grantResults) {
                if (result == PackageManager.PERMISSION_DENIED) {
                    Toast.makeText(activity, "No Permission found", Toast.LENGTH_SHORT).show();
                    // Asks again unless the user chose not to be asked again.
                    if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION))
                        requestforPermission();
                    return;
                }
                hasPermission = true;
            }

        }
    }
}
