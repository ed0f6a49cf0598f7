/*
 * Lets the user erase parts of one of two shared images to reveal the other beneath it, then
 * writes the composited result back into one of MainActivity's static bitmaps. onCreate derives
 * screen scale factors from a 480x800 reference, and initialize uses them with findDim to size and
 * place a PaintView. The button handlers drive the PaintView by setting flags and calling
 * invalidate, and onDraw reads those flags. Most actions also send an analytics event, and a
 * banner ad is shown unless one of two stored preferences turns ads off.
 */
package com.brinodex.instafusionfree;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.brinodex.instafusionfree.InstafusionApplication.TrackerName;
import com.brinodex.instafusionfree.helper.Utils;

public class MaskActivity extends ActionBarActivity implements View.OnClickListener{
	
	/**
	 * Flips on each swap and decides whether onDoneBtn writes to resizedImage1 (false) or
	 * resizedImage2 (true), so it must stay in step with PaintView's own isSwap.
	 */
	private boolean isSwapped=false;
	private boolean isEraser=false;
	private ImageButton eraserBtn;
	/**
	 * Ratios of the screen size to a 480x800 reference layout, used to scale fixed pixel sizes.
	 */
	float scaleX, scaleY;
	/**
	 * Immutable width/height pair returned by findDim.
	 */
	public class Dimension {
		  public final int width;
		  public final int height;
		  public Dimension(int width, int height) {
		    this.width = width;
		    this.height = height;
		  }
		}
	private PaintView pv;
	
	private SeekBar slider;
	/*
	 * Sets the view.
	 * Gets and sets dimesions.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mask);
		
		Tracker t = ((InstafusionApplication) getApplication()).getTracker(TrackerName.APP_TRACKER);
		t.setScreenName("Mask Activity");
		t.send(new HitBuilders.AppViewBuilder().build());
		getSupportActionBar().hide();
		// For example, a 720x1280 display gives scaleX 1.5 and scaleY 1.6, so the 500x500 box in
		// initialize becomes 750x800.
		int width=getWindowManager().getDefaultDisplay().getWidth();
		int height=getWindowManager().getDefaultDisplay().getHeight();
		scaleX=width/(float)480;
		scaleY=height/(float)800;
		
		
		findViewById(R.id.mask_help).setOnClickListener(this);
		// Tapping the help overlay itself hides it again.
		findViewById(R.id.mask_help_view).setOnClickListener(this);
		findViewById(R.id.mask_home).setOnClickListener(this);
		
		loadBannerAd();
		this.initialize();
		
	}
	
	@Override
	public void onStart() {
		super.onStart();
		Utils.logger("onStart");
		GoogleAnalytics.getInstance(this).reportActivityStart(this);

	}

	@Override
	public void onStop() {
		super.onStop();
		Utils.logger("onStop");
		GoogleAnalytics.getInstance(this).reportActivityStop(this);

	}
	
	/*
	 * Inflates menu
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		
		getMenuInflater().inflate(R.menu.menu_mask, menu);
		return true;
		
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
	
	
	@Override
	public void onClick(View v) 
	{
		Tracker t = ((InstafusionApplication) getApplication()).getTracker(TrackerName.APP_TRACKER);
		switch(v.getId())
		{
		case R.id.mask_help:
			t.send(new HitBuilders.EventBuilder()
		     .setCategory("Load Activity")
		     .setAction("Mask_Show_Help")
		     .setLabel("In mask Activity")
		     .setValue(1)
		     .build());
			
			findViewById(R.id.mask_help_view).setVisibility(View.VISIBLE);
			break;
		case R.id.mask_help_view:
			t.send(new HitBuilders.EventBuilder()
		     .setCategory("Load Activity")
		     .setAction("Mask_Hide_Help")
		     .setLabel("In mask Activity")
		     .setValue(1)
		     .build());
			
			v.setVisibility(View.GONE);
			break;
		case R.id.mask_home: 
		{
			Intent i=new Intent(this,MainActivity.class);
			// CLEAR_TOP brings back an existing MainActivity in the task and closes the activities
			// above it, rather than stacking a new copy.
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			 startActivity(i);
			 finish();
			
		}
		
			break;
		
		}
	}

	private AdView adView;
	private void loadBannerAd() {
		// Either preference being true skips the ad entirely and leaves adView null, which is why
		// the lifecycle methods below null-check it.
		boolean noAd=this.getSharedPreferences("InstafusionPref",Context.MODE_PRIVATE).getBoolean("InApp_NoAds", false);
		boolean appgratis=this.getSharedPreferences("InstafusionPref",Context.MODE_PRIVATE).getBoolean("AppGratis_NoAds", false);
		if(noAd||appgratis){
			return;
		}
		
		adView = new AdView(this);
      // Width/height of ad view
	  adView.setAdSize(AdSize.SMART_BANNER);
      // Ad unit ID
	  adView.setAdUnitId(getString(R.string.admob_banner));
      // Add the adView to the activity layout
	  LinearLayout layout = (LinearLayout) findViewById(R.id.adView);
      layout.addView(adView);
      // Initiate a generic request to load it with an ad
      AdRequest adRequest = new AdRequest.Builder().addTestDevice("73558D8412A2E5FC3EA236EA0093CEF4").build();
      adView.loadAd(adRequest);
	}
	
	@Override
	public void onPause() {
		// The ad is paused before the activity pauses and resumed only after it resumes.
		if ( adView != null)
		adView.pause();
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		if ( adView != null)
		adView.resume();
	}

	/* Called before the activity is destroyed */
	@Override
	public void onDestroy() {
		if ( adView != null)
		adView.destroy();
		super.onDestroy();
	}
	
