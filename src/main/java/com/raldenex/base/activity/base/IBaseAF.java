package com.raldenex.base.activity.base;

/**
 * Setup hooks shared by the base activity and fragment, run in order: handleCreate, handleIntent,
 * handleView (inflates getContentView, then bindViews), handleData.
 */
public interface IBaseAF {
    /**
     * A layout id (Integer) or a View.
     */
    Object getContentView();

    void bindViews();

    void handleCreate();

    void handleIntent();

    void handleView();

    void handleData();
}
