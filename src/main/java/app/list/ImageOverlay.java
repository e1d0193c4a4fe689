/*
 * Draws one bitmap at the position and scale kept by the Control base. It centers the bitmap when
 * the control is sized, and clamps any new position so the image can slide off an edge by at most
 * its own scaled size.
 */
package app.list;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;

public class ImageOverlay extends Control {

	protected Bitmap image = null;
	protected Paint paint = new Paint();


	public ImageOverlay(Bitmap image) {
		this.image = image;

		// Right and bottom are one less than the bitmap's width and height, so imageRect.width()
		// and height() are each one pixel short.
		this.imageRect = new Rect(0, 0, image.getWidth() - 1, image.getHeight() - 1);
	}

	@Override
	public void recycle() {
		// Only drops the reference; after this, drawContent draws nothing.
		this.image = null;
	}

	@Override
	public void setSize(Point size) {
		super.setSize(size);

		// Centers the image: for example, bounds right 799 and image right 199 give x = 399 - 99 =
		// 300.
		Point pt = new Point(this.bounds.right / 2 - this.imageRect.right / 2, this.bounds.bottom / 2 - this.imageRect.bottom / 2);

		this.clampPosition(pt);
	}

	@Override
	protected void drawContent(Canvas canvas, Canvas imageCanvas) {
		Point pos = new Point(this.position.x, this.position.y);


		if (this.image != null) {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(Color.WHITE);

			Rect rect = new Rect(pos.x, pos.y, pos.x + (int)(this.image.getWidth() * this.scale), pos.y + (int)(this.image.getHeight() * this.scale));

			imageCanvas.drawBitmap(this.image, null, rect, paint);
		}
	}

	@Override
	public void clampPosition(Point pos) {
		// The top-left corner may go up or left by at most the scaled image size, and no further
		// right or down than the far edge of bounds; for example, a 100 pixel tall image at scale
		// 2 stops at y = -198. The Point passed in becomes the stored position object itself.
		if (pos.y < -(int)(this.imageRect.height() * this.scale)) {
			pos.y = -(int)(this.imageRect.height() * this.scale);
		}
		if (pos.y > this.bounds.bottom) {
			pos.y = this.bounds.bottom;
		}
		if (pos.x < -(int)(this.imageRect.width() * this.scale)) {
			pos.x = -(int)(this.imageRect.width() * this.scale);
		}
		if (pos.x > this.bounds.right) {
			pos.x = this.bounds.right;
		}

		this.position = pos;
	}
}
