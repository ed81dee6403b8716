/*
 * Both methods fetch the InputMethodManager from the given context on each call.
 */
package com.raldenex.utils;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Shows or hides the soft keyboard for an EditText, also inside a dialog.
 */
public class KeyBoardUtils {
    public static void openKeyboardDialog(EditText editText, Context context) {
        // Focus comes first because showSoftInput acts only on the view that has focus.
        editText.requestFocus();
        imm(context).showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void closeKeyboardDialog(EditText editText, Context context) {
        // This uses the EditText's window token, so the view must still be attached for anything
        // to be hidden.
        imm(context).hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    private static InputMethodManager imm(Context context) {
        return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
