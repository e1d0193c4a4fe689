/*
 * Base item for one EXIF tag in the overlay: it keeps a caption, a size and a position, measures
 * the caption, and draws it as white text with a black shadow. Callers measure it, set minWidth
 * and padding, call layout with a position and scale, and only then call draw. draw reuses the
 * bounds and scale that the last layout stored, and subclasses draw the tag's value through the
 * drawExtra hook.
 */
package overlay.items;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;

import exif.ExifInfoTag;

public class LabelItem {

    /**
     * Read only when text is null, to show the tag number; a null tag with a null caption throws
     * in both measureWidth and draw.
     */
    protected ExifInfoTag tag = null;
    protected Rect bounds = new Rect(0, 0, 0, 0);
    protected float scale = 1;
    protected String text = null;
    /**
     * Unscaled size: measureWidth uses it as it is, while layout and draw multiply it by scale.
     */
    protected float textSize = 48;
    protected float minWidth = 100;
    protected float padding = 0;
    /**
     * One Paint shared by measureWidth, draw and drawExtra. Each method sets its style, colour and
     * text size before use, so the results do not depend on which ran last.
     */
    protected Paint paint = new Paint();
    protected Context context;


    public LabelItem(ExifInfoTag ti, Context ctx) {
        this.tag = ti;
        this.context = ctx;
    }

    /**
     * ItemList calls this on every item before taking the largest return value as the shared
     * padding.
     */
    public float resetPadding() {
        padding = 0;
        return padding;
    }

    /**
     * Stores the scale for draw and returns the new bounds. Height is 1.5 × textSize × scale, and
     * the width, minWidth plus padding, scales with it as the drawn text does. With the defaults,
     * the box is 100 × 72 at scale 1 and 200 × 144 at scale 2.
     */
    public Rect layout (Point pos, float scale) {
        this.scale = scale;
        // The int casts truncate toward zero after scaling, and the box has no inset of its own:
        // its top-left corner is exactly pos.
        bounds = new Rect(pos.x, pos.y, (int) ((minWidth + padding) * scale) + pos.x, (int) (textSize * 1.5F * scale) + pos.y);
        return bounds;
    }

    /**
     * Width at scale 1, since textSize is not multiplied by scale here; ItemList uses the widest
     * result to set every item's minWidth.
     */
    public float measureWidth() {
        Paint p = paint;
        p.setStyle(Paint.Style.FILL);
        p.setAntiAlias(true);
        p.setColor(Color.WHITE);
        p.setTextSize(textSize);
        if (text != null){
            return p.measureText(text);
        } else {
            return p.measureText(String.format("%d", tag.getTag()));
        }
    }

    /**
     * The shadow is drawn first, shifted one unscaled pixel right and down, then the white text
     * goes over it. The baseline sits textSize times scale below the top, which leaves half a text
     * size of the 1.5-high box below it.
     */
    public void draw(Canvas c) {
        Paint p = paint;
        p.setStyle(Paint.Style.FILL);
        p.setAntiAlias(true);
        p.setTextSize(textSize * scale);
        if (text != null) {
            p.setColor(Color.BLACK);
            c.drawText(
                    String.format("%s", text), bounds.left + 1, bounds.top + textSize * scale + 1, p
                    );
            p.setColor(Color.WHITE);
            c.drawText(
                    String.format("%s", text), bounds.left, bounds.top + textSize * scale, p
                    );
        } else {
            p.setColor(Color.BLACK);
            c.drawText(
                    String.format("%d", tag.getTag()), bounds.left + 1, bounds.top + textSize * scale + 1, p
                    );
            p.setColor(Color.WHITE);
            c.drawText(
                    String.format("%d", tag.getTag()), bounds.left, bounds.top + textSize * scale, p
                    );
        }
        // Passes the shared paint still white at the scaled size, so subclasses start from that
        // state.
        drawExtra(c, paint);
    }

    /**
     * Empty here, so a plain LabelItem shows only its caption or tag number.
     */
    protected void drawExtra(Canvas c, Paint p) {
    }


    public void setPadding(float padding) {
        this.padding = padding;
    }

    public void setText(String s) {
        text = s;
    }

    /**
     * ItemList overwrites this on each re-layout with the widest caption plus 30.
     */
    public void setMinWidth(float w) {
        minWidth = w;
    }
}
