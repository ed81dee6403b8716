/*
 * Robolectric tests publish riddles through the form screen and check what the stub server stores;
 * they also test the text editors that the form opens. Each form row opens an editor for a result:
 * edit builds that editor from the recorded intent, fills and saves it, and passes its result code
 * and intent back to the form by hand, because the two activities are built separately. chooseType
 * answers the type dialog, and publish taps the button and waits for a given toast. Form positions
 * shift as option rows are added or deleted, so each test's positions hold only in the order they
 * are used.
 */
package com.taltevan.miyucai.ui;

import static com.taltevan.miyucai.ui.RiddleListJobsTest.list;
import static com.taltevan.miyucai.ui.RiddleListJobsTest.row;
import static com.taltevan.miyucai.ui.RiddleListJobsTest.rows;
import static com.taltevan.miyucai.ui.RiddleListJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.taltevan.android.miyucai.R;
import com.taltevan.miyucai.AppTest;
import com.taltevan.miyucai.Constants;
import com.taltevan.miyucai.network.RiddleOption;
import com.taltevan.miyucai.publish.PublishItem;
import com.taltevan.miyucai.publish.PublishiTitleDescActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import server.StubServer;

public class RiddlePublishJobsTest extends AppTest {
    private static RecyclerView form(Activity publish) {
        return publish.findViewById(R.id.ry);
    }

    private static PublishItem item(Activity publish, int position) {
        // Casts to PublishItem, so every form row the tests read must hold one.
        return (PublishItem) ((com.raldenex.base.adapter.multi.WrapperMultiRcAdapter) form(publish).getAdapter()).getItem(position);
    }

