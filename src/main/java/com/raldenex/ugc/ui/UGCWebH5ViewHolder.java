/*
 * Binds an object's web body to a WebView, preferring the inline html over loading the url.
 */
package com.raldenex.ugc.ui;

import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.raldenex.base.adapter.base.IBaseViewHolder;
import com.raldenex.ugc.R;
import com.raldenex.ugc.network.bean.UGCWebH5;

/**
 * Shows an object's web body: its html, or its url when it has no html.
 */
public class UGCWebH5ViewHolder implements IBaseViewHolder<UGCWebH5> {
    WebView webview;

    @Override
    public Object getContentView() {
        return R.layout.ugc_list_webh5;
    }

    @Override
    public void bindViews(View itemView) {
        webview = itemView.findViewById(R.id.webview);
    }

    @Override
    public void handleData(UGCWebH5 data, int position) {
        if (!TextUtils.isEmpty(data.html)) {
            // The url is passed as the base URL, so relative links and images in the html resolve
            // against it.
            webview.loadDataWithBaseURL(data.url, data.html, "text/html", "utf-8", null);
        } else if (!TextUtils.isEmpty(data.url)) {
            // When html and url are both empty, nothing is loaded and the WebView keeps what it
            // showed before.
            webview.loadUrl(data.url);
        }
    }
}
