/*
 * A plate-province abbreviation with its id; getter-only and filled by deserialization.
 */
package com.edu.eduapp.http.bean;

/**
 * 车牌省份简称
 */
public class Province {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
