/*
 * Brings an ongoing call back to the front when the app returns to the foreground; whether or not
 * a call is live, the activity finishes at once and never stays on the back stack.
 */
package com.edu.eduapp.function.chat.call;

import android.content.Intent;

import com.edu.eduapp.base.BaseActivity;
import com.edu.eduapp.xmpp.call.JitsistateMachine;

/**
 * 回到正在进行的通话（MainActivity 在应用回到前台时打开）：把通话页调到前面；没有通话时直接关闭。
 */
public class CallingActivity extends BaseActivity {

    @Override
    protected int setLayout() {
        // A framework layout is enough because nothing is ever shown; initView finishes the
        // activity in the same pass.
        return android.R.layout.simple_list_item_1;
    }

    @Override
    protected boolean isConfigRequired() {
        return false;
    }

    @Override
    protected void initView() {
        Class<? extends BaseCallActivity> current = BaseCallActivity.sCurrent;
        if (JitsistateMachine.isInCalling && current != null) {
            Intent intent = new Intent(this, current);
            // REORDER_TO_FRONT moves the existing call screen forward instead of creating a second
            // instance.
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
        }
        finish();
    }
}
