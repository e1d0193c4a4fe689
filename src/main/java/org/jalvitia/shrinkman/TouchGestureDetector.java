package org.jalvitia.shrinkman;

/**
 * The gesture targets a view implements to be driven by TransformTouchHandler.
 */
public class TouchGestureDetector {

	public interface DragHandler extends TransformTouchHandler.DragTarget {
	}

	public interface ZoomTarget extends TransformTouchHandler.ZoomTarget {
	}

	public interface MoveTarget extends TransformTouchHandler.MoveTarget {
	}

	public interface RotateTarget extends TransformTouchHandler.RotateTarget {
	}

	public interface TransformHandle extends TransformTouchHandler.TransformHandle {
		public void beginTransform();
	}
}
