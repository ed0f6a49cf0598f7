/*
 * Wraps the static android.hardware.Camera calls. It looks for a camera facing a given way, opens
 * a camera by id, and copies a camera's facing and mounting angle into CameraInfo2, from which the
 * preview rotation is worked out. The activity passed to the constructor is not kept.
 */
package com.brinodex.instafusionfree.gpuimage;

import android.app.Activity;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;

/**
 * Finds, opens and describes the device's cameras for the GPUImage preview.
 */
public class CameraHelper {

	public static class CameraInfo2 {
		public int facing;
		public int orientation;
	}

	public CameraHelper(Activity activity) {
	}

	public boolean hasFrontCamera() {
		return hasCamera(CameraInfo.CAMERA_FACING_FRONT);
	}

	public boolean hasBackCamera() {
		return hasCamera(CameraInfo.CAMERA_FACING_BACK);
	}

	private boolean hasCamera(int facing) {
		CameraInfo info = new CameraInfo();
		// Asks about each camera id in turn and stops at the first that faces the given way; with
		// no cameras the loop never runs and the result is false.
		for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
			Camera.getCameraInfo(i, info);
			if (info.facing == facing)
				return true;
		}
		return false;
	}

	public Camera openCamera(int id) {
		return Camera.open(id);
	}

	/**
	 * Degrees to turn the preview: the display's rotation against the camera's orientation,
	 * mirrored for a front camera.
	 */
	public int getCameraDisplayOrientation(Activity activity, int cameraId) {
		// The rotation constants run from 0 to 3, so multiplying by 90 gives 0, 90, 180 or 270
		// degrees.
		int degrees = activity.getWindowManager().getDefaultDisplay().getRotation() * 90;
		CameraInfo2 info = new CameraInfo2();
		getCameraInfo(cameraId, info);
		// Front camera example: orientation 270 with the display at 90 gives (270+90)%360=0, then
		// (360-0)%360=0; the final modulo turns 360 into 0.
		if (info.facing == CameraInfo.CAMERA_FACING_FRONT)
			return (360 - (info.orientation + degrees) % 360) % 360;
		// Back camera example: orientation 90 with the display at 270 gives (90-270+360)%360=180;
		// the added 360 keeps the value from going negative.
		return (info.orientation - degrees + 360) % 360;
	}

	public void getCameraInfo(int cameraId, CameraInfo2 cameraInfo) {
		CameraInfo info = new CameraInfo();
		Camera.getCameraInfo(cameraId, info);
		cameraInfo.facing = info.facing;
		cameraInfo.orientation = info.orientation;
	}
}
