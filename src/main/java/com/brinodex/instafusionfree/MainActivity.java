package com.brinodex.instafusionfree;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * The launcher. It hosts the fragments in R.id.container, starting with the splash, and holds the
 * images and paths that the fragments and activities share. Results of activities started by a
 * fragment reach that fragment through the support library's own routing.
 */
public class MainActivity extends ActionBarActivity {

	private static final String AD_UNIT_ID = "YOUR_AD_UNIT_ID";

	/**
	 * The two picked photos at working size, and the blended result.
	 */
	public static Bitmap resizedImage1, resizedImage2, resultantImage;
	public static String imagePath1, imagePath2, splitpicImagePath;

	/**
	 * A fragment that handles the back key itself sets one of these; null restores the default.
	 */
	public interface OnBackPressedListener {
		void doBack();
	}

	private OnBackPressedListener onBackPressedListener;
	private InterstitialAd interstitial;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		getSupportActionBar().hide();

		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId(AD_UNIT_ID);
		interstitial.loadAd(new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build());

		// On recreation the fragment manager restores the fragments itself.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.container, new SplashFragment(), "Splash").commit();
		}
	}

	public void setOnBackPressedListener(OnBackPressedListener onBackPressedListener) {
		this.onBackPressedListener = onBackPressedListener;
	}

	@Override
	public void onBackPressed() {
		if (onBackPressedListener != null)
			onBackPressedListener.doBack();
		else
			super.onBackPressed();
	}

	/**
	 * Shows the interstitial if one has loaded, unless ads were bought off or given away.
	 */
	public void showInterstitial() {
		SharedPreferences prefs = getSharedPreferences("InstafusionPref", Context.MODE_PRIVATE);
		boolean noAd = prefs.getBoolean("InApp_NoAds", false);
		boolean appgratis = prefs.getBoolean("AppGratis_NoAds", false);
		if (!noAd && !appgratis && interstitial.isLoaded())
			interstitial.show();
	}
}
