/*
 * Shows the current image of an ImageInfoManager and lets touch gestures pan, zoom and rotate it,
 * swipe to neighbouring images, and start edit tools and file actions from overlay menus. Gesture
 * callbacks arrive in a fixed order: hitTest picks a DragTarget and records the start point,
 * updateTransform applies the drag, endTransform flings a list or starts a wipe animation, and
 * fling handles taps by dispatching on overlay indices. At most one edit tool lives in
 * activeEditor, and while editing is true most menus are neither drawn nor hit-tested.
 * Size-dependent overlays are rebuilt in onSizeChanged. A RepeatTimer feeds onProgress a ratio
 * that becomes the alpha of every overlay.
 */
package org.jalvitia.shrinkman.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.list.BitmapOverlay;
import app.list.CropOverlay;
import app.list.Control;
import app.list.HelpSlides;
import app.list.ImageOverlay;
import app.list.ListScroller;
import app.list.MosaicTool;
import app.list.ResizeControl;
import app.list.RotateControl;
import app.list.WipeSlider;

import app.model.ImageInfo;
import app.model.ImageInfoManager;
import app.model.JpegImageInfo;
import app.model.ShrinkInfo;
import app.model.ShrinkStore;

import app.media.DisplayUtils;

import exif.ExifInfoTag;

import overlay.items.ItemFactory;
import overlay.items.ItemList;

import org.jalvitia.shrinkman.BitmapCache;
import org.jalvitia.shrinkman.DrawableIds;
import org.jalvitia.shrinkman.MultiTouchHandler;
import org.jalvitia.shrinkman.RepeatTimer;
import org.jalvitia.shrinkman.StringIds;
import org.jalvitia.shrinkman.TouchGestureDetector;
import org.jalvitia.shrinkman.activity.BaseAdActivity;
import org.jalvitia.shrinkman.activity.PreviewBaseActivity;

import java.util.ArrayList;
import java.util.List;

public class PreviewView extends View implements TouchGestureDetector.DragHandler, TouchGestureDetector.ZoomTarget, TouchGestureDetector.MoveTarget, TouchGestureDetector.TransformHandle, TouchGestureDetector.RotateTarget, MultiTouchHandler.MultiTouchListener, ImageInfoManager.Listener, RepeatTimer.OnRepeatListener, WipeSlider.WipeListener {

	/**
	 * Names what the current drag drives. hitTest sets it, and updateTransform and endTransform
	 * read it. Information means the active editor. Wipe stays set after release until
	 * onAnimationEnd clears it.
	 */
	protected enum DragTarget {
		Item, FolderItem, FunctionItem, Information, Wipe, None
	}

	protected PreviewBaseActivity activity = null;
	protected ListScroller itemList = new ListScroller();
	protected ListScroller folderList = new ListScroller();
	protected ListScroller functionList = new ListScroller();
	protected BitmapOverlay zoomUpButton = null;
	protected BitmapOverlay zoomDownButton = null;
	protected WipeSlider leftWipe = null;
	protected WipeSlider rightWipe = null;
	/**
	 * The wipe slider being dragged or animated, or null. onDraw uses it to decide between a plain
	 * draw and a cross-fade of two images.
	 */
	protected WipeSlider activeWipe = null;
	/**
	 * The open edit tool. Code that uses it also checks editing, and cancelEdit, reset and the
	 * failure path of the Exif case clear both together.
	 */
	protected Control activeEditor = null;
	protected Control tutorialView = null;
	/**
	 * Guards tutorialView: reset, onDraw, fling and onAdded all read or clear it under this lock.
	 */
	protected Object editorLock = new Object();
	protected boolean editing = false;
	protected ShrinkStore fileLoader = null;
	protected DisplayMetrics displayMetrics = new DisplayMetrics();
	protected ImageInfoManager imageInfoManager = null;
	protected Point viewSize = new Point(0, 0);
	/**
	 * Guards the assignment of imageInfoManager and the empty check in onSizeChanged that decides
	 * whether the tutorial is shown.
	 */
	protected Object managerLock = new Object();
	/**
	 * Created on the thread that builds the view, so runnables posted from restore and load
	 * callbacks run invalidate on that thread.
	 */
	protected Handler handler = new Handler();
	protected RepeatTimer repeatTimer = new RepeatTimer();
	/**
	 * Largest finger travel, in pixels, that fling still treats as a tap. setActivity replaces
	 * this default with half a centimetre.
	 */
	protected float tapSlop = 10;
	/**
	 * Set before layout is known. onSizeChanged builds the folder menu only when this is true.
	 */
	protected boolean folderPending = false;
	/**
	 * Read by buildFolderMenu to decide whether the output button is added, so it must be set
	 * before that menu is built.
	 */
	protected boolean outputMode = true;

	public PreviewView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	protected void init() {

	}

	/**
	 * Returns the view to its idle state: lists scroll back to the start, any editor and tutorial
	 * are cancelled, and the fade timer is reset. Only the tutorial is cleared under editorLock,
	 * matching the other places that touch it.
	 */
	public void reset() {
		itemList.setOffset(0);
		folderList.setOffset(0);
		functionList.setOffset(0);
		editing = false;
		if (activeEditor != null) {
			activeEditor.cancel();
			activeEditor = null;
		}
		synchronized (editorLock) {
			if (tutorialView != null) {
				tutorialView.cancel();
				tutorialView = null;
			}
		}
		repeatTimer.onRelease();
	}

	/**
	 * Must run before layout. getDensityScale reads the metrics filled here, and onSizeChanged
	 * passes activity to getDotsPerCm. Example: at 200 dots per cm, tapSlop becomes 100 pixels.
	 */
	public void setActivity(PreviewBaseActivity activity) {
		this.activity = activity;
		activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		tapSlop = DisplayUtils.getDotsPerCm(activity) / 2.0f;
	}

	/**
	 * Returns true only when an edit was open and has now been closed. Otherwise it changes
	 * nothing and returns false.
	 */
	public boolean cancelEdit() {
		if (editing) {
			activeEditor.cancel();
			activeEditor = null;
			editing = false;
			invalidate();
			return true;
		}
		return false;
	}

