/*
 * Robolectric tests of the dynamics feature: the feed tabs, a user's dynamics, both detail screens
 * with comments and likes, publishing text, places, pictures and videos, inline video, and the
 * server's guards. Each test drives real activities and fragments, then checks both the rows shown
 * and what StubServer stored. The helpers reduce a list to row kinds or dynamic ids, lay out a row
 * so it can be clicked, and wait for the next started activity. logIn, send and await are
 * inherited from AppTest. freshStatics runs before every test because the shared video players and
 * ARouter's context are static.
 */
package com.milelio.xapp.dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.milelio.xapp.dynamic.datatype.DyBase;
import com.milelio.xapp.dynamic.datatype.DyHeader;
import com.milelio.xapp.dynamic.datatype.DyNine;
import com.milelio.xapp.dynamic.datatype.DyReply;
import com.milelio.xapp.dynamic.datatype.DyReplyTitle;
import com.milelio.xapp.dynamic.datatype.DyShare;
import com.milelio.xapp.dynamic.datatype.DySpace;
import com.milelio.xapp.dynamic.datatype.DyText;
import com.milelio.xapp.dynamic.datatype.DyVideo;
import com.milelio.xapp.dynamic.datatype.DyVideoElement;
import com.milelio.xapp.dynamic.datatype.DyVideoElementViewHolder;
import com.raldenex.base.adapter.base.BridgeRcAdapterVH;
import com.milelio.xapp.dynamic.network.api.DynamicService;
import com.milelio.xapp.dynamic.network.bean.DynamicBean;
import com.milelio.xapp.dynamic.network.request.DynamicRequest;
import com.raldenex.account.account.LoginActivity;
import com.raldenex.net.base.XHttp;
import com.raldenex.net.base.XListResponse;
import com.raldenex.net.base.XRequest;
import com.raldenex.photo.previewphoto.PreviewPhotoPreviewActivity;
import com.raldenex.superrecyclerview.SuperRecyclerView;
import com.raldenex.third.baidu.map.ChooseAddressActivity;
import com.raldenex.ugc.network.api.UgcService;
import com.raldenex.ugc.network.request.UgcRequest;
import com.raldenex.ugc.network.response.UGCLikeSection;
import com.taltevan.miyucai.AppTest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import run.HostActivity;
import server.StubServer;

public class DynamicJobsTest extends AppTest {
    /** The shared player and ARouter's context are static: each test has its own. */
    @Before
    public void freshStatics() throws Exception {
        // Both adapters keep one static player; clearing it stops a previous test's player and
        // parent view from leaking into this test's assertions.
        DynamicListAdapter.singleVideo = null;
        NewDynamicListAdapter.singleVideo = null;
        // The private mContext field of ARouter's launcher is set through reflection. This makes
        // routes open from this test's application, which is where started() looks for them.
        java.lang.reflect.Field context = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext");
        context.setAccessible(true);
        context.set(null, RuntimeEnvironment.getApplication());
    }

    private static <F extends Fragment> F child(Fragment parent, Class<F> type) {
        // Only the parent's child fragment manager is searched. An absent fragment fails the test
        // with the class it wanted.
        for (Fragment f : parent.getChildFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
        throw new AssertionError(type + " not shown");
    }

    private static HostActivity host(Class<? extends Fragment> fragment) {
        // HostActivity receives the fragment's class name in the "fragment" extra; setup() runs
        // the activity through resume, so the fragment is shown.
        return Robolectric.buildActivity(HostActivity.class, new Intent().putExtra("fragment", fragment.getName())).setup().get();
    }

    private static <A extends Activity> A open(Class<A> type, Intent intent) {
        // The given intent is retargeted at the class, so callers pass only the extras.
        return Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    /** The row kinds of a list, e.g. [DyText, DyHeader, ...]. */
    private static List<String> kinds(RecyclerView list) {
        List<String> kinds = new ArrayList<>();
        DynamicListAdapter adapter = (DynamicListAdapter) list.getAdapter();
        // The simple class name is used, so the kinds compare directly with lists such as
        // "DyText", "DyHeader".
        for (int i = 0; i < adapter.getItemCount(); i++) kinds.add(adapter.getItem(i).getClass().getSimpleName());
        return kinds;
    }

    /** The dynamics of a feed in order, by id. */
    private static List<Long> tweets(RecyclerView list) {
        List<Long> ids = new ArrayList<>();
        DynamicListAdapter adapter = (DynamicListAdapter) list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Only DyHeader rows are counted because each dynamic has exactly one header among its
            // several rows. In the first test, 17 rows hold 4 headers, that is 4 dynamics.
            if (adapter.getItem(i) instanceof DyHeader) ids.add(((DyBase) adapter.getItem(i)).getBean().getTweet_id());
        }
        return ids;
    }

    /** The view of the row at position, laid out. */
    private static View row(RecyclerView list, int position) {
        // Scrolling and then idling the main looper lets the layout manager bring the position on
        // screen.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        // A fixed 480 by 800 measure and layout creates view holders without a real window.
        // Without it, findViewHolderForAdapterPosition returns null and the next call fails.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static RecyclerView list(Activity activity) {
        return ((com.raldenex.superrecyclerview.SuperRecyclerView) activity.findViewById(R.id.superRy)).getRecyclerView();
    }

    private static RecyclerView list(Fragment fragment) {
        return ((com.raldenex.superrecyclerview.SuperRecyclerView) fragment.getView().findViewById(R.id.superRy)).getRecyclerView();
    }

    /** The activity the app started last, once ARouter has sent it on. */
    private static Intent started() {
        Intent[] next = new Intent[1];
        // A lambda cannot assign a local, so the one-element array carries the intent out of the
        // condition. The condition holds once ARouter's navigation has reached the shadow
        // application.
        await(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    private static String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.center_txt)).getText().toString();
    }

