package overlay.values;

import android.content.Context;

import exif.ExifInfoTag;

/**
 * Coded value without a name table of its own (flash); shows the code.
 */
public class TableItem extends EnumItem {
    public TableItem(ExifInfoTag tag, Context ctx)
    {
        super(tag, ctx);
    }
}
