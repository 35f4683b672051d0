package com.edu.eduapp.event;

/**
 * 黑名单变化后发出，聊天页收到后重新读取黑名单。
 */
public class RefreshBlackEvent {
}
