/*
 * Plain holder whose public fields are filled directly by SortHelper.toSortedModelList, with
 * getters for adapters.
 */
package com.edu.eduapp.utils.sortlist;

/**
 * 按首字母排序的列表项：bean 是原数据，firstLetter 是它名字的首字母（"A"-"Z"，其他为 "#"）。
 */
public class BaseSortModel<T> {
    public T bean;
    public String firstLetter;

    public T getBean() {
        return bean;
    }

    public String getFirstLetter() {
        return firstLetter;
    }
}
