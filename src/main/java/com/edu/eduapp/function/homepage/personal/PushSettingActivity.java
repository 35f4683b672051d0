/*
 * Shows the notification settings screen. When the system allows this app's notifications, it
 * fetches the user's five server-side push flags and builds a panel of switches from them;
 * otherwise it hides that area and explains how to turn notifications on. Sound and vibration are
 * local switches, saved in ConfigUtil and applied through PushUtil. Tapping any server switch
 * sends all five current values together, and a failed update flips the tapped switch back.
 */
package com.edu.eduapp.function.homepage.personal;

import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import ch.ielse.view.SwitchView;

import com.edu.eduapp.R;
import com.edu.eduapp.base.BaseActivity;
import com.edu.eduapp.http.CallBack;
import com.edu.eduapp.http.HttpHelper;
import com.edu.eduapp.http.RxJavaUtils;
import com.edu.eduapp.http.bean.PushSetBean;
import com.edu.eduapp.http.bean.PushSetBody;
import com.edu.eduapp.http.bean.Result;
import com.edu.eduapp.http.bean.UpdatePushBody;
import com.edu.eduapp.push.PushUtil;
import com.edu.eduapp.utils.IsNotificationUtil;
import com.edu.eduapp.utils.LanguageUtil;
import com.edu.eduapp.utils.share_data.ConfigUtil;
import com.edu.eduapp.utils.share_data.UserSPUtil;

