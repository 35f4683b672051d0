/*
 * Shows an invitation waiting for approval and, on confirm, submits it to the invite endpoint with
 * the inviter's id. initData copies the room, reason, user and department lists and the inviter
 * from intent extras; initView fills the summary, hides empty sections and, when user ids exist,
 * fetches their details into the inner adapter. On server status 1000, confirm returns RESULT_OK
 * carrying the launching intent's messageId. The inner holder and adapter draw each fetched user
 * with avatar, name, department and role tags.
 */
package com.edu.eduapp.function.chat.invite;

import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.edu.eduapp.R;
import com.edu.eduapp.base.BaseActivity;
import com.edu.eduapp.http.CallBack;
import com.edu.eduapp.http.HttpHelper;
import com.edu.eduapp.http.RxJavaUtils;
import com.edu.eduapp.http.bean.CreateGroupBean;
import com.edu.eduapp.http.bean.InviteListInfo;
import com.edu.eduapp.http.bean.Result;
import com.edu.eduapp.http.bean.RoleListBean;
import com.edu.eduapp.utils.LanguageUtil;
import com.edu.eduapp.xmpp.bean.Friend;
import com.edu.eduapp.xmpp.db.dao.FriendDao;
import com.edu.eduapp.xmpp.xmpp.helper.AvatarHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @description 邀请入群确认界面
 */

public class InviteConfirmActivity extends BaseActivity {

    @BindView(R.id.title)
    TextView mTvTitle;
    @BindView(R.id.img_back)
    ImageView mIvBack;
    @BindView(R.id.iv_avatar)
    ImageView mIvAvatar;
    @BindView(R.id.tv_desc)
    TextView mTvDesc;
    @BindView(R.id.tv_invite_reason)
    TextView mTvReason;
    @BindView(R.id.tv_invite_user)
    TextView mTvInviteUser;
    @BindView(R.id.tv_invite_dept)
    TextView mTvInviteDept;
    @BindView(R.id.ll_invite_reason)
    LinearLayout mLlInviteReason;
    @BindView(R.id.ll_invite_dept)
    LinearLayout mLlInviteDept;
    @BindView(R.id.btn_confirm)
    TextView mBtnConfirm;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;

    /**
     * Created when the field is initialized, so it exists before initView attaches it and before
     * getUserInfo fills it.
     */
    private InviteConfirmAdapter mAdapter = new InviteConfirmAdapter();

    private String roomJid;
    private String roomId;
    private String roomCreator;
    private String reason;
    private String userIds;
    private String userNames;
    private String deptIds;
    private String deptNames;

    /**
     * The inviter's IM id from "inviteUserId"; confirm sends it as "imId" in place of the
     * logged-in account.
     */
    private String inviteId;
    private String inviteName;

    @Override
    protected int setLayout() {
        return R.layout.activity_invitation_confirm;
    }

    @Override
    protected void initView() {
        mTvTitle.setText(R.string.invitation_confirm);

        mIvBack.setOnClickListener(this::onClick);
        mBtnConfirm.setOnClickListener(this::onClick);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);

        // The room's Friend record is looked up by the current IM id and room JID, and the avatar
        // is drawn only when a record is found.
        Friend friend = FriendDao.getInstance().getFriend(getImId(), roomJid);
        if (friend != null) {
            AvatarHelper.getInstance().displayAvatar(getImId(), friend, mIvAvatar);
        }

