package com.edu.eduapp.event;

/**
 * 退出或解散群后发出，我的群组页收到后刷新。
 */
public class DeleteGroupEvent {
}
