package com.milelio.xapp.forum.api;

import com.taltevan.miyucai.network.IDataTopic;

/**
 * The detail row showing a topic's page by its full url.
 */
public class H5 implements IDataTopic {
    private String url;

    public H5(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
