/*
 * Background worker that turns each selected image into a previewable ImageInfo. For every item it
 * reads the header to detect JPEG, then PNG, then tries owner.convertToPng, and finally
 * owner.convertRawToPng, stopping at the first that succeeds. It then prepares the item at screen
 * size and hands it to owner.showPreview. Progress text, error dialogs and the final dismissal all
 * go through owner.handler, because this code runs off the UI thread. Once the loop ends,
 * PreviewRunnable is posted to close the progress dialog.
 */
package org.jalvitia.shrinkman.activity;

import android.app.Activity;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;

import dialog.LoadingDialog;

import app.media.MediaFiles;

import app.model.ImageInfo;
import app.model.JpegImageInfo;
import app.model.PngImageInfo;

import java.io.InputStream;

class ImageProcessor implements Runnable {
    final ImageInfo[] images;
    final Activity activity;
    final PreviewBaseActivity owner;
    final LoadingDialog progress;
    final DisplayMetrics metrics;
    /**
     * Keeps the references the worker needs; metrics is the display snapshot taken in
     * processImages and is not re-read for each image.
     */
    ImageProcessor(PreviewBaseActivity owner, final ImageInfo[] images, Activity activity, LoadingDialog progress, DisplayMetrics metrics, PreviewBaseActivity.ProcessListener listener) {
        this.owner=owner;
        this.images=images;
        this.activity=activity;
        this.progress=progress;
        this.metrics=metrics;
    }
    public void run() {
        try {
            for(ImageInfo item:images) {
                final String fileName=item.getFileName(activity);
                ImageInfo newItem=item;
                boolean result=true;
                Uri srcUri = item.getUri();
                // A URI that cannot be opened brings up the generic error dialog via
                // showError(null), and the loop moves on to the next image.
                InputStream in=MediaFiles.openUriStream(item.getUri(),activity);
                if(in==null) {
                    result=false;
                    owner.showError(null);
                    continue;
                }
                //! JPEGチェック
                Point srcSize=MediaFiles.getJpegSize(in, activity);
                // Probing consumes the stream, so it is closed here and the PNG check below opens
                // a fresh one.
                in.close();
                // A size counts only when both sides are positive; a returned Point of 0x0 falls
                // through to the PNG test.
                if(srcSize != null && srcSize.x>0&&srcSize.y>0) {
                    newItem = new JpegImageInfo();
                    newItem.setUri(srcUri);
                    result=true;
                }
                else {
                    result=false;
                }
                InputStream in2=null;
                if(!result) {
                    in2=MediaFiles.openUriStream(item.getUri(),activity);
                    if(in2==null) {
                        result=false;
                        owner.showError(null);
                        continue;
                    }
                }
                //! PNGチェック
                if(!result) {
                    Point pngSize=MediaFiles.getPngSize(in2);
                    in2.close();
                    if(pngSize != null && pngSize.x>0&&pngSize.y>0) {
                        newItem = new PngImageInfo();
                        newItem.setUri(srcUri);
                        result=true;
                    }
                }
                //! PNG変換
                if(!result) {
                    // Reached only when neither header matched: convertToPng decodes the file with
                    // BitmapFactory and rewrites it as PNG.
                    ImageInfo png = owner.convertToPng(newItem,activity);
                    // A failed conversion leaves the image to the RAW conversion below.
                    result = png != null;
                    if(result) {
                        newItem = png;
                    }
                }
                //! RAW変換
                if(!result) {
                    progress.setMessage(fileName,owner.handler);
                    // Last resort is the native RAW converter. When it yields null, the file name
                    // is logged as "No Match" and no preview is made for that image.
                    newItem = owner.convertRawToPng(newItem, activity);
                    if(newItem == null) {
                        result=false;
                        if(fileName != null) {
                            Bundle bundle=new Bundle();
                            bundle.putString("Image",String.format("No Match %s",fileName));
                            owner.logEvent("Information",bundle);
                        }
                        continue;
                    }
                    Bundle bundle=new Bundle();
                    bundle.putString("Image","Raw");
                    owner.logEvent("Information",bundle);

                }
                progress.setMessage(fileName,owner.handler);
                // Targets are the screen size capped at 1280 on each side: a 1440x3040 screen asks
                // for 1280x1280, while a 720x1280 screen keeps 720x1280.
                int width=metrics.widthPixels>1280?1280:metrics.widthPixels;
                int height=metrics.heightPixels>1280?1280:metrics.heightPixels;
                if(newItem.prepare(activity,width,height,true)) {
                    // The origin comes from the screen centre and half the scaled bitmap. With
                    // width 1080, bitmap width 800 and scale 1, x = 540 - 400 = 140; with height
                    // 2160 and bitmap height 600, y = -1080 + 300 = -780.
                    newItem.getOrigin().x=metrics.widthPixels/2-newItem.getBitmap().getWidth()*newItem.getScale()/2;
                    newItem.getOrigin().y=-metrics.heightPixels/2+newItem.getBitmap().getHeight()*newItem.getScale()/2;
                    owner.showPreview(newItem);
                }
            }
        }
        catch(Exception ex) {
            // Any exception also stops the images still left in the array; it is only logged.
            Log.d("PreviewBaseActivity",ex.toString());
        }
        // Posted after the loop whatever the outcome, so the progress dialog is always dismissed
        // on the handler's thread.
        owner.handler.post(new PreviewRunnable(this));
    }
}
