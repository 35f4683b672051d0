/*
 * Manages face verification for the user. It shows either an enrol page or a settings page inside
 * viewGroup, depending on whether a face is on record, and swaps between them as the state
 * changes. Enrolment starts FaceActivity after a camera permission check and reports back through
 * onActivityResult. Clearing or replacing a face goes through InterfaceData, whose outcome arrives
 * in callBack. Every path that succeeds writes the two local flags face and isOpenFace together,
 * and isBind carries a change-face request from the click to the unbind callback.
 */
package com.edu.eduapp.function.homepage.personal;

import android.app.Activity;
import android.content.Intent;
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
import com.edu.eduapp.http.CallBack;
import com.edu.eduapp.http.HttpHelper;
import com.edu.eduapp.http.RxJavaUtils;
import com.edu.eduapp.http.bean.Result;
import com.edu.eduapp.http.bean.UserFaceBody;
import com.edu.eduapp.utils.LanguageUtil;
import com.edu.eduapp.utils.share_data.CASSPUtil;
import com.edu.eduapp.utils.share_data.ConfigUtil;
import com.edu.eduapp.utils.share_data.UserSPUtil;
import com.hjq.permissions.OnPermission;
import com.hjq.permissions.XXPermissions;

import java.util.List;

import net.belterio.facefingerprint.face.FaceActivity;
import net.belterio.facefingerprint.httpnetwork.CasStatusListener;
import net.belterio.facefingerprint.httpnetwork.InterfaceCode;
import net.belterio.facefingerprint.httpnetwork.InterfaceData;

