/*
 * Shows the user's collected emoji in a five-column grid loaded from the server and lets the user
 * delete chosen ones. On setup the adapter is attached and the list request starts behind a prompt
 * dialog. The delete button takes the ids the adapter has marked, joins them with commas and sends
 * one remove request. On success it clears the adapter's marks and sends a refresh broadcast.
 * Every response and error path dismisses the dialog and recomputes the empty-state view.
 */
package com.edu.eduapp.function.chat.tools;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.edu.eduapp.R;
import com.edu.eduapp.adapter.GridImgAdapter;
import com.edu.eduapp.base.BaseActivity;
import com.edu.eduapp.xmpp.base.CoreManager;
import com.edu.eduapp.xmpp.bean.collection.Collectiion;
import com.edu.eduapp.xmpp.okhttp.HttpUtils;
import com.edu.eduapp.xmpp.okhttp.callback.BaseCallback;
import com.edu.eduapp.xmpp.okhttp.callback.ListCallback;
import com.edu.eduapp.xmpp.okhttp.result.ArrayResult;
import com.edu.eduapp.xmpp.okhttp.result.ObjectResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class EmojiManagerActivity extends BaseActivity {
    @BindView(R.id.title)
    TextView mTvTitle;
    @BindView(R.id.right_btn)
    TextView mTvSubTitle;
    @BindView(R.id.img_back)
    ImageView mIvBack;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.Tips)
    TextView mTips;
    @BindView(R.id.ll_empty_data)
    LinearLayout mLlEmptyData;
    /**
     * Holds both the shown items and the ids marked for deletion, read through getDelete and reset
     * with clearDelete.
     */
    private GridImgAdapter mAdapter;

    @Override
    protected int setLayout() {
        return R.layout.activity_emoji_manager;
    }

    @Override
    protected void initView() {
        mAdapter = new GridImgAdapter();
        mTvTitle.setText(R.string.emoji_manager);
        mTvSubTitle.setText(R.string.delete);
        mTips.setText(R.string.no_emoji);

        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 5));
        mRecyclerView.setAdapter(mAdapter);

        // The dialog is shown before the request; both the response and error callbacks dismiss
        // it.
        showPromptDialog();
        initCollect();
    }

    private void initCollect() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("access_token", CoreManager.requireSelfStatus(this).accessToken);
        params.put("userId", coreManager.getSelf().getUserId());

        HttpUtils.get().url(coreManager.getConfig().Collection_LIST)
                .params(params)
                .build()
                .execute(new ListCallback<Collectiion>(Collectiion.class) {
                    @Override
                    public void onResponse(ArrayResult<Collectiion> result) {
                        dismissPromptDialog();
                        // A result code of 1 means success; any other code shows the server's
                        // message instead of adding data.
                        if (result.getResultCode() == 1) {
                            mAdapter.addData(result.getData());
                        } else {
                            showToast(result.getResultMsg());
                        }
                        // The empty state is recomputed on every outcome, so a failed load still
                        // shows the empty panel.
                        setEmpty();
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        dismissPromptDialog();
                        showToast(R.string.data_exception);
                        setEmpty();
                    }
                });
    }

    @OnClick({R.id.img_back, R.id.right_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.right_btn:
                List<String> ids = mAdapter.getDelete();
                // Nothing is sent when no emoji is marked; the user is asked to choose first.
                if (ids.isEmpty()) {
                    showToast(R.string.please_choose_delete_emoji);
                    return;
                }

                // Joins the ids with commas and no trailing comma, e.g. [a, b, c] becomes "a,b,c":
                // only the element at the last index is appended without a separator.
                StringBuilder statuses = new StringBuilder();
                for (String id : ids) {
                    if (ids.indexOf(id) == ids.size() - 1) {
                        statuses.append(id);
                    } else {
                        statuses.append(id).append(",");
                    }
                }
                deleteEmoji(statuses.toString());
                break;
        }
    }

    private void deleteEmoji(String result) {
        showPromptDialog();
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        // All marked ids travel in this single emojiId parameter, so one request removes them all.
        params.put("emojiId", result);
        HttpUtils.get().url(coreManager.getConfig().Collection_REMOVE)
                .params(params)
                .build()
                .execute(new BaseCallback<Collectiion>(Collectiion.class) {
                    @Override
                    public void onResponse(ObjectResult<Collectiion> result) {
                        if (result.getResultCode() == 1) {
                            showToast(R.string.msg_delete_success);
                            // The marks are cleared only on success, so a failed request leaves
                            // the selection as it was.
                            mAdapter.clearDelete();
                            // 发送广播通知刷新
                            sendBroadcast(new Intent("com.edu.chengyiCollectionRefresh"));
                            dismissPromptDialog();
                        } else {
                            showToast(result.getResultMsg());
                            dismissPromptDialog();
                        }
                        setEmpty();
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        dismissPromptDialog();
                        // A transport failure shows a network message, unlike the server-side
                        // failure above, which shows the server's text.
                        showToast(R.string.net_exception);
                        setEmpty();
                    }
                });
    }

    private void setEmpty() {
        // The null check covers a callback that arrives after unbind has cleared the view fields.
        if (mLlEmptyData != null) {
            // The panel shows only when the adapter holds no items, e.g. 3 items hide it and 0
            // shows it.
            mLlEmptyData.setVisibility(mAdapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
        }
    }
}
