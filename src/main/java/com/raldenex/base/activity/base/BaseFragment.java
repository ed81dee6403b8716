/*
 * Base fragment that runs view setup through a fixed set of hooks. onAttach keeps the context,
 * onCreate stores the arguments and then calls handleCreate and handleIntent, and onCreateView
 * builds the root view through handleView and then handleData. The root view is cached in
 * mRootView, so a later onCreateView detaches it from its old parent and returns it without
 * running those hooks again. Subclasses supply getContentView as either a layout id or a ready
 * View, and bind their widgets in bindViews.
 */
package com.raldenex.base.activity.base;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment implements IBaseAF {

    protected Context mContext;
    protected Bundle mBundle;
    protected View mRootView;
    protected LayoutInflater inflater;
    protected ViewGroup container;

    public BaseFragment() {
        super();
    }

    @CallSuper
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mBundle = getArguments();
        handleCreate();
        handleIntent();
    }

    @CallSuper
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for subclasses, which may read it only between onAttach and onDetach.
        this.mContext = context;
    }

    @CallSuper
    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so a detached fragment does not hold its host context; code running after detach
        // sees null here.
        mContext = null;
    }

    @CallSuper
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Set to null on destroy, after handleCreate and handleIntent have already read it in
        // onCreate.
        mBundle = null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A cached root means the view was built before, so it is reused instead of inflated again
        // and the hooks do not rerun.
        if (null != mRootView) {
            ViewGroup parent = (ViewGroup) mRootView.getParent();
            if (null != parent) {
                // A View can have only one parent, and the fragment manager will attach the
                // returned view again, so it must first be removed from its old container.
                parent.removeView(mRootView);
            }
        } else {
            // Stored because handleView reads the inflater and container from fields rather than
            // from parameters.
            this.inflater = inflater;
            this.container = container;
            handleView();
            handleData();
        }
        return mRootView;
    }

    /**
     * Pre work with Fragment which happen on onCreate()    {代理Fragment初始化的第一步}
     */
    @Override
    public void handleCreate() {

    }

    @Override
    public void handleView() {
        Object content = getContentView();
        // An Integer is treated as a layout resource id; attachToRoot is false because the
        // fragment manager adds the returned view itself.
        if (content instanceof Integer) {
            mRootView = inflater.inflate((Integer) content, container, false);
        } else if (content instanceof View) {
            mRootView = (View) content;
        } else {
            // When getContentView returns neither type, mRootView stays null, onCreateView returns
            // null and bindViews still runs.
            Log.i(getClass().getName(), "getContentView() Method does not set resources!");
        }
        // Runs after mRootView is assigned, so subclasses can look up their child views on it.
        bindViews();
    }

    /**
     * Handle intent data which will trigger according{代理Fragment初始化的第二步}
     */
    @Override
    public void handleIntent() {

    }


    /**
     * {代理Fragment初始化的第四步}
     */
    @Override
    public void handleData() {

    }

}
