/*
 * Shows a stack of bitmaps as movable image layers and lets a MultiTouchController drag, scale and
 * rotate them through the callbacks below. Callers add bitmaps, set the screen size with
 * scaleFactor, then call init, which wraps each bitmap in an ImageEntity and loads it at a
 * staggered position. The order of mImages is the stacking order: onDraw paints from first to
 * last, hit tests search from last to first, and selecting a layer moves it to the end. Selection
 * also renumbers and highlights the thumbnail views in the host Activity's pa_thum_view strip.
 */
package com.brinodex.instafusionfree.photoadjustment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.brinodex.instafusionfree.R;
import com.brinodex.instafusionfree.helper.Utils;
import com.brinodex.instafusionfree.photoadjustment.controller.ImageEntity;
import com.brinodex.instafusionfree.photoadjustment.controller.MultiTouchController;
import com.brinodex.instafusionfree.photoadjustment.controller.MultiTouchController.PointInfo;
import com.brinodex.instafusionfree.photoadjustment.controller.MultiTouchController.PositionAndScale;
import com.brinodex.instafusionfree.photoadjustment.controller.MultiTouchEntity;

import java.util.ArrayList;

public class PhotoAdjustmentView extends View implements
		MultiTouchController.MultiTouchObjectCanvas<MultiTouchEntity> {

	private Context context;
	int lastSelectedPossition;
	int deviceWidth = 0, deviceHeight = 0;
	float scaleFx = 0, scaleFy = 0;
	private ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();
	public PhotoAdjustmentView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public PhotoAdjustmentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public PhotoAdjustmentView(Context context) {
		super(context);
		this.context = context;
	}

	private Canvas canvas;

	public Canvas getCanvas() {
		return canvas;
	}

	public void setCanvas(Canvas canvas) {
		this.canvas = canvas;
	}
	private int drawStatus = -1;
	public int getDrawStatus() {
		return drawStatus;
	}

	public void setDrawStatus(int drawStatus) {
		this.drawStatus = drawStatus;
	}

	public void addImages(Bitmap... params) {
		for (Bitmap b : params) {
			bitmaps.add(b);
		}
	}
	public void scaleFactor(int x, int y){
		deviceWidth=x;deviceHeight=y;
		// Scale is measured against a 240x320 base; a 480x640 screen gives scaleFx = 2 and scaleFy
		// = 2.
		scaleFx=(float)deviceWidth/240;
		scaleFy=(float)deviceHeight/320;
	}

	public void init(Context context) {

		final Resources res = context.getResources();
		// Earlier entities are unloaded before the list is cleared, then one entity is built for
		// each bitmap added so far.
		unloadImages();
		mImages.clear();
		for (int i = 0; i < bitmaps.size(); i++) {			
			mImages.add(new ImageEntity(bitmaps.get(i), res));
		}
		loadImages(context);
	}

	public void loadImages(Context context) {
		for( int i = 0 ; i< bitmaps.size(); i++ ){
			// Relies on init having built one entity per bitmap. With scaleFx = scaleFy = 2, layer
			// 0 gets 240, 60 and layer 1 gets 240, 120, each layer 30 base units lower; if
			// scaleFactor was never called both factors are 0 and every layer gets 0, 0.
			mImages.get(i).load(context,120*scaleFx,(i+1)*30*scaleFy); 
		}
	}

	public void unloadImages() {
		int n = mImages.size();
		for (int i = 0; i < n; i++) {
			mImages.get(i).unload();
		}
	}

	@Override
	@SuppressLint("DrawAllocation")
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		setCanvas(canvas);
		
		int n = mImages.size();
		int start =0;
		// drawStatus picks a slice of layers: 1 draws only index 0, 2 draws from index 1 on, 3
		// draws indices 0 and 1, 4 draws from index 2 on, and any other value, such as the default
		// -1, draws all.
		if(getDrawStatus() == 1){
			n = 1;
		}else if(getDrawStatus() == 2){
			start = 1;
		}else if(getDrawStatus() == 3){
			n = 2;
		}else if(getDrawStatus() == 4){
			start = 2;
		}
		
		for (int i = start; i < n; i++) {
			// A NullPointerException from one layer is logged and that layer skipped, so the rest
			// still draw.
			try {
				mImages.get(i).draw(canvas);
			} catch (NullPointerException e) {
				e.printStackTrace();
				Utils.logger("Wild crash");
			}
		}


		if (mShowDebugInfo)
			drawMultitouchDebugMarks(canvas);
	}

	private ArrayList<MultiTouchEntity> mImages = new ArrayList<MultiTouchEntity>();

	// ---------------------------------------------------------
	// Touch handling stuff:

	private MultiTouchController<MultiTouchEntity> multiTouchController = new MultiTouchController<MultiTouchEntity>(
			this);

	private MultiTouchController.PointInfo currTouchPoint = new MultiTouchController.PointInfo();

	private boolean mShowDebugInfo = true;

	/**
	 * Mode bits: 1 allows rotation, 2 switches to separate x and y scaling; trackballClicked
	 * cycles the value through 0, 1, 2.
	 */
	private int mUIMode = UI_MODE_ROTATE;

	private static final int UI_MODE_ANISOTROPIC_SCALE = 2;

	private static final int UI_MODE_ROTATE = 1;

	public void trackballClicked() {
		mUIMode = (mUIMode + 1) % 3;
		invalidate();
	}

	private void drawMultitouchDebugMarks(Canvas canvas) {
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return multiTouchController.onTouchEvent(event);
	}

	@Override
	public MultiTouchEntity getDraggableObjectAtPoint(PointInfo pt) {
		
		
		float x = pt.getX();
		float y = pt.getY();

		int n = mImages.size();
		// Searches from the end of the list, the top layer, so where layers overlap the one drawn
		// last is picked; every entry must be an ImageEntity for the cast, and null means no layer
		// contains the point.
		for (int i = n - 1; i >= 0; i--) {
			ImageEntity im = (ImageEntity) mImages.get(i);

			if (im.containsPoint(x, y))
				return im;

		}
		return null;
	}

	public int getLastSelectedPossition() {
		return lastSelectedPossition;
	}

	public void setLastSelectedPossition(int lastSelectedPossition) {
		this.lastSelectedPossition = lastSelectedPossition;
	}
	
	@Override
	public void selectObject(MultiTouchEntity img, PointInfo touchPoint) {
		
		currTouchPoint.set(touchPoint);

		if (img != null) {
			// This local index shadows the field, so selection leaves getLastSelectedPossition
			// unchanged. The context must be the Activity that holds pa_thum_view.
			int lastSelectedPossition = mImages.indexOf(img);
			LinearLayout thumView = (LinearLayout) ((Activity) context).findViewById(R.id.pa_thum_view);
			int numberOfChild = thumView.getChildCount();	 
			//Check Where Selected buttton id index
	        for(int i = 0;i<numberOfChild;i++){	            	                 
	                 View subView = thumView.getChildAt(i);	 
	                 int id = subView.getId();
	                 // Thumbnail ids mirror layer indices, and this loop repeats the move-to-end
	                 // done on mImages below: with ids 0, 1, 2 and layer 0 selected, they become
	                 // 2, 0, 1, and only the selected thumbnail turns red.
	                 if(id<lastSelectedPossition){
	                	 subView.setId(id);
	                	 subView.setBackgroundColor(Color.TRANSPARENT);	                	 
	                 }else if(id==lastSelectedPossition){
	                	//selected view wil always have highest id
	                	 subView.setId(numberOfChild-1);
	                	 subView.setBackgroundColor(Color.RED);	                	 
	                 }else{ //id>lastPossition	                	  
	                	  subView.setId(id-1);
	                	  subView.setBackgroundColor(Color.TRANSPARENT);	                	 
	                 }
	        }
			
			mImages.remove(img);
			mImages.add(img);
		}

		invalidate();
	}
	public void selectLayerAtPossition(int possition)throws IndexOutOfBoundsException{		
			// Moves the layer at this index to the top; an index outside the list throws. Unlike
			// selectObject, the thumbnails are left as they are.
			MultiTouchEntity img =	mImages.get(possition);
			if (img != null) {
				mImages.remove(possition);
				mImages.add(img);
			}

			invalidate();		
	}
	public void swapLayers()
	{
		// Moves the bottom layer to the top, which swaps the two when there are exactly two; an
		// empty list throws.
		MultiTouchEntity img = mImages.get(0);
		if (img != null) {
			
			mImages.remove(img);
			mImages.add(img);
		}

		invalidate();
		
	}

	@Override
	public void getPositionAndScale(MultiTouchEntity img,
			PositionAndScale objPosAndScaleOut) {
		// Mode 0 offers uniform scale from the mean of scaleX and scaleY with no rotation, mode 1
		// adds rotation, and mode 2 offers separate x and y scale without rotation.
		objPosAndScaleOut
				.set(img.getCenterX(),
						img.getCenterY(),
						(mUIMode & UI_MODE_ANISOTROPIC_SCALE) == 0, (img
								.getScaleX() + img.getScaleY()) / 2.0f,
						(mUIMode & UI_MODE_ANISOTROPIC_SCALE) != 0,
						img.getScaleX(), img.getScaleY(), (mUIMode
								& UI_MODE_ROTATE) != 0, img.getAngle());
	}

	@Override
	public boolean setPositionAndScale(MultiTouchEntity img,
			PositionAndScale newImgPosAndScale, PointInfo touchPoint) {
		
		currTouchPoint.set(touchPoint);
		ImageEntity imgE = (ImageEntity) img;

		// The entity may refuse the new values; the view redraws only when they are accepted, and
		// the result goes back to the controller.
		boolean ok = imgE.setPos(newImgPosAndScale);

		if (ok) {
			invalidate();
		}

		return ok;
	}

	@Override
	public boolean pointInObjectGrabArea(PointInfo pt, MultiTouchEntity img) {
		// No grab area outside an image is offered for any layer.
		return false;
	}


}
