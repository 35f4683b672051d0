/*
 * Declares the Retrofit contract for the app's server API, covering login, profile, services,
 * notices, contacts and chat, the alumni feed, uploads and push settings. Retrofit turns each
 * abstract method into an HTTP request: the annotation's relative path is resolved against the
 * base URL of the Retrofit instance, and each `int lan` is put into the `{languageType}` segment.
 * Most calls return an RxJava `Observable` of `Result<T>`, so the request is sent when subscribed.
 * A few return `Call`, which the caller runs itself. Several paths come in pairs, one plain and
 * one under `nobody/`; the `nobody/` form takes fewer or no arguments.
 */
package com.edu.eduapp.http;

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

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Path;
import retrofit2.http.Url;

public interface HttpService {
    //***********************************EDU平台**************************************\\

    /**
     * app端登录
     */
    @Headers("Content-Type: application/json")
    @POST("app/user/login/{languageType}")
    Observable<Result<loginBean>> userLogin(@Path("languageType") int lan, @Body loginBody loginBody);

    /***
     * 根据用户id返回用户信息
     */
    @Headers("Content-Type: application/json")
    @POST("app/userList/getUserInfo/{languageType}")
    Observable<Result<loginBean>> getUserData(@Path("languageType") int lan, @Body UserDataBody body);

    /**
     * Sends the same request as `getUserData`, to the same path with the same `UserDataBody`, but
     * returns a Retrofit `Call` instead of an `Observable`. The caller can block on `execute()`
     * and read the response inline, for example while another request is in progress, or pass a
     * callback to `enqueue()`. A `Call` runs at most once; retrying needs `clone()` or a fresh
     * call to this method. Both variants decode the reply into `Result<loginBean>`, the type
     * `userLogin` and `autoLogin` also return, so callers can handle both results the same way.
     */
    @Headers("Content-Type: application/json")
    @POST("app/userList/getUserInfo/{languageType}")
    Call<Result<loginBean>> ReGetUserData(@Path("languageType") int lan, @Body UserDataBody body);

    /**
     * 自动登录接口
     */
    @Headers("Content-Type: application/json")
    @POST("app/user/autoLogin/{languageType}")
    Observable<Result<loginBean>> autoLogin(@Path("languageType") int lan, @Body loginBody loginBody);

    /**
     * 获取最新banner图
     */
    @GET("app/service/carouselImgList/{languageType}")
    Observable<Result<List<bannerBean>>> getBanner(@Path("languageType") int lan);

    /**
     * 获取最新banner图
     */
    @GET("nobody/app/service/carouselImgList/{languageType}")
    Observable<Result<List<bannerBean>>> getModelBanner(@Path("languageType") int lan);

    /**
     * 老校友-获取轮播图
     */
    @GET("app/alumni/carouselImgList/{languageType}")
    Observable<Result<List<AlumniLabelBean>>> getAllLabel(@Path("languageType") int lan);

    /**
     * 获取用户头像，学号，是否绑定卡号信息
     */
    @Headers("Content-Type: application/json")
    @POST("app/personalInfo/getPersonalInformation/{languageType}")
    Observable<Result<UserInfoBean>> getUserInfo(@Path("languageType") int lan, @Body MyCarBdoy body);

    /**
     * 检测升级
     */
    @Headers("Content-Type: application/json")
    @POST("app/config/checkUpdate/{languageType}")
    Observable<Result<UpdateBean>> checkUpdate(@Path("languageType") int lan, @Body updateBody body);

    /**
     * Same endpoint, header and `updateBody` as `checkUpdate`, but returns a one-shot `Call`, so
     * the update check can run synchronously through `execute()` or with a callback, outside any
     * Rx chain. Because the two methods share one path and one result type, `Result<UpdateBean>`,
     * a change to the endpoint or its response type must be made in both places or they will drift
     * apart. A `Call` object cannot be executed twice. Repeating the check means calling this
     * method again or cloning the previous `Call`; each such `Call` sends its own request.
     */
    @Headers("Content-Type: application/json")
    @POST("app/config/checkUpdate/{languageType}")
    Call<Result<UpdateBean>> ReCheckUpdate(@Path("languageType") int lan, @Body updateBody body);

    /**
     * 检测启动图
     */
    @Headers("Content-Type: application/json")
    @POST("app/config/checkStartImg/{languageType}")
    Observable<Result<updatePicBean>> checkStartImg(@Path("languageType") int lan, @Body updatePicBody body);

