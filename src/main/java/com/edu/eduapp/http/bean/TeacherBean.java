/*
 * A course teacher with name, department, IM id and roles, exposed as public fields.
 */
package com.edu.eduapp.http.bean;

import java.util.List;

/**
 * 授课老师
 */
public class TeacherBean {
    public String name;
    public String depeName;
    public String imId;
    public List<RoleListBean> roleList;
}
