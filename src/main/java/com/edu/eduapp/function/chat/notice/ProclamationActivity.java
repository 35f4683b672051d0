/*
 * Lets a group manager write and submit a room notice. The room id comes from the "mRoomId" extra
 * in initView. The submit button rejects empty text and otherwise sends the access token, room id
 * and text to the room-update address. On result code 1 it posts an EventGroupStatus carrying the
 * notice on the EventBus, returns RESULT_OK so the notice list refreshes, and closes.
 */
package com.edu.eduapp.function.chat.notice;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.edu.eduapp.R;
import com.edu.eduapp.base.BaseActivity;
import com.edu.eduapp.event.EventGroupStatus;
import com.edu.eduapp.xmpp.okhttp.HttpUtils;
import com.edu.eduapp.xmpp.okhttp.callback.BaseCallback;
import com.edu.eduapp.xmpp.okhttp.result.ObjectResult;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class ProclamationActivity extends BaseActivity {

     @BindView(R.id.img_back)
     ImageView mIvBack;
     @BindView(R.id.right_btn)
     TextView mTvRight;
     @BindView(R.id.title)
     TextView mTvTitle;
     @BindView(R.id.et_text)
     EditText mEt;

     private String mRoomId;

     @Override
     protected int setLayout() {
          return R.layout.activity_proclamation;
     }

     @Override
     protected void initView() {

          // Read here because initData does nothing in this activity.
          mRoomId = getIntent().getStringExtra("mRoomId");

          mTvTitle.setText(R.string.edu_announcement);
          mTvRight.setText(R.string.edu_commit);

     }

     @Override
     protected void initData() {

     }

     @OnClick({R.id.img_back, R.id.right_btn})
     public void onClick(View view) {

          switch (view.getId()) {
               case R.id.img_back:
                    finish();
                    break;
               case R.id.right_btn:
                    String content = mEt.getText().toString();
                    // Only zero-length text is rejected; text made only of spaces is still sent.
                    if (TextUtils.isEmpty(content)) {
                         showToast(R.string.edu_notice_not_support_empty);
                    } else {
                         updateNotice(content);
                    }
                    break;
          }

     }


     private void updateNotice(final String notice) {

          // Shown before the request starts and dismissed in both callbacks.
          showPromptDialog();
          Map<String, String> params = new HashMap<>();
          params.put("access_token", coreManager.getSelfStatus().accessToken);
          params.put("roomId", mRoomId);
          params.put("notice", notice);
          HttpUtils.get().url(coreManager.getConfig().ROOM_UPDATE)
                  .params(params)
                  .build()
                  .execute(new BaseCallback<Void>(Void.class) {

                       @Override
                       public void onResponse(ObjectResult<Void> result) {
                            dismissPromptDialog();
                            if (result.getResultCode() == 1) {
                                 // Posted before finishing so any subscriber receives the new
                                 // notice text.
                                 EventGroupStatus event = new EventGroupStatus(20000, 0);
                                 event.setNotice(notice);
                                 EventBus.getDefault().post(event);
                                 // NoticeListActivity checks for RESULT_OK on request code 1000
                                 // before it refreshes its list.
                                 setResult(RESULT_OK);
                                 finish();
                            } else {
                                 // On failure the activity stays open with the typed text kept, so
                                 // the user can submit again.
                                 showToast(result.getResultMsg());
                            }
                       }

                       @Override
                       public void onError(Call call, Exception e) {
                            dismissPromptDialog();
                            showToast(R.string.data_exception);// 数据异常
                       }
                  });
     }
}
