/*
 * The two constructors fill separate field groups. The label constructor sets typeName and typeID;
 * the address constructor sets name, detail and both coordinates. Whichever group is not filled
 * stays null. Coordinates are kept as the strings given, so no parsing or range check happens
 * here. Gson writes and reads these fields directly for drafts, so renaming a field changes the
 * stored draft format, and older drafts lose that value.
 */
package com.edu.eduapp.event;

/**
 * 发布动态时选的标签（state 0）或位置（state 1）。草稿里用 Gson 存取，所以字段都是普通字段。
 */
public class selectLabelEvent {
    private int state;
    private String typeName;
    private String typeID;
    private String addressName;
    private String addressDetail;
    private String longitude;
    private String latitude;

    public selectLabelEvent(int state, String typeName, String typeID) {
        this.state = state;
        this.typeName = typeName;
        this.typeID = typeID;
    }

    public selectLabelEvent(int state, String addressName, String addressDetail, String longitude, String latitude) {
        this.state = state;
        this.addressName = addressName;
        this.addressDetail = addressDetail;
        this.longitude = longitude;
        this.latitude = latitude;
    }

    public int getState() {
        return state;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getTypeID() {
        return typeID;
    }

    public String getAddressName() {
        return addressName;
    }

    public String getAddressDetail() {
        return addressDetail;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getLatitude() {
        return latitude;
    }
}
