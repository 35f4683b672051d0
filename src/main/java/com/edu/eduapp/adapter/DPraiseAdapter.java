/*
 * Shows the people who praised a post as a RecyclerView. It keeps its own copy of the caller's
 * list, plus an empty flag that replaces every row with one placeholder. init replaces the rows
 * and clears the flag, add appends a page and drops the placeholder first if it is showing, and
 * setEmpty clears the rows and shows the placeholder. Tapping a row's avatar or nickname opens
 * that user's profile page, and bindContent is the hook a subclass overrides to show extra text.
 */
package com.edu.eduapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.edu.eduapp.R;
import com.edu.eduapp.function.homepage.alumni.MpUtil;
import com.edu.eduapp.function.homepage.alumni.UserCenterActivity;
import com.edu.eduapp.http.bean.DetailsPraise;
import com.edu.eduapp.utils.GlideUtil;
import com.edu.eduapp.utils.TimeUtil;
import com.edu.eduapp.utils.share_data.UserSPUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态详情的点赞列表：头像、昵称、公众号类型和时间；点头像或昵称打开其校友主页。setEmpty 后只有一行空数据提示。
 * 转发列表（DForwardAdapter）在此之上显示转发时写的话。
 */
public class DPraiseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type of the placeholder row; ordinary rows use 0, so the two never collide.
     */
    private static final int EMPTY = -1;

    /**
     * Holds copies of the caller's elements, so later edits to the caller's list reach the adapter
     * only through init or add.
     */
    private final List<DetailsPraise> data = new ArrayList<>();
    private boolean empty;

    public void init(List<? extends DetailsPraise> list) {
        empty = false;
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void add(List<? extends DetailsPraise> list) {
        // An empty or null page leaves the placeholder in place.
        if (list == null || list.isEmpty()) {
            return;
        }
        // The placeholder sits at position 0 and must be announced as removed before the inserts,
        // or RecyclerView's count is off by one. After setEmpty data is cleared, so adding 3 items
        // removes row 0 and then inserts rows 0 to 2 from start 0.
        if (empty) {
            empty = false;
            notifyItemRemoved(0);
        }
        int start = data.size();
        data.addAll(list);
        notifyItemRangeInserted(start, list.size());
    }

    public void setEmpty() {
        empty = true;
        data.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return empty ? EMPTY : 0;
    }

    @Override
    public int getItemCount() {
        // Exactly one row while empty, whatever data holds.
        return empty ? 1 : data.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == EMPTY) {
            return new EmptyHolder(inflater.inflate(R.layout.empty_no_data_layout, parent, false));
        }
        return new UserHolder(inflater.inflate(R.layout.item_fragment_comment, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (!(holder instanceof UserHolder)) {
            return;
        }
        DetailsPraise bean = data.get(position);
        UserHolder vh = (UserHolder) holder;
        Context context = holder.itemView.getContext();
        GlideUtil.circleHead(vh.headPortrait, context, bean.getPhoto());
        vh.mpType.setImageResource(MpUtil.getMpType(bean.getMpType()));
        vh.name.setText(bean.getNickname());
        vh.time.setText(TimeUtil.getTimeFormatText(bean.getCreateTimeStemp()));
        bindContent(vh.content, bean);
    }

    /**
     * 点赞没有附言
     */
    protected void bindContent(TextView content, DetailsPraise bean) {
        // The shared comment row layout has a content line that praise rows leave unused.
        content.setVisibility(View.GONE);
    }

    /**
     * Non-static, so the click handler can read the adapter's data list at click time.
     */
    class UserHolder extends RecyclerView.ViewHolder {
        ImageView headPortrait;
        ImageView mpType;
        TextView name;
        TextView time;
        TextView content;

        UserHolder(@NonNull View itemView) {
            super(itemView);
            headPortrait = itemView.findViewById(R.id.headPortrait);
            mpType = itemView.findViewById(R.id.mpType);
            name = itemView.findViewById(R.id.name);
            time = itemView.findViewById(R.id.time);
            content = itemView.findViewById(R.id.content);
            // The comment row layout carries a nested list that these rows never show.
            itemView.findViewById(R.id.recyclerview).setVisibility(View.GONE);
            headPortrait.setOnClickListener(this::openUser);
            name.setOnClickListener(this::openUser);
        }

        private void openUser(View v) {
            // The position is read at click time rather than captured at bind, so it stays right
            // after inserts. It is -1 while the row is being removed, which the range check
            // rejects.
            int position = getAdapterPosition();
            if (position < 0 || position >= data.size()) {
                return;
            }
            Context context = v.getContext();
            // Stops here when UserSPUtil.notAllowAccessTo reports that the current user may not
            // open profiles.
            if (UserSPUtil.notAllowAccessTo(context)) return;
            Intent intent = new Intent(context, UserCenterActivity.class);
            intent.putExtra("userId", String.valueOf(data.get(position).getUserId()));
            context.startActivity(intent);
        }
    }
}
