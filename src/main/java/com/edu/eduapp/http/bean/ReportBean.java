/*
 * A report reason shown in a picker; the wheel label is its content and id identifies the chosen
 * reason.
 */
package com.edu.eduapp.http.bean;

import com.contrarywind.interfaces.IPickerViewData;

/**
 * 举报原因
 */
public class ReportBean implements IPickerViewData {
    /**
     * The id is a long while ReportBody takes reportResonId as a String, so it must be converted
     * before sending.
     */
    private long id;
    private String content;

    public long getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    @Override
    public String getPickerViewText() {
        return content;
    }
}
