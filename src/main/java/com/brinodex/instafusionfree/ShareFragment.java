/*
 * Runs the editing screen for a composed photo. The user picks a pack, then a mode and a sub-mode
 * from two scrolling rows, and a background AsyncTask renders the choice. The result can then be
 * committed, exported, mailed or shared. Two bitmaps hold the state: workingBitmap is the last
 * committed image that every render copies from, and tempBitmap is the preview on screen, which
 * Apply copies into workingBitmap. Each commit appends an EffectTracker and writes a numbered PNG,
 * so HistoryActivity can roll back. initializeBottomBar and initializeSubModes build the rows,
 * tagging views mode_N and subMode_N; the click listeners parse these tags into the selection
 * fields.
 */
package com.brinodex.instafusionfree;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.brinodex.instafusion.blend.NativeBlend;
import com.brinodex.instafusion.editor.NativeEditor;
import com.brinodex.instafusion.effects.NativeEffects;
import com.brinodex.instafusion.finesse.NativeFinesse;
import com.brinodex.instafusionfree.InstafusionApplication.TrackerName;
import com.brinodex.instafusionfree.helper.Utils;

import eu.janmuller.android.simplecropimage.CropImage;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Suppresses warnings for the deprecated APIs used below, such as SlidingDrawer, ProgressDialog,
 * LayoutParams.FILL_PARENT, Display.getWidth and Resources.getColor.
 */
@SuppressWarnings("deprecation")
public class ShareFragment extends Fragment implements OnClickListener {

    private Activity activity;
    /**
     * Main preview. It shows tempBitmap after each render and MainActivity.resultantImage while
     * the compare button is held. It is also a click target: onClick uses a tap on it to close the
     * drawer and the share panel.
     */
    private ImageView imageView;
    /**
     * Strength slider used by the finesse sub-modes and by the Brightness and Contrast edits. Its
     * value is read in onStopTrackingTouch and nowhere else, so dragging does not start a render
     * until the finger lifts.
     */
    private SeekBar seekBar;

    /**
     * Panel holding the gallery, mail and other-apps buttons. The share button toggles it between
     * VISIBLE and GONE, and hideShareView closes it from many other places.
     */
    private LinearLayout shareView;
    /**
     * Row that holds the sub-mode views for the current pack and mode. The pack buttons make it
     * INVISIBLE, and choosing a mode makes it VISIBLE again.
     */
    private LinearLayout subModeLayout;

    private View lastView = null;
    /**
     * The effect-mode thumbnail that is currently shrunk by RESIZEFACTOR. It is grown back before
     * the next tapped thumbnail is shrunk, so the pressed look moves from view to view instead of
     * piling up.
     */
    private View lastEffectModesView = null;
    /**
     * Editor-mode button whose selected state is set. It is cleared before another editor mode is
     * marked.
     */
    private View lastEditorModesView = null;
    /**
     * Last tapped sub-mode view, shared by all four sub-mode listeners. The effect, finesse and
     * frame listeners undo a RESIZEFACTOR shrink on it. The edit listener clears its selected
     * state instead.
     */
    private View lastSubModesView = null;

    /**
     * Image currently on screen as the result of the last render, crop or history restore. Apply
     * commits it to workingBitmap. ExportHD, mailSave and otherSave read it, and the compare
     * button swaps back to it on release.
     */
    private Bitmap tempBitmap = null;

    /**
     * 1 and 2 are the effect packs and 3 is the editor pack. The three pack buttons set it, and
     * initializePackMore resets it to 1.
     */
    private int selectedPack = 1;
    /**
     * 1-based mode number parsed from a mode_N tag. Under pack 3 it means 1 Filter, 2 Editor and 3
     * Frames, matching EDITOR_NAMES. The seek bar listener relies on that numbering when it picks
     * ApplyFinesse or ApplyEditor.
     */
    private int selectedMode = 1;
    /**
     * 1-based sub-mode number parsed from a subMode_N tag. It is not reset when the mode changes,
     * so initializeEffect renders a newly chosen mode with the previous sub-mode number.
     */
    private int selectedSubMode = 1;
    /**
     * Last slider value; it stays 5 until a drag ends. ApplyFinesse divides it by 10 (5 becomes
     * 0.5). ApplyEditor divides it by 10 for Brightness and multiplies it by 10 for Contrast (5
     * becomes 50).
     */
    private int selectedProgress = 5;

    /**
     * One entry per committed state, starting with the (1, -1, -1) entry added in
     * onActivityCreated. The list size names the next history file (history1.png, history2.png and
     * so on), is passed to HistoryActivity as historyLength, and is cut back when a history
     * position is restored.
     */
    private List<EffectTracker> effectTrackerList = new ArrayList<>();
    /**
     * Full path of the crop.png written by runCrop and handed to CropImage as image-path.
     */
    private String croppedFilePath = null;

    /**
     * Read from the InstafusionPref preferences in onCreateView and again in onResume. While it is
     * false, pack 2 shows lock art and a tap on a pack 2 mode opens the unlock dialog instead of
     * selecting it.
     */
    private boolean isEffect2Purchased = false;
    /**
     * Fractions of the width and height removed by the last crop, set in onActivityResult for
     * request 401. Both being 0 means no crop has happened. ExportHD uses them to shrink the
     * full-resolution export by the same proportion.
     */
    private float widthDiff = 0, heightDiff = 0;
    // Pixels by which the selected thumbnail shrinks to mark it as chosen
    private int RESIZEFACTOR = 20;

    /**
     * Renders only when a drag ends, not on every progress change, so one drag costs one full-size
     * render.
     */
    public SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            hidePackMore();

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Stored so that later finesse or edit taps reuse this strength without touching the
            // slider again.
            selectedProgress = seekBar.getProgress();

