/*
 * Shows the images of an output folder as a horizontal strip of framed thumbnails. Behind the
 * strip it draws a half-transparent preview of the image under the view's centre, with zoom
 * buttons in the top-right corner. init lists the folder into a PageStrip, but attach must then
 * set the display metrics and page width before pages draw, because PageStrip.draw returns while
 * pageWidth is 0 and PageItem.draw reads resources through activity. Drag, move and zoom callbacks
 * all go through scrollToX, which estimates velocity, clamps the offset, refreshes the preview and
 * invalidates; endDrag hands that velocity to Scroller for a fling. Thumbnails and previews are
 * decoded on background threads that post invalidate back to a Handler.
 */
package org.jalvitia.shrinkman.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import app.list.BitmapOverlay;

import app.media.MediaFiles;

import app.model.ShrinkFactory;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import org.jalvitia.shrinkman.BitmapCache;
import org.jalvitia.shrinkman.DrawableIds;
import org.jalvitia.shrinkman.StringIds;
import org.jalvitia.shrinkman.TransformTouchHandler;

public abstract class ImageStripView extends View implements TransformTouchHandler.DragTarget, TransformTouchHandler.ZoomTarget, TransformTouchHandler.MoveTarget
{
	/**
	 * Filled from the default display by attach; getDensityScale, item borders and the viewport
	 * width all derive from it.
	 */
	protected DisplayMetrics metrics = new DisplayMetrics(); 
	protected Activity activity = null;
	
	/**
	 * Zoom factor applied to the page width. zoomTo never sets it below 0.5 and otherwise caps it
	 * so one page fits the view width.
	 */
	protected float scale = 1;
	
	protected BitmapOverlay zoomInButton = null;
	protected BitmapOverlay zoomOutButton = null;
	
	protected Point size = new Point(0, 0); 
	
	protected PageStrip strip = new PageStrip();
	protected Bitmap frameBitmap = null;
	protected Bitmap shadowBitmap = null;
	
	protected Paint paint = new Paint();
	protected PreviewLoader preview = new PreviewLoader();

	/**
	 * Entry index whose preview was last requested. -1 makes the next updatePreview load even
	 * index 0.
	 */
	protected int currentIndex = -1;
	protected long lastTime = -1;
	protected float velocity = 0;
	protected Scroller scroller = new Scroller();  
	
	/**
	 * Fling animation: run reschedules itself every 30 ms and divides speed by 1.1 each tick. For
	 * example, speed 50 ends after 49 ticks (1.1^49 > 100), having moved about 495 px.
	 */
	protected class Scroller implements Runnable
	{
		protected float speed = 0;
		protected float position;
		
		public Scroller()
		{
		}
		
		/**
		 * A Handler built with no arguments is bound to the calling thread's looper, so run
		 * executes on the thread that called start.
		 */
		public void start()
		{
			Handler handler = new Handler();
			handler.postDelayed(this, 30);
		}
		
		public void fling(int position, float velocity)
		{
			this.position = position;
			// Velocity from scrollToX is pixels per 10 ms. The factor 5 turns it into a step per
			// 30 ms tick that carries on a little faster than the drag.
			this.speed = 5 * velocity;
		}
		
		public void stop()
		{
			// Zero speed makes the next run return without reposting, which ends the chain.
			speed = 0;
		}
		
		@Override
		public void run()
		{
			if(Math.abs(speed) < 0.5f) return;
			speed /= 1.1f;
			position += speed; 
			scrollToX((int)position);
			invalidate();
			
			Handler handler = new Handler();
			handler.postDelayed(this, 30);
		}		
	}

	/**
	 * Keeps only the newest decoded preview. previewBitmap and currentTask are read and written
	 * only while synchronized on the loader, because decode threads finish in any order.
	 */
	protected class PreviewLoader
	{
		protected Bitmap previewBitmap = null;
		protected PreviewTask currentTask = null;
		protected Handler handler = new Handler(); 
		protected RectF bounds = new RectF();
		
		/**
		 * The constructor starts decoding at once. cancelled is guarded by lock so that a result
		 * finishing after cancel is recycled instead of delivered.
		 */
		protected class PreviewTask
		{
			protected Object lock = new Object();
			protected String path;
			protected boolean cancelled = false;
			
