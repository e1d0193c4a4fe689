// Stand-in for Google Play services' object wrapper (not served by the registries here): wraps
// an object of this process and gives it back.
package x3;

import wrapper.ImageTool;

public final class b_2 extends ImageTool.Stub {
    private final Object value;

    public b_2(Object value) {
        this.value = value;
    }

    /** The wrapped object; only wrappers of this process can be opened. */
    public static Object u2(ImageTool wrapper) {
        if (wrapper instanceof b_2) {
            return ((b_2) wrapper).value;
        }
        throw new IllegalArgumentException("Not a local object wrapper");
    }
}
