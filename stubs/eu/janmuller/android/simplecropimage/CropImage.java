// Stand-in for simplecropimage's crop screen (not served by any registry), built in code with no
// resources. It shows the image at IMAGE_PATH and the user drags a rectangle on it; Save crops
// the image to that rectangle (the whole image when none is drawn), overwrites the file and
// returns RESULT_OK with IMAGE_PATH; Cancel returns RESULT_CANCELED. The rectangle is free, so
// SCALE and the aspect extras are taken but not used.
package eu.janmuller.android.simplecropimage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class CropImage extends Activity {
	public static final String IMAGE_PATH = "image-path";
	public static final String SCALE = "scale";
	public static final String ASPECT_X = "aspectX";
	public static final String ASPECT_Y = "aspectY";

	private String path;
	private Bitmap bitmap;
	private CropView cropView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		path = getIntent().getStringExtra(IMAGE_PATH);
		bitmap = path == null ? null : BitmapFactory.decodeFile(path);
		if (bitmap == null) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		cropView = new CropView(this);
		Button cancel = new Button(this);
		cancel.setText("Cancel");
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		Button save = new Button(this);
		save.setText("Save");
		save.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				save();
			}
		});
		LinearLayout buttons = new LinearLayout(this);
		buttons.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		buttons.addView(save, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.addView(cropView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		root.addView(buttons);
		setContentView(root);
	}

	private void save() {
		Rect r = cropView.crop;
		Bitmap cropped = r.isEmpty() ? bitmap : Bitmap.createBitmap(bitmap, r.left, r.top, r.width(), r.height());
		try {
			OutputStream out = new FileOutputStream(path);
			try {
				cropped.compress(path.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG
						: Bitmap.CompressFormat.JPEG, 100, out);
			} finally {
				out.close();
			}
			setResult(RESULT_OK, new Intent().putExtra(IMAGE_PATH, path));
		} catch (IOException e) {
			setResult(RESULT_CANCELED);
		}
		finish();
	}

	/** Shows the bitmap fitted in the view; a drag sets the crop rectangle, in bitmap pixels. */
	private class CropView extends View {
		final Rect crop = new Rect();
		private final Paint paint = new Paint();
		private float scale, left, top;
		private int startX, startY;

		CropView(Context context) {
			super(context);
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(Color.WHITE);
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			scale = Math.min((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
			left = (w - bitmap.getWidth() * scale) / 2;
			top = (h - bitmap.getHeight() * scale) / 2;
		}

		@Override
		protected void onDraw(Canvas canvas) {
			canvas.translate(left, top);
			canvas.scale(scale, scale);
			canvas.drawBitmap(bitmap, 0, 0, null);
			paint.setStrokeWidth(2 / scale);
			canvas.drawRect(crop, paint);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			if (scale <= 0)
				return false;
			int x = Math.max(0, Math.min(bitmap.getWidth(), Math.round((event.getX() - left) / scale)));
			int y = Math.max(0, Math.min(bitmap.getHeight(), Math.round((event.getY() - top) / scale)));
			if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
				startX = x;
				startY = y;
			}
			crop.set(Math.min(startX, x), Math.min(startY, y), Math.max(startX, x), Math.max(startY, y));
			invalidate();
			return true;
		}
	}
}
