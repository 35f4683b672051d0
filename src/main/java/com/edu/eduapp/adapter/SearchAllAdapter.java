/*
 * Shows chat-history search hits grouped under title rows, all in one flat list whose beans carry
 * their own view type. setData copies the caller's list. setKeyWord only stores the word for the
 * next bind and does not refresh rows, so it must be called before setData for new rows to use it.
 * Result rows choose the avatar by conversation kind: group, public account or single user. Only
 * result rows report taps, giving the listener the adapter position.
 */
package com.edu.eduapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.edu.eduapp.R;
import com.edu.eduapp.http.bean.SearchAllBean;
import com.edu.eduapp.listener.OnItemClickListener;
import com.edu.eduapp.utils.GlideUtil;
import com.edu.eduapp.xmpp.db.dao.FriendDao;
import com.edu.eduapp.xmpp.xmpp.helper.AvatarHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 全部聊天记录的搜索结果：viewType 20 是分组标题（单聊 / 群聊 / 公众号），viewType 10 是一条命中的消息，
 * 行上显示会话头像和名称。
 */
public class SearchAllAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type value that marks title rows; every other bean value is mapped to 10.
     */
    private static final int TITLE = 20;

    private Context context;
    private LayoutInflater inflater;
    private String loginId;
    private List<SearchAllBean> data = new ArrayList<>();
    private String keyWord;
    private OnItemClickListener itemClickListener;

    public SearchAllAdapter(Context context, String loginId) {
        this.context = context;
        this.loginId = loginId;
        inflater = LayoutInflater.from(context);
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    /**
     * Copies into the adapter's own list, so a null list clears the results.
     */
    public void setData(List<SearchAllBean> list) {
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }

    /**
     * Returns null outside the list, so callers can pass a position straight from a click.
     */
    public SearchAllBean getItem(int position) {
        if (position < 0 || position >= data.size()) {
            return null;
        }
        return data.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        // Example: beans with view types 20, 10, 10 give one title row and two result rows. A bean
        // with type 0 is also treated as a result row.
        return data.get(position).getViewType() == TITLE ? TITLE : 10;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TITLE) {
            return new TitleHolder(inflater.inflate(R.layout.item_home_search_title, parent, false));
        }
        return new ResultHolder(inflater.inflate(R.layout.public_item_friend, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        SearchAllBean bean = data.get(position);
        // Title rows take the group label from the bean's nick name.
        if (holder instanceof TitleHolder) {
            ((TitleHolder) holder).title.setText(bean.getNickName());
        } else if (holder instanceof ResultHolder) {
            ResultHolder vh = (ResultHolder) holder;
            // A non-zero room flag is checked before status, so a group is never shown with a user
            // or public-account avatar.
            if (bean.getRoomFlag() != 0) {
                GlideUtil.groupCircle(vh.iv_head, context, AvatarHelper.getGroupAvatarUrl(bean.getUserId(), true));
            } else if (bean.getStatus() == FriendDao.STATUS_PUBLIC) {
                AvatarHelper.getInstance().subscribeAvatar(bean.getUserId(), vh.iv_head);
            } else {
                AvatarHelper.getInstance().displayAvatar(bean.getUserId(), vh.iv_head);
            }
            vh.tv_name.setText(bean.getNickName());
            // A null keyword is passed as an empty string, so the formatted text never contains
            // the word null.
            vh.tv_information.setText(context.getString(R.string.edu_home_search_hit, keyWord == null ? "" : keyWord));
            // The relationship area is always hidden on result rows, so recycled rows never show
            // it.
            vh.ll_relationship.setVisibility(View.GONE);
        }
    }

    class TitleHolder extends RecyclerView.ViewHolder {
        TextView title;

        TitleHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
        }
    }

    class ResultHolder extends RecyclerView.ViewHolder {
        ImageView iv_head;
        TextView tv_name;
        TextView tv_information;
        LinearLayout ll_relationship;

        ResultHolder(@NonNull View itemView) {
            super(itemView);
            iv_head = itemView.findViewById(R.id.iv_head);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_information = itemView.findViewById(R.id.tv_information);
            ll_relationship = itemView.findViewById(R.id.ll_relationship);
            // The position may be negative during layout changes. The listener gets it unchecked,
            // and getItem turns it into null.
            itemView.setOnClickListener(v -> {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, getAdapterPosition());
                }
            });
        }
    }
}
