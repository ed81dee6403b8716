/*
 * Shows video categories as tabs over a pager, where each page comes from AlbumListPagerAdapter.
 * It opens on the tab whose id matches category_id from its arguments. handleData first reads the
 * category list cached as JSON under "video_category". With a cache it builds the tabs at once and
 * still fetches the list to refresh the cache. Without one it fetches while a progress HUD is
 * shown. categoryList saves each successful answer, hands it to initPager, and closes the HUD on
 * every outcome.
 */
package com.milelio.xapp.video;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.reflect.TypeToken;
import com.milelio.xapp.video.api.CategoryBean;
import com.milelio.xapp.video.api.VideoService;
import com.raldenex.base.activity.XFragment;
import com.raldenex.libs.cache.CacheDBHelper;
import com.raldenex.net.base.XCallback;
import com.raldenex.net.base.XHttp;
import com.raldenex.net.base.XListResponse;
import com.raldenex.net.base.XRequest;
import com.raldenex.utils.AppUtils;
import com.raldenex.utils.ToastUtils;
import com.raldenex.utils.json.GsonUtils;
import com.raldenex.widget.dialog.ProgressDialogUtils;

import java.util.List;

/**
 * 课程
 */
public class AlbumListFragments extends XFragment {

    TabLayout tab_follow;
    ViewPager vp_follow;
    int category_id;

    @Override
    public Object getContentView() {
        return R.layout.base_tablayout_pager;
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        if (null != args) {
            category_id = args.getInt(AlbumListFragment.CATEGORY_ID);
        }
    }

    /**
     * The fragment comes from the activity's layout: it loads once shown, when the activity has
     * passed on category_id.
     */
    @Override
    protected boolean isLazyLoad() {
        return true;
    }

    @Override
    public void bindViews() {
        tab_follow = mRootView.findViewById(R.id.tablayout);
        vp_follow = mRootView.findViewById(R.id.vp_follow);
    }


    @Override
    public void handleData() {
        // An empty or missing cache counts as no cache, so the first launch waits on the network.
        String cache = CacheDBHelper.getInstance(AppUtils.getApp()).getCache("video_category", String.class);
        if (!TextUtils.isEmpty(cache)) {
            List<CategoryBean> list = GsonUtils.getInstance().fromJson(cache, new TypeToken<List<CategoryBean>>() {}.getType());
            initPager(list);
            categoryList();
        } else {
            categoryList();
            // The request runs asynchronously, so the HUD is up before any callback can close it.
            ProgressDialogUtils.showHUD(getActivity(), "处理中...");
        }
    }

    private void initPager(List<CategoryBean> list) {
        // The pager is built only once, and not after the screen has gone. A network list arriving
        // after the cached one does not rebuild the tabs; it only refreshes the cache.
        if (vp_follow.getAdapter() != null || !isAdded()) return;
        vp_follow.setAdapter(new AlbumListPagerAdapter(getChildFragmentManager(), list));
        tab_follow.setupWithViewPager(vp_follow);
        // Stays 0 when no category matches. For example, ids [3, 7, 9] with category_id 7 give
        // index 1, while category_id 5 opens the first tab.
        int currentIndex = 0;
        for (int i = 0, size = list.size(); i < size; i++) {
            CategoryBean categoryBean = list.get(i);
            if (categoryBean.getCategory_id() == category_id) {
                currentIndex = i;
                break;
            }
        }
        // false jumps straight to the tab without a scroll animation.
        vp_follow.setCurrentItem(currentIndex, false);
    }

    private void categoryList() {
        XHttp.post(VideoService.class)
                .categoryList(new XRequest())
                .enqueue(new XCallback<XListResponse<CategoryBean>>() {
                    @Override
                    public void onSuccess(XListResponse<CategoryBean> response) {
                        // The cache is rewritten on every success, so the next visit starts from
                        // this list.
                        CacheDBHelper.getInstance(AppUtils.getApp()).saveCache("video_category", response.getList(), Long.MAX_VALUE);
                        initPager(response.getList());
                        ProgressDialogUtils.closeHUD();
                    }

                    @Override
                    public void onErrCode(String code, String message, XListResponse<CategoryBean> response) {
                        // On failure any tabs built from the cache stay as they were, and only the
                        // HUD is closed.
                        ToastUtils.show(message);
                        ProgressDialogUtils.closeHUD();
                    }

                    @Override
                    public void onFailure(String message) {
                        ToastUtils.show(message);
                        ProgressDialogUtils.closeHUD();
                    }
                });
    }
}
