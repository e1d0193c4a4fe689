/*
 * Shows a single integer tag value as text. It casts its tag to ShortExifInfoTag, so another tag
 * type throws ClassCastException at the first measure or draw. resetPadding sizes the text;
 * drawExtra draws a black copy offset by one pixel and then white text over it.
 */
package overlay.items;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import exif.ExifInfoTag;
import exif.ShortExifInfoTag;

public class IntLabel extends LabelItem{
    protected Paint textPaint = new Paint();

    public IntLabel(ExifInfoTag tag, Context ctx)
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
        // The width is measured at the unscaled textSize, while drawExtra positions the text using
        // textSize*scale.
        padding = textPaint.measureText(String.format("%d", ((ShortExifInfoTag) tag).getValue()));
        return padding;
    }
    @Override
    protected void drawExtra(Canvas c, Paint p)
    {
        ShortExifInfoTag intTag = (ShortExifInfoTag) tag;
        // The black shadow is drawn first so the white text lands on top of it.
        p.setColor(Color.BLACK);
        c.drawText(String.format("%d", intTag.getValue()), bounds.left + minWidth*scale + 1, bounds.top + textSize*scale + 1, p);
        p.setColor(Color.WHITE);
        c.drawText(String.format("%d", intTag.getValue()), bounds.left + minWidth*scale, bounds.top + textSize*scale, p);
    }
}
