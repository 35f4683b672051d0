/*
 * Base screen class that sets the locale, builds the layout and tears it down in a fixed order.
 * Before onCreate, attachBaseContext applies the stored language. onCreate then runs the
 * onCreateViewBefore hook, sets the layout from setLayout, optionally starts a CoreManager, binds
 * views and optionally registers with EventBus before calling initData and initView. onDestroy
 * releases those resources again. It also offers toasts, a loading dialog and stored user strings.
 * It drops a repeat start of the same intent within 500 ms, and after onStop it checks on a worker
 * thread which app came to the front.
 */
package com.edu.eduapp.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.edu.eduapp.AntiHijackingUtil;
import com.edu.eduapp.CombAppConfig;
import com.edu.eduapp.R;
import com.edu.eduapp.dialog.LoadingDialog;
import com.edu.eduapp.utils.InputUtil;
import com.edu.eduapp.utils.LanguageUtil;
import com.edu.eduapp.utils.ToastUtil;
import com.edu.eduapp.utils.share_data.ConfigUtil;
import com.edu.eduapp.utils.share_data.UserSPUtil;
import com.edu.eduapp.xmpp.base.CoreManager;
import com.edu.eduapp.xmpp.xmpp.CoreStatusListener;
import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * activity基类
 */

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Assigned to this in onCreate, so it is null during attachBaseContext and any earlier call.
     */
    public Context context;
    /**
     * Only the latest loading dialog is kept; calling showPromptDialog twice replaces the
     * reference, so dismissPromptDialog reaches only the second one.
     */
    private LoadingDialog dialog;
    private Unbinder mUnbinder = null;
    protected String TAG;
    public CoreManager coreManager;

    /**
     * Created in initCore, so addCoreStatusListener must only be called after initCore has run in
     * onCreate and when isConfigRequired returns true.
     */
    private List<CoreStatusListener> coreStatusListeners;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Runs before onCreate assigns context, so the language setting is read through newBase.
        // A stored type of 0 keeps the system locale; any other value wraps the base context
        // through LanguageUtil.
        int type = ConfigUtil.getInt(newBase, "languageType");
        if (type == 0) {
            super.attachBaseContext(newBase);
        } else {
            super.attachBaseContext(LanguageUtil.attachBaseContext(newBase, type));
        }
    }

    /**
     * Called from onCreate only when isConfigRequired is true. It creates the CoreManager once,
     * wired to onCoreReady, and starts its service only if isBindService allows it.
     */
    private void initCore() {
        if (coreManager == null) {
            coreManager = new CoreManager(this, () -> onCoreReady());
        }
        if (coreStatusListeners == null) {
            coreStatusListeners = new ArrayList<>();
        }
        if (isBindService()) {
            coreManager.initService();
        }
    }

    /**
     * Invoked through the CoreManager callback and passes the event to every listener in the order
     * they were added.
     */
    public void onCoreReady() {
        for (CoreStatusListener coreStatusListener : coreStatusListeners) {
            coreStatusListener.onCoreReady();
        }
    }

    public void addCoreStatusListener(CoreStatusListener coreStatusListener) {
        coreStatusListeners.add(coreStatusListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onCreateViewBefore();
        TAG = getClass().getSimpleName();
        this.context = this;

        // The layout must be inflated before ButterKnife.bind, which looks up the views in it.
        setContentView(setLayout());
        if (isConfigRequired()) {
            initCore();
        }
        mUnbinder = ButterKnife.bind(this);

        // Registration and the unregister in onDestroy both ask isRegisterEventBus, so an override
        // must return the same value each time.
        if (isRegisterEventBus()) {
            EventBus.getDefault().register(this);
        }

        // Both hooks run after binding and core setup, so subclasses can already use bound views
        // and coreManager.
        initData();
        initView();
    }

    protected abstract int setLayout();

    /**
     * Returning false skips initCore, which leaves coreManager and the listener list null.
     */
    protected boolean isConfigRequired() {
        return true;
    }

    protected void onCreateViewBefore() {
    }

    protected void initData() {
    }

    protected abstract void initView();

    /**
     * Consulted only inside initCore; false keeps the CoreManager object but does not start its
     * service.
     */
    protected boolean isBindService() {
        return true;
    }

    @Override
    protected void onDestroy() {
        if (mUnbinder != null) {
            mUnbinder.unbind();
        }

        if (isRegisterEventBus()) {
            EventBus.getDefault().unregister(this);
        }

        if (null != coreManager) {
            coreManager.destroy();
        }
        // The dialog is dismissed before super.onDestroy so that it is not left attached to a
        // destroyed activity.
        dismissPromptDialog();
        InputUtil.hideInput(this);
        super.onDestroy();
    }

    protected boolean isRegisterEventBus() {
        return false;
    }


    /****
     * 吐司
     * **/

    public void showToast(String message) {
        // Toasts are skipped once the activity is finishing.
        if (isFinishing()) {
            return;
        }
        ToastUtil.show(message);
    }

    public void showToast(int message) {
        if (isFinishing()) {
            return;
        }
        ToastUtil.show(message);
    }

    public void statusBarConfig() {
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .init();
    }

    /**
     * These getters read the stored user strings under the keys imAccount, userName and userId.
     */
    public String getImId() {
        return UserSPUtil.getString(this, "imAccount");
    }

    public String getImName() {
        return UserSPUtil.getString(this, "userName");
    }

    public String getUserId_2() {
        return UserSPUtil.getString(this, "userId");
    }


    public void showPromptDialog() {
        try {
            dialog = new LoadingDialog();
            Bundle arguments = new Bundle();
            arguments.putBoolean("OnTouch", true);
            dialog.setArguments(arguments);
            // Any exception thrown while showing the dialog is only logged, so the caller
            // continues without a dialog.
            dialog.show(getSupportFragmentManager(),
                getClass().getSimpleName());
        } catch (Exception e) {
            Log.e(TAG, "showPromptDialog: " + e.getMessage());
        }
    }


    public void showPromptDialog(String content) {
        try {
            dialog = new LoadingDialog();
            Bundle arguments = new Bundle();
            arguments.putBoolean("OnTouch", true);
            arguments.putString("content", content);
            dialog.setArguments(arguments);
            dialog.show(getSupportFragmentManager(),
                getClass().getSimpleName());
        } catch (Exception e) {
            Log.e(TAG, "showPromptDialog: " + e.getMessage());
        }
    }

    public void dismissPromptDialog() {
        try {
            if (dialog != null) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            Log.e(TAG, "dismissPromptDialog: " + e.getMessage());
        } finally {
            // The reference is cleared even when dismiss throws, so later calls do nothing.
            dialog = null;
        }

    }

    /**
     * Hold the last started intent and its start time for the double-start check.
     */
    private long mActivityJumpTime;
    private Intent intent;

    /**
     * Activity.startActivity also routes through this method, so the check covers plain starts as
     * well.
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        //防止快速点击
        if (startActivityCheck(intent)) {
            super.startActivityForResult(intent, requestCode, options);
        }
    }

    private boolean startActivityCheck(Intent intent) {
        try {
            // Intents are compared by their toString. For example, an intent stored at t=1000
            // blocks an identical one at t=1300 because 1000 >= 800, but allows it at t=1600
            // because 1000 < 1100; each allowed start restarts the window.
            if (this.intent != null && intent.toString().equals(this.intent.toString()) && mActivityJumpTime >= System.currentTimeMillis() - 500) {
                Log.d("=====", "屏蔽快速点击");
                return false;
            } else {
                this.intent = intent;
                mActivityJumpTime = System.currentTimeMillis();
            }
        } catch (Exception ignored) {
        }
        // An exception during the check, for example from a null intent, counts as allowed.
        return true;
    }


    /**
     * 是否检查
     */
    protected boolean isSupportCheck() {
        // The flag starts true, so the check runs. Code that leaves for another app sets it false
        // first; the next call then sets it back and returns false, skipping that one check. The
        // flag is static, so this holds for the whole process.
        if (CombAppConfig.isSupportCheck) {
            return true;
        } else {
            CombAppConfig.isSupportCheck = true;
            return false;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The front-app checks run on a new thread so onStop returns without waiting for them.
        if (isSupportCheck()) {
            new Thread(() -> {
                boolean ownOrSystemAppInFront = AntiHijackingUtil.isOwnOrSystemAppInFront(getApplicationContext());
                boolean isHome = AntiHijackingUtil.isHome(getApplicationContext());
                boolean isLocked = AntiHijackingUtil.isKeyguardLocked(getApplicationContext());
                //一般机器
                if (!ownOrSystemAppInFront && !isHome && !isLocked) {
                    showToast(getString(R.string.app_name) + "已切换至后台运行");
                }
            }).start();
        }
    }
}
