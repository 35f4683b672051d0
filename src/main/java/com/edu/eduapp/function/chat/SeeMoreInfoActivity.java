/*
 * Shows the details of one item passed in through the serializable "infoBean" extra. It displays
 * the title, the subscription name with an icon chosen by type, a formatted time, and optional
 * text and picture. initView fills every view from that bean and stores it in a field. onClick
 * later uses the same field to open the subscription's page when the name is tapped, and the back
 * button closes the screen.
 */
package com.edu.eduapp.function.chat;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.edu.eduapp.R;
import com.edu.eduapp.base.BaseActivity;
import com.edu.eduapp.function.homepage.service.LookSubscribeActivity;
import com.edu.eduapp.http.bean.SeeMoreBean;
import com.edu.eduapp.utils.TimeUtil;
import com.edu.eduapp.utils.share_data.UserSPUtil;

public class SeeMoreInfoActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.infoTitle)
    TextView infoTitle;
    @BindView(R.id.subscribeName)
    TextView subscribeName;
    @BindView(R.id.subscribeTime)
    TextView subscribeTime;
    @BindView(R.id.infoContent)
    TextView infoContent;
    @BindView(R.id.picture)
    ImageView picture;
    private SeeMoreBean bean;

    @Override
    protected int setLayout() {
        return R.layout.activity_see_more_info;
    }

    @Override
    protected void initView() {
        title.setText(R.string.edu_alumni_details);

        // The bean arrives under the "infoBean" key. If it is absent, the method returns early and
        // the views keep their layout contents.
        bean = (SeeMoreBean) getIntent().getSerializableExtra("infoBean");
        if(bean==null) return;

        infoTitle.setText(bean.getInfoTitle());
        subscribeName.setText(bean.getSubscribeName());
        Drawable drawable = null;
        // Types 3, 4 and 5 each pick an icon, and any other value falls back to the same icon as
        // type 4. For example, type 7 shows edu_subscribe2.
        if(bean.getSubscribeType()==3){
            drawable = context.getResources().getDrawable(R.drawable.edu_subscribe1);
        }else if(bean.getSubscribeType()==4){
            drawable = context.getResources().getDrawable(R.drawable.edu_subscribe2);
        }else if(bean.getSubscribeType()==5){
            drawable = context.getResources().getDrawable(R.drawable.edu_subscribe);
        }else{
            drawable = context.getResources().getDrawable(R.drawable.edu_subscribe2);
        }
        // setCompoundDrawables draws nothing unless the drawable has bounds, so it is sized to 30
        // by 30 pixels. It is placed on the right of the name.
        drawable.setBounds(0, 0, 30, 30);
        subscribeName.setCompoundDrawables(null,null,drawable,null);
        subscribeTime.setText(TimeUtil.getNoticeTime(bean.getInfoTime()));
        // A null or empty content hides the text view instead of leaving a blank gap.
        if(TextUtils.isEmpty(bean.getInfoContent())){
            infoContent.setVisibility(View.GONE);
        }else{
            infoContent.setText(bean.getInfoContent());
        }
        if(!TextUtils.isEmpty(bean.getInfoPicture())){
            // The same default background is used while loading, when the URL model is null, and
            // when loading fails. RESOURCE caches the decoded, center-cropped result on disk.
            RequestOptions options = new RequestOptions()
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .fallback(R.drawable.default_picture_background)
                    .placeholder(R.drawable.default_picture_background)
                    .error(R.drawable.default_picture_background);
            Glide.with(context).asDrawable().load(bean.getInfoPicture()).apply(options).into(picture);
        }else{
            picture.setVisibility(View.GONE);
        }
    }

    /**
     * Both ids are wired through the binding class, which calls this method for back and name
     * clicks.
     */
    @OnClick({R.id.img_back,R.id.subscribeName})
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_back:
                finish();
                break;
            case R.id.subscribeName:
                // When UserSPUtil.notAllowAccessTo returns true, the tap on the name does nothing.
                if(UserSPUtil.notAllowAccessTo(context)) return;
                Intent intent = new Intent(this, LookSubscribeActivity.class);
                // The subscription's IM account is handed to LookSubscribeActivity under the
                // "imAccount" key.
                intent.putExtra("imAccount",bean.getSubscribeIM());
                startActivity(intent);
                break;
        }
    }
}
