/*
 * Shows one level of the organisation tree as group rows (department or class) and person rows,
 * with a single no-data row when the level is empty. Selection is kept in the static CommonPersist
 * sets: person IM ids in selectPeople, and whole groups as CommonDept values in selectDepts.
 * isChosen, choose and selectable are the one place where each row kind is mapped to those sets. A
 * tap on a person row, or on a group row's checkbox, goes through toggle, which flips the choice,
 * rebinds that row and asks the listener to refresh the count. A tap elsewhere on a group row asks
 * the listener to open the next level.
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
import com.edu.eduapp.common.CommonDept;
import com.edu.eduapp.common.CommonPersist;
import com.edu.eduapp.http.bean.OrganizationBean;
import com.edu.eduapp.utils.RoleUtil;
import com.edu.eduapp.xmpp.xmpp.helper.AvatarHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 发起群聊 / 邀请入群时的一层组织架构（InviteDepartActivity）：部门或班级（type 2000，可整组选中，点开进入下级）
 * 和人员（type 1000，可勾选；enable 为 false 的不能选）。选中的人在 CommonPersist.selectPeople，整组选中的部门在
 * CommonPersist.selectDepts。
 */
public class InviteDepartAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * A bean whose getType() is 2000 is a group, and any other type is bound as a person.
     * TYPE_EMPTY never comes from data; it only marks the placeholder row.
     */
    private static final int TYPE_PERSON = 1000;
    private static final int TYPE_DEPT = 2000;
    private static final int TYPE_EMPTY = 3000;

    private final Context context;
    private final List<OrganizationBean> data = new ArrayList<>();
    /**
     * When true, the adapter shows exactly one placeholder row and ignores data.
     */
    private boolean empty;
    private AdapterLisenter lisenter;

    public InviteDepartAdapter(Context context) {
        this.context = context;
    }

    public void setAdapterLisenter(AdapterLisenter lisenter) {
        this.lisenter = lisenter;
    }

    public void initData(List<OrganizationBean> list) {
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        // An empty or null list also switches to the placeholder row.
        empty = data.isEmpty();
        notifyDataSetChanged();
    }

    /**
     * Clears the rows and shows the placeholder instead, whatever was loaded before.
     */
    public void setEmpty() {
        data.clear();
        empty = true;
        notifyDataSetChanged();
    }

    /**
     * A new CommonDept is built for each lookup, so finding or removing a group in selectDepts
     * relies on CommonDept's equals matching on these three values.
     */
    private static CommonDept deptOf(OrganizationBean bean) {
        return new CommonDept(bean.getCode(), bean.getDepeName(), bean.getUserNum());
    }

    private boolean isChosen(OrganizationBean bean) {
        if (bean.getType() == TYPE_DEPT) {
            return CommonPersist.selectDepts.contains(deptOf(bean));
        }
        // Existing group members count as chosen, so their boxes show ticked.
        return CommonPersist.selectPeople.contains(bean.getImId()) || CommonPersist.inviteImIds.contains(bean.getImId());
    }

    /**
     * A group needs a code, and a person needs both the enable flag and an IM id. Anything else is
     * shown but cannot be toggled.
     */
    private static boolean selectable(OrganizationBean bean) {
        if (bean.getType() == TYPE_DEPT) {
            return !TextUtils.isEmpty(bean.getCode());
        }
        return bean.isEnable() && !TextUtils.isEmpty(bean.getImId());
    }

    /**
     * 这一层能选的是否都已选中（没有能选的时为 false）。
     */
    public boolean getChooseAll() {
        // Returns false when this level has nothing choosable, for example only disabled people,
        // so select-all is not ticked.
        boolean any = false;
        for (OrganizationBean bean : data) {
            if (selectable(bean)) {
                any = true;
                if (!isChosen(bean)) {
                    return false;
                }
            }
        }
        return any;
    }

    /**
     * Adds each choosable group as a whole, not its members one by one, plus each choosable
     * person.
     */
    public void setChooseAll() {
        for (OrganizationBean bean : data) {
            if (selectable(bean)) {
                choose(bean, true);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Clears the choice of every row on this level, choosable or not. People or groups chosen on
     * other levels stay selected.
     */
    public void cancelChooseAll() {
        for (OrganizationBean bean : data) {
            choose(bean, false);
        }
        notifyDataSetChanged();
    }

    private void choose(OrganizationBean bean, boolean chosen) {
        if (bean.getType() == TYPE_DEPT) {
            if (chosen) {
                CommonPersist.selectDepts.add(deptOf(bean));
            } else {
                CommonPersist.selectDepts.remove(deptOf(bean));
            }
        } else if (!TextUtils.isEmpty(bean.getImId())) {
            if (chosen) {
                CommonPersist.selectPeople.add(bean.getImId());
            } else {
                CommonPersist.selectPeople.remove(bean.getImId());
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (empty) {
            return TYPE_EMPTY;
        }
        // For example, rows of types 2000, 1000, 1000 bind as one group row followed by two person
        // rows.
        return data.get(position).getType() == TYPE_DEPT ? TYPE_DEPT : TYPE_PERSON;
    }

    @Override
    public int getItemCount() {
        // With the placeholder the count is 1 while data is empty, so click handlers must reach
        // rows through itemAt rather than data directly.
        return empty ? 1 : data.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == TYPE_EMPTY) {
            return new EmptyHolder(inflater.inflate(R.layout.empty_no_data_layout, parent, false));
        }
        if (viewType == TYPE_DEPT) {
            return new DeptHolder(inflater.inflate(R.layout.row_invite_dept, parent, false));
        }
        return new PersonHolder(inflater.inflate(R.layout.row_invite_member, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof EmptyHolder) {
            ((EmptyHolder) holder).Tips.setText(R.string.edu_no_more_data);
            return;
        }
        OrganizationBean bean = data.get(position);
        if (holder instanceof DeptHolder) {
            DeptHolder h = (DeptHolder) holder;
            // Group rows show the name and member count through the chat_member_count format
            // string.
            h.name.setText(context.getString(R.string.chat_member_count, bean.getDepeName(), bean.getUserNum()));
            h.choose.setEnabled(selectable(bean));
            h.choose.setChecked(isChosen(bean));
            return;
        }
        PersonHolder h = (PersonHolder) holder;
        AvatarHelper.getInstance().displayAvatar(bean.getImId(), h.head);
        h.name.setText(bean.getName());
        h.info.setText(bean.getDepeName());
        h.relation.removeAllViews();
        // Cleared first because tags are added as child views and the row may be recycled.
        RoleUtil.addRole(context, bean.getRoleList(), h.relation);
        boolean enable = selectable(bean);
        h.itemView.setEnabled(enable);
        h.choose.setEnabled(enable);
        h.choose.setChecked(isChosen(bean));
    }

    private OrganizationBean itemAt(int position) {
        // Returns null for the placeholder, for NO_POSITION (-1) and for a stale position, so
        // callers only need a null check.
        return empty || position < 0 || position >= data.size() ? null : data.get(position);
    }

    private void toggle(int position) {
        OrganizationBean bean = itemAt(position);
        if (bean == null || !selectable(bean)) {
            return;
        }
        // Flips the state read from the shared sets at tap time, so the result stays correct even
        // if another level has changed them.
        choose(bean, !isChosen(bean));
        notifyItemChanged(position);
        if (lisenter != null) {
            lisenter.refreshSelectNum();
        }
    }

    private class DeptHolder extends RecyclerView.ViewHolder {
        CheckBox choose;
        TextView name;

        DeptHolder(View v) {
            super(v);
            choose = v.findViewById(R.id.cb_choose);
            name = v.findViewById(R.id.tv_name);
            // Only the checkbox selects a group; a tap on the rest of the row opens the next level
            // below.
            choose.setOnClickListener(view -> toggle(getAdapterPosition()));
            v.setOnClickListener(view -> {
                OrganizationBean bean = itemAt(getAdapterPosition());
                if (bean != null && lisenter != null) {
                    lisenter.intentDept(bean.getCode(), bean.getDepeName());
                }
            });
        }
    }

    private class PersonHolder extends RecyclerView.ViewHolder {
        CheckBox choose;
        ImageView head;
        TextView name;
        LinearLayout relation;
        TextView info;

        PersonHolder(View v) {
            super(v);
            choose = v.findViewById(R.id.cb_choose);
            head = v.findViewById(R.id.iv_head);
            name = v.findViewById(R.id.tv_name);
            relation = v.findViewById(R.id.ll_relationship);
            info = v.findViewById(R.id.tv_information);
            // Person rows have no next level, so a tap anywhere on the row toggles it.
            v.setOnClickListener(view -> toggle(getAdapterPosition()));
        }
    }

    public interface AdapterLisenter {
        /**
         * 已选人数变了。
         */
        void refreshSelectNum();

        /**
         * 进入下一级。
         *
         * @param code 部门或班级的代码
         * @param name 部门或班级的名字
         */
        void intentDept(String code, String name);
    }
}
