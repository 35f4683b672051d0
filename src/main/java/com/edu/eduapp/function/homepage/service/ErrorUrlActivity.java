/*
 * Shows a fixed prompt under a title taken from the "name" extra, and offers an inline link that
 * opens the "url" extra in WebViewActivity anyway. The link is a ClickableSpan on a separate
 * SpannableString that is appended to the prompt, followed by a closing character. The back arrow
 * simply finishes the screen.
 */
package com.edu.eduapp.function.homepage.service;

import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.edu.eduapp.R;
import com.edu.eduapp.base.BaseActivity;
import com.edu.eduapp.function.other.WebViewActivity;

/**
 * 解析错误的url界面
 */
public class ErrorUrlActivity extends BaseActivity {

    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.textPrompt)
    TextView textPrompt;


    @Override
    protected int setLayout() {
        return R.layout.activity_error_url;
    }

    @Override
    protected void initView() {
        title.setText(getIntent().getStringExtra("name"));

        //内容信息
        textPrompt.setText("您的服务解析失败，请重新尝试或在“帮助与反馈”中进行反馈！如需继续访问请点击 ");
        SpannableString continueVisitString = new SpannableString("继续访问");
        // The span runs from 0 to 4, which is the whole link string, so every character of it is
        // tappable. updateDrawState colours it with the theme colour and underlines it so it reads
        // as a link.
        continueVisitString.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.themeColor));
                ds.setUnderlineText(true);
            }

            @Override
            public void onClick(View widget) {
                /**访问url**/
                Intent intent = new Intent(context, WebViewActivity.class);
                // The same two extras are forwarded, so the web view gets the same title and
                // address this screen received.
                intent.putExtra("name", getIntent().getStringExtra("name"));
                intent.putExtra("url", getIntent().getStringExtra("url"));
                startActivity(intent);
                // Finishing here removes this screen, so leaving the web view does not return to
                // it.
                ErrorUrlActivity.this.finish();
            }
        }, 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // A transparent highlight hides the background flash when the link is pressed.
        textPrompt.setHighlightColor(Color.TRANSPARENT);
        textPrompt.append(continueVisitString);
        // Without LinkMovementMethod the TextView would not pass touches to the ClickableSpan.
        textPrompt.setMovementMethod(LinkMovementMethod.getInstance());
        // Appended after the link; because the span is SPAN_EXCLUSIVE_EXCLUSIVE, the link styling
        // does not extend over this character.
        textPrompt.append("!");

    }

    @OnClick({R.id.img_back})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back://返回
                finish();
                break;
        }
    }

}
