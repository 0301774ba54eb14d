package com.elrivia.family.familydoctor;

import android.app.Application;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.elrivia.family.familydoctor.Extras.ConnectivityReceiver;

/**
 * The application: registers the connectivity receiver and holds the listener of the screen
 * that was resumed last, until that screen pauses.
 */
public class APP extends Application {

    private static APP mInstance;
    private ConnectivityReceiver.ConnectivityReceiverListener connectivityListener;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        registerReceiver(new ConnectivityReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static synchronized APP getInstance() {
        return mInstance;
    }

    public void setConnectivityListener(ConnectivityReceiver.ConnectivityReceiverListener listener) {
        connectivityListener = listener;
    }

    // Forgets the listener of a screen that pauses, unless another screen has taken its place.
    public void clearConnectivityListener(ConnectivityReceiver.ConnectivityReceiverListener listener) {
        if (connectivityListener == listener) connectivityListener = null;
    }

    public ConnectivityReceiver.ConnectivityReceiverListener getConnectivityListener() {
        return connectivityListener;
    }
}
