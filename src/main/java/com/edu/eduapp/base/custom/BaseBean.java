/*
 * Fields default to 0 and null, so a bean whose type is never set reports view type 0.
 */
package com.edu.eduapp.base.custom;

/**
 * BaseAdapter 的列表项基类：viewType 决定行的样式（BaseAdapter.EMPTY 为空数据行），
 * emptyMsg 是空数据行显示的提示。
 */
public class BaseBean {
    private int viewType;
    private String emptyMsg;

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public String getEmptyMsg() {
        return emptyMsg;
    }

    public void setEmptyMsg(String emptyMsg) {
        this.emptyMsg = emptyMsg;
    }
}
