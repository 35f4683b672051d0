/*
 * Public fields with no accessors, the same set as ColleagueBean and DepartmentBean.UserInfoBean.
 */
package com.edu.eduapp.http.bean;

import java.util.List;

/**
 * 同学
 */
public class ClassmateBean {
    public String name;
    public String depeName;
    public String imId;
    public List<RoleListBean> roleList;
}
