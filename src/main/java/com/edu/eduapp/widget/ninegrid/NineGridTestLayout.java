package com.edu.eduapp.widget.ninegrid;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态里的九宫格图片（最多 9 张）：1 张时显示大图，4 张时 2×2，其他 3 列。
 * 每一项可以是一个地址，也可以是 "原图地址-缩略图地址"（上传后拼成的格式）：格子里显示缩略图，
 * 点击时把原图地址列表（ArrayList）交给监听。
 */
public class NineGridTestLayout extends ViewGroup {

    private static final int MAX = 9;

    private final List<String> origins = new ArrayList<>();
    private final List<String> thumbs = new ArrayList<>();
    private OnItemPictureClickListener listener;
    private int spacing;

    public NineGridTestLayout(Context context) {
        super(context);
        init(context);
    }

    public NineGridTestLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NineGridTestLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        spacing = (int) (4 * context.getResources().getDisplayMetrics().density);
    }

    public void setListener(OnItemPictureClickListener listener) {
        this.listener = listener;
    }

    /**
     * 设置图片；null 或空列表时清空。
     */
    public void setUrlList(List<String> urlList) {
        origins.clear();
        thumbs.clear();
        if (urlList != null) {
            for (String item : urlList) {
                if (item == null || item.trim().isEmpty()) {
                    continue;
                }
                if (origins.size() == MAX) {
                    break;
                }
                String[] pair = split(item.trim());
                origins.add(pair[0]);
                thumbs.add(pair[1]);
            }
        }
        removeAllViews();
        for (int i = 0; i < thumbs.size(); i++) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setBackgroundColor(Color.parseColor("#EEEEEE"));
            final int position = i;
            imageView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onItemPictureClick(position, origins.get(position), new ArrayList<>(origins), imageView);
                }
            });
            addView(imageView);
            try {
                Glide.with(getContext()).load(thumbs.get(i)).diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
            } catch (Exception ignored) {
            }
        }
        requestLayout();
    }

    /**
     * "原图-缩略图" 拆成两个地址，分界是后一个地址开头（http:// 或 https://）前面的 "-"；
     * 不是这种格式时原图和缩略图是同一个地址。
     */
    private static String[] split(String item) {
        int index = item.indexOf("-http://");
        if (index < 0) {
            index = item.indexOf("-https://");
        }
        if (index > 0) {
            return new String[]{item.substring(0, index), item.substring(index + 1)};
        }
        return new String[]{item, item};
    }

    private int columns() {
        int count = getChildCount();
        if (count == 1) {
            return 1;
        }
        if (count == 4) {
            return 2;
        }
        return 3;
    }

    private int cellSize(int width) {
        int count = getChildCount();
        if (count == 1) {
            return width * 2 / 3;
        }
        return (width - spacing * 2) / 3;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int count = getChildCount();
        if (count == 0 || width == 0) {
            setMeasuredDimension(width, 0);
            return;
        }
        int cell = cellSize(width);
        int rows = (count + columns() - 1) / columns();
        int childSpec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
        for (int i = 0; i < count; i++) {
            getChildAt(i).measure(childSpec, childSpec);
        }
        setMeasuredDimension(width, rows * cell + (rows - 1) * spacing);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        if (count == 0) {
            return;
        }
        int cell = cellSize(r - l);
        int columns = columns();
        for (int i = 0; i < count; i++) {
            int row = i / columns;
            int column = i % columns;
            int left = column * (cell + spacing);
            int top = row * (cell + spacing);
            getChildAt(i).layout(left, top, left + cell, top + cell);
        }
    }

    public interface OnItemPictureClickListener {
        void onItemPictureClick(int position, String url, List<String> urlList, ImageView imageView);
    }
}
