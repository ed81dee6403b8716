/*
 * Lets the signed-in user write a post with text, up to nine images or one video, and an optional
 * place, keeping the draft in a per-user cache so it survives leaving the screen. Text edits,
 * place picks and publishing all write into one DynamicPostCache. Publishing copies the media grid
 * into that cache and uploads each file on a worker thread. Control then returns to the main
 * thread through mHandler, which sends the post request. The isUploading flag makes post() ignore
 * further taps until the upload or the request fails, or the screen finishes.
 */
package com.milelio.xapp.dynamic;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.milelio.xapp.dynamic.network.api.DynamicService;
import com.milelio.xapp.dynamic.network.bean.DynamicBean;
import com.milelio.xapp.dynamic.network.bean.DynamicPostCache;
import com.milelio.xapp.dynamic.network.bean.DynamicVideoBean;
import com.milelio.xapp.dynamic.network.request.DynamicPostRequest;
import com.milelio.xapp.dynamic.nine.CameraData;
import com.milelio.xapp.dynamic.nine.PostNineUtils;
import com.raldenex.base.activity.XCompatActivity;
import com.raldenex.base.adapter.TextWatcherAdapter;
import com.raldenex.base.adapter.base.IBaseViewHolder;
import com.raldenex.base.adapter.base.WrapperRcAdapter;
import com.raldenex.libs.cache.CacheDBHelper;
import com.raldenex.net.base.XCallback;
import com.raldenex.net.base.XHttp;
import com.raldenex.photo.utils.ListMediaUtils;
import com.raldenex.third.baidu.map.ChooseAddressActivity;
import com.raldenex.third.baidu.map.network.GaoDePoiBean;
import com.raldenex.ugc.up.FileUploadManager;
import com.raldenex.user.UserManager;
import com.raldenex.utils.AppUtils;
import com.raldenex.utils.DisplayUtils;
import com.raldenex.utils.FormatUtils;
import com.raldenex.utils.ToastUtils;
import com.raldenex.utils.json.GsonUtils;
import com.raldenex.widget.LayoutTitle;
import com.raldenex.widget.dialog.ProgressDialogUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 发布
 */
public class DynamicPublishActivity extends XCompatActivity implements View.OnClickListener {
    public EditText dy_edittext;
    public RecyclerView ry_imgs;
    public TextView tv_text_num;
    public LinearLayout layout_position;
    /**
     * PostNineUtils receives this adapter and its item list, and backgroundUpload walks the same
     * items as the media to upload.
     */
    public WrapperRcAdapter<CameraData>  adapter;
    protected LayoutTitle layoutTitle;
    /**
     * Limit shown by the counter; longer text is not cut, it only makes the count negative and
     * switches the counter color.
     */
    private static final int MAXSIZE=255;
    public PostNineUtils postNineUtils;
    public TextView dy_tv_position;
    GaoDePoiBean poiBean;
    /**
     * Set when publishing starts and cleared only by an upload failure or a request error, so
     * post() ignores taps in between.
     */
    protected boolean isUploading = false;


    /**
     * Lazily loaded draft; read it through getCache(), since it stays null until that first call.
     */
    public DynamicPostCache postCache;
    /**
     * One draft key per user id, so each account on the device keeps its own draft.
     */
    protected String getKey(){return "dypost"+ UserManager.getUser().getUser_id();}
    /**
     * Loads the stored draft on first use and falls back to an empty one when nothing is stored;
     * later calls return the same instance.
     */
    private DynamicPostCache getCache(){
        if(postCache ==null) {
            postCache = CacheDBHelper.getInstance(AppUtils.getApp()).getCache(getKey(), DynamicPostCache.class);
            if(postCache ==null){
                postCache =new DynamicPostCache();
            }
        }
        return postCache;
    }
    /**
     * Writes the whole draft back under the user's key, passing Integer.MAX_VALUE as the third
     * argument; does nothing before getCache() has created the draft.
     */
    private void saveCache(){
        if(postCache !=null){
            CacheDBHelper.getInstance(AppUtils.getApp()).saveCache(getKey(), postCache,Integer.MAX_VALUE);
        }
    }
    /**
     * Clears the draft by storing null with 0 under the same key; called only after a successful
     * publish.
     */
    protected void deleteCache(){
        CacheDBHelper.getInstance(AppUtils.getApp()).saveCache(getKey(), null,0);
    }
    @Override
    public Object getContentView() {
        return R.layout.dy_post;
    }

