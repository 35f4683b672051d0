/*
 * Lists contacts or groups selected by the "type" extra, with the "title" extra as the header and
 * the "code" extra as the department or class id. initView creates a ContactPresenter that reports
 * back to this activity, shows a prompt dialog and calls getData, which picks one presenter query
 * by type; a pull to refresh repeats that query. The presenter answers through one of the
 * ContactView callbacks. Each callback ends the refresh, dismisses the dialog, maps its beans to
 * OrganizationBean rows and hands them to setData, while onError shows the message and empties the
 * list. Rows of type 2000 carry a code, a name and a member count; rows of type 1000 carry a
 * person's name, IM id, department and role list.
 */
package com.edu.eduapp.function.contact;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.edu.eduapp.R;
import com.edu.eduapp.adapter.OrganizationAdapter;
import com.edu.eduapp.base.BaseActivity;
import com.edu.eduapp.function.search.SearchContactActivity;
import com.edu.eduapp.http.bean.ClassTakeBean;
import com.edu.eduapp.http.bean.ClassmateBean;
import com.edu.eduapp.http.bean.ColleagueBean;
import com.edu.eduapp.http.bean.DepartmentBean;
import com.edu.eduapp.http.bean.OrganizationBean;
import com.edu.eduapp.http.bean.TeacherBean;
import com.edu.eduapp.utils.share_data.UserSPUtil;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class OrganizationActivity extends BaseActivity implements ContactPresenter.ContactView {

    @BindView(R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.tv_center)
    TextView tv_center;
    @BindView(R.id.title)
    TextView title;
    /**
     * type picks the query in getData and is also given to the adapter. code is replaced by the
     * intent extra in initView, and is null if that extra is absent.
     */
    private String type, code = "";
    private OrganizationAdapter adapter;
    private ContactPresenter presenter;
    /**
     * Values accepted for the "type" extra; getData starts no query for any other value.
     */
    public static final String DEPT = "dept";
    public static final String CLASSES = "classes";
    public static final String COLLEAGUE = "colleague";
    public static final String CLASSMATE = "classmate";
    public static final String ALL_CLASSMATE = "allClassmate";
    public static final String TEACHERS = "teachers";

    @Override
    protected int setLayout() {
        return R.layout.activity_organization;
    }


    @Override
    protected void initView() {
        // Presenter results come back to this activity through the ContactView callbacks below.
        presenter = new ContactPresenter(this, this);
        presenter.setLife(this);
        type = getIntent().getStringExtra("type");
        String titleStr = getIntent().getStringExtra("title");
        code = getIntent().getStringExtra("code");
        title.setText(titleStr);
        tv_center.setText(R.string.search_all_contact);
        adapter = new OrganizationAdapter(this, type);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // Load more is turned off, and each refresh reruns the full query.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(refreshlayout -> {
            getData();
        });
        // The dialog opened here is dismissed by whichever response callback or onError arrives.
        showPromptDialog();
        getData();
    }

    private void getData() {
        // Teachers, colleagues and classmates are looked up by the stored userId, classes by the
        // stored keyId, and departments by the code from the intent. CLASSMATE and ALL_CLASSMATE
        // differ only in the second argument, 1 or 2.
        switch (type) {
            case TEACHERS: //查询老师
                presenter.getTeacher(UserSPUtil.getString(this, "userId"));
                break;
            case CLASSMATE: //查询班级同学
                presenter.getClassmateList(UserSPUtil.getString(this, "userId"), 1, code);
                break;
            case DEPT: //查询部门列表
                presenter.getDepartmentList(code);
                break;
            case CLASSES: //查询班级列表
                presenter.getClassTakeList(UserSPUtil.getString(this, "keyId"));
                break;
            case ALL_CLASSMATE: //查询所有班级同学
                presenter.getClassmateList(UserSPUtil.getString(this, "userId"), 2, code);
                break;
            case COLLEAGUE: //查询同事
                presenter.getColleagueList(UserSPUtil.getString(this, "userId"));
                break;
        }
    }

    @OnClick({R.id.img_back, R.id.ll_center})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            // Opens the contact search screen with no extras.
            case R.id.ll_center: //搜索
                Intent intent = new Intent();
                intent.setClass(this, SearchContactActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Child departments are added first, each as type 2000 with a code and member count, followed
     * by the department's users as type 1000. A null or empty part is skipped, so a department
     * with only users lists only people.
     */
    @Override
    public void onDepartmentResponse(DepartmentBean data) {
        closeRefresh();
        dismissPromptDialog();
        List<OrganizationBean> list = new ArrayList<>();
        if (data.childDept != null && data.childDept.size() > 0) {
            for (DepartmentBean.ChildDeptBean bean : data.childDept) {
                OrganizationBean organizationBean = new OrganizationBean();
                organizationBean.setType(2000);
                organizationBean.setCode(bean.code);
                organizationBean.setDepeName(bean.name);
                organizationBean.setUserNum(bean.userNum);
                list.add(organizationBean);
            }
        }
        if (data.userInfo != null && data.userInfo.size() > 0) {
            for (DepartmentBean.UserInfoBean bean : data.userInfo) {
                OrganizationBean organizationBean = new OrganizationBean();
                organizationBean.setType(1000);
                organizationBean.setName(bean.name);
                organizationBean.setImId(bean.imId);
                organizationBean.setDepeName(bean.depeName);
                organizationBean.setRoleList(bean.roleList);
                list.add(organizationBean);
            }
        }
        setData(list);
    }

    /**
     * Each colleague becomes a type 1000 row; null or empty data reaches setData as an empty list.
     */
    @Override
    public void onColleagueResponse(List<ColleagueBean> data) {
        closeRefresh();
        dismissPromptDialog();
        List<OrganizationBean> list = new ArrayList<>();
        if (data != null && data.size() > 0) {
            for (ColleagueBean bean : data) {
                OrganizationBean organizationBean = new OrganizationBean();
                organizationBean.setType(1000);
                organizationBean.setName(bean.name);
                organizationBean.setDepeName(bean.depeName);
                organizationBean.setImId(bean.imId);
                organizationBean.setRoleList(bean.roleList);
                list.add(organizationBean);
            }
        }
        setData(list);
    }

    /**
     * Classes are mapped in the same shape as child departments: type 2000 with a code, name and
     * member count.
     */
    @Override
    public void onClassTakeResponse(List<ClassTakeBean> data) {
        closeRefresh();
        dismissPromptDialog();
        List<OrganizationBean> list = new ArrayList<>();
        if (data != null && data.size() > 0) {
            for (ClassTakeBean bean : data) {
                OrganizationBean organizationBean = new OrganizationBean();
                organizationBean.setType(2000);
                organizationBean.setCode(bean.code);
                organizationBean.setDepeName(bean.name);
                organizationBean.setUserNum(bean.userNum);
                list.add(organizationBean);
            }
        }
        setData(list);
    }

    /**
     * Both classmate queries arrive here and map each classmate to a type 1000 row.
     */
    @Override
    public void onClassmateResponse(List<ClassmateBean> data) {
        closeRefresh();
        dismissPromptDialog();
        List<OrganizationBean> list = new ArrayList<>();
        if (data != null && data.size() > 0) {
            for (ClassmateBean bean : data) {
                OrganizationBean organizationBean = new OrganizationBean();
                organizationBean.setType(1000);
                organizationBean.setName(bean.name);
                organizationBean.setDepeName(bean.depeName);
                organizationBean.setImId(bean.imId);
                organizationBean.setRoleList(bean.roleList);
                list.add(organizationBean);
            }
        }
        setData(list);
    }

    /**
     * Each teacher becomes a type 1000 row, built the same way as a colleague.
     */
    @Override
    public void onTeacher(List<TeacherBean> data) {
        closeRefresh();
        dismissPromptDialog();
        List<OrganizationBean> list = new ArrayList<>();
        if (data != null && data.size() > 0) {
            for (TeacherBean bean : data) {
                OrganizationBean organizationBean = new OrganizationBean();
                organizationBean.setType(1000);
                organizationBean.setName(bean.name);
                organizationBean.setDepeName(bean.depeName);
                organizationBean.setImId(bean.imId);
                organizationBean.setRoleList(bean.roleList);
                list.add(organizationBean);
            }
        }
        setData(list);
    }

    /**
     * An empty list switches the adapter to its empty state instead of loading zero rows. For
     * example, a department with no child departments and no users ends up here.
     */
    private void setData(List<OrganizationBean> list) {
        if (list.size() == 0) {
            adapter.setEmpty();
        } else {
            adapter.initData(list);
        }
    }

    /**
     * Unlike the response callbacks, this path also toasts the message and clears whatever list
     * was showing.
     */
    @Override
    public void onError(String error) {
        dismissPromptDialog();
        closeRefresh();
        showToast(error);
        adapter.setEmpty();
    }

    /**
     * refreshLayout is set to null when the bindings are released, so a late callback checks it
     * before use.
     */
    private void closeRefresh() {
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
        }
    }
}
