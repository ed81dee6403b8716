package com.raldenex.account.account.weixin;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * Asks WeChat to sign in ("APP_ID"); WeChat answers the app's wxapi.WXEntryActivity. Where WeChat
 * can't be asked, the error is posted at once.
 */
public class WXLoginActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String appId = getIntent().getStringExtra("APP_ID");
        IWXAPI api = WXAPIFactory.createWXAPI(this, appId, true);
        api.registerApp(appId);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = WXBaseEntryActivity.WX_SCOPE;
        req.state = WXBaseEntryActivity.WX_STATE;
        if (!api.isWXAppInstalled() || !api.sendReq(req)) {
            WXResult result = new WXResult();
            result.setError("未安装微信，无法使用微信登录");
            EventBus.getDefault().post(result);
        }
        finish();
    }
}
