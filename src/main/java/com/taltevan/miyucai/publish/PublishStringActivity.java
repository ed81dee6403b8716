/*
 * Edits one piece of text and hands it back through the activity result, like
 * PublishOptionActivity but without the checkbox, so result_correct is never set. handleIntent
 * fills the fields from optional extras before bindViews uses them for the title bar, hint, length
 * limit and prefilled text. saveFinish returns result_item, result_type and, when present,
 * result_tag; the title bar's back arrow asks before discarding changed text.
 */
package com.taltevan.miyucai.publish;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.taltevan.android.miyucai.R;
import com.raldenex.base.activity.XCompatActivity;
import com.raldenex.utils.AlertUtils;
import com.raldenex.utils.StringUtils;
import com.raldenex.utils.ToastUtils;
import com.raldenex.widget.LayoutTitle;

public class PublishStringActivity extends XCompatActivity {

    /**
     * Names of the optional extras a caller may put on the launching intent; absent ones keep the
     * field defaults below.
     */
    public static final String TITLE_KEY        = "TITLE_KEY";
    public static final String CONTENT_KEY      = "CONTENT_KEY";
    public static final String HINT_KEY         = "HINT_KEY";
    public static final String NUM_LIMIT_KEY    = "NUM_LIMIT_KEY";
    public static final String TAG_KEY          = "TAG_KEY";
    public static final String ENABLE_DELETE_KEY = "ENABLE_DELETE_KEY";

    String title;
    String content;
    String hint;
    /**
     * Character limit; with the default 0 neither the length filter nor the counter is set up.
     */
    int    num;
    String tag;
    /**
     * Adds a delete button to the title bar that sends result type -1 instead of the save button's
     * 1.
     */
    boolean canDelete   = false;

    private EditText et_content;
    private TextView tv_num;

    @Override
    public void handleIntent() {
        if (getIntent() == null) {
            return;
        }

        if (getIntent().hasExtra(TITLE_KEY)) {
            title = getIntent().getStringExtra(TITLE_KEY);
        }

        if (getIntent().hasExtra(CONTENT_KEY)) {
            content = getIntent().getStringExtra(CONTENT_KEY);
        }

        if (getIntent().hasExtra(HINT_KEY)) {
            hint = getIntent().getStringExtra(HINT_KEY);
        }

        if (getIntent().hasExtra(NUM_LIMIT_KEY)) {
            num = getIntent().getIntExtra(NUM_LIMIT_KEY, 0);
        }

        if (getIntent().hasExtra(TAG_KEY)) {
            tag = getIntent().getStringExtra(TAG_KEY);
        }

        if (getIntent().hasExtra(ENABLE_DELETE_KEY)) {
            canDelete = getIntent().getBooleanExtra(ENABLE_DELETE_KEY, false);
        }
    }

    @Override
    public Object getContentView() {
        return R.layout.riddle_activity_publish_string;
    }

    @Override
    public void bindViews() {

        LayoutTitle layoutTitle = new LayoutTitle(this)
                .setLeft_res(com.raldenex.library.kit.R.drawable.default_arrow_back)
                .setLeft_resOnClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        noSaveFinish();
                    }
                })
                .setCenter_txt(title)
                .setRight_res(com.raldenex.ugc.R.drawable.base_save_white_36)
                .setRight_resOnClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        saveFinish(1);
                    }
                });

        if (canDelete) {
            layoutTitle.setRight_left_res(com.raldenex.ugc.R.drawable.base_delete_forever_white_36)
                    .setRight_left_resOnClick(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            saveFinish(-1);
                        }
                    });
        }

        et_content = findViewById(com.milelio.xapp.post.R.id.et_content);
        tv_num = findViewById(R.id.tv_num);

        et_content.setHint(hint);

        // Example: with a limit of 30 and 12 characters typed, the counter reads 18, and the
        // filter refuses input beyond 30.
        if (num > 0) {
            et_content.setFilters(new InputFilter[]{new InputFilter.LengthFilter(num)});

            et_content.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    tv_num.setText(String.valueOf(num - et_content.length()));
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }

        // Runs after the filter and watcher are in place, so prefilled text is trimmed to the
        // limit and the counter is correct before the first edit.
        et_content.setText(content);
    }

    @Override
    public void handleData() {

    }

    /**
     * Only asks when the field differs from the opening content, treating null content as empty;
     * the dialog's save goes through saveFinish, and its other button just finishes.
     */
    private void noSaveFinish() {
        String text = et_content.getText().toString();
        if (text == null) {
            text = "";
        }
        String original = content != null ? content : "";
        if (!text.equals(original)) {
            AlertUtils.showAlert(PublishStringActivity.this, "提示", "不保存更改的内容？", "保存", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    saveFinish(1);
                }
            }, "不保存", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    finish();
                }
            });
        } else {
            finish();
        }
    }

    private void saveFinish(int op) {
        // An empty field is never returned, whichever button was used; the toast shows and the
        // screen stays open.
        if (StringUtils.isEmpty(et_content.getText().toString())) {
            ToastUtils.show("内容为空，无法保存");
            return;
        }

        Intent intent = new Intent();
        intent.putExtra("result_item", et_content.getText().toString());
        intent.putExtra("result_type", op);

        // Passes the launch tag back unchanged when it is non-empty.
        if (StringUtils.isNotEmpty(tag)) {
            intent.putExtra("result_tag", tag);
        }

        // RESULT_OK is set only on this path; the discard paths finish without setting a result.
        setResult(RESULT_OK, intent);
        finish();
    }
}
