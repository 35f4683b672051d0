/*
 * The status is always set, but only the two-argument constructor sets the service list; after the
 * one-argument constructor, getMyService returns null. The list reference is stored as passed, so
 * later changes the sender makes to it are visible to subscribers.
 */
package com.edu.eduapp.event;

import com.edu.eduapp.http.bean.MyServiceBean;

import java.util.List;

/**
 * 服务变化：0 更新我的服务，1 更新页面，2 开启轮播，100 保存我的服务（带 myService）。
 */
public class SaveServiceEvent {
    private int status;
    private List<MyServiceBean> myService;

    public SaveServiceEvent(int status) {
        this.status = status;
    }

    public SaveServiceEvent(int status, List<MyServiceBean> myService) {
        this.status = status;
        this.myService = myService;
    }

    public int getStatus() {
        return status;
    }

    public List<MyServiceBean> getMyService() {
        return myService;
    }
}
