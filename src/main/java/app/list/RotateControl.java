/*
 * Lets the user set an ImageInfo's rotation. It draws a rotated icon over the center of the item's
 * image and two quarter-turn handles in the top-left corner. onPress records the starting rotation
 * and the touch angle around the image center, and onDrag turns the item by how far the touch has
 * swept around that center. onRelease on a handle turns the item a quarter turn from the starting
 * rotation instead. Touch points are shifted by bounds.top into the control's own coordinates
 * before the handle tests.
 */
package app.list;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.view.View;

import app.model.ImageInfo;
import org.jalvitia.shrinkman.BitmapCache;
import org.jalvitia.shrinkman.DrawableIds;
import org.jalvitia.shrinkman.activity.PreviewBaseActivity;

public class RotateControl extends Control {

	protected View view = null;
	protected ImageInfo item = null;
	protected Bitmap icon = null;

	protected BitmapOverlay cwHandle = null;
	protected BitmapOverlay ccwHandle = null;

	protected Paint paint = new Paint();

	protected Rect drawRect = new Rect(0, 0, 0, 0);

	protected float startAngle = 0;
	protected float startTouchAngle = 0;


	public RotateControl(ImageInfo item, Bitmap icon, DisplayMetrics metrics, PreviewBaseActivity activity, View view) {
		this.item = item;
		this.icon = icon;
		this.view = view;

		// 10 mm in pixels
		float size = 10 * (metrics.densityDpi / 25.4f);
		// At 160 dpi, size is about 63 pixels; the counterclockwise handle covers x 0..size and
		// the clockwise one covers size..2*size, both along the top.
		this.ccwHandle = new BitmapOverlay(BitmapCache.loadBitmap(activity.getResources(), DrawableIds.rotateCcw));
		this.ccwHandle.setBounds(new RectF(0, 0, size, size));
		this.ccwHandle.setShadowEnabled(false);

		this.cwHandle = new BitmapOverlay(BitmapCache.loadBitmap(activity.getResources(), DrawableIds.rotateCw));
		this.cwHandle.setBounds(new RectF(size, 0, size + size, size));
		this.cwHandle.setShadowEnabled(false);
	}
	@Override
    protected Canvas createCanvas(Bitmap b) {
    	return new Canvas(b);
    }

	@Override
	public boolean onTouch(PointF pt, boolean wantCapture) {
		// Any point inside bounds is claimed, whether or not it hits a handle.
		if (!bounds.contains((int)pt.x, (int)pt.y)) {
			return false;
		}

		PointF pt2 = new PointF(pt.x, pt.y - bounds.top);

		if (!this.ccwHandle.drawnAreaContains(pt2)) {
			this.cwHandle.drawnAreaContains(pt2);
		}

		return true;
	}
    @Override
	public boolean canDrag() {
		return false;
	}
    @Override
	public boolean canSelect() {
		return true;
	}


	@Override
	protected void drawContent(Canvas canvas, Canvas imageCanvas) {
		Bitmap image = this.item.getBitmap();
		if (image == null) return;

		int w = (int) (image.getWidth() * this.item.getScale());
		int h = (int) (image.getHeight() * this.item.getScale());

		paint.setAntiAlias(true);
		paint.setAlpha(125);

		imageCanvas.save();
		float r = this.item.getRotation();
		// Moves the canvas origin to the image center: origin x plus half the scaled width, and
		// origin y negated plus half the scaled height, less bounds.top to reach control
		// coordinates.
		imageCanvas.translate(this.item.getOrigin().x + w/2, -this.item.getOrigin().y + h/2 - this.bounds.top);
		// The icon is a square whose side is two thirds of the control's width, centered on that
		// point; save and restore keep the rotation from reaching the handles drawn next.
		this.drawRect.set(- (this.bounds.width() / 3), - (this.bounds.width() / 3), (this.bounds.width() / 3), (this.bounds.width() / 3));
		imageCanvas.rotate(r);
		imageCanvas.drawBitmap(this.icon, null, this.drawRect, this.paint);
		imageCanvas.restore();

		this.ccwHandle.draw(imageCanvas);
		this.cwHandle.draw(imageCanvas);
	}


	@Override
	public void onRelease(PointF pt) {
		PointF pt2 = new PointF(pt.x, pt.y - bounds.top);
		if (this.ccwHandle.drawnAreaContains(pt2)) {
			this.ccwHandle.flash(this.view);
			// Steps from startAngle, the value at press time; % 360 keeps the sign, so 0 minus 90
			// gives -90.
			this.item.setRotation((this.startAngle - 90) % 360);
		} else if (this.cwHandle.drawnAreaContains(pt2)) {
			this.cwHandle.flash(this.view);
			this.item.setRotation((this.startAngle + 90) % 360);
		}
	}

	@Override
	public void onDrag(PointF pt) {
		Bitmap image = this.item.getBitmap();
		if (image == null) return;

		int w = (int) (image.getWidth() * this.item.getScale());
		int h = (int) (image.getHeight() * this.item.getScale());

		// Vector from the touch point to the image center, in the same coordinates drawContent
		// uses; onPress must run first to set startTouchAngle and startAngle.
		float x = this.item.getOrigin().x + w/2 - pt.x;
		float y = -this.item.getOrigin().y + h/2 - pt.y;
		// Rotation in degrees, snapped to steps of 5
		int rotation = (int) ((float) (180 * (this.startTouchAngle - this.angleOf(x, y)) / Math.PI) / 5.0f) * 5;
		// The result lies strictly between -360 and 360, because % keeps the sign of startAngle -
		// rotation.
		this.item.setRotation((this.startAngle - rotation) % 360);
	}



	@Override
	public void onPress(PointF pt) {
		super.onPress(pt);

		Bitmap image = this.item.getBitmap();
		if (image == null) return;

		int w = (int) (image.getWidth() * this.item.getScale());
		int h = (int) (image.getHeight() * this.item.getScale());

		float x = this.item.getOrigin().x + w/2 - pt.x;
		float y = -this.item.getOrigin().y + h/2 - pt.y;

		this.startTouchAngle = this.angleOf(x, y);
		// Both values anchor the later onDrag and onRelease calls, so a drag always measures from
		// where the press began.
		this.startAngle = this.item.getRotation();
	}

	// Angle of the vector (x, y) in radians, in the range [0, 2*PI)
	protected float angleOf(float x, float y) {
		// Example: (-1, -1) gives atan(1) + PI = 5PI/4 and (1, -1) gives 7PI/4; (0, 0) falls into
		// the first branch and returns 3PI/2.
		if (x == 0) {
			return 0 < y ? (float) (Math.PI / 2) : (float) (Math.PI * 3 / 2);
		} else if (x < 0) {
			return (float)(Math.atan(y/x) + Math.PI);
		} else if (0 < x && y < 0) {
			return (float)(Math.atan(y/x) + Math.PI * 2);
		} else {
			return (float)Math.atan(y/x);
		}
	}

}