public class OpenFaceActivity extends BaseActivity implements CasStatusListener {


    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.viewGroup)
    FrameLayout viewGroup;
    /**
     * True only while a change-face unbind is pending; it makes the unbind callback also start a
     * new enrolment after showing the enrol page.
     */
    private boolean isBind = false;


    @Override
    protected int setLayout() {
        return R.layout.activity_face_set;
    }

    @Override
    protected void initView() {
        title.setText(R.string.edu_face_info);
        // The page is chosen only once here from InterfaceCode's stored status; later changes
        // switch pages by calling initOpenPage or initSetPage directly.
        if (InterfaceCode.getFaceStatus(this)) {
            //已经设置了人脸
            initOpenPage();
        } else {
            //没有设置
            initSetPage();
        }
    }

    /**
     * 设置页面
     */
    private void initSetPage() {
        // Clears the other page first, because inflate with attach set to true adds to viewGroup
        // and both layouts would otherwise stack.
        viewGroup.removeAllViews();
        View view = LayoutInflater.from(this).inflate(R.layout.face_set_layout, viewGroup,true);
        TextView openSetting = view.findViewById(R.id.openSetting);
        // openSetting is in the inflated page, not the activity layout, so it is wired by hand to
        // the same onClick instead of through the binding.
        openSetting.setOnClickListener(this::onClick);
    }

    /**
     * 打开页面
     */
    private void initOpenPage() {
        viewGroup.removeAllViews();
        View view = LayoutInflater.from(this).inflate(R.layout.face_open_layout, viewGroup,true);
        SwitchView startAnth = view.findViewById(R.id.startAnth);
        // The switch starts from the local face flag, not from a server value.
        startAnth.toggleSwitch(CASSPUtil.getBoolean(context, "face"));
        // isOpened is passed as the requested state; saveFaceStatus sets the switch back to the
        // opposite value if the save does not succeed.
        startAnth.setOnClickListener(v -> saveFaceStatus(startAnth.isOpened(),startAnth));
        TextView clearFace = view.findViewById(R.id.clearFace);
        clearFace.setOnClickListener(this::onClick);
        TextView changeFace = view.findViewById(R.id.changeFace);
        changeFace.setOnClickListener(this::onClick);
    }

    /**
     * @param isOpen 是否打开人脸认证
     */
    private void saveFaceStatus(boolean isOpen, SwitchView startAnth) {
        UserFaceBody body = new UserFaceBody();
        body.setUserId(UserSPUtil.getString(this, "userId"));
        // The server gets 1 for on and 2 for off.
        body.setUsestatusrId(isOpen ? 1 : 2);
        HttpHelper.getInstance()
                .saveUserFaceStatus(LanguageUtil.getLanguage(this),body)
                .compose(RxJavaUtils.applySchedulers())
                .as(RxJavaUtils.autoDispose(this))
                .subscribe(new CallBack<Result<Boolean>>() {
                    @Override
                    public void onSuccess(Result<Boolean> booleanResult) {
                        // Only a 1000 status writes the local flags, keeping face and isOpenFace
                        // equal to the chosen state. A non-1000 status or a failed request leaves
                        // the flags as they were and puts the switch back.
                        if(booleanResult.getStatus() == 1000){
                            if (isOpen){
                                CASSPUtil.putBoolean(context, "face", true);
                                ConfigUtil.putBoolean(context, "isOpenFace", true);
                            }else{
                                CASSPUtil.putBoolean(context, "face", false);
                                ConfigUtil.putBoolean(context, "isOpenFace", false);
                            }
                        }else{
                            showToast(booleanResult.getMsg());
                            startAnth.toggleSwitch(!isOpen);
                        }
                    }

                    @Override
                    public void onFail(String e) {
                        startAnth.toggleSwitch(!isOpen);
                        showToast(e);
                    }
                });
    }

    @OnClick(R.id.img_back)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.openSetting:
                //打开设置
                intentFace();
                break;
            case R.id.clearFace:
                //清除人脸信息
                WaringDialog waringDialog = new WaringDialog();
                Bundle bundle = new Bundle();
                bundle.putString("text", getString(R.string.edu_home_is_clear_face));
                waringDialog.setArguments(bundle);
                waringDialog.show(getSupportFragmentManager(), "clear");
                waringDialog.setRightLisenter(() -> {
                    showPromptDialog();
                    InterfaceData.getInstance().unBindFaceInfo(this);
                });
                break;
            case R.id.changeFace:
                //修改人脸信息重新录入
                showPromptDialog();
                // Changing a face unbinds without confirmation. isBind is set before the call so
                // that callBack type 7 goes on to start a new enrolment.
                isBind = true;
                InterfaceData.getInstance().unBindFaceInfo(this);
                break;
            case R.id.img_back:
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with no Intent is ignored entirely, including its toast.
        if (data == null) {
            return;
        }
        // Request code 1000 matches the one intentFace passes to startActivityForResult.
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            if (data.getIntExtra("status", 0) == 1000) {
                CASSPUtil.putBoolean(context, "face", true);
                ConfigUtil.putBoolean(context, "isOpenFace", true);
                initOpenPage();
            }
            // The message is shown whatever the status, so a failed enrolment still shows its
            // reason.
            showToast(data.getStringExtra("msg"));
        }
    }

    @Override
    public void callBack(int type, int status, String msg, Object obj) {
        // Dismissed for every callback type, ending the prompt shown before the InterfaceData
        // call.
        dismissPromptDialog();
        switch (type) {
            //人脸认证录入回调
            case 6:
                // Type 6 is handled like a successful onActivityResult: both flags are set and the
                // open page is shown.
                if (status == 1000) {
                    CASSPUtil.putBoolean(context, "face", true);
                    ConfigUtil.putBoolean(context, "isOpenFace", true);
                    initOpenPage();
                } else {
                    showToast(msg);
                }
                break;
            //人脸解绑回调
            case 7:
                if (status == 1000) {
                    if (isBind) {
                        //人脸解绑之后如果是修改人脸,那么就跳转到录入页面重新录入
                        CASSPUtil.putBoolean(context, "face", false);
                        ConfigUtil.putBoolean(context, "isOpenFace", false);
                        initSetPage();
                        intentFace();
                    } else {
                        CASSPUtil.putBoolean(context, "face", false);
                        ConfigUtil.putBoolean(context, "isOpenFace", false);
                        initSetPage();
                    }
                } else {
                    showToast(msg);
                }
                // Reset after every unbind outcome, success or not. Without this, a failed
                // change-face would make a later plain clear also start an enrolment.
                isBind = false;
                break;
        }
    }

    /**
     * 打开人脸录入采集页面
     */
    private void intentFace() {
        // Enrolment needs the camera. FaceActivity starts only when every requested permission is
        // granted; any denial just toasts.
        XXPermissions.with(this)
                .permission("android.permission.CAMERA")
                .request(new OnPermission() {
                    @Override
                    public void hasPermission(List<String> granted, boolean all) {
                        if (all) {
                            Intent intent = new Intent(context, FaceActivity.class);
                            intent.putExtra("type",0);
                            // onActivityResult acts only on this request code, 1000.
                            startActivityForResult(intent, 1000);
                        } else {
                            showToast(R.string.no_camera_permission);
                        }
                    }

                    @Override
                    public void noPermission(List<String> denied, boolean quick) {
                        showToast(R.string.no_camera_permission);
                    }
                });
    }
}
