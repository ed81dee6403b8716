/*
 * Renders a post as a single text view. For posts whose feature is 6, the text is built from the
 * ext bean's title and desc through the dy_break_line string resource; for all other posts it is
 * the post content.
 */
package com.milelio.xapp.dynamic.datatype;

import android.view.View;
import android.widget.TextView;

import com.milelio.xapp.dynamic.R;
import com.milelio.xapp.dynamic.network.bean.DynamicExtBean;
import com.raldenex.base.adapter.base.IBaseViewHolder;

public class DyTextViewHolder implements IBaseViewHolder<DyText> {
    private TextView textView;

    @Override
    public Object getContentView() {
        return R.layout.dy_list_text;
    }

    @Override
    public void bindViews(View contentView) {
        // The layout's root view must itself be a TextView, or this cast throws.
        textView = (TextView) contentView;
    }

    @Override
    public void handleData(DyText data, int position) {
        DynamicExtBean extBean = data.getBean().getExt();
        if (data.getBean().getFeature() == 6) {
            if (extBean != null) {
                textView.setText(textView.getContext().getString(R.string.dy_break_line, extBean.getTitle(), extBean.getDesc()));
            }
        } else {
            textView.setText(data.getBean().getContent());
        }
    }
}