			public PreviewTask(final PreviewLoader loader, final String path)
			{
				this.path = path;
				
				final PreviewTask task = this;			
				new Thread(new Runnable() {
					public void run()
					{
						Point size = MediaFiles.getImageSize(path);
						float longSide = Math.max(size.x, size.y); 

						// Downsample so the preview roughly matches the view width
						BitmapFactory.Options ops = new BitmapFactory.Options();
						ops.inJustDecodeBounds = false;
						// Sample size is the long side over the view width, truncated. For
						// example, a 4000 px image in a 1080 px view gives 3; values below 1
						// decode at full size.
						ops.inSampleSize = (int) (longSide / getWidth());

						Bitmap bitmap = BitmapFactory.decodeFile(path, ops); 

						synchronized (lock)
						{
							// This check covers cancel before decoding ends. onLoaded's identity
							// check covers a replacement that races past it.
							if(cancelled)
							{
								if(bitmap != null) bitmap.recycle();
								return;
							}
						}
						
						loader.onLoaded(task, bitmap);						
					}
				}).start();				
			}

			public void cancel()
			{
				synchronized (lock)
				{
					cancelled = true;	
				}
			}		
		}
		
		/**
		 * Cancels any pending decode and frees the bitmap, so drawPreview draws nothing until a
		 * later load completes.
		 */
		public void recycle()
		{
			synchronized (this)
			{
				if(currentTask != null) currentTask.cancel();
				currentTask = null;
				if(previewBitmap != null) previewBitmap.recycle();
				previewBitmap = null;

			}			
		}
		
		public void drawPreview(Canvas canvas)
		{
			synchronized (this)
			{
				if(previewBitmap == null) return;				
				// Stretches the image over the whole view at alpha 128 so the strip stays readable
				// on top of it.
				paint.setARGB(128, 255, 255, 255);
				paint.setFilterBitmap(true);			
				bounds.set(0, 0, getWidth(), getHeight());
				canvas.drawBitmap(previewBitmap, null, bounds, paint);				
			}
		}
		
		/**
		 * Each call spawns a new decode thread. updatePreview calls it only when the centre index
		 * changes.
		 */
		public void load(String path)
		{
			synchronized (this)
			{
				if(currentTask != null) currentTask.cancel();
				currentTask = new PreviewTask(this, path);				
			}			
		}

		/**
		 * Runs on the decode thread. The bitmap is swapped under the loader lock, and invalidate
		 * is posted to the handler created with the view.
		 */
		protected void onLoaded(final PreviewTask task, Bitmap bitmap)
		{
			synchronized (this)
			{
				// A newer task has replaced this one
				if(currentTask != task)
				{
					if(bitmap != null) bitmap.recycle();
					return;
				}
				if(previewBitmap != null) previewBitmap.recycle();
				previewBitmap = bitmap;
			
			}
			handler.post(new Runnable() {
				public void run()
				{
					invalidate();
				}
			});		
		}		
	}
	
	/**
	 * offset is the x of the first page. setOffset keeps it between -(n-1)*pageSize, where the
	 * last page sits at the left edge, and viewWidth-pageSize, where the first page sits at the
	 * right edge. entries stays null until setFiles runs.
	 */
	protected class PageStrip
	{
		protected int offset = 0;
		protected int viewWidth = 0;
		protected int pageWidth = 0;
		protected FileEntry entries[] = null;
		
		protected boolean multiSelect = true;
				
		/**
		 * One page drawn in the strip. Its thumbnail loads lazily on first draw, and lock guards
		 * thumb, loading and recycled against the decode thread.
		 */
		protected class PageItem
		{			
			protected FileEntry entry = null;
			protected Bitmap thumb = null;
			protected PageStrip strip = null;
			protected Paint paint = new Paint();
			protected float border = 0f;
			protected Object lock = new Object();
			protected boolean recycled = false;
			protected boolean loading = false;
			protected RectF rect = new RectF();
			/**
			 * Applied only to selected entries' thumbnails to mark them.
			 */
			protected LightingColorFilter filter = new LightingColorFilter(0xffffff00, 0x0000ff00);
			
