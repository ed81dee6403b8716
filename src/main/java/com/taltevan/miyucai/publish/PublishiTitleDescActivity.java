/*
 * Lets the user edit a title and a longer description, then returns both to the caller as an
 * activity result. handleIntent reads the description limit, the screen title and the starting
 * text from the launching intent. bindViews reads those values to build the title bar, set length
 * limits, attach a remaining-characters counter and fill the fields, so handleIntent must have run
 * first. Save needs both fields non-empty and returns them with RESULT_OK; the back arrow finishes
 * without setting a result.
 */
package com.taltevan.miyucai.publish;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.taltevan.android.miyucai.R;
import com.raldenex.base.activity.XCompatActivity;
import com.raldenex.utils.ToastUtils;
import com.raldenex.widget.LayoutTitle;

public class PublishiTitleDescActivity extends XCompatActivity {
    /**
     * Largest allowed description length, also the base of the remaining-count display.
     */
    private int num;
    private String title;
    private EditText et_title;
    private EditText et_content;
    private TextView tv_num;
    private String contentTitle;
    private String contentDesc;

    @Override
    public void handleIntent() {
        Intent intent = getIntent();
        // With no intent, num stays 0 and the strings stay null, so the description length filter
        // then accepts no characters.
        if (intent == null) {
            return;
        }
        // A missing num extra gives 50, the same as the fixed title limit.
        num = intent.getIntExtra("num", 50);
        title = intent.getStringExtra("title");
        desc = intent.getStringExtra("desc");
        contentTitle = intent.getStringExtra("content_title");
        contentDesc = intent.getStringExtra("content_desc");
    }
    private String desc;

    @Override
    public Object getContentView() {
        return R.layout.riddle_activity_publish_title_desc;
    }

    @Override
    public void bindViews() {
        new LayoutTitle(this)
                .setLeft_res(com.raldenex.library.kit.R.drawable.default_arrow_back)
                .setRight_txt(com.raldenex.ugc.R.string.base_default_save)
                .setRight_txt_color(ContextCompat.getColor(mContext, com.raldenex.ugc.R.color.orange))
                .setRight_txtOnClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // TextUtils.isEmpty treats null and zero-length text as empty, so text of
                        // only spaces still passes.
                        if (TextUtils.isEmpty(et_title.getText())) {
                            ToastUtils.show("请输入标题名称");
                            return;
                        }
                        if (TextUtils.isEmpty(et_content.getText())) {
                            ToastUtils.show("请输入详细描述");
                            return;
                        }
                        // The caller reads result_title and result_content from this intent;
                        // setResult has to come before finish for the result to be delivered.
                        setResult(Activity.RESULT_OK, new Intent()
                                .putExtra("result_title", et_title.getText().toString())
                                .putExtra("result_content", et_content.getText().toString()));
                        finish();
                    }
                })
                .setCenter_txt(title)
                .setLeft_resOnClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        et_title = findViewById(R.id.et_title);
        et_content = findViewById(com.milelio.xapp.post.R.id.et_content);
        tv_num = findViewById(R.id.tv_num);
        // The title is always capped at 50 characters, whatever num says.
        et_title.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        et_content.setFilters(new InputFilter[]{new InputFilter.LengthFilter(num)});
        et_content.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the characters left, e.g. num 50 with 12 typed shows 38; the length filter
                // keeps typing from pushing it below zero.
                tv_num.setText(String.valueOf(num - et_content.length()));
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The fields are filled after the watcher is attached, so loading the starting description
        // also updates the counter.
        et_title.setText(contentTitle);
        et_content.setText(contentDesc);
    }

    @Override
    public void handleData() {

    }
}
