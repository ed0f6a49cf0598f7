/*
 * A photo-editing screen that overlays one of 35 glass textures on the current image and shows the
 * result as a preview. A tap on a tile in the bottom bar resizes that tile, then starts
 * GenerateGlassBlend, which blends the chosen overlay with workingBitmap in native code and stores
 * the output in tempBitmap. Apply makes that preview the input for later blends, and Next hands it
 * to the share screen through MainActivity.resultantImage. Tiles 16 to 35 open a purchase prompt
 * unless the purchase flag in shared preferences is set. The fragment shares
 * MainActivity.resizedImage1 and resultantImage with other screens.
 */
package com.brinodex.instafusionfree;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.brinodex.instafusion.glassblend.NativeGlass;
import com.brinodex.instafusionfree.helper.Utils;

public class GlassBlendFragment extends Fragment implements View.OnClickListener{
    /**
     * workingBitmap is the input to every blend and changes only on Apply; tempBitmap holds the
     * latest blended preview, which compare, Apply and Next read.
     */
    private Bitmap workingBitmap, tempBitmap;
    private ImageView imageView;
    /**
     * Screen width divided by 480, so that sizes set for a 480-pixel-wide layout grow with the
     * real display.
     */
    private float scaleX;
    /**
     * One-based effect number, matching the tile tags "mode_1" to "mode_35" and the switch cases
     * in GenerateGlassBlend.
     */
    private int selectedMode = 1;
    /**
     * Read from shared preferences in onCreateView and again in onResume; while false, modes above
     * 15 are locked.
     */
    private boolean isPurchased = false;
    /**
     * The tile currently drawn shrunk, so the next selection can grow it back by RESIZEFACTOR
     * before shrinking the new one.
     */
    private View lastModeView = null;
    /**
     * Tile backgrounds for a user without the pack, indexed by mode minus one; entries 16 to 35
     * are the locked variants of the purchasable effects.
     */
    private int[] DRAWABLES_LOCKED = new int[]{R.drawable.abstract_icon,R.drawable.angled,R.drawable.angledice28,R.drawable.basics,R.drawable.casey,R.drawable.checkers35,R.drawable.coiled33,R.drawable.concave,R.drawable.cubicle,R.drawable.designer,R.drawable.dicy,R.drawable.disk22,R.drawable.dominoe,R.drawable.horizon,R.drawable.infinite34,R.drawable.looptic_lock,R.drawable.orb_lock,R.drawable.parade30_lock,R.drawable.perimetric_lock,R.drawable.perspective_lock,R.drawable.polysphere23_lock,R.drawable.ringtic_lock,R.drawable.seathe32_lock,R.drawable.skewish_lock,R.drawable.incline_lock,R.drawable.slant_lock,R.drawable.squarish_lock,R.drawable.tunnelbox25_lock,R.drawable.twist24_lock,R.drawable.unfold26_lock,R.drawable.upright_lock,R.drawable.window_lock,R.drawable.wired31_lock,R.drawable.worm_hole_lock,R.drawable.wrap29_lock};
    /**
     * Same order and length as DRAWABLES_LOCKED, so that one index gives the same effect in both
     * arrays; only entries 16 to 35 differ.
     */
    private int[] DRAWABLES_UNLOCKED = new int[]{R.drawable.abstract_icon,R.drawable.angled,R.drawable.angledice28,R.drawable.basics,R.drawable.casey,R.drawable.checkers35,R.drawable.coiled33,R.drawable.concave,R.drawable.cubicle,R.drawable.designer,R.drawable.dicy,R.drawable.disk22,R.drawable.dominoe,R.drawable.horizon,R.drawable.infinite34,R.drawable.looptic,R.drawable.orb,R.drawable.parade30,R.drawable.perimetric,R.drawable.perspective,R.drawable.polysphere23,R.drawable.ringtic,R.drawable.seathe32,R.drawable.skewish,R.drawable.incline,R.drawable.slant,R.drawable.squarish,R.drawable.tunnelbox25,R.drawable.twist24,R.drawable.unfold26,R.drawable.upright,R.drawable.window,R.drawable.wired31,R.drawable.worm_hole,R.drawable.wrap29};
    /**
     * Raw pixel amount, not multiplied by scaleX, by which the selected tile is smaller than the
     * others.
     */
    private int RESIZEFACTOR = 20;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            selectedMode = getArguments().getInt("selectedMode", 1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_glass_blend, container, false);
        imageView=(ImageView)v.findViewById(R.id.glass_imageView);
        v.findViewById(R.id.glass_back).setOnClickListener(this);
        v.findViewById(R.id.glass_apply).setOnClickListener(this);
        v.findViewById(R.id.glass_next).setOnClickListener(this);
        v.findViewById(R.id.glass_help).setOnClickListener(this);
        v.findViewById(R.id.glass_help_view).setOnClickListener(this);
        v.findViewById(R.id.glass_home).setOnClickListener(this);
        ImageButton compareBtn = (ImageButton)v.findViewById(R.id.glass_compare);
        compareBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // While the finger is down, the unedited resizedImage1 is shown; on release, the
                // latest preview comes back.
                if(motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    InstafusionApplication application = ((InstafusionApplication) getActivity().getApplication());
                    Tracker t = application.getTracker(InstafusionApplication.TrackerName.APP_TRACKER);
                    t.send(new HitBuilders.EventBuilder()
                            .setCategory("Load Fragment")
                            .setAction("Glass_Blend_Compare")
                            .setLabel("In Glass Blending Fragment")
                            .setValue(1)
                            .build());
                    imageView.setImageBitmap(MainActivity.resizedImage1);
                } else
                if(motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    imageView.setImageBitmap(tempBitmap);
                }
                // Returning true consumes the ACTION_DOWN, which Android requires for the matching
                // ACTION_UP to reach this listener.
                return true;
            }
        });
        // Defaults to false when the preference has never been written, so a fresh install sees
        // the locked tiles.
        isPurchased = getActivity().getSharedPreferences("InstafusionPref", Context.MODE_PRIVATE).getBoolean("InApp_GlassPack", false);
        ((MainActivity) getActivity()).setOnBackPressedListener(new OnBack());
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        isPurchased = getActivity().getSharedPreferences("InstafusionPref", Context.MODE_PRIVATE).getBoolean("InApp_GlassPack", false);
        LinearLayout modesLayout = (LinearLayout) getView().findViewById(R.id.glass_modes);
        // Clearing first stops the tiles from doubling, since onActivityCreated has already built
        // the bar once before the first onResume.
        modesLayout.removeAllViews();
        initializeBottomBar();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        InstafusionApplication application = ((InstafusionApplication)getActivity().getApplication());
        Tracker t = application.getTracker(InstafusionApplication.TrackerName.APP_TRACKER);
        t.setScreenName("Glass Blend Fragment");
        t.send(new HitBuilders.AppViewBuilder().build());

        Display display = getActivity().getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        // Example: on a display 1080 pixels wide, scaleX = 1080 / 480 = 2.25.
        scaleX=(float)width/480f;

        // The mutable copy keeps resizedImage1 untouched, so the compare button can still show the
        // unedited image. A view rebuilt on return from the share screen keeps the applied image.
        if(workingBitmap==null)
            workingBitmap=MainActivity.resizedImage1.copy(Bitmap.Config.ARGB_8888, true);

        // Clicking the tile of selectedMode runs the same path as a user tap, so the opening
        // effect is highlighted and blended at once; a locked mode here would show the purchase
        // prompt instead.
        initializeBottomBar();
        if(getView()!=null)
            getView().findViewWithTag("mode_" + selectedMode).performClick();

        // Debug log of the tile count, which is 35.
        Utils.logger("Size is " + DRAWABLES_UNLOCKED.length);
    }

    // This function initializes the bottom bar for tools
    private void initializeBottomBar() {
        // Does nothing until the fragment's view exists. Adds one tile per entry of
        // DRAWABLES_LOCKED, in array order, so tile i+1 carries mode i+1.
        if(getView()!=null) {
            LinearLayout modesLayout = (LinearLayout) getView().findViewById(R.id.glass_modes);
            // Example: with scaleX 2.25 each tile is 180 by 180 pixels, and the selected one is
            // 180 - 20 = 160.
            int width = (int) (80 * scaleX);
            for (int i = 0; i < DRAWABLES_LOCKED.length; i++) {
                ImageView iv = new ImageView(getActivity());
                // A rebuilt bar keeps the selected tile shrunk, as its click left it.
                int size = (lastModeView != null && i + 1 == selectedMode) ? width - RESIZEFACTOR : width;
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
                // The gap scales with the screen too: 5 * 2.25 = 11.25, truncated to 11 pixels.
                lp.rightMargin = (int) (5 * scaleX);
                iv.setLayoutParams(lp);
                // The purchase flag picks which set of icons is shown; the click listener and tags
                // are the same either way.
                iv.setBackgroundResource(isPurchased ? DRAWABLES_UNLOCKED[i] : DRAWABLES_LOCKED[i]);
                iv.setOnClickListener(modesClickListener);
                // onActivityCreated looks tiles up by this tag, and modesClickListener reads the
                // mode number back from it.
                iv.setTag("mode_" + (i + 1));
                // Points lastModeView at the new shrunk tile, because the tiles from before the
                // rebuild are no longer in the layout.
                if (size != width)
                    lastModeView = iv;
                modesLayout.addView(iv);
            }
        }
    }
    /**
     * Shared by every tile. A locked mode only shows the purchase dialog and leaves the selection,
     * the tile sizes and the image as they are; any other mode becomes the selection and starts a
     * blend.
     */
    private View.OnClickListener modesClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            InstafusionApplication application = ((InstafusionApplication)getActivity().getApplication());
            final Tracker t = application.getTracker(InstafusionApplication.TrackerName.APP_TRACKER);
            String tag = view.getTag().toString();
            // Example: the tag "mode_17" has its underscore at index 4, so substring(5) gives "17"
            // and mode is 17.
            int mode = Integer.parseInt(tag.substring(tag.indexOf("_") + 1));
            // Mode 17 without the purchase lands here, while mode 15 or lower always goes on to
            // the blend.
            if(!isPurchased && mode>15){
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(null);
                builder.setMessage("Do you want to unlock pack of 20 glass blend effects ?");
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // GO to in app store
                        t.send(new HitBuilders.EventBuilder()
                                .setCategory("Load Fragment")
                                .setAction("Glass_Blend_To_Store_Page")
                                .setLabel("In Glass Blending Fragment")
                                .setValue(1)
                                .build());
                        // The "from" extra tells StoreActivity which screen opened it; returning
                        // here runs onResume, which reads the purchase flag again.
                        Intent i = new Intent(getActivity(), StoreActivity.class);
                        i.putExtra("from", "glassblend");
                        // FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing
                        // StoreActivity in the task instead of stacking a second copy on them.
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);
                    }
                });
                builder.setNegativeButton("No", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        t.send(new HitBuilders.EventBuilder()
                                .setCategory("Load Fragment")
                                .setAction("Glass_Blend_Cancel_In_App")
                                .setLabel("In Glass Blending Fragment")
                                .setValue(1)
                                .build());
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
            }else{
                // The selection changes only after the lock check, so a refused locked tile keeps
                // the previous mode.
                selectedMode = mode;
                // Grows the previous tile back to full size. When the same tile is tapped twice,
                // lastModeView is that tile, so the grow here and the shrink below cancel out and
                // its size stays the same.
                if(lastModeView!=null){
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) lastModeView.getLayoutParams();
                    lp.width = lp.width + RESIZEFACTOR;
                    lp.height = lp.height + RESIZEFACTOR;
                    lastModeView.setLayoutParams(lp);
                }
                // The tapped tile shrinks by RESIZEFACTOR to mark it as selected, for example from
                // 180 to 160 pixels.
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view.getLayoutParams();
                lp.width = lp.width - RESIZEFACTOR;
                lp.height = lp.height - RESIZEFACTOR;
                view.setLayoutParams(lp);

                // Kept so that the next selection, or a rebuild in initializeBottomBar, knows
                // which tile is drawn small.
                lastModeView = view;
                t.send(new HitBuilders.EventBuilder()
                        .setCategory("Load Fragment")
                        .setAction("Glass_Blend_Apply_Glass_"+selectedMode)
                        .setLabel("In Glass Blending Fragment")
                        .setValue(1)
                        .build());

                // A new task runs on each selection, and every blend reads workingBitmap, so
                // effects do not stack unless Apply is pressed between them.
                new GenerateGlassBlend().execute(selectedMode);
            }

        }
    };
    /**
     * Does the blending off the main thread and shows a progress dialog while it works; its result
     * reaches the screen only through onPostExecute.
     */
    private class GenerateGlassBlend extends AsyncTask<Integer,Void,Bitmap> {

        ProgressDialog dialog;
        @Override
        protected void onPreExecute() {
            // The dialog is kept in a field so that onPostExecute can close it when the blend
            // ends.
            dialog = ProgressDialog.show(getActivity(), null, "Processing");
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // Checking isShowing skips a dialog that has already been closed, so it is not
            // dismissed twice.
            if(dialog !=null && dialog.isShowing())
                dialog.dismiss();
            // The result becomes tempBitmap, which the compare button, Apply and Next all read.
            tempBitmap=result;
            imageView.setImageBitmap(tempBitmap);
        }

        @Override
        protected Bitmap doInBackground(Integer... integers) {
            int bw=workingBitmap.getWidth();
            int bh=workingBitmap.getHeight();
            // Three int arrays of width times height pixels each, one per ARGB pixel: for a 480 by
            // 640 image that is 307,200 ints, about 1.2 MB per array.
            int[] src = new int[bw * bh];
            int[] src2 = new int[bw * bh];
            int[] dest = new int[bw * bh];

            // Reads the pixels of workingBitmap, row by row with a stride equal to its width, into
            // src.
            workingBitmap.getPixels(src, 0, workingBitmap.getWidth(), 0, 0, workingBitmap.getWidth(), workingBitmap.getHeight());
            int mode = integers[0];
            Bitmap bmOverlay;
            // Now apply image
            switch(mode){
                // Each case scales its overlay to exactly bw by bh, so both pixel arrays line up
                // index for index. Cases follow tile order; 24 and 25 use the skewish2 and
                // skewish1 overlays.
                case 1:
                    bmOverlay = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getActivity().getResources(),
                            R.drawable.overlay_abstract), bw, bh, true);
                    break;
                case 2:
                    bmOverlay = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getActivity().getResources(),
                            R.drawable.overlay_angled), bw, bh, true);
                    break;
                case 3:
                    bmOverlay = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getActivity().getResources(),
                            R.drawable.overlay_angledice), bw, bh, true);
                    break;
                case 4:
                    bmOverlay = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getActivity().getResources(),
                            R.drawable.overlay_basics), bw, bh, true);
                    break;
                case 5:
                    bmOverlay = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getActivity().getResources(),
                            R.drawable.overlay_casey), bw, bh, true);
                    break;
                case 6:
                    bmOverlay = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getActivity().getResources(),
                            R.drawable.overlay_checkers), bw, bh, true);
                    break;
                case 7:
                    bmOverlay = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getActivity().getResources(),
                            R.drawable.overlay_coiled), bw, bh, true);
                    break;
                case 8:
                    bmOverlay = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getActivity().getResources(),
                            R.drawable.overlay_concave), bw, bh, true);
                    break;
                case 9:
                    bmOverlay = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getActivity().getResources(),
                            R.drawable.overlay_cubicle), bw, bh, true);
                    break;
                case 10:
                    bmOverlay = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getActivity().getResources(),
                            R.drawable.overlay_designer), bw, bh, true);
                    break;
                case 11:
                    bmOverlay = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getActivity().getResources(),
                            R.drawable.overlay_dicy), bw, bh, true);
                    break;
                case 12:
                    bmOverlay = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getActivity().getResources(),
                            R.drawable.overlay_disk), bw, bh, true);
                    break;
                case 13:
                    bmOverlay = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getActivity().getResources(),
                            R.drawable.overlay_dominoe), bw, bh, true);
                    break;
                case 14:
                    bmOverlay = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getActivity().getResources(),
                            R.drawable.overlay_horizon), bw, bh, true);
                    break;
                case 15:
                    bmOverlay = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getActivity().getResources(),
                            R.drawable.overlay_infinite), bw, bh, true);
                    break;
                case 16:
                    bmOverlay = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getActivity().getResources(),
                            R.drawable.overlay_looptic), bw, bh, true);
                    break;
                case 17:
                    bmOverlay = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getActivity().getResources(),
                            R.drawable.overlay_orb), bw, bh, true);
                    break;
                case 18:
                    bmOverlay = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getActivity().getResources(),
                            R.drawable.overlay_parade), bw, bh, true);
                    break;
                case 19:
                    bmOverlay = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getActivity().getResources(),
                            R.drawable.overlay_perimetric), bw, bh, true);
                    break;
                case 20:
                    bmOverlay = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getActivity().getResources(),
                            R.drawable.overlay_perspective), bw, bh, true);
                    break;
                case 21:
                    bmOverlay = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getActivity().getResources(),
                            R.drawable.overlay_polysphere), bw, bh, true);
                    break;
                case 22:
                    bmOverlay = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getActivity().getResources(),
                            R.drawable.overlay_ringtic), bw, bh, true);
                    break;
                case 23:
                    bmOverlay = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getActivity().getResources(),
                            R.drawable.overlay_swathe), bw, bh, true);
                    break;
                case 24:
                    bmOverlay = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getActivity().getResources(),
                            R.drawable.overlay_skewish2), bw, bh, true);
                    break;
                case 25:
                    bmOverlay = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getActivity().getResources(),
                            R.drawable.overlay_skewish1), bw, bh, true);
                    break;
                case 26:
                    bmOverlay = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getActivity().getResources(),
                            R.drawable.overlay_slant), bw, bh, true);
                    break;
                case 27:
                    bmOverlay = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getActivity().getResources(),
                            R.drawable.overlay_squarish), bw, bh, true);
                    break;
                case 28:
                    bmOverlay = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getActivity().getResources(),
                            R.drawable.overlay_tunnelbox), bw, bh, true);
                    break;
                case 29:
                    bmOverlay = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getActivity().getResources(),
                            R.drawable.overlay_twist), bw, bh, true);
                    break;
                case 30:
                    bmOverlay = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getActivity().getResources(),
                            R.drawable.overlay_unfold), bw, bh, true);
                    break;
                case 31:
                    bmOverlay = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getActivity().getResources(),
                            R.drawable.overlay_upright), bw, bh, true);
                    break;
                case 32:
                    bmOverlay = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getActivity().getResources(),
                            R.drawable.overlay_window), bw, bh, true);
                    break;
                case 33:
                    bmOverlay = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getActivity().getResources(),
                            R.drawable.overlay_wired), bw, bh, true);
                    break;
                case 34:
                    bmOverlay = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getActivity().getResources(),
                            R.drawable.overlay_wormhole), bw, bh, true);
                    break;
                case 35:
                    bmOverlay = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getActivity().getResources(),
                            R.drawable.overlay_wrap), bw, bh, true);
                    break;
                // Any mode outside 1 to 35 falls back to the overlay of mode 1.
                default:
                    bmOverlay = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getActivity().getResources(),
                            R.drawable.overlay_abstract), bw, bh, true);
                    break;
            }
            // Makes a mutable ARGB_8888 copy, since setPixels below works only on a mutable bitmap
            // and the blend expects 32-bit ARGB pixels.
            bmOverlay = bmOverlay.copy(Bitmap.Config.ARGB_8888, true);
            bmOverlay.getPixels(src2, 0, bw, 0, 0, bw, bh);
            // Native routine; it receives both pixel arrays, the output array, the size and a
            // fixed factor of 0.8, and fills dest, which is then written back below.
            NativeGlass.doBlend(src, src2, dest, bw, bh, 0.8f);
            // Reuses the overlay bitmap, which is already the right size, to hold the blended
            // pixels instead of allocating another one.
            bmOverlay.setPixels(dest, 0, bw, 0, 0, bw, bh);

            // Returns a new bitmap, so workingBitmap is unchanged until the user presses Apply.
            return bmOverlay;
        }
    }

    /**
     * Registered with MainActivity in onCreateView, so the device back key takes the same path as
     * the on-screen back button.
     */
    private class OnBack implements MainActivity.OnBackPressedListener {

        @Override
        public void doBack() {
            gotoBack();
        }
    }

    /**
     * Logs the back event, then asks for confirmation; the screen is left only if the user
     * confirms in showBackPrompt.
     */
    private void gotoBack(){

        InstafusionApplication application = ((InstafusionApplication)getActivity().getApplication());
        Tracker t = application.getTracker(InstafusionApplication.TrackerName.APP_TRACKER);
        t.send(new HitBuilders.EventBuilder()
                .setCategory("Load Fragment")
                .setAction("Glass_Blend_Back")
                .setLabel("In Glass Blending Fragment")
                .setValue(1)
                .build());
        showBackPrompt();
    }

    @Override
    public void onClick(View view) {
        InstafusionApplication application = ((InstafusionApplication)getActivity().getApplication());
        Tracker t = application.getTracker(InstafusionApplication.TrackerName.APP_TRACKER);
        switch (view.getId()) {
            case R.id.glass_help:
                t.send(new HitBuilders.EventBuilder()
                        .setCategory("Load Fragment")
                        .setAction("Glass_Blend_Show_Help")
                        .setLabel("In Glass Blending Fragment")
                        .setValue(1)
                        .build());
                // The help overlay is itself clickable (glass_help_view), so tapping anywhere on
                // it hides it again in the next case.
                if(getView()!=null)
                    getView().findViewById(R.id.glass_help_view).setVisibility(View.VISIBLE);
                break;
            case R.id.glass_help_view:
                t.send(new HitBuilders.EventBuilder()
                        .setCategory("Load Fragment")
                        .setAction("Glass_Blend_Hide_Help")
                        .setLabel("In Glass Blending Fragment")
                        .setValue(1)
                        .build());
                // GONE also takes the overlay out of layout, so it no longer catches taps meant
                // for the views below it.
                view.setVisibility(View.GONE);
                break;
            case R.id.glass_home:
                // Replaces this screen with the splash screen without adding to the back stack, so
                // back will not return here.
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container, new SplashFragment(), "Splash").commit();
                break;
            case R.id.glass_back:
                gotoBack();
                break;
            case R.id.glass_apply:
                t.send(new HitBuilders.EventBuilder()
                        .setCategory("Load Fragment")
                        .setAction("Glass_Blend_Apply_Glass")
                        .setLabel("In Glass Blending Fragment")
                        .setValue(1)
                        .build());
                // Applying makes the current preview the input for later blends. The next effect
                // then builds on it instead of on the original. Before any blend there is none.
                if(tempBitmap!=null)
                    workingBitmap=tempBitmap;
                Utils.toast(getActivity(),"Glass Blend Applied");
                break;
            case R.id.glass_next:
                t.send(new HitBuilders.EventBuilder()
                        .setCategory("Load Fragment")
                        .setAction("Glass_Blend_Goto_Effects")
                        .setLabel("In Glass Blending Fragment")
                        .setValue(1)
                        .build());
                // Hands the current preview, not workingBitmap, to the share screen, so a blend
                // that was shown but not applied is still passed on.
                MainActivity.resultantImage=tempBitmap;
                // Added to the back stack as "Share", so back from the share screen rebuilds this
                // view, which onActivityCreated restores from the kept workingBitmap.
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container, new ShareFragment(), "Share").addToBackStack("Share").commit();
                ((MainActivity)getActivity()).showInterstitial();
                break;
        }
    }
    // Prompt if a user presses back
    private void showBackPrompt(){
        // Nothing happens on "No". On "Yes", the top entry of the back stack is popped, and the
        // blended results on this screen are left behind.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(null);
        builder.setMessage("All effects would be lost. Are you sure?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Pops the most recent back-stack entry, which returns to the screen that was
                // shown before this one was added.
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }
}