    private static JsonObject tweet(long id) {
        // Reads the stored row straight from StubServer's tweets table, bypassing the API.
        return StubServer.find("tweets", "tweet_id", id);
    }

    @Test
    public void dynamicTabShowsThePublicFeedAsRowsLoggedOutAndTheFollowingFeedAsksForLogin() {
        // The test runs logged out, so the public tab fills and the following tab refuses.
        HostActivity host = host(DynamicPagerFragments.class);
        Fragment tab = host.getSupportFragmentManager().getFragments().get(0);
        ViewPager pager = host.findViewById(R.id.vp_follow);
        assertEquals("推荐", pager.getAdapter().getPageTitle(0));
        assertEquals("关注", pager.getAdapter().getPageTitle(1));
        RecyclerView feed = list(child(tab, DynamicRecommendListFragment.class));
        await(() -> feed.getAdapter().getItemCount() > 0);
        // Four dynamics in server order. Each has text, header and share rows, and dynamics are
        // separated by DySpace. The first has a video row, the third a nine-picture row.
        assertEquals(Arrays.asList("DyText", "DyHeader", "DyShare", "DySpace",
                "DyVideo", "DyText", "DyHeader", "DyShare", "DySpace",
                "DyNine", "DyText", "DyHeader", "DyShare", "DySpace",
                "DyText", "DyHeader", "DyShare"), kinds(feed));
        assertEquals("老王", ((TextView) row(feed, 1).findViewById(R.id.tv_name)).getText().toString());
        // Row 4 is the first dynamic's DyVideo row, and its time text is 00:15.
        assertEquals("00:15", ((TextView) row(feed, 4).findViewById(R.id.tv_time)).getText().toString());
        // Logged out, the following tab asks for login by toast and loads nothing, which the next
        // line checks.
        await(() -> "关注好与动态，登录后方可查看".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, list(child(tab, DynamicStreamListFragment.class)).getAdapter().getItemCount());
    }

    @Test
    public void followingFeedShowsThePostsOfTheUsersTheViewerFollows() {
        logIn(1);
        Fragment tab = host(DynamicPagerFragments.class).getSupportFragmentManager().getFragments().get(0);
        RecyclerView feed = list(child(tab, DynamicStreamListFragment.class));
        await(() -> feed.getAdapter().getItemCount() > 0);
        // User 1's following feed holds dynamics 3 then 2, newest first; the theirs check below
        // shows both belong to user 2.
        assertEquals(Arrays.asList(3L, 2L), tweets(feed));
        // A new host is built after switching users, because the first feed has already loaded as
        // user 1.
        logIn(3);
        RecyclerView other = list(child(host(DynamicPagerFragments.class).getSupportFragmentManager().getFragments().get(0), DynamicStreamListFragment.class));
        await(() -> other.getAdapter().getItemCount() > 0);
        assertEquals(Arrays.asList(1L), tweets(other));
    }

