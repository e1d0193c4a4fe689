package app.resources;

/**
 * Raw resource id literal; valid only while the generated resource table matches.
 */
public abstract class StyleIds {
    // style resource id
    public static int styleRes = 2131886289;
}
