/* Stand-in for the Baidu location SDK (a device, not rebuilt): the address of a fix. */
package com.baidu.location;

public class Address {
    public final String city;
    public final String address;

    Address(String city, String address) {
        this.city = city;
        this.address = address;
    }
}