			public PageItem(FileEntry entry, PageStrip strip)
			{
				this.entry = entry;
				this.strip = strip;				
				// Pixels per centimetre times 0.1, so one millimetre. For example, 320 dpi gives
				// about 12.6 px.
				border = 1.0f * metrics.densityDpi / 2.54f * 0.1f;
			}

			/**
			 * After this, draw returns at once and a decode finishing later discards its bitmap;
			 * the item is not reused.
			 */
			public void recycle()
			{
				synchronized (lock)
				{
					if(thumb != null) 
					{
						thumb.recycle();
						thumb = null;
					}
					recycled = true;
				}				
			}
			
			/**
			 * Called from draw with lock already held, which Java monitors allow on the same
			 * thread. loading keeps a second decode from starting while one runs.
			 */
			protected void loadThumbnail()
			{
				synchronized (lock)
				{
					if(thumb != null) thumb.recycle();
					thumb = null;
					
					if(loading) return;				
					loading = true;
				}
				
				final Handler handler = new Handler();
				
				new Thread(new Runnable() {
					public void run()
					{					
						String path = entry.getFile().getPath();
						Point size = MediaFiles.getImageSize(path);
						float longSide = Math.max(size.x, size.y); 

						// Downsample so the thumbnail roughly matches the page width
						BitmapFactory.Options ops = new BitmapFactory.Options();
						ops.inJustDecodeBounds = false;
						// Sampled against the unzoomed page width. For example, a 3000 px image
						// and 251 px pages give 11.
						ops.inSampleSize = (int) (longSide / strip.pageWidth);

						Bitmap bitmap = BitmapFactory.decodeFile(path, ops); 

						synchronized (lock)
						{
							loading = false;
							if(thumb != null)
							{
								thumb.recycle();
								thumb = null;
							}
							
							// The item left the visible range while decoding, so its bitmap is
							// dropped.
							if(recycled)
							{
								if(bitmap != null) bitmap.recycle();
								return;
							}
														
							thumb = bitmap;
						}	
						
						// A file that cannot be decoded keeps the placeholder. Its draw is not
						// requested again here, or every draw would start another decode.
						if(bitmap == null) return;
						
						handler.post(new Runnable() {
							public void run()
							{
								invalidate();								
							}
						});
					}
				}).start();				
			}
						
			/**
			 * x is the page's left edge. Width is pageWidth*scale and height keeps the image's
			 * aspect ratio; the placeholder stands in until the thumbnail arrives.
			 */
			public void draw(Canvas canvas, int x)
			{
				synchronized (lock)
				{
					if(recycled) return;
					
					Bitmap draw = thumb;
					
					if(draw == null)
					{
						loadThumbnail();
						draw = BitmapCache.loadBitmap(activity.getResources(), DrawableIds.placeholder);						
					}
					
					float nextWidth = strip.pageWidth * scale;
					float factor = nextWidth / draw.getWidth();
					
					float nextHeight = factor * draw.getHeight();
					// The capped height only moves y; the rectangles below use the uncapped
					// height.
					if(nextHeight > getHeight() * 10) nextHeight = getHeight() * 10;  
					
					float y = (getHeight() - nextHeight) / 2;
					
					if(entry.isSelected())
					{
						paint.setFilterBitmap(true);
						paint.setColorFilter(filter);
					}
					else
					{
						paint.setFilterBitmap(false);
						paint.setColorFilter(null);
					}
					
					// Three layers: a shadow one border wider to the right and below, the frame at
					// the page bounds, and the image inset by the border on every side.
					rect.set(x, y, x + nextWidth + border, factor * draw.getHeight() + y + border);
					canvas.drawBitmap(shadowBitmap, null, rect, null);
					
					rect.set(x, y, x + nextWidth, factor * draw.getHeight() + y);
					canvas.drawBitmap(frameBitmap, null, rect, null);
								
					rect.set(x + border, y + border, x + nextWidth - border, factor * draw.getHeight() + y - border);
					canvas.drawBitmap(draw, null, rect, paint);

					paint.setFilterBitmap(false);
					paint.setColorFilter(null);
					
					paint.setAntiAlias(true);
					paint.setColor(Color.WHITE);
					
					// Size in whole kilobytes, truncated. For example, 153,600 bytes shows as
					// 150Kb.
					String title = String.format(" %s(%dKb) ", entry.getFile().getName(), (int) (entry.getFile().length() / 1024.0f));					
					// Shrink the text until the title fits the page width
					float max = 72 * getDensityScale();					
					do
					{
						paint.setTextSize(max * getDensityScale());
						max -= 0.5f;						
						if(max <= 0) {
							max = 0.01f;
							break;
						}						
					} while(paint.measureText(title) > nextWidth);
					
					canvas.drawText(title, x, y + factor * draw.getHeight() + 20 * getDensityScale() + max * getDensityScale(), paint);
				}
			}
		}
		
