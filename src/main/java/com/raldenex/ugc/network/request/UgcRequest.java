/*
 * Builds the XRequest bodies sent through UgcService: each factory adds object_type and object_id,
 * which together pick the target object, plus the extra fields its call needs.
 */
package com.raldenex.ugc.network.request;

import com.raldenex.net.base.XRequest;

public class UgcRequest {

    /**
     * These are the values sent as object_type; UGCDetailWithCommentsBase falls back to 0 when its
     * intent carries no type.
     */
    public static final int OBJ_TYPE_H5 = 0;
    public static final int OBJ_TYPE_POST = 1;
    public static final int OBJ_TYPE_TWEET = 2;
    public static final int OBJ_TYPE_VIDEO = 3;
    public static final int OBJ_TYPE_VIDEOALBUM = 4;
    public static final int OBJ_TYPE_COMMENT = 5;
    public static final int OBJ_TYPE_TRICK_TIP = 6;
    public static final int OBJ_TYPE_TRICK_ANSWER = 7;

    /**
     * Serves both like and unlike, because postZan sends this same body to either endpoint.
     */
    public static XRequest like(int objectType, long objectId) {
        XRequest request = new XRequest();
        request.add("object_type", objectType);
        request.add("object_id", objectId);
        return request;
    }

    /**
     * Used for both the comment list and the like list; fetchObjectZans always asks for page 0.
     */
    public static XRequest list(int objectType, long objectId, int page) {
        XRequest request = new XRequest();
        // The 20 equals the default commentPageSize() of UGCDetailWithCommentsBase; page starts at 0.
        request.add(20, page);
        request.add("object_type", objectType);
        request.add("object_id", objectId);
        return request;
    }

    /**
     * content is added as given; postReply has already trimmed it and capped it at 140 characters
     * before calling this.
     */
    public static XRequest comment(int objectType, long objectId, String content) {
        XRequest request = new XRequest();
        request.add("object_type", objectType);
        request.add("content", content);
        request.add("object_id", objectId);
        return request;
    }

}
