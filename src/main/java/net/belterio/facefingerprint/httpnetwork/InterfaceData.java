/*
 * Wraps the SDK's authentication backend calls and reports every outcome through a
 * CasStatusListener callback as an operation type, a status code, a message and an optional data
 * object. Most public methods follow the same path: check that the needed tokens are cached, build
 * a request body, enqueue it through CasNetHttp, then map the reply. Status 1000 means success,
 * the network failure path reports 9999, and CustomException codes are forwarded as they are. The
 * SDK access token saved by initSdk and the user token saved by login or anthLogin are kept in
 * shared preferences, so initSdk must succeed before most calls and a login must precede the
 * user-token calls. Successful replies also update cached preference values such as faceStatus,
 * fingerprintStatus and faceImageUrl.
 */
package net.belterio.facefingerprint.httpnetwork;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.belterio.facefingerprint.R;
import net.belterio.facefingerprint.Utils.SPUtils;
import net.belterio.facefingerprint.hrface.CasSDK;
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
import net.belterio.facefingerprint.httpnetwork.bean.loginfaceInfo;
import net.belterio.facefingerprint.httpnetwork.bean.messageAnthBody;
import net.belterio.facefingerprint.httpnetwork.bean.registerSdkBody;
import net.belterio.facefingerprint.httpnetwork.bean.registerSdkbean;
import net.belterio.facefingerprint.httpnetwork.bean.safePageBean;
import net.belterio.facefingerprint.httpnetwork.bean.sdkUseLogBody;
import net.belterio.facefingerprint.httpnetwork.bean.upLoadFaceBean;
import net.belterio.facefingerprint.httpnetwork.bean.userTokenBody;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Process-wide singleton; it holds no per-call state, only a shared Gson used to log replies and
 * to parse the face info embedded in them.
 */
public class InterfaceData {
    private static InterfaceData instance;
    private Gson gson = new Gson();

    public static InterfaceData getInstance() {
        // Double-checked lazy creation: the unlocked test skips the lock once the instance exists,
        // and the second test inside the lock stops two racing threads from each creating one.
        if (instance == null) {
            synchronized (InterfaceData.class) {
                if (instance == null) {
                    instance = new InterfaceData();
                }
            }
        }
        return instance;
    }

