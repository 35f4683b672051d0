package com.edu.eduapp.http.bean;

/**
 * 紧急联系人
 */
public class emergencyBean {
}
