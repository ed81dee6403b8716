/*
 * Collects the query parameters for the around-POI request as a map of strings, which
 * GaoDePoiService sends as-is through @QueryMap. Each setter writes one named entry, and numeric
 * values are turned into decimal text.
 */
package com.raldenex.third.baidu.map.network;

import java.util.HashMap;

public class GaoDePoiRequest extends HashMap<String, String> {


    /**
     * 用户 Key
     */
    private String key;

    /**
     * 查询关键字
     */
    private String keywords;


    /**
     * 周边搜的中心点坐标
     */
    private String location;

    /**
     * 查询POI类型
     * 查询多个类型用“|”分割
     */
    private String types;

    /**
     * 城市
     */
    private String city;

    /**
     * 查询半径
     */
    private int radius;

    /**
     * 每页记录数据
     */
    private int offset;

    /**
     * 当前页数
     */
    private int page;

    /**
     * Each setter writes its own key, so calling it a second time overwrites the earlier value.
     */
    public void setKey(String key) {
        put("key", key);
    }

    public void setLocation(String location) {
        put("location", location);
    }

    public void setKeywords(String keywords) {
        put("keywords", keywords);
    }

    public void setTypes(String types) {
        put("types", types);
    }

    public void setCity(String city){
        put("city", city);
    }

    /**
     * The map holds only strings, so numbers are stored as text, e.g. setRadius(2000) puts "2000"
     * under "radius".
     */
    public void setRadius(int radius) {
        put("radius", String.valueOf(radius));
    }

    public void setOffset(int offset) {
        put("offset", String.valueOf(offset));
    }

    public void setPage(int page) {
        put("page", String.valueOf(page));
    }
}
