/*
 * Shows one level of an organisation tree so the user can pick people and whole units for a group
 * chat, either inviting them into an existing room or going on to create a group. The "type" extra
 * decides whether that level lists departments, classes, colleagues, classmates or teachers.
 * InvitePresenter loads the level, and its DeptView callbacks turn each response into
 * OrganizationBean rows for InviteDepartAdapter. Tapping a unit row calls intentDept, which opens
 * another instance of this screen one level down. The selection lives in static CommonPersist
 * state, so every stacked level reads and writes the same picked people and departments. A
 * successful invite posts InviteEvent, and instances receiving it in finishState close.
 */
package com.edu.eduapp.function.chat.invite;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.edu.eduapp.LogUtil;
import com.edu.eduapp.R;
import com.edu.eduapp.adapter.InviteDepartAdapter;
import com.edu.eduapp.base.BaseActivity;
import com.edu.eduapp.common.CommonDept;
import com.edu.eduapp.common.CommonPersist;
import com.edu.eduapp.dialog.InviteReasonDialog;
import com.edu.eduapp.event.InviteEvent;
import com.edu.eduapp.event.RefreshRoom;
import com.edu.eduapp.function.chat.create.CreateConfirmActivity;
import com.edu.eduapp.http.CallBack;
import com.edu.eduapp.http.HttpHelper;
import com.edu.eduapp.http.RxJavaUtils;
import com.edu.eduapp.http.bean.ClassTakeBean;
import com.edu.eduapp.http.bean.ClassmateBean;
import com.edu.eduapp.http.bean.ColleagueBean;
import com.edu.eduapp.http.bean.CreateGroupBean;
import com.edu.eduapp.http.bean.DepartmentBean;
import com.edu.eduapp.http.bean.OrganizationBean;
import com.edu.eduapp.http.bean.Result;
import com.edu.eduapp.http.bean.TeacherBean;
import com.edu.eduapp.utils.LanguageUtil;
import com.edu.eduapp.utils.share_data.UserSPUtil;
import com.edu.eduapp.xmpp.bean.message.ChatMessage;
import com.edu.eduapp.xmpp.db.dao.ChatMessageDao;
import com.edu.eduapp.xmpp.util.JsonUtils;
import com.edu.eduapp.xmpp.util.PreferenceUtils;
import com.edu.eduapp.xmpp.util.TimeUtils;
import com.edu.eduapp.xmpp.xmpp.ListenerManager;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class InviteDepartActivity extends BaseActivity implements InvitePresenter.DeptView, InviteDepartAdapter.AdapterLisenter {

    /**
     * Request code used when opening InviteSearchActivity from the search bar.
     */
    private static final int REQUEST_CODE_REFRESH_DATA = 100;
    /**
     * Values of the "type" extra: getData switches on them to choose the presenter call, and
     * intentDept forwards them to the next level.
     */
    public static final String DEPT = "dept";
    public static final String COLLEAGUE = "colleague";
    public static final String CLASSES = "classes";
    public static final String CLASSMATE = "classmate";
    public static final String TEACHERS = "teachers";
    public static final String ALLCLASSMATE = "allClassmate";  // 全部同学

    @BindView(R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.tv_center)
    TextView tv_center;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.cb_choose_all)
    CheckBox mCbChooseAll;
    @BindView(R.id.btn_commit)
    Button mBtnCommit;
    private String type;
    /**
     * Department or class code whose contents this level shows; it is overwritten from the intent
     * and passed to the department and classmate queries.
     */
    private String code = "";
    private InvitePresenter presenter;
    private InviteDepartAdapter adapter;
    /**
     * Rebuilt from scratch by every response callback, never appended to.
     */
    private List<OrganizationBean> beans;
    /**
     * Logged-in user's IM id and name, read from user preferences in initData.
     */
    private String mLoginImId;
    private String mLoginName;
    /**
     * Room identity, copied to the search screen and to every deeper level so the final invite
     * targets the same room.
     */
    private String roomId;
    private String roomJid;
    private String creator;

    @Override
    protected int setLayout() {
        return R.layout.activity_create_dept;
    }

    @Override
    protected boolean isRegisterEventBus() {
        return true;
    }

    @Override
    protected void initView() {
        presenter = new InvitePresenter(this, this);
        presenter.setLife(this);

        type = getIntent().getStringExtra("type");
        String centreTitle = getIntent().getStringExtra("title");
        code = getIntent().getStringExtra("code");
        title.setText(centreTitle);
        tv_center.setText(R.string.search_all_contact);

        adapter = new InviteDepartAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        adapter.setAdapterLisenter(this);

        // Load-more is disabled, so each level arrives in one request, and pull-to-refresh simply
        // repeats getData.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(refreshLayout -> getData());
        getData();
        // Syncs the commit button and select-all box with selections already made on other levels
        // before this one opened.
        refreshSelectNum();
    }

    @Override
    protected void initData() {
        mLoginImId = UserSPUtil.getString(this, "imAccount");
        mLoginName = UserSPUtil.getString(this, "userName");

        roomId = getIntent().getStringExtra("roomId");
        roomJid = getIntent().getStringExtra("roomJid");
        creator = getIntent().getStringExtra("roomCreator");
    }


    /**
     * 点击事件
     */
    @OnClick({R.id.img_back, R.id.btn_commit, R.id.ll_center, R.id.cb_choose_all})
    protected void onClick(View v) {
        // One Intent is built up front; only the search and create branches use it.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;

            case R.id.ll_center:
                intent.setClass(this, InviteSearchActivity.class);
                intent.putExtra("roomId", roomId);
                intent.putExtra("roomJid", roomJid);
                intent.putExtra("roomCreator", creator);
                startActivityForResult(intent, REQUEST_CODE_REFRESH_DATA);
                break;

            case R.id.btn_commit:
                // The size limit is checked first in both modes: more than 2000 selected blocks
                // the commit, while exactly 2000 passes.
                if (CommonPersist.getSelectNumber() > 2000){
                    showToast(R.string.person_num_is_max);
                    return;
                }
                if (CommonPersist.getStatus() == 2) {
                    if (CommonPersist.getSelectNumber() == 0) {
                        showToast(R.string.please_choose_invite);
                        return;
                    }
                    // 群聊邀请
                    boolean isNeed = PreferenceUtils.getBoolean(this,
                            "is_need_owner_allow_normal_invite_friend" + roomJid,
                            false);
                    // The room owner always invites directly. For other members, the per-room
                    // preference (default false) decides: when true, the invite becomes a reason
                    // message sent to the owner; otherwise the server call is made directly.
                    if (creator.equals(mLoginImId)) {
                        // 本身是群主，直接邀请
                        inviteFriend();
                    } else {
                        if (isNeed) {
                            showReasonDialog();
                        } else {
                            inviteFriend();
                        }

                    }
                } else if (CommonPersist.getStatus() == 1) {
                    // 群聊创建
                    if (CommonPersist.getSelectNumber() == 0) {
                        showToast(R.string.please_choose_select_number);
                        return;
                    }
                    // Creation mode only navigates on and sends nothing from here. Any status
                    // other than 1 or 2 does nothing beyond the size check.
                    intent.setClass(this, CreateConfirmActivity.class);
                    startActivity(intent);
                }
                break;

            case R.id.cb_choose_all:
                // The checkbox state after the click decides whether the adapter selects or clears
                // every row; refreshSelectNum then updates the count and re-reads the box from the
                // adapter.
                if (mCbChooseAll.isChecked()) {
                    adapter.setChooseAll();
                } else {
                    adapter.cancelChooseAll();
                }
                refreshSelectNum();
                break;
            default:
                break;
        }
    }

    /**
     * Sends the whole CommonPersist selection to the server as comma-joined strings. For example,
     * people a and b plus department 7 give userImId "a,b" and dept "7". Only status 1000 counts
     * as success: it shows a toast, posts InviteEvent and RefreshRoom, and finishes. The prompt
     * dialog is dismissed on success, on a server-side failure and on a network failure.
     */
    private void inviteFriend() {
        // 将集合中的Account转为String, 并去掉最后的逗号，便于后台接受处理
        StringBuilder peopleStr = new StringBuilder();
        StringBuilder deptId = new StringBuilder();
        for (String s : CommonPersist.selectPeople) {
            peopleStr.append(s).append(",");
        }
        // Drops the trailing comma only when something was appended, so an empty selection stays
        // "" instead of hitting deleteCharAt(-1).
        if (!TextUtils.isEmpty(peopleStr)) {
            peopleStr.deleteCharAt(peopleStr.length() - 1);
        }
        for (CommonDept dept : CommonPersist.selectDepts) {
            deptId.append(dept.getDeptId()).append(",");
        }
        if (!TextUtils.isEmpty(deptId)) {
            deptId.deleteCharAt(deptId.length() - 1);
        }
        Map<String, Object> params = new HashMap<>();
        params.put("userImId", peopleStr.toString());
        params.put("dept", deptId.toString());
        params.put("roomId", roomId);
        params.put("imId", mLoginImId);
        showPromptDialog();
        HttpHelper.getInstance().inviteMember(params, LanguageUtil.getLanguage(this)).compose(RxJavaUtils.applySchedulers()).as(RxJavaUtils.autoDispose(this)).subscribe(new CallBack<Result<CreateGroupBean>>() {
            @Override
            public void onSuccess(Result<CreateGroupBean> result) {
                dismissPromptDialog();
                if (result.getStatus() == 1000) {
                    showToast(R.string.invite_success);
                    InviteEvent event = new InviteEvent();
                    event.setInviteStatus(1);
                    EventBus.getDefault().post(event);
                    EventBus.getDefault().post(new RefreshRoom());
                    finish();
                } else {
                    // A non-1000 status shows the server's message and keeps the screen and
                    // selection.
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
     * 把邀请理由发给群主
     *
     * @param reason 邀请理由
     */
    private void sendInviteMsg(String reason) {
        // 将集合中的Account转为String, 并去掉最后的逗号，便于后台接受处理
        StringBuilder peopleStr = new StringBuilder();
        StringBuilder deptId = new StringBuilder();
        // Names are built in step with the ids, so both lists share order and count.
        StringBuilder deptName = new StringBuilder();
        for (String s : CommonPersist.selectPeople) {
            peopleStr.append(s).append(",");
        }
        if (!TextUtils.isEmpty(peopleStr)) {
            peopleStr.deleteCharAt(peopleStr.length() - 1);
        }
        for (CommonDept dept : CommonPersist.selectDepts) {
            deptId.append(dept.getDeptId()).append(",");
            deptName.append(dept.getDeptName()).append(",");
        }
        if (!TextUtils.isEmpty(deptId)) {
            deptId.deleteCharAt(deptId.length() - 1);
        }
        if (!TextUtils.isEmpty(deptName)) {
            deptName.deleteCharAt(deptName.length() - 1);
        }

        // Carries the picked ids, room jid, reason, department names and department ids to the
        // owner in its objectId JSON.
        ChatMessage message = new ChatMessage();
        message.setType(916);   // 需要群主同意的邀请新成员消息
        // 发送方的UserId
        message.setFromUserId(mLoginImId);
        // 接收方的UserId
        message.setToUserId(creator);
        // 消息的发送者名字
        message.setFromUserName(mLoginName);
        // 是否加密
        message.setIsEncrypt(0);
        // 创建消息附加信息
        message.setObjectId(JsonUtils.initJsonContent(peopleStr.toString(), "", roomJid, "0", reason,
                deptName.toString(), deptId.toString()));
        message.setDoubleTimeSend(TimeUtils.sk_time_current_time_double());
        // 生成消息Id
        message.setPacketId(UUID.randomUUID().toString().replaceAll("-", ""));

        // Goes straight to the owner over the chat connection; this path makes no server invite
        // call, and the send result is not checked here.
        coreManager.sendChatMessage(creator, message);

        // 插入本地数据库
        ChatMessage chatMessage = message.clone(false);
        chatMessage.setType(10);
        chatMessage.setContent(getString(R.string.tip_send_reason_success));
        // 添加到本地
        boolean isSuccess = ChatMessageDao.getInstance().saveNewSingleChatMessage(mLoginImId, roomJid, chatMessage);
        // Only the local save decides the outcome. On success, listeners are told of the new
        // message, InviteEvent closes the stacked screens and this one finishes; unlike
        // inviteFriend, no RefreshRoom is posted.
        if (isSuccess) {
            ListenerManager.getInstance().notifyNewMesssage(mLoginImId, roomJid, chatMessage, true);
            showToast(R.string.invite_success);
            InviteEvent event = new InviteEvent();
            event.setInviteStatus(1);
            EventBus.getDefault().post(event);
            finish();
        } else {
            showToast(R.string.invite_fail);
            LogUtil.e(getClass(), "保存消息失败!");
        }

    }

    /**
     * An empty reason keeps the dialog open with a toast; a confirmed reason dismisses it before
     * sending; cancel just dismisses.
     */
    private void showReasonDialog() {
        final InviteReasonDialog reasonDialog = new InviteReasonDialog();
        Bundle args = new Bundle();
        args.putString("text", getString(R.string.input_invite_reason));
        reasonDialog.setArguments(args);
        reasonDialog.setListener((v, editText) -> {
            if (v.getId() == R.id.define) {
                String editContent = editText.getText().toString();
                if (TextUtils.isEmpty(editContent)) {
                    showToast(R.string.please_input_reason);
                } else {
                    reasonDialog.dismiss();
                    // 把邀请理由发给群主，并保存到本地
                    sendInviteMsg(editContent);
                }
            }
            if (v.getId() == R.id.cancel) {
                reasonDialog.dismiss();
            }
        });
        reasonDialog.show(getSupportFragmentManager(), "invite_activity");
    }

    /**
     * Shows the prompt dialog, which each response or error callback dismisses. CLASSMATE and
     * ALLCLASSMATE share getClassmateList and differ only in the 1 or 2 passed alongside code.
     */
    private void getData() {
        showPromptDialog();
        switch (type) {
            case CLASSES:
                presenter.getClassTakeList(UserSPUtil.getString(this, "keyId"));
                break;
            case CLASSMATE:
                presenter.getClassmateList(UserSPUtil.getString(this, "userId"), 1, code);
                break;
            case TEACHERS:
                presenter.getTeacher(UserSPUtil.getString(this, "userId"));
                break;
            case ALLCLASSMATE:
                presenter.getClassmateList(UserSPUtil.getString(this, "userId"), 2, code);
                break;
            case COLLEAGUE:
                presenter.getColleagueList(UserSPUtil.getString(this, "userId"));
                break;
            case DEPT:
                presenter.getDepartmentList(code);
                break;
        }
    }

    /**
     * Child units come first as type 2000 rows carrying code and member count, then people as type
     * 1000 rows. For example, 2 sub-departments and 3 people give 5 rows with the units on top.
     */
    @Override
    public void onDepartmentResponse(DepartmentBean body) {
        closeRefresh();
        dismissPromptDialog();
        beans = new ArrayList<>();
        if (body.childDept != null && body.childDept.size() > 0) {
            for (DepartmentBean.ChildDeptBean child : body.childDept) {
                OrganizationBean bean = new OrganizationBean();
                // 部门
                bean.setType(2000);
                bean.setCode(child.code);
                bean.setDepeName(child.name);
                bean.setIdenity(child.idenity);
                bean.setUserNum(child.userNum);
                beans.add(bean);
            }
        }
        if (body.userInfo != null && body.userInfo.size() > 0) {
            for (DepartmentBean.UserInfoBean info : body.userInfo) {
                OrganizationBean bean = new OrganizationBean();
                // 成员
                bean.setType(1000);
                bean.setName(info.name);
                bean.setImId(info.imId);
                bean.setDepeName(info.depeName);
                bean.setRoleList(info.roleList);
                // A person with no IM id, or already in CommonPersist.inviteImIds, is marked
                // disabled.
                if (TextUtils.isEmpty(info.imId) || CommonPersist.inviteImIds.contains(info.imId)) {
                    bean.setEnable(false);
                }
                beans.add(bean);
            }
        }
        setData(beans);
    }

    /**
     * Maps colleagues to member rows the same way as department members, but first skips the
     * logged-in user by IM id.
     */
    @Override
    public void onColleagueResponse(List<ColleagueBean> body) {
        closeRefresh();
        dismissPromptDialog();
        beans = new ArrayList<>();
        if (body != null && body.size() > 0) {
            for (ColleagueBean child : body) {
                if (mLoginImId.equals(child.imId)) {
                    LogUtil.d(getClass(), "自己出现在列表中，去除自己>>>>>>>>>>");
                    continue;
                }
                OrganizationBean bean = new OrganizationBean();
                bean.setType(1000);
                bean.setName(child.name);
                bean.setDepeName(child.depeName);
                bean.setImId(child.imId);
                bean.setRoleList(child.roleList);
                if (TextUtils.isEmpty(child.imId) || CommonPersist.inviteImIds.contains(child.imId)) {
                    bean.setEnable(false);
                }
                beans.add(bean);
            }
        }
        setData(beans);
    }

    /**
     * Classes become unit rows (type 2000), so tapping one leads through intentDept to its
     * members.
     */
    @Override
    public void onClassTakeResponse(List<ClassTakeBean> body) {
        closeRefresh();
        dismissPromptDialog();
        beans = new ArrayList<>();
        if (body != null && body.size() > 0) {
            for (ClassTakeBean child : body) {
                OrganizationBean bean = new OrganizationBean();
                // 班级
                bean.setType(2000);
                bean.setCode(child.code);
                bean.setDepeName(child.name);
                bean.setUserNum(child.userNum);
                bean.setIdenity(child.idenity);
                beans.add(bean);
            }
        }
        setData(beans);
    }

    /**
     * Same member mapping as colleagues, without removing the logged-in user.
     */
    @Override
    public void onClassmateResponse(List<ClassmateBean> body) {
        closeRefresh();
        dismissPromptDialog();
        beans = new ArrayList<>();
        if (body != null && body.size() > 0) {
            for (ClassmateBean child : body) {
                OrganizationBean bean = new OrganizationBean();
                // 同学
                bean.setType(1000);
                bean.setName(child.name);
                bean.setDepeName(child.depeName);
                bean.setImId(child.imId);
                bean.setRoleList(child.roleList);
                if (TextUtils.isEmpty(child.imId) || CommonPersist.inviteImIds.contains(child.imId)) {
                    bean.setEnable(false);
                }
                beans.add(bean);
            }
        }
        setData(beans);
    }

    @Override
    public void onTeacher(List<TeacherBean> body) {
        closeRefresh();
        dismissPromptDialog();
        beans = new ArrayList<>();
        if (body != null && body.size() > 0) {
            for (TeacherBean child : body) {
                OrganizationBean bean = new OrganizationBean();
                // 老师
                bean.setType(1000);
                bean.setName(child.name);
                bean.setDepeName(child.depeName);
                bean.setImId(child.imId);
                bean.setRoleList(child.roleList);
                if (TextUtils.isEmpty(child.imId) || CommonPersist.inviteImIds.contains(child.imId)) {
                    bean.setEnable(false);
                }
                beans.add(bean);
            }
        }
        setData(beans);
    }

    /**
     * An empty list puts the adapter into its empty state. Either way, the select-all box then
     * follows the adapter's view of whether every row is chosen.
     */
    private void setData(List<OrganizationBean> list) {
        if (list.size() == 0) {
            adapter.setEmpty();
        } else {
            adapter.initData(list);
        }
        mCbChooseAll.setChecked(adapter.getChooseAll());
    }

    /**
     * Also empties the list, so rows from an earlier load are not left on screen after a failed
     * refresh.
     */
    @Override
    public void onError(String error) {
        dismissPromptDialog();
        closeRefresh();
        showToast(error);
        adapter.setEmpty();
    }

    private void closeRefresh() {
        // The binding's unbind sets this field to null, so a late callback must check it.
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
        }
    }

    /**
     * Any InviteEvent closes this screen, whatever its status; this is how one successful invite
     * clears every level opened through intentDept.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void finishState(InviteEvent event) {
        finish();
    }

    /**
     * Also called by the adapter after each toggle. CommonPersist.setNumber updates the commit
     * button from the shared selection count.
     */
    @Override
    public void refreshSelectNum() {
        CommonPersist.setNumber(this, mBtnCommit);
        mCbChooseAll.setChecked(adapter.getChooseAll());
    }

    @Override
    public void intentDept(String code, String depeName) {
        try {
            Intent intent = new Intent(context, InviteDepartActivity.class);
            // A class opens its members as ALLCLASSMATE; every other type keeps its own value, so
            // departments drill into departments.
            if (CLASSES.equals(type)) {
                intent.putExtra("type", ALLCLASSMATE);
            } else {
                intent.putExtra("type", type);
            }
            // 下一级页面按这个 code 加载数据
            intent.putExtra("code", code);
            intent.putExtra("title", depeName);
            intent.putExtra("roomId", roomId);
            intent.putExtra("roomJid", roomJid);
            intent.putExtra("roomCreator", creator);
            startActivity(intent);
        } catch (Exception e) {
            showToast(R.string.data_exception);
        }
    }

    /**
     * When the user returns from a deeper level or from search, the shared selection may have
     * changed, so rows and counts are redrawn without reloading.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        adapter.notifyDataSetChanged();
        refreshSelectNum();
    }
}
