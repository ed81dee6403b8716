package com.milelio.xapp.forum.api;

import com.raldenex.base.adapter.SeparatorItem;
import com.taltevan.miyucai.network.IDataTopic;

/**
 * The spacer row between a topic and its comments.
 */
public class Space extends SeparatorItem implements IDataTopic {
}
