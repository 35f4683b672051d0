package com.edu.eduapp.event;

/**
 * 新增车辆后发出，我的车辆页收到后重新加载。
 */
public class NewCarEvent {
}
