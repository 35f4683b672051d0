/*
 * Runs the alumni feature's network requests for its screens and passes each outcome back through
 * a small listener interface declared just before the method that uses it. Each method builds or
 * takes a request body, often stamping it with the userId stored through UserSPUtil. It then calls
 * one HttpHelper endpoint with the current language, applies RxJavaUtils.applySchedulers, and
 * binds the subscription to the lifecycle owner given at construction. The CallBack result is
 * sorted by its status code, and methods without a failure callback show a toast instead. The init
 * and save requests both write the same profile keys into the user preferences, so the request
 * that finishes last decides what is cached.
 */
package com.edu.eduapp.function.homepage.alumni;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.lifecycle.LifecycleOwner;

import com.edu.eduapp.R;
import com.edu.eduapp.http.CallBack;
import com.edu.eduapp.http.HttpHelper;
import com.edu.eduapp.http.InitAlumniBean;
import com.edu.eduapp.http.RxJavaUtils;
import com.edu.eduapp.http.bean.AddRoomBody;
import com.edu.eduapp.http.bean.AlumniBean;
import com.edu.eduapp.http.bean.AlumniBody;
import com.edu.eduapp.http.bean.AlumniLabelBean;
import com.edu.eduapp.http.bean.AlumniListBean;
import com.edu.eduapp.http.bean.AlumniStatusBean;
import com.edu.eduapp.http.bean.AlumniUserBean;
import com.edu.eduapp.http.bean.AlumniUserBody;
import com.edu.eduapp.http.bean.CommentBean;
import com.edu.eduapp.http.bean.CommentBody;
import com.edu.eduapp.http.bean.CommentList;
import com.edu.eduapp.http.bean.ContractBean;
import com.edu.eduapp.http.bean.DeleteDyBody;
import com.edu.eduapp.http.bean.DetailsBean;
import com.edu.eduapp.http.bean.DetailsBody;
import com.edu.eduapp.http.bean.DetailsForward;
import com.edu.eduapp.http.bean.DetailsPraise;
import com.edu.eduapp.http.bean.DynamicId;
import com.edu.eduapp.http.bean.ForContentBean;
import com.edu.eduapp.http.bean.ForPrasieBody;
import com.edu.eduapp.http.bean.MpBean;
import com.edu.eduapp.http.bean.PraiseBody;
import com.edu.eduapp.http.bean.RefreshDyBean;
import com.edu.eduapp.http.bean.RefreshDyBody;
import com.edu.eduapp.http.bean.ReportBean;
import com.edu.eduapp.http.bean.ReportBody;
import com.edu.eduapp.http.bean.Result;
import com.edu.eduapp.http.bean.SaveAlumniBody;
import com.edu.eduapp.http.bean.UserId;
import com.edu.eduapp.utils.LanguageUtil;
import com.edu.eduapp.utils.ToastUtil;
import com.edu.eduapp.utils.share_data.AlumniCacheUtil;
import com.edu.eduapp.utils.share_data.UserSPUtil;

import java.util.List;

/**
 * Keeps no per-request state; each method starts an independent subscription, so several requests
 * can be in flight at once and their callbacks can arrive in any order.
 */
public class AlumniPresenter {
    /**
     * Used to read the language and the stored userId, to get the preferences editor, to remove
     * cached comment data, and it is held for the presenter's whole life.
     */
    private Context context;
    /**
     * Every subscription goes through RxJavaUtils.autoDispose with this owner, so when a
     * subscription is disposed follows this owner's lifecycle, not the length of the request.
     */
    private LifecycleOwner lifecycleOwner;

    public AlumniPresenter(Context context, LifecycleOwner lifecycleOwner) {
        this.context = context;
        this.lifecycleOwner = lifecycleOwner;
    }

    /**
     * The two methods split on outcome. status carries the open flag and the server's close
     * message, and statusFail covers both a non-1000 status and a transport failure.
     */
    public interface StatusListener {
        void status(boolean open, String closeMsg);

        void statusFail(String msg);
    }

