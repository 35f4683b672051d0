/*
 * Agreement dialog that cannot be dismissed by the back key or an outside tap, so the user must
 * pick a button. Content goes through toText, which ContractDialog also uses, and link taps are
 * enabled. An optional title and button labels replace the layout defaults when they are
 * non-empty.
 */
package com.edu.eduapp.dialog;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.edu.eduapp.R;

/**
 * 隐私协议框，不能用返回键关闭。参数："title"，"content"（可以是 HTML），"left_btn"/"right_btn" 按钮文字。
 * 左按钮是不同意，右按钮是同意；点后关闭并回调。
 */
public class PrivacyDialog extends DialogFragment {

    private OnClickListener listener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setCancelable(false) blocks both the back key and outside taps for this DialogFragment.
        setCancelable(false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dlg_tips, container, false);
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        TextView title = view.findViewById(R.id.dialog_title);
        if (!TextUtils.isEmpty(args.getString("title"))) {
            title.setText(args.getString("title"));
            title.setVisibility(View.VISIBLE);
        }
        TextView text = view.findViewById(R.id.dialog_text);
        text.setText(toText(args.getString("content")));
        text.setMovementMethod(LinkMovementMethod.getInstance());
        TextView left = view.findViewById(R.id.dialog_left);
        TextView right = view.findViewById(R.id.dialog_right);
        // An empty or missing label keeps the layout's own button text.
        if (!TextUtils.isEmpty(args.getString("left_btn"))) {
            left.setText(args.getString("left_btn"));
        }
        if (!TextUtils.isEmpty(args.getString("right_btn"))) {
            right.setText(args.getString("right_btn"));
        }
        left.setOnClickListener(v -> {
            dismissAllowingStateLoss();
            if (listener != null) {
                listener.noAgree();
            }
        });
        right.setOnClickListener(v -> {
            dismissAllowingStateLoss();
            if (listener != null) {
                listener.agree();
            }
        });
        return view;
    }

    /**
     * Converts content for display: null becomes an empty string, text containing both '<' and '>'
     * is parsed as HTML, and anything else is shown literally. Example: "1 < 2" stays literal
     * because it has no '>'.
     */
    static CharSequence toText(String content) {
        if (content == null) {
            return "";
        }
        if (content.contains("<") && content.contains(">")) {
            // The two-argument Html.fromHtml requires API level 24 or higher.
            return Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY);
        }
        return content;
    }

    @Override
    public void onStart() {
        super.onStart();
        DialogWindow.center(getDialog(), 0.85f);
    }

    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }

    /**
     * noAgree belongs to the left button and agree to the right one; with no listener set, either
     * button still closes the dialog.
     */
    public interface OnClickListener {
        void noAgree();

        void agree();
    }
}