	/**
	 * Stops the timer, empties all three lists, frees the zoom and wipe bitmaps, and detaches from
	 * the manager so no more listener callbacks reach this view.
	 */
	public void release() {
		repeatTimer.stop();
		functionList.clearItems();
		if (zoomUpButton != null) {
			zoomUpButton.releaseBitmap();
		}
		if (zoomDownButton != null) {
			zoomDownButton.releaseBitmap();
		}
		folderList.clearItems();
		if (activeEditor != null) {
			activeEditor.cancel();
		}
		itemList.clearItems();
		if (leftWipe != null) {
			leftWipe.release();
		}
		if (rightWipe != null) {
			rightWipe.release();
		}
		if (imageInfoManager != null) {
			imageInfoManager.setListener(null);
		}
	}

	public void onPause() {
		repeatTimer.stop();

	}

	public void onResume() {
		// The loader is made again on every resume. Items are rebuilt here once the size is known,
		// even when the list is empty, because the first build happens in onSizeChanged.
		fileLoader = new ShrinkStore(ShrinkStore.Mode.Active, getContext());
		fileLoader.reload();
		if (viewSize.x > 0) {
			buildFileItems();
		}
		repeatTimer.setListener(this);
		repeatTimer.start();
	}

	public void setOutputMode(boolean mode) {
		outputMode = mode;
	}

	/**
	 * Left is enabled only when there is a previous image, and right only when there is a next
	 * one. Example: with 3 images and index 0, left is off and right is on; at index 2 it is the
	 * reverse.
	 */
	protected void updateWipeButtons() {
		if (leftWipe != null && rightWipe != null && imageInfoManager != null) {
			int current = imageInfoManager.getCurrentIndex();
			if (current > 0) {
				leftWipe.setEnabled(true);
			} else {
				leftWipe.setEnabled(false);
			}
			if ((current + 1) < imageInfoManager.size()) {
				rightWipe.setEnabled(true);
			} else {
				rightWipe.setEnabled(false);
			}
		}
	}

	public void setFolderPending() {
		folderPending = true;
	}

	/**
	 * Each button's index is the key that fling switches on: 3 camera, 0 open, 4 close, 2 clear, 1
	 * output. Indices, not list positions, define the action. The hit area is the view less 96 by
	 * 128 scaled units.
	 */
	protected void buildFolderMenu() {
		folderList.setScale(getDensityScale());
		Point hitBounds = new Point(viewSize.x - (int)(getDensityScale() * 96), viewSize.y - (int)(getDensityScale() * 128));
		folderList.attach(hitBounds, this);
		BitmapOverlay opener = new BitmapOverlay(BitmapCache.loadBitmap(getContext().getResources(), DrawableIds.camera));
		opener.setShadowEnabled(false);
		opener.setIndex(3);
		folderList.addItem(opener);
		opener = new BitmapOverlay(BitmapCache.loadBitmap(getContext().getResources(), DrawableIds.open));
		opener.setShadowEnabled(false);
		opener.setIndex(0);
		folderList.addItem(opener);
		opener = new BitmapOverlay(BitmapCache.loadBitmap(getContext().getResources(), DrawableIds.close));
		opener.setShadowEnabled(false);
		opener.setIndex(4);
		folderList.addItem(opener);

		opener = new BitmapOverlay(BitmapCache.loadBitmap(getContext().getResources(), DrawableIds.clear));
		opener.setShadowEnabled(false);
		opener.setIndex(2);
		folderList.addItem(opener);
		if (outputMode) {
			opener = new BitmapOverlay(BitmapCache.loadBitmap(getContext().getResources(), DrawableIds.output));
			opener.setShadowEnabled(false);
			opener.setIndex(1);
			folderList.addItem(opener);
		}
	}

	/**
	 * Draws the frame bitmap stretched over a new bitmap of the given size, then draws the name
	 * centred in a translucent cyan.
	 */
	protected Bitmap createLabelBitmap(Point size, String name) {
		float fontSize = 40;
		Bitmap button = BitmapCache.loadBitmap(getContext().getResources(), DrawableIds.buttonFrame);
		Bitmap buffered = Bitmap.createBitmap(size.x, size.y, Bitmap.Config.ARGB_8888);
		Canvas fillCanv = new Canvas(buffered);

		Paint paint = new Paint();
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		Rect dstRect = new Rect(0, 0, buffered.getWidth(), buffered.getHeight());
		fillCanv.drawBitmap(button, null, dstRect, paint);
		paint.setStrokeWidth(1);
		paint.setColor(Color.argb(200, 0, 246, 251));
		// Starts at size 40 and shrinks one point at a time until the text is narrower than 90% of
		// the bitmap. Example: a 128-pixel-wide button allows text under 115.2 pixels.
		while (true) {
			paint.setTextSize(fontSize);
			int textWidth = (int) paint.measureText(name);
			if (textWidth < (buffered.getWidth() * 0.9f)) {
				Paint.FontMetrics fontMetrics = paint.getFontMetrics();
				// The ascent is negative, so half of ascent plus descent is the offset that places
				// the glyph box's middle on the bitmap's vertical centre.
				float baseline = (fontMetrics.ascent + fontMetrics.descent) / 2;
				fillCanv.drawText(name, (buffered.getWidth() - textWidth) / 2, buffered.getHeight() / 2 - baseline, paint);
				break;
			}
			fontSize--;
		}
		return buffered;
	}

