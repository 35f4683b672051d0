/*
 * Manages fingerprint sign-in for the user. initView first checks the device with FingerprintUtil;
 * if that check does not return 1000, it shows the message in a dialog whose OK closes the
 * activity. Otherwise viewGroup shows an enrol page or a settings page, according to
 * InterfaceCode's stored status. Enrolling runs a FingerprintDialog and, on a 1000 result, asks
 * InterfaceData to bind. Clearing asks InterfaceData to unbind after confirmation. Both outcomes
 * arrive in callBack, which updates the local fingerprint flag and swaps the page.
 */
package com.edu.eduapp.function.homepage.personal;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import ch.ielse.view.SwitchView;

import com.edu.eduapp.R;
import com.edu.eduapp.base.BaseActivity;
import com.edu.eduapp.dialog.WaringDialog;
import com.edu.eduapp.dialog.WaringTipsDialog;
import com.edu.eduapp.utils.share_data.CASSPUtil;

import net.belterio.facefingerprint.fingerprint.FingerprintBean;
import net.belterio.facefingerprint.fingerprint.FingerprintDialog;
import net.belterio.facefingerprint.fingerprint.FingerprintLisenter;
import net.belterio.facefingerprint.fingerprint.FingerprintUtil;
import net.belterio.facefingerprint.httpnetwork.CasStatusListener;
import net.belterio.facefingerprint.httpnetwork.InterfaceCode;
import net.belterio.facefingerprint.httpnetwork.InterfaceData;

public class OpenFingerprintActivity extends BaseActivity implements CasStatusListener {


    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.viewGroup)
    FrameLayout viewGroup;

    @Override
    protected void initView() {
        title.setText(R.string.edu_fingerprint_info);
        FingerprintBean fingerprintBean = FingerprintUtil.init(this);
        // Any status other than 1000 returns here before either page is inflated, so viewGroup
        // stays empty and the dialog's OK finishes the activity.
        if (fingerprintBean.getStatus() != 1000) {
            WaringTipsDialog waringTipsDialog = new WaringTipsDialog();
            Bundle bundle = new Bundle();
            bundle.putString("text",fingerprintBean.getMsg());
            waringTipsDialog.setArguments(bundle);
            waringTipsDialog.show(getSupportFragmentManager(), "FINGER");
            waringTipsDialog.setOkLisenter(this::finish);
            return;
        }
        // 判断是否已经设置指纹
        if (InterfaceCode.getFingerprintStatus(this)) {
            //已经设置了指纹
            initOpenPage();
        } else {
            //没有设置
            initSetPage();
        }


    }

    @OnClick(R.id.img_back)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.openSetting:
                //打开设置
                FingerprintDialog fingerprintDialog = new FingerprintDialog();
                fingerprintDialog.show(getSupportFragmentManager(), "fingerprintDialog");
                fingerprintDialog.setAuthLisenter(new FingerprintLisenter() {
                    @Override
                    public void status(int code, String msg) {
                        // Only a 1000 code from the fingerprint check goes on to bind with
                        // InterfaceData. The prompt dialog shown there is dismissed later in
                        // callBack.
                        fingerprintDialog.dismiss();
                        if (code == 1000) {
                            showPromptDialog();
                            InterfaceData.getInstance().bindFingerprint(OpenFingerprintActivity.this);
                        } else {
                            showToast(msg);
                        }
                    }

                    // Cancelling does nothing, leaving the enrol page as it was.
                    @Override
                    public void cancelAuth() {

                    }
                });
                break;
            case R.id.clearFingerprint:
                //清除指纹信息
                WaringDialog waringDialog = new WaringDialog();
                Bundle bundle = new Bundle();
                bundle.putString("text", getString(R.string.edu_is_clear_fingerprint));
                waringDialog.setArguments(bundle);
                waringDialog.show(getSupportFragmentManager(), "clear");
                // Unbinding starts only from the confirm dialog's right button.
                waringDialog.setRightLisenter(() -> {
                    showPromptDialog();
                    InterfaceData.getInstance().unBindFingerprint(OpenFingerprintActivity.this);
                });
                break;
            case R.id.img_back:
                finish();
                break;
        }
    }

    /**
     * 设置页面
     */
    private void initSetPage() {
        // Removing the old page first keeps a single page in viewGroup, since inflate with attach
        // set to true adds to it.
        viewGroup.removeAllViews();
        View view = LayoutInflater.from(this).inflate(R.layout.fingerprint_set_layout, viewGroup,true);
        TextView openSetting = view.findViewById(R.id.openSetting);
        // openSetting belongs to the inflated page, so it is wired by hand to the same onClick.
        openSetting.setOnClickListener(this::onClick);
    }

    /**
     * 打开页面
     */
    private void initOpenPage() {
        viewGroup.removeAllViews();
        View view = LayoutInflater.from(this).inflate(R.layout.fingerprint_open_layout, viewGroup,true);
        TextView clearFingerprint = view.findViewById(R.id.clearFingerprint);
        clearFingerprint.setOnClickListener(this::onClick);
        SwitchView startAnth = view.findViewById(R.id.startAnth);
        startAnth.toggleSwitch(CASSPUtil.getBoolean(context, "fingerprint"));
        // This switch only writes the local fingerprint flag, with no server call, so there is
        // nothing to revert.
        startAnth.setOnClickListener(v -> CASSPUtil.putBoolean(context, "fingerprint", startAnth.isOpened()));

    }

    @Override
    protected int setLayout() {
        return R.layout.activity_fingerprint;
    }

    @Override
    public void callBack(int type, int status, String msg, Object obj) {
        // Dismissed for every callback type, ending the prompt shown before the bind or unbind
        // call.
        dismissPromptDialog();
        switch (type) {
            //指纹录入成功
            case 8:
                // Only a 1000 status changes the flag and the page; any other status toasts the
                // message and keeps the current page.
                if (status == 1000) {
                    CASSPUtil.putBoolean(context, "fingerprint", true);
                    initOpenPage();
                } else {
                    showToast(msg);
                }
                break;
            //指纹解绑回调
            case 9:
                if (status == 1000) {
                    CASSPUtil.putBoolean(context, "fingerprint", false);
                    initSetPage();
                } else {
                    showToast(msg);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
