/*
 * Cycles a private copy of a string list through a TextSwitcher on the main thread. The
 * constructor installs a slide-up animation pair. create shows the first string and schedules the
 * Runnable, which advances marker and reschedules itself every 3 s until release removes it.
 * setTexts only swaps the list; create must run again to restart from the first entry.
 */
package com.edu.eduapp.base;

import android.os.Handler;
import android.os.Looper;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;

import java.util.ArrayList;
import java.util.List;

/**
 * 公告栏的上下滚动：TextSwitcher（已设置 ViewFactory）每隔 3 秒从下往上换一条文字。
 */
public class TextSwitcherAnimation {

    private static final int DURATION = 3000;

    private final TextSwitcher textSwitcher;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private List<String> texts = new ArrayList<>();
    /**
     * Index of the string shown; it wraps by modulo, so three texts go 0,1,2,0.
     */
    private int marker;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            // Covers a list emptied by setTexts while a run is still pending: it stops without
            // rescheduling and avoids a modulo by zero.
            if (texts.isEmpty()) {
                return;
            }
            marker = (marker + 1) % texts.size();
            textSwitcher.setText(texts.get(marker));
            handler.postDelayed(this, DURATION);
        }
    };

    public TextSwitcherAnimation(TextSwitcher textSwitcher, List<String> texts) {
        this.textSwitcher = textSwitcher;
        if (texts != null) {
            this.texts = new ArrayList<>(texts);
        }
        // The incoming text moves from one view height below up to place, and the outgoing one
        // moves up by one height, both over 500 ms.
        Animation in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        in.setDuration(500);
        Animation out = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
        out.setDuration(500);
        textSwitcher.setInAnimation(in);
        textSwitcher.setOutAnimation(out);
    }

    public TextSwitcherAnimation setTexts(List<String> texts) {
        this.texts = texts == null ? new ArrayList<>() : new ArrayList<>(texts);
        return this;
    }

    /**
     * 显示第一条并开始轮换（只有一条时不轮换）。再次调用会从头开始。
     */
    public void create() {
        // Clearing pending runs first stops repeated create calls from running two timers at once.
        handler.removeCallbacks(next);
        marker = 0;
        if (texts.isEmpty()) {
            return;
        }
        textSwitcher.setCurrentText(texts.get(0));
        if (texts.size() > 1) {
            handler.postDelayed(next, DURATION);
        }
    }

    /**
     * 停止轮换。
     */
    public void release() {
        handler.removeCallbacks(next);
    }
}
