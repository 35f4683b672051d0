/*
 * Confirmation screen for creating a group chat from the people and departments held in the static
 * CommonPersist selection. initView first lists the chosen IM ids as placeholder rows, then
 * loadPeople swaps them for full profiles from the server. On commit, create joins the ids into
 * comma-separated strings and asks the presenter to create the room. The presenter calls back
 * onError or onInviteResponse. On success the group is stored locally, joined and opened, and the
 * shared selection is reset.
 */
package com.edu.eduapp.function.chat.create;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.edu.eduapp.R;
import com.edu.eduapp.base.BaseActivity;
import com.edu.eduapp.common.CommonDept;
import com.edu.eduapp.common.CommonPersist;
import com.edu.eduapp.event.InviteEvent;
import com.edu.eduapp.function.chat.MucChatActivity;
import com.edu.eduapp.http.CallBack;
import com.edu.eduapp.http.HttpHelper;
import com.edu.eduapp.http.RxJavaUtils;
import com.edu.eduapp.http.bean.InviteListInfo;
import com.edu.eduapp.http.bean.Result;
import com.edu.eduapp.utils.LanguageUtil;
import com.edu.eduapp.utils.RoleUtil;
import com.edu.eduapp.utils.share_data.UserSPUtil;
import com.edu.eduapp.xmpp.bean.Friend;
import com.edu.eduapp.xmpp.broadcast.MsgBroadcast;
import com.edu.eduapp.xmpp.db.dao.FriendDao;
import com.edu.eduapp.xmpp.util.TimeUtils;
import com.edu.eduapp.xmpp.xmpp.helper.AvatarHelper;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 发起群聊的确认页：列出 CommonPersist 里已选的人和部门，确认后由服务器建群并拉人（app/msg/addRoomUser，roomId 为空），
 * 建好后保存群会话、加入 MUC 房间、关闭选人页面并打开群聊。
 */
public class CreateConfirmActivity extends BaseActivity implements CreatePresenter.CreateView {

    private CreatePresenter presenter;
    private String mLoginImId;
    private String mLoginName;
    private Button mBtnCommit;
    private final PeopleAdapter mAdapter = new PeopleAdapter();

    @Override
    protected int setLayout() {
        return R.layout.activity_create_confirm;
    }

