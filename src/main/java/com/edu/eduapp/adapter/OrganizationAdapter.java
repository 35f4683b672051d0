package com.edu.eduapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.edu.eduapp.R;
import com.edu.eduapp.function.chat.access.BasicInfoActivity;
import com.edu.eduapp.function.contact.OrganizationActivity;
import com.edu.eduapp.http.bean.OrganizationBean;
import com.edu.eduapp.utils.NetworkUtils;
import com.edu.eduapp.utils.RoleUtil;
import com.edu.eduapp.xmpp.xmpp.helper.AvatarHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 组织架构列表：type 2000 为部门/班级行（点开下一级），type 1000 为人员行（点开个人资料）。
 * 没有数据时只有一行空数据提示。
 */
public class OrganizationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int EMPTY = -1;
    private static final int UNIT = 2000;

    private Context context;
    private LayoutInflater inflater;
    /**
     * 当前页面的查询类型，决定点开部门/班级行时下一级用哪种查询。
     */
    private String type;
    private List<OrganizationBean> data = new ArrayList<>();
    private boolean empty;

    public OrganizationAdapter(Context context, String type) {
        this.context = context;
        this.type = type;
        inflater = LayoutInflater.from(context);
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

    @Override
    public int getItemViewType(int position) {
        if (empty) {
            return EMPTY;
        }
        return data.get(position).getType() == UNIT ? UNIT : 1000;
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
        return new PersonHolder(inflater.inflate(R.layout.public_item_friend, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof UnitHolder) {
            OrganizationBean bean = data.get(position);
            UnitHolder vh = (UnitHolder) holder;
            vh.tv_type.setText(bean.getDepeName());
            vh.tv_subordinate.setVisibility(View.VISIBLE);
            vh.tv_subordinate.setText(String.valueOf(bean.getUserNum()));
        } else if (holder instanceof PersonHolder) {
            OrganizationBean bean = data.get(position);
            PersonHolder vh = (PersonHolder) holder;
            AvatarHelper.getInstance().displayAvatar(bean.getImId(), vh.iv_head);
            vh.tv_name.setText(bean.getName());
            vh.tv_information.setText(bean.getDepeName());
            vh.ll_relationship.removeAllViews();
            if (bean.getRoleList() != null && !bean.getRoleList().isEmpty()) {
                RoleUtil.addRole(context, bean.getRoleList(), vh.ll_relationship);
            }
        }
    }

    /**
     * 下一级的查询类型：部门列表里点部门继续查部门，班级列表里点班级查该班全部同学。
     */
    private String nextType() {
        if (OrganizationActivity.CLASSES.equals(type)) {
            return OrganizationActivity.ALL_CLASSMATE;
        }
        return OrganizationActivity.DEPT;
    }

    class UnitHolder extends RecyclerView.ViewHolder {
        ImageView iv_type;
        TextView tv_type;
        TextView tv_subordinate;

        UnitHolder(@NonNull View itemView) {
            super(itemView);
            iv_type = itemView.findViewById(R.id.iv_type);
            tv_type = itemView.findViewById(R.id.tv_type);
            tv_subordinate = itemView.findViewById(R.id.tv_subordinate);
            itemView.setOnClickListener(v -> {
                int position = getAdapterPosition();
                if (position < 0 || position >= data.size()) {
                    return;
                }
                if (!NetworkUtils.isNet(context)) {
                    NetworkUtils.intent(context);
                    return;
                }
                OrganizationBean bean = data.get(position);
                Intent intent = new Intent(context, OrganizationActivity.class);
                intent.putExtra("type", nextType());
                intent.putExtra("title", bean.getDepeName());
                intent.putExtra("code", bean.getCode());
                context.startActivity(intent);
            });
        }
    }

    class PersonHolder extends RecyclerView.ViewHolder {
        ImageView iv_head;
        TextView tv_name;
        TextView tv_information;
        LinearLayout ll_relationship;

        PersonHolder(@NonNull View itemView) {
            super(itemView);
            iv_head = itemView.findViewById(R.id.iv_head);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_information = itemView.findViewById(R.id.tv_information);
            ll_relationship = itemView.findViewById(R.id.ll_relationship);
            itemView.setOnClickListener(v -> {
                int position = getAdapterPosition();
                if (position < 0 || position >= data.size()) {
                    return;
                }
                String imId = data.get(position).getImId();
                if (TextUtils.isEmpty(imId)) {
                    return;
                }
                if (!NetworkUtils.isNet(context)) {
                    NetworkUtils.intent(context);
                    return;
                }
                Intent intent = new Intent(context, BasicInfoActivity.class);
                intent.putExtra("otherImId", imId);
                context.startActivity(intent);
            });
        }
    }
}
