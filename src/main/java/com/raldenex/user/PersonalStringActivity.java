/*
 * Shows the text passed in, lets the user edit it, and hands the trimmed text back to the caller
 * through setResult when the right title button is tapped; the back arrow only finishes, so the
 * caller gets RESULT_CANCELED.
 */
package com.raldenex.user;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.raldenex.accountuser.R;
import com.raldenex.base.activity.XCompatActivity;
import com.raldenex.widget.LayoutTitle;

/**
 * Edits one text of the profile: extras "title" and "content"; "确定" returns RESULT_OK with the
 * new "content".
 */
public class PersonalStringActivity extends XCompatActivity {
    private EditText et_content;

    @Override
    public Object getContentView() {
        return R.layout.user_activity_personal_string;
    }

    @Override
    public void bindViews() {
        new LayoutTitle(this)
                .setLeft_res(R.drawable.default_arrow_back)
                .setLeft_resOnClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                })
                .setCenter_txt(getIntent().getStringExtra("title"))
                .setRight_txt("确定")
                .setRight_txtOnClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The text is trimmed, so an entry of only spaces comes back as an empty
                        // string, not null.
                        setResult(Activity.RESULT_OK, new Intent().putExtra("content", et_content.getText().toString().trim()));
                        finish();
                    }
                });
        et_content = findViewById(R.id.et_content);
        // A missing "content" extra gives null, which shows as an empty field.
        et_content.setText(getIntent().getStringExtra("content"));
    }
}
