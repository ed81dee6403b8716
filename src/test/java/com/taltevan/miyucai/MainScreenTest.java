/*
 * Covers the launch path and the main screen's tabs. The splash screen ignores Back and opens
 * MainActivity after a delay. Each tab shows its fragment, marks its tab, and keeps the riddles
 * fragment when returning to it. A recreated activity still has one riddle list. A stored user
 * whose token the server refuses is logged out and sent to login, and logging in by email brings
 * MainActivity back. next starts any intent the app asks for, as Android would.
 */
package com.taltevan.miyucai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.milelio.xapp.dynamic.DynamicPagerFragments;
import com.raldenex.user.PersonFragment;
import com.raldenex.user.User;
import com.raldenex.user.UserManager;
import com.raldenex.utils.json.GsonUtils;
import com.taltevan.android.miyucai.R;
import com.taltevan.game.MYCGameListFragment;
import com.taltevan.miyucai.ui.RiddlesAllFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class MainScreenTest extends AppTest {
    /** The tab's fragment that shows. */
    private static Fragment shown(MainActivity main) {
        // Tab screens are child fragments of main_nav_fragment, and only the visible one is not
        // hidden. This returns null when every fragment is hidden.
        Fragment nav = main.getSupportFragmentManager().findFragmentById(R.id.main_nav_fragment);
        for (Fragment f : nav.getChildFragmentManager().getFragments()) {
            if (!f.isHidden()) return f;
        }
        return null;
    }

    @Test
    public void theSplashKeepsBackThenOpensTheMainScreenAndLeaves() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Both halves of a Back press are sent. The splash screen stays open and leaves only when
        // its own timer runs out.
        splash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        splash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(splash.isFinishing());
        long start = System.currentTimeMillis();
        await(splash::isFinishing);
        // The splash screen took more than 1.5 seconds to finish, and then started MainActivity.
        assertTrue(System.currentTimeMillis() - start > 1500);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void eachTabShowsItsScreenMarkedAndFindsItAsItWas() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Fragment riddles = shown(main);
        assertTrue(riddles instanceof RiddlesAllFragment);
        assertTrue(main.findViewById(R.id.rl_riddles).isSelected());
        // tabs and screens are parallel arrays: the tab at position i must show the fragment class
        // at position i.
        int[] tabs = {R.id.rl_dynamic, R.id.rl_game, R.id.rl_person};
        Class<?>[] screens = {DynamicPagerFragments.class, MYCGameListFragment.class, PersonFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(screens[i], shown(main).getClass());
            assertTrue(main.findViewById(tabs[i]).isSelected());
            assertFalse(main.findViewById(R.id.rl_riddles).isSelected());
        }
        main.findViewById(R.id.rl_riddles).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // assertSame checks that returning to riddles shows the same fragment instance, not a new
        // one.
        assertSame(riddles, shown(main));
    }

    @Test
    public void aRecreatedMainScreenKeepsOneRiddleList() {
        // recreate() simulates a configuration change. Exactly one child fragment afterwards means
        // the restore did not add a second riddle list.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().recreate().get();
        assertEquals(1, shown(main).getChildFragmentManager().getFragments().size());
    }

    /** Starts what the activity asked for, as Android would. */
    private static Activity next(Intent intent) throws Exception {
        // Builds the activity named by the intent's component, with that intent, so its extras
        // arrive as they would in a real start.
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                .setup().get();
    }

    @Test
    public void a401LogsOutOpensTheLoginScreenAndLoggingInBringsTheMainScreenBack() throws Exception {
        // The server does not accept the token "expired", so the first authenticated request gets
        // 401.
        UserManager.saveUser(GsonUtils.toObject("{\"user_id\":1,\"token\":\"expired\",\"nick_name\":\"小明\"}", User.class));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rl_person).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup rows = main.findViewById(R.id.rl_container);
        rows.getChildAt(1).performClick(); // 我的粉丝
        // Starting the fans screen sends a request with the refused token, and the 401 logs the
        // user out.
        next(shadowOf(main).getNextStartedActivity());
        await(() -> !UserManager.isLogined());
        // The login screen is started from the application context with FLAG_ACTIVITY_CLEAR_TASK,
        // so it replaces the whole task.
        Intent toLogin = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue((toLogin.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);

        Activity login = next(toLogin);
        login.findViewById(R.id.login_btn).performClick();
        // peek leaves the request queued, and getNextStartedActivity then takes the same intent to
        // open the email login screen.
        Intent asked = shadowOf(login).peekNextStartedActivityForResult().intent;
        Activity email = next(shadowOf(login).getNextStartedActivity());
        ((EditText) email.findViewById(R.id.et_email)).setText("xiaoming@example.com");
        ((EditText) email.findViewById(R.id.et_password)).setText("123456");
        email.findViewById(R.id.btn_login).performClick();
        await(email::isFinishing);
        // Only the email screen's result code is relayed, with no data intent.
        shadowOf(login).receiveResult(asked, shadowOf(email).getResultCode(), null);
        Intent back = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        // The new token is the seeded one for user 1, so the login really went through the server.
        assertEquals("t-xiaoming-1", UserManager.getUser().getToken());
    }
}
