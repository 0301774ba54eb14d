/*
 * Shows a dialog form that creates or edits a fever case, then uploads it or, with no connection,
 * stores it in the local database. The host activity must implement onCloseDialogFever, which
 * onAttach casts it to; that callback runs after a "success" response or an offline save. Calling
 * initObject before the view is built puts the form in edit mode: the fields are prefilled,
 * including the fever checkbox, and the save updates fevercases/<id>. Connection state comes from
 * the app-wide listener between onResume and onPause. Saving also depends on the location
 * permission flag, although this form sends no coordinates.
 */
package com.elrivia.family.familydoctor.Fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.AppCompatEditText;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.Toast;

import com.elrivia.family.familydoctor.APP;
import com.elrivia.family.familydoctor.DataService.DataService;
import com.elrivia.family.familydoctor.DataService.RestInterface;
import com.elrivia.family.familydoctor.Database.DB;
import com.elrivia.family.familydoctor.Extras.ConnectivityReceiver;
import com.elrivia.family.familydoctor.Extras.Constants;
import com.elrivia.family.familydoctor.Extras.PrefUtil;
import com.elrivia.family.familydoctor.Models.ModelFever;
import com.elrivia.family.familydoctor.R;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentAddFever extends DialogFragment implements ConnectivityReceiver.ConnectivityReceiverListener {
    /**
     * Host activity from onAttach. It is the Context for the database, messages, preferences and
     * the network service.
     */
    Activity activity;
    private View view;
    /**
     * Case being edited, or null for a new one. Its id chooses the update path and, offline, goes
     * into the stored form.
     */
    public ModelFever.FevercasesBean feverobj;
    /**
     * The host cast to the callback interface. A host that does not implement it makes onAttach
     * throw ClassCastException.
     */
    private onCloseDialogFever onCloseDialog;
    /**
     * Connection state, refreshed in onResume and by the receiver. Save reads it to choose between
     * uploading and storing locally.
     */
    private boolean isConnected;
    /**
     * True only once fine location is known to be granted. The submit branch runs only while it is
     * set.
     */
    private boolean hasPermission = false;
    /**
     * Built in onResume, before the user can press Save.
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
        // Callbacks arrive only while the dialog is resumed; the direct read after it covers
        // changes made while paused.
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
        onCloseDialog=(onCloseDialogFever) activity;
    }

    /**
     * Call before the view is created: onCreateView prefills from feverobj, and Save uses it to
     * pick update or create.
     */
    public void initObject(ModelFever.FevercasesBean feverobj) {
        this.feverobj = feverobj;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_fever, container, false);
        // The permission is checked on every view creation. A pending request leaves hasPermission
        // false until the result arrives.
        requestforPermission();
        // Keeps the keyboard hidden on open and pans the window rather than resizing it when a
        // field takes focus.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // Concatenating with an empty string turns the temperature, whatever its type, into text
        // for the field.
        if (feverobj!=null) {
            ((AppCompatEditText) view.findViewById(R.id.edt_name)).setText(feverobj.getName());
            ((AppCompatEditText) view.findViewById(R.id.edt_temperature)).setText(feverobj.getTemperature()+"");
            ((AppCompatEditText) view.findViewById(R.id.phc_number)).setText(feverobj.getPhc_number());
            ((AppCompatEditText) view.findViewById(R.id.edt_doctor_name)).setText(String.valueOf(feverobj.getDoctor_name()));
            ((AppCompatEditText) view.findViewById(R.id.edt_source)).setText(String.valueOf(feverobj.getSource()));
            ((AppCompatEditText) view.findViewById(R.id.edt_phone)).setText(feverobj.getPhone());
            ((AppCompatEditText) view.findViewById(R.id.edt_email)).setText(feverobj.getEmail());
            ((CheckBox) view.findViewById(R.id.chk_fever)).setChecked(feverobj.isFever());
        }
        view.findViewById(R.id.bt_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Validation runs in order: an empty name is reported first, and the phone is
                // checked only after the name passes.
                if (((AppCompatEditText) FragmentAddFever.this.view.findViewById(R.id.edt_name)).getText().toString().isEmpty()) {
                    Toast.makeText(activity, "Please enter name..", Toast.LENGTH_SHORT).show();
                } else if (((AppCompatEditText) FragmentAddFever.this.view.findViewById(R.id.edt_phone)).getText().toString().length()!=10) {
                    Snackbar.make(FragmentAddFever.this.view, "Please enter 10 digit phone number only", Snackbar.LENGTH_SHORT).show();
                } else {
                    if (hasPermission) {
                        // A new service is built on each press. The dialog closes only on status
                        // "success"; other outcomes leave it open with its input.
                        DataService service = new DataService(activity, false, "Submitting Data...", false, new RestInterface() {
                            @Override
                            public void onResponse(JSONObject object) {
                                try {
                                    // A missing "status" key throws JSONException, which is caught
                                    // below, and the dialog stays open.
                                    if (object.getString("status").equals("success")) {
                                        onCloseDialog.onCloseDialogFever();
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
                        // object is the server request, with the token and the form under
                        // "fever_case". dataset is the form alone, the part that is stored
                        // offline.
                        JSONObject object = new JSONObject();
                        JSONObject dataset = new JSONObject();
                        try {
                            object.put("auth_token", PrefUtil.getStringPreference(activity, "token"));
                            dataset.put("name", ((AppCompatEditText) FragmentAddFever.this.view.findViewById(R.id.edt_name)).getText().toString());
                            // Fever is sent as a JSON boolean from the checkbox, while temperature
                            // goes as the raw typed text.
                            dataset.put("fever", ((CheckBox) FragmentAddFever.this.view.findViewById(R.id.chk_fever)).isChecked());
                            dataset.put("temperature", ((AppCompatEditText) FragmentAddFever.this.view.findViewById(R.id.edt_temperature)).getText().toString());
                            dataset.put("phc_number", ((AppCompatEditText) FragmentAddFever.this.view.findViewById(R.id.phc_number)).getText().toString());
                            dataset.put("doctor_name", ((AppCompatEditText) FragmentAddFever.this.view.findViewById(R.id.edt_doctor_name)).getText().toString());
                            dataset.put("source", ((AppCompatEditText) FragmentAddFever.this.view.findViewById(R.id.edt_source)).getText().toString());
                            dataset.put("phone", ((AppCompatEditText) FragmentAddFever.this.view.findViewById(R.id.edt_phone)).getText().toString());
                            dataset.put("email", ((AppCompatEditText) FragmentAddFever.this.view.findViewById(R.id.edt_email)).getText().toString());
                            // An edit stored offline keeps the case's id, so that the sync updates it.
                            if (feverobj != null && !isConnected) dataset.put("id", feverobj.getId());
                            object.put("fever_case", dataset);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Offline, only the inner dataset is stored, without auth_token; in edit
                        // mode it holds the record id. Its type "fever_cases" matches the JSON
                        // wrapper key, not the "fevercases" endpoint path.
                        if (isConnected) {
                            // Online, the whole object with the token is sent. Editing case 7
                            // calls updateIt on fevercases/7; a new case is posted to fevercases.
                            RequestBody body = RequestBody.create(Constants.JSON, object.toString());
                            if (feverobj != null)
                                service.updateIt(body, "fevercases/" + feverobj.getId());
                            else
                                service.postIT(body, "fevercases");

                        } else {
                            // No connection: keep the form locally for a later upload
                            db.insertForms(0, dataset.toString(), "fever_cases", false);
                            onCloseDialog.onCloseDialogFever();
                            dismiss();
                        }

                    }
                }
            }
        });
        // Close dismisses the dialog without calling the host callback, so nothing is saved.
        view.findViewById(R.id.bt_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        return view;
    }

    /**
     * Requests fine location with code 1000 when it is missing; otherwise the flag is set right
     * away.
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
     * True only when every permission in the array is granted. It checks all entries without
     * stopping early, and an empty array gives true.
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
     * Any result other than PERMISSION_GRANTED counts as missing.
     */
    public boolean hasPermission(Context context, String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only code 1000, the one sent by requestforPermission, is handled. An empty grantResults
        // array leaves the flag unchanged.
        if (requestCode == 1000) {
            for (int grant : grantResults) {
                // A denial shows a message and asks again unless the user chose not to be asked
                // again, and break keeps later results from setting hasPermission.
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
     * Implemented by the host activity and called after a fever case is saved on the server or
     * stored offline.
     */
    public interface onCloseDialogFever{
        void onCloseDialogFever();
    }
}
