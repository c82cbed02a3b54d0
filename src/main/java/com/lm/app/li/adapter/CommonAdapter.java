/*
 * Holds a generic item list in the protected dataList that subclasses read in their getView;
 * count, item and id all come straight from it, and the position doubles as the id.
 */
package com.lm.app.li.adapter;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表 Adapter 基类: 保存数据列表, 子类只需实现 getView。
 * addItem/clear 之后由调用者 notifyDataSetChanged(); removeItem 自己刷新。
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

    protected List<T> dataList = new ArrayList<T>();

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public T getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void addItem(T item) {
        dataList.add(item);
    }

    public void clear() {
        dataList.clear();
    }

    /**
     * Later items shift down by one, so every position after the removed one changes; an
     * out-of-range position throws IndexOutOfBoundsException.
     */
    public void removeItem(int position) {
        dataList.remove(position);
        notifyDataSetChanged();
    }
}