		/**
		 * Maps an entry index to its PageItem. draw keeps only the indexes in the last drawn
		 * range.
		 */
		protected HashMap itemCache = new HashMap();

		/**
		 * Recycles every item and drops the entries. setFiles must run before getCount, draw or
		 * selectAt touch entries again.
		 */
		public void clearCache()
		{
			Collection items = itemCache.values();
			for(Iterator i = items.iterator(); i.hasNext(); )
			{
				PageItem item = (PageItem)i.next();
				item.recycle();
			}
			itemCache.clear();
			
			offset = 0;
			entries = null;
		}
		
		/**
		 * Returns whether the tap landed on a page; index is the tap's distance from the first
		 * page divided by pageSize.
		 */
		public boolean selectAt(float pointX)
		{
			if(entries.length == 0) return false;
			int pageSize = (int) (pageWidth * scale);
			int index = (int)((pointX - this.offset) / pageSize);
			
			if(entries.length <= index) return false;
			if(pointX < 0) return false;
			if(index < 0) return false;
			
			// Truncation toward zero maps taps just left of a positive offset to index 0. For
			// example, offset 200 and pointX 150 give -50/126 = 0, so such taps are rejected here.
			if(this.offset > 0)
			{
				if(pointX < this.offset)
				{
					return false;
				}
			}

			if(multiSelect)
			{
				// With multi-select a tap toggles the entry, allowing several selections. Otherwise the
				// tapped entry becomes the only selected one.
				entries[index].setSelected(!entries[index].isSelected()); 
			}
			else
			{
				for(FileEntry entry : getSelected())
				{
					if(entries[index] != entry && entry.isSelected())
					{
						entry.setSelected(false);
					}
				}
				
				entries[index].setSelected(true); 
			}
			
			return true;
		}

		/**
		 * Scratch list reused by draw so the cache is not modified while its key set is iterated.
		 */
		protected ArrayList tmpKeys = new ArrayList();
		
		public int getCount()
		{
			return entries.length;
		}
		
		public FileEntry getEntry(int index)
		{
			if(entries.length <= index) return null;
			if(entries.length == 0) return null;
			// Negative indexes fall back to the first entry.
			if(index < 0) index = 0;
			return entries[index];
		}
		
		public int getOffset()
		{
			return offset;
		}
		
		public int getPageWidth()
		{
			return pageWidth;
		}
		
		public FileEntry[] getSelected()
		{
			ArrayList selected = new ArrayList();
			for(FileEntry entry : entries)
			{
				if(entry.isSelected()) selected.add(entry);
			}
			return (FileEntry[]) selected.toArray(new FileEntry[selected.size()]);
		}
		
