/*
 * One invoice row as returned by the server. Amount and createTime arrive as Strings, so any
 * arithmetic or date handling needs parsing first.
 */
package com.edu.eduapp.http.bean;

/**
 * 发票信息
 */
public class InvoiceBean {
    private String title;
    private String amount;
    private String invoiceNo;
    private String createTime;

    public String getTitle() {
        return title;
    }

    public String getAmount() {
        return amount;
    }

    public String getInvoiceNo() {
        return invoiceNo;
    }

    public String getCreateTime() {
        return createTime;
    }
}
