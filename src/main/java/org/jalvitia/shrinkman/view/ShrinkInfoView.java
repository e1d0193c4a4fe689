/*
 * Shows two horizontally scrolling lists of size-label controls, filled from two stores (the
 * active one on top, the slave one lower down), with three bitmap buttons in a row below them. A
 * transform touch handler drives the gesture: hitTest records the pressed control, updateTransform
 * either scrolls that list or, once the finger travels far enough vertically, starts a drag with a
 * floating copy, and endTransform drops it on the delete button, on the edit button or into the
 * other list's band. The pressed item, drag copy, drag state and drag origin are shared across
 * those three calls and reset at the end of each gesture. loadSources must have created both
 * stores before the first onSizeChanged, because that builds the lists and dereferences them.
 */
package org.jalvitia.shrinkman.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import app.list.BitmapOverlay;
import app.list.SizeLabelControl;
import app.list.SortedControlGroup;

import app.model.ShrinkInfo;
import app.model.ShrinkStore;

import java.util.ArrayList;
import java.util.List;

import org.jalvitia.shrinkman.activity.ShrinkEditActivity;
import org.jalvitia.shrinkman.BitmapCache;
import org.jalvitia.shrinkman.R;
import org.jalvitia.shrinkman.TransformTouchHandler;

/**
 * View showing two lists of shrink entries, the active list and the slave
 * list. Items can be dragged between the lists, onto a delete button or onto
 * an edit button.
 */

public class ShrinkInfoView extends View implements TransformTouchHandler.TransformHandle, TransformTouchHandler.MoveTarget
{
    /**
     * Item and SlaveItem mean a control is pressed in the top or bottom list and finger movement
     * still scrolls that list. ItemDrag and SlaveItemDrag mean a floating copy follows the finger.
     * None means idle.
     */
    protected enum DragState
    {
        Item, SlaveItem, ItemDrag, SlaveItemDrag, None
    }

    /**
     * Filled once by initMetrics from the constructor; getDensity reads its density.
     */
    protected DisplayMetrics displayMetrics = new DisplayMetrics();

    /**
     * The band's width is the full view, but its vertical extent comes from the list's own bounds.
     * It is tinted in onDraw and is where a dragged slave item must be dropped.
     */
    protected SortedControlGroup topList = new SortedControlGroup();
    protected Rect topBounds = new Rect();
    /**
     * The drop target for items dragged out of the top list; it is also tinted in onDraw.
     */
    protected SortedControlGroup bottomList = new SortedControlGroup();
    protected Rect bottomBounds = new Rect();
    /**
     * Stays (0, 0) until onSizeChanged, so loadSources uses a positive x to tell whether the
     * layout exists yet.
     */
    protected Point viewSize = new Point(0, 0);
    /**
     * Both stores are null until loadSources runs, and loadItems dereferences both without checks.
     */
    protected ShrinkStore activeSource = null;
    protected ShrinkStore slaveSource = null;
    /**
     * Created in onSizeChanged; onDraw, updateTransform and endTransform use them without null
     * checks, while fling checks closeButton.
     */
    protected BitmapOverlay closeButton = null;
    protected BitmapOverlay rightButton = null;
    protected BitmapOverlay leftButton = null;

    protected Paint paint = new Paint();
    protected Rect bounds = new Rect();

    /**
     * The touch point recorded in hitTest; updateTransform measures every later movement against
     * it.
     */
    protected PointF dragOrigin = new PointF(0.0f, 0.0f);
    protected DragState dragState = DragState.None;
    /**
     * pressedItem is the control inside a list under the finger; dragItem is a separate control
     * sharing its bitmap and source, drawn at the finger during a drag.
     */
    protected SizeLabelControl pressedItem = null;
    protected SizeLabelControl dragItem = null;