    @Test
    public void aUsersDynamicsForSelfAndOthersAndAnAuthorsAvatarOpensThem() {
        logIn(1);
        // With no user_id extra, the screen shows the logged-in user's own dynamics.
        DyMyListActivity mine = open(DyMyListActivity.class, new Intent());
        assertEquals("我的动态", title(mine));
        await(() -> list(mine).getAdapter().getItemCount() > 0);
        assertEquals(Arrays.asList(1L), tweets(list(mine)));

        // With a user_id extra, the title changes and that user's dynamics load.
        DyMyListActivity theirs = open(DyMyListActivity.class, new Intent().putExtra("user_id", 2L));
        assertEquals("TA的动态", title(theirs));
        await(() -> list(theirs).getAdapter().getItemCount() > 0);
        assertEquals(Arrays.asList(3L, 2L), tweets(list(theirs)));

        // an author's avatar goes through the route /xuser/other
        row(list(mine), 1).findViewById(R.id.img_user).performClick();
        // The avatar click goes through ARouter to DyMyListActivity, so the started intent is read
        // through started() rather than from the activity's shadow.
        Intent next = started();
        assertEquals(DyMyListActivity.class.getName(), next.getComponent().getClassName());
        // The extra carries the author of row 1's dynamic, which is user 1 on their own list.
        assertEquals(1L, next.getLongExtra("user_id", 0));
    }

    @Test
    public void aRecreatedUsersDynamicsScreenKeepsOneList() {
        DyMyListActivity theirs = Robolectric.buildActivity(DyMyListActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                DyMyListActivity.class).putExtra("user_id", 2L)).setup().recreate().get();
        // After recreate, the restored list fragment is not joined by a second one.
        assertEquals(1, theirs.getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void detailShowsThePostTakesCommentsAndTogglesTheLike() {
        logIn(1);
        // The extra keys are spelled as the screen reads them.
        Activity detail = open(DynamicDetailWithCommentActiviy.class,
                new Intent().putExtra("UGC_OBJCECT_ID_KEY", 2L).putExtra("UGC_OBJCECT_TYPE_KEY", UgcRequest.OBJ_TYPE_TWEET));
        assertEquals("动态详情", title(detail));
        await(() -> list(detail).getAdapter().getItemCount() > 0);
        // The detail list shows header, text, pictures and a UGCLikeSection; it has no share or
        // space rows.
        assertEquals(Arrays.asList("DyHeader", "DyText", "DyNine", "UGCLikeSection"), kinds(list(detail)));
        detail.findViewById(R.id.right_res).performClick();
        await(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));

        detail.findViewById(R.id.tv_input).performClick();
        Dialog reply = ShadowDialog.getLatestDialog();
        EditText text = reply.findViewById(R.id.et_content);
        // Blank spaces count as empty and give the not-null message, so the content is trimmed
        // before it is checked.
        text.setText("   ");
        reply.findViewById(R.id.tv_send).performClick();
        assertEquals(detail.getString(R.string.ugc_comment_not_null), ShadowToast.getTextOfLatestToast());
        // This builds 141 copies of one character: 141 NUL chars, each replaced. That is one past
        // the limit of 140 named in the message.
        text.setText(new String(new char[141]).replace('\0', '谜'));
        reply.findViewById(R.id.tv_send).performClick();
        assertEquals(detail.getString(R.string.ugc_comment_limit_140), ShadowToast.getTextOfLatestToast());
        text.setText("拍得真好");
        reply.findViewById(R.id.tv_send).performClick();
        // The comment is sent asynchronously, so the test waits until a tweet-type comment appears
        // in the stub table.
        await(() -> !StubServer.where("ugc_comments", c -> c.get("object_type").getAsInt() == UgcRequest.OBJ_TYPE_TWEET).isEmpty());
        JsonObject comment = StubServer.where("ugc_comments", c -> c.get("object_type").getAsInt() == UgcRequest.OBJ_TYPE_TWEET).get(0);
        assertEquals(2, comment.get("object_id").getAsLong());
        assertEquals("拍得真好", comment.get("content").getAsString());

        // The count is looked up inside rl_thumbs_up, which holds its own tv_zan_num.
        TextView likes = detail.findViewById(R.id.rl_thumbs_up).findViewById(R.id.tv_zan_num);
        detail.findViewById(R.id.iv_zan).performClick();
        await(() -> "1".equals(likes.getText().toString()));
        // The stub server keeps one row per like with a liked flag; a second click clears the flag
        // rather than counting twice.
        assertEquals(1, StubServer.where("ugc_likes", l -> l.get("object_type").getAsInt() == UgcRequest.OBJ_TYPE_TWEET && l.get("liked").getAsBoolean()).size());
        detail.findViewById(R.id.iv_zan).performClick();
        await(() -> "0".equals(likes.getText().toString()));
        assertTrue(StubServer.where("ugc_likes", l -> l.get("object_type").getAsInt() == UgcRequest.OBJ_TYPE_TWEET && l.get("liked").getAsBoolean()).isEmpty());
    }

