package com.raldenex.superrecyclerview.ry;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.raldenex.base.adapter.base.IBaseAdapter;
import com.raldenex.superrecyclerview.SuperRecyclerView;

import java.util.List;

/**
 * Pages a SuperRecyclerView's adapter: pulling or call() asks for page 0, whose answer replaces
 * the rows; with showMore, reaching the end asks for the next page, whose answer is appended,
 * until a page comes back shorter than the page size.
 */
public class XRecyclerViewUtils<T> {
    public interface CallBack {
        void onRefresh(int page);

        void onLoadMore(int page);
    }

    private final SuperRecyclerView superRecyclerView;
    private final RecyclerView.Adapter adapter;
    private final CallBack callBack;
    private final SuperRecyclerView.OnMoreListener moreListener = new SuperRecyclerView.OnMoreListener() {
        @Override
        public void onMoreAsked() {
            page++;
            callBack.onLoadMore(page);
        }
    };
    private boolean more;
    private int pageSize;
    private int page;

    public XRecyclerViewUtils(SuperRecyclerView superRecyclerView, RecyclerView.Adapter adapter, CallBack callBack) {
        this.superRecyclerView = superRecyclerView;
        this.adapter = adapter;
        this.callBack = callBack;
        superRecyclerView.setAdapter(adapter);
        superRecyclerView.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                XRecyclerViewUtils.this.onRefresh();
            }
        });
    }

    /** Pages of pageSize rows; a shorter page is the last. */
    public XRecyclerViewUtils<T> showMore(int pageSize) {
        this.more = true;
        this.pageSize = pageSize;
        superRecyclerView.setOnMoreListener(moreListener);
        return this;
    }

    /** Pages until one comes back empty. */
    public XRecyclerViewUtils<T> showMore() {
        return showMore(1);
    }

    public XRecyclerViewUtils<T> closeMore() {
        this.more = false;
        superRecyclerView.setOnMoreListener(null);
        return this;
    }

    /** The first load: page 0. */
    public XRecyclerViewUtils<T> call() {
        superRecyclerView.setRefreshing(true);
        onRefresh();
        return this;
    }

    /** Reloads from the first page. */
    public void onRefresh() {
        page = 0;
        callBack.onRefresh(0);
    }

    /** The page being asked for. */
    public int getPage() {
        return page;
    }

    @SuppressWarnings("unchecked")
    public void onSuccess(List list) {
        IBaseAdapter items = (IBaseAdapter) adapter;
        if (page == 0) {
            items.set(list);
        } else {
            items.addAll(list);
        }
        adapter.notifyDataSetChanged();
        if (more) {
            boolean full = list != null && list.size() >= pageSize;
            superRecyclerView.setOnMoreListener(full ? moreListener : null);
        }
        superRecyclerView.loaded();
    }

    /** Ends the indicators; a failed later page can be asked for again. */
    public void onFail() {
        if (page > 0) {
            page--;
        }
        superRecyclerView.loaded();
    }
}
