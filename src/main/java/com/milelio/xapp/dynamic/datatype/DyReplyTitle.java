/*
 * Item for the comment title row, holding the post bean; it does not extend DyBase, and setBean
 * returns this for chaining.
 */
package com.milelio.xapp.dynamic.datatype;

import com.milelio.xapp.dynamic.network.bean.DynamicBean;

public class DyReplyTitle {
    private DynamicBean bean;

    public DynamicBean getBean() {
        return bean;
    }

    public DyReplyTitle setBean(DynamicBean bean) {
        this.bean = bean;
        return this;
    }
}
