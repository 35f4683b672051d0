/*
 * Request body that pairs a user id with a new address, both filled through setters.
 */
package com.edu.eduapp.http.bean;

/**
 * 修改地址（请求体）
 */
public class updateAddressBody {
    private String userId;
    private String address;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
