/*
 * Helpers shared by the riddle screen tests, plus tests of the list screens: the home list with
 * its paging, its single house ad and its buttons; the category tree and a child category's
 * riddles; search paging and its loading dialog; and the two-tab pager. Fragments are shown inside
 * HostActivity. list finds SuperRecyclerViews in the view tree, rows settles the main looper and
 * reads the adapter's items, and row scrolls a position into view. The helpers settle before they
 * read, because loads and layout only finish as the main looper runs.
 */
package com.taltevan.miyucai.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.raldenex.ads.FeedAd;
import com.raldenex.base.adapter.multi.WrapperMultiRcAdapter;
import com.raldenex.superrecyclerview.SuperRecyclerView;
import com.taltevan.android.miyucai.R;
import com.taltevan.miyucai.AppTest;
import com.taltevan.miyucai.Constants;
import com.taltevan.miyucai.network.Riddle;
import com.taltevan.miyucai.network.RiddleCategory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import run.HostActivity;
import server.StubServer;

public class RiddleListJobsTest extends AppTest {
    /**
     * HostActivity receives the fragment's class name in the fragment extra.
     */
    static HostActivity host(Class<?> fragment) {
        return Robolectric.buildActivity(HostActivity.class, new Intent().putExtra("fragment", fragment.getName())).setup().get();
    }

    /** The n-th list on the screen. */
    static RecyclerView list(Activity activity, int n) {
        // Searches depth-first from the decor view, so n counts lists in view-tree order; an n
        // past the last list throws IndexOutOfBoundsException.
        List<SuperRecyclerView> found = new ArrayList<>();
        find(activity.getWindow().getDecorView(), found);
        return found.get(n).getRecyclerView();
    }

    static RecyclerView list(Activity activity) {
        return list(activity, 0);
    }

    /**
     * Adds v if it is a SuperRecyclerView and still walks its children, so lists nested inside a
     * matched list are found too; views that are not groups end the walk.
     */
    private static void find(View v, List<SuperRecyclerView> found) {
        if (v instanceof SuperRecyclerView) found.add((SuperRecyclerView) v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) find(((ViewGroup) v).getChildAt(i), found);
    }

    /** The rows of the n-th list, laid out. */
    static List<Object> rows(Activity activity, int n) {
        // Settling first lets pending loads post their rows; the cast assumes the list's adapter
        // is a WrapperMultiRcAdapter.
        settle();
        return ((WrapperMultiRcAdapter) list(activity, n).getAdapter()).getItems();
    }

    static List<Object> rows(Activity activity) {
        return rows(activity, 0);
    }

    /** The row view at that position, scrolled to. */
    static View row(RecyclerView list, int position) {
        // findViewByPosition only returns views that are laid out, so the scroll and a settle come
        // first; in the paging tests, scrolling to the end also starts the next page.
        list.scrollToPosition(position);
        settle();
        return list.getLayoutManager().findViewByPosition(position);
    }

