package overlay.items;

import android.content.Context;

import exif.AsciiExifInfoTag;
import exif.ExifInfoTag;
import overlay.values.EnumItem;

/**
 * Text value row; ItemFactory hands it ASCII tags.
 */
public class FractionItem extends EnumItem {
    public FractionItem(ExifInfoTag tag, Context ctx)
    {
        super(tag, ctx);
    }

    @Override
    public String buildText()
    {
        return ((AsciiExifInfoTag) tag).getText();
    }
}
