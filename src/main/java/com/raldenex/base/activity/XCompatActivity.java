/*
 * onCreate sets mContext, then runs the IBaseAF hooks in a fixed order; subclasses override the
 * empty ones they need. handleView turns getContentView into the content view before bindViews, so
 * findViewById works in bindViews. EventBus registration is tied to isUseEventBus, which both
 * onCreate and onDestroy read, so it must return the same value both times.
 */
package com.raldenex.base.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.raldenex.base.activity.base.IBaseAF;

import org.greenrobot.eventbus.EventBus;

/**
 * Base activity: onCreate runs handleCreate, handleIntent, handleView (setContentView, then
 * bindViews) and handleData; with isUseEventBus() it is subscribed from onCreate to onDestroy.
 */
public abstract class XCompatActivity extends AppCompatActivity implements IBaseAF {
    /**
     * Set first in onCreate, so every hook can use it.
     */
    protected Context mContext;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        handleCreate();
        handleIntent();
        handleView();
        handleData();
        // Registered after all the hooks, so non-sticky events posted while they run are not
        // delivered to this activity.
        if (isUseEventBus()) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy, so no event arrives during teardown.
        if (isUseEventBus()) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Override
    public void handleCreate() {
    }

    @Override
    public void handleIntent() {
    }

    @Override
    public void handleView() {
        Object content = getContentView();
        // An Integer is a layout id and a View is used as is. Any other value, null included, sets
        // no content, yet bindViews still runs.
        if (content instanceof Integer) {
            setContentView((Integer) content);
        } else if (content instanceof View) {
            setContentView((View) content);
        }
        bindViews();
    }

    @Override
    public void handleData() {
    }

    public boolean isUseEventBus() {
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow finishes the activity instead of going to a parent activity.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
