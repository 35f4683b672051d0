/*
 * Lists the subscription accounts passed in through the "list" Intent extra, with a fixed entry
 * for the user's own dynamics put first. The USE_TYPE extra chooses the title and is handed to
 * MpListAdapter through setType. Because isRegisterEventBus returns true, BaseActivity registers
 * the screen on EventBus, and a FinishMpListEvent posted anywhere closes it on the main thread.
 */
package com.edu.eduapp.function.homepage.alumni;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.edu.eduapp.R;
import com.edu.eduapp.adapter.MpListAdapter;
import com.edu.eduapp.base.BaseActivity;
import com.edu.eduapp.base.MyDividerItemDecoration;
import com.edu.eduapp.event.FinishMpListEvent;
import com.edu.eduapp.http.bean.MpBean;
import com.edu.eduapp.utils.share_data.UserSPUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MpListActivity extends BaseActivity {

    @BindView(R.id.title)
    TextView title;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    private MpListAdapter adapter;
    public static final String USE_TYPE = "useType";

    @Override
    protected int setLayout() {
        return R.layout.activity_mp_list;
    }

    @Override
    protected void initView() {
        // A missing USE_TYPE extra reads as 0, which selects the publish title. Any other value
        // selects the plain dynamics title.
        int useType = getIntent().getIntExtra(USE_TYPE, 0);
        if (useType == 0) {
            title.setText(R.string.edu_alumni_publish_dynamics);
        } else {
            title.setText(R.string.edu_alumni_dynamics);
        }
        MyDividerItemDecoration divider = new MyDividerItemDecoration(this, LinearLayout.VERTICAL);
        divider.setDrawable(getResources().getDrawable(R.drawable.mp_list_divider_layout));
        recyclerView.addItemDecoration(divider);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MpListAdapter(this);
        adapter.setType(useType);
        recyclerView.setAdapter(adapter);
        // Unchecked cast of the serialized extra. If the extra is absent, an empty list is used,
        // so the leading entry is still shown on its own.
        List<MpBean> list = (List<MpBean>) getIntent().getSerializableExtra("list");
        if (list == null) {
            list = new ArrayList<>();
        }
        //个人动态作为首个item展示
        MpBean subBean = new MpBean();
        // The leading entry takes the stored alumni icon and type 0. Adding it at index 0 keeps it
        // above every passed item.
        subBean.setMpName(getImId());
        subBean.setAvatar(UserSPUtil.getString(this, "alumniIcon"));
        subBean.setMpName(context.getString(R.string.edu_default_dynamic));
        subBean.setMpType(0);
        list.add(0, subBean);
        adapter.addData(list);
    }


    @OnClick(R.id.img_back)
    public void onClick(View view) {
        finish();
    }


    @Override
    protected boolean isRegisterEventBus() {
        return true;
    }

    /**
     * Any FinishMpListEvent closes this screen, whichever screen posted it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void finishPage(FinishMpListEvent event) {
        finish();
    }
}
