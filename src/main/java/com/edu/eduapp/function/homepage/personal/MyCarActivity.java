/*
 * Lists the signed-in user's cars and lets them add or delete one. initView sets up the adapter
 * and calls getCar, which fetches cars for the userId stored in shared preferences and fills the
 * adapter. A delete goes from the adapter's listener to deleteCar, which on success calls getCar
 * again rather than removing the row locally. A NewCarEvent on the event bus also calls getCar, so
 * a car added elsewhere appears here. Each successful or empty fetch posts the car count in a
 * UserInfoEvent.
 */
package com.edu.eduapp.function.homepage.personal;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.edu.eduapp.R;
import com.edu.eduapp.adapter.CarAdapter;
import com.edu.eduapp.base.BaseActivity;
import com.edu.eduapp.event.NewCarEvent;
import com.edu.eduapp.event.UserInfoEvent;
import com.edu.eduapp.http.CallBack;
import com.edu.eduapp.http.HttpHelper;
import com.edu.eduapp.http.RxJavaUtils;
import com.edu.eduapp.http.bean.DeleteBody;
import com.edu.eduapp.http.bean.MyCarBdoy;
import com.edu.eduapp.http.bean.MyCarBean;
import com.edu.eduapp.http.bean.Result;
import com.edu.eduapp.utils.LanguageUtil;
import com.edu.eduapp.utils.share_data.UserSPUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyCarActivity extends BaseActivity {


    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;

    private CarAdapter adapter;

    @Override
    protected void initView() {
        title.setText(R.string.edu_my_car);
        recyclerview.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CarAdapter(getSupportFragmentManager());
        recyclerview.setAdapter(adapter);
        // The adapter hands back the tapped car and its position; deleteCar uses only the car's
        // id.
        adapter.setDeleteLisenter(this::deleteCar);
        getCar();

    }

    @OnClick({R.id.addCar, R.id.img_back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.addCar:
                startActivity(new Intent(this, AddCarActivity.class));
                break;
            case R.id.img_back:
                finish();
                break;
        }
    }

    /**
     * 获取我的车辆信息
     */
    private void getCar(){
        // The prompt dialog stays up until one of the callback branches dismisses it.
        showPromptDialog();
        HttpHelper.getInstance()
                .getCarByUserId(LanguageUtil.getLanguage(this), new MyCarBdoy(UserSPUtil.getString(this, "userId")))
                .compose(RxJavaUtils.applySchedulers())
                .as(RxJavaUtils.autoDispose(this))
                .subscribe(new CallBack<Result<List<MyCarBean>>>() {
                    @Override
                    public void onSuccess(Result<List<MyCarBean>> listResult) {
                        dismissPromptDialog();
                        // Status 1000 loads the list and posts its count. Status 1002 shows the
                        // server message as the empty state and posts a count of zero. Any other
                        // status only toasts the message, leaving the list and the posted count
                        // unchanged.
                        if(listResult.getStatus() == 1000){
                            adapter.initData(listResult.getResult());
                            EventBus.getDefault().post(new UserInfoEvent(2,adapter.getItemCount()));
                        }else if(listResult.getStatus() == 1002){
                            adapter.setEmpty(listResult.getMsg());
                            EventBus.getDefault().post(new UserInfoEvent(2,0));
                        }else{
                            showToast(listResult.getMsg());
                        }
                    }

                    @Override
                    public void onFail(String e) {
                        dismissPromptDialog();
                        showToast(e);
                    }
                });
    }

    /**
     * 删除车辆
     */
    public void deleteCar(MyCarBean bean, int postion){
        showPromptDialog();
        HttpHelper.getInstance()
                .deleteCar(LanguageUtil.getLanguage(this), new DeleteBody(bean.getId()))
                .compose(RxJavaUtils.applySchedulers())
                .as(RxJavaUtils.autoDispose(this))
                .subscribe(new CallBack<Result>() {
                    @Override
                    public void onSuccess(Result resultsResult) {
                        // On success the whole list is reloaded from the server rather than
                        // dropping the row at postion, so both the rows and the posted count come
                        // from the server. getCar shows the prompt dialog again right after it is
                        // dismissed here.
                        if(resultsResult.getStatus() == 1000){
                            dismissPromptDialog();
                            getCar();
                        }else{
                            // Any other status takes the same path as a failed request: dismiss
                            // the dialog and toast the server message.
                            onFail(resultsResult.getMsg());
                        }
                    }

                    @Override
                    public void onFail(String e) {
                        dismissPromptDialog();
                        showToast(e);
                    }
                });
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_my_car;
    }

    @Override
    protected boolean isRegisterEventBus() {
        return true;
    }

    /**
     * Runs on the main thread because getCar shows a dialog and its callbacks update the adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void addCar(NewCarEvent event){
        getCar();
    }
}
