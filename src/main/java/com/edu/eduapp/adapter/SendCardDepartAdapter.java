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
import com.edu.eduapp.http.bean.OrganizationBean;
import com.edu.eduapp.listener.OnItemClickListener;
import com.edu.eduapp.utils.RoleUtil;
import com.edu.eduapp.xmpp.xmpp.helper.AvatarHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 发名片时按组织架构选人：type 2000 为部门/班级行（点击交给页面打开下一级），type 1000 为人员行。
 * 点有 IM 账号的人员行就选中他（名片只发一张，选中另一个人会替换），再点一次取消；选中的 imId 放在
 * SendCardActivity.selectCard，然后通知页面刷新数量。没有数据时只有一行空数据提示。
 */
public class SendCardDepartAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int EMPTY = -1;
    private static final int UNIT = 2000;
    private static final int PERSON = 1000;

    private Context context;
    private LayoutInflater inflater;
    private List<OrganizationBean> data = new ArrayList<>();
    private boolean empty;
    private OnItemClickListener itemClickListener;

    public SendCardDepartAdapter(Context context) {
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
        return new PersonHolder(inflater.inflate(R.layout.item_card_select_person, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof UnitHolder) {
            OrganizationBean bean = data.get(position);
            UnitHolder vh = (UnitHolder) holder;
            vh.tvType.setText(bean.getDepeName());
            vh.tvSubordinate.setVisibility(View.VISIBLE);
            vh.tvSubordinate.setText(String.valueOf(bean.getUserNum()));
        } else if (holder instanceof PersonHolder) {
            OrganizationBean bean = data.get(position);
            PersonHolder vh = (PersonHolder) holder;
            AvatarHelper.getInstance().displayAvatar(bean.getImId(), vh.ivHead);
            vh.tvName.setText(bean.getName());
            vh.tvInfo.setText(bean.getDepeName());
            vh.llRelation.removeAllViews();
            if (bean.getRoleList() != null && !bean.getRoleList().isEmpty()) {
                RoleUtil.addRole(context, bean.getRoleList(), vh.llRelation);
            }
            vh.cbSelect.setChecked(!TextUtils.isEmpty(bean.getImId())
                    && SendCardActivity.selectCard.contains(bean.getImId()));
            vh.cbSelect.setEnabled(bean.isEnable());
            vh.itemView.setAlpha(bean.isEnable() ? 1f : 0.4f);
        }
    }

    private void click(View v, int position) {
        if (position == RecyclerView.NO_POSITION || empty || position >= data.size()) {
            return;
        }
        OrganizationBean bean = data.get(position);
        if (bean.getType() != UNIT) {
            if (!bean.isEnable() || TextUtils.isEmpty(bean.getImId())) {
                return;
            }
            String imId = bean.getImId();
            if (SendCardActivity.selectCard.contains(imId)) {
                SendCardActivity.selectCard.remove(imId);
            } else {
                SendCardActivity.selectCard.clear();
                SendCardActivity.selectCard.add(imId);
            }
            notifyDataSetChanged();
        }
        if (itemClickListener != null) {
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
        CheckBox cbSelect;
        ImageView ivHead;
        TextView tvName;
        TextView tvInfo;
        LinearLayout llRelation;

        PersonHolder(@NonNull View itemView) {
            super(itemView);
            cbSelect = itemView.findViewById(R.id.cb_select);
            ivHead = itemView.findViewById(R.id.iv_head);
            tvName = itemView.findViewById(R.id.tv_name);
            tvInfo = itemView.findViewById(R.id.tv_information);
            llRelation = itemView.findViewById(R.id.ll_relationship);
            itemView.setOnClickListener(v -> click(v, getAdapterPosition()));
        }
    }
}
