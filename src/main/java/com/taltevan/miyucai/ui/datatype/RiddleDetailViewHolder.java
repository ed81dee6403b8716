/*
 * Binds a single riddle on the detail screen: the author header, title, text, featured image, tags
 * and counters, plus a multiple-choice option list parsed from the riddle's options JSON. The
 * answer panel is toggled by btnAnswer, and the button's tag records the state: null means hidden
 * and non-null means shown. The first reveal asks the hosting RiddleDetailActivity for the answer
 * and passes this holder as the RiddleAnswerCallback. showAnswer then caches the result in answer,
 * so later reveals and taps on the answer image reuse it without another request. bindViews must
 * run before handleData and before the click handlers, because all of them read the views it
 * stores.
 */
package com.taltevan.miyucai.ui.datatype;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.taltevan.android.miyucai.R;
import com.taltevan.miyucai.GlobalData;
import com.taltevan.miyucai.MYCUtils;
import com.taltevan.miyucai.network.Riddle;
import com.taltevan.miyucai.network.RiddleOption;
import com.taltevan.miyucai.ui.RiddleDetailActivity;
import com.taltevan.miyucai.ui.RiddleOptionView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.raldenex.base.adapter.base.IBaseViewHolder;
import com.raldenex.imageloader.ImageShow;
import com.raldenex.photo.previewphoto.PreviewPhotoPreviewActivity;
import com.raldenex.utils.ActivityUtils;
import com.raldenex.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONTokener;

public class RiddleDetailViewHolder implements IBaseViewHolder<Riddle>, View.OnClickListener, RiddleAnswerCallback {

    /**
     * Taken from the bound view in bindViews, and used for resources and to find the hosting
     * Activity.
     */
    private Context context;

    private ImageView imgAvatar;
    private TextView txtUserName;
    private TextView txtUserBio;
    private TextView txtDate;

    private TextView txtTitle;
    private TextView txtExcerpt;

    private ImageView imgFeatured;

    private TextView txtCommentCount;
    private TextView txtLikeCount;
    private TextView txtTags;
    private CardView cardView;
    private RiddleOptionView optionView;
    private Button btnAnswer;

    private LinearLayout llAnswerContainer;
    private ImageView imgAnswer;
    private TextView txtAnswer;
    private TextView txtExplain;

    private Riddle topic;
    /**
     * Answer riddle cached by showAnswer. It is null until the first non-null answer arrives and
     * stays set when the panel is hidden.
     */
    private Riddle answer;

    @Override
    public Object getContentView() {
        return R.layout.riddle_item_riddledetail;
    }

    @Override
    public void bindViews(View view) {
        context = view.getContext();
        txtUserName = view.findViewById(R.id.text_username);
        txtUserBio = view.findViewById(R.id.text_userbio);
        txtDate = view.findViewById(R.id.text_date);

        imgAvatar = view.findViewById(R.id.image_avatar);

        txtTitle = view.findViewById(com.raldenex.ugc.R.id.text_title);
        txtExcerpt = view.findViewById(R.id.text_excerpt);
        txtTags = view.findViewById(R.id.text_tags);

        txtCommentCount = view.findViewById(R.id.text_comment_count);
        txtLikeCount = view.findViewById(R.id.text_like_count);

        imgFeatured = view.findViewById(R.id.image_featured);

        cardView = view.findViewById(R.id.riddle_card_view);
        btnAnswer = view.findViewById(R.id.btnAnswer);
        btnAnswer.setOnClickListener(this);

        imgAvatar.setOnClickListener(this);
        imgFeatured.setOnClickListener(this);

        optionView = view.findViewById(R.id.opvRiddle);

        llAnswerContainer = view.findViewById(R.id.ll_answer_container);
        imgAnswer = view.findViewById(R.id.image_answered);
        txtAnswer = view.findViewById(R.id.text_title_answered);
        txtExplain = view.findViewById(R.id.text_explain_answered);
        imgAnswer.setOnClickListener(this);
    }

