/*
 * Paints one bitmap into a rectangle on a Canvas, moved by an offset, with an optional translucent
 * blue fill under it, an overall alpha and a timed highlight tint. setBounds copies the rectangle
 * and setOffset shifts it. drawScaled and drawnAreaContains both rebuild the same shifted
 * rectangle from those two, so hit tests match what was last drawn. flash sets highlighted and
 * redraws, then 200 ms later clears it and redraws again.
 */
package app.list;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Handler;
import android.view.View;

public class BitmapOverlay
{
    protected RectF bounds = new RectF();
    /**
     * setOffset keeps the caller's PointF object itself, so later changes to that point also move
     * the drawing and the hit area.
     */
    protected PointF offset;

    protected Bitmap bitmap = null;

    protected Paint paint;
    /**
     * Scaled and truncated by the int casts: at 0.5 the bitmap alpha is 127 and the shadow alpha
     * 25.
     */
    protected float alpha = 1f;

    protected int index = -1;

    protected boolean enabled = true;
    protected boolean showShadow = true;

    protected boolean highlighted = false;

    public BitmapOverlay(Bitmap bmp)
    {
        this.offset = new PointF(0f, 0f);

        bitmap = bmp;

        paint = new Paint();
        paint.setFilterBitmap(true);
    }

    public void onSelect()
    {
    }

    public void setAlpha(float alpha)
    {
        this.alpha = alpha;
    }

    public void setShadowEnabled( boolean enable )
    {
        showShadow = enable;
    }

    public RectF getBounds()
    {
        return bounds;
    }

    public int getIndex()
    {
        return index;
    }

    public Bitmap getBitmap()
    {
        return bitmap;
    }

    public void setIndex( int value )
    {
        index = value;
    }

    /**
     * new Handler() binds to the calling thread's Looper, so this must run on a thread that has
     * one, normally the UI thread. A second call within 200 ms sets the flag again, but the first
     * posted Runnable still clears it at its own 200 ms mark.
     */
    public void flash(final View view)
    {
        setHighlighted(true);
        view.invalidate();

        Runnable stopFlash = new Runnable()
        {
            @Override
            public void run()
            {
                setHighlighted(false);
                view.invalidate();
            }
        };

        Handler handler = new Handler();
        handler.postDelayed(stopFlash, 200);
    }

    /**
     * Shares the instance lock with drawScaled, so a draw never sees the flag change mid-frame.
     */
    public synchronized void setHighlighted(boolean value)
    {
        highlighted = value;
    }

    public void setBounds(RectF frame)
    {
        bounds.left = frame.left;
        bounds.top = frame.top;
        bounds.right = frame.right;
        bounds.bottom = frame.bottom;
    }

    public void setOffset( PointF value )
    {
        offset = value;
    }

    public void draw( Canvas c )
    {
        drawScaled(c, 1f);
    }

    // the scale argument is not used here; SizeLabelControl sizes its labels by it
    public synchronized void drawScaled( Canvas c, float scale )
    {
        if (!enabled)
        {
            return;
        }

        if (bitmap != null)
        {
            // The same offset goes on every edge, so size is kept and only the position shifts;
            // drawnAreaContains builds the identical rectangle.
            RectF rL = new RectF(this.bounds.left + offset.x, this.bounds.top + offset.y,
                    this.bounds.right + offset.x, this.bounds.bottom + offset.y);

            paint.setStyle(Paint.Style.FILL);

            if (showShadow)
            {
                paint.setColor(Color.argb((int)(this.alpha*50f),40,137,255));

                c.drawRect(rL, paint);
            }

            paint.setColor(Color.argb((int)(this.alpha*255f),255,255,255));
            paint.setAntiAlias(true);

            if (highlighted)
            {
                // Multiplying by 0xFFFF00 keeps red and green and drops blue, and adding 0x00FF00
                // then pushes green to full.
                LightingColorFilter filter = new LightingColorFilter(0xFFFFFF00, 0x00FF00);
                paint.setFilterBitmap(true);
                paint.setColorFilter(filter);
            }
            else
            {
                // The Paint is reused between frames, so the filter has to be cleared here or the
                // tint would stay after the flash.
                paint.setFilterBitmap(false);
                paint.setColorFilter(null);
            }

            paint.setAlpha((int)(this.alpha*255f));

            c.drawBitmap(bitmap, null, rL, paint);
        }
    }

    public void releaseBitmap()
    {
        if (bitmap != null)
        {
            bitmap = null;
        }
    }

    /**
     * Ignores enabled and a null bitmap. With bounds (0,0,100,40) and offset (30,10) the area is
     * (30,10)-(130,50); RectF.contains excludes the right and bottom edges, so (130,20) is
     * outside.
     */
    public boolean drawnAreaContains(PointF pt)
    {
        RectF rL = new RectF(this.bounds.left + offset.x, this.bounds.top + offset.y,
                this.bounds.right + offset.x, this.bounds.bottom + offset.y);

        return rL.contains(pt.x,pt.y);
    }

    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }
}