    /**
     * Blocking or callback twin of `checkStartImg`: the same POST to
     * `app/config/checkStartImg/{languageType}` with an `updatePicBody`, yielding
     * `Result<updatePicBean>` through a `Call`. Since the reply only comes back through
     * `execute()` or `enqueue()`, nothing is sent until the caller triggers it. Any change to the
     * path, header or body type of one method must be mirrored in the other, or the two code paths
     * that fetch the start image would hit different endpoints. As with every `Call`, a single
     * instance may be executed only once.
     */
    @Headers("Content-Type: application/json")
    @POST("app/config/checkStartImg/{languageType}")
    Call<Result<updatePicBean>> ReCheckStartImg(@Path("languageType") int lan, @Body updatePicBody body);

    /**
     * 获取CAS配置信息
     */
    @GET("app/config/getCasConfigInfo/{languageType}")
    Observable<Result<CasBean>> getCas(@Path("languageType") int lan);

    /**
     * GET variant of `getCas` returning a `Call`. It has no body and no `Content-Type` header,
     * because a GET here carries only the language segment in the URL. Running it with `execute()`
     * returns `Result<CasBean>` on the calling thread, so it must not run on Android's main
     * thread, where network access throws. `enqueue()` runs it on OkHttp's dispatcher threads
     * instead. The `Observable` version above uses the same URL, so both reach the same server
     * configuration.
     */
    @GET("app/config/getCasConfigInfo/{languageType}")
    Call<Result<CasBean>> ReGetCas(@Path("languageType") int lan);

    /**
     * 验证码登录
     */
    @Headers("Content-Type: application/json")
    @POST("app/user/smsLogin/{languageType}")
    Observable<Result<loginBean>> smsLogin(@Path("languageType") int lan, @Body loginBody loginBody);

    /**
     * 登陆前发送验证码
     */
    @Headers("Content-Type: application/json")
    @POST("app/config/sendCode/{languageType}")
    Observable<Result<Boolean>> sendCode(@Path("languageType") int lan, @Body SendCodeBody body);

    /**
     * 发送验证码
     */
    @Headers("Content-Type: application/json")
    @POST("app/personalInfo/sendCode/{languageType}")
    Observable<Result<CasCodeBean>> sendCode(@Path("languageType") int lan, @Body CasCodeBody body);

    /**
     * Posts a `CheckLoginBody` to `app/config/checkUserByAccount/{languageType}` and emits the
     * decoded `Result<CheckLoginBean>`. It sits under `app/config`, like `sendCode(int,
     * SendCodeBody)` and `getCas`. With Retrofit's RxJava adapter, the returned `Observable` is
     * cold: building it sends nothing, and each new subscription sends a separate HTTP request. A
     * caller that subscribes twice, for example on a retry or screen recreation, therefore queries
     * the account twice unless it caches the result.
     */
    @Headers("Content-Type: application/json")
    @POST("app/config/checkUserByAccount/{languageType}")
    Observable<Result<CheckLoginBean>> checkAccount(@Path("languageType") int lan, @Body CheckLoginBody body);

    /**
     * 获取默认登陆密码的正则
     */
    @GET("app/userList/getDefPasswordReg/{languageType}")
    Observable<Result<PasswordBean>> getDefPasswordReg(@Path("languageType") int lan);

    /**
     * 绑定银行卡
     */
    @Headers("Content-Type: application/json")
    @POST("app/personalInfo/bindBackNum/{languageType}")
    Observable<Result> bindBackNum(@Path("languageType") int lan, @Body SpareBody body);

    /**
     * CAS认证
     */
    @Headers("Content-Type: application/json")
    @POST("app/user/casLogin/{languageType}")
    Observable<Result<loginBean>> casLogin(@Path("languageType") int lan, @Body loginBody loginBody);

    /**
     * 获取车辆信息
     */
    @Headers("Content-Type: application/json")
    @POST("app/personalInfo/getCarByUserId/{languageType}")
    Observable<Result<List<MyCarBean>>> getCarByUserId(@Path("languageType") int lan, @Body MyCarBdoy body);

    /**
     * 获取车牌前三位
     */
    @Headers("Content-Type: application/json")
    @POST("app/personalInfo/getCarToProvince/{languageType}")
    Observable<Result<List<Province>>> getProvince(@Path("languageType") int lan);