        // Counts come from splitting the comma lists; for example "a,b,c" gives 3, and a null or
        // empty string gives 0.
        int userCount = !TextUtils.isEmpty(userIds) ? userIds.split(",").length : 0;
        int deptCount = !TextUtils.isEmpty(deptIds) ? deptIds.split(",").length : 0;
        // Format arguments are passed in the order inviter name, department count, user count.
        mTvDesc.setText(getString(R.string.invite_by_who, inviteName, deptCount, userCount));
        mTvReason.setText(reason);
        // The reason and department rows are hidden when their strings are null or empty.
        mLlInviteReason.setVisibility(TextUtils.isEmpty(reason) ? View.GONE : View.VISIBLE);
        mLlInviteDept.setVisibility(TextUtils.isEmpty(deptIds) ? View.GONE : View.VISIBLE);
        // A missing codeName extra or an empty string just gives empty text.
        String text = deptNames == null ? "" : deptNames.replace(",", "、");
        mTvInviteDept.setText(text);
        // User details are fetched only when there are user ids; otherwise the user label is
        // hidden below.
        if (!TextUtils.isEmpty(userIds)) {
            getUserInfo();
        }
        if (TextUtils.isEmpty(userIds)) {
            mTvInviteUser.setVisibility(View.GONE);
        }
    }

    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                inviteFriend();
                break;
            case R.id.img_back:
                finish();
                break;
        }
    }

    @Override
    protected void initData() {
        roomJid = getIntent().getStringExtra("roomJid");
        roomId = getIntent().getStringExtra("roomId");
        roomCreator = getIntent().getStringExtra("roomCreator");

        reason = getIntent().getStringExtra("reason");//理由
        userIds = getIntent().getStringExtra("userIds");
        userNames = getIntent().getStringExtra("userNames");
        // The department ids and names arrive under the "codeStr" and "codeName" keys.
        deptIds = getIntent().getStringExtra("codeStr");
        deptNames = getIntent().getStringExtra("codeName");

        inviteId = getIntent().getStringExtra("inviteUserId");
        inviteName = getIntent().getStringExtra("inviteUserName");
    }


    /**
     * Sends the comma-joined ids as "imIds"; on status 1000 the results are appended to the
     * adapter, and the prompt dialog is dismissed on every path.
     */
    private void getUserInfo() {
        Map<String, Object> inviteMap = new HashMap<>();
        inviteMap.put("imIds", userIds);
        showPromptDialog();
        HttpHelper.getInstance().inviteUserInfo(inviteMap, LanguageUtil.getLanguage(this))
                .compose(RxJavaUtils.applySchedulers())
                .as(RxJavaUtils.autoDispose(this))
                .subscribe(new CallBack<Result<List<InviteListInfo>>>() {
                    @Override
                    public void onSuccess(Result<List<InviteListInfo>> result) {
                        if (result.getStatus() == 1000) {
                            mAdapter.addData(result.getResult());
                        } else {
                            showToast(result.getMsg());
                        }
                        dismissPromptDialog();
                    }

                    @Override
                    public void onFail(String error) {
                        showToast(error);
                        dismissPromptDialog();
                    }
                });
    }

    /**
     * 邀请好友
     */
    private void inviteFriend() {
        Map<String, Object> inviteMap = new HashMap<>();
        inviteMap.put("userImId", userIds);
        inviteMap.put("dept", deptIds);
        inviteMap.put("roomId", roomId);
        inviteMap.put("imId", inviteId);
        showPromptDialog();
        HttpHelper.getInstance().inviteMember(inviteMap, LanguageUtil.getLanguage(this))
                .compose(RxJavaUtils.applySchedulers())
                .as(RxJavaUtils.autoDispose(this))
                .subscribe(new CallBack<Result<CreateGroupBean>>() {
                    @Override
                    public void onSuccess(Result<CreateGroupBean> result) {
                        dismissPromptDialog();
                        if (result.getStatus() == 1000) {
                            showToast(R.string.invite_success);
                            Intent intent = new Intent();
                            // The messageId is read from the launching intent only on success and
                            // returned unchanged in the result intent.
                            String messageId = getIntent().getStringExtra("messageId");
                            intent.putExtra("messageId", messageId);
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            showToast(result.getMsg());
                        }
                    }

                    @Override
                    public void onFail(String error) {
                        showToast(error);
                        dismissPromptDialog();
                    }
                });
    }

    /**
     * Caches the four views of a row so binding does not look them up again.
     */
    private class InviteConfirmHolder extends RecyclerView.ViewHolder {

        private ImageView mIvHead;
        private TextView mTvName;
        private LinearLayout mLlRelation;
        private TextView mTvInfo;


        private InviteConfirmHolder(View itemView) {
            super(itemView);
            mIvHead = itemView.findViewById(R.id.iv_head);
            mTvName = itemView.findViewById(R.id.tv_name);
            mLlRelation = itemView.findViewById(R.id.ll_relationship);
            mTvInfo = itemView.findViewById(R.id.tv_information);
        }
    }

    private class InviteConfirmAdapter extends RecyclerView.Adapter<InviteConfirmHolder> {

        private List<InviteListInfo> infoList = new ArrayList<>();


        /**
         * Appends and notifies only the new range; for example with 3 rows and 2 new ones, the
         * insert starts at 3 with a count of 2.
         */
        private void addData(List<InviteListInfo> infoList) {
            int start = this.infoList.size();
            this.infoList.addAll(infoList);
            notifyItemRangeInserted(start, infoList.size());
        }

        @Override
        public InviteConfirmHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // Inflated with the parent for layout params but not attached, as RecyclerView
            // attaches it itself.
            View view = getLayoutInflater().inflate(R.layout.row_invite_confirm, parent, false);
            return new InviteConfirmHolder(view);
        }

        @Override
        public void onBindViewHolder(InviteConfirmHolder holder, int position) {

            InviteListInfo info = infoList.get(position);
            AvatarHelper.getInstance().displayAvatar(info.getImId(), holder.mIvHead);

            holder.mTvName.setText(info.getName());
            holder.mTvInfo.setText(info.getDepeName());
            // Returns early when there are no roles, after clearing any tags a recycled holder
            // still shows for an earlier item.
            if (info.getRoleList() == null || info.getRoleList().isEmpty()) {
                holder.mLlRelation.removeAllViews();
                return;
            }
            // addRole clears the container first, so a recycled row does not keep its tags from an
            // earlier item.
            addRole(info.getRoleList(), holder.mLlRelation);
            holder.itemView.setOnClickListener(v -> {
            });
        }

        @Override
        public int getItemCount() {
            return infoList.size();
        }

        /**
         * Adds one centered white tag per role, with a 10-pixel end margin and a text size of 9
         * sp, in list order after clearing earlier tags.
         */
        private void addRole(List<RoleListBean> beans, LinearLayout linearLayout) {
            linearLayout.removeAllViews();
            for (RoleListBean bean : beans) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);
                params.setMarginEnd(10);
                TextView textView = new TextView(context);
                textView.setText(bean.reoleName);
                textView.setTextColor(context.getResources().getColor(R.color.white));
                textView.setBackgroundResource(R.drawable.edu_emo_info);
                textView.setLayoutParams(params);
                textView.setGravity(Gravity.CENTER);
                textView.setTextSize(9);
                linearLayout.addView(textView);
            }
        }
    }
}
