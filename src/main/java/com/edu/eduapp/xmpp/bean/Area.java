/*
 * Exposes the default country id through a constant and a static getter.
 */
package com.edu.eduapp.xmpp.bean;

/**
 * 地区。建群时上报的默认国家 id 为中国（1）。
 */
public class Area {
    public static final int DEFAULT_COUNTRY_ID = 1;

    public static int getDefaultCountyId() {
        return DEFAULT_COUNTRY_ID;
    }
}
