/*
 * Shows and edits the signed-in user's profile: avatar, name, role, gender, phone numbers, car
 * count, home address and a masked ID number. The screen is filled first from the cached user_info
 * record and then from a fresh presenter request. Both go through userInfo, which also stores the
 * full record and the account-security link that the account-security click checks. Taps arrive
 * through onClick, which opens other screens, starts the picture picker, toggles ID masking,
 * builds the address picker or confirms logout. EventBus subscribers and presenter callbacks
 * refresh single fields, and onActivityResult forwards results to the picture helper so avatar
 * selection can finish.
 */
package com.edu.eduapp.function.homepage.personal;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.edu.eduapp.R;
import com.edu.eduapp.RoleInfo;
import com.edu.eduapp.base.BaseActivity;
import com.edu.eduapp.base.MyApplication;
import com.edu.eduapp.dialog.NoTitleDialog;
import com.edu.eduapp.event.UpdateIconEvent;
import com.edu.eduapp.event.UpdateNameEvent;
import com.edu.eduapp.event.UserInfoEvent;
import com.edu.eduapp.function.chat.tools.QrCodeActivity;
import com.edu.eduapp.function.other.WebViewActivity;
import com.edu.eduapp.http.bean.AddressBean;
import com.edu.eduapp.http.bean.M_City;
import com.edu.eduapp.http.bean.M_Country;
import com.edu.eduapp.http.bean.M_Province;
import com.edu.eduapp.http.bean.UserInfoBean;
import com.edu.eduapp.utils.GlideUtil;
import com.edu.eduapp.utils.picture.PictureSelectUtil;
import com.edu.eduapp.utils.picture.UploadPicture;
import com.edu.eduapp.utils.share_data.ConfigUtil;
import com.edu.eduapp.utils.share_data.UserData;
import com.edu.eduapp.utils.share_data.UserSPUtil;
import com.edu.eduapp.xmpp.xmpp.helper.AvatarHelper;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.belterio.facefingerprint.httpnetwork.CasNetHttp;
import net.belterio.facefingerprint.httpnetwork.CasStatusListener;
import net.belterio.facefingerprint.httpnetwork.InterfaceCode;
import net.belterio.facefingerprint.httpnetwork.OneStepHttpConstant;
import net.belterio.facefingerprint.httpnetwork.bean.safePageBean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 个人信息
 */
