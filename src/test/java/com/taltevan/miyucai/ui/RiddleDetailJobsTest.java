/*
 * Robolectric tests run the riddle detail screen against the stub server: comment paging and
 * posting, likes from the bottom bar and from the like strip, the login-gated answer, option taps
 * and the share card. open launches the screen with the extras a list row passes, and comment
 * seeds comments through the app's own service. The list, row, rows and settle helpers come from
 * RiddleListJobsTest. Loads finish on the main looper, so each test waits with await for an
 * expected row count before asserting. Who acts depends on the latest logIn call, or on the null
 * user that comment saves.
 */
package com.taltevan.miyucai.ui;

import static com.taltevan.miyucai.ui.RiddleListJobsTest.list;
import static com.taltevan.miyucai.ui.RiddleListJobsTest.next;
import static com.taltevan.miyucai.ui.RiddleListJobsTest.row;
import static com.taltevan.miyucai.ui.RiddleListJobsTest.rows;
import static com.taltevan.miyucai.ui.RiddleListJobsTest.settle;
import static com.taltevan.miyucai.ui.RiddleListJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.raldenex.account.account.LoginActivity;
import com.raldenex.account.account.XAccount;
import com.raldenex.net.base.XHttp;
import com.raldenex.ugc.network.api.UgcService;
import com.raldenex.ugc.network.request.UgcRequest;
import com.raldenex.ugc.network.bean.UGCReplyPlace;
import com.raldenex.ugc.network.bean.UgcReplyBean;
import com.raldenex.ugc.network.response.UGCLikeSection;
import com.raldenex.ugc.ui.UGCZanListActivity;
import com.raldenex.user.UserManager;
import com.taltevan.android.miyucai.R;
import com.taltevan.miyucai.AppTest;
import com.taltevan.miyucai.Constants;
import com.taltevan.miyucai.network.RiddleOption;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;

import server.StubServer;
import server.UgcApi;

public class RiddleDetailJobsTest extends AppTest {
    /** The detail as a list row opens it: type, id and the row's JSON as the list got it. */
    static RiddleDetailActivity open(long id) {
        // deepCopy keeps the removals below off the stored riddle, so the server's own record
        // keeps its answer and explanation.
        JsonObject row = StubServer.find("riddles", "riddle_id", id).deepCopy();
        row.remove("answer");
        row.remove("explain");
        // The author record is looked up by the row's user_id and nested under user, the way the
        // row JSON carries it.
        row.add("user", StubServer.find("users", "user_id", row.get("user_id").getAsLong()));
        UgcApi.withUgc(row, Constants.OBJECT_RIDDLE_TYPE, id, null);
        // setup() runs the activity through create, start and resume, so callers only need to wait
        // for its loads before reading rows.
        return Robolectric.buildActivity(RiddleDetailActivity.class, new Intent()
                .putExtra("UGC_OBJCECT_TYPE_KEY", Constants.OBJECT_RIDDLE_TYPE).putExtra("UGC_OBJCECT_ID_KEY", id)
                .putExtra("UGC_OBJCECT_KEY", row.toString())).setup().get();
    }

    /** Has the user comment on riddle 1 through the app's service, then logs out. */
    static void comment(long user, String text) {
        logIn(user);
        // The assertion fails unless send yields a UgcReplyBean, so a refused or failed post stops
        // the test here rather than later at a row count.
        assertTrue(send(XHttp.post(UgcService.class).comment(UgcRequest.comment(Constants.OBJECT_RIDDLE_TYPE, 1, text))) instanceof UgcReplyBean);
        // Saving a null user logs out, so each call leaves the next step logged out whichever user
        // it used.
        UserManager.saveUser(null);
    }

