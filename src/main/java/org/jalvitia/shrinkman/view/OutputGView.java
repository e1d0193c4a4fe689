/*
 * Shows an image strip with two overlay buttons, delete and share, side by side at the bottom left
 * and drawn over the strip. The buttons are rebuilt in onSizeChanged because their bounds depend
 * on the view height, and recycle releases their bitmaps. Touches arrive in fling, which tries the
 * inherited button handling first, then a tap-distance check, then the delete button, the share
 * button, or selection in the strip. Delete asks for confirmation, removes each selected file and
 * its media record, and reloads; share passes the selection's file URIs to the activity.
 */
package org.jalvitia.shrinkman.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;

import app.media.DisplayUtils;
import app.media.MediaFiles;
import app.list.BitmapOverlay;

import java.util.ArrayList;

import org.jalvitia.shrinkman.BitmapCache;
import org.jalvitia.shrinkman.DrawableIds;
import org.jalvitia.shrinkman.StringIds;
import org.jalvitia.shrinkman.activity.BaseAdActivity;
import org.jalvitia.shrinkman.activity.OutputGActivity;

public class OutputGView extends ImageStripView
{
    /**
     * Both are null until the first onSizeChanged and again after recycle; onDraw skips them while
     * null.
     */
    protected BitmapOverlay deleteButton;
    protected BitmapOverlay shareButton;
    
    public OutputGView(Context c, AttributeSet ats)
    {
        super(c, ats);
        
        deleteButton = null;
        shareButton = null;
    }

    @Override
    public void recycle()
    {
        super.recycle();
        
        if (deleteButton != null)
        {
            deleteButton.releaseBitmap();
            deleteButton = null;
        }
        
        if (shareButton != null)
        {
            shareButton.releaseBitmap();
            shareButton = null;
        }        
    }

    /**
     * The buttons are drawn after the strip so they appear above it.
     */
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        
        if (deleteButton != null)
            deleteButton.draw(canvas);
        
