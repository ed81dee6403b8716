/*
 * Adds single or multiple selection on top of WrapperAdapter. Checked items are kept by value in
 * mCheckeds, and bound holders are recorded by position in mViewHolders so setCheckedItem can
 * redraw rows without a rebind; holders are recorded only once a checked listener is set.
 * setCheckedItem does nothing without a listener, asks the listener's isExecute before each change
 * and, in single mode, first clears the selection and unchecks the row at mLastPosition. Every
 * bind redraws the check state through onCheckedChanged, which reaches only holders that implement
 * ICheckedViewHolder.
 */
package com.raldenex.base.adapter.check;

import android.util.SparseArray;

import com.raldenex.base.adapter.base.IBaseViewHolder;
import com.raldenex.base.adapter.base.WrapperAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * @describe: A wrapper adapter about check actions / single & multiple
 */

public abstract class CheckedAdapter<T> extends WrapperAdapter<T> implements ICheckedAdapter<T> {

    private List<T> mCheckeds = new ArrayList<>();

    private ICheckedListener mCheckedListener;

    private SparseArray<IBaseViewHolder<T>> mViewHolders = new SparseArray<>();

    private boolean mIsSingle = false;

    private int mLastPosition;

    public CheckedAdapter() {
    }

    @Override
    public void clear() {
        mViewHolders.clear();
        mCheckeds.clear();
        super.clear();
    }

    @Override
    public void setCheckedListener(ICheckedListener checkedListener) {
        this.mCheckedListener = checkedListener;
    }

    @Override
    public void setCheckedMode(boolean isSingle) {
        this.mIsSingle = isSingle;
    }

    @Override
    public List<T> getChecked() {
        return mCheckeds;
    }

    @Override
    public boolean isChecked(int position) {
        // Lookup is by item equality, so two equal items at different positions show the same
        // checked state.
        return mCheckeds.contains(getItem(position));
    }

    @Override
    public void setCheckedItem(int position) {
        if (null == mCheckedListener) {
            return;
        }
        boolean isChecked = isChecked(position);
        if (!isChecked) {
            if (mIsSingle) {
                // In single mode the old selection is cleared before isExecute is asked, so a
                // refusal leaves nothing checked.
                mCheckeds.clear();
                IBaseViewHolder<T> lastViewHolder = mViewHolders.get(mLastPosition);
                if (null != lastViewHolder) {
                    onCheckedChanged(mLastPosition, lastViewHolder, false);
                }
            }
            if (mCheckedListener.isExecute(position, true)) {
                mCheckeds.add(getItem(position));
                onCheckedChanged(position, mViewHolders.get(position), true);
                // Only a successful check moves mLastPosition; unchecking leaves it pointing at
                // the old row.
                saveLastChecked(position, mViewHolders.get(position));
            }
        } else {
            if (mCheckedListener.isExecute(position, false)) {
                // List.remove(Object) drops the first equal item only.
                mCheckeds.remove(getItem(position));
                onCheckedChanged(position, mViewHolders.get(position), false);
            }
        }
    }

    @Override
    public void bridge_bindViewHolder(int position, IBaseViewHolder<T> holder) {
        recordViewHolder(position, holder);
        super.bridge_bindViewHolder(position, holder);
        // Runs after the data is bound so the holder's check styling is applied on top of
        // handleData and a recycled row does not keep its previous state.
        onCheckedChanged(position, holder, isChecked(position));
    }

    @Override
    public void saveLastChecked(int position, IBaseViewHolder<T> holder) {
        mLastPosition = position;
    }

    @Override
    public void onCheckedChanged(int position, IBaseViewHolder<T> holder, boolean isChecked) {
        // The holder is null when no row has been recorded at that position, for example before a
        // listener is set or for a position that was never bound.
        if (null != holder && holder instanceof ICheckedViewHolder) {
            ((ICheckedViewHolder) holder).onCheckedChanged(getItem(position), position, isChecked);
        }
    }

    @Override
    public void recordViewHolder(int position, IBaseViewHolder<T> holder) {
        if (null == mCheckedListener) {
            return;
        }
        // Entries are keyed by position and overwritten on rebind, so each key holds the holder
        // bound most recently there.
        mViewHolders.put(position, holder);
    }
}
