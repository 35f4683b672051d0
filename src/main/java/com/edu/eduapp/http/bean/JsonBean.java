/*
 * List item shared by tag and location choices. name, nickName and typeId describe an entry,
 * latitude and longitude give a place, check holds the row's selected state and city is a second
 * flag. Every field has a getter and setter, so items can be built locally as well as parsed.
 */
package com.edu.eduapp.http.bean;

/**
 * 标签/位置选择列表项
 */
public class JsonBean {
    private String name;
    private String nickName;
    private String typeId;
    /**
     * Coordinates are kept as Strings exactly as received; they are not parsed or range-checked
     * here.
     */
    private String latitude;
    private String longitude;
    /**
     * jsonType has no fixed values in this class, so any int is stored as given.
     */
    private int jsonType;
    /**
     * Both flags default to false and change only through their setters, so a freshly built item
     * starts unchecked with city false.
     */
    private boolean check;
    private boolean city;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public int getJsonType() {
        return jsonType;
    }

    public void setJsonType(int jsonType) {
        this.jsonType = jsonType;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public boolean isCity() {
        return city;
    }

    public void setCity(boolean city) {
        this.city = city;
    }
}
