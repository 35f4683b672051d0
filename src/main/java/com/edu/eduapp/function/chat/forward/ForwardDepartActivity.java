/*
 * Lets the user pick a recipient from an organisation tree (departments, colleagues, classes,
 * classmates, teachers), then forwards a stored chat message or sends a share card to that person.
 * initData reads the intent extras and the login identity, and initView wires up the list and
 * calls getData, which chooses a ForwardPresenter request by the "type" extra. The presenter
 * replies through the DeptView callbacks, each of which turns its beans into OrganizationBean rows
 * typed 1000 (user) or 2000 (group) and passes them to setData. Tapping a group opens another
 * instance of this activity one level deeper with the same forwarding extras. Tapping a user opens
 * ForwardDialog, whose confirm action saves and sends the message and then posts
 * CloseForwardEvent, which finishEvent handles by finishing the activity.
 */
package com.edu.eduapp.function.chat.forward;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.edu.eduapp.LogUtil;
import com.edu.eduapp.R;
import com.edu.eduapp.adapter.ForwardDepartAdapter;
import com.edu.eduapp.base.BaseActivity;
import com.edu.eduapp.base.MyApplication;
import com.edu.eduapp.dialog.ForwardDialog;
import com.edu.eduapp.event.CloseForwardEvent;
import com.edu.eduapp.function.chat.ChatActivity;
import com.edu.eduapp.http.bean.ClassTakeBean;
import com.edu.eduapp.http.bean.ClassmateBean;
import com.edu.eduapp.http.bean.ColleagueBean;
import com.edu.eduapp.http.bean.DepartmentBean;
import com.edu.eduapp.http.bean.OrganizationBean;
import com.edu.eduapp.http.bean.TeacherBean;
import com.edu.eduapp.listener.OnItemClickListener;
import com.edu.eduapp.utils.share_data.UserSPUtil;
import com.edu.eduapp.xmpp.base.CoreManager;
import com.edu.eduapp.xmpp.bean.Friend;
import com.edu.eduapp.xmpp.bean.message.ChatMessage;
import com.edu.eduapp.xmpp.broadcast.MsgBroadcast;
import com.edu.eduapp.xmpp.db.dao.ChatMessageDao;
import com.edu.eduapp.xmpp.db.dao.FriendDao;
import com.edu.eduapp.xmpp.util.PreferenceUtils;
import com.edu.eduapp.xmpp.util.TimeUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the presenter's DeptView to receive list results, and as the adapter's row click
 * listener.
 */
public class ForwardDepartActivity extends BaseActivity implements ForwardPresenter.DeptView, OnItemClickListener {

    @BindView(R.id.img_back)
    ImageView mIvBack;
    @BindView(R.id.ll_center)
    LinearLayout mLlCenter;
    @BindView(R.id.title)
    TextView mTvTitle;
    @BindView(R.id.tv_center)
    TextView mTvCenter;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout mRefreshLayout;

    private ForwardPresenter presenter;
    private ForwardDepartAdapter mAdapter;
    /**
     * code is the department or class code for the dept, classmate and allClassmate requests;
     * toUserId and messageId locate the message to forward and are passed unchanged to child
     * screens and search; loginImId is used both as the sender and to drop the current user from
     * lists.
     */
    private String code = "", type, title, toUserId, messageId, loginName, loginImId;
    // 1: forward, 2: share
    private int useType = 1;

    @Override
    protected void initView() {
        // Falls back to ForwardActivity.FORWARD when the extra is absent. title, type and mAdapter
        // are all assigned in initData, so initData must run before initView.
        useType = getIntent().getIntExtra("useType", ForwardActivity.FORWARD);
        mTvTitle.setText(title);
        mTvCenter.setText(R.string.search_all_contact);

        mLlCenter.setOnClickListener(view -> onClick(view));
        mIvBack.setOnClickListener(view -> onClick(view));

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);
        // Pull-to-refresh reissues the same request, and every response or error callback calls
        // closeRefresh to stop the indicator.
        mRefreshLayout.setOnRefreshListener(refreshLayout -> getData());

