package com.raldenex.net.base;

import java.util.List;

/**
 * The data of a list answer: one page of items and the total count.
 */
public class XListResponse<T> {
    private List<T> list;
    private int count;

    public List<T> getList() {
        return list;
    }

    public int getCount() {
        return count;
    }
}