            // Uses the editor numbering of selectedMode: 1 is Filter (finesse) and 2 is Editor.
            // Any other mode, including 3 Frames, has no strength, so the drag starts no render.
            if(selectedMode == 1) {
                Tracker t = ((InstafusionApplication) getActivity().getApplication()).getTracker(TrackerName.APP_TRACKER);
                t.send(new HitBuilders.EventBuilder()
                        .setCategory("Load Fragment")
                        .setAction("Share_Finesse subMode: " + selectedSubMode + " sliderVal: " + selectedProgress)
                        .setLabel("In Share Fragment")
                        .setValue(1)
                        .build());
                // Re-renders the current finesse sub-mode from workingBitmap with the new
                // strength. The result replaces the preview only; nothing is committed until
                // Apply.
                new ApplyFinesse().execute(selectedSubMode, selectedProgress);
            }
            else if(selectedMode == 2) {
                Tracker t = ((InstafusionApplication) getActivity().getApplication()).getTracker(TrackerName.APP_TRACKER);
                t.send(new HitBuilders.EventBuilder()
                        .setCategory("Load Fragment")
                        .setAction("Share_Editor subMode: " + selectedSubMode + " sliderVal: " + selectedProgress)
                        .setLabel("In Share Fragment")
                        .setValue(1)
                        .build());
                // Edit sub-modes 1 to 3 ignore the strength. Brightness (4) and Contrast (5) use
                // it, and those are the sub-modes for which editsubModesListener shows the slider.
                new ApplyEditor().execute(selectedSubMode, selectedProgress);
            }


        }
    };

    /**
     * Handles taps on the mode thumbnails that initializeBottomBar builds for packs 1 and 2. It
     * updates the selection and its visual mark, shows the sub-mode row, and starts both render
     * tasks through initializeEffect.
     */
    private OnClickListener effectModesListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // Pack 2 modes are gated on the purchase flag. The dialog either opens the store or is
            // dismissed, and the early return leaves the selection, the thumbnail sizes and the
            // preview untouched.
            if(selectedPack == 2 && !isEffect2Purchased) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(null);
                builder.setMessage("Do you want to unlock Effect Pack 2 ?");

                builder.setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                dialog.dismiss();
                                // CLEAR_TOP brings an existing StoreActivity to the front, closing
                                // whatever sits above it in the task, instead of stacking another
                                // copy. The from extra is set to share for the store screen.
                                Intent i = new Intent(getActivity(), StoreActivity.class);
                                i.putExtra("from", "share");
                                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(i);
                            }

                        });
                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
                return;
            }

            // Gives the previous thumbnail back the RESIZEFACTOR pixels it lost. With RESIZEFACTOR
            // 20 and scaleX 2.25, a 225 × 168 thumbnail is 205 × 148 while marked and returns to
            // 225 × 168 here.
            if(lastEffectModesView != null) {
                LinearLayout.LayoutParams lp = (android.widget.LinearLayout.LayoutParams) lastEffectModesView.getLayoutParams();
                lp.width += RESIZEFACTOR;
                lp.height += RESIZEFACTOR;
                lastEffectModesView.setLayoutParams(lp);
            }


            hidePackMore();

            // Every selection listener closes the sliding drawer when it is open before acting on
            // the tap.
            if(Drawer.isOpened())
                Drawer.animateClose();

            // Mode views carry tags of the form mode_N, set in initializeBottomBar. Everything
            // after the first underscore is the number.
            String tag = v.getTag().toString();

            // For example, "mode_12" has its underscore at index 4, so substring(5) gives "12". A
            // tag without an underscore would give indexOf -1, substring(0) would return the whole
            // tag, and parseInt would throw NumberFormatException.
            selectedMode = Integer.parseInt(tag.substring(tag.indexOf("_") + 1));

            // The LayoutParams object is changed and then assigned back. setLayoutParams is the
            // call that makes the view lay out again at the new size.
            LinearLayout.LayoutParams lp = (android.widget.LinearLayout.LayoutParams) v.getLayoutParams();
            lp.width -= RESIZEFACTOR;
            lp.height -= RESIZEFACTOR;
            v.setLayoutParams(lp);
            lastEffectModesView = v;

            // Shows the sub-mode row that the pack buttons hid. The effect and finesse sub-mode
            // listeners ignore taps while it is INVISIBLE.
            subModeLayout.setVisibility(View.VISIBLE);

            // Starts the five preview thumbnails for the new mode and a full-size render that uses
            // the current selectedSubMode.
            initializeEffect(selectedPack, selectedMode);

        }
    };


    /**
     * Sliding drawer from the fragment layout, bound in onCreateView. The listeners only ever
     * check isOpened and call animateClose on it.
     */
    SlidingDrawer Drawer;

    /**
     * Handles the three text buttons of the editor pack: Filter, Editor and Frames. It marks the
     * chosen button, hides the slider, and rebuilds the sub-mode row for that editor mode.
     */
    private OnClickListener editorModesListener = new OnClickListener() {

        @Override
        public void onClick(View v) {

            // Editor mode buttons use the selector background's selected state as their mark, not
            // the RESIZEFACTOR shrink used for effect thumbnails.
            if(lastEditorModesView != null)
                lastEditorModesView.setSelected(false);


            hidePackMore();

            if(Drawer.isOpened())
                Drawer.animateClose();

            String tag = v.getTag().toString();

            selectedMode = Integer.parseInt(tag.substring(tag.indexOf("_") + 1));


            v.setSelected(true);
            lastEditorModesView = v;

            // Hides the slider because no strength-driven sub-mode is chosen yet in the new editor
            // mode.
            seekBar.setVisibility(View.INVISIBLE);
            subModeLayout.setVisibility(View.VISIBLE);

            // Neither render task has a branch for pack 3. The thumbnail task therefore publishes
            // nothing, and the full render returns an unchanged copy of workingBitmap. The effect
            // is that the preview resets to the committed image, dropping any unapplied render.
            initializeEffect(selectedPack, selectedMode);
            // Rebuilds the sub-mode row for this editor mode: 7 finesse thumbnails for mode 1, 5
            // edit buttons for mode 2, or 12 frame thumbnails for mode 3.
            initializeSubModes(selectedPack, selectedMode);

        }
    };
    /**
     * Handles sub-mode thumbnails for packs 1 and 2. It marks the tapped slot, logs the full
     * selection, and renders it at full size.
     */
    private OnClickListener effectSubModesListener = new OnClickListener() {

        @Override
        public void onClick(View v) {

            // Ignores taps while the row is hidden, which is its state after a pack button and
            // before any mode is chosen.
            if(subModeLayout.getVisibility() == View.INVISIBLE)
                return;

            // Undoes the shrink on the previous sub-mode view before shrinking the new one.
            if(lastSubModesView != null) {
                android.widget.LinearLayout.LayoutParams lp = (android.widget.LinearLayout.LayoutParams) lastSubModesView.getLayoutParams();
                lp.width += RESIZEFACTOR;
                lp.height += RESIZEFACTOR;
                lastSubModesView.setLayoutParams(lp);
            }

            hidePackMore();

            if(Drawer.isOpened())
                Drawer.animateClose();

            String tag = v.getTag().toString();

            // Sub-mode tags are subMode_N, so "subMode_3" yields 3, which picks the third variant
            // inside the current mode's switch in GenerateEffectImage.
            selectedSubMode = Integer.parseInt(tag.substring(tag.indexOf("_") + 1));


            LinearLayout.LayoutParams lp = (android.widget.LinearLayout.LayoutParams) v.getLayoutParams();
            lp.width -= RESIZEFACTOR;
            lp.height -= RESIZEFACTOR;
            v.setLayoutParams(lp);
            lastSubModesView = v;

            Tracker t = ((InstafusionApplication) getActivity().getApplication()).getTracker(TrackerName.APP_TRACKER);
            t.send(new HitBuilders.EventBuilder()
                    .setCategory("Load Fragment")
                    .setAction("Share_Pack: "+selectedPack+" mode: "+selectedMode+" subMode: "+selectedSubMode)
                    .setLabel("In Share Fragment")
                    .setValue(1)
                    .build());
            // Renders the selection from workingBitmap. The thumbnails are not regenerated,
            // because only the sub-mode changed.
            new GenerateEffectImage().execute(selectedPack, selectedMode, selectedSubMode);

        }
    };
    /**
     * Handles the seven finesse thumbnails under editor mode 1. Each tap re-renders with the last
     * slider value, and the slider is shown so the strength can then be adjusted.
     */
    private OnClickListener finesseSubModesListener = new OnClickListener() {

        @Override
        public void onClick(View v) {

            // Same hidden-row guard as in effectSubModesListener.
            if(subModeLayout.getVisibility() == View.INVISIBLE)
                return;


            if(lastSubModesView != null) {
                android.widget.LinearLayout.LayoutParams lp = (android.widget.LinearLayout.LayoutParams) lastSubModesView.getLayoutParams();
                lp.width += RESIZEFACTOR;
                lp.height += RESIZEFACTOR;
                lastSubModesView.setLayoutParams(lp);
            }

            hidePackMore();

            if(Drawer.isOpened())
                Drawer.animateClose();


            String tag = v.getTag().toString();

            selectedSubMode = Integer.parseInt(tag.substring(tag.indexOf("_") + 1));

            // Every finesse sub-mode takes a strength, so the slider is shown for all of them.
            seekBar.setVisibility(View.VISIBLE);


            LinearLayout.LayoutParams lp = (android.widget.LinearLayout.LayoutParams) v.getLayoutParams();
            lp.width -= RESIZEFACTOR;
            lp.height -= RESIZEFACTOR;
            v.setLayoutParams(lp);
            lastSubModesView = v;

            Tracker t = ((InstafusionApplication) getActivity().getApplication()).getTracker(TrackerName.APP_TRACKER);
            t.send(new HitBuilders.EventBuilder()
                    .setCategory("Load Fragment")
                    .setAction("Share_Finesse subMode: " + selectedSubMode + " sliderVal: " + selectedProgress)
                    .setLabel("In Share Fragment")
                    .setValue(1)
                    .build());
            // Renders with the stored strength. The default 5 becomes 0.5 inside ApplyFinesse, and
            // 10 would become 1.0.
            new ApplyFinesse().execute(selectedSubMode, selectedProgress);


        }
    };
    /**
     * Handles the five edit buttons (Crop, Rotate, Enhance, Brightness, Contrast). Crop goes to an
     * external activity; the other four run ApplyEditor.
     */
    private OnClickListener editsubModesListener = new OnClickListener() {

        @Override
        public void onClick(View v) {

            // Edit buttons use the selected state as their mark, so the previous one is cleared
            // before the new state is decided.
            if(lastSubModesView != null)
                lastSubModesView.setSelected(false);

            hidePackMore();

            if(Drawer.isOpened())
                Drawer.animateClose();

            String tag = v.getTag().toString();

            selectedSubMode = Integer.parseInt(tag.substring(tag.indexOf("_") + 1));

            // Only the slider-driven edits stay selected and show the seek bar
            if(selectedSubMode > 3) {

                seekBar.setVisibility(View.VISIBLE);
                v.setSelected(true);
                lastSubModesView = v;
            }
            else
                seekBar.setVisibility(View.INVISIBLE);


            // Crop is handed to CropImage through runCrop, and the result returns in
            // onActivityResult with request code 401. The analytics hit is sent after that
            // activity has been started.
            if(selectedSubMode == 1) {
                runCrop();
                Tracker t = ((InstafusionApplication) getActivity().getApplication()).getTracker(TrackerName.APP_TRACKER);
                t.send(new HitBuilders.EventBuilder()
                        .setCategory("Load Fragment")
                        .setAction("Share_Editor CROP")
                        .setLabel("In Share Fragment")
                        .setValue(1)
                        .build());
            }
            else {
                Tracker t = ((InstafusionApplication) getActivity().getApplication()).getTracker(TrackerName.APP_TRACKER);
                t.send(new HitBuilders.EventBuilder()
                        .setCategory("Load Fragment")
                        .setAction("Share_Editor subMode: " + selectedSubMode + " sliderVal: " + selectedProgress)
                        .setLabel("In Share Fragment")
                        .setValue(1)
                        .build());
                // Rotate (2) and Enhance (3) take effect once per tap. Brightness and Contrast use
                // selectedProgress, here the value from the last drag.
                new ApplyEditor().execute(selectedSubMode, selectedProgress);
            }




        }
    };
    /**
     * Handles the twelve frame thumbnails under editor mode 3. Unlike the effect and finesse
     * listeners, it has no hidden-row check.
     */
    private OnClickListener frameSubModesListener = new OnClickListener() {

        @Override
        public void onClick(View v) {

            // Same grow-back step as in the effect sub-mode listener.
            if(lastSubModesView != null) {
                LinearLayout.LayoutParams lp = (android.widget.LinearLayout.LayoutParams) lastSubModesView.getLayoutParams();
                lp.width += RESIZEFACTOR;
                lp.height += RESIZEFACTOR;
                lastSubModesView.setLayoutParams(lp);
            }


            hidePackMore();

            if(Drawer.isOpened())
                Drawer.animateClose();


            String tag = v.getTag().toString();

            selectedSubMode = Integer.parseInt(tag.substring(tag.indexOf("_") + 1));

            LinearLayout.LayoutParams lp = (android.widget.LinearLayout.LayoutParams) v.getLayoutParams();
            lp.width -= RESIZEFACTOR;
            lp.height -= RESIZEFACTOR;
            v.setLayoutParams(lp);
            lastSubModesView = v;

            // Frame numbers 1 to 12 follow the order of EDITOR_FRAMES_DRAWABLE and pick frame1 to
            // frame12 inside ApplyFrames.
            new ApplyFrames().execute(selectedSubMode);
        }
    };



    /**
     * Icons and labels for the three editor modes. Index i belongs to the button tagged
     * mode_(i+1), so the order here fixes which editor mode each button opens.
     */
    private int[] EDITOR_DRAWABLE = {R.drawable.fx, R.drawable.editing, R.drawable.frames};
    private String[] EDITOR_NAMES = {"Filter", "Editor", "Frames"};


    /**
     * Art for the seven finesse sub-modes, in the same order as ApplyFinesse cases 1 to 7.
     * initializeSubModes sets it as the ImageView background.
     */
    private int[] EDITOR_FINESSE_DRAWABLE = {R.drawable.prick, R.drawable.jazzed, R.drawable.sunnyday, R.drawable.cloudy, R.drawable.lighted,
            R.drawable.bw, R.drawable.converse};

    /**
     * Index i belongs to the edit button tagged subMode_(i+1), and that number is the ApplyEditor
     * case that runs. Reordering these two arrays changes which edit each button performs.
     */
    private int[] EDITOR_EDIT_DRAWABLE = {R.drawable.crop, R.drawable.rotate, R.drawable.enhance, R.drawable.brightness, R.drawable.contrast};
    private String[] EDITOR_EDIT_NAMES = {"Crop", "Rotate", "Enhance", "Brightness", "Contrast"};

    /**
     * Preview art for the twelve frame slots. The frames drawn over the photo are the separate
     * frame1 to frame12 resources decoded in ApplyFrames.
     */
    private int[] EDITOR_FRAMES_DRAWABLE = {R.drawable.frame_1, R.drawable.frame_2, R.drawable.frame_3, R.drawable.frame_4, R.drawable.frame_5,
            R.drawable.frame_6, R.drawable.frame_7, R.drawable.frame_8, R.drawable.frame_9, R.drawable.frame_10, R.drawable.frame_11, R.drawable.frame_12};

    /**
     * Mode art for pack 1. Its 13 entries match the modesNum of 13 used for pack 1, so index i is
     * mode i+1.
     */
    private int[] EFFECTPACK_DRAWABLES_1 = {R.drawable.varia, R.drawable.chisel, R.drawable.streakz, R.drawable.brushstrokes,
            R.drawable.miraticle, R.drawable.magma, R.drawable.voltz, R.drawable.dream_pix, R.drawable.craze,
            R.drawable.noise, R.drawable.obscura, R.drawable.crystic, R.drawable.slatz};

    /**
     * Pack 2 mode art in unlocked and locked form, five entries each and in the same order.
     * initializeBottomBar picks one array or the other from isEffect2Purchased.
     */
    private int[] EFFECTPACK_DRAWABLES_2 = {R.drawable.checker, R.drawable.facade, R.drawable.flare, R.drawable.foggy, R.drawable.grunge};
    private int[] EFFECTPACK_DRAWABLES_2_LOCK = {R.drawable.checker_lock, R.drawable.facade_lock, R.drawable.flare_lock,
            R.drawable.foggy_lock, R.drawable.grunge_lock};



    /**
     * Inflates the layout and connects its controls. It wires the compare button, all fixed
     * buttons, the purchase lock and the back handler, while the mode rows themselves are filled
     * later by initializeBottomBar.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_share, container, false);

        imageView = (ImageView) v.findViewById(R.id.share_imageview);
        // Starts on the unedited composition, because workingBitmap and tempBitmap are only
        // created in onActivityCreated.
        imageView.setImageBitmap(MainActivity.resultantImage);
        imageView.setOnClickListener(this);

        seekBar = (SeekBar) v.findViewById(R.id.share_seekbar);
        // Puts the slider at the stored strength so that its position matches what the renders
        // use.
        seekBar.setProgress(selectedProgress);
        seekBar.setOnSeekBarChangeListener(seekBarListener);

        subModeLayout = (LinearLayout) v.findViewById(R.id.share_bottombar_submodes);

        // Holding the compare button shows the original image
        ImageButton compareBtn = (ImageButton) v.findViewById(R.id.share_compare);
        // The compare button is driven by touch rather than click, so the original stays on screen
        // for as long as the finger is down.
        compareBtn.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN) {
                    imageView.setImageBitmap(MainActivity.resultantImage);
                }
                else if(event.getAction() == MotionEvent.ACTION_UP) {
                    imageView.setImageBitmap(tempBitmap);
                }
                // Returning true consumes the gesture. Returning true for ACTION_DOWN is what
                // makes the view deliver the later ACTION_UP that puts the preview back.
                return true;
            }
        });

        shareView = (LinearLayout) v.findViewById(R.id.share_image_prompt);

        // All of these go through onClick(View) on this fragment, which switches on the view id.
        v.findViewById(R.id.share_back).setOnClickListener(this);
        v.findViewById(R.id.share_history).setOnClickListener(this);
        v.findViewById(R.id.share_refresh).setOnClickListener(this);
        v.findViewById(R.id.share_apply).setOnClickListener(this);
        v.findViewById(R.id.share_share).setOnClickListener(this);
        v.findViewById(R.id.share_gallery).setOnClickListener(this);
        v.findViewById(R.id.share_mail).setOnClickListener(this);
        v.findViewById(R.id.share_others).setOnClickListener(this);
        v.findViewById(R.id.share_help).setOnClickListener(this);
        v.findViewById(R.id.share_help_view).setOnClickListener(this);

        v.findViewById(R.id.share_main).setOnClickListener(this);
        v.findViewById(R.id.share_home).setOnClickListener(this);


        v.findViewById(R.id.effect_pack1).setOnClickListener(this);
        v.findViewById(R.id.effect_pack2).setOnClickListener(this);
        v.findViewById(R.id.editor_pack).setOnClickListener(this);

        // Pack 1 starts highlighted to match selectedPack = 1. The pack buttons later swap the
        // highlight between backgroundColor and modesBtnColor.
        v.findViewById(R.id.effect_pack1).setBackgroundColor(getActivity().getResources().getColor(R.color.backgroundColor));

        Drawer = (SlidingDrawer) v.findViewById(R.id.SlidingDrawer);


        // The purchase flag sits under a fixed key in a private preferences file. onResume reads
        // it again so that a change made elsewhere is picked up.
        isEffect2Purchased = getActivity().getSharedPreferences("InstafusionPref", Activity.MODE_PRIVATE).getBoolean("InApp_EffectsPack2", false);
        // If the pack is bought, the lock image shows unlock art. With no purchase the layout's
        // own art stays.
        if(isEffect2Purchased) {
            effectLockImage = (ImageView) v.findViewById(R.id.effect_lockimg);
            effectLockImage.setBackgroundResource(R.drawable.unlock64);
            Utils.logger("Effect2 purchased.........");
        }
        else
            Utils.logger("Effect2 not purchased.........");

        // Touching the sub-mode scroller closes the share panel. Returning false leaves the touch
        // to the scroller, so it still scrolls.
        v.findViewById(R.id.sub_mode_horizontal_scroll).setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hidePackMore();
                hideShareView();
                return false;
            }
        });

        ((MainActivity)getActivity()).setOnBackPressedListener(new OnBack());

        // The view is returned without mode rows; the first rows are built in onActivityCreated,
        // once scaleX is known.
        return v;
    }


    /**
     * Receives the back press from MainActivity and passes it to gotoBack, so back asks for
     * confirmation before leaving the screen.
     */
    private class OnBack implements MainActivity.OnBackPressedListener {
        @Override
        public void doBack() {
            gotoBack();
        }
    }

    /**
     * Identifies one committed edit by pack, mode and sub-mode. The fields are final, so an entry
     * cannot change after it is added.
     */
    public class EffectTracker {
        public final int pack;
        public final int mode;
        public final int subMode;

        public EffectTracker(int pack, int mode, int subMode) {
            this.pack = pack;
            this.mode = mode;
            this.subMode = subMode;
        }

        /**
         * Checks whether this tracker equals the last entry of etList, so Apply can refuse
         * committing the same selection twice in a row.
         */
        public boolean isPresentLast(List<EffectTracker> etList) {
            boolean result = false;
            // The check needs more than one entry. With only the starting (1, -1, -1) entry it
            // returns false for any tracker.
            if(etList.size() > 1) {
                EffectTracker et = etList.get(etList.size() - 1);
                if(et.pack == this.pack && et.mode == this.mode &&et.subMode == this.subMode)
                    result = true;
            }
            return result;
        }
    }


	/**
	 * Committed image. Every render task copies it or reads it, and Apply, crop results and
	 * history restores replace it.
	 */
	private Bitmap workingBitmap = null;
    /**
     * The Saving dialog shown by Apply. saveForHistory dismisses it in its finally block once the
     * PNG write ends, whether or not the write succeeded.
     */
    private ProgressDialog applyDialog;

    /**
     * Ratio of screen width to 480, set in onActivityCreated. All row sizes in initializeBottomBar
     * and initializeSubModes, and the thumbnail size, are given in 480-wide units and multiplied
     * by it.
     */
    private float scaleX;
    /**
     * Lock image for pack 2, looked up only when the pack is already bought.
     */
    private ImageView effectLockImage;

	/**
	 * Asks for confirmation before leaving the screen. The Yes button sends an analytics event and
	 * pops the fragment back stack to entry index 2; the No button sends a cancel event.
	 */
	public void gotoBack() {
		// Fetched once and captured by both dialog buttons, which is why it is final.
		final Tracker t = ((InstafusionApplication) getActivity().getApplication()).getTracker(InstafusionApplication.TrackerName.APP_TRACKER);
		hideShareView();
		new AlertDialog.Builder(getActivity()).setTitle(null).setMessage("All effects would be lost. Are you sure?").setPositiveButton("Yes", new android.content.DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				t.send(new HitBuilders.EventBuilder().setCategory("Load Fragment").setAction("Share_Back").setLabel("In Share Fragment").setValue(1).build());
				// Needs at least three back stack entries. POP_BACK_STACK_INCLUSIVE pops the entry
				// at index 2 along with everything above it, leaving entries 0 and 1.
				int id = getActivity().getSupportFragmentManager().getBackStackEntryAt(2).getId();
				getActivity().getSupportFragmentManager().popBackStack(id, FragmentManager.POP_BACK_STACK_INCLUSIVE);
			}
		}).setNegativeButton("No", new android.content.DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				t.send(new HitBuilders.EventBuilder().setCategory("Load Fragment").setAction("Share_Back_Cancel").setLabel("In Share Fragment").setValue(1).build());

			}
		}).create().show();
	}

	/**
	 * Reloads the purchase flag and rebuilds the rows on every resume. If the flag changed while
	 * another activity, such as StoreActivity, was in front, pack 2 is redrawn with the matching
	 * art.
	 */
	@Override
	public void onResume() {
		super.onResume();
		SharedPreferences sp = getActivity().getSharedPreferences("InstafusionPref", Context.MODE_PRIVATE);
		isEffect2Purchased = sp.getBoolean("InApp_EffectsPack2", false);
		LinearLayout modesLayout = (LinearLayout) getView().findViewById(R.id.share_bottombar_modes);
		modesLayout.removeAllViews();
		// Rebuilds with the current pack and mode, which also rebuilds the sub-mode row. onResume
		// runs after onActivityCreated, so scaleX is already set.
		initializeBottomBar(selectedPack, selectedMode);

	}

	/**
	 * Finishes setup once the hosting activity exists. It records the screen view, derives scaleX,
	 * creates the working and preview bitmaps, builds the rows, and writes the first history file.
	 */
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		Tracker t = ((InstafusionApplication) getActivity().getApplication()).getTracker(InstafusionApplication.TrackerName.APP_TRACKER);
		t.setScreenName("Share Fragment");
		t.send(new HitBuilders.AppViewBuilder().build());
		// For example, a 1080-pixel-wide screen gives scaleX 2.25, and the 95-unit sub-mode
		// thumbnail becomes (int) 213.75 = 213 pixels. The value has to be set before any row is
		// built, which is why it is computed before initializeBottomBar.
		int width = getActivity().getWindowManager().getDefaultDisplay().getWidth();
		scaleX = width / 480f;
		// Makes a separate mutable ARGB_8888 copy, so later edits stay off
		// MainActivity.resultantImage. The compare button and history position 1 use that image as
		// the original.
		workingBitmap = MainActivity.resultantImage.copy(Bitmap.Config.ARGB_8888, true);
		// The preview and the committed image start as the same object and diverge after the first
		// render.
		tempBitmap = workingBitmap;
		
		initializeBottomBar(1, 1);

		// initializePackMore sets selectedPack to 1 again and builds the same rows a second time.
		initializePackMore();

		// Save for History
		effectTrackerList.add(new EffectTracker(1, -1, -1));
		// The list now has one entry, so saveForHistory writes history1.png from the starting
		// image.
		saveForHistory(workingBitmap);
		new Handler().post(new Runnable() {
			@Override
			public void run() {
			}
		});
		
	}

	/**
	 * Handles two results. Request 101 restores a history position chosen in HistoryActivity.
	 * Request 401 takes the cropped image back from CropImage.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// data has to be non-null here, because getIntExtra is called on it straight away.
		if (requestCode == 101 && resultCode == getActivity().RESULT_OK) {
			// 1-based history position, or -1 if the extra is absent.
			int index = data.getIntExtra("resultIndex", -1);

			// Positions 2 and up load the PNG that saveForHistory wrote when the list reached that
			// size. Position 1 uses the original composition held in memory instead of
			// history1.png.
			if (index > 1) {
				workingBitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + ".FusionTemp" + File.separator + "history" + index + ".png");
			} else if (index == 1) {
				workingBitmap = MainActivity.resultantImage;
			}
			// The preview and the committed image both become the restored state, which drops any
			// unapplied render.
			tempBitmap = workingBitmap;
			imageView.setImageBitmap(workingBitmap);
			// Removes entries from the end down to the chosen position. With 4 entries and index
			// 2, entries 3 and 2 go and the size becomes 2, so the next Apply writes history3.png
			// over the old one.
			for (int i = effectTrackerList.size() - 1; i >= index; i--) {
				effectTrackerList.remove(i);
			}
			EffectTracker et = effectTrackerList.get(effectTrackerList.size() - 1);

			int lastPack = et.pack;
			new Handler().post(new Runnable() {

				@Override
				public void run() {

				}
			});
		} else if (resultCode == getActivity().RESULT_OK && requestCode == 401) {
			String path = data.getStringExtra("image-path");
			if (path != null) {
				// Sizes before the crop, captured before workingBitmap is replaced so the lost
				// fractions can be computed below.
				int orgWidth = workingBitmap.getWidth();
				int orgHeight = workingBitmap.getHeight();

				// Decodes the cropped file through Utils.getScaledBitmap and then passes it
				// through Utils.adjustImage with the same path. The result is committed directly,
				// with no tracker entry and no history file.
				workingBitmap = Utils.getScaledBitmap(getActivity(), path);
				workingBitmap = Utils.adjustImage(workingBitmap, path);

				tempBitmap = workingBitmap;
				imageView.setImageBitmap(workingBitmap);

				// Fraction of each side that the crop removed. Cropping a 1000 × 800 image to 800
				// × 800 gives widthDiff 0.2 and heightDiff 0. The float cast keeps integer
				// division from truncating to 0.
				widthDiff = (float) (orgWidth - workingBitmap.getWidth()) / orgWidth;
				heightDiff = (float) (orgHeight - workingBitmap.getHeight()) / orgHeight;
			}
		}

	}

	/**
	 * Single handler for the fixed buttons, the pack buttons and the preview. Most branches first
	 * close the drawer, the share panel or both, then act on the view id.
	 */
	@Override
	public void onClick(View v) {
		// Final so that the refresh dialog's button listeners can capture it.
		final Tracker t = ((InstafusionApplication) getActivity().getApplication()).getTracker(InstafusionApplication.TrackerName.APP_TRACKER);
		switch (v.getId()) {
		// A tap on the screen background only closes the drawer and the share panel.
		case R.id.share_main:
			if (Drawer.isOpened()) {
				Drawer.animateClose();
			}
			hidePackMore();
			hideShareView();

			break;
		// Replaces whatever is in R.id.container with a new SplashFragment. No addToBackStack call
		// is made.
		case R.id.share_home:
			getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container, new SplashFragment(), "Splash").commit();

			break;
		case R.id.share_help:
			if (Drawer.isOpened()) {
				Drawer.animateClose();
			}

			// getView() is null once the view has been destroyed, so the overlay is shown only
			// while the layout exists.
			if (getView() != null) {
				t.send(new HitBuilders.EventBuilder().setCategory("Load Fragment").setAction("Share_Show_Help").setLabel("In Share Fragment").setValue(1).build());
				getView().findViewById(R.id.share_help_view).setVisibility(View.VISIBLE);
			}

			break;
		// gotoBack only shows the dialog. The drawer closes right after, before the user answers.
		case R.id.share_back:
			gotoBack();
			if (Drawer.isOpened()) {
				Drawer.animateClose();
			} 
			break;
		case R.id.share_history:
			if (Drawer.isOpened()) {
				Drawer.animateClose();
			}
			t.send(new HitBuilders.EventBuilder().setCategory("Load Fragment").setAction("Share_Load_History").setLabel("In Share Fragment").setValue(1).build());
			hideShareView();
		
				Intent historyIntent = new Intent(getActivity(), HistoryActivity.class);
				historyIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// historyLength carries the list size. The chosen position comes back in
				// onActivityResult under request code 101.
				historyIntent.putExtra("historyLength", effectTrackerList.size());
				this.startActivityForResult(historyIntent, 101);		
			break;
		case R.id.share_apply:
			if (Drawer.isOpened()) {
				Drawer.animateClose();
			}
		
			hideShareView();
			
			EffectTracker et = new EffectTracker(selectedPack, selectedMode, selectedSubMode);
			// A second Apply for the same selection is refused, except while the starting entry is
			// the only one (see isPresentLast).
			if (!et.isPresentLast(effectTrackerList)) {
				t.send(new HitBuilders.EventBuilder().setCategory("Load Fragment").setAction("Share_Effect_Apply").setLabel("In Share Fragment").setValue(1).build());
				// saveForHistory dismisses this dialog when its background write finishes.
				applyDialog = ProgressDialog.show(getActivity(), null, "Saving");
				 // The entry is added before saveForHistory runs, so the file takes the new size
				 // as its name. The first applied effect, for example, writes history2.png.
				 effectTrackerList.add(et);
				// Commit point: from here on, every render starts from this image.
				workingBitmap = tempBitmap;
				saveForHistory(workingBitmap);	
				Utils.toast(getActivity(), "Effect Applied"); 
			} else {
				Utils.toast(getActivity(), "Cannot Apply Same Effect");
			}
			
			break;
		case R.id.share_refresh:
			if (Drawer.isOpened()) {
				Drawer.animateClose();
			}
			hideShareView();
			// Same confirmation as gotoBack, but Yes pops one level further back.
			new AlertDialog.Builder(getActivity()).setTitle(null).setMessage("All effects would be lost. Are you sure?").setPositiveButton("Yes", new android.content.DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					t.send(new HitBuilders.EventBuilder().setCategory("Load Fragment").setAction("Share_Back_to_Gallary_Access").setLabel("In Share Fragment").setValue(1).build());
					// Needs at least two back stack entries. Popping index 1 inclusive leaves only
					// entry 0, and then MainActivity is asked to show an interstitial.
					int id = getActivity().getSupportFragmentManager().getBackStackEntryAt(1).getId();
					getActivity().getSupportFragmentManager().popBackStack(id, FragmentManager.POP_BACK_STACK_INCLUSIVE);
					((MainActivity) getActivity()).showInterstitial();
				}
			}).setNegativeButton("No", new android.content.DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					t.send(new HitBuilders.EventBuilder().setCategory("Load Fragment").setAction("Share_Refrash_Cancel").setLabel("In Share Fragment").setValue(1).build());
				}
			}).create().show();
			break;
		case R.id.share_share:
			if (Drawer.isOpened()) {
				Drawer.animateClose();
			}
			hidePackMore();

			// The panel uses only GONE and VISIBLE, so a panel set to INVISIBLE elsewhere would
			// match neither branch and stay as it is.
			if (shareView.getVisibility() == View.GONE) {
				t.send(new HitBuilders.EventBuilder().setCategory("Load Fragment").setAction("Share_Sharing_Option_Show").setLabel("In Share Fragment").setValue(1).build());
				shareView.setVisibility(View.VISIBLE);

			} else if (shareView.getVisibility() == View.VISIBLE) {
				t.send(new HitBuilders.EventBuilder().setCategory("Load Fragment").setAction("Share_Sharing_option_Hide").setLabel("In Share Fragment").setValue(1).build());
				shareView.setVisibility(View.GONE);
			}
			break;
		case R.id.share_imageview:
			if (Drawer.isOpened()) {
				Drawer.animateClose();
			}
			hidePackMore();
			hideShareView();

			break;
		case R.id.share_gallery:
			if (Drawer.isOpened()) {
				Drawer.animateClose();
			}
			t.send(new HitBuilders.EventBuilder().setCategory("Load Fragment").setAction("Share_Save").setLabel("In Share Fragment").setValue(1).build());

			// Exports using the split-pic source path when one is set, otherwise imagePath1.
			// ExportHD reads that file's dimensions and sizes the saved image from them.
			if (MainActivity.splitpicImagePath != null) {
				new ExportHD().execute(MainActivity.splitpicImagePath);
			} else {
				new ExportHD().execute(MainActivity.imagePath1);
			}
			
			break;
		case R.id.share_mail:
			if (Drawer.isOpened()) {
				Drawer.animateClose();
			}
			t.send(new HitBuilders.EventBuilder().setCategory("Load Fragment").setAction("Share_Send_Mail").setLabel("In Share Fragment").setValue(1).build());
			// Attaches the current preview to a mail chooser. The work runs off the UI thread in
			// mailSave.
			mailSave();

			break;
		case R.id.share_others:
			if (Drawer.isOpened()) {
				Drawer.animateClose();
			}
			t.send(new HitBuilders.EventBuilder().setCategory("Load Fragment").setAction("Share_share_by_other_apps").setLabel("In Share Fragment").setValue(1).build());
			// Same as the mail branch, but sends a plain ACTION_SEND chooser with no subject.
			otherSave();

			break;
		case R.id.effect_pack1:
			selectedPack = 1;
			// Rebuilds both rows for pack 1 with mode 1. selectedMode keeps its old value until a
			// mode is tapped.
			initializeBottomBar(selectedPack, 1);
			getView().findViewById(R.id.effect_pack1).setBackgroundColor(getActivity().getResources().getColor(R.color.backgroundColor));
			getView().findViewById(R.id.effect_pack2).setBackgroundColor(getActivity().getResources().getColor(R.color.modesBtnColor));

			getView().findViewById(R.id.editor_pack).setBackgroundColor(getActivity().getResources().getColor(R.color.modesBtnColor));

			// The slider and the sub-mode row stay hidden until a mode is tapped, which is why the
			// effect and finesse sub-mode listeners check the row's visibility.
			seekBar.setVisibility(View.INVISIBLE);
			subModeLayout.setVisibility(View.INVISIBLE);
			break;
		case R.id.effect_pack2:
			selectedPack = 2;
			// Pack 2's sub-mode count does not depend on the mode, so passing 2 here builds the
			// same five slots that any pack 2 mode would.
			initializeBottomBar(selectedPack, 2);
			getView().findViewById(R.id.effect_pack2).setBackgroundColor(getActivity().getResources().getColor(R.color.backgroundColor));
			getView().findViewById(R.id.effect_pack1).setBackgroundColor(getActivity().getResources().getColor(R.color.modesBtnColor));
			getView().findViewById(R.id.editor_pack).setBackgroundColor(getActivity().getResources().getColor(R.color.modesBtnColor));
			seekBar.setVisibility(View.INVISIBLE);
			subModeLayout.setVisibility(View.INVISIBLE);
			break;

		case R.id.editor_pack:

			selectedPack = 3;
			// Passing 3 as the mode builds the twelve frame slots in the hidden row. Choosing an
			// editor mode rebuilds the row for that mode.
			initializeBottomBar(selectedPack, 3);
			getView().findViewById(R.id.editor_pack).setBackgroundColor(getActivity().getResources().getColor(R.color.backgroundColor));
			getView().findViewById(R.id.effect_pack1).setBackgroundColor(getActivity().getResources().getColor(R.color.modesBtnColor));
			getView().findViewById(R.id.effect_pack2).setBackgroundColor(getActivity().getResources().getColor(R.color.modesBtnColor));
			seekBar.setVisibility(View.INVISIBLE);
			subModeLayout.setVisibility(View.INVISIBLE);
			break;

		case R.id.share_help_view:
			if (Drawer.isOpened()) {
				Drawer.animateClose();
			}
			t.send(new HitBuilders.EventBuilder().setCategory("Load Fragment").setAction("Share_Hide_Help").setLabel("In Share Fragment").setValue(1).build());

			// v is the help overlay itself, so a tap anywhere on it hides it again.
			v.setVisibility(View.GONE);
			break;

		default:
			break;
		}
	}

	/**
	 * Fills the mode row for a pack: 13 image buttons for pack 1, 5 for pack 2, or 3 text buttons
	 * for pack 3. It first refills the sub-mode row through initializeSubModes. Both rows are
	 * cleared first, so repeated calls never leave duplicate views.
	 */
	private void initializeBottomBar(int forPack, int mode) {

		// Needs the fragment's view. Before onCreateView returns or after the view is destroyed,
		// nothing is built.
		if (getView() != null) {
			int modesNum = 0;

			// Main MOdes

			switch (forPack) {
			// These counts must match the art arrays: 13 for EFFECTPACK_DRAWABLES_1, 5 for the two
			// pack 2 arrays, and 3 for EDITOR_NAMES and EDITOR_DRAWABLE. An unknown pack leaves
			// the count at 0 and the row empty.
			case 1:
				modesNum = 13;
				break;
			case 2:
				modesNum = 5;
				break;
			case 3:
				modesNum = 3;
				break;
			default:
				break;
			}

			float modePadding = 7.5f * scaleX;
			Utils.dpiSize(getActivity(), 6.0f);

			// Sub Modes
			initializeSubModes(forPack, mode);

			LinearLayout modesLayout = (LinearLayout) getView().findViewById(R.id.share_bottombar_modes);
			// Old mode views are dropped, and lastEffectModesView can go on referring to one of
			// them. Growing such a detached view back has no visible effect.
			modesLayout.removeAllViews();

			for (int i = 0; i < modesNum; i++) {
				// Pack 3 gets text buttons with an icon above the label. The other packs get image
				// buttons showing the mode art.
				if (forPack == 3) {

					Button b = new Button(getActivity());
					// Width is 160 units, which is 360 pixels at scaleX 2.25. FILL_PARENT makes
					// the height fill the row.
					b.setLayoutParams(new LinearLayout.LayoutParams((int) (80 *2 * scaleX), LinearLayout.LayoutParams.FILL_PARENT));
					b.setText(EDITOR_NAMES[i]);

					// editorModesListener parses this tag into selectedMode, so the number must
					// equal the position in EDITOR_NAMES plus one.
					b.setTag("mode_" + (i + 1));
					b.setCompoundDrawablesWithIntrinsicBounds(0, EDITOR_DRAWABLE[i], 0, 0);
					b.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12 );
					b.setTextColor(Color.WHITE);
					b.setBackgroundResource(R.drawable.modes_btn_selector);
					b.setOnClickListener(editorModesListener);
					modesLayout.addView(b);
				} else {
					ImageButton ib = new ImageButton(getActivity());
					// 100 × 75 units, which comes to 225 × 168 pixels at scaleX 2.25.
					// effectModesListener later shrinks and restores these sizes by RESIZEFACTOR.
					ib.setLayoutParams(new LinearLayout.LayoutParams((int) (50*2 * scaleX), (int) (75 * scaleX)));
					ib.setTag("mode_" + (i + 1));
					ib.setOnClickListener(effectModesListener);
					if (forPack == 1) {
						ib.setBackgroundResource(EFFECTPACK_DRAWABLES_1[i]);
					}
					if (forPack == 2) {
						// Locked art is shown until the purchase flag is true. Taps on a locked
						// mode still reach effectModesListener, which opens the unlock dialog.
						ib.setBackgroundResource(isEffect2Purchased ?  EFFECTPACK_DRAWABLES_2[i] : EFFECTPACK_DRAWABLES_2_LOCK[i] );
					} 
					modesLayout.addView(ib);
				}
			}
		}
	}

	/**
	 * Fills the sub-mode row. Pack 3 mode 2 gets text buttons; every other case gets image views,
	 * each wired to the listener for its pack and mode. The slots for packs 1 and 2 start blank
	 * until GenerateEffectThumbnail fills them.
	 */
	private void initializeSubModes(int forPack, int mode) {
	
		if (getView() != null) {

			int subModesNum = 0;
			// Packs 1 and 2 have five sub-modes whatever the mode, matching the five variants that
			// GenerateEffectThumbnail and GenerateEffectImage produce per mode.
			switch (forPack) {
			case 1:
				subModesNum = 5;
				break;
			case 2:
				subModesNum = 5;
				break;
			case 3:
				// Editor modes differ in size: 7 finesse items, 5 edits and 12 frames, matching
				// the drawable arrays they index. Any other mode number leaves the row empty.
				switch (mode) {
				case 1:
					subModesNum = 7;
					break;
				case 2:
					subModesNum =5;
					break;
				case 3:
					subModesNum =12;
					break;
				default:
					break;
				}
				break;

			default:
				break;
			}

		// 95 units gives 213 pixels at scaleX 2.25. GenerateEffectThumbnail renders at the same
		// size, so the previews fill the slots.
		int thumbWidth = (int) (95 * scaleX);
		float subModePadding = 7.5f * scaleX;
		Utils.dpiSize(getActivity(), 4.2f);
			LinearLayout subModesLayout = (LinearLayout) getView().findViewById(R.id.share_bottombar_submodes);
			subModesLayout.removeAllViews();
			for (int i = 0; i < subModesNum; i++) {
				// Edit buttons are 104 units wide (234 pixels at 2.25) with a small label, and
				// report to editsubModesListener.
				if (forPack == 3 && mode == 2) {
					Button b = new Button(getActivity());
					b.setLayoutParams(new LinearLayout.LayoutParams((int) (104 * scaleX), LinearLayout.LayoutParams.FILL_PARENT));
					b.setText(EDITOR_EDIT_NAMES[i]);

					b.setTag("subMode_" + (i + 1));
					b.setCompoundDrawablesWithIntrinsicBounds(0, EDITOR_EDIT_DRAWABLE[i], 0, 0);
					b.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
					b.setTextColor(Color.WHITE);
					b.setBackgroundResource(R.drawable.modes_btn_selector);
					b.setOnClickListener(editsubModesListener);
					subModesLayout.addView(b);
				} else {
					ImageView iv = new ImageView(getActivity());
					iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
					
					// Pack 3 image views show fixed art as their background. Packs 1 and 2 leave
					// the background unset and get an image from the thumbnail task.
					if(forPack == 3){
					switch (mode) {
						case 1:
							iv.setOnClickListener(finesseSubModesListener);
							
							iv.setBackgroundResource(EDITOR_FINESSE_DRAWABLE[i]);
							break;
						case 3:
							iv.setOnClickListener(frameSubModesListener);
							iv.setBackgroundResource(EDITOR_FRAMES_DRAWABLE[i]);
							
							break;

						default:
							break;
						}

						 // Finesse and frame slots are 110 × 95 units, 247 × 213 pixels at scaleX
						 // 2.25. The 2-unit right margin (4 pixels) spaces the items.
						 LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) (110 * scaleX), thumbWidth);
						lp.rightMargin = (int) (2 * scaleX);
						iv.setLayoutParams(lp);
						
					}else{
						 // Square slots for packs 1 and 2. The thumbnail task sets their images
						 // later through the tag.
						 LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(thumbWidth, thumbWidth);
							lp.rightMargin = (int) (2 * scaleX);
							iv.setLayoutParams(lp);
							iv.setOnClickListener(effectSubModesListener);
					}

					// GenerateEffectThumbnail finds its five target views with findViewWithTag, so
					// the tag text has to stay subMode_N.
					iv.setTag("subMode_" + (i + 1));
					subModesLayout.addView(iv);
				}
			}
		}
	}

	// Function for Widest View out of the Given PackMoreAdapter

	public int getWidestView(Context context, PackMoreAdapter adapter) {
		// Measures each adapter row with UNSPECIFIED specs and keeps the largest measured width.
		// The previous row view is passed back as convertView, so at most one row view is created
		// when the adapter reuses it. An empty adapter gives 0.
		int maxWidth = 0;
		View view = null;
		// Serves only as the parent that the adapter inflates rows against, so their layout params
		// resolve.
		FrameLayout fakeParent = new FrameLayout(context);

		int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			view = adapter.getView(i, view, fakeParent);
			view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
			int width = view.getMeasuredWidth();
			if (width > maxWidth) {
				maxWidth = width;
			}
		}
		return maxWidth;
	}

	/**
	 * Resets to pack 1 and rebuilds its rows with mode 1.
	 */
	private void initializePackMore() {
		selectedPack = 1;
		initializeBottomBar(selectedPack, 1);
	}

	private void hidePackMore() {
	}

	/**
	 * Writes bitmap as a PNG in .FusionTemp, named after the current size of effectTrackerList, on
	 * a background thread. HistoryActivity and onActivityResult later find history states through
	 * that naming.
	 */
	private void saveForHistory(final Bitmap bitmap) {
		new AsyncTask<String, Void, String>() {

			@Override
			protected String doInBackground(String... params) {
				try {

					// The size is read on the background thread. Both callers add to the list
					// first, so the file is history<new size>.png; with two entries it is
					// history2.png.
					String fileName = String.format("history%d.png",
							effectTrackerList.size());
					File sdCardDirectory = new File(Environment
							.getExternalStorageDirectory().getAbsolutePath()
							+ File.separator + ".FusionTemp");

					// Creates .FusionTemp on first use. mailSave, otherSave and runCrop write into
					// the same folder without creating it.
					if (!sdCardDirectory.exists())
						sdCardDirectory.mkdir();
					File image = new File(sdCardDirectory, fileName);
					FileOutputStream outStream;
					outStream = new FileOutputStream(image);
					// PNG is lossless, so the compressor ignores the quality value.
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
					/* 100 to keep full quality of the image */

					outStream.flush();
					outStream.close();
				} catch (Exception e) {
					// A failed write is only printed. The tracker entry the caller added stays in
					// the list.
					e.printStackTrace();
				} finally {
					// Runs even when the write throws, so the Saving dialog from Apply does not
					// stay on screen.
					if (applyDialog != null && applyDialog.isShowing())
						applyDialog.dismiss();
				}
				return null;
			}

		}.execute("");
	}

	/**
	 * Closes the share panel if it is open. Many handlers call it before doing their own work.
	 */
	private void hideShareView() {
		if (shareView.getVisibility() == View.VISIBLE)
			shareView.setVisibility(View.GONE);
	}

	/**
	 * Three-row list of pack names with icons, using the row_blend_type layout. getWidestView can
	 * measure it.
	 */
	private class PackMoreAdapter extends BaseAdapter {
		int[] icons = { R.drawable.fx2, R.drawable.fx2, R.drawable.editor };
		String[] packs = { "Effect Pack 1", "Effect Pack 2", "Editor Pack   " };

		public PackMoreAdapter() {
		}

		@Override
		public int getCount() {
			// The number of rows follows the packs array, and icons has to have the same length.
			return packs.length;
		}

		@Override
		public Object getItem(int i) {
			return packs[i];
		}

		@Override
		public long getItemId(int i) {
			// Every row reports id 0.
			return 0;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			View v = view;
			// Inflates only when no recycled view is passed in; otherwise the passed view is
			// filled again.
			if (v == null) {
				LayoutInflater inflater = (LayoutInflater) viewGroup
						.getContext().getSystemService(
								Activity.LAYOUT_INFLATER_SERVICE);
				v = inflater.inflate(R.layout.row_blend_type, viewGroup, false);
			}
			v.setBackgroundResource(R.drawable.more_view_selector);
			TextView name = (TextView) v.findViewById(R.id.row_blend_type_text);
			name.setText(packs[i]);
			ImageView icon = (ImageView) v
					.findViewById(R.id.row_blend_type_icon);
			icon.setBackgroundResource(icons[i]);
			ImageView selector = (ImageView) v
					.findViewById(R.id.row_blend_type_tick);
			// The tick image in the row layout stays hidden for every pack.
			selector.setVisibility(View.INVISIBLE);
			return v;
		}
	}

	/**
	 * Starts both renders for a newly chosen mode, sending an analytics event between the two
	 * starts. The thumbnail task fills the five slots, and the full render updates the preview and
	 * tempBitmap.
	 */
	private void initializeEffect(int pack, int mode) {
		// The thumbnail task reads scaleX and MainActivity.resultantImage and writes only to the
		// slot views. It shares no mutable state with the full render.
		new GenerateEffectThumbnail().execute(pack, mode);
		Tracker t = ((InstafusionApplication) getActivity().getApplication())
				.getTracker(InstafusionApplication.TrackerName.APP_TRACKER);
		t.send(new HitBuilders.EventBuilder()
				.setCategory("Load Fragment")
				.setAction(
						"Share_Pack: " + pack + " mode: " + mode
								+ " subMode: " + selectedSubMode)
				.setLabel("In Share Fragment").setValue(1).build());
		// Uses the sub-mode number left from the previous selection, so switching modes keeps the
		// same slot position.
		new GenerateEffectImage().execute(pack, mode, selectedSubMode);
	}

	/**
	 * Renders the chosen pack, mode and sub-mode at full size from a copy of workingBitmap. The
	 * result goes to the preview and tempBitmap in onPostExecute. Native filters either work on
	 * the bitmap in place, or read an int pixel array and fill a second one that is copied into a
	 * fresh bitmap.
	 */
	private class GenerateEffectImage extends AsyncTask<Integer, Void, Bitmap> {
		ProgressDialog dialog;

		@Override
		protected void onPreExecute() {
			// Shows a blocking dialog while the full-size render runs; onPostExecute dismisses it.
			dialog = ProgressDialog.show(getActivity(), null, "Processing");

		}

		// params: pack, mode, subMode
		@Override
		protected Bitmap doInBackground(Integer... params) {
			// The three arguments come from execute(pack, mode, subMode) in initializeEffect and
			// effectSubModesListener.
			int pack = params[0];
			int mode = params[1];
			int subMode = params[2];

			int[] pixels;
			int[] pixels1;
			int[] pixels2;
			// Each run starts from a new mutable copy of the committed image, so repeated sub-mode
			// taps do not stack effects. Only Apply turns a result into the new starting point.
			Bitmap effectBitmap = workingBitmap.copy(Bitmap.Config.ARGB_8888, true);

			switch (pack) {
			case 1:
				switch (mode) {
				// Mode 1: sub-mode 1 runs Cuttle on the bitmap in place at 0.8. Sub-modes 2 to 5
				// first blend colorpatch1, 2, 3 or 6 over the image at 0.7 with the hard-light
				// call, then run Cuttle at 0.2.
				case 1:
					switch (subMode) {
					case 1:
						NativeEffects.Cuttle(effectBitmap, 0.8f);
						break;
					case 2:
						// The overlay is decoded from resources on every call and scaled, with
						// filtering, to workingBitmap's width and height so it lines up pixel for
						// pixel with effectBitmap. getActivity() must be non-null here, so the
						// fragment has to stay attached while the task runs.
						NativeBlend.PhotoshopHardLightBlending(effectBitmap,
								Utils.convert(Bitmap.createScaledBitmap(
										BitmapFactory.decodeResource(
												getActivity().getResources(),
												R.drawable.colorpatch1),
										workingBitmap.getWidth(),
										workingBitmap.getHeight(), true),
										Bitmap.Config.ARGB_8888), 0.7f);
						NativeEffects.Cuttle(effectBitmap, 0.2f);
						break;
					case 3:
						NativeBlend.PhotoshopHardLightBlending(effectBitmap,
								Utils.convert(Bitmap.createScaledBitmap(
										BitmapFactory.decodeResource(getActivity()
												.getResources(),
												R.drawable.colorpatch2),
										workingBitmap.getWidth(),
										workingBitmap.getHeight(), true),
										Bitmap.Config.ARGB_8888), 0.7f);
						NativeEffects.Cuttle(effectBitmap, 0.2f);
						break;
					case 4:
						NativeBlend.PhotoshopHardLightBlending(effectBitmap,
								Utils.convert(Bitmap.createScaledBitmap(
										BitmapFactory.decodeResource(
												getActivity().getResources(),
												R.drawable.colorpatch3),
										workingBitmap.getWidth(),
										workingBitmap.getHeight(), true),
										Bitmap.Config.ARGB_8888), 0.7f);
						NativeEffects.Cuttle(effectBitmap, 0.2f);
						break;
					case 5:
						NativeBlend.PhotoshopHardLightBlending(effectBitmap,
								Utils.convert(Bitmap.createScaledBitmap(
										BitmapFactory.decodeResource(
												getActivity().getResources(),
												R.drawable.colorpatch6),
										workingBitmap.getWidth(),
										workingBitmap.getHeight(), true),
										Bitmap.Config.ARGB_8888), 0.7f);
						NativeEffects.Cuttle(effectBitmap, 0.2f);
						break;
					default:
						break;
					}
					break;
				// Emboss reads one pixel array and writes another, and the output goes into a
				// fresh bitmap of the same size and config. Sub-mode 1 stops there. Sub-modes 2 to
				// 5 then blend colorpatch1, 2, 3 or 6 at a light 0.2 over the embossed image.
				case 2:// Emboss
					switch (subMode) {
					case 1:
						// Each buffer holds width × height ARGB ints. A 1600 × 1200 image needs
						// 1,920,000 ints, about 7.7 MB per array, and this branch keeps two of
						// them.
						pixels = new int[effectBitmap.getWidth() * effectBitmap.getHeight()];

						effectBitmap.getPixels(pixels, 0, effectBitmap.getWidth(), 0, 0,
								effectBitmap.getWidth(), effectBitmap.getHeight());

						pixels1 = new int[effectBitmap.getWidth() * effectBitmap.getHeight()];

						NativeEffects.Emboss(pixels, pixels1, effectBitmap.getWidth(),
								effectBitmap.getHeight(), 0.1f);

						// createBitmap with the same width, height and config gives a mutable
						// bitmap to receive the filtered pixels. The input copy is no longer
						// referenced.
						effectBitmap = Bitmap.createBitmap(effectBitmap.getWidth(),
								effectBitmap.getHeight(), effectBitmap.getConfig());
						effectBitmap.setPixels(pixels1, 0, effectBitmap.getWidth(), 0, 0,
								effectBitmap.getWidth(), effectBitmap.getHeight());
						break;
					case 2:
						pixels = new int[effectBitmap.getWidth() * effectBitmap.getHeight()];

						effectBitmap.getPixels(pixels, 0, effectBitmap.getWidth(), 0, 0,
								effectBitmap.getWidth(), effectBitmap.getHeight());

						pixels1 = new int[effectBitmap.getWidth() * effectBitmap.getHeight()];

						NativeEffects.Emboss(pixels, pixels1, effectBitmap.getWidth(),
								effectBitmap.getHeight(), 0.1f);

						effectBitmap = Bitmap.createBitmap(effectBitmap.getWidth(),
								effectBitmap.getHeight(), effectBitmap.getConfig());
						effectBitmap.setPixels(pixels1, 0, effectBitmap.getWidth(), 0, 0,
								effectBitmap.getWidth(), effectBitmap.getHeight());
						// The fresh bitmap has effectBitmap's size, which equals workingBitmap's,
						// so the overlay scaled to workingBitmap lines up with it.
						NativeBlend.PhotoshopHardLightBlending(effectBitmap,
								Utils.convert(Bitmap.createScaledBitmap(
										BitmapFactory.decodeResource(getActivity()
												.getResources(),
												R.drawable.colorpatch1),
										workingBitmap.getWidth(),
										workingBitmap.getHeight(), true),
										Bitmap.Config.ARGB_8888), 0.2f);
						break;
					case 3:
						pixels = new int[effectBitmap.getWidth() * effectBitmap.getHeight()];

						effectBitmap.getPixels(pixels, 0, effectBitmap.getWidth(), 0, 0,
								effectBitmap.getWidth(), effectBitmap.getHeight());

						pixels1 = new int[effectBitmap.getWidth() * effectBitmap.getHeight()];

						NativeEffects.Emboss(pixels, pixels1, effectBitmap.getWidth(),
								effectBitmap.getHeight(), 0.1f);

						effectBitmap = Bitmap.createBitmap(effectBitmap.getWidth(),
								effectBitmap.getHeight(), effectBitmap.getConfig());
						effectBitmap.setPixels(pixels1, 0, effectBitmap.getWidth(), 0, 0,
								effectBitmap.getWidth(), effectBitmap.getHeight());
						NativeBlend.PhotoshopHardLightBlending(effectBitmap,
								Utils.convert(Bitmap.createScaledBitmap(
										BitmapFactory.decodeResource(getActivity()
												.getResources(),
												R.drawable.colorpatch2),
										workingBitmap.getWidth(),
										workingBitmap.getHeight(), true),
										Bitmap.Config.ARGB_8888), 0.2f);
						break;
					case 4:
						pixels = new int[effectBitmap.getWidth() * effectBitmap.getHeight()];

						effectBitmap.getPixels(pixels, 0, effectBitmap.getWidth(), 0, 0,
								effectBitmap.getWidth(), effectBitmap.getHeight());

						pixels1 = new int[effectBitmap.getWidth() * effectBitmap.getHeight()];

						NativeEffects.Emboss(pixels, pixels1, effectBitmap.getWidth(),
								effectBitmap.getHeight(), 0.1f);

						effectBitmap = Bitmap.createBitmap(effectBitmap.getWidth(),
								effectBitmap.getHeight(), effectBitmap.getConfig());
						effectBitmap.setPixels(pixels1, 0, effectBitmap.getWidth(), 0, 0,
								effectBitmap.getWidth(), effectBitmap.getHeight());
						NativeBlend.PhotoshopHardLightBlending(effectBitmap,
								Utils.convert(Bitmap.createScaledBitmap(
										BitmapFactory.decodeResource(getActivity()
												.getResources(),
												R.drawable.colorpatch3),
										workingBitmap.getWidth(),
										workingBitmap.getHeight(), true),
										Bitmap.Config.ARGB_8888), 0.2f);
						break;
					case 5:
						pixels = new int[effectBitmap.getWidth() * effectBitmap.getHeight()];

						effectBitmap.getPixels(pixels, 0, effectBitmap.getWidth(), 0, 0,
								effectBitmap.getWidth(), effectBitmap.getHeight());

						pixels1 = new int[effectBitmap.getWidth() * effectBitmap.getHeight()];

						NativeEffects.Emboss(pixels, pixels1, effectBitmap.getWidth(),
								effectBitmap.getHeight(), 0.1f);

						effectBitmap = Bitmap.createBitmap(effectBitmap.getWidth(),
								effectBitmap.getHeight(), effectBitmap.getConfig());
						effectBitmap.setPixels(pixels1, 0, effectBitmap.getWidth(), 0, 0,
								effectBitmap.getWidth(), effectBitmap.getHeight());
						NativeBlend.PhotoshopHardLightBlending(effectBitmap,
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
				// Windy takes two input arrays and one output array. Sub-mode 1 runs it at 0.75 on
				// the plain image. Sub-modes 2 to 5 blend colorpatch1, 2, 3 or 6 at 0.7 first and
				// then run Windy at 0.5 on the tinted pixels.
				case 3:// Windy
					switch (subMode) {
					case 1:
						pixels = new int[effectBitmap.getWidth() * effectBitmap.getHeight()];
						// Both input arrays are filled with the same snapshot of effectBitmap before
						// the call.
						pixels2 = new int[effectBitmap.getWidth() * effectBitmap.getHeight()];

						effectBitmap.getPixels(pixels, 0, effectBitmap.getWidth(), 0, 0,
								effectBitmap.getWidth(), effectBitmap.getHeight());
						effectBitmap.getPixels(pixels2, 0, effectBitmap.getWidth(), 0, 0,
								effectBitmap.getWidth(), effectBitmap.getHeight());

						pixels1 = new int[effectBitmap.getWidth() * effectBitmap.getHeight()];

						// Output is written into pixels1, which then replaces effectBitmap as a
						// new bitmap.
						NativeEffects.Windy(pixels, pixels2, pixels1,
								effectBitmap.getWidth(), effectBitmap.getHeight(), 0.75f);

						effectBitmap = Bitmap.createBitmap(effectBitmap.getWidth(),
								effectBitmap.getHeight(), effectBitmap.getConfig());
						effectBitmap.setPixels(pixels1, 0, effectBitmap.getWidth(), 0, 0,
								effectBitmap.getWidth(), effectBitmap.getHeight());
						break;
					case 2:
						NativeBlend.PhotoshopHardLightBlending(effectBitmap,
								Utils.convert(Bitmap.createScaledBitmap(
										BitmapFactory.decodeResource(getActivity()
												.getResources(),
												R.drawable.colorpatch1),
										workingBitmap.getWidth(),
										workingBitmap.getHeight(), true),
										Bitmap.Config.ARGB_8888), 0.7f);
						pixels = new int[effectBitmap.getWidth() * effectBitmap.getHeight()];
						pixels2 = new int[effectBitmap.getWidth() * effectBitmap.getHeight()];

						// Both snapshots are taken after the blend, so Windy sees the tinted image
						// in both inputs.
						effectBitmap.getPixels(pixels2, 0, effectBitmap.getWidth(), 0, 0,
								effectBitmap.getWidth(), effectBitmap.getHeight());
						effectBitmap.getPixels(pixels, 0, effectBitmap.getWidth(), 0, 0,
								effectBitmap.getWidth(), effectBitmap.getHeight());

						pixels1 = new int[effectBitmap.getWidth() * effectBitmap.getHeight()];

						NativeEffects.Windy(pixels, pixels2, pixels1,
								effectBitmap.getWidth(), effectBitmap.getHeight(), 0.5f);

						effectBitmap = Bitmap.createBitmap(effectBitmap.getWidth(),
								effectBitmap.getHeight(), effectBitmap.getConfig());
						effectBitmap.setPixels(pixels1, 0, effectBitmap.getWidth(), 0, 0,
								effectBitmap.getWidth(), effectBitmap.getHeight());
						break;
					case 3:
						NativeBlend.PhotoshopHardLightBlending(effectBitmap,
								Utils.convert(Bitmap.createScaledBitmap(
										BitmapFactory.decodeResource(getActivity()
												.getResources(),
												R.drawable.colorpatch2),
										workingBitmap.getWidth(),
										workingBitmap.getHeight(), true),
										Bitmap.Config.ARGB_8888), 0.7f);
						pixels = new int[effectBitmap.getWidth() * effectBitmap.getHeight()];
						pixels2 = new int[effectBitmap.getWidth() * effectBitmap.getHeight()];

						effectBitmap.getPixels(pixels2, 0, effectBitmap.getWidth(), 0, 0,
								effectBitmap.getWidth(), effectBitmap.getHeight());
						effectBitmap.getPixels(pixels, 0, effectBitmap.getWidth(), 0, 0,
								effectBitmap.getWidth(), effectBitmap.getHeight());

						pixels1 = new int[effectBitmap.getWidth() * effectBitmap.getHeight()];

						NativeEffects.Windy(pixels, pixels2, pixels1,
								effectBitmap.getWidth(), effectBitmap.getHeight(), 0.5f);

						effectBitmap = Bitmap.createBitmap(effectBitmap.getWidth(),
								effectBitmap.getHeight(), effectBitmap.getConfig());
						effectBitmap.setPixels(pixels1, 0, effectBitmap.getWidth(), 0, 0,
								effectBitmap.getWidth(), effectBitmap.getHeight());
						break;
					case 4:
						NativeBlend.PhotoshopHardLightBlending(effectBitmap,
								Utils.convert(Bitmap.createScaledBitmap(
										BitmapFactory.decodeResource(getActivity()
												.getResources(),
												R.drawable.colorpatch3),
										workingBitmap.getWidth(),
										workingBitmap.getHeight(), true),
										Bitmap.Config.ARGB_8888), 0.7f);
						pixels = new int[effectBitmap.getWidth() * effectBitmap.getHeight()];
						pixels2 = new int[effectBitmap.getWidth() * effectBitmap.getHeight()];

						effectBitmap.getPixels(pixels2, 0, effectBitmap.getWidth(), 0, 0,
								effectBitmap.getWidth(), effectBitmap.getHeight());
						effectBitmap.getPixels(pixels, 0, effectBitmap.getWidth(), 0, 0,
								effectBitmap.getWidth(), effectBitmap.getHeight());

						pixels1 = new int[effectBitmap.getWidth() * effectBitmap.getHeight()];

						NativeEffects.Windy(pixels, pixels2, pixels1,
								effectBitmap.getWidth(), effectBitmap.getHeight(), 0.5f);

						effectBitmap = Bitmap.createBitmap(effectBitmap.getWidth(),
								effectBitmap.getHeight(), effectBitmap.getConfig());
						effectBitmap.setPixels(pixels1, 0, effectBitmap.getWidth(), 0, 0,
								effectBitmap.getWidth(), effectBitmap.getHeight());
						break;
					case 5:
						NativeBlend.PhotoshopHardLightBlending(effectBitmap,
								Utils.convert(Bitmap.createScaledBitmap(
										BitmapFactory.decodeResource(getActivity()
												.getResources(),
												R.drawable.colorpatch6),
										workingBitmap.getWidth(),
										workingBitmap.getHeight(), true),
										Bitmap.Config.ARGB_8888), 0.7f);
						pixels = new int[effectBitmap.getWidth() * effectBitmap.getHeight()];
						pixels2 = new int[effectBitmap.getWidth() * effectBitmap.getHeight()];

						effectBitmap.getPixels(pixels, 0, effectBitmap.getWidth(), 0, 0,
								effectBitmap.getWidth(), effectBitmap.getHeight());
						pixels1 = new int[effectBitmap.getWidth() * effectBitmap.getHeight()];
						effectBitmap.getPixels(pixels2, 0, effectBitmap.getWidth(), 0, 0,
								effectBitmap.getWidth(), effectBitmap.getHeight());

						NativeEffects.Windy(pixels, pixels2, pixels1,
								effectBitmap.getWidth(), effectBitmap.getHeight(), 0.5f);

						effectBitmap = Bitmap.createBitmap(effectBitmap.getWidth(),
								effectBitmap.getHeight(), effectBitmap.getConfig());
						effectBitmap.setPixels(pixels1, 0, effectBitmap.getWidth(), 0, 0,
								effectBitmap.getWidth(), effectBitmap.getHeight());
						break;
					default:
						break;
					}

					break;
				// Sub-mode 1 runs Chalkbrush at 0.5. Sub-modes 2 to 5 blend colorpatch1, 2, 3 or 6
				// at 0.7 first and then run Chalkbrush at 0.5 on the result.
				case 4:// Chalkbrush
					switch (subMode) {
					case 1:
						pixels = new int[effectBitmap.getWidth() * effectBitmap.getHeight()];
						effectBitmap.getPixels(pixels, 0, effectBitmap.getWidth(), 0, 0,
								effectBitmap.getWidth(), effectBitmap.getHeight());

						pixels1 = new int[effectBitmap.getWidth()
								* effectBitmap.getHeight()];

						NativeEffects.Chalkbrush(pixels, pixels1,
								effectBitmap.getWidth(), effectBitmap.getHeight(), 0.5f);

						effectBitmap = Bitmap.createBitmap(effectBitmap.getWidth(),
								effectBitmap.getHeight(), effectBitmap.getConfig());
						effectBitmap.setPixels(pixels1, 0, effectBitmap.getWidth(), 0, 0,
								effectBitmap.getWidth(), effectBitmap.getHeight());
						break;
					case 2:
						NativeBlend.PhotoshopHardLightBlending(effectBitmap,
								Utils.convert(Bitmap.createScaledBitmap(
										BitmapFactory.decodeResource(getActivity()
												.getResources(),
												R.drawable.colorpatch1),
										workingBitmap.getWidth(),
										workingBitmap.getHeight(), true),
										Bitmap.Config.ARGB_8888), 0.7f);
						// The snapshot comes from the blended bitmap, so the brush effect is
						// applied to the tinted colors.
						pixels = new int[effectBitmap.getWidth() * effectBitmap.getHeight()];
						effectBitmap.getPixels(pixels, 0, effectBitmap.getWidth(), 0, 0,
								effectBitmap.getWidth(), effectBitmap.getHeight());

						pixels1 = new int[effectBitmap.getWidth()
								* effectBitmap.getHeight()];

						NativeEffects.Chalkbrush(pixels, pixels1,
								effectBitmap.getWidth(), effectBitmap.getHeight(), 0.5f);
						effectBitmap = Bitmap.createBitmap(effectBitmap.getWidth(),
								effectBitmap.getHeight(), effectBitmap.getConfig());
						effectBitmap.setPixels(pixels1, 0, effectBitmap.getWidth(), 0, 0,
								effectBitmap.getWidth(), effectBitmap.getHeight());
						break;
					case 3:
						NativeBlend.PhotoshopHardLightBlending(effectBitmap,
								Utils.convert(Bitmap.createScaledBitmap(
										BitmapFactory.decodeResource(getActivity()
												.getResources(),
												R.drawable.colorpatch2),
										workingBitmap.getWidth(),
										workingBitmap.getHeight(), true),
										Bitmap.Config.ARGB_8888), 0.7f);
						pixels = new int[effectBitmap.getWidth() * effectBitmap.getHeight()];
						effectBitmap.getPixels(pixels, 0, effectBitmap.getWidth(), 0, 0,
								effectBitmap.getWidth(), effectBitmap.getHeight());

						pixels1 = new int[effectBitmap.getWidth()
								* effectBitmap.getHeight()];

						NativeEffects.Chalkbrush(pixels, pixels1,
								effectBitmap.getWidth(), effectBitmap.getHeight(), 0.5f);
						effectBitmap = Bitmap.createBitmap(effectBitmap.getWidth(),
								effectBitmap.getHeight(), effectBitmap.getConfig());
						effectBitmap.setPixels(pixels1, 0, effectBitmap.getWidth(), 0, 0,
								effectBitmap.getWidth(), effectBitmap.getHeight());
						break;
					case 4:
						NativeBlend.PhotoshopHardLightBlending(effectBitmap,
								Utils.convert(Bitmap.createScaledBitmap(
										BitmapFactory.decodeResource(getActivity()
												.getResources(),
												R.drawable.colorpatch3),
										workingBitmap.getWidth(),
										workingBitmap.getHeight(), true),
										Bitmap.Config.ARGB_8888), 0.7f);
						pixels = new int[effectBitmap.getWidth() * effectBitmap.getHeight()];
						effectBitmap.getPixels(pixels, 0, effectBitmap.getWidth(), 0, 0,
								effectBitmap.getWidth(), effectBitmap.getHeight());

						pixels1 = new int[effectBitmap.getWidth()
								* effectBitmap.getHeight()];

						NativeEffects.Chalkbrush(pixels, pixels1,
								effectBitmap.getWidth(), effectBitmap.getHeight(), 0.5f);
						effectBitmap = Bitmap.createBitmap(effectBitmap.getWidth(),
								effectBitmap.getHeight(), effectBitmap.getConfig());
						effectBitmap.setPixels(pixels1, 0, effectBitmap.getWidth(), 0, 0,
								effectBitmap.getWidth(), effectBitmap.getHeight());
						break;
					case 5:
						NativeBlend.PhotoshopHardLightBlending(effectBitmap,
								Utils.convert(Bitmap.createScaledBitmap(
										BitmapFactory.decodeResource(getActivity()
												.getResources(),
												R.drawable.colorpatch6),
										workingBitmap.getWidth(),
										workingBitmap.getHeight(), true),
										Bitmap.Config.ARGB_8888), 0.7f);
						pixels = new int[effectBitmap.getWidth() * effectBitmap.getHeight()];
						effectBitmap.getPixels(pixels, 0, effectBitmap.getWidth(), 0, 0,
								effectBitmap.getWidth(), effectBitmap.getHeight());

						pixels1 = new int[effectBitmap.getWidth()
								* effectBitmap.getHeight()];

						NativeEffects.Chalkbrush(pixels, pixels1,
								effectBitmap.getWidth(), effectBitmap.getHeight(), 0.5f);
						effectBitmap = Bitmap.createBitmap(effectBitmap.getWidth(),
								effectBitmap.getHeight(), effectBitmap.getConfig());
						effectBitmap.setPixels(pixels1, 0, effectBitmap.getWidth(), 0, 0,
								effectBitmap.getWidth(), effectBitmap.getHeight());
						break;
					default:
						break;
					}

					break;
				// Mirror works in place on effectBitmap with no pixel buffers. Subs 1, 3 and 5 call
				// MirrorHorizontal with 0, 0.5 and 1. Subs 2 and 4 use the inverse horizontal and
				// inverse vertical variants with 0.
				case 5:// Mirror
					switch (subMode) {
					case 1:
						NativeEffects.MirrorHorizontal(effectBitmap, 0);
						break;
					case 2:
						NativeEffects.InverseMirrorHorizontal(effectBitmap, 0);
						break;
					case 3:
						NativeEffects.MirrorHorizontal(effectBitmap, 0.5f);
						break;
					case 4:
						NativeEffects.InverseMirrorVertical(effectBitmap, 0);
						break;
					case 5:
						NativeEffects.MirrorHorizontal(effectBitmap, 1);

						break;
					default:
						break;
					}
					break;
				// Sub-mode 1 runs Negative alone at 0.8. Sub-modes 2 to 5 run it at 0.5 and then
				// blend colorpatch1, 2, 3 or 6 at 0.7 over the negative, the reverse of the order
				// used for Windy and Chalkbrush.
				case 6:// Negative
					switch (subMode) {
					case 1:
						pixels = new int[effectBitmap.getWidth() * effectBitmap.getHeight()];
						effectBitmap.getPixels(pixels, 0, effectBitmap.getWidth(), 0, 0,
								effectBitmap.getWidth(), effectBitmap.getHeight());

						pixels1 = new int[effectBitmap.getWidth()
								* effectBitmap.getHeight()];

						NativeEffects.Negative(pixels, pixels1,
								effectBitmap.getWidth(), effectBitmap.getHeight(), 0.8f);

						effectBitmap = Bitmap.createBitmap(effectBitmap.getWidth(),
								effectBitmap.getHeight(), effectBitmap.getConfig());
						effectBitmap.setPixels(pixels1, 0, effectBitmap.getWidth(), 0, 0,
								effectBitmap.getWidth(), effectBitmap.getHeight());
						break;
					case 2:
						pixels = new int[effectBitmap.getWidth() * effectBitmap.getHeight()];
						effectBitmap.getPixels(pixels, 0, effectBitmap.getWidth(), 0, 0,
								effectBitmap.getWidth(), effectBitmap.getHeight());

						pixels1 = new int[effectBitmap.getWidth()
								* effectBitmap.getHeight()];

						NativeEffects.Negative(pixels, pixels1,
								effectBitmap.getWidth(), effectBitmap.getHeight(), 0.5f);

						effectBitmap = Bitmap.createBitmap(effectBitmap.getWidth(),
								effectBitmap.getHeight(), effectBitmap.getConfig());
						effectBitmap.setPixels(pixels1, 0, effectBitmap.getWidth(), 0, 0,
								effectBitmap.getWidth(), effectBitmap.getHeight());
						// The patch is blended into the new bitmap that holds the negative, not
						// into the original copy.
						NativeBlend.PhotoshopHardLightBlending(effectBitmap,
								Utils.convert(Bitmap.createScaledBitmap(
										BitmapFactory.decodeResource(getActivity()
												.getResources(),
												R.drawable.colorpatch1),
										workingBitmap.getWidth(),
										workingBitmap.getHeight(), true),
										Bitmap.Config.ARGB_8888), 0.7f);
					break;
					case 3:
						pixels = new int[effectBitmap.getWidth() * effectBitmap.getHeight()];
						effectBitmap.getPixels(pixels, 0, effectBitmap.getWidth(), 0, 0,
								effectBitmap.getWidth(), effectBitmap.getHeight());

						pixels1 = new int[effectBitmap.getWidth()
								* effectBitmap.getHeight()];

						NativeEffects.Negative(pixels, pixels1,
								effectBitmap.getWidth(), effectBitmap.getHeight(), 0.5f);

						effectBitmap = Bitmap.createBitmap(effectBitmap.getWidth(),
								effectBitmap.getHeight(), effectBitmap.getConfig());
						effectBitmap.setPixels(pixels1, 0, effectBitmap.getWidth(), 0, 0,
								effectBitmap.getWidth(), effectBitmap.getHeight());
						NativeBlend.PhotoshopHardLightBlending(effectBitmap,
								Utils.convert(Bitmap.createScaledBitmap(
										BitmapFactory.decodeResource(getActivity()
												.getResources(),
												R.drawable.colorpatch2),
										workingBitmap.getWidth(),
										workingBitmap.getHeight(), true),
										Bitmap.Config.ARGB_8888), 0.7f);
					break;
					case 4:
						pixels = new int[effectBitmap.getWidth() * effectBitmap.getHeight()];
						effectBitmap.getPixels(pixels, 0, effectBitmap.getWidth(), 0, 0,
								effectBitmap.getWidth(), effectBitmap.getHeight());

						pixels1 = new int[effectBitmap.getWidth()
								* effectBitmap.getHeight()];

						NativeEffects.Negative(pixels, pixels1,
								effectBitmap.getWidth(), effectBitmap.getHeight(), 0.5f);

						effectBitmap = Bitmap.createBitmap(effectBitmap.getWidth(),
								effectBitmap.getHeight(), effectBitmap.getConfig());
						effectBitmap.setPixels(pixels1, 0, effectBitmap.getWidth(), 0, 0,
								effectBitmap.getWidth(), effectBitmap.getHeight());
						NativeBlend.PhotoshopHardLightBlending(effectBitmap,
								Utils.convert(Bitmap.createScaledBitmap(
										BitmapFactory.decodeResource(getActivity()
												.getResources(),
												R.drawable.colorpatch3),
										workingBitmap.getWidth(),
										workingBitmap.getHeight(), true),
										Bitmap.Config.ARGB_8888), 0.7f);
					break;
					case 5:
						pixels = new int[effectBitmap.getWidth() * effectBitmap.getHeight()];
						effectBitmap.getPixels(pixels, 0, effectBitmap.getWidth(), 0, 0,
								effectBitmap.getWidth(), effectBitmap.getHeight());

						pixels1 = new int[effectBitmap.getWidth()
								* effectBitmap.getHeight()];

						NativeEffects.Negative(pixels, pixels1,
								effectBitmap.getWidth(), effectBitmap.getHeight(), 0.5f);

						effectBitmap = Bitmap.createBitmap(effectBitmap.getWidth(),
								effectBitmap.getHeight(), effectBitmap.getConfig());
						effectBitmap.setPixels(pixels1, 0, effectBitmap.getWidth(), 0, 0,
								effectBitmap.getWidth(), effectBitmap.getHeight());
						NativeBlend.PhotoshopHardLightBlending(effectBitmap,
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
				// Electra runs at 0.5 for every sub-mode. Sub-modes 2 to 5 add a colorpatch1, 2, 3
				// or 6 blend at 0.7 after the filter.
				case 7:// Electra
					switch (subMode) {
					case 1:
						pixels = new int[effectBitmap.getWidth() * effectBitmap.getHeight()];
						effectBitmap.getPixels(pixels, 0, effectBitmap.getWidth(), 0, 0,
								effectBitmap.getWidth(), effectBitmap.getHeight());

						pixels1 = new int[effectBitmap.getWidth()
								* effectBitmap.getHeight()];

						NativeEffects.Electra(pixels, pixels1,
								effectBitmap.getWidth(), effectBitmap.getHeight(), 0.5f);

						effectBitmap = Bitmap.createBitmap(effectBitmap.getWidth(),
								effectBitmap.getHeight(), effectBitmap.getConfig());
						effectBitmap.setPixels(pixels1, 0, effectBitmap.getWidth(), 0, 0,
								effectBitmap.getWidth(), effectBitmap.getHeight());
						break;
					case 2:
						pixels = new int[effectBitmap.getWidth() * effectBitmap.getHeight()];
						effectBitmap.getPixels(pixels, 0, effectBitmap.getWidth(), 0, 0,
								effectBitmap.getWidth(), effectBitmap.getHeight());

						pixels1 = new int[effectBitmap.getWidth()
								* effectBitmap.getHeight()];

						NativeEffects.Electra(pixels, pixels1,
								effectBitmap.getWidth(), effectBitmap.getHeight(), .5f);

						effectBitmap = Bitmap.createBitmap(effectBitmap.getWidth(),
								effectBitmap.getHeight(), effectBitmap.getConfig());
						effectBitmap.setPixels(pixels1, 0, effectBitmap.getWidth(), 0, 0,
								effectBitmap.getWidth(), effectBitmap.getHeight());
						// The overlay lands on the Electra output held in the new bitmap.
						NativeBlend.PhotoshopHardLightBlending(effectBitmap,
								Utils.convert(Bitmap.createScaledBitmap(
										BitmapFactory.decodeResource(getActivity()
												.getResources(),
												R.drawable.colorpatch1),
										workingBitmap.getWidth(),
										workingBitmap.getHeight(), true),
										Bitmap.Config.ARGB_8888), 0.7f);
					break;
					case 3:
						pixels = new int[effectBitmap.getWidth() * effectBitmap.getHeight()];
						effectBitmap.getPixels(pixels, 0, effectBitmap.getWidth(), 0, 0,
								effectBitmap.getWidth(), effectBitmap.getHeight());

						pixels1 = new int[effectBitmap.getWidth()
								* effectBitmap.getHeight()];

						NativeEffects.Electra(pixels, pixels1,
								effectBitmap.getWidth(), effectBitmap.getHeight(), .5f);

						effectBitmap = Bitmap.createBitmap(effectBitmap.getWidth(),
								effectBitmap.getHeight(), effectBitmap.getConfig());
						effectBitmap.setPixels(pixels1, 0, effectBitmap.getWidth(), 0, 0,
								effectBitmap.getWidth(), effectBitmap.getHeight());
						NativeBlend.PhotoshopHardLightBlending(effectBitmap,
								Utils.convert(Bitmap.createScaledBitmap(
										BitmapFactory.decodeResource(getActivity()
												.getResources(),
												R.drawable.colorpatch2),
										workingBitmap.getWidth(),
										workingBitmap.getHeight(), true),
										Bitmap.Config.ARGB_8888), 0.7f);
					break;
					case 4:
						pixels = new int[effectBitmap.getWidth() * effectBitmap.getHeight()];
						effectBitmap.getPixels(pixels, 0, effectBitmap.getWidth(), 0, 0,
								effectBitmap.getWidth(), effectBitmap.getHeight());

						pixels1 = new int[effectBitmap.getWidth()
								* effectBitmap.getHeight()];

						NativeEffects.Electra(pixels, pixels1,
								effectBitmap.getWidth(), effectBitmap.getHeight(), .5f);

						effectBitmap = Bitmap.createBitmap(effectBitmap.getWidth(),
								effectBitmap.getHeight(), effectBitmap.getConfig());
						effectBitmap.setPixels(pixels1, 0, effectBitmap.getWidth(), 0, 0,
								effectBitmap.getWidth(), effectBitmap.getHeight());
						NativeBlend.PhotoshopHardLightBlending(effectBitmap,
								Utils.convert(Bitmap.createScaledBitmap(
										BitmapFactory.decodeResource(getActivity()
												.getResources(),
												R.drawable.colorpatch3),
										workingBitmap.getWidth(),
										workingBitmap.getHeight(), true),
										Bitmap.Config.ARGB_8888), 0.7f);
					break;
					case 5:
						pixels = new int[effectBitmap.getWidth() * effectBitmap.getHeight()];
						effectBitmap.getPixels(pixels, 0, effectBitmap.getWidth(), 0, 0,
								effectBitmap.getWidth(), effectBitmap.getHeight());

						pixels1 = new int[effectBitmap.getWidth()
								* effectBitmap.getHeight()];

						NativeEffects.Electra(pixels, pixels1,
								effectBitmap.getWidth(), effectBitmap.getHeight(), .5f);

						effectBitmap = Bitmap.createBitmap(effectBitmap.getWidth(),
								effectBitmap.getHeight(), effectBitmap.getConfig());
						effectBitmap.setPixels(pixels1, 0, effectBitmap.getWidth(), 0, 0,
								effectBitmap.getWidth(), effectBitmap.getHeight());
						NativeBlend.PhotoshopHardLightBlending(effectBitmap,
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
				// Aura works in place like Cuttle. Sub-mode 1 runs it alone at 0.8. For sub-modes
				// 2 to 5 the patch is blended first at 0.7 and Aura follows at 0.5.
				case 8:// Aura
					switch(subMode)
					{
						case 1:
							NativeEffects.Aura(effectBitmap, 0.8f);	
							break;
						case 2:
							NativeBlend.PhotoshopHardLightBlending(effectBitmap,
									Utils.convert(Bitmap.createScaledBitmap(
											BitmapFactory.decodeResource(getActivity()
													.getResources(),
													R.drawable.colorpatch1),
													workingBitmap.getWidth(),
													workingBitmap.getHeight(), true),
											Bitmap.Config.ARGB_8888), 0.7f);
							NativeEffects.Aura(effectBitmap, 0.5f);		
							break;
						case 3:
							NativeBlend.PhotoshopHardLightBlending(effectBitmap,
									Utils.convert(Bitmap.createScaledBitmap(
											BitmapFactory.decodeResource(getActivity()
													.getResources(),
													R.drawable.colorpatch2),
													workingBitmap.getWidth(),
													workingBitmap.getHeight(), true),
											Bitmap.Config.ARGB_8888), 0.7f);
							NativeEffects.Aura(effectBitmap, 0.5f);		
							break;
						case 4:
							NativeBlend.PhotoshopHardLightBlending(effectBitmap,
									Utils.convert(Bitmap.createScaledBitmap(
											BitmapFactory.decodeResource(getActivity()
													.getResources(),
													R.drawable.colorpatch3),
													workingBitmap.getWidth(),
													workingBitmap.getHeight(), true),
											Bitmap.Config.ARGB_8888), 0.7f);
							NativeEffects.Aura(effectBitmap, 0.5f);		
							break;
						case 5:
							NativeBlend.PhotoshopHardLightBlending(effectBitmap,
									Utils.convert(Bitmap.createScaledBitmap(
											BitmapFactory.decodeResource(getActivity()
													.getResources(),
													R.drawable.colorpatch6),
													workingBitmap.getWidth(),
													workingBitmap.getHeight(), true),
											Bitmap.Config.ARGB_8888), 0.7f);
							NativeEffects.Aura(effectBitmap, 0.5f);		
							break;
						default:
							break;
					}
					break;
				// Crayon takes an integer level, 2 in every sub-mode of this branch. Sub-modes 2
				// to 5 blend colorpatch1, 2, 3 or 6 at 0.7 before the filter runs.
				case 9:// Crayon
					switch (subMode) {
					case 1:
						pixels = new int[effectBitmap.getWidth() * effectBitmap.getHeight()];
						effectBitmap.getPixels(pixels, 0, effectBitmap.getWidth(), 0, 0,
								effectBitmap.getWidth(), effectBitmap.getHeight());

						pixels1 = new int[effectBitmap.getWidth()
								* effectBitmap.getHeight()];

						NativeEffects.Crayon(pixels, pixels1, effectBitmap.getWidth(),
								effectBitmap.getHeight(), 2);

						effectBitmap = Bitmap.createBitmap(effectBitmap.getWidth(),
								effectBitmap.getHeight(), effectBitmap.getConfig());
						effectBitmap.setPixels(pixels1, 0, effectBitmap.getWidth(), 0, 0,
								effectBitmap.getWidth(), effectBitmap.getHeight());
						break;
					case 2:
						NativeBlend.PhotoshopHardLightBlending(effectBitmap,
								Utils.convert(Bitmap.createScaledBitmap(
										BitmapFactory.decodeResource(getActivity()
												.getResources(),
												R.drawable.colorpatch1),
										workingBitmap.getWidth(),
										workingBitmap.getHeight(), true),
										Bitmap.Config.ARGB_8888), 0.7f);
						pixels = new int[effectBitmap.getWidth() * effectBitmap.getHeight()];
						effectBitmap.getPixels(pixels, 0, effectBitmap.getWidth(), 0, 0,
								effectBitmap.getWidth(), effectBitmap.getHeight());

						pixels1 = new int[effectBitmap.getWidth()
								* effectBitmap.getHeight()];

						NativeEffects.Crayon(pixels, pixels1, effectBitmap.getWidth(),
								effectBitmap.getHeight(), 2);

						effectBitmap = Bitmap.createBitmap(effectBitmap.getWidth(),
								effectBitmap.getHeight(), effectBitmap.getConfig());
						effectBitmap.setPixels(pixels1, 0, effectBitmap.getWidth(), 0, 0,
								effectBitmap.getWidth(), effectBitmap.getHeight());
						break;
					case 3:
						NativeBlend.PhotoshopHardLightBlending(effectBitmap,
								Utils.convert(Bitmap.createScaledBitmap(
										BitmapFactory.decodeResource(getActivity()
												.getResources(),
												R.drawable.colorpatch2),
										workingBitmap.getWidth(),
										workingBitmap.getHeight(), true),
										Bitmap.Config.ARGB_8888), 0.7f);
						pixels = new int[effectBitmap.getWidth() * effectBitmap.getHeight()];
						effectBitmap.getPixels(pixels, 0, effectBitmap.getWidth(), 0, 0,
								effectBitmap.getWidth(), effectBitmap.getHeight());

						pixels1 = new int[effectBitmap.getWidth()
								* effectBitmap.getHeight()];

						NativeEffects.Crayon(pixels, pixels1, effectBitmap.getWidth(),
								effectBitmap.getHeight(), 2);

						effectBitmap = Bitmap.createBitmap(effectBitmap.getWidth(),
								effectBitmap.getHeight(), effectBitmap.getConfig());
						effectBitmap.setPixels(pixels1, 0, effectBitmap.getWidth(), 0, 0,
								effectBitmap.getWidth(), effectBitmap.getHeight());
						break;
					case 4:
						NativeBlend.PhotoshopHardLightBlending(effectBitmap,
								Utils.convert(Bitmap.createScaledBitmap(
										BitmapFactory.decodeResource(getActivity()
												.getResources(),
												R.drawable.colorpatch3),
										workingBitmap.getWidth(),
										workingBitmap.getHeight(), true),
										Bitmap.Config.ARGB_8888), 0.7f);
						pixels = new int[effectBitmap.getWidth() * effectBitmap.getHeight()];
						effectBitmap.getPixels(pixels, 0, effectBitmap.getWidth(), 0, 0,
								effectBitmap.getWidth(), effectBitmap.getHeight());

						pixels1 = new int[effectBitmap.getWidth()
								* effectBitmap.getHeight()];

						NativeEffects.Crayon(pixels, pixels1, effectBitmap.getWidth(),
								effectBitmap.getHeight(), 2);

						effectBitmap = Bitmap.createBitmap(effectBitmap.getWidth(),
								effectBitmap.getHeight(), effectBitmap.getConfig());
						effectBitmap.setPixels(pixels1, 0, effectBitmap.getWidth(), 0, 0,
								effectBitmap.getWidth(), effectBitmap.getHeight());
						break;
					case 5:
						NativeBlend.PhotoshopHardLightBlending(effectBitmap,
								Utils.convert(Bitmap.createScaledBitmap(
										BitmapFactory.decodeResource(getActivity()
												.getResources(),
												R.drawable.colorpatch6),
										workingBitmap.getWidth(),
										workingBitmap.getHeight(), true),
										Bitmap.Config.ARGB_8888), 0.7f);
						pixels = new int[effectBitmap.getWidth() * effectBitmap.getHeight()];
						effectBitmap.getPixels(pixels, 0, effectBitmap.getWidth(), 0, 0,
								effectBitmap.getWidth(), effectBitmap.getHeight());

						pixels1 = new int[effectBitmap.getWidth()
								* effectBitmap.getHeight()];

						NativeEffects.Crayon(pixels, pixels1, effectBitmap.getWidth(),
								effectBitmap.getHeight(), 2);

						effectBitmap = Bitmap.createBitmap(effectBitmap.getWidth(),
								effectBitmap.getHeight(), effectBitmap.getConfig());
						effectBitmap.setPixels(pixels1, 0, effectBitmap.getWidth(), 0, 0,
								effectBitmap.getWidth(), effectBitmap.getHeight());
						break;
					default:
						break;
					}

					break;
				// Grain runs at 0.8 for every sub-mode. Sub-modes 2 to 5 first blend a patch at
				// the lighter 0.5. Each branch ends by taking one more mutable ARGB copy of the
				// result.
				case 10:// Grain
					switch (subMode) {
					case 1:
						pixels = new int[effectBitmap.getWidth() * effectBitmap.getHeight()];
						effectBitmap.getPixels(pixels, 0, effectBitmap.getWidth(), 0, 0,
								effectBitmap.getWidth(), effectBitmap.getHeight());

						pixels1 = new int[effectBitmap.getWidth()
								* effectBitmap.getHeight()];

						NativeEffects.Grain(pixels, pixels1, effectBitmap.getWidth() ,effectBitmap.getHeight(),0.8f);

						effectBitmap = Bitmap.createBitmap(effectBitmap.getWidth(),
								effectBitmap.getHeight(), effectBitmap.getConfig());
						effectBitmap.setPixels(pixels1, 0, effectBitmap.getWidth(), 0, 0,
								effectBitmap.getWidth(), effectBitmap.getHeight());
						effectBitmap = effectBitmap.copy(effectBitmap.getConfig(), true);
						break;
					case 2:
						NativeBlend.PhotoshopHardLightBlending(effectBitmap,
								Utils.convert(Bitmap.createScaledBitmap(
										BitmapFactory.decodeResource(getActivity()
												.getResources(),
												R.drawable.colorpatch1),
										workingBitmap.getWidth(),
										workingBitmap.getHeight(), true),
										Bitmap.Config.ARGB_8888), 0.5f);
						pixels = new int[effectBitmap.getWidth() * effectBitmap.getHeight()];
						effectBitmap.getPixels(pixels, 0, effectBitmap.getWidth(), 0, 0,
								effectBitmap.getWidth(), effectBitmap.getHeight());

						pixels1 = new int[effectBitmap.getWidth()
								* effectBitmap.getHeight()];

						NativeEffects.Grain(pixels, pixels1, effectBitmap.getWidth() ,effectBitmap.getHeight(),0.8f);

						effectBitmap = Bitmap.createBitmap(effectBitmap.getWidth(),
								effectBitmap.getHeight(), effectBitmap.getConfig());
						effectBitmap.setPixels(pixels1, 0, effectBitmap.getWidth(), 0, 0,
								effectBitmap.getWidth(), effectBitmap.getHeight());
						effectBitmap = effectBitmap.copy(effectBitmap.getConfig(), true);
						break;
					case 3:
						NativeBlend.PhotoshopHardLightBlending(effectBitmap,
								Utils.convert(Bitmap.createScaledBitmap(
										BitmapFactory.decodeResource(getActivity()
												.getResources(),
												R.drawable.colorpatch2),
										workingBitmap.getWidth(),
										workingBitmap.getHeight(), true),
										Bitmap.Config.ARGB_8888), 0.5f);
						pixels = new int[effectBitmap.getWidth() * effectBitmap.getHeight()];
						effectBitmap.getPixels(pixels, 0, effectBitmap.getWidth(), 0, 0,
								effectBitmap.getWidth(), effectBitmap.getHeight());

						pixels1 = new int[effectBitmap.getWidth()
								* effectBitmap.getHeight()];

						NativeEffects.Grain(pixels, pixels1, effectBitmap.getWidth() ,effectBitmap.getHeight(),0.8f);

						effectBitmap = Bitmap.createBitmap(effectBitmap.getWidth(),
								effectBitmap.getHeight(), effectBitmap.getConfig());
						effectBitmap.setPixels(pixels1, 0, effectBitmap.getWidth(), 0, 0,
								effectBitmap.getWidth(), effectBitmap.getHeight());
						effectBitmap = effectBitmap.copy(effectBitmap.getConfig(), true);
						break;
					case 4:
						NativeBlend.PhotoshopHardLightBlending(effectBitmap,
								Utils.convert(Bitmap.createScaledBitmap(
										BitmapFactory.decodeResource(getActivity()
												.getResources(),
												R.drawable.colorpatch3),
										workingBitmap.getWidth(),
										workingBitmap.getHeight(), true),
										Bitmap.Config.ARGB_8888), 0.5f);
						pixels = new int[effectBitmap.getWidth() * effectBitmap.getHeight()];
						effectBitmap.getPixels(pixels, 0, effectBitmap.getWidth(), 0, 0,
								effectBitmap.getWidth(), effectBitmap.getHeight());

						pixels1 = new int[effectBitmap.getWidth()
								* effectBitmap.getHeight()];

						NativeEffects.Grain(pixels, pixels1, effectBitmap.getWidth() ,effectBitmap.getHeight(),0.8f);

						effectBitmap = Bitmap.createBitmap(effectBitmap.getWidth(),
								effectBitmap.getHeight(), effectBitmap.getConfig());
						effectBitmap.setPixels(pixels1, 0, effectBitmap.getWidth(), 0, 0,
								effectBitmap.getWidth(), effectBitmap.getHeight());
						effectBitmap = effectBitmap.copy(effectBitmap.getConfig(), true);
						break;
					case 5:
						NativeBlend.PhotoshopHardLightBlending(effectBitmap,
								Utils.convert(Bitmap.createScaledBitmap(
										BitmapFactory.decodeResource(getActivity()
												.getResources(),
												R.drawable.colorpatch6),
										workingBitmap.getWidth(),
										workingBitmap.getHeight(), true),
										Bitmap.Config.ARGB_8888), 0.5f);
						pixels = new int[effectBitmap.getWidth() * effectBitmap.getHeight()];
						effectBitmap.getPixels(pixels, 0, effectBitmap.getWidth(), 0, 0,
								effectBitmap.getWidth(), effectBitmap.getHeight());

						pixels1 = new int[effectBitmap.getWidth()
								* effectBitmap.getHeight()];

						NativeEffects.Grain(pixels, pixels1, effectBitmap.getWidth() ,effectBitmap.getHeight(),0.8f);

						effectBitmap = Bitmap.createBitmap(effectBitmap.getWidth(),
								effectBitmap.getHeight(), effectBitmap.getConfig());
						effectBitmap.setPixels(pixels1, 0, effectBitmap.getWidth(), 0, 0,
								effectBitmap.getWidth(), effectBitmap.getHeight());
						effectBitmap = effectBitmap.copy(effectBitmap.getConfig(), true);
						break;
					default:
						break;
					}

					break;
				// Sub-mode 1 runs Glass alone at 0.5. Sub-modes 2 to 4 blend colorpatch1, 2 or 3
				// at 0.7 before Glass. Sub-mode 5 runs Glass first and then blends colorpatch6
				// over the glass result.
				case 11:// Glass
					switch (subMode) {
					case 1:
						pixels = new int[effectBitmap.getWidth() * effectBitmap.getHeight()];
						effectBitmap.getPixels(pixels, 0, effectBitmap.getWidth(), 0, 0,
								effectBitmap.getWidth(), effectBitmap.getHeight());

						pixels1 = new int[effectBitmap.getWidth()
								* effectBitmap.getHeight()];

						NativeEffects.Glass(pixels, pixels1, effectBitmap.getWidth() ,effectBitmap.getHeight(),0.5f);

						effectBitmap = Bitmap.createBitmap(effectBitmap.getWidth(),
								effectBitmap.getHeight(), effectBitmap.getConfig());
						effectBitmap.setPixels(pixels1, 0, effectBitmap.getWidth(), 0, 0,
								effectBitmap.getWidth(), effectBitmap.getHeight());
						break;
					case 2:
						NativeBlend.PhotoshopHardLightBlending(effectBitmap,
								Utils.convert(Bitmap.createScaledBitmap(
										BitmapFactory.decodeResource(getActivity()
												.getResources(),
												R.drawable.colorpatch1),
										workingBitmap.getWidth(),
										workingBitmap.getHeight(), true),
										Bitmap.Config.ARGB_8888), 0.7f);
						pixels = new int[effectBitmap.getWidth() * effectBitmap.getHeight()];
						effectBitmap.getPixels(pixels, 0, effectBitmap.getWidth(), 0, 0,
								effectBitmap.getWidth(), effectBitmap.getHeight());

						pixels1 = new int[effectBitmap.getWidth()
								* effectBitmap.getHeight()];

						NativeEffects.Glass(pixels, pixels1, effectBitmap.getWidth() ,effectBitmap.getHeight(),0.5f);

						effectBitmap = Bitmap.createBitmap(effectBitmap.getWidth(),
								effectBitmap.getHeight(), effectBitmap.getConfig());
						effectBitmap.setPixels(pixels1, 0, effectBitmap.getWidth(), 0, 0,
								effectBitmap.getWidth(), effectBitmap.getHeight());
						effectBitmap = effectBitmap.copy(effectBitmap.getConfig(), true);
						break;
					case 3:
						NativeBlend.PhotoshopHardLightBlending(effectBitmap,
								Utils.convert(Bitmap.createScaledBitmap(
										BitmapFactory.decodeResource(getActivity()
												.getResources(),
												R.drawable.colorpatch2),
										workingBitmap.getWidth(),
										workingBitmap.getHeight(), true),
										Bitmap.Config.ARGB_8888), 0.7f);
						pixels = new int[effectBitmap.getWidth() * effectBitmap.getHeight()];
						effectBitmap.getPixels(pixels, 0, effectBitmap.getWidth(), 0, 0,
								effectBitmap.getWidth(), effectBitmap.getHeight());

						pixels1 = new int[effectBitmap.getWidth()
								* effectBitmap.getHeight()];

						NativeEffects.Glass(pixels, pixels1, effectBitmap.getWidth() ,effectBitmap.getHeight(),0.5f);

						effectBitmap = Bitmap.createBitmap(effectBitmap.getWidth(),
								effectBitmap.getHeight(), effectBitmap.getConfig());
						effectBitmap.setPixels(pixels1, 0, effectBitmap.getWidth(), 0, 0,
								effectBitmap.getWidth(), effectBitmap.getHeight());
						effectBitmap = effectBitmap.copy(effectBitmap.getConfig(), true);
						break;
					case 4:
						NativeBlend.PhotoshopHardLightBlending(effectBitmap,
								Utils.convert(Bitmap.createScaledBitmap(
										BitmapFactory.decodeResource(getActivity()
												.getResources(),
												R.drawable.colorpatch3),
										workingBitmap.getWidth(),
										workingBitmap.getHeight(), true),
										Bitmap.Config.ARGB_8888), 0.7f);
						pixels = new int[effectBitmap.getWidth() * effectBitmap.getHeight()];
						effectBitmap.getPixels(pixels, 0, effectBitmap.getWidth(), 0, 0,
								effectBitmap.getWidth(), effectBitmap.getHeight());

						pixels1 = new int[effectBitmap.getWidth()
								* effectBitmap.getHeight()];

						NativeEffects.Glass(pixels, pixels1, effectBitmap.getWidth() ,effectBitmap.getHeight(),0.5f);

						effectBitmap = Bitmap.createBitmap(effectBitmap.getWidth(),
								effectBitmap.getHeight(), effectBitmap.getConfig());
						effectBitmap.setPixels(pixels1, 0, effectBitmap.getWidth(), 0, 0,
								effectBitmap.getWidth(), effectBitmap.getHeight());
						effectBitmap = effectBitmap.copy(effectBitmap.getConfig(), true);
						break;
					case 5:
						pixels = new int[effectBitmap.getWidth() * effectBitmap.getHeight()];
						effectBitmap.getPixels(pixels, 0, effectBitmap.getWidth(), 0, 0,
								effectBitmap.getWidth(), effectBitmap.getHeight());

						pixels1 = new int[effectBitmap.getWidth()
								* effectBitmap.getHeight()];

						NativeEffects.Glass(pixels, pixels1, effectBitmap.getWidth() ,effectBitmap.getHeight(),0.5f);

						effectBitmap = Bitmap.createBitmap(effectBitmap.getWidth(),
								effectBitmap.getHeight(), effectBitmap.getConfig());
						effectBitmap.setPixels(pixels1, 0, effectBitmap.getWidth(), 0, 0,
								effectBitmap.getWidth(), effectBitmap.getHeight());
						effectBitmap = effectBitmap.copy(effectBitmap.getConfig(), true);
						// Blends into the mutable copy made just above, so the overlay sits on top
						// of the glass output.
						NativeBlend.PhotoshopHardLightBlending(effectBitmap,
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
				// Same recipe as mode 11: Glass at 0.5 alone for sub-mode 1, patch then Glass for
				// sub-modes 2 to 4, and Glass then colorpatch6 for sub-mode 5.
				case 12:// Glass
					switch (subMode) {
					case 1:
						pixels = new int[effectBitmap.getWidth() * effectBitmap.getHeight()];
						effectBitmap.getPixels(pixels, 0, effectBitmap.getWidth(), 0, 0,
								effectBitmap.getWidth(), effectBitmap.getHeight());

						pixels1 = new int[effectBitmap.getWidth()
								* effectBitmap.getHeight()];

						NativeEffects.Glass(pixels, pixels1, effectBitmap.getWidth() ,effectBitmap.getHeight(),0.5f);

						effectBitmap = Bitmap.createBitmap(effectBitmap.getWidth(),
								effectBitmap.getHeight(), effectBitmap.getConfig());
						effectBitmap.setPixels(pixels1, 0, effectBitmap.getWidth(), 0, 0,
								effectBitmap.getWidth(), effectBitmap.getHeight());
						break;
					case 2:
						NativeBlend.PhotoshopHardLightBlending(effectBitmap,
								Utils.convert(Bitmap.createScaledBitmap(
										BitmapFactory.decodeResource(getActivity()
												.getResources(),
												R.drawable.colorpatch1),
										workingBitmap.getWidth(),
										workingBitmap.getHeight(), true),
										Bitmap.Config.ARGB_8888), 0.7f);
						pixels = new int[effectBitmap.getWidth() * effectBitmap.getHeight()];
						effectBitmap.getPixels(pixels, 0, effectBitmap.getWidth(), 0, 0,
								effectBitmap.getWidth(), effectBitmap.getHeight());

						pixels1 = new int[effectBitmap.getWidth()
								* effectBitmap.getHeight()];

						NativeEffects.Glass(pixels, pixels1, effectBitmap.getWidth() ,effectBitmap.getHeight(),0.5f);

						effectBitmap = Bitmap.createBitmap(effectBitmap.getWidth(),
								effectBitmap.getHeight(), effectBitmap.getConfig());
						effectBitmap.setPixels(pixels1, 0, effectBitmap.getWidth(), 0, 0,
								effectBitmap.getWidth(), effectBitmap.getHeight());
					    effectBitmap = effectBitmap.copy(effectBitmap.getConfig(), true);
						break;
					case 3:
						NativeBlend.PhotoshopHardLightBlending(effectBitmap,
								Utils.convert(Bitmap.createScaledBitmap(
										BitmapFactory.decodeResource(getActivity()
												.getResources(),
												R.drawable.colorpatch2),
										workingBitmap.getWidth(),
										workingBitmap.getHeight(), true),
										Bitmap.Config.ARGB_8888), 0.7f);
						pixels = new int[effectBitmap.getWidth() * effectBitmap.getHeight()];
						effectBitmap.getPixels(pixels, 0, effectBitmap.getWidth(), 0, 0,
								effectBitmap.getWidth(), effectBitmap.getHeight());

						pixels1 = new int[effectBitmap.getWidth()
								* effectBitmap.getHeight()];

						NativeEffects.Glass(pixels, pixels1, effectBitmap.getWidth() ,effectBitmap.getHeight(),0.5f);

						effectBitmap = Bitmap.createBitmap(effectBitmap.getWidth(),
								effectBitmap.getHeight(), effectBitmap.getConfig());
						effectBitmap.setPixels(pixels1, 0, effectBitmap.getWidth(), 0, 0,
								effectBitmap.getWidth(), effectBitmap.getHeight());
						effectBitmap = effectBitmap.copy(effectBitmap.getConfig(), true);
						break;
					case 4:
						NativeBlend.PhotoshopHardLightBlending(effectBitmap,
								Utils.convert(Bitmap.createScaledBitmap(
										BitmapFactory.decodeResource(getActivity()
												.getResources(),
												R.drawable.colorpatch3),
										workingBitmap.getWidth(),
										workingBitmap.getHeight(), true),
										Bitmap.Config.ARGB_8888), 0.7f);
						pixels = new int[effectBitmap.getWidth() * effectBitmap.getHeight()];
						effectBitmap.getPixels(pixels, 0, effectBitmap.getWidth(), 0, 0,
								effectBitmap.getWidth(), effectBitmap.getHeight());

						pixels1 = new int[effectBitmap.getWidth()
								* effectBitmap.getHeight()];

						NativeEffects.Glass(pixels, pixels1, effectBitmap.getWidth() ,effectBitmap.getHeight(),0.5f);

						effectBitmap = Bitmap.createBitmap(effectBitmap.getWidth(),
								effectBitmap.getHeight(), effectBitmap.getConfig());
						effectBitmap.setPixels(pixels1, 0, effectBitmap.getWidth(), 0, 0,
								effectBitmap.getWidth(), effectBitmap.getHeight());
						effectBitmap = effectBitmap.copy(effectBitmap.getConfig(), true);
						break;
					case 5:
						pixels = new int[effectBitmap.getWidth() * effectBitmap.getHeight()];
						effectBitmap.getPixels(pixels, 0, effectBitmap.getWidth(), 0, 0,
								effectBitmap.getWidth(), effectBitmap.getHeight());

						pixels1 = new int[effectBitmap.getWidth()
								* effectBitmap.getHeight()];

						NativeEffects.Glass(pixels, pixels1, effectBitmap.getWidth() ,effectBitmap.getHeight(),0.5f);

						effectBitmap = Bitmap.createBitmap(effectBitmap.getWidth(),
								effectBitmap.getHeight(), effectBitmap.getConfig());
						effectBitmap.setPixels(pixels1, 0, effectBitmap.getWidth(), 0, 0,
								effectBitmap.getWidth(), effectBitmap.getHeight());
						effectBitmap.setPixels(pixels1, 0, effectBitmap.getWidth(), 0, 0,
								effectBitmap.getWidth(), effectBitmap.getHeight());
		
						effectBitmap = effectBitmap.copy(effectBitmap.getConfig(), true);

						NativeBlend.PhotoshopHardLightBlending(effectBitmap,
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
				// Slate takes an input array, an output array and a third zero-filled array, plus
				// an integer level. The level is 2 for sub-mode 1 and 5 for sub-modes 2 to 5,
				// which first blend colorpatch1, 2, 3 or 6 at 0.7.
				case 13:// Slate
					switch (subMode) {
					case 1:
						pixels = new int[effectBitmap.getWidth() * effectBitmap.getHeight()];
						pixels2 = new int[effectBitmap.getWidth()
								* effectBitmap.getHeight()];
						effectBitmap.getPixels(pixels, 0, effectBitmap.getWidth(), 0, 0,
								effectBitmap.getWidth(), effectBitmap.getHeight());
						pixels1 = new int[effectBitmap.getWidth()
						                        * effectBitmap.getHeight()];

						// The result is read from pixels1, the second argument. pixels2 is passed
						// third and is not read back here.
						NativeEffects.Slate(pixels, pixels1, pixels2, effectBitmap.getWidth() ,effectBitmap.getHeight(),2);

						effectBitmap = Bitmap.createBitmap(effectBitmap.getWidth(),
								effectBitmap.getHeight(), effectBitmap.getConfig());
						effectBitmap.setPixels(pixels1, 0, effectBitmap.getWidth(), 0, 0,
								effectBitmap.getWidth(), effectBitmap.getHeight());
						break;
					case 2:
						NativeBlend.PhotoshopHardLightBlending(effectBitmap,
								Bitmap.createScaledBitmap(
										BitmapFactory.decodeResource(getActivity()
												.getResources(), R.drawable.colorpatch1),
												workingBitmap.getWidth(),
												workingBitmap.getHeight(), true),
										0.7f);
						pixels = new int[effectBitmap.getWidth() * effectBitmap.getHeight()];
						pixels2 = new int[effectBitmap.getWidth()
						                        * effectBitmap.getHeight()];
						effectBitmap.getPixels(pixels, 0, effectBitmap.getWidth(), 0, 0,
								effectBitmap.getWidth(), effectBitmap.getHeight());
						pixels1 = new int[effectBitmap.getWidth()
						                        * effectBitmap.getHeight()];

						NativeEffects.Slate(pixels, pixels1, pixels2, effectBitmap.getWidth() ,effectBitmap.getHeight(),5);

						effectBitmap = Bitmap.createBitmap(effectBitmap.getWidth(),
								effectBitmap.getHeight(), effectBitmap.getConfig());
						effectBitmap.setPixels(pixels1, 0, effectBitmap.getWidth(), 0, 0,
								effectBitmap.getWidth(), effectBitmap.getHeight());
						break;
					case 3:
						NativeBlend.PhotoshopHardLightBlending(effectBitmap,
								Utils.convert(Bitmap.createScaledBitmap(
										BitmapFactory.decodeResource(getActivity()
												.getResources(),
												R.drawable.colorpatch2),
												workingBitmap.getWidth(),
												workingBitmap.getHeight(), true),
										Bitmap.Config.ARGB_8888), 0.7f);
						pixels = new int[effectBitmap.getWidth() * effectBitmap.getHeight()];
						pixels2 = new int[effectBitmap.getWidth()
						                        * effectBitmap.getHeight()];
						effectBitmap.getPixels(pixels, 0, effectBitmap.getWidth(), 0, 0,
								effectBitmap.getWidth(), effectBitmap.getHeight());
						pixels1 = new int[effectBitmap.getWidth()
						                        * effectBitmap.getHeight()];

						NativeEffects.Slate(pixels, pixels1, pixels2, effectBitmap.getWidth() ,effectBitmap.getHeight(),5);

						effectBitmap = Bitmap.createBitmap(effectBitmap.getWidth(),
								effectBitmap.getHeight(), effectBitmap.getConfig());
						effectBitmap.setPixels(pixels1, 0, effectBitmap.getWidth(), 0, 0,
								effectBitmap.getWidth(), effectBitmap.getHeight());
						break;
					case 4:
						NativeBlend.PhotoshopHardLightBlending(effectBitmap,
								Utils.convert(Bitmap.createScaledBitmap(
										BitmapFactory.decodeResource(getActivity()
												.getResources(),
												R.drawable.colorpatch3),
												workingBitmap.getWidth(),
												workingBitmap.getHeight(), true),
										Bitmap.Config.ARGB_8888), 0.7f);
						pixels = new int[effectBitmap.getWidth() * effectBitmap.getHeight()];
						pixels2 = new int[effectBitmap.getWidth()
						                        * effectBitmap.getHeight()];
						effectBitmap.getPixels(pixels, 0, effectBitmap.getWidth(), 0, 0,
								effectBitmap.getWidth(), effectBitmap.getHeight());
						pixels1 = new int[effectBitmap.getWidth()
						                        * effectBitmap.getHeight()];

						NativeEffects.Slate(pixels, pixels1, pixels2, effectBitmap.getWidth() ,effectBitmap.getHeight(),5);

						effectBitmap = Bitmap.createBitmap(effectBitmap.getWidth(),
								effectBitmap.getHeight(), effectBitmap.getConfig());
						effectBitmap.setPixels(pixels1, 0, effectBitmap.getWidth(), 0, 0,
								effectBitmap.getWidth(), effectBitmap.getHeight());
						break;
					case 5:
						NativeBlend.PhotoshopHardLightBlending(effectBitmap,
								Utils.convert(Bitmap.createScaledBitmap(
										BitmapFactory.decodeResource(getActivity()
												.getResources(),
												R.drawable.colorpatch6),
												workingBitmap.getWidth(),
												workingBitmap.getHeight(), true),
										Bitmap.Config.ARGB_8888), 0.7f);
						pixels = new int[effectBitmap.getWidth() * effectBitmap.getHeight()];
						pixels2 = new int[effectBitmap.getWidth() * effectBitmap.getHeight()];
						effectBitmap.getPixels(pixels, 0, effectBitmap.getWidth(), 0, 0,
								effectBitmap.getWidth(), effectBitmap.getHeight());
						pixels1 = new int[effectBitmap.getWidth()
						                        * effectBitmap.getHeight()];
						NativeEffects.Slate(pixels, pixels1, pixels2, effectBitmap.getWidth() ,effectBitmap.getHeight(),5);

						effectBitmap = Bitmap.createBitmap(effectBitmap.getWidth(),
								effectBitmap.getHeight(), effectBitmap.getConfig());
						effectBitmap.setPixels(pixels1, 0, effectBitmap.getWidth(), 0, 0,
								effectBitmap.getWidth(), effectBitmap.getHeight());
						break;
					default:
						break;
					}

					break;
				default:
					break;
				}
				break;
			// Pack 2 modes are overlay blends without any pixel-array filter. Each sub-mode
			// decodes its own overlay, scales it to workingBitmap's size, and blends it into
			// effectBitmap in place.
			case 2:
				switch (mode) {
				// Checker: normal blend of checker1 to checker5 at 0.8, one overlay per sub-mode.
				case 1:// Checker
				{
					switch (subMode) {
					case 1:
					{
						NativeBlend.CocktailNormalBlending(effectBitmap,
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
						NativeBlend.CocktailNormalBlending(effectBitmap,
								Utils.convert(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.checker2),
										workingBitmap.getWidth(),
										workingBitmap.getHeight(), true),
										Bitmap.Config.ARGB_8888), 0.8f);
						break;
					}
					case 3:
					{
						NativeBlend.CocktailNormalBlending(effectBitmap,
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
						NativeBlend.CocktailNormalBlending(effectBitmap,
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
						NativeBlend.CocktailNormalBlending(effectBitmap,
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

				// Facade: hard-light blend of facade1, 3, 4 and 5 at 0.9. Sub-mode 2 uses the
				// multiply call with facade2 at 0.7.
				case 2:// Facade
				{
					switch (subMode) {
					case 1:
					{
						NativeBlend.PhotoshopHardLightBlending(effectBitmap,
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
						NativeBlend.BlendstripMultiplyBlending(effectBitmap,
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
						NativeBlend.PhotoshopHardLightBlending(effectBitmap,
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
						NativeBlend.PhotoshopHardLightBlending(effectBitmap,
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
						NativeBlend.PhotoshopHardLightBlending(effectBitmap,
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

				// Flares: color-dodge blend for flares1, 3 and 4, and hard-light blend for flares2
				// and 5, all at 0.9.
				case 3:// Flares
				{
					switch (subMode) {
					case 1:
					{
						NativeBlend.PhotoshopColorDodgeBlending(effectBitmap,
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
						NativeBlend.PhotoshopHardLightBlending(effectBitmap,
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
						NativeBlend.PhotoshopColorDodgeBlending(effectBitmap,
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
						NativeBlend.PhotoshopColorDodgeBlending(effectBitmap,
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
						NativeBlend.PhotoshopHardLightBlending(effectBitmap,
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

				// Foggy: exclusion blend for foggy1 and 2, and linear blend for foggy3 to foggy5,
				// all at 0.9.
				case 4:// Foggy
				{
					switch (subMode) {
					case 1:
					{
						NativeBlend.PhotoshopExclusionBlending(effectBitmap,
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
						NativeBlend.PhotoshopExclusionBlending(effectBitmap,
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
						NativeBlend.PhotoshopLinearBlending(effectBitmap,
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
						NativeBlend.PhotoshopLinearBlending(effectBitmap,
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
						NativeBlend.PhotoshopLinearBlending(effectBitmap,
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

				// Grungy: hard-light blend of grungy1 to grungy5 at 0.9.
				case 5:// Grungy
				{
					switch (subMode) {
					case 1:
					{
						NativeBlend.PhotoshopHardLightBlending(effectBitmap,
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
						NativeBlend.PhotoshopHardLightBlending(effectBitmap,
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
						NativeBlend.PhotoshopHardLightBlending(effectBitmap,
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
						NativeBlend.PhotoshopHardLightBlending(effectBitmap,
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
						NativeBlend.PhotoshopHardLightBlending(effectBitmap,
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
				default:
					break;
				}
				break;
			// Pack 3, or any other pack number, lands here and returns the unmodified copy.
			// editorModesListener shows that copy as its preview.
			default:
				break;
			}

			return effectBitmap;
		}

		/**
		 * Runs on the UI thread. The render becomes the preview and tempBitmap, while
		 * workingBitmap keeps the committed image until Apply.
		 */
		@Override
		protected void onPostExecute(Bitmap bitmap) {
			if (dialog.isShowing())
				dialog.dismiss();
			// doInBackground returns effectBitmap, which starts out as a copy, so the null check
			// guards against a copy that could not be made.
			if (bitmap != null) {
				imageView.setImageBitmap(bitmap);
				tempBitmap = bitmap;
			}
		}

	}

	/**
	 * Rotates src by angle degrees with filtering. On an OutOfMemoryError it retries once from a
	 * copy made with Bitmap.createBitmap(src) and asks for garbage collection. A second failure
	 * returns null, so a caller has to handle null.
	 */
	private Bitmap rotate(Bitmap src, int angle) {
		// create a matrix object
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);

		// create a new bitmap from the original using the matrix to transform
		// the result
		Bitmap rotatedBitmap = null;

		Bitmap srcCopy = null;
		try {
			rotatedBitmap = Bitmap.createBitmap(src, 0, 0, src.getWidth(),
					src.getHeight(), matrix, true);
		} catch (OutOfMemoryError e) {
			// srcCopy is always null at this point, so the copy is made on each first failure.
			if (srcCopy == null) {
				srcCopy = Bitmap.createBitmap(src);

			}
			try {
				rotatedBitmap = Bitmap.createBitmap(srcCopy, 0, 0, srcCopy.getWidth(),
						srcCopy.getHeight(), matrix, true);
				srcCopy = null;
			} catch (OutOfMemoryError e2) {
				rotatedBitmap = null;
				srcCopy = null;
			}
			System.gc();
		}
		return rotatedBitmap;
	}

	/**
	 * Runs the edit sub-modes off the UI thread. Results go out through publishProgress, so
	 * onProgressUpdate sets the preview on the UI thread. The task's own return value is always
	 * null.
	 */
	private class ApplyEditor extends AsyncTask<Integer, Bitmap, String> {
		ProgressDialog dialog;

		@Override
		protected void onPreExecute() {
			dialog = ProgressDialog.show(getActivity(), null, "Processing");

		}

		@Override
		protected String doInBackground(Integer... params) {
			// params[0] is the sub-mode and params[1] the slider value.
			int[] args = { params[0], params[1] };
			Bitmap temp = null;
			// Fresh copy for the in-place edits, Enhance and Brightness, so they do not touch the
			// committed image.
			Bitmap origBmp = workingBitmap.copy(Bitmap.Config.ARGB_8888, true);
			switch (args[0]) { // SUBMODE
			case 1:
				// Crop needs no work here, because runCrop already started the crop activity.
				break;
			case 2:
				// Rotates workingBitmap itself, not a copy, so the rotation is committed at once.
				// A second tap turns the image to 180°, a third to 270°.
				workingBitmap = rotate(workingBitmap);
				publishProgress(workingBitmap);
				break;
			case 3:
				// Enhance uses a fixed 12, whatever the slider says.
				NativeEditor.Enhance(origBmp, 12);
				publishProgress(origBmp);
				break;
			case 4: // Brightness
				// Slider 5 gives 0.5 and slider 10 gives 1.0.
				NativeEditor.Brightness(origBmp, (args[1] / 10.0f));
				publishProgress(origBmp);
				break;
			case 5: // Contrast
				// The contrast level is ten times the slider, so 5 gives 50. The result is
				// published only when a bitmap came back.
				temp = contrast(workingBitmap, 10 * args[1]);
				if (temp != null) {
					publishProgress(temp);
				}
				break;
			default:
				break;
			}
			return null;
		}

		// rotates by 90 degrees
		private Bitmap rotate(Bitmap src) {
			// Turns by 90° clockwise, so width and height swap: 1600 × 1200 becomes 1200 × 1600.
			int bmWidth = src.getWidth();
			int bmHeight = src.getHeight();
			Matrix mat = new Matrix();
			mat.postRotate(90);
			Bitmap dest = Bitmap.createBitmap(src, 0, 0, bmWidth, bmHeight,
					mat, true);
			System.gc();
			return dest;
		}

		/**
		 * Stretches each RGB channel around mid-gray by the factor ((100 + value) / 100)². The
		 * result goes into a new bitmap of the same size and config, and bmp is only read.
		 */
		private Bitmap contrast(Bitmap bmp, double value) {
			int width = bmp.getWidth();
			int height = bmp.getHeight();
			Bitmap bmOut = Bitmap.createBitmap(width, height, bmp.getConfig());
			int A, R, G, B;
			int pixel;

			// get contrast value
			double contrast = Math.pow((100 + value) / 100, 2);

			// Drawing bmp first makes bmOut a full copy. The loop below then overwrites each pixel
			// with its adjusted value.
			Canvas c = new Canvas();
			c.setBitmap(bmOut);
			c.drawBitmap(bmp, 0f, 0f, new Paint(Color.BLACK));

			// scan through all pixels
			for (int x = 0; x < width; ++x) {
				// Uses per-pixel getPixel and setPixel over x and then y, which means width ×
				// height calls of each: 1.92 million for a 1600 × 1200 image.
				for (int y = 0; y < height; ++y) {
					// get pixel color
					pixel = bmp.getPixel(x, y);
					// Alpha is carried over unchanged; only R, G and B are stretched.
					A = Color.alpha(pixel);
					// apply filter contrast for every channel R, G, B
					R = Color.red(pixel);
					// With value 50 the factor is 1.5² = 2.25. R = 200 gives ((0.784 − 0.5) × 2.25
					// + 0.5) × 255 ≈ 290, which the clamp turns into 255. R = 100 gives about 65,
					// and mid-gray 127.5 stays where it is.
					R = (int) (((((R / 255.0) - 0.5) * contrast) + 0.5) * 255.0);
					if (R < 0) {
						R = 0;
					} else if (R > 255) {
						R = 255;
					}

					G = Color.green(pixel);
					G = (int) (((((G / 255.0) - 0.5) * contrast) + 0.5) * 255.0);
					if (G < 0) {
						G = 0;
					} else if (G > 255) {
						G = 255;
					}

					B = Color.blue(pixel);
					B = (int) (((((B / 255.0) - 0.5) * contrast) + 0.5) * 255.0);
					if (B < 0) {
						B = 0;
					} else if (B > 255) {
						B = 255;
					}

					// set new pixel color to output image
					bmOut.setPixel(x, y, Color.argb(A, R, G, B));
				}
			}

			// return final image
			return bmOut;
		}

		/**
		 * Runs on the UI thread for each published result, so the preview and tempBitmap change
		 * together.
		 */
		@Override
		protected void onProgressUpdate(Bitmap... values) {
			tempBitmap = values[0];
			imageView.setImageBitmap(tempBitmap);
		}

		/**
		 * The dialog closes after the last progress update has been delivered.
		 */
		@Override
		protected void onPostExecute(String result) {

			if (dialog.isShowing())
				dialog.dismiss();
		}

	}

	/**
	 * Runs the seven finesse sub-modes on a copy of workingBitmap and publishes the result as the
	 * preview. Most cases divide the slider by 10 and pass that strength to a native call.
	 */
	private class ApplyFinesse extends AsyncTask<Integer, Bitmap, String> {
		ProgressDialog dialog;

		@Override
		protected void onPreExecute() {
			dialog = ProgressDialog.show(getActivity(), null, "Processing");

		}

		@Override
		protected String doInBackground(Integer... params) {
			int[] args = { params[0], params[1] };
			int[] IArray;
			Bitmap temp = null;
			// Every case except Saturation works on this copy, so the committed image stays as it
			// is.
			Bitmap origBmp = workingBitmap.copy(Bitmap.Config.ARGB_8888, true);
			// Strength from the slider: 5 gives 0.5. Cases 1 to 3 and 7 compute the same value
			// again in place.
			float fval = (args[1] / 10.0f);
			switch (args[0]) { // SUBMODE
			// Quicksharp, Toneup and Goldify share one pattern. The pixels go into an int array,
			// the native call receives the array with the size and strength, and the same array is
			// written back into the copy.
			case 1:
				IArray = new int[origBmp.getWidth() * origBmp.getHeight()];
				origBmp.getPixels(IArray, 0, origBmp.getWidth(), 0, 0, origBmp
						.getWidth(), origBmp.getHeight());
				NativeFinesse.Quicksharp(IArray, origBmp.getWidth(), origBmp
						.getHeight(), (args[1] / 10.0f));
				origBmp.setPixels(IArray, 0, origBmp.getWidth(), 0, 0, origBmp
						.getWidth(), origBmp.getHeight());
				publishProgress(origBmp);
				break;
			case 2:
				IArray = new int[origBmp.getWidth() * origBmp.getHeight()];
				origBmp.getPixels(IArray, 0, origBmp.getWidth(), 0, 0, origBmp
						.getWidth(), origBmp.getHeight());
				NativeFinesse.Toneup(IArray, origBmp.getWidth(), origBmp
						.getHeight(), (args[1] / 10.0f));
				origBmp.setPixels(IArray, 0, origBmp.getWidth(), 0, 0, origBmp
						.getWidth(), origBmp.getHeight());
				publishProgress(origBmp);
				break;
			case 3:
				IArray = new int[origBmp.getWidth() * origBmp.getHeight()];
				origBmp.getPixels(IArray, 0, origBmp.getWidth(), 0, 0, origBmp
						.getWidth(), origBmp.getHeight());
				NativeFinesse.Goldify(IArray, origBmp.getWidth(), origBmp
						.getHeight(), (args[1] / 10.0f));
				origBmp.setPixels(IArray, 0, origBmp.getWidth(), 0, 0, origBmp
						.getWidth(), origBmp.getHeight());
				publishProgress(origBmp);
				break;
			// Dim takes the copy plus the dim_filter overlay scaled to the copy's size, with
			// strength fval, and changes the copy in place.
			case 4: // Dim
				NativeFinesse.Dim(
						origBmp,
						Utils.convert(
								Bitmap.createScaledBitmap(BitmapFactory
										.decodeResource(getActivity()
												.getResources(),
												R.drawable.dim_filter), origBmp
										.getWidth(), origBmp.getHeight(), true),
								Bitmap.Config.ARGB_8888), fval);
				publishProgress(origBmp);
				break;
			// Saturation uses a ColorMatrix on a Canvas rather than native code. The raw slider
			// value is passed, and boost divides it by 10 itself.
			case 5: // Saturation boost
				temp = boost(Utils.convert(workingBitmap,
						Bitmap.Config.ARGB_8888), args[1]);
				if (temp != null)
					publishProgress(temp);
				break;
			case 6: // De Colour
				// Decolor works on the copy in place with strength fval.
				NativeFinesse.Decolor(origBmp, fval);
				publishProgress(origBmp);
				break;
			// Reverse follows the same array round trip as cases 1 to 3.
			case 7: // Reverse
				IArray = new int[origBmp.getWidth() * origBmp.getHeight()];
				origBmp.getPixels(IArray, 0, origBmp.getWidth(), 0, 0, origBmp
						.getWidth(), origBmp.getHeight());
				NativeFinesse.Reverse(IArray, origBmp.getWidth(), origBmp
						.getHeight(), (args[1] / 10.0f));
				origBmp.setPixels(IArray, 0, origBmp.getWidth(), 0, 0, origBmp
						.getWidth(), origBmp.getHeight());
				publishProgress(origBmp);
				break;
			default:
				break;
			}
			return null;
		}

		/**
		 * Saturation is 1 + p/10, so slider 5 gives 1.5 and slider 0 gives 1.0, which leaves
		 * colors unchanged. The result is a new ARGB_8888 bitmap, and src is only drawn from.
		 */
		private Bitmap boost(Bitmap src, float p) {
			final Bitmap boosted = Bitmap.createBitmap(src.getWidth(),
					src.getHeight(), Bitmap.Config.ARGB_8888);
			float saturation = 1 + (p / 10.0f);
			final Canvas c = new Canvas(boosted);
			final Paint paint = new Paint();
			final ColorMatrix cm = new ColorMatrix();
			cm.setSaturation(saturation);
			final ColorMatrixColorFilter filter = new ColorMatrixColorFilter(
					cm);
			paint.setColorFilter(filter);
			c.drawBitmap(src, 0, 0, paint);
			return boosted;
		}

		/**
		 * Same preview update as in ApplyEditor: tempBitmap and the ImageView change together on
		 * the UI thread.
		 */
		@Override
		protected void onProgressUpdate(Bitmap... values) {
			tempBitmap = values[0];
			imageView.setImageBitmap(tempBitmap);
		}

		@Override
		protected void onPostExecute(String result) {

			if (dialog.isShowing())
				dialog.dismiss();
		}

	}

	/**
	 * Draws one of twelve frame overlays over the committed image and publishes the composite as
	 * the preview.
	 */
	private class ApplyFrames extends AsyncTask<Integer, Bitmap, String> {
		ProgressDialog dialog;

		@Override
		protected void onPreExecute() {
			dialog = ProgressDialog.show(getActivity(), null, "Processing");

		}

		@Override
		protected String doInBackground(Integer... params) {
			int[] args = { params[0] };

			Bitmap result = null;
			// Sub-modes 1 to 12 map directly to frame1 to frame12. The decoded frame is passed to
			// combineImages at the end.
			switch (args[0]) { // SUBMODE
			case 1:
				result = BitmapFactory.decodeResource(getResources(),
						R.drawable.frame1);
				break;
			case 2:
				result = BitmapFactory.decodeResource(getResources(),
						R.drawable.frame2);
				break;
			case 3:

				result = BitmapFactory.decodeResource(getResources(),
						R.drawable.frame3);
				break;
			case 4:
				result = BitmapFactory.decodeResource(getResources(),
						R.drawable.frame4);
				break;
			case 5:
				result = BitmapFactory.decodeResource(getResources(),
						R.drawable.frame5);
				break;
			case 6:
				result = BitmapFactory.decodeResource(getResources(),
						R.drawable.frame6);
				break;
			case 7:

				result = BitmapFactory.decodeResource(getResources(),
						R.drawable.frame7);
				break;
			case 8:

				result = BitmapFactory.decodeResource(getResources(),
						R.drawable.frame8);
				break;
			case 9:
				result = BitmapFactory.decodeResource(getResources(),
						R.drawable.frame9);
				break;
			case 10:

				result = BitmapFactory.decodeResource(getResources(),
						R.drawable.frame10);
				break;
			case 11:
				result = BitmapFactory.decodeResource(getResources(),
						R.drawable.frame11);
				break;
			case 12:

				result = BitmapFactory.decodeResource(getResources(),
						R.drawable.frame12);
				break;

			default:
				break;
			}
			// The composite is built from workingBitmap, so frames do not stack when the user taps
			// several. Apply is still needed to commit the frame.
			publishProgress(combineImages(result, workingBitmap));
			return null;
		}

		/**
		 * Stretches the frame to the photo's size and draws it over the photo on a new ARGB_8888
		 * bitmap, so the photo shows through wherever the frame is transparent. A 500 × 500 frame
		 * over a 1600 × 1200 photo is scaled to 1600 × 1200.
		 */
		private Bitmap combineImages(Bitmap frame, Bitmap photo) {
			Bitmap combined = null;
			Bitmap scaledFrame = Bitmap.createScaledBitmap(frame, photo.getWidth(),
					photo.getHeight(), true);

			combined = Bitmap
					.createBitmap(scaledFrame.getWidth(), scaledFrame.getHeight(),
							Bitmap.Config.ARGB_8888);

			Canvas comboImage = new Canvas(combined);

			// Order matters: photo first, frame second, so the frame ends up on top.
			comboImage.drawBitmap(photo, 0, 0, null);
			comboImage.drawBitmap(scaledFrame, 0, 0, null);

			return combined;
		}

		/**
		 * Sets the composite as the preview on the UI thread.
		 */
		@Override
		protected void onProgressUpdate(Bitmap... values) {
			tempBitmap = values[0];
			imageView.setImageBitmap(tempBitmap);
		}

		@Override
		protected void onPostExecute(String result) {

			if (dialog.isShowing())
				dialog.dismiss();
		}

	}

	/**
	 * Writes the current preview, applied or not, to a timestamped PNG in .FusionTemp. It then
	 * opens a chooser for an ACTION_SEND intent with the file attached and a subject line.
	 */
	private void mailSave() {
		new AsyncTask<String, Void, String>() {

			@Override
			protected String doInBackground(String... params) {
				try {
					// The millisecond timestamp keeps successive shares from overwriting each
					// other, as in Fusion1700000000000.png.
					String fileName = "Fusion"
							+ String.valueOf(System.currentTimeMillis()) + ".png";
					File sdCardDirectory = new File(Environment
							.getExternalStorageDirectory().getAbsolutePath()
							+ File.separator + ".FusionTemp");

					// The folder is the one created in saveForHistory; this method does not create
					// it.
					File image = new File(sdCardDirectory, fileName);
					FileOutputStream outStream;
					outStream = new FileOutputStream(image);
					tempBitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
					/* 100 to keep full quality of the image */
					outStream.flush();
					outStream.close();
					Intent emailIntent = null;
					emailIntent = new Intent(Intent.ACTION_SEND);
					emailIntent.setType("application/image");
					emailIntent.setType("image/*");
					emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
							"Fusion Android");
					emailIntent.putExtra(Intent.EXTRA_STREAM,
							Uri.fromFile(image));
					getActivity().startActivity(
							Intent.createChooser(emailIntent, "Send mail..."));
				} catch (Exception e) {

					// Any exception, not only memory ones, produces the message below. It is
					// returned to onPostExecute and shown there as a toast on the UI thread.
					e.printStackTrace();
					return "Low Memory Error! Please free memory and try again";
				}
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				// A null result means the chooser was started and nothing needs to be shown.
				if (result != null)
					Utils.toast(getActivity(), result);
			}

		}.execute("");

	}

	/**
	 * Same file write as mailSave, but the ACTION_SEND has no subject and the chooser is titled
	 * for opening in another app.
	 */
	private void otherSave() {
		new AsyncTask<String, Void, String>() {

			@Override
			protected String doInBackground(String... params) {
				try {
					String fileName = "Fusion"
							+ String.valueOf(System.currentTimeMillis()) + ".png";
					File sdCardDirectory = new File(Environment
							.getExternalStorageDirectory().getAbsolutePath()
							+ File.separator + ".FusionTemp");

					File image = new File(sdCardDirectory, fileName);
					FileOutputStream outStream;
					outStream = new FileOutputStream(image);
					tempBitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
					/* 100 to keep full quality of the image */
					outStream.flush();
					outStream.close();
					Intent shareCaptionIntent = null;
					shareCaptionIntent = new Intent(
							android.content.Intent.ACTION_SEND);
					shareCaptionIntent.setType("image/*");
					shareCaptionIntent.putExtra(Intent.EXTRA_STREAM,
							Uri.fromFile(image));
					Intent chooser = Intent.createChooser(shareCaptionIntent,
							"Open in...");
					// Started from the fragment instead of the activity.
					startActivity(chooser);
				} catch (Exception e) {
					e.printStackTrace();
					return "Low Memory Error! Please free memory and try again";
				}
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				// Shows the error text, if any, on the UI thread.
				if (result != null)
					Utils.toast(getActivity(), result);
			}

		}.execute("");

	}

	/**
	 * Runs on the UI thread. It writes the committed image, not the preview, to
	 * .FusionTemp/crop.png and opens CropImage on that path with request code 401. Any exception
	 * is printed, and the crop activity is then not started.
	 */
	private void runCrop() {
		try {
			File sdCardDirectory = null;
			// The name is fixed, so each crop overwrites the previous crop.png.
			String fileName = "crop" + ".png";
			sdCardDirectory = new File(Environment.getExternalStorageDirectory()
					.getAbsolutePath() + File.separator + ".FusionTemp");
			File image = new File(sdCardDirectory, fileName);

			FileOutputStream outStream;
			outStream = new FileOutputStream(image);
			workingBitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
			outStream.flush();
			outStream.close();
			// The same path as the file written above, kept in croppedFilePath.
			croppedFilePath = Environment.getExternalStorageDirectory()
					.getAbsolutePath()
					+ File.separator
					+ ".FusionTemp"
					+ File.separator + fileName;
			Intent intent = new Intent(getActivity(), CropImage.class);
			intent.putExtra("image-path", croppedFilePath);
			// scale true and aspectX and aspectY of 0 are passed to CropImage unchanged.
			intent.putExtra("scale", true);
			intent.putExtra("aspectX", 0);
			intent.putExtra("aspectY", 0);
			startActivityForResult(intent, 401);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    // One finished thumbnail and its position in the row.
    public class Progress {
        public final Bitmap thumb;
        /**
         * 1-based slot number. onProgressUpdate maps it to the view tagged subMode_<value>.
         */
        public final int value;

        public Progress(int value, Bitmap thumb) {
            this.thumb = thumb;
            this.value = value;
        }
    }

    // Builds the five preview thumbnails for the given pack and mode.
	private class GenerateEffectThumbnail extends
			AsyncTask<Integer, Progress, String> {

        /**
         * Produces the five variants for one mode, each from a fresh copy of the small base image,
         * and publishes each one as soon as it is done so the slots fill one by one. It has no
         * dialog and returns null.
         */
        @Override
        protected String doInBackground(Integer... params) {
            Bitmap thumbImg;
            Bitmap thumbBitmap;
            
            int pack;
            int mode;
            int[] pixels;
            int[] thumbPixels;
            int[] intDstImg;
            int i;

            // Same 95-unit size as the sub-mode slots, which is 213 pixels at scaleX 2.25.
            final int thumbwidth = (int)(95 * scaleX);
            
            pack = params[0];
            mode = params[1];
            // The base image is MainActivity.resultantImage, the unedited composition, scaled to a
            // square. A 1600 × 1200 source is squeezed horizontally, and committed edits are not
            // part of the previews.
            thumbImg = Bitmap.createScaledBitmap(MainActivity.resultantImage, 
                    thumbwidth, thumbwidth, true);
            
            // Only packs 1 and 2 have branches. Any other pack publishes nothing, and the slot
            // images stay as they were.
            switch (pack) {
            // effect packs
            case 1:
                
                switch (mode) {
                
                // Mode 1 uses Cuttle at 0.8 for variant 1. Variants 2 to 5 blend colorpatch1, 2, 3
                // or 6 at 0.7 and then apply Cuttle at 0.2.
                case 1: for(i = 1; i <= 5; i++){
                            // A new copy on each pass keeps the variants from building on one
                            // another.
                            thumbBitmap = thumbImg.copy(Bitmap.Config.ARGB_8888, true);
                            
                            switch (i){
                            case 1: NativeEffects.Cuttle(thumbBitmap, (float)0.8);
                                    publishProgress(new Progress(i, thumbBitmap));
                                    break;
                            
                            // Each variant decodes its full-size patch resource and scales it down
                            // to the thumbnail.
                            case 2: NativeBlend.PhotoshopHardLightBlending(thumbBitmap, 
                                        Utils.convert(Bitmap.createScaledBitmap(
                                                BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.colorpatch1), 
                                                thumbBitmap.getWidth(), 
                                                thumbBitmap.getHeight(), 
                                                        true), Bitmap.Config.ARGB_8888), (float)0.7);
                                    NativeEffects.Cuttle(thumbBitmap, (float)0.2);
                                    publishProgress(new Progress(i, thumbBitmap));
                                    break;
                            case 3: NativeBlend.PhotoshopHardLightBlending(thumbBitmap, 
                                        Utils.convert(Bitmap.createScaledBitmap(
                                                BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.colorpatch2), 
                                                 thumbBitmap.getWidth(), 
                                                thumbBitmap.getHeight(), 
                                                        true), Bitmap.Config.ARGB_8888), (float)0.7);
                                    NativeEffects.Cuttle(thumbBitmap, (float)0.2);
                                    publishProgress(new Progress(i, thumbBitmap));
                                    break;
                            case 4: NativeBlend.PhotoshopHardLightBlending(thumbBitmap, 
                                        Utils.convert(Bitmap.createScaledBitmap(
                                                BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.colorpatch3), 
                                                 thumbBitmap.getWidth(), 
                                                thumbBitmap.getHeight(), 
                                                        true), Bitmap.Config.ARGB_8888), (float)0.7);
                                    NativeEffects.Cuttle(thumbBitmap, (float)0.2);
                                    publishProgress(new Progress(i, thumbBitmap));
                                    break;
                            case 5: NativeBlend.PhotoshopHardLightBlending(thumbBitmap, 
                                        Utils.convert(Bitmap.createScaledBitmap(
                                                BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.colorpatch6), 
                                                 thumbBitmap.getWidth(), 
                                                thumbBitmap.getHeight(), 
                                                        true), Bitmap.Config.ARGB_8888), (float)0.7);
                                    NativeEffects.Cuttle(thumbBitmap, (float)0.2);
                                    publishProgress(new Progress(i, thumbBitmap));
                                    break;
                            }
                        }
                            
                        break;
                        
                // Mode 2 embosses at 0.1 into a fresh bitmap. Variants 2 to 5 then blend
                // colorpatch1, 2, 3 or 6 over it at 0.2.
                case 2: for(i = 1; i <= 5; i++){
                            thumbBitmap = thumbImg.copy(Bitmap.Config.ARGB_8888, true);

                            switch (i){
                            case 1: pixels = new int[thumbBitmap.getWidth() * thumbBitmap.getHeight()];
                                    thumbBitmap.getPixels(pixels, 0, thumbBitmap.getWidth(), 
                                        0, 0, thumbBitmap.getWidth(), thumbBitmap.getHeight());
                                    thumbPixels = new int[thumbBitmap.getWidth() * thumbBitmap.getHeight()];

                                    NativeEffects.Emboss(pixels, thumbPixels, 
                                        thumbBitmap.getWidth(), 
                                                    thumbBitmap.getHeight(), (float)0.1);
                                    // intDstImg is another reference to thumbPixels, not a copy.
                                    intDstImg = thumbPixels;

                                    thumbBitmap = Bitmap.createBitmap(thumbBitmap.getWidth(), 
                                            thumbBitmap.getHeight(), thumbBitmap.getConfig());
                                    thumbBitmap.setPixels(intDstImg, 0, 
                                        thumbBitmap.getWidth(), 0, 0, 
                                        thumbBitmap.getWidth(), thumbBitmap.getHeight());
                                    publishProgress(new Progress(i, thumbBitmap));
                                    break;
                            case 2: pixels = new int[thumbBitmap.getWidth() * thumbBitmap.getHeight()];
                                    thumbBitmap.getPixels(pixels, 0, thumbBitmap.getWidth(), 
                                            0, 0, thumbBitmap.getWidth(), 
                                            thumbBitmap.getHeight());
                                    thumbPixels = new int[thumbBitmap.getWidth() * thumbBitmap.getHeight()];

                                    NativeEffects.Emboss(pixels, thumbPixels, 
                                        thumbBitmap.getWidth(), thumbBitmap.getHeight(), 
                                                (float)0.1);
                                    intDstImg = thumbPixels;

                                    thumbBitmap = Bitmap.createBitmap(thumbBitmap.getWidth(), 
                                            thumbBitmap.getHeight(), thumbBitmap.getConfig());
                                    thumbBitmap.setPixels(intDstImg, 0, 
                                            thumbBitmap.getWidth(), 0, 0, 
                                            thumbBitmap.getWidth(), thumbBitmap.getHeight());
                                    NativeBlend.PhotoshopHardLightBlending(thumbBitmap, 
                                        Utils.convert(Bitmap.createScaledBitmap(
                                                BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.colorpatch1), 
                                                thumbBitmap.getWidth(), 
                                                thumbBitmap.getHeight(), 
                                                        true), Bitmap.Config.ARGB_8888), (float)0.2);
                                    publishProgress(new Progress(i, thumbBitmap));
                                    break;
                            case 3: pixels = new int[thumbBitmap.getWidth() * thumbBitmap.getHeight()];
                                    thumbBitmap.getPixels(pixels, 0, thumbBitmap.getWidth(), 
                                            0, 0, thumbBitmap.getWidth(), 
                                            thumbBitmap.getHeight());
                                    thumbPixels = new int[thumbBitmap.getWidth() * thumbBitmap.getHeight()];

                                    NativeEffects.Emboss(pixels, thumbPixels, 
                                                    thumbBitmap.getWidth(), 
                                                    thumbBitmap.getHeight(), (float)0.1);
                                    intDstImg = thumbPixels;

                                    thumbBitmap = Bitmap.createBitmap(thumbBitmap.getWidth(), 
                                            thumbBitmap.getHeight(), thumbBitmap.getConfig());
                                    thumbBitmap.setPixels(intDstImg, 0, 
                                            thumbBitmap.getWidth(), 0, 0, 
                                            thumbBitmap.getWidth(), thumbBitmap.getHeight());
                                    NativeBlend.PhotoshopHardLightBlending(thumbBitmap, 
                                        Utils.convert(Bitmap.createScaledBitmap(
                                                BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.colorpatch2), 
                                                 thumbBitmap.getWidth(), 
                                                thumbBitmap.getHeight(), 
                                                        true), Bitmap.Config.ARGB_8888), (float)0.2);
                                    publishProgress(new Progress(i, thumbBitmap));
                                    break;
                            case 4: pixels = new int[thumbBitmap.getWidth() * thumbBitmap.getHeight()];
                                    thumbBitmap.getPixels(pixels, 0, thumbBitmap.getWidth(), 
                                        0, 0, thumbBitmap.getWidth(), 
                                                thumbBitmap.getHeight());
                                    thumbPixels = new int[thumbBitmap.getWidth() * thumbBitmap.getHeight()];

                                    NativeEffects.Emboss(pixels, thumbPixels, 
                                                    thumbBitmap.getWidth(), 
                                                    thumbBitmap.getHeight(), (float)0.1);
                                    intDstImg = thumbPixels;

                                    thumbBitmap = Bitmap.createBitmap(thumbBitmap.getWidth(), 
                                            thumbBitmap.getHeight(), thumbBitmap.getConfig());
                                    thumbBitmap.setPixels(intDstImg, 0, 
                                            thumbBitmap.getWidth(), 0, 0, 
                                            thumbBitmap.getWidth(), thumbBitmap.getHeight());
                                    NativeBlend.PhotoshopHardLightBlending(thumbBitmap, 
                                        Utils.convert(Bitmap.createScaledBitmap(
                                                BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.colorpatch3), 
                                                 thumbBitmap.getWidth(), 
                                                thumbBitmap.getHeight(), 
                                                        true), Bitmap.Config.ARGB_8888), (float)0.2);
                                    publishProgress(new Progress(i, thumbBitmap));
                                    break;
                            case 5: pixels = new int[thumbBitmap.getWidth() * thumbBitmap.getHeight()];
                                    thumbBitmap.getPixels(pixels, 0, thumbBitmap.getWidth(), 
                                            0, 0, thumbBitmap.getWidth(), 
                                                    thumbBitmap.getHeight());
                                    thumbPixels = new int[thumbBitmap.getWidth() * thumbBitmap.getHeight()];

                                    NativeEffects.Emboss(pixels, thumbPixels, 
                                                    thumbBitmap.getWidth(), 
                                                    thumbBitmap.getHeight(), (float)0.1);
                                    intDstImg = thumbPixels;

                                    thumbBitmap = Bitmap.createBitmap(thumbBitmap.getWidth(), 
                                            thumbBitmap.getHeight(), thumbBitmap.getConfig());
                                    thumbBitmap.setPixels(intDstImg, 0, 
                                            thumbBitmap.getWidth(), 0, 0, 
                                            thumbBitmap.getWidth(), thumbBitmap.getHeight());
                                    NativeBlend.PhotoshopHardLightBlending(thumbBitmap, 
                                        Utils.convert(Bitmap.createScaledBitmap(
                                                BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.colorpatch6), 
                                                 thumbBitmap.getWidth(), 
                                                thumbBitmap.getHeight(), 
                                                        true), Bitmap.Config.ARGB_8888), (float)0.2);
                                    publishProgress(new Progress(i, thumbBitmap));
                                    break;
                            }
                            
                        }
                        break;

                // Mode 3 (Windy) runs Windy at 0.8 for variant 1. Variants 2 to 5 blend a patch at
                // 0.7 first and then use Windy at 0.5.
                case 3: for(i = 1; i <= 5; i++){
                            thumbBitmap = thumbImg.copy(Bitmap.Config.ARGB_8888, true);
                            
                            // Allocated on every pass before the switch and filled with the same
                            // snapshot as pixels inside each case.
                            int[] pixels2 = new int[thumbBitmap.getWidth() * thumbBitmap.getHeight()];
                            switch (i){
                            case 1: pixels = new int[thumbBitmap.getWidth() * thumbBitmap.getHeight()];
                                    thumbBitmap.getPixels(pixels, 0, thumbBitmap.getWidth(), 
                                        0, 0, thumbBitmap.getWidth(), 
                                                thumbBitmap.getHeight());
                                    thumbBitmap.getPixels(pixels2, 0, thumbBitmap.getWidth(), 
                                        0, 0, thumbBitmap.getWidth(), 
                                                thumbBitmap.getHeight());
                                    thumbPixels = new int[thumbBitmap.getWidth() * thumbBitmap.getHeight()];

                                    NativeEffects.Windy(pixels, pixels2, thumbPixels, 
                                        thumbBitmap.getWidth(), 
                                                    thumbBitmap.getHeight(), (float)0.8);
                                    intDstImg = thumbPixels;

                                    thumbBitmap = Bitmap.createBitmap(thumbBitmap.getWidth(), 
                                            thumbBitmap.getHeight(), thumbBitmap.getConfig());
                                    thumbBitmap.setPixels(intDstImg, 0, 
                                            thumbBitmap.getWidth(), 0, 0, 
                                            thumbBitmap.getWidth(), thumbBitmap.getHeight());
                                    publishProgress(new Progress(i, thumbBitmap));
                                    break;
                            case 2: NativeBlend.PhotoshopHardLightBlending(thumbBitmap, 
                                        Utils.convert(Bitmap.createScaledBitmap(
                                                BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.colorpatch1), 
                                                 thumbBitmap.getWidth(), 
                                                thumbBitmap.getHeight(), 
                                                        true), Bitmap.Config.ARGB_8888), (float)0.7);
                                    pixels = new int[thumbBitmap.getWidth() * thumbBitmap.getHeight()];
                                    thumbBitmap.getPixels(pixels, 0, thumbBitmap.getWidth(), 
                                        0, 0, thumbBitmap.getWidth(), 
                                                thumbBitmap.getHeight());
                                    thumbBitmap.getPixels(pixels2, 0, thumbBitmap.getWidth(), 
                                        0, 0, thumbBitmap.getWidth(), 
                                                thumbBitmap.getHeight());
                                    thumbPixels = new int[thumbBitmap.getWidth() * thumbBitmap.getHeight()];

                                    NativeEffects.Windy(pixels, pixels2, thumbPixels, 
                                        thumbBitmap.getWidth(), 
                                                    thumbBitmap.getHeight(), (float)0.5);
                                    intDstImg = thumbPixels;

                                    thumbBitmap = Bitmap.createBitmap(thumbBitmap.getWidth(), 
                                            thumbBitmap.getHeight(), thumbBitmap.getConfig());
                                    thumbBitmap.setPixels(intDstImg, 0, 
                                            thumbBitmap.getWidth(), 0, 0, 
                                            thumbBitmap.getWidth(), thumbBitmap.getHeight());
                                    publishProgress(new Progress(i, thumbBitmap));
                                    break;
                            case 3: NativeBlend.PhotoshopHardLightBlending(thumbBitmap, 
                                        Utils.convert(Bitmap.createScaledBitmap(
                                                BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.colorpatch2), 
                                                 thumbBitmap.getWidth(), 
                                                thumbBitmap.getHeight(), 
                                                        true), Bitmap.Config.ARGB_8888), (float)0.7);
                                    pixels = new int[thumbBitmap.getWidth() * thumbBitmap.getHeight()];
                                    thumbBitmap.getPixels(pixels, 0, thumbBitmap.getWidth(), 
                                        0, 0, thumbBitmap.getWidth(), 
                                                thumbBitmap.getHeight());
                                    thumbBitmap.getPixels(pixels2, 0, thumbBitmap.getWidth(), 
                                        0, 0, thumbBitmap.getWidth(), 
                                                thumbBitmap.getHeight());
                                    thumbPixels = new int[thumbBitmap.getWidth() * thumbBitmap.getHeight()];

                                    NativeEffects.Windy(pixels, pixels2, thumbPixels, 
                                        thumbBitmap.getWidth(), 
                                                    thumbBitmap.getHeight(), (float)0.5);
                                    intDstImg = thumbPixels;

                                    thumbBitmap = Bitmap.createBitmap(thumbBitmap.getWidth(), 
                                            thumbBitmap.getHeight(), thumbBitmap.getConfig());
                                    thumbBitmap.setPixels(intDstImg, 0, 
                                            thumbBitmap.getWidth(), 0, 0, 
                                            thumbBitmap.getWidth(), thumbBitmap.getHeight());
                                    publishProgress(new Progress(i, thumbBitmap));
                                    break;
                            case 4: NativeBlend.PhotoshopHardLightBlending(thumbBitmap, 
                                        Utils.convert(Bitmap.createScaledBitmap(
                                                BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.colorpatch3), 
                                                 thumbBitmap.getWidth(), 
                                                thumbBitmap.getHeight(), 
                                                        true), Bitmap.Config.ARGB_8888), (float)0.7);
                                    pixels = new int[thumbBitmap.getWidth() * thumbBitmap.getHeight()];
                                    thumbBitmap.getPixels(pixels, 0, thumbBitmap.getWidth(), 
                                        0, 0, thumbBitmap.getWidth(), 
                                                thumbBitmap.getHeight());
                                    thumbBitmap.getPixels(pixels2, 0, thumbBitmap.getWidth(), 
                                        0, 0, thumbBitmap.getWidth(), 
                                                thumbBitmap.getHeight());
                                    thumbPixels = new int[thumbBitmap.getWidth() * thumbBitmap.getHeight()];

                                    NativeEffects.Windy(pixels, pixels2, thumbPixels, 
                                        thumbBitmap.getWidth(), 
                                                    thumbBitmap.getHeight(), (float)0.5);
                                    intDstImg = thumbPixels;

                                    thumbBitmap = Bitmap.createBitmap(thumbBitmap.getWidth(), 
                                            thumbBitmap.getHeight(), thumbBitmap.getConfig());
                                    thumbBitmap.setPixels(intDstImg, 0, 
                                            thumbBitmap.getWidth(), 0, 0, 
                                            thumbBitmap.getWidth(), thumbBitmap.getHeight());
                                    publishProgress(new Progress(i, thumbBitmap));
                                    break;
                            case 5: NativeBlend.PhotoshopHardLightBlending(thumbBitmap, 
                                        Utils.convert(Bitmap.createScaledBitmap(
                                                BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.colorpatch6), 
                                                 thumbBitmap.getWidth(), 
                                                thumbBitmap.getHeight(), 
                                                        true), Bitmap.Config.ARGB_8888), (float)0.7);
                                    pixels = new int[thumbBitmap.getWidth() * thumbBitmap.getHeight()];
                                    thumbBitmap.getPixels(pixels, 0, thumbBitmap.getWidth(), 
                                        0, 0, thumbBitmap.getWidth(), 
                                                thumbBitmap.getHeight());
                                    thumbBitmap.getPixels(pixels2, 0, thumbBitmap.getWidth(), 
                                        0, 0, thumbBitmap.getWidth(), 
                                                thumbBitmap.getHeight());
                                    thumbPixels = new int[thumbBitmap.getWidth() * thumbBitmap.getHeight()];

                                    NativeEffects.Windy(pixels, pixels2, thumbPixels, 
                                        thumbBitmap.getWidth(), 
                                        thumbBitmap.getHeight(), (float)0.5);
                                    intDstImg = thumbPixels;

                                    thumbBitmap = Bitmap.createBitmap(thumbBitmap.getWidth(), 
                                            thumbBitmap.getHeight(), thumbBitmap.getConfig());
                                    thumbBitmap.setPixels(intDstImg, 0, 
                                            thumbBitmap.getWidth(), 0, 0, 
                                            thumbBitmap.getWidth(), thumbBitmap.getHeight());
                                    publishProgress(new Progress(i, thumbBitmap));
                                    break;
                            }
                        }
                    break;
                
                // Mode 4 uses Chalkbrush at 0.5 for every variant. Variants 2 to 5 blend
                // colorpatch1, 2, 3 or 6 at 0.7 first.
                case 4: for(i = 1; i <= 5; i++){
                            thumbBitmap = thumbImg.copy(Bitmap.Config.ARGB_8888, true);
                            switch (i){
                            case 1: pixels = new int[thumbBitmap.getWidth() * thumbBitmap.getHeight()];

                                    thumbBitmap.getPixels(pixels, 0, thumbBitmap.getWidth(), 
                                        0, 0, thumbBitmap.getWidth(), 
                                                thumbBitmap.getHeight());
                                    thumbPixels = new int[thumbBitmap.getWidth() * thumbBitmap.getHeight()];

                                    NativeEffects.Chalkbrush(pixels, thumbPixels, 
                                        thumbBitmap.getWidth(), 
                                                    thumbBitmap.getHeight(), (float)0.5);
                                    intDstImg = thumbPixels;

                                    thumbBitmap = Bitmap.createBitmap(thumbBitmap.getWidth(), 
                                            thumbBitmap.getHeight(), thumbBitmap.getConfig());
                                    thumbBitmap.setPixels(intDstImg, 0, 
                                            thumbBitmap.getWidth(), 0, 0, 
                                            thumbBitmap.getWidth(), thumbBitmap.getHeight());
                                    publishProgress(new Progress(i, thumbBitmap));
                                    break;
                            case 2: NativeBlend.PhotoshopHardLightBlending(thumbBitmap, 
                                        Utils.convert(Bitmap.createScaledBitmap(
                                                BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.colorpatch1), 
                                                 thumbBitmap.getWidth(), 
                                                thumbBitmap.getHeight(), 
                                                        true), Bitmap.Config.ARGB_8888), (float)0.7);
                                    pixels = new int[thumbBitmap.getWidth() * thumbBitmap.getHeight()];
                                    thumbBitmap.getPixels(pixels, 0, thumbBitmap.getWidth(), 
                                        0, 0, thumbBitmap.getWidth(), 
                                                thumbBitmap.getHeight());
                                    thumbPixels = new int[thumbBitmap.getWidth() * thumbBitmap.getHeight()];

                                    NativeEffects.Chalkbrush(pixels, thumbPixels, 
                                        thumbBitmap.getWidth(), 
                                                    thumbBitmap.getHeight(), (float)0.5);
                                    intDstImg = thumbPixels;

                                    thumbBitmap = Bitmap.createBitmap(thumbBitmap.getWidth(), 
                                            thumbBitmap.getHeight(), thumbBitmap.getConfig());
                                    thumbBitmap.setPixels(intDstImg, 0, 
                                            thumbBitmap.getWidth(), 0, 0, 
                                            thumbBitmap.getWidth(), thumbBitmap.getHeight());
                                    publishProgress(new Progress(i, thumbBitmap));
                                    break;
                            case 3: NativeBlend.PhotoshopHardLightBlending(thumbBitmap, 
                                        Utils.convert(Bitmap.createScaledBitmap(
                                                BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.colorpatch2), 
                                                 thumbBitmap.getWidth(), 
                                                thumbBitmap.getHeight(), 
                                                        true), Bitmap.Config.ARGB_8888), (float)0.7);
                                    pixels = new int[thumbBitmap.getWidth() * thumbBitmap.getHeight()];
                                    thumbBitmap.getPixels(pixels, 0, thumbBitmap.getWidth(), 
                                        0, 0, thumbBitmap.getWidth(), 
                                                thumbBitmap.getHeight());
                                    thumbPixels = new int[thumbBitmap.getWidth() * thumbBitmap.getHeight()];

                                    NativeEffects.Chalkbrush(pixels, thumbPixels, 
                                        thumbBitmap.getWidth(), 
                                                    thumbBitmap.getHeight(), (float)0.5);
                                    intDstImg = thumbPixels;

                                    thumbBitmap = Bitmap.createBitmap(thumbBitmap.getWidth(), 
                                            thumbBitmap.getHeight(), thumbBitmap.getConfig());
                                    thumbBitmap.setPixels(intDstImg, 0, 
                                            thumbBitmap.getWidth(), 0, 0, 
                                            thumbBitmap.getWidth(), thumbBitmap.getHeight());
                                    publishProgress(new Progress(i, thumbBitmap));
                                    break;
                            case 4: NativeBlend.PhotoshopHardLightBlending(thumbBitmap, 
                                        Utils.convert(Bitmap.createScaledBitmap(
                                                BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.colorpatch3), 
                                                 thumbBitmap.getWidth(), 
                                                thumbBitmap.getHeight(), 
                                                        true), Bitmap.Config.ARGB_8888), (float)0.7);
                                    pixels = new int[thumbBitmap.getWidth() * thumbBitmap.getHeight()];
                                    thumbBitmap.getPixels(pixels, 0, thumbBitmap.getWidth(), 
                                        0, 0, thumbBitmap.getWidth(), 
                                                thumbBitmap.getHeight());
                                    thumbPixels = new int[thumbBitmap.getWidth() * thumbBitmap.getHeight()];

                                    NativeEffects.Chalkbrush(pixels, thumbPixels, 
                                        thumbBitmap.getWidth(), 
                                                    thumbBitmap.getHeight(), (float)0.5);
                                    intDstImg = thumbPixels;

                                    thumbBitmap = Bitmap.createBitmap(thumbBitmap.getWidth(), 
                                            thumbBitmap.getHeight(), thumbBitmap.getConfig());
                                    thumbBitmap.setPixels(intDstImg, 0, 
                                            thumbBitmap.getWidth(), 0, 0, 
                                            thumbBitmap.getWidth(), thumbBitmap.getHeight());
                                    publishProgress(new Progress(i, thumbBitmap));
                                    break;
                            case 5: NativeBlend.PhotoshopHardLightBlending(thumbBitmap, 
                                        Utils.convert(Bitmap.createScaledBitmap(
                                                BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.colorpatch6), 
                                                 thumbBitmap.getWidth(), 
                                                thumbBitmap.getHeight(), 
                                                        true), Bitmap.Config.ARGB_8888), (float)0.7);
                                    pixels = new int[thumbBitmap.getWidth() * thumbBitmap.getHeight()];
                                    thumbBitmap.getPixels(pixels, 0, thumbBitmap.getWidth(), 
                                        0, 0, thumbBitmap.getWidth(), 
                                                thumbBitmap.getHeight());
                                    thumbPixels = new int[thumbBitmap.getWidth() * thumbBitmap.getHeight()];

                                    NativeEffects.Chalkbrush(pixels, thumbPixels, 
                                        thumbBitmap.getWidth(), 
                                                    thumbBitmap.getHeight(), (float)0.5);
                                    intDstImg = thumbPixels;

                                    thumbBitmap = Bitmap.createBitmap(thumbBitmap.getWidth(), 
                                            thumbBitmap.getHeight(), thumbBitmap.getConfig());
                                    thumbBitmap.setPixels(intDstImg, 0, 
                                            thumbBitmap.getWidth(), 0, 0, 
                                            thumbBitmap.getWidth(), thumbBitmap.getHeight());
                                    publishProgress(new Progress(i, thumbBitmap));
                                    break;
                            }
                        }
                    break;
                
                // Symmetry
                case 5: for(i = 1; i <= 5; i++){
                            // Mirror variants work in place on the copy, with the same calls and
                            // arguments as the full-size Mirror branch in GenerateEffectImage.
                            thumbBitmap = thumbImg.copy(Bitmap.Config.ARGB_8888, true);

                            switch (i){
                            case 1: NativeEffects.MirrorHorizontal(thumbBitmap, 0);
                                    publishProgress(new Progress(i, thumbBitmap));
                                    break;
                            case 2: NativeEffects.InverseMirrorHorizontal(thumbBitmap, 0);
                                    publishProgress(new Progress(i, thumbBitmap));
                                    break;
                            case 3: NativeEffects.MirrorHorizontal(thumbBitmap, (float)0.5);
                                    publishProgress(new Progress(i, thumbBitmap));
                                    break;
                            case 4: NativeEffects.InverseMirrorVertical(thumbBitmap, 0);
                                    publishProgress(new Progress(i, thumbBitmap));
                                    break;
                            case 5: NativeEffects.MirrorHorizontal(thumbBitmap, 1);
                                    publishProgress(new Progress(i, thumbBitmap));
                                    break;
                            
                            }
                        }
                    break;

                // Mode 6 (Negative) reads the snapshot and creates the blank output bitmap before
                // the switch, for all five variants. Each variant runs Negative at 0.8, and
                // variants 2 to 5 then blend colorpatch1, 2, 3 or 6 at 0.7.
                case 6: for(i = 1; i <= 5; i++){
                            thumbBitmap = thumbImg.copy(Bitmap.Config.ARGB_8888, true);
                            pixels = new int[thumbBitmap.getWidth() * thumbBitmap.getHeight()];

                            thumbBitmap.getPixels(pixels, 0, thumbBitmap.getWidth(), 
                                0, 0, thumbBitmap.getWidth(), 
                                        thumbBitmap.getHeight());
                            thumbPixels = new int[thumbBitmap.getWidth() * thumbBitmap.getHeight()];

                            // The pixels were read from the copy before this line replaces it, so
                            // the new blank bitmap only receives the output.
                            thumbBitmap = Bitmap.createBitmap(thumbBitmap.getWidth(), 
                                    thumbBitmap.getHeight(), thumbBitmap.getConfig());
                            
                            switch (i){
                            case 1: NativeEffects.Negative(pixels, thumbPixels, 
                                        thumbBitmap.getWidth(), 
                                                    thumbBitmap.getHeight(), (float)0.8);
                                    intDstImg = thumbPixels;

                                    thumbBitmap.setPixels(intDstImg, 0, 
                                            thumbBitmap.getWidth(), 0, 0, 
                                            thumbBitmap.getWidth(), thumbBitmap.getHeight());
                                    publishProgress(new Progress(i, thumbBitmap));
                                    break;
                            case 2: NativeEffects.Negative(pixels, thumbPixels, 
                                        thumbBitmap.getWidth(), 
                                                    thumbBitmap.getHeight(), (float)0.8);
                                    intDstImg = thumbPixels;

                                    thumbBitmap.setPixels(intDstImg, 0, 
                                            thumbBitmap.getWidth(), 0, 0, 
                                            thumbBitmap.getWidth(), thumbBitmap.getHeight());
                                    NativeBlend.PhotoshopHardLightBlending(thumbBitmap, 
                                        Utils.convert(Bitmap.createScaledBitmap(
                                                BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.colorpatch1), 
                                                 thumbBitmap.getWidth(), 
                                                thumbBitmap.getHeight(), 
                                                        true), Bitmap.Config.ARGB_8888), (float)0.7); 
                                    publishProgress(new Progress(i, thumbBitmap));
                                    break;
                            case 3: NativeEffects.Negative(pixels, thumbPixels, 
                                        thumbBitmap.getWidth(), 
                                                    thumbBitmap.getHeight(), (float)0.8);
                                    intDstImg = thumbPixels;

                                    thumbBitmap.setPixels(intDstImg, 0, 
                                            thumbBitmap.getWidth(), 0, 0, 
                                            thumbBitmap.getWidth(), thumbBitmap.getHeight());
                                    NativeBlend.PhotoshopHardLightBlending(thumbBitmap, 
                                        Utils.convert(Bitmap.createScaledBitmap(
                                                BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.colorpatch2), 
                                                 thumbBitmap.getWidth(), 
                                                thumbBitmap.getHeight(), 
                                                        true), Bitmap.Config.ARGB_8888), (float)0.7); 
                                    publishProgress(new Progress(i, thumbBitmap));
                                    break;
                            case 4: NativeEffects.Negative(pixels, thumbPixels, 
                                        thumbBitmap.getWidth(), 
                                                    thumbBitmap.getHeight(), (float)0.8);
                                    intDstImg = thumbPixels;

                                    thumbBitmap.setPixels(intDstImg, 0, 
                                            thumbBitmap.getWidth(), 0, 0, 
                                            thumbBitmap.getWidth(), thumbBitmap.getHeight());
                                    NativeBlend.PhotoshopHardLightBlending(thumbBitmap, 
                                        Utils.convert(Bitmap.createScaledBitmap(
                                                BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.colorpatch3), 
                                                 thumbBitmap.getWidth(), 
                                                thumbBitmap.getHeight(), 
                                                        true), Bitmap.Config.ARGB_8888), (float)0.7); 
                                    publishProgress(new Progress(i, thumbBitmap));
                                    break;
                            case 5: NativeEffects.Negative(pixels, thumbPixels, 
                                        thumbBitmap.getWidth(), 
                                                    thumbBitmap.getHeight(), (float)0.8);
                                    intDstImg = thumbPixels;

                                    thumbBitmap.setPixels(intDstImg, 0, 
                                            thumbBitmap.getWidth(), 0, 0, 
                                            thumbBitmap.getWidth(), thumbBitmap.getHeight());
                                    NativeBlend.PhotoshopHardLightBlending(thumbBitmap, 
                                        Utils.convert(Bitmap.createScaledBitmap(
                                                BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.colorpatch6), 
                                                 thumbBitmap.getWidth(), 
                                                thumbBitmap.getHeight(), 
                                                        true), Bitmap.Config.ARGB_8888), (float)0.7); 
                                    publishProgress(new Progress(i, thumbBitmap));
                                    break;
                            
                            }
                        }
                    break;

                // Mode 7 runs Electra at 0.5 for every variant. Variants 2 to 5 blend a patch at
                // 0.7 after the filter.
                case 7: for(i = 1; i <= 5; i++){
                            thumbBitmap = thumbImg.copy(Bitmap.Config.ARGB_8888, true);

                            switch (i){
                            case 1: pixels = new int[thumbBitmap.getWidth() * thumbBitmap.getHeight()];
                                    thumbBitmap.getPixels(pixels, 0, thumbBitmap.getWidth(), 
                                        0, 0, thumbBitmap.getWidth(), 
                                                    thumbBitmap.getHeight());
                                    thumbPixels = new int[thumbBitmap.getWidth() * thumbBitmap.getHeight()];

                                    NativeEffects.Electra(pixels, thumbPixels, 
                                        thumbBitmap.getWidth(), 
                                                    thumbBitmap.getHeight(), (float)0.5); 
                                    intDstImg = thumbPixels;

                                    thumbBitmap = Bitmap.createBitmap(thumbBitmap.getWidth(), 
                                            thumbBitmap.getHeight(), thumbBitmap.getConfig());
                                    thumbBitmap.setPixels(intDstImg, 0, 
                                            thumbBitmap.getWidth(), 0, 0, 
                                            thumbBitmap.getWidth(), thumbBitmap.getHeight());
                                    publishProgress(new Progress(i, thumbBitmap));
                                    break;
                            case 2: pixels = new int[thumbBitmap.getWidth() * thumbBitmap.getHeight()];
                                    thumbBitmap.getPixels(pixels, 0, thumbBitmap.getWidth(), 
                                        0, 0, thumbBitmap.getWidth(), 
                                                    thumbBitmap.getHeight());
                                    thumbPixels = new int[thumbBitmap.getWidth() * thumbBitmap.getHeight()];

                                    NativeEffects.Electra(pixels, thumbPixels, 
                                        thumbBitmap.getWidth(), 
                                                    thumbBitmap.getHeight(), (float)0.5); 
                                    intDstImg = thumbPixels;

                                    thumbBitmap = Bitmap.createBitmap(thumbBitmap.getWidth(), 
                                            thumbBitmap.getHeight(), thumbBitmap.getConfig());
                                    thumbBitmap.setPixels(intDstImg, 0, 
                                            thumbBitmap.getWidth(), 0, 0, 
                                            thumbBitmap.getWidth(), thumbBitmap.getHeight());
                                    NativeBlend.PhotoshopHardLightBlending(thumbBitmap, 
                                        Utils.convert(Bitmap.createScaledBitmap(
                                                BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.colorpatch1), 
                                                 thumbBitmap.getWidth(), 
                                                thumbBitmap.getHeight(), 
                                                        true), Bitmap.Config.ARGB_8888), (float)0.7);
                                    publishProgress(new Progress(i, thumbBitmap));
                                    break;
                            case 3: pixels = new int[thumbBitmap.getWidth() * thumbBitmap.getHeight()];
                                    thumbBitmap.getPixels(pixels, 0, thumbBitmap.getWidth(), 
                                        0, 0, thumbBitmap.getWidth(), 
                                                    thumbBitmap.getHeight());
                                    thumbPixels = new int[thumbBitmap.getWidth() * thumbBitmap.getHeight()];

                                    NativeEffects.Electra(pixels, thumbPixels, 
                                        thumbBitmap.getWidth(), 
                                                    thumbBitmap.getHeight(), (float)0.5); 
                                    intDstImg = thumbPixels;

                                    thumbBitmap = Bitmap.createBitmap(thumbBitmap.getWidth(), 
                                            thumbBitmap.getHeight(), thumbBitmap.getConfig());
                                    thumbBitmap.setPixels(intDstImg, 0, 
                                            thumbBitmap.getWidth(), 0, 0, 
                                            thumbBitmap.getWidth(), thumbBitmap.getHeight());
                                    NativeBlend.PhotoshopHardLightBlending(thumbBitmap, 
                                        Utils.convert(Bitmap.createScaledBitmap(
                                                BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.colorpatch2), 
                                                 thumbBitmap.getWidth(), 
                                                thumbBitmap.getHeight(), 
                                                        true), Bitmap.Config.ARGB_8888), (float)0.7);
                                    publishProgress(new Progress(i, thumbBitmap));
                                    break;
                            case 4: pixels = new int[thumbBitmap.getWidth() * thumbBitmap.getHeight()];
                                    thumbBitmap.getPixels(pixels, 0, thumbBitmap.getWidth(), 
                                        0, 0, thumbBitmap.getWidth(), 
                                                    thumbBitmap.getHeight());
                                    thumbPixels = new int[thumbBitmap.getWidth() * thumbBitmap.getHeight()];

                                    NativeEffects.Electra(pixels, thumbPixels, 
                                        thumbBitmap.getWidth(), 
                                                    thumbBitmap.getHeight(), (float)0.5); 
                                    intDstImg = thumbPixels;

                                    thumbBitmap = Bitmap.createBitmap(thumbBitmap.getWidth(), 
                                            thumbBitmap.getHeight(), thumbBitmap.getConfig());
                                    thumbBitmap.setPixels(intDstImg, 0, 
                                            thumbBitmap.getWidth(), 0, 0, 
                                            thumbBitmap.getWidth(), thumbBitmap.getHeight());
                                    NativeBlend.PhotoshopHardLightBlending(thumbBitmap, 
                                        Utils.convert(Bitmap.createScaledBitmap(
                                                BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.colorpatch3), 
                                                 thumbBitmap.getWidth(), 
                                                thumbBitmap.getHeight(), 
                                                        true), Bitmap.Config.ARGB_8888), (float)0.7);
                                    publishProgress(new Progress(i, thumbBitmap));
                                    break;
                            case 5: pixels = new int[thumbBitmap.getWidth() * thumbBitmap.getHeight()];
                                    thumbBitmap.getPixels(pixels, 0, thumbBitmap.getWidth(), 
                                        0, 0, thumbBitmap.getWidth(), 
                                                    thumbBitmap.getHeight());
                                    thumbPixels = new int[thumbBitmap.getWidth() * thumbBitmap.getHeight()];

                                    NativeEffects.Electra(pixels, thumbPixels, 
                                        thumbBitmap.getWidth(), 
                                                    thumbBitmap.getHeight(), (float)0.5); 
                                    intDstImg = thumbPixels;

                                    thumbBitmap = Bitmap.createBitmap(thumbBitmap.getWidth(), 
                                            thumbBitmap.getHeight(), thumbBitmap.getConfig());
                                    thumbBitmap.setPixels(intDstImg, 0, 
                                            thumbBitmap.getWidth(), 0, 0, 
                                            thumbBitmap.getWidth(), thumbBitmap.getHeight());
                                    NativeBlend.PhotoshopHardLightBlending(thumbBitmap, 
                                        Utils.convert(Bitmap.createScaledBitmap(
                                                BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.colorpatch6), 
                                                 thumbBitmap.getWidth(), 
                                                thumbBitmap.getHeight(), 
                                                        true), Bitmap.Config.ARGB_8888), (float)0.7);
                                    publishProgress(new Progress(i, thumbBitmap));
                                    break;
                            }
                        }
                        break;
                        
                // Mode 8 runs Aura in place at 0.8 for variant 1. Variants 2 to 5 blend a patch at
                // 0.7 and then run Aura at 0.5.
                case 8: for(i = 1; i <= 5; i++){
                        thumbBitmap = thumbImg.copy(Bitmap.Config.ARGB_8888, true);
                        
                        switch (i){
                        case 1: NativeEffects.Aura(thumbBitmap, (float)0.8);
                                publishProgress(new Progress(i, thumbBitmap));
                                break;
                        case 2: NativeBlend.PhotoshopHardLightBlending(thumbBitmap, 
                                    Utils.convert(Bitmap.createScaledBitmap(
                                        BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.colorpatch1), 
                                        thumbBitmap.getWidth(), 
                                        thumbBitmap.getHeight(), true),
                                        Bitmap.Config.ARGB_8888), (float)0.7);
                                NativeEffects.Aura(thumbBitmap, (float)0.5);
                                publishProgress(new Progress(i, thumbBitmap));
                                break;
                        case 3: NativeBlend.PhotoshopHardLightBlending(thumbBitmap, 
                                    Utils.convert(Bitmap.createScaledBitmap(
                                        BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.colorpatch2), 
                                        thumbBitmap.getWidth(), 
                                        thumbBitmap.getHeight(), true),
                                        Bitmap.Config.ARGB_8888), (float)0.7);
                                NativeEffects.Aura(thumbBitmap, (float)0.5);
                                publishProgress(new Progress(i, thumbBitmap));
                                break;
                        case 4: NativeBlend.PhotoshopHardLightBlending(thumbBitmap, 
                                    Utils.convert(Bitmap.createScaledBitmap(
                                        BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.colorpatch3), 
                                        thumbBitmap.getWidth(), 
                                        thumbBitmap.getHeight(), true),
                                        Bitmap.Config.ARGB_8888), (float)0.7);
                                NativeEffects.Aura(thumbBitmap, (float)0.5);
                                publishProgress(new Progress(i, thumbBitmap));
                                break;
                        case 5: NativeBlend.PhotoshopHardLightBlending(thumbBitmap, 
                                    Utils.convert(Bitmap.createScaledBitmap(
                                        BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.colorpatch6), 
                                        thumbBitmap.getWidth(), 
                                        thumbBitmap.getHeight(), true),
                                        Bitmap.Config.ARGB_8888), (float)0.7);
                                NativeEffects.Aura(thumbBitmap, (float)0.5);
                                publishProgress(new Progress(i, thumbBitmap));
                                break;
                        }
                    }
                    break;
                    
                // Mode 9 runs Crayon at level 2 for variant 1. Variants 2 to 5 blend a patch at
                // 0.7 and then run Crayon at level 5.
                case 9: for(i = 1; i <= 5; i++){
                            thumbBitmap = thumbImg.copy(Bitmap.Config.ARGB_8888, true);
                            
                            switch (i){
                            case 1: pixels = new int[thumbBitmap.getWidth() * thumbBitmap.getHeight()];
                                    thumbBitmap.getPixels(pixels, 0, thumbBitmap.getWidth(), 
                                        0, 0, thumbBitmap.getWidth(), 
                                                    thumbBitmap.getHeight());
                                    thumbPixels = new int[thumbBitmap.getWidth() * thumbBitmap.getHeight()];

                                    NativeEffects.Crayon(pixels, thumbPixels, 
                                        thumbBitmap.getWidth(), 
                                                    thumbBitmap.getHeight(), 2); 
                                    intDstImg = thumbPixels;

                                    thumbBitmap = Bitmap.createBitmap(thumbBitmap.getWidth(), 
                                            thumbBitmap.getHeight(), thumbBitmap.getConfig());
                                    thumbBitmap.setPixels(intDstImg, 0, 
                                            thumbBitmap.getWidth(), 0, 0, 
                                            thumbBitmap.getWidth(), thumbBitmap.getHeight());
                                    publishProgress(new Progress(i, thumbBitmap));
                                    break;
                            case 2: NativeBlend.PhotoshopHardLightBlending(thumbBitmap, 
                                        Utils.convert(Bitmap.createScaledBitmap(
                                                BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.colorpatch1), 
                                                 thumbBitmap.getWidth(), 
                                                thumbBitmap.getHeight(), true),
                                                Bitmap.Config.ARGB_8888), (float)0.7);
                                    pixels = new int[thumbBitmap.getWidth() * thumbBitmap.getHeight()];
                                    thumbBitmap.getPixels(pixels, 0, thumbBitmap.getWidth(), 
                                        0, 0, thumbBitmap.getWidth(), 
                                                thumbBitmap.getHeight());
                                    thumbPixels = new int[thumbBitmap.getWidth() * thumbBitmap.getHeight()];

                                    NativeEffects.Crayon(pixels, thumbPixels, 
                                        thumbBitmap.getWidth(), 
                                                    thumbBitmap.getHeight(), 5); 
                                    intDstImg = thumbPixels;

                                    thumbBitmap = Bitmap.createBitmap(thumbBitmap.getWidth(), 
                                            thumbBitmap.getHeight(), thumbBitmap.getConfig());
                                    thumbBitmap.setPixels(intDstImg, 0, 
                                            thumbBitmap.getWidth(), 0, 0, 
                                            thumbBitmap.getWidth(), thumbBitmap.getHeight());
                                    publishProgress(new Progress(i, thumbBitmap));
                                    break;
                            case 3: NativeBlend.PhotoshopHardLightBlending(thumbBitmap, 
                                        Utils.convert(Bitmap.createScaledBitmap(
                                                BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.colorpatch2), 
                                                 thumbBitmap.getWidth(), 
                                                thumbBitmap.getHeight(), true),
                                                Bitmap.Config.ARGB_8888), (float)0.7);
                                    pixels = new int[thumbBitmap.getWidth() * thumbBitmap.getHeight()];
                                    thumbBitmap.getPixels(pixels, 0, thumbBitmap.getWidth(), 
                                        0, 0, thumbBitmap.getWidth(), 
                                                thumbBitmap.getHeight());
                                    thumbPixels = new int[thumbBitmap.getWidth() * thumbBitmap.getHeight()];

                                    NativeEffects.Crayon(pixels, thumbPixels, 
                                        thumbBitmap.getWidth(), 
                                                    thumbBitmap.getHeight(), 5); 
                                    intDstImg = thumbPixels;

                                    thumbBitmap = Bitmap.createBitmap(thumbBitmap.getWidth(), 
                                            thumbBitmap.getHeight(), thumbBitmap.getConfig());
                                    thumbBitmap.setPixels(intDstImg, 0, 
                                            thumbBitmap.getWidth(), 0, 0, 
                                            thumbBitmap.getWidth(), thumbBitmap.getHeight());
                                    publishProgress(new Progress(i, thumbBitmap));
                                    break;
                            case 4: NativeBlend.PhotoshopHardLightBlending(thumbBitmap, 
                                        Utils.convert(Bitmap.createScaledBitmap(
                                                BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.colorpatch3), 
                                                 thumbBitmap.getWidth(), 
                                                thumbBitmap.getHeight(), true),
                                                Bitmap.Config.ARGB_8888), (float)0.7);
                                    pixels = new int[thumbBitmap.getWidth() * thumbBitmap.getHeight()];
                                    thumbBitmap.getPixels(pixels, 0, thumbBitmap.getWidth(), 
                                        0, 0, thumbBitmap.getWidth(), 
                                                thumbBitmap.getHeight());
                                    thumbPixels = new int[thumbBitmap.getWidth() * thumbBitmap.getHeight()];

                                    NativeEffects.Crayon(pixels, thumbPixels, 
                                        thumbBitmap.getWidth(), 
                                                    thumbBitmap.getHeight(), 5); 
                                    intDstImg = thumbPixels;

                                    thumbBitmap = Bitmap.createBitmap(thumbBitmap.getWidth(), 
                                            thumbBitmap.getHeight(), thumbBitmap.getConfig());
                                    thumbBitmap.setPixels(intDstImg, 0, 
                                            thumbBitmap.getWidth(), 0, 0, 
                                            thumbBitmap.getWidth(), thumbBitmap.getHeight());
                                    publishProgress(new Progress(i, thumbBitmap));
                                    break;
                            case 5: NativeBlend.PhotoshopHardLightBlending(thumbBitmap, 
                                        Utils.convert(Bitmap.createScaledBitmap(
                                                BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.colorpatch6), 
                                                 thumbBitmap.getWidth(), 
                                                thumbBitmap.getHeight(), true),
                                                Bitmap.Config.ARGB_8888), (float)0.7);
                                    pixels = new int[thumbBitmap.getWidth() * thumbBitmap.getHeight()];
                                    thumbBitmap.getPixels(pixels, 0, thumbBitmap.getWidth(), 
                                        0, 0, thumbBitmap.getWidth(), 
                                                thumbBitmap.getHeight());
                                    thumbPixels = new int[thumbBitmap.getWidth() * thumbBitmap.getHeight()];

                                    NativeEffects.Crayon(pixels, thumbPixels, 
                                        thumbBitmap.getWidth(), 
                                                    thumbBitmap.getHeight(), 5); 
                                    intDstImg = thumbPixels;

                                    thumbBitmap = Bitmap.createBitmap(thumbBitmap.getWidth(), 
                                            thumbBitmap.getHeight(), thumbBitmap.getConfig());
                                    thumbBitmap.setPixels(intDstImg, 0, 
                                            thumbBitmap.getWidth(), 0, 0, 
                                            thumbBitmap.getWidth(), thumbBitmap.getHeight());
                                    publishProgress(new Progress(i, thumbBitmap));
                                    break;
                            }
                        }
                    break;

                // Mode 10 runs Grain at 0.8 for every variant. Variants 2 to 5 blend a patch at
                // 0.5 first.
                case 10: for(i = 1; i <= 5; i++){
                            thumbBitmap = thumbImg.copy(Bitmap.Config.ARGB_8888, true);

                            switch (i){
                            case 1: pixels = new int[thumbBitmap.getWidth() * thumbBitmap.getHeight()];
                                    thumbBitmap.getPixels(pixels, 0, thumbBitmap.getWidth(), 
                                        0, 0, thumbBitmap.getWidth(), 
                                                    thumbBitmap.getHeight());
                                    thumbPixels = new int[thumbBitmap.getWidth() * thumbBitmap.getHeight()];

                                    NativeEffects.Grain(pixels, thumbPixels, 
                                        thumbBitmap.getWidth(), 
                                                    thumbBitmap.getHeight(), (float)0.8); 
                                    intDstImg = thumbPixels;

                                    thumbBitmap = Bitmap.createBitmap(thumbBitmap.getWidth(), 
                                            thumbBitmap.getHeight(), thumbBitmap.getConfig());
                                    thumbBitmap.setPixels(intDstImg, 0, 
                                            thumbBitmap.getWidth(), 0, 0, 
                                            thumbBitmap.getWidth(), thumbBitmap.getHeight());
                                    publishProgress(new Progress(i, thumbBitmap));
                                    break;
                            case 2: NativeBlend.PhotoshopHardLightBlending(thumbBitmap, 
                                        Utils.convert(Bitmap.createScaledBitmap(
                                                BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.colorpatch1), 
                                                 thumbBitmap.getWidth(), 
                                                thumbBitmap.getHeight(), true),
                                                Bitmap.Config.ARGB_8888), (float)0.5);
                                    pixels = new int[thumbBitmap.getWidth() * thumbBitmap.getHeight()];
                                    thumbBitmap.getPixels(pixels, 0, thumbBitmap.getWidth(), 
                                        0, 0, thumbBitmap.getWidth(), 
                                                thumbBitmap.getHeight());
                                    thumbPixels = new int[thumbBitmap.getWidth() * thumbBitmap.getHeight()];

                                    NativeEffects.Grain(pixels, thumbPixels, 
                                        thumbBitmap.getWidth(), 
                                                    thumbBitmap.getHeight(), (float)0.8); 
                                    intDstImg = thumbPixels;

                                    thumbBitmap = Bitmap.createBitmap(thumbBitmap.getWidth(), 
                                            thumbBitmap.getHeight(), thumbBitmap.getConfig());
                                    thumbBitmap.setPixels(intDstImg, 0, 
                                            thumbBitmap.getWidth(), 0, 0, 
                                            thumbBitmap.getWidth(), thumbBitmap.getHeight());
                                    publishProgress(new Progress(i, thumbBitmap));
                                    break;
                            case 3: NativeBlend.PhotoshopHardLightBlending(thumbBitmap, 
                                        Utils.convert(Bitmap.createScaledBitmap(
                                                BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.colorpatch2), 
                                                 thumbBitmap.getWidth(), 
                                                thumbBitmap.getHeight(), true),
                                                Bitmap.Config.ARGB_8888), (float)0.5);
                                    pixels = new int[thumbBitmap.getWidth() * thumbBitmap.getHeight()];
                                    thumbBitmap.getPixels(pixels, 0, thumbBitmap.getWidth(), 
                                        0, 0, thumbBitmap.getWidth(), 
                                                thumbBitmap.getHeight());
                                    thumbPixels = new int[thumbBitmap.getWidth() * thumbBitmap.getHeight()];

                                    NativeEffects.Grain(pixels, thumbPixels, 
                                        thumbBitmap.getWidth(), 
                                                    thumbBitmap.getHeight(), (float)0.8); 
                                    intDstImg = thumbPixels;

                                    thumbBitmap = Bitmap.createBitmap(thumbBitmap.getWidth(), 
                                            thumbBitmap.getHeight(), thumbBitmap.getConfig());
                                    thumbBitmap.setPixels(intDstImg, 0, 
                                            thumbBitmap.getWidth(), 0, 0, 
                                            thumbBitmap.getWidth(), thumbBitmap.getHeight());
                                    publishProgress(new Progress(i, thumbBitmap));
                                    break;
                            case 4: NativeBlend.PhotoshopHardLightBlending(thumbBitmap, 
                                        Utils.convert(Bitmap.createScaledBitmap(
                                                BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.colorpatch3), 
                                                 thumbBitmap.getWidth(), 
                                                thumbBitmap.getHeight(), true),
                                                Bitmap.Config.ARGB_8888), (float)0.5);
                                    pixels = new int[thumbBitmap.getWidth() * thumbBitmap.getHeight()];
                                    thumbBitmap.getPixels(pixels, 0, thumbBitmap.getWidth(), 
                                        0, 0, thumbBitmap.getWidth(), 
                                                thumbBitmap.getHeight());
                                    thumbPixels = new int[thumbBitmap.getWidth() * thumbBitmap.getHeight()];

                                    NativeEffects.Grain(pixels, thumbPixels, 
                                        thumbBitmap.getWidth(), 
                                                    thumbBitmap.getHeight(), (float)0.8); 
                                    intDstImg = thumbPixels;

                                    thumbBitmap = Bitmap.createBitmap(thumbBitmap.getWidth(), 
                                            thumbBitmap.getHeight(), thumbBitmap.getConfig());
                                    thumbBitmap.setPixels(intDstImg, 0, 
                                            thumbBitmap.getWidth(), 0, 0, 
                                            thumbBitmap.getWidth(), thumbBitmap.getHeight());
                                    publishProgress(new Progress(i, thumbBitmap));
                                    break;
                            case 5: NativeBlend.PhotoshopHardLightBlending(thumbBitmap, 
                                        Utils.convert(Bitmap.createScaledBitmap(
                                                BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.colorpatch6), 
                                                 thumbBitmap.getWidth(), 
                                                thumbBitmap.getHeight(), true),
                                                Bitmap.Config.ARGB_8888), (float)0.5);
                                    pixels = new int[thumbBitmap.getWidth() * thumbBitmap.getHeight()];
                                    thumbBitmap.getPixels(pixels, 0, thumbBitmap.getWidth(), 
                                        0, 0, thumbBitmap.getWidth(), 
                                                thumbBitmap.getHeight());
                                    thumbPixels = new int[thumbBitmap.getWidth() * thumbBitmap.getHeight()];

                                    NativeEffects.Grain(pixels, thumbPixels, 
                                        thumbBitmap.getWidth(), 
                                                    thumbBitmap.getHeight(), (float)0.8); 
                                    intDstImg = thumbPixels;

                                    thumbBitmap = Bitmap.createBitmap(thumbBitmap.getWidth(), 
                                            thumbBitmap.getHeight(), thumbBitmap.getConfig());
                                    thumbBitmap.setPixels(intDstImg, 0, 
                                            thumbBitmap.getWidth(), 0, 0, 
                                            thumbBitmap.getWidth(), thumbBitmap.getHeight());
                                    publishProgress(new Progress(i, thumbBitmap));
                                    break;
                            }
                        }
                    break;
               
                // Mode 11 runs Oilblur at 0.5 for variant 1. Variants 2 to 5 blend a patch at 0.5
                // and then run Oilblur at 0.7.
                case 11: for(i = 1; i <= 5; i++){
                            thumbBitmap = thumbImg.copy(Bitmap.Config.ARGB_8888, true);
                            
                            switch (i){
                            case 1: pixels = new int[thumbBitmap.getWidth() * thumbBitmap.getHeight()];
                                    thumbBitmap.getPixels(pixels, 0, thumbBitmap.getWidth(), 
                                        0, 0, thumbBitmap.getWidth(), 
                                                    thumbBitmap.getHeight());
                                    thumbPixels = new int[thumbBitmap.getWidth() * thumbBitmap.getHeight()];

                                    NativeEffects.Oilblur(pixels, thumbPixels, 
                                        thumbBitmap.getWidth(), 
                                                    thumbBitmap.getHeight(), (float)0.5); 
                                    intDstImg = thumbPixels;

                                    thumbBitmap = Bitmap.createBitmap(thumbBitmap.getWidth(), 
                                            thumbBitmap.getHeight(), thumbBitmap.getConfig());
                                    thumbBitmap.setPixels(intDstImg, 0, 
                                            thumbBitmap.getWidth(), 0, 0, 
                                            thumbBitmap.getWidth(), thumbBitmap.getHeight());
                                    publishProgress(new Progress(i, thumbBitmap));
                                    break;
                            case 2: NativeBlend.PhotoshopHardLightBlending(thumbBitmap, 
                                        Utils.convert(Bitmap.createScaledBitmap(
                                            BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.colorpatch1), 
                                            thumbBitmap.getWidth(), 
                                            thumbBitmap.getHeight(), true),
                                            Bitmap.Config.ARGB_8888), (float)0.5);
                                    pixels = new int[thumbBitmap.getWidth() * thumbBitmap.getHeight()];
                                    thumbBitmap.getPixels(pixels, 0, thumbBitmap.getWidth(), 
                                        0, 0, thumbBitmap.getWidth(), 
                                                thumbBitmap.getHeight());
                                    thumbPixels = new int[thumbBitmap.getWidth() * thumbBitmap.getHeight()];

                                    NativeEffects.Oilblur(pixels, thumbPixels, 
                                        thumbBitmap.getWidth(), 
                                                    thumbBitmap.getHeight(), (float)0.7); 
                                    intDstImg = thumbPixels;

                                    thumbBitmap = Bitmap.createBitmap(thumbBitmap.getWidth(), 
                                            thumbBitmap.getHeight(), thumbBitmap.getConfig());
                                    thumbBitmap.setPixels(intDstImg, 0, 
                                            thumbBitmap.getWidth(), 0, 0, 
                                            thumbBitmap.getWidth(), thumbBitmap.getHeight());
                                    publishProgress(new Progress(i, thumbBitmap));
                                    break;
                            case 3: NativeBlend.PhotoshopHardLightBlending(thumbBitmap, 
                                        Utils.convert(Bitmap.createScaledBitmap(
                                            BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.colorpatch2), 
                                             thumbBitmap.getWidth(), 
                                            thumbBitmap.getHeight(), true),
                                            Bitmap.Config.ARGB_8888), (float)0.5);
                                    pixels = new int[thumbBitmap.getWidth() * thumbBitmap.getHeight()];
                                    thumbBitmap.getPixels(pixels, 0, thumbBitmap.getWidth(), 
                                        0, 0, thumbBitmap.getWidth(), 
                                                thumbBitmap.getHeight());
                                    thumbPixels = new int[thumbBitmap.getWidth() * thumbBitmap.getHeight()];

                                    NativeEffects.Oilblur(pixels, thumbPixels, 
                                        thumbBitmap.getWidth(), 
                                                    thumbBitmap.getHeight(), (float)0.7); 
                                    intDstImg = thumbPixels;

                                    thumbBitmap = Bitmap.createBitmap(thumbBitmap.getWidth(), 
                                            thumbBitmap.getHeight(), thumbBitmap.getConfig());
                                    thumbBitmap.setPixels(intDstImg, 0, 
                                            thumbBitmap.getWidth(), 0, 0, 
                                            thumbBitmap.getWidth(), thumbBitmap.getHeight());
                                    publishProgress(new Progress(i, thumbBitmap));
                                    break;
                            case 4: NativeBlend.PhotoshopHardLightBlending(thumbBitmap, 
                                        Utils.convert(Bitmap.createScaledBitmap(
                                            BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.colorpatch3), 
                                            thumbBitmap.getWidth(), 
                                            thumbBitmap.getHeight(), true),
                                            Bitmap.Config.ARGB_8888), (float)0.5);
                                    pixels = new int[thumbBitmap.getWidth() * thumbBitmap.getHeight()];
                                    thumbBitmap.getPixels(pixels, 0, thumbBitmap.getWidth(), 
                                        0, 0, thumbBitmap.getWidth(), 
                                                thumbBitmap.getHeight());
                                    thumbPixels = new int[thumbBitmap.getWidth() * thumbBitmap.getHeight()];

                                    NativeEffects.Oilblur(pixels, thumbPixels, 
                                        thumbBitmap.getWidth(), 
                                                    thumbBitmap.getHeight(), (float)0.7); 
                                    intDstImg = thumbPixels;

                                    thumbBitmap = Bitmap.createBitmap(thumbBitmap.getWidth(), 
                                            thumbBitmap.getHeight(), thumbBitmap.getConfig());
                                    thumbBitmap.setPixels(intDstImg, 0, 
                                            thumbBitmap.getWidth(), 0, 0, 
                                            thumbBitmap.getWidth(), thumbBitmap.getHeight());
                                    publishProgress(new Progress(i, thumbBitmap));
                                    break;
                            case 5: NativeBlend.PhotoshopHardLightBlending(thumbBitmap, 
                                        Utils.convert(Bitmap.createScaledBitmap(
                                            BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.colorpatch6), 
                                            thumbBitmap.getWidth(), 
                                            thumbBitmap.getHeight(), true),
                                            Bitmap.Config.ARGB_8888), (float)0.5);
                                    pixels = new int[thumbBitmap.getWidth() * thumbBitmap.getHeight()];
                                    thumbBitmap.getPixels(pixels, 0, thumbBitmap.getWidth(), 
                                        0, 0, thumbBitmap.getWidth(), 
                                                thumbBitmap.getHeight());
                                    thumbPixels = new int[thumbBitmap.getWidth() * thumbBitmap.getHeight()];

                                    NativeEffects.Oilblur(pixels, thumbPixels, 
                                        thumbBitmap.getWidth(), 
                                                    thumbBitmap.getHeight(), (float)0.7); 
                                    intDstImg = thumbPixels;

                                    thumbBitmap = Bitmap.createBitmap(thumbBitmap.getWidth(), 
                                            thumbBitmap.getHeight(), thumbBitmap.getConfig());
                                    thumbBitmap.setPixels(intDstImg, 0, 
                                            thumbBitmap.getWidth(), 0, 0, 
                                            thumbBitmap.getWidth(), thumbBitmap.getHeight());
                                    publishProgress(new Progress(i, thumbBitmap));
                                    break;
                            }
                        }
                    break;

                // Mode 12 runs Glass at 0.5 for every variant. Variants 2 to 5 blend colorpatch1,
                // 2, 3 or 6 at 0.7 first.
                case 12: for(i = 1; i <= 5; i++){
                            thumbBitmap = thumbImg.copy(Bitmap.Config.ARGB_8888, true);
                            
                            switch (i){
                            case 1: pixels = new int[thumbBitmap.getWidth() * thumbBitmap.getHeight()];
                                    thumbBitmap.getPixels(pixels, 0, thumbBitmap.getWidth(), 
                                        0, 0, thumbBitmap.getWidth(), 
                                                    thumbBitmap.getHeight());
                                    thumbPixels = new int[thumbBitmap.getWidth() * thumbBitmap.getHeight()];

                                    NativeEffects.Glass(pixels, thumbPixels, 
                                        thumbBitmap.getWidth(), 
                                                    thumbBitmap.getHeight(), (float)0.5); 
                                    intDstImg = thumbPixels;

                                    thumbBitmap = Bitmap.createBitmap(thumbBitmap.getWidth(), 
                                            thumbBitmap.getHeight(), thumbBitmap.getConfig());
                                    thumbBitmap.setPixels(intDstImg, 0, 
                                            thumbBitmap.getWidth(), 0, 0, 
                                            thumbBitmap.getWidth(), thumbBitmap.getHeight());
                                    publishProgress(new Progress(i, thumbBitmap));
                                    break;
                            case 2: NativeBlend.PhotoshopHardLightBlending(thumbBitmap, 
                                    Utils.convert(Bitmap.createScaledBitmap(
                                        BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.colorpatch1), 
                                        thumbBitmap.getWidth(), 
                                        thumbBitmap.getHeight(), true),
                                        Bitmap.Config.ARGB_8888), (float)0.7);
                                    pixels = new int[thumbBitmap.getWidth() * thumbBitmap.getHeight()];
                                    thumbBitmap.getPixels(pixels, 0, thumbBitmap.getWidth(), 
                                        0, 0, thumbBitmap.getWidth(), 
                                                thumbBitmap.getHeight());
                                    thumbPixels = new int[thumbBitmap.getWidth() * thumbBitmap.getHeight()];

                                    NativeEffects.Glass(pixels, thumbPixels, 
                                        thumbBitmap.getWidth(), 
                                                    thumbBitmap.getHeight(), (float)0.5); 
                                    intDstImg = thumbPixels;

                                    thumbBitmap = Bitmap.createBitmap(thumbBitmap.getWidth(), 
                                            thumbBitmap.getHeight(), thumbBitmap.getConfig());
                                    thumbBitmap.setPixels(intDstImg, 0, 
                                            thumbBitmap.getWidth(), 0, 0, 
                                            thumbBitmap.getWidth(), thumbBitmap.getHeight());
                                    publishProgress(new Progress(i, thumbBitmap));
                                    break;
                            case 3: NativeBlend.PhotoshopHardLightBlending(thumbBitmap, 
                                    Utils.convert(Bitmap.createScaledBitmap(
                                        BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.colorpatch2), 
                                        thumbBitmap.getWidth(), 
                                        thumbBitmap.getHeight(), true),
                                        Bitmap.Config.ARGB_8888), (float)0.7);
                                    pixels = new int[thumbBitmap.getWidth() * thumbBitmap.getHeight()];
                                    thumbBitmap.getPixels(pixels, 0, thumbBitmap.getWidth(), 
                                        0, 0, thumbBitmap.getWidth(), 
                                                thumbBitmap.getHeight());
                                    thumbPixels = new int[thumbBitmap.getWidth() * thumbBitmap.getHeight()];

                                    NativeEffects.Glass(pixels, thumbPixels, 
                                        thumbBitmap.getWidth(), 
                                        thumbBitmap.getHeight(), (float)0.5); 
                                    intDstImg = thumbPixels;

                                    thumbBitmap = Bitmap.createBitmap(thumbBitmap.getWidth(), 
                                            thumbBitmap.getHeight(), thumbBitmap.getConfig());
                                    thumbBitmap.setPixels(intDstImg, 0, 
                                            thumbBitmap.getWidth(), 0, 0, 
                                            thumbBitmap.getWidth(), thumbBitmap.getHeight());
                                    publishProgress(new Progress(i, thumbBitmap));
                                    break;
                            case 4: NativeBlend.PhotoshopHardLightBlending(thumbBitmap, 
                                    Utils.convert(Bitmap.createScaledBitmap(
                                        BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.colorpatch3), 
                                        thumbBitmap.getWidth(), 
                                        thumbBitmap.getHeight(), true),
                                        Bitmap.Config.ARGB_8888), (float)0.7);
                                    pixels = new int[thumbBitmap.getWidth() * thumbBitmap.getHeight()];
                                    thumbBitmap.getPixels(pixels, 0, thumbBitmap.getWidth(), 
                                        0, 0, thumbBitmap.getWidth(), 
                                                thumbBitmap.getHeight());
                                    thumbPixels = new int[thumbBitmap.getWidth() * thumbBitmap.getHeight()];

                                    NativeEffects.Glass(pixels, thumbPixels, 
                                        thumbBitmap.getWidth(), 
                                        thumbBitmap.getHeight(), (float)0.5);
                                    intDstImg = thumbPixels;

                                    thumbBitmap = Bitmap.createBitmap(thumbBitmap.getWidth(), 
                                            thumbBitmap.getHeight(), thumbBitmap.getConfig());
                                    thumbBitmap.setPixels(intDstImg, 0, 
                                            thumbBitmap.getWidth(), 0, 0, 
                                            thumbBitmap.getWidth(), thumbBitmap.getHeight());
                                    publishProgress(new Progress(i, thumbBitmap));
                                    break;
                            case 5: NativeBlend.PhotoshopHardLightBlending(thumbBitmap, 
                                    Utils.convert(Bitmap.createScaledBitmap(
                                        BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.colorpatch6), 
                                        thumbBitmap.getWidth(), 
                                        thumbBitmap.getHeight(), true),
                                        Bitmap.Config.ARGB_8888), (float)0.7);
                                    pixels = new int[thumbBitmap.getWidth() * thumbBitmap.getHeight()];
                                    thumbBitmap.getPixels(pixels, 0, thumbBitmap.getWidth(), 
                                        0, 0, thumbBitmap.getWidth(), 
                                                thumbBitmap.getHeight());
                                    thumbPixels = new int[thumbBitmap.getWidth() * thumbBitmap.getHeight()];

                                    NativeEffects.Glass(pixels, thumbPixels, 
                                        thumbBitmap.getWidth(), 
                                        thumbBitmap.getHeight(), (float)0.5);
                                    intDstImg = thumbPixels;

                                    thumbBitmap = Bitmap.createBitmap(thumbBitmap.getWidth(), 
                                            thumbBitmap.getHeight(), thumbBitmap.getConfig());
                                    thumbBitmap.setPixels(intDstImg, 0, 
                                            thumbBitmap.getWidth(), 0, 0, 
                                            thumbBitmap.getWidth(), thumbBitmap.getHeight());
                                    publishProgress(new Progress(i, thumbBitmap));
                                    break;
                            }
                        }
                    break;

                // Mode 13 (Slate) allocates intDstImg zeroed before the switch and passes it as
                // the third array, with the output landing in thumbPixels. Variant 1 uses level 2.
                // Variants 2 to 5 blend a patch, read the pixels again, and use level 5.
                case 13: for(i = 1; i <= 5; i++){
                            thumbBitmap = thumbImg.copy(Bitmap.Config.ARGB_8888, true);
                            intDstImg = new int[thumbBitmap.getWidth() * thumbBitmap.getHeight()];
                            pixels = new int[thumbBitmap.getWidth() * thumbBitmap.getHeight()];
                            thumbBitmap.getPixels(pixels, 0, thumbBitmap.getWidth(), 
                                0, 0, thumbBitmap.getWidth(), 
                                        thumbBitmap.getHeight());
                            thumbPixels = new int[thumbBitmap.getWidth() * thumbBitmap.getHeight()];
                            
                            switch (i){
                            case 1: NativeEffects.Slate(pixels, thumbPixels, 
                                        intDstImg, thumbBitmap.getWidth(), 
                                        thumbBitmap.getHeight(), 2); 

                                    thumbBitmap = Bitmap.createBitmap(thumbBitmap.getWidth(), 
                                            thumbBitmap.getHeight(), thumbBitmap.getConfig());
                                    thumbBitmap.setPixels(thumbPixels, 0, 
                                            thumbBitmap.getWidth(), 0, 0, 
                                            thumbBitmap.getWidth(), thumbBitmap.getHeight());
                                    // Variants 1 and 2 take one more mutable ARGB_8888 copy before
                                    // publishing.
                                    thumbBitmap = thumbBitmap.copy(Bitmap.Config.ARGB_8888, true);
                                    publishProgress(new Progress(i, thumbBitmap));
                                    break;
                            case 2: NativeBlend.PhotoshopHardLightBlending(thumbBitmap, 
                                    Utils.convert(Bitmap.createScaledBitmap(
                                        BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.colorpatch1), 
                                        thumbBitmap.getWidth(), 
                                        thumbBitmap.getHeight(), true),
                                        Bitmap.Config.ARGB_8888), (float)0.7);
                                    // Pixels are read again after the blend, so Slate works on the
                                    // tinted thumbnail rather than the snapshot taken before the
                                    // switch.
                                    pixels = new int[thumbBitmap.getWidth() * 
                                                thumbBitmap.getHeight()];
                                    thumbBitmap.getPixels(pixels, 0, thumbBitmap.getWidth(), 
                                            0, 0, thumbBitmap.getWidth(), 
                                                    thumbBitmap.getHeight());
                                    NativeEffects.Slate(pixels, thumbPixels, 
                                        intDstImg, thumbBitmap.getWidth(), 
                                        thumbBitmap.getHeight(), 5); 

                                    thumbBitmap = Bitmap.createBitmap(thumbBitmap.getWidth(), 
                                            thumbBitmap.getHeight(), thumbBitmap.getConfig());
                                    thumbBitmap.setPixels(thumbPixels, 0, 
                                            thumbBitmap.getWidth(), 0, 0, 
                                            thumbBitmap.getWidth(), thumbBitmap.getHeight());
                                    thumbBitmap = thumbBitmap.copy(Bitmap.Config.ARGB_8888, true);
                                    publishProgress(new Progress(i, thumbBitmap));
                                    break;
                            case 3: NativeBlend.PhotoshopHardLightBlending(thumbBitmap, 
                                    Utils.convert(Bitmap.createScaledBitmap(
                                        BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.colorpatch2), 
                                        thumbBitmap.getWidth(), 
                                        thumbBitmap.getHeight(), true),
                                        Bitmap.Config.ARGB_8888), (float)0.7);
                                    pixels = new int[thumbBitmap.getWidth() * 
                                                thumbBitmap.getHeight()];
                                    thumbBitmap.getPixels(pixels, 0, thumbBitmap.getWidth(), 
                                            0, 0, thumbBitmap.getWidth(), 
                                                    thumbBitmap.getHeight());
                                    NativeEffects.Slate(pixels, thumbPixels, 
                                        intDstImg, thumbBitmap.getWidth(), 
                                        thumbBitmap.getHeight(), 5); 

                                    thumbBitmap = Bitmap.createBitmap(thumbBitmap.getWidth(), 
                                            thumbBitmap.getHeight(), thumbBitmap.getConfig());
                                    thumbBitmap.setPixels(thumbPixels, 0, 
                                            thumbBitmap.getWidth(), 0, 0, 
                                            thumbBitmap.getWidth(), thumbBitmap.getHeight());
                                    publishProgress(new Progress(i, thumbBitmap));
                                    break;
                            case 4: NativeBlend.PhotoshopHardLightBlending(thumbBitmap, 
                                    Utils.convert(Bitmap.createScaledBitmap(
                                        BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.colorpatch3), 
                                        thumbBitmap.getWidth(), 
                                        thumbBitmap.getHeight(), true),
                                        Bitmap.Config.ARGB_8888), (float)0.7);
                                    pixels = new int[thumbBitmap.getWidth() * 
                                                thumbBitmap.getHeight()];
                                    thumbBitmap.getPixels(pixels, 0, thumbBitmap.getWidth(), 
                                            0, 0, thumbBitmap.getWidth(), 
                                                    thumbBitmap.getHeight());
                                    NativeEffects.Slate(pixels, thumbPixels, 
                                        intDstImg, thumbBitmap.getWidth(), 
                                        thumbBitmap.getHeight(), 5); 

                                    thumbBitmap = Bitmap.createBitmap(thumbBitmap.getWidth(), 
                                            thumbBitmap.getHeight(), thumbBitmap.getConfig());
                                    thumbBitmap.setPixels(thumbPixels, 0, 
                                            thumbBitmap.getWidth(), 0, 0, 
                                            thumbBitmap.getWidth(), thumbBitmap.getHeight());
                                    publishProgress(new Progress(i, thumbBitmap));
                                    break;
                            case 5: NativeBlend.PhotoshopHardLightBlending(thumbBitmap, 
                                    Utils.convert(Bitmap.createScaledBitmap(
                                        BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.colorpatch6), 
                                        thumbBitmap.getWidth(), 
                                        thumbBitmap.getHeight(), true),
                                        Bitmap.Config.ARGB_8888), (float)0.7);
                                    pixels = new int[thumbBitmap.getWidth() * 
                                                thumbBitmap.getHeight()];
                                    thumbBitmap.getPixels(pixels, 0, thumbBitmap.getWidth(), 
                                            0, 0, thumbBitmap.getWidth(), 
                                                    thumbBitmap.getHeight());
                                    NativeEffects.Slate(pixels, thumbPixels, 
                                        intDstImg, thumbBitmap.getWidth(), 
                                        thumbBitmap.getHeight(), 5); 

                                    thumbBitmap = Bitmap.createBitmap(thumbBitmap.getWidth(), 
                                            thumbBitmap.getHeight(), thumbBitmap.getConfig());
                                    thumbBitmap.setPixels(thumbPixels, 0, 
                                        thumbBitmap.getWidth(), 0, 0, 
                                        thumbBitmap.getWidth(), thumbBitmap.getHeight());
                                    publishProgress(new Progress(i, thumbBitmap));
                                    break;
                            }
                        }
                    break;
                }
                break;
                
            // blend packs
            case 2:
                
                // Pack 2 thumbnails use the same overlays, blend calls and strengths as the full
                // renders, with each overlay scaled to the thumbnail.
                switch (mode) {
                
                // Cocktail
                case 1: for(i = 1; i <= 5; i++){
                                // Checker: normal blend of checker1 to checker5 at 0.8.
                                thumbBitmap = thumbImg.copy(Bitmap.Config.ARGB_8888, true);
                            
                                switch (i){
                                case 1: NativeBlend.CocktailNormalBlending(thumbBitmap, 
                                                Utils.convert(Bitmap.createScaledBitmap(
                                                    BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.checker1), 
                                                    thumbBitmap.getWidth(), 
                                                    thumbBitmap.getHeight(), true),
                                                    Bitmap.Config.ARGB_8888), (float)0.8);
                                        publishProgress(new Progress(i, thumbBitmap));
                                        break;

                                case 2: NativeBlend.CocktailNormalBlending(thumbBitmap, 
                                                Utils.convert(Bitmap.createScaledBitmap(
                                                    BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.checker2), 
                                                    thumbBitmap.getWidth(), 
                                                    thumbBitmap.getHeight(), true),
                                                    Bitmap.Config.ARGB_8888), (float)0.8);
                                        publishProgress(new Progress(i, thumbBitmap));
                                        break;
                                case 3: NativeBlend.CocktailNormalBlending(thumbBitmap, 
                                                Utils.convert(Bitmap.createScaledBitmap(
                                                    BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.checker3), 
                                                    thumbBitmap.getWidth(), 
                                                    thumbBitmap.getHeight(), true),
                                                    Bitmap.Config.ARGB_8888), (float)0.8);
                                        publishProgress(new Progress(i, thumbBitmap));
                                        break;
                                case 4: NativeBlend.CocktailNormalBlending(thumbBitmap, 
                                                Utils.convert(Bitmap.createScaledBitmap(
                                                    BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.checker4), 
                                                    thumbBitmap.getWidth(), 
                                                    thumbBitmap.getHeight(), true),
                                                    Bitmap.Config.ARGB_8888), (float)0.8);
                                        publishProgress(new Progress(i, thumbBitmap));
                                        break;
                                case 5: NativeBlend.CocktailNormalBlending(thumbBitmap, 
                                                Utils.convert(Bitmap.createScaledBitmap(
                                                    BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.checker5), 
                                                    thumbBitmap.getWidth(), 
                                                    thumbBitmap.getHeight(), true),
                                                    Bitmap.Config.ARGB_8888), (float)0.8);
                                        publishProgress(new Progress(i, thumbBitmap));
                                        break;

                                }
                            }
                            break;
                            
                // Facade
                case 2: for(i = 1; i <= 5; i++){
                            // Facade: hard-light blend at 0.9, except variant 2, which uses the
                            // multiply call with facade2 at 0.7.
                            thumbBitmap = thumbImg.copy(Bitmap.Config.ARGB_8888, true);
                            
                            switch (i){
                            case 1: NativeBlend.PhotoshopHardLightBlending(thumbBitmap, 
                                            Utils.convert(Bitmap.createScaledBitmap(
                                                BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.facade1), 
                                                thumbBitmap.getWidth(), 
                                                thumbBitmap.getHeight(), true),
                                                Bitmap.Config.ARGB_8888), (float)0.9);
                                    publishProgress(new Progress(i, thumbBitmap));
                                    break;

                            case 2: NativeBlend.BlendstripMultiplyBlending(thumbBitmap, 
                                            Utils.convert(Bitmap.createScaledBitmap(
                                                BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.facade2), 
                                                thumbBitmap.getWidth(), 
                                                thumbBitmap.getHeight(), true),
                                                Bitmap.Config.ARGB_8888), (float)0.7);
                                    publishProgress(new Progress(i, thumbBitmap));
                                    break;
                            case 3: NativeBlend.PhotoshopHardLightBlending(thumbBitmap, 
                                            Utils.convert(Bitmap.createScaledBitmap(
                                                BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.facade3), 
                                                thumbBitmap.getWidth(), 
                                                thumbBitmap.getHeight(), true),
                                                Bitmap.Config.ARGB_8888), (float)0.9);
                                    publishProgress(new Progress(i, thumbBitmap));
                                    break;
                            case 4: NativeBlend.PhotoshopHardLightBlending(thumbBitmap, 
                                            Utils.convert(Bitmap.createScaledBitmap(
                                                BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.facade4), 
                                                thumbBitmap.getWidth(), 
                                                thumbBitmap.getHeight(), true),
                                                Bitmap.Config.ARGB_8888), (float)0.9);
                                    publishProgress(new Progress(i, thumbBitmap));
                                    break;
                            case 5: NativeBlend.PhotoshopHardLightBlending(thumbBitmap, 
                                            Utils.convert(Bitmap.createScaledBitmap(
                                                BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.facade5), 
                                                thumbBitmap.getWidth(), 
                                                thumbBitmap.getHeight(), true),
                                                Bitmap.Config.ARGB_8888), (float)0.9);
                                    publishProgress(new Progress(i, thumbBitmap));
                                    break;
                            }
                        }
                        break;
                        
                // Flares
                case 3: for(i = 1; i <= 5; i++){
                            // Flares: color-dodge blend for variants 1, 3 and 4, and hard-light
                            // blend for 2 and 5, all at 0.9.
                            thumbBitmap = thumbImg.copy(Bitmap.Config.ARGB_8888, true);
                            
                            switch (i){
                            case 1: NativeBlend.PhotoshopColorDodgeBlending(thumbBitmap, 
                                            Utils.convert(Bitmap.createScaledBitmap(
                                                BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.flares1), 
                                                thumbBitmap.getWidth(), 
                                                thumbBitmap.getHeight(), true),
                                                Bitmap.Config.ARGB_8888), (float)0.9);
                                    publishProgress(new Progress(i, thumbBitmap));
                                    break;

                            case 2: NativeBlend.PhotoshopHardLightBlending(thumbBitmap,
                                            Utils.convert(Bitmap.createScaledBitmap(
                                                BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.flares2), 
                                                 thumbBitmap.getWidth(), 
                                                thumbBitmap.getHeight(), true),
                                                Bitmap.Config.ARGB_8888), (float)0.9);
                                    publishProgress(new Progress(i, thumbBitmap));
                                    break;
                            case 3: NativeBlend.PhotoshopColorDodgeBlending(thumbBitmap, 
                                            Utils.convert(Bitmap.createScaledBitmap(
                                                BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.flares3), 
                                                 thumbBitmap.getWidth(), 
                                                thumbBitmap.getHeight(), true),
                                                Bitmap.Config.ARGB_8888), (float)0.9);
                                    publishProgress(new Progress(i, thumbBitmap));
                                    break;
                            case 4: NativeBlend.PhotoshopColorDodgeBlending(thumbBitmap, 
                                            Utils.convert(Bitmap.createScaledBitmap(
                                                BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.flares4), 
                                                 thumbBitmap.getWidth(), 
                                                thumbBitmap.getHeight(), true),
                                            Bitmap.Config.ARGB_8888), (float)0.9);
                                    publishProgress(new Progress(i, thumbBitmap));
                                    break;
                            case 5: NativeBlend.PhotoshopHardLightBlending(thumbBitmap, 
                                            Utils.convert(Bitmap.createScaledBitmap(
                                                BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.flares5), 
                                                 thumbBitmap.getWidth(), 
                                                thumbBitmap.getHeight(), true),
                                                Bitmap.Config.ARGB_8888), (float)0.9);
                                    publishProgress(new Progress(i, thumbBitmap));
                                    break;
                            }
                        }
                        break;
                    
                // Foggy
                case 4: for(i = 1; i <= 5; i++){
                            // Foggy: exclusion blend for variants 1 and 2, and linear blend for 3
                            // to 5, all at 0.9.
                            thumbBitmap = thumbImg.copy(Bitmap.Config.ARGB_8888, true);
                            
                            switch (i){
                            case 1: NativeBlend.PhotoshopExclusionBlending(thumbBitmap, 
                                        Utils.convert(Bitmap.createScaledBitmap(
                                                BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.foggy1), 
                                                 thumbBitmap.getWidth(), 
                                                thumbBitmap.getHeight(), true),
                                                Bitmap.Config.ARGB_8888), (float)0.9);
                                    publishProgress(new Progress(i, thumbBitmap));
                                    break;

                            case 2: NativeBlend.PhotoshopExclusionBlending(thumbBitmap,
                                        Utils.convert(Bitmap.createScaledBitmap(
                                                BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.foggy2), 
                                                 thumbBitmap.getWidth(), 
                                                thumbBitmap.getHeight(), true),
                                                Bitmap.Config.ARGB_8888), (float)0.9);
                                    publishProgress(new Progress(i, thumbBitmap));
                                    break;
                            case 3: NativeBlend.PhotoshopLinearBlending(thumbBitmap,
                                        Utils.convert(Bitmap.createScaledBitmap(
                                                BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.foggy3), 
                                                thumbBitmap.getWidth(), 
                                                thumbBitmap.getHeight(), true),
                                                Bitmap.Config.ARGB_8888), (float)0.9);
                                    publishProgress(new Progress(i, thumbBitmap));
                                    break;
                            case 4: NativeBlend.PhotoshopLinearBlending(thumbBitmap, 
                                        Utils.convert(Bitmap.createScaledBitmap(
                                                BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.foggy4), 
                                                 thumbBitmap.getWidth(), 
                                                thumbBitmap.getHeight(), true),
                                                Bitmap.Config.ARGB_8888), (float)0.9);
                                    publishProgress(new Progress(i, thumbBitmap));
                                    break;
                            case 5: NativeBlend.PhotoshopLinearBlending(thumbBitmap, 
                                        Utils.convert(Bitmap.createScaledBitmap(
                                                BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.foggy5), 
                                                 thumbBitmap.getWidth(), 
                                                thumbBitmap.getHeight(), true),
                                                Bitmap.Config.ARGB_8888), (float)0.9);
                                    publishProgress(new Progress(i, thumbBitmap));
                                    break;
                            }
                        }
                    break;
               
                // Grungy
                case 5: for(i = 1; i <= 5; i++){
                            // Grungy: hard-light blend of grungy1 to grungy5 at 0.9.
                            thumbBitmap = thumbImg.copy(Bitmap.Config.ARGB_8888, true);
                            
                            switch (i){
                            case 1: NativeBlend.PhotoshopHardLightBlending(thumbBitmap, 
                                        Utils.convert(Bitmap.createScaledBitmap(
                                                BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.grungy1), 
                                                 thumbBitmap.getWidth(), 
                                                thumbBitmap.getHeight(), true),
                                                Bitmap.Config.ARGB_8888), (float)0.9);
                                    publishProgress(new Progress(i, thumbBitmap));
                                    break;

                            case 2: NativeBlend.PhotoshopHardLightBlending(thumbBitmap,
                                        Utils.convert(Bitmap.createScaledBitmap(
                                                BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.grungy2), 
                                                 thumbBitmap.getWidth(), 
                                                thumbBitmap.getHeight(), true),
                                                Bitmap.Config.ARGB_8888), (float)0.9);
                                    publishProgress(new Progress(i, thumbBitmap));
                                    break;
                            case 3: NativeBlend.PhotoshopHardLightBlending(thumbBitmap,
                                        Utils.convert(Bitmap.createScaledBitmap(
                                                BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.grungy3), 
                                                thumbBitmap.getWidth(), 
                                                 thumbBitmap.getHeight(), true),
                                                Bitmap.Config.ARGB_8888), (float)0.9);
                                    publishProgress(new Progress(i, thumbBitmap));
                                    break;
                            case 4: NativeBlend.PhotoshopHardLightBlending(thumbBitmap, 
                                        Utils.convert(Bitmap.createScaledBitmap(
                                                BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.grungy4), 
                                                 thumbBitmap.getWidth(), 
                                                thumbBitmap.getHeight(), true),
                                                Bitmap.Config.ARGB_8888), (float)0.9);
                                    publishProgress(new Progress(i, thumbBitmap));
                                    break;
                            case 5: NativeBlend.PhotoshopHardLightBlending(thumbBitmap, 
                                        Utils.convert(Bitmap.createScaledBitmap(
                                                BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.grungy5), 
                                                 thumbBitmap.getWidth(), 
                                                thumbBitmap.getHeight(), true),
                                                Bitmap.Config.ARGB_8888), (float)0.9);
                                    publishProgress(new Progress(i, thumbBitmap));
                                    break;
                            }
                        }
                    break;
                    
                }
            }
            
            // Thumbnails reach the screen only through publishProgress, so no result is returned.
            return null;
        }

		/**
		 * Runs on the UI thread for each finished thumbnail. If the view is already gone, the
		 * update is dropped; slot values outside 1 to 5 are ignored.
		 */
		@Override
		protected void onProgressUpdate(Progress... values) {
			if (getView() != null) {
				// The cast assumes the tagged view is an ImageView, which initializeSubModes
				// creates for packs 1 and 2.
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
				default:
					break;
				}

			}
		}

	}

    /**
     * Saves the preview at the source photo's resolution into a Fusion folder on external storage.
     * It reads the source's size without decoding its pixels, then chooses a target size from
     * orientation and crop fractions. Next it resizes tempBitmap with Utils, writes the file
     * through NativeBlend.Save, and passes the path to Utils.scanPhoto.
     */
    private class ExportHD extends AsyncTask<String, Void, Boolean>
    {
        /**
         * Keeps memory failures apart from other failures so onPostExecute can pick the right
         * toast.
         */
        boolean ooMemory = false;
        ProgressDialog saveProgress;

        @Override
        protected void onPreExecute()
        {
            // Blocking dialog during the export; onPostExecute dismisses it.
            saveProgress = ProgressDialog.show(getActivity(), null, "Processing ...");
        }

        @Override
        protected Boolean doInBackground(String... params)
        {
            boolean saved = false;
            try
            {
                Bitmap temp = null;
                String selectedImagePath = params[0];
                // With inJustDecodeBounds set, decodeFile fills only outWidth and outHeight and
                // allocates no image, so even a large source costs no pixel memory here.
                BitmapFactory.Options bfo = new BitmapFactory.Options();
                bfo.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(selectedImagePath, bfo);
                int width = bfo.outWidth;
                int height = bfo.outHeight;
                // Below Jelly Bean the preview is saved at its own size, with no resizing.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
                {
                    temp = tempBitmap;
                }
                else
                {
                    // fLandscape describes the source file and lLandscape the current preview; a
                    // square counts as not landscape in both.
                    boolean fLandscape = false, lLandscape = false;
                    if (bfo.outWidth > bfo.outHeight)
                    {
                        fLandscape = true;
                    }
                    if (tempBitmap.getWidth() > tempBitmap.getHeight())
                    {
                        lLandscape = true;
                    }

                    // The preview is kept at its own size in two cases. One is a landscape source
                    // with a portrait preview after a crop. The other is a portrait source whose
                    // preview now reads as landscape, with or without a crop.
                    if ((!(widthDiff == 0 && heightDiff == 0) && fLandscape == true && lLandscape == false)
                            || (fLandscape == false && lLandscape == true))
                    {
                        temp = tempBitmap;
                    }
                    else
                    {
                        // No crop: the output takes the source's full pixel size.
                        if (widthDiff == 0 && heightDiff == 0)
                        {
                            // Here the orientations can differ only as a landscape source with a
                            // portrait preview, for example after one 90° rotate with no crop.
                            if ((fLandscape == true && lLandscape == false)
                                    || (fLandscape == false && lLandscape == true))
                            {
                                // The source's width and height swap to follow the preview: a 4000
                                // × 3000 source is saved at 3000 × 4000.
                                int temp1 = width;
                                width = height;
                                height = temp1;
                                temp = Utils.getResizedBitmap(tempBitmap, width, height);
                            }
                            else
                            {
                                temp = Utils.getResizedBitmap(tempBitmap, width, height);
                            }
                        }
                        else
                        {
                            // After a crop, the source size shrinks by the fractions that the crop
                            // removed from the preview. widthDiff 0.2 on a 4000-wide source gives
                            // 4000 − 800 = 3200, and heightDiff 0.1 on 3000 gives 2700.
                            width = (int) (bfo.outWidth - (bfo.outWidth * widthDiff));
                            height = (int) (bfo.outHeight - (bfo.outHeight * heightDiff));
                            temp = Utils.getResizedBitmap(tempBitmap, width, height);
                        }
                    }
                }
                // Passes the resized image and the source path to Utils.adjustImage. A null result
                // is reported as a memory failure.
                Bitmap adjustedBitmap = Utils.adjustImage(temp, selectedImagePath);
                if (adjustedBitmap != null)
                {
                    File folder = new File(Environment.getExternalStorageDirectory()
                            .getAbsolutePath() + "/Fusion");
                    // mkdirs creates the folder if it is missing; the mkdir after it runs only
                    // when the folder still doesn't exist.
                    folder.mkdirs();
                    if (!folder.exists())
                    {
                        folder.mkdir();
                    }
                    // A millisecond timestamp keeps successive saves from overwriting each other.
                    String photoname = "Fusion" + String.valueOf(System.currentTimeMillis()) + ".png";
                    File file = new File(folder, photoname);
                    String savePath = Environment.getExternalStorageDirectory().getAbsolutePath()
                            + "/Fusion/" + photoname;
                    // The copy hands the native saver an ARGB_8888 bitmap whatever the config of
                    // adjustedBitmap.
                    NativeBlend.Save(savePath, adjustedBitmap.copy(Bitmap.Config.ARGB_8888, true));
                    // Passes the saved file's path to Utils.scanPhoto.
                    Utils.scanPhoto(file.toString(), getActivity());
                    saved = true;
                    ooMemory = false;
                }
                else
                {
                    ooMemory = true;
                }
            }
            catch (OutOfMemoryError e)
            {
                // Out-of-memory errors from decoding, resizing or saving end up here and pick the
                // Out of Memory toast.
                e.printStackTrace();
                ooMemory = true;
            } catch (Exception e)
            {
                // Other exceptions leave ooMemory as it was before the exception, so the message
                // depends on how far the save got.
                e.printStackTrace();
                saved = false;
            }
            return saved;
        }

        @Override
        protected void onPostExecute(Boolean result)
        {
            if (saveProgress != null && saveProgress.isShowing())
            {
                saveProgress.dismiss();
            }
            // result is true only when the save path ran to its end. Otherwise ooMemory decides
            // between the two failure messages.
            if (result)
            {
                Utils.toast(getActivity(), "Image Saved");
            }
            else if (ooMemory)
            {
                Utils.toast(getActivity(), "Out of Memory");
            }
            else
            {
                Utils.toast(getActivity(), "Image Saving Failed");
            }
        }
    }
}
