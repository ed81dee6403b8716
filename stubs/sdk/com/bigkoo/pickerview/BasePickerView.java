/*
 * Stand-in for PickerView 3.x (com.bigkoo.pickerview), which no registry here serves: a small
 * working replacement. A picker is a dialog of text columns, each showing its chosen value, which
 * the user types (an item's text, or a number for dates); "确定" calls back with the choice,
 * "取消" closes. Only the members the app calls.
 */
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

public abstract class BasePickerView {
    private final Dialog dialog;
    protected final View contentView;

    BasePickerView(Context context, int layoutRes) {
        dialog = new Dialog(context);
        contentView = LayoutInflater.from(context).inflate(layoutRes, null);
        dialog.setContentView(contentView);
        contentView.findViewById(R.id.btnCancel).setOnClickListener(v -> dialog.dismiss());
        contentView.findViewById(R.id.btnSubmit).setOnClickListener(v -> {
            dialog.dismiss();
            returnData(v);
        });
    }

    /** Calls the listener back with what the columns show. */
    abstract void returnData(View clicked);

    public void show() {
        dialog.show();
    }

    /** The column's number, or the fallback when it shows none. */
    static int number(View column, int fallback) {
        try {
            return Integer.parseInt(((android.widget.TextView) column).getText().toString().trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }
}
