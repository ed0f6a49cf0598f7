/*
 * Hosts the screen where up to four pictures are placed as layers on a PhotoAdjustmentView and
 * then captured into two bitmaps handed back to MainActivity. On a fresh start, initialize builds
 * the view from the two paths in the intent. After recreation, it reloads saved paImageN files
 * instead, and each picture gets a clickable thumbnail whose view id is renumbered as layers are
 * selected. Extra pictures come through ImageChooserManager: showPrompt picks camera or gallery,
 * onActivityResult forwards the result, and onImageChosen adds the layer and thumbnail and saves
 * the file. imageCounter is shared by most steps: it survives recreation, caps additions at four,
 * supplies thumbnail ids and file names, and picks the draw statuses used for capture.
 */
package com.brinodex.instafusionfree;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.kbeanie.imagechooser.api.ChooserType;
import com.kbeanie.imagechooser.api.ChosenImage;
import com.kbeanie.imagechooser.api.ImageChooserListener;
import com.kbeanie.imagechooser.api.ImageChooserManager;
import com.brinodex.instafusionfree.helper.Utils;
import com.brinodex.instafusionfree.photoadjustment.PhotoAdjustmentView;

import java.util.ArrayList;
import java.util.List;

public class PhotoAdjustmentActivity extends ActionBarActivity implements ImageChooserListener, View.OnClickListener {

	/* Layout Elements */
	private PhotoAdjustmentView photoSorter;

	/* Used For Resizing of The Activity */
	private int height;
	/**
	 * Display size in pixels read in initialize; addThumbnail scales against a 480 by 800 base and
	 * the view receives it through scaleFactor.
	 */
	private int width;

	/**
	 * Filled by hideFirstImage then hideSecondImage; onNextBtn reads index 0 and 1.
	 */
	private List<Bitmap> captures = new ArrayList<Bitmap>();
	/**
	 * Loading dialog for the picker; closed by onActivityResult on a cancelled or unrelated
	 * result, by onImageChosen, by onError, or when launching the picker throws.
	 */
	private ProgressDialog pickProgress;
	
	private ImageChooserManager imageChooserManager;
	/**
	 * chooserType and filePath are saved in onSaveInstanceState so reinitializeImageChooser can
	 * rebuild the manager if the activity was recreated while the camera or gallery was open.
	 */
	private int chooserType;
	private String filePath;
	/**
	 * Stays null when ads are switched off, which is why each lifecycle method checks it before
	 * use.
	 */
	private AdView adView;
	
