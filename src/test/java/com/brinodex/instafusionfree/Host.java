package com.brinodex.instafusionfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowContentResolver;

/**
 * The host's part in the tests, and only that: a device with a back and a front camera and
 * OpenGL ES 2, a gallery that returns a picked photo, time passing, and screenshots of a window.
 */
public class Host {

	/** Gives the device its cameras and OpenGL ES 2. */
	public static void prepareDevice() {
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		ShadowCamera.addCameraInfo(0, back);
		Camera.CameraInfo front = new Camera.CameraInfo();
		front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
		ShadowCamera.addCameraInfo(1, front);
		ConfigurationInfo gl = new ConfigurationInfo();
		gl.reqGlEsVersion = 0x20000;
		Context context = RuntimeEnvironment.getApplication();
		shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gl);
		mediaProvider();
	}

	/** The "media" provider that Android asks when a camera is sent a file at EXTRA_OUTPUT. */
	private static void mediaProvider() {
		ContentProvider media = new ContentProvider() {
			@Override
			public Bundle call(String method, String arg, Bundle extras) {
				Bundle out = new Bundle();
				out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
				return out;
			}

			@Override
			public boolean onCreate() {
				return true;
			}

			@Override
			public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
				return null;
			}

			@Override
			public String getType(Uri uri) {
				return null;
			}

			@Override
			public Uri insert(Uri uri, ContentValues values) {
				return null;
			}

			@Override
			public int delete(Uri uri, String selection, String[] args) {
				return 0;
			}

			@Override
			public int update(Uri uri, ContentValues values, String selection, String[] args) {
				return 0;
			}
		};
		ProviderInfo info = new ProviderInfo();
		info.authority = "media";
		media.attachInfo(RuntimeEnvironment.getApplication(), info);
		ShadowContentResolver.registerProviderInternal("media", media);
	}

	/** Android starts the launcher: MainActivity, with its splash shown. */
	public static MainActivity startApp() {
		prepareDevice();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		return activity;
	}

	/** Lets three seconds pass on the main looper, with time for worker threads between steps. */
	public static void idle() {
		for (int i = 0; i < 30; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				Thread.sleep(2);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Idles until the condition holds, for at most 20 rounds of idle(). */
	public static void until(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 20; i++) {
			if (condition.call())
				return;
			idle();
		}
		fail("The app did not get there");
	}

	/** A photo the test makes: a left-to-right gradient from one colour to another. */
	public static Bitmap photo(int width, int height, int from, int to) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		for (int x = 0; x < width; x++) {
			float f = (float) x / Math.max(1, width - 1);
			int c = Color.rgb((int) (Color.red(from) + f * (Color.red(to) - Color.red(from))),
					(int) (Color.green(from) + f * (Color.green(to) - Color.green(from))),
					(int) (Color.blue(from) + f * (Color.blue(to) - Color.blue(from))));
			for (int y = 0; y < height; y++)
				bitmap.setPixel(x, y, c);
		}
		return bitmap;
	}

	/** Writes a photo where the gallery keeps it, and returns its file. */
	public static File saveInGallery(Bitmap photo, String name) throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".png");
		FileOutputStream out = new FileOutputStream(file);
		photo.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}

	/** Taps item `item` of the list dialog on top. */
	public static void chooseInDialog(int item) {
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		shadowOf(dialog).clickOnItem(item);
		idle();
	}

	/** The gallery answers the pick that the activity (or one of its fragments) started. */
	public static void returnFromGallery(Activity activity, Bitmap photo, String name) throws Exception {
		ShadowActivity shadow = shadowOf(activity);
		Intent pick = shadow.peekNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		shadow.receiveResult(shadow.getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(saveInGallery(photo, name))));
		idle();
	}

	/** The camera answers the capture that the activity started: it writes the photo at EXTRA_OUTPUT. */
	public static void returnFromCamera(Activity activity, Bitmap photo) throws Exception {
		ShadowActivity shadow = shadowOf(activity);
		Intent capture = shadow.getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		FileOutputStream out = new FileOutputStream(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		photo.compress(Bitmap.CompressFormat.JPEG, 95, out);
		out.close();
		shadow.receiveResult(capture, Activity.RESULT_OK, null);
		idle();
	}

	/** Writes a screenshot of the activity's window to target/<name>.png. */
	public static void screenshot(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		Bitmap shot = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		FileOutputStream out = new FileOutputStream(new File("target", name + ".png"));
		shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	/**
	 * The device's camera where Robolectric's lacks it (enable with @Config(shadows =
	 * Host.DeviceCamera.class)): it zooms, and a picture is the scene in front of it as a JPEG.
	 */
	@Implements(Camera.class)
	public static class DeviceCamera extends ShadowCamera {
		/** What the lens sees, and the zoom it was last set to. */
		public static Bitmap scene;
		public static int zoom;
		/** Set while another app holds the cameras: opening one fails. */
		public static boolean busy;
		@RealObject
		private Camera camera;

		@Implementation
		protected static Camera open(int cameraId) {
			if (busy)
				throw new RuntimeException("Fail to connect to camera service");
			return ShadowCamera.open(cameraId);
		}

		@Implementation
		protected Camera.Parameters getParameters() {
			Camera.Parameters parameters = super.getParameters();
			if (!parameters.isZoomSupported()) {
				parameters.set("zoom-supported", "true");
				parameters.set("max-zoom", 10);
				parameters.set("zoom", 0);
			}
			return parameters;
		}

		@Implementation
		protected void setParameters(Camera.Parameters parameters) {
			super.setParameters(parameters);
			zoom = parameters.getZoom();
		}

		@Implementation
		protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			scene.compress(Bitmap.CompressFormat.JPEG, 100, out);
			jpeg.onPictureTaken(out.toByteArray(), camera);
		}
	}

	/** The display draws a frame of the view, as a device does after each change (Robolectric draws none); returns it. */
	public static Bitmap frame(View view) {
		Bitmap frame = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(frame));
		return frame;
	}

	/** Starts the app and goes Splash -> Blend -> two gallery photos (red to blue, green to white) -> Next. */
	public static MainActivity openBlend() throws Exception {
		MainActivity app = startApp();
		app.findViewById(R.id.splash_blend).performClick();
		idle();
		app.findViewById(R.id.fetch_photo_image1).performClick();
		chooseInDialog(1);
		returnFromGallery(app, photo(60, 40, Color.RED, Color.BLUE), "one");
		// The screen fills the slot tapped last, so the first photo must arrive before the second tap.
		until(() -> MainActivity.resizedImage1 != null);
		app.findViewById(R.id.fetch_photo_image2).performClick();
		chooseInDialog(1);
		returnFromGallery(app, photo(60, 40, Color.GREEN, Color.WHITE), "two");
		until(() -> MainActivity.resizedImage2 != null);
		app.findViewById(R.id.fetch_next).performClick();
		until(() -> MainActivity.resultantImage != null);
		return app;
	}
}