    /**
     * Open is true only when the returned isOpen is exactly the string "1". Any other value, such
     * as "0" or null, gives false, and the close message is passed on unchanged in either case.
     */
    public void isOpen(StatusListener listener) {
        HttpHelper.getInstance().alumniIsOpen(LanguageUtil.getLanguage(context))
                .compose(RxJavaUtils.applySchedulers())
                .as(RxJavaUtils.autoDispose(lifecycleOwner))
                .subscribe(new CallBack<Result<AlumniStatusBean>>() {
                    @Override
                    public void onSuccess(Result<AlumniStatusBean> result) {
                        // Only status 1000 reads the bean. Every other status goes to statusFail
                        // with the server message, so the listener gets exactly one call per
                        // request.
                        if (result.getStatus() == 1000) {
                            AlumniStatusBean result1 = result.getResult();
                            listener.status("1".equals(result1.getIsOpen()), result1.getCloseMsg());
                        } else {
                            listener.statusFail(result.getMsg());
                        }
                    }

                    @Override
                    public void onFail(String msg) {
                        listener.statusFail(msg);
                    }
                });
    }

    /**
     * isInit(false, null) is sent when the user is not initialised, so an implementation must not
     * use the bean unless inited is true.
     */
    public interface InitListener {
        void isInit(boolean inited, InitAlumniBean bean);

        void isInitFail(String msg);
    }

    /**
     * Sends the stored userId in a UserId body. When the user is initialised, the profile is
     * cached by saveInfo before the listener fires, so the preferences editor has already been
     * applied when isInit(true, bean) runs.
     */
    public void isInit(InitListener listener) {
        HttpHelper.getInstance().userIsInit(LanguageUtil.getLanguage(context), new UserId(UserSPUtil.getString(context, "userId")))
                .compose(RxJavaUtils.applySchedulers())
                .as(RxJavaUtils.autoDispose(lifecycleOwner))
                .subscribe(new CallBack<Result<InitAlumniBean>>() {
                    @Override
                    public void onSuccess(Result<InitAlumniBean> result) {
                        if (result.getStatus() == 1000) {
                            // Only isInit == 1 counts as initialised. Any other value, for example
                            // 0, reports false and drops the returned bean without caching
                            // anything.
                            if (result.getResult().getIsInit() == 1) {
                                saveInfo(result.getResult());
                                listener.isInit(true, result.getResult());
                            } else {
                                listener.isInit(false, null);
                            }
                        } else {
                            listener.isInitFail(result.getMsg());
                        }
                    }

                    @Override
                    public void onFail(String msg) {
                        listener.isInitFail(msg);
                    }
                });
    }

    /**
     * Copies five fields of the returned alumni user into the user preferences. saveAlumniInfo
     * writes the same keys, so a rename must be made in both places, and apply() does not wait for
     * the disk write.
     */
    private void saveInfo(InitAlumniBean bean) {
        SharedPreferences.Editor share = UserSPUtil.getShare(context);
        share.putString("alumniName", bean.getAlumniUser().getNickname());
        share.putString("alumniSign", bean.getAlumniUser().getSign());
        share.putString("alumniIcon", bean.getAlumniUser().getPhoto());
        share.putInt("alumniMsg", bean.getAlumniUser().getIsMessage());
        share.putInt("alumniAdd", bean.getAlumniUser().getIsAddFrends());
        share.apply();
    }

    /**
     * Gives back the contract text together with the mandatory flag that the caller passed in.
     */
    public interface ContractListener {
        void contract(String content, boolean mandatory);
    }

    /**
     * The mandatory flag is never sent to the server; it is only handed back to the listener with
     * the content. On failure only a toast is shown and the listener is not called, so a caller
     * waiting on contract() may never hear back.
     */
    public void getContract(ContractListener listener, boolean mandatory) {
        HttpHelper.getInstance().getAlumniContract(LanguageUtil.getLanguage(context))
                .compose(RxJavaUtils.applySchedulers())
                .as(RxJavaUtils.autoDispose(lifecycleOwner))
                .subscribe(new CallBack<Result<ContractBean>>() {
                    @Override
                    public void onSuccess(Result<ContractBean> result) {
                        if (result.getStatus() == 1000) {
                            listener.contract(result.getResult().getContent(), mandatory);
                        } else {
                            ToastUtil.show(result.getMsg());
                        }
                    }

                    @Override
                    public void onFail(String msg) {
                        ToastUtil.show(msg);
                    }
                });
    }