    /***
     * 添加车牌
     */
    @Headers("Content-Type: application/json")
    @POST("app/personalInfo/insertCar/{languageType}")
    Observable<Result> addCar(@Path("languageType") int lan, @Body AddCarBody body);

    /***
     * 删除车牌
     */
    @Headers("Content-Type: application/json")
    @POST("app/personalInfo/deleteCarByUserId/{languageType}")
    Observable<Result> deleteCar(@Path("languageType") int lan, @Body DeleteBody body);

    /**
     * 获取地址配置
     */
    @Headers("Content-Type: application/json")
    @POST("app/personalInfo/getAddressConfig/{languageType}")
    Observable<Result<AddressBean>> getAddressConfig(@Path("languageType") int lan);

    /**
     * 修改地址
     */
    @Headers("Content-Type: application/json")
    @POST("app/personalInfo/updateAddress/{languageType}")
    Observable<Result> updateAddress(@Path("languageType") int lan, @Body updateAddressBody body);

    /**
     * 获取用户所有服务
     */
    @Headers("Content-Type: application/json")
    @POST("app/service/serviceListByType/{languageType}")
    Observable<Result<List<AllServiceBean>>> getAllService(@Path("languageType") int lan, @Body MyCarBdoy body);

    /**
     * 获取校内热点
     */
    @Headers("Content-Type: application/json")
    @POST("app/service/hotPointMsg/{languageType}")
    Observable<Result<List<HotContent>>> hotPointMsg(@Path("languageType") int lan, @Body NoticeBody body);

    /**
     * 获取通知
     */
    @Headers("Content-Type: application/json")
    @POST("app/service/importmentMsg/{languageType}")
    Observable<Result<List<NoticeBean>>> importmentMsg(@Path("languageType") int lan, @Body NoticeBody body);

    /**
     * 修改邮箱或手机号
     */
    @Headers("Content-Type: application/json")
    @POST("app/personalInfo/updatePhoneOrEmail/{languageType}")
    Observable<Result<CasCodeBean>> updatePhoneOrEmail(@Path("languageType") int lan, @Body BindTelBody body);

    /***
     * 修改紧急联系人
     */
    @Headers("Content-Type: application/json")
    @POST("app/personalInfo/operationEmergency/{languageType}")
    Observable<Result> changeEmergency(@Path("languageType") int lan, @Body ChangeEGBody body);

    /**
     * 获取紧急联系人列表
     */
    @Headers("Content-Type: application/json")
    @POST("app/personalInfo/emergencyList/{languageType}")
    Observable<Result<List<emergencyBean>>> emergencyList(@Path("languageType") int lan, @Body MyCarBdoy body);

    /**
     * 删除紧急联系人
     */
    @Headers("Content-Type: application/json")
    @POST("app/personalInfo/deleteEmergency/{languageType}")
    Observable<Result> deleteEmergency(@Path("languageType") int lan, @Body DeleteBody body);

    /**
     * 获取紧急联系人关系列表
     */
    @Headers("Content-Type: application/json")
    @POST("app/personalInfo/getEmergencyList/{languageType}")
    Observable<Result<List<RelationshipBean>>> getEmergencyList(@Path("languageType") int lan);


    /**
     * 获取我的服务
     */
    @Headers("Content-Type: application/json")
    @POST("app/service/myServiceList/{languageType}")
    Observable<Result<List<MyServiceBean>>> getMyService(@Path("languageType") int lan, @Body MyCarBdoy body);

    /**
     * 保存用户服务
     */
    @Headers("Content-Type: application/json")
    @POST("app/service/saveUserService/{languageType}")
    Observable<Result<Boolean>> saveUserService(@Path("languageType") int lan, @Body SaveServiceBody body);

    /**
     * 获取发票信息
     */
    @Headers("Content-Type: application/json")
    @POST("app/personalInfo/getInvoice/{languageType}")
    Observable<Result<List<InvoiceBean>>> getInvoice(@Path("languageType") int lan, @Body InvoiceBody body);

    /**
     * 获取所有服务介绍
     */
    @GET("app/config/serviceItemList/{languageType}")
    @Headers("Content-Type: application/json")
    Observable<Result<List<ServiceConfig>>> serviceConfig(@Path("languageType") int lan);

    /**
     * 获取参数配置的导览用户
     */
    @GET("app/config/getAcountReminder/{languageType}")
    Observable<Result<reminderBean>> getAcountReminder(@Path("languageType") int lan);

