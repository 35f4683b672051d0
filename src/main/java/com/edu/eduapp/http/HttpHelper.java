/*
 * Builds one shared Retrofit stack for the business platform and exposes each endpoint as a thin
 * method that hands its arguments to the generated HttpService or JsonService proxy. getInstance
 * compares the address from ServerSetting.url with the one the cached instance was built with, and
 * rebuilds the client and both proxies when they differ. Every request passes an interceptor that
 * reads the stored login token at send time and adds it as a header. Observable methods send
 * nothing until subscribed, Call methods must be executed or enqueued by the caller, and Map-based
 * endpoints copy the caller's map first.
 */
package com.edu.eduapp.http;

import android.content.Context;
import android.text.TextUtils;

import com.edu.eduapp.adapter.HotContent;
import com.edu.eduapp.http.bean.AddCarBody;
import com.edu.eduapp.http.bean.AddRoomBody;
import com.edu.eduapp.http.bean.AddressBean;
import com.edu.eduapp.http.bean.AllServiceBean;
import com.edu.eduapp.http.bean.AlumniBean;
import com.edu.eduapp.http.bean.AlumniBody;
import com.edu.eduapp.http.bean.AlumniLabelBean;
import com.edu.eduapp.http.bean.AlumniListBean;
import com.edu.eduapp.http.bean.AlumniStatusBean;
import com.edu.eduapp.http.bean.AlumniUserBean;
import com.edu.eduapp.http.bean.AlumniUserBody;
import com.edu.eduapp.http.bean.AppDetailsBean;
import com.edu.eduapp.http.bean.BindTelBody;
import com.edu.eduapp.http.bean.CasBean;
import com.edu.eduapp.http.bean.CasCodeBean;
import com.edu.eduapp.http.bean.CasCodeBody;
import com.edu.eduapp.http.bean.ChangeEGBody;
import com.edu.eduapp.http.bean.CheckBody;
import com.edu.eduapp.http.bean.CheckLoginBean;
import com.edu.eduapp.http.bean.CheckLoginBody;
import com.edu.eduapp.http.bean.ClassTakeBean;
import com.edu.eduapp.http.bean.ClassmateBean;
import com.edu.eduapp.http.bean.ColleagueBean;
import com.edu.eduapp.http.bean.CollectionBody;
import com.edu.eduapp.http.bean.CommentBean;
import com.edu.eduapp.http.bean.CommentBody;
import com.edu.eduapp.http.bean.ContractBean;
import com.edu.eduapp.http.bean.CreateGroupBean;
import com.edu.eduapp.http.bean.DeleteBody;
import com.edu.eduapp.http.bean.DeleteDyBody;
import com.edu.eduapp.http.bean.DepartmentBean;
import com.edu.eduapp.http.bean.DetailsBean;
import com.edu.eduapp.http.bean.DetailsBody;
import com.edu.eduapp.http.bean.DetailsForward;
import com.edu.eduapp.http.bean.DetailsPraise;
import com.edu.eduapp.http.bean.DynamicId;
import com.edu.eduapp.http.bean.ForContentBean;
import com.edu.eduapp.http.bean.ForPrasieBody;
import com.edu.eduapp.http.bean.ForwardBody;
import com.edu.eduapp.http.bean.FriendListBean;
import com.edu.eduapp.http.bean.ImUserInfoBean;
import com.edu.eduapp.http.bean.InviteListInfo;
import com.edu.eduapp.http.bean.InvoiceBean;
import com.edu.eduapp.http.bean.InvoiceBody;
import com.edu.eduapp.http.bean.MpBean;
import com.edu.eduapp.http.bean.MpMessageBean;
import com.edu.eduapp.http.bean.MpMessageBody;
import com.edu.eduapp.http.bean.MsgListBody;
import com.edu.eduapp.http.bean.MsgListNewBean;
import com.edu.eduapp.http.bean.MyCarBdoy;
import com.edu.eduapp.http.bean.MyCarBean;
import com.edu.eduapp.http.bean.MyServiceBean;
import com.edu.eduapp.http.bean.NoticeBean;
import com.edu.eduapp.http.bean.NoticeBody;
import com.edu.eduapp.http.bean.OrganizationTypeBean;
import com.edu.eduapp.http.bean.PasswordBean;
import com.edu.eduapp.http.bean.PasswordBody;
import com.edu.eduapp.http.bean.PraiseBody;
import com.edu.eduapp.http.bean.PrivacyBean;
import com.edu.eduapp.http.bean.Province;
import com.edu.eduapp.http.bean.PushSetBean;
import com.edu.eduapp.http.bean.PushSetBody;
import com.edu.eduapp.http.bean.RefreshDyBean;
import com.edu.eduapp.http.bean.RefreshDyBody;
import com.edu.eduapp.http.bean.RelationshipBean;
import com.edu.eduapp.http.bean.ReportBean;
import com.edu.eduapp.http.bean.ReportBody;
import com.edu.eduapp.http.bean.Result;
import com.edu.eduapp.http.bean.RoomMemberBean;
import com.edu.eduapp.http.bean.SaveAlumniBody;
import com.edu.eduapp.http.bean.SaveDynamic;
import com.edu.eduapp.http.bean.SaveQrBody;
import com.edu.eduapp.http.bean.SaveServiceBody;
import com.edu.eduapp.http.bean.SendCodeBody;
import com.edu.eduapp.http.bean.SerchServiceBody;
import com.edu.eduapp.http.bean.ServiceConfig;
import com.edu.eduapp.http.bean.ServiceInfoBean;
import com.edu.eduapp.http.bean.SpareBody;
import com.edu.eduapp.http.bean.SubMsgListBean;
import com.edu.eduapp.http.bean.SubMsgListBody;
import com.edu.eduapp.http.bean.TeacherBean;
import com.edu.eduapp.http.bean.UpdateBean;
import com.edu.eduapp.http.bean.UpdatePushBody;
import com.edu.eduapp.http.bean.UserDataBody;
import com.edu.eduapp.http.bean.UserFaceBody;
import com.edu.eduapp.http.bean.UserId;
import com.edu.eduapp.http.bean.UserInfoBean;
import com.edu.eduapp.http.bean.bannerBean;
import com.edu.eduapp.http.bean.emergencyBean;
import com.edu.eduapp.http.bean.loginBean;
import com.edu.eduapp.http.bean.loginBody;
import com.edu.eduapp.http.bean.phoneBody;
import com.edu.eduapp.http.bean.reminderBean;
import com.edu.eduapp.http.bean.tokenBean;
import com.edu.eduapp.http.bean.tokenBody;
import com.edu.eduapp.http.bean.updateAddressBody;
import com.edu.eduapp.http.bean.updateBody;
import com.edu.eduapp.http.bean.updatePicBean;
import com.edu.eduapp.http.bean.updatePicBody;
import com.edu.eduapp.utils.picture.UploadPicture;
import com.edu.eduapp.base.MyApplication;
import com.edu.eduapp.utils.share_data.UserSPUtil;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * 业务平台接口入口：用 Retrofit 生成 {@link HttpService}，方法与 HttpService 一一对应（同名同参）。
 * 已登录时每个请求带上请求头 token（登录时存入 UserSPUtil 的 "token"）。
 * Map 参数的接口接受 Map&lt;String, ?&gt;，调用方有的传 Map&lt;String, String&gt;。
 */