    /**
     * saveFail covers a non-1000 status and a transport failure alike; saveSuccess receives the
     * bean the server returned, not the body that was sent.
     */
    public interface SaveAlumniListener {
        void saveFail(String msg);

        void saveSuccess(AlumniBean bean);
    }

    /**
     * On status 1000 the returned profile overwrites the cached name, sign, icon, message flag and
     * add-friends flag. This happens before saveSuccess, so listener code finds the editor already
     * applied.
     */
    public void saveAlumniInfo(SaveAlumniBody body, SaveAlumniListener listener) {
        HttpHelper.getInstance().saveAlumniUser(LanguageUtil.getLanguage(context), body)
                .compose(RxJavaUtils.applySchedulers())
                .as(RxJavaUtils.autoDispose(lifecycleOwner))
                .subscribe(new CallBack<Result<AlumniBean>>() {
                    @Override
                    public void onSuccess(Result<AlumniBean> result) {
                        if (result.getStatus() == 1000) {
                            // These are the same five keys as saveInfo, but here they are filled
                            // from the AlumniBean the save returned rather than from an
                            // InitAlumniBean.
                            SharedPreferences.Editor share = UserSPUtil.getShare(context);
                            share.putString("alumniName", result.getResult().getNickname());
                            share.putString("alumniSign", result.getResult().getSign());
                            share.putString("alumniIcon", result.getResult().getPhoto());
                            share.putInt("alumniMsg", result.getResult().getIsMessage());
                            share.putInt("alumniAdd", result.getResult().getIsAddFrends());
                            share.apply();
                            listener.saveSuccess(result.getResult());
                        } else {
                            // The listener shows the message, as for a network failure.
                            listener.saveFail(result.getMsg());
                        }
                    }

                    @Override
                    public void onFail(String msg) {
                        listener.saveFail(msg);
                    }
                });
    }

    /**
     * Receives the full label list on status 1000 only; there is no failure method.
     */
    public interface LabelLisenter {
        void label(List<AlumniLabelBean> list);
    }

    /**
     * Both a non-1000 status and a transport failure are shown as a toast, and the listener is not
     * called.
     */
    public void getAllLabel(LabelLisenter labelLisenter) {
        HttpHelper.getInstance().getAllLabel(LanguageUtil.getLanguage(context))
                .compose(RxJavaUtils.applySchedulers())
                .as(RxJavaUtils.autoDispose(lifecycleOwner))
                .subscribe(new CallBack<Result<List<AlumniLabelBean>>>() {
                    @Override
                    public void onSuccess(Result<List<AlumniLabelBean>> result) {
                        if (result.getStatus() == 1000) {
                            labelLisenter.label(result.getResult());
                        } else {
                            ToastUtil.show(result.getMsg());
                        }
                    }

                    @Override
                    public void onFail(String msg) {
                        ToastUtil.show(msg);
                    }
                });
    }

    /**
     * Shared by both getAlumniList overloads. In both of them loadingFinish is called first on
     * every path, before the data or failure call, so an implementation can stop its loading view
     * whatever the outcome.
     */
    public interface ListDataLisenter {
        void initData(List<AlumniListBean> listBeans);

        void noData(String msg);

        void addData(List<AlumniListBean> listBeans);

        void noMore(String msg);

        void loadingFail(String msg);

        void loadingFinish();
    }

