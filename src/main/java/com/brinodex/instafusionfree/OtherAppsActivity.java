/*
 * Stacks two frames of equal height vertically and puts one BrinoDexAllAppsFragment in each. The
 * "num" argument tells each fragment which list to show.
 */
package com.brinodex.instafusionfree;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * Other apps of the maker: the free ones (num 0) above the paid ones (num 1).
 */
public class OtherAppsActivity extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		setContentView(layout);

		for (int num = 0; num < 2; num++) {
			FrameLayout list = new FrameLayout(this);
			// Ids 1 and 2 give each frame a stable id, so after recreation the fragment manager
			// finds the frame its restored fragment belongs in.
			list.setId(num + 1);
			// Zero height with weight 1 splits the screen height evenly between the two frames.
			layout.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
			// On recreation the restored fragments already fill the frames, and adding them again
			// would stack a second copy in each.
			if (savedInstanceState == null) {
				BrinoDexAllAppsFragment fragment = new BrinoDexAllAppsFragment();
				Bundle args = new Bundle();
				args.putInt("num", num);
				fragment.setArguments(args);
				getSupportFragmentManager().beginTransaction().add(list.getId(), fragment).commit();
			}
		}
	}
}
