// Stand-in for me.devilsen.czxing.util.BarCodeUtil (czxing), which no registry serves: the debug-log switch.
package me.devilsen.czxing.util;

public final class BarCodeUtil {

    static boolean debug;

    private BarCodeUtil() {
    }

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }
}
