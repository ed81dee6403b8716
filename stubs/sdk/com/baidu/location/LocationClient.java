/*
 * Stand-in for the Baidu location SDK's client (a device, not rebuilt). start() reports one fix to
 * the listeners on the main thread: the location the setting gives, the system property
 * baidu.location = "latitude,longitude,city,address" (gcj02; an empty city: a fix without address).
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean started;

    public LocationClient(Context context) {
    }

    public void setLocOption(LocationClientOption option) {
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        listeners.remove(listener);
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        String[] fix = System.getProperty("baidu.location", "").split(",", 4);
        final BDLocation location = new BDLocation(fix.length > 1 ? Double.parseDouble(fix[0]) : 0,
                fix.length > 1 ? Double.parseDouble(fix[1]) : 0,
                new Address(fix.length > 2 ? fix[2] : "", fix.length > 3 ? fix[3] : ""));
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (started) {
                    for (BDAbstractLocationListener listener : new ArrayList<>(listeners)) {
                        listener.onReceiveLocation(location);
                    }
                }
            }
        });
    }

    public void stop() {
        started = false;
    }
}
