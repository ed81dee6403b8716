/*
 * RecyclerView adapter that hands row creation and binding to IBaseViewHolder delegates supplied
 * by a subclass's bridge_createViewHolder. onCreateViewHolder builds a delegate, inflates its
 * content view through AdapterUtils and wraps both in BridgeRcAdapterVH; onBindViewHolder passes
 * the item at that position to the delegate's handleData. Items live in mData and change through
 * set, add, addAll and clear, none of which calls a notify method. Item clicks reach only rows
 * created after setOnItemClickListener, because the shared click listener is attached at creation
 * time and the position is read from a tag written at bind time.
 */
package com.raldenex.base.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class WrapperRcAdapter<T> extends RecyclerView.Adapter<BridgeRcAdapterVH<T>> implements IBaseAdapter<T> {

    private OnItemClickListener mOnItemClickListener;
    private Context mContext;
    private LayoutInflater mInflater;
    private List<T> mData = new ArrayList<>();
    private View.OnClickListener clickListener;

    public WrapperRcAdapter() {
        mOnItemClickListener = null;
    }

    /**
     * The context is taken from the first non-null parent and then reused, so a null parent on the
     * first call leaves it null.
     */
    protected Context getContext(ViewGroup parent) {
        if (null == mContext) {
            if (null != parent) {
                mContext = parent.getContext();
            }
        }
        return mContext;
    }

    protected LayoutInflater getLayoutInflater(ViewGroup parent) {
        if (null == mInflater) mInflater = LayoutInflater.from(getContext(parent));
        return mInflater;
    }

    @Override
    public BridgeRcAdapterVH<T> onCreateViewHolder(ViewGroup parent, int viewType) {
        IBaseViewHolder<T> iViewHolder = bridge_createViewHolder(viewType);
        // The position is not known when a holder is created, so 0 is passed;
        // bridge_createContentView here does not read it.
        View itemView = bridge_createContentView(0, parent, iViewHolder);
        return new BridgeRcAdapterVH<>(itemView, iViewHolder);
    }

    @Override
    public void onBindViewHolder(BridgeRcAdapterVH<T> vh, int position) {
        bridge_bindViewHolder(position, vh.viewHolder);
        if (null != mOnItemClickListener) {
            // The tag is rewritten on every bind, so a recycled view reports its current position
            // to clickListener rather than the one it was created for.
            vh.itemView.setTag(position);
        }
    }

    /**
     * A interface definition for delegate click event of item
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
        // One listener object is shared by all rows created from now on. It reads the adapter
        // field at click time, so a later setOnItemClickListener call also changes what older rows
        // call.
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != WrapperRcAdapter.this.mOnItemClickListener) {
                    // The tag was set to a boxed int in onBindViewHolder, which is why this cast
                    // holds for rows bound while a listener was set.
                    WrapperRcAdapter.this.mOnItemClickListener.onItemClick(v, (Integer) v.getTag());
                }
            }
        };
    }

    @Override
    public View bridge_createContentView(int position, ViewGroup parent, IBaseViewHolder<T> holder) {
        // The delegate's getContentView decides the layout; the inflater is built from the
        // parent's context the first time and cached.
        View itemView = AdapterUtils.getView(getLayoutInflater(parent), parent, holder.getContentView());
        if (null != mOnItemClickListener) {
            itemView.setOnClickListener(clickListener);
        }
        return itemView;
    }

    @Override
    public void bridge_bindViewHolder(int position, IBaseViewHolder<T> holder) {
        holder.handleData(getItem(position), position);
    }

    @Override
    public int getViewTypeCount() {
        return 0;
    }

    @Override
    public T getItem(int position) {
        return mData == null ? null : mData.get(position);
    }

    @Override
    public int getCount() {
        return getItemCount();
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public List<T> getItems() {
        return mData;
    }

    @Override
    public void set(List<T> mData) {
        // A null or empty list clears the current list in place. Any other list is assigned by
        // reference, so later add and addAll calls change the caller's list as well.
        if (null == mData || mData.size() == 0) {
            this.mData.clear();
        } else {
            this.mData = mData;
        }
    }

    @Override
    public void add(T item) {
        if (null != item) {
            mData.add(item);
        }
    }

    @Override
    public void addAll(List<T> data) {
        if (null != data && data.size() != 0) {
            mData.addAll(data);
        }
    }

    @Override
    public void clear() {
        // mData can only be null if a subclass changes it; this branch puts an empty list back
        // instead of failing.
        if (null != mData) mData.clear();
        else mData = new ArrayList<>();
    }
}
