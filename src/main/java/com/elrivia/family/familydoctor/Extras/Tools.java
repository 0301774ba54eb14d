package com.elrivia.family.familydoctor.Extras;

import android.view.View;

public class Tools {

    /**
     * Points a row's expand arrow up when its details show and down when they are hidden.
     */
    public static void toggleArrow(boolean show, View view) {
        toggleArrow(show, view, true);
    }

    public static void toggleArrow(boolean show, View view, boolean animate) {
        view.animate().setDuration(animate ? 200 : 0).rotation(show ? 180 : 0);
    }
}
