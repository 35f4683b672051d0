package com.edu.eduapp.event;

/**
 * 选择位置后发出，位置选择相关页面收到后关闭。
 */
public class finishEvent {
}