	/**
	 * Rebuilt on every image change through onIndexChanged, so it clears first. Rotate (3), cut
	 * (4) and mosaic (5) are always present, and custom (99) is always last.
	 */
	protected void buildFunctionMenu() {
		functionList.clearItems();
		functionList.setScale(getDensityScale());
		Point hitBounds = new Point(viewSize.x, (int)(getDensityScale() * 96));
		functionList.attachWithSize(hitBounds, 96, this);
		int maxWidth = (int) (getDensityScale() * 128);
		int maxHeight = (int) (getDensityScale() * 96);
		Point bufferSize = new Point(maxWidth, maxHeight);
		BitmapOverlay opener = new BitmapOverlay(createLabelBitmap(bufferSize, getContext().getString(StringIds.rotate)));
		opener.setShadowEnabled(false);
		opener.setIndex(3);
		functionList.addItem(opener);
		opener = new BitmapOverlay(createLabelBitmap(bufferSize, getContext().getString(StringIds.cut)));
		opener.setShadowEnabled(false);
		opener.setIndex(4);
		functionList.addItem(opener);
		opener = new BitmapOverlay(createLabelBitmap(bufferSize, getContext().getString(StringIds.mosaic)));
		opener.setShadowEnabled(false);
		opener.setIndex(5);
		functionList.addItem(opener);
		ImageInfo info = getImageInfo();
		// Exif (0), thumbnail (1) and GPS (2) are added only for a JPEG that holds that data.
		// fling relies on this when it casts the current image to JpegImageInfo for those indices.
		if (info != null && info instanceof JpegImageInfo) {
			JpegImageInfo jpegInfo = (JpegImageInfo) info;
			// Reads the tags, thumbnail and coordinates under the image's own lock, the same lock
			// drawImage and zoomTo take.
			synchronized (jpegInfo.getLock()) {
				List<ExifInfoTag> tags = jpegInfo.getTags();
				if (tags != null && !tags.isEmpty()) {
					opener = new BitmapOverlay(createLabelBitmap(bufferSize, getContext().getString(StringIds.exif)));
					opener.setShadowEnabled(false);
					opener.setIndex(0);
					functionList.addItem(opener);
				}
				Bitmap thumb = jpegInfo.getThumbnail();
				if (thumb != null) {
					opener = new BitmapOverlay(createLabelBitmap(bufferSize, getContext().getString(StringIds.thumbnail)));
					opener.setShadowEnabled(false);
					opener.setIndex(1);
					functionList.addItem(opener);
				}
				if (jpegInfo.getCoords() != null) {
					opener = new BitmapOverlay(createLabelBitmap(bufferSize, getContext().getString(StringIds.gps)));
					opener.setShadowEnabled(false);
					opener.setIndex(2);
					functionList.addItem(opener);
				}
			}
		}
		opener = new BitmapOverlay(createLabelBitmap(bufferSize, getContext().getString(StringIds.custom)));
		opener.setShadowEnabled(false);
		opener.setIndex(99);
		functionList.addItem(opener);
	}

	/**
	 * Registers this view as the manager's listener. release later sets that listener back to
	 * null.
	 */
	public void setImageInfoManager(ImageInfoManager manager) {
		synchronized (managerLock) {
			imageInfoManager = manager;
			imageInfoManager.setListener(this);
		}
	}

	/**
	 * 実ファイルリストの作り直し
	 */
	protected void buildFileItems() {
		// Lists size buttons for every entry the loader holds, sorted by sortBySize. With no
		// loader, only the scale and attachment are set.
		itemList.setScale(getDensityScale());
		itemList.attach(viewSize, this);
		if (fileLoader == null) {
			return;
		}
		List<ShrinkInfo> tmpList = new ArrayList<ShrinkInfo>();
		// The loader's entries are copied into a list so they can be handed to sortBySize.
		for (ShrinkInfo iter : fileLoader.getAll()) {
			tmpList.add(iter);
		}
		for (ShrinkInfo iter : ShrinkInfo.sortBySize(tmpList)) {
			ResizeControl opener = new ResizeControl(BitmapCache.loadBitmap(getContext().getResources(), DrawableIds.buttonFrame), iter, activity, activity);
			itemList.addItem(opener);
		}
	}

	/**
	 * Half the display density. Layout constants are in these units, so at density 2.0 a 96-unit
	 * button is 96 pixels wide, and at 3.0 it is 144.
	 */
	protected float getDensityScale() {
		return displayMetrics.density * 0.5f;
	}

	/**
	 * Places a square button in the second 96-unit row from the top. Position 0 is at the right
	 * edge and each higher position sits one button further left. Example: width 1080 and scale
	 * 1.5 give 144-pixel buttons, so position 1 spans x 792 to 936 and y 144 to 288.
	 */
	protected BitmapOverlay createButton(int position, int resId) {
		int buttonSize = 96;
		float density = getDensityScale();
		RectF bounds = new RectF(viewSize.x - (position + 1) * buttonSize * density,
				(int) (buttonSize * density),
				viewSize.x - position * buttonSize * density,
				(int) (buttonSize * density * 2));
		BitmapOverlay zoomButton = new BitmapOverlay(BitmapCache.loadBitmap(getContext().getResources(), resId));
		zoomButton.setShadowEnabled(false);
		zoomButton.setBounds(bounds);
		return zoomButton;
	}


	@Override
	public PointF getSize() {
		return new PointF(viewSize.x, viewSize.y);
	}

	protected ImageInfo getImageInfo() {
		if (imageInfoManager != null) {
			return imageInfoManager.getCurrent();
		} else {
			return null;
		}
	}

	@Override
	public PointF getPosition() {
		ImageInfo current = getImageInfo();
		if (current == null) {
			return new PointF();
		}
		return current.getOrigin();
	}

	/**
	 * While a rotatable editor is open, this reports the editor's scale so a pinch continues from
	 * the editor's size rather than the image's. With no image the scale is 1.
	 */
	@Override
	public float getScale() {
		ImageInfo current = getImageInfo();
		if (current == null) {
			return 1.0f;
		}
		if (editing && activeEditor != null && activeEditor.isRotatable()) {
			return activeEditor.getScale();
		} else {
			return current.getScale();
		}
	}

