// Stand-in for me.devilsen.czxing.view.ScanView (czxing), which no registry serves. The camera scanner
// is a device: this is a plain view holding the scan frame and the scan state, with no camera behind
// it, so it never reports a scan by itself. Codes in pictures are read with BarcodeReader instead.
package me.devilsen.czxing.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.Arrays;
import java.util.List;

import me.devilsen.czxing.code.BarcodeFormat;

public class ScanView extends FrameLayout {

    private final ScanBoxView scanBox;
    private ScanListener scanListener;
    private List<BarcodeFormat> formats;
    private int scanMode;
    private boolean cameraOpen;
    private boolean scanning;

    public ScanView(Context context) {
        this(context, null);
    }

    public ScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scanBox = new ScanBoxView(context);
        addView(scanBox, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * No formats means every format.
     */
    public void setBarcodeFormat(BarcodeFormat... formats) {
        this.formats = formats.length == 0 ? Arrays.asList(BarcodeFormat.values()) : Arrays.asList(formats);
    }

    public void setScanListener(ScanListener listener) {
        this.scanListener = listener;
    }

    public ScanBoxView getScanBox() {
        return scanBox;
    }

    public void setScanMode(int scanMode) {
        this.scanMode = scanMode;
    }

    public void openCamera() {
        cameraOpen = true;
    }

    public void closeCamera() {
        cameraOpen = false;
    }

    public void startScan() {
        scanning = true;
    }

    public void stopScan() {
        scanning = false;
    }

    public void onDestroy() {
        scanning = false;
        cameraOpen = false;
        scanListener = null;
    }
}
