package com.welrevik.app.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of screens that need the device's position. getLocationUpdate asks the LocationManager for a
 * fix (the last known one at once, else one fresh fix from each enabled provider) and tells the
 * onUpdate listener each time a fix arrives.
 */
public abstract class LocationUpdateListener extends AppCompatActivity implements LocationListener {

    public interface onUpdate {
        void onUpdate();
    }

    private onUpdate updateListener;
    private double currentLocLatitude;
    private double currentLocLongitude;

    public void setOnUpdateListener(onUpdate listener) {
        updateListener = listener;
    }

    /**
     * Needs the location permission; the caller asks for it first.
     */
    @SuppressLint("MissingPermission")
    public void getLocationUpdate() {
        LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        for (String provider : manager.getProviders(true)) {
            Location last = manager.getLastKnownLocation(provider);
            if (last != null) {
                onLocationChanged(last);
                return;
            }
        }
        for (String provider : manager.getProviders(true)) {
            manager.requestSingleUpdate(provider, this, Looper.getMainLooper());
        }
    }

    @Override
    public void onLocationChanged(@NonNull Location location) {
        currentLocLatitude = location.getLatitude();
        currentLocLongitude = location.getLongitude();
        if (updateListener != null) {
            updateListener.onUpdate();
        }
    }

    @Override
    protected void onDestroy() {
        ((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(this);
        super.onDestroy();
    }

    public double getCurrentLocLatitude() {
        return currentLocLatitude;
    }

    public double getCurrentLocLongitude() {
        return currentLocLongitude;
    }
}