		/**
		 * Works out the first and last visible indexes. For example, offset -300, viewWidth 1080
		 * and pageSize 126 give start 2 and end 10, and then items outside that range are
		 * recycled.
		 */
		public void draw(Canvas canvas)
		{
			if(pageWidth == 0) return;
			
			int pageSize = (int) (pageWidth * scale);
			
			int start = (-offset) / pageSize;
			int end = (-offset + viewWidth) / pageSize;
			
			if(entries.length <= end) end = entries.length - 1;
			if(start < 0) start = 0;
			
			// Release cached items that scrolled out of the visible range on either side
			tmpKeys.clear();
			for(Iterator i = itemCache.keySet().iterator(); i.hasNext(); )
			{
				Integer key = (Integer)i.next();
				if(key < start || key > end)
				{
					tmpKeys.add(key);
				}
			}
			
			for(Integer key : (ArrayList<Integer>) tmpKeys)
			{				
				PageItem item = (PageItem) itemCache.get(key);
				item.recycle();
				itemCache.remove(key);
			}
			
			if(entries.length > 0)
			{
				int offset = this.offset;
				// Java's remainder keeps the sign, so -300 % 126 = -48, which is exactly where
				// page 2 starts. Positive offsets stay unchanged because start is then 0.
				if(offset <= pageSize) offset %= pageSize;
				
				for(int i = start; i <= end; i++)
				{				
					if(!itemCache.containsKey(i))
					{
						PageItem item = new PageItem(entries[i], this);
						itemCache.put(i, item);
					}					
					((PageItem) itemCache.get(i)).draw(canvas, offset);
					offset += pageSize;
				}				
			}
		}
		
		public void setFiles(File[] files)
		{
			// listFiles returns null for a missing or unreadable folder; that becomes an empty
			// strip.
			if(files == null) files = new File[0];
			
			entries = new FileEntry[files.length];
			
			for(int i=0; i<files.length; i++)
			{
				entries[i] = new FileEntry(files[i]);
			}
			
			offset = 0;
		}
		
		public void setMultiSelect(boolean multiSelect)
		{
			this.multiSelect = multiSelect;
		}
				
		/**
		 * The upper clamp applies first, so with no entries only it holds. For example, 10
		 * entries, pageSize 126 and viewWidth 1080 give a range of -1134..954.
		 */
		public void setOffset(int offset)
		{			
			int pageSize = (int) (pageWidth * scale);
			
			if(offset > viewWidth - pageSize) offset = viewWidth - pageSize;
			if(entries.length > 0 && offset < -(entries.length - 1) * pageSize) offset = -(entries.length - 1) * pageSize;
			
			this.offset = offset;
		}
		
		/**
		 * Centres the named page. For example, index 5, page 126 and view 1080 give -630+540-63 =
		 * -153. The call goes straight to setOffset, so it neither invalidates nor updates the
		 * preview.
		 */
		public void scrollToFile(String path)
		{
			int index = -1;
			for(int i=0; i<entries.length; i++)
			{
				if(entries[i].getFile().getPath().equals(path))
				{
					index = i;
					break;
				}
			}
			
			if(index == -1) return;
			
			int page = (int) (pageWidth * scale);			
			int offset = -(index * page) + viewWidth / 2 - page / 2;
			
			setOffset(offset);
		}		
		
		/**
		 * itemWidth is the unzoomed page width; scale is applied wherever pages are measured.
		 */
		public void setViewport(int viewWidth, int itemWidth)
		{
			this.viewWidth = viewWidth;
			this.pageWidth = itemWidth;
		}
	}

	/**
	 * Selection flag for one file. setFiles builds new entries, so reloading clears every
	 * selection.
	 */
	protected class FileEntry
	{
		protected boolean selected = false;
		protected File file;
		
		public FileEntry(File file)
		{
			this.file = file;
		}
		
		public File getFile()
		{		
			return file;
		}
		
		public boolean isSelected()
		{
			return selected;		
		}
		
		public void setSelected(boolean selected)
		{
			this.selected = selected;
		}
		
	}

	/**
	 * init lists files at once, but the viewport stays zero until attach.
	 */
	public ImageStripView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	
	/**
	 * Stops a running fling so that movement from the returned offset is not overtaken by the
	 * animation.
	 */
	@Override
	public PointF getPosition()
	{
		scroller.stop();
		if(strip != null) return new PointF(strip.getOffset(), 0);
		return new PointF(0, 0);
	}

	@Override
	public PointF getSize()
	{
		return new PointF(getWidth(), getHeight());
	}
	
	@Override
	public float getScale()
	{
		return scale;
	}

	protected void loadFiles()
	{
		String folder = MediaFiles.getOutputDir(getContext());

		File output = new File(folder);
		strip.clearCache();
		// Keeps only regular files whose names ShrinkFactory accepts as images. Order follows
		// listFiles, which guarantees none.
		strip.setFiles(output.listFiles(new FileFilter() {
			public boolean accept(File pathname)
			{
				if(pathname.isFile())
				{
					return ShrinkFactory.isImageFile(pathname.getName());
				} 
				return false;
			}
		}));	

		// Forces the next updatePreview to load even if the centre index is unchanged.
		currentIndex = -1;
	}

