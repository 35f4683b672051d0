/*
 * Tells ItemTouchHelper which rows may move and how. Only view type 0 rows can be dragged, in four
 * directions, after a long press, and swiping is off. During a drag, each step onto a row of the
 * same type is passed to the move listener as from and to positions, and that listener must
 * reorder its data. The drag listener hears when a row is picked up and when it has been dropped
 * and its view restored.
 */
package com.edu.eduapp.adapter;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * “我的应用”编辑时长按拖动排序。只有服务格子（view type 0）能拖，也只能落在服务格子上；
 * 提示行和空行不动。移动交给 OnItemMoveListener，拖动开始、结束交给 OnDragVHListener。
 */
public class ItemDragHelperCallback extends ItemTouchHelper.Callback {

    private EditAppAdapter.OnDragVHListener dragListener;
    private EditAppAdapter.OnItemMoveListener moveListener;

    public ItemDragHelperCallback(EditAppAdapter.OnDragVHListener dragListener,
                                  EditAppAdapter.OnItemMoveListener moveListener) {
        this.dragListener = dragListener;
        this.moveListener = moveListener;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        if (viewHolder.getItemViewType() != 0) {
            // No drag flags and no swipe flags, so other rows cannot be picked up.
            return makeMovementFlags(0, 0);
        }
        // Up, down, left and right, so a row can move in any direction the layout offers.
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                          @NonNull RecyclerView.ViewHolder target) {
        // Refusing a target of another type keeps type 0 rows from landing on separator or empty
        // rows.
        if (viewHolder.getItemViewType() != target.getItemViewType()) {
            return false;
        }
        int from = viewHolder.getAdapterPosition();
        int to = target.getAdapterPosition();
        // Either holder can report NO_POSITION (-1) during layout changes, and such a step is
        // ignored.
        if (from < 0 || to < 0) {
            return false;
        }
        moveListener.onItemMove(from, to);
        // Returning true tells ItemTouchHelper the move has happened, so the listener must already
        // have updated the adapter.
        return true;
    }

    /**
     * Left empty because swipe is disabled and no swipe flags are set.
     */
    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // Fires when a row is picked up. The idle state passed on drop is handled in clearView
        // instead.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && dragListener != null) {
            dragListener.onItemSelected();
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // Called after the super call restores the row's view, once for each finished drag.
        if (dragListener != null) {
            dragListener.onItemFinish();
        }
    }
}
