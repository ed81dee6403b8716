/*
 * Feed item that carries a reply next to its post bean. setBean is overridden to return DyReply,
 * so a chain such as setBean(b).setReply(r) keeps the subtype.
 */
package com.milelio.xapp.dynamic.datatype;

import com.milelio.xapp.dynamic.network.bean.DynamicBean;
import com.raldenex.ugc.network.bean.UgcReplyBean;

public class DyReply extends DyBase {
    private UgcReplyBean reply;

    public UgcReplyBean getReply() {
        return reply;
    }

    public DyReply setReply(UgcReplyBean reply) {
        this.reply = reply;
        return this;
    }

    @Override
    public DyReply setBean(DynamicBean bean) {
        super.setBean(bean);
        return this;
    }
}
