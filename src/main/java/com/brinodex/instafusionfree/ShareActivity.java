/*
 * Takes a blended image passed as encoded bytes in the starting Intent and shows it under a banner
 * ad. Its buttons write the image as a JPEG into an InstaFusionFree folder on external storage,
 * then hand the file to a share target, an email chooser or the media scanner. onCreate computes
 * scale factors from the display size against a 480x800 design layout, and createUI uses them to
 * size and place every view. Ordinary saves upscale the preview to twice the caller's original
 * dimensions. The HD export runs in an AsyncTask that sizes the output to a source file's bounds,
 * disables the layout while it works and guards against overlapping runs with the static isRunning
 * flag.
 */
package com.brinodex.instafusionfree;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.media.MediaScannerConnection.MediaScannerConnectionClient;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileOutputStream;

public class ShareActivity extends Activity {
	Context context;
	RelativeLayout mainLayout;
	private AdView adView;
	private static final String AD_UNIT_ID = "YOUR_AD_UNIT_ID";
	private final String TAG = "Instafusion";

	/**
	 * Display size in pixels, used for margins as fractions of the screen.
	 */
	int width, height;
	/**
	 * Ratio of the display to the 480x800 design layout; on a 720x1280 display scaleX is 1.5 and
	 * scaleY 1.6, so a 75-unit button becomes 112x120 pixels.
	 */
	float scaleX, scaleY;
	
	ImageButton galleryBtn, shareBtn, emailBtn, hdGalleryBtn, backBtn;
	Bitmap blendedImage;
	ImageView imageView3;
	
	/**
	 * Supplied by the caller and doubled by restoreImageDimensions; if the extras are absent they
	 * default to 0, createScaledBitmap then throws, and the button handlers show that as a toast.
	 */
	int orgImgWidth, orgImgHeight;

	File directory;
	MediaScannerConnection msConn;

	ProgressDialog saveProgress;
	
	/**
	 * Static and shared by all instances; it turns drawable resources into the button bitmaps.
	 */
	private static DecodeBitmap dBmp = new DecodeBitmap();
	
	/**
	 * Path of the high-quality source image; ExportHD reads only its bounds, never its pixels.
	 */
	private String hqImage1;
	/**
	 * Compared with 1 and 2 in ExportHD to decide whether the source's width and height are
	 * swapped for the output.
	 */
	private int hqOrientation1;
	
	/**
	 * Static, so it is shared across instances; ExportHD sets it in onPreExecute and clears it in
	 * onPostExecute, and the HD click handler starts no new export while it is true.
	 */
	public static boolean isRunning = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// requestWindowFeature has to run before content is set, which is why it comes ahead of
		// createUI, whose last step is setContentView.
		requestWindowFeature( Window.FEATURE_NO_TITLE );
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		width = getWindowManager().getDefaultDisplay().getWidth();
		height = getWindowManager().getDefaultDisplay().getHeight();
    	Log.e("WH", width+" "+height);
    	scaleX = width/480f;
    	scaleY = height/800f;
    	
		context = this;

		Intent intent = getIntent();

		// The "BlendedBitmap" extra is required, since its length is read directly to decode the
		// whole array into the preview bitmap.
		byte[] byteArray = getIntent().getByteArrayExtra("BlendedBitmap");
		blendedImage = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
		orgImgWidth = intent.getIntExtra("OrgWidth", 0);
		orgImgHeight = intent.getIntExtra("OrgHeight", 0);
		
		hqImage1 = intent.getStringExtra("HQImage1");
		hqOrientation1 = intent.getIntExtra("HQOrientation1", 0);
		Log.e("SHARE-INTENT", orgImgWidth+", "+orgImgHeight);
		
		//Base directory
		directory = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/InstaFusionFree");
		// mkdirs also creates missing parents and returns false when the folder already exists;
		// the check below retries with mkdir only if the folder is still missing.
		directory.mkdirs();
		
		//Check whether the Base directory exists
		if(!directory.exists()){
			directory.mkdir();
		}
		
