/*
 * Shows the alumni profile and lets the user edit it: nickname, signature, avatar and two switches
 * for friend requests and private messages, all read from values stored through UserSPUtil. Switch
 * taps and avatar uploads go through saveInfo. saveInfo builds a full SaveAlumniBody from the
 * stored values, replaces the one field being changed, and sends it through AlumniPresenter.
 * Nickname and signature are edited in ChangeInfoActivity, and this screen reloads them when a
 * ChangeInfoEvent with status 1 arrives.
 */
package com.edu.eduapp.function.homepage.alumni;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import ch.ielse.view.SwitchView;

import com.edu.eduapp.R;
import com.edu.eduapp.base.BaseActivity;
import com.edu.eduapp.event.ChangeInfoEvent;
import com.edu.eduapp.http.bean.AlumniBean;
import com.edu.eduapp.http.bean.SaveAlumniBody;
import com.edu.eduapp.utils.GlideUtil;
import com.edu.eduapp.utils.ToastUtil;
import com.edu.eduapp.utils.picture.PictureSelectUtil;
import com.edu.eduapp.utils.picture.UploadPicture;
import com.edu.eduapp.utils.share_data.UserSPUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AlumniInfoActivity extends BaseActivity {

    @BindView(R.id.title)
    TextView title;

    @BindView(R.id.nick_name)
    TextView nick_name;
    @BindView(R.id.sign)
    TextView sign;
    @BindView(R.id.headPortrait)
    ImageView headPortrait;  //头像
    @BindView(R.id.add)
    SwitchView add; //是否允许添加好友
    @BindView(R.id.letter)
    SwitchView letter; //是否允许私信

    private AlumniPresenter presenter;
    private PictureSelectUtil pictureUtil;


    @Override
    protected int setLayout() {
        return R.layout.activity_alumni_info;
    }

    @Override
    protected void initView() {
        presenter = new AlumniPresenter(this, this);
        title.setText(R.string.edu_alumni_user_data);
        // A stored value of 1 turns a switch on; any other value leaves it in its layout default.
        if (UserSPUtil.getInt(this, "alumniMsg") == 1) {
            letter.setOpened(true);
        }
        if (UserSPUtil.getInt(this, "alumniAdd") == 1) {
            add.setOpened(true);
        }
        setNameSign();
        pictureUtil = new PictureSelectUtil(this);
        GlideUtil.circleHead(headPortrait, this, UserSPUtil.getString(this, "alumniIcon"));
        Log.e(TAG, "initView: " + UserSPUtil.getString(this, "alumniIcon"));
    }


    /**
     * Reads the name and signature from stored values; it runs at start and again whenever a
     * ChangeInfoEvent with status 1 arrives.
     */
    private void setNameSign() {
        nick_name.setText(UserSPUtil.getString(this, "alumniName"));
        sign.setText(UserSPUtil.getString(this, "alumniSign"));
    }


    @OnClick({R.id.img_back, R.id.headPortraitLay, R.id.add, R.id.letter, R.id.nickNameLay, R.id.signLay})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                this.finish();
                break;
            case R.id.headPortraitLay:
                pictureUtil.selectPicture();
                // The listener is set right after the picker starts; the picked result reaches
                // pictureUtil through onActivityResult below.
                pictureUtil.setOnFileLisenter(this::uploadHeader);
                break;
            case R.id.add:
                // The switch state at the moment of the click is sent as "1" or "0". Type 2 is
                // friend requests and type 3 is messages, and saveFail flips the switch back if
                // the save fails.
                if (add.isOpened()) {
                    saveInfo(2, "1");
                } else {
                    saveInfo(2, "0");
                }
                break;
            case R.id.letter:
                if (letter.isOpened()) {
                    saveInfo(3, "1");
                } else {
                    saveInfo(3, "0");
                }
                break;
            case R.id.nickNameLay:
                Intent nickName = new Intent(AlumniInfoActivity.this, ChangeInfoActivity.class);
                /*
                 * 昵称：1
                 * 签名：2
                 * */
                nickName.putExtra(ChangeInfoActivity.TYPE, ChangeInfoActivity.NAME);
                startActivity(nickName);
                break;
            case R.id.signLay:
                Intent sign = new Intent(AlumniInfoActivity.this, ChangeInfoActivity.class);
                sign.putExtra(ChangeInfoActivity.TYPE, ChangeInfoActivity.SING);
                startActivity(sign);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refresh(ChangeInfoEvent event) {
        // Status 0 is the event this screen posts itself after an avatar save, and it is ignored
        // here.
        if (event.getStatus() == 1) {
            setNameSign();
        }
    }


    /**
     * The upload token comes from the core config; any exception while preparing the upload only
     * shows a data error toast. On success the first returned original URL is saved as the new
     * photo.
     */
    private void uploadHeader(File file) {
        String token = "";
        try {
            token = coreManager.getConfig().alumni_picture;
            Log.d("cc", "startInitInfo: " + token);
            UploadPicture uploadPicture = new UploadPicture(this);
            List<File> files = new ArrayList<>();
            files.add(file);
            uploadPicture.ReUploadPic(token, files, new UploadPicture.UploadLisenter() {
                @Override
                public void showLoading() {
                    showPromptDialog();
                }

                @Override
                public void uploadSuccess(List<UploadPicture.DataBean> data) {
                    dismissPromptDialog();
                    // Only the first returned entry is used, matching the single file that was
                    // sent.
                    saveInfo(1, data.get(0).getOUrl());
                }

                @Override
                public void uploadFail(String msg) {
                    dismissPromptDialog();
                    showToast(msg);
                }
            });
        } catch (Exception e) {
            ToastUtil.show(R.string.data_exception);
            Log.d(TAG, "uploadHeader: " + e.getMessage());
        }
    }


    /**
     * Type 1 sets the photo, type 2 the friend-request flag and type 3 the message flag; every
     * other field is filled from stored values so the whole profile is sent. For example, turning
     * on friend requests sends the stored icon, the stored message flag and "1".
     */
    private void saveInfo(int type, String string) {
        // Both switches are disabled until the request finishes, so a second toggle cannot start
        // another save meanwhile.
        letter.setEnabled(false);
        add.setEnabled(false);
        SaveAlumniBody body = new SaveAlumniBody();
        body.setUserId(UserSPUtil.getString(context, "userId"));
        body.setNickname(UserSPUtil.getString(this, "alumniName"));
        body.setSign(UserSPUtil.getString(this, "alumniSign"));
        switch (type) {
            case 1:
                body.setPhoto(string);
                body.setIsMessage(String.valueOf(UserSPUtil.getInt(this, "alumniMsg")));
                body.setIsAddFrends(String.valueOf(UserSPUtil.getInt(this, "alumniAdd")));
                break;
            case 2:
                body.setPhoto(UserSPUtil.getString(this, "alumniIcon"));
                body.setIsMessage(String.valueOf(UserSPUtil.getInt(this, "alumniMsg")));
                body.setIsAddFrends(string);
                break;
            case 3:
                body.setPhoto(UserSPUtil.getString(this, "alumniIcon"));
                body.setIsMessage(string);
                body.setIsAddFrends(String.valueOf(UserSPUtil.getInt(this, "alumniAdd")));
                break;
        }
        showPromptDialog();
        presenter.saveAlumniInfo(body, new AlumniPresenter.SaveAlumniListener() {
            @Override
            public void saveSuccess(AlumniBean data) {
                add.setEnabled(true);
                letter.setEnabled(true);
                dismissPromptDialog();
                // Only an avatar save posts ChangeInfoEvent(0) and reloads the head image from the
                // photo the server returns.
                if (type == 1) {
                    EventBus.getDefault().post(new ChangeInfoEvent(0));
                    GlideUtil.circleHead(headPortrait, AlumniInfoActivity.this, data.getPhoto());
                    ToastUtil.show(R.string.upload_avatar_success);
                }
            }

            @Override
            public void saveFail(String msg) {
                add.setEnabled(true);
                // On failure only the switch being saved is flipped back.
                if (type == 2) add.toggleSwitch(!add.isOpened());
                letter.setEnabled(true);
                if (type == 3) letter.toggleSwitch(!letter.isOpened());
                dismissPromptDialog();
                showToast(msg);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passing results to pictureUtil is what lets a picked image reach uploadHeader.
        if (pictureUtil != null) {
            pictureUtil.NewOnResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected boolean isRegisterEventBus() {
        return true;
    }
}
