/*
 * One service as listed for the user: id, name, entry URL, icon, how it is opened, extra info and
 * an optional corner label.
 */
package com.edu.eduapp.http.bean;

import java.io.Serializable;

/**
 * 服务
 */
public class ServiceInfoBean implements Serializable {
    private String id;
    private String serviceName;
    private String serviceUrl;
    private String serviceIcon;
    /**
     * Public with no accessor, so callers read and write it directly; its values are not defined
     * here.
     */
    public int accessWay;
    /**
     * Kept as a raw String that this class never parses, and it has only a getter.
     */
    private String extInfo; //JSON，见 ExtInfo
    /**
     * hasLabel has no setter, so a label attached locally through setShelfLabel leaves hasLabel at
     * 0.
     */
    private int hasLabel;
    private ShelfLabelBean shelfLabel;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getServiceUrl() {
        return serviceUrl;
    }

    public void setServiceUrl(String serviceUrl) {
        this.serviceUrl = serviceUrl;
    }

    public String getServiceIcon() {
        return serviceIcon;
    }

    public void setServiceIcon(String serviceIcon) {
        this.serviceIcon = serviceIcon;
    }

    public String getExtInfo() {
        return extInfo;
    }

    public int getHasLabel() {
        return hasLabel;
    }

    public ShelfLabelBean getShelfLabel() {
        return shelfLabel;
    }

    public void setShelfLabel(ShelfLabelBean shelfLabel) {
        this.shelfLabel = shelfLabel;
    }
}
