/*
 * Robolectric tests of the store screen that tap its list rows and then read the app's
 * preferences. The first test reaches the store from MainActivity's splash button and keeps the
 * default IabHelper, whose purchases always fail, so it checks the error dialog, that no pack key
 * is set and that back leads to MainActivity. The second test replaces purchasing with
 * PaidBilling, which succeeds at once, and opens the store from the glass screen. Both tests look
 * up rows by position, so they depend on the order in which the store lists its packs.
 */
package com.brinodex.instafusionfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.brinodex.instafusionfree.helper.store.PaidBilling;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job 2: the store lists the packs; billing answers unpaid, so a purchase fails and unlocks nothing. */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {

	@Test
	public void storeFromSplashListsThePacksAndAFailedPurchaseUnlocksNothing() throws Exception {
		MainActivity app = Host.startApp();
		app.findViewById(R.id.splash_store).performClick();
		Intent started = shadowOf(app).getNextStartedActivity();
		// The StoreActivity is built from the very intent the splash started, so it carries the
		// same extras as a real launch.
		StoreActivity store = Robolectric.buildActivity(StoreActivity.class, started).setup().get();
		Host.idle();
		RecyclerView list = (RecyclerView) store.findViewById(R.id.store_itemList);
		// getChildCount counts only rows that are laid out, so this assumes all three packs fit on
		// the screen.
		assertEquals(3, list.getChildCount());
		assertEquals("Ad Free", text(list, 0, R.id.card_storeitem_title));
		assertEquals("Glass Blend", text(list, 1, R.id.card_storeitem_title));
		assertEquals("Effects Pack 2", text(list, 2, R.id.card_storeitem_title));
		assertEquals("Buy", text(list, 1, R.id.card_storeitem_buy));
		Host.screenshot(store, "Store");

		// Row 1 is Glass Blend. IabHelper posts its failure to the main looper, and tap ends with
		// Host.idle, so the dialog exists by the next line.
		tap(list, 1);
		AlertDialog failed = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(shadowOf(failed).getMessage().toString().startsWith("Error: Error purchasing"));
		failed.dismiss();
		// The file name and keys must match the ones the app writes, or these asserts pass
		// whatever happens.
		SharedPreferences prefs = store.getSharedPreferences("InstafusionPref", Context.MODE_PRIVATE);
		assertFalse(prefs.getBoolean("InApp_NoAds", false));
		assertFalse(prefs.getBoolean("InApp_GlassPack", false));
		assertFalse(prefs.getBoolean("InApp_EffectsPack2", false));
		assertEquals("Buy", text(list, 1, R.id.card_storeitem_buy));

		// Back from the store opened by the splash returns to MainActivity.
		store.onBackPressed();
		assertTrue(store.isFinishing());
		assertEquals(MainActivity.class.getName(), shadowOf(store).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	@Config(shadows = PaidBilling.class)
	public void aPaidGlassPackFromTheGlassScreenUnlocksTheGlassPackOnly() throws Exception {
		Host.prepareDevice();
		StoreActivity store = Robolectric.buildActivity(StoreActivity.class,
				new Intent().putExtra("from", "glassblend")).setup().get();
		Host.idle();
		RecyclerView list = (RecyclerView) store.findViewById(R.id.store_itemList);
		assertEquals("Glass Blend", text(list, 0, R.id.card_storeitem_title));
		tap(list, 0);
		Host.idle();
		SharedPreferences prefs = store.getSharedPreferences("InstafusionPref", Context.MODE_PRIVATE);
		assertTrue(prefs.getBoolean("InApp_GlassPack", false));
		assertFalse(prefs.getBoolean("InApp_NoAds", false));
		assertEquals("Purchased", text(list, 0, R.id.card_storeitem_buy));
	}

	private static String text(RecyclerView list, int row, int id) {
		return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
	}

	/** A finger taps the middle of a row. */
	private static void tap(RecyclerView list, int row) {
		View child = list.getChildAt(row);
		// Taps the row's centre. For example, left 0 and width 480 give x = 240; dividing by 2f
		// keeps the half pixel of odd sizes.
		float x = child.getLeft() + child.getWidth() / 2f, y = child.getTop() + child.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		// The UP event comes 50 ms after DOWN, at the same point. That is well under the
		// platform's long-press timeout, so the list sees a click.
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		Host.idle();
	}
}
