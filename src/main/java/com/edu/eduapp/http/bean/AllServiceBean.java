/*
 * One section of the service hall with its name and service list. Serializing it also serializes
 * each ServiceInfoBean in the list, so those elements must be Serializable too.
 */
package com.edu.eduapp.http.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 服务大厅的一类服务（viewType：1 分类行，0 头部，200 空）
 */
public class AllServiceBean implements Serializable {
    private String name;
    private List<ServiceInfoBean> serviceInfo;
    /**
     * Defaults to the category row, so only header and empty rows need setViewType.
     */
    private int viewType = 1;

    public String getName() {
        return name;
    }

    public List<ServiceInfoBean> getServiceInfo() {
        return serviceInfo;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }
}