public class PushSettingActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.pushStatus)
    TextView pushStatus;
    @BindView(R.id.explainText)
    TextView explainText;
    @BindView(R.id.systemSetting)
    LinearLayout systemSetting;
    /**
     * These local switches are looked up in initView and read on every click of either one.
     */
    private SwitchView voice;
    private SwitchView vibration;

    /**
     * These server-backed switches stay null until pushSetting builds the panel. Their listeners
     * are set only there, so onClick can reach changePush only after that.
     */
    private SwitchView chat;
    private SwitchView alumniCircle;
    private SwitchView privateChat;
    private SwitchView system;
    private SwitchView newFriends;

    @Override
    protected int setLayout() {
        return R.layout.activity_push_setting;
    }

    @Override
    protected void initView() {
        title.setText(R.string.edu_push_setting);
        // The server is queried only when notifications are enabled; when they are disabled, the
        // five server switches are never created.
        if (IsNotificationUtil.isNotificationEnabled(this)) {
            systemSetting.setVisibility(View.VISIBLE);
            pushStatus.setText(R.string.edu_push_open);
            explainText.setText(R.string.edu_push_close_setting);
            getPushInfo();
        } else {
            systemSetting.setVisibility(View.GONE);
            pushStatus.setText(R.string.edu_push_close);
            // The explanation is assembled from two string resources with the app name placed
            // between them.
            String text = getString(R.string.edu_push_open_setting1) + getString(R.string.app_name)
                    + getString(R.string.edu_push_open_setting2);
            explainText.setText(text);
        }
        // Saved states are applied before the listeners are attached, so these toggleSwitch calls
        // do not write anything back.
        boolean setVoice = ConfigUtil.getDeBoolean(this, "voice");
        voice = findViewById(R.id.voice);
        voice.toggleSwitch(setVoice);
        voice.setOnClickListener(this);
        boolean setVibrate = ConfigUtil.getDeBoolean(this, "vibration");
        vibration = findViewById(R.id.vibration);
        vibration.toggleSwitch(setVibrate);
        vibration.setOnClickListener(this);
    }

    private void getPushInfo() {
        // The dialog is dismissed in both callbacks, so it closes on success, on a server error
        // status and on a network failure.
        showPromptDialog();
        HttpHelper.getInstance().getPushSet(LanguageUtil.getLanguage(this), new PushSetBody(UserSPUtil.getString(this,"imAccount")))
                .compose(RxJavaUtils.applySchedulers())
                .as(RxJavaUtils.autoDispose(this))
                .subscribe(new CallBack<Result<PushSetBean>>() {
                    @Override
                    public void onSuccess(Result<PushSetBean> result) {
                        dismissPromptDialog();
                        // Status 1000 is treated as success; any other status shows the server's
                        // message and leaves the switch panel unbuilt.
                        if (result.getStatus() == 1000) {
                            pushSetting(result.getResult());
                        } else {
                            showToast(result.getMsg());
                        }
                    }

                    @Override
                    public void onFail(String message) {
                        dismissPromptDialog();
                        showToast(message);
                    }
                });
    }

    /**
     * Inflates the panel and sets each switch from one flag, where 1 means on and any other value
     * means off; the privateChat switch follows getSchoolMessage.
     */
    private void pushSetting(PushSetBean pushSetBean) {
        ViewStub viewStub = findViewById(R.id.pushSetting);
        // After inflation the stub is no longer found by this id, so a repeated call skips
        // inflating and just re-reads the existing switches.
        if (viewStub != null) {
            viewStub.inflate();
        }
        chat = findViewById(R.id.chat);
        if (pushSetBean.getIsOpenMessage() == 1) {
            chat.toggleSwitch(true);
        } else {
            chat.toggleSwitch(false);
        }
        chat.setOnClickListener(this);
        alumniCircle = findViewById(R.id.alumniCircle);
        if (pushSetBean.getIsOpenComment() == 1) {
            alumniCircle.toggleSwitch(true);
        } else {
            alumniCircle.toggleSwitch(false);
        }
        alumniCircle.setOnClickListener(this);
        privateChat = findViewById(R.id.privateChat);
        if (pushSetBean.getSchoolMessage() == 1) {
            privateChat.toggleSwitch(true);
        } else {
            privateChat.toggleSwitch(false);
        }
        privateChat.setOnClickListener(this);
        system = findViewById(R.id.system);
        if (pushSetBean.getIsOpenSystem() == 1) {
            system.toggleSwitch(true);
        } else {
            system.toggleSwitch(false);
        }
        system.setOnClickListener(this);
        newFriends = findViewById(R.id.newFriends);
        if (pushSetBean.getIsOpennewFriends() == 1) {
            newFriends.toggleSwitch(true);
        } else {
            newFriends.toggleSwitch(false);
        }
        newFriends.setOnClickListener(this);
    }

    @OnClick(R.id.img_back)
    public void BindOnClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
        }
    }

    /**
     * Handles the seven switches registered with this listener. isOpened() is read after the tap,
     * so the value stored or sent is the switch's new state. Sound and vibration both go to
     * PushUtil together, because the one call takes both values.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.voice:
                ConfigUtil.putBoolean(this, "voice", voice.isOpened());
                PushUtil.setSoundAndVibrate(voice.isOpened(), vibration.isOpened(), this);
                break;
            case R.id.vibration:
                ConfigUtil.putBoolean(this, "vibration", vibration.isOpened());
                PushUtil.setSoundAndVibrate(voice.isOpened(), vibration.isOpened(), this);
                break;
            case R.id.chat:
                changePush(chat);
                break;
            case R.id.alumniCircle:
                changePush(alumniCircle);
                break;
            case R.id.privateChat:
                changePush(privateChat);
                break;
            case R.id.system:
                changePush(system);
                break;
            case R.id.newFriends:
                changePush(newFriends);
                break;
            default:
                break;
        }
    }

    /**
     * Sends all five flags built from the switches' current states, not just the tapped one. For
     * example, turning chat off with the others on sends isOpenMessage "0" and the rest "1". The
     * view argument is used only to undo the tap when the update fails.
     */
    private void changePush(SwitchView view) {
        showPromptDialog();
        UpdatePushBody body = new UpdatePushBody();
        body.setImAccount(UserSPUtil.getString(this, "imAccount"));
        body.setIsOpenMessage(String.valueOf(chat.isOpened() ? 1 : 0));
        body.setIsOpenComment(String.valueOf(alumniCircle.isOpened() ? 1 : 0));
        body.setIsOpenSystem(String.valueOf(system.isOpened() ? 1 : 0));
        body.setIsOpennewFriends(String.valueOf(newFriends.isOpened() ? 1 : 0));
        body.setSchoolMessage(String.valueOf(privateChat.isOpened() ? 1 : 0));
        HttpHelper.getInstance().updatePushSet(LanguageUtil.getLanguage(this), body)
                .compose(RxJavaUtils.applySchedulers())
                .as(RxJavaUtils.autoDispose(this))
                .subscribe(new CallBack<Result>() {
                    @Override
                    public void onSuccess(Result result) {
                        dismissPromptDialog();
                        if (result.getStatus() != 1000) {
                            showToast(result.getMsg());
                            // Toggling to the opposite of the current state reverts the tap so the
                            // switch matches the server again; the other switches are left as they
                            // are.
                            view.toggleSwitch(!view.isOpened());
                        }
                    }

                    @Override
                    public void onFail(String message) {
                        dismissPromptDialog();
                        showToast(message);
                        view.toggleSwitch(!view.isOpened());
                    }
                });
    }
}