    /**
     * 获取所有服务
     */
    @GET("nobody/app/service/serviceListByType/{languageType}")
    @Headers("Content-Type: application/json")
    Observable<Result<List<AllServiceBean>>> getModelAllService(@Path("languageType") int lan);

    /**
     * 获取参数配置的导览用户的信息
     */
    @GET("nobody/app/service/myServiceList/{languageType}")
    @Headers("Content-Type: application/json")
    Observable<Result<List<MyServiceBean>>> getModelService(@Path("languageType") int lan);

    /**
     * 参数配置-校内热点
     */
    @Headers("Content-Type: application/json")
    @POST("nobody/app/service/hotPointMsg/{languageType}")
    Observable<Result<List<HotContent>>> modelHotPointMsg(@Path("languageType") int lan, @Body NoticeBody body);

    /**
     * 参数配置-校内通知
     */
    @Headers("Content-Type: application/json")
    @POST("nobody/app/service/importmentMsg/{languageType}")
    Observable<Result<List<NoticeBean>>> modelImportmentMsg(@Path("languageType") int lan, @Body NoticeBody body);

    /**
     * 获取参数配置的声明
     */
    @Headers("Content-Type: application/json")
    @GET("app/config/getUserPrivacy/{languageType}")
    Observable<Result<PrivacyBean>> getUserPrivacy(@Path("languageType") int lan);

    /**
     * 判断是否有服务权限
     */
    @Headers("Content-Type: application/json")
    @POST("app/service/checkService/{languageType}")
    Observable<Result<Boolean>> checkService(@Path("languageType") int lan, @Body CheckBody body);

    /**
     * 判断是否有服务权限
     */
    @Headers("Content-Type: application/json")
    @POST("nobody/app/service/checkService/{languageType}")
    Observable<Result<Boolean>> modelCheckService(@Path("languageType") int lan, @Body CheckBody body);

    /***
     * 生物信息
     */
    @Headers("Content-Type: application/json")
    @POST("app/personalInfo/saveUserFaceStatus/{languageType}")
    Observable<Result<Boolean>> saveUserFaceStatus(@Path("languageType") int lan, @Body UserFaceBody userBody);

    /**
     * 获取联系人列表
     */
    @Headers("Content-Type: application/json")
    @POST("app/msg/imFrentsList/{languageType}")
    Observable<Result<FriendListBean>> getFriendList(@Body Map<String, Object> map, @Path("languageType") int lan);

    /**
     * 获取用户信息
     */
    @Headers("Content-Type: application/json")
    @POST("app/msg/getUserInfo/{languageType}")
    Observable<Result<ImUserInfoBean>> getImUserInfo(@Body Map<String, Object> map, @Path("languageType") int lan);

    /**
     * 搜索联系人
     */
    @Headers("Content-Type: application/json")
    @POST("app/msg/searchUser/{languageType}")
    Observable<Result<List<ImUserInfoBean>>> searchFriend(@Body Map<String, Object> map, @Path("languageType") int lan);

    /**
     * 获取黑名单列表
     */
    @Headers("Content-Type: application/json")
    @POST("app/userList/blacklist/{languageType}")
    Observable<Result<FriendListBean>> getBlackList(@Body Map<String, Object> map, @Path("languageType") int lan);

    /**
     * 获取邀请人员基本信息
     */
    @Headers("Content-Type: application/json")
    @POST("app/msg/userBaseInfo/{languageType}")
    Observable<Result<List<InviteListInfo>>> inviteUserInfo(@Body Map<String, Object> map, @Path("languageType") int lan);

    /**
     * 创建群聊
     */
    @Headers("Content-Type: application/json")
    @POST("app/msg/addRoomUser/{languageType}")
    Observable<Result<CreateGroupBean>> inviteMember(@Body Map<String, Object> map, @Path("languageType") int lan);

    /**
     * 会议室群聊-成员列表
     */
    @Headers("Content-Type: application/json")
    @POST("app/msg/roomMembersList/{languageType}")
    Observable<Result<RoomMemberBean>> getRoomMembers(@Body Map<String, Object> map, @Path("languageType") int lan);

    /***
     * 获取可添加到会议室的成员
     */
    @Headers("Content-Type: application/json")
    @POST("app/msg/meetingChooseUser/{languageType}")
    Observable<Result<RoomMemberBean>> getNotInMeetMember(@Body Map<String, Object> map, @Path("languageType") int lan);