    /** Taps the row, then in its editor types the text, ticks "correct" if asked, and saves or deletes. */
    private static Activity edit(Activity publish, int position, String text, boolean correct, boolean delete) {
        // The tap records an intent for a result instead of launching anything; the class named in
        // that intent is built with the same intent, so it sees the row's extras.
        row(form(publish), position).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(publish).getNextStartedActivityForResult();
        Activity editor;
        try {
            editor = Robolectric.buildActivity(Class.forName(asked.intent.getComponent().getClassName()).asSubclass(Activity.class), asked.intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        // With null text, the editor is returned untouched for the caller to drive.
        if (text == null) return editor;
        ((EditText) editor.findViewById(R.id.et_content)).setText(text);
        if (correct) ((CheckBox) editor.findViewById(R.id.cbx)).setChecked(true);
        // The right-hand title button saves and the left-hand one deletes; either way, the result
        // the editor sets is then delivered to the form.
        editor.findViewById(delete ? R.id.right_left_res : R.id.right_res).performClick();
        shadowOf(publish).receiveResult(asked.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        return editor;
    }

    private static void chooseType(Activity publish, int which) {
        row(form(publish), 0).performClick();
        // The type dialog is an appcompat AlertDialog; performItemClick needs a view, so the
        // adapter's view for that item is made first.
        ListView items = ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        items.performItemClick(items.getAdapter().getView(which, null, items), which, which);
    }

    private static void publish(Activity publish, String toast) {
        // Resetting first keeps a toast left over from an earlier tap from satisfying the wait at
        // once.
        ShadowToast.reset();
        publish.findViewById(R.id.btn_publish).performClick();
        await(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aRiddleWithOptionsIsCheckedStoredForReviewAndItsAuthorSeesTheChosenKeyMarked() {
        logIn(1);
        RiddlePublishActivity publish = Robolectric.setupActivity(RiddlePublishActivity.class);
        // The checks run in this order: type, then title and content, then an answer, then a
        // correct answer among the options.
        publish(publish, "请选择谜题类型");
        chooseType(publish, 1);
        // Item 1 of the type dialog is 出题, which is stored later as type 2.
        assertEquals("出题", item(publish, 0).getContent());
        publish(publish, "标题和内容不可以为空!");
        edit(publish, 1, "八卦阵", false, false);
        edit(publish, 2, "摆下八卦阵，专捉飞来将。打一动物", false, false);
        publish(publish, "非求助题需提供答案");
        // Row 4 adds an option each time it is used; the three options land at rows 5 to 7 as A, B
        // and C.
        for (String option : new String[]{"蜜蜂", "蜘蛛", "蚂蚁"}) edit(publish, 4, option, false, false);
        assertEquals("  选项C", item(publish, 7).getTitle());
        edit(publish, 9, "蜘蛛", false, false);
        publish(publish, "候选答案需要有正确答案");

        // Saving B with correct ticked marks its title and fills row 9 with B's label.
        edit(publish, 6, "蜘蛛", true, false);
        assertEquals("  选项B(正确答案)", item(publish, 6).getTitle());
        assertEquals("  选项B", item(publish, 9).getContent());
        edit(publish, 5, "蜜蜂呀", false, false);
        // Deleting C moves the rows after it up by one, so row 8 becomes the correct-answer row
        // and row 9 the explanation.
        edit(publish, 7, "蚂蚁", false, true);
        assertEquals("正确答案", item(publish, 8).getTitle());
        edit(publish, 9, "蜘蛛结网捉虫", false, false);
        publish(publish, "发布成功，等待审核");
        assertTrue(publish.isFinishing());

        // The new riddle takes id 24 and is stored hidden until review.
        JsonObject stored = StubServer.find("riddles", "riddle_id", 24);
        assertEquals(2, stored.get("type").getAsInt());
        assertFalse(stored.get("visible").getAsBoolean());
        assertEquals(1, stored.get("user_id").getAsLong());
        assertEquals("  选项B", stored.get("answer").getAsString());
        assertEquals("蜘蛛结网捉虫", stored.get("explain").getAsString());
        // Both sides are parsed so that only content is compared; the JSON holds the chosen key B
        // and the options left after renaming A and deleting C.
        assertEquals(JsonParser.parseString("{\"option\":\"B\",\"values\":{\"A\":\"蜜蜂呀\",\"B\":\"蜘蛛\"}}"),
                JsonParser.parseString(stored.get("options").getAsString()));

        // waiting for review: only its author can open it
        RiddleDetailActivity detail = Robolectric.buildActivity(RiddleDetailActivity.class, new Intent()
                .putExtra("UGC_OBJCECT_TYPE_KEY", Constants.OBJECT_RIDDLE_TYPE).putExtra("UGC_OBJCECT_ID_KEY", 24L)).setup().get();
        await(() -> rows(detail).size() == 3);
        LinearLayout options = row(list(detail), 0).findViewById(R.id.opvRiddle);
        assertTrue(((RiddleOption) options.getChildAt(1).getTag()).corrected);
        logIn(2);
        Robolectric.buildActivity(RiddleDetailActivity.class, new Intent()
                .putExtra("UGC_OBJCECT_TYPE_KEY", Constants.OBJECT_RIDDLE_TYPE).putExtra("UGC_OBJCECT_ID_KEY", 24L)).setup();
        // Another user opening the hidden riddle gets a toast instead.
        await(() -> "谜语不存在".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aHelpRequestNeedsNoAnswerAndTheTextEditorRefusesEmptyAndAsksBeforeDroppingChanges() {
        logIn(3);
        RiddlePublishActivity publish = Robolectric.setupActivity(RiddlePublishActivity.class);
        // Item 0 is the help request, which is stored as type 10 with empty options.
        chooseType(publish, 0);
        Activity editor = edit(publish, 1, null, false, false);
        editor.findViewById(R.id.right_res).performClick();
        assertEquals("内容为空，无法保存", ShadowToast.getTextOfLatestToast());
        ((EditText) editor.findViewById(R.id.et_content)).setText("有面无口");
        // The counter reads 46 after these four characters are typed.
        assertEquals("46", text(editor.getWindow().getDecorView(), R.id.tv_num));
        // Going back with unsaved changes asks before dropping them; the positive button finishes
        // the editor.
        editor.findViewById(R.id.left_res).performClick();
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("不保存更改的内容？", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        RiddleListJobsTest.settle();
        assertTrue(editor.isFinishing());
        // The finished editor's result is passed to the form by hand, as edit does.
        shadowOf(publish).receiveResult(editor.getIntent(), shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        assertEquals("有面无口", item(publish, 1).getContent());
        // A help request needs no answer or options, so a title and content are enough to publish.
        edit(publish, 2, "有面无口，有脚无手，打一用品", false, false);
        publish(publish, "发布成功，等待审核");
        JsonObject stored = StubServer.find("riddles", "riddle_id", 24);
        assertEquals(10, stored.get("type").getAsInt());
        assertEquals("", stored.get("options").getAsString());
        assertEquals(3, stored.get("user_id").getAsLong());
    }

    @Test
    public void titleAndDescriptionEditorNeedsBothAndHandsThemBack() {
        PublishiTitleDescActivity editor = Robolectric.buildActivity(PublishiTitleDescActivity.class, new Intent()
                .putExtra("num", 20).putExtra("title", "简介").putExtra("content_title", "老题")).setup().get();
        assertEquals("简介", text(editor.getWindow().getDecorView(), R.id.center_txt));
        // With a title but no description, the description is asked for first; clearing the title
        // then brings up the title message.
        editor.findViewById(R.id.right_txt).performClick();
        assertEquals("请输入详细描述", ShadowToast.getTextOfLatestToast());
        ((EditText) editor.findViewById(R.id.et_title)).setText("");
        editor.findViewById(R.id.right_txt).performClick();
        assertEquals("请输入标题名称", ShadowToast.getTextOfLatestToast());
        ((EditText) editor.findViewById(R.id.et_title)).setText("新题");
        ((EditText) editor.findViewById(R.id.et_content)).setText("一道字谜");
        // num 20 minus the four characters of 一道字谜 leaves 16.
        assertEquals("16", text(editor.getWindow().getDecorView(), R.id.tv_num));
        editor.findViewById(R.id.right_txt).performClick();
        // The saved pair comes back as result_title and result_content, with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        assertEquals("新题", shadowOf(editor).getResultIntent().getStringExtra("result_title"));
        assertEquals("一道字谜", shadowOf(editor).getResultIntent().getStringExtra("result_content"));
    }
}
