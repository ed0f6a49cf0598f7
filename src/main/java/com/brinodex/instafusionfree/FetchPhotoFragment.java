/*
 * Lets the user pick one or two images for the blend or glass blend screens. Tapping an image slot
 * opens a prompt that starts the camera, the gallery or the glass camera. Camera and gallery
 * results pass through ImageChooserManager into onImageChosen, which loads a scaled bitmap. The
 * glass camera result is read from a fixed file and goes straight to the glass blend screen.
 * Picked paths and bitmaps live in MainActivity's static fields, which onCreateView clears,
 * onActivityCreated restores from saved paths, and the Next button checks before replacing this
 * fragment.
 */
package com.brinodex.instafusionfree;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.kbeanie.imagechooser.api.ChosenImage;
import com.kbeanie.imagechooser.api.ImageChooserListener;
import com.kbeanie.imagechooser.api.ImageChooserManager;
import com.brinodex.instafusionfree.helper.Utils;

import java.io.File;

/**
 * One instance handles both its own button taps and the image chooser's callbacks.
 */
public class FetchPhotoFragment extends Fragment implements View.OnClickListener,
		ImageChooserListener {

	/**
	 * The camera and gallery codes double as the chooser type given to ImageChooserManager, and
	 * onActivityResult forwards only results whose request code equals one of them; the glass
	 * camera code is handled on its own branch, so all three must stay distinct.
	 */
	public static final int REQUEST_FROM_CAMERA = 294;
	public static final int REQUEST_FROM_GALLERY = 291;
	public static final int REQUEST_FROM_GLASSCAMERA = 401;

	/**
	 * Created by the pick methods and closed later by callbacks that may find it null or already
	 * dismissed, hence their isShowing checks.
	 */
	private ProgressDialog pickProgress;
	/**
	 * The image slot the user last tapped; onImageChosen compares its id to decide whether a pick
	 * fills the first or the second shared image.
	 */
	private ImageView chosenImageView;
	private ImageChooserManager imageChooserManager;
	/**
	 * chooserType and filePath are written to and read back from the saved state so
	 * reinitializeImageChooser can rebuild the manager after recreation.
	 */
	private int chooserType;
	private String filePath;
	private Button glassBlendBtn, blendBtn;
	/**
	 * True for two-image blend mode and false for glass blend, which needs only the first image
	 * and hides the second slot.
	 */
	private boolean isBlend = true;
	private ImageView imageView2;

	/**
	 * One dialog row: ArrayAdapter shows the text returned by toString, and icon is a drawable id
	 * where 0 means no icon.
	 */
	private static class Item {
		public final String text;
		public final int icon;

		/**
		 * The Integer argument is unboxed into the int field, so passing null would throw.
		 */
		public Item(String text, Integer icon) {
			this.text = text;
			this.icon = icon;
		}

		@Override
		public String toString() {
			return text;
		}
	}

	/**
	 * Saved and restored with the instance state, set false before moving to the next screen, and
	 * set true at the end of onActivityCreated.
	 */
	private boolean isAdShown = false;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	public FetchPhotoFragment() {
		// Required empty public constructor
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View rootView = inflater.inflate(R.layout.fragment_fetch_photo,
				container, false);
		// Every clickable view is routed to onClick, which dispatches on the view id.
		rootView.findViewById(R.id.fetch_photo_image1).setOnClickListener(this);
		imageView2 = (ImageView) rootView.findViewById(R.id.fetch_photo_image2);
		imageView2.setOnClickListener(this);
		rootView.findViewById(R.id.fetch_next).setOnClickListener(this);
		rootView.findViewById(R.id.fetch_back).setOnClickListener(this);
		rootView.findViewById(R.id.fetch_help).setOnClickListener(this);
		rootView.findViewById(R.id.fetch_help_view).setOnClickListener(this);
		glassBlendBtn = (Button) rootView.findViewById(R.id.fetch_glassblend);
		glassBlendBtn.setOnClickListener(this);
		blendBtn = (Button) rootView.findViewById(R.id.fetch_blend);
		blendBtn.setOnClickListener(this);

		// Default option is Blend
		blendBtn.setSelected(true);
		isBlend = true;

		// Clearing the shared selection each time the view is created means the screen starts
		// empty; onActivityCreated, which runs after this, restores saved paths when the fragment
		// is recreated.
		MainActivity.resizedImage1 = null;
		MainActivity.resizedImage2 = null;
		MainActivity.resultantImage = null;
		MainActivity.imagePath1 = null;
		MainActivity.imagePath2 = null;

		((MainActivity) getActivity()).setOnBackPressedListener(new OnBack());

		return rootView;
	}

	/**
	 * Logs the event and pops this fragment off the back stack; both the on-screen back button and
	 * the activity's back-press listener end here.
	 */
	private void gotoBack() {
		Tracker t = ((InstafusionApplication) getActivity().getApplication())
				.getTracker(InstafusionApplication.TrackerName.APP_TRACKER);
		t.send(new HitBuilders.EventBuilder()
				.setCategory("Load Fragment")
				.setAction("Gallery_access_Back_To_Home")
				.setLabel("In Fetch Fragment").setValue(1).build());
		getActivity().getSupportFragmentManager().popBackStack();
	}

	/**
	 * Registered with MainActivity in onCreateView so the hardware back key takes the same path as
	 * the back button.
	 */
	private class OnBack implements MainActivity.OnBackPressedListener {

		@Override
		public void doBack() {
			gotoBack();
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Camera and gallery results go to the chooser library, which then reports through
		// onImageChosen or onError.
		if (resultCode == Activity.RESULT_OK
				&& (requestCode == REQUEST_FROM_CAMERA || requestCode == REQUEST_FROM_GALLERY)) {

			// The manager is null in a fresh instance, such as one recreated while the picker was
			// open; rebuilding it from the restored chooserType and filePath lets the pending
			// result be handled.
			if (imageChooserManager == null) {
				reinitializeImageChooser();
			}
			imageChooserManager.submit(requestCode, data);

		} else if (requestCode == REQUEST_FROM_GLASSCAMERA
				&& resultCode == Activity.RESULT_OK) {

			// The glass camera image is read from this fixed file in the .FusionTemp folder of
			// external storage; the intent supplies only selectedMode.
			String path = Environment.getExternalStorageDirectory()
					.getAbsolutePath()
					+ File.separator
					+ ".FusionTemp"
					+ File.separator + "Instafusion_GlassCam.jpg";
			Bitmap bm = Utils.getScaledBitmap(getActivity(), path);
			bm = Utils.adjustImage(bm, path);
			// The glass camera image becomes the first shared image, and the flow skips the Next
			// button and opens the glass blend screen at once.
			MainActivity.resizedImage1 = bm;
			MainActivity.imagePath1 = path;

			GlassBlendFragment glassBlendFragment = new GlassBlendFragment();
			Bundle extra = new Bundle();
			// Forwards the mode chosen in the glass camera, defaulting to 1 when the extra is
			// missing.
			extra.putInt("selectedMode", data.getIntExtra("selectedMode", 1));
			glassBlendFragment.setArguments(extra);
			isAdShown = false;
			getActivity()
					.getSupportFragmentManager()
					.beginTransaction()
					.replace(R.id.container, glassBlendFragment, "GlassBlend")
					.addToBackStack("GlassBlend").commit();

		} else {
			// Any other result, such as a cancelled pick, only closes the progress dialog and
			// leaves earlier selections unchanged.
			if (pickProgress != null && pickProgress.isShowing())
				pickProgress.dismiss();
		}

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("chooser_type", chooserType);
		// Stores -1 when no slot has been tapped yet; findViewById with -1 finds nothing, so the
		// restore leaves chosenImageView null.
		outState.putInt("chosen_imageview",
				chosenImageView != null ? chosenImageView.getId() : -1);
		outState.putString("media_path", filePath);
		// Only the paths are saved; onActivityCreated reloads the bitmaps from them.
		outState.putString("saved_path1", MainActivity.imagePath1);
		outState.putString("saved_path2", MainActivity.imagePath2);
		outState.putBoolean("isAdShown", isAdShown);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Google Analytics
		Tracker t = ((InstafusionApplication) getActivity().getApplication())
				.getTracker(InstafusionApplication.TrackerName.APP_TRACKER);
		t.setScreenName("Gallery Access Fragment");
		t.send(new HitBuilders.AppViewBuilder().build());

		if (savedInstanceState != null) {
			if (savedInstanceState.containsKey("chooser_type")) {
				chooserType = savedInstanceState.getInt("chooser_type");
				Utils.logger("chooserType: " + chooserType);
			}
			if (savedInstanceState.containsKey("media_path")) {
				filePath = savedInstanceState.getString("media_path");
			}
			if (savedInstanceState.containsKey("chosen_imageview")) {
				int imageViewId = savedInstanceState.getInt("chosen_imageview");
				// The lookup is skipped when the view is missing or a slot is already known.
				if (getView() != null && chosenImageView == null) {
					chosenImageView = (ImageView) getView().findViewById(
							imageViewId);
				}
			}

			// A saved path is reloaded only if the file still exists and is not a directory, so a
			// deleted file leaves that slot empty instead of failing; this also refills the
			// MainActivity fields that onCreateView cleared.
			if (savedInstanceState.containsKey("saved_path1")) {
				String filePath = savedInstanceState.getString("saved_path1");
				if (filePath != null && getView() != null) {
					File f = new File(filePath);
					if (f.exists() && !f.isDirectory()) {
						Bitmap bmp = Utils.getScaledBitmap(getActivity(),
								filePath);
						bmp = Utils.adjustImage(bmp, filePath);
						((ImageView) getView()
								.findViewById(R.id.fetch_photo_image1))
								.setImageBitmap(bmp);
						MainActivity.imagePath1 = filePath;
						MainActivity.resizedImage1 = bmp;
					}
				}
			}

			if (savedInstanceState.containsKey("saved_path2")) {
				String filePath = savedInstanceState.getString("saved_path2");
				if (filePath != null && getView() != null) {
					File f = new File(filePath);
					if (f.exists() && !f.isDirectory()) {
						Bitmap bmp = Utils.getScaledBitmap(getActivity(),
								filePath);
						bmp = Utils.adjustImage(bmp, filePath);
						((ImageView) getView()
								.findViewById(R.id.fetch_photo_image2))
								.setImageBitmap(bmp);
						MainActivity.imagePath2 = filePath;
						MainActivity.resizedImage2 = bmp;
					}
				}
			}
			// onSaveInstanceState always writes media_path together with isAdShown, so the key's
			// presence marks a bundle written by this fragment.
			if (savedInstanceState.containsKey("media_path")) {
				isAdShown = savedInstanceState.getBoolean("isAdShown");
			}
		}
		Utils.logger("isAdShown: " + isAdShown);
		{
			// Whatever was restored, isAdShown is true when this method returns.
			if (!isAdShown)
				isAdShown = true;

		}
	}

	@Override
	public void onClick(View v) {
		// Google Analytics
		Tracker t = ((InstafusionApplication) getActivity().getApplication())
				.getTracker(InstafusionApplication.TrackerName.APP_TRACKER);
		switch (v.getId()) {
		// Both slots open the same prompt; showPrompt records which slot was tapped.
		case R.id.fetch_photo_image1:
		case R.id.fetch_photo_image2:
			// Google Analytics
			t.send(new HitBuilders.EventBuilder()
					.setCategory("Load Fragment")
					.setAction("Gallery_access_Load_Image")
					.setLabel("In Fetch Fragment").setValue(1).build());
			showPrompt(v);
			break;
		case R.id.fetch_next:
			// Google Analytics
			t.send(new HitBuilders.EventBuilder()
					.setCategory("Load Fragment")
					.setAction("Gallery_access_Next_Page")
					.setLabel("In Fetch Fragment").setValue(1).build());
			// Blend needs both paths set and glass blend only the first; the unbraced outer if
			// pairs the first else with the null check and the second else with isBlend.
			if (isBlend)
				if (MainActivity.imagePath1 == null
						|| MainActivity.imagePath2 == null) {
					Utils.toast(getActivity(), "Please select two images");
					// Breaking out of the switch keeps the user on this screen after the message.
					break;
				} else {
					isAdShown = false;
					getActivity()
							.getSupportFragmentManager()
							.beginTransaction()
							.replace(R.id.container, new BlendFragment(),
									"Blend").addToBackStack("Blend").commit();
				}
			else {
				if (MainActivity.imagePath1 == null) {
					Utils.toast(getActivity(), "Please select one image");
					break;
				}
				isAdShown = false;
				getActivity().getSupportFragmentManager()
						.beginTransaction()
						.replace(R.id.container, new GlassBlendFragment(),
								"GlassBlend").addToBackStack("GlassBlend")
						.commit();
			}
			break;
		case R.id.fetch_blend:
			// Google Analytics
			t.send(new HitBuilders.EventBuilder()
					.setCategory("Load Fragment")
					.setAction("Gallery_access_Blend Mode")
					.setLabel("In Fetch Fragment").setValue(1).build());
			// Acting only on a real mode change keeps exactly one of the two mode buttons
			// selected.
			if (!isBlend) {
				isBlend = true;
				glassBlendBtn.setSelected(false);
				v.setSelected(true);
				imageView2.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.fetch_glassblend:
			// Google Analytics
			t.send(new HitBuilders.EventBuilder()
					.setCategory("Load Fragment")
					.setAction("Gallery_access_Glass_Blend Mode")
					.setLabel("In Fetch Fragment").setValue(1).build());
			if (isBlend) {
				isBlend = false;
				blendBtn.setSelected(false);
				v.setSelected(true);
				// The second slot is only hidden; MainActivity.imagePath2 keeps any earlier pick.
				imageView2.setVisibility(View.GONE);
			}
			break;
		case R.id.fetch_back:
			gotoBack();
			break;
		case R.id.fetch_help_view:
			// Google Analytics
			t.send(new HitBuilders.EventBuilder()
					.setCategory("Load Fragment")
					.setAction("Gallery_access_Help_Hide")
					.setLabel("In Fetch Fragment").setValue(1).build());
			// The help overlay hides itself when tapped, and the help button shows it again.
			v.setVisibility(View.GONE);
			break;
		case R.id.fetch_help:
			// Google Analytics
			t.send(new HitBuilders.EventBuilder()
					.setCategory("Load Fragment")
					.setAction("Gallery_access_Help_show")
					.setLabel("In Fetch Fragment").setValue(1).build());
			if (getView() != null)
				getView().findViewById(R.id.fetch_help_view).setVisibility(
						View.VISIBLE);
			break;
		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		Utils.logger("OnDestroy called");
		super.onDestroy();
	}

	/**
	 * The prompt's list changes with the mode: blend shows three rows, glass blend four, with the
	 * glass camera third.
	 */
	private void showPrompt(View v) {
		chosenImageView = (ImageView) v;
		Item[] choices = { new Item("From Camera",
				R.drawable.ic_action_camera_dark), new Item(
				"From Gallery",
				R.drawable.ic_action_view_as_grid_dark),
				new Item("Cancel", 0) };

		Item[] choicesGlass = { new Item("From Camera",
				R.drawable.ic_action_camera_dark), new Item(
				"From Gallery",
				R.drawable.ic_action_view_as_grid_dark),
				new Item("From Glass Camera",
						R.drawable.ic_action_camera_dark),
				new Item("Cancel", 0) };

		if (!isBlend)
			choices = choicesGlass;

		// Copied to a final local so the anonymous adapter can read each row's icon by position.
		final Item[] items = choices;
		ListAdapter adapter = new ArrayAdapter<Item>(getActivity()
				.getApplicationContext(),
				android.R.layout.select_dialog_item, android.R.id.text1,
				choices) {
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = super.getView(position, convertView, parent);
				TextView textView = (TextView) view
						.findViewById(android.R.id.text1);
				textView.setTextColor(Color.BLACK);

				textView.setCompoundDrawablesWithIntrinsicBounds(
						items[position].icon, 0, 0, 0);

				// Converts 5 dp to pixels, rounded to the nearest whole pixel: at density 2.0,
				// 5*2.0+0.5 = 10.5 truncates to 10; at density 1.5 the result is 8.
				int dp5 = (int) (5 * getResources().getDisplayMetrics().density + 0.5f);
				textView.setCompoundDrawablePadding(dp5);
				return view;
			}
		};

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(null);
		builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {

				// Indexes follow the list in use: index 2 is Cancel in the three-row blend list
				// but the glass camera in glass mode, and any higher index is Cancel.
				if (item == 0) {
					fromCamera();
				} else if (item == 1) {
					fromGallery();
				} else if (item == 2) {
					if (isBlend)
						dialog.dismiss();
					else
						fromGlassCamera();

				} else {
					dialog.dismiss();
				}

			}
		});
		builder.show();
	}

	/**
	 * The result comes back to onActivityResult under REQUEST_FROM_GLASSCAMERA; unlike camera and
	 * gallery, no progress dialog is shown for this path.
	 */
	private void fromGlassCamera() {
		Intent i = new Intent(getActivity(), GlassCameraActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivityForResult(i, REQUEST_FROM_GLASSCAMERA);
	}

	private void fromGallery() {
		Tracker t = ((InstafusionApplication) getActivity().getApplication())
				.getTracker(InstafusionApplication.TrackerName.APP_TRACKER);
		t.send(new HitBuilders.EventBuilder()
				.setCategory("Load Fragment")
				.setAction("Gallery_access_From_Gallery")
				.setLabel("In Fetch Fragment").setValue(1).build());
		// The chooser type is stored so reinitializeImageChooser can rebuild an identical manager
		// if the fragment is recreated before the result arrives.
		chooserType = REQUEST_FROM_GALLERY;
		imageChooserManager = new ImageChooserManager(FetchPhotoFragment.this,
				chooserType, ".FusionTemp", true);
		imageChooserManager.setImageChooserListener(this);
		try {
			// Closed in onImageChosen, in onError, when onActivityResult gets a result it does
			// not handle, or below when the picker cannot be started.
			pickProgress = ProgressDialog.show(getActivity(), null,
					"Loading Image ...");
			// The value choose returns is kept in filePath, which is saved with the instance state
			// and handed back to the manager on reinitialization.
			filePath = imageChooserManager.choose();
		} catch (Exception e) {
			// The picker never started, so no callback will arrive to close the dialog.
			pickProgress.dismiss();
			e.printStackTrace();
		}
	}

	private void fromCamera() {
		Tracker t = ((InstafusionApplication) getActivity().getApplication())
				.getTracker(InstafusionApplication.TrackerName.APP_TRACKER);
		t.send(new HitBuilders.EventBuilder()
				.setCategory("Load Fragment")
				.setAction("Gallery_access_With_Camera")
				.setLabel("In Fetch Fragment").setValue(1).build());
		// Same steps as fromGallery except for the chooser type and the analytics action.
		chooserType = REQUEST_FROM_CAMERA;
		imageChooserManager = new ImageChooserManager(FetchPhotoFragment.this,
				chooserType, ".FusionTemp", true);
		imageChooserManager.setImageChooserListener(this);
		try {
			pickProgress = ProgressDialog.show(getActivity(), null,
					"Loading Image ...");
			filePath = imageChooserManager.choose();
		} catch (Exception e) {
			pickProgress.dismiss();
			e.printStackTrace();
		}
	}

	/**
	 * Must run before submit on a recreated fragment; it relies on chooserType and filePath having
	 * been restored in onActivityCreated.
	 */
	private void reinitializeImageChooser() {
		imageChooserManager = new ImageChooserManager(this, chooserType,
				".FusionTemp", true);
		imageChooserManager.setImageChooserListener(this);
		imageChooserManager.reinitialize(filePath);
	}

	@Override
	public void onImageChosen(final ChosenImage chosenImage) {
		// Chooser callbacks may arrive off the UI thread, so dialog and view work is posted to it.
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (pickProgress != null && pickProgress.isShowing())
					pickProgress.dismiss();
				// A null result only closes the dialog and leaves both slots as they were.
				if (chosenImage != null) {
					try {

						Utils.logger(chosenImage.getFilePathOriginal());

						Bitmap bmp = Utils.getScaledBitmap(getActivity(),
								chosenImage.getFilePathOriginal());
						bmp = Utils.adjustImage(bmp,
								chosenImage.getFilePathOriginal());
						// chosenImageView comes from showPrompt or from the restore in
						// onActivityCreated; its id decides which shared path and bitmap are
						// filled, and any other id only updates the view.
						chosenImageView.setImageBitmap(bmp);
						if (chosenImageView.getId() == R.id.fetch_photo_image1) {
							MainActivity.imagePath1 = chosenImage
									.getFilePathOriginal();
							MainActivity.resizedImage1 = bmp;
						} else if (chosenImageView.getId() == R.id.fetch_photo_image2) {
							MainActivity.imagePath2 = chosenImage
									.getFilePathOriginal();
							MainActivity.resizedImage2 = bmp;
						}

					} catch (Exception e) {
						e.printStackTrace();
						// A failure while loading shows a message instead of crashing the screen.
						Utils.toast(getActivity(), "Something went wrong. Please try again");
					}
				}
			}
		});
	}

	@Override
	public void onError(final String reason) {
		// Closes the progress dialog and shows the chooser's reason to the user on the UI thread.
		getActivity().runOnUiThread(new Runnable() {
			public void run() {
				if (pickProgress != null && pickProgress.isShowing())
					pickProgress.dismiss();
				Utils.toast(getActivity(), "Error: " + reason);
			}
		});
	}
}
