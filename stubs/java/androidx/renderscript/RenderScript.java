// Stand-in for androidx.renderscript (RenderScript support library), which no registry serves.
// The intrinsics it fronts run natively; here they run in plain Java on the bitmap's pixels.
package androidx.renderscript;

import android.content.Context;

public class RenderScript {

    private RenderScript() {
    }

    public static RenderScript create(Context ctx) {
        return new RenderScript();
    }

    /**
     * Empty in this stub, unlike the library, whose destroy tears down the native RenderScript
     * context.
     */
    public void destroy() {
    }
}
