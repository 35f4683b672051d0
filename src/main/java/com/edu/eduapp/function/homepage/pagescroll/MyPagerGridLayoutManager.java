/*
 * Lays items out in pages of rows × columns cells, filled row by row, with the pages placed side
 * by side along the scroll axis. The whole scroll position is offsetX or offsetY in pixels. Every
 * layout and scroll clamps that offset to [0, maxOffset], then fill re-places only the cells that
 * intersect the visible rectangle. Page count and page index go through setPageCount and
 * setPageIndex, which notify PageListener only on a change. getSnapOffset, findSnapView and the
 * scroll vector give PagerGridSnapHelper the distance to a page start.
 */
package com.edu.eduapp.function.homepage.pagescroll;

import android.graphics.PointF;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页网格：每页 rows 行 × columns 列，页内按行排，页与页横向（orientation 1）或纵向（0）排列。
 * 配合 PagerGridSnapHelper 按页停靠；页数变化和选中页变化通过 PageListener 通知。
 * RecyclerView 的宽高要由布局给定（本类不按内容测量）。
 */
public class MyPagerGridLayoutManager extends RecyclerView.LayoutManager
        implements RecyclerView.SmoothScroller.ScrollVectorProvider {

    public static final int VERTICAL = 0;
    public static final int HORIZONTAL = 1;

    private final int rows;
    private final int columns;
    private final int orientation;
    private final int onePageSize;

    /**
     * Scroll position in pixels. Only the field for the active orientation is ever nonzero, and it
     * is always kept within [0, maxOffset].
     */
    private int offsetX;
    private int offsetY;
    private int itemWidth;
    private int itemHeight;

    /**
     * A value of -1 means no layout has happened yet, so setPageListener has nothing to replay.
     */
    private int lastPageCount = -1;
    private int lastPageIndex = -1;
    private boolean changeSelectInScrolling = true;
    private PageListener pageListener;

    public MyPagerGridLayoutManager(int rows, int columns, int orientation) {
        // Values below 1 are raised to 1, so onePageSize and the page arithmetic never divide by
        // zero.
        this.rows = Math.max(1, rows);
        this.columns = Math.max(1, columns);
        this.orientation = orientation;
        this.onePageSize = this.rows * this.columns;
    }

    /**
     * 为 true 时滑动过程中一过半页就通知选中页，否则只在停下时通知。
     */
    public void setChangeSelectInScrolling(boolean changeSelectInScrolling) {
        this.changeSelectInScrolling = changeSelectInScrolling;
    }

    public void setPageListener(PageListener pageListener) {
        this.pageListener = pageListener;
        // 已经布局过的话，把当前状态补发给新的监听
        if (pageListener != null && lastPageCount >= 0) {
            pageListener.onPageSizeChanged(lastPageCount);
            if (lastPageIndex >= 0) {
                pageListener.onPageSelect(lastPageIndex);
            }
        }
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private int usableWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private int usableHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    private int pageLength() {
        return orientation == HORIZONTAL ? usableWidth() : usableHeight();
    }

    int getTotalPageCount() {
        int count = getItemCount();
        if (count <= 0) {
            return 0;
        }
        // Ceiling division: 11 items at 8 per page gives (11 + 7) / 8 = 2 pages.
        return (count + onePageSize - 1) / onePageSize;
    }

    private int maxOffset() {
        // The start of the last page: with 2 pages 400px long, the offset may not exceed 400.
        return Math.max(0, (getTotalPageCount() - 1) * pageLength());
    }

    private int currentOffset() {
        return orientation == HORIZONTAL ? offsetX : offsetY;
    }

    /**
     * 当前停靠的页（按四舍五入到最近的一页）。
     */
    int getPageIndexByOffset() {
        int length = pageLength();
        if (length <= 0) {
            return 0;
        }
        // Adding half a page before dividing rounds to the nearest page. With 400px pages, offset
        // 150 gives 350 / 400 = 0 and offset 250 gives 450 / 400 = 1; the result is then clamped
        // to the existing pages.
        int index = (currentOffset() + length / 2) / length;
        int total = getTotalPageCount();
        return total == 0 ? 0 : Math.max(0, Math.min(index, total - 1));
    }

    /**
     * 偏移所在页（向下取整）。
     */
    int getFloorPageIndex() {
        int length = pageLength();
        if (length <= 0) {
            return 0;
        }
        // Unlike getPageIndexByOffset this truncates, so offset 399 is still page 0.
        return currentOffset() / length;
    }

    int getOnePageSize() {
        return onePageSize;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // An empty adapter clears every view and resets the offset, page count 0 and page index 0.
        if (getItemCount() == 0) {
            removeAndRecycleAllViews(recycler);
            offsetX = 0;
            offsetY = 0;
            setPageCount(0);
            setPageIndex(0, false);
            return;
        }
        // Pre-layout passes do nothing; only the real pass positions children.
        if (state.isPreLayout()) {
            return;
        }
        itemWidth = usableWidth() / columns;
        // 不满 rows 行的单页（5 个以内只给一行的高度）按实际行数分高度
        itemHeight = usableHeight() / Math.min(rows, (getItemCount() + columns - 1) / columns);
        if (orientation == HORIZONTAL) {
            // Re-clamped because the item count or size may have shrunk. An offset of 800 with
            // only 2 pages of 400px becomes 400.
            offsetX = Math.max(0, Math.min(offsetX, maxOffset()));
            offsetY = 0;
        } else {
            offsetY = Math.max(0, Math.min(offsetY, maxOffset()));
            offsetX = 0;
        }
        fill(recycler);
        setPageCount(getTotalPageCount());
        setPageIndex(getPageIndexByOffset(), false);
    }

    private Rect itemRect(int position) {
        // For 2 rows × 4 columns on a 400px-wide page, position 11 falls on page 1, row 0, column
        // 3, so left = 400 + 3 × 100 = 700.
        int page = position / onePageSize;
        int index = position % onePageSize;
        int row = index / columns;
        int col = index % columns;
        int left;
        int top;
        if (orientation == HORIZONTAL) {
            left = page * usableWidth() + col * itemWidth;
            top = row * itemHeight;
        } else {
            left = col * itemWidth;
            top = page * usableHeight() + row * itemHeight;
        }
        return new Rect(left, top, left + itemWidth, top + itemHeight);
    }

    /**
     * 按当前偏移重新摆放可见的格子，其余的回收。
     */
    private void fill(RecyclerView.Recycler recycler) {
        // Every child is scrapped first, and only the cells that intersect the visible rectangle
        // are taken back. Views left over in scrap are recycled afterwards.
        detachAndScrapAttachedViews(recycler);
        Rect display = new Rect(offsetX, offsetY, offsetX + usableWidth(), offsetY + usableHeight());
        int count = getItemCount();
        for (int i = 0; i < count; i++) {
            Rect rect = itemRect(i);
            if (!Rect.intersects(display, rect)) {
                continue;
            }
            View view = recycler.getViewForPosition(i);
            addView(view);
            // Passing the rest of the space as already used limits each child to exactly one
            // cell's width and height.
            measureChildWithMargins(view, usableWidth() - itemWidth, usableHeight() - itemHeight);
            // Converts content coordinates to screen coordinates by subtracting the offset and
            // adding padding.
            int left = rect.left - offsetX + getPaddingLeft();
            int top = rect.top - offsetY + getPaddingTop();
            layoutDecoratedWithMargins(view, left, top, left + itemWidth, top + itemHeight);
        }
        // The scrap list is copied because recycleView removes entries from it while the loop
        // runs.
        List<RecyclerView.ViewHolder> scrap = new ArrayList<>(recycler.getScrapList());
        for (RecyclerView.ViewHolder holder : scrap) {
            recycler.recycleView(holder.itemView);
        }
    }

    @Override
    public boolean canScrollHorizontally() {
        return orientation == HORIZONTAL;
    }

    @Override
    public boolean canScrollVertically() {
        return orientation == VERTICAL;
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // The delta is clamped at both ends. Returning less than dx tells RecyclerView an edge was
        // hit: from offset 700 with a maximum of 800, dx = 200 consumes 100.
        int newOffset = Math.max(0, Math.min(offsetX + dx, maxOffset()));
        int consumed = newOffset - offsetX;
        offsetX = newOffset;
        fill(recycler);
        // Marked as scrolling, so it is reported only if changeSelectInScrolling is true.
        setPageIndex(getPageIndexByOffset(), true);
        return consumed;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int newOffset = Math.max(0, Math.min(offsetY + dy, maxOffset()));
        int consumed = newOffset - offsetY;
        offsetY = newOffset;
        fill(recycler);
        setPageIndex(getPageIndexByOffset(), true);
        return consumed;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // Once scrolling stops the page is always reported, even when reports during scrolling are
        // switched off.
        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            setPageIndex(getPageIndexByOffset(), false);
        }
    }

    @Override
    public int computeHorizontalScrollOffset(RecyclerView.State state) {
        return offsetX;
    }

    @Override
    public int computeHorizontalScrollRange(RecyclerView.State state) {
        // Scrollbar range covers all pages along the scroll axis and one page across it.
        return orientation == HORIZONTAL ? getTotalPageCount() * usableWidth() : usableWidth();
    }

    @Override
    public int computeHorizontalScrollExtent(RecyclerView.State state) {
        return usableWidth();
    }

    @Override
    public int computeVerticalScrollOffset(RecyclerView.State state) {
        return offsetY;
    }

    @Override
    public int computeVerticalScrollRange(RecyclerView.State state) {
        return orientation == VERTICAL ? getTotalPageCount() * usableHeight() : usableHeight();
    }

    @Override
    public int computeVerticalScrollExtent(RecyclerView.State state) {
        return usableHeight();
    }

    /**
     * 从当前偏移滚到 position 所在页页首还差的距离 {dx, dy}。
     */
    int[] getSnapOffset(int position) {
        // The distance from the current offset to the target's page start. At offset 250, position
        // 11 (page 1, 400px pages) gives {150, 0}.
        int page = position / onePageSize;
        if (orientation == HORIZONTAL) {
            return new int[]{page * usableWidth() - offsetX, 0};
        }
        return new int[]{0, page * usableHeight() - offsetY};
    }

    /**
     * 当前最近一页的第一个格子，不在屏幕上时取第一个子 view。
     */
    View findSnapView() {
        if (getChildCount() == 0) {
            return null;
        }
        // Looks for the first cell of the nearest page among the attached children, and falls back
        // to the first child when that cell is not attached.
        int target = getPageIndexByOffset() * onePageSize;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != null && getPosition(child) == target) {
                return child;
            }
        }
        return getChildAt(0);
    }

    @Override
    public PointF computeScrollVectorForPosition(int targetPosition) {
        // The vector is the full remaining distance; its sign gives the smooth scroller its
        // direction.
        int[] offset = getSnapOffset(targetPosition);
        return new PointF(offset[0], offset[1]);
    }

    @Override
    public void scrollToPosition(int position) {
        // An out-of-range position is ignored. Otherwise the offset jumps to the target's page
        // start, and the next layout clamps it and re-places the children.
        if (position < 0 || position >= getItemCount()) {
            return;
        }
        int page = position / onePageSize;
        if (orientation == HORIZONTAL) {
            offsetX = page * usableWidth();
        } else {
            offsetY = page * usableHeight();
        }
        requestLayout();
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        if (position < 0 || position >= getItemCount()) {
            return;
        }
        RecyclerView.SmoothScroller scroller = PagerGridSnapHelper.pageScroller(recyclerView, this);
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }

    private void setPageCount(int count) {
        // Reported only when the count changes; with -1 as the starting value, the first layout
        // always reports.
        if (count >= 0 && count != lastPageCount) {
            lastPageCount = count;
            if (pageListener != null) {
                pageListener.onPageSizeChanged(count);
            }
        }
    }

    private void setPageIndex(int index, boolean scrolling) {
        // Repeated indexes are dropped, so the listener hears each page once per change.
        if (index == lastPageIndex) {
            return;
        }
        if (scrolling && !changeSelectInScrolling) {
            return;
        }
        lastPageIndex = index;
        if (pageListener != null) {
            pageListener.onPageSelect(index);
        }
    }

    public interface PageListener {
        /**
         * 总页数变化
         */
        void onPageSizeChanged(int pageSize);

        /**
         * 选中页变化（从 0 开始）
         */
        void onPageSelect(int pageIndex);
    }
}
