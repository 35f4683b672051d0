/*
 * Notification event whose status is fixed at construction. The NoticeBean is optional and
 * attached with setBean, so getBean returns null unless it was set.
 */
package com.edu.eduapp.event;

import com.edu.eduapp.http.bean.NoticeBean;

/**
 * 推送通知：status 1 打开通知详情（带 NoticeBean），2 其他。
 */
public class UpdateAppStatus {
    private int status;
    private NoticeBean bean;

    public UpdateAppStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public NoticeBean getBean() {
        return bean;
    }

    public void setBean(NoticeBean bean) {
        this.bean = bean;
    }
}
