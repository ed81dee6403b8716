package com.taltevan.miyucai;

import android.app.Application;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.launcher.ARouter;
import com.milelio.xapp.dynamic.DyMyListActivity;
import com.raldenex.account.account.LoginActivity;
import com.raldenex.account.account.XAccount;
import com.raldenex.net.base.XConfig;
import com.raldenex.net.base.XHttp;
import com.raldenex.sns.SNSConfig;
import com.raldenex.sns.SNSEnum;
import com.raldenex.utils.AppUtils;
import com.taltevan.android.miyucai.R;

import java.util.Map;

/**
 * App setup: the app for AppUtils, the server (setting server_url), ARouter and its routes, the
 * login screen for re-login, the main screen after a forced login, the sign-in platforms.
 */
public class MYCApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        AppUtils.init(this);
        XHttp.setBaseUrl(getString(R.string.server_url), "v1");
        ARouter.init(this);
        route("/xlogin/login", LoginActivity.class);
        route("/xuser/other", DyMyListActivity.class);
        XConfig.setLoginActivityClassName(LoginActivity.class.getName());
        XAccount.setAppMainActivityCls("com.taltevan.miyucai.MainActivity");
        SNSConfig.setPlatformConfig(SNSEnum.WEIXIN, getString(R.string.wx_app_id), getString(R.string.wx_app_secret));
        SNSConfig.setPlatformConfig(SNSEnum.QQ, getString(R.string.qq_app_id), "");
        SNSConfig.setPlatformConfig(SNSEnum.SINA, getString(R.string.weibo_app_key), "");
    }

    /** Registers an activity under an ARouter path (group: its first segment). */
    private static void route(final String path, final Class<?> activity) {
        ARouter.getInstance().addRouteGroup(new IRouteGroup() {
            @Override
            public void loadInto(Map<String, RouteMeta> atlas) {
                atlas.put(path, RouteMeta.build(RouteType.ACTIVITY, activity, path, path.split("/")[1], null, -1, Integer.MIN_VALUE));
            }
        });
    }
}
