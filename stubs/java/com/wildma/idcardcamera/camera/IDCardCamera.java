// Stand-in for com.wildma.idcardcamera.camera.IDCardCamera (wildma IDCardCamera, in the app's forked
// form: openCamera(type, allowAlbum) and a static album listener), which no registry serves.
// openCamera starts the stand-in CameraActivity for result (request code = type); a picture comes
// back with result code RESULT_CODE and its path in the extra IMAGE_PATH; leaving without one gives
// RESULT_CANCEL.
package com.wildma.idcardcamera.camera;

import android.app.Activity;
import android.content.Intent;

public class IDCardCamera {

    public static final int TYPE_IDCARD_FRONT = 1;
    public static final int TYPE_IDCARD_BACK = 2;
    public static final int RESULT_CODE = 0X11;
    /** The fork's result code when the camera screen is left without a picture. */
    public static final int RESULT_CANCEL = -1000;
    public static final String TAKE_TYPE = "take_type";
    public static final String ALLOW_ALBUM = "allow_album";
    public static final String IMAGE_PATH = "image_path";

    /**
     * Called when the camera screen's album button is chosen.
     */
    public interface AlbumListener {
        void openAlbum();
    }

    static AlbumListener albumListener;

    private final Activity activity;

    private IDCardCamera(Activity activity) {
        this.activity = activity;
    }

    public static IDCardCamera create(Activity activity) {
        return new IDCardCamera(activity);
    }

    public void openCamera(int type, boolean allowAlbum) {
        Intent intent = new Intent(activity, CameraActivity.class);
        intent.putExtra(TAKE_TYPE, type);
        intent.putExtra(ALLOW_ALBUM, allowAlbum);
        activity.startActivityForResult(intent, type);
    }

    public static void setListener(AlbumListener listener) {
        albumListener = listener;
    }

    public static void removeListener() {
        albumListener = null;
    }

    public static String getImagePath(Intent data) {
        return data == null ? null : data.getStringExtra(IMAGE_PATH);
    }
}
