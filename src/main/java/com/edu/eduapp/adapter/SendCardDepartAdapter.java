/*
 * Turns the organization-tree list from the parent adapter into a single-choice picker for the
 * card. The parent builds and binds the rows. This class adds a checkbox whose state comes from
 * the shared SendCardActivity.selectCard set. A click updates that set first and then always falls
 * through to the parent's click handling.
 */
package com.edu.eduapp.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.edu.eduapp.R;
import com.edu.eduapp.function.chat.sendcard.SendCardActivity;
import com.edu.eduapp.http.bean.OrganizationBean;

/**
 * 发名片时按组织架构选人：type 2000 为部门/班级行（点击交给页面打开下一级），type 1000 为人员行。
 * 点有 IM 账号的人员行就选中他（名片只发一张，选中另一个人会替换），再点一次取消；选中的 imId 放在
 * SendCardActivity.selectCard，然后通知页面刷新数量。没有数据时只有一行空数据提示。
 */
public class SendCardDepartAdapter extends ForwardDepartAdapter {

    public SendCardDepartAdapter(Context context) {
        super(context);
    }

    /**
     * Person rows use the card-select layout, which is what supplies the cb_select checkbox looked
     * up in onBindViewHolder.
     */
    @Override
    protected int personLayout() {
        return R.layout.item_card_select_person;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The parent binds the common row content first; only the checkbox state is layered on top
        // here.
        super.onBindViewHolder(holder, position);
        if (holder instanceof PersonHolder) {
            OrganizationBean bean = getItem(position);
            // Looked up on every bind because PersonHolder comes from the parent and has no field
            // for this checkbox.
            CheckBox cbSelect = holder.itemView.findViewById(R.id.cb_select);
            // A row without an imId is always shown unchecked.
            cbSelect.setChecked(!TextUtils.isEmpty(bean.getImId())
                    && SendCardActivity.selectCard.contains(bean.getImId()));
            cbSelect.setEnabled(bean.isEnable());
        }
    }

    @Override
    void click(View v, int position) {
        OrganizationBean bean = getItem(position);
        if (bean == null) {
            return;
        }
        // Only non-UNIT rows change the selection; every row still reaches super.click below.
        if (bean.getType() != UNIT) {
            if (!bean.isEnable() || TextUtils.isEmpty(bean.getImId())) {
                return;
            }
            String imId = bean.getImId();
            if (SendCardActivity.selectCard.contains(imId)) {
                SendCardActivity.selectCard.remove(imId);
            } else {
                // Clearing before adding keeps at most one imId in selectCard, so picking B while
                // A is selected replaces A.
                SendCardActivity.selectCard.clear();
                SendCardActivity.selectCard.add(imId);
            }
            // Full refresh because the previously checked row, wherever it is, must now show
            // unchecked.
            notifyDataSetChanged();
        }
        super.click(v, position);
    }
}
