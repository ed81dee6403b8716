/*
 * Tests the post category screen and the post detail against StubServer. Category tabs come from
 * the server the first time and from the "post_category" entry of CacheDBHelper afterwards, with a
 * category_id extra picking the tab. Each page lists posts twenty at a time and loads more on
 * scroll, and a tapped row opens PostDetailActivity with the post's type, id and JSON. The detail
 * tests check the row types and their content, and the toast when a post is unknown.
 */
package com.milelio.xapp.post;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.milelio.xapp.post.network.bean.PostBean;
import com.raldenex.base.adapter.base.IBaseAdapter;
import com.raldenex.libs.cache.CacheDBHelper;
import com.raldenex.superrecyclerview.SuperRecyclerView;
import com.raldenex.ugc.network.bean.UGCReplyPlace;
import com.raldenex.ugc.network.bean.UGCUserHeader;
import com.raldenex.ugc.network.bean.UGCWebH5;
import com.raldenex.ugc.network.bean.UgcReplyBean;
import com.raldenex.utils.TimeUtils;
import com.raldenex.utils.json.GsonUtils;
import com.taltevan.miyucai.AppTest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

public class PostTest extends AppTest {
    private static CacheDBHelper cache() {
        return CacheDBHelper.getInstance(RuntimeEnvironment.getApplication());
    }

    /**
     * With a null id the extra is left out entirely, so the activity's default tab can be checked.
     */
    private static PostCatesActivity cates(Integer categoryId) {
        Intent intent = new Intent();
        if (categoryId != null) intent.putExtra("category_id", categoryId);
        return Robolectric.buildActivity(PostCatesActivity.class, intent).setup().get();
    }

