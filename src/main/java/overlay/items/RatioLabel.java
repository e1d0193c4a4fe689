/*
 * Shows the rational values of a RationalExifInfoTag as a comma-separated list. With decimal true
 * (the default), each value is printed with three decimal places; with decimal false, as
 * numerator/denominator. Measuring and drawing follow the same shadow-then-white pattern as the
 * other labels, rebuilding the text on each call.
 */
package overlay.items;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import exif.ExifInfoTag;
import exif.RationalExifInfoTag;

public class RatioLabel extends LabelItem {
    protected boolean decimal = true; // if true, will display it as a decimal
    protected Paint textPaint = new Paint();
    public RatioLabel(ExifInfoTag tag, Context ctx)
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
        padding = textPaint.measureText(buildText());
        return padding;
    }
    @Override
    protected void drawExtra(Canvas c, Paint p)
    {
        p.setColor(Color.BLACK);
        c.drawText(buildText(), bounds.left + minWidth*scale + 1, bounds.top + textSize*scale + 1, p);
        p.setColor(Color.WHITE);
        c.drawText(buildText(), bounds.left + minWidth*scale, bounds.top + textSize*scale, p);
    }
    protected String buildText()
    {
        RationalExifInfoTag ratioTag = (RationalExifInfoTag) tag;
        StringBuilder str = new StringBuilder();
        for(int i = 0; i < tag.getCount(); i++) {
            if (i > 0) str.append(",");
            // The flag is checked for each element, but it applies to the whole list because it
            // does not change during the loop.
            if (decimal) {
                double denominator = ratioTag.getDenominator(i);
                // A zero denominator prints "0" instead of dividing: 5/0 shows as 0, while 1/3
                // shows as 0.333.
                if (denominator == 0.0) str.append("0");
                else str.append(String.format("%.3f", ratioTag.getNumerator(i) / denominator));
            }
            else {
                // Without decimal mode, a value of 1 over 250 shows as "1/250".
                str.append(String.format("%d/%d", ratioTag.getNumerator(i), ratioTag.getDenominator(i)));
            }
        }
        return str.toString();
    }
}
