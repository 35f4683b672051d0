/*
 * Loads the "picture" URL into a zoomable PhotoView, shows the default avatar while loading and on
 * failure, and closes on tap.
 */
package com.edu.eduapp.function.homepage.cantact;

import com.bumptech.glide.Glide;
import com.edu.eduapp.R;
import com.edu.eduapp.base.BaseActivity;

import uk.co.senab.photoview.PhotoView;

/**
 * 看大头像（extra "picture" 是图片地址），可缩放，点一下关闭。
 */
public class HeadPortraitActivity extends BaseActivity {

    @Override
    protected int setLayout() {
        return R.layout.activity_head_portrait;
    }

    @Override
    protected boolean isConfigRequired() {
        return false;
    }

    @Override
    protected void initView() {
        PhotoView photoView = findViewById(R.id.photoView);
        Glide.with(this)
                .load(getIntent().getStringExtra("picture"))
                .placeholder(R.drawable.avatar_normal)
                .error(R.drawable.avatar_normal)
                .into(photoView);
        photoView.setOnViewTapListener((view, x, y) -> finish());
    }
}
