/*
 * Shows scanned text that matched no other route: the "result" extra goes into the content view
 * under a fixed scan-result title, and the back image closes the screen.
 */
package com.edu.eduapp.function.homepage.service;

import android.widget.TextView;

import com.edu.eduapp.R;
import com.edu.eduapp.base.BaseActivity;

/**
 * 扫码结果不是可打开的内容时，直接显示识别出的文字（可选中复制）。extra "result"。
 */
public class ScanResultActivity extends BaseActivity {

    @Override
    protected int setLayout() {
        return R.layout.activity_home_text_page;
    }

    @Override
    protected boolean isConfigRequired() {
        return false;
    }

    @Override
    protected void initView() {
        TextView title = findViewById(R.id.title);
        TextView content = findViewById(R.id.content);
        title.setText(R.string.edu_home_scan_result);
        // A missing extra gives null, which the TextView shows as empty.
        content.setText(getIntent().getStringExtra("result"));
        findViewById(R.id.img_back).setOnClickListener(v -> finish());
    }
}
