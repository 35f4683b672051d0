/*
 * Shows contact search results with the key word highlighted in the name, the department on the
 * second line, and role tags. After setEmpty it shows a single no-result row instead. The empty
 * flag drives the count, the view type and getItem, and initData, addData and clear all reset it.
 * highlight is static and package-visible, so the group, history and public-account search
 * adapters reuse the same highlighting.
 */
package com.edu.eduapp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.edu.eduapp.R;
import com.edu.eduapp.http.bean.ImUserInfoBean;
import com.edu.eduapp.listener.OnItemClickListener;
import com.edu.eduapp.utils.RoleUtil;
import com.edu.eduapp.xmpp.xmpp.helper.AvatarHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录搜索结果：姓名里的关键字高亮；setEmpty 后只有一行“没有搜索结果”。
 */
public class SearchContactAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int EMPTY = -1;

    private Context context;
    private LayoutInflater inflater;
    private List<ImUserInfoBean> data = new ArrayList<>();
    private boolean empty;
    private String keyWord;
    private OnItemClickListener itemClickListener;

    public SearchContactAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    /**
     * Replaces the results with a copy of the list. A null list leaves no rows at all, not even
     * the no-result row.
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
     * A null or empty page is ignored, so loading an empty last page neither clears rows nor
     * removes the no-result row.
     */
    public void addData(List<ImUserInfoBean> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        empty = false;
        data.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Lets a search with no hits show one tip row instead of a blank list.
     */
    public void setEmpty() {
        empty = true;
        data.clear();
        notifyDataSetChanged();
    }

    public void clear() {
        empty = false;
        data.clear();
        notifyDataSetChanged();
    }

    /**
     * 越界（包括空数据行）时返回 null。
     */
    public ImUserInfoBean getItem(int position) {
        // The empty check comes first: while empty, position 0 is the tip row and has no bean.
        if (empty || position < 0 || position >= data.size()) {
            return null;
        }
        return data.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        return empty ? EMPTY : 0;
    }

    @Override
    public int getItemCount() {
        // While empty, the count is 1 even though data has no items.
        return empty ? 1 : data.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == EMPTY) {
            // The tip text is set once when the holder is created, since EMPTY rows always show
            // the same string.
            EmptyHolder holder = new EmptyHolder(inflater.inflate(R.layout.empty_no_data_layout, parent, false));
            holder.Tips.setText(R.string.no_search_result);
            return holder;
        }
        return new ContactHolder(inflater.inflate(R.layout.public_item_friend, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ContactHolder) {
            ImUserInfoBean bean = data.get(position);
            ContactHolder vh = (ContactHolder) holder;
            AvatarHelper.getInstance().displayAvatar(bean.imId, vh.iv_head);
            vh.tv_name.setText(highlight(bean.name, keyWord));
            vh.tv_information.setText(bean.depeName);
            // Role tags are cleared before adding, or a recycled row would stack tags from an
            // earlier bind.
            vh.ll_relationship.removeAllViews();
            if (bean.roleList != null && !bean.roleList.isEmpty()) {
                RoleUtil.addRole(context, bean.roleList, vh.ll_relationship);
            }
        }
    }

    /**
     * Colours every case-sensitive occurrence of key in text. It returns text unchanged when
     * either text or key is empty, and an empty string for a null text.
     */
    static CharSequence highlight(String text, String key) {
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(key)) {
            return text == null ? "" : text;
        }
        SpannableString span = new SpannableString(text);
        // Example: text "abab" with key "ab" gets spans at 0–2 and 2–4, then indexOf from 4
        // returns -1 and the loop ends. The search resumes after each match, so matches never
        // overlap: "aaa" with key "aa" colours only 0–2.
        int start = text.indexOf(key);
        while (start >= 0) {
            span.setSpan(new ForegroundColorSpan(Color.parseColor("#008BFF")), start, start + key.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            start = text.indexOf(key, start + key.length());
        }
        return span;
    }

    class ContactHolder extends RecyclerView.ViewHolder {
        ImageView iv_head;
        TextView tv_name;
        TextView tv_information;
        LinearLayout ll_relationship;

        ContactHolder(@NonNull View itemView) {
            super(itemView);
            iv_head = itemView.findViewById(R.id.iv_head);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_information = itemView.findViewById(R.id.tv_information);
            ll_relationship = itemView.findViewById(R.id.ll_relationship);
            itemView.setOnClickListener(v -> {
                if (itemClickListener != null) {
                    // The position may be negative during layout changes. getItem returns null for
                    // it, including the tip row.
                    itemClickListener.onItemClick(v, getAdapterPosition());
                }
            });
        }
    }
}
