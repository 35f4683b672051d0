// Stand-in for me.devilsen.czxing.code.BarcodeFormat (czxing), which no registry serves: the code
// formats, named as in zxing core, which does the work here.
package me.devilsen.czxing.code;

public enum BarcodeFormat {
    AZTEC,
    CODABAR,
    CODE_39,
    CODE_93,
    CODE_128,
    DATA_MATRIX,
    EAN_8,
    EAN_13,
    ITF,
    MAXICODE,
    PDF_417,
    QR_CODE,
    RSS_14,
    RSS_EXPANDED,
    UPC_A,
    UPC_E,
    UPC_EAN_EXTENSION;

    static BarcodeFormat of(com.google.zxing.BarcodeFormat f) {
        try {
            return valueOf(f.name());
        } catch (IllegalArgumentException e) {
            return QR_CODE;
        }
    }
}
