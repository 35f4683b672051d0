/*
 * Shows a list of image URLs full screen in a ViewPager, beginning at a given index. Each page is
 * a zoomable PhotoView loaded by Glide with a placeholder and an error image, and a tap on it
 * closes the screen. A page-change listener keeps the "n/total" counter in step, and the counter
 * is hidden when there are fewer than two images.
 */
package com.edu.eduapp.function.homepage.alumni;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.edu.eduapp.R;
import com.edu.eduapp.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

/**
 * 全屏看动态图片：extra "picture"（原图地址列表）和 "position"（先显示第几张）。
 * 左右滑动翻页，点图片关闭，底部显示“当前/总数”。
 */
public class SeePictureActivity extends BaseActivity {

    private List<String> pictures;
    private TextView pictureIndex;

    @Override
    protected int setLayout() {
        return R.layout.activity_see_picture;
    }

    @Override
    protected boolean isConfigRequired() {
        return false;
    }

    @Override
    protected void initView() {
        pictures = getIntent().getStringArrayListExtra("picture");
        // A missing extra becomes an empty list, so getCount returns 0 instead of failing.
        if (pictures == null) {
            pictures = new ArrayList<>();
        }
        int position = getIntent().getIntExtra("position", 0);
        // An out-of-range start index falls back to the first image. For example, position 5 with
        // 3 pictures opens picture 0.
        if (position < 0 || position >= pictures.size()) {
            position = 0;
        }
        pictureIndex = findViewById(R.id.pictureIndex);
        ViewPager viewPager = findViewById(R.id.viewPager);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pictures.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // Each page builds a fresh PhotoView, and destroyItem removes it. isViewFromObject
                // works because the page view itself is the key object.
                PhotoView photoView = new PhotoView(container.getContext());
                Glide.with(SeePictureActivity.this).load(pictures.get(position))
                        .placeholder(R.drawable.default_picture_background)
                        .error(R.drawable.image_download_fail_icon)
                        .into(photoView);
                photoView.setOnViewTapListener((view, x, y) -> finish());
                container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return photoView;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        viewPager.setCurrentItem(position, false);
        // Called directly as well, because no page-change callback fires when the start page is
        // already 0.
        showIndex(position);
    }

    private void showIndex(int position) {
        if (pictures.size() > 1) {
            pictureIndex.setVisibility(View.VISIBLE);
            // Shown 1-based: position 2 of 5 reads "3/5".
            pictureIndex.setText((position + 1) + "/" + pictures.size());
        } else {
            pictureIndex.setVisibility(View.GONE);
        }
    }
}
