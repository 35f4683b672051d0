/*
 * Write-only request body; with no getters, app code never reads these fields back.
 */
package com.edu.eduapp.http.bean;

/**
 * 添加车牌（请求体）
 */
public class AddCarBody {
    private String userId;
    private String carNumber;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setCarNumber(String carNumber) {
        this.carNumber = carNumber;
    }
}
