package com.milelio.xapp.forum.datatype;

import com.raldenex.base.adapter.SeparatorHolderView;

/**
 * The gray band between a topic and its comments.
 */
public class SpaceViewHolder extends SeparatorHolderView {
}
