/*
 * Backs a RecyclerView list of beans and can swap the whole list for a single placeholder row.
 * setEmpty fills the list with one BaseBean whose view type is EMPTY. getItemViewType reads each
 * bean's own view type, so onCreateViewHolder builds an EmptyHolder from emptyLayout for that row
 * and hands every other type to the subclass's onCreateView. onBindViewHolder then either sets the
 * placeholder's tip text or calls the subclass's bindView.
 */
package com.edu.eduapp.base.custom;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.edu.eduapp.R;
import com.edu.eduapp.adapter.EmptyHolder;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseAdapter<T extends BaseBean> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int EMPTY = -1000;
    public static final int LOADING = -1001;
    public List<T> data = new ArrayList<>();
    public Context context;
    public LayoutInflater inflater;

    private RecyclerView.ViewHolder emptyholder;//没有数据时用户自定义样式

    public int emptyLayout = R.layout.empty_no_data_layout;

    public void setEmptyLayout(@LayoutRes int layoutId) {
        this.emptyLayout = layoutId;
    }

    public BaseAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setEmpty() {
        data.clear();
        BaseBean baseBean = new BaseBean();
        baseBean.setViewType(EMPTY);
        // The unchecked cast succeeds at runtime because of erasure, and the placeholder is never
        // given to bindView, since its EMPTY type always yields an EmptyHolder.
        data.add((T) baseBean);
        notifyDataSetChanged();
    }

    public void setEmpty(String str) {
        data.clear();
        BaseBean baseBean = new BaseBean();
        baseBean.setViewType(EMPTY);
        baseBean.setEmptyMsg(str);
        data.add((T) baseBean);
        notifyDataSetChanged();
    }

    public void initData(List<T> data) {
        this.data.clear();
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Appends without clearing, so calling this after setEmpty keeps the placeholder at index 0
     * ahead of the new items.
     */
    public void addData(List<T> data) {
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The layout is read from emptyLayout when the holder is created, so setEmptyLayout must
        // run before the placeholder row is first shown.
        if (viewType == EMPTY) {
            if (emptyholder != null) {
                View view = inflater.inflate(emptyLayout, parent, false);
                return new EmptyHolder(view);
            }
            View view = inflater.inflate(emptyLayout, parent, false);
            return new EmptyHolder(view);
        } else {
            return onCreateView(parent, viewType);
        }

    }

    public abstract RecyclerView.ViewHolder onCreateView(ViewGroup parent, int viewType);

    public abstract void bindView(@NonNull RecyclerView.ViewHolder holder, T bean);

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        BaseBean baseBean = (BaseBean) data.get(position);
        if (holder instanceof EmptyHolder) {
            // A null or empty message leaves the layout's own tip text as it is.
            if (!TextUtils.isEmpty(baseBean.getEmptyMsg())) {
                ((EmptyHolder) holder).Tips.setText(baseBean.getEmptyMsg());
            }
        } else {
            bindView(holder, data.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Subclass beans must use view types other than EMPTY (-1000), or they are routed to an
        // EmptyHolder.
        return data.get(position).getViewType();
    }

    //空自定义
    public void setEmpty(RecyclerView.ViewHolder holder) {
        emptyholder = holder;
    }
}
