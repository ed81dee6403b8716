/*
 * Builds a riddle draft as a list of editable rows, edits each row on a separate screen, and posts
 * the result to the riddle service. handleData fills a WrapperMultiRcAdapter whose PublishItem
 * rows are told apart only by their type number. A row click turns that type into a request code,
 * and onActivityResult uses the same code to find the row and store the returned text. Answer
 * options are type-5 rows placed before the last separator; updateOpts labels them A, B, … and
 * copies the correct option's label into the answer row, and publishRiddle reads every row back by
 * type, validates it and sends one request.
 */
package com.taltevan.miyucai.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevan.android.miyucai.R;
import com.taltevan.miyucai.network.Riddle;
import com.taltevan.miyucai.network.api.RIddleService;
import com.taltevan.miyucai.publish.PublishItem;
import com.taltevan.miyucai.publish.PublishItemViewHolder;
import com.taltevan.miyucai.publish.PublishOptionActivity;
import com.taltevan.miyucai.publish.PublishStringActivity;
import com.raldenex.base.activity.XCompatActivity;
import com.raldenex.base.adapter.SeparatorHolderView;
import com.raldenex.base.adapter.SeparatorItem;
import com.raldenex.base.adapter.base.WrapperRcAdapter;
import com.raldenex.base.adapter.multi.WrapperMultiRcAdapter;
import com.raldenex.net.base.XCallback;
import com.raldenex.net.base.XHttp;
import com.raldenex.net.base.XRequest;
import com.raldenex.net.base.XResponse;
import com.raldenex.utils.StringUtils;
import com.raldenex.utils.ToastUtils;
import com.raldenex.widget.LayoutTitle;
import com.raldenex.widget.dialog.ProgressDialogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 * The adapter is the only store of the draft: no field holds the title, content or options, so
 * every step looks rows up by their type or tag.
 */
public class RiddlePublishActivity extends XCompatActivity implements View.OnClickListener {
    WrapperMultiRcAdapter adapter;
    private RecyclerView ry;
    Button btn_publish;

    @Override
    public Object getContentView() {
        return R.layout.riddle_activity_publish;
    }

