/*
 * Reads QR codes and barcodes from the camera, or from a photo picked from the album, and routes
 * the decoded text to the matching screen. Camera results and album results both arrive in
 * onScanSuccess. When the screen was opened with useType WEB_API and a listener was registered
 * through setResultListener, the raw text goes straight back to that listener. Otherwise the text
 * is decoded with oneStepDecode and parsed as a QRRule, then sent on by its type. Text that fails
 * to parse falls back to a web page, a JSON-style link check or a plain result screen. USER and
 * CARD codes are first checked with the server in checkQR.
 */
package com.edu.eduapp.function.homepage.service;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.edu.eduapp.R;
import com.edu.eduapp.base.BaseActivity;
import com.edu.eduapp.function.chat.access.BasicInfoActivity;
import com.edu.eduapp.function.other.WebViewActivity;
import com.edu.eduapp.http.CallBack;
import com.edu.eduapp.http.HttpHelper;
import com.edu.eduapp.http.RxJavaUtils;
import com.edu.eduapp.http.bean.Result;
import com.edu.eduapp.http.bean.SaveQrBody;
import com.edu.eduapp.utils.LanguageUtil;
import com.edu.eduapp.utils.NetworkUtils;
import com.edu.eduapp.utils.TimeUtil;
import com.edu.eduapp.utils.ToastUtil;
import com.edu.eduapp.widget.photopicker.SelectModel;
import com.edu.eduapp.widget.photopicker.intent.PhotoPickerIntent;
import com.google.gson.Gson;
import com.hjq.permissions.OnPermission;
import com.hjq.permissions.XXPermissions;

import java.util.ArrayList;
import java.util.List;

import me.devilsen.czxing.ScannerManager;
import me.devilsen.czxing.code.BarcodeFormat;
import me.devilsen.czxing.code.BarcodeReader;
import me.devilsen.czxing.code.CodeResult;
import me.devilsen.czxing.compat.ActivityCompat;
import me.devilsen.czxing.compat.ContextCompat;
import me.devilsen.czxing.util.BarCodeUtil;
import me.devilsen.czxing.util.BitmapUtil;
import me.devilsen.czxing.view.ScanBoxView;
import me.devilsen.czxing.view.ScanListener;
import me.devilsen.czxing.view.ScanView;

import net.belterio.facefingerprint.httpnetwork.OneStepHttpConstant;

import org.json.JSONObject;

/**
 * 扫一扫
 */

public class ScanQRActivity extends BaseActivity implements ScanListener {
    /**
     * Request code that matches the photo picker's result in onActivityResult.
     */
    private static final int REQUEST_CODE_PICK_PHOTO = 9999;
    private static final int PERMISSIONS_REQUEST_CAMERA = 1;

    /**
     * Intent extra key for the mode. When it is absent, useType stays 0 and scans use normal
     * routing.
     */
    public static final String USE_TYPE = "useType";
    public static final int WEB_API = 1;

    /**
     * Static, so it is shared by every instance; callers set it before launching, and onDestroy
     * clears it.
     */
    private static ResultListener listener;

    @BindView(R.id.right_btn)
    TextView album;

    @BindView(R.id.title)
    TextView title;

    @BindView(R.id.surface_view_scan)
    ScanView mScanView;
    private final Gson gson = new Gson();
    private int useType = 0;

    @Override
    protected void initData() {
        useType = getIntent().getIntExtra(USE_TYPE, 0);
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_scan_qr;
    }

    @Override
    protected void initView() {
        title.setText(R.string.QRCode);
        album.setText(R.string.album);
        BarCodeUtil.setDebug(false);
        mScanView.setBarcodeFormat();
        mScanView.setScanListener(this);

        // Only warns when offline; scanning still runs, because decoding is local and only some
        // routes need the network.
        if (!NetworkUtils.isNet(context)) {
            ToastUtil.show(R.string.edu_net_exception);
        }
        initColor();
        // Asks for the camera permission only if it is not held yet; once it is granted,
        // onRequestPermissionsResult starts the camera.
        requestPermission();
    }

    private void init() {
        // cornerColor是自定义ScanBox边角颜色 borderColor是自定义ScanBox边框颜色 scanLineColors是自定义扫描线的颜色数组
        ScannerManager.ScanOption option = getIntent().getParcelableExtra("option");
        if (option == null) {
            return;
        }

        ScanBoxView scanBox = mScanView.getScanBox();
        scanBox.setCornerColor(option.getCornerColor());
        scanBox.setBorderColor(option.getBorderColor());
        mScanView.setScanMode(option.getScanMode());

        scanBox.setScanLineColor(option.getScanLineColors());

    }

