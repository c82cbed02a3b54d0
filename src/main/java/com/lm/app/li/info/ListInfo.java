/*
 * Serializable holder for a list; the list and its elements must themselves be serializable for
 * the Bundle to write it.
 */
package com.lm.app.li.info;

import java.io.Serializable;
import java.util.List;

/**
 * 用 Bundle 传递列表
 */
public class ListInfo<T> implements Serializable {

    private List<T> dataList;

    public List<T> getDataList() {
        return dataList;
    }

    public void setDataList(List<T> dataList) {
        this.dataList = dataList;
    }
}
