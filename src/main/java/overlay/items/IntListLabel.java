/*
 * Shows every value of an IntExifInfoTag as a comma-joined list; for example, values 1, 2 and 3
 * become "1,2,3". resetPadding measures that text with white fill at textSize. drawExtra draws it
 * twice, black offset by one pixel and then white, starting at minWidth*scale from the left edge.
 */
package overlay.items;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import exif.ExifInfoTag;
import exif.IntExifInfoTag;

/**
 * Label that contains text generated from ExifInfoTag
 */
public class IntListLabel extends LabelItem {
    protected Paint textPaint = new Paint();

    public IntListLabel(ExifInfoTag tag, Context ctx)
    {
        super(tag, ctx);
    }

    @Override
    public float resetPadding()
    {
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(textSize);
        // The width is stored in the padding field and also returned.
        padding = textPaint.measureText(buildText());
        return padding;
    }
    @Override
    protected void drawExtra(Canvas c, Paint p)
    {
        // buildText runs twice on every draw, so the string is rebuilt each time.
        p.setColor(Color.BLACK);
        c.drawText(buildText(), bounds.left + minWidth*scale + 1, bounds.top + textSize*scale + 1, p);
        p.setColor(Color.WHITE);
        c.drawText(buildText(), bounds.left + minWidth*scale, bounds.top + textSize*scale, p);
    }
    protected String buildText()
    {
        IntExifInfoTag intTag = (IntExifInfoTag) tag;
        StringBuilder str = new StringBuilder();
        // The count comes from tag.getCount(); a count of zero gives an empty string and zero
        // padding.
        for(int i = 0; i < tag.getCount(); i++) {
            if (i > 0) str.append(",");
            str.append(String.format("%d", intTag.getValueAt(i)));
        }
        return str.toString();
    }
}
