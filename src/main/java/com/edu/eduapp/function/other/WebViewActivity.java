/*
 * Hosts a web page in a WVJBWebView and answers the page's native requests: location, QR scanning,
 * audio recording, calendar events, ID-card photos, screen brightness, title-bar styling, update
 * checks and payments. initView wires the chrome client (progress, titles, file chooser,
 * geolocation prompt), the custom WebViewClient, a download listener, the WebViewApi handler
 * registry, a WebViewPresenter for favourites, the AXFPay callbacks and a JSBridge that exposes
 * the payment module. Several requests store a callback in a field (mUploadCallbackAboveL,
 * identityCallback, mJSCallback) and then launch another screen or SDK; onActivityResult or the
 * pay callback later sends the outcome to that field. The file-chooser and identity paths clear
 * their field once answered. onDestroy stops location, releases the pay SDK and bridge, and closes
 * the file dialog.
 */
package com.edu.eduapp.function.other;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.ClipData;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.webkit.MimeTypeMap;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebHistoryItem;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import butterknife.BindView;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.edu.eduapp.CombAppConfig;
import com.edu.eduapp.LogUtil;
import com.edu.eduapp.R;
import com.edu.eduapp.base.BaseActivity;
import com.edu.eduapp.base.webview.Api;
import com.edu.eduapp.base.webview.WVJBWebView;
import com.edu.eduapp.base.webview.WVJBWebViewClient;
import com.edu.eduapp.base.webview.WebViewApi;
import com.edu.eduapp.dialog.DownloadingDialog;
import com.edu.eduapp.dialog.SelectFileDialog;
import com.edu.eduapp.dialog.ServiceLoading;
import com.edu.eduapp.dialog.ServiceMorePopupWindow;
import com.edu.eduapp.dialog.TipsPUBDialog;
import com.edu.eduapp.dialog.download.DownloadUtil;
import com.edu.eduapp.event.SaveServiceEvent;
import com.edu.eduapp.function.ScreenUtil;
import com.edu.eduapp.function.chat.forward.ForwardActivity;
import com.edu.eduapp.function.homepage.service.ScanQRActivity;
import com.edu.eduapp.function.login.SplashPresenter;
import com.edu.eduapp.function.other.axf_pay.JSBridge;
import com.edu.eduapp.function.other.axf_pay.module.JSBridgeMethod;
import com.edu.eduapp.function.other.axf_pay.module.JSCallback;
import com.edu.eduapp.function.other.axf_pay.module.JSModule;
import com.edu.eduapp.http.bean.CasBean;
import com.edu.eduapp.http.bean.Result;
import com.edu.eduapp.http.bean.UpdateBean;
import com.edu.eduapp.utils.CalendarUtil;
import com.edu.eduapp.utils.NetworkUtils;
import com.edu.eduapp.utils.ToastUtil;
import com.edu.eduapp.utils.VersionUtil;
import com.edu.eduapp.utils.share_data.UserSPUtil;
import com.edu.eduapp.video.VideoRecorderActivity;
import com.edu.eduapp.widget.photopicker.SelectModel;
import com.edu.eduapp.widget.photopicker.intent.PhotoPickerIntent;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hjq.permissions.OnPermission;
import com.hjq.permissions.XXPermissions;
import com.wildma.idcardcamera.camera.IDCardCamera;
import com.sytalor.paysdk.AXFPay;
import com.sytalor.paysdk.PayPlatformStatus;
import com.sytalor.paysdk.PayRequest;
import com.sytalor.paysdk.PayResult;
import com.sytalor.paysdk.Platform;
import com.sytalor.paysdk.callback.PayPlatformStatusCallback;
import com.sytalor.paysdk.callback.PayResultCallback;
import com.sytalor.paysdk.param.StringPayParameter;
import com.sytalor.paysdk.platform.unionpay.UnionPayParameter;
import com.sytalor.paysdk.platform.wechatpay.WechatPayParameter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Api carries the requests WebViewApi's handlers forward to this activity, ShakeLisenter receives
 * shakes from WebViewLife, WebViewListener receives favourite results from the presenter, and the
 * two pay callbacks receive AXFPay events.
 */
