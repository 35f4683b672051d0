/*
 * Read-only holder for the agreement text; content stays null if absent.
 */
package com.edu.eduapp.http.bean;

/**
 * 老校友协议
 */
public class ContractBean {
    private String content;

    public String getContent() {
        return content;
    }
}
