/*
 * Saves the user's chosen services as the user id plus one ServiceArrayBean per service.
 */
package com.edu.eduapp.http.bean;

import java.util.List;

/**
 * 保存用户服务（请求体）
 */
public class SaveServiceBody {
    private String userId;
    private List<ServiceArrayBean> serviceArray;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setServiceArray(List<ServiceArrayBean> serviceArray) {
        this.serviceArray = serviceArray;
    }

    /**
     * Pairs a service id with its position. sortNum is a String, so a position such as 3 is set as
     * "3".
     */
    public static class ServiceArrayBean {
        private String serviceId;
        private String sortNum;

        public void setServiceId(String serviceId) {
            this.serviceId = serviceId;
        }

        public void setSortNum(String sortNum) {
            this.sortNum = sortNum;
        }
    }
}
