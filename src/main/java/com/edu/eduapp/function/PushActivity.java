/*
 * Shows push notices one page at a time in a full-width, wrap-height window. Notices arrive in
 * intents as a single "NoticeBean" extra and/or a "NoticeBeanList" extra and are appended to
 * beans. pageLocation indexes beans: the left and right buttons move it, setPicture updates their
 * enabled state and icons, and setListView builds the page for an index while clearing the frame,
 * so the caller then adds the result. onNewIntent appends to the list already on screen without
 * changing the current page.
 */
package com.edu.eduapp.function;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.edu.eduapp.R;
import com.edu.eduapp.http.bean.NoticeBean;
import com.edu.eduapp.utils.GlideUtil;
import com.edu.eduapp.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class PushActivity extends AppCompatActivity {

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        NoticeBean bean = (NoticeBean) intent.getSerializableExtra("NoticeBean");
        if (bean != null) {
            beans.add(bean);
            right.setEnabled(true);
            right.setImageResource(R.drawable.edu_service_next2);
        }
        getListData(intent);
    }

    /**
     * Created in onCreate, so onNewIntent and getListData depend on onCreate having run first.
     */
    private List<NoticeBean> beans;

    private void getListData(Intent data) {
        try {
            // The cast is unchecked; a missing extras bundle or a value of another type throws,
            // and the exception is caught and only logged.
            List<NoticeBean> list = (List<NoticeBean>) data.getExtras().getSerializable("NoticeBeanList");
            if (list != null && !list.isEmpty()) {
                beans.addAll(list);
                right.setEnabled(true);
                right.setImageResource(R.drawable.edu_service_next2);
            }
        } catch (Exception e) {
            Log.e("PushActivity", "getListData: " + e.getMessage());
        }
    }

    @BindView(R.id.left)
    ImageView left;
    @BindView(R.id.right)
    ImageView right;
    @BindView(R.id.fragment)
    FrameLayout fragment;

    /**
     * Starts at 0 and stays between 0 and beans.size() - 1 through the click guards.
     */
    private int pageLocation = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jpush);
        ButterKnife.bind(this);
        // Touching outside the window does not close the activity.
        setFinishOnTouchOutside(false);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);
        beans = new ArrayList<>();
        NoticeBean bean = (NoticeBean) getIntent().getSerializableExtra("NoticeBean");
        if (bean != null) {
            beans.add(bean);
        }
        getListData(getIntent());
        left.setImageResource(R.drawable.edu_service_next3);
        left.setEnabled(false);
        // With one notice the right icon shows next4; right stays enabled, but onClick's bound
        // check keeps a single notice from advancing.
        if (beans.size() > 1) {
            right.setImageResource(R.drawable.edu_service_next2);
        } else {
            left.setEnabled(false);
            right.setImageResource(R.drawable.edu_service_next4);
        }
        // With no notices, setListView returns the bare inflated layout.
        fragment.addView(setListView(pageLocation));
    }

    /**
     * If the index has no bean, an empty inflated layout is returned and the frame is not cleared.
     */
    private View setListView(int location) {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_viewpager_view, null);
        NoticeBean bean;
        try {
            bean = beans.get(location);
        } catch (Exception e) {
            return view;
        }
        TextView name = view.findViewById(R.id.title);
        // Only the bracketed source name is colored; the title is appended after it as plain text.
        name.setText(Html.fromHtml("<font color=#008BFF>【" + bean.getMpNme() + "】</font>"));
        name.append(bean.getTitle());
        TextView time = view.findViewById(R.id.time);
        time.setText(TimeUtil.newGetTimeFormatText(bean.getTimeSend()));
        TextView content = view.findViewById(R.id.content);
        if (TextUtils.isEmpty(bean.getSub())) {
            content.setVisibility(View.GONE);
        } else {
            content.setVisibility(View.VISIBLE);
            content.setText(bean.getSub());
        }
        ImageView picture = view.findViewById(R.id.picture);
        if (TextUtils.isEmpty(bean.getImg())) {
            picture.setVisibility(View.GONE);
        } else {
            GlideUtil.loadingRound(picture, this, bean.getImg(), 12);
        }
        // Clearing here means the caller's addView leaves exactly one page in the frame.
        fragment.removeAllViews();
        return view;
    }

    @OnClick({R.id.close, R.id.left, R.id.right})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.close:
                finish();
                break;
            case R.id.left:
                if (pageLocation > 0) {
                    pageLocation--;
                    setPicture();
                    fragment.addView(setListView(pageLocation));
                }
                break;
            case R.id.right:
                // For example, with 3 notices at pageLocation 2, 2 < 2 fails and nothing changes.
                if (pageLocation < beans.size() - 1) {
                    pageLocation++;
                    setPicture();
                    fragment.addView(setListView(pageLocation));
                }
                break;
        }
    }

    /**
     * For example, with 3 notices, page 0 disables left (next3) and enables right (next2), and
     * page 2 enables left (next1) and disables right (next4).
     */
    private void setPicture() {
        if (pageLocation > 0) {
            left.setEnabled(true);
            left.setImageResource(R.drawable.edu_service_next1);
        } else if (pageLocation == 0) {
            left.setEnabled(false);
            left.setImageResource(R.drawable.edu_service_next3);
        }
        if (beans.size() - 1 > pageLocation) {
            right.setEnabled(true);
            right.setImageResource(R.drawable.edu_service_next2);
        } else if (beans.size() - 1 == pageLocation) {
            right.setEnabled(false);
            right.setImageResource(R.drawable.edu_service_next4);
        }
    }
}