        getData();
        mAdapter.setItemClickListener(this);
    }

    @Override
    public void onItemClick(View v, int position) {
        // Positions without a bean are ignored.
        OrganizationBean mBean = mAdapter.getItem(position);
        if (mBean == null) return;

        String imId = mBean.getImId();
        // 1000: user, 2000: department or class
        if (mBean.getType() == 1000) {
            // the selected user is the current user
            if (loginImId.equals(imId)) {
                return;
            }
            // the user has no IM account
            if (TextUtils.isEmpty(imId)) {
                showToast(getString(R.string.not_register_im));
                return;
            }
            // A user row does not return after the dialog opens; it falls through to the 2000
            // check below, which does not match.
            showDialog(mBean.getImId(), mBean.getName());
        }

        if (mBean.getType() == 2000) {
            try {
                Intent intent = new Intent(this, ForwardDepartActivity.class);
                // A class from the "classes" list drills into its members with the "allClassmate"
                // request. Other types pass through unchanged, so a child of a "dept" list opens
                // another dept list for that child's code.
                if ("classes".equals(type)) {
                    intent.putExtra("type", "allClassmate");
                } else {
                    intent.putExtra("type", type);
                }
                intent.putExtra("title", mBean.getDepeName());
                // The tapped group's code becomes the child screen's request code.
                intent.putExtra("code", mBean.getCode());
                intent.putExtra("toUserId", toUserId);
                intent.putExtra("messageId", messageId);
                intent.putExtra("useType", useType);
                startActivity(intent);
            } catch (Exception e) {
                // Any exception while building or starting the intent shows a data_exception toast
                // instead of navigating.
                showToast(R.string.data_exception);
            }
        }
    }

    private void onClick(View view) {
        // The intent is only filled and used in the ll_center case.
        Intent intent = new Intent();

        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.ll_center:
                // The search screen gets the same forward context, so it can finish the same
                // forward or share.
                intent.setClass(this, ForwardSearchActivity.class);
                intent.putExtra("toUserId", toUserId);
                intent.putExtra("messageId", messageId);
                intent.putExtra("useType", useType);
                startActivity(intent);
                break;
        }
    }

    private void showDialog(String imId, String userName) {
        // The dialog wording depends on useType: "send to" when forwarding, "share to" when
        // sharing.
        String title = useType == ForwardActivity.FORWARD ? getString(R.string.sure_send_to) : getString(R.string.sure_share_to);
        ForwardDialog dialog = new ForwardDialog();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("imId", imId);
        bundle.putString("text", userName);
        dialog.setArguments(bundle);

        // Runs when the user confirms in the dialog. The share branch builds a new card message,
        // and the forward branch copies the stored message.
        dialog.setRightLisenter(() -> {
            if (useType == ForwardActivity.SHARE) {
                ChatMessage message = new ChatMessage();
                // The card takes its content, service id, icon and URL from ForwardActivity's
                // static SHARE_* fields, stored in content, geographicStr, fileTypeName and
                // objectId.
                message.setType(15);
                message.setContent(ForwardActivity.SHARE_NAME);
                message.setGeographicStr(ForwardActivity.SHARE_SERVICE_ID);
                message.setFileTypeName(ForwardActivity.SHARE_ICON);
                message.setObjectId(ForwardActivity.SHARE_URL);
                message.setFromUserId(loginImId);
                message.setFromUserName(loginName);
                message.setToUserId(imId);
                message.setUpload(true);
                message.setMySend(true);
                message.setReSendCount(5);
                message.setSendRead(false);
                message.setIsEncrypt(0);
                message.setDoubleTimeSend(TimeUtils.sk_time_current_time_double());
                // A random UUID with its hyphens removed (32 hex characters) gives each sent copy
                // its own packet id.
                message.setPacketId(UUID.randomUUID().toString().replaceAll("-", ""));

                // The message is saved in the local chat store under the login user and recipient
                // before it is sent.
                ChatMessageDao.getInstance().saveNewSingleChatMessage(loginImId, imId, message);

                coreManager.sendChatMessage(imId, message);
                // Sharing closes the forward screens at once through the event and finishes this
                // one directly.
                EventBus.getDefault().post(new CloseForwardEvent());
                finish();
                showToast(R.string.edu_share_success);
            } else {
                // look up the message to forward
                ChatMessage message = ChatMessageDao.getInstance().findMsgById(loginImId, toUserId, messageId);
                if (message == null) {
                    LogUtil.e(getClass(), "\u672a\u627e\u5230\u8be5\u6d88\u606f\uff01\uff01\uff01");
                    showToast(R.string.send_fail);
                    return;
                }
                // The loaded object is rewritten in place as a new outgoing message from the login
                // user to imId, with the same field values the share branch uses.
                message.setFromUserId(loginImId);
                message.setFromUserName(loginName);
                message.setToUserId(imId);
                message.setUpload(true);
                message.setMySend(true);
                message.setReSendCount(5);
                message.setSendRead(false);
                message.setIsEncrypt(0);
                message.setDoubleTimeSend(TimeUtils.sk_time_current_time_double());
                message.setPacketId(UUID.randomUUID().toString().replaceAll("-", ""));

                ChatMessageDao.getInstance().saveNewSingleChatMessage(loginImId, imId, message);

                coreManager.sendChatMessage(imId, message);
                // Tells the message list UI to refresh so the new outgoing message appears.
                MsgBroadcast.broadcastMsgUiUpdate(this);

                // Makes sure a Friend record exists so ChatActivity can open a conversation with
                // someone not yet stored. A new record takes the tapped userName as its nickname.
                Friend friend = FriendDao.getInstance().getFriend(loginImId, imId);
                if (friend == null) {
                    friend = new Friend();
                    friend.setOwnerId(loginImId);
                    friend.setUserId(imId);
                    friend.setNickName(userName);
                    friend.setTimeCreate(System.currentTimeMillis());
                    friend.setStatus(1);
                    friend.setOfflineNoPushMsg(0);
                    friend.setTopTime(0L);
                    // Sets the preference keyed by "message_read_fire" plus the recipient id plus
                    // the own user id to 0 for this new pair.
                    PreferenceUtils.putInt(MyApplication.getContext(),
                            "message_read_fire" + imId + CoreManager.requireSelf(MyApplication.getContext()).getUserId(), 0);
                    friend.setChatRecordTimeOut(0.0);
                    friend.setRoomFlag(0);
                    FriendDao.getInstance().createOrUpdateFriend(friend);
                }
                // After forwarding, the chat with the recipient opens. This activity is not
                // finished here directly; it closes only when finishEvent receives the posted
                // CloseForwardEvent.
                Intent intent = new Intent(this, ChatActivity.class);
                intent.putExtra("friend", friend);
                startActivity(intent);
                EventBus.getDefault().post(new CloseForwardEvent());
            }
        });

        // Nothing is sent until the dialog's confirm action runs.
        dialog.show(getSupportFragmentManager(), "forwardDialog");
    }

    @Override
    protected void initData() {
        // type decides which request getData sends. code, title, toUserId and messageId come from
        // the launching screen or from a parent instance of this activity.
        type = getIntent().getStringExtra("type");
        code = getIntent().getStringExtra("code");
        title = getIntent().getStringExtra("title");
        toUserId = getIntent().getStringExtra("toUserId");
        messageId = getIntent().getStringExtra("messageId");

        // The login IM account and name are read once here and used as the sender and for
        // self-filtering.
        loginImId = UserSPUtil.getString(this, "imAccount");
        loginName = UserSPUtil.getString(this, "userName");
        presenter = new ForwardPresenter(this, this);
        presenter.setLife(this);
        // The adapter is created here so initView can attach it and set its listener.
        mAdapter = new ForwardDepartAdapter(this);
    }

    @Override
    public void onDepartmentResponse(DepartmentBean bean) {
        // Departments are added before users, so child groups appear above people in the list.
        closeRefresh();
        dismissPromptDialog();
        List<OrganizationBean> datas = new ArrayList<>();

        // A null or empty childDept list adds no group rows.
        if (bean.childDept != null && bean.childDept.size() > 0)
            for (DepartmentBean.ChildDeptBean deptBean : bean.childDept) {
                OrganizationBean mBean = new OrganizationBean();
                mBean.setType(2000);
                mBean.setCode(deptBean.code);
                mBean.setDepeName(deptBean.name);
                mBean.setIdenity(deptBean.idenity);
                mBean.setUserNum(deptBean.userNum);
                datas.add(mBean);
            }

        if (bean.userInfo != null && bean.userInfo.size() > 0)
            for (DepartmentBean.UserInfoBean info : bean.userInfo) {
                // skip the current user
                if (loginImId.equals(info.imId)) {
                    LogUtil.d(getClass(), "\u81ea\u5df1\u51fa\u73b0\u5728\u5217\u8868\u4e2d\uff0c\u53bb\u9664\u81ea\u5df1>>>>>>>>>>");
                    continue;
                }

                OrganizationBean mBean = new OrganizationBean();
                mBean.setType(1000);
                mBean.setName(info.name);
                // Users are listed even with an empty imId; tapping one then shows the
                // not_register_im toast.
                mBean.setImId(info.imId);
                mBean.setDepeName(info.depeName);
                mBean.setRoleList(info.roleList);
                datas.add(mBean);
            }

        setData(datas);
    }

    @Override
    public void onColleagueResponse(List<ColleagueBean> list) {
        closeRefresh();
        dismissPromptDialog();
        List<OrganizationBean> datas = new ArrayList<>();
        if (list != null && list.size() > 0) {
            for (ColleagueBean bean : list) {
                // skip the current user
                if (loginImId.equals(bean.imId)) {
                    LogUtil.d(getClass(), "\u81ea\u5df1\u51fa\u73b0\u5728\u5217\u8868\u4e2d\uff0c\u53bb\u9664\u81ea\u5df1>>>>>>>>>>");
                    continue;
                }

                OrganizationBean mBean = new OrganizationBean();
                mBean.setType(1000);
                mBean.setName(bean.name);
                mBean.setDepeName(bean.depeName);
                mBean.setImId(bean.imId);
                mBean.setRoleList(bean.roleList);
                datas.add(mBean);
            }
        }

        setData(datas);
    }

    @Override
    public void onClassTakeResponse(List<ClassTakeBean> list) {
        closeRefresh();
        dismissPromptDialog();
        List<OrganizationBean> datas = new ArrayList<>();
        if (list != null && list.size() > 0) {
            for (ClassTakeBean bean : list) {
                OrganizationBean mBean = new OrganizationBean();
                mBean.setType(2000);
                mBean.setCode(bean.code);
                mBean.setDepeName(bean.name);
                mBean.setUserNum(bean.userNum);
                mBean.setIdenity(bean.idenity);
                datas.add(mBean);
            }
        }

        setData(datas);
    }

    @Override
    public void onClassmateResponse(List<ClassmateBean> list) {
        closeRefresh();
        dismissPromptDialog();
        List<OrganizationBean> datas = new ArrayList<>();
        if (list != null && list.size() > 0) {
            for (ClassmateBean bean : list) {
                // skip the current user
                if (loginImId.equals(bean.imId)) {
                    LogUtil.d(getClass(), "\u81ea\u5df1\u51fa\u73b0\u5728\u5217\u8868\u4e2d\uff0c\u53bb\u9664\u81ea\u5df1>>>>>>>>>>");
                    continue;
                }

                OrganizationBean mBean = new OrganizationBean();
                mBean.setType(1000);
                mBean.setName(bean.name);
                mBean.setDepeName(bean.depeName);
                mBean.setImId(bean.imId);
                mBean.setRoleList(bean.roleList);
                datas.add(mBean);
            }
        }

        setData(datas);
    }

    @Override
    public void onTeacher(List<TeacherBean> list) {
        closeRefresh();
        dismissPromptDialog();
        List<OrganizationBean> datas = new ArrayList<>();
        if (list != null && list.size() > 0) {
            for (TeacherBean bean : list) {
                // skip the current user
                if (loginImId.equals(bean.imId)) {
                    LogUtil.d(getClass(), "\u81ea\u5df1\u51fa\u73b0\u5728\u5217\u8868\u4e2d\uff0c\u53bb\u9664\u81ea\u5df1>>>>>>>>>>");
                    continue;
                }

                OrganizationBean mBean = new OrganizationBean();
                mBean.setType(1000);
                mBean.setName(bean.name);
                mBean.setDepeName(bean.depeName);
                mBean.setImId(bean.imId);
                mBean.setRoleList(bean.roleList);
                // Only teacher rows get an explicit enable flag: false when imId is empty, true
                // otherwise.
                mBean.setEnable(!TextUtils.isEmpty(bean.imId));
                datas.add(mBean);
            }
        }

        setData(datas);
    }

    @Override
    public void onError(String msg) {
        dismissPromptDialog();
        closeRefresh();

        showToast(msg);
        mAdapter.setEmpty();
    }

    private void closeRefresh() {
        // Skips finishing the refresh when the layout reference is null.
        if (mRefreshLayout != null) mRefreshLayout.finishRefresh();
    }

    /**
     * Shows the given items, or the empty view if there are none.
     *
     * @param datas items to show
     */
    private void setData(List<OrganizationBean> datas) {
        // An empty result, including one emptied by self-filtering, shows the empty view instead
        // of an empty list.
        if (datas.size() == 0) {
            mAdapter.setEmpty();
        } else {
            mAdapter.initData(datas);
        }
    }

    /**
     * Requests the list for the current type.
     */
    private void getData() {
        // Each response or error callback dismisses this prompt.
        showPromptDialog();

        switch (type) {
            case "dept":
                presenter.getDepartmentList(code);
                break;
            case "colleague":
                presenter.getColleagueList(UserSPUtil.getString(this, "userId"));
                break;
            case "classes":
                // Unlike the other user-scoped requests, the class list is requested with the
                // stored keyId rather than userId.
                presenter.getClassTakeList(UserSPUtil.getString(this, "keyId"));
                break;
            case "classmate":
                // classmate and allClassmate send the same userId and code and differ only in the
                // flag passed: 1 versus 2.
                presenter.getClassmateList(UserSPUtil.getString(this, "userId"), 1, code);
                break;
            case "allClassmate":
                presenter.getClassmateList(UserSPUtil.getString(this, "userId"), 2, code);
                break;
            case "teachers":
                presenter.getTeacher(UserSPUtil.getString(this, "userId"));
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void finishEvent(CloseForwardEvent event) {
        finish();
    }

    @Override
    protected boolean isRegisterEventBus() {
        // Opts into EventBus registration, which finishEvent needs in order to receive
        // CloseForwardEvent.
        return true;
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_forward_depart;
    }
}
