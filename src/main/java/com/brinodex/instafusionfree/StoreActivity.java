/*
 * Shows in-app purchase items chosen by the "from" intent extra, checks which ones the user
 * already owns, and runs purchases through IabHelper. onCreate fills storeItemList, binds it to
 * the RecyclerView and starts helper setup; once setup succeeds, the inventory listener marks
 * owned items by list index and writes matching flags to the "InstafusionPref" preferences.
 * Clicking an unowned item shows a wait dialog and launches the purchase flow, whose listener
 * marks the item by SKU, saves its flag and refreshes the list. The "from" value is read again in
 * the inventory listener and in doBack, so all three places depend on the same extra.
 */
package com.brinodex.instafusionfree;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.brinodex.instafusionfree.helper.RecyclerItemClickListener;
import com.brinodex.instafusionfree.helper.Utils;
import com.brinodex.instafusionfree.helper.store.IabHelper;
import com.brinodex.instafusionfree.helper.store.IabResult;
import com.brinodex.instafusionfree.helper.store.Inventory;
import com.brinodex.instafusionfree.helper.store.Purchase;

import java.util.ArrayList;
import java.util.List;

public class StoreActivity extends ActionBarActivity {

    private RecyclerView recList;
    private CustomStoreAdapter adapter;
    /**
     * Shared by the adapter, which keeps this same list instance, and by both billing listeners;
     * the inventory listener reads items by index, so the order set up in onCreate must stay in
     * step with it.
     */
    private List<StoreItem> storeItemList = new ArrayList<>();

    /**
     * Holds the dialog from setWaitScreen(true) so that setWaitScreen(false) can dismiss it later.
     */
    private ProgressDialog progress;

    /**
     * Each flag mirrors the latest query or purchase result for one item and is written to
     * preferences alongside it.
     */
    private boolean isAdFreePurchased = false;
    private boolean isGlassBlendPurchased = false;
    private boolean isEffectPack2Purchased = false;

