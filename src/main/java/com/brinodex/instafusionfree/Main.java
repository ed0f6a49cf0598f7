/*
 * Runs the app's one editing screen. The user fills two photo slots from the camera or the gallery
 * and may crop each one; a mode button then moves the screen from picking (stage 0) to blending
 * (stage 1). In blending, a BlendingTask combines the two working bitmaps through a static Unify
 * method chosen by blendMode and blendSubMode, at the strength set by the slider, and shows the
 * result in a larger view. The share button compresses that result and hands it to ShareActivity.
 * The whole layout is built in code by createUI, which may run after a two second splash, and
 * every position is scaled from a 480x800 reference; a banner and an interstitial ad are loaded
 * alongside.
 */
package com.brinodex.instafusionfree;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Point;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.media.MediaScannerConnection.MediaScannerConnectionClient;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.kbeanie.imagechooser.api.ChooserType;
import com.kbeanie.imagechooser.api.ChosenImage;
import com.kbeanie.imagechooser.api.ImageChooserListener;
import com.kbeanie.imagechooser.api.ImageChooserManager;

import eu.janmuller.android.simplecropimage.CropImage;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * The deprecation warnings being suppressed come from the display size getters, FILL_PARENT,
 * Resources.getDrawable(int) and ProgressDialog, all of which the class uses.
 */
@SuppressWarnings("deprecation")
public class Main extends Activity implements ImageChooserListener{
	
	//Blend Modes
	private static final int COCKTAIL = 1;
	/**
	 * Values 1 to 5 are set as tags on the five mode buttons and read back into blendMode by
	 * ModeBtnClicked. reset sets blendMode to 0, which matches no case, so nothing is blended
	 * until a mode button is tapped again.
	 */
	private static final int BLENDSTRIP = 2;
	private static final int MIX = 3;
	private static final int MIDMIX = 4;
	private static final int BLEND = 5;
	
	//Normal Blend
	private static final int NORMAL = 1;
	/**
	 * These values are the tags on the five sub-mode buttons, in the order they appear on screen,
	 * and are read back into blendMode's partner, blendSubMode.
	 */
	private static final int SOFTLIGHT = 2;
	private static final int SCREEN = 3;
	private static final int OVERLAY = 4;
	private static final int MULTIPLY = 5;
	
	//Photoshop Blend
	private static final int EXCLUSION = 1;
	/**
	 * These share the values 1 to 5 with the sub-mode tags. Under BLEND the slots therefore line
	 * up in order: NORMAL runs the exclusion method, SOFTLIGHT color dodge, SCREEN hard light,
	 * OVERLAY linear and MULTIPLY difference, as the BLEND branches of generateThumbnails and
	 * doInBackground show.
	 */
	private static final int COLORDODGE = 2;
	private static final int HARDLIGHT = 3;
	private static final int LINEAR = 4;
	private static final int DIFFERENCE = 5;

	/**
	 * imageView1 and imageView2 are the two pick slots. They are tagged with the strings
	 * "imageView1" and "imageView2", and the pick and crop callbacks compare against those strings
	 * to decide which slot gets the image. imageView3 shows the blended result during stage 1.
	 */
	ImageView imageView1, imageView2, imageView3;
	ImageButton cocktailBtn, blendStripBtn, mixBtn, midMixBtn, blendBtn,shareBtn,swapBtn,resetBtn,settingsBtn,instructionBtn,proBtn;
	ImageButton normalBtn,screenBtn,softLightBtn,overlayBtn,multiplyBtn;
	TextView normalBtnText,screenBtnText,softLightBtnText,overlayBtnText,multiplyBtnText;
	HorizontalScrollView modesScroll,subModesScroll;
	RelativeLayout mainLayout,modesLayout,subModesRelativeLayout,splashLayout;
	SeekBar slider;
	
	/**
	 * width and height are the display size in pixels, read once in onCreate. scaleX and scaleY
	 * are its ratio to 480x800; on a 720x1280 display they are 1.5 and 1.6, so a 250-unit slot
	 * becomes 375x400 pixels.
	 */
	int width, height;
	float scaleX, scaleY;
		
	/**
	 * originalImage1 and originalImage2 hold each slot's picked bitmap, already scaled so its long
	 * side is 480. image1 and image2 are the working pair the blend reads: image1 is the base, and
	 * image2 is always rescaled to image1's size so the two line up pixel for pixel.
	 */
	Bitmap image1,image2,originalImage1,originalImage2;
	int orgImgWidth,orgImgHeight;
	/**
	 * imgWidth and imgHeight always mirror image1's size and are passed to every full-size blend.
	 * orgImgWidth and orgImgHeight hold the base original's size and go to ShareActivity.
	 */
	int imgWidth, imgHeight,blendMode,blendSubMode;
	
	/**
	 * pickProgress covers the time the image chooser is open. onActivityResult, onImageChosen,
	 * onError and the choose failure paths each dismiss it. progress belongs to BlendingTask.
	 */
	ProgressDialog pickProgress,progress;
	ImageView selectedView;
	/**
	 * stage 0 means picking and 1 means blending. ModeBtnClicked sets it to 1, reset sets it back
	 * to 0, and onBackPressed reads it to pick its prompt.
	 */
	int stage = 0;
	boolean imageView1Selected = false;
	boolean imageView2Selected = false;
	/**
	 * Path returned by the chooser's choose call. It is saved in the instance state so
	 * reinitializeImageChooser can rebuild the manager if the activity is recreated while the
	 * camera is open.
	 */
	private String filePath;
	Bitmap bitmap = null;
	Bitmap resultImage = null;
	/**
	 * Reference size of the five mode buttons before scaleX and scaleY are applied.
	 */
	int buttonW = 125;
	int buttonH = 105;
	Context context;
	
	ImageView instructionView;
	
	ExifInterface exif;
	Uri mImageCaptureUri;
	
	/**
	 * true while image1 is built from originalImage2. swap flips it, and the share button uses it
	 * to send the base image's file path and orientation in the first slot's extras.
	 */
	Boolean isSwapped = false;
	
	private ImageChooserManager imageChooserManager;
	private int chooserType;
	
	
	/**
	 * Orientation code kept for each slot: landscape when the scaled height is less than the
	 * width, otherwise portrait (a square counts as portrait).
	 */
	public static final int ORIENTATION_LANDSCAPE = 1;
	public static final int ORIENTATION_PORTRAIT = 2;
	/**
	 * File paths of the full originals returned by the chooser, kept next to the scaled bitmaps;
	 * the first slot's path is passed to ShareActivity.
	 */
	private String hqImage1,hqImage2;
	private int hqOrientation1,hqOrientation2;
	
	/**
	 * A single ad unit id, used by both the banner and the interstitial.
	 */
	private static final String AD_UNIT_ID = "YOUR_AD_UNIT_ID";
	private InterstitialAd interstitial;
	private AdView adView;
	
	/**
	 * Saved in onSaveInstanceState, so a recreated activity skips the splash and builds the UI at
	 * once.
	 */
	Boolean didShowSplashScreen = false;
	
	/**
	 * true from BlendingTask.onPreExecute until onPostExecute. doBlending does not start a task
	 * while it is set, so a change made during processing is dropped, not queued. Being static, it
	 * is shared by every instance of this activity.
	 */
	private static boolean isRunning = false;
	/**
	 * Shared helper whose methods turn a drawable resource id into the bitmap that each button and
	 * slot view shows.
	 */
	private static DecodeBitmap dBmp = new DecodeBitmap();
	
	/**
	 * Path handed to the crop screen by runCropImage. When the crop result arrives,
	 * onActivityResult decodes the bitmap from this path.
	 */
	private String croppedFilePath;
	/**
	 * Request code for the crop screen; onActivityResult compares requestCode with it, separately
	 * from the two chooser request codes.
	 */
	private int REQUEST_CODE_CROP_IMAGE=1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
				
