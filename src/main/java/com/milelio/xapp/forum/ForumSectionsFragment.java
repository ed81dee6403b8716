/*
 * Shows forum sections as tabs over a ViewPager. handleData attaches a ForumSectionAdapter to the
 * pager, ties the TabLayout to the pager, then loads the section list from the server. On success
 * the adapter's list is replaced and refreshed, giving one tab and one topic page per section. On
 * error only a toast is shown, and the pager stays empty.
 */
package com.milelio.xapp.forum;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.milelio.xapp.forum.api.ForumService;
import com.milelio.xapp.forum.api.Section;
import com.raldenex.base.activity.XFragment;
import com.raldenex.net.base.XCallback;
import com.raldenex.net.base.XHttp;
import com.raldenex.net.base.XListResponse;
import com.raldenex.net.base.XRequest;
import com.raldenex.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class ForumSectionsFragment extends XFragment {
    private ViewPager vp_forum;
    private ForumSectionAdapter mSectionAdapter;
    TabLayout tab_follow;

    @Override
    public Object getContentView() {
        return R.layout.base_tablayout_pager;
    }

    @Override
    public void bindViews() {
        tab_follow = mRootView.findViewById(R.id.tablayout);
        vp_forum = mRootView.findViewById(R.id.vp_follow);

    }

    @Override
    public void handleData() {
        // The child fragment manager is used because the pages are fragments nested inside this
        // fragment.
        mSectionAdapter = new ForumSectionAdapter(getChildFragmentManager());
        vp_forum.setAdapter(mSectionAdapter);
        // setupWithViewPager takes tab titles from getPageTitle and follows changes to the adapter
        // data, so the tabs appear once the request below fills the adapter.
        tab_follow.setupWithViewPager(vp_forum);
        getSections();
    }

    private void getSections() {
        XHttp.post(ForumService.class)
                .getSections(new XRequest())
                .enqueue(new XCallback<XListResponse<Section>>() {
                    @Override
                    public void onSuccess(XListResponse<Section> response) {
                        List<Section> asList = new ArrayList<>();
                        asList.addAll(response.getList());
                        mSectionAdapter.setAll(asList);
                        // Without this call the pager would keep its old count of zero pages.
                        mSectionAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onErrCode(String code, String message, XListResponse<Section> data) {
                        ToastUtils.show(message);
                    }

                    @Override
                    public void onFailure(String errMsg) {
                        ToastUtils.show(errMsg);
                    }
                });
    }

}
