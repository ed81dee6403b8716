/*
 * Shows one post and its comments, built on UGCDetailWithCommentsBase. The post first comes from
 * JSON in the launching intent, so its title can show at once. fetchObjectDetail then replaces it
 * with the server copy and loads the first page of replies. From the post come three top rows: an
 * author header, its web content and a reply placeholder. registerAdapterHolder ties each row
 * class to a view holder. Replies by the post's author are flagged, sharing turns the web content
 * row into an image, and shouldZan reports the login and like state as a code.
 */
package com.milelio.xapp.post;

import androidx.recyclerview.widget.RecyclerView;

import com.milelio.xapp.post.network.api.PostService;
import com.milelio.xapp.post.network.bean.PostBean;
import com.raldenex.base.adapter.multi.WrapperMultiRcAdapter;
import com.raldenex.net.base.XCallback;
import com.raldenex.net.base.XHttp;
import com.raldenex.net.base.XRequest;
import com.raldenex.sns.UmengShareHelper;
import com.raldenex.ugc.network.bean.UGCReplyPlace;
import com.raldenex.ugc.network.bean.UGCUserHeader;
import com.raldenex.ugc.network.bean.UGCWebH5;
import com.raldenex.ugc.network.bean.UgcReplyBean;
import com.raldenex.ugc.network.response.UgcLikeResponse;
import com.raldenex.ugc.ui.UGCDetailWithCommentsBase;
import com.raldenex.ugc.ui.UGCReplayPlaceViewHolder;
import com.raldenex.ugc.ui.UGCReplyViewHolder;
import com.raldenex.ugc.ui.UGCUserHeaderViewHolder;
import com.raldenex.ugc.ui.UGCWebH5ViewHolder;
import com.raldenex.user.User;
import com.raldenex.user.UserManager;
import com.raldenex.utils.ToastUtils;
import com.raldenex.utils.json.GsonUtils;

import java.util.List;

public class  PostDetailActivity extends UGCDetailWithCommentsBase {

    /**
     * Null when the intent has no post JSON; checked in handleData, prepareReplies, shareObject
     * and shouldZan.
     */
    private PostBean post;

    @Override
    public void handleIntent() {
        super.handleIntent();
        // PostListFragment fills this extra with the whole post serialized by GsonUtils.
        if (getIntent()!=null && getIntent().hasExtra("UGC_OBJCECT_KEY")){
            String json = getIntent().getStringExtra("UGC_OBJCECT_KEY");
            post= GsonUtils.toObject(json,PostBean.class);
        }
    }

    @Override
    public void handleData() {
        super.handleData();
        // Uses the copy from the intent, so the title shows before the server copy arrives.
        if (post!=null)
            mLayoutTitle.setCenter_txt(post.getTitle());
    }

    @Override
    public void registerAdapterHolder(WrapperMultiRcAdapter adapter) {
        // Each data class added to the list picks the view holder that draws its row.
        adapter.register(UGCUserHeader.class, UGCUserHeaderViewHolder.class);
        adapter.register(UGCWebH5.class, UGCWebH5ViewHolder.class);
        adapter.register(UGCReplyPlace.class, UGCReplayPlaceViewHolder.class);
        adapter.register(UgcReplyBean.class, UGCReplyViewHolder.class);
    }

    @Override
    public void addAdapterTopObjects(List<Object> topObjects) {
        UGCUserHeader userHeader=new UGCUserHeader();
        userHeader.user=post.getUser();
        userHeader.objectCreated=post.getCreated();

        UGCWebH5 webH5=new UGCWebH5();
        webH5.html=post.getContent();
        webH5.url=post.getUrl();

        UGCReplyPlace replyPlace=new UGCReplyPlace();
        replyPlace.comment_num=post.getComment_num();

        // The order matters: shareObject looks for the web content at adapter position 1, so the
        // header must stay first and the web row second.
        topObjects.add(userHeader);
        topObjects.add(webH5);
        topObjects.add(replyPlace);
    }

    @Override
    public void fetchObjectDetail(boolean showDialog) {
        // object_id comes from the base class and names the post on the server.
        XHttp.post(PostService.class).getPost(new XRequest().add("post_id",object_id)).enqueue(new XCallback<PostBean>() {
            @Override
            public void onSuccess(PostBean response) {
                post=response;
                mLayoutTitle.setCenter_txt(post.getTitle());
                // Replies load only after the post is set, so prepareReplies always has an author
                // to compare against.
                fetchObjectReplies(0);
            }

            @Override
            public void onErrCode(String err_code, String msg, PostBean response) {
                // On either failure the post stays as it came from the intent, and no replies are
                // fetched.
                ToastUtils.show(msg);
            }

            @Override
            public void onFailure(String msg) {
                ToastUtils.show(msg);
            }
        });
    }

    @Override
    public void prepareReplies(List<UgcReplyBean> lasts) {
        // With no post or no author, every reply is left unflagged.
        if (post==null || post.getUser()==null) return;

        User user=post.getUser();
        for (UgcReplyBean ugcReplyBean:lasts){
            // A reply is flagged when its author's user_id matches the post author's.
            if (ugcReplyBean.getUser().getUser_id()==user.getUser_id()){
                //标记是否是楼主
                ugcReplyBean.isObjectOwner=true;
            }
        }
    }

    @Override
    public void shareObject() {
        // Shares a picture of the post's web content (adapter position 1) with its title.
        RecyclerView.ViewHolder viewHolder = superRy.getRecyclerView().findViewHolderForAdapterPosition(1);
        // The row's view holder is null while it is not laid out, and then nothing is shared.
        if (viewHolder == null || post == null) return;
        UmengShareHelper.shareViewImage(this, viewHolder.itemView, post.getTitle());
    }

    @Override
    public void finishLogin(Boolean success) {

    }

    @Override
    public int shouldZan() {
        // Returns -1 when logged out or when no post is loaded, 2 when the post is already liked,
        // and 1 otherwise.
        if (UserManager.isLogined() && post!=null){
            if (post.isIs_liked()) return 2;

            return 1;
        }
        return -1;
    }

    @Override
    public void updateZanNum(UgcLikeResponse response,boolean like) {

    }
}
