// Stand-in for com.bigkoo.pickerview.listener.CustomListener (Android-PickerView), which no registry
// serves: binds the caller's own picker layout.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface CustomListener {

    void customLayout(View v);
}
