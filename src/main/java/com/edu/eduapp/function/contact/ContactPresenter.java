/*
 * Loads the sections of the contact directory and hands each one to the matching ContactView
 * callback. The sections are departments, colleagues, class-take groups, classmates and teachers.
 * Every request method follows the same path: put its arguments in a map, call the matching
 * HttpHelper endpoint with the current language, apply the shared schedulers and tie disposal to
 * the lifecycle owner. Status 1000 sends the result to its own callback, and anything else sends
 * the message to onError. All five requests share that one onError, so the callback alone does not
 * say which request failed.
 */
package com.edu.eduapp.function.contact;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.edu.eduapp.http.CallBack;
import com.edu.eduapp.http.HttpHelper;
import com.edu.eduapp.http.RxJavaUtils;
import com.edu.eduapp.http.bean.ClassTakeBean;
import com.edu.eduapp.http.bean.ClassmateBean;
import com.edu.eduapp.http.bean.ColleagueBean;
import com.edu.eduapp.http.bean.DepartmentBean;
import com.edu.eduapp.http.bean.Result;
import com.edu.eduapp.http.bean.TeacherBean;
import com.edu.eduapp.utils.LanguageUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactPresenter {
    private Context context;
    private ContactView view;
    private LifecycleOwner lifecycleOwner;

    public ContactPresenter(Context context, ContactView view) {
        this.context = context;
        this.view = view;
    }

    /**
     * Set this before any request, because each one passes the owner to autoDispose so a pending
     * call ends with the screen.
     */
    public void setLife(LifecycleOwner lifecycleOwner) {
        this.lifecycleOwner = lifecycleOwner;
    }

    /**
     * 通讯录部门（组织）列表
     */
    public void getDepartmentList(String code) {
        Map<String, Object> params = new HashMap<>();
        // The code is the only parameter sent.
        params.put("code", code);

        HttpHelper.getInstance().getDepartmentList(params, LanguageUtil.getLanguage(context))
                .compose(RxJavaUtils.applySchedulers())
                .as(RxJavaUtils.autoDispose(lifecycleOwner))
                .subscribe(new CallBack<Result<DepartmentBean>>() {
                    @Override
                    public void onSuccess(Result<DepartmentBean> response) {
                        if (response.getStatus() == 1000) {
                            // The whole DepartmentBean is passed on. The other four calls each
                            // pass a list.
                            view.onDepartmentResponse(response.getResult());
                        } else {
                            view.onError(response.getMsg());
                        }
                    }

                    @Override
                    public void onFail(String msg) {
                        view.onError(msg);
                    }
                });
    }

    /**
     * 通讯录同事列表
     */
    public void getColleagueList(String userId) {
        Map<String, Object> params = new HashMap<>();
        // The userId is the only parameter sent.
        params.put("userId", userId);

        HttpHelper.getInstance().getColleagueList(params, LanguageUtil.getLanguage(context))
                .compose(RxJavaUtils.applySchedulers())
                .as(RxJavaUtils.autoDispose(lifecycleOwner))
                .subscribe(new CallBack<Result<List<ColleagueBean>>>() {
                    @Override
                    public void onSuccess(Result<List<ColleagueBean>> response) {
                        if (response.getStatus() == 1000) {
                            // The result list is forwarded as the server returned it, without
                            // filtering or sorting.
                            view.onColleagueResponse(response.getResult());
                        } else {
                            view.onError(response.getMsg());
                        }
                    }

                    @Override
                    public void onFail(String msg) {
                        view.onError(msg);
                    }
                });
    }

    /**
     * 通讯录班组列表
     */
    public void getClassTakeList(String keyId) {
        Map<String, Object> params = new HashMap<>();
        // The keyId is the only parameter sent.
        params.put("keyId", keyId);

        HttpHelper.getInstance().getClassTakeList(params, LanguageUtil.getLanguage(context))
                .compose(RxJavaUtils.applySchedulers())
                .as(RxJavaUtils.autoDispose(lifecycleOwner))
                .subscribe(new CallBack<Result<List<ClassTakeBean>>>() {
                    @Override
                    public void onSuccess(Result<List<ClassTakeBean>> response) {
                        if (response.getStatus() == 1000) {
                            // Status 1000 passes the class-take list on, and any other status goes
                            // to onError with the server's message.
                            view.onClassTakeResponse(response.getResult());
                        } else {
                            view.onError(response.getMsg());
                        }
                    }

                    @Override
                    public void onFail(String msg) {
                        view.onError(msg);
                    }
                });
    }

    /**
     * 通讯录班级成员列表
     */
    public void getClassmateList(String userId, int type, String classCode) {
        // All three arguments go into one map. type is sent as an Integer, while userId and
        // classCode are strings.
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        params.put("type", type);
        params.put("classCode", classCode);

        HttpHelper.getInstance().getClassmateList(params, LanguageUtil.getLanguage(context))
                .compose(RxJavaUtils.applySchedulers())
                .as(RxJavaUtils.autoDispose(lifecycleOwner))
                .subscribe(new CallBack<Result<List<ClassmateBean>>>() {
                    @Override
                    public void onSuccess(Result<List<ClassmateBean>> response) {
                        if (response.getStatus() == 1000) {
                            // Status 1000 passes the classmate list on, and any other status goes
                            // to onError.
                            view.onClassmateResponse(response.getResult());
                        } else {
                            view.onError(response.getMsg());
                        }
                    }

                    @Override
                    public void onFail(String msg) {
                        view.onError(msg);
                    }
                });
    }

    /**
     * Requests the teacher list for one user and reports it through onTeacher, following the same
     * status-1000 rule.
     */
    public void getTeacher(String userId) {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userId);

        // This uses the getTeacherList endpoint, keyed by userId alone.
        HttpHelper.getInstance().getTeacherList(params, LanguageUtil.getLanguage(context))
                .compose(RxJavaUtils.applySchedulers())
                .as(RxJavaUtils.autoDispose(lifecycleOwner))
                .subscribe(new CallBack<Result<List<TeacherBean>>>() {
                    @Override
                    public void onSuccess(Result<List<TeacherBean>> response) {
                        if (response.getStatus() == 1000) {
                            view.onTeacher(response.getResult());
                        } else {
                            view.onError(response.getMsg());
                        }
                    }

                    @Override
                    public void onFail(String msg) {
                        view.onError(msg);
                    }
                });
    }

    /**
     * One callback per request plus one shared error path. A view implementing it receives every
     * section this presenter loads.
     */
    public interface ContactView {
        void onDepartmentResponse(DepartmentBean departments);

        void onColleagueResponse(List<ColleagueBean> colleagues);

        void onClassTakeResponse(List<ClassTakeBean> classTakes);

        void onClassmateResponse(List<ClassmateBean> classmates);

        void onTeacher(List<TeacherBean> teachers);

        void onError(String msg);
    }
}
