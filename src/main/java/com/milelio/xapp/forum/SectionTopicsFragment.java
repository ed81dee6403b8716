/*
 * Lists the topics of one forum section in a SuperRecyclerView. The section id travels in the
 * fragment's arguments and is read back in setArguments. bindViews wires an XRecyclerViewUtils
 * helper whose refresh and load-more callbacks both call getTopics. getTopics requests the
 * section's topics and reports the list, or a failure, back to the same helper.
 */
package com.milelio.xapp.forum;

import android.os.Bundle;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.milelio.xapp.forum.api.ForumService;
import com.milelio.xapp.forum.api.Topic;
import com.milelio.xapp.forum.datatype.TopicViewHolder;
import com.raldenex.base.activity.XFragment;
import com.raldenex.base.adapter.multi.WrapperMultiRcAdapter;
import com.raldenex.net.base.XCallback;
import com.raldenex.net.base.XHttp;
import com.raldenex.net.base.XListResponse;
import com.raldenex.net.base.XRequest;
import com.raldenex.superrecyclerview.SuperRecyclerView;
import com.raldenex.superrecyclerview.ry.XRecyclerViewUtils;

public class SectionTopicsFragment extends XFragment {
    private static final String SECTION_ID = "section_id";
    private long section_id;

    /**
     * Puts the section id in the fragment's arguments instead of passing it to a constructor, so
     * the id lives in the Bundle the framework keeps with the fragment.
     */
    public static SectionTopicsFragment newInstance(long id) {
        SectionTopicsFragment sectionTopicsFragment = new SectionTopicsFragment();
        Bundle bundle = new Bundle();
        bundle.putLong(SECTION_ID, id);
        sectionTopicsFragment.setArguments(bundle);
        return sectionTopicsFragment;
    }

    /**
     * Reading the id here sets the field as soon as arguments are attached; a Bundle without the
     * key yields 0.
     */
    @Override
    public void setArguments(Bundle bundle) {
        super.setArguments(bundle);
        if (bundle != null) {
            section_id = bundle.getLong(SECTION_ID);
        }
    }

    @Override
    public Object getContentView() {
        return R.layout.base_default_ry;
    }

    @Override
    public void bindViews() {
        SuperRecyclerView superRecyclerView = mRootView.findViewById(R.id.superRy);
        // The empty-state text lives inside the recycler view's own layout; the null check lets a
        // layout without it pass.
        TextView empty_layout_textView = superRecyclerView.findViewById(R.id.tv_empty);
        if (empty_layout_textView != null) {
            empty_layout_textView.setText(R.string.forum_empty_list);
        }
        superRecyclerView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
        // Each Topic in the list is drawn by TopicViewHolder.
        WrapperMultiRcAdapter adapter = new WrapperMultiRcAdapter<>();
        adapter.register(Topic.class, TopicViewHolder.class);

        // Refresh and load-more both pass their page to getTopics. Results and failures are
        // reported back through utils.
        utils = new XRecyclerViewUtils(superRecyclerView, adapter, new XRecyclerViewUtils.CallBack() {
            @Override
            public void onRefresh(int page) {
                getTopics(page);
            }

            @Override
            public void onLoadMore(int page) {
                getTopics(page);
            }
        }).closeMore().call();
    }

    /**
     * Assigned in bindViews. The getTopics callbacks call into it, so requests must not start
     * before bindViews has run.
     */
    private XRecyclerViewUtils utils;

    private void getTopics(int page) {
        XRequest xRequest = new XRequest();
        // The request carries only the section id taken from the arguments.
        xRequest.add("section_id", section_id);
        XHttp.post(ForumService.class)
                .getTopics(xRequest)
                .enqueue(new XCallback<XListResponse<Topic>>() {
                    @Override
                    public void onSuccess(XListResponse<Topic> response) {
                        utils.onSuccess(response.getList());
                    }

                    @Override
                    public void onErrCode(String code, String message, XListResponse<Topic> data) {
                        // Server error codes and transport failures both go to utils.onFail
                        // without a toast, unlike the section loaders.
                        utils.onFail();
                    }

                    @Override
                    public void onFailure(String errMsg) {
                        utils.onFail();

                    }
                });
    }


}
