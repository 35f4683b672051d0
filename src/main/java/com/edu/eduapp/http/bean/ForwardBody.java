/*
 * Request body for forwarding a feed item with the user's own text, label and location. All fields
 * are write-only Strings, and any setter left uncalled leaves its field null. The location fields
 * mirror DynamicBean's address, addressDetail, latitude and longitude, which are Strings there
 * too.
 */
package com.edu.eduapp.http.bean;

/**
 * 老校友-转发动态（请求体）
 */
public class ForwardBody {
    private String userId;
    /**
     * The id of the item being forwarded, as a String, while DynamicBean holds ids as longs.
     */
    private String actionId;
    private String content;
    private String lableId;
    private String latitude;
    private String longitude;
    private String address;
    private String addressDetail;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setActionId(String actionId) {
        this.actionId = actionId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setLableId(String lableId) {
        this.lableId = lableId;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAddressDetail(String addressDetail) {
        this.addressDetail = addressDetail;
    }
}
