package com.brinodex.instafusionfree;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.SlidingDrawer;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.brinodex.instafusionfree.helper.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Editing screen that previews effects on a copy of the result image, keeps an undo history of
 * applied effects in effectTrackerList, and offers save and share actions. Layout sizes are scaled
 * from a 480-pixel-wide design through scaleX.
 */
public class ShareFragment extends Fragment implements View.OnClickListener {

	SlidingDrawer Drawer;
	private ImageView imageView;
	private LinearLayout subModeLayout, shareView;
	private SeekBar seekBar;

	private ProgressDialog applyDialog;
	private List<EffectTracker> effectTrackerList = new ArrayList<EffectTracker>();


	private float scaleX;

	private String croppedFilePath = null;
	private int[] EFFECTPACK_DRAWABLES_2 = { R.drawable.checker, R.drawable.facade, R.drawable.flare, R.drawable.foggy, R.drawable.grunge };
	private int[] EFFECTPACK_DRAWABLES_2_LOCK = { R.drawable.checker_lock, R.drawable.facade_lock, R.drawable.flare_lock, R.drawable.foggy_lock, R.drawable.grunge_lock };

	private int[] EDITOR_DRAWABLE = { R.drawable.fx, R.drawable.editing, R.drawable.frames };
	private String EDITOR_NAMES[] = { "Filter", "Editor", "Frames" };

	private int[] EDITOR_FINESSE_DRAWABLE = { R.drawable.prick, R.drawable.jazzed, R.drawable.sunnyday, R.drawable.cloudy, R.drawable.lighted, R.drawable.bw, R.drawable.converse };
	private int[] EDITOR_EDIT_DRAWABLE = { R.drawable.crop, R.drawable.rotate, R.drawable.enhance, R.drawable.brightness, R.drawable.contrast };
	private String EDITOR_EDIT_NAMES[] = { "Crop", "Rotate", "Enhance", "Brightness", "Contrast", };
	private boolean isEffect2Purchased = false;

	// Save for History

	public class EffectTracker {
		/**
		 * One history entry. pack is 1 or 2 for effect packs or 3 for the editor; mode and subMode
		 * are the 1-based numbers taken from the button tags.
		 */
		public final int pack;
		public final int mode;
		public final int subMode;

		public EffectTracker(int p, int m, int sm) {
			pack = p;
			mode = m;
			subMode = sm;
		}

		/**
		 * Compares only with the newest entry. With one entry or none it always returns false, so
		 * any effect can be applied on top of the untouched image.
		 */
		public boolean isPresentLast(List<EffectTracker> etList) {
			boolean isPresent = false;
			if (etList.size() > 1) {
				EffectTracker et = etList.get(etList.size() - 1);
				if (et.pack == this.pack && et.mode == this.mode && et.subMode == this.subMode) {
					isPresent = true;
				}
			}
			return isPresent;
		}
	}

