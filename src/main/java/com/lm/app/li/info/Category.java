/*
 * Plain holder for one mixed-list entry; data is an untyped Object, so readers cast it according
 * to itemType.
 */
package com.lm.app.li.info;

/**
 * 多类型列表的一项: itemType 决定显示方式, data 是该项的数据
 */
public class Category {

    private int itemType;
    private Object data;

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
