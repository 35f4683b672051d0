/*
 * Scrolls the RecyclerView on a timer. start() posts a task on the view's own queue that, every
 * 5000 ms, smooth-scrolls to the index in position, passes that index to the optional listener,
 * and reposts itself. The loop keeps going only while running and canRun are both true and the
 * static FragmentServiceNew.hidden flag is false; once that flag is set, the task stops itself. A
 * touch press pauses the loop and a release, cancel or outside touch restarts it. position is not
 * advanced here, so callers change it through setPosition or initPosition between ticks.
 */
package com.edu.eduapp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

import com.edu.eduapp.function.homepage.FragmentServiceNew;

import java.lang.ref.WeakReference;

/**
 * @Desc 自动轮播RecyclerView
 */
public class AutoRecyclerView extends RecyclerView {
    //间隔时间（毫秒）
    private static final long TIME_AUTO_POLL = 5000;
    //循环标记的位置
    public int position = 1;
    //是否在运行
    private boolean running;
    //是否可以运行,默认不允许
    private boolean canRun;
    //自动轮询任务
    AutoPollTask autoPollTask = new AutoPollTask(this);
    /**
     * Optional; when null the scroll still happens but no one is told the index.
     */
    private smoothScrollLisenter lisenter;

    public AutoRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initPosition() {
        position = 1;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setScrollLisenter(smoothScrollLisenter lisenter) {
        this.lisenter = lisenter;
    }

    public class AutoPollTask implements Runnable {
        private final WeakReference<AutoRecyclerView> mReference;

        public AutoPollTask(AutoRecyclerView reference) {
            this.mReference = new WeakReference<AutoRecyclerView>(reference);
        }

        @Override
        public void run() {
            AutoRecyclerView recyclerView = mReference.get();
            if (recyclerView != null) {
                // canRun is only ever set to true, by start, so ending the loop depends on stop()
                // clearing running.
                if (recyclerView.running && recyclerView.canRun) {
                    if (!FragmentServiceNew.hidden) {
                        recyclerView.smoothScrollToPosition(position);
                        if (lisenter != null)
                            lisenter.scrollToPosition(position);
                        //循环轮播运行,调用handler
                        recyclerView.postDelayed(recyclerView.autoPollTask, TIME_AUTO_POLL);
                    } else {
                        stop();
                        Log.d("轮播", "run: 停止轮播");
                    }
                }

            }
        }
    }

    public void start() {
        Log.d("轮播", "run: 开始轮播");
        // Clearing the pending callback first keeps a single task queued; without it a second
        // start would queue another task and the ticks would come twice as often.
        if (running)
            stop();
        canRun = true;
        //状态改为正在运行
        running = true;
        //延时执行轮播任务
        postDelayed(autoPollTask, TIME_AUTO_POLL);
    }

    public void stop() {
        running = false;
        removeCallbacks(autoPollTask);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        //按下时停止轮播，抬起或取消后重新开始
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (running) {
                    stop();
                }
                break;
            // ACTION_UP falls through to the cancel and outside cases, so all three restart the
            // loop with a fresh 5000 ms delay.
            case MotionEvent.ACTION_UP:
                //当手指抬起，重新开始自动轮播
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                if (canRun)
                    start();
                break;
        }
        // The super call still runs, so manual dragging works while the loop is paused.
        return super.onTouchEvent(ev);
    }


    public interface smoothScrollLisenter {
        void scrollToPosition(int anInt);
    }
}
