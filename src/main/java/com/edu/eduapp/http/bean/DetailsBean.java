package com.edu.eduapp.http.bean;

/**
 * 老校友-动态详情
 */
public class DetailsBean extends DynamicBean<DetailsComment> {
}
