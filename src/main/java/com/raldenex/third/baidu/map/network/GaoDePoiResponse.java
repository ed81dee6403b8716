package com.raldenex.third.baidu.map.network;

import java.util.List;

/**
 * AMap's answer to a place search: infocode "10000" when it went well, and the places.
 */
public class GaoDePoiResponse {
    private String infocode;
    private List<GaoDePoiBean> pois;

    public String getInfocode() {
        return infocode;
    }

    public List<GaoDePoiBean> getPois() {
        return pois;
    }

    public void setPois(List<GaoDePoiBean> pois) {
        this.pois = pois;
    }
}
