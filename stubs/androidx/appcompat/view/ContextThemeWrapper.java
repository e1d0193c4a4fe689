// Stand-in for AndroidX AppCompat's view.ContextThemeWrapper (served only as an AAR outside the
// registries here): a platform themed context that also tells its theme id.
package androidx.appcompat.view;

import android.content.Context;

public class ContextThemeWrapper extends android.view.ContextThemeWrapper {
    private final int themeResId;

    public ContextThemeWrapper(Context base, int themeResId) {
        super(base, themeResId);
        this.themeResId = themeResId;
    }

    /** The theme resource this context was created with. */
    public int getThemeResId() {
        return themeResId;
    }
}