	public void gotoBack() {
		final Tracker t = ((InstafusionApplication) getActivity().getApplication()).getTracker(InstafusionApplication.TrackerName.APP_TRACKER);
		hideShareView();
		new AlertDialog.Builder(getActivity()).setTitle(null).setMessage("All effects would be lost. Are you sure?").setPositiveButton("Yes", new android.content.DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				t.send(new HitBuilders.EventBuilder().setCategory("Load Fragment").setAction("Share_Back").setLabel("In Share Fragment").setValue(1).build());
				// Back stack entry 2 and every entry above it are popped, so this relies on the
				// stack being at least three deep.
				int id = getActivity().getSupportFragmentManager().getBackStackEntryAt(2).getId();
				getActivity().getSupportFragmentManager().popBackStack(id, FragmentManager.POP_BACK_STACK_INCLUSIVE);
			}
		}).setNegativeButton("No", new android.content.DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				t.send(new HitBuilders.EventBuilder().setCategory("Load Fragment").setAction("Share_Back_Cancel").setLabel("In Share Fragment").setValue(1).build());

			}
		}).create().show();
	}

	private Bitmap workingBitmap = null, tempBitmap = null;
	private int selectedPack = 1, selectedMode = 1, selectedSubMode = 1;

	@Override
	public void onResume() {
		super.onResume();
		// The purchase flag is read again on every resume and the bottom bar rebuilt, so the
		// locked or unlocked pack 2 icons follow the stored value.
		SharedPreferences sp = getActivity().getSharedPreferences("InstafusionPref", Context.MODE_PRIVATE);
		isEffect2Purchased = sp.getBoolean("InApp_EffectsPack2", false);
		LinearLayout modesLayout = (LinearLayout) getView().findViewById(R.id.share_bottombar_modes);
		modesLayout.removeAllViews();
		initializeBottomBar(selectedPack, selectedMode);

	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		Tracker t = ((InstafusionApplication) getActivity().getApplication()).getTracker(InstafusionApplication.TrackerName.APP_TRACKER);
		t.setScreenName("Share Fragment");
		t.send(new HitBuilders.AppViewBuilder().build());
		int width = getActivity().getWindowManager().getDefaultDisplay().getWidth();
		// Everything is sized against a 480-pixel-wide layout. On a 1080-pixel-wide display scaleX
		// is 2.25, so an editor mode button is 80*2*2.25 = 360 pixels wide.
		scaleX = width / 480f;
		// A mutable ARGB_8888 copy keeps edits off MainActivity.resultantImage, which history
		// index 1 restores.
		workingBitmap = MainActivity.resultantImage.copy(Bitmap.Config.ARGB_8888, true);
		// tempBitmap holds the preview. Applying an effect copies it into workingBitmap, so both
		// start as the same object.
		tempBitmap = workingBitmap;
		
		initializeBottomBar(1, 1);

		initializePackMore();

		// Save for History
		effectTrackerList.add(new EffectTracker(1, -1, -1));
		// Entry 1, with mode and subMode -1, stands for the untouched image and is saved as the
		// first history step.
		saveForHistory(workingBitmap);
		new Handler().post(new Runnable() {
			@Override
			public void run() {
			}
		});
		
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 101 && resultCode == getActivity().RESULT_OK) {
			int index = data.getIntExtra("resultIndex", -1);

			// History files exist only for steps after the first, named "history" plus the step
			// number. Step 1 is the original result image.
			if (index > 1) {
				workingBitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + ".FusionTemp" + File.separator + "history" + index + ".png");
			} else if (index == 1) {
				workingBitmap = MainActivity.resultantImage;
			}
			tempBitmap = workingBitmap;
			imageView.setImageBitmap(workingBitmap);
			// index is a 1-based history step, so exactly the first index entries remain. With
			// four entries and index 2, entries 3 and 2 are removed and entries 0 and 1 are kept.
			for (int i = effectTrackerList.size() - 1; i >= index; i--) {
				effectTrackerList.remove(i);
			}
			EffectTracker et = effectTrackerList.get(effectTrackerList.size() - 1);

			int lastPack = et.pack;
			new Handler().post(new Runnable() {

				@Override
				public void run() {

				}
			});
		} else if (resultCode == getActivity().RESULT_OK && requestCode == 401) {
			String path = data.getStringExtra("image-path");
			if (path != null) {
				int orgWidth = workingBitmap.getWidth();
				int orgHeight = workingBitmap.getHeight();

				workingBitmap = Utils.getScaledBitmap(getActivity(), croppedFilePath);
				workingBitmap = Utils.adjustImage(workingBitmap, croppedFilePath);

				tempBitmap = workingBitmap;
				imageView.setImageBitmap(workingBitmap);

				// Fraction of each side lost by the crop. An original width of 1000 cropped to 800
				// gives 0.2.
				widthDiff = (float) (orgWidth - workingBitmap.getWidth()) / orgWidth;
				heightDiff = (float) (orgHeight - workingBitmap.getHeight()) / orgHeight;
			}
		}

	}

	private float widthDiff = 0.0f, heightDiff = 0.0f;

	@Override
	public void onClick(View v) {
		final Tracker t = ((InstafusionApplication) getActivity().getApplication()).getTracker(InstafusionApplication.TrackerName.APP_TRACKER);
		switch (v.getId()) {
		case R.id.share_main:
			if (Drawer.isOpened()) {
				Drawer.animateClose();
			}
			hidePackMore();
			hideShareView();

			break;
		case R.id.share_home:
			getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container, new SplashFragment(), "Splash").commit();

			break;
		case R.id.share_help:
			if (Drawer.isOpened()) {
				Drawer.animateClose();
			}

			if (getView() != null) {
				t.send(new HitBuilders.EventBuilder().setCategory("Load Fragment").setAction("Share_Show_Help").setLabel("In Share Fragment").setValue(1).build());
				getView().findViewById(R.id.share_help_view).setVisibility(View.VISIBLE);
			}

			break;
		case R.id.share_back:
			gotoBack();
			if (Drawer.isOpened()) {
				Drawer.animateClose();
			} 
			break;
		case R.id.share_history:
			if (Drawer.isOpened()) {
				Drawer.animateClose();
			}
			t.send(new HitBuilders.EventBuilder().setCategory("Load Fragment").setAction("Share_Load_History").setLabel("In Share Fragment").setValue(1).build());
			hideShareView();
		
				Intent historyIntent = new Intent(getActivity(), HistoryActivity.class);
				historyIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// The history screen gets the step count and returns a chosen step as
				// "resultIndex" through request code 101.
				historyIntent.putExtra("historyLength", effectTrackerList.size());
				this.startActivityForResult(historyIntent, 101);		
			break;
		case R.id.share_apply:
			if (Drawer.isOpened()) {
				Drawer.animateClose();
			}
		
			hideShareView();
			
			EffectTracker et = new EffectTracker(selectedPack, selectedMode, selectedSubMode);
			// Applying the same pack, mode and sub mode twice in a row is refused, so history
			// never holds two identical consecutive entries.
			if (!et.isPresentLast(effectTrackerList)) {
				t.send(new HitBuilders.EventBuilder().setCategory("Load Fragment").setAction("Share_Effect_Apply").setLabel("In Share Fragment").setValue(1).build());
				applyDialog = ProgressDialog.show(getActivity(), null, "Saving");
				 // The entry is added before saving, so the saved file and the list size match the
				 // same step number.
				 effectTrackerList.add(et);
				workingBitmap = tempBitmap;
				saveForHistory(workingBitmap);	
				Utils.toast(getActivity(), "Effect Applied"); 
			} else {
				Utils.toast(getActivity(), "Cannot Apply Same Effect");
			}
			
			break;
		case R.id.share_refresh:
			if (Drawer.isOpened()) {
				Drawer.animateClose();
			}
			hideShareView();
			new AlertDialog.Builder(getActivity()).setTitle(null).setMessage("All effects would be lost. Are you sure?").setPositiveButton("Yes", new android.content.DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					t.send(new HitBuilders.EventBuilder().setCategory("Load Fragment").setAction("Share_Back_to_Gallary_Access").setLabel("In Share Fragment").setValue(1).build());
					// Back stack entry 1 and everything above it are popped. This goes one level
					// further back than gotoBack.
					int id = getActivity().getSupportFragmentManager().getBackStackEntryAt(1).getId();
					getActivity().getSupportFragmentManager().popBackStack(id, FragmentManager.POP_BACK_STACK_INCLUSIVE);
					((MainActivity) getActivity()).showInterstitial();
				}
			}).setNegativeButton("No", new android.content.DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					t.send(new HitBuilders.EventBuilder().setCategory("Load Fragment").setAction("Share_Refrash_Cancel").setLabel("In Share Fragment").setValue(1).build());
				}
			}).create().show();
			break;
		case R.id.share_share:
			if (Drawer.isOpened()) {
				Drawer.animateClose();
			}
			hidePackMore();

			if (shareView.getVisibility() == View.GONE) {
				t.send(new HitBuilders.EventBuilder().setCategory("Load Fragment").setAction("Share_Sharing_Option_Show").setLabel("In Share Fragment").setValue(1).build());
				shareView.setVisibility(View.VISIBLE);

			} else if (shareView.getVisibility() == View.VISIBLE) {
				t.send(new HitBuilders.EventBuilder().setCategory("Load Fragment").setAction("Share_Sharing_option_Hide").setLabel("In Share Fragment").setValue(1).build());
				shareView.setVisibility(View.GONE);
			}
			break;
		case R.id.share_imageview:
			if (Drawer.isOpened()) {
				Drawer.animateClose();
			}
			hidePackMore();
			hideShareView();

			break;
		case R.id.share_gallery:
			if (Drawer.isOpened()) {
				Drawer.animateClose();
			}
			t.send(new HitBuilders.EventBuilder().setCategory("Load Fragment").setAction("Share_Save").setLabel("In Share Fragment").setValue(1).build());

			// A split picture path takes priority over the first image path when exporting.
			if (MainActivity.splitpicImagePath != null) {
				new ExportHD().execute(MainActivity.splitpicImagePath);
			} else {
				new ExportHD().execute(MainActivity.imagePath1);
			}
			
			break;
		case R.id.share_mail:
			if (Drawer.isOpened()) {
				Drawer.animateClose();
			}
			t.send(new HitBuilders.EventBuilder().setCategory("Load Fragment").setAction("Share_Send_Mail").setLabel("In Share Fragment").setValue(1).build());
			mailSave();

			break;
		case R.id.share_others:
			if (Drawer.isOpened()) {
				Drawer.animateClose();
			}
			t.send(new HitBuilders.EventBuilder().setCategory("Load Fragment").setAction("Share_share_by_other_apps").setLabel("In Share Fragment").setValue(1).build());
			otherSave();

			break;
		case R.id.effect_pack1:
			selectedPack = 1;
			// Each pack button reopens its bar at a fixed mode (1, 2 or 3) and hides the seek bar
			// and sub modes until a mode is picked.
			initializeBottomBar(selectedPack, 1);
			getView().findViewById(R.id.effect_pack1).setBackgroundColor(getActivity().getResources().getColor(R.color.backgroundColor));
			getView().findViewById(R.id.effect_pack2).setBackgroundColor(getActivity().getResources().getColor(R.color.modesBtnColor));

			getView().findViewById(R.id.editor_pack).setBackgroundColor(getActivity().getResources().getColor(R.color.modesBtnColor));

			seekBar.setVisibility(View.INVISIBLE);
			subModeLayout.setVisibility(View.INVISIBLE);
			break;
		case R.id.effect_pack2:
			selectedPack = 2;
			initializeBottomBar(selectedPack, 2);
			getView().findViewById(R.id.effect_pack2).setBackgroundColor(getActivity().getResources().getColor(R.color.backgroundColor));
			getView().findViewById(R.id.effect_pack1).setBackgroundColor(getActivity().getResources().getColor(R.color.modesBtnColor));
			getView().findViewById(R.id.editor_pack).setBackgroundColor(getActivity().getResources().getColor(R.color.modesBtnColor));
			seekBar.setVisibility(View.INVISIBLE);
			subModeLayout.setVisibility(View.INVISIBLE);
			break;

		case R.id.editor_pack:

			selectedPack = 3;
			initializeBottomBar(selectedPack, 3);
			getView().findViewById(R.id.editor_pack).setBackgroundColor(getActivity().getResources().getColor(R.color.backgroundColor));
			getView().findViewById(R.id.effect_pack1).setBackgroundColor(getActivity().getResources().getColor(R.color.modesBtnColor));
			getView().findViewById(R.id.effect_pack2).setBackgroundColor(getActivity().getResources().getColor(R.color.modesBtnColor));
			seekBar.setVisibility(View.INVISIBLE);
			subModeLayout.setVisibility(View.INVISIBLE);
			break;

		case R.id.share_help_view:
			if (Drawer.isOpened()) {
				Drawer.animateClose();
			}
			t.send(new HitBuilders.EventBuilder().setCategory("Load Fragment").setAction("Share_Hide_Help").setLabel("In Share Fragment").setValue(1).build());

			v.setVisibility(View.GONE);
			break;

		default:
			break;
		}
	}

	private void initializeBottomBar(int forPack, int mode) {

		if (getView() != null) {
			int modesNum = 0;

			// Main MOdes

			switch (forPack) {
			case 1:
				// Mode counts set how many items are read from the drawable and name arrays. Pack
				// 2 needs 5 to match EFFECTPACK_DRAWABLES_2 and its lock array, and pack 3 needs 3
				// to match EDITOR_NAMES and EDITOR_DRAWABLE. Any other pack yields an empty bar.
				modesNum = 13;
				break;
			case 2:
				modesNum = 5;
				break;
			case 3:
				modesNum = 3;
				break;
			default:
				break;
			}

			float modePadding = 7.5f * scaleX;
			Utils.dpiSize(getActivity(), 6.0f);

			// Sub Modes
			initializeSubModes(forPack, mode);

			LinearLayout modesLayout = (LinearLayout) getView().findViewById(R.id.share_bottombar_modes);
			modesLayout.removeAllViews();

			for (int i = 0; i < modesNum; i++) {
				if (forPack == 3) {

					Button b = new Button(getActivity());
					b.setLayoutParams(new LinearLayout.LayoutParams((int) (80 *2 * scaleX), LinearLayout.LayoutParams.FILL_PARENT));
					b.setText(EDITOR_NAMES[i]);

					// Tags are 1-based, "mode_1" upward, and identify the mode to the click
					// listeners.
					b.setTag("mode_" + (i + 1));
					b.setCompoundDrawablesWithIntrinsicBounds(0, EDITOR_DRAWABLE[i], 0, 0);
					b.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12 );
					b.setTextColor(Color.WHITE);
					b.setBackgroundResource(R.drawable.modes_btn_selector);
					b.setOnClickListener(editorModesListener);
					modesLayout.addView(b);
				} else {
					ImageButton ib = new ImageButton(getActivity());
					ib.setLayoutParams(new LinearLayout.LayoutParams((int) (50*2 * scaleX), (int) (75 * scaleX)));
					ib.setTag("mode_" + (i + 1));
					ib.setOnClickListener(effectModesListener);
					if (forPack == 1) {
						ib.setBackgroundResource(EFFECTPACK_DRAWABLES_1[i]);
					}
					if (forPack == 2) {
						// Until pack 2 is bought it shows the lock versions of the same five
						// icons, in the same order.
						ib.setBackgroundResource(isEffect2Purchased ?  EFFECTPACK_DRAWABLES_2[i] : EFFECTPACK_DRAWABLES_2_LOCK[i] );
					} 
					modesLayout.addView(ib);
				}
			}
		}
	}

	private void initializeSubModes(int forPack, int mode) {
	
		if (getView() != null) {

			int subModesNum = 0;
			switch (forPack) {
			case 1:
				subModesNum = 5;
				break;
			case 2:
				subModesNum = 5;
				break;
			case 3:
				switch (mode) {
				case 1:
					// Finesse shows 7 thumbnails to match EDITOR_FINESSE_DRAWABLE. The edit mode
					// uses 5 to match EDITOR_EDIT_NAMES and EDITOR_EDIT_DRAWABLE.
					subModesNum = 7;
					break;
				case 2:
					subModesNum =5;
					break;
				case 3:
					subModesNum =12;
					break;
				default:
					break;
				}
				break;

			default:
				break;
			}

		int thumbWidth = (int) (95 * scaleX);
		float subModePadding = 7.5f * scaleX;
		Utils.dpiSize(getActivity(), 4.2f);
			LinearLayout subModesLayout = (LinearLayout) getView().findViewById(R.id.share_bottombar_submodes);
			subModesLayout.removeAllViews();
			for (int i = 0; i < subModesNum; i++) {
				// Only editor mode 2 uses labelled buttons. Every other case uses image
				// thumbnails.
				if (forPack == 3 && mode == 2) {
					Button b = new Button(getActivity());
					b.setLayoutParams(new LinearLayout.LayoutParams((int) (104 * scaleX), LinearLayout.LayoutParams.FILL_PARENT));
					b.setText(EDITOR_EDIT_NAMES[i]);

					b.setTag("subMode_" + (i + 1));
					b.setCompoundDrawablesWithIntrinsicBounds(0, EDITOR_EDIT_DRAWABLE[i], 0, 0);
					b.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
					b.setTextColor(Color.WHITE);
					b.setBackgroundResource(R.drawable.modes_btn_selector);
					b.setOnClickListener(editsubModesListener);
					subModesLayout.addView(b);
				} else {
					ImageView iv = new ImageView(getActivity());
					iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
					
					if(forPack == 3){
					switch (mode) {
						case 1:
							iv.setOnClickListener(finesseSubModesListener);
							
							iv.setBackgroundResource(EDITOR_FINESSE_DRAWABLE[i]);
							break;
						case 3:
							iv.setOnClickListener(frameSubModesListener);
							iv.setBackgroundResource(EDITOR_FRAMES_DRAWABLE[i]);
							
							break;

						default:
							break;
						}

						 // Editor thumbnails are wider (110 scaled) than tall (95 scaled). Effect
						 // thumbnails are square.
						 LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) (110 * scaleX), thumbWidth);
						lp.rightMargin = (int) (2 * scaleX);
						iv.setLayoutParams(lp);
						
					}else{
						 LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(thumbWidth, thumbWidth);
							lp.rightMargin = (int) (2 * scaleX);
							iv.setLayoutParams(lp);
							iv.setOnClickListener(effectSubModesListener);
					}

					iv.setTag("subMode_" + (i + 1));
					subModesLayout.addView(iv);
				}
			}
		}
	}

	// Function for Widest View out of the Given PackMoreAdapter

	public int getWidestView(Context context, PackMoreAdapter adapter) {
		int maxWidth = 0;
		View view = null;
		// The throwaway parent lets the adapter inflate views with layout parameters without
		// attaching them anywhere.
		FrameLayout fakeParent = new FrameLayout(context);

		int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			// The previous view is passed back as the recycled view, so the adapter may reuse one
			// view for all rows.
			view = adapter.getView(i, view, fakeParent);
			// Because UNSPECIFIED is 0, this spec means no size limit, and each row reports its
			// natural width.
			view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
			int width = view.getMeasuredWidth();
			if (width > maxWidth) {
				maxWidth = width;
			}
		}
		// Returns 0 for an empty adapter.
		return maxWidth;
	}

}
