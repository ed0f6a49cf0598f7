/*
 * Shows a live camera preview through GPUImage with a multiply-blend overlay picked from a
 * scrolling bar of 35 modes. Modes 1 to 15 are always usable, and the rest need the
 * "InApp_GlassPack" flag in shared preferences; tapping a locked mode offers the store instead. A
 * pinch on the preview steps the camera zoom, and a single tap focuses if it can, takes a JPEG and
 * writes it to one fixed file. A timer then finishes the activity with the chosen mode as its
 * result. CameraLoader opens the camera in onResume and releases it in onPause, and an orientation
 * listener keeps the rotation that is applied to each photo.
 */
package com.brinodex.instafusionfree;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.PictureCallback;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.support.v7.app.ActionBarActivity;
import android.util.FloatMath;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.brinodex.instafusionfree.InstafusionApplication.TrackerName;
import com.brinodex.instafusionfree.gpuimage.CameraHelper;
import com.brinodex.instafusionfree.gpuimage.CameraHelper.CameraInfo2;
import com.brinodex.instafusionfree.gpuimage.GPUImageFilterTools;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

public class GlassCameraActivity extends ActionBarActivity implements
		OnClickListener {

	/**
	 * Renders the preview on the layout's GLSurfaceView and swaps overlay filters on it.
	 */
	private GPUImage mGPUImage;
	/**
	 * Filter now applied to mGPUImage; switchFilterTo compares new filters against it.
	 */
	private GPUImageFilter mFilter;
	private CameraHelper mCameraHelper;
	private CameraLoader mCamera;
	/**
	 * Rotation in degrees passed to Camera.Parameters.setRotation; the orientation listener only
	 * stores 0, 90, 180 or 270.
	 */
	private int iOrientation = 90;
	/**
	 * Finger spacing from the last multi-touch event, so each pinch move is compared with the one
	 * before it.
	 */
	private float mDist = 1;
	/**
	 * Mode number from 1 to 35 that was last applied; it is returned to the caller when the
	 * picture is done.
	 */
	private int selectedMode = 1;
	/**
	 * Icon that is now shrunk to mark the selection; it is restored when another mode is picked.
	 */
	private View lastModeView = null;
	private OrientationEventListener myOrientationEventListener;
	private CountDownTimer saveDelay;
	/**
	 * volatile because isShowingImage is set from a background thread. isActionUp turns true after
	 * the first single tap, and from then on the preview ignores touches.
	 */
	private volatile boolean isShowingImage = false, isActionUp = false;
	/**
	 * Loaded from shared preferences in onCreate and again in onResume, and read when the bar is
	 * built and when a mode is clicked.
	 */
	private boolean isPurchased = false;
	/**
	 * Starts true and is cleared once the JPEG has been written, which lets the waiting thread in
	 * takePicture go on.
	 */
	private volatile boolean isSaving = true;

	/**
	 * Icons for each mode when the pack is not bought; index i is mode i + 1. Entries 16 to 35 are
	 * the locked icons.
	 */
	private int[] DRAWABLES_LOCKED = { 
			R.drawable.abstract_icon,
			R.drawable.angled, R.drawable.angledice28, R.drawable.basics,
			R.drawable.casey,
			R.drawable.checkers35, R.drawable.coiled33, R.drawable.concave,
			R.drawable.cubicle, R.drawable.designer,
			R.drawable.dicy,
			R.drawable.disk22, R.drawable.dominoe, R.drawable.horizon,
			R.drawable.infinite34,
			R.drawable.looptic_lock, R.drawable.orb_lock,
			R.drawable.parade30_lock,
			R.drawable.perimetric_lock, R.drawable.perspective_lock,
			R.drawable.polysphere23_lock,
			R.drawable.ringtic_lock, R.drawable.seathe32_lock,
			R.drawable.skewish_lock,
			R.drawable.incline_lock, R.drawable.slant_lock,
			R.drawable.squarish_lock,
			R.drawable.tunnelbox25_lock, R.drawable.twist24_lock,
			R.drawable.unfold26_lock,
			R.drawable.upright_lock,
			R.drawable.window_lock, R.drawable.wired31_lock, R.drawable.worm_hole_lock, R.drawable.wrap29_lock};

	/**
	 * Same order and the same length as DRAWABLES_LOCKED, with unlocked icons for modes 16 to 35,
	 * so one index works for both arrays.
	 */
	private int[] DRAWABLES_UNLOCKED = { 
			R.drawable.abstract_icon,
			R.drawable.angled, R.drawable.angledice28, R.drawable.basics,
			R.drawable.casey,
			R.drawable.checkers35, R.drawable.coiled33, R.drawable.concave,
			R.drawable.cubicle, R.drawable.designer,
			R.drawable.dicy,
			R.drawable.disk22, R.drawable.dominoe, R.drawable.horizon,
			R.drawable.infinite34,
			R.drawable.looptic, R.drawable.orb,
			R.drawable.parade30,
			R.drawable.perimetric, R.drawable.perspective,
			R.drawable.polysphere23,
			R.drawable.ringtic, R.drawable.seathe32,
			R.drawable.skewish,
			R.drawable.incline, R.drawable.slant,
			R.drawable.squarish,
			R.drawable.tunnelbox25, R.drawable.twist24,
			R.drawable.unfold26,
			R.drawable.upright,
			R.drawable.window, R.drawable.wired31, R.drawable.worm_hole, R.drawable.wrap29};

	/**
	 * Pixels taken from the width and height of the selected icon and given back to the one
	 * deselected.
	 */
	private final int RESIZEFACTOR = 20;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_glass_camera);
		
		// send an Analytics event
		Tracker t = ((InstafusionApplication) getApplication())
				.getTracker(TrackerName.APP_TRACKER);
		t.setScreenName("GlassCamera");
		t.send(new HitBuilders.AppViewBuilder().build());

		// The screen runs without an action bar, so the options menu below has no bar to show in.
		getSupportActionBar().hide();
		
		// Must be read before initializeBottomBar, which picks each icon by this flag.
		isPurchased = getSharedPreferences("InstafusionPref", Context.MODE_PRIVATE).getBoolean("InApp_GlassPack", false);
		
		initializeBottomBar();

		mGPUImage = new GPUImage(this);
		// The view has to be attached before CameraLoader.setUpCamera hands the camera to
		// mGPUImage.
		mGPUImage.setGLSurfaceView((GLSurfaceView) findViewById(R.id.glasscam_surfaceView));
		
		findViewById(R.id.glasscam_showImage).setOnTouchListener(new OnTouchListener() {
			
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touches only act before the first tap. Returning false once a picture is under
				// way lets the event pass on.
				if(!isShowingImage && !isActionUp) {
					Camera.Parameters params = mCamera.mCameraInstance.getParameters();
					int action = event.getActionMasked();
					if (event.getPointerCount() > 1) {
						// handle multi-touch events
						if (action == MotionEvent.ACTION_POINTER_DOWN) {
							// A second finger going down sets the starting spacing, so the first
							// move zooms relative to it.
							mDist = getFingerSpacing(event);
						} else if (action == MotionEvent.ACTION_MOVE && params.isZoomSupported()) {
							// Stops any running focus pass before the zoom parameters are written.
							mCamera.mCameraInstance.cancelAutoFocus();
							handleZoom(event, params);
						}
					} else if(action == MotionEvent.ACTION_UP) {
						// handle single touch events
						isActionUp = true;
						// Only a lift with a single pointer gets here, so the end of a pinch never
						// takes a picture.
						handleFocus(params);
					}
				} else {
					return false;
				}
				return true;
			}
		});

		// Created before CameraLoader, which uses it to open the camera and read its facing and
		// display orientation.
		mCameraHelper = new CameraHelper(this);
		mCamera = new CameraLoader();

		View cameraSwitchView = findViewById(R.id.glasscam_switch_camera);
		cameraSwitchView.setOnClickListener(this);
		// Switching toggles between ids 0 and 1, so the button is only kept when the device has
		// both a front and a back camera.
		if (!mCameraHelper.hasFrontCamera() || !mCameraHelper.hasBackCamera()) {
			cameraSwitchView.setVisibility(View.GONE);
		}

		// Selects mode 1 through its click handler, which marks its icon and applies its filter;
		// the bar must already be built.
		findViewById(R.id.glasscam_modes).findViewWithTag("mode_1")
				.performClick();

		// Created here but enabled only in onResume and disabled in onPause.
		myOrientationEventListener = new OrientationEventListener(this,
				SensorManager.SENSOR_DELAY_NORMAL) {

			@Override
			public void onOrientationChanged(int iAngle) {
				int iNewOrientation;
				// One entry for each 15-degree slice of the sensor angle. 0 to 44 and 315 to 359
				// map to 0, then 90, 180 and 270 in 90-degree bands centred on those angles.
				int[] iLookup = { 0, 0, 0, 90, 90, 90, 90, 90, 90, 180, 180,
						180, 180, 180, 180, 270, 270, 270, 270, 270, 270, 0, 0,
						0 };

				// The listener reports -1 when the device is lying flat, and that keeps the last
				// rotation.
				if (iAngle != -1) {
					// Example: an angle of 100 gives index 6, so 90, plus 90 gives 180. An angle
					// of 250 gives index 16, so 270, plus 90 gives 360, which the next check folds
					// to 0.
					iNewOrientation = iLookup[(iAngle / 15)];
					iNewOrientation += 90;
					if (iNewOrientation > 270)
						iNewOrientation = 0;

					if (iOrientation != iNewOrientation) {
						iOrientation = iNewOrientation;
					}
				}
			}
		};

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_glass_camera, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();

		// noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			// The settings item is consumed and does nothing.
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		// Back leaves through the same cancelled-result path as the other exits.
		doBack();
	}

	/* Responsible for Orientation */
	@Override
	public void onConfigurationChanged(Configuration config) {

		if (config.orientation != Configuration.ORIENTATION_PORTRAIT) {
			if ((iOrientation != 0) || (iOrientation != 180)) {
				setRequestedOrientation(config.orientation);
			}
		}
		// Releases and reopens the camera so setUpCamera reads the display orientation again for
		// the new configuration.
		mCamera.onPause();
		mCamera.onResume();
		super.onConfigurationChanged(config);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Devices without an orientation sensor keep iOrientation at its default of 90.
		if (myOrientationEventListener.canDetectOrientation() == true) {
			myOrientationEventListener.enable();
		}

		// Reopens the camera that onPause released, keeping the front or back choice.
		mCamera.onResume();

		// Read again because the store screen opened from the unlock dialog may have changed the
		// flag while this screen was paused.
		isPurchased = getSharedPreferences("InstafusionPref", Context.MODE_PRIVATE).getBoolean("InApp_GlassPack", false);
		LinearLayout modesLayout = (LinearLayout) findViewById(R.id.glasscam_modes);
		// Clears the old icons before the rebuild; without this a second full set would be
		// appended.
		modesLayout.removeAllViews();
		
		initializeBottomBar();

		// Clicking mode 1 on the rebuilt bar sets the default filter and marks its icon.
		findViewById(R.id.glasscam_modes).findViewWithTag("mode_1")
				.performClick();

	}

	@Override
	protected void onPause() {
		// Listener and camera are both let go when the screen is not in front, and onResume takes
		// them back.
		myOrientationEventListener.disable();

		mCamera.onPause();

		super.onPause();
	}

	@Override
	public void onStart() {
		super.onStart();
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

	@Override
	public void onClick(View view) {
		// send an Analytics event
		Tracker t = ((InstafusionApplication) getApplication())
				.getTracker(TrackerName.APP_TRACKER);
		
		// Each button sends an analytics event before it acts.
		switch (view.getId()) {
		case R.id.glasscam_switch_camera:
			t.send(new HitBuilders.EventBuilder().setCategory("Load Activity")
					.setAction("Glass_camera_Switch_Camera")
					.setLabel("In Glass Camera Blending Activity").setValue(1).build());
			
			mCamera.switchCamera();
			break;
		case R.id.glasscam_capture:
			t.send(new HitBuilders.EventBuilder().setCategory("Load Activity")
					.setAction("Glass_camera_Back")
					.setLabel("In Glass Camera Blending Activity").setValue(1).build());
			// This button closes the screen with a cancelled result. Pictures come only from a tap
			// on the preview.
			doBack();
			break;
		}
	}

	/**
	 * Adds one square ImageView per entry in DRAWABLES_LOCKED, tagged "mode_1" to "mode_35", and
	 * each one uses modesClickListener.
	 */
	private void initializeBottomBar() {
		LinearLayout modesLayout = (LinearLayout) findViewById(R.id.glasscam_modes);
		// Sizes scale from a 480-pixel-wide design. Example: a 1080-pixel screen gives 2.25, so
		// 180-pixel icons with an 11-pixel right margin (5 times 2.25 is 11.25, truncated).
		float scaleX = getWindowManager().getDefaultDisplay().getWidth() / 480f;
		
		int width = (int) (80f * scaleX);
		for (int i = 0; i < DRAWABLES_LOCKED.length; i++) {
			ImageView iv = new ImageView(this);
			LayoutParams lp = new LayoutParams(width, width);
			lp.rightMargin = (int) (5f * scaleX);
			iv.setLayoutParams(lp);
			// The purchase flag picks the icon only; whether a click works is decided again in
			// modesClickListener.
			iv.setBackgroundResource(isPurchased ? DRAWABLES_UNLOCKED[i] : DRAWABLES_LOCKED[i]);
			iv.setOnClickListener(modesClickListener);
			// The click handler parses this tag to find the mode number, so it must stay in the
			// form "mode_" plus a number.
			iv.setTag("mode_" + (i + 1));
			modesLayout.addView(iv);
		}
	}

	/**
	 * Applies the mode for an icon that may be used, or offers the store for a locked one.
	 */
	private OnClickListener modesClickListener = new OnClickListener() {

		@SuppressLint("DefaultLocale")
		@Override
		public void onClick(View view) {
			String tag = view.getTag().toString();
			// Takes the number after the underscore. Example: "mode_17" gives 17.
			int mode = Integer.parseInt(tag.substring(tag.indexOf("_") + 1));
			
			// send an Analytics event
			final Tracker t = ((InstafusionApplication) getApplication())
					.getTracker(TrackerName.APP_TRACKER);
			
			// Modes 1 to 15 are free. 16 to 35 need the purchase, which the dialog below counts as
			// a pack of 20.
			if(isPurchased || mode <= 15) {

				selectedMode = mode;

				// Gives the earlier selection back its full size, so only one icon is shrunk at a
				// time.
				if (lastModeView != null) {
					LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) lastModeView
							.getLayoutParams();
					lp.width = lp.width + RESIZEFACTOR;
					lp.height = lp.height + RESIZEFACTOR;
					lastModeView.setLayoutParams(lp);
				}

				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view
						.getLayoutParams();
				// Shrinks the chosen icon by RESIZEFACTOR in both directions to mark it.
				lp.width = lp.width - RESIZEFACTOR;
				lp.height = lp.height - RESIZEFACTOR;
				view.setLayoutParams(lp);
				lastModeView = view;

				// send an Analytics event
				t.send(new HitBuilders.EventBuilder().setCategory("Load Activity")
						.setAction("Glass_camera_blend_mode " + mode)
						.setLabel("In Glass Camera Blending Activity").setValue(1).build());
				
				// Applies the overlay to the live preview. Any mode outside 1 to 35 falls to the
				// default case and leaves the filter as it was.
				glassBlend(selectedMode);
				
			} else {
				// A locked mode does not change selectedMode, the highlighted icon or the filter.
				AlertDialog.Builder builder = new AlertDialog.Builder(GlassCameraActivity.this);
				builder.setTitle(null);
				builder.setMessage("Do you want to unlock pack of 20 glass blend effects ?");
				builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						
						// send an Analytics event
						t.send(new HitBuilders.EventBuilder().setCategory("Load Activity")
								.setAction("Glass_camera_Load_Store_Page")
								.setLabel("In Glass Camera Blending Activity").setValue(1).build());
						
						Intent i = new Intent(getApplicationContext(), StoreActivity.class);
						i.putExtra("from", "glasscamera");
						// Clears activities above an existing StoreActivity in the task instead of
						// stacking a second one. The extra tells the store which screen opened it.
						i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(i);
					}
				});
				builder.setNegativeButton("No", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// send an Analytics event
						t.send(new HitBuilders.EventBuilder().setCategory("Load Activity")
								.setAction("Glass_camera_InApp_Cancel")
								.setLabel("In Glass Camera Blending Activity").setValue(1).build());
					}
					
				});
				AlertDialog alert = builder.create();
				alert.show();
			}
		}
	};

	/**
	 * Maps each mode number to a multiply-blend filter built over its own overlay drawable, in the
	 * same order as the icon arrays.
	 */
	private void glassBlend(int mode) {
		

		switch (mode) {
		// Blend modes
		case 1:
			// Each case clears mFilter first, so the null check in switchFilterTo passes and the
			// new overlay is applied even when its filter has the same class as the current one.
			mFilter = null;
			GPUImageFilter filter20 = GPUImageFilterTools
					.createFilterForType(
							this,
							GPUImageFilterTools.FilterType.BLEND_MULTIPLY,
							R.drawable.overlay_abstract);
			switchFilterTo(filter20);
			break;
		case 2:
			mFilter = null;
			GPUImageFilter filter21 = GPUImageFilterTools
					.createFilterForType(this,
							GPUImageFilterTools.FilterType.BLEND_MULTIPLY,
							R.drawable.overlay_angled);
			switchFilterTo(filter21);
			break;

		case 3:
			mFilter = null;
			GPUImageFilter filter22 = GPUImageFilterTools
					.createFilterForType(
							this,
							GPUImageFilterTools.FilterType.BLEND_MULTIPLY,
							R.drawable.overlay_angledice);
			switchFilterTo(filter22);
			break;
		case 4:
			mFilter = null;
			GPUImageFilter filter23 = GPUImageFilterTools
					.createFilterForType(
							this,
							GPUImageFilterTools.FilterType.BLEND_MULTIPLY,
							R.drawable.overlay_basics);
			switchFilterTo(filter23);
			break;
		case 5:
			mFilter = null;
			GPUImageFilter filter24 = GPUImageFilterTools
					.createFilterForType(this,
							GPUImageFilterTools.FilterType.BLEND_MULTIPLY,
							R.drawable.overlay_casey);
			switchFilterTo(filter24);
			break;
		case 6:
			mFilter = null;
			GPUImageFilter filter25 = GPUImageFilterTools
					.createFilterForType(
							this,
							GPUImageFilterTools.FilterType.BLEND_MULTIPLY,
							R.drawable.overlay_checkers);
			switchFilterTo(filter25);
			break;

		case 7:
			mFilter = null;
			GPUImageFilter filter26 = GPUImageFilterTools
					.createFilterForType(
							this,
							GPUImageFilterTools.FilterType.BLEND_MULTIPLY,
							R.drawable.overlay_coiled);
			switchFilterTo(filter26);
			break;
		case 8:
			mFilter = null;
			GPUImageFilter filter27 = GPUImageFilterTools
					.createFilterForType(
							this,
							GPUImageFilterTools.FilterType.BLEND_MULTIPLY,
							R.drawable.overlay_concave);
			switchFilterTo(filter27);
			break;
		case 9:
			mFilter = null;
			GPUImageFilter filter28 = GPUImageFilterTools
					.createFilterForType(
							this,
							GPUImageFilterTools.FilterType.BLEND_MULTIPLY,
							R.drawable.overlay_cubicle);
			switchFilterTo(filter28);
			break;
		case 10:
			mFilter = null;
			GPUImageFilter filter29 = GPUImageFilterTools
					.createFilterForType(
							this,
							GPUImageFilterTools.FilterType.BLEND_MULTIPLY,
							R.drawable.overlay_designer);
			switchFilterTo(filter29);
			break;
		case 11:
			mFilter = null;
			GPUImageFilter filter30 = GPUImageFilterTools
					.createFilterForType(this,
							GPUImageFilterTools.FilterType.BLEND_MULTIPLY,
							R.drawable.overlay_dicy);
			switchFilterTo(filter30);
			break;
		case 12:
			mFilter = null;
			GPUImageFilter filter31 = GPUImageFilterTools
					.createFilterForType(this,
							GPUImageFilterTools.FilterType.BLEND_MULTIPLY,
							R.drawable.overlay_disk);
			switchFilterTo(filter31);
			break;

		case 13:
			mFilter = null;
			GPUImageFilter filter32 = GPUImageFilterTools
					.createFilterForType(
							this,
							GPUImageFilterTools.FilterType.BLEND_MULTIPLY,
							R.drawable.overlay_dominoe);
			switchFilterTo(filter32);
			break;
		case 14:
			mFilter = null;
			GPUImageFilter filter33 = GPUImageFilterTools
					.createFilterForType(this,
							GPUImageFilterTools.FilterType.BLEND_MULTIPLY,
							R.drawable.overlay_horizon);
			switchFilterTo(filter33);
			break;

		case 15:
			mFilter = null;
			GPUImageFilter filter34 = GPUImageFilterTools
					.createFilterForType(
							this,
							GPUImageFilterTools.FilterType.BLEND_MULTIPLY,
							R.drawable.overlay_infinite);
			switchFilterTo(filter34);
			break;
		case 16:
			mFilter = null;
			GPUImageFilter filter35 = GPUImageFilterTools
					.createFilterForType(
							this,
							GPUImageFilterTools.FilterType.BLEND_MULTIPLY,
							R.drawable.overlay_looptic);
			switchFilterTo(filter35);
			break;
		case 17:
			mFilter = null;
			GPUImageFilter filter36 = GPUImageFilterTools
					.createFilterForType(this,
							GPUImageFilterTools.FilterType.BLEND_MULTIPLY,
							R.drawable.overlay_orb);
			switchFilterTo(filter36);
			break;

		case 18:
			mFilter = null;
			GPUImageFilter filter37 = GPUImageFilterTools
					.createFilterForType(
							this,
							GPUImageFilterTools.FilterType.BLEND_MULTIPLY,
							R.drawable.overlay_parade);
			switchFilterTo(filter37);
			break;

		case 19:
			mFilter = null;
			GPUImageFilter filter38 = GPUImageFilterTools
					.createFilterForType(
							this,
							GPUImageFilterTools.FilterType.BLEND_MULTIPLY,
							R.drawable.overlay_perimetric);
			switchFilterTo(filter38);
			break;

		case 20:
			mFilter = null;
			GPUImageFilter filter39 = GPUImageFilterTools
					.createFilterForType(
							this,
							GPUImageFilterTools.FilterType.BLEND_MULTIPLY,
							R.drawable.overlay_perspective);
			switchFilterTo(filter39);
			break;

		case 21:
			mFilter = null;
			GPUImageFilter filter40 = GPUImageFilterTools
					.createFilterForType(
							this,
							GPUImageFilterTools.FilterType.BLEND_MULTIPLY,
							R.drawable.overlay_polysphere);
			switchFilterTo(filter40);
			break;

		case 22:
			mFilter = null;
			GPUImageFilter filter41 = GPUImageFilterTools
					.createFilterForType(
							this,
							GPUImageFilterTools.FilterType.BLEND_MULTIPLY,
							R.drawable.overlay_ringtic);
			switchFilterTo(filter41);
			break;

		case 23:
			mFilter = null;
			GPUImageFilter filter42 = GPUImageFilterTools
					.createFilterForType(
							this,
							GPUImageFilterTools.FilterType.BLEND_MULTIPLY,
							R.drawable.overlay_swathe);
			switchFilterTo(filter42);
			break;

		case 24:
			mFilter = null;
			GPUImageFilter filter43 = GPUImageFilterTools
					.createFilterForType(
							this,
							GPUImageFilterTools.FilterType.BLEND_MULTIPLY,
							R.drawable.overlay_skewish2);
			switchFilterTo(filter43);
			break;

		case 25:
			mFilter = null;
			GPUImageFilter filter44 = GPUImageFilterTools
					.createFilterForType(
							this,
							GPUImageFilterTools.FilterType.BLEND_MULTIPLY,
							R.drawable.overlay_skewish1);
			switchFilterTo(filter44);
			break;

		case 26:
			mFilter = null;
			GPUImageFilter filter45 = GPUImageFilterTools
					.createFilterForType(this,
							GPUImageFilterTools.FilterType.BLEND_MULTIPLY,
							R.drawable.overlay_slant);
			switchFilterTo(filter45);
			break;

		case 27:
			mFilter = null;
			GPUImageFilter filter46 = GPUImageFilterTools
					.createFilterForType(
							this,
							GPUImageFilterTools.FilterType.BLEND_MULTIPLY,
							R.drawable.overlay_squarish);
			switchFilterTo(filter46);
			break;

		case 28:
			mFilter = null;
			GPUImageFilter filter47 = GPUImageFilterTools
					.createFilterForType(
							this,
							GPUImageFilterTools.FilterType.BLEND_MULTIPLY,
							R.drawable.overlay_tunnelbox);
			switchFilterTo(filter47);
			break;

		case 29:
			mFilter = null;
			GPUImageFilter filter48 = GPUImageFilterTools
					.createFilterForType(this,
							GPUImageFilterTools.FilterType.BLEND_MULTIPLY,
							R.drawable.overlay_twist);
			switchFilterTo(filter48);
			break;

		case 30:
			mFilter = null;
			GPUImageFilter filter49 = GPUImageFilterTools
					.createFilterForType(this,
							GPUImageFilterTools.FilterType.BLEND_MULTIPLY,
							R.drawable.overlay_unfold);
			switchFilterTo(filter49);
			break;

		case 31:
			mFilter = null;
			GPUImageFilter filter50 = GPUImageFilterTools
					.createFilterForType(
							this,
							GPUImageFilterTools.FilterType.BLEND_MULTIPLY,
							R.drawable.overlay_upright);
			switchFilterTo(filter50);
			break;

		case 32:
			mFilter = null;
			GPUImageFilter filter51 = GPUImageFilterTools
					.createFilterForType(this,
							GPUImageFilterTools.FilterType.BLEND_MULTIPLY,
							R.drawable.overlay_window);
			switchFilterTo(filter51);
			break;

		case 33:
			mFilter = null;
			GPUImageFilter filter52 = GPUImageFilterTools
					.createFilterForType(this,
							GPUImageFilterTools.FilterType.BLEND_MULTIPLY,
							R.drawable.overlay_wired);
			switchFilterTo(filter52);
			break;

		case 34:
			mFilter = null;
			GPUImageFilter filter53 = GPUImageFilterTools
					.createFilterForType(this,
							GPUImageFilterTools.FilterType.BLEND_MULTIPLY,
							R.drawable.overlay_wormhole);
			switchFilterTo(filter53);
			break;

		case 35:
			mFilter = null;
			GPUImageFilter filter54 = GPUImageFilterTools
					.createFilterForType(this,
							GPUImageFilterTools.FilterType.BLEND_MULTIPLY,
							R.drawable.overlay_wrap);
			switchFilterTo(filter54);
			break;
		default:
			break;
		}

	}

	/**
	 * Sets the photo size and rotation, takes one JPEG, writes it to the fixed file, then uses a
	 * timer to hand control back to the caller.
	 */
	private void takePicture() {
		// send an Analytics event
		Tracker t = ((InstafusionApplication) getApplication())
				.getTracker(TrackerName.APP_TRACKER);
		t.send(new HitBuilders.EventBuilder().setCategory("Load Activity")
				.setAction("Glass_camera_Take_Picture")
				.setLabel("In Glass Camera Blending Activity").setValue(1).build());
		
		// Stays up until the timer sees the picture was handled or a save error closes the screen.
		final ProgressDialog savingDialog = ProgressDialog.show(this, null, "Saving ...");
		
		Camera.Size pictureSize;
		Camera.Parameters params = mCamera.mCameraInstance.getParameters();

		List<Camera.Size> cameraSizeList = mCamera.mCameraInstance
				.getParameters().getSupportedPictureSizes();

		// Uses the first size in the list the driver reports, not a size chosen by comparing them.
		pictureSize = cameraSizeList.get(0);

		params.setPictureSize(pictureSize.width, pictureSize.height);
		// Tags the JPEG with the rotation taken from the orientation listener, so the photo
		// follows how the device was held.
		params.setRotation(iOrientation);

		mCamera.mCameraInstance.setParameters(params);

		mCamera.mCameraInstance.takePicture(null, null, new PictureCallback() {

			@Override
			public void onPictureTaken(byte[] data, Camera camera) {

				// Every picture goes to the same path, so each capture overwrites the last one.
				File pictureFile = getOutputMediaFile();
				if (pictureFile == null) {
					// If the folder cannot be made, the dialog is closed and the screen exits with
					// a cancelled result.
					Log.d("ASDF",
							"Error creating media file, check storage permissions");
					savingDialog.dismiss();
					doBack();
					return;
				}

				try {
					FileOutputStream fos = new FileOutputStream(pictureFile);
					try {
						fos.write(data);
					} finally {
						// Closing in finally keeps the stream from staying open when the write
						// fails.
						fos.close();
					}

				} catch (FileNotFoundException e) {
					Log.d("ASDF", "File not found: " + e.getMessage());
					savingDialog.dismiss();
					doBack();
					return;
				} catch (IOException e) {
					Log.d("ASDF", "Error accessing file: " + e.getMessage());
					savingDialog.dismiss();
					doBack();
					return;
				}
								
				// Waits until isSaving is cleared, which happens on the next statement, then sets
				// isShowingImage so the timer can finish the activity.
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						while(isSaving){}
						isShowingImage = true;
					}
				}).start();
				
				// Only reached after a successful write; every failure path above returns before
				// this.
				isSaving = false;
			}
		});
		
		// Checks once per second whether the picture has been handled and restarts itself until it
		// has, or until a failed save has closed the screen. It then returns the selected mode as
		// the result. The image itself stays at the fixed path from getOutputMediaFile.
		saveDelay = new CountDownTimer(1000, 1000) {

			@Override
			public void onTick(long millisUntilFinished) {
				
			}

			@Override
			public void onFinish() {
				// isShowingImage is set only after the write succeeded, so this branch always
				// returns a saved picture.
				if(isShowingImage) {
					saveDelay.cancel();
					savingDialog.dismiss();
					
					Intent resultIntent = new Intent();
					resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					resultIntent.putExtra("selectedMode", selectedMode);
					setResult(Activity.RESULT_OK, resultIntent);
					finish();
				} else if (!isFinishing()) {
					saveDelay.start();
				}
			}
		};

		saveDelay.start();
	}

	/**
	 * Builds the path .FusionTemp/Instafusion_GlassCam.jpg under external storage and creates the
	 * folder if needed. Returns null only when that folder cannot be made.
	 */
	private static File getOutputMediaFile() {

		File mediaStorageDir = new File(
				Environment.getExternalStorageDirectory().getAbsolutePath()
						+ File.separator + ".FusionTemp");
		if (!mediaStorageDir.exists()) {
			if (!mediaStorageDir.mkdirs()) {
				return null;
			}
		}

		File mediaFile;
		mediaFile = new File(mediaStorageDir.getPath() + File.separator
				+ "Instafusion_GlassCam" + ".jpg");

		return mediaFile;
	}

	/**
	 * Holds the one open Camera and its id. onResume opens it, onPause releases it, and
	 * switchCamera does both around changing the id.
	 */
	private class CameraLoader {

		/**
		 * Only 0 and 1 are used; switchCamera moves from one to the other.
		 */
		private int mCurrentCameraId = 0;
		/**
		 * Null while released; the activity reads it directly for zoom, focus and capture.
		 */
		private Camera mCameraInstance;

		public void onResume() {
			setUpCamera(mCurrentCameraId);
		}

		public void onPause() {
			releaseCamera();
		}

		public void switchCamera() {
			releaseCamera();
			// Example: id 0 becomes 1, and 1 becomes 0.
			if (mCurrentCameraId == 0) {
				mCurrentCameraId = 1;
			} else {
				mCurrentCameraId = 0;
			}
			setUpCamera(mCurrentCameraId);
		}

		/**
		 * Opens the camera by id, applies preview size, focus mode and rotation, then hands it to
		 * mGPUImage with the display orientation and mirroring.
		 */
		private void setUpCamera(final int id) {
			mCameraInstance = getCameraInstance(id);
			if (mCameraInstance == null) {
				// If the camera cannot be opened, the screen closes with a cancelled result
				// instead of running without a preview.
				doBack();
				return;
			}

			Camera.Parameters parameters = mCameraInstance.getParameters();

			// mCamera is this same loader, so this reads the instance that was just opened.
			List<Camera.Size> cameraSizeList = mCamera.mCameraInstance
					.getParameters().getSupportedPreviewSizes();
			// The preview uses the first size the driver reports.
			parameters.setPreviewSize(cameraSizeList.get(0).width,
					cameraSizeList.get(0).height);
			// TODO adjust by getting supportedPreviewSizes and then choosing
			// the best one for screen size (best fill screen)
			if (parameters.getSupportedFocusModes().contains(
					Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)
					&& Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				// Continuous picture focus is set only when it is listed and the platform level is
				// at least Ice Cream Sandwich.
				parameters
						.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
			}

			parameters.setRotation(iOrientation);

			mCameraInstance.setParameters(parameters);

			int orientation = mCameraHelper.getCameraDisplayOrientation(
					GlassCameraActivity.this, mCurrentCameraId);
			CameraInfo2 cameraInfo = new CameraInfo2();
			mCameraHelper.getCameraInfo(mCurrentCameraId, cameraInfo);
			// Front camera previews are flipped horizontally so they show a mirror image.
			boolean flipHorizontal = cameraInfo.facing == CameraInfo.CAMERA_FACING_FRONT;
			mGPUImage
					.setUpCamera(mCameraInstance, orientation, flipHorizontal, false);
		}

		/**
		 * Turns any exception from opening the camera into a null return, which setUpCamera treats
		 * as failure.
		 */
		private Camera getCameraInstance(final int id) {
			Camera c = null;
			try {
				c = mCameraHelper.openCamera(id);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return c;
		}

		/**
		 * Calling this twice is harmless because the field is set to null after release.
		 */
		private void releaseCamera() {
			if (mCameraInstance == null)
				return;
			// Removes the preview callback before release, so no frame arrives for a camera that
			// is already closed.
			mCameraInstance.setPreviewCallback(null);
			mCameraInstance.release();
			mCameraInstance = null;
		}
	}

	/**
	 * Applies the filter when none is current, or when its class differs from the current one. A
	 * null filter is ignored while a filter is set.
	 */
	private void switchFilterTo(final GPUImageFilter filter) {
		if (mFilter == null
				|| (filter != null && !mFilter.getClass().equals(
						filter.getClass()))) {
			mFilter = filter;
			mGPUImage.setFilter(mFilter);
		}
	}

	/**
	 * Every exit that gives no picture goes through here, so the caller always sees
	 * RESULT_CANCELED in those cases.
	 */
	private void doBack() {
		setResult(RESULT_CANCELED);
		GlassCameraActivity.this.finish();
	}

	/**
	 * Public with one View parameter, which is the signature an android:onClick handler in a
	 * layout must have.
	 */
	public void onBack(View v) {
		doBack();
	}

	@SuppressLint("FloatMath")
	private float getFingerSpacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(x * x + y * y);
	}

	/**
	 * Moves the zoom one step per move event in the direction the fingers moved, kept between 0
	 * and getMaxZoom. Example: spacing going from 200 to 230 at zoom 5 gives 6.
	 */
	private void handleZoom(MotionEvent event, Camera.Parameters params) {
		int maxZoom = params.getMaxZoom();
		int zoom = params.getZoom();
		float newDist = getFingerSpacing(event);
		if (newDist > mDist) {
			// zoom in
			if (zoom < maxZoom)
				zoom++;
		} else if (newDist < mDist) {
			// zoom out
			if (zoom > 0)
				zoom--;
		}
		// Saving the new spacing makes the next move compare with this event and not with the
		// start of the pinch.
		mDist = newDist;
		params.setZoom(zoom);
		mCamera.mCameraInstance.setParameters(params);
	}

	/**
	 * Runs one autofocus pass before capture when continuous picture focus is listed, and
	 * otherwise captures at once.
	 */
	public void handleFocus(Camera.Parameters params) {
		List<String> supportedFocusModes = params.getSupportedFocusModes();
		if (supportedFocusModes != null
				&& supportedFocusModes
						.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
			// The picture is taken in the callback whether or not focusing succeeded.
			mCamera.mCameraInstance.autoFocus(new Camera.AutoFocusCallback() {
				@Override
				public void onAutoFocus(boolean b, Camera camera) {
					// currently set to auto-focus on single touch
					takePicture();
				}
			});
		} else {
			takePicture();
		}
	}
}
