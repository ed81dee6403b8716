/*
 * Keeps one builder and the start of the last appended segment. text moves that start and addSpan
 * covers from it to the end, so several addSpan calls stack on the same segment.
 */
package com.raldenex.utils.span;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.widget.TextView;

/**
 * Builds a text from segments: text() appends one, addSpan() styles the last one.
 */
public class SpanUtils {
    private final SpannableStringBuilder builder = new SpannableStringBuilder();
    private int lastStart;

    public static SpanUtils build(Context context) {
        // The context is not used.
        return new SpanUtils();
    }

    public SpanUtils text(String text) {
        lastStart = builder.length();
        builder.append(text);
        return this;
    }

    public SpanUtils addSpan(Object span) {
        builder.setSpan(span, lastStart, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    public void execute(TextView textView) {
        textView.setText(builder);
    }
}