    @Override
    public void bindViews() {
        dy_edittext=findViewById(R.id.dy_edittext);
        ry_imgs=findViewById(R.id.ry_imgs);
        tv_text_num=findViewById(R.id.tv_text_num);
        layout_position=findViewById(R.id.layout_position);
        dy_tv_position=findViewById(R.id.dy_tv_position);
        layout_position.setOnClickListener(this);

        layoutTitle=new LayoutTitle(this)
                .setCenter_txt(R.string.dy_send_publish)
                .setLeft_txt(R.string.base_default_cancel)
                .setLeft_txtOnClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                })
                .setRight_txt(R.string.base_default_publish)
                .setRight_txtOnClick(new View.OnClickListener() {
                    @Override public void onClick(View v) {post();}});
        // Every edit re-checks the publish button, refreshes the remaining count and may persist
        // the draft; for example, 260 characters shows -5 in the primary color.
        dy_edittext.addTextChangedListener(new TextWatcherAdapter(){
            @Override
            public void afterTextChanged(Editable s) {
                canUpload();
                int num = MAXSIZE - dy_edittext.getText().length();

                if (num < 0) {
                    tv_text_num.setTextColor(DisplayUtils.getColor(R.color.dy_primary));
                } else {
                    tv_text_num.setTextColor(DisplayUtils.getColor(R.color.dy_text_gray));
                }
                tv_text_num.setText(FormatUtils.toStrings(num));
                // Saves only when DynamicPostCache judges this text worth storing, so not every
                // keystroke writes to the store.
                if(getCache().isCanSavedContent(dy_edittext.getText().toString())){
                    saveCache();
                }

            }
        });
    }

    /**
     * Enables publish when the trimmed text is non-empty or the grid's first item is not the
     * camera entry; only spaces and an empty grid leave it disabled. Needs postNineUtils, so it
     * must not run before handleData creates it.
     */
    public void canUpload(){
        if(dy_edittext.getText().toString().trim().length()>0){//能发布
            layoutTitle.getRight_txt().setEnabled(true);
        }else if(!postNineUtils.firstIsCamera()){
            layoutTitle.getRight_txt().setEnabled(true);
        }else{
            layoutTitle.getRight_txt().setEnabled(false);
        }
    }
    @Override
    public void handleData() {
        // The adapter is built first because PostNineUtils takes it and its item list; each view
        // holder reads postNineUtils only when created, after it is assigned below.
        adapter=new WrapperRcAdapter<CameraData>() {
            @Override public IBaseViewHolder<CameraData> bridge_createViewHolder(int viewType) {
                return new PostNineUtils.CardViewHolder(postNineUtils);
            }
        };
        postNineUtils=new PostNineUtils(this, ry_imgs,adapter,adapter.getItems(), new PostNineUtils.Callback() {
            @Override public void dataChanged() {canUpload();}
        });
        // setText fires the text watcher, which calls canUpload and may save, so postNineUtils
        // must already exist at this point.
        if(getCache().getContent()!=null){
            dy_edittext.setText(getCache().getContent());
            if(getCache().getPosition()!=null) {
                dy_tv_position.setText(getCache().getPosition().getName());
            }
        }
        List<String> imgs=getCache().getLocalImagePaths();
        List<String> videos=getCache().getLocalVideoPaths();
        if(imgs!=null&&imgs.size()>0){
            for(String img:imgs){
                postNineUtils.list.add(new CameraData(img));
            }
            // Images leave room for one add entry until nine are chosen; for example, 4 restored
            // images give 5 items and 9 give 9.
            if(imgs.size()<9){
                postNineUtils.list.add(new CameraData());
            }
            adapter.notifyDataSetChanged();
        }else if(videos!=null&&videos.size()>0){//占一个
            postNineUtils.list.add(new CameraData(videos.get(0)).setType(3));
            adapter.notifyDataSetChanged();
        }else{
            postNineUtils.list.add(new CameraData());
            adapter.notifyDataSetChanged();
        }
        canUpload();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 200 is the place picker started in onClick, whose address JSON becomes the
        // draft position and label; every other result, including a cancelled pick, goes to
        // postNineUtils.
        if(requestCode == 200 && resultCode == RESULT_OK){
            if(data.hasExtra("address")) {
                poiBean= GsonUtils.toObject(data.getStringExtra("address"), GaoDePoiBean.class);
                getCache().setPosition(poiBean);
                saveCache();
                dy_tv_position.setText(poiBean.getName());
            }
        }else {
            postNineUtils.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.layout_position) {
            startActivityForResult(new Intent(this, ChooseAddressActivity.class), 200);
        }
    }
    /**
     * Rebuilds the draft's media lists from the grid: each type 2 item adds its local path and a
     * null slot for its uploaded URL, each type 3 item does the same for video, and any other item
     * is skipped.
     */
    private void post() {
        if(isUploading){return;}
        getCache().setContent(dy_edittext.getText().toString());
//        获取 图片 列表，视频列表
        getCache().getLocalImagePaths().clear();
        // Clearing first keeps a retry after a failed upload from appending the same paths again;
        // the null slots keep remote lists index-aligned with local ones.
        getCache().getImagePaths().clear();

        getCache().getLocalVideoPaths().clear();
        getCache().getVideoBeans().clear();
        for(CameraData data:postNineUtils.list){
            if(data.getType()==2){
                getCache().getLocalImagePaths().add(data.getUrl());
                getCache().getImagePaths().add(null);
            }else if(data.getType()==3){
                getCache().getLocalVideoPaths().add(data.getUrl());
                getCache().getVideoBeans().add(null);
            }
        }
        // Saved before uploading, so the stored draft matches what is being sent if the screen is
        // left mid-upload.
        saveCache();
        ProgressDialogUtils.showHUD(this,"处理中...");
        isUploading=true;
        upload();
    }
    /**
     * Joins paths with commas and drops the trailing one, e.g. ["a","b"] gives "a,b"; null or
     * empty input gives null.
     */
    private String toString(List<String> paths){
        if(paths==null||paths.size()==0){return null;}
        StringBuilder sb=new StringBuilder();
        for(String path:paths){
            sb.append(path);
            sb.append(',');
        }
        sb.deleteCharAt(sb.length() - 1);
        return sb.toString();
    }
    /**
     * Called from mHandler only after every upload succeeded, so the draft's remote lists hold
     * uploaded values.
     */
    private void postDynamic(){
        DynamicPostRequest request=new DynamicPostRequest();
        request.setUser_id(UserManager.getUser().getUser_id());
        request.setUser_token(UserManager.getUser().getToken());
        request.setContent(getCache().getContent());
        request.setLat(getCache().getLat());
        request.setLon(getCache().getLon());
        if(getCache().getPosition()!=null) {
            request.setLocation(getCache().getPosition().getName());
            // The location string is read as "lon,lat", for example "121.47,31.23" gives lat 31.23
            // and lon 121.47. Only exactly two parts override the cached lat/lon. Non-numeric
            // parts make parseDouble throw; a place without location (the city row) keeps them.
            String location[] = String.valueOf(getCache().getPosition().getLocation()).split(",");
            if (location.length == 2) {
                request.setLat(Double.parseDouble(location[1]));
                request.setLon(Double.parseDouble(location[0]));
            }
        }
        List<String> imagePaths=getCache().getImagePaths();
        List<DynamicVideoBean> videoBeans=getCache().getVideoBeans();
        // Images win if both lists are filled: feature 2 with ext "images", else feature 3 with
        // ext "videos", else plain feature 1; media posts with empty text get a default caption.
        if(imagePaths!=null&&imagePaths.size()>0){
            Map map=new HashMap();//参考图片、视频 上传 回来的格式
            map.put("images",imagePaths);
            request.setExt(map);//1 普通动态  2 图文动态  3视频动态  6 来自电台，
            request.setFeature(2);
            if(TextUtils.isEmpty(request.getContent())){request.setContent("分享图片");}
        }else if(videoBeans!=null&&videoBeans.size()>0){//视频
            Map map=new HashMap();
            map.put("videos",videoBeans);
            request.setExt(map);
            request.setFeature(3);
            if(TextUtils.isEmpty(request.getContent())){request.setContent("分享视频");}
        }else{
            request.setFeature(1);
        }
        postHttp(request);
    }
    /**
     * Success closes the screen and clears the draft; either error shows the message and clears
     * isUploading, keeping the draft for a retry.
     */
    protected void postHttp(DynamicPostRequest request){
        XHttp.post(DynamicService.class).postDynamic(request).enqueue(new XCallback<DynamicBean>() {
            @Override public void onSuccess(DynamicBean dynamicBean) {
                System.out.println();
                finish();
                ProgressDialogUtils.closeHUD();
                deleteCache();
            }

            @Override public void onErrCode(String code, String msg, DynamicBean o) { 		ToastUtils.show(msg);  isUploading=false; ProgressDialogUtils.closeHUD();    }
            @Override public void onFailure(String msg) { 		ToastUtils.show(msg);  isUploading=false;       ProgressDialogUtils.closeHUD(); }
        });
    }

    /**
     * Runs on the worker thread from upload(), walking adapter items in order and storing each
     * result in the slot found by its local path. If one path appears twice, indexOf returns the
     * first slot both times. The first exception stops the loop and posts message 1; otherwise
     * message 2 follows.
     */
    private  void backgroundUpload() {
        Log.d("ttt",Thread.currentThread().toString());
        if(Thread.currentThread()==Looper.getMainLooper().getThread()){
            Log.d("ttt","Main Thread");
        }
        boolean success=true;
        isUploading=true;

        for(CameraData data:adapter.getItems()){
            try{
                if(data.getType()==2){//普通图片上传
                    String imgUrl =(FileUploadManager.uploadMotionPic(data.getUrl(), getCacheDir().getPath(), false));
                    int index=getCache().getLocalImagePaths().indexOf(data.getUrl());
                    getCache().getImagePaths().set(index,imgUrl);
                }else if(data.getType()==3){
                    // The file's duration is read from its metadata and the retriever is released
                    // even when reading fails; a missing value makes parseInt throw, which the
                    // outer catch reports as failure.
                    MediaMetadataRetriever r = new MediaMetadataRetriever();
                    int duration;
                    try {
                        r.setDataSource(data.getUrl());
                        duration = Integer.parseInt(r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                    } finally {
                        r.release();
                    }
                    // A thumbnail is made in the cache directory and uploaded as an image; only
                    // the video file itself is uploaded with the flag set to true.
                    String bitmapPath = ListMediaUtils.getVideoThumbPath(AppUtils.getApp(),getCacheDir().getPath(), data.getUrl(), new File(data.getUrl()).length(),duration);
                    int index=getCache().getLocalVideoPaths().indexOf(data.getUrl());
                    DynamicVideoBean videoBean=new DynamicVideoBean();
                    String img = FileUploadManager.uploadMotionPic(bitmapPath, getCacheDir().getPath(), false);
                    videoBean.setDuration(duration);
                    videoBean.setImg_url(img);
                    videoBean.setVideo_url(FileUploadManager.uploadMotionPic(data.getUrl(),getCacheDir().getPath(),true));
                    getCache().getVideoBeans().set(index,videoBean);
                }
            }catch (Exception e){
                e.printStackTrace(); success=false; isUploading=false;
                Message message = mHandler.obtainMessage();message.what=1;message.obj=e;mHandler.sendMessage(message);
                break;
            }
        }
        if(success){
            Message message = mHandler.obtainMessage();message.what=2;mHandler.sendMessage(message);
        }
    }

    /**
     * Created with the activity on the main thread, so handleMessage runs there and may touch
     * views; message 1 reports the upload error, message 2 goes on to postDynamic.
     */
    Handler  mHandler=new Handler(){
        @Override public void handleMessage(Message msg) {
            switch (msg.what) {//发射状态变化，更新界面。
                case 1: ProgressDialogUtils.closeHUD();
                    ToastUtils.show(((Exception)msg.obj).getMessage());
                    break;
                case 2:
                    ProgressDialogUtils.closeHUD();
                    postDynamic();
                    break;
                default:
            }
        }
    };

    /**
     * Each call starts a new thread; post() checks isUploading first, so a second upload doesn't
     * start while one is running.
     */
    public void upload() {
        ProgressDialogUtils.showHUD(this,"...");
        new Thread(new Runnable() {  @Override public void run() { backgroundUpload();  }  }).start();
    }

}
