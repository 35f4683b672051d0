/*
 * Read-only app details given as a list of name and value pairs.
 */
package com.edu.eduapp.http.bean;

import java.util.List;

/**
 * 应用详情
 */
public class AppDetailsBean {
    private List<GroupBean> groupTwo;

    public List<GroupBean> getGroupTwo() {
        return groupTwo;
    }

    /**
     * Static nested, so an entry is built without an outer AppDetailsBean instance; both fields
     * stay null if absent.
     */
    public static class GroupBean {
        private String name;
        private String value;

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }
    }
}