    /**
     * The back arrow closes the screen and drops the draft, which lives only in the adapter; the
     * publish button goes through onClick to publishRiddle.
     */
    @Override
    public void bindViews() {
        new LayoutTitle(this)
                .setLeft_res(com.raldenex.library.kit.R.drawable.default_arrow_back)
                .setCenter_txt("发布谜题")
                .setLeft_resOnClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });

        ry = findViewById(R.id.ry);
        btn_publish = findViewById(R.id.btn_publish);
        ry.setBackgroundColor(ContextCompat.getColor(mContext,com.raldenex.ugc.R.color.gray_f4f4f4));
        ry.setLayoutManager(new LinearLayoutManager(this));
        btn_publish.setOnClickListener(this);
    }

    /**
     * The starting row order is type 1, 2, 3, separator, type 4, separator, 10, 11, so the last
     * separator sits at index 5 and option rows added later go in front of it, between the add row
     * and the answer row.
     */
    @Override
    public void handleData() {
        adapter = new WrapperMultiRcAdapter();
        adapter.register(PublishItem.class, PublishItemViewHolder.class);
        adapter.register(SeparatorItem.class, SeparatorHolderView.class);
        adapter.add(new PublishItem().setType(1).setTitle("出题/求助"));
        adapter.add(new PublishItem().setType(2).setTitle("谜语标题"));
        adapter.add(new PublishItem().setType(3).setTitle("谜题内容"));
        adapter.add(new SeparatorItem());
        adapter.add(new PublishItem().setType(4).setTitle(" + 添加答案选项").setContent("可选"));
        adapter.add(new SeparatorItem());
        adapter.add(new PublishItem().setType(10).setTitle("正确答案"));
        adapter.add(new PublishItem().setType(11).setTitle("答案解析"));

        // Each row type maps to one request code (2→200, 3→300, 4→400, 5→500, 10→1000, 11→1100),
        // which onActivityResult reads back to decide where the result belongs; type 1 opens a
        // dialog instead of an editor.
        adapter.setOnItemClickListener(new WrapperRcAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Object obj = adapter.getItem(position);
                if (obj instanceof PublishItem) {
                    PublishItem it = (PublishItem) obj;
                    if (it.getType() == 1) {
                        optChoice();
                    } else if (it.getType() == 2) {
                        jumpStringEditActivity(200, "标题", it.getContent(), "添加名称", it.tag, 50,false);
                    } else if (it.getType() == 3) {
                        jumpStringEditActivity(300, "谜题内容", it.getContent(), "谜题的具体内容", it.tag, 512,false);
                    } else if (it.getType() == 4) {
                        // Adding starts from empty text; the new option gets its own fresh tag
                        // only when the result comes back.
                        jumpStringEditActivity(400, "新增选项", "", "谜题的答案选项", it.tag, 50,false);
                    } else if (it.getType() == 5) {
                        // The option's UUID tag is passed so the editor can return it as
                        // result_tag, which is how the edited or deleted row is found again.
                        jumpStringEditActivity(500, "编辑选项", it.getContent(), "谜题的备选答案", it.tag, 50,true);
                    }else if(it.getType() == 10){
                        jumpStringEditActivity(1000,"谜题答案",it.getContent(),"谜题答案，求助题可不填写。",it.tag,50,true);
                    }else if(it.getType() == 11){
                        jumpStringEditActivity(1100,"答案解析",it.getContent(),"答案解析",it.tag,50,true);
                    }
                }
            }
        });

        ry.setAdapter(adapter);
    }

    /**
     * Codes 400 and 500 open the option editor and every other code opens the plain text editor;
     * both receive the same six extras.
     */
    private void jumpStringEditActivity(int requestCode, String title, String content, String hint, String tag, int numLimit,boolean enableDelete) {
        Intent intent = new Intent(this, PublishStringActivity.class);
        if (requestCode == 400 || requestCode == 500) {
            intent = new Intent(this, PublishOptionActivity.class);
        }
        intent.putExtra("TITLE_KEY", title);
        intent.putExtra("CONTENT_KEY", content);
        intent.putExtra("HINT_KEY", hint);
        intent.putExtra("TAG_KEY", tag);
        intent.putExtra("NUM_LIMIT_KEY", numLimit);
        intent.putExtra("ENABLE_DELETE_KEY",enableDelete);
        startActivityForResult(intent, requestCode);
    }

    /**
     * Stores the chosen index as both tag and opt of the type-1 row: 0 is the help question whose
     * answer is unknown and 1 is an ordinary question, the only two tags publishRiddle accepts.
     */
    private void optChoice() {
        final String[] items = {"求助题（答案不知)", "出题"};
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setTitle("选择谜题类型")
                .setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        final String selectedItem = items[which];
                        dialog.dismiss();
                        // Only the first type-1 row is updated, then the loop stops.
                        for (Object obj : adapter.getItems()) {
                            if (!(obj instanceof PublishItem)) continue;
                            PublishItem it = (PublishItem) obj;
                            if (it.getType() != 1) continue;
                            it.setContent(selectedItem);
                            it.tag = String.valueOf(which);
                            it.opt = String.valueOf(which);
                            adapter.notifyDataSetChanged();
                            break;
                        }

                    }
                }).create();
        alertDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled editor leaves the draft unchanged.
        if (resultCode != RESULT_OK) return;

        // Codes 200, 300, 1000 and 1100 each write the returned text into the first row of their
        // type and stop there.
        if (requestCode == 200) {
            String stringItem = data.getStringExtra("result_item");
            for (Object obj : adapter.getItems()) {
                if (obj instanceof PublishItem) {
                    PublishItem it = (PublishItem) obj;
                    if (it.getType() == 2) {
                        it.setContent(stringItem);
                        adapter.notifyDataSetChanged();
                        break;
                    }

                }
            }
        } else if (requestCode == 300) {
            String stringItem = data.getStringExtra("result_item");
            for (Object obj : adapter.getItems()) {
                if (obj instanceof PublishItem) {
                    PublishItem it = (PublishItem) obj;
                    if (it.getType() == 3) {
                        it.setContent(stringItem);
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        } else if (requestCode == 400) {
            // The new option row gets a random UUID tag, the key later edits use to find it.
            String result = data.getStringExtra("result_item");
            PublishItem it = new PublishItem();
            it.setType(5);
            it.setContent(result);
            it.tag = UUID.randomUUID().toString();
            // It is inserted at the index of the last separator, so options stack in the order
            // they were added; if no separator were found it would go in at index 0.
            int insertIndex = 0;
            for (int i = adapter.getCount() - 1; i >= 0; --i) {
                Object obj = adapter.getItem(i);
                if (obj instanceof SeparatorItem) {
                    insertIndex = i;
                    break;
                }
            }
            adapter.getItems().add(insertIndex, it);
            adapter.notifyDataSetChanged();
            // If the new option came back marked correct, passing its tag makes updateOpts clear
            // every other mark; an empty tag keeps the existing marks and only relabels.
            boolean isChecked = data.getBooleanExtra("result_correct", false);
            String correctTag = "";
            if (isChecked) {
                correctTag = it.tag;
                it.opt = "1";
            }
            updateOpts(correctTag);
            adapter.notifyDataSetChanged();
        } else if (requestCode == 500) {//编辑答案选项
            // result_type 1 replaces the text and -1 removes the row; any other value changes
            // neither, but the correct mark and relabelling below still apply.
            int result_type = data.getIntExtra("result_type", 0);
            String result = data.getStringExtra("result_item");
            String result_tag = data.getStringExtra("result_tag");
            if (StringUtils.isEmpty(result_tag)) return;
            for (int i = 0; i < adapter.getCount(); ++i) {
                Object obj = adapter.getItem(i);
                if (obj instanceof PublishItem) {
                    PublishItem it = (PublishItem) obj;
                    if (it.getType() == 5
                            && it.tag.equals(result_tag)) {
                        if (1 == result_type) {
                            it.setContent(result);
                        } else if (-1 == result_type) {//删除
                            // Removing by index inside the loop works because the loop breaks just
                            // after; it still names the removed row, so a deleted option that
                            // comes back marked correct matches no remaining row, and every mark
                            // is cleared.
                            adapter.getItems().remove(i);
                        }
                        boolean isChecked = data.getBooleanExtra("result_correct", false);
                        String correctTag = "";
                        if (isChecked) {
                            correctTag = it.tag;
                            it.opt = "1";
                        }
                        updateOpts(correctTag);
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        }else if(requestCode == 1000){
            String result = data.getStringExtra("result_item");
            for (Object obj : adapter.getItems()) {
                if (obj instanceof PublishItem) {
                    PublishItem it = (PublishItem) obj;
                    if (it.getType() == 10) {
                        it.setContent(result);
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        }else if(requestCode == 1100){
            String result = data.getStringExtra("result_item");
            for (Object obj : adapter.getItems()) {
                if (obj instanceof PublishItem) {
                    PublishItem it = (PublishItem) obj;
                    if (it.getType() == 11) {
                        it.setContent(result);
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        }
    }

    /**
     * Relabels every option row by its position and keeps the answer row in step. With a non-empty
     * correctTag the mark moves to that row alone; with an empty one the existing opt marks are
     * kept. Example: three options with the second marked give the titles "  选项A", "  选项B(正确答案)",
     * "  选项C" and set the type-10 row to "  选项B"; with no mark, the type-10 row is set to an empty
     * string, replacing any answer typed there.
     */
    private void updateOpts(String correctTag) {
        List<PublishItem> opts = new ArrayList<PublishItem>();
        for (int i = 0; i < adapter.getCount(); ++i) {
            Object obj = adapter.getItem(i);
            if (obj instanceof PublishItem) {
                PublishItem it = (PublishItem) obj;
                if (it.getType() == 5) {
                    opts.add(it);
                    if (StringUtils.isNotEmpty(correctTag)) {
                        it.opt = "";
                    }
                }
            }
        }

        String correctStr = "";
        for (int i = 0; i < opts.size(); ++i) {
            PublishItem it = opts.get(i);
            // Letters follow position, so removing option B turns the old C into B.
            String optName = "  选项" + indexToOptName(i);
            String optTitle = "";
            if (StringUtils.isNotEmpty(correctTag)) {
                if (it.tag.equals(correctTag)) {
                    it.opt = "1";
                    optTitle = optName + "(正确答案)";
                    correctStr = optName;
                } else {
                    optTitle = optName;
                }
            } else {
                if (it.opt.equals("1")) {
                    optTitle = optName + "(正确答案)";
                    correctStr = optName;
                } else {
                    optTitle = optName;
                }
            }
            it.setTitle(optTitle);
        }

        for (int i = 0; i < adapter.getItems().size(); ++i) {
            Object obj = adapter.getItems().get(i);
            if (obj instanceof PublishItem) {
                PublishItem it = (PublishItem) obj;
                if (it.getType() == 10) {
                    it.setContent(correctStr);
                }
            }
        }

    }


    /**
     * 0 gives "A" and 13 gives "N". Any index outside 0..13 gives an empty string, so a 15th
     * option gets no letter.
     */
    private String indexToOptName(int index) {
        String[] opts = new String[]{"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N"};
        if (index < 0 || index >= opts.length) {
            return "";
        }
        return opts[index];
    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_publish) {
            publishRiddle();
        }
    }

    /**
     * Returns the first row of the given type, or null. Every type publishRiddle asks for is added
     * in handleData and never removed, since only type-5 rows are ever deleted.
     */
    private PublishItem getItemWithType(int type) {
        for (int i = 0; i < adapter.getCount(); ++i) {
            Object obj = adapter.getItem(i);
            if (obj instanceof PublishItem) {
                PublishItem it = (PublishItem) obj;
                if (it.getType() == type) {
                    return it;
                }
            }
        }
        return null;
    }


    /**
     * Checks run in order and stop at the first failure with a toast: a question kind must be
     * chosen, title and content must be filled, an ordinary question needs an answer, and if
     * options exist, an ordinary question needs one of them marked correct. A help question may
     * carry options with none marked, and then the JSON has no option key.
     */
    private void publishRiddle() {
        PublishItem titleItem = getItemWithType(2);
        String title = titleItem.getContent();
        PublishItem contentItem = getItemWithType(3);
        String content = contentItem.getContent();
        String correctStr = getItemWithType(10).getContent();
        String explain = getItemWithType(11).getContent();

        PublishItem publish_opt = getItemWithType(1);
        String type_opt = publish_opt.tag;

        if (!type_opt.equals("0") && !type_opt.equals("1")) {
            ToastUtils.show("请选择谜题类型");
            return;
        }

        if (StringUtils.isEmpty(title) || StringUtils.isEmpty(content)) {
            ToastUtils.show("标题和内容不可以为空!");
            return;
        }

        if(type_opt.equals("1") && StringUtils.isEmpty(correctStr)){
            ToastUtils.show("非求助题需提供答案");
            return;
        }

        List<PublishItem> opts = new ArrayList<PublishItem>();
        PublishItem correctItem = null;
        boolean hasCorrectOpt = false;
        // Options are collected in list order, the same order updateOpts used for their letters;
        // if several were marked, the last one becomes correctItem.
        for (int i = 0; i < adapter.getCount(); ++i) {
            Object obj = adapter.getItem(i);
            if (obj instanceof PublishItem) {
                PublishItem it = (PublishItem) obj;
                if (it.getType() == 5) {
                    opts.add(it);
                    if (it.opt.equals("1")) {
                        hasCorrectOpt = true;
                        correctItem = it;
                    }
                }
            }
        }

        // optionStr stays null when there are no options, so the options field is left out of the
        // request.
        String optionStr = null;
        if (opts.size() > 0) {
            if (!hasCorrectOpt && type_opt.equals("1")) {
                ToastUtils.show("候选答案需要有正确答案");
                return;
            }
            // The JSON is shaped like {"option": letter of the correct option, "values": {"A": text,
            // "B": text, …}}, keyed by the same letters shown in the list.
            Map map = new HashMap();
            if (correctItem != null) {
                // indexOf gives the correct row's position among the options, so this letter
                // matches the label updateOpts gave it.
                map.put("option", indexToOptName(opts.indexOf(correctItem)));
            }
            Map opMap = new HashMap();
            for (int i = 0; i < opts.size(); ++i) {
                PublishItem it = opts.get(i);
                opMap.put(indexToOptName(i), it.getContent());
            }
            map.put("values", opMap);

            optionStr = new JSONObject(map).toString();
        }

        ProgressDialogUtils.showHUD(this, "处理中...");
        XRequest req = new XRequest();
        if(type_opt.equals("0")) {
            req.add("type", 10);      //未知答案
        }else{
            if(StringUtils.isNotEmpty(optionStr)) {
                req.add("type", 2);       //有答案选项
            }else {
                req.add("type", 1);      //确定答案
            }
        }
        req.add("title", title);
        req.add("content", content);
        if (StringUtils.isNotEmpty(optionStr)) {
            req.add("options", optionStr);
        }

        // For option questions, this is the label that updateOpts wrote, such as "  选项B", not the
        // option's text.
        if(StringUtils.isNotEmpty(correctStr)){
            req.add("answer",correctStr);
        }

        if(StringUtils.isNotEmpty(explain)){
            req.add("explain",explain);
        }

        // The HUD is closed on every callback path; only success closes the screen, so after an
        // error the draft stays for another try.
        XCallback<XResponse<Riddle>> callback = new XCallback<XResponse<Riddle>>() {
            @Override
            public void onSuccess(XResponse<Riddle> xResponse) {
                ProgressDialogUtils.closeHUD();
                ToastUtils.show("发布成功，等待审核");
                RiddlePublishActivity.this.finish();
            }

            @Override
            public void onErrCode(String errCode, String message, XResponse<Riddle> xResponse) {
                ProgressDialogUtils.closeHUD();
                ToastUtils.show(message);
            }

            @Override
            public void onFailure(String message) {
                ProgressDialogUtils.closeHUD();
                ToastUtils.show(message);
            }

            @Override
            public boolean autoJumpLogin() {
                return false;
            }
        };
        XHttp.post(RIddleService.class).createRiddle(req).enqueue(callback);
    }
}
