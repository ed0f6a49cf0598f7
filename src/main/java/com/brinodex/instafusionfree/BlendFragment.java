/*
 * Runs the screen that fuses two photos. It builds a bar of blend-mode buttons for one of three
 * blend packs and a row of five sub-mode cells, then renders a full-size blend preview and small
 * sub-mode thumbnails on background tasks. The current choice is kept in the selected pack, mode,
 * sub-mode and slider fields. Each change reaches performBlend, which starts a GenerateBlendImage
 * task: it reads the two shared resized images on MainActivity, calls a NativeBlend routine and
 * publishes the result to the preview and to MainActivity.resultantImage. Picking a pack or mode
 * goes through initializeBottomBar and then initializeBlend, which also starts GenerateThumbnails
 * to fill the sub-mode cells. The bar must be built before any view is looked up by its mode_ or
 * subMode_ tag.
 */
package com.brinodex.instafusionfree;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.brinodex.instafusion.blend.NativeBlend;
import com.brinodex.instafusionfree.helper.Utils;

/**
 * Handles every click on the blend screen's fixed controls itself through onClick. The dynamically
 * built mode buttons and sub-mode cells use the separate listener fields below instead.
 */
public class BlendFragment extends Fragment implements View.OnClickListener
{
	/**
	 * Full-size preview; GenerateBlendImage.onProgressUpdate sets each finished blend on it, and
	 * tapping it only closes the drawer.
	 */
	private ImageView imageView;
	/**
	 * Current blend pack, 1 to 3. It picks the name and icon arrays in initializeBottomBar and the
	 * outer switch in both background tasks; any other value falls to a default branch that
	 * renders nothing.
	 */
	private int selectedBlendPack = 1;
	/**
	 * Current mode within the pack, 1-based, matching the "mode_<n>" tag of a bottom-bar button;
	 * modesClickListener parses it back from that tag.
	 */
	private int selectedMode = 1;
	/**
	 * Current sub-mode, 1 to 5, matching the "subMode_<n>" tag of a sub-mode cell; it selects the
	 * innermost switch of GenerateBlendImage.
	 */
	private int selectedSubMode = 1;
	/**
	 * Raw seek bar value; GenerateBlendImage divides it by 10, so the default 5 becomes a blend
	 * level of 0.5.
	 */
	private int selectedProgress = 5;
	private View lastView = null;
	/**
	 * Mode button currently marked selected, remembered so initializeBlend can clear its state
	 * before selecting the next one.
	 */
	private Button lastModeView = null;
	/**
	 * When true, the blend uses the second image as the base and the first as the overlay; the
	 * swap button flips it and re-renders.
	 */
	private boolean isSwap = false;
	/**
	 * Records whether MainActivity.imagePath1 and imagePath2 are currently exchanged, so the next
	 * button applies the exchange only when it differs from isSwap.
	 */
	private boolean pathsSwapped = false;
	/**
	 * Drawer panel that most actions close after they run; it is assigned in onCreateView, which
	 * must happen before any click handler fires.
	 */
	SlidingDrawer Drawer;
    /**
     * Read from the "InstafusionPref" preferences each time the view is created, false when the
     * key is absent.
     */
    boolean blendPack5;
	/**
	 * Screen width divided by a 480-pixel reference width, used to scale thumbnail and bar sizes;
	 * it is set in onActivityCreated, so it stays 0 until then.
	 */
	private float scaleX;
	/**
	 * Startup progress dialog opened in onCreateView and closed by the one-second timer in
	 * onActivityCreated.
	 */
	private ProgressDialog loadingDialog;

	/**
	 * Inflates the layout, opens a non-cancelable loading dialog, wires the fixed controls to this
	 * fragment's onClick, and registers an OnBack with MainActivity so the device back key shows
	 * the same confirmation as the on-screen back button.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_blend, container, false);
		loadingDialog = ProgressDialog.show(getActivity(), null, "Loading ...");
		loadingDialog.setCancelable(false);
		imageView = (ImageView) v.findViewById(R.id.blend_imageview);
		imageView.setOnClickListener(this);

		SeekBar seekBar = (SeekBar) v.findViewById(R.id.blend_seekbar);
		// Starts the slider at the stored value so the thumb and the blend level agree; with the
		// default 5 the first blend runs at 0.5.
		seekBar.setProgress(selectedProgress);
		seekBar.setOnSeekBarChangeListener(seekBarListener);

		v.findViewById(R.id.blend_swap).setOnClickListener(this);
		v.findViewById(R.id.blend_back).setOnClickListener(this);
		v.findViewById(R.id.blend_photoadj).setOnClickListener(this);
		v.findViewById(R.id.blend_next).setOnClickListener(this);
		v.findViewById(R.id.blend_mask).setOnClickListener(this);
		v.findViewById(R.id.blend_help).setOnClickListener(this);
		v.findViewById(R.id.blend_help_view).setOnClickListener(this);
		v.findViewById(R.id.blend_main).setOnClickListener(this);
		v.findViewById(R.id.blend_home).setOnClickListener(this);
		v.findViewById(R.id.blend_pack1).setOnClickListener(this);
		v.findViewById(R.id.blend_pack2).setOnClickListener(this);
		v.findViewById(R.id.blend_pack3).setOnClickListener(this);
		// Highlights pack 1 to match the initial selectedBlendPack; the pack click handlers later
		// move this highlight.
		v.findViewById(R.id.blend_pack1).setBackgroundColor(getActivity().getResources().getColor(R.color.backgroundColor));

		Drawer=(SlidingDrawer)v.findViewById(R.id.SlidingDrawer);
        // Private preferences file; the false default applies on first run or when the key was
        // never written.
        blendPack5=getActivity().getSharedPreferences("InstafusionPref", Context.MODE_PRIVATE).getBoolean("InApp_BlendPack5", false);

		((MainActivity)getActivity()).setOnBackPressedListener(new OnBack());
		return v;
	}

	/**
	 * Both the on-screen back button and the OnBack listener come here, so both go through the
	 * confirmation dialog.
	 */
	private void gotoBack() {
		showBackPrompt();
	}

	/**
	 * Runs after the view exists, so getView() is non-null. It logs the screen view, computes
	 * scaleX, builds the bottom bar, renders the first blend and thumbnails, and schedules the
	 * loading dialog to close.
	 */
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		Tracker t = ((InstafusionApplication) getActivity().getApplication()).getTracker(InstafusionApplication.TrackerName.APP_TRACKER);
		t.setScreenName("Blend Fragment");
		t.send(new HitBuilders.AppViewBuilder().build());

		// Example: a 1080-pixel-wide display gives scaleX = 1080 / 480 = 2.25, so thumbnails
		// become (int)(95 × 2.25) = 213 pixels.
		int width = getActivity().getWindowManager().getDefaultDisplay().getWidth();
		scaleX = (float) width / 480.0f;

		// Needs scaleX, so it must follow the line above; initializeBlendMore then rebuilds the
		// same bar again.
		initializeBottomBar(selectedBlendPack);
		initializeBlendMore();
		MainActivity.splitpicImagePath=null;

