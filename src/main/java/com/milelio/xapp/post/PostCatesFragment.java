/*
 * Shows one tab per post category over a pager of post lists, opening on the tab for the
 * category_id it is given. handleData builds the pager at once from the category list cached under
 * "post_category" and still fetches a fresh list. With no cache it fetches while a progress HUD
 * shows. Each fetched list is saved back to that cache, and initPager builds from the first list
 * that reaches it, so a newer list appears on the next visit. category_id must come in through
 * setArguments before the pager is built.
 */
package com.milelio.xapp.post;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.reflect.TypeToken;
import com.milelio.xapp.post.network.api.PostService;
import com.milelio.xapp.post.network.bean.PostCategoryBean;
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

import java.lang.reflect.Type;
import java.util.List;

public class PostCatesFragment extends XFragment {
    TabLayout tab_follow;
    ViewPager vp_follow;

    /**
     * Picks the starting tab in initPager; Bundle.getInt gives 0 when the key is missing.
     */
    int category_id;

    /**
     * Reads category_id at the moment the arguments are handed over, because the fragment already
     * exists by then.
     */
    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        if (args!=null){
            category_id=args.getInt("category_id");
        }
    }

    /**
     * The first load waits until the fragment is shown: the layout inflates it before its
     * activity hands on category_id, which a cached list would otherwise miss.
     */
    @Override
    protected boolean isLazyLoad() {
        return true;
    }

    @Override
    public Object getContentView() {
        return R.layout.base_tablayout_pager;
    }

    @Override
    public void bindViews() {
        tab_follow=mRootView.findViewById(R.id.tablayout);
        vp_follow=mRootView.findViewById(R.id.vp_follow);

        //动态修改背景、文字选中与非选中颜色
        tab_follow.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.colorPrimaryDark));
        tab_follow.setTabTextColors(getResources().getColor(R.color.gray_80),getResources().getColor(R.color.white));
    }

    @Override
    public void handleData() {
        String json = CacheDBHelper.getInstance(AppUtils.getApp()).getCache("post_category",String.class);
        // With a cache the pager shows at once; the fetch that follows only refreshes the cache,
        // since initPager ignores it once an adapter is set.
        if (!TextUtils.isEmpty(json)){
            Type type = new TypeToken<List<PostCategoryBean>>(){}.getType();
            List<PostCategoryBean> categoryBeans= GsonUtils.getInstance().fromJson(json,type);
            initPager(categoryBeans);
            getCategoryList();//避免数据更新，重新拉去数据加缓存
        }else {
            //没有缓存的时候在显示dialog
            getCategoryList();
            // All three callbacks of getCategoryList close this HUD, whatever the result.
            ProgressDialogUtils.showHUD(getActivity(),"处理中...");
        }
    }

    private void initPager(List<PostCategoryBean> categoryBeans){
        // Only the first list that arrives builds the pager, so the cached and network results
        // never rebuild it twice; a list arriving after the screen has gone builds nothing.
        if (vp_follow.getAdapter()!=null || !isAdded()) return;

        vp_follow.setAdapter(new PostListPagerAdapter(getChildFragmentManager(),categoryBeans));
        //绑定关联ViewPager
        tab_follow.setupWithViewPager(vp_follow);

        //查找与category_id对应的位置，找不到时为0
        int index=0;
        // Example: for category ids 3, 7 and 9, a category_id of 7 stops at index 1, while 5 runs
        // the loop to index 3, which the check below resets to 0.
        for (PostCategoryBean categoryBean:categoryBeans){
            if (categoryBean.getCategory_id()==category_id){
                break;
            }
            index++;
        }
        if (index>=categoryBeans.size()){
            index=0;
        }

        // Passing false jumps to the tab without a scroll animation.
        vp_follow.setCurrentItem(index,false);
    }

    private void getCategoryList(){
        XHttp.post(PostService.class).getCategoryList(new XRequest()).enqueue(new XCallback<XListResponse<PostCategoryBean>>() {
            @Override
            public void onSuccess(XListResponse<PostCategoryBean> response) {
                // Saved under the same key that handleData reads, so the next visit can build the
                // pager without waiting for the network.
                CacheDBHelper.getInstance(AppUtils.getApp()).saveCache("post_category",response.getList(),Long.MAX_VALUE);

                initPager(response.getList());
                ProgressDialogUtils.closeHUD();
            }

            @Override
            public void onErrCode(String err_code, String msg, XListResponse<PostCategoryBean> response) {
                // No pager is built on an error; if a cached list was shown, it stays.
                ToastUtils.show(msg);
                ProgressDialogUtils.closeHUD();
            }

            @Override
            public void onFailure(String msg) {
                ToastUtils.show(msg);
                ProgressDialogUtils.closeHUD();
            }
        });
    }

}
