package com.edu.eduapp.event;

/**
 * 群成员变化后发出，群管理页收到后刷新人数。
 */
public class RefreshRoom {
}