public class WebViewActivity extends BaseActivity implements Api, WebViewLife.ShakeLisenter, WebViewPresenter.WebViewListener,
        PayResultCallback, PayPlatformStatusCallback {
    public final static String EXTRA_NAME = "name";
    public final static String EXTRA_DOWNLOAD_URL = "download_url";

    /**
     * initView, the share action and homePage read the start URL with the literal "url", so this
     * key and those literals must stay equal.
     */
    public final static String EXTRA_URL = "url";
    public final static String EXTRA_ICON = "icon";
    public final static String EXTRA_ID = "serviceId";
    /**
     * Request code for the system ACTION_GET_CONTENT picker started from the file dialog's file()
     * branch.
     */
    private static final int FILE_CHOOSER_RESULT_CODE = 200;
    /**
     * Request code for VideoRecorderActivity, used by the file dialog's picture() branch; its
     * result carries the captured file in the "path" extra.
     */
    private static final int FILE_SYSTEM_SELECT = 300;

    /**
     * Shared Gson parser used by shake, soundRecording, addCalendar, useCamera and uploadPicture
     * to turn page JSON strings into trees.
     */
    private JsonParser parser = new JsonParser();
    /**
     * Last type passed to setScreen(int, int); the no-argument setScreen restores brightness only
     * when this is 1.
     */
    private int brightnessType = 0;
    /**
     * Brightness saved before a change, or -1 once it has been restored; the starting 0 pairs with
     * brightnessType 0, so back navigation changes nothing until the page sets brightness.
     */
    private int screen = 0;
    private final int defaultScreen = -1;
    /**
     * Favourite state reported by the presenter; the more-menu collect action sends type 2
     * (cancel) when true and type 1 (add) when false.
     */
    private boolean isCollect = false;

    @BindView(R.id.webView)
    WVJBWebView webView;

    @BindView(R.id.titleLayout)
    LinearLayout titleLayout;
    private TextView webTitle;
    /**
     * Progress bar value read at the last onProgressChanged, used as the start value of the next
     * progress animation.
     */
    private int currentProgress;
    /**
     * Set when the fade-out animation starts and cleared when it ends, so repeated 100% progress
     * events start only one fade.
     */
    private boolean isAnimStart = false;

    @BindView(R.id.progressBar)
    ProgressBar progressBar;

    /**
     * Upload endpoint taken from the "url" key of useCamera's JSON; uploadPicture posts the picked
     * or captured image here.
     */
    private String identityUrl;
    /**
     * The whole raw JSON string given to useCamera, passed unchanged to UpLoadInfo.uploadInfo with
     * the image.
     */
    private String idCard;
    private WebViewPresenter presenter;

    private final static int REQUEST_CODE_PICK_PHOTO = 500;
    /**
     * Newest one-shot location client; onDestroy stops it if it has not reported yet, and the
     * location listener clears it once it has.
     */
    private AMapLocationClient mLocationClient;

    //选择文件的结果回调
    private ValueCallback<Uri[]> mUploadCallbackAboveL;
    private SelectFileDialog selectFileDialog;

    /**
     * Page callback for the ID-card/album upload flow, set by useCamera and answered by
     * uploadPicture or by the cancel branch of onActivityResult.
     */
    private WVJBWebView.WVJBResponseCallback identityCallback;

    /**
     * Only the most recently shown loading dialog is kept, so dismissPromptDialog closes that one
     * alone.
     */
    private ServiceLoading serviceLoading;

    /**
     * Service id from the intent; when empty, the collect action only shows a toast.
     */
    private String serviceId;

    /**
     * Title-bar container whose colour setWebNav changes from the page's navBackCol.
     */
    private FrameLayout background;
    private ImageView eduGoBack, moreService, closeService;
    private View diving;
    /**
     * Lifecycle observer built around the WebView; it also reports shakes back to shake().
     */
    private WebViewLife webViewLife;

    /**
     * Bridge that exposes WebPayContainer to the page; it is injected again after each page
     * finishes loading.
     */
    private JSBridge jsBridge;
    /**
     * Callback for the page's current payment, stored by WebPayContainer.pay and answered by
     * onPayResult.
     */
    private JSCallback mJSCallback;

    @Override
    protected boolean isBindService() {
        return !UserSPUtil.notLogin(context);
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_webview_layout;
    }

    @Override
    protected void initView() {
        if (!NetworkUtils.isNet(context)) {
            NetworkUtils.intent(context);
            finish();
            return;
        }
        //设置生命周期监听
        webViewLife = new WebViewLife(webView, WebViewActivity.this, this);
        // The observer gets the activity's lifecycle events until onDestroy removes it.
        getLifecycle().addObserver(webViewLife);
        webView.setWebChromeClient(client);
        webView.setWebViewClient(new CjcWebViewClient(webView));
        // Downloads triggered by the page: the file name is guessed from the URL,
        // Content-Disposition and MIME extension, confirmed in a dialog, then storage permission
        // is requested before DownloadUtil starts.
        webView.setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) -> {
            //处理下载事件
            String decodedName = URLUtil.guessFileName(url, contentDisposition, MimeTypeMap.getSingleton().getExtensionFromMimeType(mimetype));
            try {
                // Turns a percent-encoded guess into readable text, e.g. "report%20v2.pdf" becomes
                // "report v2.pdf"; if decoding throws, the undecoded name is kept.
                decodedName = Uri.decode(decodedName);
            } catch (Exception e) {
                e.printStackTrace();
            }
            TipsPUBDialog dialog = new TipsPUBDialog();
            Bundle bundle = new Bundle();
            bundle.putString("title", "下载提示");
            bundle.putString("text", "是否前往下载？");
            dialog.setArguments(bundle);
            // decodedName is reassigned above, so it is copied into an effectively final local
            // that the lambdas below can capture.
            String fileName = decodedName;
            dialog.setRightLisenter(() -> XXPermissions.with(this).permission("android.permission.WRITE_EXTERNAL_STORAGE").request(new OnPermission() {

                @Override
                public void hasPermission(List<String> granted, boolean all) {
                    if (all) {
                        // The WebView's cookie for this URL is passed along so the download
                        // request carries the same session as the page.
                        DownloadUtil.downLoad(WebViewActivity.this.context, url, fileName, CookieManager.getInstance().getCookie(url));
                    } else {
                        ToastUtil.show("需要读写手机存储的权限！");
                    }
                }

                @Override
                public void noPermission(List<String> denied, boolean never) {
                    ToastUtil.show("需要读写手机存储的权限！");
                }
            }));
            dialog.show(getSupportFragmentManager(), "down");
        });
        // WebViewApi configures the WebView and registers the JS handlers; those handlers call
        // back into this activity through the Api methods below.
        WebViewApi api = new WebViewApi(context, webView, this);
        api.setLife(WebViewActivity.this);
        api.settingWebView();//先用自己持有的调用再注册
        api.registerHandler();
        api.setCoreManager(coreManager);
        // serviceId must be read before the presenter exists, because the collect action checks
        // it.
        serviceId = getIntent().getStringExtra("serviceId");
        initWebView(getIntent().getStringExtra("url"));
        presenter = new WebViewPresenter(WebViewActivity.this, this);
        presenter.setLife(WebViewActivity.this);
        // Registration is undone in onDestroy with dispose and unregister.
        AXFPay.getInstance().register(this);
        AXFPay.getInstance().setPayPlatformStatusCallback(this);
        // The payment module must be attached before pages load, since onPageFinished injects this
        // bridge into every finished page.
        jsBridge = new JSBridge.Builder(webView)
                .jsModules(new WebPayContainer(this))
                .build();
    }

    /**
     * 重新加载本页面
     */
    private void reloadWebView() {
        initWebView(getIntent().getStringExtra("url"));
    }

    @Override
    public void showPromptDialog() {
        try {
            serviceLoading = new ServiceLoading();
            serviceLoading.show(getSupportFragmentManager(), getClass().getSimpleName());
        } catch (Exception e) {
            Log.d(TAG, "showPromptDialog: " + e.getMessage());
        }
    }

    @Override
    public void dismissPromptDialog() {
        try {
            if (serviceLoading != null) {
                serviceLoading.dismiss();
            }
        } catch (Exception e) {
            Log.d(TAG, "showPromptDialog: " + e.getMessage());
        }
    }

    /**
     * Shared click handler for the title-bar buttons inflated in initWebView.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.closeService:
            case R.id.title_close:
                finish();
                break;
            // Back steps through page history first and restores brightness the page may have
            // raised; with no history it closes the activity.
            case R.id.goBack:
                if (webView.canGoBack()) {
                    webView.goBack();
                    setScreen();
                } else {
                    finish();
                }
                break;
            case R.id.moreService:
                // The popup gets the current favourite state and the service name for its menu
                // labels.
                ServiceMorePopupWindow popupWindow = new ServiceMorePopupWindow(this, isCollect, getIntent().getStringExtra("name"));
                popupWindow.setMoreOnClick(new ServiceMorePopupWindow.MoreOnClick() {
                    @Override
                    public void share() {
                        // Share data is handed over through static fields on ForwardActivity; only
                        // the use type travels in the intent.
                        ForwardActivity.SHARE_URL = getIntent().getStringExtra("url");
                        ForwardActivity.SHARE_NAME = getIntent().getStringExtra("name");
                        ForwardActivity.SHARE_SERVICE_ID = getIntent().getStringExtra("serviceId");
                        ForwardActivity.SHARE_ICON = getIntent().getStringExtra("icon");
                        Intent intent = new Intent(context, ForwardActivity.class);
                        intent.putExtra("useType", ForwardActivity.SHARE);
                        startActivity(intent);
                        popupWindow.dismiss();
                    }

                    @Override
                    public void collect() {
                        popupWindow.dismiss();
                        // With a service id, the loading dialog stays up until the presenter
                        // answers through collect(int) or failed(String), both of which dismiss
                        // it.
                        if (TextUtils.isEmpty(WebViewActivity.this.serviceId)) {
                            showToast(R.string.edu_service_collect);
                        } else {
                            showPromptDialog();
                            if (isCollect) {
                                presenter.collectService(WebViewActivity.this.serviceId, 2);
                            } else {
                                presenter.collectService(WebViewActivity.this.serviceId, 1);
                            }
                        }
                    }

                    @Override
                    public void helper() {
                        popupWindow.dismiss();
                        // Opens a second instance of this activity for the help page, with no
                        // serviceId, so collecting there only shows the toast.
                        Intent intent = new Intent(context, WebViewActivity.class);
                        intent.putExtra("name", getString(R.string.edu_helper_feedback));
                        intent.putExtra("url", "https://help.example/mobile/");
                        startActivity(intent);
                    }

                    @Override
                    public void homePage() {
                        popupWindow.dismiss();
                        // Reloads the start URL in place without inflating the title bar again.
                        webView.loadUrl(getIntent().getStringExtra("url"));
                    }
                });
                popupWindow.showView(view);
                break;
        }
    }


    /**
     * 初始化标题栏并加载页面
     */
    public void initWebView(String url) {
        // The title layout is inflated and attached into titleLayout, so the lookups below find
        // the fresh buttons and title view.
        View view = LayoutInflater.from(context).inflate(R.layout.public_title1_layout, titleLayout);
        ((ImageView) view.findViewById(R.id.goBack)).setOnClickListener(this::onClick);
        ((ImageView) view.findViewById(R.id.title_close)).setOnClickListener(this::onClick);
        moreService = view.findViewById(R.id.moreService);
        moreService.setOnClickListener(this::onClick);
        background = view.findViewById(R.id.background);
        webTitle = view.findViewById(R.id.title);
        // The "hiddenNavigation" extra hides the whole bar; otherwise the name extra becomes the
        // title.
        if (getIntent().getBooleanExtra("hiddenNavigation", false)) {
            titleLayout.setVisibility(View.GONE);
        } else {
            //设置标题
            String containerTitle = getIntent().getStringExtra("name");
            if (TextUtils.isEmpty(containerTitle)) {
                webTitle.setText("");
            } else if (containerTitle.length() > 10) {
                webTitle.setText(containerTitle.substring(0, 9) + "...");
            } else {
                webTitle.setText(containerTitle);
            }
        }

        webView.loadUrl(url);
    }

    @Override
    public void changeTitle(String title) {
        // webTitle is only assigned in initWebView, so a title change arriving earlier is ignored.
        if (webTitle != null) {
            webTitle.setText(title);
        }
    }

    /**
     * 该方法是为了主动适配界面使用的
     *
     * @param isShow 是否显示标题栏
     */
    @Override
    public void setTitleBar(boolean isShow) {
        // Shown: the WebView is offset by the bar's measured height, which is 0 before the first
        // layout pass, so an early call applies no offset. Hidden: margins go back to 0.
        if (titleLayout == null) {
            return;
        }
        if (isShow) {
            titleLayout.setVisibility(View.VISIBLE);
            WebViewApi.setViewMargin(webView, 0, 0, titleLayout.getHeight(), 0);
        } else {
            titleLayout.setVisibility(View.GONE);
            WebViewApi.setViewMargin(webView, 0, 0, 0, 0);
        }
    }

    @Override
    public void checkApp() {
        SplashPresenter presenter = new SplashPresenter(this, this);
        presenter.checkUpdate(new SplashPresenter.UpDataListener() {
            @Override
            public void recommendedUpdates(UpdateBean body) {
                dismissPromptDialog();
                // A null body means no update is available, so the user sees the latest-version
                // toast with the current version name.
                if (body == null) {
                    String str = getString(R.string.edu_latest_version) + " v" + VersionUtil.getVersionName(context);
                    showToast(str);
                    return;
                }
                TipsPUBDialog dialog = new TipsPUBDialog();
                Bundle bundle = new Bundle();
                bundle.putString("webTitle", getString(R.string.edu_new_version));
                bundle.putString("text", body.getRemark());
                bundle.putString("left", getString(R.string.edu_next_time));
                bundle.putString("right", getString(R.string.edu_upgrade_now));
                dialog.setArguments(bundle);
                dialog.show(getSupportFragmentManager(), "tip");
                dialog.setLeftLisenter(dialog::dismiss);
                dialog.setRightLisenter(() -> {
                    //下载，安装
                    downLoading(body.getUrl(), 2);
                });
            }

            @Override
            public void mandatoryUpdate(UpdateBean body) {
                dismissPromptDialog();
                TipsPUBDialog dialog = new TipsPUBDialog();
                Bundle bundle = new Bundle();
                bundle.putString("webTitle", getString(R.string.edu_important_upgrade));
                bundle.putString("text", body.getRemark());
                bundle.putString("left", getString(R.string.edu_sign_out));
                bundle.putString("right", getString(R.string.edu_upgrade_now));
                dialog.setArguments(bundle);
                dialog.show(getSupportFragmentManager(), "tip");
                dialog.setLeftLisenter(() -> finish());
                dialog.setRightLisenter(() -> {
                    //下载安装
                    downLoading(body.getUrl(), 1);
                });
            }

            @Override
            public void checkPicComplete() {
                dismissPromptDialog();
            }

            @Override
            public void getCasSuccess(CasBean result) {

            }

            @Override
            public void getCasFailed(String str) {

            }

            @Override
            public void error(String str) {
                showToast(str);
                dismissPromptDialog();
            }
        });
    }

    /**
     * 开始下载更新
     *
     * @param url  安装包地址
     * @param type 1 强制更新，2 推荐更新
     */
    private void downLoading(String url, int type) {
        DownloadingDialog dialog = new DownloadingDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putString("url", url);
        dialog.setArguments(bundle);
        dialog.show(getSupportFragmentManager(), "downloading");
        dialog.setLeftLisenter(() -> {
            if (type == 1) {
                //强制更新，直接退出
                finish();
            } else if (type == 2) {
                //取消下载按钮
                dialog.removeDownload();
            }
        });
        dialog.setRightLisenter(() -> {
            if (type == 1) {
                dialog.againDownload(url);
            } else if (type == 2) {
                dialog.dismiss();
            }
        });
        // The selection made in the download dialog is handed to DownloadUtil.selectDownload with
        // this activity.
        dialog.setDownLoadLisenter(downloadSelection -> DownloadUtil.selectDownload(downloadSelection, this));
    }

    @Override
    public void getLocation(WVJBWebView.WVJBResponseCallback callback) {
        XXPermissions.with(this).permission("android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION").request(new OnPermission() {
            @Override
            public void hasPermission(List<String> granted, boolean all) {
                if (all) {
                    locationStart(callback);
                } else {
                    callback.callback(WebViewApi.resultModel(getString(R.string.no_location_permission), 4, null));
                }
            }

            @Override
            public void noPermission(List<String> denied, boolean quick) {
                callback.callback(WebViewApi.resultModel(getString(R.string.no_location_permission), 4, null));
            }
        });
    }

    /**
     * Each request builds its own one-shot client; the single-location options make it report once
     * and then the listener tears it down.
     */
    private void locationStart(WVJBWebView.WVJBResponseCallback callback) {
        AMapLocationClient locationClient = new AMapLocationClient(getApplicationContext());
        mLocationClient = locationClient;
        // 初始化定位参数
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setOnceLocation(true);
        option.setOnceLocationLatest(true);
        mLocationClient.setLocationOption(option);
        // 设置定位回调监听
        mLocationClient.setLocationListener(aMapLocation -> {
            // Error code 0 is treated as success; the reply is status 0 with LONGITUDE and
            // LATITUDE at the top level and the address fields nested under "locationData".
            if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
                JsonObject latlng = new JsonObject();
                latlng.addProperty("LONGITUDE", aMapLocation.getLongitude());
                latlng.addProperty("LATITUDE", aMapLocation.getLatitude());

                //地址相关
                JsonObject addressComponent = new JsonObject();
                addressComponent.addProperty("country", aMapLocation.getCountry());//国家信息
                addressComponent.addProperty("province", aMapLocation.getProvince());//省信息
                addressComponent.addProperty("city", aMapLocation.getCity());//城市信息
                addressComponent.addProperty("district", aMapLocation.getDistrict());//城区信息
                addressComponent.addProperty("street", aMapLocation.getStreet());//街道信息
                addressComponent.addProperty("number", aMapLocation.getStreetNum());//街道门牌号信息
                addressComponent.addProperty("formattedAddress", aMapLocation.getAddress());//详细地址信息
                addressComponent.addProperty("citycode", aMapLocation.getCityCode());//城市编码
                addressComponent.addProperty("adcode", aMapLocation.getAdCode());//地区编码
                addressComponent.addProperty("POIName", aMapLocation.getPoiName());//获取当前poi名称
                addressComponent.addProperty("AOIName", aMapLocation.getAoiName());//获取当前位置所在AOI名称。

                latlng.add("locationData", addressComponent);
                callback.callback(WebViewApi.resultModel(getString(R.string.edu_location_success), 0, latlng));
            } else {
                // Any failure, including a null location, answers status 4 with a message asking
                // the user to turn on GPS.
                callback.callback(WebViewApi.resultModel("请检查是否打开GPS定位功能", 4, null));
            }
            // Uses the captured local client, not the field, because a later getLocation may
            // already have replaced mLocationClient with a newer client.
            locationClient.stopLocation();
            locationClient.onDestroy();
            // The field is cleared only if it still refers to this client, so a newer pending
            // request keeps its own client for onDestroy.
            if (mLocationClient == locationClient) {
                mLocationClient = null;
            }
        });
        // 启动定位
        mLocationClient.startLocation();
    }

    @Override
    public void setWebNav(WebViewNat nat) {
        if (titleLayout == null) {
            return;
        }
        if (nat.getNavIsShow() == 1) {
            titleLayout.setVisibility(View.GONE);
            WebViewApi.setViewMargin(webView, 0, 0, 0, 0);
        } else {
            titleLayout.setVisibility(View.VISIBLE);
            if (nat.getNavIsScreen() == 1) {
                WebViewApi.setViewMargin(webView, 0, 0, 0, 0);
            } else {
                WebViewApi.setViewMargin(webView, 0, 0, titleLayout.getHeight(), 0);
            }
        }
        // navBtnCol 0 tints the bar icons white; setImageTintList needs API 21, so older devices
        // keep the default tint.
        if (nat.getNavBtnCol() == 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (eduGoBack != null) {
                eduGoBack.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.white)));
            }
            if (moreService != null) {
                moreService.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.white)));
            }
            if (closeService != null) {
                closeService.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.white)));
            }
            if (diving != null) {
                diving.setBackgroundColor(getResources().getColor(R.color.white));
            }
        }
        if (background != null) {
            // navBackCol goes straight to Color.parseColor, which accepts strings like "#RRGGBB"
            // and throws IllegalArgumentException for an unparseable string; nothing here catches
            // it.
            background.setBackgroundColor(Color.parseColor(nat.getNavBackCol()));
        }
    }

    @Override
    public void showLoading(boolean display) {
        if (display) {
            showPromptDialog();
        } else {
            dismissPromptDialog();
        }
    }

    //打开扫码界面并返回扫码结果
    @Override
    public void scanQR(WVJBWebView.WVJBResponseCallback callback) {
        // The result listener is a static hook on ScanQRActivity, set right after the screen
        // starts.
        Intent intent = new Intent(context, ScanQRActivity.class);
        intent.putExtra(ScanQRActivity.USE_TYPE, ScanQRActivity.WEB_API);
        startActivity(intent);
        ScanQRActivity.setResultListener(result -> runOnUiThread(() -> {
            JsonParser parser = new JsonParser();
            try {
                // A JSON-object result is nested under status 0. Any other text, e.g. "ABC123",
                // fails the cast to JsonObject and is returned raw as
                // {"status":0,"msg":"","result":"ABC123"}.
                JsonObject js = WebViewApi.resultModel("", 0, (JsonObject) parser.parse(result));
                callback.callback(js);
            } catch (Exception e) {
                JsonObject json = new JsonObject();
                json.addProperty("status", 0);
                json.addProperty("msg", "");
                json.addProperty("result", result);
                callback.callback(json);
            }
        }));
    }

    //震动
    @Override
    public void shake() {
        // Asks the page through the "shakeOneShake" handler whether to react, and vibrates for 200
        // ms only when the reply's status is 0.
        Log.i(TAG, "检测到摇晃，执行操作！");
        webView.callHandler("shakeOneShake", "{}", data -> {
            Log.i(TAG, "Java shakeOneShake!:" + data);
            try {
                JsonObject jsonObject = (JsonObject) parser.parse(data.toString());
                int status = jsonObject.get("status").getAsInt();
                if (status == 0) {
                    //震动设备
                    Vibrator vibrator = (Vibrator) context.getSystemService(VIBRATOR_SERVICE);
                    if (vibrator != null) {
                        vibrator.vibrate(200);
                    }
                }
            } catch (Exception e) {
                // A reply that is not a JSON object or has no numeric status is logged, and the
                // device does not vibrate.
                Log.d(TAG, "shakeOneShake: " + e.toString());
            }
        });
    }

    @Override
    public void soundRecording(WVJBWebView.WVJBResponseCallback soundCallback, String value) {
        XXPermissions.with(this).permission("android.permission.RECORD_AUDIO", "android.permission.MODIFY_AUDIO_SETTINGS").request(new OnPermission() {
            @Override
            public void hasPermission(List<String> granted, boolean all) {
                if (all) {
                    int duration = 180;
                    try {
                        JsonObject jsonObject = (JsonObject) parser.parse(value);
                        JsonElement maxTime = jsonObject.get("duration");
                        duration = maxTime != null ? maxTime.getAsInt() : 180;
                    } catch (Exception e) {
                        Log.d(TAG, "soundRecording: " + e.getMessage());
                    }
                    Intent intent = new Intent(context, RecordActivity.class);
                    intent.putExtra("maxTime", duration);
                    startActivity(intent);
                    // The recording result comes back through a static listener on RecordActivity;
                    // the file name is returned as "url" and the length as "date" with status 0.
                    RecordActivity.setResultListener((fileName, timeLength) -> runOnUiThread(() -> {
                        JsonObject json = new JsonObject();
                        json.addProperty("url", fileName);
                        json.addProperty("date", timeLength);
                        soundCallback.callback(WebViewApi.resultModel("", 0, json));
                    }));
                } else {
                    // On denial the user only sees a toast; soundCallback receives no reply on
                    // this path.
                    showToast(R.string.edu_permission_not_allowed);
                }
            }

            @Override
            public void noPermission(List<String> denied, boolean quick) {
                showToast(R.string.edu_permission_not_allowed);
            }
        });
    }

    /**
     * 添加日历提醒
     */
    @Override
    public void addCalendar(WVJBWebView.WVJBResponseCallback calendarCallback, String value) {
        // Every key read below must exist; a missing key makes get() return null and the resulting
        // exception reaches the catch, which answers status 1.
        XXPermissions.with(this).permission("android.permission.READ_CALENDAR", "android.permission.WRITE_CALENDAR").request(new OnPermission() {
            @Override
            public void hasPermission(List<String> granted, boolean all) {
                if (all) {
                    try {
                        JsonObject jsonObject = (JsonObject) parser.parse(value);
                        String scheduleName = jsonObject.get("scheduleName").getAsString();
                        long startDate = jsonObject.get("startDate").getAsLong();
                        long endDate = jsonObject.get("endDate").getAsLong();
                        String address = jsonObject.get("address").getAsString();
                        long date = jsonObject.get("remindDate").getAsLong();
                        String describe = jsonObject.get("describe").getAsString();
                        //时间戳不是13位的，直接返回
                        if (String.valueOf(startDate).length() != 13 || String.valueOf(endDate).length() != 13) {
                            calendarCallback.callback(WebViewApi.resultModel("日期格式不是13位时间戳", 1, null));
                            return;
                        }

                        // remindDate is passed as the last argument to CalendarUtil.addEvent,
                        // whose boolean result decides between the success reply (status 0) and
                        // the failure reply (status 1).
                        if (CalendarUtil.addEvent(context, scheduleName, describe, address, startDate, endDate, date)) {
                            calendarCallback.callback(WebViewApi.resultModel("添加日历提醒成功", 0, null));
                        } else {
                            calendarCallback.callback(WebViewApi.resultModel("添加日历提醒失败", 1, null));
                        }
                    } catch (Exception e) {
                        calendarCallback.callback(WebViewApi.resultModel("添加日历提醒失败", 1, null));
                    }
                } else {
                    showToast(R.string.edu_permission_not_allowed);
                    calendarCallback.callback(WebViewApi.resultModel("权限被拒绝", 1, null));
                }
            }

            @Override
            public void noPermission(List<String> denied, boolean quick) {
                showToast(R.string.edu_permission_not_allowed);
                calendarCallback.callback(WebViewApi.resultModel("权限被拒绝", 1, null));
            }
        });
    }

    /**
     * 调用身份证相机或相册
     */
    @Override
    public void useCamera(WVJBWebView.WVJBResponseCallback identityCallback, String parameter) {
        try {
            LogUtil.e(TAG, parameter);
            idCard = parameter;
            JsonObject obj = (JsonObject) parser.parse(parameter);
            identityUrl = obj.get("url").getAsString();
            boolean allowAlbum = obj.get("allowChoose").getAsBoolean();
            if (TextUtils.isEmpty(identityUrl)) {
                identityCallback.callback(WebViewApi.resultModel("调用失败，参数url不能为空！", 4, null));
                return;
            }
            this.identityCallback = identityCallback;
            String type = obj.get("type").getAsString();
            switch (type) {
                // Type "1" opens the album picker directly; "2" opens the ID camera with its type
                // 1 and "3" with its type 2. allowAlbum lets the camera offer the album, and
                // picking it routes to startAlbum through the static listener.
                case "1":
                    //相册选择
                    startAlbum();
                    break;
                case "2":
                case "3":
                    //身份证相机
                    int typeInt = type.equals("2") ? 1 : 2;
                    IDCardCamera.create(WebViewActivity.this).openCamera(typeInt, allowAlbum);
                    IDCardCamera.setListener(this::startAlbum);
                    break;
                default:
                    // An unknown type or any parse failure, such as a missing key, clears the
                    // stored callback and answers status 4.
                    this.identityCallback = null;
                    identityCallback.callback(WebViewApi.resultModel("调用失败，type类型不存在", 4, null));
            }
        } catch (Exception e) {
            this.identityCallback = null;
            identityCallback.callback(WebViewApi.resultModel("调用失败！", 4, null));
        }
    }

    /**
     * 设置屏幕亮度
     *
     * @param type
     * @param light type为3时使用的亮度值
     */
    @Override
    public void setScreen(int type, int light) {
        brightnessType = type;
        if (type == 1) {
            screen = ScreenUtil.getScreenBrightness(this);
            ScreenUtil.setLight(this, 255f);
        } else if (type == 2) {
            if (screen != -1) {
                ScreenUtil.setLight(this, screen);
            }
            screen = -1;
        } else if (type == 3) {
            screen = ScreenUtil.getScreenBrightness(this);
            ScreenUtil.setLight(this, (float) (light * 2.5));
        }
    }

    /**
     * 返回时恢复屏幕亮度
     */
    private void setScreen() {
        if (screen != -1) {
            if (brightnessType == 1) {
                ScreenUtil.setLight(this, screen);
                screen = -1;
            }
        }
    }

    /**
     * 本地相册拉取图片，
     */
    public void startAlbum() {
        // Opens a single-select picker with no GIFs and a camera option; the chosen path returns
        // under REQUEST_CODE_PICK_PHOTO and is uploaded through uploadPicture. Both the album type
        // and the ID camera's album option end up here.
        XXPermissions.with(this).permission("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE").request(new OnPermission() {
            @Override
            public void hasPermission(List<String> granted, boolean all) {
                if (all) {
                    ArrayList<String> list = new ArrayList<>();
                    PhotoPickerIntent intent = new PhotoPickerIntent(context);
                    intent.setSelectModel(SelectModel.SINGLE);
                    intent.putExtra("supportGif", false);
                    intent.putExtra("show_original", false);
                    intent.setShowCarema(true);
                    intent.setSelectedPaths(list);
                    startActivityForResult(intent, REQUEST_CODE_PICK_PHOTO);
                } else {
                    ToastUtil.show("需要读取手机存储的权限");
                }
            }

            @Override
            public void noPermission(List<String> denied, boolean never) {
                ToastUtil.show("需要读取手机存储的权限");
            }
        });
    }

    @Override
    public void isCollect(boolean isCollect) {
        // Called by the presenter with the stored favourite state; it also closes any loading
        // dialog the presenter's call left open.
        dismissPromptDialog();
        this.isCollect = isCollect;
    }

    @Override
    public void collect(int type) {
        dismissPromptDialog();
        switch (type) {
            case 1:
                //收藏
                showToast(R.string.edu_collect_success);
                isCollect = true;
                break;
            case 2:
                //取消收藏
                showToast(R.string.edu_collect_cancel_success);
                isCollect = false;
                break;
        }
        EventBus.getDefault().post(new SaveServiceEvent(0));
    }

    @Override
    public void failed(String error) {
        dismissPromptDialog();
        showToast(error);
    }

    /**
     * 加载进度条初始化
     */
    private final WebChromeClient client = new WebChromeClient() {

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Ignores the given title and reads the current history item's title instead.
            setWebTitle();
        }

        @Override
        public void onProgressChanged(WebView webView, int newProgress) {
            super.onProgressChanged(webView, newProgress);
            //界面已释放时不再处理进度
            if (progressBar == null) {
                return;
            }
            // Each animation starts from the bar's actual value, e.g. at 30 with newProgress 60 it
            // animates 30→60 over 300 ms; reaching 100 sets 100 and starts the fade instead.
            currentProgress = progressBar.getProgress();
            if (newProgress >= 100 && !isAnimStart) {
                // 防止调用多次动画
                isAnimStart = true;
                progressBar.setProgress(newProgress);
                // 开启属性动画让进度条平滑消失
                startDismissAnimation(progressBar.getProgress());
            } else {
                // 开启属性动画让进度条平滑递增
                startProgressAnimation(newProgress);
            }
        }

        /**
         * 处理input type="file"等
         */
        @Override
        public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // Returning true tells the WebView the app will answer filePathCallback; it is kept in
            // mUploadCallbackAboveL until a selection, cancellation or denial answers it.
            mUploadCallbackAboveL = filePathCallback;
            selectFile();
            return true;
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            super.onGeolocationPermissionsShowPrompt(origin, callback);
            //先问用户：invoke 的第二个参数是否同意定位权限，第三个是是否希望内核记住
            TipsPUBDialog dialog = new TipsPUBDialog();
            Bundle bundle = new Bundle();
            bundle.putString("title", "定位提示");
            bundle.putString("text", origin + " 请求获取您的位置，是否允许？");
            dialog.setArguments(bundle);
            dialog.setLeftLisenter(() -> callback.invoke(origin, false, false));
            dialog.setRightLisenter(() -> callback.invoke(origin, true, false));
            dialog.show(getSupportFragmentManager(), "location");
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }
    };

    // 开启加载进度条动画
    private void startProgressAnimation(int newProgress) {
        // Animates the "progress" property from the last recorded value to the new one with
        // deceleration.
        ObjectAnimator animator = ObjectAnimator.ofInt(progressBar, "progress", currentProgress, newProgress);
        animator.setDuration(300);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.start();
    }

    // 开启退出加载进度条动画
    private void startDismissAnimation(final int progress) {
        // Fades the bar out over 1500 ms while filling the rest of the way to 100, e.g. a start of
        // 80 at fraction 0.5 shows 80 + 20 × 0.5 = 90.
        ObjectAnimator anim = ObjectAnimator.ofFloat(progressBar, "alpha", 1.0f, 0.0f);
        anim.setDuration(1500);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.addUpdateListener(animation -> {
            float fraction = animation.getAnimatedFraction();      // 0.0f ~ 1.0f
            int offset = 100 - progress;
            if (progressBar != null) {
                progressBar.setProgress((int) (progress + offset * fraction));
            }
        });
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // At the end the bar is reset to 0 and hidden; onPageStarted makes it visible and
                // opaque again for the next load.
                if (progressBar != null) {
                    progressBar.setProgress(0);
                    progressBar.setVisibility(View.GONE);
                }
                isAnimStart = false;
            }
        });
        anim.start();
    }

    /**
     * 文件选择
     */
    private void selectFile() {
        // The dialog needs storage and camera permissions; on denial the chooser callback is
        // answered with null at once so the page's file input is not left waiting.
        XXPermissions.with(this).permission("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.CAMERA").request(new OnPermission() {
            @Override
            public void hasPermission(List<String> granted, boolean all) {
                if (all) {
                    selectFileDialog = new SelectFileDialog();
                    selectFileDialog.show(getSupportFragmentManager(), "selectFile");
                    selectFileDialog.setListener(new SelectFileDialog.SelectListener() {
                        @Override
                        public void picture() {
                            //拍照
                            Intent intent = new Intent(WebViewActivity.this, VideoRecorderActivity.class);
                            // Captured media returns under FILE_SYSTEM_SELECT with the file path
                            // in the "path" extra.
                            intent.putExtra("form", "webView");
                            startActivityForResult(intent, FILE_SYSTEM_SELECT);
                        }

                        @Override
                        public void file() {
                            //选择文件
                            CombAppConfig.isSupportCheck = false;
                            // Any MIME type is allowed, and CATEGORY_OPENABLE limits results to
                            // content that can be opened as a stream.
                            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                            intent.setType("*/*");
                            intent.addCategory(Intent.CATEGORY_OPENABLE);
                            startActivityForResult(intent, FILE_CHOOSER_RESULT_CODE);
                        }

                        @Override
                        public void dismiss() {
                            // Closing the dialog without picking answers the WebView with null and
                            // clears the pending callback.
                            if (mUploadCallbackAboveL != null) {
                                mUploadCallbackAboveL.onReceiveValue(null);
                                mUploadCallbackAboveL = null;
                            }
                        }
                    });
                } else {
                    ToastUtil.show(R.string.edu_permission_not_allowed);
                    if (mUploadCallbackAboveL != null) {
                        mUploadCallbackAboveL.onReceiveValue(null);
                        mUploadCallbackAboveL = null;
                    }
                }
            }

            @Override
            public void noPermission(List<String> denied, boolean quick) {
                ToastUtil.show(R.string.edu_permission_not_allowed);
                if (mUploadCallbackAboveL != null) {
                    mUploadCallbackAboveL.onReceiveValue(null);
                    mUploadCallbackAboveL = null;
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result codes are checked before request codes: the ID camera's cancel code -1000 answers
        // identityCallback with status -1 and "操作取消" and then still falls through to the
        // request-code checks below.
        super.onActivityResult(requestCode, resultCode, data);
        //身份证相机操作被取消
        if (resultCode == -1000) {
            try {
                JsonObject obj = new JsonObject();
                obj.addProperty("status", -1);
                obj.addProperty("msg", "操作取消");
                // If no identity request is pending, identityCallback is null and the exception is
                // caught and printed.
                identityCallback.callback(obj);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // System picker results go to onActivityResultAboveL only while a chooser callback is
        // pending; the dialog is closed either way.
        if (requestCode == FILE_CHOOSER_RESULT_CODE) {
            if (mUploadCallbackAboveL != null) {
                onActivityResultAboveL(resultCode, data);
            }
            dismissFileDialog();
        } else if (requestCode == FILE_SYSTEM_SELECT) {
            if (mUploadCallbackAboveL != null) {
                // A successful capture with a non-empty path answers one file URI; an empty path
                // or any other result code answers null.
                if (resultCode == RESULT_OK) {
                    String path = data.getStringExtra("path");
                    if (TextUtils.isEmpty(path)) {
                        mUploadCallbackAboveL.onReceiveValue(null);
                    } else {
                        Uri[] uris = new Uri[1];
                        uris[0] = Uri.fromFile(new File(path));
                        mUploadCallbackAboveL.onReceiveValue(uris);
                    }
                } else {
                    mUploadCallbackAboveL.onReceiveValue(null);
                }
                mUploadCallbackAboveL = null;
            }
            dismissFileDialog();
        } else if (requestCode == 2000) {
            //点击的允许安装，代表允许未知来源
            Log.e(TAG, "onActivityResult: " + resultCode);
            DownloadUtil.install(DownloadUtil.INSTANT_PATH, WebViewActivity.this);
        } else if (requestCode == REQUEST_CODE_PICK_PHOTO) {
            if (RESULT_OK == resultCode) {
                if (data != null) {
                    // The picker returns its choice in "select_result"; with single selection the
                    // first entry is uploaded, and a missing list only shows a data-error toast.
                    ArrayList<String> list = data.getStringArrayListExtra("select_result");
                    if (list == null) {
                        showToast(R.string.data_exception);
                        return;
                    }
                    String filePath = list.get(0);
                    uploadPicture(filePath);
                } else {
                    ToastUtil.show(R.string.c_photo_album_failed);
                }
            }
        } else if (resultCode == 17) {
            //身份证相机拍照返回
            try {
                String picPath = IDCardCamera.getImagePath(data);
                if (!TextUtils.isEmpty(picPath)) {
                    //上传身份证图片
                    uploadPicture(picPath);
                }
            } catch (Exception e) {
                // If reading the image path throws, the identity request is dropped without a
                // reply to the page.
                Log.e(TAG, "onActivityResult: " + e.getMessage());
                identityCallback = null;
            }
        }
    }

    /**
     * Uploads the image to identityUrl together with the raw parameter string and reports back to
     * identityCallback; UpLoadInfo drives the loading dialog through showDialog.
     */
    private void uploadPicture(String filePath) {
        UpLoadInfo loadInfo = new UpLoadInfo();
        loadInfo.setLoadListener(new UpLoadInfo.LoadListener() {
            @Override
            public void result(int status, String msg, Result result) {
                // A null result answers status -4 with UpLoadInfo's message.
                if (result == null) {
                    //空
                    identityCallback.callback(WebViewApi.resultModel(msg, -4, null));
                } else {
                    try {
                        JsonObject jsonObject = new JsonObject();
                        jsonObject.addProperty("status", 0);
                        jsonObject.addProperty("msg", msg);
                        Gson gson = new Gson();
                        // Gson serializes the result bean and the parser turns that text back into
                        // a JsonElement, so the bean nests as an object under "result" instead of
                        // as a quoted string.
                        jsonObject.add("result", parser.parse(gson.toJson(result)));
                        identityCallback.callback(jsonObject);
                    } catch (Exception e) {
                        // A serialization failure answers status -4 with the exception message and
                        // returns before identityCallback is cleared.
                        identityCallback.callback(WebViewApi.resultModel(e.getMessage(), -4, null));
                        return;
                    }
                }
                identityCallback = null;
            }

            @Override
            public void showDialog(boolean show) {
                if (show) {
                    showPromptDialog();
                } else {
                    dismissPromptDialog();
                }
            }
        });
        File file = new File(filePath);
        loadInfo.uploadInfo(file, identityUrl, idCard);
    }

    /**
     * Single selections arrive as the intent's data string and multiple ones in ClipData; e.g.
     * three picked files give a three-element URI array. An intent with neither answers null.
     */
    private void onActivityResultAboveL(int resultCode, Intent intent) {
        if (resultCode == RESULT_OK) {
            if (intent == null)
                mUploadCallbackAboveL.onReceiveValue(null);
            else {
                String dataString = intent.getDataString();              //for file chooser - single only
                ClipData clipData = intent.getClipData();
                Uri[] results = null;
                if (dataString != null) {
                    results = new Uri[]{Uri.parse(dataString)};
                } else {
                    if (clipData != null) {
                        results = new Uri[clipData.getItemCount()];
                        for (int i = 0; i < clipData.getItemCount(); i++) {
                            ClipData.Item item = clipData.getItemAt(i);
                            results[i] = item.getUri();
                        }
                    }
                }
                mUploadCallbackAboveL.onReceiveValue(results);
            }
        } else {
            mUploadCallbackAboveL.onReceiveValue(null);
        }
        // Cleared after every answer so a later chooser starts with a fresh callback.
        mUploadCallbackAboveL = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back with page history goes back one page, refreshes the title from history and restores
        // brightness, and consumes the key; otherwise the default handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) { // webView 可以返回
            webView.goBack();
            setWebTitle();
            setScreen();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 根据当前历史记录更新标题
     */
    private void setWebTitle() {
        // The title comes from the WebView's current history item; a missing item or title view
        // leaves the title unchanged.
        if (webView == null) {
            return;
        }
        WebHistoryItem item = webView.copyBackForwardList().getCurrentItem();
        if (item != null) {
            if (webTitle != null) {
                webTitle.setText(item.getTitle());
            }
        }
    }


    @Override
    protected void onDestroy() {
        // Teardown order: detach the lifecycle observer, stop any location still running, drop the
        // identity callback and the camera's static listener, release the pay SDK and bridge, then
        // close the file dialog before super.onDestroy.
        getLifecycle().removeObserver(webViewLife);
        if (mLocationClient != null) {
            mLocationClient.stopLocation();//停止定位
            mLocationClient.onDestroy();//销毁定位客户端。
            mLocationClient = null;
        }
        identityCallback = null;
        // The listener was registered statically as this::startAlbum, so removing it stops the
        // camera class from holding this activity.
        IDCardCamera.removeListener();
        // 在 activity destroy 时，需要调用 dispose 来销毁
        AXFPay.getInstance().dispose();
        AXFPay.getInstance().unregister(this);
        if (jsBridge != null)
            jsBridge.release();
        dismissFileDialog();
        super.onDestroy();
    }

    @Override
    public void onPayPlatformStatus(Platform platform, PayPlatformStatus payPlatformStatus, Bundle bundle) {
        // Only an unavailable platform is surfaced, as a toast with the platform and status names.
        if (payPlatformStatus == PayPlatformStatus.Unavailable) {
            Toast.makeText(this, "platform: " + platform.name() + " " + payPlatformStatus.name(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onPayResult(Platform platform, PayResult payResult, Bundle bundle) {
        String message = "";
        boolean success = false;
        switch (payResult) {
            case Success:
                message = "支付成功";
                success = true;
                break;
            case Cancel:
                message = "支付取消";
                break;
            case Error:
                message = "支付错误，请稍后重试";
                break;
            case Failure:
                message = "支付失败";
                break;
            case Unknown:
                message = "支付结果未知";
                break;
        }
        if (mJSCallback != null) {
            mJSCallback.apply(success, message);
        }
    }

    /**
     * The listener is detached before dismissing so no select action fires during teardown; the
     * finally block nulls the field even when dismiss throws.
     */
    private void dismissFileDialog() {
        try {
            if (selectFileDialog != null) {
                selectFileDialog.setListener(null);
                selectFileDialog.dismiss();
            }
        } catch (Exception e) {
            Log.e(TAG, "dismissFileDialog: " + e.getMessage());
        } finally {
            selectFileDialog = null;
        }
    }

    /**
     * Extends the bridge's client so the WVJB message scheme keeps working; each override calls
     * super on its normal path.
     */
    private class CjcWebViewClient extends WVJBWebViewClient {

        private CjcWebViewClient(WVJBWebView webView) {
            super(webView);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (progressBar == null) {
                return;
            }
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setAlpha(1.0f);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // super runs first, and the bridge is injected only after the page has finished
            // loading.
            super.onPageFinished(view, url);
            if (jsBridge != null) {
                //注入js,需要放到js加载完成以后
                jsBridge.inject();
            }
            // The in-page back arrow is shown only while the WebView has history to go back to.
            if (eduGoBack != null && webView != null) {
                if (webView.canGoBack()) {
                    eduGoBack.setVisibility(View.VISIBLE);
                } else {
                    eduGoBack.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Links that are neither http(s) nor the bridge's wvjbscheme, such as tel: or mailto:,
            // are stopped and handed to the system with ACTION_VIEW; returning true keeps them out
            // of the WebView.
            if ((!(url.startsWith("http") || url.startsWith("https")) && !url.startsWith("wvjbscheme"))) {//非网页链接交给系统处理
                try {
                    view.stopLoading();
                } catch (Exception e) {
                    Log.e(TAG, "shouldOverrideUrlLoading: 停止失败");
                }
                try {
                    CombAppConfig.isSupportCheck = false;//从webView跳出去时设置为false
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                    return true;
                } catch (Exception e) {
                    // If no app can open the link, the failure is logged and the URL falls through
                    // to the default handling.
                    LogUtil.e(TAG, "跳转失败！" + e.getMessage());
                }
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        /**
         * 证书校验出错时停止加载
         */
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Calling cancel() refuses the connection instead of proceeding, and the user is shown
            // nothing here.
            handler.cancel();
        }
    }

    /**
     * Page-callable module registered on the JSBridge under the name "axSdkPay". It is a static
     * nested class holding the activity explicitly, so it can set the activity's pending callback.
     */
    public static class WebPayContainer extends JSModule {
        WebViewActivity mActivity;

        public WebPayContainer(WebViewActivity mActivity) {
            this.mActivity = mActivity;
        }

        @Override
        public String getModuleName() {
            return "axSdkPay";
        }

        @JSBridgeMethod(methodName = "pay")
        public void pay(int platform, String payJson, JSCallback jsCallback) {
            // Stored before paying so onPayResult can answer this page call.
            mActivity.mJSCallback = jsCallback;
            PayRequest.Builder payRequestBuilder = new PayRequest.Builder(mActivity);
            switch (platform) {
                case 1:
                    payRequestBuilder.platform(Platform.UnionPay)
                            .payParameter(new UnionPayParameter(payJson));
                    break;

                case 2:
                    try {
                        JSONObject jsonObject = new JSONObject(payJson);
                        WechatPayParameter wechatPayParameter = new WechatPayParameter();
                        wechatPayParameter.appId(jsonObject.getString("appid"))
                                .partnerId(jsonObject.getString("partnerid"))
                                .prepayId(jsonObject.getString("prepayid"))
                                .packageValue(jsonObject.getString("package"))
                                .nonceStr(jsonObject.getString("noncestr"))
                                .timeStamp(jsonObject.getString("timestamp"))
                                .sign(jsonObject.getString("sign"));
                        payRequestBuilder.platform(Platform.WechatPay)
                                .initParameter("appid", jsonObject.getString("appid"))
                                .payParameter(wechatPayParameter);
                    } catch (JSONException e) {
                        // A WeChat JSON that fails to parse is only printed; the builder then has
                        // no platform or parameter set.
                        e.printStackTrace();
                    }
                    break;

                case 3:
                    payRequestBuilder.platform(Platform.AliPay)
                            .payParameter(new StringPayParameter(payJson));
                    break;
            }

            // build() and pay() run for every platform code, including codes other than 1–3, for
            // which nothing was set on the builder.
            AXFPay.getInstance().pay(payRequestBuilder.build());
        }

    }

}
