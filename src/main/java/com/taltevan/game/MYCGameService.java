package com.taltevan.game;

import com.raldenex.net.base.XListResponse;
import com.raldenex.net.base.XRequest;
import com.raldenex.net.retrofit2.adapter.RtCall;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Retrofit endpoint of the game tab; page and length travel inside the XRequest body.
 */
public interface MYCGameService {

    /**
     * 游戏列表
     */
    @POST("/v1/game/list")
    RtCall<XListResponse<MYCGame>> list(@Body XRequest xRequest);
}
