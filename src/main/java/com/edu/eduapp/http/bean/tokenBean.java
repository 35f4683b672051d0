package com.edu.eduapp.http.bean;

/**
 * 刷新 token 结果
 */
public class tokenBean {
}
