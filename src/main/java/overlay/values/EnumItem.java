package overlay.values;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.HashMap;
import java.util.Map;

import exif.ExifInfoTag;
import overlay.items.LabelItem;

/**
 * Label that shows the name registered for the tag's coded value, or the number when none is.
 */
public class EnumItem extends LabelItem {
    protected Paint textPaint = new Paint();
    protected Map values = new HashMap();

    public EnumItem(ExifInfoTag tag, Context ctx)
    {
        super(tag, ctx);
    }

    public void addValue(int code, String name)
    {
        values.put(Integer.valueOf(code), name);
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

    public String buildText()
    {
        String name = (String) values.get(Integer.valueOf(tag.getValue()));
        return name != null ? name : String.format("%d", tag.getValue());
    }
}
