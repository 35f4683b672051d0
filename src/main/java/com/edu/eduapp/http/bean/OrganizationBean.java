/*
 * One row of the organization list, either a person or a department as type says. Every field has
 * a getter and setter, so rows can be built locally as well as parsed.
 */
package com.edu.eduapp.http.bean;

import java.util.List;

/**
 * 组织架构列表项（type：1000 人员，2000 部门）
 */
public class OrganizationBean {
    private int type;
    private String code;
    private String name;
    private String depeName;
    /**
     * An int that stays 0 until it is set.
     */
    private int userNum;
    /**
     * idenity is kept as a plain String, and nothing here restricts its values.
     */
    private String idenity;
    private String imId;
    /**
     * Uses the same RoleListBean element type as the other role lists in this package.
     */
    private List<RoleListBean> roleList;
    /**
     * Starts true for every row built through the no-arg constructor and changes only through
     * setEnable. A parsed row without this field therefore stays enabled.
     */
    private boolean enable = true;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDepeName() {
        return depeName;
    }

    public void setDepeName(String depeName) {
        this.depeName = depeName;
    }

    public int getUserNum() {
        return userNum;
    }

    public void setUserNum(int userNum) {
        this.userNum = userNum;
    }

    public String getIdenity() {
        return idenity;
    }

    public void setIdenity(String idenity) {
        this.idenity = idenity;
    }

    public String getImId() {
        return imId;
    }

    public void setImId(String imId) {
        this.imId = imId;
    }

    public List<RoleListBean> getRoleList() {
        return roleList;
    }

    public void setRoleList(List<RoleListBean> roleList) {
        this.roleList = roleList;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }
}
