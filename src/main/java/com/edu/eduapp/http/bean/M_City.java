/*
 * Leaf of the country, province and city picker tree; the picker wheel shows getPickerViewText,
 * which returns cityName.
 */
package com.edu.eduapp.http.bean;

import com.contrarywind.interfaces.IPickerViewData;

/**
 * 地址配置-市（空的占位城市名字为空串）
 */
public class M_City implements IPickerViewData {
    /**
     * The "" initializer keeps the label non-null when the payload omits cityName.
     */
    private String cityName = "";

    public String getCityName() {
        return cityName;
    }

    @Override
    public String getPickerViewText() {
        return cityName;
    }
}
