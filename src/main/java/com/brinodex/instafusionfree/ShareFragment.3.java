package com.brinodex.instafusionfree;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.brinodex.instafusion.editor.NativeEditor;
import com.brinodex.instafusion.finesse.NativeFinesse;
import com.brinodex.instafusionfree.helper.Utils;

import eu.janmuller.android.simplecropimage.CropImage;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class ShareFragment extends Fragment implements View.OnClickListener {

	private Bitmap workingBitmap = null;
	private Bitmap tempBitmap = null;

	private ImageView imageView;

	private int selectedPack = 1;
	private int selectedMode = 1;
	private int selectedSubMode = 1;

	private List<EffectTracker> effectTrackerList = new ArrayList<EffectTracker>();

	private LinearLayout shareView;

	private String croppedFilePath = null;
	private ProgressDialog applyDialog;

	/**
	 * Resets the selection to the first pack every time this runs.
	 */
	private void initializePackMore() {
		selectedPack = 1;
		initializeBottomBar(selectedPack, 1);
	}

	private void hidePackMore() {
	}

	/**
	 * An immutable record of one applied effect, identified by pack, mode and subMode.
	 */
	public class EffectTracker {
		public final int pack;
		public final int mode;
		public final int subMode;

		public EffectTracker(int pack, int mode, int subMode) {
			this.pack = pack;
			this.mode = mode;
			this.subMode = subMode;
		}

		/**
		 * Returns true only when the list holds at least two entries and the last one matches all
		 * three fields. A list with a single matching entry gives false.
		 */
		public boolean isPresentLast(List<EffectTracker> etList) {
			if (etList.size() > 1) {
				EffectTracker et = etList.get(etList.size() - 1);
				if (et.pack == pack && et.mode == mode && et.subMode == subMode)
					return true;
			}
			return false;
		}
	}

	/**
	 * Writes the bitmap as historyN.png, where N is the tracker list size when the background task
	 * runs, not when this method is called. An existing file of that name is overwritten. Any
	 * failure is only logged, and the apply dialog is dismissed either way.
	 */
	private void saveForHistory(final Bitmap bitmap) {
		new AsyncTask<String, Void, String>() {

			@Override
			protected String doInBackground(String... params) {
				try {

					String fileName = String.format("history%d.png",
							effectTrackerList.size());
					File sdCardDirectory = new File(Environment
							.getExternalStorageDirectory().getAbsolutePath()
							+ File.separator + ".FusionTemp");

					// The directory is created only here. The share and crop methods below write
					// into it without creating it.
					if (!sdCardDirectory.exists())
						sdCardDirectory.mkdir();
					File image = new File(sdCardDirectory, fileName);
					FileOutputStream outStream;
					outStream = new FileOutputStream(image);
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
					/* 100 to keep full quality of the image */

					outStream.flush();
					outStream.close();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (applyDialog != null && applyDialog.isShowing())
						applyDialog.dismiss();
				}
				return null;
			}

		}.execute("");
	}

	/**
	 * Does nothing if the share view is already hidden or gone.
	 */
	private void hideShareView() {
		if (shareView.getVisibility() == View.VISIBLE)
			shareView.setVisibility(View.GONE);
	}

	/**
	 * getCount uses packs.length while getView indexes icons, so both arrays must keep the same
	 * length and order.
	 */
	private class PackMoreAdapter extends BaseAdapter {
		int[] icons = { R.drawable.fx2, R.drawable.fx2, R.drawable.editor };
		String[] packs = { "Effect Pack 1", "Effect Pack 2", "Editor Pack   " };

		public PackMoreAdapter() {
		}

		@Override
		public int getCount() {
			return packs.length;
		}

		@Override
		public Object getItem(int i) {
			return packs[i];
		}

		@Override
		public long getItemId(int i) {
			// Every row reports id 0.
			return 0;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			View v = view;
			// Recycled row views are reused. The background, text and icon are reset on every
			// call, and the tick is always hidden.
			if (v == null) {
				LayoutInflater inflater = (LayoutInflater) viewGroup
						.getContext().getSystemService(
								Activity.LAYOUT_INFLATER_SERVICE);
				v = inflater.inflate(R.layout.row_blend_type, viewGroup, false);
			}
			v.setBackgroundResource(R.drawable.more_view_selector);
			TextView name = (TextView) v.findViewById(R.id.row_blend_type_text);
			name.setText(packs[i]);
			ImageView icon = (ImageView) v
					.findViewById(R.id.row_blend_type_icon);
			icon.setBackgroundResource(icons[i]);
			ImageView selector = (ImageView) v
					.findViewById(R.id.row_blend_type_tick);
			selector.setVisibility(View.INVISIBLE);
			return v;
		}
	}

	/**
	 * The thumbnails and the full-size preview are started as separate tasks, so they may finish
	 * in either order. The preview uses the current selectedSubMode.
	 */
	private void initializeEffect(int pack, int mode) {
		new GenerateEffectThumbnail().execute(pack, mode);
		Tracker t = ((InstafusionApplication) getActivity().getApplication())
				.getTracker(InstafusionApplication.TrackerName.APP_TRACKER);
		t.send(new HitBuilders.EventBuilder()
				.setCategory("Load Fragment")
				.setAction(
						"Share_Pack: " + pack + " mode: " + mode
								+ " subMode: " + selectedMode)
				.setLabel("In Share Fragment").setValue(1).build());
		new GenerateEffectImage().execute(pack, mode, selectedSubMode);
	}

	private class GenerateEffectImage extends AsyncTask<Integer, Void, Bitmap> {
		ProgressDialog dialog;

		@Override
		protected void onPreExecute() {
			dialog = ProgressDialog.show(getActivity(), null, "Processing");

		}

		/**
		 * params are pack, mode and subMode, and all three must be given. Effects always start
		 * from a copy of workingBitmap, so choosing a new effect replaces the previous one rather
		 * than adding to it. Pack 2, pack 100 and unknown codes return null, and the shown image
		 * is then left as it was.
		 */
		@Override
		protected Bitmap doInBackground(Integer... params) {
			int[] caller = { params[0], params[1], params[2] };

			Bitmap temp = null;
			int[] IArray;
			switch (caller[0]) { // pack
			case 1:
				switch (caller[1]) { // mode
				case 1:
					switch (caller[2]) { // submode
					case 1: // BLBO
						if (workingBitmap != null) {
							temp = workingBitmap.copy(
									Bitmap.Config.ARGB_8888, true);
							Bitmap v = BitmapFactory
									.decodeResource(getResources(), R.drawable.blo);

							Bitmap vc = Bitmap.createScaledBitmap(v,
									temp.getWidth(), temp.getHeight(), false);
							NativeEffect.BLBO(temp, vc, 12);
						}
						break;
					case 2: // SATURATION
						if (workingBitmap != null) {
							temp = workingBitmap.copy(
									Bitmap.Config.ARGB_8888, true);
							if (temp != null) {
								// Pixel arrays are row-major with width as stride: index = y *
								// width + x, sized width * height.
								IArray = new int[workingBitmap.getWidth()
										* workingBitmap.getHeight()];
								IArray = Utils.getHSVLayer(temp, 1);
								NativeEffect.Effects(IArray,
										workingBitmap.getWidth(),
										workingBitmap.getHeight(), 4, 1, 2);
								temp.setPixels(IArray, 0, workingBitmap.getWidth(),
										0, 0, workingBitmap.getWidth(),
										workingBitmap.getHeight());
							}
						}
						break;
					case 3: // MULTIPLY
						if (workingBitmap != null) {
							temp = workingBitmap.copy(
									Bitmap.Config.ARGB_8888, true);
							if (temp != null) {
								NativeEffect.Overlay(temp, 51, 102, 153, 128);
							}
						}
						break;
					case 4: // OVERLAY
						if (workingBitmap != null) {
							temp = workingBitmap.copy(
									Bitmap.Config.ARGB_8888, true);
							if (temp != null) {
								IArray = new int[workingBitmap.getWidth()
										* workingBitmap.getHeight()];
								temp.getPixels(IArray, 0, workingBitmap.getWidth(),
										0, 0, workingBitmap.getWidth(),
										workingBitmap.getHeight());
								NativeEffect.Overlay1(IArray, workingBitmap.getWidth(),
										workingBitmap.getHeight(), 128);
								temp.setPixels(IArray, 0, workingBitmap.getWidth(),
										0, 0, workingBitmap.getWidth(),
										workingBitmap.getHeight());
							}
						}
						break;
					default:
						break;
					}
					break;
				case 2:
					switch (caller[2]) { // submode
					case 1: // HUE
						if (workingBitmap != null) {
							temp = workingBitmap.copy(
									Bitmap.Config.ARGB_8888, true);
							if (temp != null) {
								IArray = new int[workingBitmap.getWidth()
										* workingBitmap.getHeight()];
								IArray = Utils.getHSVLayer(temp, 0);
								NativeEffect.Effects(IArray,
										workingBitmap.getWidth(),
										workingBitmap.getHeight(), 4, 1, 3);
								temp.setPixels(IArray, 0, workingBitmap.getWidth(),
										0, 0, workingBitmap.getWidth(),
										workingBitmap.getHeight());
							}
						}
						break;
					case 2: // TINT
						if (workingBitmap != null) {
							temp = workingBitmap.copy(
									Bitmap.Config.ARGB_8888, true);
							if (temp != null) {
								NativeEffect.Tint(temp, 0.95f, 0.05f, 0.07f);

							}
						}
						break;
					case 3: // shadow
						if (workingBitmap != null) {
							temp = workingBitmap.copy(
									Bitmap.Config.ARGB_8888, true);
							if (temp != null) {

								IArray = new int[workingBitmap.getWidth()
										* workingBitmap.getHeight()];
								temp.getPixels(IArray, 0, workingBitmap.getWidth(),
										0, 0, workingBitmap.getWidth(),
										workingBitmap.getHeight());
								NativeEffect.Overlay1(IArray, workingBitmap.getWidth(),
										workingBitmap.getHeight(), 128);
								temp.setPixels(IArray, 0, workingBitmap.getWidth(),
										0, 0, workingBitmap.getWidth(),
										workingBitmap.getHeight());
								IArray = new int[workingBitmap.getWidth()
										* workingBitmap.getHeight()];
								IArray = NativeEffect
										.TintWithShadow(IArray, workingBitmap
												.getWidth(), workingBitmap
												.getHeight(), 0.95f, 0.05f,
												0.07f);
								temp.setPixels(IArray, 0, workingBitmap.getWidth(),
										0, 0, workingBitmap.getWidth(),
										workingBitmap.getHeight());
							}
						}
						break;
					case 4:
						if (workingBitmap != null) {
							temp = workingBitmap.copy(
									Bitmap.Config.ARGB_8888, true);
							if (temp != null) {
								int[] I1 = new int[workingBitmap.getWidth()
										* workingBitmap.getHeight()];
								temp.getPixels(I1, 0, workingBitmap.getWidth(), 0, 0,
										workingBitmap.getWidth(), workingBitmap
												.getHeight());
								int[] I2 = new int[workingBitmap.getWidth()
										* workingBitmap.getHeight()];
								I2 = NativeEffect
										.TintWithShadow(I2, workingBitmap
												.getWidth(), workingBitmap
												.getHeight(), 0.95f, 0.05f,
												0.07f);

								NativeEffect.BLBO(I1, I2, workingBitmap.getWidth(),
										workingBitmap.getHeight(), 12);

								temp.setPixels(I1, 0, workingBitmap.getWidth(), 0, 0,
										workingBitmap.getWidth(), workingBitmap
												.getHeight());
							}
						}
						break;
					}
					break;
				}
				break;
			case 2:
				break;
			// Editor mode 1 copies workingBitmap and stores the copy back in workingBitmap. The
			// same object is returned, so tempBitmap and workingBitmap then refer to one bitmap.
			case 5: // EDITOR
				switch (caller[1]) { // MODE
				case 1:
					if (workingBitmap != null) {
						temp = workingBitmap.copy(Bitmap.Config.ARGB_8888, true);
						if (temp != null) {
							workingBitmap = temp;
						}
					}
					break;
				case 2:
					switch (caller[2]) { // SUB MODE
					case 1:
						if (workingBitmap != null) {
							temp = rotate(workingBitmap, 90);
							if (temp != null) {
								workingBitmap = temp;
							}
						}
						break;
					default:
						break;
					}
					break;
				default:
					break;
				}
				break;
			case 100: // BASIC MODE
				break;
			default:
				break;
			}
			return temp;
		}

		/**
		 * The dialog is created in onPreExecute, so it is always set by the time this runs.
		 */
		@Override
		protected void onPostExecute(Bitmap bitmap) {
			if (dialog.isShowing())
				dialog.dismiss();
			if (bitmap != null) {
				imageView.setImageBitmap(bitmap);
				tempBitmap = bitmap;
			}
		}

	}

	/**
	 * Rotation by a matrix swaps width and height for 90 degrees. On OutOfMemoryError it retries
	 * once from a copy of the source. If that also fails it returns null, so callers must check
	 * for null.
	 */
	private Bitmap rotate(Bitmap src, int angle) {
		// create a matrix object
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);

		// create a new bitmap from the original using the matrix to transform
		// the result
		Bitmap resizedBitmap = null;

		Bitmap test = null;
		try {
			resizedBitmap = Bitmap.createBitmap(src, 0, 0, src.getWidth(),
					src.getHeight(), matrix, true);
		} catch (OutOfMemoryError e) {
			if (test == null) {
				test = Bitmap.createBitmap(src);

			}
			try {
				resizedBitmap = Bitmap.createBitmap(test, 0, 0, test.getWidth(),
						test.getHeight(), matrix, true);
				test = null;
			} catch (OutOfMemoryError e2) {
				resizedBitmap = null;
				test = null;
			}
			System.gc();
		}
		return resizedBitmap;
	}

	private class ApplyEditor extends AsyncTask<Integer, Bitmap, String> {
		ProgressDialog dialog;

		@Override
		protected void onPreExecute() {
			dialog = ProgressDialog.show(getActivity(), null, "Processing");

		}

		/**
		 * Only the rotate case replaces workingBitmap, so repeated rotations add up. Every other
		 * case works on a fresh copy or writes a new bitmap, so each slider value starts again
		 * from the same base instead of stacking on the last preview.
		 */
		@Override
		protected String doInBackground(Integer... params) {
			int[] caller = { params[0], params[1] };
			Bitmap temp = null;
			Bitmap origBmp = workingBitmap.copy(Bitmap.Config.ARGB_8888, true);
			switch (caller[0]) { // SUBMODE
			case 1:
				break;
			case 2:
				workingBitmap = rotate(workingBitmap);
				publishProgress(workingBitmap);
				break;
			case 3:
				NativeEditor.Enhance(origBmp, 12);
				publishProgress(origBmp);
				break;
			// The value is divided by 10 here, so 5 becomes 0.5. Contrast below is passed 10 times
			// the value instead.
			case 4: // Brightness
				NativeEditor.Brightness(origBmp, (caller[1] / 10.0f));
				publishProgress(origBmp);
				break;
			case 5: // Contrast
				temp = contrast(workingBitmap, 10 * caller[1]);
				if (temp != null) {
					publishProgress(temp);
				}
				break;
			default:
				break;
			}
			return null;
		}

		// rotates by 90 degrees
		private Bitmap rotate(Bitmap src) {
			int bmWidth = src.getWidth();
			int bmHeight = src.getHeight();
			Matrix mat = new Matrix();
			mat.postRotate(90);
			Bitmap dest = Bitmap.createBitmap(src, 0, 0, bmWidth, bmHeight,
					mat, true);
			System.gc();
			return dest;
		}

		/**
		 * Worked example: a slider value of 5 arrives as value 50, so contrast = (150 / 100)^2 =
		 * 2.25. A channel of 200 maps to about 290 and is clamped to 255, and a channel of 100
		 * maps to 65. A value of -100 gives contrast 0, which turns every channel into 127.
		 */
		private Bitmap contrast(Bitmap bmp, double value) {
			int width = bmp.getWidth();
			int height = bmp.getHeight();
			Bitmap bmOut = Bitmap.createBitmap(width, height, bmp.getConfig());
			int A, R, G, B;
			int pixel;

			// get contrast value
			double contrast = Math.pow((100 + value) / 100, 2);

			Canvas c = new Canvas();
			c.setBitmap(bmOut);
			c.drawBitmap(bmp, 0f, 0f, new Paint(Color.BLACK));

			// scan through all pixels
			for (int x = 0; x < width; ++x) {
				for (int y = 0; y < height; ++y) {
					// get pixel color
					pixel = bmp.getPixel(x, y);
					A = Color.alpha(pixel);
					// apply filter contrast for every channel R, G, B
					R = Color.red(pixel);
					// Scales each channel's distance from mid-grey (0.5), then clamps the result
					// back into 0..255 below. Alpha is passed through unchanged.
					R = (int) (((((R / 255.0) - 0.5) * contrast) + 0.5) * 255.0);
					if (R < 0) {
						R = 0;
					} else if (R > 255) {
						R = 255;
					}

					G = Color.green(pixel);
					G = (int) (((((G / 255.0) - 0.5) * contrast) + 0.5) * 255.0);
					if (G < 0) {
						G = 0;
					} else if (G > 255) {
						G = 255;
					}

					B = Color.blue(pixel);
					B = (int) (((((B / 255.0) - 0.5) * contrast) + 0.5) * 255.0);
					if (B < 0) {
						B = 0;
					} else if (B > 255) {
						B = 255;
					}

					// set new pixel color to output image
					bmOut.setPixel(x, y, Color.argb(A, R, G, B));
				}
			}

			// return final image
			return bmOut;
		}

		/**
		 * Every published bitmap becomes tempBitmap, which the share methods save. The preview and
		 * the shared image therefore always match.
		 */
		@Override
		protected void onProgressUpdate(Bitmap... values) {
			tempBitmap = values[0];
			imageView.setImageBitmap(tempBitmap);
		}

		@Override
		protected void onPostExecute(String result) {

			if (dialog.isShowing())
				dialog.dismiss();
		}

	}

	private class ApplyFinesse extends AsyncTask<Integer, Bitmap, String> {
		ProgressDialog dialog;

		@Override
		protected void onPreExecute() {
			dialog = ProgressDialog.show(getActivity(), null, "Processing");

		}

		/**
		 * params are the submode and a slider value. Most native filters take value / 10, so 7
		 * becomes 0.7. Each case starts from a fresh copy of workingBitmap, so previews do not
		 * accumulate.
		 */
		@Override
		protected String doInBackground(Integer... params) {
			int[] caller = { params[0], params[1] };
			int[] IArray;
			Bitmap temp = null;
			Bitmap origBmp = workingBitmap.copy(Bitmap.Config.ARGB_8888, true);
			float fval = (caller[1] / 10.0f);
			switch (caller[0]) { // SUBMODE
			case 1:
				IArray = new int[origBmp.getWidth() * origBmp.getHeight()];
				origBmp.getPixels(IArray, 0, origBmp.getWidth(), 0, 0, origBmp
						.getWidth(), origBmp.getHeight());
				NativeFinesse.Quicksharp(IArray, origBmp.getWidth(), origBmp
						.getHeight(), (caller[1] / 10.0f));
				origBmp.setPixels(IArray, 0, origBmp.getWidth(), 0, 0, origBmp
						.getWidth(), origBmp.getHeight());
				publishProgress(origBmp);
				break;
			case 2:
				IArray = new int[origBmp.getWidth() * origBmp.getHeight()];
				origBmp.getPixels(IArray, 0, origBmp.getWidth(), 0, 0, origBmp
						.getWidth(), origBmp.getHeight());
				NativeFinesse.Toneup(IArray, origBmp.getWidth(), origBmp
						.getHeight(), (caller[1] / 10.0f));
				origBmp.setPixels(IArray, 0, origBmp.getWidth(), 0, 0, origBmp
						.getWidth(), origBmp.getHeight());
				publishProgress(origBmp);
				break;
			case 3:
				IArray = new int[origBmp.getWidth() * origBmp.getHeight()];
				origBmp.getPixels(IArray, 0, origBmp.getWidth(), 0, 0, origBmp
						.getWidth(), origBmp.getHeight());
				NativeFinesse.Goldify(IArray, origBmp.getWidth(), origBmp
						.getHeight(), (caller[1] / 10.0f));
				origBmp.setPixels(IArray, 0, origBmp.getWidth(), 0, 0, origBmp
						.getWidth(), origBmp.getHeight());
				publishProgress(origBmp);
				break;
			// The filter image is stretched to the photo's exact size and converted to ARGB_8888
			// before being combined, so the two bitmaps match in size and format.
			case 4: // Dim
				NativeFinesse.Dim(
						origBmp,
						Utils.convert(
								Bitmap.createScaledBitmap(BitmapFactory
										.decodeResource(getActivity()
												.getResources(),
												R.drawable.dim_filter), origBmp
										.getWidth(), origBmp.getHeight(), true),
								Bitmap.Config.ARGB_8888), fval);
				publishProgress(origBmp);
				break;
			// Saturation boost passes the raw slider value; boost does its own division by 10.
			case 5: // Saturation boost
				temp = boost(Utils.convert(workingBitmap,
						Bitmap.Config.ARGB_8888), caller[1]);
				if (temp != null)
					publishProgress(temp);
				break;
			case 6: // De Colour
				NativeFinesse.Decolor(origBmp, fval);
				publishProgress(origBmp);
				break;
			case 7: // Reverse
				IArray = new int[origBmp.getWidth() * origBmp.getHeight()];
				origBmp.getPixels(IArray, 0, origBmp.getWidth(), 0, 0, origBmp
						.getWidth(), origBmp.getHeight());
				NativeFinesse.Reverse(IArray, origBmp.getWidth(), origBmp
						.getHeight(), (caller[1] / 10.0f));
				origBmp.setPixels(IArray, 0, origBmp.getWidth(), 0, 0, origBmp
						.getWidth(), origBmp.getHeight());
				publishProgress(origBmp);
				break;
			default:
				break;
			}
			return null;
		}

		/**
		 * The saturation factor is 1 + p / 10. For example, p = 5 gives 1.5, p = 0 keeps the
		 * colours unchanged, and p = -10 gives 0, which is fully grey.
		 */
		private Bitmap boost(Bitmap src, float p) {
			final Bitmap grayscaleBitmap = Bitmap.createBitmap(src.getWidth(),
					src.getHeight(), Bitmap.Config.ARGB_8888);
			float percent = 1 + (p / 10.0f);
			final Canvas c = new Canvas(grayscaleBitmap);
			final Paint p1 = new Paint();
			final ColorMatrix cm = new ColorMatrix();
			cm.setSaturation(percent);
			final ColorMatrixColorFilter filter = new ColorMatrixColorFilter(
					cm);
			p1.setColorFilter(filter);
			c.drawBitmap(src, 0, 0, p1);
			return grayscaleBitmap;
		}

		@Override
		protected void onProgressUpdate(Bitmap... values) {
			tempBitmap = values[0];
			imageView.setImageBitmap(tempBitmap);
		}

		@Override
		protected void onPostExecute(String result) {

			if (dialog.isShowing())
				dialog.dismiss();
		}

	}

	private class ApplyFrames extends AsyncTask<Integer, Bitmap, String> {
		ProgressDialog dialog;

		@Override
		protected void onPreExecute() {
			dialog = ProgressDialog.show(getActivity(), null, "Processing");

		}

		@Override
		protected String doInBackground(Integer... params) {
			// Only the submode is read; codes 1 to 12 each pick one frame image.
			int[] caller = { params[0] };

			Bitmap result = null;
			switch (caller[0]) { // SUBMODE
			case 1:
				result = BitmapFactory.decodeResource(getResources(),
						R.drawable.frame1);
				break;
			case 2:
				result = BitmapFactory.decodeResource(getResources(),
						R.drawable.frame2);
				break;
			case 3:

				result = BitmapFactory.decodeResource(getResources(),
						R.drawable.frame3);
				break;
			case 4:
				result = BitmapFactory.decodeResource(getResources(),
						R.drawable.frame4);
				break;
			case 5:
				result = BitmapFactory.decodeResource(getResources(),
						R.drawable.frame5);
				break;
			case 6:
				result = BitmapFactory.decodeResource(getResources(),
						R.drawable.frame6);
				break;
			case 7:

				result = BitmapFactory.decodeResource(getResources(),
						R.drawable.frame7);
				break;
			case 8:

				result = BitmapFactory.decodeResource(getResources(),
						R.drawable.frame8);
				break;
			case 9:
				result = BitmapFactory.decodeResource(getResources(),
						R.drawable.frame9);
				break;
			case 10:

				result = BitmapFactory.decodeResource(getResources(),
						R.drawable.frame10);
				break;
			case 11:
				result = BitmapFactory.decodeResource(getResources(),
						R.drawable.frame11);
				break;
			case 12:

				result = BitmapFactory.decodeResource(getResources(),
						R.drawable.frame12);
				break;

			default:
				break;
			}
			publishProgress(combineImages(result, workingBitmap));
			return null;
		}

		/**
		 * The frame is scaled to the photo's size. The photo is drawn first and the frame on top,
		 * so only the frame's transparent areas show the photo. Swapping the two draws would hide
		 * the frame.
		 */
		private Bitmap combineImages(Bitmap c, Bitmap s) {
			Bitmap cs = null;
			Bitmap rs = Bitmap.createScaledBitmap(c, s.getWidth(),
					s.getHeight(), true);

			cs = Bitmap
					.createBitmap(rs.getWidth(), rs.getHeight(),
							Bitmap.Config.ARGB_8888);

			Canvas comboImage = new Canvas(cs);

			comboImage.drawBitmap(s, 0, 0, null);
			comboImage.drawBitmap(rs, 0, 0, null);

			return cs;
		}

		@Override
		protected void onProgressUpdate(Bitmap... values) {
			tempBitmap = values[0];
			imageView.setImageBitmap(tempBitmap);
		}

		@Override
		protected void onPostExecute(String result) {

			if (dialog.isShowing())
				dialog.dismiss();
		}

	}

	/**
	 * Pairs a value with its thumbnail bitmap.
	 */
	public class Progress
	{
		public final Bitmap thumb;
		public final int value;

		public Progress(int _value, Bitmap _thumb) {
			thumb = _thumb;
			value = _value;
		}
	}

	/**
	 * Each share writes a new file named from the current time in milliseconds, so earlier shares
	 * are not overwritten. Any exception turns into the low-memory message shown by onPostExecute.
	 */
	private void mailSave() {
		new AsyncTask<String, Void, String>() {

			@Override
			protected String doInBackground(String... params) {
				try {
					String fileName = "Fusion"
							+ String.valueOf(System.currentTimeMillis()) + ".png";
					File sdCardDirectory = new File(Environment
							.getExternalStorageDirectory().getAbsolutePath()
							+ File.separator + ".FusionTemp");

					File image = new File(sdCardDirectory, fileName);
					FileOutputStream outStream;
					outStream = new FileOutputStream(image);
					tempBitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
					/* 100 to keep full quality of the image */
					outStream.flush();
					outStream.close();
					Intent emailIntent = null;
					emailIntent = new Intent(Intent.ACTION_SEND);
					emailIntent.setType("application/image");
					emailIntent.setType("image/*");
					emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
							"Fusion Android");
					emailIntent.putExtra(Intent.EXTRA_STREAM,
							Uri.fromFile(image));
					getActivity().startActivity(
							Intent.createChooser(emailIntent, "Send mail..."));
				} catch (Exception e) {

					e.printStackTrace();
					return "Low Memory Error! Please free memory and try again";
				}
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				if (result != null)
					Utils.toast(getActivity(), result);
			}

		}.execute("");

	}

	private void otherSave() {
		new AsyncTask<String, Void, String>() {

			@Override
			protected String doInBackground(String... params) {
				try {
					String fileName = "Fusion"
							+ String.valueOf(System.currentTimeMillis()) + ".png";
					File sdCardDirectory = new File(Environment
							.getExternalStorageDirectory().getAbsolutePath()
							+ File.separator + ".FusionTemp");

					File image = new File(sdCardDirectory, fileName);
					FileOutputStream outStream;
					outStream = new FileOutputStream(image);
					tempBitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
					/* 100 to keep full quality of the image */
					outStream.flush();
					outStream.close();
					Intent shareCaptionIntent = null;
					shareCaptionIntent = new Intent(
							android.content.Intent.ACTION_SEND);
					shareCaptionIntent.setType("image/*");
					shareCaptionIntent.putExtra(Intent.EXTRA_STREAM,
							Uri.fromFile(image));
					Intent chooser = Intent.createChooser(shareCaptionIntent,
							"Open in...");
					startActivity(chooser);
				} catch (Exception e) {
					e.printStackTrace();
					return "Low Memory Error! Please free memory and try again";
				}
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				if (result != null)
					Utils.toast(getActivity(), result);
			}

		}.execute("");

	}

	/**
	 * The working image is written to a fixed crop.png, overwriting the previous one.
	 * croppedFilePath names that same file and is handed to the crop screen. The result comes back
	 * with request code 401.
	 */
	private void runCrop() {
		try {
			File sdCardDirectory = null;
			String fileName = "crop" + ".png";
			sdCardDirectory = new File(Environment.getExternalStorageDirectory()
					.getAbsolutePath() + File.separator + ".FusionTemp");
			File image = new File(sdCardDirectory, fileName);

			FileOutputStream outStream;
			outStream = new FileOutputStream(image);
			workingBitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
			outStream.flush();
			outStream.close();
			// This must build the same path as image above, or the crop screen would open a
			// different file.
			croppedFilePath = Environment.getExternalStorageDirectory()
					.getAbsolutePath()
					+ File.separator
					+ ".FusionTemp"
					+ File.separator + fileName;
			Intent intent = new Intent(getActivity(), CropImage.class);
			intent.putExtra("image-path", croppedFilePath);
			intent.putExtra("scale", true);
			intent.putExtra("aspectX", 0);
			intent.putExtra("aspectY", 0);
			startActivityForResult(intent, 401);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
