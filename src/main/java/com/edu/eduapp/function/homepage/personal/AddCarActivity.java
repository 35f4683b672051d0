/*
 * Adds a licence plate made of a province abbreviation and the rest of the number. On open, the
 * province list loads silently and the first entry is preselected. Tapping the province row shows
 * the picker, or reloads the list with a progress dialog first if it is still empty. The switch
 * sets the required length of the rest to 6 or 7 and trims the input to match. Save checks the
 * province and the exact length, posts the joined plate with the stored userId, and on status 1000
 * posts NewCarEvent and closes.
 */
package com.edu.eduapp.function.homepage.personal;

import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import ch.ielse.view.SwitchView;

import com.edu.eduapp.R;
import com.edu.eduapp.base.BaseActivity;
import com.edu.eduapp.event.NewCarEvent;
import com.edu.eduapp.http.CallBack;
import com.edu.eduapp.http.HttpHelper;
import com.edu.eduapp.http.RxJavaUtils;
import com.edu.eduapp.http.bean.AddCarBody;
import com.edu.eduapp.http.bean.Province;
import com.edu.eduapp.http.bean.Result;
import com.edu.eduapp.utils.LanguageUtil;
import com.edu.eduapp.utils.PickerUtil;
import com.edu.eduapp.utils.share_data.UserSPUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加车牌：车牌 = 省份简称（从 POST app/personalInfo/getCarToProvince 的列表里选）+ 输入的其余部分
 * （普通车 6 位，新能源车 7 位，开关切换）。保存走 POST app/personalInfo/insertCar，成功后发 NewCarEvent 并关闭。
 */
public class AddCarActivity extends BaseActivity {

    /**
     * Used both as the input cap and as the exact length save requires, so the two always agree
     * for each switch state.
     */
    private static final int NORMAL_LENGTH = 6;
    private static final int NEW_ENERGY_LENGTH = 7;

