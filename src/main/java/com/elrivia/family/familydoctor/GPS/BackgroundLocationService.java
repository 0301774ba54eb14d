/*
 * Runs as a started service that asks the GPS provider for updates at the interval and distance
 * set in Constants. It writes each fix's latitude and longitude through DB.insertLocation. Updates
 * start only if fine location is granted when onStartCommand runs, and they stop in onDestroy.
 */
package com.elrivia.family.familydoctor.GPS;

import android.Manifest;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;

import com.elrivia.family.familydoctor.Database.DB;
import com.elrivia.family.familydoctor.Extras.Constants;

/**
 * Stores every location fix in the location table, where the forms read the latest one.
 */
public class BackgroundLocationService extends Service implements LocationListener {

    private LocationManager locationManager;
    private DB db;

    @Override
    public void onCreate() {
        super.onCreate();
        db = new DB(this);
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Asked again on every start: the permission may have been granted since the last one.
        if (checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // Requesting again with the same listener replaces the earlier request rather than
            // adding a second one, so repeated starts do not duplicate fixes.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                    Constants.UPDATE_INTERVAL, Constants.LOCATION_DISPLACEMENT, this);
        }
        // START_STICKY lets the system restart the service after killing it, with a null intent.
        // The intent is not read here, so a null one changes nothing.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        locationManager.removeUpdates(this);
        super.onDestroy();
    }

    @Override
    public void onLocationChanged(Location location) {
        // Only latitude and longitude are stored; the fix's time, accuracy and altitude are not
        // kept.
        db.insertLocation(location.getLatitude(), location.getLongitude());
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
