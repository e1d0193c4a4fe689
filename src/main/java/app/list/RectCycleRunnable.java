package app.list;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;

import com.google.firebase.ml.vision.face.FirebaseVisionFace;

import java.util.List;

/**
 * Applies the next detected rectangle on each run, wrapping round.
 */
class RectCycleRunnable implements Runnable {

	final CropCallback callback;
	final List results;
	
	RectCycleRunnable(CropCallback callback, List results) {
		this.callback = callback;
		this.results = results;
	}
		
	// ------------------------------------------------------------------------
	@Override
	public void run() {
		// Dismissed before the checks, so it goes even when there are no results.
		if(this.callback.snackbar != null) {
			this.callback.snackbar.dismiss();
			this.callback.snackbar = null;
		}
		try {
			if(!this.callback.overlay.image.isLoaded())
				return;
			if(this.results.size() <= 0)
				return;
			// hitIndex lives on the overlay and persists across detections; it wraps to 0 when
			// past the end, including when a later list is shorter.
			if(this.callback.overlay.hitIndex >= this.results.size())
				this.callback.overlay.hitIndex = 0;
			Bitmap bitmap = callback.overlay.image.getBitmap();
			int nW = (int)(bitmap.getWidth() * this.callback.overlay.image.getScale());
			int nH = (int)(bitmap.getHeight() * this.callback.overlay.image.getScale());
			float fScale = this.callback.overlay.image.getScale();

			// Each hit is centred on the bitmap, turned with the image as MosaicTool does, and
			// moved back before it is scaled.
			Rect r = MosaicTool.turnWithImage(bitmap, this.callback.overlay.image.getRotation(), ((FirebaseVisionFace) this.results.get(this.callback.overlay.hitIndex)).getBoundingBox());
			this.callback.overlay.cropRect = new RectF(
				r.left * fScale - nW / 2, r.top * fScale - nH / 2, r.right * fScale - nW / 2, r.bottom * fScale - nH / 2
			);
			this.callback.overlay.hitIndex++;
			this.callback.cropOverlay.view.invalidate();
		}
		catch(Exception e) {
		}
	}

}
