/*
 * Looks up the title bar's views once by id and keeps them, so the activity's layout must already
 * be set when this is built. Setters that take content make their view visible and fill it. Click
 * and color setters leave visibility alone, so a listener on a hidden view does nothing until a
 * content setter shows that view. Any view the layout lacks stays null and its setters quietly do
 * nothing, which lets one layout serve screens that use only some of the slots.
 */
package com.raldenex.widget;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldenex.library.base.R;

/**
 * Fills the title bar (layout base_default_title) found in an activity or under a view: each
 * setter shows its view and returns this.
 */
public class LayoutTitle {
    private AutoTitle autotitle;
    private ImageView left_res;
    private TextView left_txt;
    private TextView center_txt;
    private ImageView right_left_res;
    private ImageView right_res;
    private TextView right_txt;

    public LayoutTitle(Activity activity) {
        // The decor view spans the whole window, so the title bar found is the first view with the
        // autotitle id in the activity's view tree.
        this(activity.getWindow().getDecorView());
    }

    public LayoutTitle(View root) {
        autotitle = root.findViewById(R.id.autotitle);
        left_res = root.findViewById(R.id.left_res);
        left_txt = root.findViewById(R.id.left_txt);
        center_txt = root.findViewById(R.id.center_txt);
        right_left_res = root.findViewById(R.id.right_left_res);
        right_res = root.findViewById(R.id.right_res);
        right_txt = root.findViewById(R.id.right_txt);
    }

    /**
     * Returns its argument, so callers can test for null and show the view in one step.
     */
    private static <V extends View> V show(V view) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
        return view;
    }

    public LayoutTitle setLeft_res(int resId) {
        if (show(left_res) != null) left_res.setImageResource(resId);
        return this;
    }

    /**
     * The arrow's visibility is not changed here; setLeft_res is what shows it.
     */
    public LayoutTitle setLeft_resOnClick(View.OnClickListener listener) {
        if (left_res != null) left_res.setOnClickListener(listener);
        return this;
    }

    public LayoutTitle setLeft_txt(String text) {
        if (show(left_txt) != null) left_txt.setText(text);
        return this;
    }

    public LayoutTitle setLeft_txt(int resId) {
        if (show(left_txt) != null) left_txt.setText(resId);
        return this;
    }

    public LayoutTitle setLeft_txtOnClick(View.OnClickListener listener) {
        if (left_txt != null) left_txt.setOnClickListener(listener);
        return this;
    }

    public LayoutTitle setCenter_txt(String text) {
        if (show(center_txt) != null) center_txt.setText(text);
        return this;
    }

    public LayoutTitle setCenter_txt(int resId) {
        if (show(center_txt) != null) center_txt.setText(resId);
        return this;
    }

    /**
     * Does not show the view; pair it with setCenter_txt.
     */
    public LayoutTitle setCenter_txt_color(int color) {
        if (center_txt != null) center_txt.setTextColor(color);
        return this;
    }

    public LayoutTitle setRight_left_res(int resId) {
        if (show(right_left_res) != null) right_left_res.setImageResource(resId);
        return this;
    }

    public LayoutTitle setRight_left_resOnClick(View.OnClickListener listener) {
        if (right_left_res != null) right_left_res.setOnClickListener(listener);
        return this;
    }

    public LayoutTitle setRight_res(int resId) {
        if (show(right_res) != null) right_res.setImageResource(resId);
        return this;
    }

    public LayoutTitle setRight_resOnClick(View.OnClickListener listener) {
        if (right_res != null) right_res.setOnClickListener(listener);
        return this;
    }

    public LayoutTitle setRight_txt(String text) {
        if (show(right_txt) != null) right_txt.setText(text);
        return this;
    }

    public LayoutTitle setRight_txt(int resId) {
        if (show(right_txt) != null) right_txt.setText(resId);
        return this;
    }

    public LayoutTitle setRight_txt_color(int color) {
        if (right_txt != null) right_txt.setTextColor(color);
        return this;
    }

    public LayoutTitle setRight_txtOnClick(View.OnClickListener listener) {
        if (right_txt != null) right_txt.setOnClickListener(listener);
        return this;
    }

    /**
     * This getter and the two below return null when the layout has no view with that id.
     */
    public ImageView getRight_res() {
        return right_res;
    }

    public TextView getRight_txt() {
        return right_txt;
    }

    public AutoTitle getAutotitle() {
        return autotitle;
    }
}
