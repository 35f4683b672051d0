/*
 * Lists notices, or one placeholder row once setEmpty is called. The empty flag decides both the
 * item count and the view type. initData and addData reset the flag, so new data replaces the
 * placeholder. addData with a null or empty list changes nothing, so a placeholder stays. Each
 * notice row builds its title from the bracketed account name plus the title, formats the send
 * time, and hides the summary and image views when their values are empty.
 */
package com.edu.eduapp.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.edu.eduapp.R;
import com.edu.eduapp.http.bean.NoticeBean;
import com.edu.eduapp.utils.GlideUtil;
import com.edu.eduapp.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 重要通知列表：【公众号】标题、时间、摘要和图片。setEmpty 后只有一行空数据提示。
 */
public class NoticeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type of the placeholder row; notice rows use 0.
     */
    private static final int EMPTY = -1;

    private List<NoticeBean> data = new ArrayList<>();
    private String emptyMsg;
    private boolean empty;

    /**
     * Copies the list into the adapter's own list, so later changes by the caller are not seen. A
     * null list leaves no rows.
     */
    public void initData(List<NoticeBean> list) {
        empty = false;
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void addData(List<NoticeBean> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        empty = false;
        data.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * The message is stored and shown on the next bind. Data is cleared so the placeholder is the
     * only item.
     */
    public void setEmpty(String msg) {
        empty = true;
        emptyMsg = msg;
        data.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return empty ? EMPTY : 0;
    }

    @Override
    public int getItemCount() {
        // While empty the count is 1 even though data is empty. Position 0 must therefore never
        // reach data.get, which is why onBindViewHolder returns early for the EmptyHolder.
        return empty ? 1 : data.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == EMPTY) {
            return new EmptyHolder(inflater.inflate(R.layout.empty_no_data_layout, parent, false));
        }
        return new NoticeHolder(inflater.inflate(R.layout.row_notice, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof EmptyHolder) {
            // With a null or empty message the Tips text is left unchanged.
            if (!TextUtils.isEmpty(emptyMsg)) {
                ((EmptyHolder) holder).Tips.setText(emptyMsg);
            }
            return;
        }
        NoticeBean bean = data.get(position);
        NoticeHolder vh = (NoticeHolder) holder;
        // Example: account name "A" and title "B" give "【A】B". No account name gives "B". A null
        // title gives "【A】".
        String mpName = TextUtils.isEmpty(bean.getMpNme()) ? "" : "【" + bean.getMpNme() + "】";
        vh.name_tv.setText(mpName + (bean.getTitle() == null ? "" : bean.getTitle()));
        vh.time_tv.setText(TimeUtil.getNoticeTime(bean.getTimeSend()));
        vh.content_tv.setText(bean.getSub());
        // Visibility is set both ways on every bind because a recycled row may carry the other
        // state.
        vh.content_tv.setVisibility(TextUtils.isEmpty(bean.getSub()) ? View.GONE : View.VISIBLE);
        if (TextUtils.isEmpty(bean.getImg())) {
            vh.avatar_iv.setVisibility(View.GONE);
        } else {
            // The image view is made visible before loading because a row recycled from an
            // image-less notice is still hidden.
            vh.avatar_iv.setVisibility(View.VISIBLE);
            GlideUtil.loadingRound(vh.avatar_iv, holder.itemView.getContext(), bean.getImg(), 12);
        }
    }

    class NoticeHolder extends RecyclerView.ViewHolder {
        TextView name_tv;
        TextView time_tv;
        TextView content_tv;
        ImageView avatar_iv;

        NoticeHolder(@NonNull View itemView) {
            super(itemView);
            name_tv = itemView.findViewById(R.id.name_tv);
            time_tv = itemView.findViewById(R.id.time_tv);
            content_tv = itemView.findViewById(R.id.content_tv);
            avatar_iv = itemView.findViewById(R.id.avatar_iv);
        }
    }
}
