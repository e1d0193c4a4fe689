package overlay.items;

import android.content.Context;

import exif.AsciiExifInfoTag;
import exif.ExifInfoTag;
import overlay.values.EnumItem;

/**
 * Text value row; ItemFactory hands it ASCII tags.
 */
public class TextItem extends EnumItem {
    public TextItem(ExifInfoTag tag, Context ctx)
    {
        super(tag, ctx);
    }

    @Override
    public String buildText()
    {
        return ((AsciiExifInfoTag) tag).getText();
    }
}
