package com.edu.eduapp.http.bean;

/**
 * 组织架构类型
 */
public class OrganizationTypeBean {
    public String key;
    public String value;
}