	/**
	 * Square buttons 96 units wide, scaled, in the second row, counted from the right edge, so
	 * offset 0 is rightmost. With scale 1.5, offset 1 spans x from w-288 to w-144. It reads
	 * this.size, so it works only after onSizeChanged.
	 */
	protected BitmapOverlay createButton(int offset, int resId)
	{
		float scale = getDensityScale();
		
		int size = 96;
		
		RectF bounds = new RectF(this.size.x - (offset + 1) * size * scale, 
								(int)(1 * size * scale), 
								this.size.x - offset * size * scale, 
								(int)(2 * size * scale));			
		
		BitmapOverlay result = new BitmapOverlay(BitmapCache.loadBitmap(getContext().getResources(), resId));
		result.setShadowEnabled(false);
		result.setBounds(bounds);		
		return result;
	}
	
	/**
	 * Releases the button bitmaps and the preview; cached page thumbnails are freed separately
	 * through clearCache.
	 */
	public void recycle()
	{
		if(zoomInButton != null)
		{
			zoomInButton.releaseBitmap();
		}
		if(zoomOutButton != null)
		{
			zoomOutButton.releaseBitmap();
		}
		preview.recycle();
	}
	
	/**
	 * Returns true when a button consumed the tap. The factors are not inverses: zooming in then
	 * out takes 1 to 1.5 to 1.125.
	 */
	protected boolean handleButtonTap(float oldScale, PointF position)
	{
		if(zoomInButton != null && zoomInButton.drawnAreaContains(position))
		{
			zoomInButton.flash(this);
			zoomTo(oldScale * 1.5f, null);
			return true;
		}
		
		if(zoomOutButton != null && zoomOutButton.drawnAreaContains(position))
		{
			zoomOutButton.flash(this);
			zoomTo(oldScale * 0.75f, null);
			return true;
		}
		
		return false;
}
	
	protected float getDensityScale()
	{
		// Half the display density. For example, density 3.0 gives 1.5.
		return metrics.density * 0.5f;
	}
	
	protected void init()
	{
		// Frame and shadow are drawn behind every page.
		frameBitmap = BitmapCache.loadBitmap(getContext().getResources(), DrawableIds.frame);
		shadowBitmap = BitmapCache.loadBitmap(getContext().getResources(), DrawableIds.shadow);
		
		loadFiles();
	}

	@Override
	public void moveTo(PointF offset)
	{
		scrollToX((int)offset.x);
	}

	public void attach(Activity activity)
	{
		this.activity = activity;

		this.activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		
		// Items are two centimetres wide
		int itemWidth = (int)(metrics.densityDpi * 1 / 2.54f * 2);		

		// The viewport uses the display width, not the view's own width.
		strip.setViewport(metrics.widthPixels, itemWidth);		
	}
	