    @Override
    public void handleData(final Riddle topic, int position) {
        this.topic = topic;
        // A riddle with no user is shown under a fixed name with the built-in icon.
        if (this.topic.user == null) {
            txtUserName.setText("谜语猜");
            imgAvatar.setImageResource(R.mipmap.ic_myc_20dp);
        } else {
            txtUserName.setText(this.topic.user.getNick_name());
            ImageShow.displayHead(this.topic.user.getAvatar(), imgAvatar);
        }

        txtUserBio.setText("动脑筋、爱生活");
        txtDate.setText(GlobalData.timeAgo.timeAgo(topic.created));

        txtDate.setVisibility(View.VISIBLE);

        if (StringUtils.isNotEmpty(this.topic.title)) {
            txtTitle.setText(this.topic.title);
        } else {
            txtTitle.setText("("+context.getResources().getText(R.string.untitled)+")");
        }
        txtExcerpt.setText(this.topic.content);

        // An empty URL from imgs hides the featured image, and onClick repeats the same check
        // before it opens the viewer.
        String imageUrl = MYCUtils.imageUrlForString(this.topic.imgs);
        if (StringUtils.isNotEmpty(imageUrl)) {
            imgFeatured.setVisibility(View.VISIBLE);
            ImageShow.displayItem(imageUrl, imgFeatured);
        } else {
            imgFeatured.setVisibility(View.GONE);
        }

        txtTags.setText("#"+this.topic.tags);
        txtCommentCount.setText(String.valueOf(this.topic.comment_num));
        txtLikeCount.setText(String.valueOf(this.topic.like_num));
        // When there is no options JSON, parsing is skipped and the option view is left as it was.
        if (StringUtils.isEmpty(topic.options)) return;
        try {
            String optionsJson = topic.options.trim();
            // JSONTokener accepts either a JSON object or a JSON string whose text is itself an
            // object, and toString yields the object text in both cases, which Gson then parses.
            Object obj = new JSONTokener(optionsJson).nextValue();
            String jsonStr = obj.toString();

            JsonObject jsonObject = new JsonParser().parse(jsonStr).getAsJsonObject();
            // If "option" is missing, the key stays empty, so no option is marked correct unless
            // one has an empty key.
            String answerKey = "";
            if (jsonObject.get("option") != null) {
                answerKey = jsonObject.get("option").getAsString();
            }

            // If "values" is missing, this empty object remains, so setOptions receives an empty
            // list.
            JsonObject options = new JsonObject();
            if (jsonObject.get("values") != null) {
                options = jsonObject.get("values").getAsJsonObject();
            }
            List<RiddleOption> optlist = new ArrayList<>();
            Set<Map.Entry<String,JsonElement>> elems = options.entrySet();
            for (Map.Entry<String,JsonElement> elem: elems) {
                String optKey = elem.getKey();
                String optValue = elem.getValue().getAsString();
                RiddleOption option = new RiddleOption();
                option.optKey = optKey;
                option.optValue = optValue;
                // Example: {"option":"b","values":{"A":"cat","B":"dog"}} gives two options, and B
                // is marked correct because keys are compared after lowercasing both sides ("b"
                // equals "b").
                if (optKey.toLowerCase().equals(answerKey.toLowerCase())) {
                    option.corrected = true;
                }
                optlist.add(option);
            }
            optionView.setOptions(optlist);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnAnswer) {
            showOrHideAnswer((Button)v);
        } else if (v.getId() == R.id.image_featured) {
            String imageUrl = MYCUtils.imageUrlForString(this.topic.imgs);
            if (StringUtils.isNotEmpty(imageUrl)) {
                go2PhotoBrowser(imageUrl);
            }
        } else if (v.getId() == R.id.image_avatar) {
            go2UserCenter();
        } else if (v.getId() == R.id.image_answered) {
            if (answer == null) return;
            String imgUrl = MYCUtils.imageUrlForString(answer.answerImg);
            if (StringUtils.isNotEmpty(imgUrl)) {
                go2PhotoBrowser(imgUrl);
            }
        }
    }

    /**
     * 显示或隐藏答案
     */
    public void showOrHideAnswer(final Button btn) {
        // A null tag means the panel is hidden, so this press reveals the answer; otherwise it
        // hides it.
        if (btn.getTag() == null) {
            // 获取答案数据，在接口返回后显示
            if (answer != null) {
                showAnswer(answer);
            } else {
                // Only a RiddleDetailActivity host is asked; under any other host the press does
                // nothing and the button stays unchanged.
                Activity activity = ActivityUtils.getActivity(context);
                if (activity instanceof RiddleDetailActivity) {
                    RiddleDetailActivity detailActivity = (RiddleDetailActivity)activity;
                    detailActivity.getRiddleAnswer(this);
                }
            }
        } else {
            hideAnswer();
        }
    }

    /**
     * 隐藏答案
     */
    private void hideAnswer() {
        if (llAnswerContainer == null) return;
        llAnswerContainer.setVisibility(View.GONE);
        // Clearing the tag returns the button to the reveal state for the next press.
        btnAnswer.setTag(null);
        btnAnswer.setText("显示答案");
    }

    /**
     * 异步回调：显示答案
     */
    @Override
    public void showAnswer(Riddle answer) {
        // A null answer leaves the button and panel unchanged, so the next press asks again.
        if (answer == null) return;
        if (llAnswerContainer == null) return;

        this.answer = answer;
        btnAnswer.setText("隐藏答案");
        // Any non-null tag marks the shown state, because showOrHideAnswer only tests for null.
        btnAnswer.setTag(new Integer(1));

        llAnswerContainer.setVisibility(View.VISIBLE);
        String rightAnswer = answer.answer;
        if (StringUtils.isEmpty(rightAnswer)) {
            rightAnswer = "暂无答案";
        }
        txtAnswer.setText("答案: "+rightAnswer);

        if (StringUtils.isEmpty(answer.explain)) {
            txtExplain.setVisibility(View.GONE);
        } else {
            txtExplain.setText(answer.explain);
        }

        if (StringUtils.isEmpty(answer.answerImg)) {
            imgAnswer.setVisibility(View.GONE);
        } else {
            ImageShow.displayItem(MYCUtils.imageUrlForString(answer.answerImg), imgAnswer);
        }
    }

    private void go2UserCenter() {
        // Nothing happens for a riddle without a user or with user id 0. The Activity lookup only
        // gates the router call, which navigates through the global router.
        if (topic == null || topic.user == null || topic.user.getUser_id() == 0) return;
        Activity act = ActivityUtils.getActivity(context);
        if (act != null) {
            ARouter.getInstance().build("/xuser/other")
                    .withLong("user_id", topic.user.getUser_id())
                    .navigation();
        }
    }

    private void go2PhotoBrowser(String imageUrl) {
        Activity activity = ActivityUtils.getActivity(context);
        if (activity == null) return;

        // The single URL is wrapped in a one-element list under "image_paths" for the preview
        // activity.
        if (StringUtils.isEmpty(imageUrl)) return;
        ArrayList<String> paths = new ArrayList<>();
        paths.add(imageUrl);

        Intent intent = new Intent(context, PreviewPhotoPreviewActivity.class);
        intent.putExtra("image_paths", paths);
        activity.startActivity(intent);
    }
}
