/*
 * Tests the video album list and album detail screens against StubServer. The album list builds
 * its category tabs from the server and then from the "video_category" cache entry, and an album
 * tap opens AlbumDetailActivity with album_id. The detail starts the chosen or first video, holds
 * a video list page and a comments page in a pager, pages the comments of the current video and
 * toggles likes through the server. The player's first child is a TextView whose text gives its
 * state, URL and position, which the tests read in place of real playback.
 */
package com.milelio.xapp.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.raldenex.libs.cache.CacheDBHelper;
import com.raldenex.net.base.XHttp;
import com.raldenex.superrecyclerview.SuperRecyclerView;
import com.raldenex.ugc.network.api.UgcService;
import com.raldenex.ugc.network.request.UgcRequest;
import com.raldenex.utils.AppUtils;
import com.taltevan.miyucai.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import server.StubServer;

public class VideoTest extends AppTest {
    /** The rows' texts of a list once its load has ended. */
    private static List<String> rows(View page) {
        SuperRecyclerView superRy = page.findViewById(R.id.superRy);
        RecyclerView list = superRy.getRecyclerView();
        // Waits until the list has an adapter with at least one item, then idles so rows become
        // children.
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        shadowOf(Looper.getMainLooper()).idle();
        List<String> texts = new ArrayList<>();
        // Only laid-out children are read, so rows scrolled out of view are skipped.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Rows with tv_content are read from it and the others from tv_title, so one helper
            // serves both the comment rows and the title rows.
            TextView text = row.findViewById(row.findViewById(R.id.tv_content) != null ? R.id.tv_content : R.id.tv_title);
            texts.add(text.getText().toString());
        }
        return texts;
    }

    /** The player's line: what it plays and whether (the stand-in shows no video). */
    private static String player(AlbumDetailActivity detail) {
        // After the screen is destroyed this text is empty.
        return ((TextView) ((ViewGroup) detail.findViewById(R.id.video)).getChildAt(0)).getText().toString();
    }

    private static Drawable.ConstantState picture(int drawable) {
        // getDrawable returns a new instance on each call, so icons are compared by their
        // ConstantState.
        return AppUtils.getApp().getDrawable(drawable).getConstantState();
    }

    private static ActivityController<AlbumDetailActivity> album(Intent intent) {
        ActivityController<AlbumDetailActivity> c = Robolectric.buildActivity(AlbumDetailActivity.class, intent).setup();
        // tv_desc fills once a video has been picked, so a returned detail already has its video
        // set; the controller is returned so tests can pause and destroy it.
        await(() -> c.get().<TextView>findViewById(R.id.tv_desc).length() > 0);
        return c;
    }

    private static View page(AlbumDetailActivity detail, int position) {
        ViewPager pager = detail.findViewById(R.id.view_pager);
        // Switches without animation and idles, so the page's fragment view exists before it is
        // read.
        pager.setCurrentItem(position, false);
        shadowOf(Looper.getMainLooper()).idle();
        return ((androidx.fragment.app.Fragment) pager.getAdapter().instantiateItem(pager, position)).getView();
    }

    @Test
    public void categoryTabsAreCachedTheGivenCategorySelectsItsTabAndAnAlbumOpens() {
        AlbumListActivity first = Robolectric.buildActivity(AlbumListActivity.class).setup().get();
        TabLayout tabs = first.findViewById(R.id.tablayout);
        // Two categories are seeded, and with no extra the first tab shows.
        await(() -> tabs.getTabCount() == 2);
        assertEquals("猜谜入门", tabs.getTabAt(0).getText().toString());
        assertEquals("灯谜文化", tabs.getTabAt(1).getText().toString());
        assertEquals(List.of("猜谜十分钟"), rows(first.findViewById(R.id.vp_follow)));
        // Counts the categories in the cached JSON: text containing "category_id" twice splits
        // into 3 parts, giving 3 - 1 = 2.
        assertEquals(2, CacheDBHelper.getInstance(AppUtils.getApp()).getCache("video_category", String.class).split("category_id").length - 1);
        first.finish();

        // the tabs come from the cache now; the extra still picks its tab
        AlbumListActivity second = Robolectric.buildActivity(AlbumListActivity.class,
                new Intent().putExtra("category_id", 2)).setup().get();
        ViewPager pager = second.findViewById(R.id.vp_follow);
        // Read without waiting, so the cached tabs and the extra's selection are in place when
        // setup ends.
        assertEquals(1, pager.getCurrentItem());
        View page = ((androidx.fragment.app.Fragment) pager.getAdapter().instantiateItem(pager, 1)).getView();
        assertEquals(List.of("元宵灯谜的来历"), rows(page));

        // Tapping an album's title opens its detail with that album's id.
        page.findViewById(R.id.tv_title).performClick();
        Intent opened = shadowOf(second).getNextStartedActivity();
        assertEquals(AlbumDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(2, opened.getIntExtra("album_id", 0));
    }

    @Test
    public void categoriesArrivingAfterTheScreenHasGoneAreCachedWithoutAPager() {
        // Clearing the cache forces a fetch whose answer arrives after destroy.
        CacheDBHelper.getInstance(AppUtils.getApp()).saveCache("video_category", null, 0);
        synchronized (StubServer.class) { // the server answers once the screen has gone
            Robolectric.buildActivity(AlbumListActivity.class).setup().pause().stop().destroy();
        }
        // Passing here means the late answer is still written to the cache with no pager to fill;
        // idling runs any callbacks posted for the gone screen.
        await(() -> CacheDBHelper.getInstance(AppUtils.getApp()).getCache("video_category", String.class) != null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theChosenOrFirstVideoPlaysATapPlaysAnotherLeavingPausesAndStops() {
        AlbumDetailActivity firstOne = album(new Intent().putExtra("album_id", 1)).get();
        assertEquals("第一课 谜面和谜底", firstOne.<TextView>findViewById(R.id.tv_desc).getText().toString());
        // Without video_id the album's first video is shown and plays from 0s.
        assertEquals("播放中 " + StubServer.URL + "/video/1.mp4 0s", player(firstOne));

        // video_id is passed as a long and picks the second video instead.
        ActivityController<AlbumDetailActivity> c = album(new Intent().putExtra("album_id", 1).putExtra("video_id", 2L));
        AlbumDetailActivity detail = c.get();
        assertEquals("第二课 会意法", detail.<TextView>findViewById(R.id.tv_desc).getText().toString());
        assertEquals(List.of("第一课 谜面和谜底", "第二课 会意法", "第三课 离合法"), rows(page(detail, 0)));
        RecyclerView list = detail.<SuperRecyclerView>findViewById(R.id.superRy).getRecyclerView();
        // Tapping a row in the video list switches both the description and what plays.
        list.getChildAt(2).performClick();
        assertEquals("第三课 离合法", detail.<TextView>findViewById(R.id.tv_desc).getText().toString());
        assertEquals("播放中 " + StubServer.URL + "/video/3.mp4 0s", player(detail));

        c.pause();
        // Pausing keeps the URL and prefixes the paused state; the position is not pinned down.
        assertTrue(player(detail).startsWith("已暂停 " + StubServer.URL + "/video/3.mp4"));
        c.stop().destroy();
        // Stopping and destroying clears the player's line.
        assertEquals("", player(detail));
    }

    @Test
    public void commentsArePagedFollowTheVideoAndANewOneIsStoredAndShownFirst() {
        logIn(2);
        // The baseline row count lets the test find new comments by id, since it expects ids to
        // continue from the seeded row count.
        int seeded = StubServer.table("ugc_comments").size();
        for (int i = 1; i <= 21; i++) {
            // Twenty-one comments are posted straight through UgcService on video 1 as user 2,
            // enough to need a second page.
            send(XHttp.post(UgcService.class).comment(UgcRequest.comment(UgcRequest.OBJ_TYPE_VIDEO, 1, "评论" + i)));
        }
        await(() -> StubServer.table("ugc_comments").size() == seeded + 21);
        // The screen is then viewed as user 1, the author of the comment written later.
        logIn(1);
        AlbumDetailActivity detail = album(new Intent().putExtra("album_id", 1)).get();
        // The comment button moves the pager to the comments and swaps itself for the video-list
        // button.
        detail.findViewById(R.id.iv_comment).performClick();
        View replies = page(detail, 1);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.iv_video_list).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.iv_comment).getVisibility());
        SuperRecyclerView superRy = replies.findViewById(R.id.superRy);
        RecyclerView list = superRy.getRecyclerView();
        // The last posted comment comes first, and a page holds twenty.
        assertEquals("评论21", rows(replies).get(0));
        assertEquals(20, list.getAdapter().getItemCount());
        list.scrollToPosition(19);
        shadowOf(Looper.getMainLooper()).idle();
        // Scrolling to index 19 loads the remaining one.
        await(() -> list.getAdapter().getItemCount() == 21);

        writeComment(replies, "会意法最难");
        // A written comment grows the list to 22 and is shown first.
        await(() -> list.getAdapter().getItemCount() == 22);
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("会意法最难", rows(replies).get(0));
        // Stored as the next id after the 21 posted, tied to the video type, video 1 and user 1.
        JsonObject stored = StubServer.find("ugc_comments", "comment_id", seeded + 22);
        assertEquals(UgcRequest.OBJ_TYPE_VIDEO, stored.get("object_type").getAsInt());
        assertEquals(1, stored.get("object_id").getAsLong());
        assertEquals(1, stored.get("user_id").getAsLong());

        // another video: its own comments, none yet, until one is written
        detail.findViewById(R.id.iv_video_list).performClick();
        RecyclerView videos = detail.<SuperRecyclerView>findViewById(R.id.superRy).getRecyclerView();
        // Picking the second video empties the comment list and shows the empty view, because
        // comments follow the current video.
        videos.getChildAt(1).performClick();
        await(() -> list.getAdapter().getItemCount() == 0);
        View empty = superRy.findViewById(R.id.tv_empty);
        await(empty::isShown);
        writeComment(replies, "第二课也不错");
        await(() -> list.getAdapter().getItemCount() == 1);
        assertFalse(empty.isShown());
        // The comment written after the switch is stored against video 2.
        assertEquals(2, StubServer.find("ugc_comments", "comment_id", seeded + 23).get("object_id").getAsLong());
    }

    @Test
    public void likeAndUnlikeFollowCountAndIconATapBeforeAnyVideoDoesNothing() {
        logIn(1);
        // Album 9 has no videos, so no video is ever set.
        AlbumDetailActivity none = Robolectric.buildActivity(AlbumDetailActivity.class,
                new Intent().putExtra("album_id", 9)).setup().get();
        // Waiting for no requests in flight makes sure the like tap comes after every load has
        // ended.
        await(() -> StubServer.inFlight() == 0 && none.findViewById(R.id.tv_empty) != null
                && none.findViewById(R.id.tv_empty).isShown());
        none.findViewById(R.id.rl_thumbs_up).performClick();
        // With no video the tap sends nothing and the count stays empty.
        assertEquals("", none.<TextView>findViewById(R.id.tv_zan_num).getText().toString());

        AlbumDetailActivity detail = album(new Intent().putExtra("album_id", 1).putExtra("video_id", 3L)).get();
        TextView count = detail.findViewById(R.id.tv_zan_num);
        ImageView icon = detail.findViewById(R.id.iv_zan);
        assertEquals("0", count.getText().toString());
        detail.findViewById(R.id.rl_thumbs_up).performClick();
        // A like raises the count from 0 to 1 and shows the liked icon.
        await(() -> "1".equals(count.getText().toString()));
        assertEquals(picture(R.drawable.ugc_zaned_new), icon.getDrawable().getConstantState());
        // Exactly one like row for video 3 is marked liked.
        assertEquals(1, StubServer.where("ugc_likes", l -> l.get("object_type").getAsInt() == UgcRequest.OBJ_TYPE_VIDEO
                && l.get("object_id").getAsLong() == 3 && l.get("liked").getAsBoolean()).size());

        detail.findViewById(R.id.rl_thumbs_up).performClick();
        await(() -> "0".equals(count.getText().toString()));
        assertEquals(picture(R.drawable.ugc_unzan_new), icon.getDrawable().getConstantState());
        // Unliking updates the same row to liked false instead of deleting it.
        assertFalse(StubServer.where("ugc_likes", l -> l.get("object_id").getAsLong() == 3).get(0).get("liked").getAsBoolean());

        // the count comes back from the server for the next visit
        AlbumDetailActivity again = album(new Intent().putExtra("album_id", 1).putExtra("video_id", 3L)).get();
        // Reopening shows 0 again, read back from the server.
        assertEquals("0", again.<TextView>findViewById(R.id.tv_zan_num).getText().toString());
    }
}
