/* Stand-in for the Baidu location SDK (a device, not rebuilt): see LocationClient. */
package com.baidu.location;

public abstract class BDAbstractLocationListener {
    public abstract void onReceiveLocation(BDLocation location);
}
