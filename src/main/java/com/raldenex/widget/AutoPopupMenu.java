/*
 * Assembles a vertical, right-aligned column of a drawn triangle above an inflated layout, then
 * sets that column as the popup's view. setContentView(int) and setPointColor only store values,
 * so they must come before build. findViewById works only after build, because content is null
 * until then. Showing the popup is left to the caller, through PopupWindow's own methods.
 */
package com.raldenex.widget;

import android.content.Context;
import android.graphics.Path;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

/**
 * A popup menu under an anchor: the content layout below a small point (arrow) at its right end.
 * Built with setContentView(layout), setPointColor(argb) and build().
 */
public class AutoPopupMenu extends PopupWindow {
    private final Context context;
    private int layoutRes;
    private int pointColor;
    private View content;

    public AutoPopupMenu(Context context) {
        super(context);
        this.context = context;
    }

    public AutoPopupMenu setContentView(int layoutRes) {
        this.layoutRes = layoutRes;
        return this;
    }

    public AutoPopupMenu setPointColor(int color) {
        this.pointColor = color;
        return this;
    }

    public AutoPopupMenu build() {
        float dp = context.getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.END);
        Path path = new Path();
        // This is a 2-by-1 triangle with its tip at top centre; PathShape scales it to the view's
        // 16 by 8 dp.
        path.moveTo(0, 1);
        path.lineTo(1, 0);
        path.lineTo(2, 1);
        path.close();
        ShapeDrawable point = new ShapeDrawable(new PathShape(path, 2, 1));
        point.getPaint().setColor(pointColor);
        View pointView = new View(context);
        pointView.setBackground(point);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (16 * dp), (int) (8 * dp));
        // With the column's END gravity, the arrow sits 16dp in from the right edge.
        params.rightMargin = (int) (16 * dp);
        root.addView(pointView, params);
        content = LayoutInflater.from(context).inflate(layoutRes, root, false);
        root.addView(content);
        setContentView(root);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A transparent background together with outside-touchable and focusable lets a tap
        // outside or the back key dismiss the popup.
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
        setFocusable(true);
        return this;
    }

    public <V extends View> V findViewById(int id) {
        return content.findViewById(id);
    }
}
