/*
 * Searches riddles by keyword. A SearchView in the toolbar menu stores the trimmed query in
 * searchText and asks XRecyclerViewUtils to refresh, which calls getTopics for that page.
 * getTopics posts the page, a fixed length of 20 and the word, and shows a progress dialog while
 * the request runs. It hands the results or the failure to the same utils that drives load-more.
 * No request is sent until a non-empty query is submitted.
 */
package com.taltevan.miyucai.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.inputmethod.EditorInfo;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.taltevan.android.miyucai.R;
import com.taltevan.miyucai.ad.InmobiFeedAdHolder;
import com.taltevan.miyucai.network.Riddle;
import com.taltevan.miyucai.network.api.RIddleService;
import com.taltevan.miyucai.ui.datatype.RiddleListViewHolder;
import com.raldenex.ads.FeedAd;
import com.raldenex.base.activity.XCompatActivity;
import com.raldenex.base.adapter.multi.WrapperMultiRcAdapter;
import com.raldenex.net.base.XCallback;
import com.raldenex.net.base.XHttp;
import com.raldenex.net.base.XListResponse;
import com.raldenex.net.base.XRequest;
import com.raldenex.superrecyclerview.SuperRecyclerView;
import com.raldenex.superrecyclerview.ry.RecyclerItemDecoration;
import com.raldenex.superrecyclerview.ry.XRecyclerViewUtils;
import com.raldenex.utils.ToastUtils;
import com.raldenex.widget.dialog.ProgressDialogUtils;

public class RiddlesSearchActivity extends XCompatActivity {
    protected SuperRecyclerView superRy;
    protected XRecyclerViewUtils utils;
    protected WrapperMultiRcAdapter mAdapter;

    SearchView searchView;

    /**
     * Starts empty, so the initial load in handleData sends nothing. It changes only on submit.
     */
    private String searchText = "";


    public static void startMe(Activity activity) {
        activity.startActivity(new Intent(activity, RiddlesSearchActivity.class));
    }

    @Override
    public Object getContentView() {
        return R.layout.riddle_activity_search;
    }

    @Override
    public void bindViews() {

        Toolbar toolbar = findViewById(com.milelio.xapp.post.R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar returns the toolbar just installed, which then gets an up arrow.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        SuperRecyclerView view = findViewById(com.raldenex.library.base.R.id.superRy);
        view.setBackgroundColor(ContextCompat.getColor(mContext, com.raldenex.ugc.R.color.white));

        int space = getResources().getDimensionPixelOffset(R.dimen.card_gutters);
        int margin = getResources().getDimensionPixelSize(R.dimen.content_margin);

        view.setLayoutManager(new LinearLayoutManager(this));
        view.addItemDecoration(new RecyclerItemDecoration(margin, space));

        mAdapter = new WrapperMultiRcAdapter();
        mAdapter.register(Riddle.class, RiddleListViewHolder.class);
        mAdapter.register(FeedAd.class, InmobiFeedAdHolder.class);
        // Paging goes through the same request as a submitted query. The 20 given to showMore must
        // match the "length" of 20 sent in getTopics.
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
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(com.raldenex.ugc.R.menu.base_menu_search, menu);

        final MenuItem menuItem = menu.findItem(com.raldenex.ugc.R.id.action_search);
        searchView = (SearchView) menuItem.getActionView();

        // The keyboard shows a Done action. Expanding the item opens the search field as soon as
        // the menu is built, with no tap on the icon.
        searchView.setImeOptions(EditorInfo.IME_ACTION_DONE);
        menuItem.expandActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // The query is trimmed, so a whitespace-only query becomes "" and is ignored by
                // getTopics. Resubmitting the same text reloads from page 0. Returning false
                // leaves the SearchView's default submit handling in place.
                searchText = query.trim();
                utils.onRefresh();

                searchView.clearFocus();
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
        // Returning true lets the inflated menu be shown.
        return true;
    }


    @Override
    public void handleData() {
        // This runs before any query exists, so getTopics stops at its empty check and this first
        // call sends no request.
        utils.call();
    }

    private void getTopics(int page) {
        if("".equals(searchText)) return;

        // The dialog names the query; for the word 灯谜 it reads 搜索【灯谜】... Each callback below
        // closes it before it touches the list.
        ProgressDialogUtils.show(this, "搜索【"+ searchText +"】..");

        XRequest request = new XRequest();
        request.add("page", page);
        request.add("length", 20);
        request.add("word", searchText);

        XHttp.post(RIddleService.class).search(request).enqueue(new XCallback<XListResponse<Riddle>>() {
            @Override
            public void onSuccess(XListResponse<Riddle> response) {
                ProgressDialogUtils.closeHUD();

                utils.onSuccess(response.getList());
                // The adapter is notified directly, after utils has taken the page.
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onErrCode(String code, String message, XListResponse<Riddle> response) {
                // Both failure paths close the dialog, show the server or network message and
                // report the failed page to utils.
                ProgressDialogUtils.closeHUD();
                ToastUtils.show(message);
                utils.onFail();
            }

            @Override
            public void onFailure(String message) {
                ProgressDialogUtils.closeHUD();
                ToastUtils.show(message);
                utils.onFail();
            }
        });
    }

}
