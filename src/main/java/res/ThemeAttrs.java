package res;

import org.jalvitia.shrinkman.R;

/**
 * Theme attributes read by ThemeUtils: the app-level theme and the theme overlay of a view style.
 */
public abstract class ThemeAttrs {
    public static int theme = R.attr.theme;
    public static int themeOverlay = R.attr.themeOverlay;
}
