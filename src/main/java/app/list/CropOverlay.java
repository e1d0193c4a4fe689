/*
 * Shows an interactive crop frame over an ImageInfo in a preview. Areas outside the frame are
 * tinted, and its four edges have handles that onPress and updateDragState pick up and onDrag
 * moves. Three buttons along the top save the cut, run face detection or square the frame.
 * cropRect holds the frame relative to the image centre in display pixels at the image's current
 * scale, so onScale and the constructor rescale it with scaledRect. onRelease stores the frame and
 * its scale in the image properties, where the constructor reads them back. Saving runs on a
 * worker thread and hands the new file back through a Handler.
 */
package app.list;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;

import dialog.LoadingDialog;
import app.media.MediaFiles;
import app.model.ImageInfo;
import org.jalvitia.shrinkman.BitmapCache;
import org.jalvitia.shrinkman.DrawableIds;
import org.jalvitia.shrinkman.activity.PreviewBaseActivity;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CropOverlay extends Control {

	/**
	 * Keys for the frame and the scale it was made at in the image's property map; the constructor
	 * restores a frame only when both are present.
	 */
	protected static int KEY_RECT = 985624;
	
	protected static int KEY_SCALE = 985625;
	
	protected ImageInfo image = null;
	
	/**
	 * Frame edges relative to the image centre in display pixels; RectCycleRunnable and
	 * RectSyncRunnable replace it with detection hits.
	 */
	protected RectF cropRect = new RectF(0, 0, 0, 0);

	protected DisplayMetrics metrics = null;
	
	/**
	 * Button size, and the base for handle thickness and grab range.
	 */
	protected float unitPx = 0;
	
	protected PreviewBaseActivity activity = null;
	
	protected View view = null;
	
	protected BitmapOverlay saveButton = null;

	protected BitmapOverlay detectButton = null;
	
	protected BitmapOverlay squareButton = null;

	protected Paint paint = new Paint();
	
	/**
	 * Reused for every rectangle drawn, so drawOverlay allocates none per frame.
	 */
	protected Rect scratchRect = new Rect(0, 0, 0, 0);
	
	/**
	 * Set by updateDragState for each edge a press lands near; onDrag moves only flagged edges and
	 * drawOverlay paints their handles yellow.
	 */
	protected boolean topDragging = false;

	protected boolean leftDragging = false;

	protected boolean rightDragging = false;

	protected boolean bottomDragging = false;
	
	/**
	 * Index of the detection hit that RectCycleRunnable shows next.
	 */
	protected int hitIndex = 0;

	// ------------------------------------------------------------------------
	public CropOverlay(ImageInfo image, DisplayMetrics metrics, PreviewBaseActivity activity, View view) {
		super();

		this.image = image;
		this.metrics = metrics;
		this.activity = activity;
		this.view = view;

		Bitmap bitmap = image.getBitmap();
		// Without a bitmap the constructor stops here, leaving cropRect empty and the buttons
		// null.
		if(bitmap == null) {
			return;
		}

		if((this.image.getProperties().containsKey(KEY_RECT))&& (this.image.getProperties().containsKey(KEY_SCALE))) {
			this.cropRect = (RectF) this.image.getProperties().get(KEY_RECT);
			
			float valScale = (Float) this.image.getProperties().get(KEY_SCALE);
			// Converts from the stored scale to the current one; a rect saved at scale 0.5 doubles
			// in size when the image is now at 1.0.
			this.cropRect = this.scaledRect(this.image.getScale(), valScale);
		} else {
			this.cropRect = this.fullImageRect();
		}
		
		// One centimetre in pixels
		this.unitPx = (metrics.densityDpi / 25.4f) * 10f;
		
		// At 160 dpi unitPx is about 63 px, so the buttons are 63 px squares side by side at x 0,
		// 63 and 126.
		saveButton = new BitmapOverlay(BitmapCache.loadBitmap(activity.getResources(), DrawableIds.ic_save));
		saveButton.setBounds(new RectF(0, 0, unitPx, unitPx));
		saveButton.setShadowEnabled(false);

		detectButton = new BitmapOverlay(BitmapCache.loadBitmap(activity.getResources(), DrawableIds.ic_detect));
		detectButton.setBounds(new RectF(unitPx, 0, unitPx + unitPx, unitPx));
		detectButton.setShadowEnabled(false);

		squareButton = new BitmapOverlay(BitmapCache.loadBitmap(activity.getResources(), DrawableIds.ic_square));
		squareButton.setBounds(new RectF(unitPx + unitPx, 0, unitPx + unitPx + unitPx, unitPx));		
		squareButton.setShadowEnabled(false);
		
	}

	// ------------------------------------------------------------------------
	@Override	
	protected Canvas createCanvas(Bitmap bitmap) {
		return new Canvas(bitmap);
	}
	
	// ------------------------------------------------------------------------
	@Override
	public boolean onDown(
		PointF pt, 
		boolean wantCapture
	) {
		if(!this.bounds.contains((int) pt.x, (int) pt.y))
			return false;

		// Buttons are laid out relative to the top of bounds, so only y is shifted.
		PointF cvtPt = new PointF(pt.x, pt.y - this.bounds.top);
		// A press on any button is claimed without touching the drag flags.
		if((this.saveButton.drawnAreaContains(cvtPt))
			|| (this.detectButton.drawnAreaContains(cvtPt))
			|| (this.squareButton.drawnAreaContains(cvtPt)) 
		)
			return true;

		// The incoming wantCapture is discarded; the result only says whether the press is within
		// grab range of an edge. The flags are then cleared, so nothing is highlighted until
		// onPress sets them again.
		wantCapture = this.updateDragState(pt);
		
		this.topDragging = false;
		this.leftDragging = false;
		this.rightDragging = false;
		this.bottomDragging = false;

		return wantCapture;
	}

	// ------------------------------------------------------------------------
	@Override
	public boolean isFixed() { 
		return false; 
	}

	// ------------------------------------------------------------------------
	@Override
	public boolean isCropMode() {
		return true;
	}

	// ------------------------------------------------------------------------
	@Override	
	protected void drawOverlay(Canvas canvasSrc, Canvas canvasDst) {
		// The tint is blue at alpha 150 of 255. The four bands tile everything outside the frame:
		// top and bottom span the full width, left and right only the frame's height, so no pixel
		// is tinted twice.
		paint.setAntiAlias(true);
		paint.setColor(Color.argb(150, 20, 65, 127));
		paint.setStyle(Paint.Style.FILL);

		// Saved so the translate below is undone at restore and the buttons are drawn
		// untranslated.
		canvasDst.save();
				
		Bitmap bitmap = image.getBitmap();
		// x and y are the image centre on this canvas: origin plus half the scaled size, with the
		// origin's y negated and the top of bounds removed. Adding them to cropRect values gives
		// canvas pixels.
		int nW = (int)(bitmap.getWidth() * this.image.getScale());
		int nH = (int)(bitmap.getHeight() * this.image.getScale());
		float x = image.getOrigin().x + nW / 2;
		float y = -image.getOrigin().y + nH / 2;
		y = y - this.bounds.top;

		// ---
		// Top
		scratchRect.set(0, 0, this.bounds.width(), (int)(this.cropRect.top + y));
		canvasDst.drawRect(scratchRect, paint);

		// ---
		// Bottom
		scratchRect.set(0, (int)(this.cropRect.bottom + y), this.bounds.width(), this.bounds.height());
		canvasDst.drawRect(scratchRect, paint);

		// ---
		// Left
		scratchRect.set(0, (int)(this.cropRect.top + y), (int)(this.cropRect.left + x), (int)(this.cropRect.bottom + y));
		canvasDst.drawRect(scratchRect, paint);
		
		// ---
		// Right
		scratchRect.set((int)(this.cropRect.right + x), (int)(this.cropRect.top + y), this.bounds.width(), (int)(this.cropRect.bottom + y));
		canvasDst.drawRect(scratchRect, paint);
		
		// ---
		canvasDst.translate(x, y);

		// ---
		int cutHead = (int)(this.unitPx * 0.2f);
		
		// Top heading
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		// Each handle is a bar cutHead thick (0.2 unitPx, 12 px at 160 dpi) drawn just outside its
		// edge, so it never covers the kept area.
		if(this.topDragging)
			paint.setColor(Color.YELLOW);
		else
			paint.setColor(Color.WHITE);
		scratchRect.set((int)this.cropRect.left, (int)(this.cropRect.top - cutHead), (int)this.cropRect.right, (int)this.cropRect.top);
		canvasDst.drawRect(scratchRect, paint);
		
		// Bottom heading
		if(this.bottomDragging)
			paint.setColor(Color.YELLOW);
		else
			paint.setColor(Color.WHITE);
		scratchRect.set((int)this.cropRect.left, (int)(this.cropRect.bottom), (int)this.cropRect.right, (int)(this.cropRect.bottom + cutHead));
		canvasDst.drawRect(scratchRect, paint);
		
		// Left heading
		if(this.leftDragging)
			paint.setColor(Color.YELLOW);
		else
			paint.setColor(Color.WHITE);
		scratchRect.set((int)(this.cropRect.left - cutHead), (int)(this.cropRect.top), (int)this.cropRect.left, (int)this.cropRect.bottom);
		canvasDst.drawRect(scratchRect, paint);

		// Right heading
		if(this.rightDragging)
			paint.setColor(Color.YELLOW);
		else
			paint.setColor(Color.WHITE);
		scratchRect.set((int)this.cropRect.right, (int)(this.cropRect.top), (int)(this.cropRect.right + cutHead), (int)this.cropRect.bottom);
		canvasDst.drawRect(scratchRect, paint);
		
		canvasDst.restore();

		// ---
		saveButton.draw(canvasDst);
		detectButton.draw(canvasDst);
		squareButton.draw(canvasDst);
	}

	// ------------------------------------------------------------------------	
	@Override
	public void onTap(PointF pt) {
		// Same shift as in onDown, so hit tests match where the buttons are drawn.
		pt = new PointF(pt.x, pt.y - this.bounds.top);
		// Created on the tapping thread, so posts from the save thread and from CropCallback run
		// back on it.
		final Handler handler = new Handler();

		if(this.saveButton.drawnAreaContains(pt)) {
			saveButton.flash(view);

			// The dialog is shown before the thread starts, and the thread dismisses it on both
			// success and failure.
			final LoadingDialog loading = this.activity.createProgress();
			loading.setMessage("", handler);
			loading.show(activity, activity, 0);

			new Thread(new Runnable() {
				@Override
				public void run() {
					// Copied so drags made during the save do not change the area being cut.
					final RectF cropCopy = new RectF(cropRect);
					try {
						float fWidth = image.getBitmap().getWidth() * image.getScale();
						// fScale converts display pixels to source pixels: a source 4000 wide
						// shown from a 1000-wide bitmap at scale 0.5 gives 4000 / 500 = 8.
						float fScale = image.getImageSize().x / fWidth;

						InputStream iStream = MediaFiles.openUriStream(image.getUri(), activity);
						BufferedInputStream bin = new BufferedInputStream(iStream);
						String targetPath = MediaFiles.getWorkDir(activity);
						Date d = new Date(System.currentTimeMillis());
						SimpleDateFormat fmt = new SimpleDateFormat("_yyyyMMdd_HHmmss");
						// The name is the source name without its extension, plus a timestamp and
						// Cut.png, in the work directory; an existing file of that name is removed
						// first.
						String fileName = MediaFiles.stripExtension(image.getFileName(activity)) + fmt.format(d) + "Cut.png";
						final String filePath = targetPath + File.separator + fileName;

						File oFile = new File(filePath);
						if(oFile.exists())
							oFile.delete();
						FileOutputStream oStream = new FileOutputStream(filePath);

						// Corners of the crop area in source image pixels: top-left, top-right, bottom-right, bottom-left
						image.cutRotate(
							iStream, activity, oStream, activity, image.getRotation(), 
							(int)(cropCopy.left * fScale), (int)(cropCopy.top * fScale), (int)(cropCopy.right * fScale), (int)(cropCopy.top * fScale),
							(int)(cropCopy.right * fScale), (int)(cropCopy.bottom * fScale), (int)(cropCopy.left * fScale), (int)(cropCopy.bottom * fScale)
						);

						oStream.flush();
						oStream.close();
						iStream.close();
						bin.close();
						loading.dismiss(activity);
						// A cancel during the cut discards the written file instead of opening it.
						if(loading.isCancelled()) {
							if(oFile.exists())
								oFile.delete();
							return;
						}
					
						// Loading the result is posted back to the tapping thread's handler.
						handler.post(new Runnable() {
							@Override
							public void run() {
								activity.loadFile(oFile);
							}
						});
					} catch(Exception e) {
						loading.dismiss(activity);
						activity.showError(e);
					}	
				}
			}).start();
		} else if(this.detectButton.drawnAreaContains(pt)) {
			detectButton.flash(view);
			// The same overlay is passed as both overlay and cropOverlay; the callback sets
			// cropRect and redraws through it.
			this.image.detect(activity, new CropCallback(this, handler, this));
		} else if(this.squareButton.drawnAreaContains(pt)) {
			squareButton.flash(view);

			// Make the crop area square, keeping its bottom edge
			float newW = this.cropRect.width();
			// The height is made equal to the width by moving the top edge: width 200 and bottom
			// 150 give top -50. If that passes the image top, the top is clamped there and the
			// frame ends up shorter than it is wide.
			this.cropRect.top = this.cropRect.bottom - newW;

			RectF fullRect = this.fullImageRect();
			if(this.cropRect.top < fullRect.top)
				this.cropRect.top = fullRect.top;

			view.invalidate();
		}
	}

	// ------------------------------------------------------------------------
	@Override
	public void onRelease( 
		PointF pt
	) {
		super.onRelease(pt);

		this.topDragging = false;
		this.leftDragging = false;
		this.rightDragging = false;
		this.bottomDragging = false;

		// Stored with the current scale so that a new overlay on this image restores the frame
		// through scaledRect.
		this.image.getProperties().put(KEY_RECT, this.cropRect);
		this.image.getProperties().put(KEY_SCALE, this.image.getScale());

		view.invalidate();
	}

	// ------------------------------------------------------------------------
	@Override
	public void onDrag(
		PointF pt
	) {
		RectF fullRect = this.fullImageRect();

		Bitmap bitmap = image.getBitmap();
		int nW = (int)(bitmap.getWidth() * this.image.getScale());
		int nH = (int)(bitmap.getHeight() * this.image.getScale());
		// pX and pY are the image centre in view coordinates; subtracting them turns the touch
		// into cropRect coordinates, truncated to whole pixels.
		float pX = image.getOrigin().x + nW / 2;
		float pY = -image.getOrigin().y + nH / 2;
		
		// Each moved edge is first kept at least 1 px from its opposite edge, then clamped to the
		// rotated image's bounding box. Several edges move together when a corner press flagged
		// more than one.
		if(this.topDragging) {
			this.cropRect.top = (int)(pt.y - pY);
			if(this.cropRect.top >= this.cropRect.bottom)
				this.cropRect.top = this.cropRect.bottom - 1;
			if(this.cropRect.top < fullRect.top)
				this.cropRect.top = fullRect.top;
		}
		
		if(this.bottomDragging) {
			this.cropRect.bottom = (int)(pt.y - pY);
			if(this.cropRect.top >= this.cropRect.bottom)
				this.cropRect.bottom = this.cropRect.top + 1;
			if(this.cropRect.bottom > fullRect.bottom)
				this.cropRect.bottom = fullRect.bottom;
		}
			
		if(this.leftDragging) {
			this.cropRect.left = (int)(pt.x - pX);
			if(this.cropRect.left >= this.cropRect.right)
				this.cropRect.left = this.cropRect.right - 1;
			if(this.cropRect.left < fullRect.left)
				this.cropRect.left = fullRect.left;
		}
			
		if(this.rightDragging) {
			this.cropRect.right = (int)(pt.x - pX);
			if(this.cropRect.left >= this.cropRect.right)
				this.cropRect.right = this.cropRect.left + 1;
			if(this.cropRect.right > fullRect.right)
				this.cropRect.right = fullRect.right;
		}
	}
	
	// ------------------------------------------------------------------------
	@Override
	public void onScale(float fScale, PointF pt) {
		// Runs before super.onScale, using the image's scale as it stands then as the previous
		// scale.
		this.cropRect = this.scaledRect(fScale, this.image.getScale());

		super.onScale(fScale, pt);
	}

	// ------------------------------------------------------------------------
	@Override
	public void onPress(
		PointF pt
	) {
		super.onPress(pt);

		this.updateDragState(pt);
	}

	// ------------------------------------------------------------------------
	public boolean updateDragState(
		PointF pt
	) {
		Bitmap bitmap = image.getBitmap();
		int nW = (int)(bitmap.getWidth() * this.image.getScale());
		int nH = (int)(bitmap.getHeight() * this.image.getScale());
		// Grab range is 0.7 unitPx, about 44 px at 160 dpi, so a press counts within 22 px of an
		// edge line.
		float dragRange = this.unitPx * 0.7f;
		float pX = image.getOrigin().x + nW / 2;
		float pY = -image.getOrigin().y + nH / 2;
		
		// Top and bottom zones run the edge's length plus half the range past each end, and left
		// and right zones do the same vertically. Near a corner two flags are set, so one drag
		// moves two edges.
		if((pY + this.cropRect.top - dragRange / 2 <= pt.y)
			&& (pt.y <= pY + this.cropRect.top + dragRange / 2)
		)
			if((pX + this.cropRect.left - dragRange / 2 <= pt.x)
				&& (pt.x <= pX + this.cropRect.right + dragRange / 2)
			)
				this.topDragging = true;
			else
				this.topDragging = false;
		else
			this.topDragging = false;

		if((pY + this.cropRect.bottom - dragRange / 2 <= pt.y)
			&& (pt.y <= pY + this.cropRect.bottom + dragRange / 2)
		)
			if((pX + this.cropRect.left - dragRange / 2 <= pt.x)
				&& (pt.x <= pX + this.cropRect.right + dragRange / 2)
			)
				this.bottomDragging = true;
			else
				this.bottomDragging = false;
		else
			this.bottomDragging = false;
		
		if((pX + this.cropRect.left - dragRange / 2 <= pt.x)
			&& (pt.x <= pX + this.cropRect.left + dragRange / 2)
			&& (pY + this.cropRect.top - dragRange / 2 <= pt.y)
			&& (pt.y <= pY + this.cropRect.bottom + dragRange / 2)
		)
			this.leftDragging = true;
		else
			this.leftDragging = false;

		if((pX + this.cropRect.right - dragRange / 2 <= pt.x)
			&& (pt.x <= pX + this.cropRect.right + dragRange / 2)
			&& (pY + this.cropRect.top - dragRange / 2 <= pt.y)
			&& (pt.y <= pY + this.cropRect.bottom + dragRange / 2)
		)
			this.rightDragging = true;
		else
			this.rightDragging = false;
								
		// True when any edge is flagged; onDown uses this to decide capture.
		return this.topDragging || this.bottomDragging
			|| this.leftDragging || this.rightDragging;
	}
	
	// ------------------------------------------------------------------------
	// Bounding box of the rotated, scaled image, centred on the origin
	protected RectF fullImageRect() {
		// Degrees become radians for the rotation x' = x cos - y sin, y' = x sin + y cos applied
		// to each corner.
		double valRotate = image.getRotation() * Math.PI / 180;
		Bitmap bitmap = image.getBitmap();
		int nW = (int)(bitmap.getWidth() * this.image.getScale());
		int nH = (int)(bitmap.getHeight() * this.image.getScale());
		
		// Unrotated rectangle centred on the origin; the half sizes use integer division.
		RectF fullRect = new RectF(-nW / 2, -nH / 2, nW / 2, nH / 2);

		float r1X = (float)(fullRect.left * Math.cos(valRotate) - fullRect.top * Math.sin(valRotate));
		float r1Y = (float)(fullRect.left * Math.sin(valRotate) + fullRect.top * Math.cos(valRotate));
		float r2X = (float)(fullRect.right * Math.cos(valRotate) - fullRect.top * Math.sin(valRotate));
		float r2Y = (float)(fullRect.right * Math.sin(valRotate) + fullRect.top * Math.cos(valRotate));

		// The box is the min and max over all four rotated corners. At 90 degrees a 400 x 200
		// image gives x from -100 to 100 and y from -200 to 200.
		float rectLeft = Math.min(r1X, r2X);
		float rectRight = Math.max(r1X, r2X);
		float rectTop = Math.min(r1Y, r2Y);
		float rectBottom = Math.max(r1Y, r2Y);
		
		r1X = (float)(fullRect.right * Math.cos(valRotate) - fullRect.bottom * Math.sin(valRotate));
		r1Y = (float)(fullRect.right * Math.sin(valRotate) + fullRect.bottom * Math.cos(valRotate));
		rectLeft = Math.min(rectLeft, r1X);
		rectRight = Math.max(rectRight, r1X);
		rectTop = Math.min(rectTop, r1Y);
		rectBottom = Math.max(rectBottom, r1Y);

		r1X = (float)(fullRect.left * Math.cos(valRotate) - fullRect.bottom * Math.sin(valRotate));
		r1Y = (float)(fullRect.left * Math.sin(valRotate) + fullRect.bottom * Math.cos(valRotate));
		rectLeft = Math.min(rectLeft, r1X);
		rectRight = Math.max(rectRight, r1X);
		rectTop = Math.min(rectTop, r1Y);
		rectBottom = Math.max(rectBottom, r1Y);
		
		return new RectF(rectLeft, rectTop, rectRight, rectBottom);
	}
		
	// ------------------------------------------------------------------------
	protected RectF scaledRect(float newScale, float prevScale) {
		Bitmap bitmap = image.getBitmap();
		
		// fScale and gScale are source-to-display ratios at the old and new scale. Source width
		// and bitmap width cancel, so each edge is multiplied by newScale / prevScale.
		float fWidth = bitmap.getWidth() * prevScale;
		float fScale = image.getImageSize().x / fWidth;
		float gWidth = bitmap.getWidth() * newScale;
		float gScale = image.getImageSize().x / gWidth;
		
		return new RectF(
			this.cropRect.left * fScale / gScale,
			this.cropRect.top * fScale / gScale,
			this.cropRect.right * fScale / gScale,
			this.cropRect.bottom * fScale / gScale
		);
	}

}
