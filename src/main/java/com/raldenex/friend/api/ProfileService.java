/*
 * Declares the Retrofit POST endpoints for the friend graph: listing followees, followers and
 * recommendations, reading status, and following or unfollowing. Each endpoint takes an XRequest
 * as the body and returns an RtCall that the caller enqueues.
 */
package com.raldenex.friend.api;

import com.raldenex.net.base.XListResponse;
import com.raldenex.net.base.XRequest;
import com.raldenex.net.retrofit2.adapter.RtCall;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ProfileService {
    @POST("/v1/friend/followees")
    RtCall<XListResponse<FriendBean>> followees(@Body XRequest followees_request);

    @POST("/v1/friend/followers")
    RtCall<XListResponse<FriendBean>> followers(@Body XRequest followers_request);


    @POST("/v1/friend/status")
    RtCall<FriendStatus> status(@Body XRequest request);


    @POST("/v1/friend/follow")
    RtCall<FriendFollowBean> follow(@Body XRequest request);

    @POST("/v1/friend/unfollow")
    RtCall<FriendFollowBean> unfollow(@Body XRequest request);


    @POST("/v1/friend/recommendFriend")
    RtCall<XListResponse<FriendBean>> recommendFriend(@Body XRequest recommend_request);
}
