/*
 * Binds one place row of the address list: it inflates a fixed layout, looks up its views once,
 * and then fills the title from the place name and the description from its address.
 */
package com.raldenex.third.baidu.map;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldenex.base.adapter.base.IBaseViewHolder;
import com.raldenex.third.baidu.map.network.GaoDePoiBean;

public class AddressViewHolder implements IBaseViewHolder<GaoDePoiBean> {

    public LinearLayout layout_txt;

    public TextView tv_title;

    public TextView tv_desc;

    public ImageView iv_select;

    @Override
    public Object getContentView() {
        // Gives a layout resource id, boxed as Object because that is the interface's return type.
        return R.layout.bdmap_dynamic_address_text;
    }

    @Override
    public void bindViews(View v) {
        tv_title = v.findViewById(R.id.tv_title);
        tv_desc = v.findViewById(R.id.tv_desc);
        layout_txt = v.findViewById(R.id.layout_txt);
        iv_select = v.findViewById(R.id.iv_select);
    }

    @Override
    public void handleData(GaoDePoiBean data, int position) {
        tv_title.setText(data.getName());
        // The address is hidden when it is null or its string form is empty. Otherwise its
        // toString text is shown, and setting VISIBLE undoes a GONE left over from an earlier
        // bind.
        if (data.getAddress() == null || TextUtils.isEmpty(String.valueOf(data.getAddress()))) {
            tv_desc.setVisibility(View.GONE);
        } else {
            tv_desc.setText(data.getAddress().toString());
            tv_desc.setVisibility(View.VISIBLE);
        }
    }

}
