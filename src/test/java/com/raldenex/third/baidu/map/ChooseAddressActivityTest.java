/*
 * Drives the address-picking screen under Robolectric, each test first setting the
 * "baidu.location" system property to four comma-separated fields, of which the last two are a
 * city and an address. The helper at sets the property and builds the activity. Each test then
 * pumps the main looper through await until the list's adapter reaches the expected size, and
 * reads the row titles in child order. The @After hook clears the property afterwards.
 */
package com.raldenex.third.baidu.map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.raldenex.superrecyclerview.SuperRecyclerView;
import com.raldenex.third.baidu.map.network.GaoDePoiBean;
import com.taltevan.miyucai.AppTest;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

public class ChooseAddressActivityTest extends AppTest {
    @After
    public void noFix() {
        // System properties live for the whole JVM, so a fix left over from one test would
        // otherwise reach the next activity built.
        System.clearProperty("baidu.location");
    }

    private static ChooseAddressActivity at(String fix) {
        // The property has to be in place before buildActivity, because setup() takes the activity
        // through create, start and resume in one go.
        System.setProperty("baidu.location", fix);
        return Robolectric.buildActivity(ChooseAddressActivity.class).setup().get();
    }

    /**
     * Reads only the child views that are attached, so it reports the rows laid out on screen, not
     * the adapter's full contents.
     */
    private static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_title)).getText().toString());
        }
        return titles;
    }

    @Test
    public void listsTheCityThenThePlacesAroundNearestFirstAndReturnsTheOneTapped() {
        ChooseAddressActivity activity = at("31.230416,121.473701,上海市,上海市黄浦区人民大道");
        RecyclerView list = ((SuperRecyclerView) activity.findViewById(R.id.superRy)).getRecyclerView();
        // The list fills asynchronously. Four items are expected: the city row first, then three
        // nearby places.
        await(() -> list.getAdapter().getItemCount() == 4);
        assertEquals(List.of("上海市", "人民大厦", "人民广场(地铁站)", "黄浦区中心医院"), titles(list));

        // Child 2 is the third row, 人民广场(地铁站), because child 0 is the city row.
        list.getChildAt(2).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        GaoDePoiBean chosen = new Gson().fromJson(shadowOf(activity).getResultIntent().getStringExtra("address"), GaoDePoiBean.class);
        assertEquals("人民广场(地铁站)", chosen.getName());
        // The location comes back with the longitude first, the reverse of the order in the fix
        // property.
        assertEquals("121.475240,31.232880", chosen.getLocation());
    }

    @Test
    public void withNoPlacesNearOnlyTheCityIsListedAndAFixWithoutAddressListsNothing() {
        RecyclerView far = ((SuperRecyclerView) at("43.817072,125.323544,长春市,长春市朝阳区").findViewById(R.id.superRy)).getRecyclerView();
        await(() -> far.getAdapter().getItemCount() == 1);
        assertEquals(List.of("长春市"), titles(far));

        // Both the city and the address fields are empty here.
        ChooseAddressActivity noAddress = at("31.230416,121.473701,,");
        SuperRecyclerView superRy = noAddress.findViewById(R.id.superRy);
        // With no items there is no count to wait for, so the test waits for the swipe-refresh
        // spinner to stop, which marks the end of the load.
        await(() -> !((androidx.swiperefreshlayout.widget.SwipeRefreshLayout) superRy.findViewById(R.id.ptr_layout)).isRefreshing());
        assertEquals(0, superRy.getRecyclerView().getAdapter().getItemCount());
    }

    @Test
    public void aRefreshAfterLeavingWithoutAFixAndComingBackLocatesAgain() {
        System.setProperty("baidu.location", "31.230416,121.473701,,");
        ActivityController<ChooseAddressActivity> controller = Robolectric.buildActivity(ChooseAddressActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // Leaving and returning is simulated by this lifecycle round trip. The fix is then
        // switched to one with a city, so the refresh can only produce a row if it locates again.
        controller.pause().stop().restart().start().resume();
        System.setProperty("baidu.location", "43.817072,125.323544,长春市,长春市朝阳区");
        controller.get().utils.onRefresh();
        RecyclerView list = ((SuperRecyclerView) controller.get().findViewById(R.id.superRy)).getRecyclerView();
        // The await is the assertion: it fails with "timed out" if the single city row never
        // appears.
        await(() -> list.getAdapter().getItemCount() == 1);
    }
}
