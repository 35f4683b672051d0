/*
 * Snaps a grid laid out by MyPagerGridLayoutManager to whole pages, and gives no snapping under
 * any other layout manager. On a fling, RecyclerView's snapping calls findTargetSnapPosition,
 * which turns the velocity into the first item of the next page or of the current floor page.
 * createScroller then supplies a smooth scroller that asks the manager, once that item is laid
 * out, for the offset to the start of its page. When a slow drag settles, findSnapView and
 * calculateDistanceToFinalSnap get the page from the manager in the same way.
 */
package com.edu.eduapp.function.homepage.pagescroll;

import android.util.DisplayMetrics;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

/**
 * MyPagerGridLayoutManager 的按页停靠：快速滑动（速度超过阈值）翻到前/后一页，
 * 慢速拖动松手后停到最近的一页。
 */
public class PagerGridSnapHelper extends SnapHelper {

    /**
     * Saved on attach so createScroller can build a scroller with this view's Context; it is null
     * until then, and createScroller returns null meanwhile.
     */
    private RecyclerView recyclerView;
    /**
     * Minimum speed along the scroll axis, in pixels per second. A fling at or under this speed in
     * either direction gets NO_POSITION here, so it runs as a normal fling and the list snaps to
     * the nearest page once it stops.
     */
    private int flingThreshold = 1000;

    @Override
    public void attachToRecyclerView(@Nullable RecyclerView recyclerView) throws IllegalStateException {
        super.attachToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    /**
     * 翻页需要的最小滑动速度（像素/秒），越大越难翻页。
     */
    public void setFlingThreshold(int flingThreshold) {
        this.flingThreshold = flingThreshold;
    }

    @Nullable
    @Override
    public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager layoutManager, @NonNull View targetView) {
        if (layoutManager instanceof MyPagerGridLayoutManager) {
            return ((MyPagerGridLayoutManager) layoutManager).getSnapOffset(layoutManager.getPosition(targetView));
        }
        return new int[]{0, 0};
    }

    @Nullable
    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        if (layoutManager instanceof MyPagerGridLayoutManager) {
            return ((MyPagerGridLayoutManager) layoutManager).findSnapView();
        }
        return null;
    }

    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        if (!(layoutManager instanceof MyPagerGridLayoutManager)) {
            return RecyclerView.NO_POSITION;
        }
        MyPagerGridLayoutManager manager = (MyPagerGridLayoutManager) layoutManager;
        int total = manager.getTotalPageCount();
        if (total == 0) {
            return RecyclerView.NO_POSITION;
        }
        // Only the velocity on the manager's scroll axis counts. Example with threshold 1000:
        // +1500 on floor page 2 targets page 3, −1500 targets page 2 itself, and +800 is left to
        // the settle snap.
        int velocity = manager.canScrollHorizontally() ? velocityX : velocityY;
        int page;
        if (velocity > flingThreshold) {
            page = manager.getFloorPageIndex() + 1;
        } else if (velocity < -flingThreshold) {
            page = manager.getFloorPageIndex();
        } else {
            return RecyclerView.NO_POSITION;
        }
        // Keeps the target inside the real pages: with 4 pages and floor page 3, a forward fling
        // gives 4, which becomes 3.
        page = Math.max(0, Math.min(page, total - 1));
        // Turns the page into the adapter position of its first cell; for example, page 2 with 8
        // cells per page gives position 16.
        return page * manager.getOnePageSize();
    }

    @Nullable
    @Override
    protected RecyclerView.SmoothScroller createScroller(RecyclerView.LayoutManager layoutManager) {
        if (recyclerView == null || !(layoutManager instanceof MyPagerGridLayoutManager)) {
            return null;
        }
        return pageScroller(recyclerView, (MyPagerGridLayoutManager) layoutManager);
    }

    /**
     * 滚到目标格子所在页页首的平滑滚动。
     */
    static RecyclerView.SmoothScroller pageScroller(RecyclerView recyclerView, MyPagerGridLayoutManager manager) {
        return new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected void onTargetFound(View targetView, RecyclerView.State state, Action action) {
                // Measures from the found view's page start, not from the view itself, so any cell
                // on the page lands the page in the same place.
                int[] distance = manager.getSnapOffset(manager.getPosition(targetView));
                int dx = distance[0];
                int dy = distance[1];
                int time = calculateTimeForDeceleration(Math.max(Math.abs(dx), Math.abs(dy)));
                // A zero distance gives zero time, so no action is set and the scroll ends where
                // it already is.
                if (time > 0) {
                    action.update(dx, dy, time, mDecelerateInterpolator);
                }
            }

            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // This is in milliseconds per pixel, which means 60 ms per inch of travel before
                // the deceleration curve stretches it; a 480 dpi screen gives 0.125 ms per pixel.
                return 60f / displayMetrics.densityDpi;
            }
        };
    }
}
