package com.raldenex.base.adapter.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class AdapterUtils {
    /**
     * The row view of a holder's content: a layout id inflated into the parent's params, or the
     * View itself.
     */
    public static View getView(LayoutInflater inflater, ViewGroup parent, Object content) {
        if (content instanceof View) {
            return (View) content;
        }
        return inflater.inflate((Integer) content, parent, false);
    }
}
