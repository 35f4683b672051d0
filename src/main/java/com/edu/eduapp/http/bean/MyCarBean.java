/*
 * One of the user's vehicles, with its id and plate number; getter-only.
 */
package com.edu.eduapp.http.bean;

/**
 * 车辆信息
 */
public class MyCarBean {
    private String id;
    private String carNumber;

    public String getId() {
        return id;
    }

    public String getCarNumber() {
        return carNumber;
    }
}
