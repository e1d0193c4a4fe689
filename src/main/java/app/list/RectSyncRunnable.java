package app.list;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;

import com.google.firebase.ml.vision.face.FirebaseVisionFace;

import java.util.List;

/**
 * Moves the crop rect to the first detected rectangle while detection is still running.
 */
class RectSyncRunnable implements Runnable {

	final CropCallback callback;
	final List results;
	
	RectSyncRunnable(CropCallback callback, List results) {
		this.callback = callback;
		this.results = results;
	}
		
	// ------------------------------------------------------------------------
	@Override
	public void run() {
		try {
			if(!this.callback.overlay.image.isLoaded())
				return;
			if(this.results.size() <= 0)
				return;
			Bitmap bitmap = callback.overlay.image.getBitmap();
			int nW = (int)(bitmap.getWidth() * this.callback.overlay.image.getScale());
			int nH = (int)(bitmap.getHeight() * this.callback.overlay.image.getScale());
			float fScale = this.callback.overlay.image.getScale();

			// Hit rects are unscaled bitmap pixels of the unturned image. Centred on the bitmap,
			// turned with the image as MosaicTool does and moved back, then scaling and subtracting
			// half the size gives centre-relative coordinates. Unturned, with bitmap 1000 wide and
			// scale 0.5, left 100 becomes 50 - 250 = -200.
			Rect r = MosaicTool.turnWithImage(bitmap, this.callback.overlay.image.getRotation(), ((FirebaseVisionFace) this.results.get(0)).getBoundingBox());
			this.callback.overlay.cropRect = new RectF(
				r.left * fScale - nW / 2, r.top * fScale - nH / 2, r.right * fScale - nW / 2, r.bottom * fScale - nH / 2
			);
			this.callback.cropOverlay.view.invalidate();
		}
		catch(Exception e) {
		}
	}

}
