/*
 * In lazy mode onCreateView builds the views through handleView only, leaving handleData out. Then
 * onResume, setUserVisibleHint and onHiddenChanged each call lazyLoad, and whichever comes last
 * with all conditions true runs handleData. mLoaded keeps that to once per fragment instance.
 */
package com.raldenex.base.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.raldenex.base.activity.base.BaseFragment;

/**
 * Base fragment. With isLazyLoad() the first handleData waits until the fragment is first shown
 * (its pager page selected, or not hidden), and runs once.
 */
public abstract class XFragment extends BaseFragment {
    /**
     * Set before the first lazy handleData so later visibility changes do not load again.
     */
    private boolean mLoaded;

    protected boolean isLazyLoad() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view already built is returned through the base path, and so is any fragment not in
        // lazy mode.
        if (mRootView != null || !isLazyLoad()) {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
        // The base class's inflater and container are set by hand, since this path calls
        // handleView directly instead of the base onCreateView.
        this.inflater = inflater;
        this.container = container;
        handleView();
        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        lazyLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        lazyLoad();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        lazyLoad();
    }

    private void lazyLoad() {
        // Needs all of these: views built, resumed, visible in a pager (the hint defaults to true
        // outside one) and not hidden by a transaction.
        if (isLazyLoad() && !mLoaded && mRootView != null && isResumed() && getUserVisibleHint() && !isHidden()) {
            // Set before the call, so a lifecycle callback reached from inside handleData does not
            // load again.
            mLoaded = true;
            handleData();
        }
    }
}
