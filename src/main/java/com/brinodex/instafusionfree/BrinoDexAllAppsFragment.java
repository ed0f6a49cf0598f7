package com.brinodex.instafusionfree;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.brinodex.instafusionfree.helper.OtherAppItems;
import com.brinodex.instafusionfree.helper.OtherAppListAdapter;

import java.util.ArrayList;
import java.util.List;

public class BrinoDexAllAppsFragment extends Fragment {

    // Used to identify the fragment
    int mode = 0;

    /**
     * The mode field stays 0 when the fragment has no arguments; with arguments but no "num" key
     * it becomes 1, so these two cases pick different lists.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Get the arguments
        if(getArguments()!=null)
            mode = getArguments().getInt("num", 1);

        // Google Analytics
        Tracker t = ((InstafusionApplication) getActivity().getApplication()).getTracker(
                InstafusionApplication.TrackerName.APP_TRACKER);
        // The screen name is stored on the shared tracker, so the screen view hit sent next, and
        // later hits from the same tracker, carry this name.
        t.setScreenName("All_App Fragment");
        t.send(new HitBuilders.AppViewBuilder().build());


        List<OtherAppItems> items = new ArrayList<>();
        //Logic to load items to this fragment
        switch (mode) {
            // Mode 1 lists two paid entries; each entry holds title, price label, icon, installed
            // state and the package name used later for the market link.
            case 1:
                items.add(new OtherAppItems("Image Blender Fusion Pro", "$ 1.99", R.drawable.instafusion_pro,
                        isAppInstalled("com.brinodex.instafusion", container.getContext()), "com.brinodex.instafusion"));

                items.add(new OtherAppItems("Design Creator Pro", "$ 0.99", R.drawable.design_creator_pro,
                        isAppInstalled("com.brinodex.designcreator", container.getContext()), "com.brinodex.designcreator"));
                break;
            // Default sits above case 0 and falls into it, so any mode other than 1, such as 2 or
            // -1, shows the four free entries.
            default:
            case 0:
                items.add(new OtherAppItems("Effection", "Free", R.drawable.effections_64,
                        isAppInstalled("com.brinodex.effectionspaid", container.getContext()), "com.brinodex.effectionspaid"));

                items.add(new OtherAppItems("Design Creator", "Free", R.drawable.dc_free_icon,
                        isAppInstalled("com.brinodex.sketch", container.getContext()), "com.brinodex.sketch"));

                items.add(new OtherAppItems("Grab & Fly", "Free", R.drawable.grab_n_fly_64,
                        isAppInstalled("com.brinodex.grabandfly", container.getContext()), "com.brinodex.grabandfly"));

                items.add(new OtherAppItems("Stroboscope Camera", "Free", R.drawable.stroboscopy,
                        isAppInstalled("com.brinodex.stroboscope", container.getContext()), "com.brinodex.stroboscope"));
                break;
        }

        OtherAppListAdapter adapter = new OtherAppListAdapter(container.getContext(), items);

        // Created in code from the container's context rather than inflated from a layout, which
        // relies on a non-null container being passed in.
        ListView listView = new ListView(container.getContext());
        listView.setAdapter(adapter);

        // Event management (OnClick) of the items in the listview
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                OtherAppItems element = (OtherAppItems) parent.getItemAtPosition(position);

                Uri uri = Uri.parse("market://details?id=" + element.getPackageNameOfTheApp());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);

                // The analytics event is sent inside the try before launching, so a click is
                // recorded even when the market link cannot be opened.
                try {
                    Tracker t = ((InstafusionApplication) getActivity().getApplication()).getTracker(
                            InstafusionApplication.TrackerName.APP_TRACKER);
                    t.send(new HitBuilders.EventBuilder()
                            .setCategory("Load Fragment")
                            .setAction("All_Apps_Click_on: "+element.getPackageNameOfTheApp())
                            .setLabel("In All App Fragment")
                            .setValue(1)
                            .build());

                    container.getContext().startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(container.getContext(), "Couldn't Launch the play store", Toast.LENGTH_SHORT).show();
                }
            }
        });

        return listView;
    }


    /**
     * Each entry's installed state is taken once, when the list is built, and is not rechecked
     * while the list stays on screen.
     */
    private boolean isAppInstalled(String packageName, Context context) {
        PackageManager packageManager = context.getPackageManager();
        boolean installed = false;
        try {
            // Only whether the lookup succeeds matters: the returned info is discarded, and an
            // unknown package throws NameNotFoundException, which reads as not installed.
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }
}