		createUI();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.share, menu);
		return true;
	}

	/**
	 * Builds the whole view tree in code: a vertical LinearLayout with the ad banner first and
	 * then a RelativeLayout in which each control is placed by margins scaled to the display.
	 */
	private void createUI() {

		LinearLayout mainLinearLayout = new LinearLayout(context);
		mainLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
		mainLinearLayout.setOrientation(LinearLayout.VERTICAL);

		mainLayout = new RelativeLayout(context);
		mainLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));
		mainLayout.setBackgroundResource(R.drawable.share_bg);
		
		//Back Button
		backBtn = new ImageButton(context);
		RelativeLayout.LayoutParams rel_backBtn = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		rel_backBtn.width = (int)(75*scaleX);
		rel_backBtn.height = (int)(75*scaleY);
		// A negative top margin lifts the button slightly above the layout edge, e.g. -8 pixels on
		// an 800-pixel-high display.
		rel_backBtn.topMargin = (int)(-0.01*height);
		rel_backBtn.leftMargin = (int)(0.01*width);
		backBtn.setLayoutParams(rel_backBtn);
		backBtn.setImageBitmap(dBmp.DrawableToBitmapButton(R.drawable.back_btn, context));
		backBtn.setAdjustViewBounds(true);
		backBtn.setBackgroundColor(Color.TRANSPARENT);
		mainLayout.addView(backBtn);
		backBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		//Upgrade Button
		ImageButton proBtn = new ImageButton(context);
		RelativeLayout.LayoutParams rel_proBtn = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		rel_proBtn.width = (int)(75*scaleX);
		rel_proBtn.height = (int)(75*scaleY);
		rel_proBtn.topMargin = (int)(-0.01*height);
		rel_proBtn.leftMargin = (int)(0.20*width);
		proBtn.setLayoutParams(rel_proBtn);
		proBtn.setImageBitmap(dBmp.DrawableToBitmapButton(R.drawable.probtn, context));
		proBtn.setAdjustViewBounds(true);
		proBtn.setBackgroundColor(Color.TRANSPARENT);
		mainLayout.addView(proBtn);
		proBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(context, StoreActivity.class);
				i.putExtra("from", "grid");
				// With CLEAR_TOP, if StoreActivity is already in the task, the activities above it
				// are finished and that instance is brought forward.
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
			}
		});
		
		//ImageView
		imageView3 = new ImageView(context);
		RelativeLayout.LayoutParams rel_imageView3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		rel_imageView3.width = (int)(500*scaleX);
		// The box is 500x500 design units, but with adjustViewBounds the view can shrink to keep
		// the bitmap's aspect ratio.
		rel_imageView3.height = (int)(500*scaleY);
		rel_imageView3.topMargin = (int)(0.13*height);
		rel_imageView3.addRule(RelativeLayout.CENTER_HORIZONTAL);
		imageView3.setLayoutParams(rel_imageView3);
		imageView3.setAdjustViewBounds(true);
		imageView3.setTag("imageView3");
		mainLayout.addView(imageView3);
		imageView3.setImageBitmap(blendedImage);
		
		//Share Button
		shareBtn = new ImageButton(context);
		RelativeLayout.LayoutParams rel_shareBtn = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		rel_shareBtn.width = (int)(100*scaleX);
		rel_shareBtn.height = (int)(100*scaleY);
		rel_shareBtn.topMargin = (int)(0.80*height);
		rel_shareBtn.leftMargin = (int)(0.14*width);
		shareBtn.setLayoutParams(rel_shareBtn);
		shareBtn.setImageBitmap(dBmp.DrawableToBitmapButton(R.drawable.openin, context));
		shareBtn.setAdjustViewBounds(true);
		shareBtn.setBackgroundColor(Color.TRANSPARENT);
		mainLayout.addView(shareBtn);
		shareBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {

					// The millisecond timestamp gives each save its own file name; two saves in
					// the same millisecond would target the same file.
					String filename = "InstaFusionFree" + String.valueOf(System.currentTimeMillis()) + ".jpg";

					File file = new File(directory, filename);
					FileOutputStream outStream = new FileOutputStream(file);

					// The saved file is not the displayed preview but an upscaled copy; OrgWidth
					// 300 and OrgHeight 400 give a 600x800 JPEG.
					Bitmap imgToSave = restoreImageDimensions(blendedImage);

					imgToSave.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
					outStream.flush();
					outStream.close();

					Intent shareCaptionIntent = new Intent(Intent.ACTION_SEND);
					shareCaptionIntent.setType("image/*");
					shareCaptionIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
					startActivity(shareCaptionIntent);
					
				} catch (Exception e) {
					e.printStackTrace();
					// Any failure, such as unwritable storage or zero dimensions, is shown to the
					// user as the exception text.
					Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();

				}
			}
		});
		
		//Email Button
		emailBtn = new ImageButton(context);
		RelativeLayout.LayoutParams rel_emailBtn = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		rel_emailBtn.width = (int)(100*scaleX);
		rel_emailBtn.height = (int)(100*scaleY);
		rel_emailBtn.topMargin = (int)(0.80*height);
		rel_emailBtn.leftMargin = (int)(0.39*width);
		emailBtn.setLayoutParams(rel_emailBtn);
		emailBtn.setImageBitmap(dBmp.DrawableToBitmapButton(R.drawable.mail, context));
		emailBtn.setAdjustViewBounds(true);
		emailBtn.setBackgroundColor(Color.TRANSPARENT);
		mainLayout.addView(emailBtn);
		emailBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {

					String filename = "InstaFusionFree" + String.valueOf(System.currentTimeMillis()) + ".jpg";

					File file = new File(directory, filename);
					FileOutputStream outStream = new FileOutputStream(file);

					Bitmap imgToSave = restoreImageDimensions(blendedImage);
					
					imgToSave.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
					outStream.flush();
					outStream.close();

					Intent emailIntent = new Intent(Intent.ACTION_SEND);
					emailIntent.setType("application/image");
					// Only the last setType call takes effect, so the intent goes out typed
					// "plain/text" with the JPEG attached as its stream.
					emailIntent.setType("plain/text");
					emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "InstaFusion Free Android");
					emailIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
					// createChooser makes the user pick a target on every send, rather than
					// reusing a default app.
					context.startActivity(Intent.createChooser(emailIntent, "Send mail..."));
					
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();

				}
			}
		});
		
		//Save To Gallery
		galleryBtn = new ImageButton(context);
		RelativeLayout.LayoutParams rel_galleryBtn = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		rel_galleryBtn.width = (int)(100*scaleX);
		rel_galleryBtn.height = (int)(100*scaleY);
		rel_galleryBtn.topMargin = (int)(0.80*height);
		rel_galleryBtn.leftMargin = (int)(0.64*width);
		galleryBtn.setLayoutParams(rel_galleryBtn);
		galleryBtn.setImageBitmap(dBmp.DrawableToBitmapButton(R.drawable.gallery, context));
		galleryBtn.setAdjustViewBounds(true);
		galleryBtn.setBackgroundColor(Color.TRANSPARENT);
		mainLayout.addView(galleryBtn);
		galleryBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {

					String filename = "InstaFusionFree" + String.valueOf(System.currentTimeMillis()) + ".jpg";

					File file = new File(directory, filename);
					FileOutputStream outStream = new FileOutputStream(file);

					Bitmap imgToSave = restoreImageDimensions(blendedImage);
					imgToSave.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
					outStream.flush();
					outStream.close();
					
					// The scan runs asynchronously, so the toast below appears before the scan has
					// finished.
					scanPhoto(file.toString()); // because image is now saved in
												// directory
					Toast.makeText(context, "Image Saved!", Toast.LENGTH_LONG).show();
					
				} catch (Exception e) { // Exception occured while writing file
										// & it's contents
					e.printStackTrace();
					Toast.makeText(context, "Cannot save image", Toast.LENGTH_LONG).show();
				}
			}
		});
		
		//Save To Gallery HD
		hdGalleryBtn = new ImageButton(context);
		RelativeLayout.LayoutParams rel_hdGalleryBtn = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		rel_hdGalleryBtn.width = (int)(100*scaleX);
		rel_hdGalleryBtn.height = (int)(100*scaleY);
		rel_hdGalleryBtn.topMargin = (int)(0.80*height);
		rel_hdGalleryBtn.leftMargin = (int)(0.70*width);
		hdGalleryBtn.setLayoutParams(rel_hdGalleryBtn);
		hdGalleryBtn.setImageBitmap(dBmp.DrawableToBitmapButton(R.drawable.gallery, context));
		hdGalleryBtn.setAdjustViewBounds(true);
		hdGalleryBtn.setBackgroundColor(Color.TRANSPARENT);
		hdGalleryBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Ignores taps while an export is running, so only one ExportHD works at a time.
				if(!isRunning){
					new ExportHD().execute(hqImage1);
				}
			}
		});
		
		// Added to the outer layout before mainLayout so the banner sits above the content.
		adView = new AdView(this);
		adView.setAdSize(AdSize.SMART_BANNER);
		adView.setAdUnitId(AD_UNIT_ID);
		loadBannerAd();
		mainLinearLayout.addView(adView);

		mainLinearLayout.addView(mainLayout);
		setContentView(mainLinearLayout);
	}

	public void loadBannerAd() {
		// Initiate a generic request to load it with an ad
		AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
		adView.loadAd(adRequest);
	}

	/**
	 * Registers the saved file with the media store: connect leads to onMediaScannerConnected,
	 * which requests the scan, and onScanCompleted then disconnects. The callbacks reach the
	 * connection through the msConn field, and ExportHD calls this from its worker thread.
	 */
	public void scanPhoto(final String imageFileName) {
		msConn = new MediaScannerConnection(this, new MediaScannerConnectionClient() {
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

	/**
	 * Both handlers and the email path save through this, so all three write files at double the
	 * original size.
	 */
	private Bitmap restoreImageDimensions(Bitmap image) {
		
		//Scale to twice the original dimensions
		return Bitmap.createScaledBitmap(image, orgImgWidth * 2, orgImgHeight * 2, true);
	}
	
	/**
	 * Recurses into nested groups so every descendant is enabled or disabled, not only the direct
	 * children.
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
	 * Exports the blended image at the source image's full pixel size, off the UI thread; pre and
	 * post steps run on the UI thread.
	 */
	private class ExportHD extends AsyncTask<String, Void, Boolean>{
		
	    @Override
	    protected void onPreExecute() {
	        enableDisableViewGroup(mainLayout, false);
	    	saveProgress = ProgressDialog.show(context, null, "Processing ...");
			isRunning = true;
	    }

		@Override
		protected Boolean doInBackground(String... params) {
			boolean success = false;
			try {
				String selectedImagePath = params[0];

				BitmapFactory.Options options = new BitmapFactory.Options();
				// Reads only the header dimensions into outWidth and outHeight, so no large source
				// bitmap is allocated.
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(selectedImagePath, options);
				int lwidth = options.outWidth, lheight = options.outHeight;
				
				boolean isLandscape = lwidth > lheight;
				
				// A 4000x3000 landscape file with orientation 2 gives a 3000x4000 output; a
				// 3000x4000 portrait file with orientation 1 gives 4000x3000; all other cases keep
				// the file's own dimensions.
				if(isLandscape){
					if(hqOrientation1 == 2){
						lwidth = options.outHeight;
						lheight = options.outWidth;
					}
				} else{
					if(hqOrientation1 == 1){
						lwidth = options.outHeight;
						lheight = options.outWidth;	
					}
				}
				
				// Enlarges the displayed blend to the source size rather than recomputing it from
				// the source, so detail is bounded by the preview.
				Bitmap b = Bitmap.createScaledBitmap(blendedImage, lwidth, lheight, true);
				String filename = "InstaFusionFree" + String.valueOf(System.currentTimeMillis()) + ".jpg";

				File file = new File(directory, filename);
				FileOutputStream outStream = new FileOutputStream(file);

				b.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
				outStream.flush();
				outStream.close();
				
				scanPhoto(file.toString()); // because image is now saved in
											// directory
				success = true;
				
			} catch(OutOfMemoryError e){
				e.printStackTrace();
			}
			catch (Exception e) { // Exception occured while writing file &
									// it's contents
				e.printStackTrace();
				success = false;
			}
			return success;
		}
	    
	    @Override
		protected void onPostExecute(Boolean result) {
			if(result){
				Toast.makeText(context, "Image Saved", Toast.LENGTH_LONG).show();
			} else{
				Toast.makeText(context, "Image Saving Failed", Toast.LENGTH_LONG).show();
			}
			// Restores the controls and dismisses the dialog in both outcomes, then clears the
			// flag so another export can start.
			enableDisableViewGroup(mainLayout, true);
			saveProgress.dismiss();
			isRunning = false;
	    }
		
	}
}
