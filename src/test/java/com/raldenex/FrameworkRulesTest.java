/*
 * Checks three framework rules through Robolectric: how TimeUtils turns a timestamp into a
 * relative-age label, how CacheDBHelper replaces and expires stored values, and that opening a
 * second progress dialog through ProgressDialogUtils dismisses the first. Each test runs against
 * the application set up by AppTest and reads its results straight from the utility or from
 * Robolectric's latest-dialog shadow.
 */
package com.raldenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import androidx.appcompat.app.AppCompatActivity;

import com.raldenex.libs.cache.CacheDBHelper;
import com.raldenex.utils.TimeUtils;
import com.raldenex.widget.dialog.ProgressDialogUtils;
import com.taltevan.miyucai.AppTest;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Rules of the framework's utils and widgets that the screens rest on. */
public class FrameworkRulesTest extends AppTest {
    /**
     * One minute in milliseconds; the long literal keeps products such as 6 * 24 * 60 * MIN, about
     * 5.2e11, from overflowing int.
     */
    private static final long MIN = 60 * 1000L;

    @Test
    public void timeAgoBucketsTheAgeAndTakesSmallValuesAsSeconds() {
        long now = System.currentTimeMillis();
        assertEquals("刚刚", TimeUtils.toTimeAgo(now - 50 * 1000));
        // A time one minute in the future still gets the just-now label, so a small clock skew
        // never shows as a negative age.
        assertEquals("刚刚", TimeUtils.toTimeAgo(now + MIN));
        assertEquals("5分钟前", TimeUtils.toTimeAgo(now - 5 * MIN - 1000));
        assertEquals("1小时前", TimeUtils.toTimeAgo(now - 60 * MIN - 1000));
        // 23 hours 59 minutes ago is truncated to 23 hours, so it stays in the hour bucket rather
        // than reaching days.
        assertEquals("23小时前", TimeUtils.toTimeAgo(now - 24 * 60 * MIN + MIN));
        assertEquals("6天前", TimeUtils.toTimeAgo(now - 6 * 24 * 60 * MIN - MIN));
        // From 30 days on, the label falls back to the plain date that toY_M_D gives.
        long month = now - 30 * 24 * 60 * MIN;
        assertEquals(TimeUtils.toY_M_D(month), TimeUtils.toTimeAgo(month));
        // Dividing by 1000 gives a seconds value; toTimeAgo reads such a small number as seconds,
        // so the label matches the millisecond form above.
        assertEquals("5分钟前", TimeUtils.toTimeAgo((now - 5 * MIN - 1000) / 1000));
        assertEquals(TimeUtils.toY_M_D_H_M(month), TimeUtils.toY_M_D_H_M(month / 1000));
    }

    @Test
    public void cacheKeepsTheNewestValueUntilItsLifetimeEnds() throws Exception {
        CacheDBHelper cache = new CacheDBHelper(RuntimeEnvironment.getApplication());
        cache.saveCache("draft", "a", 60000);
        cache.saveCache("draft", "b", 60000);
        // A second save under the same key replaces the first value.
        assertEquals("b", cache.getCache("draft", String.class));
        cache.saveCache("cats", Arrays.asList(1, 2), Long.MAX_VALUE);
        // A list saved under a key reads back as its JSON text when String is asked for.
        assertEquals("[1,2]", cache.getCache("cats", String.class));
        cache.saveCache("short", "x", 1);
        // Sleeping past the 1 ms lifetime makes the entry expire, so the read returns null.
        Thread.sleep(5);
        assertNull(cache.getCache("short", String.class));
        // Saving null returns null and drops the entry, so the earlier draft is gone.
        assertNull(cache.saveCache("draft", null, 0));
        assertNull(cache.getCache("draft", String.class));
    }

    @Test
    public void oneProgressDialogAtATimeAndCloseHudClosesIt() {
        AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);
        ProgressDialogUtils.show(activity, "搜索【谜】..");
        Dialog search = ShadowDialog.getLatestDialog();
        ProgressDialogUtils.showHUD(activity, "处理中...");
        Dialog hud = ShadowDialog.getLatestDialog();
        assertFalse(search.isShowing());
        assertTrue(hud.isShowing());
        ProgressDialogUtils.closeHUD();
        assertFalse(hud.isShowing());
    }
}
