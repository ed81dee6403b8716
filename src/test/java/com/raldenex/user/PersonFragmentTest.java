/*
 * Hosts the person fragment in HostActivity and taps its rows by their visible text, using tap to
 * return the intent each click started. Login is changed between the phases by saving a user in
 * UserManager and pausing and resuming the host. The checks cover the target screens and extras,
 * which rows are shown, and the logout.
 */
package com.raldenex.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raldenex.accountuser.R;
import com.raldenex.utils.json.GsonUtils;
import com.taltevan.miyucai.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import run.HostActivity;

public class PersonFragmentTest extends AppTest {
    /** The row (or header) showing that text. */
    private static View row(View root, String text) {
        // A matching TextView yields its parent, since the clickable row is the container around
        // the label. The search is depth-first, so the first match in child order wins.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return (View) root.getParent();
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = row(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        // Returns null when no TextView has exactly this text; tap would then throw on the null.
        return null;
    }

    private static Intent tap(Activity activity, String text) {
        row(activity.getWindow().getDecorView(), text).performClick();
        // getNextStartedActivity removes the intent from the queue, and it is null when the click
        // started nothing.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void loggedOutItOffersLoginThenShowsTheUserWithRowsToEachScreenAndLogsOut() {
        ActivityController<HostActivity> controller = Robolectric.buildActivity(HostActivity.class,
                new Intent().putExtra("fragment", PersonFragment.class.getName())).setup();
        Activity host = controller.get();
        Intent login = tap(host, "登录 / 注册");
        assertEquals("com.raldenex.account.account.LoginActivity", login.getComponent().getClassName());
        assertEquals(2, login.getIntExtra("LOGOIN_TYPE_KEY", 0));
        // The fans row exists while logged out but is not shown.
        assertFalse(row(host.getWindow().getDecorView(), "我的粉丝").isShown());

        UserManager.saveUser(GsonUtils.toObject("{\"user_id\":1,\"token\":\"t-xiaoming-1\",\"nick_name\":\"小明\"}", User.class));
        // Pausing and resuming makes the fragment pick up the user just saved.
        controller.pause().resume();
        assertEquals("com.raldenex.user.UserProfileActivity", tap(host, "小明").getComponent().getClassName());
        assertEquals(1, tap(host, "我的粉丝").getIntExtra("type", 0));
        assertEquals(2, tap(host, "我关注的").getIntExtra("type", 0));
        assertEquals(1, tap(host, "我的动态").getLongExtra("user_id", 0));
        assertEquals("com.raldenex.user.UserProfileActivity", tap(host, "个人资料").getComponent().getClassName());
        assertEquals("com.raldenex.ugc.ui.FeedbackActivity", tap(host, "意见反馈").getComponent().getClassName());

        // Logging out starts no activity, so tap yields null, and the login row shows again.
        assertNull(tap(host, "退出登录"));
        assertFalse(UserManager.isLogined());
        assertTrue(row(host.getWindow().getDecorView(), "登录 / 注册").isShown());
    }
}