    /** Pull to refresh, as the user's swipe would call it. */
    static void pull(android.app.Activity activity) {
        // SwipeRefreshLayout keeps the screen's listener in its private field mListener; reading
        // it by reflection and calling onRefresh runs the same refresh without playing a gesture.
        // If the field cannot be read, the reflective exception is rethrown as an AssertionError.
        try {
            java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(activity.findViewById(R.id.ptr_layout))).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Clicks a button of the newest AlertDialog, then settles so the work the click posts to the
     * main looper runs before the caller checks.
     */
    private static void tapDialog(int button) {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
        settle();
    }

    /**
     * Reads the message of the newest AlertDialog through its shadow.
     */
    private static String message() {
        return shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString();
    }

    @Test
    public void commentsComeTwentyNewestFirstWithTheAuthorsMarkedAndAWrittenOneShowsAfterRefresh() {
        // Users 1, 2 and 3 take turns: comment i comes from user 1 + i % 3, so 第17条 is by user 3
        // and 第15条 is by user 1.
        for (int i = 0; i < 18; i++) comment(1 + i % 3, "第" + i + "条");
        RiddleDetailActivity detail = open(1);
        // The 23 rows are the riddle, its like section, its reply header and a first page of 20
        // comments. The header's count of 21 is the 18 comments seeded here plus 3 that were
        // already stored.
        await(() -> rows(detail).size() == 23);
        List<Object> rows = rows(detail);
        assertEquals("一口咬掉牛尾巴", ((com.taltevan.miyucai.network.Riddle) rows.get(0)).title);
        assertEquals(2, ((UGCLikeSection) rows.get(1)).getLikeNum());
        assertEquals(21, ((UGCReplyPlace) rows.get(2)).comment_num);
        assertEquals("第17条", ((UgcReplyBean) rows.get(3)).getContent());
        // 第17条 is the newest comment and comes from user 3, who did not write riddle 1; 第15条 at
        // row 5 comes from user 1.
        assertFalse(((UgcReplyBean) rows.get(3)).isObjectOwner);
        assertTrue(((UgcReplyBean) rows.get(5)).isObjectOwner);   // 小明 wrote riddle 1
        // Scrolling to the last row loads the next page, which adds the one remaining comment, the
        // oldest, at row 23.
        row(list(detail), 22);
        await(() -> rows(detail).size() == 24);
        assertEquals("牛字去尾加口，是“告”吧？", ((UgcReplyBean) rows(detail).get(23)).getContent());

        // logged out: the login prompt; its cancel keeps the screen
        detail.findViewById(R.id.tv_input).performClick();
        assertEquals("需要登录才可发表评论", message());
        tapDialog(DialogInterface.BUTTON_POSITIVE);
        // The positive button starts the login screen for a result; handing back RESULT_CANCELED
        // must leave the detail screen up and show a toast.
        Intent login = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        shadowOf(detail).receiveResult(login, Activity.RESULT_CANCELED, null);
        assertEquals("登录取消Or失败", ShadowToast.getTextOfLatestToast());

        logIn(2);
        View screen = detail.getWindow().getDecorView();
        // A blank comment and one of 141 characters are both refused by toast; 141 is one over the
        // 140 limit that the message names.
        writeComment(screen, "   ");
        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
        writeComment(screen, String.join("", Collections.nCopies(141, "谜")));
        assertEquals("评论不能超过140个字", ShadowToast.getTextOfLatestToast());
        writeComment(screen, "又学到一个字谜");
        // The post only shows a toast. The new comment appears after the refresh below, which
        // reloads the first page, so the screen is back to 23 rows with a count of 22 and the new
        // comment first.
        await(() -> "评论成功，稍后或刷新即可显示~".equals(ShadowToast.getTextOfLatestToast()));
        pull(detail);
        await(() -> rows(detail).size() == 23 && ((UGCReplyPlace) rows(detail).get(2)).comment_num == 22);
        assertEquals("又学到一个字谜", ((UgcReplyBean) rows(detail).get(3)).getContent());
        // Exactly one stored comment matches this text, author 2 and the riddle type, so the post
        // was sent once.
        assertEquals(1, StubServer.where("ugc_comments", c -> c.get("content").getAsString().equals("又学到一个字谜")
                && c.get("user_id").getAsLong() == 2 && c.get("object_type").getAsInt() == Constants.OBJECT_RIDDLE_TYPE).size());
    }

    /**
     * Compares the resource id that the heart's drawable was built from, which tells the liked and
     * unliked images apart.
     */
    private static boolean heart(RiddleDetailActivity detail, int drawable) {
        return shadowOf(((ImageView) detail.findViewById(R.id.iv_zan)).getDrawable()).getCreatedFromResId() == drawable;
    }

    @Test
    public void likesFromTheBarAndTheStripMoveTheCountsAndTheHeartAndTheStripOpensItsLikers() {
        logIn(1);
        RiddleDetailActivity detail = open(1);
        // The 6 rows are the riddle, its like section, its reply header and the 3 comments stored
        // for riddle 1.
        await(() -> rows(detail).size() == 6);
        TextView count = detail.findViewById(R.id.rl_thumbs_up).findViewById(R.id.tv_zan_num);
        // Riddle 1 starts at 2 likes, and user 1's tap raises the count, so user 1 had not liked
        // it.
        assertEquals("2", count.getText().toString());
        detail.findViewById(R.id.iv_zan).performClick();
        // the likers come in their own answer, after the count's
        await(() -> "3".equals(count.getText().toString()) && ((UGCLikeSection) rows(detail).get(1)).isLiked()
                && ((UGCLikeSection) rows(detail).get(1)).getZans() != null && ((UGCLikeSection) rows(detail).get(1)).getZans().getList().size() == 3);
        assertTrue(heart(detail, R.drawable.ugc_liked));
        // The strip draws one avatar per liker, which makes 3 after this like.
        assertEquals(3, ((LinearLayout) row(list(detail), 1).findViewById(R.id.txs)).getChildCount());
        detail.findViewById(R.id.iv_zan).performClick();
        await(() -> "2".equals(count.getText().toString()) && !((UGCLikeSection) rows(detail).get(1)).isLiked());
        assertTrue(heart(detail, R.drawable.ugc_unlike));

        // the strip's like: its RefreshLikeMessageEvent reloads the riddle and its rows
        row(list(detail), 1).findViewById(R.id.iv_like).performClick();
        await(() -> "3".equals(count.getText().toString()) && ((UGCLikeSection) rows(detail).get(1)).isLiked());
        assertTrue(heart(detail, R.drawable.ugc_liked));
        row(list(detail), 1).findViewById(R.id.iv_like).performClick();
        await(() -> "2".equals(count.getText().toString()) && !((UGCLikeSection) rows(detail).get(1)).isLiked());
        // After two like and unlike rounds, the store holds 2 rows marked liked.
        assertEquals(2, StubServer.where("ugc_likes", l -> l.get("liked").getAsBoolean()).size());

        // Tapping the strip's avatars opens the likers list, passing it the object type and riddle
        // id 1.
        row(list(detail), 1).findViewById(R.id.ll_zan_container).performClick();
        Intent likers = next(detail);
        assertEquals(UGCZanListActivity.class.getName(), likers.getComponent().getClassName());
        assertEquals(Constants.OBJECT_RIDDLE_TYPE, likers.getIntExtra(UGCZanListActivity.UGC_OBJECT_TYPE_KEY, 0));
        assertEquals(1L, likers.getLongExtra(UGCZanListActivity.UGC_OBJECT_ID_KEY, 0));
    }

    @Test
    public void theAnswerAsksForALoginThenShowsAnswerAndExplanationAndHidesAgain() {
        RiddleDetailActivity detail = open(1);
        await(() -> rows(detail).size() == 6);
        // The answer button and its panel both live in the riddle row at position 0.
        Button button = row(list(detail), 0).findViewById(R.id.btnAnswer);
        View answer = row(list(detail), 0).findViewById(R.id.ll_answer_container);
        button.performClick();
        assertEquals("需要登录才可查看答案", message());
        tapDialog(DialogInterface.BUTTON_POSITIVE);
        Intent login = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The user is logged in before the success code is delivered, as a real login screen would
        // have done by then.
        logIn(1);
        shadowOf(detail).receiveResult(login, XAccount.LOGIN_RESULT_SUCCESS, null);
        await(() -> "隐藏答案".equals(button.getText().toString()));
        assertEquals(View.VISIBLE, answer.getVisibility());
        assertEquals("答案: 告", text(answer, R.id.text_title_answered));
        assertEquals("“牛”去掉尾巴，加上“口”", text(answer, R.id.text_explain_answered));
        // The answer's image view stays GONE for riddle 1.
        assertEquals(View.GONE, answer.findViewById(R.id.image_answered).getVisibility());

        // Once the answer has loaded, the button only toggles the panel between shown and hidden.
        button.performClick();
        assertEquals("显示答案", button.getText().toString());
        assertEquals(View.GONE, answer.getVisibility());
        button.performClick();
        assertEquals(View.VISIBLE, answer.getVisibility());
    }

    @Test
    public void optionsCallAWrongTapWrongAndMarkTheKeyThePublisherChoseAlsoWhenEncodedTwice() {
        JsonObject riddle = StubServer.find("riddles", "riddle_id", 2);
        // Two passes: first the options string as stored, then that same string encoded once more
        // by Gson as a JSON string literal; both must give the same three options.
        for (String options : new String[]{riddle.get("options").getAsString(), new Gson().toJson(riddle.get("options").getAsString())}) {
            // This writes into the stored riddle, which open then copies, so each pass opens
            // riddle 2 with its own encoding.
            riddle.addProperty("options", options);
            RiddleDetailActivity detail = open(2);
            // The 3 rows are the riddle, its like section and its reply header; riddle 2 has no
            // comments.
            await(() -> rows(detail).size() == 3);
            LinearLayout view = row(list(detail), 0).findViewById(R.id.opvRiddle);
            assertEquals(3, view.getChildCount());
            assertEquals("A : 蜜蜂", ((TextView) view.getChildAt(0)).getText().toString());
            // Resetting first makes the null check below mean that this tap raised no toast.
            ShadowToast.reset();
            // Option B is the key the publisher chose: tapping it shows no toast, and of B and C
            // only B's tag is marked corrected.
            view.getChildAt(1).performClick();
            assertNull(ShadowToast.getTextOfLatestToast());
            assertTrue(((RiddleOption) view.getChildAt(1).getTag()).corrected);
            assertFalse(((RiddleOption) view.getChildAt(2).getTag()).corrected);
            view.getChildAt(0).performClick();
            assertEquals("不对哦，需要看看答案解析吗？", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void shareCardShowsTheRiddleForTheSharingUserAndSharesItsPicture() {
        // User 2 shares riddle 1, so the card names the sharer, 小红, rather than the riddle's
        // author, user 1.
        logIn(2);
        RiddleDetailActivity detail = open(1);
        await(() -> rows(detail).size() == 6);
        detail.findViewById(R.id.right_res).performClick();
        // The recorded intent is built into a ShareActivity by hand, because Robolectric records
        // started activities without launching them.
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, next(detail)).setup().get();
        View card = share.findViewById(R.id.svShare);
        assertEquals("一口咬掉牛尾巴", text(card, R.id.txtTitle));
        assertEquals("一口咬掉牛尾巴，打一字", text(card, R.id.txtContent));
        // The row that open passes has no answer or explanation, and the card shows placeholders
        // for both.
        assertEquals("答案:等你来回答", text(card, R.id.txtAnswer));
        assertEquals("解析: - ", text(card, R.id.txtAnswerExplain));
        // Only the century prefix is checked, so the test does not depend on the current date.
        assertTrue(text(card, R.id.txtDate).startsWith("分享于 20"));
        assertEquals("小红", text(card, R.id.text_userbio));
        share.findViewById(R.id.btnShare).performClick();
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        share.findViewById(R.id.btnCancel).performClick();
        assertTrue(share.isFinishing());
    }
}
