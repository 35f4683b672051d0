// Stand-in for com.unionpay.tsmservice.widget.UPSaftyKeyboard (UnionPay TSM service SDK's secure
// keyboard), which no registry serves; only what the first-commit UPSaftyKeyboard$1 needs. There is
// no keyboard window: show()/hide() and editor changes are posted to the handler that
// UPSaftyKeyboard$1 serves (0 = shown, 1 = hidden, 2 = editor state in arg1), which tells the listeners.
package com.unionpay.tsmservice.widget;

import android.os.Handler;
import android.os.Looper;

public class UPSaftyKeyboard {

    public interface OnShowListener {
        void onShow();
    }

    public interface OnHideListener {
        void onHide();
    }

    public interface OnEditorListener {
        void onEditorChanged(int state);
    }

    OnShowListener showListener;
    OnHideListener hideListener;
    OnEditorListener editorChangeListener;
    int editorState;

    private final Handler handler = new Handler(Looper.getMainLooper(), new UPSaftyKeyboard$1(this));
    private boolean showing;

    public void setOnShowListener(OnShowListener listener) {
        showListener = listener;
    }

    public void setOnHideListener(OnHideListener listener) {
        hideListener = listener;
    }

    public void setOnEditorListener(OnEditorListener listener) {
        editorChangeListener = listener;
    }

    public boolean show() {
        showing = true;
        handler.sendEmptyMessage(0);
        return true;
    }

    public boolean hide() {
        handler.sendEmptyMessage(1);
        return true;
    }

    public void changeEditor(int state) {
        handler.obtainMessage(2, state, 0).sendToTarget();
    }

    public boolean isShowing() {
        return showing;
    }

    /**
     * Follow-up after the hide listener: the keyboard is no longer showing.
     */
    static void markHidden(UPSaftyKeyboard keyboard) {
        keyboard.showing = false;
    }
}
