/*
 * Lists the users who liked one object, page by page. handleIntent reads the object id and type
 * from the intent, bindViews builds the title bar, the recycler and the paging helper, and every
 * refresh or load-more calls likeList with the page the helper supplies. On success the first page
 * also puts the total like count in the title, and the list goes to the helper; on a server error
 * code or a transport failure the helper is told the load failed and the message is toasted.
 */
package com.raldenex.ugc.ui;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.raldenex.base.activity.XCompatActivity;
import com.raldenex.base.adapter.base.IBaseViewHolder;
import com.raldenex.base.adapter.base.WrapperRcAdapter;
import com.raldenex.net.base.XCallback;
import com.raldenex.net.base.XHttp;
import com.raldenex.net.base.XListResponse;
import com.raldenex.superrecyclerview.SuperRecyclerView;
import com.raldenex.superrecyclerview.ry.XRecyclerViewUtils;
import com.raldenex.ugc.R;
import com.raldenex.ugc.network.api.UgcService;
import com.raldenex.ugc.network.bean.UgcLikedBean;
import com.raldenex.ugc.network.request.UgcRequest;
import com.raldenex.utils.FormatUtils;
import com.raldenex.utils.ToastUtils;
import com.raldenex.widget.LayoutTitle;

public class UGCZanListActivity extends XCompatActivity {
    /**
     * Callers should use these constants, as UGCZanSectionHolder does, since the string values are
     * spelled differently from the field names.
     */
    public static final String UGC_OBJECT_TYPE_KEY = "UGC_OBJCECT_TYPE_KEY";
    public static final String UGC_OBJECT_ID_KEY = "UGC_OBJCECT_ID_KEY";
    /**
     * Both stay 0 when the intent lacks the id extra, and the request is then sent with 0.
     */
    public int object_type = 0;
    public long object_id = 0;

    LayoutTitle layoutTitle;
    SuperRecyclerView superRy;
    WrapperRcAdapter adapter;
    XRecyclerViewUtils utils;

    @Override
    public Object getContentView() {
        return R.layout.base_default_title_ry;
    }

    @Override
    public void handleIntent() {
        if (getIntent() == null) {
            return;
        }

        // The type is read only when the id extra is present; an intent carrying only the type
        // leaves both at 0.
        if (getIntent().hasExtra(UGC_OBJECT_ID_KEY)) {
            object_id = getIntent().getLongExtra(UGC_OBJECT_ID_KEY, 0);
            object_type = getIntent().getIntExtra(UGC_OBJECT_TYPE_KEY, 0);
        }

    }

    @Override
    public void bindViews() {
        layoutTitle = new LayoutTitle(this).setLeft_res(R.drawable.default_arrow_back)
                .setLeft_resOnClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });

        superRy = findViewById(R.id.superRy);
        superRy.setLayoutManager(new LinearLayoutManager(this));
        // Every row uses UGCZanViewHolder; there is a single view type.
        adapter = new WrapperRcAdapter() {
            @Override
            public IBaseViewHolder bridge_createViewHolder(int viewType) {
                return new UGCZanViewHolder();
            }
        };
        // Refresh and load-more share likeList, so the page number from the helper alone decides
        // which page is requested.
        utils = new XRecyclerViewUtils(superRy, adapter, new XRecyclerViewUtils.CallBack() {
            @Override
            public void onRefresh(int page) {
                likeList(page);
            }

            @Override
            public void onLoadMore(int page) {
                likeList(page);
            }
        }).showMore(20).call();


    }

    private void likeList(int page) {

        XHttp.post(UgcService.class).likeList(UgcRequest.list(object_type, object_id, page))
                .enqueue(new XCallback<XListResponse<UgcLikedBean>>() {
                    @Override
                    public void onSuccess(XListResponse<UgcLikedBean> response) {
                        // This checks the helper's page when the response arrives, so the title
                        // count is set only for page 0, e.g. on refresh and not when a later page
                        // loads.
                        if (utils.getPage() == 0) {
                            layoutTitle.setCenter_txt(FormatUtils.format(R.string.ugc_num_zan, response.getCount()));
                        }
                        utils.onSuccess(response.getList());
                    }

                    @Override
                    public void onErrCode(String code, String message, XListResponse<UgcLikedBean> response) {
                        // Both failure paths report to the helper before toasting, so an error
                        // code from the server and a transport failure end the same way.
                        utils.onFail();
                        ToastUtils.show(message);
                    }

                    @Override
                    public void onFailure(String message) {
                        utils.onFail();
                        ToastUtils.show(message);
                    }
                });
    }
}
