package com.taltevan.miyucai;

import com.raldenex.imageloader.ImageShow;
import com.raldenex.net.base.XHttp;
import com.raldenex.utils.StringUtils;

/**
 * Riddle helpers.
 */
public class MYCUtils {
    /**
     * The first picture of a riddle's images text (comma-separated URLs or server paths) as a URL;
     * "" when there is none.
     */
    public static String imageUrlForString(String imgs) {
        if (StringUtils.isEmpty(imgs)) return "";
        String first = imgs.split(",")[0].trim();
        if (first.isEmpty() || ImageShow.isNetScheme(first)) return first;
        return XHttp.getBaseURL() + (first.startsWith("/") ? "" : "/") + first;
    }
}
