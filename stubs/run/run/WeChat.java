/*
 * The WeChat app's part on the test device (the host's, not the app's code): installs the package
 * com.tencent.mm with the signature that the WeChat SDK checks, and answers the app's sign-in
 * request as WeChat does, over the SDK's own message channel (MMessageActV2) with the token extra
 * that WeChat adds. The code it answers with is the one the stand-in web API (OutsideApi) takes:
 * "wx-code-<openid>".
 */
package run;

import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import org.robolectric.util.ReflectionHelpers;

public final class WeChat {
    static final String PKG = "com.tencent.mm", TOKEN = "com.tencent.mm.openapi.token";

    public static void install(Context app) throws Exception {
        PackageInfo wx = new PackageInfo();
        wx.packageName = PKG;
        wx.signatures = new Signature[]{new Signature(ReflectionHelpers.<String>getStaticField(
                Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm"), "WX_APP_SIGNATURE"))};
        shadowOf(app.getPackageManager()).installPackage(wx);
    }

    /** The user agrees to the sign-in request (an intent the app sent WeChat) as openid. */
    public static void answer(Context app, Intent request, String openid) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = "wx-code-" + openid;
        resp.state = new SendAuth.Req(request.getExtras()).state;
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = request.getStringExtra("_mmessage_appPackage");
        args.token = TOKEN;
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        args.bundle.putString("wx_token_key", TOKEN);
        MMessageActV2.send(new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return PKG;
            }
        }, args);
    }
}
