package com.brinodex.instafusionfree.helper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.widget.Toast;

/**
 * Small helpers the screens share: logging, toasts, media scans, decoding and saving the working
 * images in the temp folder ".FusionTemp".
 */
public class Utils {

	private static final String TAG = "IFusion";

	public static void logger(String message) {
		Log.d(TAG, message);
	}

	public static void toast(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Asks the media scanner to pick up a file or folder, so the gallery shows it.
	 */
	public static void scanPhoto(String path, Context context) {
		context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
	}

	/**
	 * Decodes the file, sampled down by powers of two until its longer side fits the screen's
	 * longer side. Returns null when the file can't be decoded.
	 */
	public static Bitmap getScaledBitmap(Context context, String path) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		int maxSide = Math.max(metrics.widthPixels, metrics.heightPixels);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = 1;
		while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > maxSide)
			options.inSampleSize *= 2;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * Turns the bitmap upright by the EXIF orientation of the file it came from.
	 */
	public static Bitmap adjustImage(Bitmap bitmap, String path) {
		if (bitmap == null)
			return null;
		int degrees = 0;
		try {
			switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL)) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degrees = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degrees = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degrees = 270;
				break;
			}
		} catch (IOException e) {
			logger("No EXIF orientation: " + path);
		}
		if (degrees == 0)
			return bitmap;
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/**
	 * A filtered copy at the given size; the input is left as it is.
	 */
	public static Bitmap getResizedBitmap(Bitmap bitmap, int width, int height) {
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	public static String getAbsolutePath(String name, String extension) {
		return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
				+ ".FusionTemp" + File.separator + name + "." + extension;
	}

	/**
	 * Saves the bitmap as a PNG in the temp folder. Returns its path, or null when it can't be
	 * written.
	 */
	public static String saveImageAndGetPath(String name, Bitmap bitmap) {
		String path = getAbsolutePath(name, "png");
		new File(path).getParentFile().mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(path);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			return path;
		} catch (IOException e) {
			logger("Saving failed: " + path);
			return null;
		}
	}

	public static float dpiSize(Context context, float dp) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
	}

	public static Bitmap convert(Bitmap bitmap, Bitmap.Config config) {
		return bitmap.copy(config, true);
	}
}