	@Override
	public boolean hitTest(float scale, PointF viewLocal, PointF current) {
		Log.d("PreviewView", "IsDrag");
		lastPoint = new PointF(current.x, current.y);
		if (editing && activeEditor != null) {
			if (activeEditor.hitTest(current, false)) {
				activeEditor.onMove(current);
				dragTarget = DragTarget.Information;
				return true;
			}
		}
		if (!editing) {
			// Saves the list offset at drag start, so updateTransform's displacement from the
			// start point can be applied to it.
			if (itemList.hitItem(current) != null) {
				itemList.setDragStartOffset(itemList.getOffset());
				dragTarget = DragTarget.Item;
				return true;
			}
			if (folderList.hitItem(current) != null) {
				folderList.setDragStartOffset(folderList.getOffset());
				dragTarget = DragTarget.FolderItem;
				return true;
			}
			if (functionList.hitItem(current) != null) {
				functionList.setDragStartOffset(functionList.getOffset());
				dragTarget = DragTarget.FunctionItem;
				return true;
			}
			if (leftWipe != null) {
				if (leftWipe.hitTest(current)) {
					activeWipe = leftWipe;
					leftWipe.setHighlighted(true);
					dragTarget = DragTarget.Wipe;
					// Starts restoring the previous image's bitmap so it is ready to slide in. Its
					// callback posts invalidate through the handler, since redraws are done on the
					// view's thread. At index 0 the manager is asked for index -1, and nothing is
					// restored when it returns null.
					final int index = imageInfoManager.getCurrentIndex();
					ImageInfo target = imageInfoManager.get(index - 1);
					if (target != null) {
						ImageInfo.RestoreCallback restoreCallback = new ImageInfo.RestoreCallback() {
							@Override
							public void onRestored(ImageInfo info) {
								handler.post(new Runnable() {
									@Override
									public void run() {
										invalidate();
									}
								});
							}
						};
						target.restoreBitmap(false, restoreCallback);
					}

					invalidate();
					return true;
				}
			}
			if (rightWipe != null) {
				if (rightWipe.hitTest(current)) {
					activeWipe = rightWipe;
					rightWipe.setHighlighted(true);
					dragTarget = DragTarget.Wipe;
					final int index = imageInfoManager.getCurrentIndex();
					// The same preparation as the left wipe, for the next image.
					ImageInfo target = imageInfoManager.get(index + 1);
					if (target != null) {
						ImageInfo.RestoreCallback restoreCallback = new ImageInfo.RestoreCallback() {
							@Override
							public void onRestored(ImageInfo info) {
								handler.post(new Runnable() {
									@Override
									public void run() {
										invalidate();
									}
								});
							}
						};
						target.restoreBitmap(false, restoreCallback);
					}

					invalidate();
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public void beginRotate() {
		// The rotation captured here is the base that every rotateBy in the same gesture works
		// from. With no current image there is nothing to turn.
		ImageInfo current = getImageInfo();
		if (current == null) {
			return;
		}
		baseRotation = current.getRotation();
	}

	@Override
	public void beginZoom() {
	}

	protected DragTarget dragTarget = DragTarget.None;

	@Override
	public void beginTransform() {

	}

	protected PointF lastPoint = new PointF(0, 0);

	@Override
	public void updateTransform(float scale, PointF viewLocal, PointF current) {
		// Displacement since the touch-down recorded in hitTest, not since the previous move.
		// Example: down at x 500 and now at 420 gives distance 80, which scrolls a list by 80 from
		// its start offset.
		int distance = (int) (lastPoint.x - current.x);
		int distanceY = (int) (lastPoint.y - current.y);
		if (dragTarget == DragTarget.Information && activeEditor != null) {
			activeEditor.moveTo(new Point(activeEditor.getPosition().x - distance, activeEditor.getPosition().y - distanceY));
			activeEditor.onDrag(current);
		}
		if (dragTarget == DragTarget.Item) {
			itemList.clampScroll(distance, viewSize.x);
		}
		if (dragTarget == DragTarget.FolderItem) {
			folderList.clampScroll(distance, viewSize.x);
		}
		if (dragTarget == DragTarget.FunctionItem) {
			functionList.clampScroll(distance, viewSize.x);
		}
		// A wipe slider follows the finger's x position directly.
		if (dragTarget == DragTarget.Wipe && activeWipe != null) {
			activeWipe.setHighlighted(true);
			activeWipe.moveTo((int) current.x);
		}
		invalidate();
		Log.d("PreviewView", "MoveDrag");
	}

	protected float baseRotation = 0;

	/**
	 * Converts to degrees and truncates to a multiple of 5 toward zero. Example: 0.8 rad is 45.84
	 * degrees and becomes 45, so with a base of 10 the rotation is (10 - 45) % 360 = -35. Java's %
	 * keeps the sign, so results lie between -360 and 360.
	 */
	@Override
	public void rotateBy(float startRadian, float currentRadian) {
		ImageInfo current = getImageInfo();
		if (current == null) {
			return;
		}
		float degree = (float) (currentRadian * 180 / Math.PI);
		degree = (int) (degree / 5) * 5;
		current.setRotation((baseRotation - degree) % 360);
		invalidate();
	}

	@Override
	public void endRotate() {
	}

	/**
	 * Finishing a pinch commits the open editor's pending change.
	 */
	@Override
	public void endZoom() {
		if (activeEditor != null) {
			activeEditor.applyEdit();
		}
	}

	@Override
	public void endDrag() {

	}

	/**
	 * Lists fling on release. A wipe starts its animation from the current index and keeps
	 * dragTarget as Wipe, so onAnimationEnd can finish the change and then reset dragTarget.
	 */
	@Override
	public void endTransform(float scale, PointF viewLocal, PointF current) {
		if (dragTarget == DragTarget.Information && activeEditor != null) {
			activeEditor.onRelease(current);
		}
		if (dragTarget == DragTarget.Item) {
			itemList.startFling();
		}
		if (dragTarget == DragTarget.FolderItem) {
			folderList.startFling();
		}
		if (dragTarget == DragTarget.FunctionItem) {
			functionList.startFling();
		}
		if (dragTarget == DragTarget.Wipe) {
			activeWipe.setHighlighted(false);
			activeWipe.animate(this, this, imageInfoManager.getCurrentIndex());
		} else {
			dragTarget = DragTarget.None;
		}
	}

	/**
	 * Clamps scale to 0.1 to 10 and snapshots the bitmap size, old scale and origin under the
	 * image lock. A null bitmap means the image is not loaded yet, so nothing changes.
	 */
	@Override
	public void zoomTo(float scale, PointF center) {
		ImageInfo current = getImageInfo();
		if (current == null) {
			return;
		}
		int imageWidth, imageHeight;
		float oldScale;
		PointF origin;
		synchronized (current.getLock()) {
			Bitmap bitmap = current.getBitmap();
			if (bitmap == null) {
				return;
			}
			imageWidth = bitmap.getWidth();
			imageHeight = bitmap.getHeight();
			oldScale = current.getScale();
			origin = current.getOrigin();
		}
		if (scale < 0.1f) {
			scale = 0.1f;
		}
		if (scale > 10f) {
			scale = 10f;
		}
		// A rotatable editor takes the scale itself, and the image's scale and origin stay as they
		// are.
		if (editing && activeEditor != null && activeEditor.isRotatable()) {
			activeEditor.onScale(scale, center);
		} else {
			if (center != null) {
				// Shifts the origin so the point under the centre stays put. Example: origin x 0,
				// centre 200, scale 1 to 1.5 gives origin x -100, and the point that was at 200 is
				// again at -100 + 200 * 1.5 = 200. The y terms are negated because origin y is
				// stored upward-positive, as drawImage draws at -origin.y.
				origin.x -= ((center.x - origin.x) / oldScale) * (scale - oldScale);
				origin.y -= ((-center.y - origin.y) / oldScale) * (scale - oldScale);
				if (editing && activeEditor != null && activeEditor.isScalable()) {
					activeEditor.onScale(scale, center);
				}
			} else {
				// With no centre, as for the zoom buttons, the shift uses half the bitmap size in
				// bitmap pixels.
				origin.x -= (imageWidth / 2f) * (scale - oldScale);
				origin.y -= -(imageHeight / 2f) * (scale - oldScale);
				if (editing && activeEditor != null && activeEditor.isScalable()) {
					activeEditor.onScale(scale, center);
				}
			}
			current.setScale(scale);
		}
		invalidate();
	}

	/**
	 * Clamps the requested origin so the image cannot leave the view entirely. x stays between
	 * minus the scaled width and the view width, and y between minus the view height and the
	 * scaled height, in the upward-positive y of the stored origin. The passed point is adjusted
	 * in place before it is stored.
	 */
	@Override
	public void moveTo(PointF current) {
		ImageInfo info = getImageInfo();
		if (info == null) {
			return;
		}
		synchronized (info.getLock()) {
			Bitmap bitmap = info.getBitmap();
			if (bitmap == null) {
				return;
			}
			int imageWidth = (int)(bitmap.getWidth() * info.getScale());
			int imageHeight = (int)(bitmap.getHeight() * info.getScale());
			if (current.x < -imageWidth) {
				current.x = - imageWidth;
			}
			if (current.x > getWidth()) {
				current.x = getWidth();
			}
			if (current.y < - getHeight()) {
				current.y = - getHeight();
			}
			if (current.y > imageHeight) {
				current.y = imageHeight;
			}
			info.getOrigin().set(current);
		}
		invalidate();
	}

	/**
	 * マルチタッチ対応
	 */
	@Override
	public void onPointerDown(View view, MotionEvent event, int index, PointF current) {

	}

	@Override
	public void onPointerMove(View view, MotionEvent event, int index, PointF current) {

	}

	@Override
	public void onPointerUp(View view, MotionEvent event, int index, PointF current) {

	}

	@Override
	public void onTouchEvent(View view, MotionEvent event) {
		// Every touch resets the repeat timer, so faded controls come back.
		repeatTimer.onRelease();
	}

	@Override
	public void onPointerMoveAll(View view, MotionEvent event) {

	}

	/**
	 * A new current image changes both which neighbours exist and which JPEG functions apply, so
	 * both are refreshed.
	 */
	@Override
	public void onIndexChanged(int index) {
		updateWipeButtons();
		buildFunctionMenu();
	}

	/**
	 * Applies the timer's ratio as the alpha of every overlay except the editor and tutorial, then
	 * redraws.
	 */
	@Override
	public void onProgress(RepeatTimer timer, float ratio) {
		folderList.setAlpha(ratio);
		functionList.setAlpha(ratio);
		if (zoomUpButton != null) {
			zoomUpButton.setAlpha(ratio);
		}
		if (zoomDownButton != null) {
			zoomDownButton.setAlpha(ratio);
		}
		if (leftWipe != null) {
			leftWipe.setAlpha(ratio);
		}
		if (rightWipe != null) {
			rightWipe.setAlpha(ratio);
		}
		if (itemList != null) {
			itemList.setAlpha(ratio);
		}
		invalidate();
	}


	/**
	 * Shared by onDraw and drawImage. onDraw sets its alpha before each drawImage to cross-fade
	 * during a wipe, and drawImage's info panel changes it again, so onDraw resets it to 255
	 * afterwards.
	 */
	private Paint paint = new Paint();
	private Rect drawRect = new Rect();
	private RectF backgroundRect = new RectF();

	/**
	 * Draws one image shifted right by offset. Until its bitmap is loaded, it shows a "Now
	 * Loading" label drawn twice, black and then white 2 pixels lower right, as a shadow.
	 */
	protected void drawImage(Canvas canvas, ImageInfo info, int offset) {
		float ratio = repeatTimer.getFadeFactor();
		synchronized (info.getLock()) {
			Bitmap bitmap = info.getBitmap();
			if (bitmap == null) {
				canvas.save();
				canvas.translate(offset, 0);
				float scale = getDensityScale();
				paint.setAntiAlias(true);
				paint.setStrokeWidth(1);
				paint.setTextSize(getDensityScale() * 48);
				String text = String.format("Now Loading");
				paint.setColor(Color.BLACK);
				canvas.drawText(text, 10 * scale, 96 * scale + 52 * scale, paint);
				paint.setColor(Color.WHITE);
				canvas.drawText(text, 10 * scale + 2, 96 * scale + 52 * scale + 2, paint);
				canvas.restore();
			} else {
				int width = (int) (bitmap.getWidth() * info.getScale());
				int height = (int) (bitmap.getHeight() * info.getScale());
				// The destination rect is centred on zero, so the rotation below turns the image
				// about its own centre.
				drawRect.set(-width / 2, -height / 2, width / 2, height / 2);
				paint.setFilterBitmap(true);
				canvas.save();
				canvas.translate(offset, 0);

				float angle = info.getRotation();
				// Moves to the image centre in view coordinates. Origin y is negated because it is
				// stored upward-positive.
				canvas.translate(info.getOrigin().x + width / 2, -info.getOrigin().y + height / 2);
				canvas.rotate(angle);
				canvas.drawBitmap(bitmap, null, drawRect, paint);
				canvas.restore();
				canvas.save();
				canvas.translate(offset, 0);

				// The size, aspect and file name panel is hidden while editing. Its background is
				// as wide as the wider of the two texts plus padding, and its alpha follows the
				// timer's fade factor.
				if (!editing) {
					//情報表示
					float scale = getDensityScale();
					float baseY = 96 * scale;
					paint.setTextSize(getDensityScale() * 36);
					String text = String.format("%dx%d (%d:%d)", info.getImageSize().x, info.getImageSize().y, info.getAspectRatio().x, info.getAspectRatio().y);
					float textWidth = paint.measureText(text);
					paint.setTextSize(getDensityScale() * 24);
					String fileName = info.getFileName(getContext());
					float fileWidth = paint.measureText(fileName);
					paint.setStyle(Paint.Style.FILL);
					paint.setColor(Color.argb(200, 255, 255, 255));
					paint.setAlpha((int) (128 * ratio));
					backgroundRect.set(9 * scale, baseY + getDensityScale() * 22, 10 * scale + 10 * scale + ((fileWidth < textWidth) ? textWidth : fileWidth), 100 * scale + baseY);
					canvas.drawRoundRect(backgroundRect, 5, 5, paint);
					paint.setAntiAlias(true);
					paint.setStrokeWidth(1);
					paint.setStyle(Paint.Style.FILL);
					paint.setTextSize(getDensityScale() * 36);
					paint.setColor(Color.BLACK);
					paint.setAlpha((int) (ratio * 255));
					canvas.drawText(text, 10 * scale, 52 * scale + baseY, paint);
					paint.setColor(Color.WHITE);
					paint.setAlpha((int) (ratio * 255));
					canvas.drawText(text, 10 * scale + 2, 52 * scale + baseY + 2, paint);
					paint.setColor(Color.BLACK);
					paint.setTextSize(getDensityScale() * 24);
					paint.setAlpha((int) (128 * ratio));
					canvas.drawText(fileName, 10 * scale, 90 * scale + baseY, paint);
					paint.setColor(Color.WHITE);
					paint.setAlpha((int) (128 * ratio));
					canvas.drawText(fileName, 10 * scale + 2, 90 * scale + baseY + 2, paint);
				}
				canvas.restore();
			}
		}
	}

	/**
	 * Layers are drawn in order, so later ones sit on top: the image or wipe pair, the item list,
	 * the function list, the wipe arrows, the editor, the zoom buttons, the tutorial, and last the
	 * folder list. Nothing past the background is drawn until setActivity has run.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawARGB(255, 0, 0, 30);
		if (activity == null) {
			return;
		}
		ImageInfo info = getImageInfo();
		if (info != null) {
			int offset = 0;
			if (activeWipe != null) {
				offset = activeWipe.getRemaining();
			}
			if (activeWipe != null) {
				int index = imageInfoManager.getCurrentIndex();
				if (index >= 0) {
					// Cross-fades by slider position. Example, right wipe: width 1000 and position
					// 250 give the current image alpha 63 at the remaining offset and the next
					// image alpha 191 at x 250. The left wipe uses the remaining distance instead
					// and places the previous image one view width to the left.
					switch (activeWipe.getDirection()) {
					case WipeViewControlVector_Right:
						paint.setAlpha((int) (255 * ((float) activeWipe.getPosition() / getWidth())));
						drawImage(canvas, info, offset);
						paint.setAlpha((int) (255 * ((float) (getWidth() - activeWipe.getPosition()) / getWidth())));
						drawImage(canvas, imageInfoManager.get(index + 1), activeWipe.getPosition());
						break;
					case WipeViewControlVector_Left:
						paint.setAlpha((int) (255 * ((float) (getWidth() - activeWipe.getRemaining()) / getWidth())));
						drawImage(canvas, info, offset);
						paint.setAlpha((int) (255 * ((float) activeWipe.getRemaining() / getWidth())));
						drawImage(canvas, imageInfoManager.get(index - 1), -getWidth() + activeWipe.getPosition());
						break;
					default:
						break;
					}
				}
			} else {
				paint.setAlpha(255);
				drawImage(canvas, info, offset);
			}
			paint.setAlpha(255);
			if (!editing) {
				itemList.drawItems(canvas);
			}
			functionList.drawItems(canvas);
			if (!editing) {
				// While one arrow's wipe runs, the other arrow is shifted by the remaining
				// distance so it moves with the sliding image.
				if (leftWipe != null) {
					canvas.save();
					if (activeWipe == rightWipe) {
						canvas.translate(activeWipe.getRemaining(), 0);
					}
					leftWipe.draw(canvas);
					canvas.restore();
				}
				if (rightWipe != null) {
					canvas.save();
					if (activeWipe == leftWipe) {
						canvas.translate(activeWipe.getRemaining(), 0);
					}
					rightWipe.draw(canvas);
					canvas.restore();
				}
			}
		}
		if (editing && activeEditor != null) {
			activeEditor.draw(canvas);
		}
		if (info != null) {
			if (zoomUpButton != null) {
				zoomUpButton.draw(canvas);
			}
			if (zoomDownButton != null) {
				zoomDownButton.draw(canvas);
			}

		}
		synchronized (editorLock) {
			if (tutorialView != null) {
				tutorialView.draw(canvas);
			}
		}
		if (!editing && folderList.itemCount() > 0) {
			folderList.drawItems(canvas);
		}
	}

	@Override
	protected void onSizeChanged(final int width, final int height, int oldw, int oldh) {
		super.onSizeChanged(width, height, oldw, oldh);
		Log.d("PreviewView", "onSizeChanged");
		try {
		viewSize = new Point(getWidth(), getHeight());
		buildFileItems();
		buildFunctionMenu();
		if (zoomUpButton != null) {
			zoomUpButton.releaseBitmap();
			zoomUpButton = null;
		}
		// Zoom up sits one button to the left of zoom down, which takes the right edge.
		zoomUpButton = createButton(1, DrawableIds.zoomUp);
		if (zoomDownButton != null) {
			zoomDownButton.releaseBitmap();
			zoomDownButton = null;
		}
		zoomDownButton = createButton(0, DrawableIds.zoomDown);
		if (folderPending) {
			buildFolderMenu();
		}
		} catch (Exception e) {
			Bundle bundle = new Bundle();
			bundle.putString("PreviewView", "onSizeChangedA");
			((BaseAdActivity) DisplayUtils.toActivity(getContext())).logEvent("Information", bundle);
		}
		// Wipe arrows keep 0.4 cm of padding, and a wipe needs half the view width to count as
		// finished.
		float padding = DisplayUtils.getDotsPerCm(activity) * 0.4f;
		try {
			RectF wipeTarget = new RectF(0, 0, getDensityScale() * 96, getDensityScale() * 128);
			if (leftWipe != null) {
				leftWipe.release();
				leftWipe = null;
			}
			leftWipe = new WipeSlider(BitmapCache.loadBitmap(getContext().getResources(), DrawableIds.wipeArrow), WipeSlider.WipeDirection.WipeViewControlVector_Left, this);
			leftWipe.setMinimum((int) padding);
			leftWipe.updateTarget(wipeTarget, viewSize);
			leftWipe.setThreshold(viewSize.x * 0.5f);
			leftWipe.setReversed(true);

			if (rightWipe != null) {
				rightWipe.release();
				rightWipe = null;
			}
			rightWipe = new WipeSlider(BitmapCache.loadBitmap(getContext().getResources(), DrawableIds.wipeArrow), WipeSlider.WipeDirection.WipeViewControlVector_Right, this);
			rightWipe.setMinimum((int) padding);
			rightWipe.updateTarget(wipeTarget, viewSize);
			rightWipe.setThreshold(viewSize.x * 0.5f);
			rightWipe.setReversed(true);
			updateWipeButtons();
		} catch (Exception e) {
			Bundle bundle = new Bundle();
			bundle.putString("PreviewView", "onSizeChangedB");
			((BaseAdActivity) DisplayUtils.toActivity(getContext())).logEvent("Information", bundle);
		}
		try {
			repeatTimer.onRelease();
		} catch (Exception e) {
			Bundle bundle = new Bundle();
			bundle.putString("PreviewView", "onSizeChangedC1");
			((BaseAdActivity) DisplayUtils.toActivity(getContext())).logEvent("Information", bundle);

		}
		try {
			if (imageInfoManager != null) {
				synchronized (managerLock) {
					// With no images loaded, a three-page help overlay is built. It is replaced on
					// every size change and dismissed by onAdded.
					if (imageInfoManager.size() == 0) {
						Log.d("PreviewView", "Tutorial mode");
						tutorialView = new HelpSlides(getContext());
						tutorialView.setSize(viewSize);
						((HelpSlides) tutorialView).addBitmap(BitmapCache.loadBitmap(getContext().getResources(), DrawableIds.tutorialPage1));
						((HelpSlides) tutorialView).addBitmap(BitmapCache.loadBitmap(getContext().getResources(), DrawableIds.tutorialPage2));
						((HelpSlides) tutorialView).addBitmap(BitmapCache.loadBitmap(getContext().getResources(), DrawableIds.tutorialPage3));
					}
				}
			}
		} catch (Exception e)
		{
			Bundle bundle = new Bundle();
			bundle.putString("PreviewView", "onSizeChangedC2");
			((BaseAdActivity) DisplayUtils.toActivity(getContext())).logEvent("Information", bundle);
		}
	}


	@Override
	public void onAnimationEnd(WipeSlider target, boolean finished, WipeSlider.WipeDirection direction, int index) {
		if (finished) {
			switch (direction) {
			case WipeViewControlVector_Right:
				imageInfoManager.select(index + 1, activity);
				break;
			case WipeViewControlVector_Left:
				imageInfoManager.select(index - 1, activity);
				break;
			default:
				break;
			}
		}
		activeWipe = null;
		updateWipeButtons();
		dragTarget = DragTarget.None;
	}

	/**
	 * クリックイベント
	 */
	@Override
	public void fling(float scale, PointF viewLocalStart, PointF touchStart, PointF viewLocalEnd, PointF endPoint, float maxDistance) {
		Log.d("PreviewView", "OnClick");
		// A release counts as a tap only when the finger moved at most tapSlop from where it went
		// down. That is half a centimetre in pixels after setActivity, and 10 before it. Longer
		// moves are ignored.
		if (maxDistance > tapSlop) {
			return;
		}
		boolean consumed = false;
		BitmapOverlay target;
		// Folder buttons act on their index. Camera returns early when permission is not granted,
		// skipping its event. Close breaks out of the switch when there is no current image. Only
		// these buttons set consumed, which keeps the tap from also reaching the tutorial.
		if (!editing && (target = folderList.hitItem(endPoint)) != null) {
			target.flash(this);
			switch (target.getIndex()) {
			case 3:
				FirebaseCrashlytics.getInstance().log("Camera");
				if (!activity.requestCameraPermission()) {
					return;
				} else {
					activity.takePhoto();
				}
			{
				Bundle bundle = new Bundle();
				bundle.putString("PreviewView", "Camera");
				((BaseAdActivity) DisplayUtils.toActivity(getContext())).logEvent("Information", bundle);}
			consumed = true;
			break;
			case 0:
				FirebaseCrashlytics.getInstance().log("Open");
				activity.pickImage();
			{
				Bundle bundle = new Bundle();
				bundle.putString("PreviewView", "Open");
				((BaseAdActivity) DisplayUtils.toActivity(getContext())).logEvent("Information", bundle);}
			consumed = true;
			break;
			case 2:
				FirebaseCrashlytics.getInstance().log("Clear");
				activity.reloadImageInfo();
			{
				Bundle bundle = new Bundle();
				bundle.putString("PreviewView", "Clear");
				((BaseAdActivity) DisplayUtils.toActivity(getContext())).logEvent("Information", bundle);}
			consumed = true;
			break;
			case 1:
				FirebaseCrashlytics.getInstance().log("Output");
				activity.openOutputList(null);
			{
				Bundle bundle = new Bundle();
				bundle.putString("PreviewView", "Output");
				((BaseAdActivity) DisplayUtils.toActivity(getContext())).logEvent("Information", bundle);}
			consumed = true;
			break;
			case 4:
				FirebaseCrashlytics.getInstance().log("Close");
				{
					{
						ImageInfo info = getImageInfo();
						if (info == null) {
							break;
						}
						imageInfoManager.remove(info.getUri(), activity);
					}
				{
					Bundle bundle = new Bundle();
					bundle.putString("PreviewView", "Close");
					((BaseAdActivity) DisplayUtils.toActivity(getContext())).logEvent("Information", bundle);
				}
				consumed = true;
			}
			break;
			}
		}
		if (editing && activeEditor != null) {
			if (activeEditor.hitTest(endPoint, true)) {
				activeEditor.onTap(endPoint);
			}
		}
		synchronized (editorLock) {
			if (!consumed && tutorialView != null) {
				if (tutorialView.hitTest(endPoint, true)) {
					tutorialView.onTap(endPoint);
				}
			}
		}
		// Everything below needs a current image, so with none only folder, editor and tutorial
		// taps take effect.
		if (getImageInfo() == null) {
			return;
		}
		if (!editing && (target = itemList.hitItem(endPoint)) != null) {
			// Size buttons are given all current images before onSelect, so the chosen size can
			// apply to each of them.
			if (target instanceof ResizeControl) {
				((ResizeControl) target).setItems(imageInfoManager.getAll());
			}
			target.flash(this);
			target.onSelect();
		}
			if ((target = functionList.hitItem(endPoint)) != null) {
				target.flash(this);
				// While editing, a tap on any function button closes the editor, whatever its
				// index.
				if (editing) {
					activeEditor.cancel();
					activeEditor = null;
					editing = false;
					invalidate();
				} else {
					switch (target.getIndex()) {
					case 99:
						Log.d("PreviewView", "Custom mode");
						FirebaseCrashlytics.getInstance().log("Custom mode");
						{
							activity.showShrinkInfo();
						}
					{
						Bundle bundle = new Bundle();
						bundle.putString("PreviewView", "Custom");
						((BaseAdActivity) DisplayUtils.toActivity(getContext())).logEvent("Information", bundle);}
					break;
					case 0: {
						JpegImageInfo info = (JpegImageInfo) getImageInfo();
						List<ExifInfoTag> tags = info.getTags();
						if (tags != null) {
							Log.d("PreviewView", "Exif mode");
							FirebaseCrashlytics.getInstance().log("Exif mode");
							// The editor is scaled to density, sized, reset with cancel, filled
							// with one item per tag, then rescaled to half. If any step throws,
							// editing is rolled back and no editor stays open.
							editing = true;
							try {
								activeEditor = new ItemList();
								activeEditor.onScale(getDensityScale(), null);
								activeEditor.setSize(viewSize);
								activeEditor.cancel();
								for (ExifInfoTag iter : tags) {
									((ItemList) activeEditor).addItem(ItemFactory.createItem(DisplayUtils.toActivity(getContext()), iter));
								}
								activeEditor.onScale(getDensityScale() * 0.5f, null);
							} catch (Exception e) {
								Log.d("PreviewView", "Exif exception " + e.toString());
								activeEditor.cancel();
								activeEditor = null;
								editing = false;
							}
							invalidate();
							Bundle bundle = new Bundle();
							bundle.putString("PreviewView", "Exif");
							((BaseAdActivity) DisplayUtils.toActivity(getContext())).logEvent("Information", bundle);
						}
					}
					break;
					case 1: {
						JpegImageInfo info = (JpegImageInfo) getImageInfo();
						Bitmap image = info.getThumbnail();
						if (image != null) {
							Log.d("PreviewView", "Thumnail mode");
							FirebaseCrashlytics.getInstance().log("Thumnail mode");
							editing = true;
							activeEditor = new ImageOverlay(image);
							activeEditor.onScale(getDensityScale(), null);
							activeEditor.setSize(viewSize);
							invalidate();
							Bundle bundle = new Bundle();
							bundle.putString("PreviewView", "Thumnail");
							((BaseAdActivity) DisplayUtils.toActivity(getContext())).logEvent("Information", bundle);
						}
					}

					break;
					case 2: {
						JpegImageInfo info = (JpegImageInfo) getImageInfo();
						JpegImageInfo.Coordinates coord = info.getCoords();
						if (coord == null) {
							break;
						}
						Log.d("PreviewView", "GPS mode");
						FirebaseCrashlytics.getInstance().log("GPS mode");
						activity.shareLocation(coord.latitude, coord.longitude);
					}
					{
						Bundle bundle = new Bundle();
						bundle.putString("PreviewView", "GPS");
						((BaseAdActivity) DisplayUtils.toActivity(getContext())).logEvent("Information", bundle);}
					break;
					case 3:
						Log.d("PreviewView", "Rotate mode");
						FirebaseCrashlytics.getInstance().log("Rotate mode");
						editing = true;
						activeEditor = new RotateControl(getImageInfo(), BitmapCache.loadBitmap(getContext().getResources(), DrawableIds.rotateHandle), displayMetrics, activity, this);
						activeEditor.onScale(getDensityScale(), null);
						activeEditor.setSize(viewSize);
						invalidate();
					{
						Bundle bundle = new Bundle();
						bundle.putString("PreviewView", "Rotate");
						((BaseAdActivity) DisplayUtils.toActivity(getContext())).logEvent("Information", bundle);}
					break;
					case 4:
						Log.d("PreviewView", "Cut mode");
						FirebaseCrashlytics.getInstance().log("Cut mode");
						editing = true;
						activeEditor = new CropOverlay(getImageInfo(), displayMetrics, activity, this);
						activeEditor.setSize(viewSize);
						invalidate();
					{
						Bundle bundle = new Bundle();
						bundle.putString("PreviewView", "Cutout");
						((BaseAdActivity) DisplayUtils.toActivity(getContext())).logEvent("Information", bundle);}
					break;
					// Mosaic needs pixels, so a tap before the bitmap loads does nothing and skips
					// the zoom checks below.
					case 5:
						FirebaseCrashlytics.getInstance().log("Mosaic mode");
						if (getImageInfo().getBitmap() == null)
						{
							return;
						}
						editing = true;
						activeEditor = new MosaicTool(getImageInfo(), displayMetrics, activity, this);
						activeEditor.setSize(viewSize);
						invalidate();
						break;
					}
				}

		}
		if (zoomUpButton != null) {
			if (zoomUpButton.drawnAreaContains(endPoint)) {
				zoomUpButton.flash(this);
				// The step uses the scale passed to fling. Example: 1.0 becomes 1.5 for zoom up,
				// or 0.75 for zoom down, and zoomTo then clamps it.
				zoomTo(scale * 1.5f, null);
				FirebaseCrashlytics.getInstance().log("Zoom Up");
			}
		}
		if (zoomDownButton != null) {
			if (zoomDownButton.drawnAreaContains(endPoint)) {
				zoomDownButton.flash(this);
				zoomTo(scale * 0.75f, null);
				FirebaseCrashlytics.getInstance().log("Zoom Down");
			}
		}
	}

	@Override
	public void onAdded(int index) {
		// Any added image dismisses the help overlay, under the same lock onDraw uses to draw it.
		synchronized(editorLock) {
			if (tutorialView != null) {
				tutorialView.cancel();
				tutorialView = null;
			}
		}
	}

	@Override
	public void onCleared() {
		// The editor works on an image that is about to be reset, so it is closed first.
		cancelEdit();
		invalidate();
	}

	@Override
	public void onRemoved(Uri source) {
		updateWipeButtons();
	}

	@Override
	public void onImageLoaded(int index) {
		// Only loading the shown image needs a redraw. It is posted because this callback may
		// arrive off the view's thread.
		if (imageInfoManager.getCurrentIndex() == index) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					invalidate();
				}
			});
		}
	}
}
