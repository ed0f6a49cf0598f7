/*
 * Builds a scrolling list of thumbnails in code, with one row per step, and returns the tapped
 * step to the caller. The number of rows comes from the "historyLength" extra. Step 1 is read from
 * MainActivity's static result bitmap, so that bitmap must be set before this screen starts; the
 * other steps are decoded from the temp folder. Each row carries its step number as its tag, and
 * onClick sends that number back before finishing.
 */
package com.brinodex.instafusionfree;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brinodex.instafusionfree.helper.Utils;

/**
 * Lists the applied steps of the share screen. Step 1 is the blended result, step i > 1 the file
 * history{i}.png that the share screen saved. A tap returns the step as "resultIndex".
 */
public class HistoryActivity extends ActionBarActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("History");
		LinearLayout list = new LinearLayout(this);
		list.setOrientation(LinearLayout.VERTICAL);
		ScrollView scroll = new ScrollView(this);
		scroll.addView(list);
		setContentView(scroll);

		// 96 dp converted to pixels for this screen, used as both the width and the height of
		// every thumbnail.
		int thumbSize = (int) Utils.dpiSize(this, 96);
		// Defaults to 1 when the extra is absent, which lists only the blended result.
		int historyLength = getIntent().getIntExtra("historyLength", 1);
		for (int i = 1; i <= historyLength; i++) {
			// decodeFile gives null for a missing or unreadable file, but the row is still added,
			// with an empty thumbnail.
			Bitmap step = i == 1 ? MainActivity.resultantImage : BitmapFactory.decodeFile(
					Utils.getAbsolutePath("history" + i, "png"));
			LinearLayout row = new LinearLayout(this);
			// The boxed step number is what onClick casts back, so the tag must stay an Integer.
			row.setTag(i);
			row.setOnClickListener(this);
			ImageView thumb = new ImageView(this);
			thumb.setImageBitmap(step);
			row.addView(thumb, thumbSize, thumbSize);
			TextView name = new TextView(this);
			name.setText("Step " + i);
			row.addView(name);
			list.addView(row);
		}
	}

	@Override
	public void onClick(View v) {
		setResult(RESULT_OK, new Intent().putExtra("resultIndex", (Integer) v.getTag()));
		finish();
	}
}
