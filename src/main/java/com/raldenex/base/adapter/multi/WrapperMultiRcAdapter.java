package com.raldenex.base.adapter.multi;

import com.raldenex.base.adapter.base.EmptyViewHolder;
import com.raldenex.base.adapter.base.IBaseViewHolder;
import com.raldenex.base.adapter.base.WrapperRcAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of several kinds: each item class is registered with its holder class, and an item's view
 * type is the index of its exact class in that registration.
 */
public class WrapperMultiRcAdapter<T> extends WrapperRcAdapter<T> {
    private final List<Class> types = new ArrayList<>();
    private final List<Class<? extends IBaseViewHolder>> holders = new ArrayList<>();

    public WrapperMultiRcAdapter<T> register(Class<?> itemClass, Class<? extends IBaseViewHolder> holderClass) {
        types.add(itemClass);
        holders.add(holderClass);
        return this;
    }

    public List<Class> getTypes() {
        return types;
    }

    @Override
    public int getItemViewType(int position) {
        return types.indexOf(getItem(position).getClass());
    }

    @Override
    @SuppressWarnings("unchecked")
    public IBaseViewHolder<T> bridge_createViewHolder(int viewType) {
        if (viewType >= 0 && viewType < holders.size()) {
            try {
                return holders.get(viewType).newInstance();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return new EmptyViewHolder<>();
    }
}
