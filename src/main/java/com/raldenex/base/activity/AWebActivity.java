/*
 * bindViews sets up the title bar and a WebView with JavaScript on. handleData, which runs after
 * bindViews, loads the page. Each page title the WebView reports replaces the bar's title. The
 * back arrow and the system back both go through onBackPressed, which steps back in the page
 * history before it closes the screen.
 */
package com.raldenex.base.activity;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.raldenex.library.base.R;
import com.raldenex.widget.LayoutTitle;

/**
 * Shows the web page of the String extra "h5" under a title bar with the page's title.
 */
public class AWebActivity extends XCompatActivity {
    private LayoutTitle layoutTitle;
    private WebView webView;

    @Override
    public Object getContentView() {
        return R.layout.base_activity_web;
    }

    @Override
    public void bindViews() {
        layoutTitle = new LayoutTitle(this)
                .setLeft_res(R.drawable.default_arrow_back)
                .setLeft_resOnClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Routed through onBackPressed rather than finish, so the arrow walks back
                        // through pages first.
                        onBackPressed();
                    }
                });
        webView = findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // Without a WebViewClient, a link tap would hand the URL to an outside browser; with the
        // default one, pages open inside this WebView.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Called for each page loaded, so the bar follows the page as the user moves
                // through links.
                layoutTitle.setCenter_txt(title);
            }
        });
    }

    @Override
    public void handleData() {
        webView.loadUrl(getIntent().getStringExtra("h5"));
    }

    @Override
    public void onBackPressed() {
        // Only once the history is empty does back close the activity.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
