/*
 * Holds the content of an app QR code: Gson fills it from the decoded JSON, and because it is
 * Serializable, ScanUtil can pass the whole object to QRGroupActivity as an Intent extra. Fields
 * without setters get their values only through deserialization, since no method here sets them.
 */
package com.edu.eduapp.function.homepage.service;

import java.io.Serializable;

/**
 * App 二维码的内容（Gson 转成 JSON 后再用 OneStepHttpConstant 编码）。urlType 决定扫码后的去向：
 * TEXT、URL、CARD（证明）、USER（名片）、GROUP（群）、SERVICE（服务）。
 * 生成方（ProveActivity、QrCodeActivity）用 setUrlType 写，扫码方（ScanQRActivity）用 getType 读，是同一个字段。
 */
public class QRRule implements Serializable {

    /**
     * Exposed as getType but written through setUrlType. ScanUtil treats a null type as not an app
     * code and falls back to link or text handling.
     */
    private String urlType;
    private String url;
    private String IMId;
    private String IMN;
    private String userId;
    private String userName;
    private String userType;
    private String equipmentCode;
    /**
     * Milliseconds; it defaults to 0 when the JSON lacks it. ScanUtil sends it to the server as a
     * decimal string timestamp.
     */
    private long date;
    private String groupId;
    private String groupName;
    private String serviceUrl;
    private String serviceName;

    public String getType() {
        return urlType;
    }

    public void setUrlType(String urlType) {
        this.urlType = urlType;
    }

    public String getUrl() {
        return url;
    }

    public String getIMId() {
        return IMId;
    }

    public void setIMId(String IMId) {
        this.IMId = IMId;
    }

    /**
     * 邀请人名字（群二维码）
     */
    public String getIMN() {
        return IMN;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getEquipmentCode() {
        return equipmentCode;
    }

    public void setEquipmentCode(String equipmentCode) {
        this.equipmentCode = equipmentCode;
    }

    /**
     * 生成时间（毫秒），证明码据此判断是否过期。
     */
    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getServiceUrl() {
        return serviceUrl;
    }

    public String getServiceName() {
        return serviceName;
    }
}
