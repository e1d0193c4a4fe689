package org.jalvitia.shrinkman;

import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

/**
 * Maps pointer events to drag, handle, pinch-zoom, pinch-rotate and fling operations. Screen
 * points become view-local ones as (touch - size/2) / scale - position, with y negated so it grows
 * upward. For example, size 800x600, scale 2, position (10,5) and touch (500,100) give (40, 95).
 */
public class TransformTouchHandler extends MultiTouchHandler 
{
	/**
	 * Supplies the size, position and scale used for the screen-to-view-local conversion.
	 */
	protected interface ViewTransform
	{
		public PointF getSize();
		public PointF getPosition();
		public float getScale();
	}
	
	public interface TransformHandle extends ViewTransform
	{
		// test if hit occurred on handle in handle coordinates
		public boolean hitTest(float viewScale, PointF touch, PointF screen);
		
		// handle was grabbed and active
		public void updateTransform(float viewScale, PointF touch, PointF screen);
		
		// return to idle state
		public void endTransform (float viewScale, PointF touch, PointF screen);
	}
	
	/**
	 * Interface to allow control of the drag position on the listener's view
	 */
	public interface DragTarget {
		public PointF getPosition ();
		public void moveTo (PointF position);
		public void endDrag();
	}
	
	/**
	 * Interface to allow the pinch operation to control the scale of the 
	 * listener's view
	 */
	public interface ZoomTarget {
		public void beginZoom();
		public void zoomTo (float scale, PointF center);
		public void endZoom();
		
		// return current scale
		public float getScale();
	}
	
	/**
	 * Interface to allow the pinch rotate operation to control the rotation of 
	 * the listener's view
	 */
	public interface RotateTarget {
		public void beginRotate();
		public void rotateBy(float startAngle, float radians);
		public void endRotate();
	}
	
	/**
	 * Interface to allow the move operation to control the listener's view
	 */
	public interface MoveTarget extends ViewTransform {
		/**
		 * Gets the view-local and screen points at the gesture's start and end, plus the farthest
		 * screen distance the single finger moved in between.
		 */
		public void fling (float viewScale, PointF viewLocalStart, 
				PointF touchStart, PointF viewLocalEnd, PointF touchEnd, float maxDistance);
	}
	
	// drag operation stuff
	protected PointF dragStart = new PointF();
	/**
	 * Target position when the drag began. moveTo gets this plus the finger's offset.
	 */
	protected PointF dragOrigin = new PointF();
	protected boolean dragging = false;
	protected DragTarget dragTarget = null;
	
	// transform handle dragging
	protected boolean handleGrabbed = false;
	protected TransformHandle transformHandle = null;
	protected PointF handleLocal = new PointF();
	protected PointF handleTouch = new PointF();
	
	// pinch operation stuff
	protected boolean pinching = false;
	protected float startScale = 1;
	protected PointF pinchCenter = new PointF();
	protected float startDistance = 0;
	protected ZoomTarget zoomTarget = null;
	protected RotateTarget rotateTarget = null;
	// pinch rotation
	protected float startAngle = 0;
	/**
	 * These point at the records in pointers, which MultiTouchHandler updates on every MOVE, so
	 * the angle follows the fingers without copying positions.
	 */
	protected Pointer pinchPointA = null;
	protected Pointer pinchPointB = null;
	
	// move operation
	protected MoveTarget moveTarget = null;
	protected PointF moveStart = new PointF();
	protected PointF moveTouchStart = new PointF();
	protected float maxMoveDistance = 0;
	
	// multi touch support
	protected boolean multiTouch = true;
	
