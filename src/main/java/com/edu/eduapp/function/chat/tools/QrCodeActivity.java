/*
 * Shows the user's name, role and avatar beside a personal QR code, and lets the user regenerate
 * the code or save the whole card as an image. initData reads the IM account and name from user
 * preferences, and initView relies on them already being set. Each load builds a JSON payload from
 * account ids, a device code and the current millisecond time. That payload is encoded and drawn
 * into the image view after layout. The same timestamp is sent to the server with the user id and
 * device code.
 */
package com.edu.eduapp.function.chat.tools;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.BindView;

import com.edu.eduapp.R;
import com.edu.eduapp.RoleInfo;
import com.edu.eduapp.base.BaseActivity;
import com.edu.eduapp.function.homepage.service.QRRule;
import com.edu.eduapp.http.CallBack;
import com.edu.eduapp.http.HttpHelper;
import com.edu.eduapp.http.OneStepHttpConstant;
import com.edu.eduapp.http.RxJavaUtils;
import com.edu.eduapp.http.bean.Result;
import com.edu.eduapp.http.bean.SaveQrBody;
import com.edu.eduapp.utils.DeviceInfoUtil;
import com.edu.eduapp.utils.LanguageUtil;
import com.edu.eduapp.utils.NetworkUtils;
import com.edu.eduapp.utils.ToastUtil;
import com.edu.eduapp.utils.share_data.UserSPUtil;
import com.edu.eduapp.widget.CircleImageView;
import com.edu.eduapp.xmpp.util.FileUtil;
import com.edu.eduapp.xmpp.xmpp.helper.AvatarHelper;
import com.google.gson.Gson;
import com.hjq.permissions.OnPermission;
import com.hjq.permissions.XXPermissions;

import java.util.List;

import me.devilsen.czxing.code.BarcodeWriter;

public class QrCodeActivity extends BaseActivity {

    @BindView(R.id.img_back)
    ImageView mIvBack;
    @BindView(R.id.title)
    TextView mTvTitle;
    @BindView(R.id.iv_avatar)
    ImageView mIvAvatar;
    @BindView(R.id.tv_name)
    TextView mTvName;
    @BindView(R.id.tv_roles)
    TextView mTvRoles;
    @BindView(R.id.iv_qr_code)
    ImageView mIvQrCode;
    @BindView(R.id.tv_reset_qr_code)
    TextView mTvResetQrCode;
    @BindView(R.id.tv_save_qr_code)
    TextView mTvSaveQrCode;
    @BindView(R.id.cardView)
    CardView mCardView;

    /**
     * A second avatar view inside the card, filled from the same userId as mIvAvatar.
     */
    @BindView(R.id.qr_avatar) CircleImageView qr_avatar;
    /**
     * Read from preferences in initData; null until then.
     */
    private String userId;
    private String name;


    @Override
    protected void onCreateViewBefore() {
        super.onCreateViewBefore();
        // Only warns: the QR image is still built locally, since encoding it needs no network.
        if (!NetworkUtils.isNet(this)){
            ToastUtil.show(R.string.edu_net_exception);
        }
    }

    @Override
    protected void initView() {
        mTvTitle.setText(R.string.mine_qr_code);
        mIvBack.setOnClickListener(this::onClick);
        mTvResetQrCode.setOnClickListener(this::onClick);
        mTvSaveQrCode.setOnClickListener(this::onClick);

        mTvName.setText(name);

        // 获取个人角色
        String role = RoleInfo.getRole(this);
        mTvRoles.setText(role);

        // Avatars are looked up by the IM account, not by the userId preference used in the QR
        // payload.
        AvatarHelper.getInstance().displayAvatar(userId, mIvAvatar);
        AvatarHelper.getInstance().displayAvatar(userId, qr_avatar);

        loadQrCode();
    }

    @Override
    protected void initData() {
        userId = UserSPUtil.getString(this, "imAccount");
        name = UserSPUtil.getString(this, "userName");
    }

