/*
 * Checks the base screens: a fragment hosted in a plain activity shows its layout, AWebActivity
 * loads the URL in its h5 extra under a title bar whose left button finishes it, and an XFragment
 * that asks for lazy loading runs handleData only the first time it becomes visible. LazyFragment
 * counts handleData calls so that each visibility change can be traced against that count.
 */
package com.raldenex.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.raldenex.library.base.R;
import com.taltevan.miyucai.AppTest;
import com.taltevan.miyucai.test.Fragment1;

import org.junit.Test;
import org.robolectric.Robolectric;

import server.StubServer;

public class XActivityFragmentTest extends AppTest {
    @Test
    public void aHostedFragmentShowsItsLayout() {
        AppCompatActivity host = Robolectric.setupActivity(AppCompatActivity.class);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new Fragment1()).commitNow();
        // The fragment's root view is the first child of the content frame, and its first child is
        // the text view of Fragment1's layout.
        ViewGroup root = (ViewGroup) ((ViewGroup) host.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Fragment1", ((TextView) root.getChildAt(0)).getText().toString());
    }

    @Test
    public void theWebScreenLoadsItsPageUnderATitleBarWhoseArrowCloses() {
        String url = StubServer.URL + "/wap-privacy";
        AWebActivity web = Robolectric.buildActivity(AWebActivity.class,
                new Intent().putExtra("h5", url)).setup().get();
        // The web view's shadow records the last URL given to it, which must be the extra passed
        // in.
        assertEquals(url, shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
        View back = web.findViewById(R.id.left_res);
        assertTrue(back.isShown());
        back.performClick();
        assertTrue(web.isFinishing());
    }

    /** A page whose first load is lazy. */
    public static class LazyFragment extends XFragment {
        /**
         * Number of handleData calls; package-visible so the test reads it directly.
         */
        int loads;

        @Override
        protected boolean isLazyLoad() {
            // Turns on the lazy path, which holds handleData back until the page is shown to the
            // user.
            return true;
        }

        @Override
        public Object getContentView() {
            return com.taltevan.android.miyucai.R.layout.test_fragment2_layout;
        }

        @Override
        public void bindViews() {
        }

        @Override
        public void handleData() {
            loads++;
        }
    }

    @Test
    public void aLazyFragmentLoadsWhenFirstShownAndOnlyOnce() {
        AppCompatActivity host = Robolectric.setupActivity(AppCompatActivity.class);
        LazyFragment page = new LazyFragment();
        // Marked invisible before it is added, so attaching the view must not load data yet.
        page.setUserVisibleHint(false);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        assertEquals(0, page.loads);
        page.setUserVisibleHint(true);
        assertEquals(1, page.loads);
        // Neither another visibility flip nor a hide and show through the fragment manager loads
        // again, so the count stays at 1.
        page.setUserVisibleHint(false);
        page.setUserVisibleHint(true);
        host.getSupportFragmentManager().beginTransaction().hide(page).commitNow();
        host.getSupportFragmentManager().beginTransaction().show(page).commitNow();
        assertEquals(1, page.loads);
    }
}