public class UserInfoActivity extends BaseActivity implements CasStatusListener {

    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.headPortrait)          //头像
            ImageView headPortrait;
    @BindView(R.id.userName)
    TextView userName;       //用户名
    @BindView(R.id.roleList)
    TextView roleList;       //身份
    @BindView(R.id.gender)
    TextView gender;         //性别
    @BindView(R.id.userTel)
    TextView userTel;        //手机号
    @BindView(R.id.spareTel)
    TextView spareTel;       //备用手机号
    @BindView(R.id.changeSpareTel)
    LinearLayout changeSpareTel;      //更换备用手机
    @BindView(R.id.cardNum)
    TextView cardNum;       //车牌
    @BindView(R.id.address)
    TextView address;               //家庭地址
    @BindView(R.id.sfzh)
    TextView sfzh;       //身份证号
    @BindView(R.id.showID)
    ImageView showID;       //显示身份证号
    /**
     * Raw ID number from the last successful userInfo; empty until then.
     */
    private String oldId = "";
    /**
     * Masked form of oldId built in userInfo; stays empty when the ID is too short to mask.
     */
    private String newId = "";
    /**
     * True while sfzh shows oldId and false while it shows newId; each tap on the ID text or icon
     * flips it.
     */
    private boolean isShowNewId = false;

    /**
     * Created in initView; every network request on this screen goes through it.
     */
    private UserInfoPresenter presenter;
    /**
     * Kept as a field so onActivityResult can reach the picker started from the avatar tap. Each
     * tap replaces it.
     */
    private PictureSelectUtil util;
    /**
     * Null until a successful userInfo call; the account-security click refuses to continue while
     * it is null.
     */
    private UserInfoBean userInfoBean;

    @Override
    protected boolean isRegisterEventBus() {
        return true;
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_user_info;
    }

    @Override
    protected void initView() {
        presenter = new UserInfoPresenter(this);
        presenter.setLife(this);
        // Starts an address request with no callback, so its result never reaches address() or
        // opens the picker.
        presenter.getAddress(null);
        title.setText(R.string.edu_user_info);
        //头像
        GlideUtil.setHeadPicture(headPortrait, context);
        //当为其他身份的时候，不能绑定备用手机
        if (UserSPUtil.getString(context, "identity").equals("OTHER")) {
            changeSpareTel.setVisibility(View.GONE);
        }
        //读取本地保存的用户信息
        UserInfoBean data = UserData.getInstance().getData(getUserId_2(), "user_info", UserInfoBean.class);
        // The cached record is shown as a success with an empty error, so the screen is filled
        // before the network reply; userInfo then runs again with the fresh data.
        if (data != null) {
            userInfo(true, data, "");
        }
        //请求最新的用户信息
        presenter.getUserInfo(this::userInfo);
    }

    /**
     * One handler for every listed view, dispatched on view ID; the binding class attaches it to
     * each of these IDs.
     */
    @OnClick({R.id.headPortrait, R.id.QR_code, R.id.img_back, R.id.sfzh, R.id.showID,
            R.id.changeTel, R.id.changeSpareTel, R.id.setAddress, R.id.carInfo, R.id.accountSecurity
            , R.id.signOut})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.QR_code:
                //二维码弹窗
                Intent intent = new Intent(this, QrCodeActivity.class);
                startActivity(intent);
                break;
            case R.id.headPortrait:
                //头像
                util = new PictureSelectUtil(this);
                // util stays in the field so onActivityResult can hand it the picker result; the
                // chosen file then goes to uploadAvatar.
                util.selectPicture();
                util.setOnFileLisenter(file -> {
                    uploadAvatar(file);
                });
                break;
            case R.id.showID:
            case R.id.sfzh:
                // The ID text and the eye icon share one toggle that swaps between the masked
                // newId and the raw oldId and changes the icon to match.
                if(isShowNewId){
                    isShowNewId = false;
                    sfzh.setText(newId);
                    showID.setImageResource(R.drawable.edu_sfzh);
                }else {
                    isShowNewId = true;
                    sfzh.setText(oldId);
                    showID.setImageResource(R.drawable.edu_sfzh_mingwen);
                }
                break;
            case R.id.changeTel:
                // The displayed number, trimmed, goes to the next screen as the tel extra; the
                // spare-number branch below does the same.
                Intent phoneIntent = new Intent(this, ChangePhoneActivity.class);
                phoneIntent.putExtra("tel", userTel.getText().toString().trim());
                startActivity(phoneIntent);
                break;
            case R.id.changeSpareTel:
                //更换备用手机
                Intent intent1 = new Intent(this, ChangeSpareActivity.class);
                intent1.putExtra("tel", spareTel.getText().toString().trim());
                startActivity(intent1);
                break;
            case R.id.setAddress:
                // Address options are cached as JSON under the config key city. When that is
                // absent, a progress dialog opens and the list is fetched, and address() builds
                // the picker when it arrives; otherwise the cached JSON is parsed and the picker
                // opens at once.
                String addressJson = ConfigUtil.getString(context, "city");
                if (TextUtils.isEmpty(addressJson)) {
                    showPromptDialog();
                    presenter.getAddress(this::address);
                } else {
                    AddressBean addressBean = new Gson().fromJson(addressJson, AddressBean.class);
                    setAddress(addressBean.getCountries());
                }
                break;
            case R.id.carInfo:
                //车牌
                Intent carIntent = new Intent(this, MyCarActivity.class);
                startActivity(carIntent);
                break;
            case R.id.accountSecurity:
                // A non-null record means userInfo has succeeded, which is also where
                // accountSafeH5 is filled.
                if (userInfoBean == null) {
                    showToast(R.string.data_exception);
                    return;
                }
                int modeType = ConfigUtil.getInt(this, "loginType");
                // Login type 2 always opens the fixed account-security page and skips single
                // sign-on.
                if (modeType == 2) {
                    Intent links = new Intent(this, WebViewActivity.class);
                    links.putExtra("name", getString(R.string.edu_account_security));
                    links.putExtra("url", "https://portal.campus.example/serviceCenter/#/sSafeAccount");
                    startActivity(links);
                    return;
                }
                // TextUtils.isEmpty also covers a null link, so a record without one falls back to
                // the fixed page.
                if (TextUtils.isEmpty(accountSafeH5)) {
                    //无单点，随便跳转
                    Intent link = new Intent(this, WebViewActivity.class);
                    link.putExtra("url", "https://portal.campus.example/serviceCenter/#/sSafeAccount");
                    link.putExtra("name", getString(R.string.edu_account_security));
                    startActivity(link);
                } else {
                    //有单点跳转走单点登录
                    safePageBean safePageBean = new safePageBean();
                    // Service, login name, user ID and current time are serialized to JSON,
                    // encoded by oneStepEncode and passed as the combStr query parameter of the
                    // login action, with accountSafeH5 as the service to reach.
                    safePageBean.setService(accountSafeH5);
                    safePageBean.setLoginName(InterfaceCode.getLoginName(context));
                    safePageBean.setUserId(InterfaceCode.getUserId(context));
                    safePageBean.setData(System.currentTimeMillis());

                    String encode = OneStepHttpConstant.oneStepEncode(new Gson().toJson(safePageBean));
                    String url = CasNetHttp.URL + "cas/webApi/login/loginAction?combStr=" + encode;

                    Intent link = new Intent(this, WebViewActivity.class);
                    link.putExtra("url", url);
                    link.putExtra("name", getString(R.string.edu_account_security));
                    startActivity(link);
                }
                break;
            case R.id.signOut:
                //退出登录
                NoTitleDialog noTitleDialog = new NoTitleDialog();
                // The confirmation text goes in as the text argument. Only the right-button
                // listener logs out through the application object and then finishes this screen.
                Bundle bundle = new Bundle();
                bundle.putString("text", getString(R.string.edu_is_logout));
                noTitleDialog.setArguments(bundle);
                noTitleDialog.show(getSupportFragmentManager(), "dialog");
                noTitleDialog.setRightLisenter(() -> {
                    MyApplication.getInstance().logout();
                    finish();
                });
                break;
        }
    }

    /**
     * 更新手机号、车辆数量或备用手机号
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setUserTel(UserInfoEvent event) {
        // Status selects the field: 1 for the main phone, 2 for the car count, 3 for the spare
        // phone. Any other status changes nothing. For status 2 with number 3, the text is "3"
        // followed by the edu_number string; zero or less shows the no-car text.
        if (event.getStatus() == 1) {
            userTel.setText(event.getTel());
        } else if (event.getStatus() == 2) {
            if (event.getNumber() > 0) {
                cardNum.setText(event.getNumber() + getString(R.string.edu_number));
            } else {
                cardNum.setText(R.string.edu_not_car_into);
            }
        } else if (event.getStatus() == 3) {
            spareTel.setText(event.getTel());
        }
    }

    /**
     * 更新用户名
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void update(UpdateNameEvent event) {
        // The new name is read back from UserSPUtil rather than from the event, so it has to be
        // stored there before the event is posted.
        userName.setText(UserSPUtil.getString(context, "userName"));
    }

    /**
     * 获取地址数据
     *
     * @param isSuccess
     * @param result
     * @param error
     */
    public void address(boolean isSuccess, AddressBean result, String error) {
        // Callback for the fetch started by the address click. It closes the dialog opened there
        // and, on success, opens the picker with the fetched countries.
        dismissPromptDialog();
        if (isSuccess) {
            setAddress(result.getCountries());
        } else {
            showToast(error);
        }
    }

    /**
     * Single sign-on target for account security, copied from the user record in userInfo; it
     * stays empty until then.
     */
    private String accountSafeH5 = "";

    /**
     * 获取用户信息
     *
     * @param isSuccess
     * @param result
     * @param error
     */
    public void userInfo(boolean isSuccess, UserInfoBean result, String error) {
        dismissPromptDialog();
        if (isSuccess) {
            userInfoBean = result;
            accountSafeH5 = result.getAccountSafeH5();
            userName.setText(UserSPUtil.getString(context, "userName"));
            roleList.setText(RoleInfo.getRole(this));
            // A null or empty sex falls back to "0", which the switch maps to the no-info text;
            // only "1" and "2" select a gender string.
            String sexNum = result.getSex();
            if (TextUtils.isEmpty(sexNum)) {
                sexNum = "0";
            }
            switch (sexNum) {
                case "1":
                    //男
                    gender.setText(R.string.edu_boy);
                    break;
                case "2":
                    //女
                    gender.setText(R.string.edu_girl);
                    break;
                default:
                    gender.setText(R.string.edu_no_info);
            }

            //家庭地址
            address.setText(result.getAddress());

            //身份证号
            oldId = result.getID();
            if(!TextUtils.isEmpty(oldId) && oldId.length() >= 4){
                // Masks all but the first two and last two characters, so an ID of
                // "110105199001011234" shows as "11**************34". Shorter IDs are not masked.
                String replace = oldId.substring(2, oldId.length() - 2);
                // One asterisk per hidden character, so the masked ID keeps the raw length.
                StringBuilder stringBuilder = new StringBuilder();
                for (int i = 0; i < replace.length(); i++) {
                    stringBuilder.append("*");
                }
                newId = oldId.substring(0, 2) + stringBuilder + oldId.substring(oldId.length() - 2);
                sfzh.setText(newId);
            }
            //电话
            UserSPUtil.putString(this, "tel", result.getTel());
            userTel.setText(result.getTel());
            //备用手机号
            spareTel.setText(result.getBackupNumber());
            // Same car-count rule as status 2 in setUserTel: a positive count plus the edu_number
            // string, otherwise the no-car text.
            if (result.getCarNumber() > 0) {
                cardNum.setText(result.getCarNumber() + getString(R.string.edu_number));
            } else {
                cardNum.setText(R.string.edu_not_car_into);
            }
        } else {
            // On failure the fields keep whatever was shown before, such as the cached record from
            // initView.
            showToast(error);
        }
    }

    /**
     * 选择修改家庭居住城市
     */
    private OptionsPickerView pvOptions;
    /**
     * Last chosen indices for the three picker levels. They start at 0, and setAddress opens each
     * new picker at them.
     */
    private int defaultRegion = 0;
    private int defaultProvince = 0;
    private int defaultCity = 0;

    /**
     * Builds the country/province/city lists for a three-level picker, aligned by index so
     * mProvinces.get(i) and mCities.get(i) belong to countries.get(i).
     */
    private void setAddress(List<M_Country> countries) {
        List<List<M_Province>> mProvinces = new ArrayList<>();
        List<List<List<M_City>>> mCities = new ArrayList<>();
        for (M_Country country : countries) {
            // A country with no provinces still gets one blank province holding one blank city, so
            // every level has an entry at each index and the alignment holds.
            if (country.getProvinces().size() == 0) {
                //如果没有省份，添加一组空数据
                List<M_Province> provinceList = new ArrayList<>();
                M_Province mProvince = new M_Province();
                provinceList.add(mProvince);
                mProvinces.add(provinceList);

                List<M_City> cityList = new ArrayList<>();
                M_City mCity = new M_City();
                cityList.add(mCity);
                List<List<M_City>> allCityList = new ArrayList<>();
                allCityList.add(cityList);
                mCities.add(allCityList);
                continue;
            }
            mProvinces.add(country.getProvinces());
            List<List<M_City>> cityList = new ArrayList<>();
            for (M_Province province : country.getProvinces()) {
                cityList.add(new ArrayList<>(province.getCities()));
            }
            mCities.add(cityList);
        }
        pvOptions = new OptionsPickerBuilder(UserInfoActivity.this, (options1, option2, options3, v) -> {
            //返回的分别是三个级别的选中位置
            defaultRegion = options1;
            defaultProvince = option2;
            defaultCity = options3;
            // Names are joined with no separator. Picking 1, 0, 2 gives the name of country 1,
            // plus the name of its province 0, plus the name of that province's city 2. An empty
            // province or city list adds nothing for that level.
            String addressDetail = countries.get(options1).getCountryName() + (mProvinces.get(options1).size() == 0 ? "" : mProvinces.get(options1).get(option2).getName())
                    + (mCities.get(options1).size() == 0 ? "" : (mCities.get(options1).get(option2).size() == 0 ? "" : mCities.get(options1).get(option2).get(options3).getCityName()));
            showPromptDialog();
            // The joined string goes to the server, and updateAddress shows it only after the
            // change succeeds.
            presenter.changeAddress(addressDetail, this::updateAddress);
        }).setLayoutRes(R.layout.selcet_opition_layout, v -> {
            TextView title1 = v.findViewById(R.id.title);
            title1.setText(R.string.edu_change_family_address);
            TextView cancel = v.findViewById(R.id.cancel);
            TextView select = v.findViewById(R.id.select);
            cancel.setOnClickListener(v1 -> pvOptions.dismiss());
            select.setOnClickListener(v1 -> {
                pvOptions.dismiss();
                pvOptions.returnData();
            });
        })
                .isAlphaGradient(false)
                .setLineSpacingMultiplier(3)
                .setSelectOptions(defaultRegion, defaultProvince, defaultCity)
                .setItemVisibleCount(5)  //可见条目数
                .setContentTextSize(16)
                .build();
        pvOptions.setPicker(countries, mProvinces, mCities);
        pvOptions.show();
    }

    /**
     * 修改家庭地址
     *
     * @param isSuccess
     * @param addressDetail
     * @param error
     */
    public void updateAddress(boolean isSuccess, String addressDetail, String error) {
        // Callback for changeAddress; it closes the dialog opened when the picker selection was
        // made.
        dismissPromptDialog();
        if (isSuccess) {
            address.setText(addressDetail);
        } else {
            showToast(error);
        }
    }

    /**
     * 头像上传
     *
     * @param file
     */
    private void uploadAvatar(File file) {
        // A missing file ends here, with no dialog or message.
        if (!file.exists()) {
            return;
        }
        showPromptDialog();
        UploadPicture uploadPicture = new UploadPicture(this);
        uploadPicture.uploadAvatar(coreManager.getConfig().AVATAR_UPLOAD_URL, file, new UploadPicture.UpHeadListener() {
            @Override
            public void uploadSuccess() {
                dismissPromptDialog();
                showToast(R.string.upload_avatar_success);
                // On success, the avatar for the user's IM account is updated and two timestamps
                // are stored. Then the head image is reloaded and UpdateIconEvent tells other
                // screens to reload theirs.
                AvatarHelper.getInstance().updateAvatar(UserSPUtil.getString(UserInfoActivity.this, "imAccount"));
                UserSPUtil.putString(context, "systemTime", String.valueOf(System.currentTimeMillis()));
                UserSPUtil.putString(context, "msgTime", String.valueOf(System.currentTimeMillis()));
                GlideUtil.setHeadPicture(headPortrait, context);
                //通知其他页面更新头像
                EventBus.getDefault().post(new UpdateIconEvent());
            }

            @Override
            public void uploadFail(String error) {
                dismissPromptDialog();
                showToast(error);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // util is null until the avatar is first tapped. After that, every result, whatever its
        // request code, is passed to it.
        if (util != null) {
            util.NewOnResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void callBack(int requestCode, int code, String msg, Object data) {
        dismissPromptDialog();
        if (code == 1000) {
            //jump to cas web
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("url", (String) data);
            intent.putExtra("name", "账号与安全");
            startActivity(intent);
        } else {
            showToast(msg);
        }
    }
}
