package com.edu.eduapp.http.bean;

/**
 * 紧急联系人关系
 */
public class RelationshipBean {
}
