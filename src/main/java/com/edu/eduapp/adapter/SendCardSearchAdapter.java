/*
 * Shows paged contact search results for choosing a card recipient. Selection lives in the static
 * SendCardActivity.selectCard set, which the org-tree picker also reads, so both lists show the
 * same checked person. initData replaces the list, addData appends a page, clear empties it, and
 * setEmpty switches to a single no-result row. Each of these resets the empty flag as it applies.
 * A click updates selectCard, redraws every row and only then calls the page's listener.
 */
package com.edu.eduapp.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.edu.eduapp.R;
import com.edu.eduapp.function.chat.sendcard.SendCardActivity;
import com.edu.eduapp.http.bean.ImUserInfoBean;
import com.edu.eduapp.listener.OnItemClickListener;
import com.edu.eduapp.utils.RoleUtil;
import com.edu.eduapp.xmpp.xmpp.helper.AvatarHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 发名片时搜索联系人的结果（分页追加）。点有 IM 账号的人就选中他（名片只发一张，选中另一个人会替换），
 * 再点一次取消；选中的 imId 放在 SendCardActivity.selectCard，然后通知页面刷新数量。
 * 没有结果时只有一行空数据提示。
 */
public class SendCardSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int EMPTY = -1;
    private static final int USER = 0;

    private Context context;
    private LayoutInflater inflater;
    private List<ImUserInfoBean> data = new ArrayList<>();
    /**
     * When true, getItemCount reports exactly one row and every view type is EMPTY, whatever data
     * holds.
     */
    private boolean empty;
    private OnItemClickListener itemClickListener;

    public SendCardSearchAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * A null list leaves zero rows, not the no-result row; setEmpty is what shows that row.
     */
    public void initData(List<ImUserInfoBean> list) {
        empty = false;
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Also clears the empty flag; after setEmpty, data was already cleared, so only the appended
     * page shows.
     */
    public void addData(List<ImUserInfoBean> list) {
        empty = false;
        if (list != null) {
            data.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void clear() {
        empty = false;
        data.clear();
        notifyDataSetChanged();
    }

    public void setEmpty() {
        empty = true;
        data.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends only on the flag, not the position, because in empty mode there is just
        // the one row.
        return empty ? EMPTY : USER;
    }

    @Override
    public int getItemCount() {
        return empty ? 1 : data.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == EMPTY) {
            EmptyHolder holder = new EmptyHolder(inflater.inflate(R.layout.empty_no_data_layout, parent, false));
            // The tip text is set once at creation since the empty row never rebinds with other
            // content.
            holder.Tips.setText(R.string.no_search_result);
            return holder;
        }
        return new UserHolder(inflater.inflate(R.layout.item_card_select_person, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The empty row has nothing to bind.
        if (holder instanceof UserHolder) {
            ImUserInfoBean bean = data.get(position);
            UserHolder vh = (UserHolder) holder;
            AvatarHelper.getInstance().displayAvatar(bean.imId, vh.ivHead);
            vh.tvName.setText(bean.name);
            vh.tvInfo.setText(bean.depeName);
            // Role tags are removed first because holders are recycled; otherwise tags from an
            // earlier person would stay.
            vh.llRelation.removeAllViews();
            if (bean.roleList != null && !bean.roleList.isEmpty()) {
                RoleUtil.addRole(context, bean.roleList, vh.llRelation);
            }
            vh.cbSelect.setChecked(!TextUtils.isEmpty(bean.imId) && SendCardActivity.selectCard.contains(bean.imId));
            vh.cbSelect.setEnabled(bean.isEnable());
            // Disabled people are dimmed to 40% opacity with their checkbox disabled, and the
            // click handler ignores them too.
            vh.itemView.setAlpha(bean.isEnable() ? 1f : 0.4f);
        }
    }

    class UserHolder extends RecyclerView.ViewHolder {
        CheckBox cbSelect;
        ImageView ivHead;
        TextView tvName;
        TextView tvInfo;
        LinearLayout llRelation;

        UserHolder(@NonNull View itemView) {
            super(itemView);
            cbSelect = itemView.findViewById(R.id.cb_select);
            ivHead = itemView.findViewById(R.id.iv_head);
            tvName = itemView.findViewById(R.id.tv_name);
            tvInfo = itemView.findViewById(R.id.tv_information);
            llRelation = itemView.findViewById(R.id.ll_relationship);
            itemView.setOnClickListener(v -> {
                int position = getAdapterPosition();
                // Covers a click arriving after the list shrank or switched to empty mode, when
                // the position no longer points into data.
                if (empty || position < 0 || position >= data.size()) {
                    return;
                }
                ImUserInfoBean bean = data.get(position);
                if (!bean.isEnable() || TextUtils.isEmpty(bean.imId)) {
                    return;
                }
                if (SendCardActivity.selectCard.contains(bean.imId)) {
                    SendCardActivity.selectCard.remove(bean.imId);
                } else {
                    // Only one card can be chosen: clearing first means selecting a second person
                    // replaces the first.
                    SendCardActivity.selectCard.clear();
                    SendCardActivity.selectCard.add(bean.imId);
                }
                notifyDataSetChanged();
                // The listener runs after selectCard has changed, so the page reads the new count.
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, position);
                }
            });
        }
    }
}
