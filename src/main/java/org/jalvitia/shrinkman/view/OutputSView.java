/*
 * Shows an image strip in single-select mode with one back button at the bottom left. Tapping the
 * button asks the activity to pick images; tapping a strip item shares the selection right away,
 * or finishes the activity when that tap leaves nothing selected.
 */
package org.jalvitia.shrinkman.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;

import app.media.MediaFiles;
import app.list.BitmapOverlay;

import java.util.ArrayList;

import org.jalvitia.shrinkman.BitmapCache;
import org.jalvitia.shrinkman.DrawableIds;
import org.jalvitia.shrinkman.activity.OutputSActivity;

public class OutputSView extends ImageStripView
{
    /**
     * Null until the first onSizeChanged and again after recycle; onDraw skips it while null.
     */
    protected BitmapOverlay backButton;
    
    public OutputSView(Context c, AttributeSet ats)
    {
        super(c, ats);
        
        backButton = null;
    }

    public void recycle()
    {
        super.recycle();
        
        if (backButton != null)
        {
            backButton.releaseBitmap();
            backButton = null;
        }
    }

    protected void init()
    {
        super.init();
        
        // reset repeats this after loadFiles, so both paths leave multi-select off.
        strip.setMultiSelect(false);
    }

    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        
        if (backButton != null)
            backButton.draw(canvas);        
    }
    
    protected void onSizeChanged(int width, int height, int oldw, int oldh)
    {
        super.onSizeChanged(width, height, oldw, oldh);
        
        Log.d("OutputSView", "onSizeChanged");
        
        if (backButton != null)
            backButton.releaseBitmap();
        
        // Rebuilt on every size change because its bounds depend on the view height.
        backButton = createBottomButton(0, DrawableIds.back);
    }
    
    /**
     * Unlike a labelled button, the icon fills a square 128 density-scaled pixels wide, aligned to
     * the bottom edge in column placeIx, with no text strip.
     */
    protected BitmapOverlay createBottomButton(int placeIx, int imageId)
    {
        float scale = getDensityScale();
        int bh = (int) (128 * scale);
        RectF buttonBounds = new RectF(placeIx * 128 * scale, getHeight() - bh * 1, (placeIx + 1) * 128 * scale, getHeight() - bh * 0 - 0);
        Bitmap bmp = BitmapCache.loadBitmap(getContext().getResources(), imageId);
        BitmapOverlay bo = new BitmapOverlay(bmp);
        
        bo.setShadowEnabled(false);
        bo.setBounds(buttonBounds);
        
        return bo;        
    }
    
    /**
     * Reloads the strip's files and turns multi-select back off.
     */
    public void reset()
    {
        loadFiles();
        strip.setMultiSelect(false);
    }
    
    @Override
    public void fling(float viewScale, PointF viewLocalStart, PointF touchStart, PointF viewLocalEnd, PointF select, float maxDistance)
    {
        if (handleButtonTap(viewScale, select))
        {
            velocity = 0.0f;
            return;
        }
        else
        {
            final float tapSlop = 10.0f;
            
            if (maxDistance * getDensityScale() > tapSlop)
                return;

            // A tap must not leave the strip moving with a velocity left from a zoom.
            velocity = 0.0f;

            if (backButton.drawnAreaContains(select))
            {
                backButton.flash(this);
                
                ((OutputSActivity) activity).pickImages();
                return;
            }
            else if (strip != null && strip.selectAt(select.x))
            {
                // When selectAt reports a hit but nothing is selected afterwards, the activity
                // finishes instead of sharing.
                if (strip.getSelected().length > 0)
                {
                    ArrayList uris = new ArrayList();
                    
                    for (FileEntry fe : strip.getSelected())
                        uris.add(MediaFiles.getFileUri(getContext(), fe.getFile()));
                    
                    ((OutputSActivity) activity).shareFiles(uris);
                }
                else
                    activity.finish();
            }            
        }
        
        invalidate();
    }
}