	@Override
	protected void notifyDown(View view, MotionEvent motionEvent, int id, PointF position) {
		
		super.notifyDown (view, motionEvent, id, position);
		
		if (handleGrabbed) {
			handleGrabbed = false;
			if (transformHandle != null) {
				float scale = transformHandle.getScale();
				transformHandle.endTransform(scale, handleLocal, handleTouch);
			}
		}
		
		// Any count other than two takes the single-touch path and skips pinch setup entirely.
		if (motionEvent.getPointerCount() != 2) {
			// check for multi touch OR single-point scaling/dragging
			if ((!multiTouch || motionEvent.getPointerCount() == 1) && !handleGrabbed && !dragging) {
				if (moveTarget != null) {
					float scale = moveTarget.getScale();
					PointF viewSize = moveTarget.getSize();
					PointF touchLocal = new PointF(
							motionEvent.getX(), motionEvent.getY());
					PointF viewLocal = new PointF(
							(touchLocal.x - viewSize.x/2) / scale - moveTarget.getPosition().x,
							-(touchLocal.y - viewSize.y/2) / scale - moveTarget.getPosition().y);
					// New objects also restore moveStart after a pinch set it to null, so fling
					// works again from the next single-finger down.
					moveStart = new PointF(viewLocal.x, viewLocal.y);
					moveTouchStart = new PointF(touchLocal.x, touchLocal.y);
					// Reset so the fling after this touch measures movement only from this start.
					maxMoveDistance = 0;
				}
				if (transformHandle != null) {
					float scale = transformHandle.getScale();
					PointF viewSize = transformHandle.getSize();
					PointF touchLocal = handleTouch = new PointF(
							motionEvent.getX(), motionEvent.getY());
					PointF viewLocal = handleLocal = new PointF(
							(touchLocal.x - viewSize.x/2) / scale - transformHandle.getPosition().x,
							-(touchLocal.y - viewSize.y/2) / scale - transformHandle.getPosition().y);
					// A copy of viewLocal is passed, so anything hitTest does to its argument
					// leaves handleLocal unchanged.
					if (transformHandle.hitTest(scale, new PointF(viewLocal.x, viewLocal.y), touchLocal)) {
						handleGrabbed = true;
					}
				}
				// A grabbed handle takes priority, so a touch never drives both the handle and the
				// drag target.
				if (!handleGrabbed && dragTarget != null) {
					dragging = true;
					dragOrigin.set (dragTarget.getPosition());
					dragStart = new PointF (motionEvent.getX(), motionEvent.getY());
				}
			}
			return;
		} else {
			// The second finger clears the drag flag here without calling endDrag.
			dragging = false;
		}
		// if two pointers are down, activate scale/rotate
		if (pointers.size() == 2) {
			// how far apart are the pointers?	
			startDistance = pointerDistance (motionEvent);
			
			// Fingers closer than 50 pixels at the second down start no zoom. Changing this
			// threshold changes how far apart a pinch must begin.
			if (startDistance > 50) {
				// scale enabled?
				if (zoomTarget != null) {
					// where in between is the pinch?
					midpoint (motionEvent, pinchCenter);
					// ok, enable scale
					pinching = true;
					// current scale
					startScale = zoomTarget.getScale();
					zoomTarget.beginZoom();
				}
			}
			
			// Rotation needs the same 50-pixel start distance. Starting it also relies on the two
			// stored records being the pinching fingers.
			if (startDistance > 50) {
				if (rotateTarget != null) {
					pinchPointA = (Pointer)pointers.get (0);
					pinchPointB = (Pointer)pointers.get (1);
					startAngle = angleBetweenPointers (motionEvent);
					rotateTarget.beginRotate();
				}
			}
		}
	}
	
	@Override	
	protected void notifyPointerMove(View view, MotionEvent motionEvent) {
		
		super.notifyPointerMove(view, motionEvent);
		
		// if more than one active dragger, and multi touch device, scale it
		if (multiTouch && pinching && motionEvent.getPointerCount() == 2 &&
				startDistance > 0) {
			// check for scaling
			if (zoomTarget != null) {
				// how much is that?
				float distance = pointerDistance (motionEvent);
				// calculate relative scale factor
				float scale = startScale * (distance / startDistance);
				zoomTarget.zoomTo(scale, pinchCenter);
			}
			// check for rotation
			if (rotateTarget != null) {
				// get rotation angle, brought into (-π, π] so crossing the 0/2π seam of
				// angleBetweenPointers does not read as almost a full turn
				float radians = (startAngle - angleBetweenPointers (motionEvent));
				if (radians > Math.PI) radians -= 2 * Math.PI;
				else if (radians <= -Math.PI) radians += 2 * Math.PI;
				rotateTarget.rotateBy(startAngle, radians);
			}
			// A pinch frame returns early, skipping drag, handle and move-distance updates.
			return;
		}
		// single-point drag in progress?
		else if (dragging && (!multiTouch || motionEvent.getPointerCount() == 1) && dragTarget != null) {
			// where are we now
			PointF dragPosition = new PointF (motionEvent.getX(), motionEvent.getY());
			// translate by this much
			float x = dragPosition.x - dragStart.x;
			float y = dragPosition.y - dragStart.y;
			// y is subtracted because the target's y grows upward while screen y grows downward. A
			// finger moving 20 pixels down lowers the target's y by 20.
			dragTarget.moveTo(new PointF (dragOrigin.x + x, dragOrigin.y - y));
		} else if (handleGrabbed && (!multiTouch || motionEvent.getPointerCount() == 1)) {
			if (transformHandle != null) {
				float scale = transformHandle.getScale();
				PointF viewSize = transformHandle.getSize();
				PointF touchLocal = new PointF(
						motionEvent.getX(), motionEvent.getY());
				PointF viewLocal = handleLocal = new PointF(
						(touchLocal.x - viewSize.x/2) / scale - transformHandle.getPosition().x,
						-(touchLocal.y - viewSize.y/2) / scale - transformHandle.getPosition().y);
				handleTouch = touchLocal;
				transformHandle.updateTransform(scale, viewLocal, touchLocal);
			}
		}
		
		// The farthest single-finger distance from the touch start is kept, so fling can tell a
		// tap from a movement even if the finger returns.
		if (motionEvent.getPointerCount() == 1) {
			if (moveTarget != null && !pinching) {
				// are we moving or waiting?
				maxMoveDistance = Math.max(
						PointF.length (motionEvent.getX() - moveTouchStart.x, 
								motionEvent.getY() - moveTouchStart.y),
								maxMoveDistance);
			}
		}
	}
	
