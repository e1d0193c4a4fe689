/*
 * Moves a bitmap handle sideways across a target area and snaps it to an end with a short stepped
 * animation. updateTarget sets the overlay rectangle and the area size and parks the handle at its
 * start; before it runs target is (0,0), so moveTo would clamp against zero width. moveTo clamps
 * the position and turns it into the overlay's offset, which draw and hitTest then use. animate
 * compares the position with threshold to pick a destination, posts timed steps through moveTo and
 * finally calls the listener. enabled starts false, so nothing is drawn or hit until
 * setEnabled(true).
 */
package app.list;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Handler;
import android.view.View;

public class WipeSlider
{
    public enum WipeDirection
    {
        WipeViewControlVector_Right,
        WipeViewControlVector_Left
    };

    protected WipeDirection direction = WipeDirection.WipeViewControlVector_Right;

    protected View view;

    protected BitmapOverlay overlay = null;

    protected int position = 0;
    protected int minimum = 0;

    protected Point target = new Point(0, 0);

    protected boolean enabled = false;
    protected boolean reversed = false;

    protected float threshold = 0f;

    public interface WipeListener
    {
        public void onAnimationEnd( WipeSlider control, boolean released, WipeDirection direction, int tag );
    };

    public WipeSlider( Bitmap bitmap, WipeDirection direction, View view )
    {
        overlay = new BitmapOverlay( bitmap );
        overlay.setShadowEnabled( false );

        this.direction = direction;

        this.view = view;
    }

    /**
     * With target.x 400 and minimum 20, a Right slider parks at 380 and a Left one at 20.
     */
    public void updateTarget( RectF bounds, Point dimensions )
    {
        overlay.setBounds( bounds );

        target.set( dimensions.x, dimensions.y );

        switch( direction )
        {
            case WipeViewControlVector_Right:
            {
                moveTo( target.x - minimum );
            }
            break;
            case WipeViewControlVector_Left:
            {
                moveTo( minimum );
            }
            break;
        }
    }

    public void draw( Canvas c )
    {
        if (!isEnabled())
        {
            return;
        }

        overlay.draw( c );
    }

    public void release()
    {
        overlay.releaseBitmap();
    }

    /**
     * The local enabled hides the field and only becomes the released argument for the listener.
     * For Right, not reversed, with threshold 200: a position of 150 leaves delta at 0, so the
     * method returns without calling the listener, while 250 with target.x 400 gives delta 150.
     */
    public void animate(final View view, final WipeListener listener, final int tag )
    {
        int fp = position;
        int ep = 0;

        boolean enabled = false;

        float delta = 0f;

        switch( direction )
        {
            case WipeViewControlVector_Right:
            {
                ep = target.x;

                if (reversed)
                {
                    if (fp < threshold)
                    {
                        enabled = true;

                        delta = 0f - position;
                    }
                    else
                    {
                        delta = target.x - position;
                    }
                }
                else
                {
                    if (fp > threshold)
                    {
                        enabled = true;

                        delta = target.x - position;
                    }
                }
            }
            break;
            case WipeViewControlVector_Left:
            {
                if (reversed)
                {
                    if (fp > threshold)
                    {
                        enabled = true;

                        delta = target.x - position;
                    }
                    else
                    {
                        delta = 0f - position;
                    }
                }
                else
                {
                    if (fp < threshold)
                    {
                        enabled = true;

                        delta = 0f - position;
                    }
                }
            }
            break;
        }

        if (0f == delta)
        {
            return;
        }

        final int end_position = ep;
        final boolean unload = enabled;

        // With delta 150 from 250, the ticks move to 250, 287, 325 and 362 because the casts
        // truncate, and the fifth tick moves to end_position, which moveTo clamps to target.x -
        // minimum; for Left, ep stays 0 and is clamped up to minimum.
        final float step = delta / 4f;
        final int start = fp;

        final WipeDirection dir = direction;
        final WipeSlider slider = this;

        // four steps, 30 ms apart, then the final position and the listener
        final Handler handler = new Handler();
        // The Handler binds to the calling thread's Looper, and the same Runnable reposts itself,
        // keeping count in its own field.
        handler.postDelayed(new Runnable()
        {
            int count = 0;

            @Override
            public void run()
            {
                if (count == 4)
                {
                    moveTo(end_position);

                    listener.onAnimationEnd(slider, unload, dir, tag);

                    view.invalidate();

                    return;
                }

                int p = (int)(start + ((float)count * step));

                moveTo(p);

                view.invalidate();

                handler.postDelayed(this, 30);

                count++;
            }

        }, 30);
    }

    public boolean hitTest( PointF pt )
    {
        if (!isEnabled())
        {
            return false;
        }

        return overlay.drawnAreaContains( pt );
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    public int getPosition()
    {
        return position;
    }

    /**
     * Right returns position - target.x, so a Right slider parked at 380 with target.x 400 reports
     * -20; Left returns the position itself.
     */
    public int getRemaining()
    {
        if (!isEnabled())
        {
            return 0;
        }

        int r = 0;

        switch( direction )
        {
            case WipeViewControlVector_Right:
            {
                r = position - target.x;
            }
            break;
            case WipeViewControlVector_Left:
            {
                r = position;
            }
            break;
        }

        return r;
    }

    public WipeSlider.WipeDirection getDirection()
    {
        return direction;
    }

    public void setAlpha(float alpha)
    {
        overlay.setAlpha(alpha);
    }

    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    /**
     * This takes the slider's lock; BitmapOverlay.setHighlighted then takes the overlay's own
     * lock, the one its drawScaled holds.
     */
    public synchronized void setHighlighted(boolean value)
    {
        overlay.setHighlighted(value);
    }

    public void setMinimum(int min)
    {
        minimum = min;
    }

    public void setThreshold(float value)
    {
        threshold = value;
    }

    public void moveTo(int position)
    {
        // clamp between minimum and target.x - minimum
        if (position < minimum)
        {
            position = minimum;
        }

        // If target.x is under twice minimum, this second clamp wins: target.x 30 and minimum 20
        // give position 10.
        this.position = (target.x - minimum < position) ? target.x - minimum : position;

        // With a 60 by 40 overlay, target (400,100) and position 20, w is 30 and h is 20, so the
        // offset is (-10, 30) and a rectangle starting at (0,0) is drawn centred on x 20 and y 50.
        int h = (int)((overlay.getBounds().height()*1.0f)/2f);
        int w = (int)((overlay.getBounds().width()*1.0f)/2f);

        // centre the overlay vertically
        int y = (target.y/2 - h);

        PointF offset = new PointF( this.position - w, y );

        overlay.setOffset( offset );
    }

    public void setReversed(boolean value)
    {
        reversed = value;
    }
}
