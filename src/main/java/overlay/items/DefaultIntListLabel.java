/*
 * An IntListLabel with no added behaviour; it passes the tag and context straight to the parent
 * constructor.
 */
package overlay.items;

import android.content.Context;

import exif.ExifInfoTag;

/**
 * Special-purpose intListLabel
 */
public class DefaultIntListLabel extends IntListLabel{
    public DefaultIntListLabel(ExifInfoTag tag, Context ctx) {
        super(tag, ctx);
    }
}