    /**
     * 修改密码
     */
    @Headers("Content-Type: application/json")
    @POST("app/userList/updatePassword/{languageType}")
    Observable<Result> updatePassword(@Path("languageType") int lan, @Body PasswordBody body);

    /**
     * 修改绑定手机号
     */
    @Headers("Content-Type: application/json")
    @POST("app/personalInfo/updatePhone/{languageType}")
    Observable<Result> updatePhone(@Path("languageType") int lan, @Body phoneBody body);

    /**
     * 刷新token
     */
    @Headers("Content-Type: application/json")
    @POST("app/user/refreshToken")
    Call<Result<tokenBean>> refreshToken(@Body tokenBody body);

    /**
     * 获取老校友信息-查询
     */
    @Headers("Content-Type: application/json")
    @POST("app/alumni/getAluminUserInfo/{languageType}")
    Observable<Result<AlumniUserBean>> getAluminUserInfo(@Path("languageType") int lan, @Body AlumniUserBody body);

    /**
     * 搜索互动服务
     */
    @Headers("Content-Type: application/json")
    @POST("app/service/serchService/{languageType}")
    Observable<Result<List<ServiceInfoBean>>> searchService(@Path("languageType") int lan, @Body SerchServiceBody body);

    /**
     * 收藏服务
     */
    @Headers("Content-Type: application/json")
    @POST("app/service/changeServiceStore/{languageType}")
    Observable<Result<Integer>> changeServiceStore(@Path("languageType") int lan, @Body CollectionBody body);

    /**
     * 搜索通讯录
     */
    @Headers("Content-Type: application/json")
    @POST("app/userList/queryFrents/{languageType}")
    Observable<Result<List<ImUserInfoBean>>> searchContact(@Body Map<String, Object> map, @Path("languageType") int lan);

    /**
     * 老校友-信息保存
     */
    @Headers("Content-Type: application/json")
    @POST("app/alumni/saveAlumniUser/{languageType}")
    Observable<Result<AlumniBean>> saveAlumniUser(@Path("languageType") int lan, @Body SaveAlumniBody body);

    /**
     * 老校友-动态列表
     */
    @Headers("Content-Type: application/json")
    @POST("app/alumni/dynamicListForApp/{languageType}")
    Observable<Result<List<AlumniListBean>>> getAlumniList(@Path("languageType") int lan, @Body AlumniBody body);

    /**
     * 参数配置-老校友动态列表
     */
    @GET("nobody/app/alumni/dynamicListForApp/{languageType}")
    @Headers("Content-Type: application/json")
    Observable<Result<List<AlumniListBean>>> getModelAlumniList(@Path("languageType") int lan);

    /**
     * 保存新动态内容
     */
    @Headers("Content-Type: application/json")
    @POST("app/alumni/saveDynamic/{languageType}")
    Observable<Result> saveDynamic(@Path("languageType") int languageType, @Body SaveDynamic saveDynamic);

    /**
     * 老校友-删除动态
     */
    @Headers("Content-Type: application/json")
    @POST("app/alumni/deleteDynamic/{languageType}")
    Observable<Result<Integer>> deleteDynamic(@Path("languageType") int lan, @Body DeleteDyBody body);

    /**
     * 老校友-判断用户是否已初始化
     */
    @Headers("Content-Type: application/json")
    @POST("app/alumni/userIsInit/{languageType}")
    Observable<Result<InitAlumniBean>> userIsInit(@Path("languageType") int lan, @Body UserId body);

    /**
     * 老校友-刷新动态列表
     */
    @Headers("Content-Type: application/json")
    @POST("app/alumni/refreshDynamic/{languageType}")
    Observable<Result<RefreshDyBean>> refreshDynamic(@Path("languageType") int lan, @Body RefreshDyBody body);

    /**
     * 老校友-未读动态
     */
    @Headers("Content-Type: application/json")
    @POST("app/alumni/unReadMsgNum/{languageType}")
    Observable<Result<Integer>> unReadMsgNum(@Path("languageType") int lan, @Body UserId body);

    /**
     * 老校友-动态点赞
     */
    @Headers("Content-Type: application/json")
    @POST("app/alumni/addFabulous/{languageType}")
    Observable<Result<Integer>> prasie(@Path("languageType") int lan, @Body PraiseBody body);

