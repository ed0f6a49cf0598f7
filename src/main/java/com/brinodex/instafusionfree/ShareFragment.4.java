package com.brinodex.instafusionfree;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import com.brinodex.instafusion.blend.NativeBlend;
import com.brinodex.instafusion.effects.NativeEffects;
import com.brinodex.instafusionfree.helper.Utils;

/**
 * Hosts the effect pipeline. A result is chosen by pack, mode and subMode, and thumbnails go into
 * five slots tagged "subMode_1" to "subMode_5". GenerateEffectImage only reads workingBitmap and
 * applies every effect to a copy of it.
 */
public class ShareFragment extends Fragment implements View.OnClickListener {

	/**
	 * Source image for every effect. It starts null, and GenerateEffectImage dereferences it at
	 * once, so it must be set before that task runs. Its width and height are also the size that
	 * every overlay resource is scaled to.
	 */
	private Bitmap workingBitmap = null;

	/**
	 * One thumbnail update. value selects the slot from 1 to 5, and thumb is the bitmap to show
	 * there.
	 */
	public class Progress {
		public final Bitmap thumb;
		public final int value;

		public Progress(int value, Bitmap thumb) {
			this.thumb = thumb;
			this.value = value;
		}
	}

	/**
	 * Thumbnails reach the UI as Progress updates, because the task result is a String and carries
	 * no image.
	 */
	private class GenerateEffectThumbnail extends
			AsyncTask<Integer, Progress, String> {

		/**
		 * Runs on the UI thread. Only values[0] is read, so any further entries passed in the same
		 * update are dropped.
		 */
		@Override
		protected void onProgressUpdate(Progress... values) {
			// The fragment's view can be gone while the task is still running. Updates that arrive
			// then are discarded instead of touching a missing view.
			if (getView() != null) {
				// Slot N maps to the tag "subMode_N". That view must exist and be an ImageView, or
				// the lookup returns null or the cast fails.
				switch (values[0].value) {
				case 1:
					((ImageView) getView().findViewWithTag("subMode_1")).setImageBitmap(values[0].thumb);
					break;
				case 2:
					((ImageView) getView().findViewWithTag("subMode_2")).setImageBitmap(values[0].thumb);
					break;
				case 3:
					((ImageView) getView().findViewWithTag("subMode_3")).setImageBitmap(values[0].thumb);
					break;
				case 4:
					((ImageView) getView().findViewWithTag("subMode_4")).setImageBitmap(values[0].thumb);
					break;
				case 5:
					((ImageView) getView().findViewWithTag("subMode_5")).setImageBitmap(values[0].thumb);
					break;
				// Slot values outside 1 to 5 are ignored.
				default:
					break;
				}

			}
		}

	}
	
	/**
	 * Builds the full-size result for one selection. The parameter order is pack, mode, subMode.
	 */
	private class GenerateEffectImage extends AsyncTask<Integer, Void, Bitmap> {

