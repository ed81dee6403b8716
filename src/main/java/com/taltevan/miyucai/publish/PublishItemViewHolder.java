/*
 * View holder that inflates riddle_item_publish, looks up its title and content text views in
 * bindViews and fills them from a PublishItem in handleData, so bindViews must run first.
 */
package com.taltevan.miyucai.publish;

import android.view.View;
import android.widget.TextView;

import com.taltevan.android.miyucai.R;
import com.raldenex.base.adapter.base.IBaseViewHolder;

public class PublishItemViewHolder implements IBaseViewHolder<PublishItem> {

    private TextView tv_title;
    private TextView tv_content;

    @Override
    public Object getContentView() {
        return R.layout.riddle_item_publish;
    }

    @Override
    public void bindViews(View rootView) {
        tv_title = rootView.findViewById(R.id.tv_title);
        // This id comes from com.milelio.xapp.post.R, not the app's R, so the layout must hold a
        // view with that id.
        tv_content = rootView.findViewById(com.milelio.xapp.post.R.id.tv_content);
    }

    @Override
    public void handleData(PublishItem data, int position) {
        tv_title.setText(data.getTitle());
        tv_content.setText(data.getContent());
    }
}
