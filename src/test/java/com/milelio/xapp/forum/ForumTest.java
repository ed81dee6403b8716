/*
 * Drives the forum screens under Robolectric against StubServer and checks both what is shown and
 * what the server stored. The screens covered are the sections fragment with one tab per section,
 * the topic detail activity with its comment rows and comment dialog, and the new-topic form with
 * its section popup, picture chooser and upload. Helpers build each screen, wait until its load
 * has ended, and read back either the visible texts or the adapter items. Tests that post save a
 * logged-in user first, because the stored rows are checked for that user's id.
 */
package com.milelio.xapp.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ListPopupWindow;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.milelio.xapp.forum.api.Comment;
import com.milelio.xapp.forum.api.H5;
import com.milelio.xapp.forum.api.Space;
import com.milelio.xapp.forum.api.Topic;
import com.raldenex.base.adapter.base.IBaseAdapter;
import com.raldenex.photo.choosephoto.ChoosePhotoActivity;
import com.raldenex.user.User;
import com.raldenex.user.UserManager;
import com.raldenex.utils.json.GsonUtils;
import com.taltevan.miyucai.AppTest;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import server.StubServer;

public class ForumTest extends AppTest {
    /**
     * Builds a User from a JSON string holding only user_id and token, then saves it through
     * UserManager so the screens' later requests run as that user; the token is pasted in
     * unescaped, so it must not contain a quote.
     */
    private static void login(long id, String token) {
        UserManager.saveUser(GsonUtils.toObject("{\"user_id\":" + id + ",\"token\":\"" + token + "\"}", User.class));
    }

