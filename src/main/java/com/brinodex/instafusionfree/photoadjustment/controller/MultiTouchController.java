package com.brinodex.instafusionfree.photoadjustment.controller;

import android.view.MotionEvent;

/**
 * Turns touch events into moves of one object of a canvas. One finger drags it. Two fingers also
 * scale it by the change of their distance, scale x and y apart by the change of their spread and
 * turn it by the change of their angle, as the update flags the canvas gives allow. Every finger
 * down or up takes the object's position and the fingers again as the new starting point.
 */
public class MultiTouchController<T> {

	public interface MultiTouchObjectCanvas<T> {
		T getDraggableObjectAtPoint(PointInfo pt);

		void selectObject(T obj, PointInfo touchPoint);

		void getPositionAndScale(T obj, PositionAndScale objPosAndScaleOut);

		boolean setPositionAndScale(T obj, PositionAndScale newObjPosAndScale, PointInfo touchPoint);

		boolean pointInObjectGrabArea(PointInfo pt, T obj);
	}

	/** The finger, or the middle of the first two. */
	public static class PointInfo {
		private float x, y;

		public float getX() {
			return x;
		}

		public float getY() {
			return y;
		}

		public void set(PointInfo other) {
			x = other.x;
			y = other.y;
		}
	}

	/** Centre, scales and angle (in radians) of an object, with what a gesture may change. */
	public static class PositionAndScale {
		private float xOff, yOff, scale, scaleX, scaleY, angle;
		private boolean updateScale, updateScaleXY, updateAngle;

		public void set(float xOff, float yOff, boolean updateScale, float scale,
				boolean updateScaleXY, float scaleX, float scaleY, boolean updateAngle, float angle) {
			this.xOff = xOff;
			this.yOff = yOff;
			this.updateScale = updateScale;
			this.scale = scale;
			this.updateScaleXY = updateScaleXY;
			this.scaleX = scaleX;
			this.scaleY = scaleY;
			this.updateAngle = updateAngle;
			this.angle = angle;
		}

		public float getXOff() {
			return xOff;
		}

		public float getYOff() {
			return yOff;
		}

		public float getScaleX() {
			return scaleX;
		}

		public float getScaleY() {
			return scaleY;
		}

		public float getAngle() {
			return angle;
		}
	}

	// Fingers closer than this on an axis (px) leave the scale of that axis alone, so a small
	// start spread cannot blow the object up.
	private static final float MIN_SPREAD = 30f;

	private final MultiTouchObjectCanvas<T> canvas;
	private T selected;
	private final PointInfo point = new PointInfo();
	private final PositionAndScale start = new PositionAndScale();
	private final PositionAndScale next = new PositionAndScale();
	// Fingers counted (at most 2) and the vector from the first to the second, now and at the start.
	private int count;
	private float dx, dy;
	private float startX, startY, startDx, startDy;

	public MultiTouchController(MultiTouchObjectCanvas<T> canvas) {
		this.canvas = canvas;
	}

	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getActionMasked();
		// A finger going up is still in its own event; it is left out so the others re-anchor.
		read(event, action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1);
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			selected = canvas.getDraggableObjectAtPoint(point);
			canvas.selectObject(selected, point);
			anchor();
			return true;
		case MotionEvent.ACTION_POINTER_DOWN:
		case MotionEvent.ACTION_POINTER_UP:
			anchor();
			return true;
		case MotionEvent.ACTION_MOVE:
			if (selected != null)
				move();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			selected = null;
			canvas.selectObject(null, point);
			return true;
		}
		return false;
	}

	private void read(MotionEvent event, int skip) {
		int a = skip == 0 ? 1 : 0;
		int b = skip == a + 1 ? a + 2 : a + 1;
		count = Math.min(2, event.getPointerCount() - (skip < 0 ? 0 : 1));
		if (count < 2) {
			point.x = event.getX(a);
			point.y = event.getY(a);
			dx = dy = 0;
		} else {
			point.x = (event.getX(a) + event.getX(b)) / 2;
			point.y = (event.getY(a) + event.getY(b)) / 2;
			dx = event.getX(b) - event.getX(a);
			dy = event.getY(b) - event.getY(a);
		}
	}

	private void anchor() {
		if (selected == null)
			return;
		canvas.getPositionAndScale(selected, start);
		startX = point.x;
		startY = point.y;
		startDx = dx;
		startDy = dy;
	}

	private void move() {
		float scale = start.scale, scaleX = start.scaleX, scaleY = start.scaleY, angle = start.angle;
		if (count == 2) {
			float dist = (float) Math.hypot(dx, dy), startDist = (float) Math.hypot(startDx, startDy);
			// A uniform scale also scales each axis, so scaleX and scaleY always hold the result.
			if (start.updateScale && startDist > MIN_SPREAD) {
				float f = dist / startDist;
				scale *= f;
				scaleX *= f;
				scaleY *= f;
			}
			if (start.updateScaleXY) {
				if (Math.abs(startDx) > MIN_SPREAD)
					scaleX *= Math.abs(dx / startDx);
				if (Math.abs(startDy) > MIN_SPREAD)
					scaleY *= Math.abs(dy / startDy);
			}
			if (start.updateAngle)
				angle += (float) (Math.atan2(dy, dx) - Math.atan2(startDy, startDx));
		}
		next.set(start.xOff + point.x - startX, start.yOff + point.y - startY, start.updateScale,
				scale, start.updateScaleXY, scaleX, scaleY, start.updateAngle, angle);
		canvas.setPositionAndScale(selected, next, point);
	}
}
