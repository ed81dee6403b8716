/*
 * A TextView movement method. On a down or up touch it finds the character under the finger, and
 * if a ClickableSpan covers that character it takes the touch and clicks the span on up. Every
 * other touch, or one that lands outside a span, goes to LinkMovementMethod.
 */
package com.raldenex.libs;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Fires a ClickableSpan when it is tapped, without selecting (highlighting) its text.
 */
public class ClickLinkMovementMethod extends LinkMovementMethod {
    private static ClickLinkMovementMethod sInstance;

    /**
     * Creates the single shared instance lazily on the first call and returns that instance on
     * every later call.
     */
    public static ClickLinkMovementMethod getInstance() {
        if (sInstance == null) {
            sInstance = new ClickLinkMovementMethod();
        }
        return sInstance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP) {
            Layout layout = widget.getLayout();
            // Turns view coordinates into layout coordinates by subtracting the padding and adding
            // the scroll. For example, x 50 with left padding 10 and no scroll gives 40.
            int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
            int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
            int offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
            ClickableSpan[] links = buffer.getSpans(offset, offset, ClickableSpan.class);
            if (links.length > 0) {
                if (action == MotionEvent.ACTION_UP) {
                    links[0].onClick(widget);
                }
                // Taking the DOWN as well as the UP keeps LinkMovementMethod from seeing the
                // gesture and selecting the span's text.
                return true;
            }
        }
        return super.onTouchEvent(widget, buffer, event);
    }
}
