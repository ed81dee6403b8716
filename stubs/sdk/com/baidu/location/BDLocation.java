/* Stand-in for the Baidu location SDK (a device, not rebuilt): one fix, see LocationClient. */
package com.baidu.location;

public class BDLocation {
    private final double latitude;
    private final double longitude;
    private final Address address;

    BDLocation(double latitude, double longitude, Address address) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.address = address;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public boolean hasAddr() {
        return address.city != null && !address.city.isEmpty();
    }

    public Address getAddress() {
        return address;
    }

    public String getCity() {
        return address.city;
    }
}
