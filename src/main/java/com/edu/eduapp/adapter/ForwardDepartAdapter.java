/*
 * Keeps a copy of one level of organization entries and, by each entry's type, renders a unit row
 * or a person row, or a single placeholder after setEmpty. Both holders send taps through click,
 * which passes the position to the page's listener. The page resolves it with getItem, which
 * returns null for the placeholder or a stale position. Subclasses in this package reuse the
 * binding and change the person row through personLayout, UNIT and click.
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
import com.edu.eduapp.http.bean.OrganizationBean;
import com.edu.eduapp.listener.OnItemClickListener;
import com.edu.eduapp.utils.RoleUtil;
import com.edu.eduapp.xmpp.xmpp.helper.AvatarHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 转发时按组织架构选人：type 2000 为部门/班级行，type 1000 为人员行（没有 IM 账号的人置灰）。
 * 点击交给页面处理；没有数据时只有一行空数据提示。发名片的选人列表（SendCardDepartAdapter）在此之上加勾选，
 * 组织架构列表（OrganizationAdapter）自己打开下一级或个人资料。
 */
public class ForwardDepartAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int EMPTY = -1;
    /**
     * Package-private so subclasses in this package can test row types; it doubles as the view
     * type for unit rows.
     */
    static final int UNIT = 2000;
    private static final int PERSON = 1000;

    private Context context;
    private LayoutInflater inflater;
    private List<OrganizationBean> data = new ArrayList<>();
    private boolean empty;
    private OnItemClickListener itemClickListener;

    public ForwardDepartAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void initData(List<OrganizationBean> list) {
        empty = false;
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void setEmpty() {
        empty = true;
        data.clear();
        notifyDataSetChanged();
    }

    /**
     * 越界（包括空数据行）时返回 null。
     */
    public OrganizationBean getItem(int position) {
        // The empty flag is checked first because the placeholder sits at position 0 while data
        // has been cleared.
        if (empty || position < 0 || position >= data.size()) {
            return null;
        }
        return data.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        if (empty) {
            return EMPTY;
        }
        // Any type other than 2000 becomes a person row, so unknown types still bind.
        return data.get(position).getType() == UNIT ? UNIT : PERSON;
    }

    @Override
    public int getItemCount() {
        return empty ? 1 : data.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == EMPTY) {
            return new EmptyHolder(inflater.inflate(R.layout.empty_no_data_layout, parent, false));
        } else if (viewType == UNIT) {
            return new UnitHolder(inflater.inflate(R.layout.item_organization, parent, false));
        }
        // An override of personLayout must return a layout that contains iv_head, tv_name,
        // tv_information and ll_relationship; otherwise findViewById leaves those holder fields
        // null.
        return new PersonHolder(inflater.inflate(personLayout(), parent, false));
    }

    protected int personLayout() {
        return R.layout.public_item_friend;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof UnitHolder) {
            OrganizationBean bean = data.get(position);
            UnitHolder vh = (UnitHolder) holder;
            vh.tvType.setText(bean.getDepeName());
            vh.tvSubordinate.setVisibility(View.VISIBLE);
            // The count from getUserNum is shown as plain digits, e.g. 35 shows as "35".
            vh.tvSubordinate.setText(String.valueOf(bean.getUserNum()));
        } else if (holder instanceof PersonHolder) {
            OrganizationBean bean = data.get(position);
            PersonHolder vh = (PersonHolder) holder;
            AvatarHelper.getInstance().displayAvatar(bean.getImId(), vh.ivHead);
            vh.tvName.setText(bean.getName());
            vh.tvInfo.setText(bean.getDepeName());
            // Clearing first keeps a recycled row from piling up role views from the previous
            // person.
            vh.llRelation.removeAllViews();
            if (bean.getRoleList() != null && !bean.getRoleList().isEmpty()) {
                RoleUtil.addRole(context, bean.getRoleList(), vh.llRelation);
            }
            // Alpha is set both ways on every bind, so a recycled row never keeps the grey of an
            // earlier person.
            vh.itemView.setAlpha(bean.isEnable() ? 1f : 0.4f);
        }
    }

    /**
     * Taps at NO_POSITION are dropped. This is shared by both holders and is package-private so
     * subclass holders can use it too.
     */
    void click(View v, int position) {
        if (itemClickListener != null && position != RecyclerView.NO_POSITION) {
            itemClickListener.onItemClick(v, position);
        }
    }

    class UnitHolder extends RecyclerView.ViewHolder {
        ImageView ivType;
        TextView tvType;
        TextView tvSubordinate;

        UnitHolder(@NonNull View itemView) {
            super(itemView);
            ivType = itemView.findViewById(R.id.iv_type);
            tvType = itemView.findViewById(R.id.tv_type);
            tvSubordinate = itemView.findViewById(R.id.tv_subordinate);
            itemView.setOnClickListener(v -> click(v, getAdapterPosition()));
        }
    }

    class PersonHolder extends RecyclerView.ViewHolder {
        ImageView ivHead;
        TextView tvName;
        TextView tvInfo;
        LinearLayout llRelation;

        PersonHolder(@NonNull View itemView) {
            super(itemView);
            ivHead = itemView.findViewById(R.id.iv_head);
            tvName = itemView.findViewById(R.id.tv_name);
            tvInfo = itemView.findViewById(R.id.tv_information);
            llRelation = itemView.findViewById(R.id.ll_relationship);
            itemView.setOnClickListener(v -> click(v, getAdapterPosition()));
        }
    }
}
