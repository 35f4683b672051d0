package net.belterio.facefingerprint.httpnetwork;

import net.belterio.facefingerprint.httpnetwork.bean.BiopsyUserBean;
import net.belterio.facefingerprint.httpnetwork.bean.BiopsyUserBody;
import net.belterio.facefingerprint.httpnetwork.bean.CheckBean;
import net.belterio.facefingerprint.httpnetwork.bean.Checkbody;
import net.belterio.facefingerprint.httpnetwork.bean.FaceWithUserBody;
import net.belterio.facefingerprint.httpnetwork.bean.Result;
import net.belterio.facefingerprint.httpnetwork.bean.STInfoBean;
import net.belterio.facefingerprint.httpnetwork.bean.bindFaceInfoBody;
import net.belterio.facefingerprint.httpnetwork.bean.loginBean;
import net.belterio.facefingerprint.httpnetwork.bean.loginBody;
import net.belterio.facefingerprint.httpnetwork.bean.messageAnthBody;
import net.belterio.facefingerprint.httpnetwork.bean.registerSdkBody;
import net.belterio.facefingerprint.httpnetwork.bean.registerSdkbean;
import net.belterio.facefingerprint.httpnetwork.bean.sdkUseLogBody;
import net.belterio.facefingerprint.httpnetwork.bean.upLoadFaceBean;
import net.belterio.facefingerprint.httpnetwork.bean.userTokenBody;

import okhttp3.MultipartBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * CAS 统一身份认证 / 人脸指纹 SDK 服务端接口（相对 CasNetHttp.URL）
 */
public interface CasHttpService {

    /**
     * 上传人脸图片（表单：file、fileType、appName）
     */
    @POST("cas/file/upload")
    Call<upLoadFaceBean> upLoadImage(@Body MultipartBody body);

    /**
     * SDK 授权注册
     */
    @Headers("Content-Type: application/json")
    @POST("cas/sdk/registerSdk")
    Call<Result<registerSdkbean>> registerSdk(@Body registerSdkBody body);

    /**
     * 账号密码 / 短信验证码登录
     */
    @Headers("Content-Type: application/json")
    @POST("cas/sdk/login")
    Call<Result<loginBean>> login(@Body loginBody body);

    /**
     * 发送短信验证码
     */
    @Headers("Content-Type: application/json")
    @POST("cas/sdk/sendMessageCode")
    Call<Result> getMessageAnthgin(@Body messageAnthBody body);

    /**
     * 用户认证码状态
     */
    @Headers("Content-Type: application/json")
    @POST("cas/sdk/getUserAccessTokenStatus")
    Call<Result<loginBean>> getTokenStatus(@Body userTokenBody body);

    /**
     * 注销用户认证码
     */
    @Headers("Content-Type: application/json")
    @POST("cas/sdk/deleteUserAccessToken")
    Call<Result> deleteToken(@Body userTokenBody body);

    /**
     * 绑定人脸
     */
    @Headers("Content-Type: application/json")
    @POST("cas/sdk/bindFaceInfo")
    Call<Result> bindFaceInfo(@Body bindFaceInfoBody body);

    /**
     * 解绑人脸
     */
    @Headers("Content-Type: application/json")
    @POST("cas/sdk/unbindFaceInfo")
    Call<Result> unbindFaceInfo(@Body userTokenBody body);

    /**
     * 绑定指纹
     */
    @Headers("Content-Type: application/json")
    @POST("cas/sdk/bindFingerprint")
    Call<Result> bindFingerprint(@Body userTokenBody body);

    /**
     * 解绑指纹
     */
    @Headers("Content-Type: application/json")
    @POST("cas/sdk/unBindFingerprint")
    Call<Result> unBindFingerprint(@Body userTokenBody body);

    /**
     * 获取跳转第三方页面的 ST
     */
    @Headers("Content-Type: application/json")
    @POST("cas/sdk/getAccountST")
    Call<Result<STInfoBean>> getAccountST(@Body userTokenBody body);

    /**
     * SDK 使用记录
     */
    @Headers("Content-Type: application/json")
    @POST("cas/sdk/sdkUseLog")
    Call<Result> sdkUseLog(@Body sdkUseLogBody body);

    /**
     * 用户绑定信息
     */
    @Headers("Content-Type: application/json")
    @POST("cas/sdk/getUserBindInfo")
    Call<Result<CheckBean>> getUserBindInfo(@Body Checkbody body);

    /**
     * 登录名登录
     */
    @Headers("Content-Type: application/json")
    @POST("cas/sdk/loginWithUserInfo")
    Call<Result<loginBean>> loginWithUserInfo(@Body Checkbody body);

    /**
     * 活体检测
     */
    @Headers("Content-Type: application/json")
    @POST("cas/sdk/biopsyUser")
    Call<Result<BiopsyUserBean>> biopsyUser(@Body BiopsyUserBody body);

    /**
     * 人脸与用户比对
     */
    @Headers("Content-Type: application/json")
    @POST("cas/sdk/compareFaceWithUser")
    Call<Result> compareFaceWithUser(@Body FaceWithUserBody body);
}
