/*
 * Carries one comment count, which UGCReplayPlaceViewHolder formats into a comment-list title.
 */
package com.raldenex.ugc.network.bean;

public class UGCReplyPlace {
    public int comment_num;
}
