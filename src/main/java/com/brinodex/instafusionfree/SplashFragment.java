/*
 * Shows the start screen and prepares the temporary folder used by the picture chooser. The logo
 * slides in and three buttons appear once it stops. Each button either opens FetchPhotoFragment in
 * place of this one or starts the store or other-apps activity, logging an analytics event either
 * way. Once the activity exists, the fragment sends a screen view, deletes the .FusionTemp folder
 * on external storage with its contents, requests a media scan of the storage root, and recreates
 * the folder with a .nomedia marker.
 */
package com.brinodex.instafusionfree;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.brinodex.instafusionfree.helper.Utils;

import java.io.File;
import java.io.FileOutputStream;

public class SplashFragment extends Fragment implements View.OnClickListener {
	private ImageView imageView;
	/**
	 * Ad flags read from the same preferences PhotoAdjustmentActivity checks before loading its
	 * banner.
	 */
	boolean noAd, appgratis;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		noAd = getActivity().getSharedPreferences("InstafusionPref",
				Context.MODE_PRIVATE).getBoolean("InApp_NoAds", false);
		appgratis = getActivity().getSharedPreferences("InstafusionPref",
				Context.MODE_PRIVATE).getBoolean("AppGratis_NoAds", false);
	}
	
	@TargetApi(11)
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.fragment_splash, container, false);
		view.findViewById(R.id.splash_blend).setOnClickListener(this);
		view.findViewById(R.id.splash_store).setOnClickListener(this);
		view.findViewById(R.id.splash_other_apps).setOnClickListener(this);
		// The buttons stay hidden until the logo has arrived.
		view.findViewById(R.id.splash_blend).setVisibility(View.INVISIBLE);
		view.findViewById(R.id.splash_store).setVisibility(View.INVISIBLE);
		view.findViewById(R.id.splash_other_apps).setVisibility(View.INVISIBLE);
		imageView = (ImageView) view.findViewById(R.id.splash_logo);
		
		// ObjectAnimator needs API 11, hence the TargetApi and this check; older devices show the
		// buttons at once.
		if (Build.VERSION.SDK_INT > 10)	{
        	// The logo starts 1000 px below its place and slides up over 2000 ms; the buttons
        	// appear only in onAnimationEnd.
        	ObjectAnimator transAnimation = ObjectAnimator.ofFloat(imageView, "translationY", 1000,0);
        	transAnimation.setDuration(2000);
        	transAnimation.addListener(new AnimatorListenerAdapter() {
        		@Override
        		public void onAnimationEnd(Animator animation) {
        			view.findViewById(R.id.splash_blend).setVisibility(View.VISIBLE);
        			view.findViewById(R.id.splash_store).setVisibility(View.VISIBLE);
        			view.findViewById(R.id.splash_other_apps).setVisibility(View.VISIBLE);
        		}
        	});
        	transAnimation.start();
        }
		else {
			view.findViewById(R.id.splash_blend).setVisibility(View.VISIBLE);
			view.findViewById(R.id.splash_store).setVisibility(View.VISIBLE);
			view.findViewById(R.id.splash_other_apps).setVisibility(View.VISIBLE);
		}
		((MainActivity)getActivity()).setOnBackPressedListener(null);
		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Analytics
		Tracker t = ((InstafusionApplication) getActivity().getApplication()).getTracker(InstafusionApplication.TrackerName.APP_TRACKER);
        t.setScreenName("SplashFragment");
        t.send(new HitBuilders.AppViewBuilder().build());
        
		initializeDirectory();
	}

	private void initializeDirectory() {
		// Deleting first means the folder is recreated empty; the scan of the storage root runs
		// between the delete and the recreate.
		deleteDir(".FusionTemp");
		
		Utils.scanPhoto(
				new File(Environment.getExternalStorageDirectory()
						.getAbsolutePath()).toString(), getActivity());
		createTempDirectory(".FusionTemp");
	}

	public void createTempDirectory(String path) {
		File directory = new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath() + File.separator + path);
		directory.mkdirs();
		// mkdir is a second attempt, made only if mkdirs left no folder.
		if (!directory.exists())
			directory.mkdir();
		writeNoMediaFile(directory.getAbsolutePath()); // hide images from gallery
	}

	public boolean writeNoMediaFile(String directoryPath) {
		boolean value = true;
		try {
			Utils.logger("directoryPath: " + directoryPath);
			File noMedia = new File(directoryPath, ".nomedia");
			// An existing marker is kept; a new one gets a single zero byte. Any exception makes
			// the result false, and the stream is closed even if the write fails.
			if (!noMedia.exists()) {
				FileOutputStream noMediaOutStream = new FileOutputStream(noMedia);
				try {
					noMediaOutStream.write(0);
				} finally {
					noMediaOutStream.close();
				}
			}
		} catch (Exception e) {
			value = false;
		}
		return value;
	}

	public boolean deleteDir(String folder) {
		File path = new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath() + File.separator + folder);
		return deleteDirectory(path);
	}
	
	/**
	 * Deletes children depth first, then the folder itself. The result comes only from that last
	 * delete, so a missing folder gives false. If listing fails, the folder is left in place and
	 * true is returned.
	 */
	private boolean deleteDirectory(File path) {
		if (path.exists()) {
			File[] files = path.listFiles();
			if (files == null) {
				return true;
			}
			for (int i = 0; i < files.length; i++) {
				if (files[i].isDirectory()) {
					deleteDirectory(files[i]);
				} else {
					files[i].delete();
				}
			}
		}
		return path.delete();
	}

	
	@Override
	public void onClick(View v) {
		int id = v.getId();
        Tracker t = ((InstafusionApplication) getActivity().getApplication()).getTracker(InstafusionApplication.TrackerName.APP_TRACKER);
		switch(id) {
		case R.id.splash_blend:
			// Replacing the container and adding to the back stack lets back return to this
			// screen; an interstitial is then requested from MainActivity.
			getActivity().getSupportFragmentManager()
        		.beginTransaction()
        		.replace(R.id.container, new FetchPhotoFragment(), "FetchPhoto")
        		.addToBackStack("FetchPhoto")
        		.commit();
			t.send(new HitBuilders.EventBuilder().setCategory("Load Fragment").setAction("Splash_Blend").setLabel("In Splash Screen").setValue(1).build());
			((MainActivity) getActivity()).showInterstitial();
			break;
		case R.id.splash_store:
			t.send(new HitBuilders.EventBuilder().setCategory("Load Activity").setAction("Splash_Store").setLabel("In Splash Screen").setValue(1).build());
			Intent storeIntent = new Intent(getActivity(), StoreActivity.class);
			storeIntent.putExtra("from", "grid");
			storeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			getActivity().startActivity(storeIntent);
			break;
		case R.id.splash_other_apps:
			t.send(new HitBuilders.EventBuilder().setCategory("Load Activity").setAction("Splash_On Other Apps").setLabel("In Splash Screen").setValue(1).build());
			Intent otherAppsIntent = new Intent(getActivity(), OtherAppsActivity.class);
			otherAppsIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			getActivity().startActivity(otherAppsIntent);
			break;
		}
		
	}
	
	private void openPlayStore(String bundleId){
		// Opens the store listing for the given package id through a market URI; a toast is shown
		// if no app can handle it.
		Uri uri = Uri.parse("market://details?id="+bundleId);
		Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
		try {
			startActivity(goToMarket);
		}
		catch (ActivityNotFoundException e){
			Utils.toast(getActivity(), "Couldn't Launch the play store");
			
		}
	}

}