    static void settle() {
        // Advances the paused main looper by 100 ms of its clock, running the tasks that are
        // posted or fall due within that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }



    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static Intent next(Activity from) {
        // Each call consumes the next recorded intent from the shadow, and returns null when none
        // is left.
        return shadowOf(from).getNextStartedActivity();
    }

    static int ads(List<Object> rows) {
        int n = 0;
        for (Object row : rows) if (row instanceof FeedAd) n++;
        return n;
    }

    @Test
    public void homeListsAllRiddlesTwentyAPageWithTheHouseAdOnceAfterThemAndOpensWhatItsPartsName() {
        // Riddle 3 gets an image before loading, so the first row, which is riddle 3, has a
        // featured image to tap.
        StubServer.find("riddles", "riddle_id", 3).addProperty("imgs", "files/r3.png");
        HostActivity host = host(RiddlesAllFragment.class);
        assertEquals("谜语猜", text(host.getWindow().getDecorView(), R.id.center_txt));
        // A page is 20 riddles plus one ad at index 20.
        await(() -> rows(host).size() == 21);
        assertTrue(rows(host).get(20) instanceof FeedAd);
        RecyclerView list = list(host);
        View first = row(list, 0);
        assertEquals("- 题 / 老王 -", text(first, R.id.text_username));
        assertEquals(View.VISIBLE, first.findViewById(R.id.text_help).getVisibility());
        assertEquals(View.INVISIBLE, row(list, 1).findViewById(R.id.text_help).getVisibility());
        assertEquals("#一字谜", text(row(list, 2), R.id.text_tags));
        assertEquals("3", text(row(list, 2), R.id.text_comment_count));
        assertEquals("2", text(row(list, 2), R.id.text_like_count));

        // Reaching the last row loads page two: 23 riddles, with the ad found only at the end,
        // once.
        row(list, rows(host).size() - 1);
        await(() -> rows(host).size() == 24);
        assertTrue(rows(host).get(23) instanceof FeedAd);
        assertEquals(1, ads(rows(host)));
        assertEquals(1, ((ViewGroup) row(list, 23).findViewById(R.id.ad_content)).getChildCount());

        first = row(list, 0);
        // The card opens the detail for riddle 3; the image opens the viewer with a full URL built
        // from the stub server's base and the stored path.
        first.findViewById(R.id.riddle_card_view).performClick();
        Intent detail = next(host);
        assertEquals(RiddleDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(Constants.OBJECT_RIDDLE_TYPE, detail.getIntExtra("UGC_OBJCECT_TYPE_KEY", 0));
        assertEquals(3L, detail.getLongExtra("UGC_OBJCECT_ID_KEY", 0));
        first.findViewById(R.id.image_featured).performClick();
        assertEquals("[http://127.0.0.1:18080/files/r3.png]", next(host).getStringArrayListExtra("image_paths").toString());

        host.findViewById(R.id.right_left_res).performClick();
        assertEquals(RiddleCatesActivity.class.getName(), next(host).getComponent().getClassName());
        // Publishing needs a login: while logged out, the button shows a toast and starts nothing,
        // so next returns null.
        host.findViewById(R.id.right_res).performClick();
        assertEquals("需要登录后才可以发布谜题", ShadowToast.getTextOfLatestToast());
        assertNull(next(host));
        logIn(1);
        host.findViewById(R.id.right_res).performClick();
        assertEquals(RiddlePublishActivity.class.getName(), next(host).getComponent().getClassName());
        EditText search = host.findViewById(R.id.et_search);
        // A touch-down on the search field, not a click, is what opens the search screen.
        search.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertEquals(RiddlesSearchActivity.class.getName(), next(host).getComponent().getClassName());
    }

    @Test
    public void categoriesGroupChildrenUnderTheirParentsAndAChildListsItsRiddlesByName() {
        RiddleCatesActivity cates = Robolectric.setupActivity(RiddleCatesActivity.class);
        // The 2 rows are the parent categories, each holding its children in subs.
        await(() -> rows(cates).size() == 2);
        List<Object> parents = rows(cates);
        RiddleCategory things = (RiddleCategory) parents.get(1);
        assertEquals("物谜", things.cate_name);
        assertEquals("动物谜", things.subs.get(0).cate_name);
        assertEquals("用品谜", things.subs.get(1).cate_name);
        assertEquals(2, ((RiddleCategory) parents.get(0)).subs.size());

        RecyclerView subs = list(cates).getChildAt(1).findViewById(R.id.catery);
        assertEquals("动物谜", text(subs.getChildAt(0), R.id.txtRiddleCate));
        subs.getChildAt(0).performClick();
        // Binding the parent row again must not add a second item decoration to its child list.
        list(cates).getAdapter().onBindViewHolder(list(cates).getChildViewHolder(list(cates).getChildAt(1)), 1); // bound again
        assertEquals(1, subs.getItemDecorationCount());
        Intent intent = next(cates);
        // The tapped child's id, 21, goes with the intent, and RiddlesActivity titles itself with
        // the child's name.
        assertEquals(21L, intent.getLongExtra("category_id", 0));
        RiddlesActivity animals = Robolectric.buildActivity(RiddlesActivity.class, intent).setup().get();
        assertEquals("动物谜", text(animals.getWindow().getDecorView(), R.id.center_txt));
        await(() -> rows(animals).size() == 7);
        // Only the first six of the 7 rows are checked as riddles of category 21.
        for (Object row : rows(animals).subList(0, 6)) assertEquals(21, ((Riddle) row).category_id);
    }

    @Test
    public void searchFindsWordsInTitleOrContentSendsNothingWhenBlankAndClosesItsDialogOnTheAnswer() {
        RiddlesSearchActivity search = Robolectric.setupActivity(RiddlesSearchActivity.class);
        settle();
        // A blank query sends nothing, so no loading dialog appears.
        search.searchView.setQuery("   ", true);
        assertNull(ShadowDialog.getLatestDialog());

        search.searchView.setQuery("打一", true);
        await(() -> rows(search).size() == 20);
        // Scrolling to row 19 loads page two, which adds 3 more matches.
        row(list(search), 19);
        await(() -> rows(search).size() == 23);
        // a new word starts again from its first page
        search.searchView.setQuery("八卦阵", true);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog shown for the new search is dismissed once its single result arrives.
        await(() -> rows(search).size() == 1);
        assertFalse(dialog.isShowing());
        assertEquals("小小诸葛亮", ((Riddle) rows(search).get(0)).title);

        search.searchView.setQuery("恐龙", true);
        // An empty result must dismiss the dialog as well.
        await(() -> rows(search).isEmpty() && !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void tabsPagerShowsTheNewestPosedRiddlesAndTheHelpRequests() {
        HostActivity host = host(RiddlesPagerFragment.class);
        TabLayout tabs = host.findViewById(R.id.tablayout);
        assertEquals("最新", tabs.getTabAt(0).getText().toString());
        assertEquals("求助", tabs.getTabAt(1).getText().toString());
        await(() -> rows(host).size() == 21);
        // The newest tab lists no riddle of type 10, the type a help request is stored with.
        for (Object row : rows(host).subList(0, 20)) assertFalse(((Riddle) row).type == 10);

        ((ViewPager) host.findViewById(R.id.vp_follow)).setCurrentItem(1);
        // The second tab shows its own list, the second SuperRecyclerView in the tree, with 2
        // rows.
        await(() -> rows(host, 1).size() == 2);
        assertEquals("求助：有面无口", ((Riddle) rows(host, 1).get(0)).title);
    }
}
