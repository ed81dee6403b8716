package com.taltevan.miyucai;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.raldenex.net.base.XCallback;
import com.raldenex.net.retrofit2.adapter.RtCall;
import com.raldenex.user.User;
import com.raldenex.user.UserManager;
import com.taltevan.android.miyucai.R;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.StubServer;

/** Tests run the app against the stand-in server, started in the test JVM with its seed data. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    @Before
    public void startServer() {
        StubServer.ensureStarted();
        StubServer.reset();
    }

    /** The seeded user with that id is the one logged in. */
    public static void logIn(long userId) {
        UserManager.saveUser(new Gson().fromJson(StubServer.find("users", "user_id", userId), User.class));
    }

    /** Sends one call of the app's services and waits: its data, or "code msg" when refused. */
    @SuppressWarnings("unchecked")
    public static Object send(RtCall<?> call) {
        Object[] out = new Object[1];
        ((RtCall<Object>) call).enqueue(new XCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                out[0] = data == null ? "" : data;
            }

            @Override
            public void onErrCode(String code, String msg, Object data) {
                out[0] = code + " " + msg;
            }

            @Override
            public void onFailure(String msg) {
                out[0] = msg;
            }

            @Override
            public boolean autoJumpLogin() {
                return false;
            }
        });
        await(() -> out[0] != null);
        return out[0];
    }

    /** Writes a comment through the reply dialog that the screen's comment bar opens. */
    public static void writeComment(View screen, String text) {
        screen.findViewById(R.id.tv_input).performClick();
        Dialog reply = ShadowDialog.getLatestDialog();
        ((EditText) reply.findViewById(R.id.et_content)).setText(text);
        reply.findViewById(R.id.tv_send).performClick();
    }

    /** Runs the main looper until the condition holds (network answers arrive on other threads). */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
