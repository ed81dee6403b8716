package com.raldenex.ugc.network.bean;

/**
 * Row model for an object's web body: its html, or the url to load when there is none.
 */
public class UGCWebH5 {
    public String html;
    public String url;
}
