/*
 * Launch screen: shows a saved splash image if one exists, then lets SplashPresenter run its
 * checks. Update details from the presenter are kept in fields. When the checks finish or fail,
 * next opens MainActivity with those details for a logged-in or tourist user, or LoginActivity
 * otherwise.
 */
package com.edu.eduapp.function.login;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.ImageView;

import com.edu.eduapp.R;
import com.edu.eduapp.base.BaseActivity;
import com.edu.eduapp.function.homepage.MainActivity;
import com.edu.eduapp.http.bean.CasBean;
import com.edu.eduapp.http.bean.UpdateBean;
import com.edu.eduapp.utils.share_data.ConfigUtil;
import com.edu.eduapp.utils.share_data.UserSPUtil;

import java.io.File;

/**
 * 启动页：显示启动图，检查接入配置、版本更新，然后进入主页或登录页
 */
public class SplashActivity extends BaseActivity implements SplashPresenter.UpDataListener {
    /**
     * These stay 0 or null when no update is offered; error holds the last failure message.
     */
    private int updateType;
    private String remark;
    private String url;
    private String error;

    @Override
    protected boolean isConfigRequired() {
        return false;
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_splash;
    }

    @Override
    protected void initView() {
        ImageView splash = findViewById(R.id.splash);
        String imgName = ConfigUtil.getString(this, "imgName");
        File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES + "/Splash");
        // The image lives under the app's external Pictures/Splash folder. When the name is unset
        // or the file is missing, the layout's default image stays.
        if (!TextUtils.isEmpty(imgName) && dir != null && new File(dir, imgName).exists()) {
            splash.setImageBitmap(BitmapFactory.decodeFile(new File(dir, imgName).getAbsolutePath()));
        }
        new SplashPresenter(this, this).checkUpdate(this);
    }

    @Override
    public void recommendedUpdates(UpdateBean body) {
        // null means no update, leaving the fields at their defaults.
        if (body == null) return;
        setUpdate(body);
    }

    @Override
    public void mandatoryUpdate(UpdateBean body) {
        setUpdate(body);
    }

    private void setUpdate(UpdateBean body) {
        updateType = body.getUpdateType();
        remark = body.getRemark();
        url = body.getUrl();
    }

    @Override
    public void checkPicComplete() {
        next();
    }

    @Override
    public void getCasSuccess(CasBean result) {
    }

    @Override
    public void getCasFailed(String str) {
        // Only records the message; the presenter still continues to the version check.
        error = str;
    }

    @Override
    public void error(String str) {
        error = str;
        // Any failure that stops the presenter's chain moves on at once, carrying the message to
        // MainActivity.
        next();
    }

    private void next() {
        // Skips a second navigation if the screen is already finishing.
        if (isFinishing()) return;
        Intent intent;
        if (!UserSPUtil.notLogin(this) || UserSPUtil.touristMode(this)) {
            intent = new Intent(this, MainActivity.class);
            intent.putExtra("updateType", updateType);
            intent.putExtra("remark", remark);
            intent.putExtra("url", url);
            intent.putExtra("error", error);
        } else {
            intent = new Intent(this, LoginActivity.class);
        }
        startActivity(intent);
        finish();
    }
}
