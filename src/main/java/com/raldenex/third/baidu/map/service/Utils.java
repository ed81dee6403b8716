/*
 * Holds three coordinate-type name strings and a five-element float array named EARTH_WEIGHT.
 */
package com.raldenex.third.baidu.map.service;

public class Utils {
    public static final String CoorType_BD09MC = "bd09";
    public static final String CoorType_GCJ02 = "gcj02";
    public static final String CoorType_BD09LL = "bd09ll";

    public static float[] EARTH_WEIGHT = {1f / 10, 1f / 5, 1f / 2.5f, 0.6f, 1f / 1.25f};

}
