/*
 * Builds a full-screen settings screen entirely in code, with no layout XML, and puts an ad banner
 * above it. onCreate reads the display size and derives scale factors from a 480x800 reference.
 * createUI then uses those factors and the screen size to size and place image buttons on a
 * RelativeLayout. The buttons go back, open the store screen, start a support email, or open the
 * app's Play Store page. onDestroy releases the banner that createUI created.
 */
package com.brinodex.instafusionfree;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class SettingsActivity extends Activity {

	/**
	 * Display width and height in pixels, read in onCreate. Margins are taken as fractions of
	 * these.
	 */
	int width;
	int height;
	/**
	 * Ratios of the display to a 480x800 design, used to scale fixed button sizes. On 720x1280
	 * these are 1.5 and 1.6.
	 */
	float scaleX;
	float scaleY;
	
	/**
	 * Static, so a single decoder is shared by every instance of this activity and used to turn
	 * drawable resources into button bitmaps.
	 */
	private static DecodeBitmap dBmp = new DecodeBitmap();
	
	ImageButton backBtn, supportBtn, rateBtn, otherAppsBtn;
	Context context;
	RelativeLayout mainLayout;
	
	private AdView adView;
    /* Your ad unit id. Replace with your actual ad unit id. */
    private static final String AD_UNIT_ID = "YOUR_AD_UNIT_ID";
	
	/**
	 * The window flags and the title request come before createUI because requestWindowFeature
	 * must be called before setContentView, which runs at the end of createUI. width, height,
	 * scale and context are set first because createUI reads all of them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,	WindowManager.LayoutParams.FLAG_FULLSCREEN);

		width = getWindowManager().getDefaultDisplay().getWidth();
		height = getWindowManager().getDefaultDisplay().getHeight();
		Log.e("WH", width+" "+height);
		
		scaleX = width/480f;
		scaleY = height/800f;
		context = this;
		createUI();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		
		getMenuInflater().inflate(R.menu.settings, menu);
		return true;
	}
	
	/**
	 * Stacks the banner above a RelativeLayout that holds the buttons, then sets this stack as the
	 * content view. Sizes are cast to int, which truncates.
	 */
	private void createUI()
	{
		LinearLayout mainLinearLayout;
		
		mainLinearLayout = new LinearLayout(context);
		mainLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1));
		mainLinearLayout.setOrientation(LinearLayout.VERTICAL);
		
		mainLayout = new RelativeLayout(context);
		mainLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		mainLayout.setBackgroundResource(R.drawable.share_bg);
		
		/**
		 * Back Button
		 */
		backBtn = new ImageButton(context);
		RelativeLayout.LayoutParams rel_backBtn = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// On 720x1280 this gives 75*1.5=112 wide and 75*1.6=120 tall. The top margin is
		// (int)(-12.8)=-12, so the button sits slightly above the top edge.
		rel_backBtn.width = (int)(75 * scaleX);
		rel_backBtn.height = (int)(75 * scaleY);
		rel_backBtn.topMargin = (int)(-0.01 * height);
		rel_backBtn.leftMargin = (int)(0.01 * width);
		backBtn.setLayoutParams(rel_backBtn);
		backBtn.setImageBitmap(dBmp.DrawableToBitmapButton(R.drawable.back_btn, context));
		backBtn.setAdjustViewBounds(true);
		backBtn.setBackgroundColor(Color.TRANSPARENT);
		mainLayout.addView(backBtn);
		
		backBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Closes this screen and returns to whatever activity started it.
				finish();
			}
		});
		
		/**
		 * Pro Button
		 */
		ImageButton proBtn = new ImageButton(context);
		RelativeLayout.LayoutParams rel_proBtn = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		rel_proBtn.width = (int)(75 * scaleX);
		rel_proBtn.height = (int)(75 * scaleY);
		rel_proBtn.topMargin = (int)(-0.01 * height);
		// The pro button is placed 20% of the width from the left, which is 144 px on a 720-wide
		// screen. It shares the back button's size and top offset.
		rel_proBtn.leftMargin = (int)(0.2 * width);
		proBtn.setLayoutParams(rel_proBtn);
		proBtn.setImageBitmap(dBmp.DrawableToBitmapButton(R.drawable.probtn, context));
		proBtn.setAdjustViewBounds(true);
		proBtn.setBackgroundColor(Color.TRANSPARENT);
		mainLayout.addView(proBtn);
		
		proBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(context, StoreActivity.class);
				// Passes the string extra "from" with the value "grid" to StoreActivity.
				i.putExtra("from", "grid");
				// If StoreActivity is already in the task, the activities above it are closed
				// and it is reused instead of stacking a second copy.
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
			}
		});
		
		/**
		 * Support Button
		 */
		supportBtn = new ImageButton(context);
		RelativeLayout.LayoutParams rel_supportBtn = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		rel_supportBtn.width = (int)(150 * scaleX);
		rel_supportBtn.height = (int)(150 * scaleY);
		// The support button is horizontally centred, and its top is a quarter of the screen
		// height down (320 px at 1280 high).
		rel_supportBtn.topMargin = (int)(0.25 * height);
		rel_supportBtn.addRule(RelativeLayout.CENTER_HORIZONTAL);
		supportBtn.setLayoutParams(rel_supportBtn);
		supportBtn.setImageBitmap(dBmp.DrawableToBitmapButton(R.drawable.support, context));
		supportBtn.setAdjustViewBounds(true);
		supportBtn.setBackgroundColor(Color.TRANSPARENT);
		mainLayout.addView(supportBtn);

		supportBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Sends a plain-text share with a preset recipient and subject through a chooser,
				// so the user picks the mail app.
				Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
				emailIntent.setType("text/plain");
				emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,new String[] { "support@app-support.example" });
				emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,"InstaFusion Free Android");
				context.startActivity(Intent.createChooser(emailIntent, "Send mail..."));
			}
		});
		
		/**
		 * Rate Button
		 */
		rateBtn = new ImageButton(context);
		RelativeLayout.LayoutParams rel_rateBtn = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		rel_rateBtn.width = (int)(150 * scaleX);
		rel_rateBtn.height = (int)(150 * scaleY);
		// The rate button's top is at 55% of the height (704 px at 1280 high), below the support
		// button.
		rel_rateBtn.topMargin = (int)(0.55 * height);
		rel_rateBtn.addRule(RelativeLayout.CENTER_HORIZONTAL);
		rateBtn.setLayoutParams(rel_rateBtn);
		rateBtn.setImageBitmap(dBmp.DrawableToBitmapButton(R.drawable.rate_it, context));
		rateBtn.setAdjustViewBounds(true);
		rateBtn.setBackgroundColor(Color.TRANSPARENT);
		mainLayout.addView(rateBtn);

		rateBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The market: scheme is handled by the Play Store app and points it at this app's
				// own package name. If no app can handle the URI, startActivity throws, and the
				// catch below shows a toast instead of crashing.
				Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
				Log.e("URI", uri.toString());
				Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
				
				try {
					context.startActivity(goToMarket);
				} catch (ActivityNotFoundException e) {
					/**
					 *  Launch GooglePlay store Error
					 */
					Toast.makeText(context, "Couldn't Launch the play store", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		/**
		 * Other Apps Button (created but not added to the layout)
		 */
		otherAppsBtn = new ImageButton(context);
		RelativeLayout.LayoutParams rel_otherAppsBtn = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		rel_otherAppsBtn.width = (int)(150 * scaleX);
		rel_otherAppsBtn.height = (int)(150 * scaleY);
		rel_otherAppsBtn.topMargin = (int)(0.55 * height);
		rel_otherAppsBtn.addRule(RelativeLayout.CENTER_HORIZONTAL);
		otherAppsBtn.setLayoutParams(rel_otherAppsBtn);
		otherAppsBtn.setImageBitmap(dBmp.DrawableToBitmapButton(R.drawable.other_apps, context));
		otherAppsBtn.setAdjustViewBounds(true);
		otherAppsBtn.setBackgroundColor(Color.TRANSPARENT);

		otherAppsBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Toast.makeText(context,	"What to give?", Toast.LENGTH_SHORT).show();
			}
		});
		
		// SMART_BANNER lets the ad adjust its size to the screen width. loadBannerAd must run
		// after the ad unit id is set.
		adView = new AdView(this);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(AD_UNIT_ID);
        loadBannerAd();
		
		// Added before mainLayout, so the banner sits at the top and the buttons' layout follows
		// below it.
		mainLinearLayout.addView(adView);
        mainLinearLayout.addView(mainLayout);

		setContentView(mainLinearLayout);
	}
	
	@Override
	protected void onDestroy() {
		// adView is always created in onCreate, so it exists here. Destroying it before super
		// releases the ad's resources along with the activity.
		adView.destroy();
		super.onDestroy();
	}

	/**
	 * Builds a new request and loads it into adView. Registering the emulator as a test device
	 * makes emulator runs receive test ads. adView must already exist, so this can only be called
	 * after createUI.
	 */
	public void loadBannerAd()
	{
		AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
		adView.loadAd(adRequest);
	}
}
