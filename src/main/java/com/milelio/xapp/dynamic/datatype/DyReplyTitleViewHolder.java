/*
 * Shows the comment section title by formatting the post's comment count into the ugc_num_comment
 * string resource.
 */
package com.milelio.xapp.dynamic.datatype;

import android.view.View;
import android.widget.TextView;

import com.milelio.xapp.dynamic.R;
import com.raldenex.base.adapter.base.IBaseViewHolder;
import com.raldenex.utils.FormatUtils;

public class DyReplyTitleViewHolder implements IBaseViewHolder<DyReplyTitle> {
    private TextView tv_comment_title;

    @Override
    public Object getContentView() {
        return R.layout.ugc_list_replytitle;
    }

    @Override
    public void bindViews(View v) {
        tv_comment_title = v.findViewById(R.id.tv_comment_title);
    }

    @Override
    public void handleData(DyReplyTitle item, int listPosition) {
        // The count is passed as the only format argument, so the bean must be set before binding.
        tv_comment_title.setText(FormatUtils.format(R.string.ugc_num_comment,
                new Object[]{item.getBean().getComment_num()}));
    }
}
