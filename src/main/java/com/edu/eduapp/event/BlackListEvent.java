package com.edu.eduapp.event;

/**
 * 黑名单变化后发出，黑名单页收到后从第一页重新加载。
 */
public class BlackListEvent {
}
