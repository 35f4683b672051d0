/*
 * Public fields with no accessors, the same set as ClassmateBean and DepartmentBean.UserInfoBean.
 */
package com.edu.eduapp.http.bean;

import java.util.List;

/**
 * 院系同事
 */
public class ColleagueBean {
    public String name;
    public String depeName;
    public String imId;
    public List<RoleListBean> roleList;
}
