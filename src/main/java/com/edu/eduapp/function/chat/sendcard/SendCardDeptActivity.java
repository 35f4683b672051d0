/*
 * Shows one level of a contact tree for the card picker: sub-departments, taught classes,
 * colleagues, classmates or teachers, chosen by the "type" extra. getData sends the matching
 * SendCardPresenter request. Each response callback turns its beans into OrganizationBean rows,
 * where type 2000 is a group and 1000 is a person, and then passes them to setData. Tapping a
 * group opens another instance of this activity with the group's code, so levels stack up. The
 * selection count comes from SendCardActivity.selectCard. Commit posts a SendCardEvent, and every
 * open instance finishes when it arrives.
 */
package com.edu.eduapp.function.chat.sendcard;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.edu.eduapp.R;
import com.edu.eduapp.adapter.SendCardDepartAdapter;
import com.edu.eduapp.base.BaseActivity;
import com.edu.eduapp.event.SendCardEvent;
import com.edu.eduapp.http.CallBack;
import com.edu.eduapp.http.HttpHelper;
import com.edu.eduapp.http.RxJavaUtils;
import com.edu.eduapp.http.bean.ClassTakeBean;
import com.edu.eduapp.http.bean.ClassmateBean;
import com.edu.eduapp.http.bean.ColleagueBean;
import com.edu.eduapp.http.bean.DepartmentBean;
import com.edu.eduapp.http.bean.ImUserInfoBean;
import com.edu.eduapp.http.bean.OrganizationBean;
import com.edu.eduapp.http.bean.Result;
import com.edu.eduapp.http.bean.TeacherBean;
import com.edu.eduapp.utils.LanguageUtil;
import com.edu.eduapp.utils.RoleUtil;
import com.edu.eduapp.utils.share_data.UserSPUtil;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SendCardDeptActivity extends BaseActivity implements SendCardPresenter.DeptView {

    @BindView(R.id.title)
    TextView mTvTitle;
    @BindView(R.id.btn_commit)
    Button mBtnCommit;
    @BindView(R.id.cb_choose_all)
    CheckBox mCbChooseAll;
    @BindView(R.id.img_back)
    ImageView mIvBack;
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout mRefreshLayout;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.tv_center)
    TextView mTvCenter;
    @BindView(R.id.ll_center)
    LinearLayout mLlCenter;
    private SendCardDepartAdapter mAdapter;
    private SendCardPresenter presenter;
    private List<Integer> isCheck = new ArrayList<>();
    private OrganizationBean cardBean;

    /**
     * Chooses the request in getData and must be present, because a switch on a null String throws
     * NullPointerException.
     */
    private String type;
    /**
     * initData replaces this default with the "code" extra, which is null when the extra is
     * absent.
     */
    private String code = "";
    @Override
    protected boolean isRegisterEventBus() {
        return true;
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_send_card_depart;
    }

    @Override
    protected void initData() {
        // The extras come from the launching screen. onItemClick shows the three keys it sets:
        // type, title and code.
        type = getIntent().getStringExtra("type");
        code = getIntent().getStringExtra("code");
        presenter = new SendCardPresenter(this, this);
        presenter.setLife(this);
        mAdapter = new SendCardDepartAdapter(this);
    }

    @Override
    protected void initView() {
        mTvTitle.setText(getIntent().getStringExtra("title"));
        mTvCenter.setText(R.string.search_contacts_hint);
        mLlCenter.setOnClickListener(this::onClick);
        mIvBack.setOnClickListener(this::onClick);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);
        mCbChooseAll.setVisibility(View.GONE);
        mBtnCommit.setOnClickListener(this::onClick);
        // Pull-to-refresh reruns getData. Every response callback and onError ends both the
        // refresh animation and the prompt dialog that getData opens.
        mRefreshLayout.setOnRefreshListener(refreshLayout -> getData());
        getData();
        mAdapter.setItemClickListener((view, position) -> onItemClick(view, position));
        // The counter reads the list shared with SendCardActivity, so it shows picks made on
        // earlier levels too.
        mBtnCommit.setText(getString(R.string.send_tag, SendCardActivity.selectCard.size()));
    }

    private void onItemClick(View view, int position) {
        OrganizationBean cardBean = mAdapter.getItem(position);
        // A null item returns early, so neither branch below runs for it.
        if (cardBean == null) {
            return;
        }
        // 1000: user entry
        if (cardBean.getType() == 1000) {
            // Selection itself is not changed here; only the counter is redrawn from the shared
            // list.
            mBtnCommit.setText(getString(R.string.send_tag, SendCardActivity.selectCard.size()));
        }
        // 2000: organization entry, open its members
        if (cardBean.getType() == 2000) {
            try {
                Intent intent = new Intent(this, SendCardDeptActivity.class);
                // A taught class opens its students. With type "classes", tapping a class with
                // code C opens a screen of type "allClassmate", which calls
                // getClassmateList(userId, 2, C). Other types pass through unchanged, so "dept"
                // drills into the sub-department with that code.
                if ("classes".equals(type)) {
                    intent.putExtra("type", "allClassmate");
                } else {
                    intent.putExtra("type", type);
                }

                intent.putExtra("title", cardBean.getDepeName());
                // The child code is what getData uses on the next level for the department and
                // classmate requests.
                intent.putExtra("code", cardBean.getCode());
                startActivity(intent);
            } catch (Exception e) {
                // Any exception while building or starting the intent is reported with a generic
                // toast instead of being thrown.
                showToast(R.string.data_exception);
            }

        }
    }

    private void onClick(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.btn_commit:
                getUserInfo();
                break;
            case R.id.img_back:
                finish();
                break;
            case R.id.ll_center:
                intent.setClass(SendCardDeptActivity.this, SendCardSearchActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onDepartmentResponse(DepartmentBean bean) {
        closeRefresh();
        dismissPromptDialog();
        List<OrganizationBean> organizationBeans = new ArrayList<>();
        // Sub-departments are added before users, so groups are listed above people. Either part
        // may be null or empty.
        if (bean.childDept != null && bean.childDept.size() > 0) {
            for (DepartmentBean.ChildDeptBean bean1 : bean.childDept) {
                OrganizationBean organizationBean = new OrganizationBean();
                organizationBean.setType(2000);
                organizationBean.setCode(bean1.code);
                organizationBean.setDepeName(bean1.name);
                organizationBean.setIdenity(bean1.idenity);
                organizationBean.setUserNum(bean1.userNum);
                organizationBeans.add(organizationBean);
            }
        }
        if (bean.userInfo != null && bean.userInfo.size() > 0) {
            for (DepartmentBean.UserInfoBean bean1 : bean.userInfo) {
                OrganizationBean organizationBean = new OrganizationBean();
                organizationBean.setType(1000);
                organizationBean.setName(bean1.name);
                organizationBean.setImId(bean1.imId);
                organizationBean.setDepeName(bean1.depeName);
                organizationBean.setRoleList(bean1.roleList);
                // A person with an empty or null IM id is marked as not enabled.
                organizationBean.setEnable(!TextUtils.isEmpty(bean1.imId));
                organizationBeans.add(organizationBean);
            }
        }
        setData(organizationBeans);
    }

    @Override
    public void onColleagueResponse(List<ColleagueBean> enterpriseBeans) {
        closeRefresh();
        dismissPromptDialog();
        List<OrganizationBean> organizationBeans = new ArrayList<>();
        if (enterpriseBeans != null && enterpriseBeans.size() > 0) {
            for (ColleagueBean bean1 : enterpriseBeans) {
                OrganizationBean organizationBean = new OrganizationBean();
                organizationBean.setType(1000);
                organizationBean.setName(bean1.name);
                organizationBean.setDepeName(bean1.depeName);
                organizationBean.setImId(bean1.imId);
                organizationBean.setRoleList(bean1.roleList);
                organizationBean.setEnable(!TextUtils.isEmpty(bean1.imId));
                organizationBeans.add(organizationBean);
            }
        }
        setData(organizationBeans);
    }

    @Override
    public void onClassTakeResponse(List<ClassTakeBean> enterpriseBeans) {
        closeRefresh();
        dismissPromptDialog();
        List<OrganizationBean> organizationBeans = new ArrayList<>();
        if (enterpriseBeans != null && enterpriseBeans.size() > 0) {
            for (ClassTakeBean bean1 : enterpriseBeans) {
                OrganizationBean organizationBean = new OrganizationBean();
                organizationBean.setType(2000);
                organizationBean.setCode(bean1.code);
                organizationBean.setDepeName(bean1.name);
                organizationBean.setUserNum(bean1.userNum);
                organizationBean.setIdenity(bean1.idenity);
                organizationBeans.add(organizationBean);
            }
        }
        setData(organizationBeans);
    }

    @Override
    public void onClassmateResponse(List<ClassmateBean> enterpriseBeans) {
        closeRefresh();
        dismissPromptDialog();
        List<OrganizationBean> organizationBeans = new ArrayList<>();
        if (enterpriseBeans != null && enterpriseBeans.size() > 0) {
            for (ClassmateBean bean1 : enterpriseBeans) {
                OrganizationBean organizationBean = new OrganizationBean();
                organizationBean.setType(1000);
                organizationBean.setName(bean1.name);
                organizationBean.setDepeName(bean1.depeName);
                organizationBean.setImId(bean1.imId);
                organizationBean.setRoleList(bean1.roleList);
                organizationBean.setEnable(!TextUtils.isEmpty(bean1.imId));
                organizationBeans.add(organizationBean);
            }
        }
        setData(organizationBeans);
    }

    @Override
    public void onTeacher(List<TeacherBean> enterpriseBeans) {
        closeRefresh();
        dismissPromptDialog();
        List<OrganizationBean> organizationBeans = new ArrayList<>();
        if (enterpriseBeans != null && enterpriseBeans.size() > 0) {
            for (TeacherBean bean1 : enterpriseBeans) {
                OrganizationBean organizationBean = new OrganizationBean();
                organizationBean.setType(1000);
                organizationBean.setName(bean1.name);
                organizationBean.setDepeName(bean1.depeName);
                organizationBean.setImId(bean1.imId);
                organizationBean.setRoleList(bean1.roleList);
                organizationBean.setEnable(!TextUtils.isEmpty(bean1.imId));
                organizationBeans.add(organizationBean);
            }
        }
        setData(organizationBeans);
    }

    @Override
    public void onError(String errMsg) {
        dismissPromptDialog();
        closeRefresh();
        showToast(errMsg);
        mAdapter.setEmpty();
    }

    /**
     * 结束刷新事件
     */
    private void closeRefresh() {
        // The check avoids calling finishRefresh when the layout field is not bound.
        if (null != mRefreshLayout) {
            mRefreshLayout.finishRefresh();
        }
    }

    /**
     * 设置数据
     */
    private void setData(List<OrganizationBean> list) {
        // An empty result shows the adapter's empty state instead of initData. The callbacks
        // always pass a new non-null list.
        if (list.size() == 0) {
            mAdapter.setEmpty();
        } else {
            mAdapter.initData(list);
        }
    }

    /**
     * 获取数据
     */
    private void getData() {
        showPromptDialog();
        // A type that matches no case starts no request.
        switch (type) {
            case "dept": // 组织
                presenter.getDepartmentList(code);
                break;
            case "colleague":  // 同事
                presenter.getColleagueList(UserSPUtil.getString(this, "userId"));
                break;
            case "classes": // 授课班级
                presenter.getClassTakeList(UserSPUtil.getString(this, "keyId"));
                break;
            case "classmate": // 班级同学
                // The numbers 1 and 2 are the only difference between "classmate" and
                // "allClassmate"; both pass the current code.
                presenter.getClassmateList(UserSPUtil.getString(this, "userId"), 1, code);
                break;
            case "allClassmate": // 班级同学针对同级班级
                presenter.getClassmateList(UserSPUtil.getString(this, "userId"), 2, code);
                break;
            case "teachers": // 班级老师
                presenter.getTeacher(UserSPUtil.getString(this, "userId"));
                break;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The shared selection may have changed on a deeper level, so the rows and the counter are
        // redrawn on return.
        mAdapter.notifyDataSetChanged();
        mBtnCommit.setText(getString(R.string.send_tag, SendCardActivity.selectCard.size()));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void finishEvent(SendCardEvent sendCardEvent) {
        finish();
    }

    /**
     * Uses the same lookup as SendCardActivity.getUserInfo. It needs a non-empty shared selection
     * and sends only its first id.
     */
    public void getUserInfo() {
        if (SendCardActivity.selectCard.size() == 0) {
            showToast(R.string.please_choose_card);
            return;
        }
        showPromptDialog();
        Map<String, String> params = new HashMap<>();
        params.put("myImId", UserSPUtil.getString(context, "imAccount"));
        params.put("otherImId", SendCardActivity.selectCard.get(0));
        HttpHelper.getInstance().getImUserInfo(params, LanguageUtil.getLanguage(context)).compose(RxJavaUtils.applySchedulers())
                .as(RxJavaUtils.autoDispose(this)).subscribe(new CallBack<Result<ImUserInfoBean>>() {
            @Override
            public void onSuccess(Result<ImUserInfoBean> data) {
                dismissPromptDialog();
                // Status 1000 posts the event that closes the picker screens. Otherwise the server
                // message is shown and every screen stays open.
                if (data.getStatus() == 1000) {
                    SendCardEvent cardEvent = new SendCardEvent(data.getResult().imId, data.getResult().name, RoleUtil.getRoles(data.getResult().roleList));
                    EventBus.getDefault().post(cardEvent);
                } else {
                    showToast(data.getMsg());
                }
            }

            @Override
            public void onFail(String errMsg) {
                dismissPromptDialog();
                showToast(errMsg);
            }
        });
    }


}
