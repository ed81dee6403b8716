package com.raldenex.third.baidu.map.network;

/**
 * A place of AMap's place search. address is a string, or an empty JSON array when AMap has none;
 * location is "longitude,latitude".
 */
public class GaoDePoiBean {
    private String name;
    private Object address;
    private String location;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Object getAddress() {
        return address;
    }

    public String getLocation() {
        return location;
    }
}
