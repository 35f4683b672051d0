/*
 * Fetches the layered contact lists and the name search used when choosing people for a group.
 * Every request goes through HttpHelper with the current language from LanguageUtil. It runs on
 * RxJavaUtils' schedulers and is bound to lifecycleOwner with autoDispose, so setLife must run
 * before any call. Each constructor sets only one view: the DeptView one serves the five list
 * loaders, and the SearchView one serves searchContact. Server refusals and transport failures
 * both end in the same onError of that view.
 */
package com.edu.eduapp.function.chat.invite;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.edu.eduapp.http.CallBack;
import com.edu.eduapp.http.HttpHelper;
import com.edu.eduapp.http.RxJavaUtils;
import com.edu.eduapp.http.bean.ClassTakeBean;
import com.edu.eduapp.http.bean.ClassmateBean;
import com.edu.eduapp.http.bean.ColleagueBean;
import com.edu.eduapp.http.bean.DepartmentBean;
import com.edu.eduapp.http.bean.ImUserInfoBean;
import com.edu.eduapp.http.bean.Result;
import com.edu.eduapp.http.bean.TeacherBean;
import com.edu.eduapp.utils.LanguageUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 邀请入群 / 发起群聊时选人：按部门、同事、所带班级、同学、老师分层加载，以及按名字搜索联系人。
 * 只有状态 1000 算成功，其他状态把服务器的提示交给 onError。setLife 必须在请求之前调用。
 */
class InvitePresenter {

    /**
     * Used only to read the language sent with each request.
     */
    private Context context;
    /**
     * Null until setLife; each call reads it when the request is built.
     */
    private LifecycleOwner lifecycleOwner;
    /**
     * Set only by the DeptView constructor; the searchView field stays null in that case.
     */
    private DeptView deptView;
    /**
     * Set only by the SearchView constructor; the deptView field stays null in that case.
     */
    private SearchView searchView;

    InvitePresenter(Context context, DeptView deptView) {
        this.context = context;
        this.deptView = deptView;
    }

    InvitePresenter(Context context, SearchView searchView) {
        this.context = context;
        this.searchView = searchView;
    }

    public void setLife(LifecycleOwner lifecycleOwner) {
        this.lifecycleOwner = lifecycleOwner;
    }

    void getDepartmentList(String code) {
        Map<String, Object> params = new HashMap<>();
        // A null code is sent as an empty string rather than left out.
        params.put("code", code == null ? "" : code);
        HttpHelper.getInstance().getDepartmentList(params, LanguageUtil.getLanguage(context))
                .compose(RxJavaUtils.applySchedulers()).as(RxJavaUtils.autoDispose(lifecycleOwner))
                .subscribe(new CallBack<Result<DepartmentBean>>() {
                    @Override
                    public void onSuccess(Result<DepartmentBean> result) {
                        // The department call also needs a non-null result; status 1000 with no
                        // body goes to onError with the server message.
                        if (result.getStatus() == 1000 && result.getResult() != null) {
                            deptView.onDepartmentResponse(result.getResult());
                        } else {
                            deptView.onError(result.getMsg());
                        }
                    }

                    @Override
                    public void onFail(String errorMsg) {
                        deptView.onError(errorMsg);
                    }
                });
    }

    void getColleagueList(String userId) {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        HttpHelper.getInstance().getColleagueList(params, LanguageUtil.getLanguage(context))
                .compose(RxJavaUtils.applySchedulers()).as(RxJavaUtils.autoDispose(lifecycleOwner))
                .subscribe(new CallBack<Result<List<ColleagueBean>>>() {
                    @Override
                    public void onSuccess(Result<List<ColleagueBean>> result) {
                        // Unlike the department call, status 1000 alone counts as success here, so
                        // the view may receive a null list.
                        if (result.getStatus() == 1000) {
                            deptView.onColleagueResponse(result.getResult());
                        } else {
                            deptView.onError(result.getMsg());
                        }
                    }

                    @Override
                    public void onFail(String errorMsg) {
                        deptView.onError(errorMsg);
                    }
                });
    }