	/**
	 * Velocity is the offset change per 10 ms. For example, moving 60 px in 20 ms gives 30,
	 * clamped to ±50; it is measured against the requested offset before clamping.
	 */
	protected void scrollToX(int offset)
	{
		if(strip != null)
		{
			long now = SystemClock.uptimeMillis();				
			long ellapsed = now - lastTime;
			lastTime = now;
			
			// Gaps over 300 ms or of zero length count as a fresh start with no velocity.
			if(0 < ellapsed && ellapsed <= 300)
			{
				velocity = ((float) offset - strip.getOffset()) / (ellapsed / 10.0f);
				if(velocity > 50) velocity = 50;
				if(velocity < -50) velocity = -50;
			}
			else
			{
				velocity = 0;
			}
			
			strip.setOffset(offset);
		}
		updatePreview();
		invalidate();
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		// Each frame paints over everything with a near-black blue before the layers are drawn.
		canvas.drawARGB(255, 0, 0, 30);

		float scale = getDensityScale();		
		
		paint.setAntiAlias(true);
		paint.setStrokeWidth(1);
		paint.setTextSize(22 * getDensityScale());		
		
		String title = String.format(getContext().getString(StringIds.outputTitle));
		
		// The title is drawn twice, light text 2 px off a black copy, giving a drop shadow.
		paint.setColor(Color.BLACK);
		canvas.drawText(title, 10 * scale, 52 * scale, paint);
		paint.setColor(Color.argb(220, 250, 250, 255));		
		canvas.drawText(title, 10 * scale + 2, 52 * scale + 2, paint);
		

		if(strip != null)
		{
			// The preview goes first so the strip and the buttons draw on top of it.
			preview.drawPreview(canvas);		
			strip.draw(canvas);
		}
				
		if(zoomInButton != null)
		{
			zoomInButton.draw(canvas);
		}
		
		if(zoomOutButton != null)
		{
			zoomOutButton.draw(canvas);
		}		
	}		
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);

		Log.d("OutputGView", "onSizeChanged");

		// Rebuilt before the buttons, because createButton places them from this size.
		size = new Point(getWidth(), getHeight());
		
		updatePreview();
		
		if(zoomInButton != null)
		{
			zoomInButton.releaseBitmap();
			zoomInButton = null;
		}		
		zoomInButton = createButton(1, DrawableIds.zoomIn);
		
		if(zoomOutButton != null)
		{
			zoomOutButton.releaseBitmap();
			zoomOutButton = null;
		}		
		zoomOutButton = createButton(0, DrawableIds.zoomOut);
	}

	/**
	 * Loads the preview for the page under the view's centre, and only when that index changes, so
	 * scroll ticks do not start a decode each time.
	 */
	protected void updatePreview()
	{
		if(strip.getCount() == 0)
		{
			preview.recycle();
			return;
		}
		
		// Index of the item under the horizontal center of the view
		int centerIndex = (int) (-(strip.getOffset() - getWidth()/ 2.0f) / strip.getPageWidth() / scale);
		if(centerIndex < 0) centerIndex = 0;
		if(strip.getCount() <= centerIndex) centerIndex = strip.getCount() - 1;
		
		if(currentIndex != centerIndex)
		{
			currentIndex = centerIndex;
			FileEntry entry = strip.getEntry(centerIndex);
			if(entry != null)
			{
				String path = entry.getFile().getPath();
				preview.load(path);						
			}
		}		
	}
		
	/**
	 * Moves the strip without redrawing; the next scroll or invalidate shows it.
	 */
	public void setFilePosition(String path)
	{
		strip.scrollToFile(path);
	}

	@Override
	public void endDrag()
	{
		if(strip != null)
		{
			// Continues from the current offset with the last velocity scrollToX measured.
			scroller.fling(strip.getOffset(), velocity);
			scroller.start();
		}
	}


	/**
	 * Nothing to prepare; zoomTo applies each step directly.
	 */
	@Override
	public void beginZoom()
	{
	}


	/**
	 * Clamps the scale, then shifts the offset so the strip grows around the given centre, or
	 * around the view centre when there is none.
	 */
	@Override
	public void zoomTo(float newScale, PointF center)
	{
		int newSize = (int) (strip.getPageWidth() * newScale);
		
		if(getWidth() < newSize)
		{
			newScale = (float) getWidth() / (float) strip.getPageWidth();
		}
		if(newScale <= 0.5f)
		{
			newScale = 0.5f;
		}
		
		float lastScale = scale;
		scale = newScale;
		
		if(center != null)
		{
			// Keeps the strip point under center fixed. For example, center 540, offset -153 and
			// scale 1→1.5 give diffX 693 and a new offset of -499.5, truncated to -499; 693*1.5
			// from there lands back on 540.
			float diffX = (center.x - strip.getOffset()) / lastScale;
			scrollToX((int)(strip.getOffset() - diffX * (newScale - lastScale)));						
		}
		else
		{
			scrollToX((int) ((lastScale<newScale?strip.getOffset() - (getWidth() * 0.5f - newSize * 0.5f):strip.getOffset() + getWidth() * 0.5f - newSize * 0.5f) / lastScale * newScale));
		}
		invalidate();
	}

	/**
	 * Nothing to finish, because every zoom step has already been applied.
	 */
	@Override
	public void endZoom()
	{
	}

}
