// Stand-in for com.daimajia.swipe.SwipeLayout (daimajia AndroidSwipeLayout), which no registry serves.
// A FrameLayout whose last child is the surface and whose other children are bottom views laid at a
// left or right edge (by addDrag, or by android:layout_gravity left/right as in the library). A
// horizontal drag slides the surface to uncover the bottom view of an enabled edge; on release it
// opens if more than half uncovered, else closes. Only horizontal edges are handled; both show modes
// slide the surface over a bottom view that stays in place.
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class SwipeLayout extends FrameLayout {

    public enum DragEdge {
        Left,
        Top,
        Right,
        Bottom
    }

    public enum ShowMode {
        LayDown,
        PullOut
    }

    public interface SwipeListener {
        void onStartOpen(SwipeLayout layout);

        void onOpen(SwipeLayout layout);

        void onStartClose(SwipeLayout layout);

        void onClose(SwipeLayout layout);

        void onUpdate(SwipeLayout layout, int leftOffset, int topOffset);

        void onHandRelease(SwipeLayout layout, float xvel, float yvel);
    }

    private final Map<DragEdge, View> dragEdges = new EnumMap<>(DragEdge.class);
    private final boolean[] swipesEnabled = {true, true, true, true};
    private final List<SwipeListener> swipeListeners = new ArrayList<>();
    private final int touchSlop;
    private ShowMode showMode = ShowMode.PullOut;
    private DragEdge currentEdge;
    private float downX, downY, startOffset;
    private boolean dragging;
    private boolean open;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void addSwipeListener(SwipeListener l) {
        swipeListeners.add(l);
    }

    public void setLeftSwipeEnabled(boolean enabled) {
        swipesEnabled[DragEdge.Left.ordinal()] = enabled;
    }

    public void setRightSwipeEnabled(boolean enabled) {
        swipesEnabled[DragEdge.Right.ordinal()] = enabled;
    }

    /**
     * Stored but without effect, since only the left and right edges ever drag here; the library
     * also drags top and bottom views.
     */
    public void setTopSwipeEnabled(boolean enabled) {
        swipesEnabled[DragEdge.Top.ordinal()] = enabled;
    }

    public void setBottomSwipeEnabled(boolean enabled) {
        swipesEnabled[DragEdge.Bottom.ordinal()] = enabled;
    }

    /**
     * Stored only; in the library PullOut moves the bottom view along with the surface, and only
     * LayDown leaves it in place.
     */
    public void setShowMode(ShowMode mode) {
        showMode = mode;
    }

    public void addDrag(DragEdge edge, View child) {
        dragEdges.put(edge, child);
        requestLayout();
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (params instanceof LayoutParams) {
            int g = Gravity.getAbsoluteGravity(((LayoutParams) params).gravity, getLayoutDirection());
            if ((g & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.LEFT) {
                dragEdges.put(DragEdge.Left, child);
            } else if ((g & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT) {
                dragEdges.put(DragEdge.Right, child);
            }
        }
        super.addView(child, index, params);
    }

    public View getSurfaceView() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    public void open() {
        if (currentEdge == null) {
            currentEdge = enabledEdge(dragEdges.containsKey(DragEdge.Right) ? -1 : 1);
        }
        View surface = getSurfaceView();
        View bottom = currentEdge == null ? null : dragEdges.get(currentEdge);
        if (surface == null || bottom == null) {
            return;
        }
        if (!open && !dragging) {
            for (SwipeListener l : new ArrayList<>(swipeListeners)) {
                l.onStartOpen(this);
            }
        }
        // Jumps at once, while the library's open() and close() animate the surface by default.
        setOffset(currentEdge == DragEdge.Left ? bottom.getWidth() : -bottom.getWidth());
        open = true;
        for (SwipeListener l : new ArrayList<>(swipeListeners)) {
            l.onOpen(this);
        }
    }

    public void close() {
        View surface = getSurfaceView();
        if (surface == null || surface.getTranslationX() == 0 && !open) {
            return;
        }
        for (SwipeListener l : new ArrayList<>(swipeListeners)) {
            l.onStartClose(this);
        }
        setOffset(0);
        open = false;
        currentEdge = null;
        for (SwipeListener l : new ArrayList<>(swipeListeners)) {
            l.onClose(this);
        }
    }

    /**
     * The enabled edge uncovered by a drag in direction dx (negative: leftwards, uncovering the right
     * edge), or null.
     */
    private DragEdge enabledEdge(float dx) {
        DragEdge edge = dx < 0 ? DragEdge.Right : DragEdge.Left;
        View bottom = dragEdges.get(edge);
        if (bottom == null || bottom == getSurfaceView() || bottom.getParent() != this || !swipesEnabled[edge.ordinal()]) {
            return null;
        }
        return edge;
    }

    private void setOffset(float offset) {
        View surface = getSurfaceView();
        surface.setTranslationX(offset);
        for (Map.Entry<DragEdge, View> e : dragEdges.entrySet()) {
            View v = e.getValue();
            if (v != null && v != surface) {
                v.setVisibility(offset != 0 && e.getKey() == currentEdge ? VISIBLE : INVISIBLE);
            }
        }
        for (SwipeListener l : new ArrayList<>(swipeListeners)) {
            l.onUpdate(this, (int) offset, 0);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int width = right - left;
        for (Map.Entry<DragEdge, View> e : dragEdges.entrySet()) {
            View v = e.getValue();
            if (v == null || v == getSurfaceView() || v.getParent() != this) {
                continue;
            }
            int w = v.getMeasuredWidth();
            int l = e.getKey() == DragEdge.Left ? getPaddingLeft() : width - getPaddingRight() - w;
            v.layout(l, v.getTop(), l + w, v.getBottom());
            if (!open) {
                v.setVisibility(INVISIBLE);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                View surface = getSurfaceView();
                startOffset = surface == null ? 0 : surface.getTranslationX();
                dragging = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                return startDrag(ev);
            default:
                return false;
        }
    }

    private boolean startDrag(MotionEvent ev) {
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        if (dragging || Math.abs(dx) < touchSlop || Math.abs(dx) < Math.abs(dy)) {
            return dragging;
        }
        DragEdge edge = open ? currentEdge : enabledEdge(dx);
        if (edge == null) {
            return false;
        }
        dragging = true;
        if (!open) {
            currentEdge = edge;
            for (SwipeListener l : new ArrayList<>(swipeListeners)) {
                l.onStartOpen(this);
            }
        }
        getParent().requestDisallowInterceptTouchEvent(true);
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging && ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            startDrag(ev);
        }
        if (!dragging) {
            return super.onTouchEvent(ev) || ev.getActionMasked() == MotionEvent.ACTION_DOWN;
        }
        View bottom = dragEdges.get(currentEdge);
        int range = bottom == null ? 0 : bottom.getWidth();
        float offset = startOffset + ev.getX() - downX;
        offset = currentEdge == DragEdge.Left ? Math.max(0, Math.min(range, offset)) : Math.min(0, Math.max(-range, offset));
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                setOffset(offset);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Both velocities are always 0 here; the library passes the real release velocity.
                for (SwipeListener l : new ArrayList<>(swipeListeners)) {
                    l.onHandRelease(this, 0, 0);
                }
                if (range > 0 && Math.abs(offset) > range / 2f) {
                    open();
                } else {
                    open = true;
                    close();
                }
                dragging = false;
                break;
            default:
                break;
        }
        return true;
    }
}
