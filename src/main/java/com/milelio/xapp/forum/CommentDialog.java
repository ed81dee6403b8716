/*
 * Shows a bottom dialog for replying to a topic, with the reply target's name as the hint. Send
 * trims the text and refuses an empty result with a toast. Otherwise createComment posts the topic
 * id from the arguments and the text through ForumService. Success closes the dialog and posts
 * PostRefreshEvent; a server error code or a network failure shows its message and leaves the
 * dialog open with the text still typed.
 */
package com.milelio.xapp.forum;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.milelio.xapp.forum.api.ForumService;
import com.milelio.xapp.forum.event.PostRefreshEvent;
import com.raldenex.net.base.XCallback;
import com.raldenex.net.base.XHttp;
import com.raldenex.net.base.XRequest;
import com.raldenex.net.base.XResponse;
import com.raldenex.utils.ToastUtils;
import com.raldenex.widget.dialog.DialogUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * Bottom input for a comment on a topic, addressed to a user's name. A stored comment posts
 * PostRefreshEvent.
 */
public class CommentDialog extends DialogFragment {
    private static final String TOPIC_ID = "topic_id";
    private static final String USER_NAME = "user_name";

    /**
     * The arguments travel in the Bundle so they survive the fragment being recreated. The dialog
     * must be built through this factory, since getArguments is read without a null check.
     */
    public static CommentDialog newInstance(long topicId, String userName) {
        CommentDialog dialog = new CommentDialog();
        Bundle bundle = new Bundle();
        bundle.putLong(TOPIC_ID, topicId);
        bundle.putString(USER_NAME, userName);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = DialogUtils.getBottomDialog(requireActivity(), R.layout.forum_comment_dialog);
        final EditText et_content = dialog.findViewById(R.id.et_content);
        et_content.setHint("回复 " + getArguments().getString(USER_NAME));
        dialog.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        dialog.findViewById(R.id.tv_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whitespace-only input trims to empty and is rejected below without a request.
                String content = et_content.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    ToastUtils.show("请输入评论内容");
                    return;
                }
                createComment(content);
            }
        });
        return dialog;
    }

    private void createComment(String content) {
        XRequest request = new XRequest();
        request.add("topic_id", getArguments().getLong(TOPIC_ID));
        request.add("content", content);
        XHttp.post(ForumService.class)
                .createComment(request)
                .enqueue(new XCallback<XResponse<Object>>() {
                    @Override
                    public void onSuccess(XResponse<Object> response) {
                        // The response can arrive after the host saved its state, where a plain
                        // dismiss would throw; this variant skips the state check.
                        dismissAllowingStateLoss();
                        EventBus.getDefault().post(new PostRefreshEvent());
                    }

                    @Override
                    public void onErrCode(String code, String message, XResponse<Object> data) {
                        ToastUtils.show(message);
                    }

                    @Override
                    public void onFailure(String errMsg) {
                        ToastUtils.show(errMsg);
                    }
                });
    }
}
