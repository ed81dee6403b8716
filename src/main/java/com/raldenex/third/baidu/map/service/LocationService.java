/*
 * Holds one Baidu LocationClient, made from the given context, and forwards each call to it.
 * Listeners, options, start and stop therefore all act on that single client.
 */
package com.raldenex.third.baidu.map.service;

import android.content.Context;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * Wraps one Baidu LocationClient: its listeners, its options, start and stop.
 */
public class LocationService {
    /**
     * Made once per service; a second LocationService means a separate client with its own
     * listeners and options.
     */
    private final LocationClient client;

    public LocationService(Context context) {
        client = new LocationClient(context);
    }

    public void registerListener(BDAbstractLocationListener listener) {
        client.registerLocationListener(listener);
    }

    public void unregisterListener(BDAbstractLocationListener listener) {
        client.unRegisterLocationListener(listener);
    }

    public void setLocationOption(LocationClientOption option) {
        client.setLocOption(option);
    }

    public void start() {
        client.start();
    }

    public void stop() {
        client.stop();
    }
}
