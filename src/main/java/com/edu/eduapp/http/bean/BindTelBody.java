package com.edu.eduapp.http.bean;

/**
 * 修改邮箱或手机号（请求体）
 */
public class BindTelBody {
}
