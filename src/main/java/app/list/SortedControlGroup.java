/*
 * Holds size tiles in a scrolling list and tells an optional listener after each tile is added or
 * removed. On layoutChildren it sorts the tiles by source size and places them left to right in
 * equal columns. Every item added or removed must be a SizeLabelControl, because the listener
 * calls and the comparator cast to it.
 */
package app.list;

import android.graphics.PointF;
import android.graphics.RectF;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SortedControlGroup extends ListScroller {

	public interface ChildListener {
		void onChildAdded(SortedControlGroup group, SizeLabelControl child);
		void onChildRemoved(SortedControlGroup group, SizeLabelControl child);
	}
	protected ChildListener listener = null;
	
	@Override
	public void addItem(BitmapOverlay item) {
		super.addItem(item);
		
		if (this.listener != null) {
			// The listener runs after the base class has added the item.
			this.listener.onChildAdded(this, (SizeLabelControl)item);
		}
	}

	@Override
	public void removeItem(BitmapOverlay item) {
		super.removeItem(item);

		if (this.listener != null) {
			this.listener.onChildRemoved(this, (SizeLabelControl)item);
		}
	}

	public void setListener(ChildListener listener) {
		this.listener = listener;
	}


	public void layoutChildren() {
		// Order by width, then by height
		Collections.sort(this.items, new Comparator() {
			public int compareItems(BitmapOverlay i1, BitmapOverlay i2) {
				SizeLabelControl l1 = (SizeLabelControl) i1;
				SizeLabelControl l2 = (SizeLabelControl) i2;

				if (l1.getSource().getSize().x < l2.getSource().getSize().x) {
					return -1;
				} else if (l1.getSource().getSize().x > l2.getSource().getSize().x) {
					return 1;
				} else if (l1.getSource().getSize().y < l2.getSource().getSize().y) {
					return -1;
				} else if (l1.getSource().getSize().y > l2.getSource().getSize().y) {
					return 1;
				} else {
					return 0;
				}
			}
			@Override
			public int compare(Object o1, Object o2) {
				return compareItems((BitmapOverlay)o1, (BitmapOverlay)o2);
			}
		});

		// Columns are 128*scale wide and start at x 0, not at bounds.left; at scale 1.5 the second
		// tile spans 192..384. Each tile gets the current scrollOffset as its horizontal offset,
		// so they all scroll together.
		int offset = 0;
		for (BitmapOverlay item: (List<BitmapOverlay>) items) {
			RectF r = new RectF(offset, bounds.top, offset + (int)(128*scale), bounds.bottom);
			offset += (int)(128*scale);
			item.setBounds(r);
			item.setOffset(new PointF(this.scrollOffset, 0));
		}
	}


}
