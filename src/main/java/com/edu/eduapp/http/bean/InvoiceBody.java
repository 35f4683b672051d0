/*
 * Paged request for a user's invoices; the fields have setters only and are read back only when
 * the body is serialized.
 */
package com.edu.eduapp.http.bean;

/**
 * 获取发票信息（请求体）
 */
public class InvoiceBody {
    private String userId;
    /**
     * Page number and size pass through unchecked.
     */
    private int pageIndex;
    private int pageSize;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
