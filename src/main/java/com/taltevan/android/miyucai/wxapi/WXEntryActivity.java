package com.taltevan.android.miyucai.wxapi;

import com.raldenex.account.account.weixin.WXBaseEntryActivity;

/**
 * Where WeChat delivers its answers to this app (the SDK's fixed place: package.wxapi).
 */
public class WXEntryActivity extends WXBaseEntryActivity {
}
