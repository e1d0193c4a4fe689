/*
 * Turns Android touch events into per-pointer down, move and up callbacks on an optional listener,
 * and logs through Log.d when none is set. onTouch first passes each raw event to the listener,
 * then dispatches on the masked action. A down may add a Pointer record, an up removes the
 * matching one, and a move refreshes stored positions, reports each pointer, then reports all of
 * them at once. The pointers list carries state between events, and each record's index shifts as
 * other records come and go. Subclasses override the protected notify methods and shouldConsume,
 * whose result every branch returns.
 */
package org.jalvitia.shrinkman;

import android.graphics.PointF;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public abstract class MultiTouchHandler implements View.OnTouchListener
{
	/**
	 * Listener for multi touch events
	 */
	public interface MultiTouchListener {
		void onTouchEvent(View view, MotionEvent motionEvent);
		void onPointerDown(View view, MotionEvent motionEvent, int id, PointF position);
		void onPointerUp(View view, MotionEvent motionEvent, int id, PointF position);
		void onPointerMove(View view, MotionEvent motionEvent, int id, PointF position);
		void onPointerMoveAll(View view, MotionEvent motionEvent);
	};
	
	/**
	 * Record of a pointer in the touch event
	 */
	protected class Pointer {
		/**
		 * Id and index start at -1 and the position at the origin. The down branch of onTouch sets
		 * every field before it stores the record.
		 */
		Pointer() {
			id = -1;
			index = -1;
			position = new PointF(0,0);
		}

		public int id;
		public int index;
		public PointF position;
	}
	
	// Touch event listener
	protected MultiTouchListener listener = null;
	
	// List of pointers
	protected List pointers = new ArrayList();
	
	// If we take this event
	protected boolean shouldConsume() { return true; }
	
	/**
	 * Each notify method forwards to the listener when one is set and otherwise only logs.
	 * Positions are truncated to int in the log text.
	 */
	protected void notifyDown(View view, MotionEvent motionEvent, int id, PointF position) {
		if (null != listener)
			listener.onPointerDown(view, motionEvent, id, position);
		else 
			Log.d("MultiTouchOperation",
					String.format("onTouch DOWN %d[%d,%d]", id, (int)position.x,(int)position.y));
	}
	
	protected void notifyPointerMove(View view, MotionEvent motionEvent) {
		if (null != listener) 
			listener.onPointerMoveAll (view, motionEvent);
		else 
			Log.d("MultiTouchOperation", "OnPointMove");
	}
	
	protected void notifyDrag(View view, MotionEvent motionEvent, int id, PointF position) {
		if (null != listener)
			listener.onPointerMove(view, motionEvent, id, position);
		else 
			Log.d("MultiTouchOperation",
				String.format("onTouch MOVE %d[%d,%d]", id, (int)position.x,(int)position.y));
	}
	
	protected void notifyUp(View view, MotionEvent motionEvent, int id, PointF position) {
		if (null != listener)
			listener.onPointerUp(view, motionEvent, id, position);
		else 
			Log.d("MultiTouchOperation",
				String.format("onTouch UP %d[%d,%d]", id, (int)position.x,(int)position.y));
	}
	
	public void setListener(MultiTouchListener listener) {
		this.listener = listener;
	}
	
	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		
		if (listener != null)
			listener.onTouchEvent (view, motionEvent);
		
		// ACTION_MASK drops the pointer-index bits, so a second finger's ACTION_POINTER_DOWN lands
		// in the same case as ACTION_DOWN.
		int action = motionEvent.getAction() & MotionEvent.ACTION_MASK;
		
		switch (action) {
		
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_POINTER_DOWN: {
			
			int pointerIndex = (motionEvent.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
			int pointerCount = motionEvent.getPointerCount();
			
			// clear pointer list if new drag gesture is starting
			if (pointerCount == 1)
				pointers.clear();
			
			for (int i = 0; i < pointerCount; ++i) {			
				float x = motionEvent.getX(i);
				float y = motionEvent.getY(i);
				int id = motionEvent.getPointerId(i);
				
				// A record is added only for a pointer whose id equals the action's pointer index.
				// Example: with ids 0 and 1 down and index 1, pointer 1 matches, records at index
				// 1 or above shift up, and id 1 is stored with index 1. If no id matches, nothing
				// is stored and notifyDown is not called.
				if (id == pointerIndex) {
				
					// increment index for next record
					for (Object object : pointers) {
						Pointer dragPoint = (Pointer)object;
						if (dragPoint.index >= pointerIndex) {
							dragPoint.index++;
						}
					}
				
					Pointer dragPoint = new Pointer();
						
					dragPoint.id = id;
					dragPoint.index = id;
					dragPoint.position.x = x;
					dragPoint.position.y = y;
					
					pointers.add (dragPoint);
					
					notifyDown (view, motionEvent, pointerIndex, new PointF (x,y));
					
					break;
						
				}
			}
			
			return shouldConsume ();
		
		} 
		
		case MotionEvent.ACTION_POINTER_UP:
		case MotionEvent.ACTION_UP: {
			
			int pointerIndex = (motionEvent.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
			
			for (Object object : pointers) {
				Pointer dragPoint = (Pointer) object;
				if (pointerIndex == dragPoint.index) {
					
					// remove this pointer
					pointers.remove(dragPoint);
					
					// The reported position is the last one stored for this record, not the
					// coordinates carried by this up event.
					notifyUp (view, motionEvent, dragPoint.id, dragPoint.position);
					// decrement index for next record
					for (Object leftobject : pointers) {
						Pointer dragLeftPoint = (Pointer)leftobject;
						if (dragLeftPoint.index >= pointerIndex) {
							dragLeftPoint.index--;
						}
					}
					
					// Leaving here is required: the outer for-each must not advance its iterator
					// after the remove above, which on an ArrayList throws
					// ConcurrentModificationException.
					break;
				}
			}
			
			return shouldConsume ();
		}
					
		// Each pointer in the event gets one notifyDrag, even when no stored record has its id.
		// Records are matched by id here, not by index, and one notifyPointerMove follows them
		// all.
		case MotionEvent.ACTION_MOVE: {
			
			int pointerCount = motionEvent.getPointerCount();
			
			for (int i = 0; i < pointerCount; ++i) {			

				float x = motionEvent.getX(i);
				float y = motionEvent.getY(i);
				int id = motionEvent.getPointerId(i);
				
				// record point position/id
				for (Object object : pointers) {
					Pointer dragPoint = (Pointer)object;
					if (dragPoint.id == id) {						
						dragPoint.position.x = x;
						dragPoint.position.y = y;
						break;
					}
				}
				
				PointF dragPosition = new PointF (x,y);
				notifyDrag (view, motionEvent, id, dragPosition);
			}
			
			notifyPointerMove (view, motionEvent);
			
			return shouldConsume ();			
		}
		
		// Other actions, such as ACTION_CANCEL, leave the pointer list unchanged.
		default:		
			break;			
		};
		
		return shouldConsume();
	}

};
