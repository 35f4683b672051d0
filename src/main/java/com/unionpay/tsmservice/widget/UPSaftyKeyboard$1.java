/*
 * Routes messages to the keyboard's listeners: what 0 calls the show listener, 1 calls the hide
 * listener then markHidden, and 2 saves arg1 as editorState and reports it.
 */
package com.unionpay.tsmservice.widget;

import android.os.Handler;
import android.os.Message;

final class UPSaftyKeyboard$1
implements Handler.Callback {
    final /* synthetic */ UPSaftyKeyboard keyboard;

    UPSaftyKeyboard$1(UPSaftyKeyboard uPSaftyKeyboard) {
        this.keyboard = uPSaftyKeyboard;
    }

    @Override
    public final boolean handleMessage(Message message) {
        switch (message.what) {
            // Returning false leaves other what codes unhandled.
            default: {
                return false;
            }
            case 0: {
                if (this.keyboard.showListener != null) {
                    this.keyboard.showListener.onShow();
                }
                return true;
            }
            case 1: {
                if (this.keyboard.hideListener != null) {
                    this.keyboard.hideListener.onHide();
                }
                UPSaftyKeyboard.markHidden(this.keyboard);
                return true;
            }
            // Case 2 has no body, so it leaves the switch and runs the editor-change code below.
            case 2: 
        }
        if (this.keyboard.editorChangeListener != null) {
            // editorState is stored only when a listener is set; otherwise arg1 is dropped.
            this.keyboard.editorState = message.arg1;
            this.keyboard.editorChangeListener.onEditorChanged(this.keyboard.editorState);
        }
        return true;
    }
}
