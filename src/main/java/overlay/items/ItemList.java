/*
 * Holds a vertical column of LabelItems inside a Control, stacked one pixel apart. Each addItem
 * re-runs layoutItems, which gives every item the same width and stores the column's unzoomed size
 * as contentBounds. drawContent then lays the items out again at the current zoom, starting from
 * origin, and draws them onto the image canvas until it passes the viewport's height.
 */
package overlay.items;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;

import app.list.Control;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ItemList extends Control {

    /**
     * Raw list that holds only LabelItems; both loops cast each element back.
     */
    protected List items = new ArrayList();

    @Override
    public void reset() {
        items.clear();
    }

    @Override
    protected void drawContent(Canvas canvas, Canvas imageCanvas) {
        Point p = new Point(origin.x, origin.y);
        for (Iterator it = items.iterator(); it.hasNext(); ) {
            LabelItem li = (LabelItem) it.next();
            Rect r = li.layout(p, zoom);
            // An item whose box ends above row 0 is still laid out, so its bounds move with
            // scrolling, but it is not drawn. It is drawn as soon as its bottom reaches row 0.
            if (r.bottom >= 0) {
                li.draw(imageCanvas);
            }
            p.y = r.bottom + 1;
            // The item that first ends past the viewport's height has already been drawn, so the
            // last visible row is never cut off early.
            if (viewport.height() < p.y) {
                break;
            }
        }

    }

    /**
     * Re-lays out the whole list on every add, so adding n items one by one costs n full passes.
     */
    public void addItem(LabelItem li){
        this.items.add(li);
        layoutItems();
    }

    /**
     * With LabelItem's defaults, captions 120, 250 and 90 pixels wide give every item minWidth
     * 280. The boxes are then 280 by 72 at rows 0, 73 and 146, and contentBounds becomes (0, 0,
     * 280, 218). An empty list leaves contentBounds at (0, 0, 0, 0).
     */
    protected void layoutItems() {
        Rect r = new Rect(0,0,0,0);
        float w = 0;
        float p = 0;
        for (Iterator it = items.iterator(); it.hasNext(); ) {
            LabelItem li = (LabelItem) it.next();
            w= Math.max(w, li.measureWidth());
            // For the base class, resetPadding zeroes the item's padding and returns 0, so p stays
            // 0 unless a subclass returns more. The largest value is then handed to every item.
            p= Math.max(p, li.resetPadding());
        }
        Point pos = new Point(0,0);
        for (Iterator it = items.iterator(); it.hasNext(); ) {
            LabelItem li = (LabelItem) it.next();
            li.setMinWidth(w + 30);
            li.setPadding(p);
            Rect res = li.layout(pos, 1);
            if (r.right < res.right) {
                r.right = res.right;
            }
            r.bottom = res.bottom;
            pos.y = res.bottom + 1;

        }
        contentBounds = r;
    }

}
