package com.edu.eduapp.http.bean;

/**
 * 发送验证码结果
 */
public class CasCodeBean {
}
