/*
 * Shows a cycle of help pictures, one at a time, scaled to fit the control's width and kept at the
 * top, with localized labels painted over the first three pictures. drawContent picks the picture
 * at index, works out a scale and left offset, draws it, then passes the same scale and offset to
 * drawHelpText so the labels follow the picture. onTap moves index forward and wraps it. addBitmap
 * fills the list that both of them read.
 */
package app.list;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;

import org.jalvitia.shrinkman.StringIds;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one bitmap at a time and advances on each tap. Slides 0 to 2 get text drawn over them.
 */
public class HelpSlides extends Control {

	/**
	 * Position in bitmaps of the slide drawn next; drawContent reads it without a check, so at
	 * least one bitmap must be added before the first draw.
	 */
	protected int index = 0;
	protected List bitmaps = new ArrayList();

	protected Rect drawRect = new Rect(0, 0, 0, 0);

	protected Context context = null;

	public HelpSlides(Context context) {
		this.context = context;
	}

	@Override
	public void setSize(Point size) {
		// Right and bottom are size minus one, so bounds.width() is one pixel less than size.x.
		bounds = new Rect(0, 0, size.x - 1, size.y - 1);
	}


	@Override
	protected void drawContent(Canvas canvas, Canvas imageCanvas) {
		paint.setAlpha(125);

		int posx = 0;
		int sizex = 0;
		int sizey = 0;

		Bitmap b = (Bitmap) this.bitmaps.get(index);

		// Example: a 960 pixel wide picture in 480 wide bounds gives scale 2 and is drawn 480 wide
		// at half its height, from the left edge; a 400 wide picture gives scale 1 and posx (480 -
		// 400) / 2 = 40, centered at natural size.
		float scale = (float) b.getWidth() / (float) this.bounds.width();

		if (scale > 1) {
			sizex = this.bounds.width();
			sizey = (int) (b.getHeight() / scale);
		} else {
			sizex = b.getWidth();
			sizey = b.getHeight();
			scale = 1;
			posx = (this.bounds.width() - b.getWidth()) / 2;
		}

		drawRect.set(posx, 0, posx + sizex, sizey);
		imageCanvas.drawBitmap((Bitmap) this.bitmaps.get(index), null, drawRect, paint);

		// Label coordinates below are in the picture's own pixels, so each is divided by scale and
		// shifted by posx; at scale 2 the x of 170 lands at posx + 85.
		drawHelpText(imageCanvas, posx, scale);
	}

	@Override
	public void onTap(PointF pt) {
		index++;

		// Wraps back to the first slide after the last; with no bitmaps, index stays 0.
		if (this.bitmaps.size() <= index) {
			index = 0;
		}
	}

	public void addBitmap(Bitmap bitmap) {
		bitmaps.add(bitmap);
	}

	private Paint paint = new Paint();

	/**
	 * Only slides 0, 1 and 2 get text, and any other index draws the picture alone. The paint is
	 * shared with drawContent: setColor here replaces the alpha of 125 set there, and drawContent
	 * sets it again before the next picture.
	 */
	protected void drawHelpText(Canvas canvas, int posx, float scale) {
		if (this.index == 0) {
			paint.setAntiAlias(true);
			paint.setStrokeWidth(1);
			paint.setTextSize(24/scale);

			String text = this.context.getString(StringIds.helpPage1Label1);
			paint.setColor(Color.WHITE);
			canvas.drawText(text, posx + 170/scale, 80/scale, paint);
			text = this.context.getString(StringIds.helpPage1Label2);
			canvas.drawText(text, posx + 230/scale, 130/scale, paint);
			text = this.context.getString(StringIds.helpPage1Label3);
			canvas.drawText(text, posx + 260/scale, 180/scale, paint);
			text = this.context.getString(StringIds.helpPage1Label4);
			canvas.drawText(text, posx + 300/scale, 230/scale, paint);
			text = this.context.getString(StringIds.helpPage1Label5);
			canvas.drawText(text, posx + 360/scale, 280/scale, paint);

		} else if (this.index == 1) {
			paint.setAntiAlias(true);
			paint.setStrokeWidth(1);
			paint.setTextSize(24/scale);

			String text = this.context.getString(StringIds.helpPage2Label);
			paint.setColor(Color.WHITE);
			canvas.drawText(text, posx + 109/scale, 69/scale, paint);

		} else if (this.index == 2) {
			paint.setAntiAlias(true);
			paint.setStrokeWidth(1);
			paint.setTextSize(18/scale);
			
			String text = this.context.getString(StringIds.helpPage3Footer1);
			paint.setColor(Color.WHITE);
			canvas.drawText(text, posx + 20/scale, 364/scale, paint);
			text = this.context.getString(StringIds.helpPage3Footer2);
			paint.setColor(Color.WHITE);
			canvas.drawText(text, posx + 123/scale, 364/scale, paint);
			text = this.context.getString(StringIds.helpPage3Footer3);
			paint.setColor(Color.WHITE);
			canvas.drawText(text, posx + 408/scale, 364/scale, paint);

			text = this.context.getString(StringIds.helpPage3Title);
			paint.setTextSize(24/scale);
			paint.setColor(Color.WHITE);
			canvas.drawText(text, posx + 27/scale, 34/scale, paint);
		}
	}
}
