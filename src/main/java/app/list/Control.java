package app.list;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;

/**
 * Base of the overlay controls and editors drawn over the preview. Each is drawn offscreen into a
 * bitmap of its bounds and then onto the screen at bounds.left/top, so subclasses draw in
 * coordinates relative to the bounds. A press is hitTest(pt, false) → onDown → onPress, then
 * onDrag, moveTo and onRelease; a tap is hitTest(pt, true) → onTap.
 */
public abstract class Control {

	/**
	 * Screen area of the control. setSize places it below the function menu (48 dp tall).
	 */
	protected Rect bounds = new Rect(0, 0, 0, 0);
	/**
	 * Area the content may use, in bounds coordinates.
	 */
	protected Rect viewport = new Rect(0, 0, 0, 0);
	protected Rect imageRect = new Rect(0, 0, 0, 0);
	protected Rect contentBounds = new Rect(0, 0, 0, 0);
	/**
	 * Content offset; origin is the same point for content laid out from its origin.
	 */
	protected Point position = new Point(0, 0);
	protected Point origin = position;
	/**
	 * Position when the current press began; moveTo targets are relative to it.
	 */
	protected Point pressPosition = null;
	protected float scale = 1;
	protected float zoom = 1;

	protected Bitmap buffer = null;

	public void setSize(Point size) {
		int top = (int) (48 * Resources.getSystem().getDisplayMetrics().density);
		bounds = new Rect(0, top, size.x, size.y);
		viewport = new Rect(0, 0, bounds.width(), bounds.height());
	}

	public void draw(Canvas canvas) {
		int width = bounds.width();
		int height = bounds.height();
		if (width <= 0 || height <= 0) {
			return;
		}
		if (buffer == null || buffer.getWidth() != width || buffer.getHeight() != height) {
			buffer = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		}
		buffer.eraseColor(Color.TRANSPARENT);
		Canvas imageCanvas = createCanvas(buffer);
		drawContent(canvas, imageCanvas);
		drawOverlay(canvas, imageCanvas);
		canvas.drawBitmap(buffer, bounds.left, bounds.top, null);
	}

	protected Canvas createCanvas(Bitmap bitmap) {
		return new Canvas(bitmap);
	}

	/**
	 * Draws the content into imageCanvas, which covers the bounds.
	 */
	protected void drawContent(Canvas canvas, Canvas imageCanvas) {
	}

	/**
	 * Draws over the content, into the same offscreen canvas.
	 */
	protected void drawOverlay(Canvas canvas, Canvas imageCanvas) {
	}

	/**
	 * A tap hits anywhere inside the bounds; a press must also be taken by onDown, and then starts
	 * with onPress.
	 */
	public boolean hitTest(PointF pt, boolean tap) {
		if (tap) {
			return bounds.contains((int) pt.x, (int) pt.y);
		}
		if (onDown(pt, canDrag() || canSelect())) {
			onPress(pt);
			return true;
		}
		return false;
	}

	public boolean onDown(PointF pt, boolean wantCapture) {
		return onTouch(pt, wantCapture);
	}

	public boolean onTouch(PointF pt, boolean wantCapture) {
		return wantCapture && bounds.contains((int) pt.x, (int) pt.y);
	}

	public void onPress(PointF pt) {
		pressPosition = new Point(position);
	}

	public void onMove(PointF pt) {
	}

	public void onDrag(PointF pt) {
	}

	public void onRelease(PointF pt) {
		pressPosition = null;
	}

	public void onTap(PointF pt) {
	}

	public Point getPosition() {
		return new Point(pressPosition != null ? pressPosition : position);
	}

	public void moveTo(Point pt) {
		if (canDrag()) {
			clampPosition(pt);
		}
	}

	public void clampPosition(Point pos) {
		position = pos;
		origin = pos;
	}

	public void onScale(float scale, PointF center) {
		this.scale = scale;
		this.zoom = scale;
	}

	public float getScale() {
		return scale;
	}

	public void applyEdit() {
	}

	public void reset() {
	}

	/**
	 * Ends the control; the offscreen bitmap is freed.
	 */
	public void cancel() {
		recycle();
	}

	public void recycle() {
		buffer = null;
	}

	public boolean canDrag() {
		return !isFixed();
	}

	public boolean canSelect() {
		return false;
	}

	public boolean isFixed() {
		return false;
	}

	public boolean isCropMode() {
		return false;
	}

	/**
	 * A rotatable control takes pinch zooms itself; the image keeps its scale.
	 */
	public boolean isRotatable() {
		return false;
	}

	/**
	 * A scalable control follows the image's zoom through onScale.
	 */
	public boolean isScalable() {
		return true;
	}
}