    @BindView(R.id.right_btn)
    TextView right_btn;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.province)
    TextView provinceText;
    @BindView(R.id.editProvince)
    EditText editProvince;
    @BindView(R.id.switchBtn)
    SwitchView switchBtn;

    /**
     * Names in the order the server sends them; the list is replaced whole, and only after a
     * status-1000 response.
     */
    private final List<String> provinces = new ArrayList<>();
    /**
     * Rebuilt on every show so it reflects the current list; it is kept in a field so the item
     * callback can dismiss it.
     */
    private PickerUtil<String> picker;

    @Override
    protected int setLayout() {
        return R.layout.activity_add_car;
    }

    @Override
    protected void initView() {
        title.setText(R.string.edu_home_add_car);
        right_btn.setText(R.string.save);
        // AllCaps uppercases letters as they are entered; the cap starts at the normal length.
        editProvince.setFilters(new InputFilter[]{new InputFilter.AllCaps(), new InputFilter.LengthFilter(NORMAL_LENGTH)});
        switchBtn.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(SwitchView view) {
                // The listener sets the switch state itself and then moves the length rule to the
                // new state.
                view.toggleSwitch(true);
                setLength(NEW_ENERGY_LENGTH);
            }

            @Override
            public void toggleToOff(SwitchView view) {
                view.toggleSwitch(false);
                setLength(NORMAL_LENGTH);
            }
        });
        getProvince(false);
    }

    /**
     * New filters don't act on text already present, so longer text is cut here: "A12345D" becomes
     * "A12345" when the length drops from 7 to 6.
     */
    private void setLength(int length) {
        editProvince.setFilters(new InputFilter[]{new InputFilter.AllCaps(), new InputFilter.LengthFilter(length)});
        String text = editProvince.getText().toString();
        if (text.length() > length) {
            editProvince.setText(text.substring(0, length));
        }
    }

    @OnClick({R.id.right_btn, R.id.img_back, R.id.selectProvince, R.id.clear})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.clear:
                editProvince.setText("");
                break;
            case R.id.selectProvince:
                // An empty list means the silent load failed or returned nothing, so this tap
                // retries it with the dialog and then the picker.
                if (provinces.isEmpty()) {
                    getProvince(true);
                } else {
                    showProvince();
                }
                break;
            case R.id.right_btn:
                save();
                break;
            default:
                break;
        }
    }

    private void showProvince() {
        picker = new PickerUtil<>(provinces, this);
        // indexOf gives −1 when nothing is chosen or the text isn't in the list; the clamp then
        // opens the picker on the first entry.
        int selected = Math.max(0, provinces.indexOf(provinceText.getText().toString()));
        picker.showList(selected, getString(R.string.edu_home_select_province), position -> {
            provinceText.setText(provinces.get(position));
            picker.dismiss();
        });
    }

    /**
     * 取省份简称；show 为 true 时取到后直接弹出选择框。没选过时默认第一个。
     */
    private void getProvince(boolean show) {
        if (show) {
            showPromptDialog();
        }
        HttpHelper.getInstance().getProvince(LanguageUtil.getLanguage(this))
                .compose(RxJavaUtils.applySchedulers())
                .as(RxJavaUtils.autoDispose(this))
                .subscribe(new CallBack<Result<List<Province>>>() {
                    @Override
                    public void onSuccess(Result<List<Province>> result) {
                        dismissPromptDialog();
                        // Status 1000 with a result is the only case that fills the list; anything
                        // else keeps the old list.
                        if (result.getStatus() == 1000 && result.getResult() != null) {
                            provinces.clear();
                            for (Province province : result.getResult()) {
                                provinces.add(province.getName());
                            }
                            // Fills in a default only while nothing is chosen, so a reload never
                            // overwrites what the user picked.
                            if (TextUtils.isEmpty(provinceText.getText()) && !provinces.isEmpty()) {
                                provinceText.setText(provinces.get(0));
                            }
                            if (show && !provinces.isEmpty()) {
                                showProvince();
                            }
                        } else if (show) {
                            showToast(result.getMsg());
                        }
                    }

                    @Override
                    public void onFail(String msg) {
                        dismissPromptDialog();
                        if (show) {
                            showToast(msg);
                        }
                    }
                });
    }

    private void save() {
        String province = provinceText.getText().toString().trim();
        // Uppercased again so the joined plate is all caps whatever the field holds.
        String number = editProvince.getText().toString().trim().toUpperCase();
        int length = switchBtn.isOpened() ? NEW_ENERGY_LENGTH : NORMAL_LENGTH;
        if (TextUtils.isEmpty(province)) {
            showToast(R.string.edu_home_select_province);
            return;
        }
        // Example: with the switch on, "A1234" has length 5, not 7, so the toast names 7 and
        // nothing is sent.
        if (number.length() != length) {
            showToast(getString(R.string.edu_home_car_length, length));
            return;
        }
        AddCarBody body = new AddCarBody();
        body.setUserId(UserSPUtil.getString(this, "userId"));
        // The province is sent with no separator, and its text is joined as it is displayed.
        body.setCarNumber(province + number);
        showPromptDialog();
        HttpHelper.getInstance().addCar(LanguageUtil.getLanguage(this), body)
                .compose(RxJavaUtils.applySchedulers())
                .as(RxJavaUtils.autoDispose(this))
                .subscribe(new CallBack<Result>() {
                    @Override
                    public void onSuccess(Result result) {
                        dismissPromptDialog();
                        // The server message is shown either way; only status 1000 posts the event
                        // and closes, so on any other status the form stays open for another try.
                        showToast(result.getMsg());
                        if (result.getStatus() == 1000) {
                            EventBus.getDefault().post(new NewCarEvent());
                            finish();
                        }
                    }

                    @Override
                    public void onFail(String msg) {
                        dismissPromptDialog();
                        showToast(msg);
                    }
                });
    }
}
