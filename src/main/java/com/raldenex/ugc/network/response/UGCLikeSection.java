package com.raldenex.ugc.network.response;

import com.raldenex.net.base.XListResponse;
import com.raldenex.ugc.network.bean.UgcLikedBean;

/**
 * Row model for the like strip of an object: its like count, the caller's like and the first
 * page of likers.
 */
public class UGCLikeSection {
    public long object_id;
    public int object_type;
    private long likeNum;
    private boolean liked;
    private XListResponse<UgcLikedBean> zans;

    public long getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(long likeNum) {
        this.likeNum = likeNum;
    }

    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public XListResponse<UgcLikedBean> getZans() {
        return zans;
    }

    public void setZans(XListResponse<UgcLikedBean> zans) {
        this.zans = zans;
    }
}
