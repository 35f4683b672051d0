/*
 * Shows agreement text, which may be HTML, through PrivacyDialog.toText with tappable links, and
 * adapts the two buttons of the shared tips layout to the "mandatory" argument. The right button
 * always dismisses and then calls agree. In the non-mandatory mode, agree therefore also fires on
 * 知道了. The left button exists only in mandatory mode, where it just dismisses.
 */
package com.edu.eduapp.dialog;

import android.os.Bundle;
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
 * 校友圈用户协议。参数："content"（可以是 HTML），"mandatory"（boolean）。
 * mandatory 时要点"同意"才继续（回调 setOnClickLisenter），点"不同意"只关闭；否则只是查看，一个"知道了"按钮。
 */
public class ContractDialog extends DialogFragment {

    /**
     * Read at click time rather than when the view is built, so it may be set after show.
     */
    private OnClickLisenter lisenter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dlg_tips, container, false);
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        boolean mandatory = args.getBoolean("mandatory", false);
        TextView text = view.findViewById(R.id.dialog_text);
        text.setText(PrivacyDialog.toText(args.getString("content")));
        // Without a movement method, links produced by the HTML conversion would not react to
        // taps.
        text.setMovementMethod(LinkMovementMethod.getInstance());
        TextView left = view.findViewById(R.id.dialog_left);
        TextView right = view.findViewById(R.id.dialog_right);
        if (mandatory) {
            left.setText("不同意");
            right.setText("同意");
            left.setOnClickListener(v -> dismissAllowingStateLoss());
        } else {
            left.setVisibility(View.GONE);
            // Hidden together with the left button, so only the right button remains in the row.
            view.findViewById(R.id.dialog_divider).setVisibility(View.GONE);
            right.setText("知道了");
        }
        right.setOnClickListener(v -> {
            dismissAllowingStateLoss();
            if (lisenter != null) {
                lisenter.agree();
            }
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        DialogWindow.center(getDialog(), 0.85f);
    }

    public void setOnClickLisenter(OnClickLisenter lisenter) {
        this.lisenter = lisenter;
    }

    public interface OnClickLisenter {
        void agree();
    }
}
