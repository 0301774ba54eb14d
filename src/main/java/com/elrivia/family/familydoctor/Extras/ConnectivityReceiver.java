/*
 * On each connectivity broadcast, asks APP for the registered listener and, if there is one,
 * passes it the current state from isConnected. isConnected reads the active network from the
 * system, so it can also be called outside a broadcast, but only after APP.onCreate has set the
 * instance.
 */
package com.elrivia.family.familydoctor.Extras;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.elrivia.family.familydoctor.APP;

/**
 * Tells the listener that APP holds whenever the network goes down or up.
 */
public class ConnectivityReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityReceiverListener listener = APP.getInstance().getConnectivityListener();
        // Between one screen's pause and the next screen's resume no listener is held, and a
        // broadcast in that gap is dropped.
        if (listener != null) {
            listener.onNetworkConnectionChanged(isConnected());
        }
    }

    public static boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) APP.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // A null active network means there is no network at all; a present one may still be
        // connecting, hence the second check.
        return activeNetwork != null && activeNetwork.isConnected();
    }

    public interface ConnectivityReceiverListener {
        void onNetworkConnectionChanged(boolean isConnected);
    }
}
