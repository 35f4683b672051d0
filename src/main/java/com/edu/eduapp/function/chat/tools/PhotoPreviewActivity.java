/*
 * Lets the user review picked photos before sending, stepping through them, editing one or
 * dropping one. initView copies the "photos" extra into the working list. The pager, the title and
 * the returned result all read that list. Discards and accepted edits change it and then call
 * notifyDataSetChanged, which rebuilds every page. finish always returns the current list with
 * RESULT_OK, so both back and removing the last photo report what remains, possibly an empty list.
 */
package com.edu.eduapp.function.chat.tools;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.edu.eduapp.R;
import com.edu.eduapp.base.BaseActivity;
import com.edu.eduapp.xmpp.util.FileUtil;

import java.io.File;
import java.util.ArrayList;

import me.kareluo.imaging.IMGEditActivity;
import uk.co.senab.photoview.PhotoView;

/**
 * 发送前预览选中的图片：左右翻页，可编辑当前图（编辑后替换它）或去掉当前图。
 * extra "photos"（图片路径的 ArrayList）、"position"（从第几张开始）；
 * 返回时 RESULT_OK，extra "photos" 为剩下的（编辑过的）路径。
 */
public class PhotoPreviewActivity extends BaseActivity {

    public static final String EXTRA_PHOTOS = "photos";
    public static final String EXTRA_POSITION = "position";
    private static final int REQUEST_EDIT = 1;

    ViewPager mViewPager;
    TextView mTvTitle;
    ImageView mIvEdit;

    /**
     * Working copy of the paths; the incoming intent extra is left unchanged.
     */
    private ArrayList<String> photos = new ArrayList<>();
    private PhotoAdapter adapter;
    /**
     * The edit target file and page are stored when editing starts and read back in
     * onActivityResult.
     */
    private String editPath;
    private int editPosition;

    @Override
    protected int setLayout() {
        return R.layout.activity_photo_preview;
    }

    @Override
    protected boolean isConfigRequired() {
        return false;
    }

    @Override
    protected void initView() {
        ArrayList<String> list = getIntent().getStringArrayListExtra(EXTRA_PHOTOS);
        if (list != null) {
            photos.addAll(list);
        }
        adapter = new PhotoAdapter();
        mViewPager.setAdapter(adapter);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateTitle();
            }
        });
        // ViewPager clamps an out-of-range start; for example, 9 with three photos opens the
        // third.
        mViewPager.setCurrentItem(getIntent().getIntExtra(EXTRA_POSITION, 0), false);
        updateTitle();
    }

    private void updateTitle() {
        if (photos.isEmpty()) {
            mTvTitle.setText("");
            return;
        }
        // The current index is zero-based, so index 1 of three photos shows "2/3".
        mTvTitle.setText((mViewPager.getCurrentItem() + 1) + "/" + photos.size());
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.action_edit:
                if (photos.isEmpty()) {
                    return;
                }
                editPosition = mViewPager.getCurrentItem();
                // The editor writes to a new file, so the original image is never overwritten;
                // only the list entry is replaced later.
                editPath = FileUtil.createImageFileForEdit().getAbsolutePath();
                IMGEditActivity.startForResult(this, Uri.fromFile(new File(photos.get(editPosition))),
                        editPath, REQUEST_EDIT);
                break;
            case R.id.action_discard:
                if (photos.isEmpty()) {
                    return;
                }
                photos.remove(mViewPager.getCurrentItem());
                adapter.notifyDataSetChanged();
                // Removing the last photo closes the screen, and finish then returns the empty
                // list.
                if (photos.isEmpty()) {
                    finish();
                } else {
                    updateTitle();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The edit is applied only if the editor returned OK, the output file exists and the saved
        // index is still inside the list.
        if (requestCode == REQUEST_EDIT && resultCode == RESULT_OK && FileUtil.isExist(editPath)
                && editPosition < photos.size()) {
            photos.set(editPosition, editPath);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void finish() {
        // Overriding finish means every way out, including the back button, returns the current
        // list.
        setResult(RESULT_OK, new Intent().putStringArrayListExtra(EXTRA_PHOTOS, photos));
        super.finish();
    }

    private class PhotoAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return photos.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            PhotoView photoView = new PhotoView(container.getContext());
            Glide.with(PhotoPreviewActivity.this).load(photos.get(position)).into(photoView);
            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return photoView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        /**
         * Because every page reports POSITION_NONE, each data change destroys and re-creates all
         * live pages, which reloads their images through Glide.
         */
        @Override
        public int getItemPosition(@NonNull Object object) {
            // 删除或编辑后让所有页面重建
            return POSITION_NONE;
        }
    }
}
