// Stand-in for com.zhy.view.flowlayout.TagAdapter (hongyang FlowLayout), which no registry serves:
// supplies a TagFlowLayout's tag views from a list.
package com.zhy.view.flowlayout;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public abstract class TagAdapter<T> {

    private final List<T> tagDatas;
    private TagFlowLayout owner;

    public TagAdapter(List<T> datas) {
        this.tagDatas = datas == null ? new ArrayList<>() : datas;
    }

    public int getCount() {
        return tagDatas.size();
    }

    public T getItem(int position) {
        return tagDatas.get(position);
    }

    public void notifyDataChanged() {
        if (owner != null) {
            owner.changeAdapter();
        }
    }

    void setOwner(TagFlowLayout owner) {
        this.owner = owner;
    }

    public abstract View getView(FlowLayout parent, int position, T t);
}
