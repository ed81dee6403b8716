/*
 * Shows one forum topic, its web page and its comments in a single refreshable list. launch puts
 * the topic id into the intent, handleIntent reads it back, and handleData registers one row
 * holder per data type and sends each refresh to getData. A refresh posts a topic request,
 * rebuilds the row list from the reply, then posts a comment request and gives the combined rows
 * to the list helper. A failure in either request reports failure to that helper. A
 * PostRefreshEvent, or a matching activity result, reloads from page 0, and the comment button
 * opens a dialog once the topic has loaded.
 */
package com.milelio.xapp.forum;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.milelio.xapp.forum.api.Comment;
import com.milelio.xapp.forum.api.ForumService;
import com.milelio.xapp.forum.api.H5;
import com.taltevan.miyucai.network.IDataTopic;
import com.milelio.xapp.forum.api.Space;
import com.milelio.xapp.forum.api.Topic;
import com.milelio.xapp.forum.datatype.H5ViewHolder;
import com.milelio.xapp.forum.datatype.SpaceViewHolder;
import com.milelio.xapp.forum.datatype.TopicCommentViewHolder;
import com.milelio.xapp.forum.datatype.TopicDetailViewHolder;
import com.milelio.xapp.forum.datatype.TopicViewHolder;
import com.milelio.xapp.forum.event.PostRefreshEvent;
import com.umeng.socialize.UMShareAPI;
import com.raldenex.base.activity.XCompatActivity;
import com.raldenex.base.adapter.multi.WrapperMultiRcAdapter;
import com.raldenex.net.base.XCallback;
import com.raldenex.net.base.XHttp;
import com.raldenex.net.base.XListResponse;
import com.raldenex.net.base.XRequest;
import com.raldenex.net.base.XResponse;
import com.raldenex.superrecyclerview.SuperRecyclerView;
import com.raldenex.superrecyclerview.ry.XRecyclerViewUtils;
import com.raldenex.widget.LayoutTitle;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TopicDetailActivity extends XCompatActivity implements View.OnClickListener {

    /**
     * Key for the topic id in the launch intent; the request bodies use their own "topic_id" field
     * name.
     */
    private static final String TOPIC_ID = "topic_id";
    /**
     * Fallback when the intent has no id; it is still sent as topic_id in both requests.
     */
    private static final long INVALID_TOPIC_ID = -1;

    /**
     * Rows handed to the adapter: replaced by each successful topic load and extended by
     * getTopicComment on page 0.
     */
    List<IDataTopic> datas = new ArrayList<>();
    private SuperRecyclerView superRy;
    private long topicId;
    /**
     * Null until the first topic load succeeds; onClick checks it before opening the comment
     * dialog.
     */
    private Topic topicDetail;
    private TextView tv_comment_num;
    private LayoutTitle title;
    /**
     * List helper that starts refreshes and receives every onSuccess or onFail from both requests.
     */
    private XRecyclerViewUtils utils;

    /**
     * The id is stored under TOPIC_ID so that handleIntent can read it when the screen is created.
     */
    public static void launch(Context context, long topic_id) {
        Intent intent = new Intent(context, TopicDetailActivity.class);
        intent.putExtra(TOPIC_ID, topic_id);
        context.startActivity(intent);
    }

    /**
     * Runs on the main thread, so the reload may touch views; page 0 rebuilds the whole list, not
     * just the comments.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PostRefreshEvent event) {
        getData(0);
    }

    @Override
    public Object getContentView() {
        return R.layout.forum_topic_detail_activity;
    }

    @Override
    public void handleIntent() {
        topicId = getIntent().getLongExtra(TOPIC_ID, INVALID_TOPIC_ID);
    }

    @Override
    public void handleData() {
        WrapperMultiRcAdapter adapter = new WrapperMultiRcAdapter();
        adapter.register(Topic.class, TopicDetailViewHolder.class);
        adapter.register(H5.class, H5ViewHolder.class);
        adapter.register(Space.class, SpaceViewHolder.class);
        adapter.register(Comment.class, TopicCommentViewHolder.class);
        // Each refresh passes the helper's page index through getData, and the same index later
        // decides how getTopicComment hands rows back.
        utils = new XRecyclerViewUtils(superRy, adapter, new XRecyclerViewUtils.CallBack() {
            @Override
            public void onRefresh(int pageIndex) {
                getData(pageIndex);
            }

            @Override
            public void onLoadMore(int pageIndex) {

            }
        }).closeMore().call();
    }

    /**
     * The comments are fetched once the topic has arrived, so the rows keep their order.
     */
    private void getData(int pageIndex) {
        getTopicDetail(pageIndex);
    }

    private void getTopicDetail(int pageIndex) {
        XRequest body = new XRequest();
        body.add("topic_id", topicId);
        XHttp.post(ForumService.class).getTopic(body).enqueue(new XCallback<XResponse<Topic>>() {
            @Override
            public void onSuccess(XResponse<Topic> obj) {
                // A null response or null data changes neither the title nor the list and starts
                // no comment request.
                if (null != obj && null != obj.getData()) {
                    topicDetail = obj.getData();
                    // Replaces the placeholder title set in bindViews with the topic's own title.
                    title.setCenter_txt(topicDetail.getTitle());
                    tv_comment_num.setText(String.valueOf(topicDetail.getReply_num()));
                    // Rows follow the order they are added to a new list: the topic first, then its
                    // page, then the spacer and comments.
                    datas = new ArrayList<>();
                    datas.add(topicDetail);
                    // The web-page row is added only for a non-empty relative url, which is joined
                    // to the XHttp base URL before loading.
                    if (!TextUtils.isEmpty(topicDetail.getUrl())) {
                        datas.add(new H5(XHttp.getBaseURL() + topicDetail.getUrl()));
                    }
                    // The page index is passed on so the comment callback knows whether to append
                    // to the topic rows.
                    getTopicComment(pageIndex);
                }
            }

            @Override
            public void onErrCode(String code, String message, XResponse<Topic> obj) {
                // Server error codes and transport failures both end the helper's refresh with
                // onFail.
                utils.onFail();
            }

            @Override
            public void onFailure(String error) {
                utils.onFail();
            }
        });
    }

    /**
     * Sends only the topic id, so every page index requests the same comment list.
     */
    private void getTopicComment(int pageIndex) {
        XRequest body = new XRequest();
        body.add("topic_id", topicId);
        XHttp.post(ForumService.class).getComments(body).enqueue(new XCallback<XListResponse<Comment>>() {
            @Override
            public void onSuccess(XListResponse<Comment> obj) {
                // A null response or list becomes an empty list, so page 0 still shows the topic
                // rows and the spacer.
                List<Comment> list = new ArrayList<>();
                if (null != obj && null != obj.getList()) {
                    list = obj.getList();
                }
                // Page 0 appends a spacer and the comments after the topic rows and passes the
                // whole list. For example, a topic with a url and 3 comments gives 6 rows: topic,
                // page, spacer and the 3 comments. Any other page passes only the comments.
                if (pageIndex == 0) {
                    datas.add(new Space());
                    datas.addAll(list);
                    utils.onSuccess(datas);
                } else {
                    utils.onSuccess(list);
                }
            }

            @Override
            public void onErrCode(String code, String message, XListResponse<Comment> obj) {
                utils.onFail();
            }

            @Override
            public void onFailure(String error) {
                utils.onFail();
            }
        });
    }

    @Override
    public void bindViews() {
        // The centre text is a placeholder until getTopicDetail sets the topic title, and the back
        // arrow finishes the screen.
        title = new LayoutTitle(this)
                .setLeft_res(R.drawable.default_arrow_back)
                .setCenter_txt(R.string.forum_topic_detail)
                .setRight_res(R.drawable.forum_share)
                .setLeft_resOnClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                }).setRight_resOnClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });
        superRy = findViewById(R.id.superRy);
        // Like and comment-count taps also reach onClick, which acts only on tv_create_comment.
        findViewById(R.id.iv_like).setOnClickListener(this);
        findViewById(R.id.tv_create_comment).setOnClickListener(this);
        findViewById(R.id.rl_comment_num).setOnClickListener(this);
        tv_comment_num = findViewById(R.id.tv_comment_num);
    }

    @Override
    public boolean isUseEventBus() {
        // Returning true opts this screen into event-bus delivery, which onEventMainThread relies
        // on.
        return true;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Waits for topicDetail because the dialog needs the topic author's display name.
        if (id == R.id.tv_create_comment && null != topicDetail) {
            String userName = TopicViewHolder.getNickName(topicDetail.getUser());
            CommentDialog dialog = CommentDialog.newInstance(topicId, userName);
            dialog.show(getSupportFragmentManager(), "commentDialog");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful result for request code 273 reloads from page 0, and every result is then
        // also passed to UMShareAPI.
        if (273 == requestCode && Activity.RESULT_OK == resultCode) {
            getData(0);
        }
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the UMShareAPI instance tied to this activity when the screen is destroyed.
        UMShareAPI.get(this).release();
    }
}
