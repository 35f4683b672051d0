package com.edu.eduapp.event;

/**
 * 发布完成后发出，公众号列表页收到后关闭。
 */
public class FinishMpListEvent {
}
