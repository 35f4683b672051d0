package com.edu.eduapp.event;

/**
 * 关注或取消关注公众号后发出，公众号列表收到后刷新。
 */
public class RefreshPublicEvent {
}
