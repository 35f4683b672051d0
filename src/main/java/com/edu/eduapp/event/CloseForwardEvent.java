package com.edu.eduapp.event;

/**
 * 转发完成后发出，转发流程里的各个页面收到后关闭。
 */
public class CloseForwardEvent {
}