    /**
     * Paging is keyed on startActionId. An empty or null id means a first load, so status 1000
     * goes to initData and 1002 to noData. A non-empty id means a further page, going to addData
     * or noMore. Example: startActionId "" with status 1002 calls loadingFinish, then noData(msg).
     * Any other status calls loadingFail.
     */
    public void getAlumniList(AlumniBody body, ListDataLisenter lisenter) {
        HttpHelper.getInstance().getAlumniList(LanguageUtil.getLanguage(context), body)
                .compose(RxJavaUtils.applySchedulers())
                .as(RxJavaUtils.autoDispose(lifecycleOwner))
                .subscribe(new CallBack<Result<List<AlumniListBean>>>() {
                    @Override
                    public void onSuccess(Result<List<AlumniListBean>> result) {
                        // Called before the status is inspected, so it also runs for 1002 and for
                        // error statuses.
                        lisenter.loadingFinish();
                        if (result.getStatus() == 1000) {
                            if (TextUtils.isEmpty(body.getStartActionId())) {
                                lisenter.initData(result.getResult());
                            } else {
                                lisenter.addData(result.getResult());
                            }
                        } else if (result.getStatus() == 1002) {
                            if (TextUtils.isEmpty(body.getStartActionId())) {
                                lisenter.noData(result.getMsg());
                            } else {
                                lisenter.noMore(result.getMsg());
                            }
                        } else {
                            lisenter.loadingFail(result.getMsg());
                        }
                    }

                    @Override
                    public void onFail(String msg) {
                        lisenter.loadingFinish();
                        lisenter.loadingFail(msg);
                    }
                });
    }

    /**
     * Fetches a list with no body and no paging, so it never calls addData or noMore. Status 1000
     * goes to initData, 1002 to noData, and anything else to loadingFail, always after
     * loadingFinish.
     */
    public void getAlumniList(ListDataLisenter listener) {
        HttpHelper.getInstance().getModelAlumniList(LanguageUtil.getLanguage(context))
                .compose(RxJavaUtils.applySchedulers())
                .as(RxJavaUtils.autoDispose(lifecycleOwner))
                .subscribe(new CallBack<Result<List<AlumniListBean>>>() {
                    @Override
                    public void onSuccess(Result<List<AlumniListBean>> result) {
                        listener.loadingFinish();
                        if (result.getStatus() == 1000) {
                            listener.initData(result.getResult());
                        } else if (result.getStatus() == 1002) {
                            listener.noData(result.getMsg());
                        } else {
                            listener.loadingFail(result.getMsg());
                        }
                    }

                    @Override
                    public void onFail(String msg) {
                        listener.loadingFinish();
                        listener.loadingFail(msg);
                    }
                });
    }

    /**
     * Gets the report reason list; it is only called on status 1000.
     */
    public interface ReportLisenter {
        void initData(List<ReportBean> data);
    }

    /**
     * Failures appear only as a toast, so a screen waiting for reasons gets no callback when the
     * request fails.
     */
    public void getReportReason(ReportLisenter lisenter) {
        HttpHelper.getInstance().getReportReason(LanguageUtil.getLanguage(context))
                .compose(RxJavaUtils.applySchedulers())
                .as(RxJavaUtils.autoDispose(lifecycleOwner))
                .subscribe(new CallBack<Result<List<ReportBean>>>() {
                    @Override
                    public void onSuccess(Result<List<ReportBean>> result) {
                        if (result.getStatus() == 1000) {
                            lisenter.initData(result.getResult());
                        } else {
                            ToastUtil.show(result.getMsg());
                        }
                    }

                    @Override
                    public void onFail(String msg) {
                        ToastUtil.show(msg);
                    }
                });
    }

    /**
     * flag is true with an empty message on status 1000. Otherwise it is false with the server or
     * transport message.
     */
    public interface ReportStatusLisenter {
        void report(boolean flag, String msg);
    }

    /**
     * Each outcome ends in exactly one report call. Example: status 1000 calls report(true, ""); a
     * network error "timeout" calls report(false, "timeout").
     */
    public void report(ReportStatusLisenter lisenter, ReportBody body) {
        HttpHelper.getInstance().report(LanguageUtil.getLanguage(context), body)
                .compose(RxJavaUtils.applySchedulers())
                .as(RxJavaUtils.autoDispose(lifecycleOwner))
                .subscribe(new CallBack<Result>() {
                    @Override
                    public void onSuccess(Result result) {
                        if (result.getStatus() == 1000) {
                            lisenter.report(true, "");
                        } else {
                            lisenter.report(false, result.getMsg());
                        }
                    }

                    @Override
                    public void onFail(String msg) {
                        lisenter.report(false, msg);
                    }
                });
    }