		// Closes the loading dialog after about one second whatever the blend task is doing; the
		// ticks every 500 ms do nothing, and the null and isShowing checks avoid dismissing a
		// dialog twice.
		new CountDownTimer(1000, 500) {
			@Override
			public void onTick(long l) {

			}

			@Override
			public void onFinish() {
				if(loadingDialog != null && loadingDialog.isShowing())
					loadingDialog.dismiss();
			}
		}.start();
	}

	/**
	 * Both the mask screen (request 201) and the photo-adjustment screen (request 301) re-render
	 * the preview with the current selection when they return RESULT_OK. Other request codes and
	 * canceled results leave the preview as it is.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 201 && resultCode==Activity.RESULT_OK)
		{
			performBlend(selectedBlendPack, selectedMode, selectedSubMode, selectedProgress);
		}
		else if (requestCode == 301 && resultCode==Activity.RESULT_OK)
		{
			performBlend(selectedBlendPack, selectedMode, selectedSubMode, selectedProgress);
		}

	}

	/**
	 * Button labels for pack 1; index i is mode i + 1 and lines up with BLEND_PACK_ICON_1. The
	 * mode count in initializeBottomBar must not exceed this array's length.
	 */
	private String[] BLEND_PACK_NAMES_1 = {
			"See Through",
			"Unistrip",
			"Light Mex",
			"Radial",
			"Blend",
	};

	private String[] BLEND_PACK_NAMES_2 = {
			"Split",
			"Appear",
			"Halo",
			"Slant",
			"Tilt",
	};

	/**
	 * Pack 3 has only four modes, which is why initializeBottomBar builds four buttons when the
	 * pack number is above 2.
	 */
	private String[] BLEND_PACK_NAMES_3 = {
			"Angled",
			"Slanted",
			"Oblique",
			"Sloped",
	};

	/**
	 * Default sub-mode labels; index i labels the cell tagged "subMode_<i+1>", matching the
	 * Normal, SoftLight, Screen, Overlay and Multiply order of the NativeBlend calls in both
	 * tasks.
	 */
	private String[] SUBMODE_NAMES = {
			"Normal",
			"SoftLight",
			"Screen",
			"Overlay",
			"Multiply"
	};
    /**
     * Alternate labels shown only for pack 1 mode 5, in the order of the Exclusion, ColorDodge,
     * HardLight, Linear and Difference calls that mode makes.
     */
    private String[] SUBMODE_NAMES_PS = {
            "Default",
            "Dodge",
            "Hard",
            "Linear",
            "Differ"
    };

	/**
	 * Drawable ids drawn above each mode button's text, parallel to the name array of the same
	 * pack.
	 */
	private int[] BLEND_PACK_ICON_1 = {
			R.drawable.ic_blend_see_through,
			R.drawable.ic_blend_unistrip,
			R.drawable.ic_blend_light_mex,
			R.drawable.ic_blend_radial,
			R.drawable.ic_blend_blend,
	};

	private int[] BLEND_PACK_ICON_2 = {
			R.drawable.ic_action_blend_split,
			R.drawable.ic_action_blend_appear,
			R.drawable.ic_action_blend_halo,
			R.drawable.ic_action_blend_slant,
			R.drawable.ic_action_blend_tilt,
	};

	private int[] BLEND_PACK_ICON_3 = {
			R.drawable.ic_action_blend_angled,
			R.drawable.ic_action_blend_slanted,
			R.drawable.ic_action_blend_oblique,
			R.drawable.ic_action_blend_sloped,
	};

	/**
	 * Rebuilds both rows of the bottom bar for a pack. It clears each row first, so repeated calls
	 * replace the views rather than adding more. It returns silently before the view exists. The
	 * tags it assigns are the keys that initializeBlend, setSubModeSelected, the listeners and
	 * GenerateThumbnails use to find these views again.
	 */
	private void initializeBottomBar(int blendPack)
	{
		if (getView() == null)
			return;

		// Five modes for packs 1 and 2 and four for pack 3, matching the lengths of the name and
		// icon arrays.
		int modesNum = 5;
		int subModesNum = 5;
		if (blendPack > 2)
			modesNum = 4;
		else if (blendPack > 3)
			modesNum = 2;

		// Thumbnail cell height in pixels, scaled from 95 at the 480-pixel reference width;
		// GenerateThumbnails uses the same formula for its bitmap size.
		int thumbWidth = (int)(95.0f * scaleX);
		float modesiconWidth = 7.5f * scaleX;
		int pad = (int) Utils.dpiSize(getActivity(), 4);

		int icon=R.drawable.ic_blend_see_through;
		String name="Mode";

		// 1. Add sub modes
		LinearLayout subModesLayout = (LinearLayout) getView().findViewById(R.id.blend_bottombar_submodes);
		subModesLayout.removeAllViews();
		// Always five sub-mode cells, one per sub-mode; each starts grey with its default label,
		// and the selected one is later turned green.
		for (int i = 0; i < subModesNum; i++)
		{
			RelativeLayout inflatedView = (RelativeLayout)View.inflate(getActivity(), R.layout.row_blend_submode, null);
			// Zero width with weight 1 splits the row evenly, so five cells each take a fifth of
			// the width.
			inflatedView.setLayoutParams(new LinearLayout.LayoutParams(0, thumbWidth, 1.0f));
			// Tag "subMode_1" through "subMode_5"; the click listener parses the number after the
			// underscore, so the format must stay as is.
			inflatedView.setTag("subMode_" + (i+1));
			inflatedView.setOnClickListener(subModesClickListener);
			TextView textView =(TextView) inflatedView.findViewById(R.id.row_blend_submode_text);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,10.0f);
			textView.setBackgroundColor(Color.LTGRAY);
            name=SUBMODE_NAMES[i];
			textView.setText(name.toUpperCase());
			subModesLayout.addView(inflatedView);
		}

		// 2. Add modes
		LinearLayout modesLayout = (LinearLayout) getView().findViewById(R.id.blend_bottombar_modes);
		modesLayout.removeAllViews();
		// Buttons get equal weights like the cells; the mode is encoded in the tag so one shared
		// listener serves all of them.
		for (int i = 0; i < modesNum; i++)
		{
			Button b = new Button(getActivity());
			b.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
			// For a pack outside 1 to 3 nothing is assigned, and every button keeps the previous
			// label and icon.
			switch (blendPack)
			{
				case 1:
					name=BLEND_PACK_NAMES_1[i];
					icon=BLEND_PACK_ICON_1[i];
					break;

				case 2:
					name=BLEND_PACK_NAMES_2[i];
					icon=BLEND_PACK_ICON_2[i];
					break;

				case 3:
					name=BLEND_PACK_NAMES_3[i];
					icon=BLEND_PACK_ICON_3[i];
					break;

				default:
					break;
			}
			b.setText(name);
			// Tag "mode_<n>" with n starting at 1; initializeBlend looks the button up by this
			// exact string.
			b.setTag("mode_" + (i + 1));
			b.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
			b.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9.0f);
			b.setTextColor(Color.WHITE);
			b.setBackgroundResource(R.drawable.modes_btn_selector);
			b.setOnClickListener(modesClickListener);

			modesLayout.addView(b);
		}
	}

    /**
     * Returns the largest unconstrained measured width among the adapter's rows, or 0 when it has
     * no items. It passes one view back into getView as the convertView, so a single row view is
     * reused for every position.
     */
    public int getWidestView(Context context, BlendMoreAdapter adapter) {
        int maxWidth = 0;
        View view = null;
        // Throwaway parent so inflation in the adapter gets layout parameters from a ViewGroup; it
        // is never attached to the screen.
        FrameLayout fakeParent = new FrameLayout(context);
        for (int i = 0, count = adapter.getCount(); i < count; i++) {
            view = adapter.getView(i, view, fakeParent);
            // UNSPECIFIED lets each row report its natural width without a parent limit.
            view.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
            final int width = view.getMeasuredWidth();
            if (width > maxWidth) {
                maxWidth = width;
            }
        }

        return maxWidth;
    }

	/**
	 * Resets to pack 1, rebuilds its bar and renders mode 1 with the stored sub-mode and slider
	 * value.
	 */
	private void initializeBlendMore()
	{
		selectedBlendPack = 1;
		initializeBottomBar(selectedBlendPack);
		initializeBlend(selectedBlendPack, 1);
	}

	/**
	 * Marks the mode button as selected, highlights the stored sub-mode, then starts the thumbnail
	 * and full-blend tasks. The thumbnails follow the mode argument, while the full blend reads
	 * selectedBlendPack, selectedMode and the other fields, so callers set those fields first.
	 */
	private void initializeBlend(int blendPack, int mode)
	{
		if (getView() != null)
		{
			if (lastModeView != null)
				lastModeView.setSelected(false);
			// Expects a button tagged "mode_<mode>" in the bar just built, so mode must be within
			// that pack's button count.
			Button b = (Button) getView().findViewWithTag("mode_" + mode);
			b.setSelected(true);
			lastModeView = b;
		}
		// Re-applies the green highlight, because initializeBottomBar recreated every cell in
		// grey.
		setSubModeSelected(selectedSubMode, true);

		// Generate thumbnails
		new GenerateThumbnails().execute(blendPack, mode);

		// Perform the blend
		performBlend(selectedBlendPack, selectedMode, selectedSubMode, selectedProgress);
	}

	/**
	 * Logs the full selection as an analytics event and starts one GenerateBlendImage task. Each
	 * call makes its own task and dialog, so quick repeated changes can run several blends, with
	 * later results replacing earlier ones in the preview.
	 */
	private void performBlend(int blendPack, int mode, int subMode, int progress)
	{
		Tracker t = ((InstafusionApplication) getActivity().getApplication()).getTracker(InstafusionApplication.TrackerName.APP_TRACKER);
		t.send(new HitBuilders.EventBuilder().setCategory("Load Fragment").setAction("Blend Pack: " + blendPack + " mode: " + mode + " subMode: " + subMode + " Slider Val: " + progress).setLabel("In Blend Activity").setValue(1).build());

		new GenerateBlendImage().execute(blendPack, mode, subMode, progress);
	}

	private void hideBlendMore()
	{
	}

	/**
	 * Colours the label of the cell tagged "subMode_<subMode>" green when selected and light grey
	 * otherwise; it does nothing before the view exists.
	 */
	private void setSubModeSelected(int subMode, boolean selected)
	{
		if (getView() != null)
		{
			TextView textView = (TextView) ((RelativeLayout)getView().findViewWithTag("subMode_" + subMode)).findViewById(R.id.row_blend_submode_text);
			if (selected)
			{
				textView.setBackgroundColor(Color.GREEN);
			}
			else
			{
				textView.setBackgroundColor(Color.LTGRAY);
			}
		}
	}

	/**
	 * Dispatches on the clicked view's id. Most branches log an analytics event, do their action,
	 * and close the drawer if it is open.
	 */
	@Override
	public void onClick(View view) {
		Tracker t = ((InstafusionApplication) getActivity().getApplication()).getTracker(InstafusionApplication.TrackerName.APP_TRACKER);
		switch (view.getId())
		{
			case R.id.blend_main:
				hideBlendMore();
				break;

			case R.id.blend_home:
				// Replaces this screen with the splash screen without adding to the back stack, so
				// back does not return here.
				getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container, new SplashFragment(), "Splash").commit();
				break;

			case R.id.blend_help:
				// Only shows the help overlay when the view exists; tapping the overlay hides it
				// again in the blend_help_view branch.
				if (getView() != null)
				{
					t.send(new HitBuilders.EventBuilder().setCategory("Load Fragment").setAction("Blend_Show_Help").setLabel("In Blend Fragment").setValue(1).build());
					getView().findViewById(R.id.blend_help_view).setVisibility(View.VISIBLE);
				}
				if(Drawer.isOpened())
					Drawer.animateClose();
				break;

			case R.id.blend_back:
				gotoBack();
				break;

			case R.id.blend_photoadj:
                t.send(new HitBuilders.EventBuilder().setCategory("Load Fragment").setAction("Blend_PhotoAdjust").setLabel("In Blend Fragment").setValue(1).build());
                // Writes both shared resized images to files on a background thread, then opens
                // PhotoAdjustmentActivity with the two paths. That activity's RESULT_OK comes back
                // to onActivityResult as request 301.
                new AsyncTask<String, Void, String[]>()
                {
                    ProgressDialog progressDialog;
                    @Override
                    protected void onPreExecute() {
                        // Blocks the screen while the images are written; it is dismissed before
                        // the new activity starts.
                        progressDialog = ProgressDialog.show(getActivity(), null, "Loading PhotoAdjustment ...");
                    }

                    @Override
                    protected String[] doInBackground(String... params) {
                        // The two names set the saved files apart; the returned paths keep the
                        // same order as resizedImage1 and resizedImage2.
                        String path1 = Utils.saveImageAndGetPath("paImage1", MainActivity.resizedImage1);
                        String path2 = Utils.saveImageAndGetPath("paImage2", MainActivity.resizedImage2);
                        return new String[] { path1, path2 };
                    }

                    @Override
                    protected void onPostExecute(String[] paths) {
                        if(progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss();
                        Intent photoAdjIntent = new Intent(getActivity(), PhotoAdjustmentActivity.class);
                        photoAdjIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        photoAdjIntent.putExtra("image1", paths[0]);
                        photoAdjIntent.putExtra("image2", paths[1]);
                        startActivityForResult(photoAdjIntent, 301);
                    }
                }.execute("");
				// Runs right after the task is started, not after it finishes, so the drawer
				// closes while the images are still being saved.
				if(Drawer.isOpened())
					Drawer.animateClose();
				break;

			case R.id.blend_swap:
				t.send(new HitBuilders.EventBuilder().setCategory("Load Fragment").setAction("Blend_Swap").setLabel("In Blend Fragment").setValue(1).build());
				// Flipping the flag alone changes nothing on screen; the re-render below swaps
				// base and overlay in GenerateBlendImage.
				isSwap = !isSwap;
				performBlend(selectedBlendPack, selectedMode, selectedSubMode, selectedProgress);
				if(Drawer.isOpened())
					Drawer.animateClose();
				break;

			case R.id.blend_mask:
                t.send(new HitBuilders.EventBuilder().setCategory("Load Fragment").setAction("Blend_Mask").setLabel("In Blend Fragment").setValue(1).build());
				Intent maskingIntent = new Intent(getActivity(), MaskActivity.class);
				maskingIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// Request 201 marks the mask screen's result for onActivityResult.
				startActivityForResult(maskingIntent, 201);
                if(Drawer.isOpened())
                    Drawer.animateClose();
				break;

			case R.id.blend_next:
				// While swapped, the two image paths are exchanged before leaving, once per swap, so
				// coming back and leaving again keeps them. Later screens then see the images in the
				// same order as the preview.
				if (isSwap != pathsSwapped)
				{
					String temp;
					temp = MainActivity.imagePath1;
					MainActivity.imagePath1 = MainActivity.imagePath2;
					MainActivity.imagePath2 = temp;
					pathsSwapped = isSwap;
				}

				t.send(new HitBuilders.EventBuilder().setCategory("Load Fragment").setAction("Blend_To_Effects").setLabel("In Blend Fragment").setValue(1).build());
				// Adds the share screen to the back stack, so back from it returns to this
				// fragment with its fields intact.
				getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container, new ShareFragment(), "Share").addToBackStack("Share").commit();
                if(Drawer.isOpened())
                    Drawer.animateClose();
				((MainActivity)getActivity()).showInterstitial();
				break;

			case R.id.blend_imageview:
				hideBlendMore();
                if(Drawer.isOpened())
                    Drawer.animateClose();
				break;

			case R.id.blend_help_view:
                t.send(new HitBuilders.EventBuilder().setCategory("Load Fragment").setAction("Blend_Hide_Help").setLabel("In Blend Fragment").setValue(1).build());
				// The overlay hides itself when tapped; it is the clicked view, so no lookup is
				// needed.
				view.setVisibility(View.GONE);
                if(Drawer.isOpened())
                    Drawer.animateClose();
				break;

			// Pack buttons set the pack and a starting mode, rebuild the bar for that pack,
			// render, then move the highlight so only the chosen pack button has the background
			// colour.
			case R.id.blend_pack1:
				selectedBlendPack = 1;
				// Each pack button starts at the mode number equal to its pack number;
				// initializeBlend is passed the same value so the thumbnails and the full blend
				// agree.
				selectedMode = 1;
				initializeBottomBar(selectedBlendPack);
				initializeBlend(selectedBlendPack, 1);
				// Uses getView() without a null check, which relies on the click arriving while
				// the view is attached.
				getView().findViewById(R.id.blend_pack1).setBackgroundColor(getActivity().getResources().getColor(R.color.backgroundColor));
				getView().findViewById(R.id.blend_pack2).setBackgroundColor(getActivity().getResources().getColor(R.color.modesBtnColor));
				getView().findViewById(R.id.blend_pack3).setBackgroundColor(getActivity().getResources().getColor(R.color.modesBtnColor));
				break;

			case R.id.blend_pack2:
				selectedBlendPack = 2;
				selectedMode = 2;
				initializeBottomBar(selectedBlendPack);
				initializeBlend(selectedBlendPack, 2);
				getView().findViewById(R.id.blend_pack2).setBackgroundColor(getActivity().getResources().getColor(R.color.backgroundColor));
				getView().findViewById(R.id.blend_pack1).setBackgroundColor(getActivity().getResources().getColor(R.color.modesBtnColor));
				getView().findViewById(R.id.blend_pack3).setBackgroundColor(getActivity().getResources().getColor(R.color.modesBtnColor));
				break;

			case R.id.blend_pack3:
				selectedBlendPack = 3;
				selectedMode = 3;
				initializeBottomBar(selectedBlendPack);
				initializeBlend(selectedBlendPack, 3);
				getView().findViewById(R.id.blend_pack3).setBackgroundColor(getActivity().getResources().getColor(R.color.backgroundColor));
				getView().findViewById(R.id.blend_pack1).setBackgroundColor(getActivity().getResources().getColor(R.color.modesBtnColor));
				getView().findViewById(R.id.blend_pack2).setBackgroundColor(getActivity().getResources().getColor(R.color.modesBtnColor));
				break;

			default:
				break;
		}
	}

	/**
	 * Asks for confirmation before leaving. "Yes" logs and pops the fragment back stack, and "No"
	 * only logs and closes the dialog.
	 */
	private void showBackPrompt()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(null);
		builder.setMessage("All effects would be lost. Are you sure?");
		builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
                Tracker t = ((InstafusionApplication) getActivity().getApplication()).getTracker(InstafusionApplication.TrackerName.APP_TRACKER);
                t.send(new HitBuilders.EventBuilder().setCategory("Load Fragment").setAction("Blend_Back").setLabel("In Blend Fragment").setValue(1).build());
				// Pops the top back-stack entry, returning to whichever screen added this
				// fragment.
				getActivity().getSupportFragmentManager().popBackStack();
			}
		});
		builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
                Tracker t = ((InstafusionApplication) getActivity().getApplication()).getTracker(InstafusionApplication.TrackerName.APP_TRACKER);
                t.send(new HitBuilders.EventBuilder().setCategory("Load Fragment").setAction("Blend_Back_cancel").setLabel("In Blend Fragment").setValue(1).build());
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

    /**
     * Shared by all five sub-mode cells. It parses the cell's number from its tag, moves the green
     * highlight and re-renders with that sub-mode.
     */
    public View.OnClickListener subModesClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			hideBlendMore();
            if(Drawer.isOpened())
                Drawer.animateClose();

			String tag = view.getTag().toString();
			// Example: tag "subMode_4" gives indexOf("_") = 7, substring(8) = "4", so subMode is
			// 4.
			int subMode = Integer.parseInt(tag.substring(tag.indexOf("_") + 1));
			// Must run before selectedSubMode is reassigned below, or the old cell would keep its
			// green highlight.
			setSubModeSelected(selectedSubMode, false);
			setSubModeSelected(subMode, true);
			// Passes the new sub-mode directly, since the field is updated only on the next line.
			performBlend(selectedBlendPack, selectedMode, subMode, selectedProgress);
			selectedSubMode = subMode;
		}
	};

	/**
	 * Shared by all mode buttons. It parses the mode from the tag, resets the sub-mode to 1,
	 * relabels the sub-mode cells for the new mode, and re-renders both thumbnails and the
	 * preview.
	 */
	public View.OnClickListener modesClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			hideBlendMore();
            if(Drawer.isOpened())
                Drawer.animateClose();

			String tag = view.getTag().toString();
			// Example: tag "mode_3" gives selectedMode 3; the tag format from initializeBottomBar
			// must match.
			selectedMode = Integer.parseInt(tag.substring(tag.indexOf("_") + 1));
			setSubModeSelected(selectedSubMode, false);
			// A new mode always starts at sub-mode 1, with the highlight moved from the old cell
			// to the first.
			setSubModeSelected(1, true);
			selectedSubMode = 1;

			// Relabels all five cells; the null check skips each pass when the view has gone,
			// rather than looking up views that no longer exist.
			for (int i=0;i<5;i++)
			{
				if (getView() == null)
					continue;
				TextView textView =  (TextView) ((RelativeLayout)getView().findViewWithTag("subMode_"+(i+1))).findViewById(R.id.row_blend_submode_text);
                // Only pack 1 mode 5 uses the alternate names, because its NativeBlend calls
                // differ from the other modes' set.
                if (selectedBlendPack == 1 && selectedMode == 5)
                    textView.setText(SUBMODE_NAMES_PS[i].toUpperCase());
                else
                    textView.setText(SUBMODE_NAMES[i].toUpperCase());
			}

			// Reads the fields just set, so it must come after the selection and relabel steps.
			initializeBlend(selectedBlendPack, selectedMode);
		}
	};

	/**
	 * Only the release of the slider triggers a blend, so dragging does not start a task for each
	 * intermediate value.
	 */
	public SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			hideBlendMore();
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// Example: releasing at 7 stores 7, which GenerateBlendImage turns into a blend level
			// of 0.7.
			selectedProgress = seekBar.getProgress();
			performBlend(selectedBlendPack, selectedMode, selectedSubMode, selectedProgress);
		}
	};

	/**
	 * List adapter over three fixed pack labels, each drawn with the same icon and a hidden tick.
	 */
	private class BlendMoreAdapter extends BaseAdapter
	{
		String[] blendPacks = {"Blend Pack 1", "Blend Pack 2", "Blend Pack 3"};
		int[] icons = {R.drawable.blend_dark, R.drawable.blend_dark, R.drawable.blend_dark};

        public BlendMoreAdapter() {

		}

		@Override
		public int getCount() {
			return blendPacks.length;
		}

		@Override
		public Object getItem(int i) {
			return blendPacks[i];
		}

		@Override
		public long getItemId(int i) {
			return 0;
		}

		/**
		 * Fills a row with the pack label and icon, inflating a new one only when no view is
		 * passed in for reuse.
		 */
		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			if (view == null)
			{
				// Inflates through the parent's context, so it needs a non-null parent;
				// getWidestView passes a FrameLayout for this.
				LayoutInflater inflater = (LayoutInflater) viewGroup.getContext().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
				view = inflater.inflate(R.layout.row_blend_type, viewGroup, false);
			}

			view.setBackgroundResource(R.drawable.more_view_selector);
			TextView textView = (TextView) view.findViewById(R.id.row_blend_type_text);
			textView.setText(blendPacks[i]);
			ImageView icon = (ImageView) view.findViewById(R.id.row_blend_type_icon);
			icon.setBackgroundResource(icons[i]);
			ImageView tick = (ImageView) view.findViewById(R.id.row_blend_type_tick);
			tick.setBackgroundResource(R.drawable.ok);
			// Hidden on every bind, so a reused view never keeps a tick from another position.
			tick.setVisibility(View.INVISIBLE);

			return view;
		}
	}

	/**
	 * Bridges MainActivity's back-key callback to the confirmation dialog in gotoBack.
	 */
	private class OnBack implements MainActivity.OnBackPressedListener
	{
		@Override
		public void doBack() {
			gotoBack();
		}
	}

	/**
	 * Value carried by publishProgress in GenerateThumbnails: value is the sub-mode cell number 1
	 * to 5, and thumb is that cell's image.
	 */
	public class Progress {
		public final Bitmap thumb;
		public final int value;
		public Progress(final int value, final Bitmap thumb) {
			this.thumb = thumb;
			this.value = value;
		}
	}

	/**
	 * Renders one small preview per sub-mode for a pack and mode on a background thread,
	 * publishing each as soon as it is done so the cells fill one by one. Arguments are (pack,
	 * mode); the returned String is always null.
	 */
	private class GenerateThumbnails extends AsyncTask<Integer, Progress, String> {

		@Override
		protected String doInBackground(Integer... integers) {
			int blendPack = integers[0];
			int mode = integers[1];

			// Same size formula as the cells; both source images become square bitmaps of this
			// size, so their pixel counts match for the int-array routines below.
			int thumbWidth = (int)(95.0f * scaleX);
			Bitmap thumbImg1 = Utils.getResizedBitmap(MainActivity.resizedImage1, thumbWidth, thumbWidth);
			Bitmap thumbImg2 = Utils.getResizedBitmap(MainActivity.resizedImage2, thumbWidth, thumbWidth);
			Bitmap thumb = null;
			// Fixed blend levels for the thumbnails, independent of the slider: 0.5 for most
			// calls, 5.0 for the later int-array calls, and 3.0 divided by 10, which is 0.3, for
			// the positional offset.
			float screenFusionLevel = 0.5f;
			float verticalFusionLevel = 5.0f;
			float diagonalFusionLevel = 3.0f;
			int bmWidth;
			int bmHeight;
			int[] src1;
			int[] src2;
			int[] dest;
			switch (blendPack)
			{
				case 1:
					switch (mode)
					{
						case 1:
							// Each thumbnail starts from a fresh mutable ARGB_8888 copy of the
							// first image, because the NativeBlend call writes its result into
							// that bitmap.
							thumb = thumbImg1.copy(Bitmap.Config.ARGB_8888, true);
							NativeBlend.CocktailNormalBlending(thumb, thumbImg2, screenFusionLevel);
							publishProgress(new Progress(1, thumb));

							thumb = thumbImg1.copy(Bitmap.Config.ARGB_8888, true);
							NativeBlend.CocktailSoftlightBlending(thumb, thumbImg2, screenFusionLevel);
							publishProgress(new Progress(2, thumb));

							thumb = thumbImg1.copy(Bitmap.Config.ARGB_8888, true);
							NativeBlend.CocktailScreenBlending(thumb, thumbImg2, screenFusionLevel);
							publishProgress(new Progress(3, thumb));

							thumb = thumbImg1.copy(Bitmap.Config.ARGB_8888, true);
							NativeBlend.CocktailOverlayBlending(thumb, thumbImg2, screenFusionLevel);
							publishProgress(new Progress(4, thumb));

							thumb = thumbImg1.copy(Bitmap.Config.ARGB_8888, true);
							NativeBlend.CocktailMultiplyBlending(thumb, thumbImg2, screenFusionLevel);
							publishProgress(new Progress(5, thumb));
							break;

						case 2:
							thumb = thumbImg1.copy(Bitmap.Config.ARGB_8888, true);
							NativeBlend.BlendstripNormalBlending(thumb, thumbImg2, screenFusionLevel);
							publishProgress(new Progress(1, thumb));

							thumb = thumbImg1.copy(Bitmap.Config.ARGB_8888, true);
							NativeBlend.BlendstripSoftlightBlending(thumb, thumbImg2, screenFusionLevel);
							publishProgress(new Progress(2, thumb));

							thumb = thumbImg1.copy(Bitmap.Config.ARGB_8888, true);
							NativeBlend.BlendstripScreenBlending(thumb, thumbImg2, screenFusionLevel);
							publishProgress(new Progress(3, thumb));

							thumb = thumbImg1.copy(Bitmap.Config.ARGB_8888, true);
							NativeBlend.BlendstripOverlayBlending(thumb, thumbImg2, screenFusionLevel);
							publishProgress(new Progress(4, thumb));

							thumb = thumbImg1.copy(Bitmap.Config.ARGB_8888, true);
							NativeBlend.BlendstripMultiplyBlending(thumb, thumbImg2, screenFusionLevel);
							publishProgress(new Progress(5, thumb));
							break;

						case 3:
							thumb = thumbImg1.copy(Bitmap.Config.ARGB_8888, true);
							NativeBlend.MixNormalBlending(thumb, thumbImg2, screenFusionLevel);
							publishProgress(new Progress(1, thumb));

							thumb = thumbImg1.copy(Bitmap.Config.ARGB_8888, true);
							NativeBlend.MixSoftlightBlending(thumb, thumbImg2, screenFusionLevel);
							publishProgress(new Progress(2, thumb));

							thumb = thumbImg1.copy(Bitmap.Config.ARGB_8888, true);
							NativeBlend.MixScreenBlending(thumb, thumbImg2, screenFusionLevel);
							publishProgress(new Progress(3, thumb));

							thumb = thumbImg1.copy(Bitmap.Config.ARGB_8888, true);
							NativeBlend.MixOverlayBlending(thumb, thumbImg2, screenFusionLevel);
							publishProgress(new Progress(4, thumb));

							thumb = thumbImg1.copy(Bitmap.Config.ARGB_8888, true);
							NativeBlend.MixMultiplyBlending(thumb, thumbImg2, screenFusionLevel);
							publishProgress(new Progress(5, thumb));
							break;

						case 4:
							thumb = thumbImg1.copy(Bitmap.Config.ARGB_8888, true);
							// These routines work on raw ARGB int arrays instead of bitmaps: read
							// both images into src1 and src2, let the native call fill dest, then
							// write dest back into the copy. The arrays are made once here and
							// reused for the next four thumbnails.
							bmWidth = thumb.getWidth();
							bmHeight = thumb.getHeight();
							src1 = new int[bmWidth * bmHeight];
							src2 = new int[bmWidth * bmHeight];
							dest = new int[bmWidth * bmHeight];

							// Stride bmWidth with origin (0, 0) reads whole rows; thumbImg2 has
							// the same size, so the same bounds fit it.
							thumb.getPixels(src1, 0, bmWidth, 0, 0, bmWidth, bmHeight);
							thumbImg2.getPixels(src2, 0, bmWidth, 0, 0, bmWidth, bmHeight);
							NativeBlend.MidmixNormalBlending(src1, src2, dest, bmWidth, bmHeight, screenFusionLevel);
							thumb.setPixels(dest, 0, bmWidth, 0, 0, bmWidth, bmHeight);
							publishProgress(new Progress(1, thumb));

							thumb = thumbImg1.copy(Bitmap.Config.ARGB_8888, true);
							thumb.getPixels(src1, 0, bmWidth, 0, 0, bmWidth, bmHeight);
							thumbImg2.getPixels(src2, 0, bmWidth, 0, 0, bmWidth, bmHeight);
							// This and the next three int-array calls use verticalFusionLevel
							// (5.0), while the first used screenFusionLevel (0.5).
							NativeBlend.MidmixSoftlightBlending(src1, src2, dest, bmWidth, bmHeight, verticalFusionLevel);
							thumb.setPixels(dest, 0, bmWidth, 0, 0, bmWidth, bmHeight);
							publishProgress(new Progress(2, thumb));

							thumb = thumbImg1.copy(Bitmap.Config.ARGB_8888, true);
							thumb.getPixels(src1, 0, bmWidth, 0, 0, bmWidth, bmHeight);
							thumbImg2.getPixels(src2, 0, bmWidth, 0, 0, bmWidth, bmHeight);
							NativeBlend.MidmixScreenBlending(src1, src2, dest, bmWidth, bmHeight, verticalFusionLevel);
							thumb.setPixels(dest, 0, bmWidth, 0, 0, bmWidth, bmHeight);
							publishProgress(new Progress(3, thumb));

							thumb = thumbImg1.copy(Bitmap.Config.ARGB_8888, true);
							thumb.getPixels(src1, 0, bmWidth, 0, 0, bmWidth, bmHeight);
							thumbImg2.getPixels(src2, 0, bmWidth, 0, 0, bmWidth, bmHeight);
							NativeBlend.MidmixOverlayBlending(src1, src2, dest, bmWidth, bmHeight, verticalFusionLevel);
							thumb.setPixels(dest, 0, bmWidth, 0, 0, bmWidth, bmHeight);
							publishProgress(new Progress(4, thumb));

							thumb = thumbImg1.copy(Bitmap.Config.ARGB_8888, true);
							thumb.getPixels(src1, 0, bmWidth, 0, 0, bmWidth, bmHeight);
							thumbImg2.getPixels(src2, 0, bmWidth, 0, 0, bmWidth, bmHeight);
							NativeBlend.MidmixMultiplyBlending(src1, src2, dest, bmWidth, bmHeight, verticalFusionLevel);
							thumb.setPixels(dest, 0, bmWidth, 0, 0, bmWidth, bmHeight);
							publishProgress(new Progress(5, thumb));
							break;

						case 5:
							thumb = thumbImg1.copy(Bitmap.Config.ARGB_8888, true);
							NativeBlend.PhotoshopExclusionBlending(thumb, thumbImg2, screenFusionLevel);
							publishProgress(new Progress(1, thumb));

							thumb = thumbImg1.copy(Bitmap.Config.ARGB_8888, true);
							NativeBlend.PhotoshopColorDodgeBlending(thumb, thumbImg2, screenFusionLevel);
							publishProgress(new Progress(2, thumb));

							thumb = thumbImg1.copy(Bitmap.Config.ARGB_8888, true);
							NativeBlend.PhotoshopHardLightBlending(thumb, thumbImg2, screenFusionLevel);
							publishProgress(new Progress(3, thumb));

							thumb = thumbImg1.copy(Bitmap.Config.ARGB_8888, true);
							NativeBlend.PhotoshopLinearBlending(thumb, thumbImg2, screenFusionLevel);
							publishProgress(new Progress(4, thumb));

							thumb = thumbImg1.copy(Bitmap.Config.ARGB_8888, true);
							NativeBlend.PhotoshopDifferenceBlending(thumb, thumbImg2, screenFusionLevel);
							publishProgress(new Progress(5, thumb));
							break;

						default:
							break;
					}
					break;

				case 2:
					switch (mode)
					{
						case 1:
							thumb = thumbImg1.copy(Bitmap.Config.ARGB_8888, true);
							NativeBlend.MixNormalBlendingHorizontal(thumb, thumbImg2, screenFusionLevel);
							publishProgress(new Progress(1, thumb));

							thumb = thumbImg1.copy(Bitmap.Config.ARGB_8888, true);
							NativeBlend.MixSoftlightBlendingHorizontal(thumb, thumbImg2, screenFusionLevel);
							publishProgress(new Progress(2, thumb));

							thumb = thumbImg1.copy(Bitmap.Config.ARGB_8888, true);
							NativeBlend.MixScreenBlendingHorizontal(thumb, thumbImg2, screenFusionLevel);
							publishProgress(new Progress(3, thumb));

							thumb = thumbImg1.copy(Bitmap.Config.ARGB_8888, true);
							NativeBlend.MixOverlayBlendingHorizontal(thumb, thumbImg2, screenFusionLevel);
							publishProgress(new Progress(4, thumb));

							thumb = thumbImg1.copy(Bitmap.Config.ARGB_8888, true);
							NativeBlend.MixMultiplyBlendingHorizontal(thumb, thumbImg2, screenFusionLevel);
							publishProgress(new Progress(5, thumb));
							break;

						case 2:
							thumb = thumbImg1.copy(Bitmap.Config.ARGB_8888, true);
							NativeBlend.BlendstripNormalBlendingHorizontal(thumb, thumbImg2, screenFusionLevel);
							publishProgress(new Progress(1, thumb));

							thumb = thumbImg1.copy(Bitmap.Config.ARGB_8888, true);
							NativeBlend.BlendstripSoftlightBlendingHorizontal(thumb, thumbImg2, screenFusionLevel);
							publishProgress(new Progress(2, thumb));

							thumb = thumbImg1.copy(Bitmap.Config.ARGB_8888, true);
							NativeBlend.BlendstripScreenBlendingHorizontal(thumb, thumbImg2, screenFusionLevel);
							publishProgress(new Progress(3, thumb));

							thumb = thumbImg1.copy(Bitmap.Config.ARGB_8888, true);
							NativeBlend.BlendstripOverlayBlendingHorizontal(thumb, thumbImg2, screenFusionLevel);
							publishProgress(new Progress(4, thumb));

							thumb = thumbImg1.copy(Bitmap.Config.ARGB_8888, true);
							NativeBlend.BlendstripMultiplyBlendingHorizontal(thumb, thumbImg2, screenFusionLevel);
							publishProgress(new Progress(5, thumb));
							break;

						case 3:
							thumb = thumbImg1.copy(Bitmap.Config.ARGB_8888, true);
							bmWidth = thumb.getWidth();
							bmHeight = thumb.getHeight();
							src1 = new int[bmWidth * bmHeight];
							src2 = new int[bmWidth * bmHeight];
							dest = new int[bmWidth * bmHeight];

							thumb.getPixels(src1, 0, bmWidth, 0, 0, bmWidth, bmHeight);
							thumbImg2.getPixels(src2, 0, bmWidth, 0, 0, bmWidth, bmHeight);
							NativeBlend.MidmixNormalBlendingQuad(src1, src2, dest, bmWidth, bmHeight, screenFusionLevel);
							thumb.setPixels(dest, 0, bmWidth, 0, 0, bmWidth, bmHeight);
							publishProgress(new Progress(1, thumb));

							thumb = thumbImg1.copy(Bitmap.Config.ARGB_8888, true);
							thumb.getPixels(src1, 0, bmWidth, 0, 0, bmWidth, bmHeight);
							thumbImg2.getPixels(src2, 0, bmWidth, 0, 0, bmWidth, bmHeight);
							NativeBlend.MidmixSoftlightBlendingQuad(src1, src2, dest, bmWidth, bmHeight, verticalFusionLevel);
							thumb.setPixels(dest, 0, bmWidth, 0, 0, bmWidth, bmHeight);
							publishProgress(new Progress(2, thumb));

							thumb = thumbImg1.copy(Bitmap.Config.ARGB_8888, true);
							thumb.getPixels(src1, 0, bmWidth, 0, 0, bmWidth, bmHeight);
							thumbImg2.getPixels(src2, 0, bmWidth, 0, 0, bmWidth, bmHeight);
							NativeBlend.MidmixScreenBlendingQuad(src1, src2, dest, bmWidth, bmHeight, verticalFusionLevel);
							thumb.setPixels(dest, 0, bmWidth, 0, 0, bmWidth, bmHeight);
							publishProgress(new Progress(3, thumb));

							thumb = thumbImg1.copy(Bitmap.Config.ARGB_8888, true);
							thumb.getPixels(src1, 0, bmWidth, 0, 0, bmWidth, bmHeight);
							thumbImg2.getPixels(src2, 0, bmWidth, 0, 0, bmWidth, bmHeight);
							NativeBlend.MidmixOverlayBlendingQuad(src1, src2, dest, bmWidth, bmHeight, verticalFusionLevel);
							thumb.setPixels(dest, 0, bmWidth, 0, 0, bmWidth, bmHeight);
							publishProgress(new Progress(4, thumb));

							thumb = thumbImg1.copy(Bitmap.Config.ARGB_8888, true);
							thumb.getPixels(src1, 0, bmWidth, 0, 0, bmWidth, bmHeight);
							thumbImg2.getPixels(src2, 0, bmWidth, 0, 0, bmWidth, bmHeight);
							NativeBlend.MidmixMultiplyBlendingQuad(src1, src2, dest, bmWidth, bmHeight, verticalFusionLevel);
							thumb.setPixels(dest, 0, bmWidth, 0, 0, bmWidth, bmHeight);
							publishProgress(new Progress(5, thumb));
							break;

						case 4:
							thumb = thumbImg1.copy(Bitmap.Config.ARGB_8888, true);
							// Offset is 3.0 / 10 = 0.3 toward the named diagonal, the same 0.3
							// that GenerateBlendImage uses for pack 2 modes 4 and 5.
							NativeBlend.MixNormalBlendingPosition(thumb, thumbImg2, screenFusionLevel, diagonalFusionLevel / 10.0f, NativeBlend.RIGHT_TOP_TO_LEFT_BOTTOM);
							publishProgress(new Progress(1, thumb));

							thumb = thumbImg1.copy(Bitmap.Config.ARGB_8888, true);
							NativeBlend.MixSoftlightBlendingPosition(thumb, thumbImg2, screenFusionLevel, diagonalFusionLevel / 10.0f, NativeBlend.RIGHT_TOP_TO_LEFT_BOTTOM);
							publishProgress(new Progress(2, thumb));

							thumb = thumbImg1.copy(Bitmap.Config.ARGB_8888, true);
							NativeBlend.MixScreenBlendingPosition(thumb, thumbImg2, screenFusionLevel, diagonalFusionLevel / 10.0f, NativeBlend.RIGHT_TOP_TO_LEFT_BOTTOM);
							publishProgress(new Progress(3, thumb));

							thumb = thumbImg1.copy(Bitmap.Config.ARGB_8888, true);
							NativeBlend.MixOverlayBlendingPosition(thumb, thumbImg2, screenFusionLevel, diagonalFusionLevel / 10.0f, NativeBlend.RIGHT_TOP_TO_LEFT_BOTTOM);
							publishProgress(new Progress(4, thumb));

							thumb = thumbImg1.copy(Bitmap.Config.ARGB_8888, true);
							NativeBlend.MixMultiplyBlendingPosition(thumb, thumbImg2, screenFusionLevel, diagonalFusionLevel / 10.0f, NativeBlend.RIGHT_TOP_TO_LEFT_BOTTOM);
							publishProgress(new Progress(5, thumb));
							break;

						case 5:
							thumb = thumbImg1.copy(Bitmap.Config.ARGB_8888, true);
							NativeBlend.MixNormalBlendingPosition(thumb, thumbImg2, screenFusionLevel, diagonalFusionLevel / 10.0f, NativeBlend.LEFT_TOP_TO_RIGHT_BOTTOM);
							publishProgress(new Progress(1, thumb));

							thumb = thumbImg1.copy(Bitmap.Config.ARGB_8888, true);
							NativeBlend.MixSoftlightBlendingPosition(thumb, thumbImg2, screenFusionLevel, diagonalFusionLevel / 10.0f, NativeBlend.LEFT_TOP_TO_RIGHT_BOTTOM);
							publishProgress(new Progress(2, thumb));

							thumb = thumbImg1.copy(Bitmap.Config.ARGB_8888, true);
							NativeBlend.MixScreenBlendingPosition(thumb, thumbImg2, screenFusionLevel, diagonalFusionLevel / 10.0f, NativeBlend.LEFT_TOP_TO_RIGHT_BOTTOM);
							publishProgress(new Progress(3, thumb));

							thumb = thumbImg1.copy(Bitmap.Config.ARGB_8888, true);
							NativeBlend.MixOverlayBlendingPosition(thumb, thumbImg2, screenFusionLevel, diagonalFusionLevel / 10.0f, NativeBlend.LEFT_TOP_TO_RIGHT_BOTTOM);
							publishProgress(new Progress(4, thumb));

							thumb = thumbImg1.copy(Bitmap.Config.ARGB_8888, true);
							NativeBlend.MixMultiplyBlendingPosition(thumb, thumbImg2, screenFusionLevel, diagonalFusionLevel / 10.0f, NativeBlend.LEFT_TOP_TO_RIGHT_BOTTOM);
							publishProgress(new Progress(5, thumb));
							break;

						default:
							break;
					}
					break;

				case 3:
					switch (mode)
					{
						case 1:
							thumb = thumbImg1.copy(Bitmap.Config.ARGB_8888, true);
							// Pack 3 uses the negated offset, −0.3, the same value
							// GenerateBlendImage uses for pack 3.
							NativeBlend.MixNormalBlendingPosition(thumb, thumbImg2, screenFusionLevel, -diagonalFusionLevel / 10.0f, NativeBlend.LEFT_TOP_TO_RIGHT_BOTTOM);
							publishProgress(new Progress(1, thumb));

							thumb = thumbImg1.copy(Bitmap.Config.ARGB_8888, true);
							NativeBlend.MixSoftlightBlendingPosition(thumb, thumbImg2, screenFusionLevel, -diagonalFusionLevel / 10.0f, NativeBlend.LEFT_TOP_TO_RIGHT_BOTTOM);
							publishProgress(new Progress(2, thumb));

							thumb = thumbImg1.copy(Bitmap.Config.ARGB_8888, true);
							NativeBlend.MixScreenBlendingPosition(thumb, thumbImg2, screenFusionLevel, -diagonalFusionLevel / 10.0f, NativeBlend.LEFT_TOP_TO_RIGHT_BOTTOM);
							publishProgress(new Progress(3, thumb));

							thumb = thumbImg1.copy(Bitmap.Config.ARGB_8888, true);
							NativeBlend.MixOverlayBlendingPosition(thumb, thumbImg2, screenFusionLevel, -diagonalFusionLevel / 10.0f, NativeBlend.LEFT_TOP_TO_RIGHT_BOTTOM);
							publishProgress(new Progress(4, thumb));

							thumb = thumbImg1.copy(Bitmap.Config.ARGB_8888, true);
							NativeBlend.MixMultiplyBlendingPosition(thumb, thumbImg2, screenFusionLevel, -diagonalFusionLevel / 10.0f, NativeBlend.LEFT_TOP_TO_RIGHT_BOTTOM);
							publishProgress(new Progress(5, thumb));
							break;

						case 2:
							thumb = thumbImg1.copy(Bitmap.Config.ARGB_8888, true);
							NativeBlend.MixNormalBlendingPosition(thumb, thumbImg2, screenFusionLevel, -diagonalFusionLevel / 10.0f, NativeBlend.RIGHT_TOP_TO_LEFT_BOTTOM);
							publishProgress(new Progress(1, thumb));

							thumb = thumbImg1.copy(Bitmap.Config.ARGB_8888, true);
							NativeBlend.MixSoftlightBlendingPosition(thumb, thumbImg2, screenFusionLevel, -diagonalFusionLevel / 10.0f, NativeBlend.RIGHT_TOP_TO_LEFT_BOTTOM);
							publishProgress(new Progress(2, thumb));

							thumb = thumbImg1.copy(Bitmap.Config.ARGB_8888, true);
							NativeBlend.MixScreenBlendingPosition(thumb, thumbImg2, screenFusionLevel, -diagonalFusionLevel / 10.0f, NativeBlend.RIGHT_TOP_TO_LEFT_BOTTOM);
							publishProgress(new Progress(3, thumb));

							thumb = thumbImg1.copy(Bitmap.Config.ARGB_8888, true);
							NativeBlend.MixOverlayBlendingPosition(thumb, thumbImg2, screenFusionLevel, -diagonalFusionLevel / 10.0f, NativeBlend.RIGHT_TOP_TO_LEFT_BOTTOM);
							publishProgress(new Progress(4, thumb));

							thumb = thumbImg1.copy(Bitmap.Config.ARGB_8888, true);
							NativeBlend.MixMultiplyBlendingPosition(thumb, thumbImg2, screenFusionLevel, -diagonalFusionLevel / 10.0f, NativeBlend.RIGHT_TOP_TO_LEFT_BOTTOM);
							publishProgress(new Progress(5, thumb));
							break;

						case 3:
							thumb = thumbImg1.copy(Bitmap.Config.ARGB_8888, true);
							// Both the level and the offset are negated here: −0.5 and −0.3.
							NativeBlend.MixNormalBlendingPosition(thumb, thumbImg2, -screenFusionLevel, -diagonalFusionLevel / 10.0f, NativeBlend.LEFT_TOP_TO_RIGHT_BOTTOM);
							publishProgress(new Progress(1, thumb));

							thumb = thumbImg1.copy(Bitmap.Config.ARGB_8888, true);
							NativeBlend.MixSoftlightBlendingPosition(thumb, thumbImg2, -screenFusionLevel, -diagonalFusionLevel / 10.0f, NativeBlend.LEFT_TOP_TO_RIGHT_BOTTOM);
							publishProgress(new Progress(2, thumb));

							thumb = thumbImg1.copy(Bitmap.Config.ARGB_8888, true);
							NativeBlend.MixScreenBlendingPosition(thumb, thumbImg2, -screenFusionLevel, -diagonalFusionLevel / 10.0f, NativeBlend.LEFT_TOP_TO_RIGHT_BOTTOM);
							publishProgress(new Progress(3, thumb));

							thumb = thumbImg1.copy(Bitmap.Config.ARGB_8888, true);
							NativeBlend.MixOverlayBlendingPosition(thumb, thumbImg2, -screenFusionLevel, -diagonalFusionLevel / 10.0f, NativeBlend.LEFT_TOP_TO_RIGHT_BOTTOM);
							publishProgress(new Progress(4, thumb));

							thumb = thumbImg1.copy(Bitmap.Config.ARGB_8888, true);
							NativeBlend.MixMultiplyBlendingPosition(thumb, thumbImg2, -screenFusionLevel, -diagonalFusionLevel / 10.0f, NativeBlend.LEFT_TOP_TO_RIGHT_BOTTOM);
							publishProgress(new Progress(5, thumb));
							break;

						case 4:
							thumb = thumbImg1.copy(Bitmap.Config.ARGB_8888, true);
							// The level is raised by 1, 0.5 + 1.0 = 1.5, to match the fval + 1.0
							// of the full blend's pack 3 mode 4.
							NativeBlend.MixNormalBlendingPosition(thumb, thumbImg2, screenFusionLevel + 1.0f, -diagonalFusionLevel / 10.0f, NativeBlend.RIGHT_TOP_TO_LEFT_BOTTOM);
							publishProgress(new Progress(1, thumb));

							thumb = thumbImg1.copy(Bitmap.Config.ARGB_8888, true);
							NativeBlend.MixSoftlightBlendingPosition(thumb, thumbImg2, screenFusionLevel + 1.0f, -diagonalFusionLevel / 10.0f, NativeBlend.RIGHT_TOP_TO_LEFT_BOTTOM);
							publishProgress(new Progress(2, thumb));

							thumb = thumbImg1.copy(Bitmap.Config.ARGB_8888, true);
							NativeBlend.MixScreenBlendingPosition(thumb, thumbImg2, screenFusionLevel + 1.0f, -diagonalFusionLevel / 10.0f, NativeBlend.RIGHT_TOP_TO_LEFT_BOTTOM);
							publishProgress(new Progress(3, thumb));

							thumb = thumbImg1.copy(Bitmap.Config.ARGB_8888, true);
							NativeBlend.MixOverlayBlendingPosition(thumb, thumbImg2, screenFusionLevel + 1.0f, -diagonalFusionLevel / 10.0f, NativeBlend.RIGHT_TOP_TO_LEFT_BOTTOM);
							publishProgress(new Progress(4, thumb));

							thumb = thumbImg1.copy(Bitmap.Config.ARGB_8888, true);
							NativeBlend.MixMultiplyBlendingPosition(thumb, thumbImg2, screenFusionLevel + 1.0f, -diagonalFusionLevel / 10.0f, NativeBlend.RIGHT_TOP_TO_LEFT_BOTTOM);
							publishProgress(new Progress(5, thumb));
							break;

						default:
							break;
					}
					break;

				default:
					break;
			}

			return null;
		}

		/**
		 * Runs on the UI thread for each published thumbnail and puts it in the cell whose tag
		 * carries the same number. It returns when the view is gone, and values outside 1 to 5 are
		 * ignored.
		 */
		@Override
		protected void onProgressUpdate(Progress... values) {
			if (getView() == null)
				return;

			// Only the first element is read, because each publishProgress call in doInBackground
			// passes exactly one Progress.
			switch (values[0].value)
			{
				case 1:
					View v1 = getView().findViewWithTag("subMode_1");
					((ImageView)v1.findViewById(R.id.row_blend_submode_image)).setImageBitmap(values[0].thumb);
					break;
				case 2:
					View v2 = getView().findViewWithTag("subMode_2");
					((ImageView)v2.findViewById(R.id.row_blend_submode_image)).setImageBitmap(values[0].thumb);
					break;
				case 3:
					View v3 = getView().findViewWithTag("subMode_3");
					((ImageView)v3.findViewById(R.id.row_blend_submode_image)).setImageBitmap(values[0].thumb);
					break;
				case 4:
					View v4 = getView().findViewWithTag("subMode_4");
					((ImageView)v4.findViewById(R.id.row_blend_submode_image)).setImageBitmap(values[0].thumb);
					break;
				case 5:
					View v5 = getView().findViewWithTag("subMode_5");
					((ImageView)v5.findViewById(R.id.row_blend_submode_image)).setImageBitmap(values[0].thumb);
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Produces the full-size blend for (pack, mode, sub-mode, slider). It shows a dialog while it
	 * runs, builds the result off the UI thread, and publishes it once through onProgressUpdate. A
	 * combination with no matching case publishes nothing, so the preview keeps its previous
	 * image.
	 */
	private class GenerateBlendImage extends AsyncTask<Integer, Bitmap, String> {
		ProgressDialog dialog;
		@Override
		protected void onPreExecute() {
			// A new dialog is opened for each task, and onPostExecute closes only this task's own
			// dialog.
			dialog = ProgressDialog.show(getActivity(), null, "Processing");
		}

		@Override
		protected void onPostExecute(String s) {
			if(dialog.isShowing())
				dialog.dismiss();
		}

		@Override
		protected String doInBackground(Integer... integers) {
			int blendPack = integers[0];
			int mode = integers[1];
			int subMode = integers[2];
			// Example: slider 5 gives 5 / 10.0 = 0.5, and slider 10 gives 1.0; the division is in
			// float, so tenths are kept.
			float fval = integers[3] / 10.0f;

			Bitmap resultImage;
			Bitmap image2;

			// Picks the base and the overlay from isSwap. The base is a mutable copy, so the
			// shared source image is not changed, and the overlay is resized to the base's exact
			// size so pixel-wise routines line up.
			if (!isSwap)
			{
				resultImage = MainActivity.resizedImage1.copy(Bitmap.Config.ARGB_8888, true);
				image2 = Utils.getResizedBitmap(MainActivity.resizedImage2, resultImage.getWidth(), resultImage.getHeight());
			}
			else
			{
				resultImage = MainActivity.resizedImage2.copy(Bitmap.Config.ARGB_8888, true);
				image2 = Utils.getResizedBitmap(MainActivity.resizedImage1, resultImage.getWidth(), resultImage.getHeight());
			}

			switch (blendPack)
			{
				case 1:
					switch (mode)
					{
						case 1:
							switch (subMode)
							{
								case 1:
									// The native call writes into resultImage, which is then
									// published as is.
									NativeBlend.CocktailNormalBlending(resultImage, image2, fval);
									publishProgress(resultImage);
									break;

								case 2:
									NativeBlend.CocktailSoftlightBlending(resultImage, image2, fval);
									publishProgress(resultImage);
									break;

								case 3:
									NativeBlend.CocktailScreenBlending(resultImage, image2, fval);
									publishProgress(resultImage);
									break;

								case 4:
									NativeBlend.CocktailOverlayBlending(resultImage, image2, fval);
									publishProgress(resultImage);
									break;

								case 5:
									NativeBlend.CocktailMultiplyBlending(resultImage, image2, fval);
									publishProgress(resultImage);
									break;

								default:
									break;
							}
							break;

						case 2:
							switch (subMode)
							{
								case 1:
									NativeBlend.BlendstripNormalBlending(resultImage, image2, fval);
									publishProgress(resultImage);
									break;

								case 2:
									NativeBlend.BlendstripSoftlightBlending(resultImage, image2, fval);
									publishProgress(resultImage);
									break;

								case 3:
									NativeBlend.BlendstripScreenBlending(resultImage, image2, fval);
									publishProgress(resultImage);
									break;

								case 4:
									NativeBlend.BlendstripOverlayBlending(resultImage, image2, fval);
									publishProgress(resultImage);
									break;

								case 5:
									NativeBlend.BlendstripMultiplyBlending(resultImage, image2, fval);
									publishProgress(resultImage);
									break;

								default:
									break;
							}
							break;

						case 3:
							switch (subMode)
							{
								case 1:
									NativeBlend.MixNormalBlending(resultImage, image2, fval);
									publishProgress(resultImage);
									break;

								case 2:
									NativeBlend.MixSoftlightBlending(resultImage, image2, fval);
									publishProgress(resultImage);
									break;

								case 3:
									NativeBlend.MixScreenBlending(resultImage, image2, fval);
									publishProgress(resultImage);
									break;

								case 4:
									NativeBlend.MixOverlayBlending(resultImage, image2, fval);
									publishProgress(resultImage);
									break;

								case 5:
									NativeBlend.MixMultiplyBlending(resultImage, image2, fval);
									publishProgress(resultImage);
									break;

								default:
									break;
							}
							break;

						case 4:
							// Pixel buffers sized width × height of the base image; image2 was
							// resized to the same size above, so the same getPixels bounds fit
							// both.
							int bmWidth = resultImage.getWidth();
							int bmHeight = resultImage.getHeight();
							int[] src1 = new int[bmWidth * bmHeight];
							int[] src2 = new int[bmWidth * bmHeight];
							int[] dest = new int[bmWidth * bmHeight];

							switch (subMode)
							{
								case 1:
									// Reads each image row by row into an int array, lets the
									// native routine fill dest, then writes dest back over the
									// base before publishing.
									resultImage.getPixels(src1, 0, bmWidth, 0, 0, bmWidth, bmHeight);
									image2.getPixels(src2, 0, bmWidth, 0, 0, bmWidth, bmHeight);

									NativeBlend.MidmixNormalBlending(src1, src2, dest, bmWidth, bmHeight, fval);
									resultImage.setPixels(dest, 0, bmWidth, 0, 0, bmWidth, bmHeight);
									publishProgress(resultImage);
									break;

								case 2:
									resultImage.getPixels(src1, 0, bmWidth, 0, 0, bmWidth, bmHeight);
									image2.getPixels(src2, 0, bmWidth, 0, 0, bmWidth, bmHeight);

									NativeBlend.MidmixSoftlightBlending(src1, src2, dest, bmWidth, bmHeight, fval);
									resultImage.setPixels(dest, 0, bmWidth, 0, 0, bmWidth, bmHeight);
									publishProgress(resultImage);
									break;

								case 3:
									resultImage.getPixels(src1, 0, bmWidth, 0, 0, bmWidth, bmHeight);
									image2.getPixels(src2, 0, bmWidth, 0, 0, bmWidth, bmHeight);

									NativeBlend.MidmixScreenBlending(src1, src2, dest, bmWidth, bmHeight, fval);
									resultImage.setPixels(dest, 0, bmWidth, 0, 0, bmWidth, bmHeight);
									publishProgress(resultImage);
									break;

								case 4:
									resultImage.getPixels(src1, 0, bmWidth, 0, 0, bmWidth, bmHeight);
									image2.getPixels(src2, 0, bmWidth, 0, 0, bmWidth, bmHeight);

									NativeBlend.MidmixOverlayBlending(src1, src2, dest, bmWidth, bmHeight, fval);
									resultImage.setPixels(dest, 0, bmWidth, 0, 0, bmWidth, bmHeight);
									publishProgress(resultImage);
									break;

								case 5:
									resultImage.getPixels(src1, 0, bmWidth, 0, 0, bmWidth, bmHeight);
									image2.getPixels(src2, 0, bmWidth, 0, 0, bmWidth, bmHeight);

									NativeBlend.MidmixMultiplyBlending(src1, src2, dest, bmWidth, bmHeight, fval);
									resultImage.setPixels(dest, 0, bmWidth, 0, 0, bmWidth, bmHeight);
									publishProgress(resultImage);
									break;

								default:
									break;
							}
							break;

						case 5:
							switch (subMode)
							{
								case 1:
									// Pack 1 mode 5 maps sub-modes to these five routines, which
									// is why modesClickListener shows SUBMODE_NAMES_PS for it.
									NativeBlend.PhotoshopExclusionBlending(resultImage, image2, fval);
									publishProgress(resultImage);
									break;

								case 2:
									NativeBlend.PhotoshopColorDodgeBlending(resultImage, image2, fval);
									publishProgress(resultImage);
									break;

								case 3:
									NativeBlend.PhotoshopHardLightBlending(resultImage, image2, fval);
									publishProgress(resultImage);
									break;

								case 4:
									NativeBlend.PhotoshopLinearBlending(resultImage, image2, fval);
									publishProgress(resultImage);
									break;

								case 5:
									NativeBlend.PhotoshopDifferenceBlending(resultImage, image2, fval);
									publishProgress(resultImage);
									break;

                                default:
                                    break;
							}
							break;

						default:
							break;
					}
					break;

				case 2:
					switch (mode)
					{
						case 1:
							switch (subMode)
							{
								case 1:
									NativeBlend.MixNormalBlendingHorizontal(resultImage, image2, fval);
									publishProgress(resultImage);
									break;

								case 2:
									NativeBlend.MixSoftlightBlendingHorizontal(resultImage, image2, fval);
									publishProgress(resultImage);
									break;

								case 3:
									NativeBlend.MixScreenBlendingHorizontal(resultImage, image2, fval);
									publishProgress(resultImage);
									break;

								case 4:
									NativeBlend.MixOverlayBlendingHorizontal(resultImage, image2, fval);
									publishProgress(resultImage);
									break;

								case 5:
									NativeBlend.MixMultiplyBlendingHorizontal(resultImage, image2, fval);
									publishProgress(resultImage);
									break;

								default:
									break;
							}
							break;

						case 2:
							switch (subMode)
							{
								case 1:
									NativeBlend.BlendstripNormalBlendingHorizontal(resultImage, image2, fval);
									publishProgress(resultImage);
									break;

								case 2:
									NativeBlend.BlendstripSoftlightBlendingHorizontal(resultImage, image2, fval);
									publishProgress(resultImage);
									break;

								case 3:
									NativeBlend.BlendstripScreenBlendingHorizontal(resultImage, image2, fval);
									publishProgress(resultImage);
									break;

								case 4:
									NativeBlend.BlendstripOverlayBlendingHorizontal(resultImage, image2, fval);
									publishProgress(resultImage);
									break;

								case 5:
									NativeBlend.BlendstripMultiplyBlendingHorizontal(resultImage, image2, fval);
									publishProgress(resultImage);
									break;

								default:
									break;
							}
							break;

						case 3:
							int bmWidth = resultImage.getWidth();
							int bmHeight = resultImage.getHeight();
							int[] src1 = new int[bmWidth * bmHeight];
							int[] src2 = new int[bmWidth * bmHeight];
							int[] dest = new int[bmWidth * bmHeight];
							switch (subMode)
							{
								case 1:
									resultImage.getPixels(src1, 0, bmWidth, 0, 0, bmWidth, bmHeight);
									image2.getPixels(src2, 0, bmWidth, 0, 0, bmWidth, bmHeight);

									NativeBlend.MidmixNormalBlendingQuad(src1, src2, dest, bmWidth, bmHeight, fval);
									resultImage.setPixels(dest, 0, bmWidth, 0, 0, bmWidth, bmHeight);
									publishProgress(resultImage);
									break;

								case 2:
									resultImage.getPixels(src1, 0, bmWidth, 0, 0, bmWidth, bmHeight);
									image2.getPixels(src2, 0, bmWidth, 0, 0, bmWidth, bmHeight);

									NativeBlend.MidmixSoftlightBlendingQuad(src1, src2, dest, bmWidth, bmHeight, fval);
									resultImage.setPixels(dest, 0, bmWidth, 0, 0, bmWidth, bmHeight);
									publishProgress(resultImage);
									break;

								case 3:
									resultImage.getPixels(src1, 0, bmWidth, 0, 0, bmWidth, bmHeight);
									image2.getPixels(src2, 0, bmWidth, 0, 0, bmWidth, bmHeight);

									NativeBlend.MidmixScreenBlendingQuad(src1, src2, dest, bmWidth, bmHeight, fval);
									resultImage.setPixels(dest, 0, bmWidth, 0, 0, bmWidth, bmHeight);
									publishProgress(resultImage);
									break;

								case 4:
									resultImage.getPixels(src1, 0, bmWidth, 0, 0, bmWidth, bmHeight);
									image2.getPixels(src2, 0, bmWidth, 0, 0, bmWidth, bmHeight);

									NativeBlend.MidmixOverlayBlendingQuad(src1, src2, dest, bmWidth, bmHeight, fval);
									resultImage.setPixels(dest, 0, bmWidth, 0, 0, bmWidth, bmHeight);
									publishProgress(resultImage);
									break;

								case 5:
									resultImage.getPixels(src1, 0, bmWidth, 0, 0, bmWidth, bmHeight);
									image2.getPixels(src2, 0, bmWidth, 0, 0, bmWidth, bmHeight);

									NativeBlend.MidmixMultiplyBlendingQuad(src1, src2, dest, bmWidth, bmHeight, fval);
									resultImage.setPixels(dest, 0, bmWidth, 0, 0, bmWidth, bmHeight);
									publishProgress(resultImage);
									break;

								default:
									break;
							}
							break;

						case 4:
							switch (subMode)
							{
								case 1:
									// The slider sets the blend level, while the diagonal offset
									// is fixed at 0.3; modes 4 and 5 differ only in the diagonal
									// direction.
									NativeBlend.MixNormalBlendingPosition(resultImage, image2, fval, 0.3f, NativeBlend.RIGHT_TOP_TO_LEFT_BOTTOM);
									publishProgress(resultImage);
									break;

								case 2:
									NativeBlend.MixSoftlightBlendingPosition(resultImage, image2, fval, 0.3f, NativeBlend.RIGHT_TOP_TO_LEFT_BOTTOM);
									publishProgress(resultImage);
									break;

								case 3:
									NativeBlend.MixScreenBlendingPosition(resultImage, image2, fval, 0.3f, NativeBlend.RIGHT_TOP_TO_LEFT_BOTTOM);
									publishProgress(resultImage);
									break;

								case 4:
									NativeBlend.MixOverlayBlendingPosition(resultImage, image2, fval, 0.3f, NativeBlend.RIGHT_TOP_TO_LEFT_BOTTOM);
									publishProgress(resultImage);
									break;

								case 5:
									NativeBlend.MixMultiplyBlendingPosition(resultImage, image2, fval, 0.3f, NativeBlend.RIGHT_TOP_TO_LEFT_BOTTOM);
									publishProgress(resultImage);
									break;

								default:
									break;
							}
							break;

						case 5:
							switch (subMode)
							{
								case 1:
									NativeBlend.MixNormalBlendingPosition(resultImage, image2, fval, 0.3f, NativeBlend.LEFT_TOP_TO_RIGHT_BOTTOM);
									publishProgress(resultImage);
									break;

								case 2:
									NativeBlend.MixSoftlightBlendingPosition(resultImage, image2, fval, 0.3f, NativeBlend.LEFT_TOP_TO_RIGHT_BOTTOM);
									publishProgress(resultImage);
									break;

								case 3:
									NativeBlend.MixScreenBlendingPosition(resultImage, image2, fval, 0.3f, NativeBlend.LEFT_TOP_TO_RIGHT_BOTTOM);
									publishProgress(resultImage);
									break;

								case 4:
									NativeBlend.MixOverlayBlendingPosition(resultImage, image2, fval, 0.3f, NativeBlend.LEFT_TOP_TO_RIGHT_BOTTOM);
									publishProgress(resultImage);
									break;

								case 5:
									NativeBlend.MixMultiplyBlendingPosition(resultImage, image2, fval, 0.3f, NativeBlend.LEFT_TOP_TO_RIGHT_BOTTOM);
									publishProgress(resultImage);
									break;

								default:
									break;
							}
							break;

						default:
							break;
					}
					break;

				case 3:
					switch (mode)
					{
						case 1:
							switch (subMode)
							{
								case 1:
									// Pack 3 mirrors pack 2's positional blends with a negative
									// offset of −0.3; modes 1 and 2 differ only in direction.
									NativeBlend.MixNormalBlendingPosition(resultImage, image2, fval, -0.3f, NativeBlend.LEFT_TOP_TO_RIGHT_BOTTOM);
									publishProgress(resultImage);
									break;

								case 2:
									NativeBlend.MixSoftlightBlendingPosition(resultImage, image2, fval, -0.3f, NativeBlend.LEFT_TOP_TO_RIGHT_BOTTOM);
									publishProgress(resultImage);
									break;

								case 3:
									NativeBlend.MixScreenBlendingPosition(resultImage, image2, fval, -0.3f, NativeBlend.LEFT_TOP_TO_RIGHT_BOTTOM);
									publishProgress(resultImage);
									break;

								case 4:
									NativeBlend.MixOverlayBlendingPosition(resultImage, image2, fval, -0.3f, NativeBlend.LEFT_TOP_TO_RIGHT_BOTTOM);
									publishProgress(resultImage);
									break;

								case 5:
									NativeBlend.MixMultiplyBlendingPosition(resultImage, image2, fval, -0.3f, NativeBlend.LEFT_TOP_TO_RIGHT_BOTTOM);
									publishProgress(resultImage);
									break;

								default:
									break;
							}
							break;

						case 2:
							switch (subMode)
							{
								case 1:
									NativeBlend.MixNormalBlendingPosition(resultImage, image2, fval, -0.3f, NativeBlend.RIGHT_TOP_TO_LEFT_BOTTOM);
									publishProgress(resultImage);
									break;

								case 2:
									NativeBlend.MixSoftlightBlendingPosition(resultImage, image2, fval, -0.3f, NativeBlend.RIGHT_TOP_TO_LEFT_BOTTOM);
									publishProgress(resultImage);
									break;

								case 3:
									NativeBlend.MixScreenBlendingPosition(resultImage, image2, fval, -0.3f, NativeBlend.RIGHT_TOP_TO_LEFT_BOTTOM);
									publishProgress(resultImage);
									break;

								case 4:
									NativeBlend.MixOverlayBlendingPosition(resultImage, image2, fval, -0.3f, NativeBlend.RIGHT_TOP_TO_LEFT_BOTTOM);
									publishProgress(resultImage);
									break;

								case 5:
									NativeBlend.MixMultiplyBlendingPosition(resultImage, image2, fval, -0.3f, NativeBlend.RIGHT_TOP_TO_LEFT_BOTTOM);
									publishProgress(resultImage);
									break;

								default:
									break;
							}
							break;

						case 3:
							switch (subMode)
							{
								case 1:
									// Mode 3 negates the slider level too, e.g. slider 5 gives
									// −0.5.
									NativeBlend.MixNormalBlendingPosition(resultImage, image2, -fval, -0.3f, NativeBlend.LEFT_TOP_TO_RIGHT_BOTTOM);
									publishProgress(resultImage);
									break;

								case 2:
									NativeBlend.MixSoftlightBlendingPosition(resultImage, image2, -fval, -0.3f, NativeBlend.LEFT_TOP_TO_RIGHT_BOTTOM);
									publishProgress(resultImage);
									break;

								case 3:
									NativeBlend.MixScreenBlendingPosition(resultImage, image2, -fval, -0.3f, NativeBlend.LEFT_TOP_TO_RIGHT_BOTTOM);
									publishProgress(resultImage);
									break;

								case 4:
									NativeBlend.MixOverlayBlendingPosition(resultImage, image2, -fval, -0.3f, NativeBlend.LEFT_TOP_TO_RIGHT_BOTTOM);
									publishProgress(resultImage);
									break;

								case 5:
									NativeBlend.MixMultiplyBlendingPosition(resultImage, image2, -fval, -0.3f, NativeBlend.LEFT_TOP_TO_RIGHT_BOTTOM);
									publishProgress(resultImage);
									break;

								default:
									break;
							}
							break;

						case 4:
							switch (subMode)
							{
								case 1:
									// Mode 4 shifts the level up by one, e.g. slider 5 gives 0.5 +
									// 1.0 = 1.5.
									NativeBlend.MixNormalBlendingPosition(resultImage, image2, fval + 1.0f, -0.3f, NativeBlend.RIGHT_TOP_TO_LEFT_BOTTOM);
									publishProgress(resultImage);
									break;

								case 2:
									NativeBlend.MixSoftlightBlendingPosition(resultImage, image2, fval + 1.0f, -0.3f, NativeBlend.RIGHT_TOP_TO_LEFT_BOTTOM);
									publishProgress(resultImage);
									break;

								case 3:
									NativeBlend.MixScreenBlendingPosition(resultImage, image2, fval + 1.0f, -0.3f, NativeBlend.RIGHT_TOP_TO_LEFT_BOTTOM);
									publishProgress(resultImage);
									break;

								case 4:
									NativeBlend.MixOverlayBlendingPosition(resultImage, image2, fval + 1.0f, -0.3f, NativeBlend.RIGHT_TOP_TO_LEFT_BOTTOM);
									publishProgress(resultImage);
									break;

								case 5:
									NativeBlend.MixMultiplyBlendingPosition(resultImage, image2, fval + 1.0f, -0.3f, NativeBlend.RIGHT_TOP_TO_LEFT_BOTTOM);
									publishProgress(resultImage);
									break;

								default:
									break;
							}
							break;

						default:
							break;
					}
					break;

				default:
					break;
			}

			return null;
		}

		/**
		 * Runs on the UI thread. It stores the finished blend in the shared
		 * MainActivity.resultantImage, which later screens can read, and shows it in the preview.
		 */
		@Override
		protected void onProgressUpdate(Bitmap... values) {
			if (values[0] != null) {
				MainActivity.resultantImage = values[0];
				imageView.setImageBitmap(values[0]);
			}
		}
	}

}
