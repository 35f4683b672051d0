/*
 * Draws a divider between RecyclerView items, but not after the last one. The constructor reads
 * the theme's listDivider drawable. getItemOffsets reserves space below each item (vertical) or to
 * its right (horizontal), and onDraw paints the drawable into that space. Both methods skip the
 * same last adapter position, so a gap never appears without a line and a line never appears
 * without a gap.
 */
package com.edu.eduapp.base;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表分隔线，用法同 androidx 的 DividerItemDecoration，但最后一项后面不画分隔线。
 */
public class MyDividerItemDecoration extends RecyclerView.ItemDecoration {

    public static final int HORIZONTAL = LinearLayout.HORIZONTAL;
    public static final int VERTICAL = LinearLayout.VERTICAL;

    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};

    private Drawable mDivider;
    private final int mOrientation;
    private final Rect mBounds = new Rect();

    public MyDividerItemDecoration(Context context, int orientation) {
        // If the theme defines no listDivider, mDivider is null: no offsets are reserved and
        // nothing is drawn until setDrawable supplies one.
        TypedArray a = context.obtainStyledAttributes(ATTRS);
        mDivider = a.getDrawable(0);
        a.recycle();
        if (orientation != HORIZONTAL && orientation != VERTICAL) {
            throw new IllegalArgumentException("Invalid orientation. It should be either HORIZONTAL or VERTICAL");
        }
        mOrientation = orientation;
    }

    public void setDrawable(@NonNull Drawable drawable) {
        // New offsets apply only when RecyclerView next asks getItemOffsets.
        mDivider = drawable;
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (parent.getLayoutManager() == null || mDivider == null) {
            return;
        }
        int childCount = parent.getChildCount();
        int itemCount = state.getItemCount();
        c.save();
        if (mOrientation == VERTICAL) {
            int left = parent.getPaddingLeft();
            int right = parent.getWidth() - parent.getPaddingRight();
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);
                // Compared with state.getItemCount(), the adapter total, not childCount: with 20
                // items and 8 on screen, only the view at position 19 is skipped.
                if (parent.getChildAdapterPosition(child) == itemCount - 1) {
                    continue;
                }
                parent.getDecoratedBoundsWithMargins(child, mBounds);
                // The line fills the bottom of the decorated bounds, which include the offset from
                // getItemOffsets, and adding translationY makes it follow animated items. For
                // example, bottom 300 with intrinsic height 2 draws y 298..300.
                int bottom = mBounds.bottom + Math.round(child.getTranslationY());
                int top = bottom - mDivider.getIntrinsicHeight();
                mDivider.setBounds(left, top, right, bottom);
                mDivider.draw(c);
            }
        } else {
            int top = parent.getPaddingTop();
            int bottom = parent.getHeight() - parent.getPaddingBottom();
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);
                if (parent.getChildAdapterPosition(child) == itemCount - 1) {
                    continue;
                }
                parent.getDecoratedBoundsWithMargins(child, mBounds);
                // Mirrors the vertical case: the line covers the rightmost intrinsicWidth pixels
                // of the decorated bounds, shifted by translationX.
                int right = mBounds.right + Math.round(child.getTranslationX());
                int left = right - mDivider.getIntrinsicWidth();
                mDivider.setBounds(left, top, right, bottom);
                mDivider.draw(c);
            }
        }
        c.restore();
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // The last item and a missing drawable both get zero offsets, so no empty gap is left.
        if (mDivider == null || parent.getChildAdapterPosition(view) == state.getItemCount() - 1) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        if (mOrientation == VERTICAL) {
            outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, mDivider.getIntrinsicWidth(), 0);
        }
    }
}
