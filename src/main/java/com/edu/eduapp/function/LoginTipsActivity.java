/*
 * Shows the login tips layout with two buttons bound through ButterKnife: cancel closes the
 * screen, while define calls the application's logout and does not finish this activity itself.
 */
package com.edu.eduapp.function;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.edu.eduapp.R;
import com.edu.eduapp.base.MyApplication;

public class LoginTipsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_tips);
        ButterKnife.bind(this);
    }

    /**
     * Any other view id falls through the switch and is ignored.
     */
    @OnClick({R.id.cancel, R.id.define})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel:
                finish();
                break;
            case R.id.define:
                MyApplication.getInstance().logout();
                break;
        }
    }
}
