package com.raldenex.third.baidu.map.network;

/**
 * A place of AMap's place search: its name and location "lon,lat".
 */
public class GaoDePoiBean {
    private String name;
    private String location;

    public String getName() {
        return name;
    }

    public String getLocation() {
        return location;
    }
}