    /**
     * Shared handler for the back, reset and save views; reset just reloads, which yields a code
     * with a new timestamp.
     */
    private void onClick(View view) {
        int id = view.getId();
        if (id == R.id.img_back) {
            finish();
        } else if (id == R.id.tv_reset_qr_code) {
            loadQrCode();
        } else if (id == R.id.tv_save_qr_code) {
            // The write-storage permission is requested on every save tap, and the card is
            // captured only when all requested permissions are granted.
            XXPermissions.with(this)
                    .permission("android.permission.WRITE_EXTERNAL_STORAGE")
                    .request(new OnPermission() {
                        @Override
                        public void hasPermission(List<String> granted, boolean isAll) {
                            if (isAll){
                                try {
                                    // Captures the whole card view with avatar, name, roles and
                                    // code, not just the QR bitmap.
                                    Bitmap view = getBitmap(mCardView);
                                    FileUtil.saveImageToGallery2(QrCodeActivity.this,view);
                                    showToast(R.string.tip_saved_qr_code);
                                }catch (Exception e){
                                    showToast(R.string.save_picture_failed);
                                }
                            }else showToast(R.string.no_write_permission);
                        }

                        @Override
                        public void noPermission(List<String> denied, boolean quick) {
                            showToast(R.string.no_write_permission);
                        }
                    });
        }
    }

    private void loadQrCode() {
        // One timestamp feeds both the encoded payload and the server record; for example, a time
        // of 1000 is set as the payload date and sent as the string "1000".
        long time = System.currentTimeMillis();

        QRRule qrRule = new QRRule();
        qrRule.setUrlType("USER");
        qrRule.setIMId(UserSPUtil.getString(context, "imAccount"));
        qrRule.setUserId(UserSPUtil.getString(context, "userId"));
        qrRule.setUserName(UserSPUtil.getString(context, "userName"));
        qrRule.setEquipmentCode(DeviceInfoUtil.getIMEI(this));
        qrRule.setDate(time);
        String json = new Gson().toJson(qrRule);
        Log.d(TAG, "loadQrCode: " + json);
        // The JSON is encoded before drawing, so a scanner reads the encoded string rather than
        // raw JSON.
        String str = OneStepHttpConstant.oneStepEncode(json);
        createQr(str);
        // Runs on every load, including each reset; both callbacks ignore the outcome.
        savaQr(time + "");
    }

    /**
     * Enables and builds the drawing cache, copies it into a new bitmap, then destroys the cache,
     * so the returned copy stays usable after the cache is released.
     */
    private Bitmap getBitmap(View v) {
        v.setDrawingCacheEnabled(true);
        v.buildDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(v.getDrawingCache());
        v.destroyDrawingCache();
        v.setDrawingCacheEnabled(false);
        return bitmap;
    }

    private void createQr(String str){
        try{
            // Posted so it runs after layout, when getWidth is no longer zero. The outer try covers
            // the post call; failures inside the lambda are caught within it.
            mIvQrCode.post(() -> {
                try {
                    BarcodeWriter writer = new BarcodeWriter();
                    // A single size, taken from the view's width, is passed to the writer.
                    Bitmap mBitmap = writer.write(str, mIvQrCode.getWidth(), Color.BLACK);
                    mIvQrCode.setImageBitmap(mBitmap);
                } catch (Exception | Error e) {
                    showToast(R.string.edu_voice_support_no);
                }
            });
        }catch (Exception | Error e){
            showToast(R.string.edu_voice_support_no);
        }

    }

    private void savaQr(String str){
        SaveQrBody body = new SaveQrBody();
        body.setUserId(UserSPUtil.getString(this, "userId"));
        body.setType(1);
        body.setEquipmentCode(DeviceInfoUtil.getIMEI(this));
        // Receives the millisecond timestamp from loadQrCode as decimal text.
        body.setQrCodeTimestemp(str);
        HttpHelper.getInstance()
                .saveQrCodeInfo(LanguageUtil.getLanguage(this), body)
                .compose(RxJavaUtils.applySchedulers())
                .as(RxJavaUtils.autoDispose(this))
                .subscribe(new CallBack<Result<Boolean>>() {
                    @Override
                    public void onFail(String msg) {

                    }

                    @Override
                    public void onSuccess(Result<Boolean> result) {

                    }
                });
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_qr_code;
    }
}
