/*
 * Exercises the like, comment, feedback and likers-list features, partly through the service
 * interfaces via send and partly through their screens. send yields the response data on success
 * or "code msg" on refusal, so the server's rules are asserted as plain strings. The caller is
 * whichever user was last saved in UserManager, either by logIn or by a signup. StubServer.reset
 * before each test restores the seed data, so the numbers follow from it: riddle 1 starts with 2
 * likes and 3 comments.
 */
package com.raldenex.ugc.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.raldenex.account.account.network.AccountRequest;
import com.raldenex.account.account.network.AccountService;
import com.raldenex.net.base.XHttp;
import com.raldenex.net.base.XListResponse;
import com.raldenex.net.base.XRequest;
import com.raldenex.superrecyclerview.SuperRecyclerView;
import com.raldenex.ugc.R;
import com.raldenex.ugc.RefreshLikeMessageEvent;
import com.raldenex.ugc.network.api.UgcService;
import com.raldenex.ugc.network.bean.UgcLikedBean;
import com.raldenex.ugc.network.bean.UgcReplyBean;
import com.raldenex.ugc.network.request.UgcRequest;
import com.raldenex.ugc.network.response.UGCLikeSection;
import com.raldenex.user.User;
import com.raldenex.user.UserManager;
import com.taltevan.miyucai.AppTest;
import com.taltevan.miyucai.network.Riddle;
import com.taltevan.miyucai.network.api.RIddleService;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import server.StubServer;
import server.UgcApi;

public class UgcJobsTest extends AppTest {
    /**
     * Taken from UgcApi so the object type sent by the tests and the one the server keys likes by
     * are the same value.
     */
    private static final int RIDDLE = UgcApi.RIDDLE;

    private static UgcService ugc() {
        return XHttp.post(UgcService.class);
    }

    /** The riddle as the app gets it from the server for the logged-in user. */
    private static Riddle riddle(long id) {
        // Fetches the detail afresh on each call, so like_num, is_liked and comment_num reflect
        // whatever the previous send changed, as seen by the current user.
        return (Riddle) send(XHttp.post(RIddleService.class).riddleDetail(new XRequest().add("riddle_id", id)));
    }