		// Keeps the display awake while this activity is in front.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		// The no-title feature has to be requested before any setContentView call, and here that
		// call happens later, either for the splash or in createUI.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
                 WindowManager.LayoutParams.FLAG_FULLSCREEN);  
				
		//Get Device Dimensions
		width = getWindowManager().getDefaultDisplay().getWidth();
		height = getWindowManager().getDefaultDisplay().getHeight();
		// Horizontal and vertical factors are kept apart, so on a 720x1280 display scaleX is 1.5
		// and scaleY is 1.6, and the layout can stretch unevenly on screens that are not 3:5.
		scaleX = width/480f;
		scaleY = height/800f;
        
        // The activity itself, kept in a field so anonymous listeners and dialogs can use it as
        // their context.
        context = this;
                
        /*
         * Show the application's splash layout
         * for 2 seconds.
         */
       
        // Read here, because onRestoreInstanceState runs only after onCreate.
        if (savedInstanceState != null)
        	didShowSplashScreen = savedInstanceState.getBoolean("didShowSplashScreen");
        // The splash is a plain layout with a background image. After 2000 ms the posted runnable
        // clears it and builds the real UI; until then adView is null, which is why the lifecycle
        // methods check it.
        if (!didShowSplashScreen)
		{			
			splashLayout = new RelativeLayout(context);
			splashLayout.setLayoutParams(new LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT));
			splashLayout.setBackgroundResource(R.drawable.splash);
			setContentView(splashLayout);

			// The Handler is created on the main thread in onCreate, so the runnable runs there
			// too, where views may be created and attached.
			new Handler().postDelayed(new Runnable() {
				public void run() {			
					didShowSplashScreen = true;					
					splashLayout = null;				
					createUI();					
				}
			}, 2000);	
			
	
			}
		
		else
			createUI();
        
               
        
	} // onCreate
	
		
		
	/**
	 * Inflates the main menu resource; returning true lets the menu be shown.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	
	/**
	 * super is never called, so back never closes the activity directly: it closes only through
	 * the exit prompt, and in any stage other than 0 or 1 back does nothing.
	 */
	@Override
	public void onBackPressed() {
		// The stage selects the prompt. At 1 (blending) back offers reset, at 0 (picking) it
		// offers exit. Other values do nothing.
		if(stage == 1)
		{			
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Reset");
			builder.setMessage("Are you sure you want to reset?");
			
			builder.setPositiveButton("Yes", new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					reset();
				}
			});
			
			builder.setNegativeButton("No", new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			
			AlertDialog alert = builder.create();
			alert.show();	
		}
		else if(stage == 0)
		{			
			
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Exit");
			builder.setMessage("Are you sure you want to exit?");
			
			builder.setPositiveButton("Yes", new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// The same folder name is passed to every ImageChooserManager, so exiting
					// removes the files the chooser wrote there.
					File path = new File(Environment.getExternalStorageDirectory()+"/InstaFusionFreeTemp");
			        deleteDirectory(path);
			        // Asks the media scanner to rescan the external storage root after the
			        // deletion. The scan runs through an asynchronous connection, while finish()
			        // follows at once.
			        scanPhoto(new File(Environment.getExternalStorageDirectory().getAbsolutePath()).toString());
			        finish();
				}
			});
			
			builder.setNegativeButton("No", new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			
			AlertDialog alert = builder.create();
			alert.show();
						
		}		
	}	
		
	/**
	 * The two checks are independent. A successful chooser result goes to the manager, which then
	 * calls onImageChosen or onError. Any other result, including a cancel or the crop result,
	 * just dismisses pickProgress, and the crop result is then handled by the second block.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		if (resultCode == RESULT_OK && (requestCode == ChooserType.REQUEST_PICK_PICTURE || requestCode == ChooserType.REQUEST_CAPTURE_PICTURE)) {
			// The manager is null when the activity was recreated while the camera or gallery was
			// open. In that case it is rebuilt from the saved chooserType and filePath before the
			// result is submitted.
			if (imageChooserManager == null) {
				reinitializeImageChooser();
			}
			imageChooserManager.submit(requestCode, data);
		} else {
			if(pickProgress != null && pickProgress.isShowing()){				
				pickProgress.dismiss();
			}
		}
		
		if (resultCode == RESULT_OK && requestCode==REQUEST_CODE_CROP_IMAGE){
			// A crop result without a path leaves the slot holding the uncropped image chosen
			// earlier.
			String path = data.getStringExtra(CropImage.IMAGE_PATH);
			if (path == null) {		        
				return;
			}
			
			//load the cropped bitmap from file and display it in the selected view
			try{
				Bitmap cropped =	BitmapFactory.decodeFile(croppedFilePath);
				int orientation,newHeight,newWidth,widthU,heightU;
				// The initial 480 values are overwritten by the real size on the next lines. The
				// long side is scaled to 480 and the short side in proportion, using integer
				// division: 1200x800 becomes 480x320 (800*480/1200), 600x900 becomes 320x480, and
				// a square takes the portrait branch and becomes 480x480.
				heightU = newHeight = 480;
				widthU = newWidth = 480;
				heightU = cropped.getHeight();
				widthU = cropped.getWidth();
				if(heightU<widthU)
				{
					//Landscape
					orientation = ORIENTATION_LANDSCAPE;
					int temp = heightU;
					heightU = (temp*newWidth)/widthU;
					widthU = newWidth;
				}
				
				else
				{
					orientation = ORIENTATION_PORTRAIT;
					int temp = widthU;
					widthU = (temp*newHeight)/heightU;
					heightU = newHeight;
				}
				// The long side becomes exactly 480 even when the crop is smaller, so small crops
				// are scaled up.
				cropped = Bitmap.createScaledBitmap(cropped, widthU, heightU, true);
				
				selectedView.setImageBitmap(cropped);
				// Only the bitmap and orientation are replaced here; the slot's full-size path is
				// left as it was set when the image was picked.
				if(selectedView.getTag().equals("imageView1"))
				{
					imageView1Selected=true;
					originalImage1 = cropped;
					hqOrientation1 = orientation;
				}
				else if(selectedView.getTag().equals("imageView2"))
				{
					imageView2Selected=true;
					originalImage2 = cropped;
					hqOrientation2 = orientation;
				}
			} catch(Exception e){
				Toast.makeText(context,"Cropping Failed! Please try again", Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			}

		}

	}

	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// These are the three values onRestoreInstanceState and onCreate read back: the chooser
		// type and path, used to rebuild the chooser, and the splash flag.
		outState.putInt("chooser_type", chooserType);
		outState.putString("media_path", filePath);
		outState.putBoolean("didShowSplashScreen", didShowSplashScreen);
		
		super.onSaveInstanceState(outState);
	}
	
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Each key is checked before it is read, so a bundle missing one key leaves that field's
		// current value in place.
		if (savedInstanceState != null) {
			if (savedInstanceState.containsKey("chooser_type")) {
				chooserType = savedInstanceState.getInt("chooser_type");
			}
			if (savedInstanceState.containsKey("media_path")) {
				filePath = savedInstanceState.getString("media_path");
			}

			if (savedInstanceState.containsKey("didShowSplashScreen")) {
				didShowSplashScreen = savedInstanceState.getBoolean("didShowSplashScreen");
			}
		}
		
		super.onRestoreInstanceState(savedInstanceState);
	}
	
	@Override
	public void onResume() {
	  super.onResume();
	  // adView stays null until createUI runs, for example during the splash, so the banner is
	  // resumed only once it exists.
	  if (adView != null) {
	    adView.resume();
	  }
	}

	@Override
	public void onPause() {
	  // The banner is paused before the super call.
	  if (adView != null) {
	    adView.pause();
	  }
	  super.onPause();
	}

	/** Called before the activity is destroyed. */
	@Override
	public void onDestroy() {
	  // Destroy the AdView.
	  if (adView != null) {
	    adView.destroy();
	  }
	  super.onDestroy();
	}
	
	
	/**
	 * Builds the whole screen in code: a vertical LinearLayout holding the banner on top and
	 * mainLayout below. mainLayout places every view by margins computed as fractions of the
	 * display size or as reference units times scaleX and scaleY. Stage-1 controls start
	 * invisible, tags and listeners are attached once every view exists, and setContentView
	 * replaces the splash if one was shown.
	 */
	private void createUI()
	{
				LinearLayout mainLinearLayout = new LinearLayout(context);
				mainLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.MATCH_PARENT,1));

				mainLinearLayout.setOrientation(LinearLayout.VERTICAL);

				//Main Screen
		        mainLayout = new RelativeLayout(context);
				mainLayout.setLayoutParams(new LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT));
				mainLayout.setBackgroundResource(R.drawable.bg);	
		
				//Select Images
				imageView1 = new ImageView(context);
				// The slot is 250x250 reference units; on 480x800 that is 250x250 pixels, and on
				// 720x1280 it is 375x400.
				RelativeLayout.LayoutParams rel_imageView1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
				rel_imageView1.width = (int) (250 * scaleX);
				rel_imageView1.height = (int) (250 * scaleY);
				// 8% of the height, so on an 800-pixel display the first slot starts 64 pixels
				// from the top.
				rel_imageView1.topMargin = (int) (0.08 * height);
				rel_imageView1.addRule(RelativeLayout.CENTER_HORIZONTAL);
				imageView1.setLayoutParams(rel_imageView1);
				imageView1.setAdjustViewBounds(true);
				imageView1.setImageBitmap(dBmp.DrawableToBitmapOthers(R.drawable.photo_box, context));
				imageView1.setTag("imageView1");
				mainLayout.addView(imageView1);
				
				
				imageView2 = new ImageView(context);
				RelativeLayout.LayoutParams rel_imageView2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
				rel_imageView2.width = (int) (250 * scaleX);
				rel_imageView2.height = (int) (250 * scaleY);
				// The second slot starts at 47% of the height, which is 376 pixels on an 800-pixel
				// display, so it sits below the first slot's 250 scaled units.
				rel_imageView2.topMargin = (int) (0.47 * height);
				rel_imageView2.addRule(RelativeLayout.CENTER_HORIZONTAL);
				imageView2.setLayoutParams(rel_imageView2);
				imageView2.setAdjustViewBounds(true);
				imageView2.setImageBitmap(dBmp.DrawableToBitmapOthers(R.drawable.photo_box, context));
				imageView2.setTag("imageView2");
				mainLayout.addView(imageView2);
				
				imageView3 = new ImageView(context);
				RelativeLayout.LayoutParams rel_imageView3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
				// The result view is 400 reference units, larger than either pick slot, and it
				// takes the same area near the top that the slots cover in stage 0.
				rel_imageView3.width = (int) (400 * scaleX);
				rel_imageView3.height = (int) (400 * scaleY);				
				rel_imageView3.topMargin = (int) (0.07 * height);				
				rel_imageView3.addRule(RelativeLayout.CENTER_HORIZONTAL);
				imageView3.setLayoutParams(rel_imageView3);
				imageView3.setAdjustViewBounds(true);				
				imageView3.setTag("imageView3");
				mainLayout.addView(imageView3);	
				// Stays hidden until ModeBtnClicked moves to stage 1; reset hides it again.
				imageView3.setVisibility(View.INVISIBLE);
				
				//Create a new Scroll View
				modesScroll = new HorizontalScrollView(context);
				RelativeLayout.LayoutParams rel_modesScroll = new RelativeLayout.LayoutParams
				(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
				rel_modesScroll.topMargin = (int) (0.8 * height);
				// A negative margin of 3% of the width, which is -14 pixels on 480, starts the
				// mode row slightly off the left edge.
				rel_modesScroll.leftMargin = (int) (-0.03 * width);
				
				modesScroll.setLayoutParams(rel_modesScroll);
				modesScroll.setBackgroundColor(Color.TRANSPARENT);
				modesScroll.setHorizontalScrollBarEnabled(false);		
				mainLayout.addView(modesScroll);
				
				//Create present modes to be show
				modesLayout = new RelativeLayout(context);				
				modesLayout.setLayoutParams(new LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT));
				modesScroll.addView(modesLayout);
				
				//Add buttons programtically			
				cocktailBtn = new ImageButton(context);
				RelativeLayout.LayoutParams rel_cocktailBtn = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
				// Each mode button is buttonW by buttonH reference units, for example 125x105
				// pixels on 480x800.
				rel_cocktailBtn.width = (int) (buttonW * scaleX);
				rel_cocktailBtn.height = (int) (buttonH * scaleY);
				rel_cocktailBtn.topMargin = (int) (0 * height);
				rel_cocktailBtn.leftMargin = (int) (0 * width);
				cocktailBtn.setLayoutParams(rel_cocktailBtn);
				cocktailBtn.setImageBitmap(dBmp.DrawableToBitmapButton(R.drawable.see_through, context));
				cocktailBtn.setAdjustViewBounds(true);
				cocktailBtn.setBackgroundColor(Color.TRANSPARENT);
				modesLayout.addView(cocktailBtn);
				
				blendStripBtn = new ImageButton(context);
				RelativeLayout.LayoutParams rel_blendStripBtn = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
				rel_blendStripBtn.width = (int) (buttonW * scaleX);
				rel_blendStripBtn.height = (int) (buttonH * scaleY);				
				// The five mode buttons are spaced at 0, 20, 40, 60 and 80 percent of the width;
				// on 480 pixels that is 0, 96, 192, 288 and 384.
				rel_blendStripBtn.leftMargin = (int) (0.2 * width);
				blendStripBtn.setLayoutParams(rel_blendStripBtn);
				blendStripBtn.setImageBitmap(dBmp.DrawableToBitmapButton(R.drawable.unstrip, context));
				blendStripBtn.setAdjustViewBounds(true);
				blendStripBtn.setBackgroundColor(Color.TRANSPARENT);
				modesLayout.addView(blendStripBtn);
				
				mixBtn = new ImageButton(context);
				RelativeLayout.LayoutParams rel_mixBtn = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
				rel_mixBtn.width = (int) (buttonW * scaleX);
				rel_mixBtn.height = (int) (buttonH * scaleY);				
				rel_mixBtn.leftMargin = (int) (0.4 * width);
				mixBtn.setLayoutParams(rel_mixBtn);
				mixBtn.setImageBitmap(dBmp.DrawableToBitmapButton(R.drawable.lightmex, context));
				mixBtn.setAdjustViewBounds(true);
				mixBtn.setBackgroundColor(Color.TRANSPARENT);
				modesLayout.addView(mixBtn);
				
				midMixBtn = new ImageButton(context);
				RelativeLayout.LayoutParams rel_midMixBtn = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
				rel_midMixBtn.width = (int) (buttonW * scaleX);
				rel_midMixBtn.height = (int) (buttonH * scaleY);				
				rel_midMixBtn.leftMargin = (int) (0.6 * width);
				midMixBtn.setLayoutParams(rel_midMixBtn);
				midMixBtn.setImageBitmap(dBmp.DrawableToBitmapButton(R.drawable.radial_blend, context));
				midMixBtn.setAdjustViewBounds(true);
				midMixBtn.setBackgroundColor(Color.TRANSPARENT);
				modesLayout.addView(midMixBtn);
				
				blendBtn = new ImageButton(context);
				RelativeLayout.LayoutParams	rel_blendBtn = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
				rel_blendBtn.width = (int) (buttonW * scaleX);
				rel_blendBtn.height = (int) (buttonH * scaleY);				
				rel_blendBtn.leftMargin = (int) (0.8 * width);
				blendBtn.setLayoutParams(rel_blendBtn);
				blendBtn.setImageBitmap(dBmp.DrawableToBitmapButton(R.drawable.blend, context));
				blendBtn.setAdjustViewBounds(true);
				blendBtn.setBackgroundColor(Color.TRANSPARENT);
				modesLayout.addView(blendBtn);
				
				//Add Sub Mode buttons
				subModesScroll = new HorizontalScrollView(context);
				RelativeLayout.LayoutParams rel_subModesScroll = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);											
				// The sub-mode row sits at 66.5% of the height, which is 532 pixels on an
				// 800-pixel display, between the slider and the mode row.
				rel_subModesScroll.topMargin = (int) (0.665 * height);
				subModesScroll.setLayoutParams(rel_subModesScroll);
				subModesScroll.setBackgroundColor(Color.TRANSPARENT);
				subModesScroll.setHorizontalScrollBarEnabled(false);		
				mainLayout.addView(subModesScroll);
				
				//Create present modes to be show
				subModesRelativeLayout = new RelativeLayout(context);				
				subModesRelativeLayout.setLayoutParams(new LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT));
				subModesScroll.addView(subModesRelativeLayout);
				
				normalBtn = new ImageButton(context);				
				RelativeLayout.LayoutParams rel_normalBtn = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
				// Sub-mode buttons are 95 units square, placed at 0, 20.5, 41, 61.5 and 82 percent
				// of the width; the same left margins are used for their labels.
				rel_normalBtn.width = (int) (95 * scaleX);
				rel_normalBtn.height = (int) (95 * scaleY);				
				rel_normalBtn.leftMargin = (int) (0 * width);
				normalBtn.setLayoutParams(rel_normalBtn);				
				normalBtn.setImageBitmap(dBmp.DrawableToBitmapButton(R.drawable.blend, context));
				normalBtn.setBackgroundColor(Color.TRANSPARENT);
				subModesRelativeLayout.addView(normalBtn);
				
				//Add text
				normalBtnText = new TextView(context);
				RelativeLayout.LayoutParams rel_normalBtnText = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
				rel_normalBtnText.width = (int) (95 * scaleX);
				rel_normalBtnText.height = (int) (25 * scaleY);
				// The label is 25 units tall with a 70-unit top margin, so on a 95-unit button it
				// covers the bottom strip from 70 to 95.
				rel_normalBtnText.topMargin =(int)(70*scaleY);
				rel_normalBtnText.leftMargin = (int) (0 * width);
				normalBtnText.setLayoutParams(rel_normalBtnText);
				normalBtnText.setBackgroundColor(Color.DKGRAY);
				normalBtnText.setTextColor(Color.WHITE);
				normalBtnText.setGravity(Gravity.CENTER);
				subModesRelativeLayout.addView(normalBtnText);
				// This starting text is rewritten by generateThumbnails on each blend, and the
				// BLEND mode renames every label.
				normalBtnText.setText("NORMAL");
				normalBtnText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
				
				
				
				// Screen order and tag order agree: NORMAL, SOFTLIGHT, SCREEN, OVERLAY, MULTIPLY,
				// from left to right.
				softLightBtn = new ImageButton(context);
				RelativeLayout.LayoutParams rel_softLightBtn = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
				rel_softLightBtn.width = (int) (95 * scaleX);
				rel_softLightBtn.height = (int) (95 * scaleY);				
				rel_softLightBtn.leftMargin = (int) (0.205 * width);
				softLightBtn.setLayoutParams(rel_softLightBtn);
				softLightBtn.setImageBitmap(dBmp.DrawableToBitmapButton(R.drawable.blend, context));
				softLightBtn.setBackgroundColor(Color.TRANSPARENT);
				subModesRelativeLayout.addView(softLightBtn);
				
				//Add text
				softLightBtnText = new TextView(context);
				RelativeLayout.LayoutParams rel_softLightBtnText = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
				rel_softLightBtnText.width = (int) (95 * scaleX);
				rel_softLightBtnText.height = (int) (25 * scaleY);
				rel_softLightBtnText.topMargin =(int)(70 * scaleY);
				rel_softLightBtnText.leftMargin = (int) (0.205 * width);
				softLightBtnText.setLayoutParams(rel_softLightBtnText);
				softLightBtnText.setBackgroundColor(Color.DKGRAY);
				softLightBtnText.setTextColor(Color.WHITE);
				softLightBtnText.setGravity(Gravity.CENTER);
				subModesRelativeLayout.addView(softLightBtnText);
				softLightBtnText.setText("SOFTLIGHT");
				softLightBtnText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
				
				screenBtn = new ImageButton(context);
				RelativeLayout.LayoutParams rel_screenBtn = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
				rel_screenBtn.width = (int) (95 * scaleX);
				rel_screenBtn.height = (int) (95 * scaleY);				
				rel_screenBtn.leftMargin = (int) (0.41 * width);
				screenBtn.setLayoutParams(rel_screenBtn);
				screenBtn.setImageBitmap(dBmp.DrawableToBitmapButton(R.drawable.blend, context));
				screenBtn.setBackgroundColor(Color.TRANSPARENT);
				subModesRelativeLayout.addView(screenBtn);
				
				//Add text
				screenBtnText = new TextView(context);
				RelativeLayout.LayoutParams rel_screenBtnText = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
				rel_screenBtnText.width = (int) (95 * scaleX);
				rel_screenBtnText.height = (int) (25 * scaleY);
				rel_screenBtnText.topMargin =(int)(70 * scaleY);
				rel_screenBtnText.leftMargin = (int) (0.41 * width);
				screenBtnText.setLayoutParams(rel_screenBtnText);
				screenBtnText.setBackgroundColor(Color.DKGRAY);
				screenBtnText.setTextColor(Color.WHITE);
				screenBtnText.setGravity(Gravity.CENTER);
				subModesRelativeLayout.addView(screenBtnText);
				screenBtnText.setText("SCREEN");
				screenBtnText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
								
				overlayBtn = new ImageButton(context);
				RelativeLayout.LayoutParams rel_overlayBtn = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
				rel_overlayBtn.width = (int) (95 * scaleX);
				rel_overlayBtn.height = (int) (95 * scaleY);				
				rel_overlayBtn.leftMargin = (int) (0.615 * width);
				overlayBtn.setLayoutParams(rel_overlayBtn);
				overlayBtn.setImageBitmap(dBmp.DrawableToBitmapButton(R.drawable.blend, context));
				overlayBtn.setBackgroundColor(Color.TRANSPARENT);
				subModesRelativeLayout.addView(overlayBtn);
				
				//Add text
				overlayBtnText = new TextView(context);
				RelativeLayout.LayoutParams rel_overlayBtnText = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
				rel_overlayBtnText.width = (int) (95 * scaleX);
				rel_overlayBtnText.height = (int) (25 * scaleY);
				rel_overlayBtnText.topMargin =(int)(70 * scaleY);
				rel_overlayBtnText.leftMargin = (int) (0.615 * width);
				overlayBtnText.setLayoutParams(rel_overlayBtnText);
				overlayBtnText.setBackgroundColor(Color.DKGRAY);
				overlayBtnText.setTextColor(Color.WHITE);
				overlayBtnText.setGravity(Gravity.CENTER);
				subModesRelativeLayout.addView(overlayBtnText);
				overlayBtnText.setText("OVERLAY");
				overlayBtnText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
				
				multiplyBtn = new ImageButton(context);
				RelativeLayout.LayoutParams rel_multiplyBtn = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
				rel_multiplyBtn.width = (int) (95 * scaleX);
				rel_multiplyBtn.height = (int) (95 * scaleY);				
				rel_multiplyBtn.leftMargin = (int) (0.82 * width);
				multiplyBtn.setLayoutParams(rel_multiplyBtn);
				multiplyBtn.setImageBitmap(dBmp.DrawableToBitmapButton(R.drawable.blend, context));
				multiplyBtn.setBackgroundColor(Color.TRANSPARENT);
				subModesRelativeLayout.addView(multiplyBtn);
				
				//Add text
				multiplyBtnText = new TextView(context);
				RelativeLayout.LayoutParams rel_multiplyBtnText = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
				rel_multiplyBtnText.width = (int) (95 * scaleX);
				rel_multiplyBtnText.height = (int) (25 * scaleY);
				rel_multiplyBtnText.topMargin =(int)(70 * scaleY);
				rel_multiplyBtnText.leftMargin = (int) (0.82 * width);
				multiplyBtnText.setLayoutParams(rel_multiplyBtnText);
				multiplyBtnText.setBackgroundColor(Color.DKGRAY);
				multiplyBtnText.setTextColor(Color.WHITE);
				multiplyBtnText.setGravity(Gravity.CENTER);
				subModesRelativeLayout.addView(multiplyBtnText);
				multiplyBtnText.setText("MULTIPLY");
				multiplyBtnText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

				slider = new SeekBar(context);								
				Drawable d = getResources().getDrawable(R.drawable.sliderbar1);							
				// The progress layer is a ClipDrawable, so the filled bar is cut at the current
				// level from the left; the background is inset by 5 pixels on each side beneath
				// it.
				ClipDrawable progressBarDrawable = new ClipDrawable(d,Gravity.LEFT, ClipDrawable.HORIZONTAL);
				Drawable  background = getResources().getDrawable(R.drawable.sliderbar2);
	            InsetDrawable insetBackground = new InsetDrawable(background, 5, 5, 5, 5);
	            LayerDrawable layers = new LayerDrawable(new Drawable[] {insetBackground, progressBarDrawable });
				slider.setThumb(getResources().getDrawable(R.drawable.sliderknob));
				slider.setProgressDrawable(layers);
				// A range of 0 to 10 gives eleven strength steps, and the slider starts in the
				// middle at 5; that value is passed as the strength argument to every full-size
				// Unify call.
				slider.setMax(10);
				slider.setProgress(5);
				RelativeLayout.LayoutParams rel_slider = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
				// The slider is 400 units wide and starts at 7% of the width; on 480x800 it runs
				// from pixel 33 to 433, 488 pixels down.
				rel_slider.leftMargin = (int)(0.07 * width);
				rel_slider.topMargin = (int)(0.61 * height);
				rel_slider.width = (int) (400 * scaleX);
				slider.setLayoutParams(rel_slider);
				mainLayout.addView(slider);
				
				shareBtn = new ImageButton(context);
				RelativeLayout.LayoutParams rel_shareBtn = new RelativeLayout.LayoutParams
				(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
				rel_shareBtn.width = (int) (75 * scaleX);
				rel_shareBtn.height = (int) (75 * scaleY);
				rel_shareBtn.topMargin = (int)(-0.01 * height);
				rel_shareBtn.leftMargin = (int)(0.8* width);
				shareBtn.setLayoutParams(rel_shareBtn);
				shareBtn.setImageBitmap(dBmp.DrawableToBitmapButton(R.drawable.done, context));
				shareBtn.setAdjustViewBounds(true);
				shareBtn.setBackgroundColor(Color.TRANSPARENT);		
				mainLayout.addView(shareBtn);
				shareBtn.setOnClickListener(new OnClickListener() {
										
					public void onClick(View v) {
						
						// Before any blend has finished, or after reset, resultImage is null and a
						// tap does nothing.
						if(resultImage!=null)
						{						
							Intent i = new Intent(context,ShareActivity.class);						
							ByteArrayOutputStream stream = new ByteArrayOutputStream();
							// The result is encoded as JPEG at quality 100 and sent to
							// ShareActivity as a byte array extra, not as the Bitmap object.
							resultImage.compress(Bitmap.CompressFormat.JPEG, 100, stream);
							byte[] byteArray = stream.toByteArray();
							// Local copies, so each share sends the same base image's path and
							// orientation however often it is pressed.
							String hqImage1 = Main.this.hqImage1, hqImage2 = Main.this.hqImage2;
							int hqOrientation1 = Main.this.hqOrientation1, hqOrientation2 = Main.this.hqOrientation2;
							
							// When swapped, the base image came from the second slot, so its path
							// and orientation are exchanged into the first-slot variables before
							// they go in the extras.
							if(isSwapped)
							{
								String temp = hqImage1;
								hqImage1 = hqImage2;
								hqImage2 = temp;
								
								int oTemp = hqOrientation1;
								hqOrientation1 = hqOrientation2;
								hqOrientation2 = oTemp;
							}
							
							// ShareActivity receives the blended JPEG, the base image's scaled
							// size and the base image's original path and orientation.
							i.putExtra("BlendedBitmap", byteArray);
							i.putExtra("OrgWidth", orgImgWidth);
							i.putExtra("OrgHeight", orgImgHeight);
							i.putExtra("HQImage1", hqImage1);							
							i.putExtra("HQOrientation1", hqOrientation1);
							
							// CLEAR_TOP removes any activities above an existing ShareActivity in
							// the task, so pressing share again does not stack copies on top.
							i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(i);
						}					
											
					}
				});
				// Hidden until stage 1; reset hides it again.
				shareBtn.setVisibility(View.INVISIBLE);
				
				//Add Instruction Screen
				instructionView = new ImageView(this);
				instructionView.setAdjustViewBounds(true);
				instructionView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.MATCH_PARENT));
				instructionView.setScaleType(ScaleType.FIT_CENTER);
				instructionView.setBackgroundResource(R.drawable.instruction_2);
				instructionView.setVisibility(View.INVISIBLE);
				// The listener acts on ACTION_DOWN only, hiding the overlay, but it returns true
				// for every event, so while the overlay is visible none of its touches reach the
				// views beneath it.
				instructionView.setOnTouchListener(new OnTouchListener() {
					
					public boolean onTouch(View v, MotionEvent event) {
						switch (event.getAction()) {
				        case MotionEvent.ACTION_DOWN:
				        	instructionView.setVisibility(View.INVISIBLE);
				        	instructionView.invalidate();
				            break;
				        }
				         return true;
					}					
		         });
				
					
				instructionBtn = new ImageButton(context);
				RelativeLayout.LayoutParams rel_instructionBtn = new RelativeLayout.LayoutParams
				(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
				// The instruction button and the share button share the top row at 85% and 80% of
				// the width; one is shown in stage 0 and the other in stage 1, so they never
				// appear together.
				rel_instructionBtn.width = (int) (75 * scaleX);
				rel_instructionBtn.height = (int) (75 * scaleY);
				rel_instructionBtn.topMargin = (int)(-0.01 * height);
				rel_instructionBtn.leftMargin = (int)(0.85* width);
				instructionBtn.setLayoutParams(rel_instructionBtn);
				instructionBtn.setImageBitmap(dBmp.DrawableToBitmapButton(R.drawable.ins_btn, context));
				instructionBtn.setAdjustViewBounds(true);
				instructionBtn.setBackgroundColor(Color.TRANSPARENT);		
				mainLayout.addView(instructionBtn);
				instructionBtn.setOnClickListener(new OnClickListener() {
										
					public void onClick(View v) {
						instructionView.setVisibility(View.VISIBLE);
					}
					 
				});
				
				//Add Swap Button
				swapBtn = new ImageButton(context);
				RelativeLayout.LayoutParams rel_swapBtn = new RelativeLayout.LayoutParams
				(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
				// The swap button is wider than tall (150x85 units) and is centred near 34% of the
				// width; it is only visible in stage 1.
				rel_swapBtn.width = (int) (150 * scaleX);
				rel_swapBtn.height = (int) (85 * scaleY);
				rel_swapBtn.topMargin = (int)(-0.02 * height);
				rel_swapBtn.leftMargin = (int)(0.34* width);
				swapBtn.setLayoutParams(rel_swapBtn);
				swapBtn.setImageBitmap(dBmp.DrawableToBitmapButton(R.drawable.swap_btn, context));
				swapBtn.setAdjustViewBounds(true);
				swapBtn.setBackgroundColor(Color.TRANSPARENT);		
				mainLayout.addView(swapBtn);
				swapBtn.setOnClickListener(new OnClickListener() {
										
					public void onClick(View v) {
						swap();
					}
					
				});
				swapBtn.setVisibility(View.INVISIBLE);
				
				//Add reset Button
				resetBtn = new ImageButton(context);
				RelativeLayout.LayoutParams rel_resetBtn = new RelativeLayout.LayoutParams
				(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
				rel_resetBtn.width = (int) (75 * scaleX);
				rel_resetBtn.height = (int) (75 * scaleY);
				rel_resetBtn.topMargin = (int)(-0.01 * height);
				rel_resetBtn.leftMargin = (int)(0.01* width);
				resetBtn.setLayoutParams(rel_resetBtn);
				resetBtn.setImageBitmap(dBmp.DrawableToBitmapButton(R.drawable.refresh_btn, context));
				resetBtn.setAdjustViewBounds(true);
				resetBtn.setBackgroundColor(Color.TRANSPARENT);		
				mainLayout.addView(resetBtn);
				resetBtn.setOnClickListener(new OnClickListener() {
										
					public void onClick(View v) {
						new AlertDialog.Builder(context)
						 .setTitle("Reset")
						 .setMessage("Are you sure you want to reset?")
						 .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
						     public void onClick(DialogInterface dialog, int which) { 
						    	loadInterstitialAd();
								reset();
								dialog.dismiss();
						     }
						 })
						 .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
						     public void onClick(DialogInterface dialog, int which) {
						         dialog.dismiss();
						     }
						 })
						.show();						
					}
				});
				resetBtn.setVisibility(View.INVISIBLE);
				
				//Settings Button
				settingsBtn = new ImageButton(context);
				RelativeLayout.LayoutParams rel_settingsBtn = new RelativeLayout.LayoutParams
				(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
				rel_settingsBtn.width = (int) (75 * scaleX);
				rel_settingsBtn.height = (int) (75 * scaleY);
				rel_settingsBtn.topMargin = (int)(-0.01 * height);
				// The settings button sits at the left edge, where the reset button appears in
				// stage 1; the two are toggled in opposite ways by ModeBtnClicked and reset.
				rel_settingsBtn.leftMargin = (int)(0 * width);
				settingsBtn.setLayoutParams(rel_settingsBtn);
				settingsBtn.setImageBitmap(dBmp.DrawableToBitmapButton(R.drawable.settings_btn, context));
				settingsBtn.setAdjustViewBounds(true);
				settingsBtn.setBackgroundColor(Color.TRANSPARENT);		
				mainLayout.addView(settingsBtn);
				settingsBtn.setOnClickListener(new OnClickListener() {
										
					public void onClick(View v) {
						Intent i = new Intent(context,SettingsActivity.class);									
						i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(i);
					}
				});
				
				proBtn = new ImageButton(context);
				RelativeLayout.LayoutParams rel_proBtn = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
				rel_proBtn.width = (int) (75 * scaleX);
				rel_proBtn.height = (int) (75 * scaleY);
				rel_proBtn.topMargin = (int)(-0.01 * height);
				rel_proBtn.leftMargin = (int) (0.2 * width);
				proBtn.setLayoutParams(rel_proBtn);
				proBtn.setImageBitmap(dBmp.DrawableToBitmapButton(R.drawable.probtn, context));
				proBtn.setAdjustViewBounds(true);
				proBtn.setBackgroundColor(Color.TRANSPARENT);
				mainLayout.addView(proBtn);
								
				proBtn.setOnClickListener(new OnClickListener() {
										
					public void onClick(View v) {
						Intent i = new Intent(context,StoreActivity.class);
						// The "from" extra carries the value "grid" to StoreActivity; its meaning
						// is not set in this code.
						i.putExtra("from", "grid");
						i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(i);					
					}
				});
				
				//Set Tags to Buttons
				cocktailBtn.setTag(COCKTAIL);
				blendStripBtn.setTag(BLENDSTRIP);
				mixBtn.setTag(MIX);
				midMixBtn.setTag(MIDMIX);
				blendBtn.setTag(BLEND);
				
				normalBtn.setTag(NORMAL);
				softLightBtn.setTag(SOFTLIGHT);
				screenBtn.setTag(SCREEN);
				overlayBtn.setTag(OVERLAY);
				multiplyBtn.setTag(MULTIPLY);

				// The sub-mode buttons, their labels and the slider start hidden, since they only
				// work once two images are picked and stage 1 has begun.
				normalBtn.setVisibility(View.INVISIBLE);
				softLightBtn.setVisibility(View.INVISIBLE);
				screenBtn.setVisibility(View.INVISIBLE);
				overlayBtn.setVisibility(View.INVISIBLE);
				multiplyBtn.setVisibility(View.INVISIBLE);
				
				normalBtnText.setVisibility(View.INVISIBLE);
				softLightBtnText.setVisibility(View.INVISIBLE);
				screenBtnText.setVisibility(View.INVISIBLE);
				overlayBtnText.setVisibility(View.INVISIBLE);
				multiplyBtnText.setVisibility(View.INVISIBLE);
				
				slider.setVisibility(View.INVISIBLE);
				
				// None of these listener classes keeps state of its own; each reads and writes the
				// activity's fields.
				imageView1.setOnClickListener(new ImageViewClicked());
				imageView2.setOnClickListener(new ImageViewClicked());
				
				blendBtn.setOnClickListener(new ModeBtnClicked());
				cocktailBtn.setOnClickListener(new ModeBtnClicked());
				blendStripBtn.setOnClickListener(new ModeBtnClicked());
				mixBtn.setOnClickListener(new ModeBtnClicked());
				midMixBtn.setOnClickListener(new ModeBtnClicked());
				
				normalBtn.setOnClickListener(new SubModeBtnClicked());
				screenBtn.setOnClickListener(new SubModeBtnClicked());
				softLightBtn.setOnClickListener(new SubModeBtnClicked());
				overlayBtn.setOnClickListener(new SubModeBtnClicked());
				multiplyBtn.setOnClickListener(new SubModeBtnClicked());
				
				slider.setOnSeekBarChangeListener(new SliderValueChanged());
				
				// Added last, so the instruction overlay is drawn above every other child of
				// mainLayout.
				mainLayout.addView(instructionView);
				
				// Create the adView
			    adView = new AdView(this);
			    // SMART_BANNER sizes the ad from the screen width.
			    adView.setAdSize(AdSize.SMART_BANNER);
			    adView.setAdUnitId(AD_UNIT_ID);
					    
			    
			    loadBannerAd();		    

			    // Create the interstitial.
				interstitial = new InterstitialAd(this);
				interstitial.setAdUnitId(AD_UNIT_ID);
				
				// Begin loading interstitial ad
				loadInterstitialAd();
				
				// The banner is the first child of the vertical layout, so it sits above the
				// editing area; it is not inside mainLayout, so enableDisableViewGroup leaves it
				// enabled during blending.
				mainLinearLayout.addView(adView);
				mainLinearLayout.addView(mainLayout);
				setContentView(mainLinearLayout);
				
				// Every completed interstitial load shows the ad at once through
				// displayInterstitial; reset installs an equivalent listener again.
				interstitial.setAdListener(new AdListener()
				{
					public void onAdLoaded() {
						displayInterstitial();
					}
				});
	} // createUI
	
	/**
	 * Load a fresh ad
	 */
	public void loadBannerAd() {
		// The banner request marks the emulator as a test device.
		AdRequest adRequest = new AdRequest.Builder()
		.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
		.build();
		adView.loadAd(adRequest);
	}
	
	public void loadInterstitialAd() {
		// The interstitial request has no test device setting.
		AdRequest adRequest = new AdRequest.Builder()
		.build();
		interstitial.loadAd(adRequest);
	}
	
	/**
	 * show() is called only after isLoaded() confirms an ad is ready; otherwise this just logs.
	 */
	public void displayInterstitial() {
		Log.e("IFusion","inside interstitial ad");
		if(interstitial.isLoaded())
		{
			Log.e("IFusion","YES! loaded");
			interstitial.show();
		}									
  	}	
	
	
	private final class ImageViewClicked implements OnClickListener{	
		public void onClick(View v) {
			
			// selectedView records which slot was tapped. onImageChosen and the crop result later
			// write into that view and the matching originalImage field, so a new tap before a
			// pick returns changes the target.
			selectedView = (ImageView)v;
			
			// An icon of 0 means no drawable, so Cancel shows text only.
			final Item[] items = {	
					new Item("From Camera",R.drawable.cameraicon),
					new Item("From Gallery", R.drawable.galleryicon),
					new Item("Cancel", 0)
			};

			ListAdapter adapter = new ArrayAdapter<Item>(context, 
					android.R.layout.select_dialog_item,
					android.R.id.text1,
					items){
				public View getView(int position, View convertView, ViewGroup parent) {
					//Use super class to create the View
					View v = super.getView(position, convertView, parent);
					TextView tv = (TextView)v.findViewById(android.R.id.text1);
					// Puts each item's icon on the left of its text row, drawn at the drawable's
					// own size.
					tv.setCompoundDrawablesWithIntrinsicBounds(items[position].icon, 0, 0, 0);

					//Add margin between image and text (support various screen densities)
					int dp5 = (int) (5 * getResources().getDisplayMetrics().density + 0.5f);
					tv.setCompoundDrawablePadding(dp5);

					return v;
				}
			};
			
			new AlertDialog.Builder(context)
			.setTitle("Pick Image")
			.setAdapter(adapter, new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int which)
				{
					// which is the position in items, so 0 is the camera, 1 the gallery and 2
					// Cancel.
					if(which==0)  //From Camera
					{
						takePicture();
					}
					else if(which==1) //From Gallery
					{
						chooseImage();
					}
					else
					{
						dialog.dismiss();
					}
				}
			}).show();
			
		}
	}
	
	/**
	 * Dialog row model. ArrayAdapter shows toString(), which is the text, and getView adds the
	 * icon.
	 */
	public static class Item{
		public final String text;
		public final int icon;
		public Item(String text, Integer icon) {
			this.text = text;
			// The Integer argument is unboxed into the int field.
			this.icon = icon;
		}
		@Override
		public String toString() {
			return text;
		}
	}
	
	/**
	 * A mode button click. The first successful click moves from the picking stage (stage 0) to
	 * the blending stage (stage 1). Later clicks only change the mode.
	 */
	private class ModeBtnClicked implements OnClickListener{
		/**
		 * Runs only when both slots hold an image. The first successful tap builds the working
		 * bitmaps, and every tap then sets the mode, runs a blend at the current slider value and
		 * updates the button images.
		 */
		public void onClick(View v) {
			
			if(imageView1Selected && imageView2Selected)
			{ 
				if(stage == 0)
				{							
					// Swaps the stage-0 controls for the stage-1 ones: the pick slots, settings
					// and instruction buttons are hidden, and the result view, sub-modes, slider,
					// share, swap and reset are shown.
					imageView1.setVisibility(View.INVISIBLE);
					imageView2.setVisibility(View.INVISIBLE);
					imageView3.setVisibility(View.VISIBLE);
					normalBtn.setVisibility(View.VISIBLE);
					screenBtn.setVisibility(View.VISIBLE);
					softLightBtn.setVisibility(View.VISIBLE);
					overlayBtn.setVisibility(View.VISIBLE);
					multiplyBtn.setVisibility(View.VISIBLE);
					
					normalBtnText.setVisibility(View.VISIBLE);
					softLightBtnText.setVisibility(View.VISIBLE);
					screenBtnText.setVisibility(View.VISIBLE);
					overlayBtnText.setVisibility(View.VISIBLE);
					multiplyBtnText.setVisibility(View.VISIBLE);
					
					slider.setVisibility(View.VISIBLE);		
					shareBtn.setVisibility(View.VISIBLE);
					swapBtn.setVisibility(View.VISIBLE);
					resetBtn.setVisibility(View.VISIBLE);
					settingsBtn.setVisibility(View.INVISIBLE);
					instructionBtn.setVisibility(View.INVISIBLE);
					
					//Create Bitmaps
					orgImgWidth = originalImage1.getWidth();
					orgImgHeight = originalImage1.getHeight();
					image1 = Bitmap.createScaledBitmap(originalImage1, orgImgWidth, orgImgHeight, true);
					image2 = Bitmap.createScaledBitmap(originalImage2, image1.getWidth(), image1.getHeight(), true);
					imgWidth = image1.getWidth();
					imgHeight = image1.getHeight();
					
					
					// Set after the bitmaps exist; from now on the back key offers reset, not
					// exit.
					stage = 1;
				} // stage
				
				blendMode = (Integer)v.getTag();
				// Choosing a mode always resets the sub-mode to NORMAL before the blend runs.
				blendSubMode = NORMAL;
				
				doBlending(slider.getProgress());									
				
				// All labels turn white, so after a mode change no label is highlighted until a
				// sub-mode is tapped.
				resetSubModeButtons();
				resetModeButtons();
				
				// The same tag is read again to switch the selected mode button to its "on" image,
				// after resetModeButtons has set all five back to their "off" images.
				int mainModeValue = (Integer)v.getTag();
				  				  
				switch (mainModeValue) {
				case COCKTAIL:
					cocktailBtn.setImageBitmap(dBmp.DrawableToBitmapButton(R.drawable.see_through_on, context));
					break;
				case BLENDSTRIP:
					blendStripBtn.setImageBitmap(dBmp.DrawableToBitmapButton(R.drawable.unstrip_on, context));
					break;
				case MIX:
					mixBtn.setImageBitmap(dBmp.DrawableToBitmapButton(R.drawable.lightmex_on, context));
					break;
				case MIDMIX:
					midMixBtn.setImageBitmap(dBmp.DrawableToBitmapButton(R.drawable.radial_blend_on, context));
					break;
				case BLEND:
					blendBtn.setImageBitmap(dBmp.DrawableToBitmapButton(R.drawable.blend_on, context));
					break;
				}		
				
				
			}
			else
			{
				Toast.makeText(context, "Please select two images", Toast.LENGTH_SHORT).show();				
			}
			
		}
	}	
	
	
	/**
	 * Restores the "off" image on all five mode buttons; callers then set the chosen one's "on"
	 * image.
	 */
	private void resetModeButtons()
	{
		cocktailBtn.setImageBitmap(dBmp.DrawableToBitmapButton(R.drawable.see_through, context));
		blendStripBtn.setImageBitmap(dBmp.DrawableToBitmapButton(R.drawable.unstrip, context));
		mixBtn.setImageBitmap(dBmp.DrawableToBitmapButton(R.drawable.lightmex, context));
		midMixBtn.setImageBitmap(dBmp.DrawableToBitmapButton(R.drawable.radial_blend, context));
		blendBtn.setImageBitmap(dBmp.DrawableToBitmapButton(R.drawable.blend, context));					
	}
	
	private void resetSubModeButtons()
	{		
		// Scans every child of the sub-mode row and whitens those whose class is exactly TextView,
		// which are the five labels; the ImageButtons are skipped.
		for (int i = 0; i < subModesRelativeLayout.getChildCount(); i++) {
			View v = subModesRelativeLayout.getChildAt(i);
			if(v.getClass() == TextView.class)
			{			
				((TextView) v).setTextColor(Color.WHITE);
			}
		}
	}
	
	/**
	 * The sub-mode buttons are only visible in stage 1, so blendMode is already set when this
	 * runs.
	 */
	private class SubModeBtnClicked implements OnClickListener{
		public void onClick(View v) {
			blendSubMode = (Integer)v.getTag();
			doBlending(slider.getProgress());
			resetSubModeButtons();			
			
			// After every label is whitened, only the chosen sub-mode's label is drawn green.
			switch (blendSubMode) {
			case NORMAL:
				normalBtnText.setTextColor(Color.GREEN);
				break;
			case SCREEN:
				screenBtnText.setTextColor(Color.GREEN);
				break;
			case SOFTLIGHT:
				softLightBtnText.setTextColor(Color.GREEN);
				break;
			case OVERLAY:
				overlayBtnText.setTextColor(Color.GREEN);
				break;
			case MULTIPLY:
				multiplyBtnText.setTextColor(Color.GREEN);
				break;
			}		
		} 
	}	
	
	public class SliderValueChanged implements OnSeekBarChangeListener{
		
		/**
		 * Progress changes during a drag and programmatic setProgress calls, such as the one in
		 * reset, start no blend.
		 */
		public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
		}
		
		public void onStartTrackingTouch(SeekBar seekBar) {}
		
		/**
		 * A blend runs only when the finger lifts, so each drag starts at most one BlendingTask.
		 */
		public void onStopTrackingTouch(SeekBar seekBar) {
			doBlending(seekBar.getProgress());		
		}	
	}	
	

	
	/**
	 * Flips which original is the base. When not swapped, the second original becomes image1 and
	 * the first is stretched to its size; otherwise the normal order is rebuilt. Then it blends
	 * again with the current mode, sub-mode and slider value. Example: with 480x320 then 320x480
	 * picks, a swap makes image1 320x480 and stretches the other to match.
	 */
	private void swap()
	{
		if(!isSwapped)
		{
			orgImgWidth = originalImage2.getWidth();
			orgImgHeight = originalImage2.getHeight();
			image1 = Bitmap.createScaledBitmap(originalImage2, orgImgWidth, orgImgHeight, true);
			image2 = Bitmap.createScaledBitmap(originalImage1, image1.getWidth(), image1.getHeight(), true);
			imgWidth = image1.getWidth();
			imgHeight = image1.getHeight();
			isSwapped = true;
		}
		else
		{
			orgImgWidth = originalImage1.getWidth();
			orgImgHeight = originalImage1.getHeight();
			image1 = Bitmap.createScaledBitmap(originalImage1, orgImgWidth, orgImgHeight, true);
			image2 = Bitmap.createScaledBitmap(originalImage2, image1.getWidth(), image1.getHeight(), true);
			imgWidth = image1.getWidth();
			imgHeight = image1.getHeight();			
			isSwapped = false;
		}	
		doBlending(slider.getProgress());
	}
	
	private void reset()
	{
		// Drops every bitmap reference and returns the mode fields to 0 before the views are
		// reset, so a later tap on a mode button starts from stage 0 again.
		image1=null;
		image2=null;
		originalImage1=null;
		originalImage2=null;
		imgWidth=0;
		imgHeight=0;
		isSwapped = false;
		blendMode=0;
		blendSubMode=0;
		imageView1Selected=false;
		imageView2Selected=false;
		stage=0;
		
		// This undoes ModeBtnClicked's stage-1 layout, control by control.
		imageView1.setVisibility(View.VISIBLE);
		imageView2.setVisibility(View.VISIBLE);
		imageView3.setVisibility(View.INVISIBLE);
		normalBtn.setVisibility(View.INVISIBLE);
		screenBtn.setVisibility(View.INVISIBLE);
		softLightBtn.setVisibility(View.INVISIBLE);
		overlayBtn.setVisibility(View.INVISIBLE);
		multiplyBtn.setVisibility(View.INVISIBLE);
		
		normalBtnText.setVisibility(View.INVISIBLE);
		softLightBtnText.setVisibility(View.INVISIBLE);
		screenBtnText.setVisibility(View.INVISIBLE);
		overlayBtnText.setVisibility(View.INVISIBLE);
		multiplyBtnText.setVisibility(View.INVISIBLE);
		
		slider.setVisibility(View.INVISIBLE);		
		shareBtn.setVisibility(View.INVISIBLE);
		swapBtn.setVisibility(View.INVISIBLE);
		resetBtn.setVisibility(View.INVISIBLE);
		settingsBtn.setVisibility(View.VISIBLE);
		instructionBtn.setVisibility(View.VISIBLE);
		
		imageView1.setImageBitmap(dBmp.DrawableToBitmapOthers(R.drawable.photo_box, context));
		imageView2.setImageBitmap(dBmp.DrawableToBitmapOthers(R.drawable.photo_box, context));
		resetModeButtons();
		resetSubModeButtons();
			
		// resultImage is cleared, so the share button does nothing, and the result view is
		// emptied.
		resultImage = null;
		imageView3.setImageBitmap(resultImage);
		
		// A programmatic setProgress does not reach onStopTrackingTouch, so this returns the
		// slider to 5 without starting a blend.
		slider.setProgress(5);		
		
		// Replaces the interstitial's listener with one that again shows the ad as soon as the
		// load started by the reset dialog completes.
		interstitial.setAdListener(new AdListener()
		{
			public void onAdLoaded() {
				displayInterstitial();										
			}
		});
	}
	
	/**
	 * Renders a preview of each sub-mode for the current blendMode onto its button. Both working
	 * images are scaled to 120x95 units and each sub-mode method runs at the fixed strength 5. It
	 * runs on the UI thread before every blend, and when blendMode matches no case, only the
	 * labels are reset.
	 */
	private void generateThumbnails()
	{		
		Bitmap thumb;
		int width,height;
		
		// These locals hide the display-size fields; on 720x1280 the thumbnails are 180x152
		// pixels.
		width = (int) (120*scaleX);
		height = (int) (95*scaleY);	
		
		Bitmap thumbImg1 = Bitmap.createScaledBitmap(image1, width, height, true);
		Bitmap thumbImg2 = Bitmap.createScaledBitmap(image2, width, height, true);
		
		// Labels are set back to their defaults on every call, so leaving BLEND restores the names
		// the BLEND case replaces.
		normalBtnText.setText("NORMAL");
		softLightBtnText.setText("SOFTLIGHT");
		screenBtnText.setText("SCREEN");
		overlayBtnText.setText("OVERLAY");
		multiplyBtnText.setText("MULTIPLY");		
		
		switch (blendMode) {
		case COCKTAIL:
			thumb = Bitmap.createBitmap(Unify.CocktailNormalBlending(thumbImg1, thumbImg2, width, height,5));
			normalBtn.setImageBitmap(thumb);
			thumb = Bitmap.createBitmap(Unify.CocktailSoftlightBlending(thumbImg1, thumbImg2, width, height,5));
			softLightBtn.setImageBitmap(thumb);
			thumb = Bitmap.createBitmap(Unify.CocktailScreenBlending(thumbImg1, thumbImg2, width, height,5));
			screenBtn.setImageBitmap(thumb);
			thumb = Bitmap.createBitmap(Unify.CocktailOverlayBlending(thumbImg1, thumbImg2, width, height,5));
			overlayBtn.setImageBitmap(thumb);
			thumb = Bitmap.createBitmap(Unify.CocktailMultiplyBlending(thumbImg1, thumbImg2, width, height,5));
			multiplyBtn.setImageBitmap(thumb);
			break;
		case BLENDSTRIP:
			thumb = Bitmap.createBitmap(Unify.BlendstripNormalBlending(thumbImg1, thumbImg2, width, height,5));
			normalBtn.setImageBitmap(thumb);
			thumb = Bitmap.createBitmap(Unify.BlendstripSoftlightBlending(thumbImg1, thumbImg2, width, height,5));
			softLightBtn.setImageBitmap(thumb);
			thumb = Bitmap.createBitmap(Unify.BlendstripScreenBlending(thumbImg1, thumbImg2, width, height,5));
			screenBtn.setImageBitmap(thumb);
			thumb = Bitmap.createBitmap(Unify.BlendstripOverlayBlending(thumbImg1, thumbImg2, width, height,5));
			overlayBtn.setImageBitmap(thumb);
			thumb = Bitmap.createBitmap(Unify.BlendstripMultiplyBlending(thumbImg1, thumbImg2, width, height,5));
			multiplyBtn.setImageBitmap(thumb);
			break;
		case MIX:
			thumb = Bitmap.createBitmap(Unify.MixNormalBlending(thumbImg1, thumbImg2, width, height,5));
			normalBtn.setImageBitmap(thumb);
			thumb = Bitmap.createBitmap(Unify.MixSoftlightBlending(thumbImg1, thumbImg2, width, height,5));
			softLightBtn.setImageBitmap(thumb);
			thumb = Bitmap.createBitmap(Unify.MixScreenBlending(thumbImg1, thumbImg2, width, height,5));
			screenBtn.setImageBitmap(thumb);
			thumb = Bitmap.createBitmap(Unify.MixOverlayBlending(thumbImg1, thumbImg2, width, height,5));
			overlayBtn.setImageBitmap(thumb);
			thumb = Bitmap.createBitmap(Unify.MixMultiplyBlending(thumbImg1, thumbImg2, width, height,5));
			multiplyBtn.setImageBitmap(thumb);
			break;
		case MIDMIX:
			thumb = Bitmap.createBitmap(Unify.MidmixNormalBlending(thumbImg1, thumbImg2, width, height,5));
			normalBtn.setImageBitmap(thumb);
			thumb = Bitmap.createBitmap(Unify.MidmixSoftlightBlending(thumbImg1, thumbImg2, width, height,5));
			softLightBtn.setImageBitmap(thumb);
			thumb = Bitmap.createBitmap(Unify.MidmixScreenBlending(thumbImg1, thumbImg2, width, height,5));
			screenBtn.setImageBitmap(thumb);
			thumb = Bitmap.createBitmap(Unify.MidmixOverlayBlending(thumbImg1, thumbImg2, width, height,5));
			overlayBtn.setImageBitmap(thumb);
			thumb = Bitmap.createBitmap(Unify.MidmixMultiplyBlending(thumbImg1, thumbImg2, width, height,5));
			multiplyBtn.setImageBitmap(thumb);
			break;
		case BLEND:
			// Under BLEND the five slots run five other Unify methods, and their labels are
			// renamed to match those methods instead of the sub-mode names.
			thumb = Bitmap.createBitmap(Unify.PhotoshopExclusionBlending(thumbImg1, thumbImg2, width, height,5));
			normalBtn.setImageBitmap(thumb);
			normalBtnText.setText("DEFAULT");
			thumb = Bitmap.createBitmap(Unify.PhotoshopColorDodgeBlending(thumbImg1, thumbImg2, width, height,5));
			softLightBtn.setImageBitmap(thumb);
			softLightBtnText.setText("DODGE");
			thumb = Bitmap.createBitmap(Unify.PhotoshopHardLightBlending(thumbImg1, thumbImg2, width, height,5));
			screenBtn.setImageBitmap(thumb);
			screenBtnText.setText("HARD");
			thumb = Bitmap.createBitmap(Unify.PhotoshopLinearBlending(thumbImg1, thumbImg2, width, height,5));
			overlayBtn.setImageBitmap(thumb);
			overlayBtnText.setText("LINEAR");
			thumb = Bitmap.createBitmap(Unify.PhotoshopDifferenceBlending(thumbImg1, thumbImg2, width, height,5));
			multiplyBtn.setImageBitmap(thumb);
			multiplyBtnText.setText("DIFFER");
			break;
		}	
	}	
	
	/**
	 * Thumbnails are rebuilt on every call, even for a slider change that leaves the mode as it
	 * was. The full-size blend starts only when no task is running; isRunning is set in
	 * onPreExecute, not here.
	 */
	private void doBlending(int value)
	{
		generateThumbnails();
		 if(!isRunning)
		 {
			 new BlendingTask().execute(value);
		 }
	}

	/**
	 * Walks the view tree depth first and sets every descendant's enabled state, but not
	 * viewGroup's own. BlendingTask uses it to lock mainLayout while processing.
	 */
	public void enableDisableViewGroup(ViewGroup viewGroup, boolean enabled) {
	    int childCount = viewGroup.getChildCount();
	    for (int i = 0; i < childCount; i++) {
	        View view = viewGroup.getChildAt(i);
	        view.setEnabled(enabled);
	        if (view instanceof ViewGroup) {
	            enableDisableViewGroup((ViewGroup) view, enabled);
	        }
	    }
	}
	
	/**
	 * Runs one full-size blend off the UI thread. The Integer parameter is the strength, progress
	 * values carry the finished bitmap to the UI thread, and the String result is always null.
	 */
	private class BlendingTask extends AsyncTask<Integer, Bitmap, String>{
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();				
			enableDisableViewGroup(mainLayout, false);
			progress = ProgressDialog.show(context, null, "Processing ...");
			isRunning = true;	
		}
		
		@Override
		protected String doInBackground(Integer... params) {
			
			int value = params[0];
			
			// Two nested switches pick one of 25 Unify calls. A mode or sub-mode of 0 matches no
			// case, so nothing is published and resultImage keeps its earlier value.
			switch (blendMode) {
			case COCKTAIL:
				switch (blendSubMode) {
				case NORMAL:
					// resultImage stays null while the blend is being computed, so a share tap in
					// that time does nothing; with the controls disabled such a tap cannot
					// normally happen.
					resultImage = null;				
					// Each case passes the Unify output through Bitmap.createBitmap, stores it in
					// resultImage and publishes it, so it is shown before the task ends.
					resultImage = Bitmap.createBitmap(Unify.CocktailNormalBlending(image1, image2, imgWidth, imgHeight,value));						
					publishProgress(resultImage);
					
					break;
				case SOFTLIGHT:
					resultImage = null;
					resultImage = Bitmap.createBitmap(Unify.CocktailSoftlightBlending(image1, image2, imgWidth, imgHeight,value));
					publishProgress(resultImage);
					
					break;
				case SCREEN:
					resultImage = null;
					resultImage = Bitmap.createBitmap(Unify.CocktailScreenBlending(image1, image2, imgWidth, imgHeight,value));
					publishProgress(resultImage);
					
					break;
				case OVERLAY:
					resultImage = null;
					resultImage = Bitmap.createBitmap(Unify.CocktailOverlayBlending(image1, image2, imgWidth, imgHeight,value));
					publishProgress(resultImage);
					
					break;
				case MULTIPLY:
					resultImage = null;
					resultImage = Bitmap.createBitmap(Unify.CocktailMultiplyBlending(image1, image2, imgWidth, imgHeight,value));
					publishProgress(resultImage);
					
					break;
				}	// subMode		
				break;

			case BLENDSTRIP:
				switch (blendSubMode) {
				case NORMAL:
					resultImage = null;
					resultImage = Bitmap.createBitmap(Unify.BlendstripNormalBlending(image1, image2, imgWidth, imgHeight,value));
					publishProgress(resultImage);
					
					break;
				case SOFTLIGHT:
					resultImage = null;
					resultImage = Bitmap.createBitmap(Unify.BlendstripSoftlightBlending(image1, image2, imgWidth, imgHeight,value));
					publishProgress(resultImage);
					
					break;
				case SCREEN:
					resultImage = null;
					resultImage = Bitmap.createBitmap(Unify.BlendstripScreenBlending(image1, image2, imgWidth, imgHeight,value));	
					publishProgress(resultImage);
					
					break;
				case OVERLAY:
					resultImage = null;
					resultImage = Bitmap.createBitmap(Unify.BlendstripOverlayBlending(image1, image2, imgWidth, imgHeight,value));
					publishProgress(resultImage);
					
					break;
				case MULTIPLY:
					resultImage = null;
					resultImage = Bitmap.createBitmap(Unify.BlendstripMultiplyBlending(image1, image2, imgWidth, imgHeight,value));
					publishProgress(resultImage);
					
					break;
				}	// subMode
				break;

			case MIX:
				switch (blendSubMode) {
				case NORMAL:
					resultImage = null;
					resultImage = Bitmap.createBitmap(Unify.MixNormalBlending(image1, image2, imgWidth, imgHeight,value));
					publishProgress(resultImage);
					
					break;
				case SOFTLIGHT:
					resultImage = null;
					resultImage = Bitmap.createBitmap(Unify.MixSoftlightBlending(image1, image2, imgWidth, imgHeight,value));
					publishProgress(resultImage);
					
					break;
				case SCREEN:
					resultImage = null;
					resultImage = Bitmap.createBitmap(Unify.MixScreenBlending(image1, image2, imgWidth, imgHeight,value));
					publishProgress(resultImage);
					
					break;
				case OVERLAY:
					resultImage = null;
					resultImage = Bitmap.createBitmap(Unify.MixOverlayBlending(image1, image2, imgWidth, imgHeight,value));
					publishProgress(resultImage);
					
					break;
				case MULTIPLY:
					resultImage = null;
					resultImage = Bitmap.createBitmap(Unify.MixMultiplyBlending(image1, image2, imgWidth, imgHeight,value));
					publishProgress(resultImage);
					
					break;
				}// subMode
				break;

			case MIDMIX:
				switch (blendSubMode) {
				case NORMAL:
					resultImage = null;
					resultImage = Bitmap.createBitmap(Unify.MidmixNormalBlending(image1, image2, imgWidth, imgHeight,value));
					publishProgress(resultImage);
					break;

				case SOFTLIGHT:
					resultImage = null;
					resultImage = Bitmap.createBitmap(Unify.MidmixSoftlightBlending(image1, image2, imgWidth, imgHeight,value));
					publishProgress(resultImage);
					break;

				case SCREEN:
					resultImage = null;
					resultImage = Bitmap.createBitmap(Unify.MidmixScreenBlending(image1, image2, imgWidth, imgHeight,value));
					publishProgress(resultImage);
					break;

				case OVERLAY:
					resultImage = null;
					resultImage = Bitmap.createBitmap(Unify.MidmixOverlayBlending(image1, image2, imgWidth, imgHeight,value));
					publishProgress(resultImage);
					break;

				case MULTIPLY:
					resultImage = null;
					resultImage = Bitmap.createBitmap(Unify.MidmixMultiplyBlending(image1, image2, imgWidth, imgHeight,value));
					publishProgress(resultImage);
					break;

				}// subMode
				break;

			// BLEND reuses the five sub-mode tags to choose among its own five methods, in the
			// same order as the thumbnails.
			case BLEND:
				switch (blendSubMode) {
				case NORMAL:
					resultImage = null;
					resultImage = Bitmap.createBitmap(Unify.PhotoshopExclusionBlending(image1, image2, imgWidth, imgHeight,value));
					publishProgress(resultImage);
					break;

				case SOFTLIGHT:
					resultImage = null;
					resultImage = Bitmap.createBitmap(Unify.PhotoshopColorDodgeBlending(image1, image2, imgWidth, imgHeight,value));
					publishProgress(resultImage);
					break;

				case SCREEN:
					resultImage = null;
					resultImage = Bitmap.createBitmap(Unify.PhotoshopHardLightBlending(image1, image2, imgWidth, imgHeight,value));
					publishProgress(resultImage);
					break;

				case OVERLAY:
					resultImage = null;
					resultImage = Bitmap.createBitmap(Unify.PhotoshopLinearBlending(image1, image2, imgWidth, imgHeight,value));
					publishProgress(resultImage);
					break;

				case MULTIPLY:
					resultImage = null;
					resultImage = Bitmap.createBitmap(Unify.PhotoshopDifferenceBlending(image1, image2, imgWidth, imgHeight,value));
					publishProgress(resultImage);
					break;

				}// subMode
				break;
			}
			return null;
			
		}
		@Override
		protected void onProgressUpdate(Bitmap... values) {
			super.onProgressUpdate(values);
			// Runs on the UI thread, so the result view can be updated here.
			imageView3.setImageBitmap(values[0]);				
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Runs even when no case matched, so the dialog is closed, the flag is cleared and the
			// controls are unlocked in every outcome.
			progress.dismiss();
			isRunning = false;
			enableDisableViewGroup(mainLayout, true);
		}	
		
		/**
		 * Copies src onto a new bitmap of the same size and config, then draws the text twice,
		 * centred at x = w/2, with baselines at y = 50 and y = h-20. setAlpha comes after
		 * setColor, so it replaces the colour's own alpha. For a 480x320 source the lines sit at y
		 * = 50 and y = 300.
		 */
		public Bitmap giveWaterMark(Bitmap src, String watermark, Point location, int color, int alpha, int size, boolean underline) {
		    int w = src.getWidth();
		    int h = src.getHeight();
		    Log.e("IFusion","width - " + w + " height - " + h);
		    Bitmap result = Bitmap.createBitmap(w, h, src.getConfig());
		    Canvas canvas = new Canvas(result);
		    canvas.drawBitmap(src, 0, 0, null);	 
		    Paint paint = new Paint();
		    paint.setColor(color);
		    paint.setAlpha(alpha);
		    paint.setTextSize(size);
		    paint.setTextAlign(Align.CENTER);
		    paint.setAntiAlias(true);
		    paint.setUnderlineText(underline);
		    canvas.drawText(watermark, w/2, 50, paint);
		    canvas.drawText(watermark, w/2, h-20, paint);
		    canvas.rotate(45);
		    return result;
		}
	}
		
	private void chooseImage()
	{
		// chooserType is recorded so onSaveInstanceState can store it for
		// reinitializeImageChooser.
		chooserType = ChooserType.REQUEST_PICK_PICTURE;
		// A new manager is made for each pick and told to write into the temp folder that the exit
		// path deletes.
		imageChooserManager = new ImageChooserManager(this, ChooserType.REQUEST_PICK_PICTURE, "InstaFusionFreeTemp", true);
		imageChooserManager.setImageChooserListener(this);
		try {
			// The dialog is shown before choose(); every outcome (result, error callback, cancel
			// or exception) has a path that dismisses it.
			pickProgress= ProgressDialog.show(context, null, "Loading Image ...");
			// The returned path is kept for reinitializeImageChooser in case the activity is
			// recreated while the picker is open.
			filePath = imageChooserManager.choose();
		} catch (IllegalArgumentException e) {
			pickProgress.dismiss();
			e.printStackTrace();
		} catch (Exception e) {
			pickProgress.dismiss();
			e.printStackTrace();
		}
	}
	
	private void takePicture()
	{		
		// Same flow as chooseImage, using the capture request type, so onActivityResult matches
		// REQUEST_CAPTURE_PICTURE.
		chooserType = ChooserType.REQUEST_CAPTURE_PICTURE;		
		imageChooserManager = new ImageChooserManager(this, ChooserType.REQUEST_CAPTURE_PICTURE, "InstaFusionFreeTemp", true);
		imageChooserManager.setImageChooserListener(this);
		try {
			pickProgress = ProgressDialog.show(context, null, "Loading Image ...");
			filePath = imageChooserManager.choose();
		} catch (IllegalArgumentException e) {
			pickProgress.dismiss();
			e.printStackTrace();
		} catch (Exception e) {
			pickProgress.dismiss();
			e.printStackTrace();
		}
	}
	
	/**
	 * Rebuilds the manager from the saved chooserType and filePath so a result that arrives after
	 * recreation can still be submitted.
	 */
	private void reinitializeImageChooser() {
		imageChooserManager = new ImageChooserManager(this, chooserType, "InstaFusionFreeTemp", true);
		imageChooserManager.setImageChooserListener(this);
		imageChooserManager.reinitialize(filePath);
	}
	
	public void onImageChosen(final ChosenImage image) {
		// The callback's work moves to the UI thread because it touches views and dialogs.
		runOnUiThread(new Runnable() {
			public void run() {
				
				if(pickProgress != null && pickProgress.isShowing()){					
					pickProgress.dismiss();
				}
				
				if(image != null)
				{					
					try{
						// The scaled slot bitmap is decoded from the chooser's thumbnail file,
						// while the full original's path is kept separately as the slot's hq path.
						File imgFile = new File(image.getFileThumbnail());
						bitmap =BitmapFactory.decodeFile(imgFile.getAbsolutePath());
						int widthU,newHeight,newWidth,heightU;
						heightU = newHeight = 480;
						widthU = newWidth = 480;
						
						heightU = bitmap.getHeight();
						widthU = bitmap.getWidth();
						// Same long-side-to-480 scaling as the crop path: 800x600 becomes 480x360
						// and 600x800 becomes 360x480.
						if(heightU<widthU)
						{
							int temp = heightU;
							heightU = (temp*newWidth)/widthU;
							widthU = newWidth;
						}
						
						else
						{
							int temp = widthU;
							widthU = (temp*newHeight)/heightU;
							heightU = newHeight;
						}
						Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, widthU, heightU, true);
						
						selectedView.setImageBitmap(scaledBitmap);
						if(selectedView.getTag().equals("imageView1"))
						{
							imageView1Selected=true;
							originalImage1 = scaledBitmap;
							hqImage1 = image.getFilePathOriginal();
							// The orientation is worked out from the scaled size. Scaling keeps
							// the strict order (landscape gives height h*480/w, which is below
							// 480) and a square stays portrait, so it matches the picked image's
							// shape.
							hqOrientation1 = heightU<widthU ? ORIENTATION_LANDSCAPE : ORIENTATION_PORTRAIT;
						}
						else if(selectedView.getTag().equals("imageView2"))
						{
							imageView2Selected=true;
							originalImage2 = scaledBitmap;
							hqImage2 = image.getFilePathOriginal();
							hqOrientation2 = heightU<widthU ? ORIENTATION_LANDSCAPE : ORIENTATION_PORTRAIT;
						}
					} catch(Exception e){
						Toast.makeText(context,"Something went wrong! Please try again", Toast.LENGTH_LONG).show();
						e.printStackTrace();
					}				
					
					// "Yes" crops the thumbnail file, and the result comes back through
					// onActivityResult; "No" keeps the scaled image already placed in the slot.
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
					alertDialogBuilder.setTitle("Do you want to crop image?");
					alertDialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener(){
						public void onClick(DialogInterface dialog, int id)
						{						
							runCropImage(image.getFileThumbnail());
						}
					}).setNegativeButton("No",new DialogInterface.OnClickListener(){
						public void onClick(DialogInterface dialog, int id)
						{
							dialog.cancel();
						}
					});
					
					AlertDialog alertDialog = alertDialogBuilder.create();
					alertDialog.setIcon(R.drawable.cropicon);
					alertDialog.show();
				}
			}
		});
	}
	
	
	/**
	 * Runs on the UI thread: it closes the loading dialog and shows the chooser's reason text as a
	 * toast.
	 */
	public void onError(final String reason) {
		runOnUiThread(new Runnable() {
			
			public void run() {
				if(pickProgress != null && pickProgress.isShowing()){					
					pickProgress.dismiss();
				}			
				Toast.makeText(context, reason, Toast.LENGTH_LONG).show();
			}
		});
	}
	
	/**
	 * Opens the crop screen for the given file. The path is stored first because the result is
	 * decoded from croppedFilePath, not from the path returned in the result intent.
	 */
	private void runCropImage(String filePath) {
		
		croppedFilePath = filePath;
	    // create explicit intent
	    Intent intent = new Intent(this, CropImage.class);

	    // tell CropImage activity which image to crop and allow it to rescale
	    intent.putExtra(CropImage.IMAGE_PATH, filePath);
	    // SCALE is set to true and both aspect extras are passed as 0; the result returns under
	    // REQUEST_CODE_CROP_IMAGE.
	    intent.putExtra(CropImage.SCALE, true);

	    intent.putExtra(CropImage.ASPECT_X, 0);
	    intent.putExtra(CropImage.ASPECT_Y, 0);

	    // start the activity - we handle returning in onActivityResult
	    startActivityForResult(intent, REQUEST_CODE_CROP_IMAGE);
	}
	
	//Delete Temp directory
	public boolean deleteDirectory(File path) {
	    // Deletes the folder's contents depth first, then the folder itself, and returns only
	    // whether the last delete succeeded. A missing path returns false, and a listFiles() of
	    // null returns true without deleting the folder.
	    if( path.exists() ) {
	      File[] files = path.listFiles();
	      if (files == null) {
	          return true;
	      }
	      for(int i=0; i<files.length; i++) {
	         if(files[i].isDirectory()) {
	             deleteDirectory(files[i]);
	         }
	         else {
	           files[i].delete();
	         }
	      }
	    }
	    return( path.delete() );
	}
	
	//Scan media
	MediaScannerConnection msConn;
	/**
	 * Connects asynchronously. Once connected it asks for the path to be scanned, and when the
	 * scan completes it disconnects.
	 */
	public void scanPhoto(final String imageFileName)
	{
	msConn = new MediaScannerConnection(context, new MediaScannerConnectionClient() {
	public void onMediaScannerConnected() {
	msConn.scanFile(imageFileName, null);
	Log.i("Scanner", "scan conn established");
	}
	public void onScanCompleted(String path, Uri uri) {
	msConn.disconnect();
	Log.i("Scanner", "scan complete");
	}
	});
	msConn.connect();
	}
}//Main
