/*
 * Corner label text for a service; getter-only, and Serializable so ServiceInfoBean can serialize
 * it.
 */
package com.edu.eduapp.http.bean;

import java.io.Serializable;

/**
 * 服务角标
 */
public class ShelfLabelBean implements Serializable {
    private String name;

    public String getName() {
        return name;
    }
}
