package overlay.values;

import android.content.Context;

import exif.ExifInfoTag;

/**
 * Shows the tag's value as a number, whatever its type (resolution unit).
 */
public class WrappedItem extends EnumItem {
    public WrappedItem(ExifInfoTag tag, Context ctx)
    {
        super(tag, ctx);
    }
}
