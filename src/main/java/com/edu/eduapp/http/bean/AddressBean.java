/*
 * Read-only holder for the country list; getCountries returns null if it was never filled.
 */
package com.edu.eduapp.http.bean;

import java.util.List;

/**
 * 地址配置：国家-省-市
 */
public class AddressBean {
    private List<M_Country> countries;

    public List<M_Country> getCountries() {
        return countries;
    }
}
