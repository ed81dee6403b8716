/*
 * Retrofit GET to the AMap around-place endpoint, sending every request map entry as a query
 * parameter.
 */
package com.raldenex.third.baidu.map.network;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface GaoDePoiService {
    @GET("https://restapi.amap.com/v3/place/around")
    Call<GaoDePoiResponse> callAroundPoi(@QueryMap Map<String, String> params);

}
