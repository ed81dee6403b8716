/*
 * Exercises FriendActivity's fans and follow lists and the recommendation page against StubServer.
 * signIn sets the signed-in user locally, button waits until the list shows a row for a nick and
 * returns its follow button, and follows reads the follows table to confirm what the server
 * recorded. Tests click those buttons and compare the label and colour on screen with the stored
 * rows, covering paging, recreation, a mutual unfollow after a confirm dialog, a cancelled confirm
 * and a follow refused for a bad token.
 */
package com.raldenex.friend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.raldenex.account.account.network.AccountRequest;
import com.raldenex.account.account.network.AccountService;
import com.raldenex.accountuser.R;
import com.raldenex.friend.api.FriendRequest;
import com.raldenex.friend.api.ProfileService;
import com.raldenex.net.base.XHttp;
import com.raldenex.user.User;
import com.raldenex.user.UserManager;
import com.raldenex.utils.json.GsonUtils;
import com.taltevan.miyucai.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import run.HostActivity;
import server.StubServer;

public class FriendActivityTest extends AppTest {
    /** Signs in as one of the seed's users. */
    public static void signIn(long id, String token) {
        // Builds the user from JSON holding only the id and token and saves it through
        // UserManager, so requests carry that token without a login round trip.
        UserManager.saveUser(GsonUtils.toObject("{\"user_id\":" + id + ",\"token\":\"" + token + "\"}", User.class));
    }

    /** The follow button of the row showing that nick, once the list shows it. */
    static Button button(Activity activity, String nick) {
        // One-slot array so the lambda below can hand the match out.
        Button[] found = new Button[1];
        await(() -> {
            RecyclerView list = activity.findViewById(R.id.list);
            // Only rows laid out as children of the list are searched, so a row scrolled off
            // screen is not found; if several rows match, the last one wins.
            for (int i = 0; i < list.getChildCount(); i++) {
                if (nick.equals(((TextView) list.getChildAt(i).findViewById(R.id.tv_name)).getText().toString())) {
                    found[0] = list.getChildAt(i).findViewById(R.id.btn_add_friend);
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    static boolean follows(long from, long to) {
        // True when a row from one user to the other has following set; a row with following false
        // counts as not following.
        return !StubServer.where("follows", f -> f.get("user_id").getAsLong() == from
                && f.get("to_user_id").getAsLong() == to && f.get("following").getAsBoolean()).isEmpty();
    }

    private static ActivityController<FriendActivity> build(int type) {
        return Robolectric.buildActivity(FriendActivity.class, new Intent().putExtra(FriendActivity.TYPE, type)).setup();
    }

    private static Activity open(int type) {
        return build(type).get();
    }

    @Test
    public void fansComeTwentyAPageAndTheRestAtTheListsEnd() {
        for (int i = 1; i <= 21; i++) {
            // Each pass signs up a new user, saves it as current and follows user 1 as that user,
            // giving user 1 twenty-one new fans.
            UserManager.saveUser((User) send(XHttp.post(AccountService.class)
                    .signup(AccountRequest.register(1, "fan" + i + "@example.com", "123456", ""))));
            send(XHttp.post(ProfileService.class).follow(FriendRequest.follow(1)));
        }
        signIn(1, "t-xiaoming-1");
        RecyclerView list = open(FriendActivity.TYPE_FANS).findViewById(R.id.list);
        await(() -> list.getAdapter().getItemCount() == 20);
        list.scrollToPosition(19);
        shadowOf(Looper.getMainLooper()).idle();
        // Scrolling to the last row asks for the next page; 23 is the 21 fans added here plus the
        // two seed fans met in the tests below.
        await(() -> list.getAdapter().getItemCount() == 23);
    }

    @Test
    public void aRecreatedScreenKeepsOneList() {
        signIn(1, "t-xiaoming-1");
        // recreate destroys and rebuilds the activity; one fragment afterwards shows the restored
        // fragment was not added a second time.
        ActivityController<FriendActivity> controller = build(FriendActivity.TYPE_FOLLOW).recreate();
        assertEquals(1, controller.get().getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void fansAreFollowedBackAndAMutualFollowEndsAfterConfirming() {
        signIn(1, "t-xiaoming-1");
        Activity fans = open(FriendActivity.TYPE_FANS);
        assertEquals("我的粉丝", ((TextView) fans.findViewById(R.id.center_txt)).getText().toString());
        Button laowang = button(fans, "老王");
        assertEquals("+ 关注", laowang.getText().toString());
        assertEquals(0xFFF8652B, laowang.getCurrentTextColor());
        laowang.performClick();
        await(() -> "已关注".equals(laowang.getText().toString()));
        assertTrue(follows(1, 3));

        Button xiaohong = button(fans, "小红");
        assertEquals("已关注", xiaohong.getText().toString());
        xiaohong.performClick();
        // Unfollowing asks for confirmation in a dialog before any request is sent.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确定取消关注?", ((TextView) confirm.findViewById(R.id.alert_content)).getText().toString());
        confirm.findViewById(R.id.alert_confirm).performClick();
        await(() -> "+ 关注".equals(xiaohong.getText().toString()));
        assertFalse(follows(1, 2));
        // Only user 1's follow row is turned off; user 2 still follows user 1.
        assertTrue(follows(2, 1));

        // A freshly opened follow list shows the user followed above.
        Activity followed = open(FriendActivity.TYPE_FOLLOW);
        assertEquals("已关注", button(followed, "老王").getText().toString());
    }

    @Test
    public void cancellingTheConfirmOrARefusedFollowLeavesTheButtonAsItWas() {
        signIn(1, "t-xiaoming-1");
        Activity fans = open(FriendActivity.TYPE_FANS);
        Button xiaohong = button(fans, "小红");
        xiaohong.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_cancel).performClick();
        assertEquals("已关注", xiaohong.getText().toString());
        // Cancelling sends nothing, so the stored follow is untouched.
        assertTrue(follows(1, 2));

        Button laowang = button(fans, "老王");
        // Swapping in a token the server refuses makes the follow fail, and the button keeps its
        // old label.
        signIn(1, "expired");
        laowang.performClick();
        await(() -> "授权错误，重新登录".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("+ 关注", laowang.getText().toString());
        assertFalse(follows(1, 3));
    }

    @Test
    public void recommendedUsersAreThoseNotFollowedAndCanBeFollowed() {
        signIn(2, "t-xiaohong-2");
        // HostActivity is started with the recommendation fragment's class name in the fragment
        // extra.
        Activity host = Robolectric.buildActivity(HostActivity.class,
                new Intent().putExtra("fragment", FriendRecommendFragment.class.getName())).setup().get();
        Button laowang = button(host, "老王");
        // Only one user is recommended to user 2, the one it does not follow yet.
        assertEquals(1, ((RecyclerView) host.findViewById(R.id.list)).getAdapter().getItemCount());
        laowang.performClick();
        await(() -> "已关注".equals(laowang.getText().toString()));
        assertTrue(follows(2, 3));
    }
}
