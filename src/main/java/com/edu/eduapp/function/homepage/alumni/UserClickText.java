/*
 * A clickable span that draws a username in the theme colour without an underline. A tap opens
 * UserCenterActivity for the userId set through setUserId.
 */
package com.edu.eduapp.function.homepage.alumni;

import android.content.Context;
import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

import com.edu.eduapp.R;
import com.edu.eduapp.utils.share_data.UserSPUtil;

/**
 * 文字里可点的用户名（主题色、无下划线），点开该用户的校友主页。游客先去登录提示。
 */
public class UserClickText extends ClickableSpan {

    private final Context context;
    private String userId;

    public UserClickText(Context context) {
        this.context = context;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        super.updateDrawState(ds);
        ds.setColor(context.getResources().getColor(R.color.themeColor));
        ds.setUnderlineText(false);
    }

    @Override
    public void onClick(@NonNull View widget) {
        // When notAllowAccessTo returns true, the click stops here and no profile page opens.
        if (UserSPUtil.notAllowAccessTo(context)) return;
        Intent intent = new Intent(context, UserCenterActivity.class);
        // setUserId must be called before the click; otherwise the extra is null.
        intent.putExtra("userId", userId);
        context.startActivity(intent);
    }
}