public class HttpHelper {
    /**
     * 业务平台地址，经 ServerSetting.url 换成本机运行时的地址
     */
    public static final String BASE_URL = "https://portal.campus.example/";

    /**
     * Cached instance, replaced by getInstance whenever the resolved address changes. It is only
     * read and written inside that synchronized method.
     */
    private static HttpHelper instance;

    /**
     * Address this instance was built with. getInstance compares it with the freshly resolved one
     * to decide whether to rebuild.
     */
    private final String baseUrl;
    /**
     * Proxy for endpoints whose answer is wrapped in Result.
     */
    private final HttpService service;
    /**
     * Proxy for endpoints whose answer is plain JSON. It shares the client, the token interceptor
     * and the base address with service.
     */
    private final JsonService jsonService;

    /**
     * Only getInstance calls this, so each address gets one client, one interceptor and one pair
     * of proxies.
     */
    private HttpHelper(String baseUrl) {
        this.baseUrl = baseUrl;
        // Connecting may take up to 15 seconds. Reading or writing may each stall up to 30 seconds
        // before the request fails, which reaches CallBack.onError as a SocketTimeoutException.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(chain -> {
                    Request request = chain.request();
                    // The token is read for every request rather than kept in a field, so logging
                    // in or out takes effect without rebuilding the client.
                    String token = getToken();
                    // The header is added only when a token is stored and the request has no token
                    // header yet, so a token header already on the request is kept. With no stored
                    // token the request goes out unchanged.
                    if (!TextUtils.isEmpty(token) && request.header("token") == null) {
                        request = request.newBuilder().header("token", token).build();
                    }
                    return chain.proceed(request);
                })
                .build();
        // Retrofit rejects a base URL whose path does not end with a slash, so the address from
        // ServerSetting.url must end with one or this constructor throws.
        // RxJava2CallAdapterFactory.create() gives Observables that run the call on the
        // subscribing thread, so callers pick the scheduler.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        // Both proxies come from the same Retrofit object, so they share the converter and the
        // call adapter.
        service = retrofit.create(HttpService.class);
        jsonService = retrofit.create(JsonService.class);
    }

    /**
     * 地址设置（系统属性 eduapp.server）变了就重新创建
     */
    public static synchronized HttpHelper getInstance() {
        // Resolved on every call, so a changed setting takes effect on the next getInstance.
        // Example: if the last build used address X and the lookup now returns Y, a new client is
        // built for Y. Callers still holding the old instance keep talking to X.
        String url = ServerSetting.url(BASE_URL);
        if (instance == null || !instance.baseUrl.equals(url)) {
            instance = new HttpHelper(url);
        }
        return instance;
    }

    /**
     * Returns null when the application context is not available yet. The interceptor then sends
     * the request without a token header.
     */
    private static String getToken() {
        Context context = MyApplication.getContext();
        if (context == null) return null;
        return UserSPUtil.getString(context, UserSPUtil.TOKEN);
    }

    /**
     * Each method below passes lan unchanged to the same-named HttpService method and returns its
     * result without subscribing, so no request is sent until the caller subscribes.
     */
    public Observable<Result<loginBean>> userLogin(int lan, loginBody loginBody) {
        return service.userLogin(lan, loginBody);
    }

    public Observable<Result<loginBean>> getUserData(int lan, UserDataBody body) {
        return service.getUserData(lan, body);
    }

    /**
     * Call variant of getUserData. Nothing is sent until the caller runs execute or enqueue, and a
     * Retrofit Call can be run once only, so a retry needs clone.
     */
    public Call<Result<loginBean>> ReGetUserData(int lan, UserDataBody body) {
        return service.ReGetUserData(lan, body);
    }

    public Observable<Result<loginBean>> autoLogin(int lan, loginBody loginBody) {
        return service.autoLogin(lan, loginBody);
    }

    public Observable<Result<List<bannerBean>>> getBanner(int lan) {
        return service.getBanner(lan);
    }

    public Observable<Result<List<bannerBean>>> getModelBanner(int lan) {
        return service.getModelBanner(lan);
    }

    public Observable<Result<List<AlumniLabelBean>>> getAllLabel(int lan) {
        return service.getAllLabel(lan);
    }

    public Observable<Result<UserInfoBean>> getUserInfo(int lan, MyCarBdoy body) {
        return service.getUserInfo(lan, body);
    }

    public Observable<Result<UpdateBean>> checkUpdate(int lan, updateBody body) {
        return service.checkUpdate(lan, body);
    }

    /**
     * Call variant of checkUpdate, with the same one-shot execute or enqueue rule.
     */
    public Call<Result<UpdateBean>> ReCheckUpdate(int lan, updateBody body) {
        return service.ReCheckUpdate(lan, body);
    }

    public Observable<Result<updatePicBean>> checkStartImg(int lan, updatePicBody body) {
        return service.checkStartImg(lan, body);
    }

    /**
     * Call variant of checkStartImg, run by the caller like the other Call methods.
     */
    public Call<Result<updatePicBean>> ReCheckStartImg(int lan, updatePicBody body) {
        return service.ReCheckStartImg(lan, body);
    }

    public Observable<Result<CasBean>> getCas(int lan) {
        return service.getCas(lan);
    }

    /**
     * Call variant of getCas, run by the caller like the other Call methods.
     */
    public Call<Result<CasBean>> ReGetCas(int lan) {
        return service.ReGetCas(lan);
    }

    public Observable<Result<loginBean>> smsLogin(int lan, loginBody loginBody) {
        return service.smsLogin(lan, loginBody);
    }

    /**
     * The two sendCode overloads are chosen at compile time by body type. This one answers a
     * Boolean, the CasCodeBody one a CasCodeBean.
     */
    public Observable<Result<Boolean>> sendCode(int lan, SendCodeBody body) {
        return service.sendCode(lan, body);
    }

    public Observable<Result<CasCodeBean>> sendCode(int lan, CasCodeBody body) {
        return service.sendCode(lan, body);
    }

    public Observable<Result<CheckLoginBean>> checkAccount(int lan, CheckLoginBody body) {
        return service.checkAccount(lan, body);
    }

    public Observable<Result<PasswordBean>> getDefPasswordReg(int lan) {
        return service.getDefPasswordReg(lan);
    }

    /**
     * The raw Result leaves the payload untyped, so a caller reading data must cast it. The same
     * holds for the other raw Result methods.
     */
    public Observable<Result> bindBackNum(int lan, SpareBody body) {
        return service.bindBackNum(lan, body);
    }

    public Observable<Result<loginBean>> casLogin(int lan, loginBody loginBody) {
        return service.casLogin(lan, loginBody);
    }

    public Observable<Result<List<MyCarBean>>> getCarByUserId(int lan, MyCarBdoy body) {
        return service.getCarByUserId(lan, body);
    }

    public Observable<Result<List<Province>>> getProvince(int lan) {
        return service.getProvince(lan);
    }

    public Observable<Result> addCar(int lan, AddCarBody body) {
        return service.addCar(lan, body);
    }

    public Observable<Result> deleteCar(int lan, DeleteBody body) {
        return service.deleteCar(lan, body);
    }

    public Observable<Result<AddressBean>> getAddressConfig(int lan) {
        return service.getAddressConfig(lan);
    }

    public Observable<Result> updateAddress(int lan, updateAddressBody body) {
        return service.updateAddress(lan, body);
    }

    public Observable<Result<List<AllServiceBean>>> getAllService(int lan, MyCarBdoy body) {
        return service.getAllService(lan, body);
    }

    public Observable<Result<List<HotContent>>> hotPointMsg(int lan, NoticeBody body) {
        return service.hotPointMsg(lan, body);
    }

    public Observable<Result<List<NoticeBean>>> importmentMsg(int lan, NoticeBody body) {
        return service.importmentMsg(lan, body);
    }

    public Observable<Result<CasCodeBean>> updatePhoneOrEmail(int lan, BindTelBody body) {
        return service.updatePhoneOrEmail(lan, body);
    }

    public Observable<Result> changeEmergency(int lan, ChangeEGBody body) {
        return service.changeEmergency(lan, body);
    }

    public Observable<Result<List<emergencyBean>>> emergencyList(int lan, MyCarBdoy body) {
        return service.emergencyList(lan, body);
    }

    public Observable<Result> deleteEmergency(int lan, DeleteBody body) {
        return service.deleteEmergency(lan, body);
    }

    public Observable<Result<List<RelationshipBean>>> getEmergencyList(int lan) {
        return service.getEmergencyList(lan);
    }

    public Observable<Result<List<MyServiceBean>>> getMyService(int lan, MyCarBdoy body) {
        return service.getMyService(lan, body);
    }

    public Observable<Result<Boolean>> saveUserService(int lan, SaveServiceBody body) {
        return service.saveUserService(lan, body);
    }

    public Observable<Result<List<InvoiceBean>>> getInvoice(int lan, InvoiceBody body) {
        return service.getInvoice(lan, body);
    }

    public Observable<Result<List<ServiceConfig>>> serviceConfig(int lan) {
        return service.serviceConfig(lan);
    }

    public Observable<Result<reminderBean>> getAcountReminder(int lan) {
        return service.getAcountReminder(lan);
    }

    public Observable<Result<List<AllServiceBean>>> getModelAllService(int lan) {
        return service.getModelAllService(lan);
    }

    public Observable<Result<List<MyServiceBean>>> getModelService(int lan) {
        return service.getModelService(lan);
    }

    public Observable<Result<List<HotContent>>> modelHotPointMsg(int lan, NoticeBody body) {
        return service.modelHotPointMsg(lan, body);
    }

    public Observable<Result<List<NoticeBean>>> modelImportmentMsg(int lan, NoticeBody body) {
        return service.modelImportmentMsg(lan, body);
    }

    public Observable<Result<PrivacyBean>> getUserPrivacy(int lan) {
        return service.getUserPrivacy(lan);
    }

    public Observable<Result<Boolean>> checkService(int lan, CheckBody body) {
        return service.checkService(lan, body);
    }

    public Observable<Result<Boolean>> modelCheckService(int lan, CheckBody body) {
        return service.modelCheckService(lan, body);
    }

    public Observable<Result<Boolean>> saveUserFaceStatus(int lan, UserFaceBody userBody) {
        return service.saveUserFaceStatus(lan, userBody);
    }

    /**
     * The copy into HashMap<String, Object> lets callers pass Map<String, String>, which Java does
     * not accept where Map<String, Object> is expected. The request uses the entries present at
     * this call.
     */
    public Observable<Result<FriendListBean>> getFriendList(Map<String, ?> map, int lan) {
        return service.getFriendList(new HashMap<String, Object>(map), lan);
    }

    public Observable<Result<ImUserInfoBean>> getImUserInfo(Map<String, ?> map, int lan) {
        // This overload takes lan as an int and answers a typed Result, unlike the String overload
        // below.
        return service.getImUserInfo(new HashMap<String, Object>(map), lan);
    }

    /**
     * 网页打开单聊（WebViewApi openPerson）用：{myImId, otherImId} 查聊天对象，
     * 回答 {data:[{id, ol_im_id, username}]}（ol_im_id 为 IM 账号）
     */
    public Observable<JsonObject> getImUserInfo(Map<String, ?> map, String lan) {
        // Goes to jsonService rather than service, so the answer is left as raw JSON. The String
        // lan fills the languageType path segment unchanged.
        return jsonService.getImUserInfo(new HashMap<String, Object>(map), lan);
    }

    /**
     * 回答不是 Result 形式的接口
     */
    interface JsonService {
        /**
         * The explicit Content-Type header marks the map body as JSON. The path segment takes the
         * caller's language string as is.
         */
        @Headers("Content-Type: application/json")
        @POST("app/msg/getImUserInfo/{languageType}")
        Observable<JsonObject> getImUserInfo(@Body Map<String, Object> map, @Path("languageType") String lan);
    }

    /**
     * Like the other Map-based methods, the copy is made before the proxy is called, so later
     * changes to the caller's map do not reach this request.
     */
    public Observable<Result<List<ImUserInfoBean>>> searchFriend(Map<String, ?> map, int lan) {
        return service.searchFriend(new HashMap<String, Object>(map), lan);
    }

    public Observable<Result<FriendListBean>> getBlackList(Map<String, ?> map, int lan) {
        return service.getBlackList(new HashMap<String, Object>(map), lan);
    }

    public Observable<Result<List<InviteListInfo>>> inviteUserInfo(Map<String, ?> map, int lan) {
        return service.inviteUserInfo(new HashMap<String, Object>(map), lan);
    }

    public Observable<Result<CreateGroupBean>> inviteMember(Map<String, ?> map, int lan) {
        return service.inviteMember(new HashMap<String, Object>(map), lan);
    }

    public Observable<Result<RoomMemberBean>> getRoomMembers(Map<String, ?> map, int lan) {
        return service.getRoomMembers(new HashMap<String, Object>(map), lan);
    }

    public Observable<Result<RoomMemberBean>> getNotInMeetMember(Map<String, ?> map, int lan) {
        return service.getNotInMeetMember(new HashMap<String, Object>(map), lan);
    }

    public Observable<Result> updatePassword(int lan, PasswordBody body) {
        return service.updatePassword(lan, body);
    }

    public Observable<Result> updatePhone(int lan, phoneBody body) {
        return service.updatePhone(lan, body);
    }

    /**
     * Takes no language argument and returns a Call the caller must run. The interceptor still
     * adds the stored token when the request carries none.
     */
    public Call<Result<tokenBean>> refreshToken(tokenBody body) {
        return service.refreshToken(body);
    }

    public Observable<Result<AlumniUserBean>> getAluminUserInfo(int lan, AlumniUserBody body) {
        return service.getAluminUserInfo(lan, body);
    }

    public Observable<Result<List<ServiceInfoBean>>> searchService(int lan, SerchServiceBody body) {
        return service.searchService(lan, body);
    }

    public Observable<Result<Integer>> changeServiceStore(int lan, CollectionBody body) {
        return service.changeServiceStore(lan, body);
    }

    public Observable<Result<List<ImUserInfoBean>>> searchContact(Map<String, ?> map, int lan) {
        return service.searchContact(new HashMap<String, Object>(map), lan);
    }

    public Observable<Result<AlumniBean>> saveAlumniUser(int lan, SaveAlumniBody body) {
        return service.saveAlumniUser(lan, body);
    }

    public Observable<Result<List<AlumniListBean>>> getAlumniList(int lan, AlumniBody body) {
        return service.getAlumniList(lan, body);
    }

    public Observable<Result<List<AlumniListBean>>> getModelAlumniList(int lan) {
        return service.getModelAlumniList(lan);
    }

    /**
     * The parameter is named languageType but is passed in the same position as lan everywhere
     * else.
     */
    public Observable<Result> saveDynamic(int languageType, SaveDynamic saveDynamic) {
        return service.saveDynamic(languageType, saveDynamic);
    }

    public Observable<Result<Integer>> deleteDynamic(int lan, DeleteDyBody body) {
        return service.deleteDynamic(lan, body);
    }

    /**
     * Answers the initialisation state for the user in the UserId body.
     */
    public Observable<Result<InitAlumniBean>> userIsInit(int lan, UserId body) {
        return service.userIsInit(lan, body);
    }

    public Observable<Result<RefreshDyBean>> refreshDynamic(int lan, RefreshDyBody body) {
        return service.refreshDynamic(lan, body);
    }

    public Observable<Result<Integer>> unReadMsgNum(int lan, UserId body) {
        return service.unReadMsgNum(lan, body);
    }

    public Observable<Result<Integer>> prasie(int lan, PraiseBody body) {
        return service.prasie(lan, body);
    }

    public Observable<Result<Boolean>> forwardDynamic(int lan, ForwardBody body) {
        return service.forwardDynamic(lan, body);
    }

    public Observable<Result<List<ForContentBean>>> getDynamicForwardUser(int lan, DynamicId body) {
        return service.getDynamicForwardUser(lan, body);
    }

    public Observable<Result<CommentBean>> commentDynamic(int lan, CommentBody body) {
        return service.commentDynamic(lan, body);
    }

    public Observable<Result<DetailsBean>> dynamicDetail(int lan, DetailsBody body) {
        return service.dynamicDetail(lan, body);
    }

    public Observable<Result<List<DetailsPraise>>> fabulousList(int lan, ForPrasieBody body) {
        return service.fabulousList(lan, body);
    }

    public Observable<Result<List<DetailsForward>>> forwardList(int lan, ForPrasieBody body) {
        return service.forwardList(lan, body);
    }

    public Observable<Result<AlumniStatusBean>> alumniIsOpen(int lan) {
        return service.alumniIsOpen(lan);
    }

    public Observable<Result<ContractBean>> getAlumniContract(int lan) {
        return service.getAlumniContract(lan);
    }

    /**
     * The given url is passed through ServerSetting.url first, the same mapping used for the base
     * address, so uploads follow the same server setting. The map supplies form fields and the
     * list supplies the multipart file parts.
     */
    public Observable<UploadPicture.uploadBean> uploadPic(String url, Map<String, RequestBody> uploads, List<MultipartBody.Part> parts) {
        return service.uploadPic(ServerSetting.url(url), uploads, parts);
    }

    /**
     * Call variant of the upload with a Result answer. The url is mapped the same way, and the
     * caller must execute or enqueue it.
     */
    public Call<Result> uploadInfo(String url, Map<String, RequestBody> uploads, List<MultipartBody.Part> parts) {
        return service.uploadInfo(ServerSetting.url(url), uploads, parts);
    }

    public Observable<Result<Boolean>> saveQrCodeInfo(int lan, SaveQrBody body) {
        return service.saveQrCodeInfo(lan, body);
    }

    public Observable<Result<Integer>> checkQrcodeInfo(int lan, SaveQrBody body) {
        return service.checkQrcodeInfo(lan, body);
    }

    public Observable<Result<Integer>> serviceIsStore(int lan, CollectionBody body) {
        return service.serviceIsStore(lan, body);
    }

    public Observable<Result<PushSetBean>> getPushSet(int lan, PushSetBody body) {
        return service.getPushSet(lan, body);
    }

    public Observable<Result> updatePushSet(int lan, UpdatePushBody body) {
        return service.updatePushSet(lan, body);
    }

    /**
     * Map-based like the contact endpoints above. The copied map becomes the request body and lan
     * is passed on as an int.
     */
    public Observable<Result<List<OrganizationTypeBean>>> getOrganizationType(Map<String, ?> map, int lan) {
        return service.getOrganizationType(new HashMap<String, Object>(map), lan);
    }

    public Observable<Result<List<ClassmateBean>>> getClassmateList(Map<String, ?> map, int lan) {
        return service.getClassmateList(new HashMap<String, Object>(map), lan);
    }

    public Observable<Result<List<ColleagueBean>>> getColleagueList(Map<String, ?> map, int lan) {
        return service.getColleagueList(new HashMap<String, Object>(map), lan);
    }

    public Observable<Result<DepartmentBean>> getDepartmentList(Map<String, ?> map, int lan) {
        return service.getDepartmentList(new HashMap<String, Object>(map), lan);
    }

    public Observable<Result<List<TeacherBean>>> getTeacherList(Map<String, ?> map, int lan) {
        return service.getTeacherList(new HashMap<String, Object>(map), lan);
    }

    public Observable<Result<List<ClassTakeBean>>> getClassTakeList(Map<String, ?> map, int lan) {
        return service.getClassTakeList(new HashMap<String, Object>(map), lan);
    }

    /**
     * Takes only the language, so the request body is whatever the matching HttpService method
     * declares.
     */
    public Observable<Result<AppDetailsBean>> getAppDetails(int lan) {
        return service.getAppDetails(lan);
    }

    public Observable<Result<List<ReportBean>>> getReportReason(int lan) {
        return service.getReportReason(lan);
    }

    public Observable<Result> report(int lan, ReportBody body) {
        return service.report(lan, body);
    }

    public Observable<Result<List<MpBean>>> getMpList(int lan, UserId body) {
        return service.getMpList(lan, body);
    }

    public Observable<Result<List<MpMessageBean>>> getMsgByMp(int lan, MpMessageBody body) {
        return service.getMsgByMp(lan, body);
    }

    public Observable<Result<List<MsgListNewBean>>> getMsgListNew(int lan, MsgListBody body) {
        return service.getMsgListNew(lan, body);
    }

    public Observable<Result<List<SubMsgListBean>>> mpMsgListByUser(int lan, SubMsgListBody body) {
        return service.mpMsgListByUser(lan, body);
    }

    /**
     * Answers a Boolean for the AddRoomBody request.
     */
    public Observable<Result<Boolean>> addAlumniRooms(int lan, AddRoomBody body) {
        return service.addAlumniRooms(lan, body);
    }

    /**
     * Overload that sends the user in a UserId body. The overload below sends only the language.
     */
    public Observable<Result<List<ServiceInfoBean>>> getThirdServiceByUser(int lan, UserId userId) {
        return service.getThirdServiceByUser(lan, userId);
    }

    /**
     * Same endpoint name without a body argument, so nothing identifies the user except the token
     * header the interceptor adds.
     */
    public Observable<Result<List<ServiceInfoBean>>> getThirdServiceByUser(int lan) {
        return service.getThirdServiceByUser(lan);
    }
}
