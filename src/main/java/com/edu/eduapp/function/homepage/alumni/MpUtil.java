/*
 * Stateless static helpers for subscription-account messages. One opens a message, one appends a
 * row for it to a layout, and one maps an account type to a badge drawable. Which screen
 * lookSubDetail opens depends only on whether the message has a redirect URL.
 */
package com.edu.eduapp.function.homepage.alumni;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.edu.eduapp.R;
import com.edu.eduapp.function.chat.SeeMoreInfoActivity;
import com.edu.eduapp.function.other.WebViewActivity;
import com.edu.eduapp.http.bean.MpMessageBean;
import com.edu.eduapp.http.bean.SeeMoreBean;
import com.edu.eduapp.utils.GlideUtil;

public class MpUtil {

    /***查看公众号详情**/
    public static void lookSubDetail(Context context, String subscribeIM, String subscribeName, int subscribeType, MpMessageBean msgBean) {
        // TextUtils.isEmpty treats null as empty. With no redirect URL, the message fields and the
        // account details are copied into a SeeMoreBean and shown in SeeMoreInfoActivity.
        // Otherwise the URL opens in WebViewActivity, using the title as the page name. msgBean
        // must not be null.
        if (TextUtils.isEmpty(msgBean.getRedirectUrl())) {
            SeeMoreBean bean = new SeeMoreBean();
            bean.setInfoTitle(msgBean.getTitle());
            bean.setSubscribeName(subscribeName);
            bean.setSubscribeIM(subscribeIM);
            bean.setSubscribeType(subscribeType);
            bean.setInfoTime(msgBean.getTimeSend());
            bean.setInfoUrl(msgBean.getRedirectUrl());
            bean.setInfoContent(msgBean.getContent());
            bean.setInfoPicture(msgBean.getImgUrl());
            Intent intent = new Intent(context, SeeMoreInfoActivity.class);
            intent.putExtra("infoBean", bean);
            context.startActivity(intent);
        } else {
            Intent intent = new Intent(context, WebViewActivity.class);
            intent.putExtra("name", msgBean.getTitle());
            intent.putExtra("url", msgBean.getRedirectUrl());
            context.startActivity(intent);
        }
    }

    /**
     * Inflates layoutId, which must contain mp_picture and mp_title, fills it from the message and
     * appends it to layout. Inflating with a null parent means the row's root layout_ attributes
     * are not applied.
     */
    public static void addView(Context context, LinearLayout layout, MpMessageBean messageBean, int layoutId) {
        View view = LayoutInflater.from(context).inflate(layoutId, null);
        ImageView picture = view.findViewById(R.id.mp_picture);
        // With no image URL the picture is set to GONE, so it takes no space. Otherwise it is made
        // visible and loaded through GlideUtil.
        if (TextUtils.isEmpty(messageBean.getImgUrl())) {
            picture.setVisibility(View.GONE);
        } else {
            picture.setVisibility(View.VISIBLE);
            GlideUtil.loadPicture(picture, context, messageBean.getImgUrl());
        }
        TextView title = view.findViewById(R.id.mp_title);
        title.setText(messageBean.getTitle());
        layout.addView(view);
    }

    /**
     * Types 3, 4 and 5 map to badge drawables; for example, getMpType(4) returns edu_subscribe2.
     * Type 0 and every other value return 0, which is not a valid resource id.
     */
    public static int getMpType(int type) {
        switch (type) {
            case 3:
                return R.drawable.edu_subscribe1;
            case 4:
                return R.drawable.edu_subscribe2;
            case 5:
                return R.drawable.edu_subscribe;
            case 0:
            default:
                return 0;
        }
    }
}
