/*
 * A dialog fragment whose lifecycle drives the input. onCreateView inflates the layout, restores
 * any draft and hooks a global-layout listener. onStart stretches the window across the bottom of
 * the screen and raises the keyboard. onDismiss writes or clears the draft, and onDestroyView
 * unhooks the listener. The layout callback and the send button share the lisenter field, so it
 * must be set for either callback to fire.
 */
package com.edu.eduapp.popupwindow;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.edu.eduapp.R;
import com.edu.eduapp.utils.share_data.AlumniCacheUtil;

/**
 * 评论输入框，贴在软键盘上方。参数："hint" 提示文字，"actionId" 评论对象的 id。
 * 没发出去的文字按 actionId 存为草稿（AlumniCacheUtil），下次打开同一对象时恢复；评论成功后由调用方删掉草稿。
 * 输入框的位置变化时回调 getInputView（用于把列表滚到输入框上方），点"发送"时关闭并回调 sendMessage。
 */
public class EditTextPop extends DialogFragment {

    /**
     * Receives both callbacks; it may be null, and then callbacks are simply skipped.
     */
    private OnClickLisenter lisenter;
    private EditText input;
    private View inputLayout;
    /**
     * Last screen Y of the input row seen by the layout listener; it starts at -1 so the first
     * layout pass counts as a change.
     */
    private int lastY = -1;

    /**
     * Runs on every layout pass, such as when the keyboard resizes the window, but reports only
     * when the row's vertical screen position actually moves, so getInputView is not called
     * repeatedly for the same position.
     */
    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = () -> {
        if (inputLayout == null || lisenter == null) {
            return;
        }
        int[] location = new int[2];
        inputLayout.getLocationOnScreen(location);
        if (location[1] != lastY) {
            lastY = location[1];
            lisenter.getInputView(inputLayout);
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pop_edit_text, container, false);
        // Falls back to an empty Bundle so a fragment shown without arguments gets a null hint
        // instead of throwing.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        inputLayout = view.findViewById(R.id.pop_input_layout);
        input = view.findViewById(R.id.pop_input);
        input.setHint(args.getString("hint"));
        String draft = AlumniCacheUtil.getString(getContext(), actionId());
        if (!TextUtils.isEmpty(draft)) {
            input.setText(draft);
            // Puts the cursor at the end so typing continues the restored draft.
            input.setSelection(draft.length());
        }
        view.findViewById(R.id.pop_send).setOnClickListener(v -> {
            String text = input.getText().toString().trim();
            // Whitespace-only input is ignored and the dialog stays open.
            if (TextUtils.isEmpty(text)) {
                return;
            }
            // Uses the state-loss variant so the click still closes the dialog after the host has
            // saved its state; dismissal also runs onDismiss, which stores the typed text as a
            // draft, so the caller has to remove it after a successful comment.
            dismissAllowingStateLoss();
            if (lisenter != null) {
                lisenter.sendMessage(text);
            }
        });
        // Registered on this fragment's root view and removed in onDestroyView, so it does not
        // outlive the view.
        view.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog can be null when the fragment is not shown as a dialog, hence the guard.
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window != null) {
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
            // ALWAYS_VISIBLE asks for the keyboard on open, and ADJUST_RESIZE shrinks the window
            // so the bottom-gravity input sits just above it.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
                    | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        input.requestFocus();
        // Posted so the keyboard request runs after the view is attached and focused; a request
        // made too early can be ignored.
        input.post(() -> {
            InputMethodManager imm = (InputMethodManager) input.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
            }
        });
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Skips saving when the view was never created, the fragment is detached, or no actionId
        // was given.
        if (input != null && getContext() != null && !TextUtils.isEmpty(actionId())) {
            String text = input.getText().toString();
            // Blank text clears the draft instead of storing spaces; non-blank text is stored
            // untrimmed.
            if (TextUtils.isEmpty(text.trim())) {
                AlumniCacheUtil.remove(getContext(), actionId());
            } else {
                AlumniCacheUtil.putString(getContext(), actionId(), text);
            }
        }
    }

    @Override
    public void onDestroyView() {
        if (getView() != null) {
            // Same listener instance that onCreateView added, so removal matches it.
            getView().getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
        super.onDestroyView();
    }

    private String actionId() {
        // Never returns null: missing arguments or a missing key both give an empty string.
        return getArguments() == null ? "" : getArguments().getString("actionId", "");
    }

    public void setOnClickLisenter(OnClickLisenter lisenter) {
        this.lisenter = lisenter;
    }

    /**
     * sendMessage gets the trimmed, non-empty text; getInputView gets the input row each time its
     * screen Y changes.
     */
    public interface OnClickLisenter {
        void sendMessage(String text);

        void getInputView(View view);
    }
}
