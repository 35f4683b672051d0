/*
 * Lets the user edit one alumni profile text, either the nickname or the signature as chosen by
 * the TYPE extra, and send it to the server. initView fills the box with the stored value and
 * keeps a live character counter. The commit button runs saveInfo, which builds a complete
 * SaveAlumniBody from the new text plus the other stored profile values and hands it to
 * AlumniPresenter. On success it posts two ChangeInfoEvent instances and closes; on failure it
 * shows the server message and stays open.
 */
package com.edu.eduapp.function.homepage.alumni;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.edu.eduapp.R;
import com.edu.eduapp.base.BaseActivity;
import com.edu.eduapp.event.ChangeInfoEvent;
import com.edu.eduapp.http.bean.AlumniBean;
import com.edu.eduapp.http.bean.SaveAlumniBody;
import com.edu.eduapp.utils.InputUtil;
import com.edu.eduapp.utils.share_data.UserSPUtil;

import org.greenrobot.eventbus.EventBus;

public class ChangeInfoActivity extends BaseActivity {
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.right_btn)
    TextView right_btn;
    @BindView(R.id.content)
    EditText content;
    @BindView(R.id.number)
    TextView number;

    /**
     * Values of the TYPE extra; initView and saveInfo handle any value other than NAME as the
     * signature case.
     */
    public static final int NAME = 1;
    public static final int SING = 2;
    public static final String TYPE = "TYPE";
    private int type = NAME;
    private AlumniPresenter presenter;

    @Override
    protected void initView() {
        presenter = new AlumniPresenter(this, this);
        // A missing extra falls back to NAME, so the screen then edits the nickname.
        type = getIntent().getIntExtra(TYPE, NAME);

        String info;
        if (type == NAME) {
            title.setText(R.string.edu_alumni_change_nick);
            info = UserSPUtil.getString(this, "alumniName");
        } else {
            title.setText(R.string.edu_alumni_change_sign);
            info = UserSPUtil.getString(this, "alumniSign");
        }
        content.setText(info);
        InputUtil.openInput(this, content);
        // Puts the cursor after the prefilled text; this must follow setText, because the length
        // read is that of the new content.
        content.setSelection(content.length());
        right_btn.setText(R.string.edu_commit);
        // The counter shows the current length against 20, e.g. a stored signature of 7 characters
        // shows 7/20; it only displays the count and does not cut the text.
        number.setText(info.length() + "/20");
        content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counts the raw text including spaces, while saveInfo trims, so " ab " shows 4/20
                // but is saved as "ab".
                number.setText(s.toString().length() + "/20");
            }
        });

    }

    @Override
    protected int setLayout() {
        return R.layout.activity_change_info;
    }

    @OnClick({R.id.right_btn, R.id.img_back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.right_btn:
                saveInfo();
                break;
        }

    }

    private void saveInfo() {
        String newInfo = content.getText().toString().trim();
        SaveAlumniBody body = new SaveAlumniBody();
        body.setUserId(UserSPUtil.getString(context, "userId"));
        // The request carries every profile field, so the field not being edited is copied from
        // its stored value and sent unchanged. An empty nickname is refused before any request is
        // made, while an empty signature is sent.
        if (type == NAME) {
            if (TextUtils.isEmpty(newInfo)) {
                showToast(R.string.edu_alumni_name_can_not_empty);
                return;
            }
            body.setNickname(newInfo);
            body.setSign(UserSPUtil.getString(this, "alumniSign"));
        } else {
            body.setNickname(UserSPUtil.getString(this, "alumniName"));
            body.setSign(newInfo);
        }
        body.setPhoto(UserSPUtil.getString(this, "alumniIcon"));
        body.setIsMessage(String.valueOf(UserSPUtil.getInt(this, "alumniMsg")));
        body.setIsAddFrends(String.valueOf(UserSPUtil.getInt(this, "alumniAdd")));

        // Both presenter callbacks dismiss this dialog.
        showPromptDialog();
        presenter.saveAlumniInfo(body, new AlumniPresenter.SaveAlumniListener() {
            @Override
            public void saveSuccess(AlumniBean alumniBean) {
                dismissPromptDialog();
                EventBus.getDefault().post(new ChangeInfoEvent(1));
                EventBus.getDefault().post(new ChangeInfoEvent(0));
                finish();
            }

            @Override
            public void saveFail(String msg) {
                dismissPromptDialog();
                showToast(msg);
            }
        });
    }
}