    /** The texts shown under a view, in order. */
    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        // A view that is not shown has no shown descendants either, so its whole subtree is cut
        // here.
        if (!v.isShown()) return out;
        // EditTexts are left out so typed input never mixes into the displayed texts, and empty
        // TextViews are left out so blank labels add no "" entries; this is why an empty section
        // yields a single entry.
        if (v instanceof TextView && !(v instanceof EditText) && ((TextView) v).length() > 0) out.add(((TextView) v).getText().toString());
        // Depth-first over the children in index order, so the list follows layout order.
        if (v instanceof ViewGroup) for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) out.addAll(texts(((ViewGroup) v).getChildAt(k)));
        return out;
    }

    /**
     * commitNow attaches the fragment before returning, so its views exist at once; the section
     * load still finishes later, which is why callers wait on the tab count.
     */
    private static AppCompatActivity hostSections() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ForumSectionsFragment()).commitNow();
        return host;
    }

    /** The rows of the section tab at the given position, once loaded. */
    private static List<String> tab(AppCompatActivity host, int position) {
        TabLayout tabs = host.findViewById(R.id.tablayout);
        // Tabs appear only once the sections have arrived, so the requested position may not exist
        // yet.
        await(() -> tabs.getTabCount() > position);
        tabs.getTabAt(position).select();
        ViewPager pager = host.findViewById(R.id.vp_follow);
        // Selecting the tab must also move the ViewPager to the same page; this checks that the
        // two are linked.
        assertEquals(position, pager.getCurrentItem());
        // The page's fragment is fetched through the adapter's instantiateItem for that position,
        // and its view is then read.
        View page = ((Fragment) pager.getAdapter().instantiateItem(pager, position)).getView();
        SwipeRefreshLayout ptr = page.findViewById(R.id.ptr_layout);
        // The refresh indicator stops when the page's topic load ends; idling the main looper
        // afterwards lets the posted adapter update lay out before the texts are read.
        await(() -> !ptr.isRefreshing());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return texts(page);
    }

    /**
     * Opens the detail with a long topic_id extra and returns only once the first load has stopped
     * the refresh indicator.
     */
    private static TopicDetailActivity detail(long topicId) {
        TopicDetailActivity detail = Robolectric.buildActivity(TopicDetailActivity.class,
                new Intent().putExtra("topic_id", topicId)).setup().get();
        SwipeRefreshLayout ptr = detail.findViewById(R.id.ptr_layout);
        await(() -> !ptr.isRefreshing());
        return detail;
    }

    private static List<Object> rows(TopicDetailActivity detail) {
        RecyclerView list = detail.findViewById(R.id.list);
        // The items are copied into a new list, so later adapter changes leave the caller's
        // snapshot unchanged; the cast assumes the list's adapter is an IBaseAdapter.
        return new ArrayList<>(((IBaseAdapter<Object>) list.getAdapter()).getItems());
    }

    @Test
    public void oneTabPerSectionEachListingItsTopics() {
        AppCompatActivity host = hostSections();
        TabLayout tabs = host.findViewById(R.id.tablayout);
        // The seeded data holds two sections, and the tab order follows the server's order.
        await(() -> tabs.getTabCount() == 2);
        assertEquals("谜语交流", tabs.getTabAt(0).getText().toString());
        assertEquals("灯谜活动", tabs.getTabAt(1).getText().toString());
        // The row reads, in layout order: title, excerpt, author, date and comment count.
        assertEquals(Arrays.asList("元宵节猜灯谜的好去处", "今年元宵去哪里猜灯谜？我拍了两张去年的照片。", "小红", "2025-12-07", "2"), tab(host, 0));
        assertEquals(Arrays.asList("这个板块还没有帖子"), tab(host, 1));
    }

    @Test
    public void detailShowsTopicPageAndCommentsEachOnceAfterAPull() {
        TopicDetailActivity detail = detail(1);
        assertEquals("元宵节猜灯谜的好去处", ((TextView) detail.findViewById(R.id.center_txt)).getText().toString());
        assertEquals("2", ((TextView) detail.findViewById(R.id.tv_comment_num)).getText().toString());
        List<Object> rows = rows(detail);
        // The row order is the topic header, the H5 page, a spacer, then one row per comment, so a
        // topic with two comments has five rows.
        assertEquals(Arrays.asList(Topic.class, H5.class, Space.class, Comment.class, Comment.class),
                Arrays.asList(rows.stream().map(Object::getClass).toArray()));
        // The H5 row's URL is the server base followed by /forum/topic/ and the topic id.
        assertEquals(StubServer.URL + "/forum/topic/1", ((H5) rows.get(1)).getUrl());
        assertEquals("照片里的灯笼真好看！", ((Comment) rows.get(4)).getContent());

        SwipeRefreshLayout ptr = detail.findViewById(R.id.ptr_layout);
        ptr.setRefreshing(true); // the user's pull
        // setRefreshing(true) alone does not call the listener, so the private mListener is
        // invoked directly, as a real pull gesture would.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(ptr, "mListener").onRefresh();
        await(() -> !ptr.isRefreshing());
        // Still five rows after the second load, so a reload replaces the rows instead of
        // appending them; both the item list and the adapter's count are checked.
        assertEquals(5, rows(detail).size());
        assertEquals(5, detail.<RecyclerView>findViewById(R.id.list).getAdapter().getItemCount());
    }

    @Test
    public void aCommentOrReplyIsStoredAndShownEmptyTextIsRefused() {
        login(2, "t-xiaohong-2");
        TopicDetailActivity detail = detail(1);
        // The bottom entry opens a dialog; idling lets the dialog show before it is fetched.
        detail.findViewById(R.id.tv_create_comment).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Commenting on the topic itself addresses the topic's author in the hint.
        assertEquals("回复 小红", ((EditText) dialog.findViewById(R.id.et_content)).getHint().toString());
        ((EditText) dialog.findViewById(R.id.et_content)).setText("   ");
        dialog.findViewById(R.id.tv_send).performClick();
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        // Text that is only whitespace is refused with a toast and the dialog stays open.
        assertTrue(dialog.isShowing());

        ((EditText) dialog.findViewById(R.id.et_content)).setText("我也想去城隍庙");
        dialog.findViewById(R.id.tv_send).performClick();
        // A sent comment is appended as a sixth row, the dialog closes and the header count goes
        // from 2 to 3.
        await(() -> rows(detail).size() == 6);
        assertFalse(dialog.isShowing());
        assertEquals("3", ((TextView) detail.findViewById(R.id.tv_comment_num)).getText().toString());
        // The stored row carries the logged-in user's id 2 and the typed text.
        JsonObject stored = StubServer.find("forum_comments", "comment_id", 3);
        assertEquals(2, stored.get("user_id").getAsLong());
        assertEquals("我也想去城隍庙", stored.get("content").getAsString());

        shadowOf(android.os.Looper.getMainLooper()).idle();
        detail.findViewById(R.id.tv_comment_action).performClick(); // the first comment's, 小明's
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Dialog reply = ShadowDialog.getLatestDialog();
        assertEquals("回复 小明", ((EditText) reply.findViewById(R.id.et_content)).getHint().toString());
        ((EditText) reply.findViewById(R.id.et_content)).setText("几点开始？");
        reply.findViewById(R.id.tv_send).performClick();
        // A reply to a comment is also appended at the end, so it lands at index 6.
        await(() -> rows(detail).size() == 7);
        assertEquals("几点开始？", ((Comment) rows(detail).get(6)).getContent());
    }

    /**
     * Writes a short fixed byte sequence to a file in the cache directory and returns its path;
     * its content is later read back from the uploaded URL, and its name is what the
     * upload-failure toast quotes.
     */
    private static String picture(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(file.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        return file.getPath();
    }

    private static ForumCreateTopicActivity form() {
        return Robolectric.buildActivity(ForumCreateTopicActivity.class).setup().get();
    }

    /**
     * Simulates the photo chooser: the add tap must start ChoosePhotoActivity for a result, and
     * the given paths are handed back under "choose_images" as the chooser's answer.
     */
    private static void choose(ForumCreateTopicActivity form, String... paths) {
        form.findViewById(R.id.iv_add_images).performClick();
        Intent chooser = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(ChoosePhotoActivity.class.getName(), chooser.getComponent().getClassName());
        shadowOf(form).receiveResult(chooser, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("choose_images", new ArrayList<>(Arrays.asList(paths))));
        // Clearing the started activities keeps this chooser intent out of later
        // getNextStartedActivity checks.
        shadowOf(form).clearNextStartedActivities();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void aNewTopicNeedsTitleContentAndSectionUploadsItsPicturesAndIsListed() throws Exception {
        login(1, "t-xiaoming-1");
        ForumCreateTopicActivity form = form();
        View send = form.findViewById(R.id.right_txt);
        // The checks run in the order title, content, section, and each press reports only the
        // first missing field.
        send.performClick();
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.et_title)).setText("灯谜会报名");
        send.performClick();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.et_content)).setText("周六晚上在公园办灯谜会");
        send.performClick();
        assertEquals("请选择板块", ShadowToast.getTextOfLatestToast());

        form.findViewById(R.id.tv_topic_select).performClick();
        // The popup is the form's private mPopupWindow, read by reflection.
        ListPopupWindow popup = ReflectionHelpers.getField(form, "mPopupWindow");
        // The popup's list fills only after the sections load, so the test waits for both entries.
        await(() -> popup.getListView() != null && popup.getListView().getCount() == 2);
        ListView sections = popup.getListView();
        sections.performItemClick(sections.getChildAt(1), 1, 1);
        assertEquals("灯谜活动", ((TextView) form.findViewById(R.id.tv_topic_select)).getText().toString());

        choose(form, picture("a.png"), picture("b.png"), picture("c.png"));
        RecyclerView images = form.findViewById(R.id.rv_images);
        images.getChildAt(1).findViewById(R.id.iv_give_up).performClick(); // b.png given up
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Three chosen, one given up: two remain.
        assertEquals(2, images.getAdapter().getItemCount());
        send.performClick();
        // The form finishes only after the post succeeds.
        await(form::isFinishing);

        // The new topic is stored with id 2, the second section's id and the poster's user id 1.
        JsonObject topic = StubServer.find("forum_topics", "topic_id", 2);
        assertEquals(2, topic.get("section_id").getAsLong());
        assertEquals(1, topic.get("user_id").getAsLong());
        List<String> uploaded = new ArrayList<>();
        // Each stored image URL is fetched from the server; two uploads prove that the given-up
        // picture was never sent.
        for (JsonElement url : topic.getAsJsonObject("ext").getAsJsonArray("images")) {
            try (InputStream in = new URL(url.getAsString()).openStream()) {
                uploaded.add(new String(in.readAllBytes()));
            }
        }
        assertEquals(2, uploaded.size());
        // A fresh sections host shows the new topic in the second tab with a comment count of 0.
        assertEquals(List.of("灯谜会报名", "周六晚上在公园办灯谜会", "小明", "刚刚", "0"), tab(hostSections(), 1));
    }

    /** The form with a title, content and the first section. */
    private static ForumCreateTopicActivity filled() {
        // Fills every field the post checks for, so a test only has to add pictures before
        // sending.
        ForumCreateTopicActivity form = form();
        ((EditText) form.findViewById(R.id.et_title)).setText("标题");
        ((EditText) form.findViewById(R.id.et_content)).setText("内容");
        form.findViewById(R.id.tv_topic_select).performClick();
        ListPopupWindow popup = ReflectionHelpers.getField(form, "mPopupWindow");
        await(() -> popup.getListView() != null && popup.getListView().getCount() == 2);
        popup.getListView().performItemClick(popup.getListView().getChildAt(0), 0, 0);
        return form;
    }

    @Test
    public void aFailedUploadIsToldAndNothingIsPosted() throws Exception {
        login(1, "t-xiaoming-1");
        ForumCreateTopicActivity form = filled();
        String gone = picture("gone.png");
        choose(form, gone);
        // The file is deleted after it was chosen, so the upload fails when it reads the file.
        new File(gone).delete();
        form.findViewById(R.id.right_txt).performClick();
        // The failure toast names the missing file; the form stays open and no topic row exists.
        await(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().contains("gone.png"));
        assertFalse(form.isFinishing());
        assertNull(StubServer.find("forum_topics", "topic_id", 2));
    }

    @Test
    public void aPictureGivenUpAfterARefusedPostIsNotSent() throws Exception {
        login(1, "t-xiaoming-1");
        ForumCreateTopicActivity form = filled();
        choose(form, picture("a.png"));
        JsonObject section = StubServer.find("forum_sections", "section_id", 1);
        // Changing the seeded section's id makes the post refuse with the section-missing message;
        // the id is restored right after.
        section.addProperty("section_id", 99); // the section is gone meanwhile
        form.findViewById(R.id.right_txt).performClick();
        await(() -> "板块不存在".equals(ShadowToast.getTextOfLatestToast()));
        section.addProperty("section_id", 1);

        ((RecyclerView) form.findViewById(R.id.rv_images)).getChildAt(0).findViewById(R.id.iv_give_up).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        form.findViewById(R.id.right_txt).performClick();
        await(form::isFinishing);
        // The stored topic has no ext at all, so no image uploaded during the refused attempt was
        // carried over.
        assertFalse(StubServer.find("forum_topics", "topic_id", 2).has("ext"));
    }

    @Test
    public void nineAttachedPicturesStopTheChooser() throws Exception {
        ForumCreateTopicActivity form = form();
        String[] nine = new String[9];
        for (int k = 0; k < 9; k++) nine[k] = picture(k + ".png");
        // Nine pictures fill the limit.
        choose(form, nine);
        form.findViewById(R.id.iv_add_images).performClick();
        assertEquals("图片数量已达上限", ShadowToast.getTextOfLatestToast());
        // Because choose cleared the earlier chooser intent, null here means the tenth tap started
        // nothing.
        assertNull(shadowOf(form).getNextStartedActivity());
    }
}
