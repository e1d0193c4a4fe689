/*
 * Lays out BitmapOverlay items in a horizontal strip, each 128 * scale wide, and scrolls them all
 * by one offset. A drag records its start with setDragStartOffset and moves through clampScroll,
 * which keeps the offset between 0 and minus the overflow before passing it to setOffset.
 * setOffset measures velocity from the time between calls, and startFling hands that velocity to a
 * Fling that keeps scrolling every 30 ms while it slows. Methods touching the item list lock on
 * it.
 */
package app.list;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class ListScroller {

	protected View anchorView = null;

	/**
	 * Strip rectangle; addItem gives each new item its top and bottom.
	 */
	protected Rect bounds = new Rect(0, 0, 0, 0);
	
	protected List<BitmapOverlay> items = new ArrayList<BitmapOverlay>();

	/**
	 * Horizontal shift applied to every item; clampScroll keeps it at or below 0.
	 */
	protected int scrollOffset = 0;

	/**
	 * Last width given to clampScroll, reused by Fling when it scrolls.
	 */
	protected int viewWidth;
	
	protected int dragStartOffset = 0;
	
	/**
	 * uptimeMillis of the previous setOffset; the initial -1 makes the first gap far above 300 ms,
	 * so the first velocity is 0.
	 */
	protected long lastTime = -1;
	
	/**
	 * Measured scroll speed in pixels per 10 ms, positive when the offset decreases.
	 */
	protected float velocity = 0;
	
	protected Fling flinger = new Fling();
	
	protected float scale = 1;
	
	// ------------------------------------------------------------------------
	protected class Fling implements Runnable {
		protected float velocity = 0;

		// ------------------------------------------------------------------------
		public Fling() {
		}
		
		// ------------------------------------------------------------------------
		public void start() {
			// A Handler made here posts to the calling thread's looper, so the fling runs on the
			// thread that called start.
			Handler handler = new Handler();
			handler.postDelayed(this, 30);
		}	

		// ------------------------------------------------------------------------
		public void setVelocity(float v) {
			// The measured speed is boosted 2.5 times, so at the 50 limit a fling starts at 125.
			this.velocity = v * 2.5f;
		}
		
		// ------------------------------------------------------------------------
		public void stop() {
			// Zeroing the speed makes the next scheduled run return without posting again, which
			// ends the fling.
			this.velocity = 0;
		}

		// ------------------------------------------------------------------------
		@Override
		public void run() {
			// Each tick divides the speed by 1.1 and stops below 0.5, so a start of 125 lasts
			// about 58 ticks, roughly 1.7 s.
			if(Math.abs(this.velocity) < 0.5F)
				return;
			this.velocity /= 1.1f;
			
			// clampScroll computes dragStartOffset minus its argument, so this asks for scrollOffset -
			// velocity and keeps moving in the drag direction.
			clampScroll(dragStartOffset - (int)(scrollOffset - this.velocity), viewWidth);
			anchorView.invalidate();
			
			Handler handler = new Handler();
			handler.postDelayed(this, 30);
		}	
	}

	// ------------------------------------------------------------------------
	public ListScroller() {
		super();
	}

	// ------------------------------------------------------------------------
	public void addItem(BitmapOverlay item) {
		synchronized(items) {
			int nRight = 0;
			for(BitmapOverlay aItem : items) {
				// The new item goes right of the rightmost existing edge, or at 0 when the list is
				// empty. At scale 1.5 items are 192 wide, so a third item lands at 384.
				nRight = nRight > (int) aItem.getBounds().right ? nRight : (int) aItem.getBounds().right;
			}
			item.setBounds(new RectF(nRight, bounds.top, nRight + (int)(128 * scale), bounds.bottom));
			items.add(item);
		}
	}
	
	// ------------------------------------------------------------------------
	public int itemCount() {
		synchronized(items) {
			return items.size();
		}
	}
	
	// ------------------------------------------------------------------------
	public void clearItems() {
		synchronized(items) {
			for(BitmapOverlay item : items) {
				// Bitmaps are released before the items are dropped from the list.
				item.releaseBitmap();
			}
			items.clear();
		}
	}
	
	// ------------------------------------------------------------------------
	public void drawItems(Canvas canvas) {
		synchronized(items) {
			for(BitmapOverlay item : items) {
				item.drawScaled(canvas, scale);
			}
		}
	}

	// ------------------------------------------------------------------------
	public void attachWithSize(Point ptPosition, float rItemSize, View aAnchor) {
		this.anchorView = aAnchor;
		this.clearItems();
		// The strip ends 1 px above and left of ptPosition and is rItemSize * scale tall;
		// attaching also clears all items.
		this.bounds = new Rect(0, ptPosition.y - (int)(rItemSize * scale), ptPosition.x - 1, ptPosition.y - 1);
	}

    // ------------------------------------------------------------------------
	public void attach(Point ptPosition, View aAnchor) {
		this.attachWithSize(ptPosition, 128f, aAnchor);
	}
	
	// ------------------------------------------------------------------------
	public BitmapOverlay hitItem(PointF pt) {
		synchronized(items) {
			for(BitmapOverlay item : items) {
				if(item.drawnAreaContains(pt))
					return item;
			}
			return null;
		}
	}

	// ------------------------------------------------------------------------
	public void removeItem(BitmapOverlay item) {
		synchronized(items) {
			items.remove(item);
		}
	}
	
	// ------------------------------------------------------------------------
	public void setAlpha(float fAlpha) {
		synchronized(items) {
			for(BitmapOverlay item : items) {
				item.setAlpha(fAlpha);
			}
		}
	}

	// ------------------------------------------------------------------------
	public void setDragStartOffset(int offset) {
		// A new drag stops any running fling.
		this.flinger.stop();
		this.dragStartOffset = offset;
	}

	// ------------------------------------------------------------------------
	public void setOffset(int offset) {
		long currTime = SystemClock.uptimeMillis();
		long frameDiff = currTime - this.lastTime;
		float valVel = 0;
		this.lastTime = currTime;
		// A gap over 300 ms, or one that is not positive, gives zero velocity, so a pause before
		// release produces no fling. Moving from -100 to -140 in 20 ms gives (-100 + 140) / 2 =
		// 20.
		if((0 < frameDiff) && (frameDiff <= 300)) {
			// Scroll speed in pixels per 10 ms, limited to +/-50
			valVel = (this.scrollOffset - ((float) (offset))) / ((float) (frameDiff) / 10);
			if(valVel > 50)
				valVel = 50;
			if(valVel < -50)
				valVel = -50;
			this.velocity = valVel;
		}
		else {
			this.velocity = 0;
		}
		this.scrollOffset = offset;
		synchronized(items) {
			for(BitmapOverlay item : items) {
				item.setOffset(new PointF(this.scrollOffset, 0));
			}
		}
	}

	// ------------------------------------------------------------------------
	public void startFling() {
		this.flinger.setVelocity(this.velocity);
		this.flinger.start();
	}
	
	// ------------------------------------------------------------------------
	public int contentWidth() {
		int nWidth = 0;
		
		synchronized(items) {
			// Every item is taken as 128 * scale wide, as addItem makes them; 5 items at scale 1
			// give 640.
			nWidth += (int)(128 * scale);
			nWidth *= items.size();
		}
		
		return nWidth;
	}

    // ------------------------------------------------------------------------
	public int getOffset() {
		return this.scrollOffset;
	}

    // ------------------------------------------------------------------------
	public Rect getBounds() {
		return bounds;
	}
	
	// ------------------------------------------------------------------------
	public void clampScroll(int nOffset, int width) {
		this.viewWidth = width;
		// Content 640 wide in a width of 400 gives a range of 240. With dragStartOffset 0, nOffset
		// 300 asks for -300, which is held at -240.
		int scrollRange = this.contentWidth() - width;
		// When content is narrower than width, the offset is left unchanged.
		if(scrollRange < 0)
			return;
		// The resulting offset stays within -(contentWidth - width) .. 0.
		if((this.dragStartOffset - nOffset) < -scrollRange)
			setOffset(-scrollRange);
		else if((this.dragStartOffset - nOffset) > 0)
			setOffset(0);
		else
			setOffset(this.dragStartOffset - nOffset);
	}

	// ------------------------------------------------------------------------
	public void setScale(float newScale) {
		// Only later additions, drawing and contentWidth see the new scale; the bounds of existing
		// items stay as they were.
		scale = newScale;
	}

	// ------------------------------------------------------------------------
	public void setBounds(Rect bounds) {
		this.bounds = bounds;
	}
	
}
