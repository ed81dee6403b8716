/*
 * Vertical list of tappable riddle options. setOptions clears the view and rebuilds one row per
 * RiddleOption. Each row is inflated from a layout, labelled with key and value, and tagged with
 * its option. onClick reads that tag back and shows a toast when the tapped option is not marked
 * corrected.
 */
package com.taltevan.miyucai.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltevan.android.miyucai.R;
import com.taltevan.miyucai.network.RiddleOption;
import com.raldenex.utils.DisplayUtils;
import com.raldenex.utils.ToastUtils;

import java.util.List;

public class RiddleOptionView extends LinearLayout implements View.OnClickListener {
    private List<RiddleOption> mOptions;


    public RiddleOptionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RiddleOptionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOptions(List<RiddleOption> options) {
        // Rebuilding from scratch keeps repeated calls from stacking rows.
        this.removeAllViews();
        setOrientation(LinearLayout.VERTICAL);
        int margin = DisplayUtils.dp2px(3);
        int p = DisplayUtils.dp2px(8);
        TextView textView;
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        for (int i = 0; i < options.size(); i++) {
            RiddleOption riddleOption = options.get(i);
            // each option needs its own params so the margins differ per row
            LinearLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            // Inflated with a null parent, so the row's layout params are set here; the margins
            // set next change that same params object before addView.
            textView = (TextView) inflater.inflate(R.layout.riddle_item_option_textview, null);
            textView.setLayoutParams(layoutParams);
            textView.setPadding(p, p, p, p);
            // The first row gets an 8dp top margin and the last row an 8dp bottom margin; others
            // get 3dp all round. A single option takes the first branch, so it gets only the
            // larger top margin.
            if (i == 0) {
                layoutParams.setMargins(margin, p, margin, margin);
            } else if (options.size() - 1 == i) {
                layoutParams.setMargins(margin, margin, margin, p);
            } else {
                layoutParams.setMargins(margin, margin, margin, margin);
            }
            textView.setText(riddleOption.optKey + " : " + riddleOption.optValue);
            // The tag carries the option so onClick can check corrected.
            textView.setTag(riddleOption);
            addView(textView);
            textView.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        if (tag == null) return;
        if (tag instanceof RiddleOption) {
            RiddleOption option = (RiddleOption) tag;
            if (!option.corrected) {
                ToastUtils.show("不对哦，需要看看答案解析吗？");
                return;
            }
        }
    }
}
