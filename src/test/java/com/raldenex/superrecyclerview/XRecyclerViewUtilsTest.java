/*
 * Checks paging in XRecyclerViewUtils and row-type lookup in WrapperMultiRcAdapter. The paging
 * test wires a SuperRecyclerView, an adapter and a callback that logs each refresh or load-more
 * request into asked, then feeds pages through onSuccess and onFail while toEnd scrolls to the
 * last row to trigger load more. The second test registers item classes against row classes and
 * checks the view type and holder chosen for each item.
 */
package com.raldenex.superrecyclerview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.raldenex.base.adapter.base.EmptyViewHolder;
import com.raldenex.base.adapter.base.IBaseViewHolder;
import com.raldenex.base.adapter.multi.WrapperMultiRcAdapter;
import com.raldenex.superrecyclerview.ry.XRecyclerViewUtils;
import com.taltevan.android.miyucai.R;
import com.taltevan.miyucai.AppTest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class XRecyclerViewUtilsTest extends AppTest {
    /** A row that shows nothing of its item. */
    public static class Row implements IBaseViewHolder<Object> {
        @Override
        public Object getContentView() {
            return R.layout.test_fragment1_layout;
        }

        @Override
        public void bindViews(View contentView) {
        }

        @Override
        public void handleData(Object data, int position) {
        }
    }

    public static class OtherRow extends Row {
    }

    /**
     * Each page request the callback saw, as refresh N or more N.
     */
    private final List<String> asked = new ArrayList<>();

    private static List<Object> rows(int n) {
        return new ArrayList<Object>(Collections.nCopies(n, "row"));
    }

    @Test
    public void pageZeroReplacesAFullPageAsksForMoreAndAShortPageStops() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        SuperRecyclerView view = new SuperRecyclerView(activity, null);
        activity.setContentView(view);
        WrapperMultiRcAdapter<Object> adapter = new WrapperMultiRcAdapter<>();
        adapter.register(String.class, Row.class);
        XRecyclerViewUtils<Object> utils = new XRecyclerViewUtils<>(view, adapter, new XRecyclerViewUtils.CallBack() {
            @Override
            public void onRefresh(int page) {
                asked.add("refresh " + page);
            }

            @Override
            public void onLoadMore(int page) {
                asked.add("more " + page);
            }
        }).showMore(20).call();

        utils.onSuccess(rows(20));
        toEnd(view);
        assertEquals(Arrays.asList("refresh 0", "more 1"), asked);
        // A failed load-more rolls the page back to 0, and the next scroll asks for page 1 again.
        utils.onFail();
        assertEquals(0, utils.getPage());
        toEnd(view);
        assertEquals(1, utils.getPage());
        utils.onSuccess(rows(5));
        // 20 plus 5 rows; the short page of five ends paging, so scrolling to the end asks for
        // nothing more.
        assertEquals(25, adapter.getItemCount());
        toEnd(view);
        assertEquals(Arrays.asList("refresh 0", "more 1", "more 1"), asked);

        // Refreshing goes back to page 0, and its page replaces the list rather than appending,
        // leaving 3 rows.
        utils.onRefresh();
        utils.onSuccess(rows(3));
        assertEquals(3, adapter.getItemCount());
        assertTrue(!view.findViewById(R.id.tv_empty).isShown());
        // A null page on refresh empties the list and shows the empty view.
        utils.onSuccess(null);
        assertTrue(view.findViewById(R.id.tv_empty).isShown());
    }

    private static void toEnd(SuperRecyclerView view) {
        // Scrolling to the top first makes the scroll to the last row a real move, so each call
        // reaches the end afresh.
        view.getRecyclerView().scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        view.getRecyclerView().scrollToPosition(view.getRecyclerView().getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aRowsTypeIsItsItemClassRegistration() {
        WrapperMultiRcAdapter<Object> adapter = new WrapperMultiRcAdapter<>();
        adapter.register(String.class, Row.class).register(Integer.class, OtherRow.class);
        adapter.set(new ArrayList<Object>(Arrays.asList("a", 1, 2.0)));
        // Types are numbered by registration order: String 0, Integer 1.
        assertEquals(0, adapter.getItemViewType(0));
        assertEquals(1, adapter.getItemViewType(1));
        assertEquals(OtherRow.class, adapter.bridge_createViewHolder(adapter.getItemViewType(1)).getClass());
        // A Double matches neither registered class, so its holder is an EmptyViewHolder.
        assertTrue(adapter.bridge_createViewHolder(adapter.getItemViewType(2)) instanceof EmptyViewHolder);
    }
}
