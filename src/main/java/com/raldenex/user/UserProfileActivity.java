/*
 * Lets the signed-in user view and edit their avatar, nickname, birthday, height, weight and
 * gender, then save them all at once. bindViews builds the title bar and five rows. handleData
 * either renders the userInfo record into those rows or, while it is null, fetches it through
 * getPersonal and renders when the record arrives. Row clicks open the photo picker, a nickname
 * editor or a picker dialog. Each result is written straight into userInfo and the rows are
 * redrawn, so nothing reaches the server until save runs uploadAvatar, which uploads a local
 * avatar file off the main thread and then hands off to updateProfile.
 */
package com.raldenex.user;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.raldenex.accountuser.R;
import com.raldenex.base.activity.XCompatActivity;
import com.raldenex.imageloader.ImageShow;
import com.raldenex.net.base.XCallback;
import com.raldenex.net.base.XHttp;
import com.raldenex.net.base.XRequest;
import com.raldenex.net.base.XResponse;
import com.raldenex.photo.choosephoto.ChoosePhotoIntent;
import com.raldenex.ugc.up.FileUploadManager;
import com.raldenex.utils.FormatUtils;
import com.raldenex.utils.TimeUtils;
import com.raldenex.utils.ToastUtils;
import com.raldenex.utils.json.GsonUtils;
import com.raldenex.widget.LayoutTitle;
import com.raldenex.widget.dialog.ProgressDialogUtils;
import com.raldenex.widget.spi.ShapeImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Acts as the click listener for the avatar and all five rows, and onClick dispatches on view id.
 */
public class UserProfileActivity extends XCompatActivity implements View.OnClickListener {

    private ShapeImageView iv_avatar;
    private LinearLayout ly_avatar;
    private LinearLayout rl_container;
    private PersonalItem item_nickname;
    private PersonalItem item_birthday;
    private PersonalItem item_height;
    private PersonalItem item_weight;
    private PersonalItem item_sex;

    /**
     * Working copy that every edit changes and that updateProfile sends; it is null until
     * getPersonal succeeds, and onClick and uploadAvatar ignore input while it is null.
     */
    User userInfo;
    /**
     * Separate copy of the fetched record, built by serializing the entity to JSON and parsing it
     * back, so later edits to userInfo do not reach it.
     */
    User savedUserInfo;

    /**
     * Set from the start of a save until its upload fails or the update request returns, so a
     * second tap on save is ignored in the meantime.
     */
    private boolean isUploading = false;

    @Override
    public Object getContentView() {
        return R.layout.activity_user_profile;
    }

