/*
 * Lists activity notifications: each row shows an avatar and type badge, a title, a relative time,
 * an action line built from the message type, and a preview of the post the action refers to. The
 * message type drives both binding and clicks: types 1 to 4 show the sender's photo, while types 5
 * to 10 use a fixed system avatar and ignore clicks. The context used throughout is taken from the
 * parent in onCreateViewHolder, which runs before any holder is bound or clicked.
 */
package com.edu.eduapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.edu.eduapp.R;
import com.edu.eduapp.function.homepage.alumni.DetailActivity;
import com.edu.eduapp.function.homepage.alumni.MpUtil;
import com.edu.eduapp.function.homepage.alumni.UserCenterActivity;
import com.edu.eduapp.http.bean.MsgListNewBean;
import com.edu.eduapp.utils.DensityUtil;
import com.edu.eduapp.utils.ExpressionUtil;
import com.edu.eduapp.utils.GlideUtil;
import com.edu.eduapp.utils.TimeUtil;
import com.edu.eduapp.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息通知适配器
 */
public class MsgNtfAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<MsgListNewBean> data = new ArrayList<>();// 数据集合

    /**
     * Adopts the given list as the backing list instead of copying it, after emptying the old one,
     * so later addData calls append to the caller's list.
     */
    public void initData(List<MsgListNewBean> data) {
        this.data.clear();
        this.data = data;
        this.notifyDataSetChanged();
    }

    public void addData(List<MsgListNewBean> list) {
        // The old size is read before appending so the inserted range starts right after it; for
        // example, 10 rows plus 5 new ones notifies positions 10 to 14.
        int start = data.size();
        data.addAll(list);
        notifyItemRangeInserted(start, list.size());
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        return new ItemHolder(LayoutInflater.from(context).inflate(R.layout.item_msg_ntf_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int location) {
        if (viewHolder instanceof ItemHolder) {
            ItemHolder holder = (ItemHolder) viewHolder;
            MsgListNewBean msgBean = data.get(location);
            holder.name.setText(msgBean.getMsgTitle());
            holder.time.setText(TimeUtil.getTimeFormatText(msgBean.getCreateDateTemp()));
            String userName;
            StringBuilder actionContent = new StringBuilder();

            // A deleted comment shows a fixed placeholder string instead of its text; only type 1
            // uses this value.
            userName = msgBean.getIsDeleted() == 1 ? context.getString(R.string.edu_alumni_content_delete) : msgBean.getContent();
            // The badge is set from the post's type first; system types 5 to 10 clear it again
            // below, since image resource 0 removes it.
            holder.mpType.setImageResource(MpUtil.getMpType(msgBean.getMpType()));

            // Any type outside 1 to 10 matches no case, which leaves the action line empty and the
            // avatar as it was.
            switch (msgBean.getMsgType()) {
                case 1:
                    GlideUtil.circleHead(holder.headPortrait, context, msgBean.getPhoto());
                    actionContent
                            .append(context.getString(R.string.edu_alumni_comment))
                            .append("：")
                            .append(userName);
                    break;
                case 2:
                    GlideUtil.circleHead(holder.headPortrait, context, msgBean.getPhoto());
                    String userNameHf = msgBean.getIsDeleted() == 1 ? context.getString(R.string.edu_alumni_content_delete) : msgBean.getContent();
                    actionContent
                            .append(context.getString(R.string.edu_alumni_reply))
                            .append("：")
                            .append(userNameHf);
                    break;
                case 3:
                    GlideUtil.circleHead(holder.headPortrait, context, msgBean.getPhoto());
                    actionContent.append(context.getString(R.string.edu_alumni_praise_dy));
                    break;
                case 4:
                    GlideUtil.circleHead(holder.headPortrait, context, msgBean.getPhoto());
                    actionContent
                            .append(context.getString(R.string.edu_alumni_forward_T))
                            .append("：")
                            .append(msgBean.getContent());
                    break;
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                    holder.mpType.setImageResource(0);
                    holder.headPortrait.setImageResource(R.drawable.edu_alumni_system_head);
                    actionContent
                            .append(context.getString(R.string.edu_alumni_system_reason))
                            .append("：")
                            .append(msgBean.getContent());
                    break;
                case 10:
                    holder.mpType.setImageResource(0);
                    holder.headPortrait.setImageResource(R.drawable.edu_alumni_system_head);
                    actionContent
                            .append(context.getString(R.string.edu_alumni_forbidden_words_time))
                            .append("：")
                            .append(msgBean.getContent());
                    break;
            }
            holder.content.setText(ExpressionUtil.getContent(actionContent.toString()));

            // Type 10 hides the post preview block; every other type shows it.
            if (msgBean.getMsgType() == 10) {
                holder.dynamic.setVisibility(View.GONE);
            } else {
                holder.dynamic.setVisibility(View.VISIBLE);
                // A deleted post shows a fixed notice and no picture, and the return skips only
                // the image handling below.
                if (msgBean.getAcctionIsDeleted() == 1) {
                    holder.picture.setVisibility(View.GONE);
                    holder.dyContent.setText(R.string.edu_alumni_dy_isdelete);
                    return;
                }
                if (TextUtils.isEmpty(msgBean.getAcctionImg())) {
                    holder.dyContent.setText(msgBean.getAcctionContent());
                    holder.picture.setVisibility(View.GONE);
                } else {
                    // When the post has images, the text is blanked and only the first image is
                    // shown, so a recycled row does not keep old text.
                    holder.dyContent.setText("");
                    holder.picture.setVisibility(View.VISIBLE);
                    // The first "original-thumbnail" pair gives the thumbnail (the part after "-http");
                    // a value without that dash is used as it is.
                    String first = msgBean.getAcctionImg().split(",")[0];
                    int dash = first.indexOf("-http");
                    GlideUtil.loadingRound(holder.picture, context, dash > 0 ? first.substring(dash + 1) : first, DensityUtil.dip2pxRatio(context, 6));
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Both the avatar and the whole row share this listener, and onClick tells them apart by view
     * id.
     */
    public class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView headPortrait;// 用户头像
        TextView name;        // 姓名(对xxx进行评论)
        TextView time;        // 时间
        TextView content;    // 行为内容(评论内容)
        ImageView picture;    // 图片
        TextView dyContent;  // 动态内容
        ImageView mpType;
        FrameLayout dynamic;

        ItemHolder(View view) {
            super(view);
            headPortrait = (ImageView) view.findViewById(R.id.headPortrait);
            headPortrait.setOnClickListener(this);
            name = (TextView) view.findViewById(R.id.name);
            time = (TextView) view.findViewById(R.id.time);
            content = (TextView) view.findViewById(R.id.content);
            picture = (ImageView) view.findViewById(R.id.picture);
            dyContent = (TextView) view.findViewById(R.id.dyContent);
            mpType = (ImageView) view.findViewById(R.id.mpType);
            dynamic = (FrameLayout) view.findViewById(R.id.dynamic);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            try {
                // getAdapterPosition is read at click time so the row's current item is used; when
                // it is NO_POSITION, the list lookup throws and the catch shows a data error
                // toast.
                int type = data.get(getAdapterPosition()).getMsgType();
                // system messages (5-10) are not clickable
                if (type != 5
                        && type != 6
                        && type != 7
                        && type != 8
                        && type != 9
                        && type != 10) {
                    Intent intent = new Intent();
                    // An avatar tap opens the sender's user page; a tap elsewhere opens the post
                    // detail, but only while getAcctionIsDeleted is 0.
                    if (view.getId() == R.id.headPortrait) {
                        intent.setClass(context, UserCenterActivity.class);
                        intent.putExtra("userId", String.valueOf(data.get(getAdapterPosition()).getUserId()));
                        context.startActivity(intent);
                    } else {
                        if (data.get(getAdapterPosition()).getAcctionIsDeleted() == 0) {
                            intent.setClass(context, DetailActivity.class);
                            intent.putExtra("dynamicId", String.valueOf(data.get(getAdapterPosition()).getAcctionID()));
                            context.startActivity(intent);
                        }
                    }
                }
            } catch (Exception e) {
                // Any failure while reading the item or starting the intent ends in this toast
                // rather than a crash.
                ToastUtil.show(R.string.data_exception);
            }
        }
    }

}
