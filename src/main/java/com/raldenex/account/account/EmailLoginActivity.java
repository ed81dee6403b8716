/*
 * Two buttons share one click handler. The login button checks the trimmed email and the raw
 * password, opens a progress HUD and posts a type-2 sign-in. The forgot link needs only the email
 * and posts a reset request. The sign-in answer goes to signedIn, which EmailSignupActivity
 * reuses. On success it stores the user, sets LOGIN_RESULT_SUCCESS and finishes the screen; on any
 * error it only closes the HUD and shows a toast, so the user can retry.
 */
package com.raldenex.account.account;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.raldenex.account.account.network.AccountRequest;
import com.raldenex.account.account.network.AccountService;
import com.raldenex.account.account.network.ResetResponse;
import com.raldenex.accountuser.R;
import com.raldenex.base.activity.XCompatActivity;
import com.raldenex.net.base.XCallback;
import com.raldenex.net.base.XHttp;
import com.raldenex.user.User;
import com.raldenex.user.UserManager;
import com.raldenex.utils.StringUtils;
import com.raldenex.utils.ToastUtils;
import com.raldenex.widget.LayoutTitle;
import com.raldenex.widget.dialog.ProgressDialogUtils;

/**
 * Log in with email and password (type 2), or ask for a password reset mail. A signed-in user
 * returns LOGIN_RESULT_SUCCESS to LoginActivity.
 */
public class EmailLoginActivity extends XCompatActivity implements View.OnClickListener {
    /**
     * Bound once in bindViews and read again on every click, so the handler always sees the
     * current text.
     */
    private EditText et_email, et_password;

    @Override
    public Object getContentView() {
        return R.layout.account_activity_email_login;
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
                .setCenter_txt("邮箱登录");
        et_email = findViewById(R.id.et_email);
        et_password = findViewById(R.id.et_password);
        findViewById(R.id.btn_login).setOnClickListener(this);
        findViewById(R.id.tv_forget).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The email check comes before the branch, so the forgot link also toasts and stops when
        // the email is empty.
        String email = et_email.getText().toString().trim();
        if (StringUtils.isEmpty(email)) {
            ToastUtils.show("请输入邮箱");
            return;
        }
        // A reset needs only the email, so this path returns before the password is read or
        // checked.
        if (v.getId() == R.id.tv_forget) {
            resetPassword(email);
            return;
        }
        // Unlike the email, the password is not trimmed, so leading or trailing spaces are sent as
        // typed.
        String password = et_password.getText().toString();
        if (StringUtils.isEmpty(password)) {
            ToastUtils.show("请输入密码");
            return;
        }
        // The HUD opened here is closed in each of signedIn's three branches, so it never outlives
        // the request.
        ProgressDialogUtils.showHUD(mContext, "登录中...");
        XHttp.post(AccountService.class).signin(AccountRequest.login(2, email, password))
                .enqueue(signedIn(this));
    }

    /**
     * Keeps the signed-in user and answers LOGIN_RESULT_SUCCESS; an error is shown.
     */
    static XCallback<User> signedIn(final Activity activity) {
        // Static and taking the activity, so the signup screen passes itself and is the one that
        // gets the result and finishes. Callers open the HUD before enqueueing.
        return new XCallback<User>() {
            @Override
            public void onSuccess(User data) {
                ProgressDialogUtils.closeHUD();
                // The user is saved before the result is set and the activity finishes, so the
                // saved user is already stored when the result reaches the calling screen.
                UserManager.saveUser(data);
                activity.setResult(XAccount.LOGIN_RESULT_SUCCESS);
                activity.finish();
            }

            @Override
            public void onErrCode(String result, String msg, User data) {
                ProgressDialogUtils.closeHUD();
                ToastUtils.show(msg);
            }

            @Override
            public void onFailure(String message) {
                ProgressDialogUtils.closeHUD();
                ToastUtils.show(message);
            }
        };
    }

    /**
     * Posts only the email. On success the server's own message from ResetResponse is shown, and
     * the screen stays open in every case so the user can go on to log in.
     */
    private void resetPassword(String email) {
        ProgressDialogUtils.showHUD(mContext, "处理中...");
        XHttp.post(AccountService.class).resetPwdByEmail(AccountRequest.resetPwdByEmail(email))
                .enqueue(new XCallback<ResetResponse>() {
                    @Override
                    public void onSuccess(ResetResponse data) {
                        ProgressDialogUtils.closeHUD();
                        ToastUtils.show(data.message);
                    }

                    @Override
                    public void onErrCode(String result, String msg, ResetResponse data) {
                        ProgressDialogUtils.closeHUD();
                        ToastUtils.show(msg);
                    }

                    @Override
                    public void onFailure(String message) {
                        ProgressDialogUtils.closeHUD();
                        ToastUtils.show(message);
                    }
                });
    }
}
