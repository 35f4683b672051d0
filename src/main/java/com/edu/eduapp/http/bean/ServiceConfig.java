/*
 * Holds one service group's settings from a response: names, ordering and row values, an id, and
 * its list of ServiceMpList items. It has getters and setters and no logic.
 */
package com.edu.eduapp.http.bean;

import java.util.List;

public class ServiceConfig {
    private String itemName;
    private String showName;
    /**
     * Only stored; no sorting by orderNum happens here.
     */
    private int orderNum;
    private int homeRow;
    private String id;
    /**
     * Null until setMpList is called; the getter returns the stored list itself, not a copy.
     */
    private List<ServiceMpList> mpList;
    private int openAll;

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public int getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(int orderNum) {
        this.orderNum = orderNum;
    }

    public int getHomeRow() {
        return homeRow;
    }

    public void setHomeRow(int homeRow) {
        this.homeRow = homeRow;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public List<ServiceMpList> getMpList() {
        return mpList;
    }

    public void setMpList(List<ServiceMpList> mpList) {
        this.mpList = mpList;
    }

    public int getOpenAll() {
        return openAll;
    }

    public void setOpenAll(int openAll) {
        this.openAll = openAll;
    }
}