		// params: pack, mode, subMode
		@Override
		protected Bitmap doInBackground(Integer... params) {
			// Exactly three non-null Integers are needed. Fewer throw
			// ArrayIndexOutOfBoundsException, and a null throws NullPointerException when unboxed.
			// A combination that matches no case returns the copy unchanged.
			int pack = params[0];
			int mode = params[1];
			int subMode = params[2];

			int[] pixels;
			int[] pixels1;
			int[] pixels2;
			// Mutable ARGB_8888 copy. The in-place native effects and blends below write into it,
			// and workingBitmap stays as it was for the next selection. Every overlay is scaled to
			// workingBitmap's size, which equals this copy's size. Each pixel-array rebuild keeps
			// that size too.
			Bitmap bitmap_0 = workingBitmap.copy(Bitmap.Config.ARGB_8888, true);

			// Pack 1 runs native effects, most of them combined with a colour patch. Pack 2 blends
			// a texture overlay. Any other pack returns the copy untouched.
			switch (pack) {
			case 1:
				switch (mode) {
				case 1:
					// Sub 1 is plain Cuttle at 0.8. Subs 2 to 5 first hard-light blend
					// colorpatch1, 2, 3 and 6 at 0.7, then apply Cuttle at only 0.2. Every pack-1
					// mode that blends a patch maps subs 2 to 5 to patches 1, 2, 3 and 6 in this
					// order.
					switch (subMode) {
					case 1:
						NativeEffects.Cuttle(bitmap_0, 0.8f);
						break;
					case 2:
						// The overlay is decoded from resources on every call and scaled, with
						// filtering, to workingBitmap's width and height so it lines up pixel for
						// pixel with bitmap_0. getActivity() must be non-null here, so the
						// fragment has to stay attached while the task runs.
						NativeBlend.PhotoshopHardLightBlending(bitmap_0,
								Utils.convert(Bitmap.createScaledBitmap(
										BitmapFactory.decodeResource(
												getActivity().getResources(),
												R.drawable.colorpatch1),
										workingBitmap.getWidth(),
										workingBitmap.getHeight(), true),
										Bitmap.Config.ARGB_8888), 0.7f);
						// Order matters: Cuttle works on the already blended pixels, so swapping
						// these two steps gives a different image.
						NativeEffects.Cuttle(bitmap_0, 0.2f);
						break;
					case 3:
						NativeBlend.PhotoshopHardLightBlending(bitmap_0,
								Utils.convert(Bitmap.createScaledBitmap(
										BitmapFactory.decodeResource(getActivity()
												.getResources(),
												R.drawable.colorpatch2),
										workingBitmap.getWidth(),
										workingBitmap.getHeight(), true),
										Bitmap.Config.ARGB_8888), 0.7f);
						NativeEffects.Cuttle(bitmap_0, 0.2f);
						break;
					case 4:
						NativeBlend.PhotoshopHardLightBlending(bitmap_0,
								Utils.convert(Bitmap.createScaledBitmap(
										BitmapFactory.decodeResource(
												getActivity().getResources(),
												R.drawable.colorpatch3),
										workingBitmap.getWidth(),
										workingBitmap.getHeight(), true),
										Bitmap.Config.ARGB_8888), 0.7f);
						NativeEffects.Cuttle(bitmap_0, 0.2f);
						break;
					case 5:
						NativeBlend.PhotoshopHardLightBlending(bitmap_0,
								Utils.convert(Bitmap.createScaledBitmap(
										BitmapFactory.decodeResource(
												getActivity().getResources(),
												R.drawable.colorpatch6),
										workingBitmap.getWidth(),
										workingBitmap.getHeight(), true),
										Bitmap.Config.ARGB_8888), 0.7f);
						NativeEffects.Cuttle(bitmap_0, 0.2f);
						break;
					default:
						break;
					}
					break;
				// Sub 1 is Emboss alone. Subs 2 to 5 run the same Emboss and then blend a patch at
				// only 0.2. Here the blend comes after the effect.
				case 2:// Emboss
					switch (subMode) {
					case 1:
						// Array path: the effect reads one int[] and writes another. The pixels
						// are copied out, processed, and written into a fresh bitmap. Each buffer
						// holds width*height ints; for example, 1000x750 gives 750,000 ints, about
						// 3 MB per array.
						pixels = new int[bitmap_0.getWidth() * bitmap_0.getHeight()];

						// Offset 0 with stride equal to the width reads the whole image row by
						// row, the same layout that setPixels writes back below.
						bitmap_0.getPixels(pixels, 0, bitmap_0.getWidth(), 0, 0,
								bitmap_0.getWidth(), bitmap_0.getHeight());

						pixels1 = new int[bitmap_0.getWidth() * bitmap_0.getHeight()];

						NativeEffects.Emboss(pixels, pixels1, bitmap_0.getWidth(),
								bitmap_0.getHeight(), 0.1f);

						// Width, height and config are read from the old bitmap before the
						// assignment, so the replacement keeps the same size and ARGB_8888 format.
						// The new bitmap is mutable, which setPixels and any later in-place blend
						// require.
						bitmap_0 = Bitmap.createBitmap(bitmap_0.getWidth(),
								bitmap_0.getHeight(), bitmap_0.getConfig());
						bitmap_0.setPixels(pixels1, 0, bitmap_0.getWidth(), 0, 0,
								bitmap_0.getWidth(), bitmap_0.getHeight());
						break;
					case 2:
						pixels = new int[bitmap_0.getWidth() * bitmap_0.getHeight()];

						bitmap_0.getPixels(pixels, 0, bitmap_0.getWidth(), 0, 0,
								bitmap_0.getWidth(), bitmap_0.getHeight());

						pixels1 = new int[bitmap_0.getWidth() * bitmap_0.getHeight()];

						NativeEffects.Emboss(pixels, pixels1, bitmap_0.getWidth(),
								bitmap_0.getHeight(), 0.1f);

						bitmap_0 = Bitmap.createBitmap(bitmap_0.getWidth(),
								bitmap_0.getHeight(), bitmap_0.getConfig());
						bitmap_0.setPixels(pixels1, 0, bitmap_0.getWidth(), 0, 0,
								bitmap_0.getWidth(), bitmap_0.getHeight());
						// The blend writes into the rebuilt bitmap, so it overlays the embossed
						// result rather than the original photo.
						NativeBlend.PhotoshopHardLightBlending(bitmap_0,
								Utils.convert(Bitmap.createScaledBitmap(
										BitmapFactory.decodeResource(getActivity()
												.getResources(),
												R.drawable.colorpatch1),
										workingBitmap.getWidth(),
										workingBitmap.getHeight(), true),
										Bitmap.Config.ARGB_8888), 0.2f);
						break;
					case 3:
						pixels = new int[bitmap_0.getWidth() * bitmap_0.getHeight()];

						bitmap_0.getPixels(pixels, 0, bitmap_0.getWidth(), 0, 0,
								bitmap_0.getWidth(), bitmap_0.getHeight());

						pixels1 = new int[bitmap_0.getWidth() * bitmap_0.getHeight()];

						NativeEffects.Emboss(pixels, pixels1, bitmap_0.getWidth(),
								bitmap_0.getHeight(), 0.1f);

						bitmap_0 = Bitmap.createBitmap(bitmap_0.getWidth(),
								bitmap_0.getHeight(), bitmap_0.getConfig());
						bitmap_0.setPixels(pixels1, 0, bitmap_0.getWidth(), 0, 0,
								bitmap_0.getWidth(), bitmap_0.getHeight());
						NativeBlend.PhotoshopHardLightBlending(bitmap_0,
								Utils.convert(Bitmap.createScaledBitmap(
										BitmapFactory.decodeResource(getActivity()
												.getResources(),
												R.drawable.colorpatch2),
										workingBitmap.getWidth(),
										workingBitmap.getHeight(), true),
										Bitmap.Config.ARGB_8888), 0.2f);
						break;
					case 4:
						pixels = new int[bitmap_0.getWidth() * bitmap_0.getHeight()];

						bitmap_0.getPixels(pixels, 0, bitmap_0.getWidth(), 0, 0,
								bitmap_0.getWidth(), bitmap_0.getHeight());

						pixels1 = new int[bitmap_0.getWidth() * bitmap_0.getHeight()];

						NativeEffects.Emboss(pixels, pixels1, bitmap_0.getWidth(),
								bitmap_0.getHeight(), 0.1f);

						bitmap_0 = Bitmap.createBitmap(bitmap_0.getWidth(),
								bitmap_0.getHeight(), bitmap_0.getConfig());
						bitmap_0.setPixels(pixels1, 0, bitmap_0.getWidth(), 0, 0,
								bitmap_0.getWidth(), bitmap_0.getHeight());
						NativeBlend.PhotoshopHardLightBlending(bitmap_0,
								Utils.convert(Bitmap.createScaledBitmap(
										BitmapFactory.decodeResource(getActivity()
												.getResources(),
												R.drawable.colorpatch3),
										workingBitmap.getWidth(),
										workingBitmap.getHeight(), true),
										Bitmap.Config.ARGB_8888), 0.2f);
						break;
					case 5:
						pixels = new int[bitmap_0.getWidth() * bitmap_0.getHeight()];

						bitmap_0.getPixels(pixels, 0, bitmap_0.getWidth(), 0, 0,
								bitmap_0.getWidth(), bitmap_0.getHeight());

						pixels1 = new int[bitmap_0.getWidth() * bitmap_0.getHeight()];

						NativeEffects.Emboss(pixels, pixels1, bitmap_0.getWidth(),
								bitmap_0.getHeight(), 0.1f);

						bitmap_0 = Bitmap.createBitmap(bitmap_0.getWidth(),
								bitmap_0.getHeight(), bitmap_0.getConfig());
						bitmap_0.setPixels(pixels1, 0, bitmap_0.getWidth(), 0, 0,
								bitmap_0.getWidth(), bitmap_0.getHeight());
						NativeBlend.PhotoshopHardLightBlending(bitmap_0,
								Utils.convert(Bitmap.createScaledBitmap(
										BitmapFactory.decodeResource(getActivity()
												.getResources(),
												R.drawable.colorpatch6),
										workingBitmap.getWidth(),
										workingBitmap.getHeight(), true),
										Bitmap.Config.ARGB_8888), 0.2f);
						break;
					default:
						break;
					}

					break;
				// Windy takes two input arrays and one output array. Sub 1 uses 0.75 with no
				// patch. Subs 2 to 5 blend first and then use 0.5.
				case 3:// Windy
					switch (subMode) {
					case 1:
						pixels = new int[bitmap_0.getWidth() * bitmap_0.getHeight()];
						// Both input arrays are filled with the same snapshot of bitmap_0 before
						// the call.
						pixels2 = new int[bitmap_0.getWidth() * bitmap_0.getHeight()];

						bitmap_0.getPixels(pixels, 0, bitmap_0.getWidth(), 0, 0,
								bitmap_0.getWidth(), bitmap_0.getHeight());
						bitmap_0.getPixels(pixels2, 0, bitmap_0.getWidth(), 0, 0,
								bitmap_0.getWidth(), bitmap_0.getHeight());

						pixels1 = new int[bitmap_0.getWidth() * bitmap_0.getHeight()];

						NativeEffects.Windy(pixels, pixels2, pixels1,
								bitmap_0.getWidth(), bitmap_0.getHeight(), 0.75f);

						bitmap_0 = Bitmap.createBitmap(bitmap_0.getWidth(),
								bitmap_0.getHeight(), bitmap_0.getConfig());
						bitmap_0.setPixels(pixels1, 0, bitmap_0.getWidth(), 0, 0,
								bitmap_0.getWidth(), bitmap_0.getHeight());
						break;
					case 2:
						// Blending first means both Windy inputs are read from the patched image.
						NativeBlend.PhotoshopHardLightBlending(bitmap_0,
								Utils.convert(Bitmap.createScaledBitmap(
										BitmapFactory.decodeResource(getActivity()
												.getResources(),
												R.drawable.colorpatch1),
										workingBitmap.getWidth(),
										workingBitmap.getHeight(), true),
										Bitmap.Config.ARGB_8888), 0.7f);
						pixels = new int[bitmap_0.getWidth() * bitmap_0.getHeight()];
						pixels2 = new int[bitmap_0.getWidth() * bitmap_0.getHeight()];

						bitmap_0.getPixels(pixels2, 0, bitmap_0.getWidth(), 0, 0,
								bitmap_0.getWidth(), bitmap_0.getHeight());
						bitmap_0.getPixels(pixels, 0, bitmap_0.getWidth(), 0, 0,
								bitmap_0.getWidth(), bitmap_0.getHeight());

						pixels1 = new int[bitmap_0.getWidth() * bitmap_0.getHeight()];

						NativeEffects.Windy(pixels, pixels2, pixels1,
								bitmap_0.getWidth(), bitmap_0.getHeight(), 0.5f);

						bitmap_0 = Bitmap.createBitmap(bitmap_0.getWidth(),
								bitmap_0.getHeight(), bitmap_0.getConfig());
						bitmap_0.setPixels(pixels1, 0, bitmap_0.getWidth(), 0, 0,
								bitmap_0.getWidth(), bitmap_0.getHeight());
						break;
					case 3:
						NativeBlend.PhotoshopHardLightBlending(bitmap_0,
								Utils.convert(Bitmap.createScaledBitmap(
										BitmapFactory.decodeResource(getActivity()
												.getResources(),
												R.drawable.colorpatch2),
										workingBitmap.getWidth(),
										workingBitmap.getHeight(), true),
										Bitmap.Config.ARGB_8888), 0.7f);
						pixels = new int[bitmap_0.getWidth() * bitmap_0.getHeight()];
						pixels2 = new int[bitmap_0.getWidth() * bitmap_0.getHeight()];

						bitmap_0.getPixels(pixels2, 0, bitmap_0.getWidth(), 0, 0,
								bitmap_0.getWidth(), bitmap_0.getHeight());
						bitmap_0.getPixels(pixels, 0, bitmap_0.getWidth(), 0, 0,
								bitmap_0.getWidth(), bitmap_0.getHeight());

						pixels1 = new int[bitmap_0.getWidth() * bitmap_0.getHeight()];

						NativeEffects.Windy(pixels, pixels2, pixels1,
								bitmap_0.getWidth(), bitmap_0.getHeight(), 0.5f);

						bitmap_0 = Bitmap.createBitmap(bitmap_0.getWidth(),
								bitmap_0.getHeight(), bitmap_0.getConfig());
						bitmap_0.setPixels(pixels1, 0, bitmap_0.getWidth(), 0, 0,
								bitmap_0.getWidth(), bitmap_0.getHeight());
						break;
					case 4:
						NativeBlend.PhotoshopHardLightBlending(bitmap_0,
								Utils.convert(Bitmap.createScaledBitmap(
										BitmapFactory.decodeResource(getActivity()
												.getResources(),
												R.drawable.colorpatch3),
										workingBitmap.getWidth(),
										workingBitmap.getHeight(), true),
										Bitmap.Config.ARGB_8888), 0.7f);
						pixels = new int[bitmap_0.getWidth() * bitmap_0.getHeight()];
						pixels2 = new int[bitmap_0.getWidth() * bitmap_0.getHeight()];

						bitmap_0.getPixels(pixels2, 0, bitmap_0.getWidth(), 0, 0,
								bitmap_0.getWidth(), bitmap_0.getHeight());
						bitmap_0.getPixels(pixels, 0, bitmap_0.getWidth(), 0, 0,
								bitmap_0.getWidth(), bitmap_0.getHeight());

						pixels1 = new int[bitmap_0.getWidth() * bitmap_0.getHeight()];

						NativeEffects.Windy(pixels, pixels2, pixels1,
								bitmap_0.getWidth(), bitmap_0.getHeight(), 0.5f);

						bitmap_0 = Bitmap.createBitmap(bitmap_0.getWidth(),
								bitmap_0.getHeight(), bitmap_0.getConfig());
						bitmap_0.setPixels(pixels1, 0, bitmap_0.getWidth(), 0, 0,
								bitmap_0.getWidth(), bitmap_0.getHeight());
						break;
					case 5:
						NativeBlend.PhotoshopHardLightBlending(bitmap_0,
								Utils.convert(Bitmap.createScaledBitmap(
										BitmapFactory.decodeResource(getActivity()
												.getResources(),
												R.drawable.colorpatch6),
										workingBitmap.getWidth(),
										workingBitmap.getHeight(), true),
										Bitmap.Config.ARGB_8888), 0.7f);
						pixels = new int[bitmap_0.getWidth() * bitmap_0.getHeight()];
						pixels2 = new int[bitmap_0.getWidth() * bitmap_0.getHeight()];

						bitmap_0.getPixels(pixels, 0, bitmap_0.getWidth(), 0, 0,
								bitmap_0.getWidth(), bitmap_0.getHeight());
						// Allocating the output between the two reads does not change them; both
						// inputs still hold identical pixels.
						pixels1 = new int[bitmap_0.getWidth() * bitmap_0.getHeight()];
						bitmap_0.getPixels(pixels2, 0, bitmap_0.getWidth(), 0, 0,
								bitmap_0.getWidth(), bitmap_0.getHeight());

						NativeEffects.Windy(pixels, pixels2, pixels1,
								bitmap_0.getWidth(), bitmap_0.getHeight(), 0.5f);

						bitmap_0 = Bitmap.createBitmap(bitmap_0.getWidth(),
								bitmap_0.getHeight(), bitmap_0.getConfig());
						bitmap_0.setPixels(pixels1, 0, bitmap_0.getWidth(), 0, 0,
								bitmap_0.getWidth(), bitmap_0.getHeight());
						break;
					default:
						break;
					}

					break;
				// Chalkbrush at 0.5 throughout. Sub 1 has no patch, and subs 2 to 5 blend the
				// patch before the effect.
				case 4:// Chalkbrush
					switch (subMode) {
					case 1:
						pixels = new int[bitmap_0.getWidth() * bitmap_0.getHeight()];
						bitmap_0.getPixels(pixels, 0, bitmap_0.getWidth(), 0, 0,
								bitmap_0.getWidth(), bitmap_0.getHeight());

						pixels1 = new int[bitmap_0.getWidth()
								* bitmap_0.getHeight()];

						NativeEffects.Chalkbrush(pixels, pixels1,
								bitmap_0.getWidth(), bitmap_0.getHeight(), 0.5f);

						bitmap_0 = Bitmap.createBitmap(bitmap_0.getWidth(),
								bitmap_0.getHeight(), bitmap_0.getConfig());
						bitmap_0.setPixels(pixels1, 0, bitmap_0.getWidth(), 0, 0,
								bitmap_0.getWidth(), bitmap_0.getHeight());
						break;
					case 2:
						NativeBlend.PhotoshopHardLightBlending(bitmap_0,
								Utils.convert(Bitmap.createScaledBitmap(
										BitmapFactory.decodeResource(getActivity()
												.getResources(),
												R.drawable.colorpatch1),
										workingBitmap.getWidth(),
										workingBitmap.getHeight(), true),
										Bitmap.Config.ARGB_8888), 0.7f);
						pixels = new int[bitmap_0.getWidth() * bitmap_0.getHeight()];
						bitmap_0.getPixels(pixels, 0, bitmap_0.getWidth(), 0, 0,
								bitmap_0.getWidth(), bitmap_0.getHeight());

						pixels1 = new int[bitmap_0.getWidth()
								* bitmap_0.getHeight()];

						NativeEffects.Chalkbrush(pixels, pixels1,
								bitmap_0.getWidth(), bitmap_0.getHeight(), 0.5f);
						bitmap_0 = Bitmap.createBitmap(bitmap_0.getWidth(),
								bitmap_0.getHeight(), bitmap_0.getConfig());
						bitmap_0.setPixels(pixels1, 0, bitmap_0.getWidth(), 0, 0,
								bitmap_0.getWidth(), bitmap_0.getHeight());
						break;
					case 3:
						NativeBlend.PhotoshopHardLightBlending(bitmap_0,
								Utils.convert(Bitmap.createScaledBitmap(
										BitmapFactory.decodeResource(getActivity()
												.getResources(),
												R.drawable.colorpatch2),
										workingBitmap.getWidth(),
										workingBitmap.getHeight(), true),
										Bitmap.Config.ARGB_8888), 0.7f);
						pixels = new int[bitmap_0.getWidth() * bitmap_0.getHeight()];
						bitmap_0.getPixels(pixels, 0, bitmap_0.getWidth(), 0, 0,
								bitmap_0.getWidth(), bitmap_0.getHeight());

						pixels1 = new int[bitmap_0.getWidth()
								* bitmap_0.getHeight()];

						NativeEffects.Chalkbrush(pixels, pixels1,
								bitmap_0.getWidth(), bitmap_0.getHeight(), 0.5f);
						bitmap_0 = Bitmap.createBitmap(bitmap_0.getWidth(),
								bitmap_0.getHeight(), bitmap_0.getConfig());
						bitmap_0.setPixels(pixels1, 0, bitmap_0.getWidth(), 0, 0,
								bitmap_0.getWidth(), bitmap_0.getHeight());
						break;
					case 4:
						NativeBlend.PhotoshopHardLightBlending(bitmap_0,
								Utils.convert(Bitmap.createScaledBitmap(
										BitmapFactory.decodeResource(getActivity()
												.getResources(),
												R.drawable.colorpatch3),
										workingBitmap.getWidth(),
										workingBitmap.getHeight(), true),
										Bitmap.Config.ARGB_8888), 0.7f);
						pixels = new int[bitmap_0.getWidth() * bitmap_0.getHeight()];
						bitmap_0.getPixels(pixels, 0, bitmap_0.getWidth(), 0, 0,
								bitmap_0.getWidth(), bitmap_0.getHeight());

						pixels1 = new int[bitmap_0.getWidth()
								* bitmap_0.getHeight()];

						NativeEffects.Chalkbrush(pixels, pixels1,
								bitmap_0.getWidth(), bitmap_0.getHeight(), 0.5f);
						bitmap_0 = Bitmap.createBitmap(bitmap_0.getWidth(),
								bitmap_0.getHeight(), bitmap_0.getConfig());
						bitmap_0.setPixels(pixels1, 0, bitmap_0.getWidth(), 0, 0,
								bitmap_0.getWidth(), bitmap_0.getHeight());
						break;
					case 5:
						NativeBlend.PhotoshopHardLightBlending(bitmap_0,
								Utils.convert(Bitmap.createScaledBitmap(
										BitmapFactory.decodeResource(getActivity()
												.getResources(),
												R.drawable.colorpatch6),
										workingBitmap.getWidth(),
										workingBitmap.getHeight(), true),
										Bitmap.Config.ARGB_8888), 0.7f);
						pixels = new int[bitmap_0.getWidth() * bitmap_0.getHeight()];
						bitmap_0.getPixels(pixels, 0, bitmap_0.getWidth(), 0, 0,
								bitmap_0.getWidth(), bitmap_0.getHeight());

						pixels1 = new int[bitmap_0.getWidth()
								* bitmap_0.getHeight()];

						NativeEffects.Chalkbrush(pixels, pixels1,
								bitmap_0.getWidth(), bitmap_0.getHeight(), 0.5f);
						bitmap_0 = Bitmap.createBitmap(bitmap_0.getWidth(),
								bitmap_0.getHeight(), bitmap_0.getConfig());
						bitmap_0.setPixels(pixels1, 0, bitmap_0.getWidth(), 0, 0,
								bitmap_0.getWidth(), bitmap_0.getHeight());
						break;
					default:
						break;
					}

					break;
				// Mirror works in place on bitmap_0 with no pixel buffers. Subs 1, 3 and 5 call
				// MirrorHorizontal with 0, 0.5 and 1. Subs 2 and 4 use the inverse horizontal and
				// inverse vertical variants with 0.
				case 5:// Mirror
					switch (subMode) {
					case 1:
						NativeEffects.MirrorHorizontal(bitmap_0, 0);
						break;
					case 2:
						NativeEffects.InverseMirrorHorizontal(bitmap_0, 0);
						break;
					case 3:
						NativeEffects.MirrorHorizontal(bitmap_0, 0.5f);
						break;
					case 4:
						NativeEffects.InverseMirrorVertical(bitmap_0, 0);
						break;
					case 5:
						NativeEffects.MirrorHorizontal(bitmap_0, 1);

						break;
					default:
						break;
					}
					break;
				// Sub 1 is Negative at 0.8 with no patch. Subs 2 to 5 use 0.5 and blend the patch
				// after the rebuild, onto the negated image.
				case 6:// Negative
					switch (subMode) {
					case 1:
						pixels = new int[bitmap_0.getWidth() * bitmap_0.getHeight()];
						bitmap_0.getPixels(pixels, 0, bitmap_0.getWidth(), 0, 0,
								bitmap_0.getWidth(), bitmap_0.getHeight());

						pixels1 = new int[bitmap_0.getWidth()
								* bitmap_0.getHeight()];

						NativeEffects.Negative(pixels, pixels1,
								bitmap_0.getWidth(), bitmap_0.getHeight(), 0.8f);

						bitmap_0 = Bitmap.createBitmap(bitmap_0.getWidth(),
								bitmap_0.getHeight(), bitmap_0.getConfig());
						bitmap_0.setPixels(pixels1, 0, bitmap_0.getWidth(), 0, 0,
								bitmap_0.getWidth(), bitmap_0.getHeight());
						break;
					case 2:
						pixels = new int[bitmap_0.getWidth() * bitmap_0.getHeight()];
						bitmap_0.getPixels(pixels, 0, bitmap_0.getWidth(), 0, 0,
								bitmap_0.getWidth(), bitmap_0.getHeight());

						pixels1 = new int[bitmap_0.getWidth()
								* bitmap_0.getHeight()];

						NativeEffects.Negative(pixels, pixels1,
								bitmap_0.getWidth(), bitmap_0.getHeight(), 0.5f);

						bitmap_0 = Bitmap.createBitmap(bitmap_0.getWidth(),
								bitmap_0.getHeight(), bitmap_0.getConfig());
						bitmap_0.setPixels(pixels1, 0, bitmap_0.getWidth(), 0, 0,
								bitmap_0.getWidth(), bitmap_0.getHeight());
						// The rebuilt bitmap is mutable, which this in-place blend depends on.
						NativeBlend.PhotoshopHardLightBlending(bitmap_0,
								Utils.convert(Bitmap.createScaledBitmap(
										BitmapFactory.decodeResource(getActivity()
												.getResources(),
												R.drawable.colorpatch1),
										workingBitmap.getWidth(),
										workingBitmap.getHeight(), true),
										Bitmap.Config.ARGB_8888), 0.7f);
					break;
					case 3:
						pixels = new int[bitmap_0.getWidth() * bitmap_0.getHeight()];
						bitmap_0.getPixels(pixels, 0, bitmap_0.getWidth(), 0, 0,
								bitmap_0.getWidth(), bitmap_0.getHeight());

						pixels1 = new int[bitmap_0.getWidth()
								* bitmap_0.getHeight()];

						NativeEffects.Negative(pixels, pixels1,
								bitmap_0.getWidth(), bitmap_0.getHeight(), 0.5f);

						bitmap_0 = Bitmap.createBitmap(bitmap_0.getWidth(),
								bitmap_0.getHeight(), bitmap_0.getConfig());
						bitmap_0.setPixels(pixels1, 0, bitmap_0.getWidth(), 0, 0,
								bitmap_0.getWidth(), bitmap_0.getHeight());
						NativeBlend.PhotoshopHardLightBlending(bitmap_0,
								Utils.convert(Bitmap.createScaledBitmap(
										BitmapFactory.decodeResource(getActivity()
												.getResources(),
												R.drawable.colorpatch2),
										workingBitmap.getWidth(),
										workingBitmap.getHeight(), true),
										Bitmap.Config.ARGB_8888), 0.7f);
					break;
					case 4:
						pixels = new int[bitmap_0.getWidth() * bitmap_0.getHeight()];
						bitmap_0.getPixels(pixels, 0, bitmap_0.getWidth(), 0, 0,
								bitmap_0.getWidth(), bitmap_0.getHeight());

						pixels1 = new int[bitmap_0.getWidth()
								* bitmap_0.getHeight()];

						NativeEffects.Negative(pixels, pixels1,
								bitmap_0.getWidth(), bitmap_0.getHeight(), 0.5f);

						bitmap_0 = Bitmap.createBitmap(bitmap_0.getWidth(),
								bitmap_0.getHeight(), bitmap_0.getConfig());
						bitmap_0.setPixels(pixels1, 0, bitmap_0.getWidth(), 0, 0,
								bitmap_0.getWidth(), bitmap_0.getHeight());
						NativeBlend.PhotoshopHardLightBlending(bitmap_0,
								Utils.convert(Bitmap.createScaledBitmap(
										BitmapFactory.decodeResource(getActivity()
												.getResources(),
												R.drawable.colorpatch3),
										workingBitmap.getWidth(),
										workingBitmap.getHeight(), true),
										Bitmap.Config.ARGB_8888), 0.7f);
					break;
					case 5:
						pixels = new int[bitmap_0.getWidth() * bitmap_0.getHeight()];
						bitmap_0.getPixels(pixels, 0, bitmap_0.getWidth(), 0, 0,
								bitmap_0.getWidth(), bitmap_0.getHeight());

						pixels1 = new int[bitmap_0.getWidth()
								* bitmap_0.getHeight()];

						NativeEffects.Negative(pixels, pixels1,
								bitmap_0.getWidth(), bitmap_0.getHeight(), 0.5f);

						bitmap_0 = Bitmap.createBitmap(bitmap_0.getWidth(),
								bitmap_0.getHeight(), bitmap_0.getConfig());
						bitmap_0.setPixels(pixels1, 0, bitmap_0.getWidth(), 0, 0,
								bitmap_0.getWidth(), bitmap_0.getHeight());
						NativeBlend.PhotoshopHardLightBlending(bitmap_0,
								Utils.convert(Bitmap.createScaledBitmap(
										BitmapFactory.decodeResource(getActivity()
												.getResources(),
												R.drawable.colorpatch6),
										workingBitmap.getWidth(),
										workingBitmap.getHeight(), true),
										Bitmap.Config.ARGB_8888), 0.7f);
						break;
					default:
						break;
					}

					break;
				// Electra at 0.5 for every sub. Subs 2 to 5 blend the patch afterwards, like
				// Negative.
				case 7:// Electra
					switch (subMode) {
					case 1:
						pixels = new int[bitmap_0.getWidth() * bitmap_0.getHeight()];
						bitmap_0.getPixels(pixels, 0, bitmap_0.getWidth(), 0, 0,
								bitmap_0.getWidth(), bitmap_0.getHeight());

						pixels1 = new int[bitmap_0.getWidth()
								* bitmap_0.getHeight()];

						NativeEffects.Electra(pixels, pixels1,
								bitmap_0.getWidth(), bitmap_0.getHeight(), 0.5f);

						bitmap_0 = Bitmap.createBitmap(bitmap_0.getWidth(),
								bitmap_0.getHeight(), bitmap_0.getConfig());
						bitmap_0.setPixels(pixels1, 0, bitmap_0.getWidth(), 0, 0,
								bitmap_0.getWidth(), bitmap_0.getHeight());
						break;
					case 2:
						pixels = new int[bitmap_0.getWidth() * bitmap_0.getHeight()];
						bitmap_0.getPixels(pixels, 0, bitmap_0.getWidth(), 0, 0,
								bitmap_0.getWidth(), bitmap_0.getHeight());

						pixels1 = new int[bitmap_0.getWidth()
								* bitmap_0.getHeight()];

						NativeEffects.Electra(pixels, pixels1,
								bitmap_0.getWidth(), bitmap_0.getHeight(), .5f);

						bitmap_0 = Bitmap.createBitmap(bitmap_0.getWidth(),
								bitmap_0.getHeight(), bitmap_0.getConfig());
						bitmap_0.setPixels(pixels1, 0, bitmap_0.getWidth(), 0, 0,
								bitmap_0.getWidth(), bitmap_0.getHeight());
						NativeBlend.PhotoshopHardLightBlending(bitmap_0,
								Utils.convert(Bitmap.createScaledBitmap(
										BitmapFactory.decodeResource(getActivity()
												.getResources(),
												R.drawable.colorpatch1),
										workingBitmap.getWidth(),
										workingBitmap.getHeight(), true),
										Bitmap.Config.ARGB_8888), 0.7f);
					break;
					case 3:
						pixels = new int[bitmap_0.getWidth() * bitmap_0.getHeight()];
						bitmap_0.getPixels(pixels, 0, bitmap_0.getWidth(), 0, 0,
								bitmap_0.getWidth(), bitmap_0.getHeight());

						pixels1 = new int[bitmap_0.getWidth()
								* bitmap_0.getHeight()];

						NativeEffects.Electra(pixels, pixels1,
								bitmap_0.getWidth(), bitmap_0.getHeight(), .5f);

						bitmap_0 = Bitmap.createBitmap(bitmap_0.getWidth(),
								bitmap_0.getHeight(), bitmap_0.getConfig());
						bitmap_0.setPixels(pixels1, 0, bitmap_0.getWidth(), 0, 0,
								bitmap_0.getWidth(), bitmap_0.getHeight());
						NativeBlend.PhotoshopHardLightBlending(bitmap_0,
								Utils.convert(Bitmap.createScaledBitmap(
										BitmapFactory.decodeResource(getActivity()
												.getResources(),
												R.drawable.colorpatch2),
										workingBitmap.getWidth(),
										workingBitmap.getHeight(), true),
										Bitmap.Config.ARGB_8888), 0.7f);
					break;
					case 4:
						pixels = new int[bitmap_0.getWidth() * bitmap_0.getHeight()];
						bitmap_0.getPixels(pixels, 0, bitmap_0.getWidth(), 0, 0,
								bitmap_0.getWidth(), bitmap_0.getHeight());

						pixels1 = new int[bitmap_0.getWidth()
								* bitmap_0.getHeight()];

						NativeEffects.Electra(pixels, pixels1,
								bitmap_0.getWidth(), bitmap_0.getHeight(), .5f);

						bitmap_0 = Bitmap.createBitmap(bitmap_0.getWidth(),
								bitmap_0.getHeight(), bitmap_0.getConfig());
						bitmap_0.setPixels(pixels1, 0, bitmap_0.getWidth(), 0, 0,
								bitmap_0.getWidth(), bitmap_0.getHeight());
						NativeBlend.PhotoshopHardLightBlending(bitmap_0,
								Utils.convert(Bitmap.createScaledBitmap(
										BitmapFactory.decodeResource(getActivity()
												.getResources(),
												R.drawable.colorpatch3),
										workingBitmap.getWidth(),
										workingBitmap.getHeight(), true),
										Bitmap.Config.ARGB_8888), 0.7f);
					break;
					case 5:
						pixels = new int[bitmap_0.getWidth() * bitmap_0.getHeight()];
						bitmap_0.getPixels(pixels, 0, bitmap_0.getWidth(), 0, 0,
								bitmap_0.getWidth(), bitmap_0.getHeight());

						pixels1 = new int[bitmap_0.getWidth()
								* bitmap_0.getHeight()];

						NativeEffects.Electra(pixels, pixels1,
								bitmap_0.getWidth(), bitmap_0.getHeight(), .5f);

						bitmap_0 = Bitmap.createBitmap(bitmap_0.getWidth(),
								bitmap_0.getHeight(), bitmap_0.getConfig());
						bitmap_0.setPixels(pixels1, 0, bitmap_0.getWidth(), 0, 0,
								bitmap_0.getWidth(), bitmap_0.getHeight());
						NativeBlend.PhotoshopHardLightBlending(bitmap_0,
								Utils.convert(Bitmap.createScaledBitmap(
										BitmapFactory.decodeResource(getActivity()
												.getResources(),
												R.drawable.colorpatch6),
										workingBitmap.getWidth(),
										workingBitmap.getHeight(), true),
										Bitmap.Config.ARGB_8888), 0.7f);
					break;
					default:
						break;
					}

					break;
				// Aura works in place like Cuttle. Sub 1 uses 0.8. Subs 2 to 5 blend first and
				// then use 0.5.
				case 8:// Aura
					switch(subMode)
					{
						case 1:
							NativeEffects.Aura(bitmap_0, 0.8f);	
							break;
						case 2:
							NativeBlend.PhotoshopHardLightBlending(bitmap_0,
									Utils.convert(Bitmap.createScaledBitmap(
											BitmapFactory.decodeResource(getActivity()
													.getResources(),
													R.drawable.colorpatch1),
													workingBitmap.getWidth(),
													workingBitmap.getHeight(), true),
											Bitmap.Config.ARGB_8888), 0.7f);
							NativeEffects.Aura(bitmap_0, 0.5f);		
							break;
						case 3:
							NativeBlend.PhotoshopHardLightBlending(bitmap_0,
									Utils.convert(Bitmap.createScaledBitmap(
											BitmapFactory.decodeResource(getActivity()
													.getResources(),
													R.drawable.colorpatch2),
													workingBitmap.getWidth(),
													workingBitmap.getHeight(), true),
											Bitmap.Config.ARGB_8888), 0.7f);
							NativeEffects.Aura(bitmap_0, 0.5f);		
							break;
						case 4:
							NativeBlend.PhotoshopHardLightBlending(bitmap_0,
									Utils.convert(Bitmap.createScaledBitmap(
											BitmapFactory.decodeResource(getActivity()
													.getResources(),
													R.drawable.colorpatch3),
													workingBitmap.getWidth(),
													workingBitmap.getHeight(), true),
											Bitmap.Config.ARGB_8888), 0.7f);
							NativeEffects.Aura(bitmap_0, 0.5f);		
							break;
						case 5:
							NativeBlend.PhotoshopHardLightBlending(bitmap_0,
									Utils.convert(Bitmap.createScaledBitmap(
											BitmapFactory.decodeResource(getActivity()
													.getResources(),
													R.drawable.colorpatch6),
													workingBitmap.getWidth(),
													workingBitmap.getHeight(), true),
											Bitmap.Config.ARGB_8888), 0.7f);
							NativeEffects.Aura(bitmap_0, 0.5f);		
							break;
						default:
							break;
					}
					break;
				// Crayon takes an int strength, 2 for every sub. Subs 2 to 5 blend the patch
				// before the effect.
				case 9:// Crayon
					switch (subMode) {
					case 1:
						pixels = new int[bitmap_0.getWidth() * bitmap_0.getHeight()];
						bitmap_0.getPixels(pixels, 0, bitmap_0.getWidth(), 0, 0,
								bitmap_0.getWidth(), bitmap_0.getHeight());

						pixels1 = new int[bitmap_0.getWidth()
								* bitmap_0.getHeight()];

						NativeEffects.Crayon(pixels, pixels1, bitmap_0.getWidth(),
								bitmap_0.getHeight(), 2);

						bitmap_0 = Bitmap.createBitmap(bitmap_0.getWidth(),
								bitmap_0.getHeight(), bitmap_0.getConfig());
						bitmap_0.setPixels(pixels1, 0, bitmap_0.getWidth(), 0, 0,
								bitmap_0.getWidth(), bitmap_0.getHeight());
						break;
					case 2:
						NativeBlend.PhotoshopHardLightBlending(bitmap_0,
								Utils.convert(Bitmap.createScaledBitmap(
										BitmapFactory.decodeResource(getActivity()
												.getResources(),
												R.drawable.colorpatch1),
										workingBitmap.getWidth(),
										workingBitmap.getHeight(), true),
										Bitmap.Config.ARGB_8888), 0.7f);
						pixels = new int[bitmap_0.getWidth() * bitmap_0.getHeight()];
						bitmap_0.getPixels(pixels, 0, bitmap_0.getWidth(), 0, 0,
								bitmap_0.getWidth(), bitmap_0.getHeight());

						pixels1 = new int[bitmap_0.getWidth()
								* bitmap_0.getHeight()];

						NativeEffects.Crayon(pixels, pixels1, bitmap_0.getWidth(),
								bitmap_0.getHeight(), 2);

						bitmap_0 = Bitmap.createBitmap(bitmap_0.getWidth(),
								bitmap_0.getHeight(), bitmap_0.getConfig());
						bitmap_0.setPixels(pixels1, 0, bitmap_0.getWidth(), 0, 0,
								bitmap_0.getWidth(), bitmap_0.getHeight());
						break;
					case 3:
						NativeBlend.PhotoshopHardLightBlending(bitmap_0,
								Utils.convert(Bitmap.createScaledBitmap(
										BitmapFactory.decodeResource(getActivity()
												.getResources(),
												R.drawable.colorpatch2),
										workingBitmap.getWidth(),
										workingBitmap.getHeight(), true),
										Bitmap.Config.ARGB_8888), 0.7f);
						pixels = new int[bitmap_0.getWidth() * bitmap_0.getHeight()];
						bitmap_0.getPixels(pixels, 0, bitmap_0.getWidth(), 0, 0,
								bitmap_0.getWidth(), bitmap_0.getHeight());

						pixels1 = new int[bitmap_0.getWidth()
								* bitmap_0.getHeight()];

						NativeEffects.Crayon(pixels, pixels1, bitmap_0.getWidth(),
								bitmap_0.getHeight(), 2);

						bitmap_0 = Bitmap.createBitmap(bitmap_0.getWidth(),
								bitmap_0.getHeight(), bitmap_0.getConfig());
						bitmap_0.setPixels(pixels1, 0, bitmap_0.getWidth(), 0, 0,
								bitmap_0.getWidth(), bitmap_0.getHeight());
						break;
					case 4:
						NativeBlend.PhotoshopHardLightBlending(bitmap_0,
								Utils.convert(Bitmap.createScaledBitmap(
										BitmapFactory.decodeResource(getActivity()
												.getResources(),
												R.drawable.colorpatch3),
										workingBitmap.getWidth(),
										workingBitmap.getHeight(), true),
										Bitmap.Config.ARGB_8888), 0.7f);
						pixels = new int[bitmap_0.getWidth() * bitmap_0.getHeight()];
						bitmap_0.getPixels(pixels, 0, bitmap_0.getWidth(), 0, 0,
								bitmap_0.getWidth(), bitmap_0.getHeight());

						pixels1 = new int[bitmap_0.getWidth()
								* bitmap_0.getHeight()];

						NativeEffects.Crayon(pixels, pixels1, bitmap_0.getWidth(),
								bitmap_0.getHeight(), 2);

						bitmap_0 = Bitmap.createBitmap(bitmap_0.getWidth(),
								bitmap_0.getHeight(), bitmap_0.getConfig());
						bitmap_0.setPixels(pixels1, 0, bitmap_0.getWidth(), 0, 0,
								bitmap_0.getWidth(), bitmap_0.getHeight());
						break;
					case 5:
						NativeBlend.PhotoshopHardLightBlending(bitmap_0,
								Utils.convert(Bitmap.createScaledBitmap(
										BitmapFactory.decodeResource(getActivity()
												.getResources(),
												R.drawable.colorpatch6),
										workingBitmap.getWidth(),
										workingBitmap.getHeight(), true),
										Bitmap.Config.ARGB_8888), 0.7f);
						pixels = new int[bitmap_0.getWidth() * bitmap_0.getHeight()];
						bitmap_0.getPixels(pixels, 0, bitmap_0.getWidth(), 0, 0,
								bitmap_0.getWidth(), bitmap_0.getHeight());

						pixels1 = new int[bitmap_0.getWidth()
								* bitmap_0.getHeight()];

						NativeEffects.Crayon(pixels, pixels1, bitmap_0.getWidth(),
								bitmap_0.getHeight(), 2);

						bitmap_0 = Bitmap.createBitmap(bitmap_0.getWidth(),
								bitmap_0.getHeight(), bitmap_0.getConfig());
						bitmap_0.setPixels(pixels1, 0, bitmap_0.getWidth(), 0, 0,
								bitmap_0.getWidth(), bitmap_0.getHeight());
						break;
					default:
						break;
					}

					break;
				// Grain at 0.8 throughout. The patch weight here is 0.5, lower than the 0.7 used
				// in most other modes.
				case 10:// Grain
					switch (subMode) {
					case 1:
						pixels = new int[bitmap_0.getWidth() * bitmap_0.getHeight()];
						bitmap_0.getPixels(pixels, 0, bitmap_0.getWidth(), 0, 0,
								bitmap_0.getWidth(), bitmap_0.getHeight());

						pixels1 = new int[bitmap_0.getWidth()
								* bitmap_0.getHeight()];

						NativeEffects.Grain(pixels, pixels1, bitmap_0.getWidth() ,bitmap_0.getHeight(),0.8f);

						bitmap_0 = Bitmap.createBitmap(bitmap_0.getWidth(),
								bitmap_0.getHeight(), bitmap_0.getConfig());
						bitmap_0.setPixels(pixels1, 0, bitmap_0.getWidth(), 0, 0,
								bitmap_0.getWidth(), bitmap_0.getHeight());
						// The result is replaced with a mutable copy in the same config, and that
						// copy is what gets returned.
						bitmap_0 = bitmap_0.copy(bitmap_0.getConfig(), true);
						break;
					case 2:
						NativeBlend.PhotoshopHardLightBlending(bitmap_0,
								Utils.convert(Bitmap.createScaledBitmap(
										BitmapFactory.decodeResource(getActivity()
												.getResources(),
												R.drawable.colorpatch1),
										workingBitmap.getWidth(),
										workingBitmap.getHeight(), true),
										Bitmap.Config.ARGB_8888), 0.5f);
						pixels = new int[bitmap_0.getWidth() * bitmap_0.getHeight()];
						bitmap_0.getPixels(pixels, 0, bitmap_0.getWidth(), 0, 0,
								bitmap_0.getWidth(), bitmap_0.getHeight());

						pixels1 = new int[bitmap_0.getWidth()
								* bitmap_0.getHeight()];

						NativeEffects.Grain(pixels, pixels1, bitmap_0.getWidth() ,bitmap_0.getHeight(),0.8f);

						bitmap_0 = Bitmap.createBitmap(bitmap_0.getWidth(),
								bitmap_0.getHeight(), bitmap_0.getConfig());
						bitmap_0.setPixels(pixels1, 0, bitmap_0.getWidth(), 0, 0,
								bitmap_0.getWidth(), bitmap_0.getHeight());
						bitmap_0 = bitmap_0.copy(bitmap_0.getConfig(), true);
						break;
					case 3:
						NativeBlend.PhotoshopHardLightBlending(bitmap_0,
								Utils.convert(Bitmap.createScaledBitmap(
										BitmapFactory.decodeResource(getActivity()
												.getResources(),
												R.drawable.colorpatch2),
										workingBitmap.getWidth(),
										workingBitmap.getHeight(), true),
										Bitmap.Config.ARGB_8888), 0.5f);
						pixels = new int[bitmap_0.getWidth() * bitmap_0.getHeight()];
						bitmap_0.getPixels(pixels, 0, bitmap_0.getWidth(), 0, 0,
								bitmap_0.getWidth(), bitmap_0.getHeight());

						pixels1 = new int[bitmap_0.getWidth()
								* bitmap_0.getHeight()];

						NativeEffects.Grain(pixels, pixels1, bitmap_0.getWidth() ,bitmap_0.getHeight(),0.8f);

						bitmap_0 = Bitmap.createBitmap(bitmap_0.getWidth(),
								bitmap_0.getHeight(), bitmap_0.getConfig());
						bitmap_0.setPixels(pixels1, 0, bitmap_0.getWidth(), 0, 0,
								bitmap_0.getWidth(), bitmap_0.getHeight());
						bitmap_0 = bitmap_0.copy(bitmap_0.getConfig(), true);
						break;
					case 4:
						NativeBlend.PhotoshopHardLightBlending(bitmap_0,
								Utils.convert(Bitmap.createScaledBitmap(
										BitmapFactory.decodeResource(getActivity()
												.getResources(),
												R.drawable.colorpatch3),
										workingBitmap.getWidth(),
										workingBitmap.getHeight(), true),
										Bitmap.Config.ARGB_8888), 0.5f);
						pixels = new int[bitmap_0.getWidth() * bitmap_0.getHeight()];
						bitmap_0.getPixels(pixels, 0, bitmap_0.getWidth(), 0, 0,
								bitmap_0.getWidth(), bitmap_0.getHeight());

						pixels1 = new int[bitmap_0.getWidth()
								* bitmap_0.getHeight()];

						NativeEffects.Grain(pixels, pixels1, bitmap_0.getWidth() ,bitmap_0.getHeight(),0.8f);

						bitmap_0 = Bitmap.createBitmap(bitmap_0.getWidth(),
								bitmap_0.getHeight(), bitmap_0.getConfig());
						bitmap_0.setPixels(pixels1, 0, bitmap_0.getWidth(), 0, 0,
								bitmap_0.getWidth(), bitmap_0.getHeight());
						bitmap_0 = bitmap_0.copy(bitmap_0.getConfig(), true);
						break;
					case 5:
						NativeBlend.PhotoshopHardLightBlending(bitmap_0,
								Utils.convert(Bitmap.createScaledBitmap(
										BitmapFactory.decodeResource(getActivity()
												.getResources(),
												R.drawable.colorpatch6),
										workingBitmap.getWidth(),
										workingBitmap.getHeight(), true),
										Bitmap.Config.ARGB_8888), 0.5f);
						pixels = new int[bitmap_0.getWidth() * bitmap_0.getHeight()];
						bitmap_0.getPixels(pixels, 0, bitmap_0.getWidth(), 0, 0,
								bitmap_0.getWidth(), bitmap_0.getHeight());

						pixels1 = new int[bitmap_0.getWidth()
								* bitmap_0.getHeight()];

						NativeEffects.Grain(pixels, pixels1, bitmap_0.getWidth() ,bitmap_0.getHeight(),0.8f);

						bitmap_0 = Bitmap.createBitmap(bitmap_0.getWidth(),
								bitmap_0.getHeight(), bitmap_0.getConfig());
						bitmap_0.setPixels(pixels1, 0, bitmap_0.getWidth(), 0, 0,
								bitmap_0.getWidth(), bitmap_0.getHeight());
						bitmap_0 = bitmap_0.copy(bitmap_0.getConfig(), true);
						break;
					default:
						break;
					}

					break;
				// Glass at 0.5. Subs 2 to 4 blend before the effect. Sub 5 runs the effect first
				// and blends colorpatch6 afterwards.
				case 11:// Glass
					switch (subMode) {
					case 1:
						pixels = new int[bitmap_0.getWidth() * bitmap_0.getHeight()];
						bitmap_0.getPixels(pixels, 0, bitmap_0.getWidth(), 0, 0,
								bitmap_0.getWidth(), bitmap_0.getHeight());

						pixels1 = new int[bitmap_0.getWidth()
								* bitmap_0.getHeight()];

						NativeEffects.Glass(pixels, pixels1, bitmap_0.getWidth() ,bitmap_0.getHeight(),0.5f);

						bitmap_0 = Bitmap.createBitmap(bitmap_0.getWidth(),
								bitmap_0.getHeight(), bitmap_0.getConfig());
						bitmap_0.setPixels(pixels1, 0, bitmap_0.getWidth(), 0, 0,
								bitmap_0.getWidth(), bitmap_0.getHeight());
						break;
					case 2:
						NativeBlend.PhotoshopHardLightBlending(bitmap_0,
								Utils.convert(Bitmap.createScaledBitmap(
										BitmapFactory.decodeResource(getActivity()
												.getResources(),
												R.drawable.colorpatch1),
										workingBitmap.getWidth(),
										workingBitmap.getHeight(), true),
										Bitmap.Config.ARGB_8888), 0.7f);
						pixels = new int[bitmap_0.getWidth() * bitmap_0.getHeight()];
						bitmap_0.getPixels(pixels, 0, bitmap_0.getWidth(), 0, 0,
								bitmap_0.getWidth(), bitmap_0.getHeight());

						pixels1 = new int[bitmap_0.getWidth()
								* bitmap_0.getHeight()];

						NativeEffects.Glass(pixels, pixels1, bitmap_0.getWidth() ,bitmap_0.getHeight(),0.5f);

						bitmap_0 = Bitmap.createBitmap(bitmap_0.getWidth(),
								bitmap_0.getHeight(), bitmap_0.getConfig());
						bitmap_0.setPixels(pixels1, 0, bitmap_0.getWidth(), 0, 0,
								bitmap_0.getWidth(), bitmap_0.getHeight());
						bitmap_0 = bitmap_0.copy(bitmap_0.getConfig(), true);
						break;
					case 3:
						NativeBlend.PhotoshopHardLightBlending(bitmap_0,
								Utils.convert(Bitmap.createScaledBitmap(
										BitmapFactory.decodeResource(getActivity()
												.getResources(),
												R.drawable.colorpatch2),
										workingBitmap.getWidth(),
										workingBitmap.getHeight(), true),
										Bitmap.Config.ARGB_8888), 0.7f);
						pixels = new int[bitmap_0.getWidth() * bitmap_0.getHeight()];
						bitmap_0.getPixels(pixels, 0, bitmap_0.getWidth(), 0, 0,
								bitmap_0.getWidth(), bitmap_0.getHeight());

						pixels1 = new int[bitmap_0.getWidth()
								* bitmap_0.getHeight()];

						NativeEffects.Glass(pixels, pixels1, bitmap_0.getWidth() ,bitmap_0.getHeight(),0.5f);

						bitmap_0 = Bitmap.createBitmap(bitmap_0.getWidth(),
								bitmap_0.getHeight(), bitmap_0.getConfig());
						bitmap_0.setPixels(pixels1, 0, bitmap_0.getWidth(), 0, 0,
								bitmap_0.getWidth(), bitmap_0.getHeight());
						bitmap_0 = bitmap_0.copy(bitmap_0.getConfig(), true);
						break;
					case 4:
						NativeBlend.PhotoshopHardLightBlending(bitmap_0,
								Utils.convert(Bitmap.createScaledBitmap(
										BitmapFactory.decodeResource(getActivity()
												.getResources(),
												R.drawable.colorpatch3),
										workingBitmap.getWidth(),
										workingBitmap.getHeight(), true),
										Bitmap.Config.ARGB_8888), 0.7f);
						pixels = new int[bitmap_0.getWidth() * bitmap_0.getHeight()];
						bitmap_0.getPixels(pixels, 0, bitmap_0.getWidth(), 0, 0,
								bitmap_0.getWidth(), bitmap_0.getHeight());

						pixels1 = new int[bitmap_0.getWidth()
								* bitmap_0.getHeight()];

						NativeEffects.Glass(pixels, pixels1, bitmap_0.getWidth() ,bitmap_0.getHeight(),0.5f);

						bitmap_0 = Bitmap.createBitmap(bitmap_0.getWidth(),
								bitmap_0.getHeight(), bitmap_0.getConfig());
						bitmap_0.setPixels(pixels1, 0, bitmap_0.getWidth(), 0, 0,
								bitmap_0.getWidth(), bitmap_0.getHeight());
						bitmap_0 = bitmap_0.copy(bitmap_0.getConfig(), true);
						break;
					case 5:
						pixels = new int[bitmap_0.getWidth() * bitmap_0.getHeight()];
						bitmap_0.getPixels(pixels, 0, bitmap_0.getWidth(), 0, 0,
								bitmap_0.getWidth(), bitmap_0.getHeight());

						pixels1 = new int[bitmap_0.getWidth()
								* bitmap_0.getHeight()];

						NativeEffects.Glass(pixels, pixels1, bitmap_0.getWidth() ,bitmap_0.getHeight(),0.5f);

						bitmap_0 = Bitmap.createBitmap(bitmap_0.getWidth(),
								bitmap_0.getHeight(), bitmap_0.getConfig());
						bitmap_0.setPixels(pixels1, 0, bitmap_0.getWidth(), 0, 0,
								bitmap_0.getWidth(), bitmap_0.getHeight());
						bitmap_0 = bitmap_0.copy(bitmap_0.getConfig(), true);
						// The blend writes into the copy made on the line above, so the patch lies
						// over the glass result.
						NativeBlend.PhotoshopHardLightBlending(bitmap_0,
								Utils.convert(Bitmap.createScaledBitmap(
										BitmapFactory.decodeResource(getActivity()
												.getResources(),
												R.drawable.colorpatch6),
										workingBitmap.getWidth(),
										workingBitmap.getHeight(), true),
										Bitmap.Config.ARGB_8888), 0.7f);
						break;
					default:
						break;
					}

					break;
				// Mode 12 makes the same sequence of calls as mode 11 for every sub.
				case 12:// Glass
					switch (subMode) {
					case 1:
						pixels = new int[bitmap_0.getWidth() * bitmap_0.getHeight()];
						bitmap_0.getPixels(pixels, 0, bitmap_0.getWidth(), 0, 0,
								bitmap_0.getWidth(), bitmap_0.getHeight());

						pixels1 = new int[bitmap_0.getWidth()
								* bitmap_0.getHeight()];

						NativeEffects.Glass(pixels, pixels1, bitmap_0.getWidth() ,bitmap_0.getHeight(),0.5f);

						bitmap_0 = Bitmap.createBitmap(bitmap_0.getWidth(),
								bitmap_0.getHeight(), bitmap_0.getConfig());
						bitmap_0.setPixels(pixels1, 0, bitmap_0.getWidth(), 0, 0,
								bitmap_0.getWidth(), bitmap_0.getHeight());
						break;
					case 2:
						NativeBlend.PhotoshopHardLightBlending(bitmap_0,
								Utils.convert(Bitmap.createScaledBitmap(
										BitmapFactory.decodeResource(getActivity()
												.getResources(),
												R.drawable.colorpatch1),
										workingBitmap.getWidth(),
										workingBitmap.getHeight(), true),
										Bitmap.Config.ARGB_8888), 0.7f);
						pixels = new int[bitmap_0.getWidth() * bitmap_0.getHeight()];
						bitmap_0.getPixels(pixels, 0, bitmap_0.getWidth(), 0, 0,
								bitmap_0.getWidth(), bitmap_0.getHeight());

						pixels1 = new int[bitmap_0.getWidth()
								* bitmap_0.getHeight()];

						NativeEffects.Glass(pixels, pixels1, bitmap_0.getWidth() ,bitmap_0.getHeight(),0.5f);

						bitmap_0 = Bitmap.createBitmap(bitmap_0.getWidth(),
								bitmap_0.getHeight(), bitmap_0.getConfig());
						bitmap_0.setPixels(pixels1, 0, bitmap_0.getWidth(), 0, 0,
								bitmap_0.getWidth(), bitmap_0.getHeight());
					    bitmap_0 = bitmap_0.copy(bitmap_0.getConfig(), true);
						break;
					case 3:
						NativeBlend.PhotoshopHardLightBlending(bitmap_0,
								Utils.convert(Bitmap.createScaledBitmap(
										BitmapFactory.decodeResource(getActivity()
												.getResources(),
												R.drawable.colorpatch2),
										workingBitmap.getWidth(),
										workingBitmap.getHeight(), true),
										Bitmap.Config.ARGB_8888), 0.7f);
						pixels = new int[bitmap_0.getWidth() * bitmap_0.getHeight()];
						bitmap_0.getPixels(pixels, 0, bitmap_0.getWidth(), 0, 0,
								bitmap_0.getWidth(), bitmap_0.getHeight());

						pixels1 = new int[bitmap_0.getWidth()
								* bitmap_0.getHeight()];

						NativeEffects.Glass(pixels, pixels1, bitmap_0.getWidth() ,bitmap_0.getHeight(),0.5f);

						bitmap_0 = Bitmap.createBitmap(bitmap_0.getWidth(),
								bitmap_0.getHeight(), bitmap_0.getConfig());
						bitmap_0.setPixels(pixels1, 0, bitmap_0.getWidth(), 0, 0,
								bitmap_0.getWidth(), bitmap_0.getHeight());
						bitmap_0 = bitmap_0.copy(bitmap_0.getConfig(), true);
						break;
					case 4:
						NativeBlend.PhotoshopHardLightBlending(bitmap_0,
								Utils.convert(Bitmap.createScaledBitmap(
										BitmapFactory.decodeResource(getActivity()
												.getResources(),
												R.drawable.colorpatch3),
										workingBitmap.getWidth(),
										workingBitmap.getHeight(), true),
										Bitmap.Config.ARGB_8888), 0.7f);
						pixels = new int[bitmap_0.getWidth() * bitmap_0.getHeight()];
						bitmap_0.getPixels(pixels, 0, bitmap_0.getWidth(), 0, 0,
								bitmap_0.getWidth(), bitmap_0.getHeight());

						pixels1 = new int[bitmap_0.getWidth()
								* bitmap_0.getHeight()];

						NativeEffects.Glass(pixels, pixels1, bitmap_0.getWidth() ,bitmap_0.getHeight(),0.5f);

						bitmap_0 = Bitmap.createBitmap(bitmap_0.getWidth(),
								bitmap_0.getHeight(), bitmap_0.getConfig());
						bitmap_0.setPixels(pixels1, 0, bitmap_0.getWidth(), 0, 0,
								bitmap_0.getWidth(), bitmap_0.getHeight());
						bitmap_0 = bitmap_0.copy(bitmap_0.getConfig(), true);
						break;
					case 5:
						pixels = new int[bitmap_0.getWidth() * bitmap_0.getHeight()];
						bitmap_0.getPixels(pixels, 0, bitmap_0.getWidth(), 0, 0,
								bitmap_0.getWidth(), bitmap_0.getHeight());

						pixels1 = new int[bitmap_0.getWidth()
								* bitmap_0.getHeight()];

						NativeEffects.Glass(pixels, pixels1, bitmap_0.getWidth() ,bitmap_0.getHeight(),0.5f);

						bitmap_0 = Bitmap.createBitmap(bitmap_0.getWidth(),
								bitmap_0.getHeight(), bitmap_0.getConfig());
						bitmap_0.setPixels(pixels1, 0, bitmap_0.getWidth(), 0, 0,
								bitmap_0.getWidth(), bitmap_0.getHeight());
						bitmap_0.setPixels(pixels1, 0, bitmap_0.getWidth(), 0, 0,
								bitmap_0.getWidth(), bitmap_0.getHeight());
		
						bitmap_0 = bitmap_0.copy(bitmap_0.getConfig(), true);

						NativeBlend.PhotoshopHardLightBlending(bitmap_0,
								Utils.convert(Bitmap.createScaledBitmap(
										BitmapFactory.decodeResource(getActivity()
												.getResources(),
												R.drawable.colorpatch6),
										workingBitmap.getWidth(),
										workingBitmap.getHeight(), true),
										Bitmap.Config.ARGB_8888), 0.7f);
						break;
					default:
						break;
					}

					break;
				// Slate gets a third array, pixels2, that is never loaded from the bitmap, so it
				// arrives zero-filled. Sub 1 uses level 2 with no patch. Subs 2 to 5 blend first
				// and use level 5.
				case 13:// Slate
					switch (subMode) {
					case 1:
						pixels = new int[bitmap_0.getWidth() * bitmap_0.getHeight()];
						pixels2 = new int[bitmap_0.getWidth()
								* bitmap_0.getHeight()];
						bitmap_0.getPixels(pixels, 0, bitmap_0.getWidth(), 0, 0,
								bitmap_0.getWidth(), bitmap_0.getHeight());
						pixels1 = new int[bitmap_0.getWidth()
						                        * bitmap_0.getHeight()];

						NativeEffects.Slate(pixels, pixels1, pixels2, bitmap_0.getWidth() ,bitmap_0.getHeight(),2);

						bitmap_0 = Bitmap.createBitmap(bitmap_0.getWidth(),
								bitmap_0.getHeight(), bitmap_0.getConfig());
						bitmap_0.setPixels(pixels1, 0, bitmap_0.getWidth(), 0, 0,
								bitmap_0.getWidth(), bitmap_0.getHeight());
						break;
					case 2:
						NativeBlend.PhotoshopHardLightBlending(bitmap_0,
								Bitmap.createScaledBitmap(
										BitmapFactory.decodeResource(getActivity()
												.getResources(), R.drawable.colorpatch1),
												workingBitmap.getWidth(),
												workingBitmap.getHeight(), true),
										0.7f);
						pixels = new int[bitmap_0.getWidth() * bitmap_0.getHeight()];
						pixels2 = new int[bitmap_0.getWidth()
						                        * bitmap_0.getHeight()];
						bitmap_0.getPixels(pixels, 0, bitmap_0.getWidth(), 0, 0,
								bitmap_0.getWidth(), bitmap_0.getHeight());
						pixels1 = new int[bitmap_0.getWidth()
						                        * bitmap_0.getHeight()];

						NativeEffects.Slate(pixels, pixels1, pixels2, bitmap_0.getWidth() ,bitmap_0.getHeight(),5);

						bitmap_0 = Bitmap.createBitmap(bitmap_0.getWidth(),
								bitmap_0.getHeight(), bitmap_0.getConfig());
						bitmap_0.setPixels(pixels1, 0, bitmap_0.getWidth(), 0, 0,
								bitmap_0.getWidth(), bitmap_0.getHeight());
						break;
					case 3:
						NativeBlend.PhotoshopHardLightBlending(bitmap_0,
								Utils.convert(Bitmap.createScaledBitmap(
										BitmapFactory.decodeResource(getActivity()
												.getResources(),
												R.drawable.colorpatch2),
												workingBitmap.getWidth(),
												workingBitmap.getHeight(), true),
										Bitmap.Config.ARGB_8888), 0.7f);
						pixels = new int[bitmap_0.getWidth() * bitmap_0.getHeight()];
						pixels2 = new int[bitmap_0.getWidth()
						                        * bitmap_0.getHeight()];
						bitmap_0.getPixels(pixels, 0, bitmap_0.getWidth(), 0, 0,
								bitmap_0.getWidth(), bitmap_0.getHeight());
						pixels1 = new int[bitmap_0.getWidth()
						                        * bitmap_0.getHeight()];

						NativeEffects.Slate(pixels, pixels1, pixels2, bitmap_0.getWidth() ,bitmap_0.getHeight(),5);

						bitmap_0 = Bitmap.createBitmap(bitmap_0.getWidth(),
								bitmap_0.getHeight(), bitmap_0.getConfig());
						bitmap_0.setPixels(pixels1, 0, bitmap_0.getWidth(), 0, 0,
								bitmap_0.getWidth(), bitmap_0.getHeight());
						break;
					case 4:
						NativeBlend.PhotoshopHardLightBlending(bitmap_0,
								Utils.convert(Bitmap.createScaledBitmap(
										BitmapFactory.decodeResource(getActivity()
												.getResources(),
												R.drawable.colorpatch3),
												workingBitmap.getWidth(),
												workingBitmap.getHeight(), true),
										Bitmap.Config.ARGB_8888), 0.7f);
						pixels = new int[bitmap_0.getWidth() * bitmap_0.getHeight()];
						pixels2 = new int[bitmap_0.getWidth()
						                        * bitmap_0.getHeight()];
						bitmap_0.getPixels(pixels, 0, bitmap_0.getWidth(), 0, 0,
								bitmap_0.getWidth(), bitmap_0.getHeight());
						pixels1 = new int[bitmap_0.getWidth()
						                        * bitmap_0.getHeight()];

						NativeEffects.Slate(pixels, pixels1, pixels2, bitmap_0.getWidth() ,bitmap_0.getHeight(),5);

						bitmap_0 = Bitmap.createBitmap(bitmap_0.getWidth(),
								bitmap_0.getHeight(), bitmap_0.getConfig());
						bitmap_0.setPixels(pixels1, 0, bitmap_0.getWidth(), 0, 0,
								bitmap_0.getWidth(), bitmap_0.getHeight());
						break;
					case 5:
						NativeBlend.PhotoshopHardLightBlending(bitmap_0,
								Utils.convert(Bitmap.createScaledBitmap(
										BitmapFactory.decodeResource(getActivity()
												.getResources(),
												R.drawable.colorpatch6),
												workingBitmap.getWidth(),
												workingBitmap.getHeight(), true),
										Bitmap.Config.ARGB_8888), 0.7f);
						pixels = new int[bitmap_0.getWidth() * bitmap_0.getHeight()];
						pixels2 = new int[bitmap_0.getWidth() * bitmap_0.getHeight()];
						bitmap_0.getPixels(pixels, 0, bitmap_0.getWidth(), 0, 0,
								bitmap_0.getWidth(), bitmap_0.getHeight());
						pixels1 = new int[bitmap_0.getWidth()
						                        * bitmap_0.getHeight()];
						NativeEffects.Slate(pixels, pixels1, pixels2, bitmap_0.getWidth() ,bitmap_0.getHeight(),5);

						bitmap_0 = Bitmap.createBitmap(bitmap_0.getWidth(),
								bitmap_0.getHeight(), bitmap_0.getConfig());
						bitmap_0.setPixels(pixels1, 0, bitmap_0.getWidth(), 0, 0,
								bitmap_0.getWidth(), bitmap_0.getHeight());
						break;
					default:
						break;
					}

					break;
				default:
					break;
				}
				break;
			// Pack 2 blends a texture overlay straight onto the copy in place, with no pixel
			// arrays. Each sub picks its own drawable, which is decoded and scaled on every call.
			case 2:
				switch (mode) {
				// Normal blend at 0.8 with checker1 to checker5.
				case 1:// Checker
				{
					switch (subMode) {
					case 1:
					{
						NativeBlend.CocktailNormalBlending(bitmap_0,
								Utils.convert(Bitmap.createScaledBitmap(
										BitmapFactory.decodeResource(getActivity()
												.getResources(), R.drawable.checker1),
												workingBitmap.getWidth(),
												workingBitmap.getHeight(), true),
										Bitmap.Config.ARGB_8888), 0.8f);
						break;
					}
					case 2:
					{
						NativeBlend.CocktailNormalBlending(bitmap_0,
								Utils.convert(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.checker2),
										workingBitmap.getWidth(),
										workingBitmap.getHeight(), true),
										Bitmap.Config.ARGB_8888), 0.8f);
						break;
					}
					case 3:
					{
						NativeBlend.CocktailNormalBlending(bitmap_0,
								Utils.convert(Bitmap.createScaledBitmap(
										BitmapFactory.decodeResource(getActivity()
												.getResources(), R.drawable.checker3),
												workingBitmap.getWidth(),
												workingBitmap.getHeight(), true),
										Bitmap.Config.ARGB_8888), 0.8f);
						break;
					}
					case 4:
					{
						NativeBlend.CocktailNormalBlending(bitmap_0,
								Utils.convert(Bitmap.createScaledBitmap(
										BitmapFactory.decodeResource(getActivity()
												.getResources(),
												R.drawable.checker4),
												workingBitmap.getWidth(),
												workingBitmap.getHeight(), true),
										Bitmap.Config.ARGB_8888), 0.8f);
						break;
					}
					case 5:
					{
						NativeBlend.CocktailNormalBlending(bitmap_0,
								Utils.convert(Bitmap.createScaledBitmap(
										BitmapFactory.decodeResource(getActivity()
												.getResources(),
												R.drawable.checker5),
												workingBitmap.getWidth(),
												workingBitmap.getHeight(), true),
										Bitmap.Config.ARGB_8888), 0.8f);
						break;
					}
					default:
						break;
					}
					break;
				}

				// Hard light at 0.9, except sub 2, which uses a multiply blend at 0.7.
				case 2:// Facade
				{
					switch (subMode) {
					case 1:
					{
						NativeBlend.PhotoshopHardLightBlending(bitmap_0,
								Utils.convert(Bitmap.createScaledBitmap(
										BitmapFactory.decodeResource(getActivity()
												.getResources(), R.drawable.facade1),
												workingBitmap.getWidth(),
												workingBitmap.getHeight(), true),
										Bitmap.Config.ARGB_8888), 0.9f);
						break;
					}

					case 2:
					{
						NativeBlend.BlendstripMultiplyBlending(bitmap_0,
								Utils.convert(Bitmap.createScaledBitmap(
										BitmapFactory.decodeResource(getActivity()
												.getResources(), R.drawable.facade2),
												workingBitmap.getWidth(),
												workingBitmap.getHeight(), true),
										Bitmap.Config.ARGB_8888), 0.7f);
			
						break;
					}
					case 3:
					{
						NativeBlend.PhotoshopHardLightBlending(bitmap_0,
								Utils.convert(Bitmap.createScaledBitmap(
										BitmapFactory.decodeResource(getActivity()
												.getResources(), R.drawable.facade3),
												workingBitmap.getWidth(),
												workingBitmap.getHeight(), true),
										Bitmap.Config.ARGB_8888), 0.9f);
						
						break;
					}
					case 4:
					{
						NativeBlend.PhotoshopHardLightBlending(bitmap_0,
								Utils.convert(Bitmap.createScaledBitmap(
										BitmapFactory.decodeResource(getActivity()
												.getResources(), R.drawable.facade4),
												workingBitmap.getWidth(),
												workingBitmap.getHeight(), true),
										Bitmap.Config.ARGB_8888), 0.9f);
						break;
					}
					case 5:
					{
						NativeBlend.PhotoshopHardLightBlending(bitmap_0,
								Utils.convert(Bitmap.createScaledBitmap(
										BitmapFactory.decodeResource(getActivity()
												.getResources(), R.drawable.facade5),
												workingBitmap.getWidth(),
												workingBitmap.getHeight(), true),
										Bitmap.Config.ARGB_8888), 0.9f);

						break;
					}
					default:
						break;
					}
					break;
				}

				// Colour dodge for subs 1, 3 and 4, hard light for subs 2 and 5, all at 0.9.
				case 3:// Flares
				{
					switch (subMode) {
					case 1:
					{
						NativeBlend.PhotoshopColorDodgeBlending(bitmap_0,
								Utils.convert(Bitmap.createScaledBitmap(
										BitmapFactory.decodeResource(getActivity()
												.getResources(), R.drawable.flares1),
												workingBitmap.getWidth(),
												workingBitmap.getHeight(), true),
										Bitmap.Config.ARGB_8888), 0.9f);
						break;
					}
					case 2:
					{
						NativeBlend.PhotoshopHardLightBlending(bitmap_0,
								Utils.convert(Bitmap.createScaledBitmap(
										BitmapFactory.decodeResource(getActivity()
												.getResources(), R.drawable.flares2),
												workingBitmap.getWidth(),
												workingBitmap.getHeight(), true),
										Bitmap.Config.ARGB_8888), 0.9f);
		
						break;
					}
					case 3:
					{
						NativeBlend.PhotoshopColorDodgeBlending(bitmap_0,
								Utils.convert(Bitmap.createScaledBitmap(
										BitmapFactory.decodeResource(getActivity()
												.getResources(), R.drawable.flares3),
												workingBitmap.getWidth(),
												workingBitmap.getHeight(), true),
										Bitmap.Config.ARGB_8888), 0.9f);
					
						break;
					}
					case 4:
					{
						NativeBlend.PhotoshopColorDodgeBlending(bitmap_0,
								Utils.convert(Bitmap.createScaledBitmap(
										BitmapFactory.decodeResource(getActivity()
												.getResources(), R.drawable.flares4),
												workingBitmap.getWidth(),
												workingBitmap.getHeight(), true),
										Bitmap.Config.ARGB_8888), 0.9f);
			
						break;
					}
					case 5:
					{
						NativeBlend.PhotoshopHardLightBlending(bitmap_0,
								Utils.convert(Bitmap.createScaledBitmap(
										BitmapFactory.decodeResource(getActivity()
												.getResources(), R.drawable.flares5),
												workingBitmap.getWidth(),
												workingBitmap.getHeight(), true),
										Bitmap.Config.ARGB_8888), 0.9f);
					
						break;
					}
					default:
						break;
					}
					break;
				}

				// Exclusion blend for subs 1 and 2, linear blend for subs 3 to 5, all at 0.9.
				case 4:// Foggy
				{
					switch (subMode) {
					case 1:
					{
						NativeBlend.PhotoshopExclusionBlending(bitmap_0,
								Utils.convert(Bitmap.createScaledBitmap(
										BitmapFactory.decodeResource(getActivity()
												.getResources(), R.drawable.foggy1),
												workingBitmap.getWidth(),
												workingBitmap.getHeight(), true),
										Bitmap.Config.ARGB_8888), 0.9f);
						break;
					}
					case 2:
					{
						NativeBlend.PhotoshopExclusionBlending(bitmap_0,
								Utils.convert(Bitmap.createScaledBitmap(
										BitmapFactory.decodeResource(getActivity()
												.getResources(), R.drawable.foggy2),
												workingBitmap.getWidth(),
												workingBitmap.getHeight(), true),
										Bitmap.Config.ARGB_8888), 0.9f);
						break;
					}
					case 3:
					{
						NativeBlend.PhotoshopLinearBlending(bitmap_0,
								Utils.convert(Bitmap.createScaledBitmap(
										BitmapFactory.decodeResource(getActivity()
												.getResources(), R.drawable.foggy3),
												workingBitmap.getWidth(),
												workingBitmap.getHeight(), true),
										Bitmap.Config.ARGB_8888), 0.9f);
						break;
					}
					case 4:
					{
						NativeBlend.PhotoshopLinearBlending(bitmap_0,
								Utils.convert(Bitmap.createScaledBitmap(
										BitmapFactory.decodeResource(getActivity()
												.getResources(), R.drawable.foggy4),
												workingBitmap.getWidth(),
												workingBitmap.getHeight(), true),
										Bitmap.Config.ARGB_8888), 0.9f);
						break;
					}
					case 5:
					{
						NativeBlend.PhotoshopLinearBlending(bitmap_0,
								Utils.convert(Bitmap.createScaledBitmap(
										BitmapFactory.decodeResource(getActivity()
												.getResources(), R.drawable.foggy5),
												workingBitmap.getWidth(),
												workingBitmap.getHeight(), true),
										Bitmap.Config.ARGB_8888), 0.9f);
						break;
					}
					default:
						break;
					}
					break;
				}

				// Hard light at 0.9 with grungy1 to grungy5.
				case 5:// Grungy
				{
					switch (subMode) {
					case 1:
					{
						NativeBlend.PhotoshopHardLightBlending(bitmap_0,
								Utils.convert(Bitmap.createScaledBitmap(
										BitmapFactory.decodeResource(getActivity()
												.getResources(),
												R.drawable.grungy1),
												workingBitmap.getWidth(),
												workingBitmap.getHeight(), true),
										Bitmap.Config.ARGB_8888), 0.9f);
						break;
					}

					case 2:
					{
						NativeBlend.PhotoshopHardLightBlending(bitmap_0,
								Utils.convert(Bitmap.createScaledBitmap(
										BitmapFactory.decodeResource(getActivity()
												.getResources(),
												R.drawable.grungy2),
												workingBitmap.getWidth(),
												workingBitmap.getHeight(), true),
										Bitmap.Config.ARGB_8888), 0.9f);
		
						break;
					}

					case 3:
					{
						NativeBlend.PhotoshopHardLightBlending(bitmap_0,
								Utils.convert(Bitmap.createScaledBitmap(
										BitmapFactory.decodeResource(getActivity()
												.getResources(),
												R.drawable.grungy3),
												workingBitmap.getWidth(),
												workingBitmap.getHeight(), true),
										Bitmap.Config.ARGB_8888), 0.9f);
					
						break;
					}

					case 4:
					{
						NativeBlend.PhotoshopHardLightBlending(bitmap_0,
								Utils.convert(Bitmap.createScaledBitmap(
										BitmapFactory.decodeResource(getActivity()
												.getResources(),
												R.drawable.grungy4),
												workingBitmap.getWidth(),
												workingBitmap.getHeight(), true),
										Bitmap.Config.ARGB_8888), 0.9f);
				
						break;
					}

					case 5:
					{
						NativeBlend.PhotoshopHardLightBlending(bitmap_0,
								Utils.convert(Bitmap.createScaledBitmap(
										BitmapFactory.decodeResource(getActivity()
												.getResources(),
												R.drawable.grungy5),
												workingBitmap.getWidth(),
												workingBitmap.getHeight(), true),
										Bitmap.Config.ARGB_8888), 0.9f);
					
						break;
					}
					default:
						break;
					}
					break;
				}
				// Unknown modes in pack 2 leave the copy unchanged.
				default:
					break;
				}
				break;
			default:
				break;
			}

			// Every path returns a bitmap separate from workingBitmap. It is either the copy from
			// the top of the method or one of its replacements.
			return bitmap_0;
		}

	}


}
