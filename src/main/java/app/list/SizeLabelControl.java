/*
 * Draws a tile for one target size from a ShrinkInfo. After the base bitmap it paints the pixel
 * size, the format name sized to 60% of the tile width, the source's name with a shadow when it
 * has one, and the reduced aspect ratio, all faded by the tile's alpha. Width, height and ratio
 * are read once in the constructor, and selecting the tile only logs.
 */
package app.list;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.Log;

import app.model.ShrinkInfo;

public class SizeLabelControl extends BitmapOverlay {

	protected int width = 640;
	protected int height = 480;

	protected ShrinkInfo source = null;

	protected Context context = null;

	protected Point aspectRatio = new Point(0, 0);

	public SizeLabelControl(Bitmap bitmap, ShrinkInfo source, Context context) {
		super(bitmap);

		this.context = context;
		this.source = source;

		this.width = source.getSize().x;
		this.height = source.getSize().y;
		// Reduces the size to its ratio: 640x480 has gcd 160 and becomes 4:3; 1920x1080 has gcd
		// 120 and becomes 16:9.
		int g = gcd(this.width, this.height);
		this.aspectRatio = new Point(width / g, height / g);
	}

	@Override
	public void drawScaled(Canvas canvas, float scale) {
		super.drawScaled(canvas, scale);
		
		// Text is drawn only while enabled, and every color below scales its alpha by the tile's
		// alpha.
		if (!this.enabled) return;
		
		float alpha = this.alpha;
		paint.setStrokeWidth(1);
		paint.setTextSize(20*scale);
		paint.setColor(Color.WHITE);
		paint.setAlpha((int)(255 * alpha));
		String texts = String.format("%dx%d", this.width, this.height);
		int l = (int) (paint.measureText(texts));
		// Centers the text across the tile at (tile width minus text width) / 2.
		int offset = ((int)(this.bounds.right - this.bounds.left) - l) / 2;
		canvas.drawText(texts, this.bounds.left + this.offset.x + offset, this.bounds.top + this.offset.y + 30*scale, paint);


		// Grow the text size until the text fills 60% of the width
		texts = this.source.getFormatName();
		// Tries text sizes 1, 2, 3 and so on until the text measures at least 60% of the tile
		// width; the last size set is c - 1, the one that crossed the mark.
		int c = 1;
		do {
			paint.setTextSize(c);
			l = (int) (paint.measureText(texts));
			c++;
		} while (0.6f * this.bounds.width() > l);
		offset = ((int)this.bounds.width() - l) / 2;
		Paint.FontMetrics metrics = paint.getFontMetrics();
		// ascent is negative, so subtracting this midpoint moves the baseline down and centers the
		// text vertically on three quarters of the tile height.
		float h = (metrics.ascent + metrics.descent) / 2;
		paint.setColor(Color.argb((int)(125 * alpha), 254, 175, 167));

		canvas.drawText(texts, this.bounds.left + this.offset.x + offset, this.bounds.top + this.offset.y + this.bounds.height() * 0.75f - h, paint);


		texts = this.source.getName();
		// The empty check matters: an empty string measures zero width, and the growing loop below
		// would not stop.
		if (0 < texts.length()) {
			c = 1;
			do {
				paint.setTextSize(c);
				l = (int) (paint.measureText(texts));
				c++;
			} while (0.8f * this.bounds.width() > l);
			offset = ((int)this.bounds.width() - l) / 2;
			metrics = paint.getFontMetrics();
			h = (metrics.ascent + metrics.descent) / 2;
			// The name is drawn twice: a dark copy shifted 2*scale right and down as a shadow,
			// then the colored copy on top.
			paint.setColor(Color.argb((int)(100 * alpha), 0, 0, 0));
			canvas.drawText(texts, this.bounds.left + this.offset.x + offset + (2 * scale), this.bounds.top + this.offset.y + this.bounds.height()/2 - h + (2 * scale), paint);
			paint.setColor(Color.argb((int)(200 * alpha), 0, 246, 251));
			canvas.drawText(texts, this.bounds.left + this.offset.x + offset, this.bounds.top + this.offset.y + this.bounds.height()/2 - h, paint);
		}

		
		paint.setColor(Color.WHITE);
		paint.setAlpha((int)(255 * alpha));
		paint.setTextSize(20*scale);
		texts = String.format("%d:%d", this.aspectRatio.x, this.aspectRatio.y);
		l = (int) (paint.measureText(texts));
		offset = ((int)(this.bounds.right - this.bounds.left) - l) / 2;
		canvas.drawText(texts, this.bounds.left + this.offset.x + offset, this.bounds.top + this.offset.y + 115*scale, paint);
	}
	
	@Override
	public void onSelect() {
		Log.d("VGAResizeControl", "OnSelect");
	}

	protected int gcd(int a, int b) {
		// Euclid's method by recursion; gcd(640, 480) goes 640,480 to 480,160 to 160,0 and returns
		// 160.
		return b != 0 ? gcd(b, (a % b)):a;
	}

	public ShrinkInfo getSource() {
		return this.source;
	}
}
