/*
 * Shows a feedback form with content and email fields and submits it through UgcService.feedback.
 * getContentView supplies the layout, and bindViews sets up the toolbar and routes the button's
 * clicks to onClick. A tap on the button runs feedbackAction, which checks the content, shows a
 * cancelable progress dialog and enqueues the request. The request's callbacks close the dialog
 * and report the outcome in a toast.
 */
package com.raldenex.ugc.ui;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.raldenex.base.activity.XCompatActivity;
import com.raldenex.net.base.XCallback;
import com.raldenex.net.base.XHttp;
import com.raldenex.net.base.XRequest;
import com.raldenex.net.base.XResponse;
import com.raldenex.net.retrofit2.adapter.RtCall;
import com.raldenex.ugc.R;
import com.raldenex.ugc.network.api.UgcService;
import com.raldenex.ugc.network.bean.Feedback;
import com.raldenex.utils.StringUtils;
import com.raldenex.utils.ToastUtils;
import com.raldenex.widget.dialog.ProgressDialogUtils;

public class FeedbackActivity extends XCompatActivity implements View.OnClickListener {

    private EditText txtContent;

    private EditText txtEmail;
    private Button btnFeedback;

    @Override
    public Object getContentView() {
        return R.layout.ugc_activity_feedback;
    }

    @Override
    public void bindViews() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar is non-null here because setSupportActionBar ran just above with the
        // layout's toolbar.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle("意见反馈");


        txtContent = findViewById(R.id.text_feedback);
        txtEmail = findViewById(R.id.text_email);
        btnFeedback = findViewById(R.id.btn_feedback);
        btnFeedback.setOnClickListener(FeedbackActivity.this);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.btn_feedback) {
            feedbackAction();
        }
    }

    /**
     * Empty content stops with a toast before any request is built; the email is sent exactly as
     * typed, even when it is empty.
     */
    private void feedbackAction() {
        String content = txtContent.getText().toString();
        String email = txtEmail.getText().toString();

        if (StringUtils.isEmpty(content)) {
            ToastUtils.show("请填写反馈内容");
            return;
        }

        XRequest request = new XRequest(true);
        request.add("content", content);
        request.add("email", email);

        // Cancelling the dialog only shows a toast; the request enqueued below still runs and its
        // callbacks still fire.
        ProgressDialogUtils.show(this, "提交反馈...", true, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                ToastUtils.show("取消操作!");
            }
        });

        RtCall<XResponse<Feedback>> call = XHttp.post(UgcService.class).feedback(request);
        call.enqueue(new XCallback<XResponse<Feedback>>() {

            @Override
            public void onSuccess(XResponse<Feedback> bean) {
                ProgressDialogUtils.stop();
                // Both fields are cleared only on success, so a second tap without new text is
                // stopped by the empty-content check.
                txtContent.setText("");
                txtEmail.setText("");
                ToastUtils.showLong("感谢您的反馈^_^");
            }

            @Override
            public void onErrCode(String code, String msg, XResponse<Feedback> response) {
                ProgressDialogUtils.stop();
                ToastUtils.show("错误：" + msg);
            }

            @Override
            public void onFailure(String msg) {
                ProgressDialogUtils.stop();
                ToastUtils.show("错误：" + msg);
            }
        });
    }

}
