/*
 * Lists the posts of one category as one page of the category pager. XRecyclerViewUtils drives
 * paging: its refresh and load-more callbacks both call listByCategory with a page number, and
 * each result or failure is passed back to it. Tapping a post opens PostDetailActivity with the
 * post's type, id and full JSON.
 */
package com.milelio.xapp.post;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.milelio.xapp.find.NewItemViewHolder;
import com.milelio.xapp.post.network.api.PostService;
import com.milelio.xapp.post.network.bean.PostBean;
import com.milelio.xapp.post.network.request.PostRequest;
import com.raldenex.base.activity.XFragment;
import com.raldenex.base.adapter.base.IBaseViewHolder;
import com.raldenex.base.adapter.base.WrapperRcAdapter;
import com.raldenex.net.base.XCallback;
import com.raldenex.net.base.XHttp;
import com.raldenex.net.base.XListResponse;
import com.raldenex.superrecyclerview.SuperRecyclerView;
import com.raldenex.superrecyclerview.ry.MyDecoration;
import com.raldenex.superrecyclerview.ry.XRecyclerViewUtils;
import com.raldenex.utils.ToastUtils;
import com.raldenex.utils.json.GsonUtils;

public class PostListFragment extends XFragment {

    SuperRecyclerView superRy;
    WrapperRcAdapter adapter;
    XRecyclerViewUtils utils;

    /**
     * Set only by newInstance, which PostListPagerAdapter calls with the category of each page.
     */
    int category_id;

    public static PostListFragment newInstance(int category_id){
        PostListFragment fragment=new PostListFragment();
        fragment.category_id=category_id;

        return fragment;
    }

    @Override
    public Object getContentView() {
        return R.layout.base_default_ry;
    }

    @Override
    public void bindViews() {
        superRy=mRootView.findViewById(R.id.superRy);
        superRy.setLayoutManager(new LinearLayoutManager(mContext));
        superRy.addItemDecoration(new MyDecoration(mContext,LinearLayoutManager.VERTICAL));
        adapter = new WrapperRcAdapter() {
            @Override
            public IBaseViewHolder bridge_createViewHolder(int viewType) {
                // Every row uses NewItemViewHolder, whatever its view type.
                return new NewItemViewHolder();
            }
        };

        utils=new XRecyclerViewUtils(superRy, adapter, new XRecyclerViewUtils.CallBack() {
            @Override
            public void onRefresh(int page) {
                listByCategory(page);
            }

            @Override
            public void onLoadMore(int page) {
                listByCategory(page);
            }
        }).showMore(20);

        adapter.setOnItemClickListener(new WrapperRcAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                Object item = adapter.getItem(position);
                // Items that are not a PostBean are ignored on click.
                if (item instanceof PostBean){
                    PostBean post = (PostBean) item;
                    Intent intent=new Intent(mContext,PostDetailActivity.class);
                    intent.putExtra("UGC_OBJCECT_TYPE_KEY", Constants.OBJECT_RIDDLE_POST);
                    intent.putExtra("UGC_OBJCECT_ID_KEY", post.getPost_id());
                    // PostDetailActivity.handleIntent parses this JSON, so the detail title shows
                    // before its own fetch returns.
                    intent.putExtra("UGC_OBJCECT_KEY", GsonUtils.toString(post));
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void handleData() {
        // The first load goes through utils, whose refresh and load-more callbacks both end in
        // listByCategory.
        utils.call();
    }

    private void listByCategory(int page) {
        // The request holds this page's category_id and the page number that utils asks for.
        XHttp.post(PostService.class).getCategoryPostList(PostRequest.getCategoryPostList(category_id,page)).enqueue(new XCallback<XListResponse<PostBean>>() {
            @Override
            public void onSuccess(XListResponse<PostBean> response) {
                utils.onSuccess(response.getList());
            }

            @Override
            public void onErrCode(String err_code, String msg, XListResponse<PostBean> response) {
                // Both kinds of failure show the message and then report to utils.onFail in the
                // same way.
                ToastUtils.show(msg);
                utils.onFail();
            }

            @Override
            public void onFailure(String msg) {
                ToastUtils.show(msg);
                utils.onFail();
            }
        });
    }

    /**
     * Each page of the category pager loads its list only once it is shown, not when the pager
     * creates it.
     */
    @Override
    protected boolean isLazyLoad() {
        return true;
    }
}
