// Stand-in for the image chooser library's manager (not served by any registry). choose() opens
// the gallery (ChooserType.REQUEST_PICK_PICTURE) or the camera (REQUEST_CAPTURE_PICTURE, writing
// a new file in <external storage>/<folderName>); submit() takes the result, keeps the image in
// that folder with a thumbnail when asked, and answers the listener on a worker thread.
package com.kbeanie.imagechooser.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ImageChooserManager {
	private static final int THUMBNAIL_SIZE = 480;

	private final Activity activity;
	private final Fragment fragment;
	private final int type;
	private final File folder;
	private final boolean thumbnails;
	private ImageChooserListener listener;
	private String path;

	public ImageChooserManager(Activity activity, int type, String folderName, boolean thumbnails) {
		this(activity, null, type, folderName, thumbnails);
	}

	public ImageChooserManager(Fragment fragment, int type, String folderName, boolean thumbnails) {
		this(null, fragment, type, folderName, thumbnails);
	}

	private ImageChooserManager(Activity activity, Fragment fragment, int type, String folderName,
			boolean thumbnails) {
		this.activity = activity;
		this.fragment = fragment;
		this.type = type;
		this.folder = new File(Environment.getExternalStorageDirectory(), folderName);
		this.thumbnails = thumbnails;
	}

	public void setImageChooserListener(ImageChooserListener listener) {
		this.listener = listener;
	}

	/** Starts the picker or the camera; returns the file the camera writes to, or null. */
	public String choose() throws Exception {
		Intent intent;
		path = null;
		if (type == ChooserType.REQUEST_CAPTURE_PICTURE) {
			folder.mkdirs();
			path = new File(folder, System.currentTimeMillis() + ".jpg").getAbsolutePath();
			intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path)));
		} else {
			intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
		}
		if (fragment != null)
			fragment.startActivityForResult(intent, type);
		else
			activity.startActivityForResult(intent, type);
		return path;
	}

	/** Points a rebuilt manager back at the file of a capture started before recreation. */
	public void reinitialize(String path) {
		this.path = path;
	}

	public void submit(final int requestCode, final Intent data) {
		final Context context = fragment != null ? fragment.getActivity() : activity;
		new Thread(new Runnable() {
			public void run() {
				try {
					File original;
					if (requestCode == ChooserType.REQUEST_CAPTURE_PICTURE) {
						original = new File(path);
					} else {
						folder.mkdirs();
						original = new File(folder, System.currentTimeMillis() + ".jpg");
						copy(context.getContentResolver().openInputStream(data.getData()), original);
					}
					listener.onImageChosen(new ChosenImage(original.getAbsolutePath(), thumbnail(original)));
				} catch (Exception e) {
					listener.onError("Could not read the image");
				}
			}
		}).start();
	}

	private static void copy(InputStream in, File to) throws IOException {
		OutputStream out = new FileOutputStream(to);
		try {
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0)
				out.write(buffer, 0, n);
		} finally {
			in.close();
			out.close();
		}
	}

	/** Checks that the image reads and, when thumbnails are asked, writes one of at most
	 * THUMBNAIL_SIZE pixels a side next to it; returns the thumbnail's path (else the image's). */
	private String thumbnail(File original) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(original.getPath(), options);
		if (options.outWidth <= 0 || options.outHeight <= 0)
			throw new IOException("Could not read " + original);
		if (!thumbnails)
			return original.getAbsolutePath();
		int side = Math.max(options.outWidth, options.outHeight);
		options.inJustDecodeBounds = false;
		options.inSampleSize = 1;
		while (side / (options.inSampleSize * 2) >= THUMBNAIL_SIZE)
			options.inSampleSize *= 2;
		Bitmap bitmap = BitmapFactory.decodeFile(original.getPath(), options);
		if (bitmap == null)
			throw new IOException("Could not read " + original);
		float scale = Math.min(1f, (float) THUMBNAIL_SIZE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
		bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
				Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
		File thumb = new File(original.getParent(), "thumb_" + original.getName());
		OutputStream out = new FileOutputStream(thumb);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} finally {
			out.close();
		}
		return thumb.getAbsolutePath();
	}
}