    /**
     * The position passed in comes from the server's integer result, not from the caller.
     */
    public interface deleteDyListener {
        void delete(int position);
    }

    /**
     * The server returns an integer. A negative value shows the fixed msg_delete_fail string and
     * skips the listener, while zero or above is passed on as the position. Example: result -1
     * toasts; result 3 calls delete(3). Other statuses and transport errors only toast.
     */
    public void deleteDy(DeleteDyBody body, deleteDyListener listener) {
        HttpHelper.getInstance().deleteDynamic(LanguageUtil.getLanguage(context), body)
                .compose(RxJavaUtils.applySchedulers())
                .as(RxJavaUtils.autoDispose(lifecycleOwner))
                .subscribe(new CallBack<Result<Integer>>() {
                    @Override
                    public void onSuccess(Result<Integer> result) {
                        if (result.getStatus() == 1000) {
                            if (result.getResult() < 0) {
                                ToastUtil.show(R.string.msg_delete_fail);
                            } else {
                                listener.delete(result.getResult());
                            }
                        } else {
                            ToastUtil.show(result.getMsg());
                        }
                    }

                    @Override
                    public void onFail(String msg) {
                        ToastUtil.show(msg);
                    }
                });
    }

    /**
     * newComment gets a CommentList built on the client, plus the position taken from the request
     * body.
     */
    public interface CommentLisenter {
        void newComment(CommentList bean, int position);

        void commentFail(String msg);
    }

    /**
     * Builds the list item from the response plus the request body instead of fetching the comment
     * again. Identity, author, content and timestamp come from CommentBean, while the reply target
     * comes from the body.
     */
    public void commentDynamic(CommentBody body, CommentLisenter listener) {
        HttpHelper.getInstance().commentDynamic(LanguageUtil.getLanguage(context), body)
                .compose(RxJavaUtils.applySchedulers())
                .as(RxJavaUtils.autoDispose(lifecycleOwner))
                .subscribe(new CallBack<Result<CommentBean>>() {
                    @Override
                    public void onSuccess(Result<CommentBean> result) {
                        if (result.getStatus() == 1000) {
                            CommentBean result1 = result.getResult();
                            CommentList list = new CommentList();
                            list.setId(result1.getId());
                            list.setPhoto(result1.getPhoto());
                            list.setMpType(result1.getMpType());
                            list.setCommentName(result1.getMpUserName());
                            list.setCommentUserId(result1.getUserId());
                            list.setContent(result1.getContent());
                            list.setCreateTimeStemp(result1.getCreateTimeStemp());
                            // When parentId equals actionId the item is marked isReplay 0 with no
                            // reply target. Otherwise it is marked 1 and gets the replied-to
                            // nickname and userId from the request body, since the response does
                            // not supply them here.
                            if (body.getParentId().equals(body.getActionId())) {
                                list.setIsReplay(0);
                            } else {
                                list.setIsReplay(1);
                                list.setReplayNickname(body.getReplayNickname());
                                list.setReplayUserId(body.getReplayUserId());
                            }
                            // The position returned is the one the caller put in the body, so the
                            // listener can place the comment without a lookup.
                            listener.newComment(list, body.getPosition());
                            // Removes the AlumniCacheUtil entry stored under parentId. It runs
                            // after newComment, so the listener already has the comment whatever
                            // the removal does.
                            AlumniCacheUtil.remove(context, body.getParentId());
                        } else {
                            listener.commentFail(result.getMsg());
                        }
                    }

                    @Override
                    public void onFail(String msg) {
                        listener.commentFail(msg);
                    }
                });
    }

    /**
     * isPrasie is the state the server reports after the request, and position is the caller's own
     * value echoed back.
     */
    public interface PrasieLisenter {
        void prasie(boolean isPrasie, int position);
    }

