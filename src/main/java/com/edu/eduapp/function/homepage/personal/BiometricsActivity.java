/*
 * Menu with a back button and two rows, which start OpenFaceActivity and OpenFingerprintActivity.
 * It keeps no state and makes no requests.
 */
package com.edu.eduapp.function.homepage.personal;

import android.content.Intent;
import android.widget.TextView;

import com.edu.eduapp.R;
import com.edu.eduapp.base.BaseActivity;

/**
 * 人脸与指纹：两行入口，分别打开人脸识别和指纹识别的设置页。
 */
public class BiometricsActivity extends BaseActivity {

    @Override
    protected int setLayout() {
        return R.layout.activity_biometrics;
    }

    @Override
    protected boolean isConfigRequired() {
        return false;
    }

    @Override
    protected void initView() {
        TextView title = findViewById(R.id.title);
        title.setText(R.string.edu_home_biometrics);
        findViewById(R.id.img_back).setOnClickListener(v -> finish());
        // No result is awaited, so nothing on this screen updates when the user comes back.
        findViewById(R.id.faceSetting).setOnClickListener(v -> startActivity(new Intent(this, OpenFaceActivity.class)));
        findViewById(R.id.fingerprintSetting).setOnClickListener(v -> startActivity(new Intent(this, OpenFingerprintActivity.class)));
    }
}