    @Override
    public void onStart() {
        super.onStart();
        Utils.logger("onStart");
        // Start and stop reports are paired across onStart and onStop so analytics can track when
        // this activity is visible.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        Utils.logger("onStop");
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Google Analytics
        Tracker t = ((InstafusionApplication) getApplication()).getTracker(
                InstafusionApplication.TrackerName.APP_TRACKER);
        t.setScreenName("Store Activity");
        t.send(new HitBuilders.AppViewBuilder().build());

        setContentView(R.layout.activity_store);
        getSupportActionBar().hide();

        // Add item details to array at runtime
        String from = getIntent().getStringExtra("from");
        // The entry point decides the list: "glasscamera" or "glassblend" gives only the glass
        // item, "share" only the effects pack, and "grid" all three in the order ad free, glass,
        // effects; any other value leaves the list empty. Each item starts unpurchased until the
        // inventory query marks it.
        if(from.equals("glasscamera") || from.equals("glassblend")) {
            storeItemList.add(new StoreItem(R.drawable.glass, "Glass Blend", "com.brinodex.instafusionfree.glassblenderpack", false));
        } else if(from.equals("share")) {
            storeItemList.add(new StoreItem(R.drawable.fx2, "Effects Pack 2", "com.brinodex.instafusionfree.effectpack2", false));
        }else if(from.equals("grid")) {
            storeItemList.add(new StoreItem(R.drawable.ad, "Ad Free", "com.brinodex.instafusionfree.adfree", false));
            storeItemList.add(new StoreItem(R.drawable.glass, "Glass Blend", "com.brinodex.instafusionfree.glassblenderpack", false));
            storeItemList.add(new StoreItem(R.drawable.fx2, "Effects Pack 2", "com.brinodex.instafusionfree.effectpack2", false));
        }

        // Configure the Recycler view
        recList = (RecyclerView) findViewById(R.id.store_itemList);
        // Item changes do not alter the RecyclerView's own size, so it can skip a full relayout
        // when the data is refreshed.
        recList.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recList.setLayoutManager(llm);

        // Set our custom adapter for the items list
        adapter = new CustomStoreAdapter(storeItemList);
        // The adapter keeps a reference to storeItemList rather than a copy, so flag changes made
        // by the listeners appear after updateUi.
        recList.setAdapter(adapter);

        recList.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override public void onItemClick(View view, int position) {
                // An owned item only gets an alert; no purchase flow is started for it.
                if (storeItemList.get(position).isPurchased())
                    complain(storeItemList.get(position).getName() + " is already purchased.");
                else {
                    Tracker t = ((InstafusionApplication) getApplication()).getTracker(
                            InstafusionApplication.TrackerName.APP_TRACKER);
                    t.send(new HitBuilders.EventBuilder()
                            .setCategory("Load Activity")
                            .setAction("Store_Item: "+storeItemList.get(position).getName())
                            .setLabel("In Store Activity")
                            .setValue(1)
                            .build());
                    // The wait dialog shown here stays up until the purchase listener calls
                    // setWaitScreen(false).
                    setWaitScreen(true);
                    String payload = "";
                    // mHelper is assigned further down in onCreate, after this listener is
                    // registered; clicks arrive only after onCreate returns, by which time it is
                    // set. The result comes back through mPurchaseFinishedListener.
                    mHelper.launchPurchaseFlow(StoreActivity.this, storeItemList.get(position).getSku(),
                            REQUEST_CODE, mPurchaseFinishedListener, payload);
                }
            }
        }));

        // Public key of the app's in-app billing license
        String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

        // Setup runs asynchronously; the inventory query starts only from its callback, once
        // billing is ready.
        mHelper = new IabHelper(this, base64EncodedPublicKey);
        mHelper.enableDebugLogging(true);
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                // On setup failure no inventory query runs, so every item keeps its initial Buy
                // label.
                if (!result.isSuccess()) {
                    // Oh noes, there was a problem.
                    complain("Problem setting up in-app billing: " + result);
                    return;
                }

                // Hooray, IAB is fully set up. Now, let's get an inventory of stuff we own.
                if (mHelper != null) mHelper.queryInventoryAsync(mGotInventoryListener);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_store, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /** In App Store helper **/

    private IabHelper mHelper;
    /**
     * Passed to launchPurchaseFlow to tag the purchase request this activity starts.
     */
    private final int REQUEST_CODE = 10001;

    /**
     * Maps owned purchases onto list items by position, so the branches below must match the item
     * order added in onCreate for the same "from" value.
     */
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {

            // Returns early when the helper is null, leaving items and preferences unchanged.
            if (mHelper == null) return;

            // Is it a failure?
            if (result.isFailure()) {
                // On failure only the event and the alert are sent; the flags and preferences keep
                // their earlier values.
                Tracker t = ((InstafusionApplication) getApplication()).getTracker(
                        InstafusionApplication.TrackerName.APP_TRACKER);
                t.send(new HitBuilders.EventBuilder()
                        .setCategory("Load Activity")
                        .setAction("Store_Query_Failed")
                        .setLabel("In Store Activity")
                        .setValue(1)
                        .build());
                complain("Failed to query inventory: " + result);
                return;
            }

            // Mode 0 is MODE_PRIVATE. A false result is written too, so a stored true flag is
            // overwritten when the query no longer finds that purchase.
            SharedPreferences prefs = getSharedPreferences("InstafusionPref", 0);

            String from = getIntent().getStringExtra("from");
            // For "grid" the list holds ad free at 0, glass at 1 and effects at 2; the two
            // single-item entry points use index 0.
            if(from.equals("glasscamera") || from.equals("glassblend")) {
                Purchase AppGlassBlendPurchase = inventory.getPurchase(storeItemList.get(0).getSku());
                // An item counts as owned only when the inventory has a purchase for its SKU and
                // the payload check passes.
                isGlassBlendPurchased = (AppGlassBlendPurchase != null && verifyDeveloperPayload(AppGlassBlendPurchase));

                storeItemList.get(0).setPurchased(isGlassBlendPurchased);
                prefs.edit().putBoolean("InApp_GlassPack", isGlassBlendPurchased).apply();
            } else if(from.equals("share")) {
                Purchase AppEffectPurchase = inventory.getPurchase(storeItemList.get(0).getSku());
                isEffectPack2Purchased = (AppEffectPurchase != null && verifyDeveloperPayload(AppEffectPurchase));

                storeItemList.get(0).setPurchased(isEffectPack2Purchased);
                prefs.edit().putBoolean("InApp_EffectsPack2", isEffectPack2Purchased).apply();
            }else if(from.equals("grid")) {

                //Query for ad free purchase and apply it
                Purchase AppAdFreePurchase = inventory.getPurchase(storeItemList.get(0).getSku());
                isAdFreePurchased = (AppAdFreePurchase != null && verifyDeveloperPayload(AppAdFreePurchase));
                // A stored AppGratis_NoAds flag also counts: with no purchase but that flag true,
                // the ad free item shows Purchased and InApp_NoAds is saved as true.
                boolean isAppGratis = prefs.getBoolean("AppGratis_NoAds", false);
                isAdFreePurchased = isAdFreePurchased || isAppGratis;
                storeItemList.get(0).setPurchased(isAdFreePurchased);
                prefs.edit().putBoolean("InApp_NoAds", isAdFreePurchased).apply();


                //Query for glass blend purchase
                Purchase AppGlassBlendPurchase = inventory.getPurchase(storeItemList.get(1).getSku());
                isGlassBlendPurchased = (AppGlassBlendPurchase != null && verifyDeveloperPayload(AppGlassBlendPurchase));

                storeItemList.get(1).setPurchased(isGlassBlendPurchased);
                prefs.edit().putBoolean("InApp_GlassPack", isGlassBlendPurchased).apply();


                // Query for effect pack2 purchase
                Purchase AppEffectPurchase = inventory.getPurchase(storeItemList.get(2).getSku());
                isEffectPack2Purchased = (AppEffectPurchase != null && verifyDeveloperPayload(AppEffectPurchase));

                storeItemList.get(2).setPurchased(isEffectPack2Purchased);
                prefs.edit().putBoolean("InApp_EffectsPack2", isEffectPack2Purchased).apply();
            }


            // update ui
            updateUi();
            // Dismissing is harmless here when no wait dialog is showing, as on the first query
            // after setup.
            setWaitScreen(false);
        }
    };


    /**
     * Handles the outcome of a launched purchase; a failure or a failed payload check alerts the
     * user, dismisses the wait dialog and sends an analytics event naming the cause.
     */
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {

            if (mHelper == null) return;

            if (result.isFailure()) {

                Tracker t = ((InstafusionApplication) getApplication()).getTracker(
                        InstafusionApplication.TrackerName.APP_TRACKER);
                t.send(new HitBuilders.EventBuilder()
                        .setCategory("Load Activity")
                        .setAction("Store_Error_On_Purchasing: " + result)
                        .setLabel("In Store Activity")
                        .setValue(1)
                        .build());
                complain("Error purchasing: " + result);
                setWaitScreen(false);
                return;
            } else if (!verifyDeveloperPayload(purchase)) {

                Tracker t = ((InstafusionApplication) getApplication()).getTracker(
                        InstafusionApplication.TrackerName.APP_TRACKER);
                t.send(new HitBuilders.EventBuilder()
                        .setCategory("Load Activity")
                        .setAction("Store_Authenticity_verification_failed")
                        .setLabel("In Store Activity")
                        .setValue(1)
                        .build());
                complain("Error purchasing. Authenticity verification failed.");
                setWaitScreen(false);
                return;
            }

            // Unlike the inventory listener, the branches below match by SKU, so they work
            // whichever entry point built the list.
            SharedPreferences prefs = getSharedPreferences("InstafusionPref", 0);

            //Purchase for Ad Free
            if (purchase.getSku().equals("com.brinodex.instafusionfree.adfree")) {

                isAdFreePurchased = true;
                // markPurchased updates the list item, the flag and preference keep the result for
                // later, and updateUi then redraws the label.
                markPurchased(purchase.getSku());
                prefs.edit().putBoolean("InApp_NoAds", isAdFreePurchased).apply();


                Tracker t = ((InstafusionApplication) getApplication()).getTracker(
                        InstafusionApplication.TrackerName.APP_TRACKER);
                t.send(new HitBuilders.EventBuilder()
                        .setCategory("Load Activity")
                        .setAction("Store_Ad_free_purchased")
                        .setLabel("In Store Activity")
                        .setValue(1)
                        .build());

                updateUi();
                setWaitScreen(false);
            }

            //Purchase for Glass pack
            else if (purchase.getSku().equals("com.brinodex.instafusionfree.glassblenderpack")) {

                isGlassBlendPurchased = true;
                markPurchased(purchase.getSku());
                prefs.edit().putBoolean("InApp_GlassPack", isGlassBlendPurchased).apply();


                Tracker t = ((InstafusionApplication) getApplication()).getTracker(
                        InstafusionApplication.TrackerName.APP_TRACKER);
                t.send(new HitBuilders.EventBuilder()
                        .setCategory("Load Activity")
                        .setAction("Store_Glass_Pack_purchased")
                        .setLabel("In Store Activity")
                        .setValue(1)
                        .build());

                updateUi();
                setWaitScreen(false);
            }

            //Purchase for Effect pack
            else if(purchase.getSku().equals("com.brinodex.instafusionfree.effectpack2")) {

                isEffectPack2Purchased = true;
                markPurchased(purchase.getSku());
                prefs.edit().putBoolean("InApp_EffectsPack2", isEffectPack2Purchased).apply();


                Tracker t = ((InstafusionApplication) getApplication()).getTracker(
                        InstafusionApplication.TrackerName.APP_TRACKER);
                t.send(new HitBuilders.EventBuilder()
                        .setCategory("Load Activity")
                        .setAction("Store_Effects_packs_purchased")
                        .setLabel("In Store Activity")
                        .setValue(1)
                        .build());

                updateUi();
                setWaitScreen(false);
            }
        }
    };

    // Marks the listed item with this SKU as purchased.
    private void markPurchased(String sku) {
        // Scans the whole list; a SKU that is not present, as when the list is empty, changes
        // nothing.
        for (StoreItem item : storeItemList)
            if (item.getSku().equals(sku)) item.setPurchased(true);
    }

    // Called from the helper object to verify the purchase. The developer payload
    // is read but not checked, so every purchase is accepted.
    boolean verifyDeveloperPayload(Purchase p) {
        p.getDeveloperPayload();
        return true;
    }

    /**
     * Both the back key and onBackBtn run doBack, so each records the same event and follows the
     * same route.
     */
    @Override public void onBackPressed() {doBack();}
    public void onBackBtn(View v) {doBack();}

    private void doBack() {

        Tracker t = ((InstafusionApplication) getApplication()).getTracker(
                InstafusionApplication.TrackerName.APP_TRACKER);
        t.send(new HitBuilders.EventBuilder()
                .setCategory("Load Activity")
                .setAction("Store_Back")
                .setLabel("In Store Activity")
                .setValue(1)
                .build());

        // Coming from "bendTutorial" or "grid" returns to MainActivity; FLAG_ACTIVITY_CLEAR_TOP
        // closes activities above an existing MainActivity in the task rather than adding another
        // on top. Other entry points just finish and fall back to the previous screen.
        String from = getIntent().getStringExtra("from");
        if(from.equals("bendTutorial") || from.equals("grid")) {
            Intent i = new Intent(StoreActivity.this, MainActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            finish();
        } else {
            finish();
        }
    }


    //Helper function start here
    void setWaitScreen(boolean set) {
            // Each true call shows a new dialog and replaces the stored reference; false dismisses
            // only a dialog that is still showing, so repeated false calls are harmless.
            if(set) {
                progress = ProgressDialog.show(StoreActivity.this, null, "Please wait ...");
            } else {
                if(progress != null && progress.isShowing()) progress.dismiss();
            }
        }

    private void updateUi() {
        // Rebinds every row, so each Buy or Purchased label follows the items' current flags.
        adapter.notifyDataSetChanged();
    }

    /**
     * Prefixes "Error: " and shows the message in the same OK dialog as alert.
     */
    void complain(String message) {
        alert("Error: " + message);
    }

    /**
     * The OK button has no listener; pressing it only closes the dialog.
     */
    void alert(String message) {
        AlertDialog.Builder bld = new AlertDialog.Builder(this);
        bld.setMessage(message);
        bld.setNeutralButton("OK", null);
        bld.create().show();
    }


    /**
     * Binds storeItemList rows to card_storeitem views; it reads the list on each bind, so changes
     * show only after notifyDataSetChanged.
     */
    private class CustomStoreAdapter extends RecyclerView.Adapter<CustomStoreAdapter.ViewHolder> {

        List<StoreItem> itemList;

        public CustomStoreAdapter(List<StoreItem> itemList) {
            this.itemList = itemList;
        }

        @Override
        public int getItemCount() {
            return itemList.size();
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int i) {

            StoreItem si = itemList.get(i);
            // The icon is a drawable resource id, set as the view's background rather than its
            // image.
            holder.icon.setBackgroundResource(si.getIcon());
            holder.title.setText(si.getName());
            // The only per-row state: purchased items read "Purchased", the others "Buy".
            holder.buy.setText(si.isPurchased() ? "Purchased" : "Buy");
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // attachToRoot is false because the RecyclerView attaches the row view itself.
            View itemView = LayoutInflater.
                    from(viewGroup.getContext()).
                    inflate(R.layout.card_storeitem, viewGroup, false);

            return new ViewHolder(itemView);
        }

        /**
         * Looks up the three row views once per holder so binding does not search the layout
         * again.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            protected ImageView icon;
            protected TextView title;
            protected TextView buy;

            public ViewHolder(View itemView) {
                super(itemView);
                icon =  (ImageView)itemView.findViewById(R.id.card_storeitem_icon);
                title = (TextView) itemView.findViewById(R.id.card_storeitem_title);
                buy =  (TextView)itemView.findViewById(R.id.card_storeitem_buy);
            }
        }
    }

    /**
     * One store entry: drawable id, display name, billing SKU and purchased flag; the billing
     * listeners change only the flag after creation.
     */
    private class StoreItem {
        int icon;
        String name;
        String sku;
        boolean isPurchased;

        private StoreItem(int icon, String name, String sku, boolean isPurchased) {
            this.icon = icon;
            this.name = name;
            this.sku = sku;
            this.isPurchased = isPurchased;
        }

        public int getIcon() {
            return icon;
        }

        public void setIcon(int icon) {
            this.icon = icon;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getSku() {
            return sku;
        }

        public void setSku(String sku) {
            this.sku = sku;
        }

        public boolean isPurchased() {
            return isPurchased;
        }

        public void setPurchased(boolean isPurchased) {
            this.isPurchased = isPurchased;
        }
    }
}