    /**
     * Constructs a ShrinkInfoView.
     * 
     * @param context
     *        The context.
     * @param attrs
     *        The attributes.
     */
    public ShrinkInfoView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        // initMetrics casts the context to Activity, so this view must be created with an Activity
        // context.
        initMetrics();
    }

    /**
     * Gets the position of this view; always the origin.
     * 
     * @returns The position.
     */
    @Override
    public PointF getPosition()
    {
        return new PointF();
    }

    /**
     * Gets the scale of this view. Normally a view is a 1:1 ratio.
     * 
     * @returns 1.0f.
     */
    @Override
    public float getScale()
    {
        return 1.0f;
    }

    /**
     * Builds the active (top) and slave (bottom) lists from their stores.
     */
    protected void loadItems()
    {
        // Items are appended without clearing the lists first. The list listeners are installed
        // only after both lists are filled, so from then on each add or remove in a list is
        // mirrored into its store.
        topList.setScale(getDensity());
        topList.attach(viewSize, this);

        // The store returns an array, and it is copied into a List because sortBySize takes a
        // List.
        List<ShrinkInfo> localList = new ArrayList<ShrinkInfo>();
        ShrinkInfo[] allSources = activeSource.getAll();
        for (ShrinkInfo info : allSources)
        {
            localList.add(info);
        }
        List<ShrinkInfo> sortedSources = ShrinkInfo.sortBySize(localList);

        for (ShrinkInfo info : sortedSources)
        {
            // Each entry gets its own control, and all of them share the cached shadow bitmap.
            SizeLabelControl item = new SizeLabelControl(
                    BitmapCache.loadBitmap(getContext().getResources(),
                            R.drawable.square_shadow), info, getContext());

            topList.addItem(item);
        }

        topBounds.set(0, topList.getBounds().top, getWidth(),
                topList.getBounds().bottom);

        bottomList.setScale(getDensity());
        bottomList.attach(viewSize, this);

        // The bottom list sits 512 scaled pixels above the view's bottom edge, clamped at 0, and
        // is 128 scaled pixels tall. Example: with getDensity 1.0 and a height of 1280, it spans y
        // 768 to 896, which keeps it clear of the button row at 960 to 1088.
        int bottomTop = viewSize.y - (int) (512 * getDensity());
        if (bottomTop < 0)
        {
            bottomTop = 0;
        }

        bottomList.setBounds(new Rect(0, bottomTop, viewSize.x - 1,
                (int) (bottomTop + 128 * getDensity())));

        // localList is reused for the slave store's entries.
        localList.clear();

        allSources = slaveSource.getAll();

        for (ShrinkInfo info : allSources)
        {
            localList.add(info);
        }
        sortedSources = ShrinkInfo.sortBySize(localList);

        for (ShrinkInfo info : sortedSources)
        {
            SizeLabelControl item = new SizeLabelControl(
                    BitmapCache.loadBitmap(getContext().getResources(),
                            R.drawable.square_shadow), info, getContext());

            bottomList.addItem(item);
        }

        bottomBounds.set(0, bottomList.getBounds().top, getWidth(),
                bottomList.getBounds().bottom);

        // The listeners read the activeSource and slaveSource fields each time they fire, so after
        // loadSources replaces the stores, changes go to the new ones.
        topList.setListener(new SortedControlGroup.ChildListener()
        {

            @Override
            public void onChildAdded(SortedControlGroup group,
                    SizeLabelControl ctrl)
            {
                // Adds the moved control's entry to the active store; it is persisted only when
                // save is called later.
                activeSource.add(ctrl.getSource());
            }

            @Override
            public void onChildRemoved(SortedControlGroup group,
                    SizeLabelControl ctrl)
            {
                // Removal from the store is keyed by the entry's id, not by the object.
                activeSource.remove(ctrl.getSource().getId());
            }
        });

        bottomList.setListener(new SortedControlGroup.ChildListener()
        {

            @Override
            public void onChildAdded(SortedControlGroup group,
                    SizeLabelControl ctrl)
            {
                slaveSource.add(ctrl.getSource());
            }

            @Override
            public void onChildRemoved(SortedControlGroup group,
                    SizeLabelControl ctrl)
            {
                slaveSource.remove(ctrl.getSource().getId());
            }
        });
    }

    /**
     * slot picks a column of width 128 scaled pixels from the left edge, 320 scaled pixels above
     * the bottom. Example: with getDensity 1.0 and a height of 1280, slot 1 spans x 128 to 256 and
     * y 960 to 1088.
     */
    protected BitmapOverlay createSlotButton(int slot, int resourceId)
    {
        float density = getDensity();
        int boxTop = viewSize.y - (int) (320 * getDensity());

        RectF buttonBounds = new RectF(slot * 128 * density, boxTop, (slot + 1)
                * 128 * density, boxTop + 128 * density);

        BitmapOverlay result = new BitmapOverlay(BitmapCache.loadBitmap(
                getContext().getResources(), resourceId));

        result.setShadowEnabled(false);
        result.setBounds(buttonBounds);

        return result;
    }

    /**
     * Same row and size as the slot buttons, but flush with the right edge.
     */
    protected BitmapOverlay createEdgeButton(int resourceId)
    {
        float density = getDensity();
        int boxTop = viewSize.y - (int) (320 * getDensity());

        RectF buttonBounds = new RectF(viewSize.x - 128 * density, boxTop,
                viewSize.x, boxTop + 128 * density);

        BitmapOverlay result = new BitmapOverlay(BitmapCache.loadBitmap(
                getContext().getResources(), resourceId));

        result.setShadowEnabled(false);
        result.setBounds(buttonBounds);

        return result;
    }

    /**
     * The display density is halved, so a density of 2.0 maps to unit scale; 3.0 gives 1.5.
     */
    protected float getDensity()
    {
        return (displayMetrics.density) * 0.5f;
    }

    protected void initMetrics()
    {
        ((Activity) getContext()).getWindowManager().getDefaultDisplay()
                .getMetrics(displayMetrics);
    }

    /**
     * Test if the transform handler should handle the touch event.
     * 
     * @param viewScale
     *            The scale of this view.
     * @param viewLocal
     *            The touch in view-local coordinates.
     * @param touch
     *            The location of a touch.
     * @returns True if the handler should take ownership of the movement, false
     *          otherwise.
     */
    @Override
    public boolean hitTest(float viewScale, PointF viewLocal, PointF touch)
    {
        // The origin is recorded before any hit test, so scrolling and drag thresholds measure
        // from the press point.
        Log.d("ShrinkInfoView", "IsDrag");
        dragOrigin = new PointF(touch.x, touch.y);
        
        // The bottom list is tested first, so a point inside both lists selects the bottom item.
        SizeLabelControl hitItem = (SizeLabelControl) bottomList.hitItem(touch);
        if (hitItem != null)
        {
            pressedItem = hitItem;
            // Saving the current scroll offset gives clampScroll a base to scroll from during this
            // gesture.
            bottomList.setDragStartOffset(bottomList.getOffset());
            dragState = DragState.SlaveItem;
            return true;
        }

        hitItem = (SizeLabelControl) topList.hitItem(touch);
        if (hitItem != null)
        {
            pressedItem = hitItem;
            topList.setDragStartOffset(topList.getOffset());
            dragState = DragState.Item;
            return true;
        }
        // Returning false leaves the gesture to the handler, so updateTransform and endTransform
        // are not expected to run for this touch.
        return false;
    }

    /**
     * Clears both item lists.
     */
    public void clearLists()
    {
        topList.clearItems();
        bottomList.clearItems();
    }

    /**
     * Reloads both stores and rebuilds the lists once the view has a size.
     */
    public void loadSources()
    {
        // The stores are replaced with fresh instances and reloaded before any rebuild reads them.
        slaveSource = new ShrinkStore(ShrinkStore.Mode.Slave, getContext());

        slaveSource.reload();

        activeSource = new ShrinkStore(ShrinkStore.Mode.Active, getContext());

        activeSource.reload();

        // Lists are rebuilt here once the view has a size, even when they are empty. The first
        // build happens in onSizeChanged.
        if (viewSize.x > 0)
        {
            loadItems();
        }
    }

    /**
     * Ends a transform.
     * 
     * @param viewScale
     *            The scale of this view.
     * @param viewLocal
     *            The touch in view-local coordinates.
     * @param touch
     *            The touch coordinates that were dragged to.
     */
    @Override
    public void endTransform(float viewScale, PointF viewLocal, PointF touch)
    {
        // Drop targets are checked in order: the delete button, then the edit button, then the
        // other list's band, the first two only while dragging.
        if (pressedItem != null)
        {
            boolean doMove = false;
            if ((dragState == DragState.ItemDrag || dragState == DragState.SlaveItemDrag)
                    && leftButton.drawnAreaContains(touch))
            {
                if (pressedItem != null)
                {
                    leftButton.flash(this);

                    // The dialog answers after this method has cleared pressedItem, so the control
                    // is captured in a final local.
                    final SizeLabelControl pressed = pressedItem;

                    AlertDialog.Builder ad = new AlertDialog.Builder(
                            getContext());
                    ad.setTitle(getContext().getString(R.string.delete_title));
                    ad.setMessage(String.format(
                            getContext()
                                    .getString(R.string.delete_confirm),
                            pressedItem.getSource().getName()));
                    ad.setIcon(R.drawable.delete);
                    ad.setPositiveButton(
                            getContext()
                                    .getString(R.string.yes),
                            new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog,
                                        int which)
                                {
                                    // The control is removed from both lists because it could be
                                    // in either; each list's listener removes the entry from its
                                    // store by id before both stores are saved.
                                    topList.removeItem(pressed);
                                    bottomList.removeItem(pressed);
                                    topList.layoutChildren();
                                    bottomList.layoutChildren();

                                    activeSource.save();
                                    slaveSource.save();

                                    invalidate();
                                }
                            });
                    ad.setNegativeButton(
                            getContext()
                                    .getString(R.string.no),
                            new DialogInterface.OnClickListener()
                            {

                                @Override
                                public void onClick(DialogInterface dialog,
                                        int which)
                                {
                                }
                            });
                    ad.create().show();
                }
            }
            else if ((dragState == DragState.ItemDrag || dragState == DragState.SlaveItemDrag)
                    && rightButton.drawnAreaContains(touch))
            {
                rightButton.flash(this);

                Intent intent = new Intent(getContext(), ShrinkEditActivity.class);

                // The extra is 1 for an item dragged from the top (active) list and 0 for one from
                // the bottom (slave) list.
                if (dragState == DragState.ItemDrag)
                {
                    intent.putExtra("shrinkinfodiv", 1);
                }
                else
                {
                    intent.putExtra("shrinkinfodiv", 0);
                }
                
                // The entry is identified to the editor by its id.
                intent.putExtra("shrinkinfoid",  pressedItem.getSource().getId());
                
                ((Activity) getContext()).startActivityForResult(
                        intent, 0);
            }
            else if (dragState == DragState.ItemDrag)
            {
                // Removing from the top list and adding to the bottom list fires both listeners,
                // which moves the entry between stores. A drop outside the band leaves everything
                // in place.
                if (bottomBounds.contains((int) touch.x, (int) touch.y))
                {
                    topList.removeItem(pressedItem);
                    bottomList.addItem(pressedItem);
                    doMove = true;
                }
            }
            else if (dragState == DragState.SlaveItemDrag)
            {
                if (topBounds.contains((int) touch.x, (int) touch.y))
                {
                    bottomList.removeItem(pressedItem);
                    topList.addItem(pressedItem);
                    doMove = true;
                }
            }

            // Layout and saves happen only after a real move between lists. Delete saves in its
            // dialog callback, and edit leaves saving to the editor.
            if (doMove)
            {
                topList.layoutChildren();
                bottomList.layoutChildren();
                activeSource.save();
                slaveSource.save();
            }

            // The pressed control was disabled when the drag began. Every path re-enables it and
            // resets the drag state, including the dialog path, which still holds its own
            // reference.
            pressedItem.setEnabled(true);
            pressedItem = null;
            dragItem = null;
            dragState = DragState.None;

            invalidate();
        }
    }

    /**
     * Gets the size of this view.
     * 
     * @returns The size.
     */
    @Override
    public PointF getSize()
    {
        return new PointF(viewSize.x, viewSize.y);
    }

    /**
     * Drag update method.
     * 
     * @param viewScale
     *            The scale of this view.
     * @param viewLocal
     *            The touch in view-local coordinates.
     * @param touch
     *            The touch coordinates to drag to.
     */
    @Override
    public void updateTransform(float viewScale, PointF viewLocal, PointF touch)
    {
        // Both values are the origin minus the current touch. Positive yAlign means the finger
        // moved up: origin y 800 and touch y 700 give yAlign 100.
        int xAlign = (int) (dragOrigin.x - touch.x);
        int yAlign = (int) (dragOrigin.y - touch.y);

        if (pressedItem != null)
        {
            // The delete button lights only while a drag copy is over it and turns off in every
            // other case, so it never stays lit after the drag leaves.
            if ((dragState == DragState.ItemDrag || dragState == DragState.SlaveItemDrag)
                    && leftButton.drawnAreaContains(touch))
            {
                leftButton.setHighlighted(true);
            }
            else
            {
                leftButton.setHighlighted(false);
            }
        }
        else
        {
            leftButton.setHighlighted(false);
        }

        if (pressedItem != null)
        {
            if ((dragState == DragState.ItemDrag || dragState == DragState.SlaveItemDrag)
                    && rightButton.drawnAreaContains(touch))
            {
                rightButton.setHighlighted(true);
            }
            else
            {
                rightButton.setHighlighted(false);
            }
        }
        else
        {
            rightButton.setHighlighted(false);
        }

        if (dragState == DragState.SlaveItem)
        {

            // A bottom-list press becomes a drag once the finger moves down by more than 50 scaled
            // pixels; with getDensity 1.0, yAlign must go below -50.
            if (yAlign < -50 * getDensity() && pressedItem != null)
            {

                dragState = DragState.SlaveItemDrag;
                pressedItem.setEnabled(false);
                dragItem = new SizeLabelControl(pressedItem.getBitmap(),
                        pressedItem.getSource(), getContext());
                // The copy's bounds are centered on (0, 0) with the pressed control's size, so
                // setOffset(touch) centers it on the finger. A 100 by 80 control gives -50, -40,
                // 50, 40.
                dragItem.getBounds().left = -pressedItem.getBounds().width() / 2;
                dragItem.getBounds().top = -pressedItem.getBounds().height() / 2;
                dragItem.getBounds().right = pressedItem.getBounds().width() / 2;
                dragItem.getBounds().bottom = pressedItem.getBounds().height() / 2;
            }
            else
            {
                // Below the threshold, horizontal movement scrolls the list. The state stays
                // SlaveItem, so a later vertical pull can still start a drag.
                bottomList.clampScroll(xAlign, viewSize.x);
            }
        }

        if (dragState == DragState.Item)
        {
            // A top-list press becomes a drag once the finger moves up by more than 50 scaled
            // pixels.
            if (yAlign > 50 * getDensity() && pressedItem != null)
            {

                dragState = DragState.ItemDrag;
                pressedItem.setEnabled(false);
                dragItem = new SizeLabelControl(pressedItem.getBitmap(),
                        pressedItem.getSource(), getContext());
                dragItem.getBounds().left = -pressedItem.getBounds().width() / 2;
                dragItem.getBounds().top = -pressedItem.getBounds().height() / 2;
                dragItem.getBounds().right = pressedItem.getBounds().width() / 2;
                dragItem.getBounds().bottom = pressedItem.getBounds().height() / 2;
            }
            else
            {
                topList.clampScroll(xAlign, viewSize.x);
            }
        }

        if (dragItem != null)
        {
            // The offset is updated on every move, including the move that created the copy.
            dragItem.setOffset(touch);
        }

        // A redraw is requested on every move so the scroll, highlights and drag copy stay
        // current.
        invalidate();

        Log.d("ShrinkInfoView", "MoveDrag");
    }

    /**
     * Draws this view.
     * 
     * @param canvas
     *            The canvas to draw to.
     */
    @Override
    protected void onDraw(Canvas canvas)
    {
        // The background fill is opaque, so it covers anything drawn before.
        canvas.drawARGB(255, 0, 0, 30);

        paint.setColor(Color.argb(50, 40, 137, 255));
        canvas.drawRect(topBounds, paint);
        canvas.drawRect(bottomBounds, paint);

        String labelText = getContext().getString(R.string.slave_label);

        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);

        // The size starts at 35 scaled units and steps down by one until the slave label fits the
        // view width. The do-while always sets at least one size, and the active label is drawn at
        // that same size.
        float textSize = 35.0f * getDensity();
        do
        {
            paint.setTextSize(textSize);
            --textSize;
        } while ((int) paint.measureText(labelText) > getWidth());

        Paint.FontMetrics metrics = paint.getFontMetrics();
        // The top metric is negative and bottom is positive, so this approximates the ascent. For
        // example, top -38 and bottom 10 give 28, which sets the label gaps below the bottom band
        // and above the top band.
        float fontBounds = Math.abs(metrics.top + metrics.bottom);

        canvas.drawText(labelText, 0, bottomBounds.bottom + fontBounds * 1.1f,
                paint);
        canvas.drawText(
                getContext().getString(R.string.active_label), 0,
                topBounds.top - fontBounds, paint);

        // Lists come first, then buttons, then the drag copy, so the dragged item is drawn over
        // everything.
        topList.drawItems(canvas);

        bottomList.drawItems(canvas);

        closeButton.draw(canvas);
        rightButton.draw(canvas);
        leftButton.draw(canvas);

        if (dragItem != null)
        {
            dragItem.draw(canvas);
        }
    }

    /**
     * Callback. The size has changed so update layouts.
     * 
     * @param w
     *            The current width.
     * @param h
     *            The current height.
     * @param oldw
     *            The old width.
     * @param oldh
     *            The old height.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);

        Log.d("ShrinkInfoView", "onSizeChanged");

        // The old press and drag refer to the previous layout, so they are dropped before the
        // lists are rebuilt.
        pressedItem = null;
        dragItem = null;
        dragState = DragState.None;

        viewSize = new Point(getWidth(), getHeight());

        // This needs both stores already loaded; the buttons are created after it and depend only
        // on viewSize.
        loadItems();

        closeButton = createEdgeButton(R.drawable.close);
        leftButton = createSlotButton(0, R.drawable.delete);
        rightButton = createSlotButton(1, R.drawable.edit);
    }

    /**
     * Callback. Opens the editor for a new entry when the fling touches the
     * edge button.
     * 
     * @param viewScale
     *            The scale of this view.
     * @param viewLocalStart
     *            The view-local point where the touch started.
     * @param touchStart
     *            The screen point where the touch started.
     * @param viewLocalEnd
     *            The view-local point where the touch ended.
     * @param touch
     *            The touch to test
     * @param maxDistance
     *            The farthest distance the finger moved from where it started.
     */
    @Override
    public void fling(float viewScale, PointF viewLocalStart, PointF touchStart,
            PointF viewLocalEnd, PointF touch, float maxDistance)
    {
        // The editor is started with no extras here, unlike the edit button, which passes the list
        // and id.
        if (closeButton != null && closeButton.drawnAreaContains(touch))
        {
            // Here the editor is opened when the gesture ends on the right-edge button.
            closeButton.flash(this);
            Intent intent = new Intent(getContext(), ShrinkEditActivity.class);
            ((Activity) getContext()).startActivityForResult(intent, 0);
        }
    }

}
