package com.edu.eduapp.widget.photopicker;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * 大图预览的分页：每页一张图，编辑过的显示编辑后的文件。
 * 预览页返回的 "preview_result" 是 Item 列表的 JSON。
 */
public class PhotoPagerAdapter extends PagerAdapter {

    /**
     * 一张预览的图片：path 是原文件；changed 为 true 时 resultPath 是编辑后的文件。
     */
    public static class Item {
        public boolean changed;
        public String path;
        public String resultPath;
    }

    private final List<Item> items;

    public PhotoPagerAdapter(List<Item> items) {
        this.items = items == null ? new ArrayList<>() : items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ImageView imageView = new ImageView(container.getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        Item item = items.get(position);
        Glide.with(container.getContext()).load(item.changed ? item.resultPath : item.path).into(imageView);
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return imageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
