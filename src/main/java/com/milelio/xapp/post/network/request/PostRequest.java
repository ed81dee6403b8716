/*
 * Builds the request that asks for one page of a category's posts from a category id and a page
 * number.
 */
package com.milelio.xapp.post.network.request;

import com.raldenex.net.base.XRequest;

public class PostRequest {

    public static XRequest getCategoryPostList(int category_id, int page) {
        return new XRequest()
                .add("category_id", category_id)
                .add(20, page);
    }
}
