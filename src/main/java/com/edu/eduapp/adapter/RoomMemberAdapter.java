/*
 * Lists chat room members in a RecyclerView, each with avatar, name, department text, role tags
 * and a delete icon, or shows a single no-data placeholder. The public methods replace, append,
 * clear or remove one entry, and each tells the RecyclerView what changed. Tapping an avatar opens
 * BasicInfoActivity for that member's user id. Tapping delete passes the position and member to
 * the AdapterListener set by the caller, which decides what happens, for instance by calling
 * deletePosition. Any exception during a tap is caught and shown as a data-exception toast.
 */
package com.edu.eduapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.edu.eduapp.R;
import com.edu.eduapp.function.chat.access.BasicInfoActivity;
import com.edu.eduapp.http.bean.RoomMemberBean;
import com.edu.eduapp.utils.RoleUtil;
import com.edu.eduapp.utils.ToastUtil;
import com.edu.eduapp.xmpp.xmpp.helper.AvatarHelper;

import java.util.ArrayList;
import java.util.List;

public class RoomMemberAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<RoomMemberBean.MembersBean> data = new ArrayList<>();
    private Context context;
    private LayoutInflater inflater;

    public RoomMemberAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }


    public void initData(List<RoomMemberBean.MembersBean> list) {
        data.clear();
        data.addAll(list);
        notifyDataSetChanged();
    }

    public void addData(List<RoomMemberBean.MembersBean> list) {
        data.addAll(list);
        notifyDataSetChanged();
    }


    public void clearData() {
        data.clear();
        notifyDataSetChanged();
    }

    /**
     * Removes one entry and updates only that row. The position must be a current index in data,
     * or remove throws IndexOutOfBoundsException.
     */
    public void deletePosition(int position) {
        data.remove(position);
        notifyItemRemoved(position);
    }

    public void setEmpty() {
        data.clear();
        RoomMemberBean.MembersBean membersBean = new RoomMemberBean.MembersBean();
        // View type 0 makes onCreateViewHolder use the empty layout; any other viewType gets the
        // member layout.
        membersBean.viewType = 0;
        data.add(membersBean);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return data.get(position).viewType;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View root = inflater.inflate(R.layout.empty_no_data_layout, parent, false);
            return new EmptyHolder(root);
        }
        View root = inflater.inflate(R.layout.search_room_member_item, parent, false);
        return new MemberViewHolder(root);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        RoomMemberBean.MembersBean bean = data.get(position);
        if (!(holder instanceof MemberViewHolder)) {
            return;
        }
        MemberViewHolder memberViewHolder = (MemberViewHolder) holder;
        AvatarHelper.getInstance().displayAvatar(bean.userId, memberViewHolder.headPortrait, true);

        // Role 1 marks the group owner: the delete icon is hidden for that member, and the owner
        // label is added to the name below.
        if (bean.role == 1) {
            memberViewHolder.delete.setVisibility(View.GONE);
        } else {
            memberViewHolder.delete.setVisibility(View.VISIBLE);
        }
        RoomMemberBean.BaseInfoBean baseInfo = bean.baseInfo;
        // Name, department text and role tags are set only when the member carries baseInfo.
        if (baseInfo != null) {
            memberViewHolder.information.setText(bean.baseInfo.depeName);
            RoleUtil.addRole(context, baseInfo.roleList, memberViewHolder.relationship);
            if (bean.role == 1) {
                // The group_owner string is wrapped in parentheses directly after the name.
                memberViewHolder.userName.setText(baseInfo.name + "(" + context.getString(R.string.group_owner) + ")");
            } else {
                memberViewHolder.userName.setText(baseInfo.name);
            }
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }


    public class MemberViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.headPortrait)
        ImageView headPortrait;
        @BindView(R.id.userName)
        TextView userName;
        @BindView(R.id.information)
        TextView information;
        @BindView(R.id.relationship)
        LinearLayout relationship;
        @BindView(R.id.delete)
        ImageView delete;

        MemberViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @OnClick({R.id.headPortrait,R.id.delete})
        public void onClick(View view) {
            try {
                // Both icons share this handler, so the view id tells which action was tapped.
                switch (view.getId()) {
                    case R.id.headPortrait:
                        Intent intent = new Intent(context, BasicInfoActivity.class);
                        // getAdapterPosition is read at tap time. If the row has left the adapter,
                        // it returns NO_POSITION (-1), data.get throws, and the catch turns that
                        // into a toast.
                        intent.putExtra("otherImId", data.get(getAdapterPosition()).userId);
                        context.startActivity(intent);
                        break;
                    case R.id.delete:
                        // Without a listener, a delete tap does nothing.
                        if (listener != null) {
                            listener.delete(getAdapterPosition(),data.get(getAdapterPosition()));
                        }
                        break;
                }
            }catch (Exception e){
                ToastUtil.show(R.string.data_exception);
            }
        }
    }

    /**
     * Public, and also set through setAdapterListener; null means delete taps are ignored.
     */
    public AdapterListener listener;


    public void setAdapterListener(AdapterListener listener){
        this.listener = listener;
    }

    /**
     * Receives the position and member of a tapped delete icon; the adapter itself does not remove
     * the row.
     */
    public interface AdapterListener{
        void delete(int position, RoomMemberBean.MembersBean bean);
    }
}
