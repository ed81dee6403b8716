/*
 * Edits a signed-in user's profile through its rows and then checks what the server stored and
 * what a fresh screen shows. open waits out any loading dialog. pick types into the picker
 * dialog's columns and confirms, and chooseAvatar answers the screen's image request. The second
 * test checks that a missing picture or an empty nickname blocks the save.
 */
package com.raldenex.user;

import static com.raldenex.friend.FriendActivityTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.raldenex.accountuser.R;
import com.taltevan.miyucai.AppTest;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

public class UserProfileActivityTest extends AppTest {
    private static UserProfileActivity open() {
        UserProfileActivity profile = Robolectric.buildActivity(UserProfileActivity.class).setup().get();
        // Passes either when no dialog was ever shown or when the latest one has been dismissed,
        // which marks the profile as loaded.
        await(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        return profile;
    }

    private static String row(Activity activity, int id) {
        return ((TextView) activity.findViewById(id).findViewById(R.id.tv_content)).getText().toString();
    }

    /** Taps the row, types into the picker's columns (id, text, ...) and confirms. */
    private static void pick(Activity activity, int row, Object... columns) {
        activity.findViewById(row).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // The columns alternate id and text, so the loop steps by 2. An odd-length list would fail
        // on its last id.
        for (int i = 0; i < columns.length; i += 2) {
            ((EditText) picker.findViewById((Integer) columns[i])).setText((String) columns[i + 1]);
        }
        picker.findViewById(com.bigkoo.pickerview.R.id.btnSubmit).performClick();
    }

    private static void chooseAvatar(UserProfileActivity profile, String path) {
        profile.findViewById(R.id.iv_avatar).performClick();
        // The result is fed back with the same intent the screen asked with, so the screen can
        // match it to its request. The data is a one-item "choose_images" list.
        Intent asked = shadowOf(profile).getNextStartedActivityForResult().intent;
        shadowOf(profile).receiveResult(asked, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("choose_images", new ArrayList<>(Arrays.asList(path))));
    }

    @Test
    public void everyFieldIsEditedAndTheSavedProfileLoadsNextTime() throws Exception {
        signIn(1, "t-xiaoming-1");
        UserProfileActivity profile = open();
        assertEquals("小明", row(profile, R.id.user_item_nickname));
        assertEquals("172cm", row(profile, R.id.user_item_height));
        assertEquals("男", row(profile, R.id.user_item_sex));

        profile.findViewById(R.id.user_item_nickname).performClick();
        // The nickname is edited on PersonalStringActivity, started for a result with the current
        // nickname as "content".
        Intent asked = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals("小明", asked.getStringExtra("content"));
        Activity nick = Robolectric.buildActivity(PersonalStringActivity.class, asked).setup().get();
        ((EditText) nick.findViewById(R.id.et_content)).setText("明明");
        nick.findViewById(R.id.right_txt).performClick();
        // The nickname screen's result code and intent are relayed to the profile, as Android
        // would do on return.
        shadowOf(profile).receiveResult(asked, shadowOf(nick).getResultCode(), shadowOf(nick).getResultIntent());

        pick(profile, R.id.user_item_birthday, com.bigkoo.pickerview.R.id.year, "1990",
                com.bigkoo.pickerview.R.id.month, "5", com.bigkoo.pickerview.R.id.day, "20");
        pick(profile, R.id.user_item_height, com.bigkoo.pickerview.R.id.options1, "180");
        // The two weight columns, 65 and 3, make 65.3 kg.
        pick(profile, R.id.user_item_weight, com.bigkoo.pickerview.R.id.options1, "65", com.bigkoo.pickerview.R.id.options2, "3");
        // 女 is stored as gender 2.
        pick(profile, R.id.user_item_sex, com.bigkoo.pickerview.R.id.options1, "女");
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "face.png");
        Files.write(picture.toPath(), new byte[]{1, 2, 3});
        chooseAvatar(profile, picture.getPath());

        // Saving finishes the screen once it succeeds. Only then are the server record and the
        // local user checked.
        profile.findViewById(R.id.right_txt).performClick();
        await(profile::isFinishing);
        JsonObject stored = StubServer.find("users", "user_id", 1);
        assertEquals("明明", stored.get("nick_name").getAsString());
        assertTrue(stored.get("avatar").getAsString().startsWith(StubServer.URL + "/files/"));
        JsonObject fields = stored.getAsJsonObject("user_profile");
        assertEquals(180, fields.get("height").getAsInt());
        assertEquals(65.3, fields.get("weight").getAsDouble(), 1e-9);
        assertEquals(2, fields.get("gender").getAsInt());
        assertEquals("明明", UserManager.getUser().getNick_name());

        // A new instance loads from the server, and the birthday picked as 1990, 5, 20 shows as
        // 1990-05-20.
        UserProfileActivity again = open();
        assertEquals("明明", row(again, R.id.user_item_nickname));
        assertEquals("1990-05-20", row(again, R.id.user_item_birthday));
        assertEquals("180cm", row(again, R.id.user_item_height));
        assertEquals("65.3kg", row(again, R.id.user_item_weight));
        assertEquals("女", row(again, R.id.user_item_sex));
    }

    @Test
    public void aMissingPictureOrAnEmptyNicknameSavesNothing() throws Exception {
        signIn(2, "t-xiaohong-2");
        UserProfileActivity profile = open();
        // The chosen path does not exist. The save shows that path in a toast and leaves the
        // stored avatar empty.
        chooseAvatar(profile, "/no/such/face.png");
        profile.findViewById(R.id.right_txt).performClick();
        await(() -> "/no/such/face.png".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", StubServer.find("users", "user_id", 2).get("avatar").getAsString());

        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "face.png");
        Files.write(picture.toPath(), new byte[]{1, 2, 3});
        chooseAvatar(profile, picture.getPath());
        // An empty nickname is returned as if typed on the nickname screen.
        profile.findViewById(R.id.user_item_nickname).performClick();
        shadowOf(profile).receiveResult(shadowOf(profile).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("content", ""));
        profile.findViewById(R.id.right_txt).performClick();
        await(() -> "昵称不能为空".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(profile.isFinishing());
        JsonObject stored = StubServer.find("users", "user_id", 2);
        assertEquals("小红", stored.get("nick_name").getAsString());
        // A real picture was chosen this time, yet the avatar stays empty, so the empty nickname
        // stops the whole save.
        assertEquals("", stored.get("avatar").getAsString());
    }
}