    @Test
    public void loggedOutTheDetailsCommentAsksForLoginAndTheFollowingFeedsPostButtonOpensLogin() {
        Activity detail = open(DynamicDetailWithCommentActiviy.class,
                new Intent().putExtra("UGC_OBJCECT_ID_KEY", 1L).putExtra("UGC_OBJCECT_TYPE_KEY", UgcRequest.OBJ_TYPE_TWEET));
        await(() -> list(detail).getAdapter().getItemCount() > 0);
        detail.findViewById(R.id.tv_input).performClick();
        // Logged out, commenting opens an alert dialog instead of the reply dialog.
        android.app.AlertDialog alert = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("需要登录才可发表评论", shadowOf(alert).getMessage().toString());

        Fragment tab = host(DynamicPagerFragments.class).getSupportFragmentManager().getFragments().get(0);
        // Logged out, the following tab's post button opens LoginActivity through ARouter's
        // /xlogin/login route.
        child(tab, DynamicStreamListFragment.class).getView().findViewById(R.id.dy_post).performClick();
        Intent next = started();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aFeedRowsLikeBarLikesAndUnlikes() {
        logIn(3);
        // User 3 views user 1's list, which holds only dynamic 1, so row 2 is that dynamic's like
        // bar.
        DyMyListActivity theirs = open(DyMyListActivity.class, new Intent().putExtra("user_id", 1L));
        await(() -> list(theirs).getAdapter().getItemCount() > 0);
        // tv_zan shows the word 点赞 at zero likes and the count once liked; its selected state
        // follows the like.
        TextView zan = row(list(theirs), 2).findViewById(R.id.tv_zan);
        assertEquals("点赞", zan.getText().toString());
        zan.performClick();
        await(() -> "1".equals(zan.getText().toString()));
        assertTrue(zan.isSelected());
        // The like is checked on the server too: the detail of dynamic 1 reports 1 like.
        assertEquals(1, ((DynamicBean) send(XHttp.post(DynamicService.class).getDynamicDetail(DynamicRequest.getDetailRequest(1)))).getLike_num());
        zan.performClick();
        await(() -> "点赞".equals(zan.getText().toString()));
        assertFalse(zan.isSelected());
    }

    private static File file(String name, int bytes) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            // The file holds only zero bytes of the given size; the tests need a real path, not
            // real image data.
            out.write(new byte[bytes]);
        }
        return f;
    }

    private static void publish(DynamicPublishActivity publish) {
        publish.findViewById(R.id.right_txt).performClick();
        // The publish screen finishes only after the send completes, so waiting for isFinishing
        // also waits for the new row in StubServer.
        await(publish::isFinishing);
    }

    private static JsonObject newest() {
        JsonObject last = null;
        // The last row of the table is the newest dynamic, or null when the table is empty.
        for (JsonObject t : StubServer.table("tweets")) last = t;
        return last;
    }

    @Test
    public void publishingTextKeepsTheDraftCountsDownAndSendsIt() {
        logIn(1);
        DynamicPublishActivity publish = open(DynamicPublishActivity.class, new Intent());
        // Send stays disabled until there is text.
        assertFalse(publish.findViewById(R.id.right_txt).isEnabled());
        ((EditText) publish.findViewById(R.id.dy_edittext)).setText("今天的谜语很难");
        // After the 7 characters typed, the counter reads 248.
        assertEquals("248", ((TextView) publish.findViewById(R.id.tv_text_num)).getText().toString());
        assertTrue(publish.findViewById(R.id.right_txt).isEnabled());

        // A second publish screen restores the unsent text, so the draft outlives the first
        // screen.
        DynamicPublishActivity again = open(DynamicPublishActivity.class, new Intent());
        assertEquals("今天的谜语很难", ((EditText) again.findViewById(R.id.dy_edittext)).getText().toString());
        publish(again);
        JsonObject t = newest();
        assertEquals("今天的谜语很难", t.get("content").getAsString());
        assertEquals(1, t.get("feature").getAsInt());
        assertEquals(1, t.get("user_id").getAsLong());
        // After a successful publish the draft is cleared, and a new screen starts empty.
        assertEquals("", ((EditText) open(DynamicPublishActivity.class, new Intent()).findViewById(R.id.dy_edittext)).getText().toString());
    }

    /** 所在位置: the nearby place in that row of ChooseAddressActivity, answered to the form. */
    private static void choosePlace(DynamicPublishActivity publish, int row) {
        publish.findViewById(R.id.layout_position).performClick();
        // The chooser is started for a result; its intent is reused to build
        // ChooseAddressActivity.
        ShadowActivity.IntentForResult asked = shadowOf(publish).getNextStartedActivityForResult();
        ChooseAddressActivity choose = Robolectric.buildActivity(ChooseAddressActivity.class, asked.intent).setup().get();
        RecyclerView places = ((SuperRecyclerView) choose.findViewById(R.id.superRy)).getRecyclerView();
        // Four places are expected: row 0 is the city and the rows after it are nearby places.
        await(() -> places.getAdapter().getItemCount() == 4);
        places.getChildAt(row).performClick();
        // The chooser's result code and intent are handed back to the publish screen as the reply
        // to the same request.
        shadowOf(publish).receiveResult(asked.intent, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
    }

    @Test
    public void aChosenPlaceShowsIsKeptInTheDraftAndSentAndTheCityRowToo() {
        // The property is set before logging in, and the finally below clears it so later tests do
        // not inherit it.
        System.setProperty("baidu.location", "31.230416,121.473701,上海市,上海市黄浦区人民大道");
        try {
            logIn(1);
            DynamicPublishActivity publish = open(DynamicPublishActivity.class, new Intent());
            ((EditText) publish.findViewById(R.id.dy_edittext)).setText("在人民广场猜谜");
            // Row 1 is a nearby place; its name, lat and lon, not the property's coordinates, are
            // what get sent.
            choosePlace(publish, 1);
            assertEquals("人民大厦", ((TextView) publish.findViewById(R.id.dy_tv_position)).getText().toString());
            DynamicPublishActivity again = open(DynamicPublishActivity.class, new Intent());
            assertEquals("人民大厦", ((TextView) again.findViewById(R.id.dy_tv_position)).getText().toString());
            publish(again);
            JsonObject t = newest();
            assertEquals("人民大厦", t.get("location").getAsString());
            assertEquals(31.230760, t.get("lat").getAsDouble(), 1e-6);
            assertEquals(121.473010, t.get("lon").getAsDouble(), 1e-6);

            DynamicPublishActivity city = open(DynamicPublishActivity.class, new Intent());
            ((EditText) city.findViewById(R.id.dy_edittext)).setText("上海见");
            // Row 0 is the city row, and its name becomes the sent location.
            choosePlace(city, 0);
            publish(city);
            assertEquals("上海市", newest().get("location").getAsString());
        } finally {
            System.clearProperty("baidu.location");
        }
    }

    @Test
    public void publishingPicturesFromTheChooserUploadsThemAndSendsTheirUrls() throws Exception {
        logIn(1);
        DynamicPublishActivity publish = open(DynamicPublishActivity.class, new Intent());
        RecyclerView grid = publish.findViewById(R.id.ry_imgs);
        row(grid, 0).findViewById(R.id.tv_add).performClick();
        Intent choose = shadowOf(publish).getNextStartedActivityForResult().intent;
        // Two chosen files: a.jpg of 100 bytes and b.png of 200 bytes.
        ArrayList<String> paths = new ArrayList<>(Arrays.asList(file("a.jpg", 100).getPath(), file("b.png", 200).getPath()));
        shadowOf(publish).receiveResult(choose, Activity.RESULT_OK, new Intent().putStringArrayListExtra("choose_images", paths));
        // Two chosen pictures give three grid cells.
        assertEquals(3, grid.getAdapter().getItemCount());
        assertTrue(publish.findViewById(R.id.right_txt).isEnabled());
        publish(publish);
        JsonObject t = newest();
        // Feature is 1 for the text-only dynamic above, 2 here and 3 for the video below.
        assertEquals(2, t.get("feature").getAsInt());
        // No text was typed, so the pictures are sent with the content 分享图片.
        assertEquals("分享图片", t.get("content").getAsString());
        assertEquals(2, t.getAsJsonObject("ext").getAsJsonArray("images").size());
        // Each sent image is a URL under /files/ on the stub server, so the pictures were uploaded
        // before the dynamic was sent.
        assertTrue(t.getAsJsonObject("ext").getAsJsonArray("images").get(0).getAsString().contains("/files/"));
    }

    @Test
    public void publishingAVideoUploadsItsThumbnailAndFileWithItsLength() throws Exception {
        logIn(2);
        File video = file("v.mp4", 300);
        // The shadow retriever reports 4000 as the video's duration; the test checks this value
        // arrives as the sent duration.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(video.getPath()), MediaMetadataRetriever.METADATA_KEY_DURATION, "4000");
        // The frame at 1000000 microseconds, that is 1 s, is an 8 by 8 bitmap that serves as the
        // thumbnail to upload.
        ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource(video.getPath()), 1000000, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        DynamicPublishActivity publish = open(DynamicPublishActivity.class, new Intent());
        RecyclerView grid = publish.findViewById(R.id.ry_imgs);
        row(grid, 0).findViewById(R.id.tv_add).performClick();
        Intent choose = shadowOf(publish).getNextStartedActivityForResult().intent;
        shadowOf(publish).receiveResult(choose, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("choose_images", new ArrayList<>(Arrays.asList(video.getPath()))));
        // A chosen video leaves a single grid cell.
        assertEquals(1, grid.getAdapter().getItemCount());
        publish(publish);
        // The video entry carries the duration and two uploaded URLs, one for the .mp4 file and
        // one for the thumbnail.
        JsonObject v = newest().getAsJsonObject("ext").getAsJsonArray("videos").get(0).getAsJsonObject();
        assertEquals(3, newest().get("feature").getAsInt());
        assertEquals(4000, v.get("duration").getAsInt());
        assertTrue(v.get("video_url").getAsString().endsWith(".mp4"));
        assertTrue(v.get("img_url").getAsString().contains("/files/"));
    }

    @Test
    public void aFeedsPicturesOpenFullScreenAndItsVideoPlaysInlineUntilTheScreenPauses() {
        logIn(1);
        org.robolectric.android.controller.ActivityController<DyMyListActivity> controller = Robolectric.buildActivity(DyMyListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DyMyListActivity.class).putExtra("user_id", 2L)).setup();
        RecyclerView feed = list(controller.get());
        await(() -> feed.getAdapter().getItemCount() > 0);
        assertEquals("DyNine", kinds(feed).get(5));
        ((android.view.ViewGroup) row(feed, 5)).getChildAt(1).performClick();
        Intent preview = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(PreviewPhotoPreviewActivity.class.getName(), preview.getComponent().getClassName());

        View video = row(feed, 0);
        video.findViewById(R.id.iv_play).performClick();
        // 400 ms of main-looper time lets the shared player start after the play click.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
        assertTrue(DynamicListAdapter.singleVideo.isPlaying());
        // While playing, the player sits in this row's video container and the play icon is
        // hidden.
        assertEquals(video.findViewById(R.id.rl_video_container), DynamicListAdapter.singleVideo.getParent());
        assertEquals(View.GONE, video.findViewById(R.id.iv_play).getVisibility());
        // Pausing the activity stops the player, detaches it from the row and shows the play icon
        // again.
        controller.pause();
        assertFalse(DynamicListAdapter.singleVideo.isPlaying());
        assertNull(DynamicListAdapter.singleVideo.getParent());
        assertEquals(View.VISIBLE, video.findViewById(R.id.iv_play).getVisibility());
    }

    @Test
    public void theOldDetailShowsCommentsAndLetsTheOwnerDeleteThePost() {
        logIn(1);
        // User 1 comments first, then user 2 opens their own dynamic, so both a DyReply and the
        // owner's delete path are present.
        send(XHttp.post(UgcService.class).comment(UgcRequest.comment(UgcRequest.OBJ_TYPE_TWEET, 2, "在哪拍的？")));
        logIn(2);
        DynamicDetailOldActivity old = open(DynamicDetailOldActivity.class, new Intent().putExtra("tweet_id", 2L));
        await(() -> list(old).getAdapter().getItemCount() > 0);
        // The old detail adds a DyReplyTitle and one DyReply per comment after the post rows.
        assertEquals(Arrays.asList("DyHeader", "DyText", "DyNine", "DyReplyTitle", "DyReply"), kinds(list(old)));
        assertEquals("在哪拍的？", ((TextView) row(list(old), 4).findViewById(R.id.tv_content)).getText().toString());
        assertEquals("1", ((TextView) old.findViewById(R.id.tv_comment_num)).getText().toString());

        old.findViewById(R.id.right_res).performClick();
        // The menu_downloadall item leads to the delete confirmation dialog.
        old.autoPopupMenu.findViewById(R.id.menu_downloadall).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_confirm).performClick();
        await(old::isFinishing);
        assertTrue(tweet(2).get("deleted").getAsBoolean());
        // Once deleted, the API answers the detail request for dynamic 2 with a 404 message.
        assertEquals("404 动态不存在", send(XHttp.post(DynamicService.class).getDynamicDetail(DynamicRequest.getDetailRequest(2))));
    }

    @Test
    public void aLikeInTheOldDetailAfterASecondPageOfCommentsShowsTheFirstPageAgainOnce() {
        logIn(1);
        // 21 comments make a second page, because only 20 DyReply rows show at first.
        for (int i = 1; i <= 21; i++) {
            send(XHttp.post(UgcService.class).comment(UgcRequest.comment(UgcRequest.OBJ_TYPE_TWEET, 2, "评论" + i)));
        }
        DynamicDetailOldActivity old = open(DynamicDetailOldActivity.class, new Intent().putExtra("tweet_id", 2L));
        await(() -> Collections.frequency(kinds(list(old)), "DyReply") == 20);
        // Laying out the last row loads the next page, which brings the 21st reply.
        row(list(old), list(old).getAdapter().getItemCount() - 1);
        await(() -> Collections.frequency(kinds(list(old)), "DyReply") == 21);

        // Liking reloads the list. The check is that it holds exactly the first page of 20
        // replies, not two copies of it.
        old.findViewById(R.id.iv_zan).performClick();
        await(() -> Collections.frequency(kinds(list(old)), "DyReply") == 20);
        assertEquals(Arrays.asList("DyHeader", "DyText", "DyNine", "DyReplyTitle", "DyReply"), kinds(list(old)).subList(0, 5));
    }

    @Test
    public void theCardAdaptersVideoRowTakesThePlayerForTheVideoItWasOpenedFor() {
        HostActivity host = host(DynamicPagerFragments.class);
        DynamicBean bean = (DynamicBean) send(XHttp.post(DynamicService.class).getDynamicDetail(DynamicRequest.getDetailRequest(3)));
        RecyclerView list = new RecyclerView(host);
        list.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(host));
        NewDynamicListAdapter adapter = new NewDynamicListAdapter(host);
        // The goon URL is dynamic 3's first video URL, so the row shows the video the adapter was
        // opened for.
        adapter.setGoonUrl(bean.getExt().getVideos().get(0).getVideo_url());
        adapter.add(new DyVideoElement().setBean(bean));
        list.setAdapter(adapter);
        DyVideoElementViewHolder holder = (DyVideoElementViewHolder) ((BridgeRcAdapterVH<?>) list.getChildViewHolder(row(list, 0))).viewHolder;
        // updateParent moves the static player into the holder's root view, which the next line
        // checks.
        adapter.updateParent(holder, 0);
        assertEquals(holder.getRootView(), NewDynamicListAdapter.singleVideo.getParent());
    }

    @Test
    public void serverKeepsPostsAsSentAndGuardsTheFollowingFeedAndDeleting() {
        // The server checks run through send without any screen: logged out, the following feed
        // returns 401.
        assertEquals("401 请先登录", send(XHttp.post(DynamicService.class).getDynamicStream(DynamicRequest.getDyStreamListRequest(0))));
        logIn(1);
        // User 1 may not delete user 2's dynamic 2. The next line shows the stored lat 30.25 is
        // still as sent.
        assertEquals("403 只能删除自己的动态", send(XHttp.post(DynamicService.class).del(new XRequest().add("tweet_id", 2L))));
        assertEquals(30.25, tweet(2).get("lat").getAsDouble(), 0);
        XListResponse<?> page = (XListResponse<?>) send(XHttp.post(DynamicService.class).getDynamicPublic(new XRequest().add(3, 1)));
        assertEquals(1, page.getList().size());
        // The page carries 1 row, while the count reports 4 public dynamics in all.
        assertEquals(4, page.getCount());
    }
}