    /**
     * Sends the actionId with the stored userId. A result of 1 gives true, and any other value
     * gives false. Example: result 0 calls prasie(false, position). A non-1000 status or a
     * transport error only toasts.
     */
    public void prasie(String actionId, int position, PrasieLisenter lisenter) {
        PraiseBody body = new PraiseBody();
        body.setActionId(actionId);
        body.setUserId(UserSPUtil.getString(context, "userId"));
        HttpHelper.getInstance().prasie(LanguageUtil.getLanguage(context), body)
                .compose(RxJavaUtils.applySchedulers())
                .as(RxJavaUtils.autoDispose(lifecycleOwner))
                .subscribe(new CallBack<Result<Integer>>() {
                    @Override
                    public void onSuccess(Result<Integer> result) {
                        if (result.getStatus() == 1000) {
                            lisenter.prasie(result.getResult() == 1, position);
                        } else {
                            ToastUtil.show(result.getMsg());
                        }
                    }

                    @Override
                    public void onFail(String msg) {
                        ToastUtil.show(msg);
                    }
                });
    }

    /**
     * detail gets the server bean on status 1000; detailFail covers both other statuses and
     * transport errors.
     */
    public interface DetailsListener {
        void detail(DetailsBean detail);

        void detailFail(String msg);
    }

    /**
     * The body pairs the stored userId as myUserId with the requested actionId, so the returned
     * details are fetched for the current user.
     */
    public void getDetails(String actionId, DetailsListener listener) {
        DetailsBody body = new DetailsBody();
        body.setMyUserId(UserSPUtil.getString(context, "userId"));
        body.setActionId(actionId);
        HttpHelper.getInstance().dynamicDetail(LanguageUtil.getLanguage(context), body)
                .compose(RxJavaUtils.applySchedulers())
                .as(RxJavaUtils.autoDispose(lifecycleOwner))
                .subscribe(new CallBack<Result<DetailsBean>>() {
                    @Override
                    public void onSuccess(Result<DetailsBean> result) {
                        if (result.getStatus() == 1000) {
                            listener.detail(result.getResult());
                        } else {
                            listener.detailFail(result.getMsg());
                        }
                    }

                    @Override
                    public void onFail(String msg) {
                        listener.detailFail(msg);
                    }
                });
    }

    public interface NewMsgListener {
        void newMsgNum(int size);
    }

    /**
     * Failures are silent. A non-1000 status and a transport error both leave the listener
     * uncalled, so the caller keeps whatever count it last showed.
     */
    public void getNewMsg(NewMsgListener listener) {
        HttpHelper.getInstance().unReadMsgNum(LanguageUtil.getLanguage(context), new UserId(UserSPUtil.getString(context, "userId")))
                .compose(RxJavaUtils.applySchedulers())
                .as(RxJavaUtils.autoDispose(lifecycleOwner))
                .subscribe(new CallBack<Result<Integer>>() {
                    @Override
                    public void onSuccess(Result<Integer> result) {
                        if (result.getStatus() == 1000) {
                            // The Integer result is unboxed into the int parameter here.
                            listener.newMsgNum(result.getResult());
                        }
                    }

                    @Override
                    public void onFail(String msg) {
                    }
                });
    }

    /**
     * userInfo gets the other user's bean; getUserInfoFail covers both status and transport
     * failures.
     */
    public interface UserListener {
        void userInfo(AlumniUserBean user);

        void getUserInfoFail(String msg);
    }