	@Override
	protected void notifyDrag(View v, MotionEvent e, int id, PointF pos) {
		
		super.notifyDrag(v, e, id, pos);
		
	}
	
	@Override
	protected void notifyUp(View v, MotionEvent e, int id, PointF pos) {
		
		super.notifyUp(v, e, id, pos);
		
		// Fling fires on every up outside a pinch. Once a pinch has set moveStart to null, it
		// stays off until a single-finger down sets moveStart again.
		if (moveTarget != null && (!pinching && moveStart != null)) {
			float scale = moveTarget.getScale();
			PointF viewSize = moveTarget.getSize();
			PointF touchLocal = new PointF(
					e.getX(), e.getY());
			PointF viewLocal = new PointF(
					(touchLocal.x - viewSize.x/2) / scale - moveTarget.getPosition().x,
					-(touchLocal.y - viewSize.y/2) / scale - moveTarget.getPosition().y);
			moveTarget.fling(moveTarget.getScale(), moveStart, moveTouchStart, viewLocal, touchLocal, maxMoveDistance);
		}
		
		if (dragging) {
			dragging = false;
			// notify drag about end
			if (dragTarget != null) {
				dragTarget.endDrag();
			}
		}
		
		// finish scale and rotation operations
		if (pinching) {
			// Clearing moveStart keeps fingers lifting after a pinch from being treated as a
			// fling.
			moveStart = null;
			pinching = false;
			if (zoomTarget != null) {
				zoomTarget.endZoom();
			}
			if (rotateTarget != null) {
				rotateTarget.endRotate();
			}
		}
		
		// finish transform handle operation
		if (handleGrabbed) {
			handleGrabbed = false;
			if (transformHandle != null) {
				float scale = transformHandle.getScale();
				transformHandle.endTransform(scale, handleLocal, handleTouch);
			}
		}
	}

	/**
	 * get midpoint between two points
	 */
	private void midpoint(MotionEvent motionEvent, PointF pinchCenter) {
		// Uses the event's first two pointers, by index, not the stored pinch records.
		if (multiTouch) {
			pinchCenter.x = (motionEvent.getX(0) + motionEvent.getX(1))* 0.5f;
			pinchCenter.y = (motionEvent.getY(0) + motionEvent.getY(1))* 0.5f;	
		} else {
			pinchCenter.x = motionEvent.getX();
			pinchCenter.y = motionEvent.getY();	
		}
	}

	/**
	 * Distance between pointers
	 */
	private float pointerDistance (MotionEvent motionEvent) {
		if (multiTouch) {
			float dx = motionEvent.getX(0) - motionEvent.getX(1);
			float dy = motionEvent.getY(0) - motionEvent.getY(1);
			return (float) Math.sqrt (dx*dx + dy*dy);
		}
		return 0.0f;
	}
	
	/** 
	 * Angle from pointer A to pointer B relative to view
	 */
	private float angleBetweenPointers (MotionEvent motionEvent) {
		// Returns the angle from B to A in the range 0 to 2π, reading the stored positions, not
		// the event. pinchPointA and pinchPointB must be set before this is called.
		if (multiTouch) {
			float dx = pinchPointA.position.x - pinchPointB.position.x;
			float dy = pinchPointA.position.y - pinchPointB.position.y;
			
			// atan(dy/dx) is undefined for vertical lines, so those return π/2 or 3π/2 directly.
			// Both fingers on one spot gives 0.
			if (dx == 0) {
				if (dy == 0) return 0;
				else if (0 < dy) return (float)(Math.PI/2);
				else return (float)(3 * Math.PI/2);
			} 
				
			else if (dx < 0) return (float) (Math.atan(dy/dx) + Math.PI);
			// pointer A left/right of pointer B
			else if (dx > 0) {
				// Moves results in (-π/2, 0) into the fourth quadrant. For example, dx 1 and dy -1
				// give -π/4 + 2π = 7π/4.
				if (dy < 0)	return (float) (Math.atan(dy/dx) + (2 * Math.PI));
			}

	        return (float) Math.atan (dy/dx);
		}
		return 0.0f;
	}
	
	public void setMoveTarget (MoveTarget moveTarget)
	{
		this.moveTarget = moveTarget;
	}
	
	public void setTransformHandle (TransformHandle transformHandle)
	{
		this.transformHandle = transformHandle;
	}
	
	public void setZoomTarget (ZoomTarget zoomTarget)
	{
		this.zoomTarget = zoomTarget;
	}
	
	public void setRotateTarget (RotateTarget rotateTarget)
	{
		this.rotateTarget = rotateTarget;
	}
	
	public void setDragTarget (DragTarget dragTarget)
	{
		this.dragTarget = dragTarget;
	}
	
}