    /**
     * Reads tv_name from attached rows only, so it sees what is laid out after scrolling, not the
     * whole adapter.
     */
    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_name)).getText().toString());
        }
        return names;
    }

    /**
     * Scrolling to the last adapter position and idling the looper is how the likers test reaches
     * the end of the list and gets the next page requested.
     */
    private static void toEnd(SuperRecyclerView view) {
        RecyclerView list = view.getRecyclerView();
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void likersListShowsTwentyNewestWithTheCountInItsTitleThenTheRest() {
        // Each of the 22 signups becomes the current user before liking riddle 1. That adds 22
        // likes to the 2 seeded ones, giving 24, and u22 is the newest liker.
        for (int i = 1; i <= 22; i++) {
            UserManager.saveUser((User) send(XHttp.post(AccountService.class)
                    .signup(AccountRequest.register(1, "u" + i + "@example.com", "123456", ""))));
            send(ugc().like(UgcRequest.like(RIDDLE, 1)));
        }
        UGCZanListActivity activity = Robolectric.buildActivity(UGCZanListActivity.class, new Intent()
                .putExtra(UGCZanListActivity.UGC_OBJECT_ID_KEY, 1L)
                .putExtra(UGCZanListActivity.UGC_OBJECT_TYPE_KEY, RIDDLE)).setup().get();
        SuperRecyclerView superRy = activity.findViewById(R.id.superRy);
        // The first page holds 20 likers, newest first, while the title already shows the total of
        // 24.
        await(() -> superRy.getRecyclerView().getAdapter().getItemCount() == 20);
        assertEquals("24人赞过", ((TextView) activity.findViewById(R.id.center_txt)).getText().toString());
        assertEquals("u22", names(superRy.getRecyclerView()).get(0));

        // After the second page loads, a second scroll brings the oldest rows into view. The last
        // one is a seeded liker, and the title stays at 24.
        toEnd(superRy);
        await(() -> superRy.getRecyclerView().getAdapter().getItemCount() == 24);
        toEnd(superRy);
        List<String> last = names(superRy.getRecyclerView());
        assertEquals("小红", last.get(last.size() - 1));
        assertEquals("24人赞过", ((TextView) activity.findViewById(R.id.center_txt)).getText().toString());
    }

    @Test
    public void feedbackRefusesEmptyContentStoresEachSendThanksAndClosesByItsBackArrow() {
        logIn(2);
        FeedbackActivity activity = Robolectric.setupActivity(FeedbackActivity.class);
        EditText content = activity.findViewById(R.id.text_feedback);
        // With empty content the refusal toast is shown at once, with no wait, and is unprefixed.
        activity.findViewById(R.id.btn_feedback).performClick();
        assertEquals("请填写反馈内容", ShadowToast.getTextOfLatestToast());

        // Whitespace-only content gets a different, prefixed message that arrives asynchronously,
        // hence await. The field keeps what was typed and nothing is stored.
        content.setText("   ");
        activity.findViewById(R.id.btn_feedback).performClick();
        await(() -> "错误：请填写反馈内容".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("   ", content.getText().toString());
        assertTrue(StubServer.table("ugc_feedback").isEmpty());

        // Sending the same text twice checks that each send is stored separately.
        // ShadowToast.reset clears the last thanks, so the second await cannot pass on the first
        // round's toast.
        for (String text : new String[]{"希望多出一些成语谜", "希望多出一些成语谜"}) {
            ShadowToast.reset();
            content.setText(text);
            ((EditText) activity.findViewById(R.id.text_email)).setText("xh@example.com");
            activity.findViewById(R.id.btn_feedback).performClick();
            await(() -> "感谢您的反馈^_^".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals("", content.getText().toString());
        }
        List<JsonObject> stored = StubServer.table("ugc_feedback");
        assertEquals(2, stored.size());
        assertEquals("希望多出一些成语谜", stored.get(1).get("content").getAsString());
        assertEquals("xh@example.com", stored.get(1).get("email").getAsString());
        // The user_id is that of the user logged in by logIn(2), not something typed on the
        // screen.
        assertEquals(2, stored.get(1).get("user_id").getAsLong());

        // The navigation button has no id, so it is found among the toolbar's children by matching
        // the toolbar's navigation content description.
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getNavigationContentDescription().equals(toolbar.getChildAt(i).getContentDescription())) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(activity.isFinishing());
    }

    @Test
    public void likesOfAnObjectKeepItsCountAndTheCallersIsLikedAndAreRefusedTwiceOrLoggedOut() {
        // With no login in place, the server refuses the like with 401.
        assertEquals("401 请先登录", send(ugc().like(UgcRequest.like(RIDDLE, 1))));
        logIn(1);
        // In the seed data, user 1 has not liked riddle 1.
        assertFalse(riddle(1).is_liked);
        send(ugc().like(UgcRequest.like(RIDDLE, 1)));
        assertEquals(3, riddle(1).like_num);
        assertTrue(riddle(1).is_liked);
        // A second like by the same user is refused with 1203, and the count stays at 3.
        assertEquals("1203 已经赞过了", send(ugc().like(UgcRequest.like(RIDDLE, 1))));
        // the same id of another object type is another object
        assertEquals(0, UgcApi.withUgc(new JsonObject(), UgcRequest.OBJ_TYPE_TWEET, 1, null).get("like_num").getAsInt());

        // Unliking brings the count back from 3 to 2. A second unlike is refused with 1204, and an
        // unknown riddle id gets 404.
        send(ugc().unlike(UgcRequest.like(RIDDLE, 1)));
        assertEquals(2, riddle(1).like_num);
        assertFalse(riddle(1).is_liked);
        assertEquals("1204 还没有赞过", send(ugc().unlike(UgcRequest.like(RIDDLE, 1))));
        assertEquals("404 内容不存在", send(ugc().like(UgcRequest.like(RIDDLE, 99))));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void commentsAreStoredCountedAndListedNewestFirstAndBlankOrLongOnesRefused() {
        assertEquals("401 请先登录", send(ugc().comment(UgcRequest.comment(RIDDLE, 1, "好"))));
        logIn(2);
        assertEquals("1201 评论内容不能为空", send(ugc().comment(UgcRequest.comment(RIDDLE, 1, "  "))));
        // 141 characters is one over the 140-character limit.
        assertEquals("1202 评论不能超过140个字", send(ugc().comment(UgcRequest.comment(RIDDLE, 1,
                String.join("", Collections.nCopies(141, "字"))))));
        // The surrounding spaces are trimmed: the content is listed as 再出一个！. The count goes from
        // 3 seeded comments to 4.
        send(ugc().comment(UgcRequest.comment(RIDDLE, 1, " 再出一个！ ")));
        assertEquals(4, riddle(1).comment_num);

        // Page 0 holds all four comments, newest first: the new one by user 2, then the latest
        // seeded one.
        XListResponse<UgcReplyBean> page = (XListResponse<UgcReplyBean>) send(ugc().commentList(UgcRequest.list(RIDDLE, 1, 0)));
        assertEquals(4, page.getCount());
        assertEquals("再出一个！", page.getList().get(0).getContent());
        assertEquals("小红", page.getList().get(0).getNickName());
        assertEquals("老王", page.getList().get(1).getNickName());
        // Page 1 is empty because all four comments fit on page 0.
        assertTrue(((XListResponse<UgcReplyBean>) send(ugc().commentList(UgcRequest.list(RIDDLE, 1, 1)))).getList().isEmpty());
    }

    public static class Events {
        final List<Object> got = new ArrayList<>();

        @Subscribe
        public void on(RefreshLikeMessageEvent event) {
            got.add(event);
        }
    }

    @Test
    public void likeStripShowsUpToSixAvatarsAndTheCountAndLikesWithItsOwnObjectType() {
        logIn(1);
        Activity activity = Robolectric.setupActivity(Activity.class);
        UGCZanSectionHolder holder = new UGCZanSectionHolder();
        // getContentView returns the layout id as an Object. Inflating against a throwaway
        // FrameLayout with attachToRoot false gives the strip layout params without attaching it
        // anywhere.
        View strip = activity.getLayoutInflater().inflate((Integer) holder.getContentView(), new FrameLayout(activity), false);
        holder.bindViews(strip);
        UGCLikeSection section = new UGCLikeSection();
        section.object_type = RIDDLE;
        section.object_id = 1;
        section.setLikeNum(7);
        // Seven identical likers of user 2 are built, matching the count of 7.
        section.setZans(new Gson().fromJson("{\"count\":7,\"list\":[" + String.join(",", Collections.nCopies(7,
                "{\"user\":{\"user_id\":2,\"avatar\":\"\"}}")) + "]}", new TypeToken<XListResponse<UgcLikedBean>>() {
        }.getType()));
        holder.handleData(section, 0);
        // Seven likers are given, but only six avatars are drawn.
        assertEquals(6, ((LinearLayout) strip.findViewById(R.id.txs)).getChildCount());
        assertEquals("等7人赞过", ((TextView) strip.findViewById(R.id.tv_zan_num)).getText().toString());

        Events events = new Events();
        // Registering only around the click, and unregistering in finally, keeps a failed await
        // from leaving a subscriber on the default bus for later tests.
        EventBus.getDefault().register(events);
        try {
            strip.findViewById(R.id.iv_like).performClick();
            await(() -> events.got.size() == 1);
        } finally {
            EventBus.getDefault().unregister(events);
        }
        // The strip's like button sent the riddle type and id set on the section, which raised
        // riddle 1 from 2 likes to 3.
        assertEquals(3, riddle(1).like_num);
        assertTrue(riddle(1).is_liked);
    }
}
