/*
 * Runs the sign-in screen, which reaches a logged-in user either through the email login or signup
 * screens started for a result, or through QQ, WeChat or Weibo helper activities whose outcomes
 * arrive here as QQResult, WXResult or WeiBoResult events on EventBus. Each social outcome becomes
 * a third-party sign-in request built by AccountRequest.snslogin and sent through
 * AccountService.loginOfThird. On success the user is saved with UserManager and finishLogin
 * broadcasts it. The login_type read in handleIntent decides how the screen ends: forced mode
 * restarts the task at XAccount.sAppMainActivityCls, while optional mode returns a result code to
 * the caller. The isClicked flag is shared by onClick, the network callbacks and the event
 * handlers so that no second login starts while one is running.
 */
package com.raldenex.account.account;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.raldenex.account.account.network.AccountRequest;
import com.raldenex.account.account.network.AccountService;
import com.raldenex.account.account.qq.QQLoginActivity;
import com.raldenex.account.account.qq.QQResult;
import com.raldenex.account.account.weibo.WeiBoLoginActivity;
import com.raldenex.account.account.weibo.WeiBoResult;
import com.raldenex.account.account.weixin.WXLoginActivity;
import com.raldenex.account.account.weixin.WXResult;
import com.raldenex.accountuser.R;
import com.raldenex.base.activity.AWebActivity;
import com.raldenex.base.activity.XCompatActivity;
import com.raldenex.libs.ClickLinkMovementMethod;
import com.raldenex.net.base.XCallback;
import com.raldenex.net.base.XHttp;
import com.raldenex.net.base.XRequest;
import com.raldenex.sns.SNSConfig;
import com.raldenex.sns.SNSEnum;
import com.raldenex.user.User;
import com.raldenex.user.UserManager;
import com.raldenex.utils.ToastUtils;
import com.raldenex.utils.span.SpanUtils;
import com.raldenex.widget.dialog.ProgressDialogUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginActivity extends XCompatActivity implements View.OnClickListener {

    public View btn_wx, btn_qq, btn_weibo;
    private ImageView imgv_close;
    private TextView tv_reg;

    /**
     * Forced mode unless handleIntent finds an intent carrying XAccount.LOGIN_TYPE_KEY; a missing
     * extra also falls back to forced.
     */
    private int login_type = XAccount.LOGIN_TYPE_FORCE;

    @Override
    public void handleCreate() {
        super.handleCreate();
    }

    @Override
    public void handleIntent() {
        super.handleIntent();
        if (this.getIntent() == null) {
            return;
        }
        // Any value other than LOGIN_TYPE_FORCE is treated as optional mode by finishLogin and
        // failLogin.
        login_type = getIntent().getIntExtra(XAccount.LOGIN_TYPE_KEY, XAccount.LOGIN_TYPE_FORCE);
    }


    @Override
    public Object getContentView() {
        return R.layout.activity_account_login_main;
    }

    @Override
    public void handleData() {
    }

    @Override
    public boolean isUseEventBus() {
        return true;
    }

    @Override
    public void bindViews() {
        btn_wx = this.findViewById(R.id.btn_wx);
        btn_qq = this.findViewById(R.id.btn_qq);
        btn_weibo = this.findViewById(R.id.btn_weibo);
        btn_wx.setOnClickListener(this);
        btn_qq.setOnClickListener(this);
        btn_weibo.setOnClickListener(this);

        imgv_close = this.findViewById(R.id.imgvClose);
        imgv_close.setOnClickListener(this);

        tv_reg = findViewById(R.id.tv_reg);
        tv_reg.setLongClickable(false);
        tv_reg.setMovementMethod(ClickLinkMovementMethod.getInstance());
        // A transparent colour removes the highlight background when the agreement link is tapped.
        tv_reg.setHighlightColor(Color.TRANSPARENT);
        tv_reg.setText("");
        // Builds the consent sentence with linkspan on the agreement phrase alone, so only that
        // phrase reacts to taps and the surrounding text stays plain.
        SpanUtils.build(this)
                .text("点击登录图标登录即表示同意软件").
                text(" ")
                .text("使用协议")
                .addSpan(linkspan)
                .text(" ").execute(tv_reg);

        // With no QQ client installed, both the QQ button and its container are hidden, so the QQ
        // route cannot be chosen.
        if (!isQQClientAvailable(this)) {
            btn_qq.setVisibility(View.INVISIBLE);
            LinearLayout ll_qq_container = this.findViewById(R.id.ll_qq_container);
            ll_qq_container.setVisibility(View.GONE);
        }
        Button btnLogin = this.findViewById(R.id.login_btn);
        Button btnRegister = this.findViewById(R.id.register_btn);
        btnLogin.setOnClickListener(this);
        btnRegister.setOnClickListener(this);
    }

    /**
     * Scans every installed package for the QQ client's package name and returns true on the first
     * match; a null list or no match gives false.
     */
    public static boolean isQQClientAvailable(Context context) {
        final PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mobileqq")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Draws the agreement phrase in colorPrimaryDark with no underline; a tap opens AWebActivity
     * with the privacy page URL, the XHttp base URL plus /wap-privacy, in the "h5" extra.
     */
    ClickableSpan linkspan = new ClickableSpan() {
        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(ContextCompat.getColor(getApplication(), R.color.colorPrimaryDark));
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
            Intent intent = new Intent(mContext, AWebActivity.class);
            intent.putExtra("h5", XHttp.getBaseURL() + "/wap-privacy");
            mContext.startActivity(intent);
        }
    };
    /**
     * True from the moment a social login starts until a network callback or an error event clears
     * it; while true, every tap except close is ignored, email buttons included.
     */
    private boolean isClicked = false;

    @Override
    public void onClick(View v) {
        // Checked before isClicked so the screen can still be closed while a login is running.
        if (v.getId() == R.id.imgvClose) {
            failLogin();
            return;
        }
        if (isClicked) {
            return;
        }
        if (v.getId() == R.id.login_btn) {
            startActivityForResult(new Intent(LoginActivity.this, EmailLoginActivity.class), XAccount.LOGIN_REQUEST_CODE);
            return;
        }

        if (v.getId() == R.id.register_btn) {
            startActivityForResult(new Intent(LoginActivity.this, EmailSignupActivity.class), XAccount.LOGIN_REQUEST_CODE);
            return;
        }

        Intent intent = null;
        SNSConfig wx = SNSConfig.getPlatformConfig(SNSEnum.WEIXIN);
        SNSConfig qq = SNSConfig.getPlatformConfig(SNSEnum.QQ);
        SNSConfig wb = SNSConfig.getPlatformConfig(SNSEnum.SINA);

        // Set before the branch, so the fallback path that calls loginOfThird directly is also
        // guarded until its callback clears the flag.
        isClicked = true;
        if (v.getId() == R.id.btn_wx) {
            intent = new Intent(LoginActivity.this, WXLoginActivity.class);
            intent.putExtra("APP_ID", wx.getAppid());
            intent.putExtra("APP_SECRET", wx.getAppSecret());

        } else if (v.getId() == R.id.btn_qq) {
            intent = new Intent(LoginActivity.this, QQLoginActivity.class);
            intent.putExtra("APP_ID", qq.getAppid());

        } else if (v.getId() == R.id.btn_weibo) {
            intent = new Intent(LoginActivity.this, WeiBoLoginActivity.class);
            intent.putExtra("APP_ID", wb.getAppid());
        } else {
            loginOfThird(2, "11111", "11111", 10000L, "name", "");
            return;
        }
        // Started without a result; the helper activity's outcome is handled by the matching
        // onMessageEvent instead of onActivityResult.
        startActivity(intent);
    }

    /**
     * 第三方登录：10 QQ，11 微信，12 微博
     */
    private void loginOfThird(int type,
                              String uid,
                              String accesstoken,
                              Long expiretime,
                              String nickname,
                              String avatar) {

        // The HUD stays up for the whole request. Each of the three callbacks closes it and clears
        // isClicked, but only onSuccess saves the user and finishes; error codes and failures just
        // show the message and leave the screen open for a retry.
        ProgressDialogUtils.showHUD(mContext, "登录中...");
        XRequest request = AccountRequest.snslogin(
                type,
                uid,
                accesstoken,
                expiretime,
                nickname,
                avatar);

        XHttp.post(AccountService.class)
                .loginOfThird(request)
                .enqueue(new XCallback<User>() {

                    @Override
                    public void onSuccess(User data) {
                        // Saved before finishLogin, because finishLogin reads the user back from
                        // UserManager in order to broadcast it.
                        UserManager.saveUser(data);
                        isClicked = false;
                        ProgressDialogUtils.closeHUD();
                        finishLogin();
                    }

                    @Override
                    public void onErrCode(String msgcode, String message, User data) {
                        isClicked = false;
                        ProgressDialogUtils.closeHUD();
                        ToastUtils.show(message);
                    }

                    @Override
                    public void onFailure(String error) {
                        isClicked = false;
                        ProgressDialogUtils.closeHUD();
                        ToastUtils.show(error);
                    }
                });
    }

    /**
     * The email screens answer LOGIN_RESULT_SUCCESS once they have saved the user.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both email screens use LOGIN_REQUEST_CODE; any other result, such as a cancel, leaves
        // this screen open.
        if (requestCode == XAccount.LOGIN_REQUEST_CODE && resultCode == XAccount.LOGIN_RESULT_SUCCESS) {
            finishLogin();
        }
    }

    private void finishLogin() {
        // Other subscribers receive the logged-in User before this screen ends, in both modes.
        if (UserManager.getUser() != null) {
            EventBus.getDefault().post(UserManager.getUser());
        }

        if (login_type == XAccount.LOGIN_TYPE_FORCE) {
            // With no main activity class configured, forced mode returns here, so the screen
            // stays open.
            if (XAccount.sAppMainActivityCls.equals("")) {
                return;
            }
            Intent intent = new Intent();
            intent.setClassName(this, XAccount.sAppMainActivityCls);
            // NEW_TASK together with CLEAR_TASK removes every activity already in the task, so
            // pressing back cannot return to the login screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            this.finish();
        } else {
            // Optional mode hands LOGIN_RESULT_SUCCESS to the activity that started this one for a
            // result.
            setResult(XAccount.LOGIN_RESULT_SUCCESS, null);
            this.finish();
        }
    }

    private void failLogin() {
        // In forced mode no result is set, so a caller waiting for one receives RESULT_CANCELED
        // (0), not LOGIN_RESULT_FAIL (2).
        if (login_type == XAccount.LOGIN_TYPE_FORCE) {
            this.finish();
        } else {
            setResult(XAccount.LOGIN_RESULT_FAIL, null);
            this.finish();
        }
    }


    /**
     * An error ends the attempt here, before any network call; otherwise the larger figureurl_qq_2
     * avatar is preferred and figureurl_qq_1 is the fallback. Name and avatar stay empty when no
     * user info came back, and snslogin then leaves them out of the request.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(QQResult qqResult) {
        if (TextUtils.isEmpty(qqResult.getError()) == false) {
            isClicked = false;
            ProgressDialogUtils.closeHUD();
            ToastUtils.show(qqResult.getError());
            return;
        }
        String name = "";
        String avatar = "";
        if (qqResult.getQqUserInfo() != null) {
            name = qqResult.getQqUserInfo().getNickname();
            if (TextUtils.isEmpty(qqResult.getQqUserInfo().getFigureurl_qq_2()) == false) {
                avatar = qqResult.getQqUserInfo().getFigureurl_qq_2();
            } else {
                avatar = qqResult.getQqUserInfo().getFigureurl_qq_1();
            }

        }
        // Precondition: a result without an error must carry a token, since getQQToken is
        // dereferenced directly here.
        loginOfThird(10, qqResult.getQQToken().getOpenid(),
                qqResult.getQQToken().getAccess_token(),
                qqResult.getQQToken().getExpires_in(),
                name,
                avatar);
    }

    /**
     * Follows the same flow as the QQ handler. The token's uid is sent as openid and
     * getExpiresTime as expiretime, with screen_name and profile_image_url as the optional profile
     * fields.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(WeiBoResult wbResult) {
        if (TextUtils.isEmpty(wbResult.getError()) == false) {
            isClicked = false;
            ProgressDialogUtils.closeHUD();
            ToastUtils.show(wbResult.getError());
            return;
        }
        String name = "";
        String avatar = "";
        if (wbResult.getWeiBoUserInfo() != null) {
            name = wbResult.getWeiBoUserInfo().getScreen_name();
            avatar = wbResult.getWeiBoUserInfo().getProfile_image_url();
        }
        loginOfThird(12, wbResult.getOauth2AccessToken().getUid(),
                wbResult.getOauth2AccessToken().getToken(),
                wbResult.getOauth2AccessToken().getExpiresTime(),
                name,
                avatar);
    }

    /**
     * Follows the same flow as the QQ handler. The WeChat openid and expires_in go to the server
     * along with nickname and headimgurl; getWxToken must be non-null whenever there is no error.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(WXResult wxResult) {
        if (TextUtils.isEmpty(wxResult.getError()) == false) {
            isClicked = false;
            ProgressDialogUtils.closeHUD();
            ToastUtils.show(wxResult.getError());
            return;
        }

        String name = "";
        String avatar = "";
        if (wxResult.getWxUserInfo() != null) {
            name = wxResult.getWxUserInfo().getNickname();
            avatar = wxResult.getWxUserInfo().getHeadimgurl();
        }

        loginOfThird(11, wxResult.getWxToken().getOpenid(),
                wxResult.getWxToken().getAccess_token(),
                wxResult.getWxToken().getExpires_in(),
                name,
                avatar);

    }

}
