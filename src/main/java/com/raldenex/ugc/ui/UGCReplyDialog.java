/*
 * Shows a bottom-sheet reply dialog with one text field, built on the first show() and reused on
 * later calls, with the send button enabled only while the field holds text. Send dismisses the
 * dialog and hands the typed text to postReply, which is empty here, so a subclass supplies the
 * sending by overriding it. The keyboard opens 200 ms after each show and is closed when the
 * dialog is cancelled.
 */
package com.raldenex.ugc.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.raldenex.ugc.R;
import com.raldenex.utils.KeyBoardUtils;
import com.raldenex.widget.dialog.DialogUtils;

public class UGCReplyDialog {

    Context context;
    Dialog dialog_reply;
    EditText et_content;
    TextView tv_cancel, tv_title, tv_send;

    public UGCReplyDialog(Context context) {
        this.context = context;
    }

    public void show() {
        // Views and listeners are created once; later calls only reset the title and hint and show
        // the same dialog, so text typed earlier stays unless showDefault clears it.
        if (dialog_reply == null) {
            dialog_reply = DialogUtils.getBottomDialog(context, R.layout.ugc_reply);
            // ADJUST_RESIZE makes the window resize when the soft keyboard opens, so the bottom
            // dialog sits above the keyboard instead of under it.
            dialog_reply.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

            tv_cancel = dialog_reply.findViewById(R.id.tv_cancel);
            tv_title = dialog_reply.findViewById(R.id.tv_title);
            tv_send = dialog_reply.findViewById(R.id.tv_send);
            et_content = dialog_reply.findViewById(R.id.et_content);
            et_content.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // The check reads the whole field rather than the change, so deleting the last
                    // character leaves length 0 and disables send.
                    if (et_content.getText().toString().length() > 0) {
                        tv_send.setEnabled(true);
                    } else {
                        tv_send.setEnabled(false);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });


            // OnCancelListener runs only on cancel (back key or touch outside); the cancel
            // button's dismiss() does not trigger it.
            dialog_reply.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {

                    KeyBoardUtils.closeKeyboardDialog(et_content, context);
                }
            });

            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog_reply.dismiss();
                }
            });

            tv_send.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The text is read after dismiss; that still works because nothing clears the
                    // field.
                    dialog_reply.dismiss();
                    postReply(et_content.getText().toString());
                }
            });
        }

        tv_title.setText(R.string.ugc_write_comment);
        et_content.setHint(R.string.ugc_input_comment);
        dialog_reply.show();
        // Posting with a 200 ms delay lets the keyboard request run after dialog.show() has put
        // the window on screen.
        et_content.postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyBoardUtils.openKeyboardDialog(et_content, context);
            }
        }, 200);
    }

    /**
     * Must follow at least one show(), since et_content is only assigned there.
     */
    public void showDefault() {
        et_content.setText("");
    }

    /**
     * Called from the send click with the field's text, which is non-empty because send is enabled
     * only then.
     */
    protected void postReply(String content) {

    }
}