    @Override
    protected void initData() {
        // The logged-in account and name are read once here; both are reused for the room creator
        // and the first message text.
        mLoginImId = UserSPUtil.getString(this, "imAccount");
        mLoginName = UserSPUtil.getString(this, "userName");
        presenter = new CreatePresenter(this, this);
        // Lets the presenter tie its requests to this activity's lifecycle.
        presenter.setLife(this);
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.title)).setText(R.string.chat_create_confirm_title);
        findViewById(R.id.img_back).setOnClickListener(v -> finish());
        mBtnCommit = findViewById(R.id.btn_commit);
        mBtnCommit.setOnClickListener(v -> create());

        ((TextView) findViewById(R.id.tv_select_num)).setText(
                getString(R.string.chat_selected_number, CommonPersist.getSelectNumber()));
        TextView dept = findViewById(R.id.tv_dept);
        // The department line stays hidden unless at least one department was chosen.
        if (!CommonPersist.selectDepts.isEmpty()) {
            dept.setVisibility(View.VISIBLE);
            dept.setText(getString(R.string.chat_selected_dept, join(deptNames())));
        }

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(mAdapter);
        // Rows start as placeholders holding only an IM id, so the list is never empty while the
        // profile request is in flight.
        List<InviteListInfo> people = new ArrayList<>();
        for (String imId : CommonPersist.selectPeople) {
            people.add(placeholder(imId));
        }
        mAdapter.setData(people);
        loadPeople();
    }

    /**
     * Joins with commas and no trailing separator, e.g. ["a","b","c"] gives "a,b,c"; an empty list
     * gives "".
     */
    private static String join(List<String> values) {
        StringBuilder builder = new StringBuilder();
        for (String value : values) {
            if (builder.length() > 0) {
                builder.append(",");
            }
            builder.append(value);
        }
        return builder.toString();
    }

    private List<String> deptNames() {
        List<String> names = new ArrayList<>();
        for (CommonDept dept : CommonPersist.selectDepts) {
            names.add(dept.getDeptName());
        }
        return names;
    }

    private static InviteListInfo placeholder(String imId) {
        // InviteListInfo 只有 getter：名字取到之前用 Gson 造一个只带 imId 的
        JsonObject json = new JsonObject();
        json.addProperty("imId", imId);
        return new Gson().fromJson(json, InviteListInfo.class);
    }

    /**
     * 取已选的人的名字和部门（失败时提示，列表只显示 IM 账号）。
     */
    private void loadPeople() {
        // With only departments chosen there are no people to look up, so no request is made.
        if (CommonPersist.selectPeople.isEmpty()) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        // selectPeople is copied to a list so join can walk it; the server receives a single
        // comma-separated imIds value.
        params.put("imIds", join(new ArrayList<>(CommonPersist.selectPeople)));
        HttpHelper.getInstance().inviteUserInfo(params, LanguageUtil.getLanguage(this))
                .compose(RxJavaUtils.applySchedulers())
                .as(RxJavaUtils.autoDispose(this))
                .subscribe(new CallBack<Result<List<InviteListInfo>>>() {
                    @Override
                    public void onSuccess(Result<List<InviteListInfo>> result) {
                        // Placeholders are replaced only when the server returns a non-empty list
                        // with status 1000. Any other reply leaves the IM-id rows as they are,
                        // with no message.
                        if (result.getStatus() == 1000 && result.getResult() != null && !result.getResult().isEmpty()) {
                            mAdapter.setData(result.getResult());
                        }
                    }

                    @Override
                    public void onFail(String msg) {
                        showToast(msg);
                    }
                });
    }

    private void create() {
        // An empty selection is stopped before the button is disabled, so nothing needs to be
        // undone.
        if (CommonPersist.getSelectNumber() == 0) {
            showToast(R.string.please_choose_select_number);
            return;
        }
        List<String> deptIds = new ArrayList<>();
        for (CommonDept dept : CommonPersist.selectDepts) {
            deptIds.add(dept.getDeptId());
        }
        // Disabling the button and showing the dialog prevents a second create request while one
        // is pending; both callbacks undo this.
        mBtnCommit.setEnabled(false);
        showPromptDialog();
        // People and departments go as comma-separated strings, and the empty roomId asks for a
        // new room rather than adding to an existing one.
        presenter.inviteMember(join(new ArrayList<>(CommonPersist.selectPeople)), join(deptIds), "", mLoginImId);
    }

    @Override
    public void onError(String msg) {
        dismissPromptDialog();
        // The button is re-enabled so the user can retry with the same selection, which is still
        // in CommonPersist.
        mBtnCommit.setEnabled(true);
        showToast(msg);
    }

    @Override
    public void onInviteResponse(String roomId, String groupJid, String name, int userSize) {
        dismissPromptDialog();
        // Re-enabled even on success, because an empty groupJid below returns without leaving the
        // screen.
        mBtnCommit.setEnabled(true);
        // Without a group jid the room cannot be saved or joined, so the flow stops and the
        // selection is kept.
        if (TextUtils.isEmpty(groupJid)) {
            showToast(R.string.data_exception);
            return;
        }
        // 保存群会话（roomFlag 1，userId 存群 jid），然后加入 MUC 房间
        Friend friend = new Friend();
        friend.setOwnerId(mLoginImId);
        friend.setUserId(groupJid);
        friend.setNickName(name);
        friend.setRoomId(roomId);
        friend.setRoomCreateUserId(mLoginImId);
        friend.setRoomFlag(1);
        friend.setStatus(2);
        friend.setContent(mLoginName + " " + getString(R.string.chat_create_success));
        friend.setType(10);
        friend.setTimeSend(TimeUtils.sk_time_current_time());
        friend.setTimeCreate(TimeUtils.sk_time_current_time());
        // The conversation is stored before joining and before the UI broadcast, so the
        // conversation list finds the new group when it refreshes.
        FriendDao.getInstance().createOrUpdateFriend(friend);
        coreManager.joinMucGroup(groupJid);
        MsgBroadcast.broadcastMsgUiUpdate(this);
        showToast(R.string.chat_create_success);

        // 关闭选人的各个页面
        InviteEvent event = new InviteEvent();
        // Status 1 is what the selection pages act on to close themselves.
        event.setInviteStatus(1);
        EventBus.getDefault().post(event);
        // The shared selection is cleared only after the event is posted, so the next group
        // creation starts empty.
        CommonPersist.clearData();

        Intent intent = new Intent(this, MucChatActivity.class);
        intent.putExtra("userId", groupJid);
        intent.putExtra("nickName", name);
        intent.putExtra("isGroupChat", true);
        startActivity(intent);
        // This screen finishes after starting the chat, so back from the group chat does not
        // return to the confirmation.
        finish();
    }

    /**
     * Read-only list: setData replaces the whole contents, first with placeholders and later with
     * server profiles.
     */
    private class PeopleAdapter extends RecyclerView.Adapter<PeopleAdapter.Holder> {
        private final List<InviteListInfo> data = new ArrayList<>();

        void setData(List<InviteListInfo> list) {
            data.clear();
            data.addAll(list);
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_invite_member, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder h, int position) {
            InviteListInfo info = data.get(position);
            AvatarHelper.getInstance().displayAvatar(info.getImId(), h.head);
            // Placeholders have no name yet, so the IM id is shown until real profiles arrive.
            h.name.setText(TextUtils.isEmpty(info.getName()) ? info.getImId() : info.getName());
            h.info.setText(info.getDepeName());
            // Role badges are cleared before re-adding, because recycled rows still hold the
            // previous member's badges.
            h.relation.removeAllViews();
            RoleUtil.addRole(CreateConfirmActivity.this, info.getRoleList(), h.relation);
        }

        @Override
        public int getItemCount() {
            return data.size();
        }

        class Holder extends RecyclerView.ViewHolder {
            ImageView head;
            TextView name;
            LinearLayout relation;
            TextView info;

            Holder(View v) {
                super(v);
                // The row's checkbox is hidden because this list only shows who was chosen and
                // cannot be edited.
                v.findViewById(R.id.cb_choose).setVisibility(View.GONE);
                head = v.findViewById(R.id.iv_head);
                name = v.findViewById(R.id.tv_name);
                relation = v.findViewById(R.id.ll_relationship);
                info = v.findViewById(R.id.tv_information);
            }
        }
    }
}
