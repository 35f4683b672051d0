/*
 * Loads contact-picker data from the server for the send-card screens and hands it to a view
 * callback. Each request method builds a parameter map and calls HttpHelper with the language
 * taken from the context. It applies RxJavaUtils.applySchedulers and binds the subscription to
 * lifecycleOwner through autoDispose, so setLife must be called before any request. A reply with
 * status 1000 passes its result to the matching success callback. Any other status passes its
 * message to onError, and a request failure passes its message to onError as well.
 */
package com.edu.eduapp.function.chat.sendcard;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.edu.eduapp.LogUtil;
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
 * A presenter reports either to a DeptView or to a SearchView, depending on which constructor
 * built it; the other view field stays null.
 */
class SendCardPresenter {

    private DeptView deptView;
    private Context context;
    private SearchView searchView;
    private LifecycleOwner lifecycleOwner;

    /**
     * Builds a presenter for the department and contact-list requests; searchView stays null, so
     * searchContact must not be called on this instance.
     */
    SendCardPresenter(Context context, DeptView deptView) {
        this.context = context;
        this.deptView = deptView;
    }

    /**
     * Builds a presenter for searchContact only; every other request reports to deptView, which
     * this constructor leaves null.
     */
    SendCardPresenter(Context context, SearchView searchView) {
        this.context = context;
        this.searchView = searchView;
    }

    /**
     * Must be set before the first request, because each request passes this owner to
     * RxJavaUtils.autoDispose.
     */
    public void setLife(LifecycleOwner lifecycleOwner) {
        this.lifecycleOwner = lifecycleOwner;
    }

    /**
     * 获取该学校的部门
     */
    void getDepartmentList(String groupId) {
        // The group id is sent under the key "code" and is also written to the debug log.
        Map<String, Object> map = new HashMap<>();
        LogUtil.d(getClass(), groupId);
        map.put("code", groupId);
        HttpHelper.getInstance().getDepartmentList(map, LanguageUtil.
                getLanguage(context))
                .compose(RxJavaUtils.applySchedulers())
                .as(RxJavaUtils.autoDispose(lifecycleOwner))
                .subscribe(new CallBack<Result<DepartmentBean>>() {
                    @Override
                    public void onSuccess(Result<DepartmentBean> t) {
                        if (t.getStatus() == 1000) {
                            deptView.onDepartmentResponse(t.getResult());
                        } else {
                            deptView.onError(t.getMsg());
                        }
                    }

                    @Override
                    public void onFail(String resultMsg) {
                        deptView.onError(resultMsg);
                    }
                });
    }

    /**
     * Requests the colleague list for userId and reports it through deptView.onColleagueResponse.
     */
    void getColleagueList(String userId) {
        Map<String, Object> map = new HashMap<>();
        map.put("userId", userId);
        HttpHelper.getInstance().getColleagueList(map, LanguageUtil.getLanguage(context))
                .compose(RxJavaUtils.applySchedulers())
                .as(RxJavaUtils.autoDispose(lifecycleOwner))
                .subscribe(new CallBack<Result<List<ColleagueBean>>>() {
                    @Override
                    public void onSuccess(Result<List<ColleagueBean>> t) {
                        if (t.getStatus() == 1000) {
                            deptView.onColleagueResponse(t.getResult());
                        } else {
                            deptView.onError(t.getMsg());
                        }
                    }

                    @Override
                    public void onFail(String resultMsg) {
                        deptView.onError(resultMsg);
                    }
                });
    }

    /**
     * Requests the list for keyId and reports it through deptView.onClassTakeResponse.
     */
    void getClassTakeList(String keyId) {
        Map<String, Object> map = new HashMap<>();
        map.put("keyId", keyId);
        HttpHelper.getInstance().getClassTakeList(map, LanguageUtil.getLanguage(context))
                .compose(RxJavaUtils.applySchedulers())
                .as(RxJavaUtils.autoDispose(lifecycleOwner))
                .subscribe(new CallBack<Result<List<ClassTakeBean>>>() {
                    @Override
                    public void onSuccess(Result<List<ClassTakeBean>> t) {
                        if (t.getStatus() == 1000) {
                            deptView.onClassTakeResponse(t.getResult());
                        } else {
                            deptView.onError(t.getMsg());
                        }
                    }

                    @Override
                    public void onFail(String resultMsg) {
                        deptView.onError(resultMsg);
                    }
                });
    }