    @Override
    public void bindViews() {
        // The right-hand save action starts the chain uploadAvatar then updateProfile; the left
        // arrow closes the screen without saving.
        new LayoutTitle(this)
                .setLeft_res(R.drawable.default_arrow_back)
                .setLeft_resOnClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                })
                .setRight_txt("保存")
                .setRight_txtOnClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        uploadAvatar();
                    }
                })
                .setCenter_txt("个人资料");

        iv_avatar = findViewById(R.id.iv_avatar);
        ly_avatar = findViewById(R.id.ly_avatar);
        rl_container = findViewById(R.id.rl_container);

        // All five rows share one inflater and are inflated against rl_container, then appended in
        // this order, which is the order they appear on screen.
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        item_nickname = new PersonalItem(layoutInflater,rl_container);
        item_birthday = new PersonalItem(layoutInflater,rl_container);
        item_height = new PersonalItem(layoutInflater,rl_container);
        item_weight = new PersonalItem(layoutInflater,rl_container);
        item_sex = new PersonalItem(layoutInflater,rl_container);

        rl_container.addView(item_nickname.itemView);
        rl_container.addView(item_birthday.itemView);
        rl_container.addView(item_height.itemView);
        rl_container.addView(item_weight.itemView);
        rl_container.addView(item_sex.itemView);

        item_nickname.tv_title.setText("昵称");
        item_birthday.tv_title.setText("生日");
        item_height.tv_title.setText("身高");
        item_weight.tv_title.setText("体重");
        item_sex.tv_title.setText("性别");

        // onClick tells the rows apart only by view id, so each row needs its own id, set here.
        iv_avatar.setOnClickListener(this);
        item_nickname.itemView.setOnClickListener(this);
        item_nickname.itemView.setId(R.id.user_item_nickname);
        item_birthday.itemView.setOnClickListener(this);
        item_birthday.itemView.setId(R.id.user_item_birthday);
        item_height.itemView.setOnClickListener(this);
        item_height.itemView.setId(R.id.user_item_height);
        item_weight.itemView.setOnClickListener(this);
        item_weight.itemView.setId(R.id.user_item_weight);
        item_sex.itemView.setOnClickListener(this);
        item_sex.itemView.setId(R.id.user_item_sex);
    }

    @Override
    public void onClick(View view) {
        // Before the profile has loaded there is nothing to edit, so every click is ignored.
        if(userInfo ==null){return;}
        int id = view.getId();
        if (id == R.id.iv_avatar) {
            // Single-image mode with camera and without GIF or video; the chosen path comes back
            // to onActivityResult under request code 100.
            new ChoosePhotoIntent(mContext)
                    .setMaxSize(9)
                    .setMaxImageSize(9)
                    .setMaxVideoSize(0)
                    .setSingle(true)
                    .setShowGif(false)
                    .setShowVideo(false)
                    .setShowCamera(true)
                    .startActivity(this,100);
        } else if (id == R.id.user_item_nickname) {
            // The current nickname goes in as content, and the edited text comes back under the
            // same key with request code 200.
            Intent intent = new Intent(this, PersonalStringActivity.class);
            intent.putExtra("title","昵称");
            intent.putExtra("content", userInfo.getNick_name());
            startActivityForResult(intent,200);
        } else if (id == R.id.user_item_birthday) {
            showBirthday();
        } else if (id == R.id.user_item_height) {
            showHeight();
        } else if (id == R.id.user_item_weight) {
            showWeight();
        } else if (id == R.id.user_item_sex) {
            showSex();
        }
    }

    private void uploadAvatar(){
        if(userInfo == null || isUploading){return;}
        isUploading = true;
        ProgressDialogUtils.showHUD(this, "处理中...");
        // The avatar is read on the main thread before the worker starts, so the worker only uses
        // this captured value.
        final String avatar = userInfo.getAvatar();
        // The upload blocks, so it runs on a plain thread and switches back through runOnUiThread
        // before touching views or userInfo.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = avatar;
                String error = null;
                try {
                    // A newly picked avatar is a local path: it goes up first, and the profile
                    // then carries its URL.
                    if (!TextUtils.isEmpty(avatar) && !ImageShow.isNetScheme(avatar)) {
                        url = FileUploadManager.uploadMotionPic(avatar, getCacheDir().getPath(), false);
                    }
                } catch (Exception e) {
                    error = e.getMessage();
                }
                // Copied into final locals so the inner Runnable can capture them.
                final String uploaded = url, failed = error;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On success the HUD stays up and isUploading stays set, because
                        // updateProfile clears both when its request returns; on failure they are
                        // cleared here.
                        if (failed == null) {
                            // uploaded is the server URL after an upload, or the original value
                            // when the avatar was empty or already a network address.
                            userInfo.setAvatar(uploaded);
                            updateProfile();
                        } else {
                            isUploading = false;
                            ProgressDialogUtils.closeHUD();
                            ToastUtils.show(failed);
                        }
                    }
                });
            }
        }).start();
    }

    private void updateProfile() {
        // Posts the whole userInfo wrapped in UserProfileRequest; each of the three outcomes
        // clears isUploading and the HUD, and only success closes the screen.
        XHttp.post(UserService.class)
                .updateprofile(new UserProfileRequest(userInfo))
                .enqueue(new XCallback<XResponse<User>>() {
                    @Override
                    public void onSuccess(XResponse<User> response) {
                        isUploading = false;
                        ProgressDialogUtils.closeHUD();
                        // The signed-in user keeps the new nick and avatar for the other screens.
                        UserManager.saveUser(response.getData());
                        ToastUtils.show("保存成功");
                        finish();
                    }

                    @Override
                    public void onErrCode(String code, String msg, XResponse<User> response) {
                        isUploading = false;
                        ProgressDialogUtils.closeHUD();
                        ToastUtils.show(msg);
                    }

                    @Override
                    public void onFailure(String errMsg) {
                        isUploading = false;
                        ProgressDialogUtils.closeHUD();
                        ToastUtils.show(errMsg);
                    }
                });
    }

    @Override
    public void handleData() {
        // A null userInfo means the profile has not been fetched yet; the else branch fetches it,
        // and getPersonal calls back here once it arrives.
        if(userInfo != null){
            ImageShow.displayHead(userInfo.getAvatar(),iv_avatar);
            // Empty or null fields leave the row's earlier text in place, since nothing is cleared
            // before filling.
            if (!TextUtils.isEmpty(userInfo.getNick_name())) {
                item_nickname.tv_content.setText(userInfo.getNick_name());
            }
            // getUser_profile() is dereferenced with no check, so the fetched record must carry a
            // profile object.
            if (userInfo.getUser_profile().getBirthday() != null) {
                item_birthday.tv_content.setText(TimeUtils.toY_M_D(userInfo.getUser_profile().getBirthday()));
            }
            if (userInfo.getUser_profile().getHeight() != null) {
                item_height.tv_content.setText(FormatUtils.toCm(userInfo.getUser_profile().getHeight()));
            }
            if (userInfo.getUser_profile().getWeight() != null) {
                item_weight.tv_content.setText(FormatUtils.toKg(userInfo.getUser_profile().getWeight()));
            }
            if(userInfo.getUser_profile().getGender() != null){
                // Gender 1 shows 男 and any other non-null value shows 女, matching showSex, which
                // stores 1 or 2.
                item_sex.tv_content.setText(userInfo.getUser_profile().getGender()== 1 ? "男":"女");
            }
        }else{
            getPersonal();
        }



    }

    private void getPersonal() {
        // The HUD is closed in every callback, whatever the outcome.
        ProgressDialogUtils.showHUD(this, "处理中...");
        XHttp
                .post(UserService.class)
                .profile(new XRequest()
                        .add("dest_user_id",UserManager.getUser().getUser_id())
                )
                .enqueue(new XCallback<User>() {
                    @Override
                    public void onSuccess(User entity) {
                        userInfo = entity;
                        savedUserInfo = GsonUtils.toObject(GsonUtils.toString(entity),User.class);
                        // With userInfo now set, this second call takes the rendering branch
                        // instead of fetching again.
                        handleData();
                        ProgressDialogUtils.closeHUD();
                    }

                    @Override
                    public void onErrCode(String code, String msg, User entity) {
                        // On error userInfo stays null, so the rows stay blank and clicks remain
                        // ignored.
                        ToastUtils.show(msg);
                        ProgressDialogUtils.closeHUD();
                    }

                    @Override
                    public void onFailure(String errMsg) {
                        ToastUtils.show(errMsg);
                        ProgressDialogUtils.closeHUD();
                    }
                });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results change nothing.
        if(resultCode!=Activity.RESULT_OK){return;}
        if(requestCode == 100){
            if(data!=null && data.getExtras()!= null && data.getExtras().containsKey("choose_images")){
                List<String> list = data.getExtras().getStringArrayList("choose_images");
                // The picker runs in single mode, so only the first path is used; it stays a local
                // file path until save uploads it.
                userInfo.setAvatar(list.get(0));
                handleData();
            }
        }else if(requestCode== 200){
            if(data!=null && data.hasExtra("content")){
                // Only the local record changes; the new nickname is sent on save.
                userInfo.setNick_name(data.getExtras().getString("content"));
                handleData();
            }
        }
    }
    /**
     * Pickers are built once on first use and then reused; each show call only resets the selected
     * value.
     */
    TimePickerView pvBirthday;
    public void showBirthday(){
        if (pvBirthday ==null) {
            Calendar startDate = Calendar.getInstance();
            // The selectable range runs from 1 January 1900 to 1 December of the current year;
            // Calendar months count from 0, so 0 is January.
            startDate.set(1900,0,1);
            Calendar endDate = Calendar.getInstance();
            endDate.set(endDate.get(Calendar.YEAR),Calendar.DECEMBER,1);
            pvBirthday = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) {
                    // Stored as epoch milliseconds, the same form that handleData formats and
                    // showBirthday reloads.
                    userInfo.getUser_profile().setBirthday(date.getTime());
                    handleData();
                }
            })
                    .setType(new boolean[]{true, true, true, false, false, false})
                    .isCenterLabel(false)
                    .isCyclic(false)
                    .setRangDate(startDate,endDate)
                    .build();
        }
        Calendar calendar = Calendar.getInstance();
        // With no saved birthday the picker opens on today's date.
        if(userInfo.getUser_profile().getBirthday()!=null){
            calendar.setTimeInMillis( userInfo.getUser_profile().getBirthday());
        }
        pvBirthday.setDate(calendar);
        pvBirthday.show();
    }

    OptionsPickerView pvHeight;
    public void showHeight(){
        if (pvHeight == null) {
            pvHeight = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int options2, int options3, View v) {
                    // An option index maps to centimetres by adding 30, since the list starts at
                    // 30; index 145 gives 175 cm.
                    userInfo.getUser_profile().setHeight(options1+30);
                    handleData();
                }
            }).setLabels("cm","","")
                    .isCenterLabel(false)
                    .build();
            List<String> height = new ArrayList<>();
            // 191 entries, from 30 to 220 cm inclusive.
            for(int i =30;i<=220;i++){
                height.add(String.valueOf(i));
            }
            pvHeight.setNPicker(height,null,null);
        }
        // The reverse mapping subtracts 30, so 175 cm selects index 145, and a missing height or
        // one of 30 or less selects 30 cm.
        if( userInfo.getUser_profile().getHeight()!=null   && userInfo.getUser_profile().getHeight()>30  ){
            pvHeight.setSelectOptions( userInfo.getUser_profile().getHeight()-30  );
        }else{
            pvHeight.setSelectOptions(  0  );
        }
        pvHeight.show();
    }

    OptionsPickerView pvWeight;
    public void showWeight(){
        if (pvWeight == null) {
            pvWeight = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int options2, int options3, View v) {
                    // Two wheels give whole kilograms from 20 plus one decimal digit; indexes 52
                    // and 5 give 52 + 20 + 0.5 = 72.5 kg.
                    userInfo.getUser_profile().setWeight(options1+20 + (options2 / 10.0));
                    handleData();
                }
            }).setLayoutRes(R.layout.widget_user_pickerview_weight, null)
                    .build();
            // The first wheel holds 20 to 200 kg and the second holds tenths from 0 to 9.
            List<String> weight0 = new ArrayList<>();
            for(int i =20;i<=200;i++){
                weight0.add(String.valueOf(i));
            }
            List<String> weight1 = new ArrayList<>();
            for(int i =0 ; i<=9;i++){
                weight1.add(String.valueOf(i));
            }
            pvWeight.setNPicker(weight0,weight1,null);
        }

        // Defaults to 50.0 kg when no weight is stored, which selects indexes 30 and 0.
        int weight0=50,weight1 = 0;
        if( userInfo.getUser_profile().getWeight()!=null    ){
            // Splits the weight through tenths: 72.5 becomes 725, giving tenth digit 5 and whole
            // part 72, then index 72 − 20 = 52.
            weight0 = (int)(userInfo.getUser_profile().getWeight()*10);
            weight1 = weight0%10;
            weight0 = weight0/10;
        }

        pvWeight.setSelectOptions(  weight0-20, weight1 );
        pvWeight.show();
    }

    /**
     * Index 0 is 男 and index 1 is 女.
     */
    private final String[] sexs = new String[]{"男","女"};
    OptionsPickerView pvSex ;
    public void showSex(){
        if(pvSex ==null){
            pvSex = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int options2, int options3, View v) {
                    // Gender is stored as index plus one, so 男 is 1 and 女 is 2.
                    userInfo .getUser_profile().setGender(options1+1);
                    handleData();
                }
            }).build();
            pvSex.setNPicker(Arrays.asList(sexs),null,null);
        }
        // Reverses that mapping; an absent or non-positive gender opens on 男.
        if( userInfo.getUser_profile().getGender() !=null  && userInfo.getUser_profile().getGender() >0 ){
            pvSex.setSelectOptions( userInfo.getUser_profile().getGender()-1 );
        }else{
            pvSex.setSelectOptions(  0  );
        }
        pvSex.show();
    }

}
