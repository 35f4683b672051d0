/*
 * Middle level of the address picker tree, between M_Country and M_City; the wheel label is name.
 */
package com.edu.eduapp.http.bean;

import com.contrarywind.interfaces.IPickerViewData;
import java.util.List;

/**
 * 地址配置-省（没有省份的国家用一个空的占位，所以名字默认为空串）
 */
public class M_Province implements IPickerViewData {
    private String name = "";
    /**
     * Stays null when the payload omits cities; only name has a default.
     */
    private List<M_City> cities;

    public String getName() {
        return name;
    }

    public List<M_City> getCities() {
        return cities;
    }

    @Override
    public String getPickerViewText() {
        return name;
    }
}
