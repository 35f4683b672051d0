/*
 * Shows a small dialog built in code and runs one FingerprintManager authentication while the
 * dialog is resumed. onResume starts authentication with a new CancellationSignal and onPause
 * cancels it, so leaving and returning restarts it. Results go through result() to the listener
 * set with setAuthLisenter. The selfCancel flag stops the error raised by the dialog's own
 * cancellation from being reported.
 */
package net.belterio.facefingerprint.fingerprint;

import android.graphics.Color;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

/**
 * 指纹验证对话框：显示期间监听系统指纹验证，结果交给 FingerprintLisenter。
 * 通过 status(1000, …)；系统报错（如多次失败被锁定）status(错误码, 信息)；点取消 cancelAuth()。
 */
public class FingerprintDialog extends DialogFragment {
    private FingerprintLisenter lisenter;
    private CancellationSignal cancellationSignal;
    private TextView tips;
    /**
     * True from a cancel issued by stopAuth until the next startAuth. It lets
     * onAuthenticationError ignore the error that cancel() triggers.
     */
    private boolean selfCancel = false;

    public void setAuthLisenter(FingerprintLisenter lisenter) {
        this.lisenter = lisenter;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Converts 20dp to pixels, for example 60 px at density 3.
        int pad = (int) (20 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(pad, pad, pad, pad);
        root.setBackgroundColor(Color.WHITE);
        TextView title = new TextView(getContext());
        title.setText("指纹验证");
        title.setTextSize(18);
        title.setTextColor(Color.BLACK);
        tips = new TextView(getContext());
        tips.setText("请验证已有指纹");
        tips.setPadding(0, pad, 0, pad);
        TextView cancel = new TextView(getContext());
        cancel.setText("取消");
        cancel.setTextColor(Color.parseColor("#1E88E5"));
        cancel.setOnClickListener(v -> {
            if (lisenter != null) {
                lisenter.cancelAuth();
            }
            // The listener is told before the dialog closes. Dismissing pauses the fragment, which
            // cancels the running authentication.
            dismiss();
        });
        root.addView(title);
        root.addView(tips);
        root.addView(cancel);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        startAuth();
    }

    @Override
    public void onPause() {
        stopAuth();
        super.onPause();
    }

    private void startAuth() {
        FingerprintManager manager = FingerprintUtil.getManager(requireContext());
        // Below API 23 getManager returns null, so the dialog reports 1002 instead of
        // authenticating.
        if (manager == null) {
            result(1002, "设备不支持指纹识别");
            return;
        }
        selfCancel = false;
        cancellationSignal = new CancellationSignal();
        try {
            // Uses no crypto object and flags 0. A null handler means callbacks arrive on the main
            // looper.
            manager.authenticate(null, cancellationSignal, 0, new FingerprintManager.AuthenticationCallback() {
                @Override
                public void onAuthenticationError(int errorCode, CharSequence errString) {
                    if (selfCancel) {
                        return;
                    }
                    result(errorCode, String.valueOf(errString));
                }

                @Override
                public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
                    if (tips != null) {
                        tips.setText(helpString);
                    }
                }

                @Override
                public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                    result(1000, "指纹验证成功");
                }

                @Override
                public void onAuthenticationFailed() {
                    if (tips != null) {
                        tips.setText("指纹不匹配，请再试一次");
                    }
                }
            }, null);
        } catch (SecurityException e) {
            // authenticate throws SecurityException when the fingerprint permission is missing.
            // This maps to 1004, the same code FingerprintUtil.init uses.
            result(1004, "没有使用指纹的权限");
        }
    }

    private void stopAuth() {
        if (cancellationSignal != null) {
            selfCancel = true;
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
    }

    /**
     * When a listener is set, the dialog does not dismiss itself, so the listener must close it
     * after status. Without a listener, the dialog closes only if it is still attached.
     */
    private void result(int code, String msg) {
        if (lisenter != null) {
            lisenter.status(code, msg);
        } else if (isAdded()) {
            dismissAllowingStateLoss();
        }
    }
}
