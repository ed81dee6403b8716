/*
 * Wires both buttons to the dialog itself as one click listener and tells them apart by id in
 * onClick. The layout passed in must contain all three ids, or the constructor fails on a null
 * view.
 */
package com.raldenex.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.raldenex.library.base.R;

/**
 * A confirm dialog: a content text with cancel and confirm buttons (ids alert_content,
 * alert_cancel, alert_confirm in its layout). Either button closes it, then calls OnClick.
 */
public class AutoAlert extends Dialog implements View.OnClickListener {
    private final TextView contentText;
    private OnClick onClick;

    public interface OnClick {
        void onConfirm();

        void onCancel();
    }

    public AutoAlert(Context context, int layoutRes) {
        super(context);
        // This must come before setContentView, because Android rejects window features once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layoutRes);
        contentText = findViewById(R.id.alert_content);
        findViewById(R.id.alert_cancel).setOnClickListener(this);
        findViewById(R.id.alert_confirm).setOnClickListener(this);
    }

    public static AutoAlert getAlert(Context context) {
        return new AutoAlert(context, R.layout.base_default_alertconfirm_dialog);
    }

    public AutoAlert setContentText(String text) {
        contentText.setText(text);
        return this;
    }

    public AutoAlert setOnClick(OnClick onClick) {
        this.onClick = onClick;
        return this;
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed first, so it closes even when no OnClick is set; any view other
        // than confirm counts as cancel.
        dismiss();
        if (onClick == null) return;
        if (v.getId() == R.id.alert_confirm) {
            onClick.onConfirm();
        } else {
            onClick.onCancel();
        }
    }
}