        if (shareButton != null)
            shareButton.draw(canvas);
    }

    protected void onSizeChanged(int width, int height, int oldw, int oldh)
    {
        super.onSizeChanged(width, height, oldw, oldh);
        
        Log.d("OutputView", "onSizeChanged");
        
        // The old bitmap is released before the new button replaces it, since each size change
        // builds a fresh label bitmap.
        if (deleteButton != null)
            deleteButton.releaseBitmap();
        
        deleteButton = createButton(0, DrawableIds.delete, getContext().getString(StringIds.deleteLabel));                
        
        if (shareButton != null)
            shareButton.releaseBitmap();
        
        shareButton = createButton(1, DrawableIds.share, getContext().getString(StringIds.shareLabel));
    }
    
    /**
     * Builds a bitmap of dstSize with the icon scaled into the top bridgeSize area and the title
     * centred under it. The text size starts at 40 and drops by one until the text is narrower
     * than 90% of the width and the icon height plus the text's ascent-to-bottom extent fits
     * within the height.
     */
    protected Bitmap createLabelBitmap(Point dstSize, Point bridgeSize, Bitmap icon, String text)
    {
        final float maxWidthUsage = 0.9f;
        Bitmap bmp = Bitmap.createBitmap(dstSize.x, dstSize.y, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        Paint p = new Paint();
        
        p.setFlags(Paint.ANTI_ALIAS_FLAG);
        c.drawBitmap(icon, null, new Rect(0, 0, bridgeSize.x, bridgeSize.y), p);
        
        p.setStrokeWidth(1.0f);
        p.setColor(Color.argb(200, 0xff, 0xff, 0xff));
        
        float size = 40.0f; 
        Paint.FontMetrics fm;
        int w;
        
        // Shrink the label until it fits below the icon
        while (true)
        {
            p.setTextSize(size);
            fm = p.getFontMetrics();
            w = (int) p.measureText(text);
            
            // fm.ascent is negative, so subtracting it adds the text's height above the baseline.
            if (w < bmp.getWidth() * maxWidthUsage && bridgeSize.y - fm.ascent + fm.bottom < dstSize.y)
                break;
            
            size -= 1;
        }
        
        // The text's top (ascent) sits on the bottom of the icon, inside the label strip.
        c.drawText(text, (bmp.getWidth() - w) / 2, bridgeSize.y - fm.ascent, p);

        return bmp;
    }
    
    /**
     * Places button placeIx in a column 128 density-scaled pixels wide, aligned to the bottom
     * edge, with a label strip under the icon. With scale 2 the icon area is 256x256 and the label
     * strip 80 high, so button 1 covers x from 256 to 512 and y from height-336 to height.
     */
    protected BitmapOverlay createButton(int placeIx, int imageId, String title)
    {
        float scale = getDensityScale();
        int bw = (int) (128 * scale);
        int bh = (int) (128 * scale);
        float textHeightBridge = 40 * scale;
        RectF buttonBounds = new RectF(placeIx * 128 * scale, getHeight() - bh * 1 - textHeightBridge, (placeIx + 1) * 128 * scale, getHeight() - bh * 0 - 0);
        Bitmap tmp = createLabelBitmap(new Point(bw, (int) (128 * scale + textHeightBridge)), new Point(bw, bh), BitmapCache.loadBitmap(getContext().getResources(), imageId), title);
        BitmapOverlay bo = new BitmapOverlay(tmp);
        
        bo.setShadowEnabled(false);
        bo.setBounds(buttonBounds);
        
        return bo;
    }
    
    /**
     * Shown when delete or share is tapped with nothing selected; its button only closes the
     * dialog.
     */
    protected void showEmptyDialog()
    {
        AlertDialog.Builder adb = new AlertDialog.Builder(getContext());
        
        adb.setTitle(getContext().getString(StringIds.noSelectionTitle));
        adb.setMessage(getContext().getString(StringIds.noSelectionMessage));
        adb.setIcon(DrawableIds.noSelection);
        adb.setPositiveButton(getContext().getString(StringIds.noSelectionOk), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {}
        });
        
        adb.create().show();
    }
    
    /**
     * A touch that handleButtonTap reports as handled stops the strip and ends here. Otherwise,
     * movement above the tap slop (maxDistance scaled by density) counts as a drag and returns
     * without changing the selection or redrawing.
     */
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

            if (deleteButton.drawnAreaContains(select))
            {
                deleteButton.flash(this);
                
                // The count fills the confirmation message through String.format.
                int selectedCnt = strip.getSelected().length;
                
                if (selectedCnt > 0)
                {
                    AlertDialog.Builder adb = new AlertDialog.Builder(getContext());
                    
                    adb.setTitle(getContext().getString(StringIds.deleteTitle));
                    adb.setMessage(String.format(getContext().getString(StringIds.deleteMessage), selectedCnt));
                    adb.setIcon(DrawableIds.delete);
                    adb.setPositiveButton(getContext().getString(StringIds.deleteConfirm), new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            // Each file's media record is removed before the file itself; an
                            // exception while deleting or logging one file is swallowed so the
                            // rest are still processed.
                            for (FileEntry fe : strip.getSelected())
                            {
                                MediaFiles.deleteMediaRecord(getContext(), fe.getFile(), true);
                                
                                try
                                {
                                    fe.getFile().delete();
                                    
                                    Bundle bl = new Bundle();
                                    
                                    bl.putString("Delete", "On");
                                    
                                    ((BaseAdActivity) DisplayUtils.toActivity(getContext())).logEvent("Information", bl);
                                    
                                }
                                catch (Exception ex)
                                {}
                            }
                            
                            // The strip is reloaded after the loop so deleted files disappear,
                            // then the preview and the view are refreshed.
                            loadFiles();
                            updatePreview();
                            invalidate();                            
                        }
                    });
                    adb.setNegativeButton(getContext().getString(StringIds.deleteCancel), new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {}
                    });
                    
                    adb.create().show();
                }
                else
                    showEmptyDialog();
            }
            else if (shareButton.drawnAreaContains(select))
            {
                shareButton.flash(this);
                
                if (strip.getSelected().length > 0)
                {
                    // Holds one URI per selected file, in the order getSelected returns them, for
                    // the activity's share call.
                    ArrayList uris = new ArrayList();
                    
                    for (FileEntry fe : strip.getSelected())
                        uris.add(MediaFiles.getFileUri(getContext(), fe.getFile()));
                    
                    ((OutputGActivity) activity).shareImages(uris);
                    
                    Bundle bl = new Bundle();
                    
                    bl.putString("Share", "On");
                    
                    ((BaseAdActivity) DisplayUtils.toActivity(getContext())).logEvent("Information", bl);
                }
                else
                    showEmptyDialog();
            }
            else if (strip != null)
                strip.selectAt(select.x);               
        }
        
        // Reached after a tap on a button or the strip, so the flash and any change in selection
        // get drawn.
        invalidate();
    }
}