    /**
     * 老校友-动态转发
     */
    @Headers("Content-Type: application/json")
    @POST("app/alumni/forwardDynamic/{languageType}")
    Observable<Result<Boolean>> forwardDynamic(@Path("languageType") int lan, @Body ForwardBody body);

    /**
     * 老校友-获取动态转发用户
     */
    @Headers("Content-Type: application/json")
    @POST("app/alumni/getDynamicForwardUser/{languageType}")
    Observable<Result<List<ForContentBean>>> getDynamicForwardUser(@Path("languageType") int lan, @Body DynamicId body);

    /**
     * 老校友-动态评论
     */
    @Headers("Content-Type: application/json")
    @POST("app/alumni/commentDynamic/{languageType}")
    Observable<Result<CommentBean>> commentDynamic(@Path("languageType") int lan, @Body CommentBody body);

    /**
     * 老校友-动态评论详情
     */
    @Headers("Content-Type: application/json")
    @POST("app/alumni/dynamicDetail/{languageType}")
    Observable<Result<DetailsBean>> dynamicDetail(@Path("languageType") int lan, @Body DetailsBody body);

    /**
     * 老校友-动态点赞列表详情
     */
    @Headers("Content-Type: application/json")
    @POST("app/alumni/fabulousList/{languageType}")
    Observable<Result<List<DetailsPraise>>> fabulousList(@Path("languageType") int lan, @Body ForPrasieBody body);

    /**
     * 老校友-动态转发列表详情
     */
    @Headers("Content-Type: application/json")
    @POST("app/alumni/forwardList/{languageType}")
    Observable<Result<List<DetailsForward>>> forwardList(@Path("languageType") int lan, @Body ForPrasieBody body);

    /**
     * 老校友-检验老校友功能是否开启
     */
    @GET("nobody/app/alumni/alumniIsOpne/{languageType}")
    Observable<Result<AlumniStatusBean>> alumniIsOpen(@Path("languageType") int lan);

    /**
     * 老校友-获取老校友协议
     */
    @GET("app/alumni/getAlumniContract/{languageType}")
    Observable<Result<ContractBean>> getAlumniContract(@Path("languageType") int lan);

    /**
     * 上传多个文件
     */
    @Multipart
    @POST
    Observable<UploadPicture.uploadBean> uploadPic(@Url String url, @PartMap Map<String, RequestBody> uploads, @Part List<MultipartBody.Part> parts);

    /**
     * 上传文件信息
     */
    @Multipart
    @POST
    Call<Result> uploadInfo(@Url String url, @PartMap Map<String, RequestBody> uploads, @Part List<MultipartBody.Part> parts);

    /**
     * 保存生成二维码信息
     */
    @Headers("Content-Type: application/json")
    @POST("app/personalInfo/saveQrcodeInfo/{languageType}")
    Observable<Result<Boolean>> saveQrCodeInfo(@Path("languageType") int lan, @Body SaveQrBody body);

    /**
     * 校验二维码信息
     */
    @Headers("Content-Type: application/json")
    @POST("app/personalInfo/checkQrcodeInfo/{languageType}")
    Observable<Result<Integer>> checkQrcodeInfo(@Path("languageType") int lan, @Body SaveQrBody body);

    /**
     * 收藏查询状态
     */
    @Headers("Content-Type: application/json")
    @POST("app/service/serviceIsStore/{languageType}")
    Observable<Result<Integer>> serviceIsStore(@Path("languageType") int lan, @Body CollectionBody body);

    /**
     * 获取App推送开关状态
     */
    @Headers("Content-Type: application/json")
    @POST("app/personalInfo/getPushSet/{languageType}")
    Observable<Result<PushSetBean>> getPushSet(@Path("languageType") int lan, @Body PushSetBody body);

    /**
     * 设置App推送开关状态
     */
    @Headers("Content-Type: application/json")
    @POST("app/personalInfo/updatePushSet/{languageType}")
    Observable<Result> updatePushSet(@Path("languageType") int lan, @Body UpdatePushBody body);

    /**
     * 获取组织架构类型
     */
    @Headers("Content-Type: application/json")
    @POST("app/userList/organizationItem/{languageType}")
    Observable<Result<List<OrganizationTypeBean>>> getOrganizationType(@Body Map<String, Object> map, @Path("languageType") int lan);

    /**
     * 获取同学列表
     */
    @Headers("Content-Type: application/json")
    @POST("app/userList/classMate/{languageType}")
    Observable<Result<List<ClassmateBean>>> getClassmateList(@Body Map<String, Object> map, @Path("languageType") int lan);