    /**
     * Sends the stored userId as myUserId next to the requested otherUserId, and both are needed
     * by the request body.
     */
    public void getUserInfo(String otherUserId, UserListener listener) {
        AlumniUserBody body = new AlumniUserBody();
        body.setMyUserId(UserSPUtil.getString(context, "userId"));
        body.setOtherUserId(otherUserId);
        HttpHelper.getInstance().getAluminUserInfo(LanguageUtil.getLanguage(context), body)
                .compose(RxJavaUtils.applySchedulers())
                .as(RxJavaUtils.autoDispose(lifecycleOwner))
                .subscribe(new CallBack<Result<AlumniUserBean>>() {
                    @Override
                    public void onSuccess(Result<AlumniUserBean> result) {
                        if (result.getStatus() == 1000) {
                            listener.userInfo(result.getResult());
                        } else {
                            listener.getUserInfoFail(result.getMsg());
                        }
                    }

                    @Override
                    public void onFail(String msg) {
                        listener.getUserInfoFail(msg);
                    }
                });
    }

    /**
     * closeLoading always comes first on every path of getForwardList, before the data, empty or
     * failure call.
     */
    public interface ForwardListener {
        void initData(List<DetailsForward> list);

        void noData();

        void addData(List<DetailsForward> list);

        void noMoreData();

        void failed(String msg);

        void closeLoading();
    }

    /**
     * Paging here is keyed on pageIndex rather than a start id. Page 1 maps status 1000 to
     * initData and 1002 to noData, and any other page maps them to addData and noMoreData.
     * Example: pageIndex 2 with status 1002 calls closeLoading, then noMoreData.
     */
    public void getForwardList(ForPrasieBody body, ForwardListener listener) {
        HttpHelper.getInstance().forwardList(LanguageUtil.getLanguage(context), body)
                .compose(RxJavaUtils.applySchedulers())
                .as(RxJavaUtils.autoDispose(lifecycleOwner))
                .subscribe(new CallBack<Result<List<DetailsForward>>>() {
                    @Override
                    public void onSuccess(Result<List<DetailsForward>> result) {
                        listener.closeLoading();
                        if (result.getStatus() == 1000) {
                            if (body.getPageIndex() == 1) {
                                listener.initData(result.getResult());
                            } else {
                                listener.addData(result.getResult());
                            }
                        } else if (result.getStatus() == 1002) {
                            if (body.getPageIndex() == 1) {
                                listener.noData();
                            } else {
                                listener.noMoreData();
                            }
                        } else {
                            listener.failed(result.getMsg());
                        }
                    }

                    @Override
                    public void onFail(String msg) {
                        listener.closeLoading();
                        listener.failed(msg);
                    }
                });
    }

    /**
     * Same call order as ForwardListener: closeLoading first, then exactly one of the other
     * methods.
     */
    public interface PrasieListLisenter {
        void initData(List<DetailsPraise> list);

        void noData();

        void addData(List<DetailsPraise> list);

        void noMoreData();

        void failed(String msg);

        void closeLoading();
    }

    /**
     * Follows the same pageIndex rule as getForwardList over the like list. Example: pageIndex 1
     * with status 1000 calls closeLoading, then initData(list); status 1001 would call
     * failed(msg).
     */
    public void getPrasieList(ForPrasieBody body, PrasieListLisenter lisenter) {
        HttpHelper.getInstance().fabulousList(LanguageUtil.getLanguage(context), body)
                .compose(RxJavaUtils.applySchedulers())
                .as(RxJavaUtils.autoDispose(lifecycleOwner))
                .subscribe(new CallBack<Result<List<DetailsPraise>>>() {
                    @Override
                    public void onSuccess(Result<List<DetailsPraise>> result) {
                        lisenter.closeLoading();
                        if (result.getStatus() == 1000) {
                            if (body.getPageIndex() == 1) {
                                lisenter.initData(result.getResult());
                            } else {
                                lisenter.addData(result.getResult());
                            }
                        } else if (result.getStatus() == 1002) {
                            if (body.getPageIndex() == 1) {
                                lisenter.noData();
                            } else {
                                lisenter.noMoreData();
                            }
                        } else {
                            lisenter.failed(result.getMsg());
                        }
                    }

                    @Override
                    public void onFail(String msg) {
                        lisenter.closeLoading();
                        lisenter.failed(msg);
                    }
                });
    }

    public interface ForContentListener {
        void hintList(List<ForContentBean> list);
    }

