/*
 * Shows a proof screen for the signed-in user: a header with name, avatar and optional status, one
 * of three info panels chosen by the stored identity, and a QR code plus a bar code built from
 * stored account values. initView fills the views and then starts a handler loop that redraws both
 * codes every 60 seconds. Each QR drawing also reports its timestamp to the server through savaQr.
 * onDestroy clears the loop. A row whose stored value is empty is hidden rather than shown blank.
 */
package com.edu.eduapp.function.homepage.personal;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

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
import com.edu.eduapp.utils.GlideUtil;
import com.edu.eduapp.utils.LanguageUtil;
import com.edu.eduapp.utils.share_data.UserSPUtil;
import com.edu.eduapp.widget.CircleImageView;
import com.google.gson.Gson;

import me.devilsen.czxing.code.BarcodeWriter;

/**
 * 证明
 */
public class ProveActivity extends BaseActivity {
    /**
     * Filled by ProveActivity_ViewBinding, which throws if any of these seven ids is missing from
     * the bound layout or has another view type.
     */
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.headPortrait)
    ImageView headPortrait;
    @BindView(R.id.userName)
    TextView userName;
    @BindView(R.id.userStatus)
    TextView userStatus;
    @BindView(R.id.barCode)
    ImageView barCode;
    @BindView(R.id.qrCode)
    ImageView qrCode;
    @BindView(R.id.qrCodeHeader)
    CircleImageView qrCodeHeader;

    @Override
    protected int setLayout() {
        return R.layout.activity_prove;
    }

    @Override
    protected void initView() {
        // The title comes from the launching intent's "title" extra; if there is no extra, setText
        // receives null and the view shows nothing.
        title.setText(getIntent().getStringExtra("title"));
        GlideUtil.setHeadPicture(headPortrait, context);
        GlideUtil.setHeadPicture(qrCodeHeader, context);
        userName.setText(UserSPUtil.getString(context, "userName"));
        String status = UserSPUtil.getString(context, "status");
        // An empty or missing status hides the whole line instead of showing the label with
        // nothing after it.
        if (TextUtils.isEmpty(status)) {
            userStatus.setVisibility(View.GONE);
        } else {
            userStatus.setText(getString(R.string.edu_status) + " " + status);
        }
        String identity = UserSPUtil.getString(context, "identity");
        // Exactly one of the three panels is built; any identity other than "STUDENT" or "TEACHER"
        // falls through to other().
        if (identity.equals("STUDENT")) {
            student();
        } else if (identity.equals("TEACHER")) {
            teacher();
        } else {
            other();
        }
        // The first refresh is scheduled 60 * 1000 = 60000 ms from now; until then, the codes
        // drawn during setup are shown.
        handler.postDelayed(runnable, 60 * 1000);
    }

    @OnClick(R.id.img_back)
    public void onClick() {
        finish();
    }

    /**
     * Inflates the student stub and fills four rows from the stored keys keyId, ksh, yx and bjmc,
     * hiding any row whose value is empty. Only keyId drives the QR and bar code, so with no keyId
     * neither code is drawn at setup.
     */
    private void student() {
        ViewStub viewStub = findViewById(R.id.student);
        // A ViewStub can be inflated only once; initView calls just one of student, teacher or
        // other, so this runs a single time.
        viewStub.inflate();
        LinearLayout xh = findViewById(R.id.xh);
        String keyId = UserSPUtil.getString(this, "keyId");
        if (TextUtils.isEmpty(keyId)) {
            xh.setVisibility(View.GONE);
        } else {
            TextView xhStr = findViewById(R.id.student_xh);
            xhStr.setText(keyId);
            createQr(keyId);
            createOneQr(keyId);
        }
        LinearLayout ksh = findViewById(R.id.ksh);
        String kshStr = UserSPUtil.getString(this, "ksh");
        if (TextUtils.isEmpty(kshStr)) {
            ksh.setVisibility(View.GONE);
        } else {
            TextView kshText = findViewById(R.id.student_ksh);
            kshText.setText(kshStr);
        }
        LinearLayout yx = findViewById(R.id.yx);
        String yxStr = UserSPUtil.getString(this, "yx");
        if (TextUtils.isEmpty(yxStr)) {
            yx.setVisibility(View.GONE);
        } else {
            TextView yxText = findViewById(R.id.student_yx);
            yxText.setText(yxStr);
        }
        LinearLayout bj = findViewById(R.id.bj);
        String bjStr = UserSPUtil.getString(this, "bjmc");
        if (TextUtils.isEmpty(bjStr)) {
            bj.setVisibility(View.GONE);
        } else {
            TextView bjText = findViewById(R.id.student_bj);
            bjText.setText(bjStr);
        }
    }

    /**
     * Follows the same pattern as student() with the teacher stub and the keys keyId, alias,
     * xqName and dwmc; keyId again feeds both codes.
     */
    private void teacher() {
        ViewStub viewStub = findViewById(R.id.teacher);
        viewStub.inflate();
        LinearLayout gh = findViewById(R.id.key_id);
        String keyId = UserSPUtil.getString(this, "keyId");
        if (TextUtils.isEmpty(keyId)) {
            gh.setVisibility(View.GONE);
        } else {
            TextView ghs = findViewById(R.id.teacher_gh);
            ghs.setText(keyId);
            createQr(keyId);
            createOneQr(keyId);
        }
        LinearLayout yhh = findViewById(R.id.yhh);
        String aliases = UserSPUtil.getString(this, "alias");
        if (TextUtils.isEmpty(aliases)) {
            yhh.setVisibility(View.GONE);
        } else {
            TextView yhhs = findViewById(R.id.teacher_yhh);
            yhhs.setText(aliases);
        }
        LinearLayout xq = findViewById(R.id.xq);
        String xqName = UserSPUtil.getString(this, "xqName");
        if (TextUtils.isEmpty(xqName)) {
            xq.setVisibility(View.GONE);
        } else {
            TextView xqs = findViewById(R.id.teacher_xq);
            xqs.setText(xqName);
        }
        LinearLayout bm = findViewById(R.id.bm);
        String bmText = UserSPUtil.getString(this, "dwmc");
        if (TextUtils.isEmpty(bmText)) {
            bm.setVisibility(View.GONE);
        } else {
            TextView bmName = findViewById(R.id.teacher_bm);
            bmName.setText(bmText);
        }
    }

    /**
     * Builds two rows: the keyId row, which also triggers both codes, and a role row whose text
     * comes from RoleInfo.getRole rather than stored user data.
     */
    private void other() {
        ViewStub viewStub = findViewById(R.id.other);
        viewStub.inflate();
        LinearLayout acc = findViewById(R.id.account);
        String keyId = UserSPUtil.getString(this, "keyId");
        if (TextUtils.isEmpty(keyId)) {
            acc.setVisibility(View.GONE);
        } else {
            TextView accs = findViewById(R.id.other_acc);
            accs.setText(keyId);
            createQr(keyId);
            createOneQr(keyId);
        }
        LinearLayout role = findViewById(R.id.role);
        String roleStr = RoleInfo.getRole(this);
        if (TextUtils.isEmpty(roleStr)) {
            role.setVisibility(View.GONE);
        } else {
            TextView roles = findViewById(R.id.other_role);
            roles.setText(roleStr);
        }
    }

    /**
     * Builds a CARD-type QRRule from stored account values, the device IMEI and the current time.
     * It serializes the rule to JSON with Gson, passes it through oneStepEncode and draws the
     * result in black at the image's width. Because of the fresh timestamp, every call produces a
     * new payload.
     */
    private void createQr(String code) {
        // The same millisecond value goes into the QR payload and, through savaQr, to the server,
        // so the saved record matches the drawn code; for example, now = 123456 is sent as the
        // string "123456".
        long now = System.currentTimeMillis();
        QRRule qrRule = new QRRule();
        qrRule.setUrlType("CARD");
        qrRule.setIMId(UserSPUtil.getString(context, "imAccount"));
        qrRule.setUserId(UserSPUtil.getString(context, "userId"));
        qrRule.setUserName(UserSPUtil.getString(context, "userName"));
        qrRule.setUserType(UserSPUtil.getString(context, "identity"));
        qrRule.setEquipmentCode(DeviceInfoUtil.getIMEI(this));
        qrRule.setDate(now);
        String encode = OneStepHttpConstant.oneStepEncode(new Gson().toJson(qrRule));
        try {
            // Drawing is queued on the view so it runs on the UI thread after layout; if run
            // directly during initView, getWidth() could still be 0.
            qrCode.post(() -> {
                try {
                    BarcodeWriter writer = new BarcodeWriter();
                    Bitmap bitmap = writer.write(encode, qrCode.getWidth(), Color.BLACK);
                    qrCode.setImageBitmap(bitmap);
                } catch (Exception | Error e) {
                    showToast(R.string.edu_voice_support_no);
                }
            });
        } catch (Exception | Error e) {
            showToast(R.string.edu_voice_support_no);
        }
        // This runs right after the drawing is queued, so the timestamp is reported whether or not
        // the drawing later succeeds.
        savaQr(String.valueOf(now));
    }

    /**
     * Draws a bar code of the stored keyId, sized to the view's width and height, and is queued on
     * the view the same way as the QR code.
     */
    private void createOneQr(String code) {
        String keyId = UserSPUtil.getString(this, "keyId");
        // No bar code without a keyId (the first drawing skips it too; an empty code cannot be drawn).
        if (TextUtils.isEmpty(keyId)) return;
        try {
            barCode.post(() -> {
                try {
                    BarcodeWriter writer = new BarcodeWriter();
                    Bitmap bitmap = writer.writeBarCode(keyId, barCode.getWidth(), barCode.getHeight());
                    barCode.setImageBitmap(bitmap);
                } catch (Exception | Error e) {
                    showToast(R.string.edu_voice_support_no);
                }
            });
        } catch (Exception | Error e) {
            showToast(R.string.edu_voice_support_no);
        }
    }

    /**
     * Created while the activity object is built on the main thread, so the runnable also runs
     * there, where views may be changed.
     */
    private Handler handler = new Handler();
    /**
     * This runnable repeats itself: each run redraws both codes, which also reports a new
     * timestamp, then reschedules itself 60000 ms later. It keeps going until onDestroy removes
     * it.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // This redraws the QR code even when keyId is empty, while createOneQr still returns
            // early in that case.
            createQr("");
            createOneQr("");
            // 60 * 1000表示1分钟。
            handler.postDelayed(this, 60 * 1000);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Passing null removes every pending callback and message, which stops the refresh
            // loop so it no longer draws or reports for a finished activity.
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Sends the user id, the fixed type 2, the device IMEI and the QR timestamp to the server. The
     * request is tied to the activity's lifecycle through autoDispose, and only a failure is
     * surfaced, as a toast.
     */
    private void savaQr(String time) {
        SaveQrBody saveQrBody = new SaveQrBody();
        saveQrBody.setUserId(UserSPUtil.getString(this, "userId"));
        saveQrBody.setType(2);
        saveQrBody.setEquipmentCode(DeviceInfoUtil.getIMEI(this));
        saveQrBody.setQrCodeTimestemp(time);
        HttpHelper.getInstance().saveQrCodeInfo(LanguageUtil.getLanguage(this), saveQrBody)
                .compose(RxJavaUtils.applySchedulers())
                .as(RxJavaUtils.autoDispose(this))
                .subscribe(new CallBack<Result<Boolean>>() {
                    @Override
                    public void onSuccess(Result<Boolean> result) {

                    }

                    @Override
                    public void onFail(String message) {
                        showToast(message);
                    }
                });
    }
}
