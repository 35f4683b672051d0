/*
 * Request to publish a post. It carries the author and user type, the account it belongs to, text,
 * image, label, location and an optional quoted account message. Unset fields stay null, and
 * nothing in this class checks that content or image is present.
 */
package com.edu.eduapp.http.bean;

/**
 * 老校友-发布动态（请求体）
 */
public class SaveDynamic {
    private String userId;
    private String userType;
    private String mpImid;
    private String content;
    private String image;
    private String lableId;
    /**
     * Coordinates are Strings, as JsonBean keeps them, so values picked there can be passed
     * through without conversion.
     */
    private String latitude;
    private String longitude;
    private String address;
    private String addressDetail;
    /**
     * The quote is the whole MpMessageBean, the same type OriDynamic hands back for an original
     * post.
     */
    private MpMessageBean mpQuoteMsginfo;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public void setMpImid(String mpImid) {
        this.mpImid = mpImid;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setImage(String image) {
        this.image = image;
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

    public void setMpQuoteMsginfo(MpMessageBean mpQuoteMsginfo) {
        this.mpQuoteMsginfo = mpQuoteMsginfo;
    }
}
