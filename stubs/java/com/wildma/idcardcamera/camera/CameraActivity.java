// Stand-in for com.wildma.idcardcamera.camera.CameraActivity (wildma IDCardCamera's ID-card camera
// screen), which no registry serves. The camera is a device and is not driven here: the screen offers
// the album (when allowed), which closes it and calls IDCardCamera's album listener, and cancel (or
// back), which closes it with IDCardCamera.RESULT_CANCEL.
// It needs an <activity android:name="com.wildma.idcardcamera.camera.CameraActivity"/> manifest entry.
package com.wildma.idcardcamera.camera;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CameraActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(IDCardCamera.RESULT_CANCEL);
        boolean allowAlbum = getIntent().getBooleanExtra(IDCardCamera.ALLOW_ALBUM, false);
        int type = getIntent().getIntExtra(IDCardCamera.TAKE_TYPE, IDCardCamera.TYPE_IDCARD_FRONT);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        TextView tip = new TextView(this);
        tip.setText(type == IDCardCamera.TYPE_IDCARD_BACK ? "身份证国徽面" : "身份证人像面");
        root.addView(tip);
        if (allowAlbum) {
            Button album = new Button(this);
            album.setText("相册");
            album.setOnClickListener(v -> {
                setResult(RESULT_CANCELED);
                finish();
                if (IDCardCamera.albumListener != null) {
                    IDCardCamera.albumListener.openAlbum();
                }
            });
            root.addView(album);
        }
        Button cancel = new Button(this);
        cancel.setText("取消");
        cancel.setOnClickListener(v -> finish());
        root.addView(cancel);
        setContentView(root);
    }
}