    /**
     * 获取院系同事
     */
    @Headers("Content-Type: application/json")
    @POST("app/userList/deptColleague/{languageType}")
    Observable<Result<List<ColleagueBean>>> getColleagueList(@Body Map<String, Object> map, @Path("languageType") int lan);

    /**
     * 获取系部
     */
    @Headers("Content-Type: application/json")
    @POST("app/userList/deptList/{languageType}")
    Observable<Result<DepartmentBean>> getDepartmentList(@Body Map<String, Object> map, @Path("languageType") int lan);

    /**
     * 获取授课老师
     */
    @Headers("Content-Type: application/json")
    @POST("app/userList/myTeachers/{languageType}")
    Observable<Result<List<TeacherBean>>> getTeacherList(@Body Map<String, Object> map, @Path("languageType") int lan);

    /**
     * 获取授课班级
     */
    @Headers("Content-Type: application/json")
    @POST("app/userList/classListByTeacher/{languageType}")
    Observable<Result<List<ClassTakeBean>>> getClassTakeList(@Body Map<String, Object> map, @Path("languageType") int lan);

    /**
     * 获取应用详情
     */
    @Headers("Content-Type: application/json")
    @POST("app/personalInfo/getAppDetails/{languageType}")
    Observable<Result<AppDetailsBean>> getAppDetails(@Path("languageType") int lan);

    /**
     * 获取举报原因列表
     */
    @GET("app/alumni/getReportReason/{languageType}")
    Observable<Result<List<ReportBean>>> getReportReason(@Path("languageType") int lan);

    /***
     * 举报新功能
     */
    @Headers("Content-Type: application/json")
    @POST("app/alumni/reportDynamic/{languageType}")
    Observable<Result> report(@Path("languageType") int lan, @Body ReportBody body);

    /**
     * 公众号-查询所有关注的公众号
     */
    @Headers("Content-Type: application/json")
    @POST("app/alumni/myMpList/{languageType}")
    Observable<Result<List<MpBean>>> getMpList(@Path("languageType") int lan, @Body UserId body);

    /**
     * 公众号-查询点击公众号的消息列表
     */
    @Headers("Content-Type: application/json")
    @POST("app/alumni/getMsgByMp/{languageType}")
    Observable<Result<List<MpMessageBean>>> getMsgByMp(@Path("languageType") int lan, @Body MpMessageBody body);

    /**
     * 会话-查询最新的会话列表
     */
    @Headers("Content-Type: application/json")
    @POST("app/alumni/getMsgListNew/{languageType}")
    Observable<Result<List<MsgListNewBean>>> getMsgListNew(@Path("languageType") int lan, @Body MsgListBody body);

    /**
     * Returns `Result<List<SubMsgListBean>>` from `app/service/mpMsgListByUser`. The nearby
     * message queries `getMpList`, `getMsgByMp` and `getMsgListNew` live under `app/alumni`, so
     * this path prefix differs and must not be changed to match them. The body is a
     * `SubMsgListBody` sent as JSON. The `Observable` sends one request per subscription and
     * reports HTTP or parsing failures through `onError`, not through `Result`. An empty list in
     * `Result` arrives as a normal `onNext`.
     */
    @Headers("Content-Type: application/json")
    @POST("app/service/mpMsgListByUser/{languageType}")
    Observable<Result<List<SubMsgListBean>>> mpMsgListByUser(@Path("languageType") int lan, @Body SubMsgListBody body);

    /**
     * 添加老校友入住房间信息
     */
    @Headers("Content-Type: application/json")
    @POST("app/alumni/addAlumniRooms/{languageType}")
    Observable<Result<Boolean>> addAlumniRooms(@Path("languageType") int lan, @Body AddRoomBody body);

    /**
     * 根据用户ID获取第三方服务返回信息
     */
    @Headers("Content-Type: application/json")
    @POST("app/service/getThirdServiceByUser/{languageType}")
    Observable<Result<List<ServiceInfoBean>>> getThirdServiceByUser(@Path("languageType") int lan, @Body UserId userId);
    /**
     * 参数配置数据获取第三方服务返回信息
     */
    @Headers("Content-Type: application/json")
    @POST("nobody/app/service/getThirdServiceByUser/{languageType}")
    Observable<Result<List<ServiceInfoBean>>> getThirdServiceByUser(@Path("languageType") int lan);
}
