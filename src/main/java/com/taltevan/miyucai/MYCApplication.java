package com.taltevan.miyucai;

import android.app.Application;

import com.alibaba.android.arouter.launcher.ARouter;
import com.raldenex.net.base.XHttp;
import com.raldenex.utils.AppUtils;
import com.taltevan.android.miyucai.R;

/**
 * App setup: the app for AppUtils, the server (setting server_url), ARouter.
 */
public class MYCApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        AppUtils.init(this);
        XHttp.setBaseUrl(getString(R.string.server_url), "v1");
        ARouter.init(this);
    }
}
