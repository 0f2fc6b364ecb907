/*
 * Stand-in for Baidu's location client (Baidu's location SDK is not served here). Once started it
 * reports Android's own newest last known location (LocationManager) as a BDLocation, GPS or
 * network by its provider, or TypeCriteriaException when there is none (TypeServerError when the
 * location permission is refused): once, or every scan span in auto-notify mode, until stopped.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;
    private final Runnable report = this::report;

    public LocationClient(Context context) {
        this.context = context;
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public LocationClientOption getLocOption() {
        return option;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        listeners.remove(listener);
    }

    public void start() {
        started = true;
        handler.removeCallbacks(report);
        handler.post(report);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(report);
    }

    public boolean isStarted() {
        return started;
    }

    private void report() {
        if (!started) {
            return;
        }
        BDLocation location = locate();
        for (BDAbstractLocationListener listener : new ArrayList<>(listeners)) {
            listener.onReceiveLocation(location);
        }
        if (started && option.isAutoNotify() && option.getScanSpan() > 0) {
            handler.postDelayed(report, option.getScanSpan());
        }
    }

    /**
     * Only Android's newest cached fix is read and no fresh one is requested, unlike Baidu's
     * client, which works out its own fix; coordinates come back as Android gives them, without
     * Baidu's conversion to the asked coordinate type.
     */
    private BDLocation locate() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location newest = null;
        try {
            for (String provider : manager.getAllProviders()) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                    newest = location;
                }
            }
        } catch (SecurityException e) {
            return new BDLocation(BDLocation.TypeServerError, 0, 0);
        }
        if (newest == null) {
            return new BDLocation(BDLocation.TypeCriteriaException, 0, 0);
        }
        int type = LocationManager.GPS_PROVIDER.equals(newest.getProvider())
                ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation;
        return new BDLocation(type, newest.getLatitude(), newest.getLongitude());
    }
}
