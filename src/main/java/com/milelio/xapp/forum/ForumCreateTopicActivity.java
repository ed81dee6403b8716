/*
 * Lets the user write a forum topic: a title, content, a section picked from a popup list loaded
 * from the server, and up to IMAGE_SIZE local pictures shown in a horizontal list. Tapping the
 * publish text validates the fields. With pictures attached, uploadExt shows a progress HUD and
 * starts a background thread that uploads them one by one into uploadedImages, then posts a
 * message to mHandler, which on success calls createTopic on the main thread. createTopic sends
 * the section id, title, content and any uploaded image strings, and the activity closes once the
 * server accepts it. isUploading and uploadedImages are shared by the tap handler, the upload
 * thread and createTopic.
 */
package com.milelio.xapp.forum;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.ListPopupWindow;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.milelio.xapp.forum.api.ForumService;
import com.milelio.xapp.forum.api.Image;
import com.milelio.xapp.forum.api.Section;
import com.milelio.xapp.forum.datatype.ImageViewHolder;
import com.milelio.xapp.forum.datatype.SectionViewHolder;
import com.raldenex.base.activity.XCompatActivity;
import com.raldenex.base.adapter.base.IBaseViewHolder;
import com.raldenex.base.adapter.base.WrapperAdapter;
import com.raldenex.base.adapter.multi.WrapperMultiRcAdapter;
import com.raldenex.net.base.XCallback;
import com.raldenex.net.base.XHttp;
import com.raldenex.net.base.XListResponse;
import com.raldenex.net.base.XRequest;
import com.raldenex.net.base.XResponse;
import com.raldenex.photo.choosephoto.ChoosePhotoIntent;
import com.raldenex.ugc.up.FileUploadManager;
import com.raldenex.utils.AppUtils;
import com.raldenex.utils.ToastUtils;
import com.raldenex.widget.LayoutTitle;
import com.raldenex.widget.dialog.ProgressDialogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ForumCreateTopicActivity extends XCompatActivity implements View.OnClickListener {
    /**
     * Upper limit on attached pictures. Both the add-button check and the picker's remaining quota
     * are derived from it.
     */
    private static final int IMAGE_SIZE = 9;
    private TextView tv_topic_select;
    private EditText et_title;
    private EditText et_content;
    private WrapperAdapter<Section> mAdapter;
    private ListPopupWindow mPopupWindow;
    /**
     * Null until the user picks a row in the popup; checkArgs refuses to post while it is null.
     */
    private Section mSelectedSection;
    private WrapperMultiRcAdapter<Image> mImageAdapter;

    public static void launch(Context context) {
        Intent intent = new Intent(context, ForumCreateTopicActivity.class);
        context.startActivity(intent);
    }


    @Override
    public Object getContentView() {
        return R.layout.forum_create_topic_activity;
    }

    @Override
    public void bindViews() {
        et_title = findViewById(R.id.et_title);
        et_content = findViewById(R.id.et_content);
        tv_topic_select = findViewById(R.id.tv_topic_select);
        tv_topic_select.setOnClickListener(this);
        // The selector must be built before getSections, because the network callback adds to
        // mAdapter, which only exists once buildSectionsSelector has run. It also needs
        // tv_topic_select, found above, as its anchor.
        buildSectionsSelector();
        getSections();

        LayoutTitle layoutTitle = new LayoutTitle(this);
        layoutTitle.setCenter_txt("论坛发帖")
                .setLeft_txt("取消")
                .setRight_txt("发表")
                .setRight_txt_color(ContextCompat.getColor(mContext, R.color.forum_theme_color))
                .setLeft_txtOnClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                })
                .setRight_txtOnClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!checkArgs()) {
                            return;
                        }
                        // Pictures decide the path: with any attached, posting waits for the
                        // upload thread; without any, the topic is sent straight away.
                        if (!mImageAdapter.getItems().isEmpty()) {
                            //如果有图片 先上传图片
                            if (!isUploading) {
                                uploadExt();
                            }
                        } else {
                            // Pictures uploaded for an earlier try and since given up are not sent.
                            uploadedImages.clear();
                            createTopic();
                        }

                    }
                });

        ImageView iv_add_images = findViewById(R.id.iv_add_images);
        iv_add_images.setOnClickListener(this);

        RecyclerView rvImages = findViewById(R.id.rv_images);
        mImageAdapter = new WrapperMultiRcAdapter<>();
        mImageAdapter.register(Image.class, ImageViewHolder.class);
        rvImages.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        rvImages.setAdapter(mImageAdapter);
    }

    /**
     * Builds the popup and its adapter only once; the null check turns later calls from
     * showSectionsSelector into no-ops.
     */
    private void buildSectionsSelector() {
        if (mPopupWindow == null) {
            mPopupWindow = new ListPopupWindow(this);
            mAdapter = new WrapperAdapter<Section>() {
                @Override
                public IBaseViewHolder<Section> bridge_createViewHolder(int viewType) {
                    return new SectionViewHolder();
                }
            };
            mPopupWindow.setAnchorView(tv_topic_select);
            mPopupWindow.setAdapter(mAdapter);
            mPopupWindow.setModal(true);
            mPopupWindow.setVerticalOffset(30);
            mPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The chosen Section is read back from the popup's own adapter by position and
                    // kept for createTopic.
                    mSelectedSection = (Section) parent.getAdapter().getItem(position);
                    tv_topic_select.setText(mSelectedSection.getName());
                    mPopupWindow.dismiss();
                }
            });
            mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // The selected state is cleared on every dismiss, including taps outside the
                    // modal popup. This keeps the text view's selected look in step with whether
                    // the popup is open.
                    tv_topic_select.setSelected(false);
                }
            });
        }

    }

    private void showSectionsSelector() {
        buildSectionsSelector();
        // Set just before show, so the selected look lasts while the popup is up; the dismiss
        // listener clears it.
        tv_topic_select.setSelected(true);
        mPopupWindow.show();
    }

    @Override
    public boolean isUseEventBus() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ImageViewHolder.GiveUpImageEvent event) {
        if (event.image != null) {
            mImageAdapter.getItems().remove(event.image);
            mImageAdapter.notifyDataSetChanged();
        }
    }

    private void getSections() {
        XHttp.post(ForumService.class)
                .getSections(new XRequest())
                .enqueue(new XCallback<XListResponse<Section>>() {
                    @Override
                    public void onSuccess(XListResponse<Section> response) {
                        List<Section> asList = new ArrayList<>();
                        asList.addAll(response.getList());
                        mAdapter.addAll(asList);
                        mAdapter.notifyDataSetChanged();
                    }

                    // Errors only show a toast. The popup then stays empty, and checkArgs keeps
                    // refusing to post because no section can be chosen.
                    @Override
                    public void onErrCode(String code, String message, XListResponse<Section> data) {
                        ToastUtils.show(message);
                    }

                    @Override
                    public void onFailure(String errMsg) {
                        ToastUtils.show(errMsg);
                    }
                });
    }

    /**
     * Server results for the pictures, filled in list order by the upload thread and read by
     * createTopic. It is cleared at the start of each upload run.
     */
    private List<String> uploadedImages = new ArrayList<>();
    private boolean isUploading;

    private void uploadExt() {
        // Set before the thread starts, so a second tap meanwhile starts no second upload.
        isUploading = true;
        // The HUD stays up until mHandler receives one of the two messages from the thread.
        ProgressDialogUtils.showHUD(this, "...");
        new Thread(runnable).start();
    }

    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            isUploading = true;
            uploadedImages.clear();

            List<Image> pics = mImageAdapter.getItems();
            boolean isOk = true;
            // Pictures are uploaded one after another in list order, and each result is appended.
            // The first exception stops the loop: it drops isUploading so the user can tap again
            // and hands the exception to mHandler as message 1. Later pictures are not tried.
            for (int i = 0; i < pics.size(); i++) {
                Image localImage = pics.get(i);
                try {
                    uploadedImages.add(FileUploadManager.uploadMotionPic(localImage.getUrl(), getCacheDir().getPath(), false));
                } catch (Exception e) {
                    e.printStackTrace();
                    isOk = false;
                    isUploading = false;
                    Message message = mHandler.obtainMessage();
                    message.what = 1;
                    message.obj = e;
                    mHandler.sendMessage(message);
                    break;
                }
            }

            // isOk stays true only when every picture uploaded; message 2 then tells the main
            // thread to continue with createTopic.
            if (isOk) {
                isUploading = false;
                //上传完成，继续发帖
                Message message = mHandler.obtainMessage();
                message.what = 2;
                mHandler.sendMessage(message);
            }
        }

    };

    /**
     * Created during activity construction, so messages are handled on the main thread. Toasts,
     * closing the HUD and createTopic therefore run there rather than on the upload thread.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Upload failure: the exception's message is shown, the HUD is closed, and the
                // topic is not posted.
                case 1:
                    ToastUtils.show(((Exception) msg.obj).getMessage());
                    ProgressDialogUtils.closeHUD();
                    break;
                // Upload success: the HUD is closed before createTopic starts its own request.
                case 2:
                    ProgressDialogUtils.closeHUD();
                    createTopic();
                    break;
            }
        }
    };

    /**
     * Checks the title, then the content, then the section, with both text fields trimmed, and
     * stops at the first problem with a toast. For example, a title of only spaces fails as empty.
     */
    private boolean checkArgs() {
        String title = et_title.getText().toString().trim();
        String content = et_content.getText().toString().trim();

        if (TextUtils.isEmpty(title)) {
            ToastUtils.show("请输入标题");
            return false;
        }

        if (TextUtils.isEmpty(content)) {
            ToastUtils.show("请输入内容");
            return false;
        }

        if (mSelectedSection == null) {
            ToastUtils.show("请选择板块");
            return false;
        }

        return true;
    }

    private void createTopic() {
        // Checked again because this also runs after the upload thread finishes, and the fields
        // may have changed while it ran.
        if (!checkArgs()){
            return;
        }

        String title = et_title.getText().toString().trim();
        String content = et_content.getText().toString().trim();

        XRequest request = new XRequest();
        // The ext map is added only when pictures were uploaded, so a text-only topic carries no
        // ext key at all.
        if (!uploadedImages.isEmpty()) {
            Map<String, Object> params = new HashMap<>();
            params.put("images", uploadedImages);
            request.add("ext", params);
        }
        request.add("section_id", mSelectedSection.getSection_id());
        request.add("title", title);
        request.add("content", content);

        XHttp.post(ForumService.class)
                .createTopic(request)
                .enqueue(new XCallback<XResponse<Object>>() {
                    @Override
                    public void onSuccess(XResponse<Object> objectXResponse) {
                        // Only a success closes the screen; both error paths show a toast and
                        // leave the input in place.
                        ForumCreateTopicActivity.this.finish();
                    }

                    @Override
                    public void onErrCode(String code, String message, XResponse<Object> data) {
                        ToastUtils.show(message);
                    }

                    @Override
                    public void onFailure(String errMsg) {
                        ToastUtils.show(errMsg);
                    }
                });


    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_topic_select) {
            showSectionsSelector();
        } else if (id == R.id.iv_add_images) {
            // With 9 pictures already attached, the picker is not opened at all.
            if (mImageAdapter.getCount() >= IMAGE_SIZE) {
                ToastUtils.show("图片数量已达上限");
                return;
            }
            launchChooseImageActivity();
        }
    }

    private void launchChooseImageActivity() {
        // The camera authority is built from the app's package name plus ".fileprovider", though
        // setShowCamera(false) keeps the camera entry hidden here.
        String authority = AppUtils.getApp().getPackageName() + ".fileprovider";

        // The picker quota is what remains under IMAGE_SIZE: with 3 attached, at most 6 more can
        // be chosen. Videos are excluded with a limit of 0.
        new ChoosePhotoIntent(this)
                .setCameraAuthority(authority)
                .setMaxSize(IMAGE_SIZE - mImageAdapter.getCount())
                .setMaxImageSize(IMAGE_SIZE - mImageAdapter.getCount())
                .setMaxVideoSize(0)
                .setSingle(false)
                .setShowGif(true)
                .setShowVideo(false)
                .setShowCamera(false)
                .startActivity(this, 100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 matches the one passed to startActivity above; other results are
        // ignored.
        if (resultCode == RESULT_OK && requestCode == 100) {
            if (data != null && data.getExtras() != null) {
                if (data.getExtras().containsKey("choose_images")) {
                    // Each returned path becomes an Image appended after the pictures already
                    // attached.
                    List<String> selectedFiles = data.getExtras().getStringArrayList("choose_images");
                    if (selectedFiles != null) {
                        List<Image> list = new ArrayList<>();
                        for (String s : selectedFiles) {
                            list.add(new Image(s));
                        }
                        mImageAdapter.addAll(list);
                        mImageAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }
}