    /**
     * Wraps the actionId in a DynamicId. Only status 1000 reaches hintList, and every failure is
     * silent, with no toast.
     */
    public void getForContentList(String actionId, ForContentListener listener) {
        HttpHelper.getInstance().getDynamicForwardUser(LanguageUtil.getLanguage(context), new DynamicId(actionId))
                .compose(RxJavaUtils.applySchedulers())
                .as(RxJavaUtils.autoDispose(lifecycleOwner))
                .subscribe(new CallBack<Result<List<ForContentBean>>>() {
                    @Override
                    public void onSuccess(Result<List<ForContentBean>> result) {
                        if (result.getStatus() == 1000) {
                            listener.hintList(result.getResult());
                        }
                    }

                    @Override
                    public void onFail(String msg) {
                    }
                });
    }

    public interface RefreshLisenter {
        void refresh(RefreshDyBean bean);
    }

    /**
     * Sends the actionId with the stored userId. Only status 1000 calls refresh; other statuses
     * and transport errors are ignored, so the caller keeps its current data.
     */
    public void refreshDy(String actionId, RefreshLisenter lisenter) {
        RefreshDyBody body = new RefreshDyBody();
        body.setActionId(actionId);
        body.setMyUserId(UserSPUtil.getString(context, "userId"));
        HttpHelper.getInstance().refreshDynamic(LanguageUtil.getLanguage(context), body)
                .compose(RxJavaUtils.applySchedulers())
                .as(RxJavaUtils.autoDispose(lifecycleOwner))
                .subscribe(new CallBack<Result<RefreshDyBean>>() {
                    @Override
                    public void onSuccess(Result<RefreshDyBean> result) {
                        if (result.getStatus() == 1000) {
                            lisenter.refresh(result.getResult());
                        }
                    }

                    @Override
                    public void onFail(String msg) {
                    }
                });
    }

    /**
     * addRoomFailed carries either the server message or the transport error message.
     */
    public interface AddRoomListener {
        void addRoomSuccess();

        void addRoomFailed(String msg);
    }

    /**
     * Package-private, so only code in this package can call it. Status 1000 gives addRoomSuccess,
     * and every other outcome gives addRoomFailed, once per request.
     */
    void addFriend(AddRoomBody body, AddRoomListener lisenter) {
        HttpHelper.getInstance().addAlumniRooms(LanguageUtil.getLanguage(context), body)
                .compose(RxJavaUtils.applySchedulers())
                .as(RxJavaUtils.autoDispose(lifecycleOwner))
                .subscribe(new CallBack<Result<Boolean>>() {
                    @Override
                    public void onSuccess(Result<Boolean> result) {
                        if (result.getStatus() == 1000) {
                            lisenter.addRoomSuccess();
                        } else {
                            lisenter.addRoomFailed(result.getMsg());
                        }
                    }

                    @Override
                    public void onFail(String msg) {
                        lisenter.addRoomFailed(msg);
                    }
                });
    }

    public interface MpListListener {
        void success(List<MpBean> listBeans);

        void onFail(String msg);
    }

    /**
     * Status 1002 calls success(null) rather than onFail, so an implementation must handle a null
     * list as well as a filled one. Other statuses and transport errors go to onFail with their
     * message.
     */
    public void getMyMpList(MpListListener listListener) {
        String string = UserSPUtil.getString(context, "userId");
        HttpHelper.getInstance().getMpList(LanguageUtil.getLanguage(context), new UserId(string))
                .compose(RxJavaUtils.applySchedulers())
                .as(RxJavaUtils.autoDispose(lifecycleOwner))
                .subscribe(new CallBack<Result<List<MpBean>>>() {
                    @Override
                    public void onSuccess(Result<List<MpBean>> result) {
                        if (result.getStatus() == 1000) {
                            listListener.success(result.getResult());
                        } else if (result.getStatus() == 1002) {
                            // Here a null list is passed instead of an empty one.
                            listListener.success(null);
                        } else {
                            listListener.onFail(result.getMsg());
                        }
                    }

                    @Override
                    public void onFail(String msg) {
                        listListener.onFail(msg);
                    }
                });
    }

}
