/*
 * Drives LoginActivity through each sign-in route against StubServer: QQ, Weibo and WeChat login,
 * email login, signup, the privacy link and the close button. open starts the screen in a given
 * login mode, next turns the intent the screen just started into a running activity so flows
 * across several screens can go on, and stored looks up what the server saved for a user. Success
 * is judged from the result code the screen sets, the user held by UserManager and the rows in the
 * stub server's users table.
 */
package com.raldenex.account.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.raldenex.accountuser.R;
import com.raldenex.base.activity.AWebActivity;
import com.raldenex.user.UserManager;
import com.taltevan.miyucai.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import run.WeChat;
import server.StubServer;

public class LoginActivityTest extends AppTest {
    /**
     * Builds and fully sets up LoginActivity with the mode extra, LOGIN_TYPE_OPTIONAL or
     * LOGIN_TYPE_FORCE, which decides how the screen leaves.
     */
    private LoginActivity open(int mode) {
        return Robolectric.buildActivity(LoginActivity.class,
                new Intent().putExtra(XAccount.LOGIN_TYPE_KEY, mode)).setup().get();
    }

    /** Starts what the activity asked for, as Android would. */
    private static Activity next(Activity from) {
        // Takes the next started intent off the shadow's queue, so each call consumes one start
        // and a second call on the same activity sees the start after it.
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            // The class is resolved from the intent's component name, so any target screen is
            // built with that exact intent and its extras.
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                    .setup().get();
        } catch (ClassNotFoundException e) {
            // A class that cannot be found fails the test rather than being swallowed.
            throw new AssertionError(e);
        }
    }

    private static JsonObject stored(String key, String value) {
        // Returns the first users row whose field equals the value; get(0) throws when none
        // matches, which fails the test.
        return StubServer.where("users", u -> u.has(key) && value.equals(u.get(key).getAsString())).get(0);
    }

    @Test
    public void qqSignsInTheTestAccountAndAnswersTheCaller() {
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        // Installing a package under the QQ app's name makes the screen show its QQ button;
        // withoutTheQqAppItsButtonIsHidden covers the case without it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qq);
        LoginActivity login = open(XAccount.LOGIN_TYPE_OPTIONAL);
        assertTrue(login.findViewById(R.id.btn_qq).isShown());
        login.findViewById(R.id.btn_qq).performClick();
        // Runs the QQ login screen the click started; the login screen finishes once the sign-in
        // is answered.
        next(login);
        await(login::isFinishing);
        assertEquals(XAccount.LOGIN_RESULT_SUCCESS, shadowOf(login).getResultCode());
        assertEquals("QQ测试用户", UserManager.getUser().getNick_name());
        assertEquals(UserManager.getUser().getUser_id(), stored("openid", "QQ-TEST-OPENID-1").get("user_id").getAsLong());
    }

    @Test
    public void withoutTheQqAppItsButtonIsHidden() {
        assertFalse(open(XAccount.LOGIN_TYPE_OPTIONAL).findViewById(R.id.btn_qq).isShown());
    }

    @Test
    public void weiboSignsInWithTheUserInfoOfWeibosWebApi() {
        LoginActivity login = open(XAccount.LOGIN_TYPE_OPTIONAL);
        login.findViewById(R.id.btn_weibo).performClick();
        next(login);
        await(login::isFinishing);
        assertEquals("微博用户1000001", UserManager.getUser().getNick_name());
        // The stored sns_type tells this route's users apart from WeChat's, which get 11 below.
        assertEquals(12, stored("openid", "1000001").get("sns_type").getAsInt());
    }

    @Test
    public void withoutWechatTheUserIsToldAndMayTryAnother() {
        LoginActivity login = open(XAccount.LOGIN_TYPE_OPTIONAL);
        login.findViewById(R.id.btn_wx).performClick();
        next(login);
        // With no WeChat installed, the started screen only shows a toast, and the login screen
        // stays open so another route can be tried.
        await(() -> "未安装微信，无法使用微信登录".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
    }

    @Test
    public void wechatsAnswerSignsInWithTheUserInfoOfWechatsWebApi() throws Exception {
        // After WeChat.install the WeChat route no longer stops at the toast of the test above.
        WeChat.install(RuntimeEnvironment.getApplication());
        LoginActivity login = open(XAccount.LOGIN_TYPE_OPTIONAL);
        login.findViewById(R.id.btn_wx).performClick();
        Activity wx = next(login);
        // The WeChat screen starts a request of its own; WeChat.answer replies to it with the
        // given openid, and next(wx) runs whatever that reply started.
        WeChat.answer(wx, shadowOf(wx).getNextStartedActivity(), "WX-OPENID-7");
        next(wx);
        await(login::isFinishing);
        assertEquals(XAccount.LOGIN_RESULT_SUCCESS, shadowOf(login).getResultCode());
        assertEquals("微信用户WX-OPENID-7", UserManager.getUser().getNick_name());
        assertEquals(11, stored("openid", "WX-OPENID-7").get("sns_type").getAsInt());
    }

    @Test
    public void emailLoginRefusesEmptyFieldsAndAWrongPasswordThenLeavesAsTheModeSays() {
        LoginActivity login = open(XAccount.LOGIN_TYPE_FORCE);
        login.findViewById(R.id.login_btn).performClick();
        // The login button starts the email screen for a result; peek leaves the start queued so
        // next below still builds it, and the intent is kept to feed the result back later.
        Intent asked = shadowOf(login).peekNextStartedActivityForResult().intent;
        Activity email = next(login);
        email.findViewById(R.id.btn_login).performClick();
        // An empty email is checked before the password and needs no server call, so the toast is
        // read at once without await.
        assertEquals("请输入邮箱", ShadowToast.getTextOfLatestToast());
        ((EditText) email.findViewById(R.id.et_email)).setText("xiaoming@example.com");
        email.findViewById(R.id.btn_login).performClick();
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        ((EditText) email.findViewById(R.id.et_password)).setText("654321");
        email.findViewById(R.id.btn_login).performClick();
        // The wrong password is refused by the server, so the toast arrives asynchronously and is
        // awaited.
        await(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) email.findViewById(R.id.et_password)).setText("123456");
        email.findViewById(R.id.btn_login).performClick();
        await(email::isFinishing);
        assertEquals(1, UserManager.getUser().getUser_id());

        // Robolectric does not deliver the email screen's result by itself, so it is handed to the
        // login screen with the intent that asked for it.
        shadowOf(login).receiveResult(asked, shadowOf(email).getResultCode(), null);
        assertTrue(login.isFinishing());
        // In force mode a successful login goes on to MainActivity rather than only returning a
        // result.
        assertEquals("com.taltevan.miyucai.MainActivity", shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void signupStoresANewUserAndRefusesAUsedEmail() {
        LoginActivity login = open(XAccount.LOGIN_TYPE_OPTIONAL);
        login.findViewById(R.id.register_btn).performClick();
        Activity signup = next(login);
        ((EditText) signup.findViewById(R.id.et_email)).setText("xiaohong@example.com");
        ((EditText) signup.findViewById(R.id.et_password)).setText("abcdef");
        signup.findViewById(R.id.btn_signup).performClick();
        // The seed already holds this email, so signup is refused with a toast.
        await(() -> "该邮箱已注册".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) signup.findViewById(R.id.et_email)).setText("new@example.com");
        signup.findViewById(R.id.btn_signup).performClick();
        await(signup::isFinishing);
        assertEquals("new", UserManager.getUser().getNick_name());
        assertEquals("abcdef", stored("name", "new@example.com").get("password").getAsString());
    }

    @Test
    public void theAgreementLinkOpensThePrivacyPage() {
        LoginActivity login = open(XAccount.LOGIN_TYPE_OPTIONAL);
        TextView reg = login.findViewById(R.id.tv_reg);
        ((Spanned) reg.getText()).getSpans(0, reg.length(), ClickableSpan.class)[0].onClick(reg);
        Intent web = shadowOf(login).getNextStartedActivity();
        assertEquals(AWebActivity.class.getName(), web.getComponent().getClassName());
        // The privacy page address is passed in the h5 extra and is built on the stub server's
        // URL.
        assertEquals(StubServer.URL + "/wap-privacy", web.getStringExtra("h5"));
    }

    @Test
    public void closingAnswersFailureOnlyInOptionalMode() {
        LoginActivity optional = open(XAccount.LOGIN_TYPE_OPTIONAL);
        optional.findViewById(R.id.imgvClose).performClick();
        assertEquals(XAccount.LOGIN_RESULT_FAIL, shadowOf(optional).getResultCode());
        LoginActivity force = open(XAccount.LOGIN_TYPE_FORCE);
        force.findViewById(R.id.imgvClose).performClick();
        assertTrue(force.isFinishing());
        // Closing in force mode finishes without setting a result, so the default RESULT_CANCELED
        // remains, while optional mode answers LOGIN_RESULT_FAIL.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(force).getResultCode());
    }
}
