/*
 * Shows a paged list of albums for one category. The category id arrives through arguments, either
 * from newInstance or a later setArguments. bindViews wires the recycler view to an adapter that
 * draws AlbumBean rows with AlbumLineViewHolder, and to a paging helper whose refresh and
 * load-more both call listByCategory. handleData starts the first load, and lazy loading defers
 * that until the fragment is shown. Each answer or failure is passed back to the helper, which
 * keeps the paging state.
 */
package com.milelio.xapp.video;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.milelio.xapp.video.api.AlbumBean;
import com.milelio.xapp.video.api.VideoService;
import com.raldenex.base.activity.XFragment;
import com.raldenex.base.adapter.multi.WrapperMultiRcAdapter;
import com.raldenex.net.base.XCallback;
import com.raldenex.net.base.XHttp;
import com.raldenex.net.base.XListResponse;
import com.raldenex.net.base.XRequest;
import com.raldenex.superrecyclerview.SuperRecyclerView;
import com.raldenex.superrecyclerview.ry.XRecyclerViewUtils;
import com.raldenex.utils.ToastUtils;

/**
 * 课程列表
 */
public class AlbumListFragment extends XFragment {

    public static final String CATEGORY_ID = "category_id";


    /**
     * Puts the id into arguments, and the setArguments override below copies it into category_id.
     */
    public static AlbumListFragment newInstance(int category_id) {
        Bundle args = new Bundle();
        args.putInt(CATEGORY_ID, category_id);
        AlbumListFragment fragment = new AlbumListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    protected WrapperMultiRcAdapter adapter;
    protected XRecyclerViewUtils utils;
    protected SuperRecyclerView superRy;
    protected int category_id;

    /**
     * category_id is read whenever arguments are set, so a later setArguments also updates it.
     * A missing key gives 0.
     */
    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        if (null != args) {
            category_id = args.getInt(CATEGORY_ID);
        }
    }

    @Override
    protected boolean isLazyLoad() {
        return true;
    }

    @Override
    public Object getContentView() {
        return R.layout.base_default_ry;
    }

    @Override
    public void bindViews() {
        superRy = mRootView.findViewById(R.id.superRy);
        superRy.setLayoutManager(new LinearLayoutManager(mContext));

        adapter = new WrapperMultiRcAdapter();
        adapter.register(AlbumBean.class, AlbumLineViewHolder.class);


        utils = new XRecyclerViewUtils(superRy, adapter, new XRecyclerViewUtils.CallBack() {
            @Override
            public void onRefresh(int page) {
                listByCategory(page);
            }

            @Override
            public void onLoadMore(int page) {
                listByCategory(page);
            }
        }).showMore(20);


    }

    @Override
    public void handleData() {
        utils.call();
    }

    /**
     * 课程列表
     */
    public void listByCategory(int page) {
        // Asks for 20 albums of category_id on the page the helper passes in.
        XHttp.post(VideoService.class)
                .listByCategory(new XRequest().add("category_id", category_id)
                        .add("length", 20).add("page", page))
                .enqueue(new XCallback<XListResponse<AlbumBean>>() {
                    @Override
                    public void onSuccess(XListResponse<AlbumBean> response) {
                        // The helper adds the returned list for the page it requested.
                        utils.onSuccess(response.getList());
                    }

                    @Override
                    public void onErrCode(String code, String message, XListResponse<AlbumBean> response) {
                        ToastUtils.show(message);
                        // Lets the helper end its refresh or load-more after an error code, and
                        // the failure branch below does the same.
                        utils.onFail();
                    }

                    @Override
                    public void onFailure(String message) {
                        ToastUtils.show(message);
                        utils.onFail();
                    }
                });
    }
}
