/*
 * Shows the game list in HostActivity and opens a game. The second test replaces the /v1/game/list
 * handler with one that throws a 500, checks that its message is toasted, and stops the server in
 * finally.
 */
package com.taltevan.game;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.raldenex.base.activity.AWebActivity;
import com.taltevan.android.miyucai.R;
import com.taltevan.miyucai.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import run.HostActivity;
import server.StubServer;

public class MYCGameListFragmentTest extends AppTest {
    private static Activity open() {
        return Robolectric.buildActivity(HostActivity.class,
                new Intent().putExtra("fragment", MYCGameListFragment.class.getName())).setup().get();
    }

    @Test
    public void listsTheGamesAndOpensOneInTheWebScreen() {
        Activity host = open();
        RecyclerView list = host.findViewById(R.id.list);
        // The game list loads asynchronously and has three entries; child 1 is the second game.
        await(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("猜字谜挑战", ((TextView) list.getChildAt(1).findViewById(R.id.tv_name)).getText().toString());
        assertEquals("六十秒内猜出更多字谜", ((TextView) list.getChildAt(1).findViewById(R.id.tv_desc)).getText().toString());

        list.getChildAt(1).performClick();
        Intent web = shadowOf(host).getNextStartedActivity();
        assertEquals(AWebActivity.class.getName(), web.getComponent().getClassName());
        // The "h5" extra is the server URL plus /game/2, the id of the second game.
        assertEquals(StubServer.URL + "/game/2", web.getStringExtra("h5"));
    }

    @Test
    public void aServerErrorShowsItsMessage() {
        // The handler for /v1/game/list is replaced so that every request to it fails with 500 and
        // this message.
        StubServer.api("/v1/game/list", r -> {
            throw new StubServer.ApiError(500, "游戏维护中");
        });
        try {
            open();
            await(() -> "游戏维护中".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // Stopping in finally drops the replaced handler even if the await times out. The next
            // test's @Before calls ensureStarted and reset again.
            StubServer.stop();
        }
    }
}
