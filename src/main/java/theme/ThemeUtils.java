/*
 * Wraps a view's Context in the theme named by the themeOverlay attribute, resolved through the
 * given default style. It then layers the view's own theme attribute on top. The original context
 * comes back unchanged when no overlay resolves or when it already carries that theme.
 */
package theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.view.ContextThemeWrapper;

import res.ThemeAttrs;

public abstract class ThemeUtils {
    /**
     * Index 0 is android:theme and index 1 is the library's theme attribute; the platform one wins
     * when both are set.
     */
    private static final int[] THEME_ATTRS = { android.R.attr.theme, ThemeAttrs.theme };
    private static final int[] APPCOMPAT_ATTRS = { ThemeAttrs.themeOverlay };

    private static int getOverlayThemeId(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, THEME_ATTRS);
        int id = ta.getResourceId(0, 0);
        if (id == 0) {
            id = ta.getResourceId(1, 0);
        }
        // Recycling returns the TypedArray to the framework's pool, so it must not be used
        // afterwards.
        ta.recycle();
        return id;
    }

    private static int getStyleResourceId(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray ta = context.obtainStyledAttributes(attrs, APPCOMPAT_ATTRS, defStyleAttr, defStyleRes);
        int id = ta.getResourceId(0, 0);
        ta.recycle();
        return id;
    }

    public static Context createThemedContext(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        int themeId = getStyleResourceId(context, attrs, defStyleAttr, defStyleRes);
        // Comparing ids avoids nesting a second wrapper with the same theme.
        boolean alreadyThemed = (context instanceof ContextThemeWrapper) && ((ContextThemeWrapper) context).getThemeResId() == themeId;

        if (themeId != 0 && !alreadyThemed) {
            Context themedContext = new ContextThemeWrapper(context, themeId);
            // the overlay attributes are read from the original context
            int overlayId = getOverlayThemeId(context, attrs);
            if (overlayId != 0) {
                // force set to true lets the view's theme override values already set by the
                // overlay.
                themedContext.getTheme().applyStyle(overlayId, true);
            }
            context = themedContext;
        }
        return context;
    }
}