    private void initColor() {
        // 自定义了四个边角的颜色 和 扫描框边框的颜色
        ScanBoxView scanBox = mScanView.getScanBox();
        scanBox.setCornerColor(getResources().getColor(R.color.themeColor));
        scanBox.setBorderColor(getResources().getColor(R.color.czxing_scan_0));
        scanBox.setDark(false);
    }

    @OnClick({R.id.img_back, R.id.right_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.right_btn:
                // Storage permission is required before opening the picker, and a partial grant
                // counts as a refusal.
                XXPermissions.with(this).permission(Manifest.permission.WRITE_EXTERNAL_STORAGE).request(new OnPermission() {
                    @Override
                    public void hasPermission(List<String> granted, boolean isAll) {
                        if (isAll) {
                            // An empty list means no photo is preselected in the picker.
                            ArrayList<String> list = new ArrayList<>();
                            // 进入相册
                            PhotoPickerIntent intent = new PhotoPickerIntent(context);
                            intent.setSelectModel(SelectModel.SINGLE);
                            intent.putExtra("supportGif", false);
                            intent.setShowCarema(false);
                            intent.setSelectedPaths(list);
                            // In single-select mode, the chosen path comes back under
                            // "select_result" and is decoded in onActivityResult.
                            startActivityForResult(intent, REQUEST_CODE_PICK_PHOTO);
                        } else {
                            showToast(R.string.edu_permission_not_allowed);
                        }
                    }

                    @Override
                    public void noPermission(List<String> denied, boolean quick) {
                        showToast(R.string.edu_permission_not_allowed);
                    }
                });


                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The camera opens on every resume and closes in onPause, so it is held only while the
        // screen is in front.
        mScanView.openCamera();
        mScanView.startScan();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mScanView.stopScan();
        mScanView.closeCamera();
    }

    @Override
    protected void onDestroy() {
        mScanView.onDestroy();
        // Clears the static listener so that a later scan session does not send its result to a
        // stale caller.
        listener = null;
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_PICK_PHOTO) {
                try {
                    ArrayList<String> selectedPhotos = data.getStringArrayListExtra("select_result");
                    // Single-select mode returns one path, so index 0 is the chosen photo. A
                    // missing intent or list throws, and the catch below only logs it.
                    Bitmap bitmap = BitmapUtil.getDecodeAbleBitmap(selectedPhotos.get(0));

                    BarcodeReader reader = BarcodeReader.getInstance();
                    CodeResult codeResult = reader.read(bitmap);
                    // A null result means no code was found in the picture.
                    if (codeResult == null) {
                        // No code was found in the picked image.
                        showToast(R.string.edu_scan_failed);
                    } else {
                        onScanSuccess(codeResult.getText(), codeResult.getFormat());
                    }
                } catch (Exception e) {
                    Log.d("cc", "onActivityResult: " + e.getMessage());
                }
            }
        }
    }

    @Override
    public void onOpenCameraError() {
    }

    private void requestPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA},
                    PERMISSIONS_REQUEST_CAMERA);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PERMISSIONS_REQUEST_CAMERA) {
            // Starts the preview only when the first and only requested permission was granted; if
            // it is refused, the screen stays without a camera.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                mScanView.openCamera();
                mScanView.startScan();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onScanSuccess(String resultStr, BarcodeFormat format) {
        Log.d(TAG, "onScanSuccess: " + resultStr);

        // In WEB_API mode the raw text is returned without decoding, and the screen closes. If no
        // listener is set, the scan falls through to normal routing.
        if (useType == WEB_API && listener != null) {
            listener.result(resultStr);
            finish();
            return;
        }

        Intent intent = new Intent();
        QRRule qrRule;
        try {
            // Any failure from here on, including a failed decode, invalid JSON, a null rule or a
            // null type, jumps to the fallback in the catch block; a switch on a null String
            // throws NullPointerException. A type that matches no case does nothing, and the
            // screen stays open.
            String decode = OneStepHttpConstant.oneStepDecode(resultStr);

            qrRule = gson.fromJson(decode, QRRule.class);

            switch (qrRule.getType()) {
                case "TEXT":
                    intent.setClass(this, ScanResultActivity.class);
                    intent.putExtra("result", resultStr);
                    startActivity(intent);
                    finish();
                    break;
                case "URL":
                    intent.setClass(this, WebViewActivity.class);
                    intent.putExtra("url", qrRule.getUrl());
                    startActivity(intent);
                    finish();
                    break;
                case "CARD":
                    // A CARD code goes to the server only if TimeUtil.isTime accepts its date;
                    // otherwise the expired message is shown and the screen closes.
                    if (TimeUtil.isTime(qrRule.getDate())) {
                        checkQR(qrRule, 2);
                    } else {
                        showToast(R.string.edu_QR_code_expired);
                        finish();
                    }
                    break;
                case "USER":
                    checkQR(qrRule, 1);
                    break;
                case "GROUP":
                    intent.setClass(this, QRGroupActivity.class);
                    intent.putExtra("rule", qrRule);
                    startActivity(intent);
                    finish();
                    break;
                case "SERVICE":
                    intent.setClass(this, WebViewActivity.class);
                    intent.putExtra("url", qrRule.getServiceUrl());
                    intent.putExtra("name", qrRule.getServiceName());
                    startActivity(intent);
                    finish();
                    break;
            }


        } catch (Exception e) {
            // The "http" prefix also matches https links, and these open directly in the web view.
            if (resultStr.startsWith("http")) {
                intent.setClass(this, WebViewActivity.class);
                intent.putExtra("url", resultStr);
                startActivity(intent);
                finish();
            } else {
                checkResult(resultStr);
            }
        }
    }

    /**
     * Handles text that was not a QRRule. If the text contains every marker substring (href, data,
     * name, type and both braces), it is parsed as JSON. Types "3" and "4" open href with the data
     * appended, so href H and data D give the URL "H?data=D". Every other case, including missing
     * keys or a parse error, goes to startOther.
     */
    private void checkResult(String resultStr) {
        if (resultStr.contains("href") && resultStr.contains("data") && resultStr.contains("name") && resultStr.contains("type")
                && resultStr.contains("{") && resultStr.contains("}")) {
            JSONObject jsonObject = JsonChange.toJson(resultStr);

            try {
                String href = jsonObject.getString("href");
                String data = jsonObject.getString("data");
                String type = jsonObject.getString("type");
                String name = jsonObject.getString("name");
                switch (type) {
                    case "3":
                    case "4":
                        Intent intent = new Intent(this, WebViewActivity.class);
                        intent.putExtra("url", href + "?data=" + data);
                        intent.putExtra("name", name);
                        startActivity(intent);
                        finish();
                        break;
                    default://其他
                        startOther(resultStr);
                        break;
                }
            } catch (Exception e) {//其他
                startOther(resultStr);
            }
        } else {//其他
            startOther(resultStr);
        }
    }

    /**
     * Final fallback, which shows the raw scanned text on the result screen.
     */
    private void startOther(String resultStr) {
        Intent intent = new Intent(this, ScanResultActivity.class);
        intent.putExtra("result", resultStr);
        startActivity(intent);
        finish();
    }


    /**
     * Sends the code's user id, equipment code and date, with type 2 for CARD or 1 for USER, to
     * the server for validation. Only status 1000 with a result of 1 opens the scanned user's
     * profile. Every outcome, including a network failure, closes this screen.
     */
    private void checkQR(QRRule qrRule, int type) {
        SaveQrBody body = new SaveQrBody();

        body.setUserId(qrRule.getUserId());
        body.setType(type);
        body.setEquipmentCode(qrRule.getEquipmentCode());
        body.setQrCodeTimestemp(String.valueOf(qrRule.getDate()));
        HttpHelper.getInstance().checkQrcodeInfo(LanguageUtil.getLanguage(this),body).compose(RxJavaUtils.applySchedulers())
                .subscribe(new CallBack<Result<Integer>>() {
                    @Override
                    public void onSuccess(Result<Integer> result) {
                        if (result.getStatus() == 1000) {
                            if (result.getResult() == 1) {
                                Intent intent = new Intent();
                                intent.setClass(context, BasicInfoActivity.class);
                                intent.putExtra("otherImId", qrRule.getIMId());
                                startActivity(intent);
                                finish();
                            } else {
                                showToast(R.string.edu_QR_code_expired);
                                finish();
                            }
                        } else {
                            showToast(result.getMsg());
                            finish();
                        }
                    }

                    @Override
                    public void onFail(String errMsg) {
                        showToast(errMsg);
                        finish();
                    }
                });
    }


    /**
     * Callback for WEB_API mode, which receives the raw scanned text.
     */
    public interface ResultListener {
        void result(String payResult);
    }

    /**
     * Must be called before launching with useType WEB_API, and replaces any listener set earlier.
     */
    public static void setResultListener(ResultListener resultListener) {
        listener = null;
        listener = resultListener;
    }
}
