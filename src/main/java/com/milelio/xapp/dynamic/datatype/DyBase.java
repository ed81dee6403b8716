/*
 * Base feed item wrapping one DynamicBean; setBean returns this so creating and filling an item
 * can be chained.
 */
package com.milelio.xapp.dynamic.datatype;

import com.milelio.xapp.dynamic.network.bean.DynamicBean;

public class DyBase {
    private DynamicBean bean;

    public DynamicBean getBean() {
        return bean;
    }

    public DyBase setBean(DynamicBean bean) {
        this.bean = bean;
        return this;
    }
}
