package com.raldenex.superrecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.raldenex.library.base.R;

/**
 * A RecyclerView (vertical list unless a layout manager is set) with pull-to-refresh, a load-more
 * progress row asked for when the last row shows, and an empty view holding tv_empty.
 */
public class SuperRecyclerView extends FrameLayout {
    /** Asked for the next page when the last row comes into view. */
    public interface OnMoreListener {
        void onMoreAsked();
    }

    private final SwipeRefreshLayout refreshLayout;
    private final RecyclerView recyclerView;
    private final View moreProgress;
    private final View emptyView;
    private OnMoreListener moreListener;
    private boolean loadingMore;

    public SuperRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.base_super_recyclerview, this);
        refreshLayout = findViewById(R.id.ptr_layout);
        recyclerView = findViewById(R.id.list);
        moreProgress = findViewById(R.id.more_progress);
        emptyView = findViewById(R.id.empty);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        refreshLayout.setEnabled(false);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                checkMore();
            }
        });
    }

    private void checkMore() {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
        if (moreListener == null || loadingMore || adapter == null || adapter.getItemCount() == 0
                || !(manager instanceof LinearLayoutManager)) {
            return;
        }
        if (((LinearLayoutManager) manager).findLastVisibleItemPosition() >= adapter.getItemCount() - 1) {
            loadingMore = true;
            moreProgress.setVisibility(VISIBLE);
            moreListener.onMoreAsked();
        }
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setLayoutManager(RecyclerView.LayoutManager manager) {
        recyclerView.setLayoutManager(manager);
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decoration) {
        recyclerView.addItemDecoration(decoration);
    }

    public void setAdapter(RecyclerView.Adapter<?> adapter) {
        if (recyclerView.getAdapter() != adapter) {
            recyclerView.setAdapter(adapter);
            // rows the caller adds itself (a new comment at the top) also end the empty view
            adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    if (adapter.getItemCount() > 0) emptyView.setVisibility(GONE);
                }
            });
        }
    }

    /** Added beside the load-more listener, never in its place. */
    public void setOnScrollListener(RecyclerView.OnScrollListener listener) {
        recyclerView.addOnScrollListener(listener);
    }

    public void setOnMoreListener(OnMoreListener listener) {
        moreListener = listener;
    }

    public void setRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
        refreshLayout.setEnabled(true);
        refreshLayout.setOnRefreshListener(listener);
    }

    public void setRefreshing(boolean refreshing) {
        refreshLayout.setRefreshing(refreshing);
    }

    /** Ends the indicators after an answer, and shows the empty view when there are no rows. */
    public void loaded() {
        refreshLayout.setRefreshing(false);
        moreProgress.setVisibility(GONE);
        loadingMore = false;
        RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
        emptyView.setVisibility(adapter == null || adapter.getItemCount() == 0 ? VISIBLE : GONE);
    }
}
