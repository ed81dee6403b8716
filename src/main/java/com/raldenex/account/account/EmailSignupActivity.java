/*
 * Checks the trimmed email and the raw password, opens a HUD and posts a type-2 registration with
 * an empty fourth argument. The answer goes to EmailLoginActivity.signedIn with this activity, so
 * success saves the user, returns LOGIN_RESULT_SUCCESS and closes this screen. An error closes the
 * HUD and shows a toast.
 */
package com.raldenex.account.account;

import android.view.View;
import android.widget.EditText;

import com.raldenex.account.account.network.AccountRequest;
import com.raldenex.account.account.network.AccountService;
import com.raldenex.accountuser.R;
import com.raldenex.base.activity.XCompatActivity;
import com.raldenex.net.base.XHttp;
import com.raldenex.utils.StringUtils;
import com.raldenex.utils.ToastUtils;
import com.raldenex.widget.LayoutTitle;
import com.raldenex.widget.dialog.ProgressDialogUtils;

/**
 * Sign up with email and password (type 2); the new user is signed in and returns
 * LOGIN_RESULT_SUCCESS to LoginActivity.
 */
public class EmailSignupActivity extends XCompatActivity {
    private EditText et_email, et_password;

    @Override
    public Object getContentView() {
        return R.layout.account_activity_email_signup;
    }

    @Override
    public void bindViews() {
        new LayoutTitle(this)
                .setLeft_res(R.drawable.default_arrow_back)
                .setLeft_resOnClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                })
                .setCenter_txt("邮箱注册");
        et_email = findViewById(R.id.et_email);
        et_password = findViewById(R.id.et_password);
        // Only the signup button is wired; the back arrow in the title bar finishes the screen.
        findViewById(R.id.btn_signup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signup();
            }
        });
    }

    private void signup() {
        String email = et_email.getText().toString().trim();
        // The password is taken as typed, without trim, the same as on the login screen.
        String password = et_password.getText().toString();
        // Either empty field toasts and returns before the HUD opens, so no request goes out.
        if (StringUtils.isEmpty(email)) {
            ToastUtils.show("请输入邮箱");
            return;
        }
        if (StringUtils.isEmpty(password)) {
            ToastUtils.show("请输入密码");
            return;
        }
        ProgressDialogUtils.showHUD(mContext, "注册中...");
        // The callback shared with the login screen closes the HUD opened just above in each of
        // its branches.
        XHttp.post(AccountService.class).signup(AccountRequest.register(2, email, password, ""))
                .enqueue(EmailLoginActivity.signedIn(this));
    }
}
