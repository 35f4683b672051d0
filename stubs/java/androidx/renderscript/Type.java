// Stand-in for androidx.renderscript.Type (RenderScript support library): the size of a 2D allocation.
package androidx.renderscript;

public class Type {

    final int x;
    final int y;

    Type(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    /**
     * Empty in this stub, unlike the library, which frees the native type.
     */
    public void destroy() {
    }
}
