/*
 * Relays face-detection progress from an ImageInfo to a CropOverlay. onStarted shows an indefinite
 * snackbar. shouldContinue posts a RectSyncRunnable that moves the crop frame onto the first hit,
 * and onDetected posts a RectCycleRunnable that dismisses the snackbar and steps through the hits.
 * Posting through the handler makes those crop changes and redraws run on the handler's thread.
 */
package app.list;

import android.content.Context;
import android.os.Handler;

import app.model.ImageInfo;
import org.jalvitia.shrinkman.StringIds;

import com.google.android.material.snackbar.Snackbar;

import java.util.List;

class CropCallback implements ImageInfo.DetectionCallback { 

	final CropOverlay overlay;
	
	final Handler handler;
	
	final CropOverlay cropOverlay;
	
	/**
	 * Set by onStarted and cleared by onCancelled or RectCycleRunnable, so null means nothing is
	 * showing.
	 */
	protected Snackbar snackbar = null;

	// ------------------------------------------------------------------------
	CropCallback(CropOverlay overlay, Handler handler, CropOverlay cropOverlay) {
		this.overlay = overlay;
		this.handler = handler;
		this.cropOverlay = cropOverlay;
		this.snackbar = null;
	}

	// ------------------------------------------------------------------------
	@Override
	public void onDetected(ImageInfo imageInfo, Context context, List list) {
		this.handler.post(new RectCycleRunnable(this, list));
	}

	// ------------------------------------------------------------------------
	@Override
	public void onCancelled(ImageInfo imageInfo, Context context) {
		if(this.snackbar != null) {
			this.snackbar.dismiss();
			this.snackbar = null;
		}
	}

	// ------------------------------------------------------------------------
	@Override
	public void onStarted(ImageInfo imageInfo, Context context) {
		this.snackbar = Snackbar.make(overlay.view, overlay.activity.getString(StringIds.detecting), Snackbar.LENGTH_INDEFINITE);
		this.snackbar.show();
	}

	// ------------------------------------------------------------------------
	@Override
	public boolean shouldContinue(ImageInfo imageInfo, Context context, List list) {
		// Returning true on every partial list lets detection run on while the frame follows each
		// update.
		this.handler.post(new RectSyncRunnable(this, list));
		return true;
	}

}
