/*
 * Shows a score, a rank, four weekly target bars and a set of activity counts, all from one GET
 * request made when the view is created. getData builds the request with the stored token. Its
 * success callback parses the reply into a ModelUserTarget kept in the userTarget field, fills the
 * fixed texts and progress bars, and only then attaches the spinner listener. The listener reads
 * from that same field, so the counts can switch between today, this week and total without
 * another request.
 */
package com.elrivia.family.familydoctor.Fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.elrivia.family.familydoctor.DataService.DataService;
import com.elrivia.family.familydoctor.DataService.RestInterface;
import com.elrivia.family.familydoctor.Extras.PrefUtil;
import com.elrivia.family.familydoctor.Models.ModelUserTarget;
import com.elrivia.family.familydoctor.R;
import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class FragmentUserTarget extends Fragment {
    private Activity activity;
    private View view;

    public FragmentUserTarget() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Used as the Context for DataService and PrefUtil, and set before onCreateView runs.
        this.activity = activity;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Must be assigned before getData, because the response callback finds every widget
        // through this field.
        view = inflater.inflate(R.layout.fragment_user_target, container, false);
        getData();
        return this.view;
    }

    /**
     * Written by the response callback and read later by the spinner listener.
     */
    ModelUserTarget userTarget;
    DataService dataService;

    private void getData() {
        // Only onResponse changes anything. On a bad response, a failure or an invalid token the
        // widgets keep what the layout inflated.
        dataService = new DataService(activity, false, "Loading...", false, new RestInterface() {
            @Override
            public void onResponse(JSONObject response) {
                // Gson fills the model fields from the matching JSON keys in the reply.
                Gson gson = new Gson();
                // The numbers are joined with "" so that setText receives text and not an int
                // resource id. Rank shows as rank/total, for example 3 of 40 becomes "3/40".
                // Weekly entries 0 to 3 each fill one text as completed/target and one bar whose
                // max is the target. So 4 done of 10 shows "4/10" and a bar 40% full. The reply
                // must hold at least four weekly entries, or get throws IndexOutOfBoundsException.
                userTarget = gson.fromJson(response.toString(), ModelUserTarget.class);
                ((TextView) view.findViewById(R.id.txt_score)).setText(userTarget.getScore() + "");
                ((TextView) view.findViewById(R.id.txt_rank)).setText(userTarget.getRank() + "/" + userTarget.getTotal_volunteers());


                ((TextView) view.findViewById(R.id.txt_weaki)).setText(
                        userTarget.getWeekly_target().get(0).getCompleted_target() + "/" +
                                userTarget.getWeekly_target().get(0).getWeek_1_target()
                );
                ((ProgressBar) view.findViewById(R.id.progress_1)).setMax(userTarget.getWeekly_target().get(0).getWeek_1_target());
                ((ProgressBar) view.findViewById(R.id.progress_1)).setProgress(userTarget.getWeekly_target().get(0).getCompleted_target());


                ((TextView) view.findViewById(R.id.txt_weakii)).setText(
                        userTarget.getWeekly_target().get(1).getCompleted_target() + "/" +
                                userTarget.getWeekly_target().get(1).getWeek_2_target()
                );
                ((ProgressBar) view.findViewById(R.id.progress_2)).setMax(userTarget.getWeekly_target().get(1).getWeek_2_target());
                ((ProgressBar) view.findViewById(R.id.progress_2)).setProgress(userTarget.getWeekly_target().get(1).getCompleted_target());


                ((TextView) view.findViewById(R.id.txt_weakiii)).setText(
                        userTarget.getWeekly_target().get(2).getCompleted_target() + "/" +
                                userTarget.getWeekly_target().get(2).getWeek_3_target()
                );
                ((ProgressBar) view.findViewById(R.id.progress_3)).setMax(userTarget.getWeekly_target().get(2).getWeek_3_target());
                ((ProgressBar) view.findViewById(R.id.progress_3)).setProgress(userTarget.getWeekly_target().get(2).getCompleted_target());


                ((TextView) view.findViewById(R.id.txt_weakiiii)).setText(
                        userTarget.getWeekly_target().get(3).getCompleted_target() + "/" +
                                userTarget.getWeekly_target().get(3).getWeek_4_target()
                );
                ((ProgressBar) view.findViewById(R.id.progress_4)).setMax(userTarget.getWeekly_target().get(3).getWeek_4_target());
                ((ProgressBar) view.findViewById(R.id.progress_4)).setProgress(userTarget.getWeekly_target().get(3).getCompleted_target());

                // Attached only after userTarget is set, so the listener never reads a null model.
                Spinner spinner = view.findViewById(R.id.spinner);
                spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View selectedView, int i, long l) {
                        // Position 1 reads today, 2 this week and 3 the total. Position 0 matches
                        // no case and leaves txt_1 to txt_7 unchanged.
                        switch (adapterView.getSelectedItemPosition()) {
                            // Each case fills the same seven texts in the same order, from the
                            // ages 0 to 5 count through the labs added count.
                            case 1:
                                ((TextView) view.findViewById(R.id.txt_1)).setText(userTarget.getToday().get_0_5_years() + "");
                                ((TextView) view.findViewById(R.id.txt_2)).setText(userTarget.getToday().get_6_15_years() + "");
                                ((TextView) view.findViewById(R.id.txt_3)).setText(userTarget.getToday().getPregnant_women() + "");
                                ((TextView) view.findViewById(R.id.txt_4)).setText(userTarget.getToday().getFever_cases() + "");
                                ((TextView) view.findViewById(R.id.txt_5)).setText(userTarget.getToday().getDoctors_added() + "");
                                ((TextView) view.findViewById(R.id.txt_6)).setText(userTarget.getToday().getDonors_added() + "");
                                ((TextView) view.findViewById(R.id.txt_7)).setText(userTarget.getToday().getLabs_added() + "");
                                break;

                            // Same seven counts, taken from the this-week bucket.
                            case 2:
                                ((TextView) view.findViewById(R.id.txt_1)).setText(userTarget.getThis_week().get_0_5_years() + "");
                                ((TextView) view.findViewById(R.id.txt_2)).setText(userTarget.getThis_week().get_6_15_years() + "");
                                ((TextView) view.findViewById(R.id.txt_3)).setText(userTarget.getThis_week().getPregnant_women() + "");
                                ((TextView) view.findViewById(R.id.txt_4)).setText(userTarget.getThis_week().getFever_cases() + "");
                                ((TextView) view.findViewById(R.id.txt_5)).setText(userTarget.getThis_week().getDoctors_added() + "");
                                ((TextView) view.findViewById(R.id.txt_6)).setText(userTarget.getThis_week().getDonors_added() + "");
                                ((TextView) view.findViewById(R.id.txt_7)).setText(userTarget.getThis_week().getLabs_added() + "");
                                break;

                            // Same seven counts, taken from the running total.
                            case 3:
                                ((TextView) view.findViewById(R.id.txt_1)).setText(userTarget.getTotal().get_0_5_years() + "");
                                ((TextView) view.findViewById(R.id.txt_2)).setText(userTarget.getTotal().get_6_15_years() + "");
                                ((TextView) view.findViewById(R.id.txt_3)).setText(userTarget.getTotal().getPregnant_women() + "");
                                ((TextView) view.findViewById(R.id.txt_4)).setText(userTarget.getTotal().getFever_cases() + "");
                                ((TextView) view.findViewById(R.id.txt_5)).setText(userTarget.getTotal().getDoctors_added() + "");
                                ((TextView) view.findViewById(R.id.txt_6)).setText(userTarget.getTotal().getDonors_added() + "");
                                ((TextView) view.findViewById(R.id.txt_7)).setText(userTarget.getTotal().getLabs_added() + "");
                                break;
                        }

                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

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
            public void onInvalidToken(JSONObject response) {

            }
        });

        // The stored auth token is sent as a query parameter with the target request.
        dataService.getRequest("activities/user_target_info?auth_token=" + PrefUtil.getStringPreference(activity, "token"));

    }
}
