/*
 * Shows one H5 row as a WebView with JavaScript and DOM storage turned on. bindViews sets up the
 * view once. handleData loads a URL only when it differs from the one last loaded, so binding the
 * same row again keeps the current page.
 */
package com.milelio.xapp.forum.datatype;

import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.milelio.xapp.forum.R;
import com.milelio.xapp.forum.api.H5;
import com.raldenex.base.adapter.base.IBaseViewHolder;

public class H5ViewHolder implements IBaseViewHolder<H5> {

    private WebView webView;
    private String url;

    @Override
    public Object getContentView() {
        return R.layout.forum_item_h5;
    }

    @Override
    public void bindViews(View view) {
        // The layout's root view must itself be a WebView, or this cast throws.
        webView = (WebView) view;
        WebSettings webSettings = webView.getSettings();
        webSettings.setSavePassword(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Only on Lollipop and later; compatibility mode lets some insecure sub-resources load
            // inside secure pages.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webSettings.setBuiltInZoomControls(false);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false keeps link navigation inside this WebView. Both overloads are
                // needed because older platforms call the String version and newer ones call the
                // request version.
                return false;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return false;
            }

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
            }
        });
    }

    @Override
    public void handleData(H5 h5, int position) {
        // url starts as null, so the first bind loads unless the row's URL is also null, since
        // TextUtils.equals treats two nulls as equal.
        if (!TextUtils.equals(h5.getUrl(), url)) {
            url = h5.getUrl();
            webView.loadUrl(url);
        }
    }
}
