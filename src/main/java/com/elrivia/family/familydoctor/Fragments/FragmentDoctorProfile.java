/*
 * Dialog fragment that only inflates the doctor profile layout and returns it, with no data bound
 * to its fields. FragmentDoctor fills the same layout in its own Dialog instead.
 */
package com.elrivia.family.familydoctor.Fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elrivia.family.familydoctor.R;

public class FragmentDoctorProfile extends DialogFragment {

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching, since the dialog adds the view to its own window.
        View contactView = inflater.inflate(R.layout.fragment_doctor_profile, container, false);
        return contactView;
    }
}
