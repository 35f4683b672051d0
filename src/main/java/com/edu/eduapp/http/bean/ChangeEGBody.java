package com.edu.eduapp.http.bean;

/**
 * 修改紧急联系人（请求体）
 */
public class ChangeEGBody {
}
