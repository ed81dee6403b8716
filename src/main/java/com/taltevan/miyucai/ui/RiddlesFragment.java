/*
 * Shows one paged list of riddles in a recycler view and splices a single InMobi native feed ad
 * into it. The bundle sets riddlesType and the category fields, which pick one of four riddle
 * endpoints in getTopics. handleData starts the first page load through XRecyclerViewUtils and the
 * ad request together, and either one may finish first. The ad listener inserts the ad only when
 * riddles are already listed, and each later non-empty page moves the stored ad to the end.
 * mAdapter and mFeedAdItem are the state both paths share.
 */
package com.taltevan.miyucai.ui;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.taltevan.miyucai.ad.InmobiFeedAdHolder;
import com.taltevan.miyucai.network.Riddle;
import com.taltevan.miyucai.network.api.RIddleService;
import com.taltevan.miyucai.ui.datatype.RiddleListViewHolder;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiNative;
import com.raldenex.ads.FeedAd;
import com.raldenex.base.activity.XFragment;
import com.raldenex.base.adapter.multi.WrapperMultiRcAdapter;
import com.raldenex.net.base.XCallback;
import com.raldenex.net.base.XHttp;
import com.raldenex.net.base.XListResponse;
import com.raldenex.net.base.XRequest;
import com.raldenex.net.retrofit2.adapter.RtCall;
import com.raldenex.superrecyclerview.SuperRecyclerView;
import com.raldenex.superrecyclerview.ry.RecyclerItemDecoration;
import com.raldenex.superrecyclerview.ry.XRecyclerViewUtils;
import com.raldenex.ugc.R;
import com.raldenex.utils.StringUtils;
import com.raldenex.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class RiddlesFragment extends XFragment {

    // InMobi native feed placement id
    private static final long INMOBI_PLACEMENT_ID = 0L;

    /**
     * 1 selects the help list and 3 the full list. Any other value falls through to the category
     * list, or to the recent list if the category data is missing.
     */
    long riddlesType = 0;
    long category_id = 0;
    String category_name;

    WrapperMultiRcAdapter<Object> mAdapter;
    XRecyclerViewUtils utils;

    private final List<InMobiNative> mNativeAds = new ArrayList<>();
    /**
     * Null until an ad load succeeds. After that it holds the ad item that getTopics keeps moving
     * to the tail.
     */
    private FeedAd mFeedAdItem = null;

    /**
     * Only "type" is set here, so category_id stays 0 and category_name stays "". The category
     * branch in getTopics therefore needs a bundle that also carries "category_id" and
     * "category_name".
     */
    public static RiddlesFragment newInstance(long type) {
        RiddlesFragment fragment = new RiddlesFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public Object getContentView() {
        return R.layout.base_default_ry;
    }

    @Override
    public void setArguments(Bundle bundle) {
        // newInstance goes through this override too, so the fields are filled as soon as the
        // bundle is attached. A missing "type" or "category_id" reads as 0, and a missing name
        // reads as an empty string.
        super.setArguments(bundle);
        if(bundle != null) {
            riddlesType = bundle.getLong("type");
            category_id = bundle.getLong("category_id", 0);
            category_name = bundle.getString("category_name", "");
        }
    }

    @Override
    public void bindViews() {
        SuperRecyclerView view = mRootView.findViewById(com.raldenex.library.base.R.id.superRy);
        // The empty-state text is set only if this layout includes the tv_empty view.
        TextView tvEmpty = view.findViewById(R.id.tv_empty);
        if(tvEmpty != null) {
            tvEmpty.setText("还未有谜题哦，快去发表吧");
        }
        view.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));

        Context context = getActivity();
        int space = context.getResources().getDimensionPixelOffset(com.taltevan.android.miyucai.R.dimen.card_gutters);
        int margin = context.getResources().getDimensionPixelSize(com.taltevan.android.miyucai.R.dimen.content_margin);

        view.setLayoutManager(new LinearLayoutManager(context));
        view.addItemDecoration(new RecyclerItemDecoration(margin, space));

        mAdapter = new WrapperMultiRcAdapter<>();
        // Items are rendered by their class, with Riddle and FeedAd objects each bound to their
        // own holder, so one list can mix both.
        mAdapter.register(Riddle.class, RiddleListViewHolder.class);
        mAdapter.register(FeedAd.class, InmobiFeedAdHolder.class);

        // Refresh and load-more share one request path. The page size of 20 given to showMore must
        // stay equal to the "length" of 20 sent in getTopics.
        utils = new XRecyclerViewUtils(view, mAdapter, new XRecyclerViewUtils.CallBack() {
            @Override
            public void onRefresh(int page) {
                getTopics(page);
            }

            @Override
            public void onLoadMore(int page) {
                getTopics(page);
            }
        }).showMore(20);

    }

    @Override
    public void handleData() {
        // Triggers the first page through the CallBack. The ad request starts right after, without
        // waiting for that page.
        utils.call();

        getInmobiFeedAd();
    }

    @Override
    protected boolean isLazyLoad() {
        return true;
    }


    /**
     * Posts the page number and a fixed length of 20, then hands the returned list or the failure
     * to utils.
     */
    private void getTopics(int page) {
        XRequest request = new XRequest();
        request.add("page",page);
        request.add("length",20);

        // 1: 求助, 3: 全部, 有分类时按分类, 否则最新
        RtCall<XListResponse<Riddle>> call = XHttp.post(RIddleService.class).recentlyRiddles(request);
        if (riddlesType == 1) {
            call = XHttp.post(RIddleService.class).qiuzhuRiddles(request);
        } else if (riddlesType == 3) {
            call = XHttp.post(RIddleService.class).allRiddles(request);
        } else if (category_id > 0 && StringUtils.isNotEmpty(category_name)) {
            request.add("category", category_name);
            call = XHttp.post(RIddleService.class).categoryRiddles(request);
        }

        call.enqueue(new XCallback<XListResponse<Riddle>>() {
            @Override
            public void onSuccess(XListResponse<Riddle> response) {
                utils.onSuccess(response.getList());
                // This runs after utils.onSuccess has placed the page, so the ad lands behind the
                // riddles, once. A null or empty page adds no ad.
                if(mFeedAdItem != null && response.getList()!=null && response.getList().size() > 0 ) {
                    // Removing before adding keeps the stored ad from appearing twice. When a
                    // second page arrives, the ad leaves its spot after the first page and is
                    // appended after the second.
                    mAdapter.getItems().remove(mFeedAdItem);
                    mAdapter.add(mFeedAdItem);
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onErrCode(String code, String message, XListResponse<Riddle> response) {
                // Error codes and transport failures are handled alike: the message is toasted and
                // utils is told the page failed.
                ToastUtils.show(message);
                utils.onFail();
            }

            @Override
            public void onFailure(String message) {
                ToastUtils.show(message);
                utils.onFail();
            }
        });
    }

    /**
     * Only a successful load changes any state. Every other callback just logs.
     */
    private InMobiNative.NativeAdListener mNativeAdListener = new InMobiNative.NativeAdListener() {
        @Override
        public void onAdLoadSucceeded(InMobiNative inMobiNative) {
            Log.d("Inmobi Feedad ", "onAdLoadSucceeded");

            FeedAd ad = new FeedAd();
            ad.nativeAd = inMobiNative;

            // If riddles are already shown, the ad is inserted now. Otherwise it only waits in
            // mFeedAdItem for the next non-empty page in getTopics.
            if(mAdapter.getCount() > 0) {
                mAdapter.add(ad);
                mAdapter.notifyDataSetChanged();
            }

            mFeedAdItem = ad;
        }

        @Override
        public void onAdLoadFailed(InMobiNative inMobiNative, InMobiAdRequestStatus inMobiAdRequestStatus) {
            Log.d("Inmobi Feedad ", "onAdLoadFailed " + inMobiAdRequestStatus.getMessage());
        }

        @Override
        public void onAdFullScreenDismissed(InMobiNative inMobiNative) {
            Log.d("Inmobi Feedad ", "onAdFullScreenDismissed");
        }

        @Override
        public void onAdFullScreenWillDisplay(InMobiNative inMobiNative) {
            Log.d("Inmobi Feedad ", "onAdFullScreenWillDisplay");
        }

        @Override
        public void onAdFullScreenDisplayed(InMobiNative inMobiNative) {
            Log.d("Inmobi Feedad ", "onAdFullScreenDisplayed");
        }

        @Override
        public void onUserWillLeaveApplication(InMobiNative inMobiNative) {
            Log.d("Inmobi Feedad ", "onUserWillLeaveApplication");
        }

        @Override
        public void onAdImpressed(InMobiNative inMobiNative) {
            Log.d("Inmobi Feedad ", "onAdImpressed");
        }

        @Override
        public void onAdClicked(InMobiNative inMobiNative) {
            Log.d("Inmobi Feedad ", "onAdClicked");
        }

        @Override
        public void onMediaPlaybackComplete(InMobiNative inMobiNative) {
            Log.d("Inmobi Feedad ", "onMediaPlaybackComplete");
        }

        @Override
        public void onAdStatusChanged(InMobiNative inMobiNative) {
            Log.d("Inmobi Feedad ", "onAdStatusChanged");
        }

        @Override
        public void onUserSkippedMedia(InMobiNative inMobiNative) {
            Log.d("Inmobi Feedad ", "onUserSkippedMedia");
        }


    };

    private  void getInmobiFeedAd() {
        InMobiNative inMobiNative = new InMobiNative(getContext(), INMOBI_PLACEMENT_ID, mNativeAdListener);
        inMobiNative.load();

        // Each call creates and loads a fresh native ad, and the list holds on to every one
        // requested.
        mNativeAds.add(inMobiNative);
    }


}