	/**
	 * Number of pictures added; also the id of the next thumbnail and the N of the next paImageN
	 * file name.
	 */
	private int imageCounter = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_adjustment);
		
		getSupportActionBar().hide();
		
		findViewById(R.id.pa_help).setOnClickListener(this);
		findViewById(R.id.pa_help_view).setOnClickListener(this);
		findViewById(R.id.pa_home).setOnClickListener(this);
		
		loadBannerAd();
		
		// Only the counter is read here because initialize, run next, needs it to choose between
		// intent extras and saved files; the chooser fields come back later in
		// onRestoreInstanceState.
		if (savedInstanceState != null) {
			if (savedInstanceState.containsKey("image_counter"))
			{
				imageCounter = savedInstanceState.getInt("image_counter");
				Utils.logger("PA: onCreate Restored");
			}
		}
		initialize();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_photo_adjustment, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();

		// noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only a successful camera or gallery result goes to the chooser; anything else, such as
		// the user backing out, just closes the loading dialog.
		if (resultCode == RESULT_OK
				&& (requestCode == ChooserType.REQUEST_CAPTURE_PICTURE || requestCode == ChooserType.REQUEST_PICK_PICTURE))
		{
			// The manager is null when the activity was recreated while the picker was open, so it
			// is rebuilt from the saved type and path before the result is submitted.
			if (imageChooserManager == null)
			{
				reinitializeImageChooser();
			}
			imageChooserManager.submit(requestCode, data);
		}
		else
		{	
			if (pickProgress != null && pickProgress.isShowing())
			{
				pickProgress.dismiss();
			}
		}
	}


	public void onClick(View v) {
		// The help button shows the overlay, tapping the overlay hides it again, and home clears
		// the stack back to MainActivity.
		switch (v.getId()) {
		case R.id.pa_help:
			findViewById(R.id.pa_help_view).setVisibility(View.VISIBLE);
			break;

		case R.id.pa_help_view:
			findViewById(R.id.pa_help_view).setVisibility(View.GONE);
			break;
		
		case R.id.pa_home:
			Intent i = new Intent(PhotoAdjustmentActivity.this, MainActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			finish();
		}
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Images are loaded on resume and released on pause, so the view holds them only while the
		// screen is in front.
		photoSorter.loadImages(this);
		if (adView!=null)
		{
			adView.resume();
		}
	}

	@Override
	protected void onPause() {
		photoSorter.unloadImages();
		
		if (adView!=null)
		{
			adView.pause();
		}
		
		super.onPause();
	}
	
	@Override
    public void onDestroy() {
		if (adView!=null)
		{
			adView.destroy();
		}
		super.onDestroy();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret;

		switch (keyCode) {
		default:
			ret = super.onKeyDown(keyCode, event);
			break;
		// A D-pad or trackball center press goes to the view and is consumed; all other keys get
		// default handling.
		case KeyEvent.KEYCODE_DPAD_CENTER: {
			photoSorter.trackballClicked();
			ret = true;
		}
		}
		return ret;
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		outState.putInt("chooser_type", chooserType);
		outState.putString("media_path", filePath);
		outState.putInt("image_counter", imageCounter);
		
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		if (savedInstanceState != null)
		{
			if (savedInstanceState.containsKey("chooser_type"))
			{
				chooserType = savedInstanceState.getInt("chooser_type");
			}
			
			if (savedInstanceState.containsKey("media_path"))
			{
				filePath = savedInstanceState.getString("media_path");
			}
		}
		super.onRestoreInstanceState(savedInstanceState);
	}
	
	private void loadBannerAd() {
		/*bool checkForSharedPref will check the shared preference id No Ads Pack is Purchased. if it is purchased in that case banner ad will not Load. if not purchased in that case Banner ad will load.*/  
		/*If Application is Downloaded from Appgratis in that case also Ad will not Load*/
		boolean noAd = getSharedPreferences("InstafusionPref",
				MODE_PRIVATE).getBoolean("InApp_NoAds", false);
		boolean appgratis = getSharedPreferences("InstafusionPref",
				MODE_PRIVATE).getBoolean("AppGratis_NoAds", false);
		// The banner is built only when neither preference flag is set; otherwise adView stays
		// null.
		if (noAd == false && appgratis == false) {
			adView = new AdView(this);
			adView.setAdSize(AdSize.SMART_BANNER);
			adView.setAdUnitId(getString(R.string.admob_banner));
			LinearLayout layout = (LinearLayout) findViewById(R.id.adView);
			layout.addView(adView);
			AdRequest adRequest = new AdRequest.Builder().addTestDevice("73558D8412A2E5FC3EA236EA0093CEF4").build();
			adView.loadAd(adRequest);
		}
	}

	private void initialize() {

		width = getWindowManager().getDefaultDisplay().getWidth();
		height = getWindowManager().getDefaultDisplay().getHeight();

		photoSorter = new PhotoAdjustmentView(this);

		// A zero counter means a fresh start: the pictures come from the intent extras image1 and
		// image2 and get thumbnail ids 0 and 1.
		if (imageCounter == 0)
		{
			Bitmap image1 = Utils.getScaledBitmap(this,
					getIntent().getStringExtra("image1"));
			addThumbnail(image1);
			imageCounter++;
			Bitmap image2 = Utils.getScaledBitmap(this,
					getIntent().getStringExtra("image2"));
			addThumbnail(image2);
			imageCounter++;
			photoSorter.addImages(image1, image2);
			Utils.logger("PA: inside 1st condition");
			
		}
		else
		{
			// Restore the previously saved images after recreation
			Utils.logger("PA: inside else condition");
			// The counter is reset and rebuilt one picture at a time so each thumbnail's id equals
			// its index, as on a fresh start. Example: a saved counter of 3 reloads paImage1,
			// paImage2 and paImage3 with ids 0, 1 and 2.
			int num = imageCounter;
			imageCounter = 0;
			for (int i = 0; i< num; i++)
			{
				Bitmap bitmap = Utils.getScaledBitmap(this, Utils.getAbsolutePath("paImage"+ (i+1), "png"));
				Utils.logger("PA: inside loop with bitmap"+ (i+1));
				addThumbnail(bitmap);
				imageCounter++;
				photoSorter.addImages(bitmap);
			}
		}

		// The view gets the screen size and is initialised only after every image has been added.
		photoSorter.scaleFactor(width, height);
		photoSorter.init(this);

		photoSorter.setBackgroundColor(Color.TRANSPARENT);
		// The view is measured without limits, laid out at that size and its cache built before it
		// is attached. Caching stays enabled so hideFirstImage and hideSecondImage can copy
		// getDrawingCache later.
		photoSorter.setDrawingCacheEnabled(true);
		photoSorter.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), 
		        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		photoSorter.layout(0, 0, photoSorter.getMeasuredWidth(), photoSorter.getMeasuredHeight());
		photoSorter.buildDrawingCache(true);
		
	
		LinearLayout layout = (LinearLayout) findViewById(R.id.pa_customlayout);
		layout.addView(photoSorter);
	}

	/**
	 * Passes the tapped thumbnail's id to selectLayerAtPossition, then renumbers ids as if the
	 * chosen one moved to the end: it takes the last id and a red background, higher ids drop by
	 * one, and lower ones stay. Example with ids 0, 1, 2 and a tap on 0: it becomes 2, while 1
	 * becomes 0 and 2 becomes 1.
	 */
	private class OnSelectedImageChange implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			int selectedId = v.getId();
			LinearLayout thumView = (LinearLayout) findViewById(R.id.pa_thum_view);
			try {
				photoSorter.selectLayerAtPossition(selectedId);
				int numberOfChild = thumView.getChildCount();
				for (int i = 0; i < numberOfChild; i++) {
					View subView = thumView.getChildAt(i);
					int id = subView.getId();
					if (id < selectedId) {
						subView.setId(id);
						subView.setBackgroundColor(Color.TRANSPARENT);
					} else if (id == selectedId) {
						subView.setId(numberOfChild - 1);
						subView.setBackgroundColor(Color.RED);
					} else {
						subView.setId(id - 1);
						subView.setBackgroundColor(Color.TRANSPARENT);
					}
				}
			} catch (IndexOutOfBoundsException e) {
				e.printStackTrace();
			}
		}
	}

	private void addThumbnail(Bitmap bitmap) {
		Utils.logger("imageCounter: "+ imageCounter);
		// The size scales with the display. Example: height 1600 gives heightScale 2, so the thumbnail is
		// 84 px square. Width 960 gives widthScale 2, so the margins are 20 px.
		float heightScale = height / 800f;
		float widthScale = width / 480f;

		LinearLayout thumView = (LinearLayout) findViewById(R.id.pa_thum_view);
		int viewHeight = (int) (42 * heightScale);
		ImageView iv = new ImageView(this);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(viewHeight, viewHeight,
				.5f);
		layoutParams.setMargins((int) (10 * widthScale), 0, (int) (10 * widthScale), 0);
		iv.setLayoutParams(layoutParams);
		Bitmap thumb = Bitmap.createScaledBitmap(bitmap, viewHeight,
				viewHeight, true);
		iv.setBackgroundColor(Color.TRANSPARENT);
		iv.setImageBitmap(thumb);
		// Tag and id both start as the thumbnail's index; only the id is renumbered by later
		// selections.
		iv.setTag(imageCounter);
		iv.setOnClickListener(new OnSelectedImageChange());
		iv.setId(imageCounter);
		iv.setPadding((int) (5 * widthScale), (int) (5 * widthScale), (int) (5 * widthScale),
				(int) (5 * widthScale));
		thumView.addView(iv);
		// The click selects the new picture and highlights it; since its id is already the last
		// one, the renumbering leaves every other id unchanged.
		iv.performClick();
	}

	public void hideFirstImage() throws NullPointerException {
		int stat = 1;

		// With four pictures, draw statuses 3 and 4 are used instead of 1 and 2.
		if (imageCounter == 4) {
			stat = 3;
		}
		photoSorter.setDrawStatus(stat);
		photoSorter.invalidate();
		// The cache is copied right after invalidate; a null cache surfaces as
		// NullPointerException, which the throws clause hands to onNextBtn.
		Bitmap b = Bitmap.createBitmap(photoSorter.getDrawingCache().copy(Bitmap.Config.ARGB_8888, true));
		captures.add(b);
	}

	public void hideSecondImage() throws NullPointerException {
		int stat = 2;
		if (imageCounter == 4) {
			stat = 4;
		}
		photoSorter.setDrawStatus(stat);
		photoSorter.invalidate();
		 
		Bitmap b = Bitmap.createBitmap(photoSorter.getDrawingCache());
		
		captures.add(b);
	}

	/* Called when Next Button is Pressed */
	public void onNextBtn(View v) {
		try {
			Intent resultIntent = new Intent();
			// Captures left by an earlier attempt that failed partway are dropped first.
			captures.clear();
			// The order matters: captures index 0 must hold the first capture and index 1 the second.
			hideFirstImage();
			hideSecondImage();
			photoSorter.setDrawingCacheEnabled(false);
			// The results go back through static fields on MainActivity; the empty result intent
			// only signals success.
			MainActivity.resizedImage1 = captures.get(0).copy(Bitmap.Config.ARGB_8888, true);
			MainActivity.resizedImage2 = captures.get(1).copy(Bitmap.Config.ARGB_8888, true);
			setResult(RESULT_OK, resultIntent);
			finish();
		}catch(NullPointerException e)
		{
			e.printStackTrace();
			Utils.toast(getApplicationContext(), "Something went wrong! Please try again");
		}
		catch(OutOfMemoryError e)
		{
			// Either failure keeps the activity open with its pictures, so the user can press Next
			// again.
			e.printStackTrace();
			Utils.toast(getApplicationContext(), "Low Memory Error! Please free memory and try again");
		}
	}

	/* Called when Swap Button is Pressed */
	public void onSwapBtn(View v) {
		photoSorter.swapLayers(); /* Swap Method Written in side PhotoAdjustmentVIew.class */
	}

	/* Called when Back Button is Pressed */
	public void onBackBtn(View v) {
		setResult(RESULT_CANCELED);
		finish();
	}

	public void onAddMoreBtn(View v) {
		// Additions stop at four pictures; the prompt is not shown at the limit.
		if(imageCounter < 4){
			showPrompt();
		}
		else {
			Utils.toast(this, "Max 4 images can be added");
		}
	}
	
	private void showPrompt() {
		final Item[] items = {
				new Item("From Camera", R.drawable.ic_action_camera_dark),
				new Item("From Gallery", R.drawable.ic_action_view_as_grid_dark),
				new Item("Cancel", 0)					// no icon for this one
		};
		   
		// ArrayAdapter shows each Item through toString; getView adds the icon left of the text,
		// and icon 0 draws none.
		ListAdapter adapter = new ArrayAdapter<Item>(
			getApplicationContext(), 
			android.R.layout.select_dialog_item,
			android.R.id.text1,
			items){
			        @Override
					public View getView(int position, View convertView, ViewGroup parent) {
			                        //Use super class to create the View
			                        View v = super.getView(position, convertView, parent);
			                        TextView tv = (TextView)v.findViewById(android.R.id.text1);
			                       
			                        //Put the image on the TextView
			                        tv.setTextColor(Color.BLACK);
			                        tv.setCompoundDrawablesWithIntrinsicBounds(items[position].icon, 0, 0, 0);
			                       
			                        //Add margin between image and text (support various screen densities)
			                        int dp5 = (int) (5 * getResources().getDisplayMetrics().density + 0.5f);
			                        tv.setCompoundDrawablePadding(dp5);
			                       
			                        return v;
			        }
			};

		new AlertDialog.Builder(this).setTitle("Max 4 images can be added")
		.setAdapter(adapter, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				// Positions follow the items array: 0 is camera, 1 is gallery, and anything else
				// cancels.
				if(item == 0){
					fromCamera();
				} else if (item == 1){
					fromGallery();
				} else {
					dialog.dismiss();
				}
			}
		}).show();
	}
	
	private void fromGallery() {
		// The type and returned path are kept so the manager can be rebuilt after recreation; if
		// launching throws, the loading dialog is closed.
		chooserType = ChooserType.REQUEST_PICK_PICTURE;
		imageChooserManager = new ImageChooserManager(this, ChooserType.REQUEST_PICK_PICTURE, ".FusionTemp", true);
		imageChooserManager.setImageChooserListener(this);
		try {
			pickProgress = ProgressDialog.show(this, null, "Loading Image ...");
			filePath = imageChooserManager.choose();
		} catch (Exception e) {
			pickProgress.dismiss();
			e.printStackTrace();
		}
	}

	private void fromCamera() {
		chooserType = ChooserType.REQUEST_CAPTURE_PICTURE;
		imageChooserManager = new ImageChooserManager(this, ChooserType.REQUEST_CAPTURE_PICTURE, ".FusionTemp", true);
		imageChooserManager.setImageChooserListener(this);
		try {
			pickProgress = ProgressDialog.show(this, null, "Loading Image ...");
			filePath = imageChooserManager.choose();
		} catch (Exception e) {
			pickProgress.dismiss();
			e.printStackTrace();
		}
	}

	private void reinitializeImageChooser() {
		// Rebuilds with the saved type and hands the saved path back through reinitialize.
		imageChooserManager = new ImageChooserManager(this, chooserType, ".FusionTemp", true);
		imageChooserManager.setImageChooserListener(this);
		imageChooserManager.reinitialize(filePath);
	}
	
	private class Item {
	    String text;
	    int icon;
	    public Item(String text, Integer icon) {
	        this.text = text;
	        this.icon = icon;
	    }
	    @Override
	    public String toString() {
	        return text;
	    }
	}
	
	@Override
	public void onImageChosen(final ChosenImage chosenImage) {
		// The listener is not bound to the UI thread, so all dialog and view work is posted to it.
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if (pickProgress != null && pickProgress.isShowing())
				{
					pickProgress.dismiss();
				}
				
				// A null image only closes the dialog; nothing is added.
				if(chosenImage != null) {
					Utils.logger(chosenImage.getFilePathOriginal());
					Bitmap tempImage = Utils.getScaledBitmap(
							getApplicationContext(), chosenImage.getFilePathOriginal());
					final Bitmap image = Utils.adjustImage(tempImage, chosenImage.getFilePathOriginal());

					// Only writing the file runs in the background. The layer and thumbnail are
					// added right away on the UI thread, so the name is taken before the count grows.
					final String name = "paImage" + (imageCounter + 1);
					new AsyncTask<String, Void, String>() {
						ProgressDialog progressDialog;

						@Override
						protected void onPreExecute() {
							progressDialog = ProgressDialog.show(PhotoAdjustmentActivity.this, null, "Processing Image ...");
						}

						@Override
						protected String doInBackground(String... params) {
							// The file is saved under the name taken before the increment, so
							// initialize can reload it after recreation. Example: with two
							// pictures the name is paImage3, and the counter then becomes 3.
							Utils.saveImageAndGetPath(name, image);
							Utils.logger("PA: saving image after chosen with counter: "+ imageCounter);
							return null;
						}

						@Override
						protected void onPostExecute(String s) {
							if (progressDialog != null && progressDialog.isShowing()) {
								progressDialog.dismiss();
							}
						}
					}
					.execute("");

					photoSorter.addImages(image);
					photoSorter.init(getApplicationContext());
					// addThumbnail uses the current counter as the new thumbnail's id, so it must
					// run before the increment.
					addThumbnail(image);
					imageCounter++;
					photoSorter.invalidate();
				}
			}
		});
	}

	@Override
	public void onError(final String reason) {
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				
				// Closes the loading dialog and shows the chooser's reason in a toast.
				if (pickProgress != null && pickProgress.isShowing())
				{
					pickProgress.dismiss();
				}
				
				Utils.toast(getApplicationContext(), "Error: "+ reason);
			}
		});
	}
	
}
