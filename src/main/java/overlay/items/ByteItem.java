package overlay.items;

import android.content.Context;

import exif.ExifInfoTag;
import overlay.values.EnumItem;

/**
 * Single value row; ItemFactory hands it BYTE tags, shown as their number.
 */
public class ByteItem extends EnumItem {
    public ByteItem(ExifInfoTag tag, Context ctx)
    {
        super(tag, ctx);
    }
}