	/**
	 * Initialize various variables here.
	 * Scale the image according to the device width and height.
	 */
	private void initialize()
	{
		
		// Both inputs are read from MainActivity's static fields, so they must be set before this
		// activity starts.
		Bitmap bmp1=MainActivity.resizedImage1;
		Bitmap bmp2=MainActivity.resizedImage2;
		
		
		
		// Both dimensions are derived from the first image, and the view, both layers and both
		// scaled images all use dim1.
		Dimension dim1=this.findDim(bmp1,(int)(500*scaleX),(int)(500*scaleY));
		Dimension dim2=this.findDim(bmp1,(int)(500*scaleX),(int)(500*scaleY));
		this.eraserBtn=(ImageButton)this.findViewById(R.id.mask_eraser_btn);
		
		RelativeLayout middleLayout = (RelativeLayout) findViewById(R.id.mask_middle_layout);
		
		
		// bmp1 is passed as the top (erasable) image and bmp2 as the one revealed beneath it.
		pv=new PaintView(this,bmp1,bmp2,dim1,dim2);
		RelativeLayout.LayoutParams rel_pv = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		rel_pv.width=dim1.width;
		rel_pv.height=dim1.height;
		rel_pv.topMargin=(int)(50*scaleY);
		rel_pv.addRule(RelativeLayout.CENTER_HORIZONTAL);
		pv.setLayoutParams(rel_pv);
		pv.setAdjustViewBounds(true);
		pv.setScaleType(ImageView.ScaleType.FIT_CENTER);
		pv.setDrawingCacheEnabled(true);
		// Measuring and laying out before the view is attached lets the drawing cache be built
		// now, and onDoneBtn later copies that cache.
		pv.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED));
		pv.layout(0, 0, pv.getMeasuredWidth(), pv.getMeasuredHeight());
		pv.buildDrawingCache(true);
		middleLayout.addView(pv);
		slider=(SeekBar)findViewById(R.id.mask_slider);
		
		
		final Tracker t = ((InstafusionApplication) getApplication()).getTracker(TrackerName.APP_TRACKER);
		
		slider.setOnSeekBarChangeListener(
				new SeekBar.OnSeekBarChangeListener() {
					
					
				    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				    }

				   
				    public void onStartTrackingTouch(SeekBar seekBar) {
				    }
				   
				    public void onStopTrackingTouch(SeekBar seekBar) {
				    	// The brush radius never goes below 10: a progress of 4 still sets radius
				    	// 10. The radius changes only when the user lets go of the slider, not
				    	// while dragging.
				    	if(slider.getProgress()<10){
				    		pv.setRadius(10);
				    		 t.send(new HitBuilders.EventBuilder()
				    	     .setCategory("Load Activity")
				    	     .setAction("Mask_Eraser_Radidus 10")
				    	     .setLabel("In Mask Activity")
				    	     .setValue(1)
				    	     .build());
				    	}else{
				    	t.send(new HitBuilders.EventBuilder()
				    	     .setCategory("Load Activity")
				    	     .setAction("Mask_Eraser_Radidus "+seekBar.getProgress())
				    	     .setLabel("In Mask Activity")
				    	     .setValue(1)
				    	     .build());
				    	
				    	pv.setRadius(slider.getProgress());}
				    }
				});
		
	}
	
	/**
	 * Handles the back button action.
	 * 
	 * @param v
	 */
	public void onBackBtn(View v)
	{
		doBack();
	}
	
	@Override
	public void onBackPressed()
	{
		doBack();
	}
	
	/**
	 * Leaving through back asks for confirmation. Confirming returns RESULT_CANCELED without
	 * writing either shared bitmap, so the edits are dropped.
	 */
	private void doBack()
	{
		final Tracker t = ((InstafusionApplication) getApplication()).getTracker(TrackerName.APP_TRACKER);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		 
        builder.setTitle("Exit");
        builder.setMessage("Are you sure?");
        builder.setPositiveButton("Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                            int which) 
                    {
                   	 t.send(new HitBuilders.EventBuilder()
              	     .setCategory("Load Activity")
              	     .setAction("Mask_Back")
              	     .setLabel("In Mask Activity")
              	     .setValue(1)
              	     .build());
                    	 setResult(RESULT_CANCELED);
                        finish();
                        
                       
                    }
                });
 
        builder.setNegativeButton("No",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                            int which) 
                    {
                    	// Choosing No only closes the dialog and stays on the masking screen.
                    	dialog.dismiss();
                   	 t.send(new HitBuilders.EventBuilder()
              	     .setCategory("Load Activity")
              	     .setAction("Mask_Back_Cancel")
              	     .setLabel("In Mask Activity")
              	     .setValue(1)
              	     .build());
                    }
                });
 
        AlertDialog alert = builder.create();
        alert.show();
	}
	
	/**
	 * sets the mask area on image 2 to the image1. Swaps image1 with image2
	 * @param v
	 */
	public void onSwapBtn(View v)
	{
		Tracker t = ((InstafusionApplication) getApplication()).getTracker(TrackerName.APP_TRACKER);
		t.send(new HitBuilders.EventBuilder()
	     .setCategory("Load Activity")
	     .setAction("Mask_Swap")
	     .setLabel("In Mask Activity")
	     .setValue(1)
	     .build());
		
		
		// Toggled here as well as inside the view, so the activity knows which image is now on top
		// when saving.
		isSwapped=!isSwapped;
		pv.swap();
	}
	/**
	 * Saves the canvas to its respective image1 or image2 and returns to the calling screen.
	 * @param v
	 */
	
	public void onDoneBtn(View v)
	{
		Tracker t = ((InstafusionApplication) getApplication()).getTracker(TrackerName.APP_TRACKER);
		t.send(new HitBuilders.EventBuilder()
	     .setCategory("Load Activity")
	     .setAction("Mask_To_blend")
	     .setLabel("In Mask Activity")
	     .setValue(1)
	     .build());
		
		// Disabled first so a second tap can't save twice while this runs.
		v.setEnabled(false);
		
		try{
			// Asks the view to clear the brush outline so it stays out of the saved image.
			pv.hideCircle();
			// Copies the cache bitmap before caching is turned off. The copy is then converted to
			// a mutable ARGB_8888 bitmap for the caller.
			Bitmap b=Bitmap.createBitmap(pv.getDrawingCache());
			pv.setDrawingCacheEnabled(false);
			// When not swapped the erased top layer came from image 1, so the result replaces
			// image 1. Otherwise it replaces image 2.
			if(isSwapped){
				MainActivity.resizedImage2=b.copy(Bitmap.Config.ARGB_8888, true);
			}
			else
			{
				MainActivity.resizedImage1=b.copy(Bitmap.Config.ARGB_8888, true);
			}
			
			Intent returnIntent = new Intent();
			setResult(RESULT_OK,returnIntent);
			finish();
		
		}
		catch(Exception | OutOfMemoryError e){
			// Done and the cache it copies work again, so the user can retry as the message asks.
			pv.setDrawingCacheEnabled(true);
			v.setEnabled(true);
			Utils.toast(MaskActivity.this,"Low Memory Error! Please free memory and try again" );
			e.printStackTrace();
		}	
	}
	
	/**
	 * Toggles the eraser.
	 * @param v
	 */
	public void onEraserBtn(View v)
	{
		// Erasing is switched on before the toggle check, and the off branch switches it back off.
		pv.setTouch(true);
		
		Tracker t = ((InstafusionApplication) getApplication()).getTracker(TrackerName.APP_TRACKER);
		if(!this.isEraser)
		{
			this.eraserBtn.setSelected(true);
			isEraser=true;
			
			t.send(new HitBuilders.EventBuilder()
		     .setCategory("Load Activity")
		     .setAction("Mask_Eraser_ON")
		     .setLabel("In Mask Activity")
		     .setValue(1)
		     .build());
		}
		else
		{
			t.send(new HitBuilders.EventBuilder()
		     .setCategory("Load Activity")
		     .setAction("Mask_Eraser_OFF")
		     .setLabel("In Mask Activity")
		     .setValue(1)
		     .build());
			
	
		this.eraserBtn.setSelected(false);
		isEraser=false;
		pv.setTouch(false);
		}
		
	}
	
	/**
	 * Resets the canvas. Clears all the scribbles and get back to original.
	 * @param v
	 */
	public void onResetBtn(View v)
	{
		Tracker t = ((InstafusionApplication) getApplication()).getTracker(TrackerName.APP_TRACKER);
		t.send(new HitBuilders.EventBuilder()
	     .setCategory("Load Activity")
	     .setAction("Mask_Reset")
	     .setLabel("In Mask Activity")
	     .setValue(1)
	     .build());
		
		pv.reset();
	}
	
	/**
	 * Paint view
	 *
	 */
	private class PaintView extends ImageView implements View.OnTouchListener
	{	
		/**
		 * Target sizes chosen by the activity. dim1 sizes both layers and both scaled images.
		 */
		private Dimension dim1;
		private Dimension dim2;
		Paint paint=new Paint();
		Paint paint2=new Paint();
		/**
		 * topCanvas draws into transparent (the erasable top image), and ringCanvas draws into
		 * transparent2 (the brush outline).
		 */
		Canvas  ringCanvas,topCanvas;
		private boolean isTouched=false;
		private boolean isReset=false;
		private boolean isSwap=false;
		private boolean refreshView=false;
		private boolean hideCircle=false;
		
		
		/**
		 * orgBitmap1/bitmap1 hold the bottom image and orgBitmap2/bitmap2 the top one. swap
		 * exchanges only the scaled pair.
		 */
		Bitmap orgBitmap1,orgBitmap2,transparent,transparent2;
		Bitmap bitmap1,bitmap2;
		/**
		 * Starts off the view so a circle drawn before any touch, with the default radius of 20,
		 * lands outside the bitmap.
		 */
		int X=-100;
		int Y=-100;
		private int touchAction;
		/**
		 * Brush radius in view pixels. The outline ring is drawn 5 pixels wider.
		 */
		private int radius=20;
		
		
		@SuppressLint("ClickableViewAccessibility")
		public PaintView(Activity context,Bitmap topBitmap,Bitmap bottomBitmap,Dimension dim1, Dimension dim2) 
		{
			super(context);
			this.setFocusable(true);
			this.setFocusableInTouchMode(true);
			this.setOnTouchListener(this);
			this.dim1=dim1;
			this.dim2=dim2;
			orgBitmap1=bottomBitmap;
			orgBitmap2=topBitmap;
			// Both layers match dim1, which is also the view's size, so they line up with the
			// view's coordinates at offset 0,0.
			transparent=Bitmap.createBitmap(dim1.width, dim1.height, Bitmap.Config.ARGB_8888);
			transparent2=Bitmap.createBitmap(dim1.width, dim1.height, Bitmap.Config.ARGB_8888);
			// Both images are stretched to the same dim1 size, so the second image is not kept in
			// its own aspect ratio.
			bitmap1 = Bitmap.createScaledBitmap(bottomBitmap,dim1.width, dim1.height, true);
			
			bitmap2 = Bitmap.createScaledBitmap(topBitmap,dim1.width, dim1.height, true);
			
			topCanvas=new Canvas();
			topCanvas.setBitmap(transparent);
			// The top layer starts as a full copy of the top image. Erasing punches holes into
			// this copy, not into bitmap2.
			topCanvas.drawBitmap(bitmap2,0,0,paint);
			ringCanvas=new Canvas(transparent2);
			// The ring paint is a black 5-pixel stroke that only outlines where the brush is.
			paint2.setColor(Color.BLACK);
			paint2.setStrokeWidth(5f);
			paint2.setStyle(Paint.Style.STROKE);
			
			// Alpha 0 with SRC_OUT clears the top layer wherever the brush is drawn on topCanvas,
			// revealing the image drawn underneath. The blur of 15 feathers the edge of each
			// cleared circle.
			paint.setAlpha(0);
			paint.setStyle(Paint.Style.FILL);
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
			paint.setAntiAlias(true);
			paint.setMaskFilter(new BlurMaskFilter(15,BlurMaskFilter.Blur.NORMAL));
			
		}
		
		@SuppressWarnings("deprecation")
		private Point getDisplaySize(Display display)
		{
			
			Point point = new Point();
			point.x=display.getWidth();
			point.y=display.getHeight();
			
			return point;
		}
		
		
		@Override
		public void onDraw(Canvas canvas)
		{
			
			// The flag is consumed on this draw, and the outline layer is emptied before anything
			// is composited.
			if(hideCircle){
				hideCircle=false;
				transparent2.eraseColor(Color.TRANSPARENT);
				ringCanvas.drawBitmap(transparent2,0,0,null);
			}
			if(isTouched)
			{
				
				// Each draw while erasing is on clears one more circle at the last touch point, so
				// holes build up along the finger's path.
				topCanvas.drawCircle(X, Y, radius, paint);
				if(touchAction==MotionEvent.ACTION_DOWN)
				{
					// On a new press the ring is added. On a move the ring layer is emptied first
					// so only one outline follows the finger. On release the last ring is left as
					// drawn.
					ringCanvas.drawCircle(X,Y,radius+5,paint2);
				}
				else if(touchAction==MotionEvent.ACTION_MOVE)
				{
					transparent2.eraseColor(Color.TRANSPARENT);
					ringCanvas.drawBitmap(transparent2,0,0,null);
					
					ringCanvas.drawCircle(X,Y,radius+5,paint2);
				}
				// The bottom image is painted into the view first so that the holes in the top
				// layer show it through.
				canvas.drawBitmap(bitmap1,0,0,null);
				
			}
			
			
			// Order matters here: the outline goes under the top layer, so it shows only where the
			// top image has been erased.
			canvas.drawBitmap(transparent2,0,0,null);
			canvas.drawBitmap(transparent,0,0,null);
			
			
			// Reset takes effect after this frame has composited: the top layer is emptied and
			// refilled from bitmap2, which undoes all erasing.
			if(isReset)
			{
				
				isReset=false;
				transparent.eraseColor(Color.TRANSPARENT);
		   		topCanvas.drawBitmap(bitmap2,0,0,null);
			}
			
			// After a swap the new top image is drawn over the erasable layer and composited again
			// in the same draw.
			if(refreshView)
			{
				topCanvas.drawBitmap(bitmap2,0,0,null);
				canvas.drawBitmap(transparent,0,0,null);
				refreshView=false;
			}
			
		}


		@SuppressLint("ClickableViewAccessibility")
		@Override
		public boolean onTouch(View view, MotionEvent event) {
			float eventX;
			float eventY;
			// Touches are ignored unless the eraser is on, but true is still returned, so the view
			// keeps consuming the gesture.
			if(isTouched)
			{
				
				eventX=event.getX();
				eventY=event.getY();
				X=(int)eventX;
				Y=(int)eventY;
				
				
				
				// Any other action, such as a second pointer, leaves touchAction as it was, though
				// the coordinates are still updated and a redraw is requested.
				if(event.getAction()==MotionEvent.ACTION_DOWN)
				{
					
					
					touchAction=MotionEvent.ACTION_DOWN;
				}
				else if(event.getAction()==MotionEvent.ACTION_MOVE)
				{	
					touchAction=MotionEvent.ACTION_MOVE;
				}
				else if(event.getAction()==MotionEvent.ACTION_UP)
				{
					touchAction=MotionEvent.ACTION_UP;
				}
				invalidate();
			}
			
			return true;
		}
		
		private void hideCircle()
		{
			hideCircle=true;
			invalidate();
		}
		
		
		public void setRadius(int radius)
		{
			// The new radius is used from the next draw on and does not change circles already
			// erased.
			this.radius=radius;
		}
		
		
		
		/**
		 * Reset the canvas. 
		 */
		public void reset()
		{
			isReset=true;
			invalidate();
		}


		public void setTouch(boolean enabled) {
			isTouched=enabled;
		}
		
		/**
		 * Swaps the two images.
		 */
		public void swap()
		{
			
			// Both branches swap the same way and only flip isSwap, so two calls restore the
			// original order.
			if(isSwap){
				
				Bitmap temp=bitmap1;
				bitmap1=bitmap2;
				bitmap2=temp;
				isSwap=false;
			}
			else
			{
				Bitmap temp=bitmap1;
				bitmap1=bitmap2;
				bitmap2=temp;
				isSwap=true;
			}
			// The top layer is rebuilt from the new bitmap2 on the next draw through the
			// refreshView branch.
			refreshView=true;
			invalidate();
		}
		
	}
	
	/**
	 * 
	 * @param bitmap
	 * @param width
	 * @param height
	 * finds new width and height keeping the original aspect ratio.
	 * @return
	 */
	private  Dimension findDim(Bitmap bitmap,int width,int height){
	// Returns a size that keeps the bitmap's aspect ratio inside the given box. For example, a
	// 1000x500 bitmap in a 750x800 box gives 750x375, and a 500x1000 bitmap gives 400x800. A
	// bitmap wider for its height than the box takes the box width, any other the box height.
	// Multiplying before dividing keeps integer precision. A zero bitmap dimension throws on
	// division.
	int bitmapHeight =bitmap.getHeight();
	int bitmapWidth=bitmap.getWidth();
	int newHeight=height;
	int newWidth=width;
	if(bitmapHeight*newWidth<bitmapWidth*newHeight)
	{
		newHeight = bitmapHeight * newWidth/bitmapWidth;
	}
	else
	{
		newWidth=bitmapWidth * newHeight/bitmapHeight;
	}
	
	return new Dimension(newWidth, newHeight);
	}
	
	/**
	 * 
	 *	Temp class for point definition 
	 */
	private class Point
	{
	    /**
	     * Simple float coordinate pair, and toString prints it as "x, y".
	     */
	    float x, y;
	    @Override
	    public String toString()
	    {
	        return x + ", " + y;
	    }
	}
	

}
