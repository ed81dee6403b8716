/*
 * Builds a shareable card for one riddle and shares it as an image through the Umeng share helper.
 * handleCreate parses the riddle from JSON in the intent extra UGC_OBJCECT_KEY. handleData then
 * fills in the title, content, answer, explanation, today's date and the logged-in user's
 * nickname. Tapping share renders the svShare view with a caption cut to 140 characters.
 * onActivityResult forwards results to UMShareAPI so the SDK receives the outcome of the sharing
 * screens.
 */
package com.taltevan.miyucai.ui;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.taltevan.android.miyucai.R;
import com.taltevan.miyucai.network.Riddle;
import com.umeng.socialize.UMShareAPI;
import com.raldenex.base.activity.XCompatActivity;
import com.raldenex.sns.UmengShareHelper;
import com.raldenex.user.User;
import com.raldenex.user.UserManager;
import com.raldenex.utils.ActivityUtils;
import com.raldenex.utils.PermissionUtils;
import com.raldenex.utils.json.GsonUtils;
import com.raldenex.widget.spi.ShapeImageView;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ShareActivity extends XCompatActivity implements View.OnClickListener{

    private ShapeImageView avatar;
    private TextView txtUserBio, txtTitle, txtContent, txtAnswer, txtAnswerExplain, txtDate;
    Riddle riddle;

    public static void startMe(Activity activity) {
        activity.startActivity(new Intent(activity, ShareActivity.class));
    }


    @Override
    public void handleCreate() {
        super.handleCreate();

        ActivityUtils.enterImmersiveMode(this);

        // Without the extra, riddle stays null and handleData leaves every field unfilled.
        if (getIntent() != null && getIntent().hasExtra("UGC_OBJCECT_KEY")) {
            riddle = GsonUtils.toObject(getIntent().getStringExtra("UGC_OBJCECT_KEY"), Riddle.class);
        }

        // Storage permission is requested up front with request code 234. The result is only
        // logged in onRequestPermissionsResult.
        PermissionUtils.checkAndRequestStoragePermission(this, 234);
    }

    @Override
    public Object getContentView() {
        return R.layout.riddle_activity_share;
    }

    @Override
    public void bindViews() {
        avatar = findViewById(R.id.image_avatar);
        txtUserBio = findViewById(R.id.text_userbio);
        txtTitle = findViewById(R.id.txtTitle);
        txtContent = findViewById(R.id.txtContent);
        txtDate = findViewById(R.id.txtDate);

        txtAnswer = findViewById(R.id.txtAnswer);
        txtAnswerExplain = findViewById(R.id.txtAnswerExplain);

        findViewById(com.raldenex.ugc.R.id.btnCancel).setOnClickListener(this);
        findViewById(R.id.btnShare).setOnClickListener(this);

    }

    @Override
    public void handleData() {
        if(riddle==null) return;

        txtTitle.setText(riddle.title);
        txtContent.setText(riddle.content);
        // Missing answers and explanations get placeholder text instead of the word null.
        String answer = riddle.answer == null? "等你来回答" : riddle.answer;

        String explain = riddle.explain == null ? " - " : riddle.explain;
        txtAnswer.setText("答案:" + answer);
        txtAnswerExplain.setText("解析:" + explain);

        // Uses the device's current date, not the riddle's, in the default time zone.
        String date = new SimpleDateFormat("yyyy年MM月dd日").format(new Date());
        txtDate.setText("分享于 " + date);

        User user = UserManager.getUser();
        // Without a logged-in user, the bio line keeps its layout text. The fields above are set
        // either way.
        if(user == null) return;

        txtUserBio.setText(user.getNick_name());
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == com.raldenex.ugc.R.id.btnCancel) {
            this.finish();
        } else if (view.getId() == R.id.btnShare) {
            shareAction();
        }
    }

    private  void shareAction() {
        View contentView  = findViewById(R.id.svShare);
        if(contentView == null) return;

        String caption = riddle != null ? riddle.content : "";
        // Caps the caption at 140 characters: content of 200 characters is cut to its first 140,
        // and shorter content passes whole. A null riddle gives an empty caption.
        caption =  caption.length() > 140  ? caption.substring(0, 140) : caption;

        UmengShareHelper.shareViewImage(this, contentView, caption);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result to the Umeng SDK so it can report how the share screens it launched
        // ended.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d("permission", grantResults.toString());
    }

}
