/*
 * Wraps one MpMessageBean in a mutable holder; the constructor sets it, and the getter and setter
 * expose it.
 */
package com.edu.eduapp.event;

import com.edu.eduapp.http.bean.MpMessageBean;

public class QuoteEvent {
    private MpMessageBean bean;

    public QuoteEvent(MpMessageBean eventBean) {
        bean = eventBean;
    }

    public MpMessageBean getBean() {
        return bean;
    }

    public void setBean(MpMessageBean bean) {
        this.bean = bean;
    }
}