    /**
     * Sends userId, type and classCode as they are, and reports the list through
     * deptView.onClassmateResponse.
     */
    void getClassmateList(String userId, int type, String classCode) {
        Map<String, Object> map = new HashMap<>();
        map.put("userId", userId);
        map.put("type", type);
        map.put("classCode", classCode);
        HttpHelper.getInstance().getClassmateList(map, LanguageUtil.getLanguage(context))
                .compose(RxJavaUtils.applySchedulers())
                .as(RxJavaUtils.autoDispose(lifecycleOwner))
                .subscribe(new CallBack<Result<List<ClassmateBean>>>() {
                    @Override
                    public void onSuccess(Result<List<ClassmateBean>> t) {
                        if (t.getStatus() == 1000) {
                            deptView.onClassmateResponse(t.getResult());
                        } else {
                            deptView.onError(t.getMsg());
                        }
                    }

                    @Override
                    public void onFail(String resultMsg) {
                        deptView.onError(resultMsg);
                    }
                });
    }

    /*
    获取老师列表
     */
    void getTeacher(String userId) {
        // Reports the list through deptView.onTeacher, or reports the message through onError when
        // the status is not 1000.
        Map<String, Object> map = new HashMap<>();
        map.put("userId", userId);
        HttpHelper.getInstance().getTeacherList(map, LanguageUtil.getLanguage(context))
                .compose(RxJavaUtils.applySchedulers())
                .as(RxJavaUtils.autoDispose(lifecycleOwner))
                .subscribe(new CallBack<Result<List<TeacherBean>>>() {
                    @Override
                    public void onSuccess(Result<List<TeacherBean>> t) {
                        if (t.getStatus() == 1000) {
                            deptView.onTeacher(t.getResult());
                        } else {
                            deptView.onError(t.getMsg());
                        }
                    }

                    @Override
                    public void onFail(String resultMsg) {
                        deptView.onError(resultMsg);
                    }
                });
    }

    /**
     * Runs one page of a name search; searchStr is sent as "userName", and pageIndex and pageSize
     * are passed through unchanged.
     */
    void searchContact(String userId, String searchStr, int pageIndex, int pageSize, boolean isRefresh) {
        Map<String, Object> map = new HashMap<>();
        map.put("userId", userId);
        map.put("userName", searchStr);
        map.put("pageIndex", pageIndex);
        map.put("pageSize", pageSize);
        HttpHelper.getInstance().searchContact(map, LanguageUtil.getLanguage(context))
                .compose(RxJavaUtils.applySchedulers())
                .as(RxJavaUtils.autoDispose(lifecycleOwner))
                .subscribe(new CallBack<Result<List<ImUserInfoBean>>>() {
                    @Override
                    public void onSuccess(Result<List<ImUserInfoBean>> t) {
                        if (t.getStatus() == 1000) {
                            // searchStr and isRefresh are passed back with the result, so the view
                            // can tell which query a reply belongs to.
                            searchView.onResponse(t.getResult(), searchStr, isRefresh);
                        } else if (t.getStatus() == 1002) {
                            // Status 1002 is not treated as an error: it is reported as a null
                            // list, which the view handles as "no results".
                            searchView.onResponse(null, searchStr, isRefresh);
                        } else {
                            searchView.onError(t.getMsg());
                        }
                    }

                    @Override
                    public void onFail(String resultMsg) {
                        searchView.onError(resultMsg);
                    }
                });
    }

    /**
     * Callbacks for the department and contact-list requests; each success method receives the
     * request's result object unchanged.
     */
    public interface DeptView {

        void onDepartmentResponse(DepartmentBean bean);

        void onColleagueResponse(List<ColleagueBean> list);

        void onClassTakeResponse(List<ClassTakeBean> classTakeBeans);

        void onClassmateResponse(List<ClassmateBean> list);

        void onTeacher(List<TeacherBean> list);

        void onError(String resultMsg);
    }

    /**
     * Callbacks for searchContact; list is null when the server answered with status 1002.
     */
    public interface SearchView {

        void onResponse(List<ImUserInfoBean> list, String searchStr, boolean isRefresh);

        void onError(String resultMsg);
    }
}