    private static List<String> tabs(PostCatesActivity activity) {
        TabLayout tabs = activity.findViewById(R.id.tablayout);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) out.add(tabs.getTabAt(i).getText().toString());
        return out;
    }

    /** The list of the pager's current page, once loaded. */
    private static RecyclerView page(PostCatesActivity activity) {
        ViewPager pager = activity.findViewById(R.id.vp_follow);
        await(() -> pager.getAdapter() != null);
        // The current page's fragment comes from the adapter's instantiateItem, and its
        // SuperRecyclerView wraps the RecyclerView that is read.
        View page = ((Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem())).getView();
        RecyclerView list = ((SuperRecyclerView) page.findViewById(R.id.superRy)).getRecyclerView();
        // Waits for the first items, then idles so the rows are laid out as children.
        await(() -> list.getAdapter().getItemCount() > 0);
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        // Unlike the forum helper, this keeps empty TextViews, so a shown but blank label adds a
        // "" entry.
        if (v instanceof TextView && v.isShown()) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) out.addAll(texts(((ViewGroup) v).getChildAt(k)));
        return out;
    }

    @Test
    public void categoriesAreCachedShownAtOnceNextTimeAndCategoryIdSelectsItsTab() {
        // Saving null clears the cache entry, so the first opening has to fetch the categories.
        cache().saveCache("post_category", null, 0);
        PostCatesActivity first = cates(2);
        await(() -> tabs(first).size() == 2);
        assertEquals(Arrays.asList("谜语知识", "活动资讯"), tabs(first));
        // category_id 2 belongs to the second category, so tab index 1 is selected.
        assertEquals(1, ((ViewPager) first.findViewById(R.id.vp_follow)).getCurrentItem());
        assertEquals("元宵灯谜会报名开始", texts(page(first).getChildAt(1)).get(0));
        assertTrue(cache().getCache("post_category", String.class).contains("活动资讯"));

        // the next opening builds its tabs from the cache at once (even with the id), then refreshes the cache
        StubServer.find("post_categories", "category_id", 2).addProperty("title", "比赛活动");
        // The server now has a new title, but the tabs below are read without waiting, so the old
        // titles prove they came from the cache.
        PostCatesActivity next = cates(2);
        assertEquals(Arrays.asList("谜语知识", "活动资讯"), tabs(next));
        assertEquals(1, ((ViewPager) next.findViewById(R.id.vp_follow)).getCurrentItem());
        // The cache then picks up the server's new title in the background.
        await(() -> cache().getCache("post_category", String.class).contains("比赛活动"));
        // Without the extra the first tab is selected.
        assertEquals(0, ((ViewPager) cates(null).findViewById(R.id.vp_follow)).getCurrentItem());
    }

    @Test
    public void aCategorysPostsComeNewestFirstTwentyAPageAndARowOpensTheDetail() {
        PostCatesActivity activity = cates(1);
        RecyclerView list = page(activity);
        IBaseAdapter<Object> adapter = (IBaseAdapter<Object>) list.getAdapter();
        // The first page holds exactly twenty posts.
        assertEquals(20, adapter.getItems().size());
        View first = list.getChildAt(0);
        // A pinned row shows its label, the time formatted by TimeUtils.toY_M_D_H_M from epoch
        // seconds, and the comment count with its suffix.
        assertEquals(Arrays.asList("猜谜时常见的误区", "置顶", TimeUtils.toY_M_D_H_M(1765814400), "2评论"), texts(first));
        // iv_show is hidden on the first row and shown on the second, so its visibility differs
        // per post.
        assertFalse(first.findViewById(R.id.iv_show).isShown());
        assertTrue(list.getChildAt(1).findViewById(R.id.iv_show).isShown());

        // Scrolling to the last loaded index starts the next page; a total of 21 means the second
        // page held one post.
        list.scrollToPosition(19);
        shadowOf(Looper.getMainLooper()).idle();
        await(() -> adapter.getItems().size() == 21);
        assertEquals("灯谜的起源与流变", ((PostBean) adapter.getItems().get(20)).getTitle());

        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        list.getChildAt(0).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PostDetailActivity.class.getName(), intent.getComponent().getClassName());
        // The detail gets type 1, the post's id 21 and the whole post as JSON, which parses back
        // to the same title.
        assertEquals(1, intent.getIntExtra("UGC_OBJCECT_TYPE_KEY", 0));
        assertEquals(21L, intent.getLongExtra("UGC_OBJCECT_ID_KEY", 0));
        assertEquals("猜谜时常见的误区", GsonUtils.toObject(intent.getStringExtra("UGC_OBJCECT_KEY"), PostBean.class).getTitle());
    }

    /**
     * Opens the detail for a riddle post by id, with no post JSON supplied, so the detail has to
     * load the post itself.
     */
    private static PostDetailActivity detail(long postId) {
        return Robolectric.buildActivity(PostDetailActivity.class, new Intent()
                .putExtra("UGC_OBJCECT_TYPE_KEY", Constants.OBJECT_RIDDLE_POST)
                .putExtra("UGC_OBJCECT_ID_KEY", postId)).setup().get();
    }

    @Test
    public void detailShowsAuthorPageReplyCountAndCommentsWithTheAuthorsMarkedAndShares() {
        PostDetailActivity detail = detail(21);
        RecyclerView list = ((SuperRecyclerView) detail.findViewById(R.id.superRy)).getRecyclerView();
        // A post with two replies gives five rows: the author header, the page, the reply bar,
        // then the replies.
        await(() -> list.getAdapter().getItemCount() == 5);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("猜谜时常见的误区", ((TextView) detail.findViewById(R.id.center_txt)).getText().toString());
        List<Object> rows = ((IBaseAdapter<Object>) list.getAdapter()).getItems();
        assertEquals(Arrays.asList(UGCUserHeader.class, UGCWebH5.class, UGCReplyPlace.class, UgcReplyBean.class, UgcReplyBean.class),
                Arrays.asList(rows.get(0).getClass(), rows.get(1).getClass(), rows.get(2).getClass(), rows.get(3).getClass(), rows.get(4).getClass()));
        assertEquals("小明", ((UGCUserHeader) rows.get(0)).user.getNick_name());
        assertEquals(2, ((UGCReplyPlace) rows.get(2)).comment_num);
        // The reply bar's shown text includes the reply count.
        assertTrue(texts(list.getChildAt(2)).get(0).contains("2"));
        // newest first: the author's own reply is marked
        assertEquals("谢谢支持，下一篇讲谜格。", ((UgcReplyBean) rows.get(3)).getContent());
        // isObjectOwner marks a reply written by the post's author.
        assertTrue(((UgcReplyBean) rows.get(3)).isObjectOwner);
        assertFalse(((UgcReplyBean) rows.get(4)).isObjectOwner);
        String page = ((UGCWebH5) rows.get(1)).html;
        // The H5 row carries a built HTML page whose title is the post title and whose body
        // includes the post text.
        assertTrue(page.contains("<title>猜谜时常见的误区</title>") && page.contains("本文介绍相关的知识和例子"));

        detail.findViewById(R.id.right_res).performClick();
        // The share button reports success with a toast.
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anUnknownPostShowsTheServersMessageAndNoRows() {
        // Post 99 does not exist on the server; its error message becomes the toast and no rows
        // are added.
        PostDetailActivity detail = detail(99);
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("文章不存在", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((SuperRecyclerView) detail.findViewById(R.id.superRy)).getRecyclerView().getAdapter().getItemCount());
    }
}
