// Stand-in for androidx.renderscript.Element (RenderScript support library): only the 8-bit RGBA element.
package androidx.renderscript;

public class Element {

    private Element() {
    }

    /**
     * The rs argument is ignored in this stub.
     */
    public static Element U8_4(RenderScript rs) {
        return new Element();
    }
}