    void getClassTakeList(String keyId) {
        Map<String, Object> params = new HashMap<>();
        params.put("keyId", keyId);
        HttpHelper.getInstance().getClassTakeList(params, LanguageUtil.getLanguage(context))
                .compose(RxJavaUtils.applySchedulers()).as(RxJavaUtils.autoDispose(lifecycleOwner))
                .subscribe(new CallBack<Result<List<ClassTakeBean>>>() {
                    @Override
                    public void onSuccess(Result<List<ClassTakeBean>> result) {
                        if (result.getStatus() == 1000) {
                            deptView.onClassTakeResponse(result.getResult());
                        } else {
                            deptView.onError(result.getMsg());
                        }
                    }

                    @Override
                    public void onFail(String errorMsg) {
                        deptView.onError(errorMsg);
                    }
                });
    }

    /**
     * @param type 1 同班同学，2 所选班级的全部同学
     */
    void getClassmateList(String userId, int type, String classCode) {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        // type is sent as an Integer, while the ids are strings.
        params.put("type", type);
        // A null class code is sent as an empty string, as in getDepartmentList.
        params.put("classCode", classCode == null ? "" : classCode);
        HttpHelper.getInstance().getClassmateList(params, LanguageUtil.getLanguage(context))
                .compose(RxJavaUtils.applySchedulers()).as(RxJavaUtils.autoDispose(lifecycleOwner))
                .subscribe(new CallBack<Result<List<ClassmateBean>>>() {
                    @Override
                    public void onSuccess(Result<List<ClassmateBean>> result) {
                        if (result.getStatus() == 1000) {
                            deptView.onClassmateResponse(result.getResult());
                        } else {
                            deptView.onError(result.getMsg());
                        }
                    }

                    @Override
                    public void onFail(String errorMsg) {
                        deptView.onError(errorMsg);
                    }
                });
    }

    void getTeacher(String userId) {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        HttpHelper.getInstance().getTeacherList(params, LanguageUtil.getLanguage(context))
                .compose(RxJavaUtils.applySchedulers()).as(RxJavaUtils.autoDispose(lifecycleOwner))
                .subscribe(new CallBack<Result<List<TeacherBean>>>() {
                    @Override
                    public void onSuccess(Result<List<TeacherBean>> result) {
                        if (result.getStatus() == 1000) {
                            deptView.onTeacher(result.getResult());
                        } else {
                            deptView.onError(result.getMsg());
                        }
                    }

                    @Override
                    public void onFail(String errorMsg) {
                        deptView.onError(errorMsg);
                    }
                });
    }

    /**
     * 按名字搜索联系人；page 从 1 开始，isRefresh 原样交回（true 为新的搜索，false 为下一页）。
     */
    void searchContact(String userId, String searchStr, int page, int rows, boolean isRefresh) {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        params.put("userName", searchStr);
        // The paging values go out as pageSize and pageIndex; for example, page 2 with rows 20
        // asks for the second block of 20.
        params.put("pageSize", rows);
        params.put("pageIndex", page);
        HttpHelper.getInstance().searchContact(params, LanguageUtil.getLanguage(context))
                .compose(RxJavaUtils.applySchedulers()).as(RxJavaUtils.autoDispose(lifecycleOwner))
                .subscribe(new CallBack<Result<List<ImUserInfoBean>>>() {
                    @Override
                    public void onSuccess(Result<List<ImUserInfoBean>> result) {
                        // A 1000 status with no list goes to onError, so onResponse always
                        // receives a non-null list.
                        if (result.getStatus() == 1000 && result.getResult() != null) {
                            // searchStr and isRefresh are captured when the call is made, so the
                            // response reports the text it was searched for even if the user has
                            // typed more since.
                            searchView.onResponse(searchStr, result.getResult(), isRefresh);
                        } else {
                            searchView.onError(result.getMsg());
                        }
                    }

                    @Override
                    public void onFail(String errorMsg) {
                        searchView.onError(errorMsg);
                    }
                });
    }

    /**
     * 分层列表的回调。
     */
    public interface DeptView {
        void onDepartmentResponse(DepartmentBean departmentBean);

        void onColleagueResponse(List<ColleagueBean> colleagueBeans);

        void onClassTakeResponse(List<ClassTakeBean> classTakeBeans);

        void onClassmateResponse(List<ClassmateBean> classmateBeans);

        void onTeacher(List<TeacherBean> teacherBeans);

        void onError(String errorMsg);
    }

    /**
     * 搜索的回调，带回搜索的文字以便丢掉过时的结果。
     */
    public interface SearchView {
        void onResponse(String searchStr, List<ImUserInfoBean> beans, boolean isRefresh);

        void onError(String errorMsg);
    }
}
