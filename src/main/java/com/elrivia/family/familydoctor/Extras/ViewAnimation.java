/*
 * expand shows a panel and fades it in over 200 ms; collapse hides it at once, with no animation.
 */
package com.elrivia.family.familydoctor.Extras;

import android.view.View;

/**
 * Shows and hides a row's details panel.
 */
public class ViewAnimation {

    public static void expand(View view) {
        view.setVisibility(View.VISIBLE);
        view.setAlpha(0f);
        view.animate().setDuration(200).alpha(1f);
    }

    public static void collapse(View view) {
        view.setVisibility(View.GONE);
    }
}
