package com.edu.eduapp.http.bean;

/**
 * 刷新 token（请求体）
 */
public class tokenBody {
}
