/*
 * Binds one riddle as a list card: an author label, a help badge, the date text, the title or an
 * untitled placeholder, an excerpt, a featured image, tags and counters. A tap on the card opens
 * RiddleDetailActivity with the riddle's object type, its id and the whole riddle as a Gson JSON
 * string. A tap on the avatar opens the author's page through the router, and a tap on the
 * featured image opens a single-image preview. bindViews must run before handleData and before any
 * click, because both read the views and the topic that are stored.
 */
package com.taltevan.miyucai.ui.datatype;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.taltevan.android.miyucai.R;
import com.taltevan.miyucai.Constants;
import com.taltevan.miyucai.MYCUtils;
import com.taltevan.miyucai.network.Riddle;
import com.taltevan.miyucai.ui.RiddleDetailActivity;
import com.raldenex.base.adapter.base.IBaseViewHolder;
import com.raldenex.imageloader.ImageShow;
import com.raldenex.photo.previewphoto.PreviewPhotoPreviewActivity;
import com.raldenex.utils.ActivityUtils;
import com.raldenex.utils.StringUtils;
import com.raldenex.utils.json.GsonUtils;

import java.util.ArrayList;

public class RiddleListViewHolder implements IBaseViewHolder<Riddle>, View.OnClickListener {

    /**
     * Context of the bound card, used for resources and to find the hosting Activity.
     */
    private Context context;

    private ImageView imgAvatar;
    private TextView txtUserName;
    private TextView txtUserBio;
    private TextView txtDate;

    private TextView txtHelp;

    private TextView txtTitle;
    private TextView txtExcerpt;

    private ImageView imgFeatured;

    private TextView txtCommentCount;
    private TextView txtLikeCount;
    private TextView txtTags;
    private CardView cardView;

    /**
     * Riddle from the latest handleData call, read by every click handler.
     */
    private Riddle topic;

    @Override
    public Object getContentView() {
        return R.layout.riddle_item_riddle;
    }

    @Override
    public void bindViews(View view) {
        context = view.getContext();
        txtUserName = view.findViewById(R.id.text_username);
        txtUserBio = view.findViewById(R.id.text_userbio);
        txtDate = view.findViewById(R.id.text_date);

        imgAvatar = view.findViewById(R.id.image_avatar);

        txtHelp = view.findViewById(R.id.text_help);

        txtTitle = view.findViewById(com.raldenex.ugc.R.id.text_title);
        txtExcerpt = view.findViewById(R.id.text_excerpt);
        txtTags = view.findViewById(R.id.text_tags);

        txtCommentCount = view.findViewById(R.id.text_comment_count);
        txtLikeCount = view.findViewById(R.id.text_like_count);

        imgFeatured = view.findViewById(R.id.image_featured);

        cardView = view.findViewById(R.id.riddle_card_view);

        imgAvatar.setOnClickListener(this);
        imgFeatured.setOnClickListener(this);
        cardView.setOnClickListener(this);
    }

    @Override
    public void handleData(final Riddle topic, int position) {
        this.topic = topic;
        // Without a user, the label falls back to a fixed name and the built-in icon; otherwise
        // the nickname is wrapped the same way, so a nickname x gives "- 题 / x -".
        if (this.topic.user == null) {
            txtUserName.setText("- 题 / 谜语猜 -");
            imgAvatar.setImageResource(R.mipmap.ic_myc_20dp);
        } else {
            txtUserName.setText("- 题 / "+this.topic.user.getNick_name()+" -");
            ImageShow.displayHead(this.topic.user.getAvatar(), imgAvatar);
        }

        // Only type 10 shows the help label. INVISIBLE rather than GONE keeps the label's space in
        // the layout.
        if (this.topic.type == 10) {
            txtHelp.setVisibility(View.VISIBLE);
        } else {
            txtHelp.setVisibility(View.INVISIBLE);
        }

        txtUserBio.setText("动脑筋、爱生活");
        // Unlike the detail holder, this shows the stored date string with no relative formatting.
        txtDate.setText(this.topic.date_addedd);

        if (StringUtils.isNotEmpty(this.topic.title)) {
            txtTitle.setText(this.topic.title);
        } else {
            txtTitle.setText("("+context.getResources().getText(R.string.untitled)+")");
        }
        txtExcerpt.setText(this.topic.content);

        String imageUrl = MYCUtils.imageUrlForString(this.topic.imgs);
        if (StringUtils.isNotEmpty(imageUrl)) {
            imgFeatured.setVisibility(View.VISIBLE);
            ImageShow.displayItem(imageUrl, imgFeatured);
        } else {
            imgFeatured.setVisibility(View.GONE);
        }

        // Tags need at least two characters to show: "a" hides the view, while "ab" shows "#ab",
        // and hidden tags keep their space.
        if (this.topic.tags.length() > 1) {
            txtTags.setText("#"+this.topic.tags);
            txtTags.setVisibility(View.VISIBLE);
        } else {
            txtTags.setVisibility(View.INVISIBLE);
        }
        txtCommentCount.setText(String.valueOf(this.topic.comment_num));
        txtLikeCount.setText(String.valueOf(this.topic.like_num));
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.riddle_card_view:
                Activity activity = ActivityUtils.getActivity(context);
                long riddleId = topic.riddle_id;
                if (activity != null) {
                    Intent intent = new Intent(context, RiddleDetailActivity.class);
                    // The extra keys are used exactly as spelled here, and the receiving screen
                    // must read the same strings.
                    intent.putExtra("UGC_OBJCECT_TYPE_KEY", Constants.OBJECT_RIDDLE_TYPE);
                    intent.putExtra("UGC_OBJCECT_ID_KEY", riddleId);
                    // The full riddle travels as a JSON string next to its id.
                    intent.putExtra("UGC_OBJCECT_KEY", GsonUtils.toString(topic));
                    activity.startActivity(intent);
                }
                break;
            case R.id.image_avatar:
                go2UserCenter();
                break;
            case R.id.image_featured:
                go2PhotoBrowser();
                break;
        }
    }

    private void go2UserCenter() {
        // Returns without navigating when there is no riddle, no user, or user id 0, and the
        // Activity lookup only gates the router call.
        if (topic == null || topic.user == null || topic.user.getUser_id() == 0) return;
        Activity act = ActivityUtils.getActivity(context);
        if (act != null) {
            ARouter.getInstance().build("/xuser/other")
                    .withLong("user_id", topic.user.getUser_id())
                    .navigation();
        }
    }

    private void go2PhotoBrowser() {
        Activity activity = ActivityUtils.getActivity(context);
        if (activity == null) return;

        // The URL is derived from topic again at click time, so the preview shows the image of the
        // riddle bound last.
        String imageUrl = MYCUtils.imageUrlForString(topic.imgs);
        if (StringUtils.isEmpty(imageUrl)) return;
        ArrayList<String> paths = new ArrayList<>();
        paths.add(imageUrl);

        Intent intent = new Intent(context, PreviewPhotoPreviewActivity.class);
        intent.putExtra("image_paths", paths);
        activity.startActivity(intent);
    }
}
