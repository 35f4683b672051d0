/*
 * Generic wrapper for business-platform replies: status and msg describe the outcome and result
 * carries the payload typed as T.
 */
package com.edu.eduapp.http.bean;

/**
 * 业务平台统一返回：status 1000 成功，1002 无数据，其它时 msg 是错误说明
 */
public class Result<T> {
    private int status;
    private String msg;
    /**
     * Erasure leaves no T at runtime, so a deserializer can type result only from the full
     * parameterized type the caller supplies.
     */
    private T result;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getResult() {
        return result;
    }

    public void setResult(T result) {
        this.result = result;
    }
}