    /**
     * 上传图片
     *
     * @param file
     * @param listener
     */
    public void uploadPicture(File file, CasStatusListener listener) {
        // Reports under operation type 0. Unlike the other calls, the upload reply counts as
        // success on status 0, not 1000.
        try {
            // The return value is unused here; the call only makes the upload fail early with code
            // 1200 when no SDK token is cached, or 1001 when the SDK context is missing.
            checkSDKTokenInfo();
            MultipartBody.Builder builder = new MultipartBody.Builder();
            builder.setType(MultipartBody.FORM);
            // The image is sent as the multipart part named "file" and keeps the local file name.
            builder.addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("multipart/form-data"), file));
            builder.addFormDataPart("fileType", "3");
            builder.addFormDataPart("appName", "cas");
            MultipartBody multipartBody = builder.build();
            // Builds its own Retrofit client for CasNetHttp.URL instead of going through
            // CasNetHttp.getInstance(), so the upload endpoint is declared on CasHttpService.
            CasHttpService service = new Retrofit.Builder()
                    .addConverterFactory(GsonConverterFactory.create())
                    .baseUrl(CasNetHttp.URL)
                    .build()
                    .create(CasHttpService.class);
            service.upLoadImage(multipartBody).enqueue(new RetrofitCallBack<upLoadFaceBean>() {
                @Override
                public void onSuccess(upLoadFaceBean result) throws IOException {
                    // Without a listener the callback returns before the reply is logged.
                    if (listener == null) {
                        return;
                    }
                    // Status 0 is reported to the listener as code 1000. Any other status is
                    // passed on unchanged, with the raw reply attached in both cases.
                    if (result.getStatus() == 0) {
                        listener.callBack(0, 1000, "上传成功！", result);
                    } else listener.callBack(0, result.getStatus(), "上传失败！", result);
                    logUtil.e("cc", gson.toJson(result));

                }

                @Override
                public void onFail(String error) {
                    if (listener != null) {
                        listener.callBack(0, 9999, error, null);
                    }
                }
            });
        } catch (CustomException e) {
            if (listener != null) {
                listener.callBack(0, 9999, e.getMessage(), null);
            }
        } catch (Exception e) {
            if (listener != null) {
                listener.callBack(0, 9999, e.getMessage(), null);
            }
        }
    }

    /***
     * 初始化sdk
     * @param authCode 授权码
     * @param clientId 客户端ID
     * @param listener 回调
     */
    public void initSdk(String authCode, String clientId, CasStatusListener listener) {
        // Reports under operation type 1. It is the only call that needs no cached SDK token,
        // because it is the call that obtains one.
        try {
            if (TextUtils.isEmpty(authCode)) {
                throw new CustomException("授权码不能为空！", 1201);
            }
            // A cached sdkAccessToken means initialization already happened. That case is reported
            // with code 1000, the same code as success, so callers can treat a repeated init as
            // done.
            Object sdkToken2 = SPUtils.get(getContext(), "sdkAccessToken", "");
            if (!TextUtils.isEmpty((String) sdkToken2)) {
                throw new CustomException("SDK已经初始化！", 1000);
            }
            registerSdkBody body = new registerSdkBody();
            // The host app's package name, the client id and device details go with the auth code,
            // so the server sees which app and device is registering.
            body.setPackegeName(getContext().getPackageName());
            body.setKey(authCode);
            body.setClientId(clientId);
            registerSdkBody.ExtInfoBean extInfoBean = new registerSdkBody.ExtInfoBean();
            extInfoBean.setClient("android");
            extInfoBean.setSystemName(Build.MODEL);
            extInfoBean.setSysVersion(Build.VERSION.RELEASE);
            body.setExtInfo(extInfoBean);
            CasNetHttp.getInstance().registerSdk(body).enqueue(new RetrofitCallBack<Result<registerSdkbean>>() {
                @Override
                public void onSuccess(Result<registerSdkbean> result) {
                    if (result.getStatus() == 1000) {
                        // The saved token is what checkSDKTokenInfo and InterfaceCode.getSdkToken
                        // read later; every other call in this class depends on it being present.
                        SPUtils.put(getContext(), "sdkAccessToken", result.getResult().getSdkAccessToken());
                        result(listener, 1, 1000, result.getMsg(), null);
                    } else {
                        // A rejected registration calls SPUtils.clear before the error is
                        // reported.
                        SPUtils.clear(getContext());
                        result(listener, 1, result.getStatus(), result.getMsg(), null);
                    }
                }

                @Override
                public void onFail(String error) {
                    result(listener, 1, 9999, error, null);
                }
            });
        } catch (CustomException e) {
            result(listener, 1, e.getErrorCode(), e.getMessage(), null);
        } catch (Exception e) {
            result(listener, 1, 9999, e.getMessage(), null);
        }
    }

    /**
     * 登录
     *
     * @param account    登录号码
     * @param credential 凭证
     * @param type       1000 用户名密码  2000 手机登录
     * @param listener   回调
     */
    public void login(String account, String credential, int type, CasStatusListener listener) {
        // Reports under operation type 2. On success the listener receives the whole Result
        // wrapper, not just its payload.
        try {
            loginBody body = new loginBody();
            // The login type picks which fields are filled: 1000 sends name and password, 2000
            // sends phone number and SMS code. Any other type fails with 1003 before any token
            // check, so it gets 1003 even when the SDK is not initialized.
            if (type == 1000) {
                body.setLoginName(account);
                body.setPassword(credential);
            } else if (type == 2000) {
                body.setLoginPhoneNumber(account);
                body.setMessageCode(credential);
            } else
                throw new CustomException("账号类型不存在！", 1003);
            body.setType(type);
            // Runs after the body is filled, so an unknown login type is reported ahead of a
            // missing SDK token.
            checkSDKTokenInfo();
            body.setSdkAccessToken(InterfaceCode.getSdkToken(getContext()));
            CasNetHttp.getInstance().login(body).enqueue(new RetrofitCallBack<Result<loginBean>>() {
                @Override
                public void onSuccess(Result<loginBean> result) {
                    if (result.getStatus() == 1000) {
                        // The token and login info are cached before the listener is notified, so a
                        // listener may call a user-token method from inside its callback.
                        //缓存这些数据
                        SPUtils.put(getContext(), "userToken", result.getResult().getUserAccessToken());
                        saveLoginInfo(result);
                        // saveLoginInfo swallows its own exceptions, so a reply with incomplete
                        // biometric info still reaches the listener as a success.
                        result(listener, 2, 1000, result.getMsg(), result);
                    } else {
                        result(listener, 2, result.getStatus(), result.getMsg(), null);
                    }
                }

                @Override
                public void onFail(String error) {
                    result(listener, 2, 9999, error, null);
                }
            });
        } catch (CustomException e) {
            result(listener, 2, e.getErrorCode(), e.getMessage(), null);
        } catch (Exception e) {
            result(listener, 2, 9999, e.getMessage(), null);
        }
    }

    //保存登录信息
    private void saveLoginInfo(Result<loginBean> result) {
        // Shared by login, anthLogin and getUserAccessTokenStatus. It stores the biometric status
        // and identity fields of a successful login reply. Any exception is only logged, and keys
        // already written before the failure stay written.
        try {
            //保存人脸 指纹 等状态信息
            SPUtils.put(getContext(), "faceStatus", result.getResult().getBioRegisterInfo().get_$2000().getStatus());
            SPUtils.put(getContext(), "fingerprintStatus", result.getResult().getBioRegisterInfo().get_$1000().getStatus());
            SPUtils.put(getContext(), "loginName", result.getResult().getLoginName());
            SPUtils.put(getContext(), "userId", result.getResult().getUserId());

            // Face status 9999 means no face is bound (unBindFaceInfo writes the same value), so
            // the cached image URL is reset to an empty string.
            if (result.getResult().getBioRegisterInfo().get_$2000().getStatus() == 9999) {
                SPUtils.put(getContext(), "faceImageUrl", "");
            } else {
                // The face extInfo is itself a JSON string, and inside it faceImageUrl is a JSON
                // array encoded as a string. Two parses are needed, and only the first URL is
                // cached. For example, an extInfo whose faceImageUrl is the text ["a","b"] caches
                // "a". An empty array makes get(0) throw, which is caught and logged below.
                loginfaceInfo ifi = gson.fromJson(result.getResult().getBioRegisterInfo().get_$2000().getExtInfo(), loginfaceInfo.class);
                List<String> urlList = gson.fromJson(ifi.getFaceImageUrl(), new TypeToken<List<String>>() {
                }.getType());
                SPUtils.put(getContext(), "faceImageUrl", urlList.get(0));
            }

        } catch (Exception e) {
            logUtil.e("cc login", e.getMessage());
        }
    }

    /**
     * 发送短信验证码
     *
     * @param phoneNumber 手机号码
     * @param listener    回调
     */
    public void sendShortMessage(String phoneNumber, CasStatusListener listener) {
        // Reports under operation type 3. An empty number fails with 9999 before any token check.
        try {
            if (TextUtils.isEmpty(phoneNumber)) {
                throw new CustomException("电话号码不能为空！", 9999);
            }
            messageAnthBody body = new messageAnthBody();
            body.setLoginPhoneNumber(phoneNumber);
            // checkSDKTokenInfo both checks for the token and returns it, so the body never
            // carries an empty SDK token.
            body.setSdkAccessToken(checkSDKTokenInfo());
            CasNetHttp.getInstance().getMessageAnthgin(body).enqueue(new RetrofitCallBack<Result>() {
                @Override
                public void onSuccess(Result result) {
                    if (result.getStatus() == 1000) {
                        result(listener, 3, 1000, result.getMsg(), null);
                    } else {
                        result(listener, 3, result.getStatus(), result.getMsg(), null);
                    }
                }

                @Override
                public void onFail(String error) {
                    result(listener, 3, 9999, error, null);
                }
            });
        } catch (CustomException e) {
            result(listener, 3, e.getErrorCode(), e.getMessage(), null);
        } catch (Exception e) {
            result(listener, 3, 9999, e.getMessage(), null);
        }

    }

    /**
     * 获取用户认证码状态
     *
     * @param listener 回调
     */
    public void getUserAccessTokenStatus(CasStatusListener listener) {
        // Reports under operation type 4. It needs both tokens and, when the token is valid,
        // refreshes the cached login state from the reply.
        try {
            userTokenBody body = new userTokenBody();
            body.setSdkAccessToken(checkSDKTokenInfo());
            body.setUserAccessToken(checkUserTokenInfo());
            CasNetHttp.getInstance().getTokenStatus(body).enqueue(new RetrofitCallBack<Result<loginBean>>() {
                @Override
                public void onSuccess(Result<loginBean> result) {
                    if (result.getStatus() == 1000) {
                        //认证码有效
                        saveLoginInfo(result);//解析
                        // Unlike login, this passes only the loginBean payload to the listener,
                        // not the Result wrapper.
                        result(listener, 4, 1000, result.getMsg(), result.getResult());
                    } else {
                        //认证码无效或过期
                        result(listener, 4, result.getStatus(), result.getMsg(), null);
                    }
                }

                @Override
                public void onFail(String error) {
                    result(listener, 4, 9999, error, null);
                }
            });
        } catch (CustomException e) {
            result(listener, 4, e.getErrorCode(), e.getMessage(), null);
        } catch (Exception e) {
            result(listener, 4, 9999, e.getMessage(), null);
        }
    }

    /**
     * 删除用户认证码
     * @param listener 回调
     */
    public void deleteUserToken(CasStatusListener listener) {
        // Reports under operation type 5. A successful server-side deletion leaves the cached
        // userToken in place, because nothing here writes that key.
        try {
            userTokenBody body = new userTokenBody();
            body.setSdkAccessToken(checkSDKTokenInfo());
            body.setUserAccessToken(checkUserTokenInfo());
            CasNetHttp.getInstance().deleteToken(body).enqueue(new RetrofitCallBack<Result>() {
                @Override
                public void onSuccess(Result result) {
                    if (result.getStatus() == 1000) {
                        //注销成功
                        result(listener, 5, 1000, result.getMsg(), null);
                    } else {
                        result(listener, 5, result.getStatus(), result.getMsg(), null);
                    }
                }

                @Override
                public void onFail(String error) {
                    result(listener, 5, 9999, error, null);
                }
            });
        } catch (CustomException e) {
            result(listener, 5, e.getErrorCode(), e.getMessage(), null);
        } catch (Exception e) {
            result(listener, 5, 9999, e.getMessage(), null);
        }
    }

    /**
     * 绑定人脸信息
     * @param faceImageUrl 人脸图片
     * @param faceToken 人脸识别返回的faceToken
     * @param listener 回调
     */
    public void bindFaceInfo(String faceImageUrl, String faceToken, CasStatusListener listener) {
        // Reports under operation type 6. faceToken is expected from the face-recognition step,
        // and faceImageUrl is usually a URL returned by uploadPicture.
        try {
            bindFaceInfoBody body = new bindFaceInfoBody();
            body.setSdkAccessToken(checkSDKTokenInfo());
            body.setUserAccessToken(checkUserTokenInfo());
            // The server takes a list of image URLs, so the single URL is wrapped in a one-element
            // list.
            List<String> urls = new ArrayList<>();
            urls.add(faceImageUrl);
            body.setFaceImageUrl(urls);
            body.setFaceToken(faceToken);
            CasNetHttp.getInstance().bindFaceInfo(body).enqueue(new RetrofitCallBack<Result>() {
                @Override
                public void onSuccess(Result result) {
                    if (result.getStatus() == 1000) {
                        //保存绑定状态
                        SPUtils.put(getContext(), "faceStatus", 1000);
                        result(listener, 6, 1000, result.getMsg(), null);
                    } else {
                        result(listener, 6, result.getStatus(), result.getMsg(), null);
                    }
                }

                @Override
                public void onFail(String error) {
                    result(listener, 6, 9999, error, null);
                }
            });
        } catch (CustomException e) {
            result(listener, 6, e.getErrorCode(), e.getMessage(), null);
        } catch (Exception e) {
            result(listener, 6, 9999, e.getMessage(), null);
        }
    }

    /**
     * 解除人脸信息的绑定
     * @param listener 回调
     */
    public void unBindFaceInfo(CasStatusListener listener) {
        // Reports under operation type 7. On success the cached faceStatus becomes 9999, the value
        // saveLoginInfo treats as no face bound. The cached faceImageUrl is not changed here.
        try {
            userTokenBody body = new userTokenBody();
            body.setSdkAccessToken(checkSDKTokenInfo());
            body.setUserAccessToken(checkUserTokenInfo());
            CasNetHttp.getInstance().unbindFaceInfo(body).enqueue(new RetrofitCallBack<Result>() {
                @Override
                public void onSuccess(Result result) {
                    if (result.getStatus() == 1000) {
                        //保存绑定人脸状态
                        SPUtils.put(getContext(), "faceStatus", 9999);
                        result(listener, 7, 1000, result.getMsg(), null);
                    } else {
                        result(listener, 7, result.getStatus(), result.getMsg(), null);
                    }
                }

                @Override
                public void onFail(String error) {
                    result(listener, 7, 9999, error, null);
                }
            });
        } catch (CustomException e) {
            result(listener, 7, e.getErrorCode(), e.getMessage(), null);
        } catch (Exception e) {
            result(listener, 7, 9999, e.getMessage(), null);
        }
    }

    /**
     * 绑定指纹信息
     * @param  listener 回调
     */
    public void bindFingerprint(CasStatusListener listener) {
        // Reports under operation type 8. The request carries only the two tokens; no fingerprint
        // data is sent.
        try {
            userTokenBody body = new userTokenBody();
            body.setSdkAccessToken(checkSDKTokenInfo());
            body.setUserAccessToken(checkUserTokenInfo());
            CasNetHttp.getInstance().bindFingerprint(body).enqueue(new RetrofitCallBack<Result>() {
                @Override
                public void onSuccess(Result result) {
                    if (result.getStatus() == 1000) {
                        //保存绑定指纹状态
                        SPUtils.put(getContext(), "fingerprintStatus", 1000);
                        result(listener, 8, 1000, result.getMsg(), null);
                    } else {
                        result(listener, 8, result.getStatus(), result.getMsg(), null);
                    }
                }

                @Override
                public void onFail(String error) {
                    result(listener, 8, 9999, error, null);
                }
            });
        } catch (CustomException e) {
            result(listener, 8, e.getErrorCode(), e.getMessage(), null);
        } catch (Exception e) {
            result(listener, 8, 9999, e.getMessage(), null);
        }
    }

    /**
     * 解除指纹绑定状态
     * @param listener 回调
     */
    public void unBindFingerprint(CasStatusListener listener) {
        // Reports under operation type 9. Unlike its siblings, the callbacks call the listener
        // directly and forward the server status as it is, which gives the same outcome as
        // result().
        try {
            userTokenBody body = new userTokenBody();
            body.setSdkAccessToken(checkSDKTokenInfo());
            body.setUserAccessToken(checkUserTokenInfo());
            CasNetHttp.getInstance().unBindFingerprint(body).enqueue(new RetrofitCallBack<Result>() {
                @Override
                public void onSuccess(Result result) {
                    if (result.getStatus() == 1000) {
                        //保存解除绑定指纹状态
                        SPUtils.put(getContext(), "fingerprintStatus", 9999);
                    }

                    if (listener != null) {
                        listener.callBack(9, result.getStatus(), result.getMsg(), null);
                    }
                }

                @Override
                public void onFail(String error) {
                    if (listener != null) {
                        listener.callBack(9, 9999, error, null);
                    }
                }
            });
        } catch (CustomException e) {
            result(listener, 9, e.getErrorCode(), e.getMessage(), null);
        } catch (Exception e) {
            result(listener, 9, 9999, e.getMessage(), null);
        }

    }

    /**
     * 获取跳转第三方页面需要的ST值
     * @param service 要跳转的地址
     * @param listener 回调
     */
    public void getSTinfo(String service, CasStatusListener listener) {
        // Reports under operation type 10. service is the target address the ST value is requested
        // for. The server status and payload are forwarded without a 1000 check, so callers must
        // check the code themselves.
        try {
            userTokenBody body = new userTokenBody();
            body.setSdkAccessToken(checkSDKTokenInfo());
            body.setUserAccessToken(checkUserTokenInfo());
            body.setService(service);
            CasNetHttp.getInstance().getAccountST(body).enqueue(new RetrofitCallBack<Result<STInfoBean>>() {
                @Override
                public void onSuccess(Result<STInfoBean> result) {
                    if (listener != null) {
                        listener.callBack(10, result.getStatus(), result.getMsg(), result.getResult());
                    }
                }

                @Override
                public void onFail(String error) {
                    if (listener != null) {
                        listener.callBack(10, 9999, error, null);
                    }
                }
            });
        } catch (CustomException e) {
            if (listener != null) {
                listener.callBack(10, e.getErrorCode(), e.getMessage(), null);
            }
        } catch (Exception e) {
            if (listener != null) {
                listener.callBack(10, 9999, e.getMessage(), null);
            }
        }

    }

    /**
     * 对sdk的使用进行记录
     * @param type     日志type
     * @param status  日志状态
     */
    public void useRecord(int type,int status) {
        // Fire-and-forget usage log: both callbacks are empty and no listener is involved. A
        // missing SDK or user token only gets logged, so nothing is recorded before a login.
        try {
            sdkUseLogBody body = new sdkUseLogBody();
            body.setSdkAccessToken(checkSDKTokenInfo());
            body.setUserAccessToken(checkUserTokenInfo());
            body.setType(type);
            body.setStatus(status);
            CasNetHttp.getInstance().sdkUseLog(body).enqueue(new RetrofitCallBack<Result>() {
                @Override
                public void onSuccess(Result result) {

                }

                @Override
                public void onFail(String error) {

                }
            });
        } catch (Exception e) {
            logUtil.e("cc useRecord",e.getMessage());
        }

    }

    /**
     * 获取用户绑定信息
     * @param loginName 账号
     */
    public void getUserInfo(String loginName, CasStatusListener listener) {
        // Reports under operation type 13. It needs only the SDK token, so it works before any
        // user has logged in.
        try {
            Checkbody body = new Checkbody();
            body.setSdkAccessToken(checkSDKTokenInfo());
            body.setLoginName(loginName);
            CasNetHttp.getInstance().getUserBindInfo(body).enqueue(new RetrofitCallBack<Result<CheckBean>>() {
                @Override
                public void onSuccess(Result<CheckBean> result) throws IOException {
                    if (result.getStatus() == 1000) {
                        //请求用户个人信息成功
                        SPUtils.put(getContext(), "casPhone", result.getResult().getPhone());
                        CheckBean.BioRegisterInfoBean bioRegisterInfo = result.getResult().getBioRegisterInfo();
                        // Here the face record comes from getBioRecordInfo, not from the _$2000
                        // key that saveLoginInfo reads.
                        SPUtils.put(getContext(), "faceStatus", bioRegisterInfo.getBioRecordInfo().getStatus());
                        if (bioRegisterInfo.getBioRecordInfo().getStatus() == 9999) {
                            SPUtils.put(getContext(), "faceImageUrl", "");
                        } else {
                            // Unlike saveLoginInfo, the faceImageUrl string from extInfo is cached
                            // as it is and not parsed as a JSON list. A null parse result, for
                            // example from an empty extInfo, leaves the previous cached value in
                            // place.
                            loginfaceInfo ifi = gson.fromJson(bioRegisterInfo.getBioRecordInfo().getExtInfo(), loginfaceInfo.class);
                            if (ifi != null)
                                SPUtils.put(getContext(), "faceImageUrl", ifi.getFaceImageUrl());
                        }
                        if (listener != null) {
                            // The success message comes from the app's string resources, not from
                            // the server reply.
                            listener.callBack(13, 1000, getContext().getString(R.string.web_msg_success), result.getResult());
                        }
                    } else {
                        if (listener != null) {
                            // Every non-1000 server status is reported as 9999 here, so the
                            // listener never sees the server's own status code on this path.
                            listener.callBack(13, 9999, result.getMsg(), null);
                        }
                        // Both failure paths clear the cached face image URL so that a stale image
                        // is not shown for this login name.
                        SPUtils.put(getContext(), "faceImageUrl", "");
                    }
                }

                @Override
                public void onFail(String error) {
                    if (listener != null) {
                        listener.callBack(13, 9999, error, null);
                    }
                    SPUtils.put(getContext(), "faceImageUrl", "");
                }
            });
        } catch (CustomException e) {
            result(listener, 13, e.getErrorCode(), e.getMessage(), null);
        } catch (Exception e) {
            result(listener, 13, 9999, e.getMessage(), null);
        }
    }

    /**
     * 使用登录名登录
     */
    public void anthLogin(String loginName, CasStatusListener listener) {
        // Reports under operation type 14. It logs in by login name alone, with only the SDK token
        // and no password or SMS code. On success it caches the user token and login info the same
        // way login does.
        try {
            Checkbody Checkbody = new Checkbody();
            Checkbody.setSdkAccessToken(checkSDKTokenInfo());
            Checkbody.setLoginName(loginName);
            CasNetHttp.getInstance().loginWithUserInfo(Checkbody).enqueue(new RetrofitCallBack<Result<loginBean>>() {
                @Override
                public void onSuccess(Result<loginBean> result) throws IOException {
                    if (result.getStatus() == 1000) {
                        //缓存这些数据
                        SPUtils.put(getContext(), "userToken", result.getResult().getUserAccessToken());
                        saveLoginInfo(result);
                        result(listener, 14, 1000, result.getMsg(), result);
                    } else {
                        result(listener, 14, result.getStatus(), result.getMsg(), null);
                    }
                }

                // The failure path calls the listener directly instead of result(), with the same
                // null check.
                @Override
                public void onFail(String error) {
                    if (listener != null) {
                        listener.callBack(14, 9999, error, null);
                    }
                }
            });
        } catch (CustomException e) {
            result(listener, 14, e.getErrorCode(), e.getMessage(), null);
        } catch (Exception e) {
            result(listener, 14, 9999, e.getMessage(), null);
        }
    }

    /**
     * 获取安全设置页面地址
     *
     * @param listener 回调
     */
    public void getSafePageBean(String url, CasStatusListener listener) {
        // Reports under operation type 12 and makes no network call. The listener is called
        // synchronously with a ready-made URL built from the base url and the cached login name
        // and user id.
        try {
            safePageBean safePagebean = new safePageBean();
            // url is joined by plain concatenation, so it must end with a path separator. For
            // example, a base ending in "/" gives base + "H5/index.html#/accountSafe" as the
            // service to return to.
            safePagebean.setService(url + "H5/index.html#/accountSafe");
            safePagebean.setLoginName(InterfaceCode.getLoginName(getContext()));
            safePagebean.setUserId(InterfaceCode.getUserId(getContext()));
            // The current time in milliseconds is put in the payload, so the encoded string
            // differs on each call even for the same user.
            safePagebean.setData(System.currentTimeMillis());
            String str = gson.toJson(safePagebean);
            // The JSON payload is encoded by OneStepHttpConstant.oneStepEncode and passed as the
            // combStr query parameter of the login action URL.
            String combString = OneStepHttpConstant.oneStepEncode(str);
            if (listener != null) {
                listener.callBack(12, 1000, "安全设置页面获取成功！", url + "webApi/login/loginAction?combStr=" + combString);
            }
        } catch (CustomException e) {
            if (listener != null) {
                listener.callBack(12, e.getErrorCode(), e.getMessage(), null);
            }
        } catch (Exception e) {
            if (listener != null) {
                listener.callBack(12, 9999, e.getMessage(), null);
            }
        }
    }

    /**
     * 获取活检信息
     * @param imageBase64
     * @param listener
     */
    public void biopsyUser(String imageBase64, CasStatusListener listener) {
        // Reports under operation type 15. Only the SDK token is needed. The base64 image is sent
        // in the imageUrl field, and the payload is passed to the listener on success.
        try {
            BiopsyUserBody body = new BiopsyUserBody();
            body.setSdkAccessToken(checkSDKTokenInfo());
            body.setImageUrl(imageBase64);
            CasNetHttp.getInstance().biopsyUser(body).enqueue(new RetrofitCallBack<Result<BiopsyUserBean>>() {
                @Override
                public void onSuccess(Result<BiopsyUserBean> result) {
                    if (result.getStatus() == 1000) {
                        result(listener, 15, 1000, result.getMsg(), result.getResult());
                    } else {
                        result(listener, 15, result.getStatus(), result.getMsg(), null);

                    }
                }

                @Override
                public void onFail(String error) {
                    result(listener, 15, 9999, error, null);

                }
            });
        } catch (CustomException e) {
            if (listener != null) {
                listener.callBack(15, e.getErrorCode(), e.getMessage(), null);
            }
        } catch (Exception e) {
            if (listener != null) {
                listener.callBack(15, 9999, e.getMessage(), null);
            }
        }
    }

    /**
     * 人脸和用户信息比对
     * @param imageBase64  人脸信息
     * @param loginName 用户名
     * @param listener     回调
     */
    public void compareFaceWithUser(String imageBase64, String loginName, CasStatusListener listener) {
        // Reports under operation type 16. It needs only the SDK token, so it can also be used
        // when no user is logged in.
        try {
            FaceWithUserBody body = new FaceWithUserBody();
            body.setSdkAccessToken(checkSDKTokenInfo());
            body.setFaceImageUrl(imageBase64);
            // Uses a cached user token when there is one, and then the loginName argument is
            // ignored. The login name is sent only when no user token is cached.
            String userToken = InterfaceCode.getUserToken(getContext());
            if (TextUtils.isEmpty(userToken)) {
                body.setLoginName(loginName);
            } else {
                body.setUserAccessToken(userToken);
            }
            CasNetHttp.getInstance().compareFaceWithUser(body).enqueue(new RetrofitCallBack<Result>() {
                @Override
                public void onSuccess(Result result) {
                    if (result.getStatus() == 1000) {
                        // On success the whole Result is passed as data, because the response type
                        // declares no payload class.
                        result(listener, 16, 1000, result.getMsg(), result);
                    } else {
                        result(listener, 16, result.getStatus(), result.getMsg(), null);

                    }
                }

                @Override
                public void onFail(String error) {
                  result(listener, 16, 9999, error, null);
                }
            });
        } catch (CustomException e) {
            if (listener != null) {
                listener.callBack(16, e.getErrorCode(), e.getMessage(), null);
            }
        } catch (Exception e) {
            if (listener != null) {
                listener.callBack(16, 9999, e.getMessage(), null);
            }
        }
    }


    /**
     * Null-safe way to reach the listener, used by most paths so that a caller may pass no
     * listener at all.
     */
    private void result(CasStatusListener listener, int type, int code, String msg, Object data) {
        if (listener != null) {
            listener.callBack(type, code, msg, data);
        }
    }

    /**
     * Every preference access goes through here. If CasSDK.context has not been set, the call
     * fails with 1001. Inside a method's try block that becomes a callback with code 1001.
     */
    private Context getContext() {
        if (CasSDK.context == null) {
            throw new CustomException("sdk未进行初始化", 1001);
        }
        return CasSDK.context;
    }

    /**
     * Calls getContext first, so a missing context is reported as 1001 before a missing token is
     * reported as 1200. An empty or absent SDK token fails with 1200 and a localized message.
     * Otherwise the token is returned for use in the request body.
     */
    private String checkSDKTokenInfo() {
        String verifyCodeString = InterfaceCode.getSdkToken(getContext());
        if (TextUtils.isEmpty(verifyCodeString)) {
            throw new CustomException(getContext().getString(R.string.please_auth_sdk), 1200);
        }
        return verifyCodeString;
    }

    /**
     * Same pattern for the user token cached by login or anthLogin. An empty one fails with 1202,
     * which tells the caller to log in first.
     */
    private String checkUserTokenInfo() {
        String verifyCodeString = InterfaceCode.getUserToken(getContext());
        if (TextUtils.isEmpty(verifyCodeString)) {
            throw new CustomException(getContext().getString(R.string.userToken_NULL), 1202);
        }
        return verifyCodeString;
    }
}
