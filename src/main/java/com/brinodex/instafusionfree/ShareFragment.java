package com.brinodex.instafusionfree;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.SlidingDrawer;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.brinodex.instafusionfree.InstafusionApplication.TrackerName;
import com.brinodex.instafusionfree.helper.Utils;
import java.util.ArrayList;
import java.util.List;

public class ShareFragment extends Fragment implements OnClickListener {

    private Activity activity;
    private ImageView imageView;
    private SeekBar seekBar;

    private LinearLayout shareView;
    private LinearLayout subModeLayout;

    private View lastView = null;
    private View lastEffectModesView = null;
    private View lastEditorModesView = null;
    private View lastSubModesView = null;

    /**
     * Shown when the compare button is released; it stays null until a result is stored here.
     */
    private Bitmap tempBitmap = null;

    /**
     * Packs, modes, sub-modes and tag numbers are all 1-based.
     */
    private int selectedPack = 1;
    private int selectedMode = 1;
    private int selectedSubMode = 1;
    private int selectedProgress = 5;

    private List<EffectTracker> effectTrackerList = new ArrayList<>();
    private String croppedFilePath = null;

    private boolean isEffect2Purchased = false;
    private float widthDiff = 0, heightDiff = 0;
    // Pixels by which the selected thumbnail shrinks to mark it as chosen
    private int RESIZEFACTOR = 20;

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
            // The slider value is read only when the drag ends, so each release starts exactly one
            // background task. onProgressChanged does nothing, so dragging alone never re-renders.
            selectedProgress = seekBar.getProgress();

            // Mode 1 sends the value to ApplyFinesse and mode 2 to ApplyEditor; in any other mode
            // the slider changes only selectedProgress.
            if(selectedMode == 1) {
                Tracker t = ((InstafusionApplication) getActivity().getApplication()).getTracker(TrackerName.APP_TRACKER);
                t.send(new HitBuilders.EventBuilder()
                        .setCategory("Load Fragment")
                        .setAction("Share_Finesse subMode: " + selectedSubMode + " sliderVal: " + selectedProgress)
                        .setLabel("In Share Fragment")
                        .setValue(1)
                        .build());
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
                new ApplyEditor().execute(selectedSubMode, selectedProgress);
            }


        }
    };

    private OnClickListener effectModesListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // A locked Pack 2 returns before any selection state changes. Only "Yes" leaves the
            // screen, opening StoreActivity with "from" = "share" and FLAG_ACTIVITY_CLEAR_TOP.
            if(selectedPack == 2 && !isEffect2Purchased) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(null);
                builder.setMessage("Do you want to unlock Effect Pack 2 ?");

                builder.setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                dialog.dismiss();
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

            // Only the previously chosen thumbnail is restored here, so at most one effect mode
            // stays shrunk. Clicking the same thumbnail again restores and then shrinks it, for no
            // net change.
            if(lastEffectModesView != null) {
                LinearLayout.LayoutParams lp = (android.widget.LinearLayout.LayoutParams) lastEffectModesView.getLayoutParams();
                lp.width += RESIZEFACTOR;
                lp.height += RESIZEFACTOR;
                lastEffectModesView.setLayoutParams(lp);
            }


            hidePackMore();

            // The drawer is closed on every selection so it does not cover the updated image.
            if(Drawer.isOpened())
                Drawer.animateClose();

            String tag = v.getTag().toString();

            // The tag is read as "<prefix>_<number>" and the digits after the first underscore
            // become the mode, so "mode_3" gives 3. A tag with no underscore is parsed whole, so
            // it must then be numeric; a null tag throws.
            selectedMode = Integer.parseInt(tag.substring(tag.indexOf("_") + 1));

            // Shrinks the chosen thumbnail by RESIZEFACTOR on both sides, e.g. 100x100 becomes
            // 80x80, and the restore above brings it back to 100x100. This must run after the
            // restore so lastEffectModesView still points at the old view there.
            LinearLayout.LayoutParams lp = (android.widget.LinearLayout.LayoutParams) v.getLayoutParams();
            lp.width -= RESIZEFACTOR;
            lp.height -= RESIZEFACTOR;
            v.setLayoutParams(lp);
            lastEffectModesView = v;

            subModeLayout.setVisibility(View.VISIBLE);

            initializeEffect(selectedPack, selectedMode);

        }
    };


    SlidingDrawer Drawer;

    private OnClickListener editorModesListener = new OnClickListener() {

        @Override
        public void onClick(View v) {

            if(lastEditorModesView != null)
                lastEditorModesView.setSelected(false);


            hidePackMore();

            if(Drawer.isOpened())
                Drawer.animateClose();

            String tag = v.getTag().toString();

            selectedMode = Integer.parseInt(tag.substring(tag.indexOf("_") + 1));


            // Editor modes mark the choice with the selected state instead of resizing.
            v.setSelected(true);
            lastEditorModesView = v;

            // Entering an editor mode hides the slider; only the sub-mode listeners show it again.
            seekBar.setVisibility(View.INVISIBLE);
            subModeLayout.setVisibility(View.VISIBLE);

            initializeEffect(selectedPack, selectedMode);
            initializeSubModes(selectedPack, selectedMode);

        }
    };
    private OnClickListener effectSubModesListener = new OnClickListener() {

        @Override
        public void onClick(View v) {

            // Sub-mode taps are ignored while the sub-mode row is hidden.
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


            // Same restore-then-shrink rule as the effect modes: one shrunk sub-mode thumbnail at
            // a time.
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
            // Renders with the pack, mode and sub-mode as they are at the moment of the click.
            new GenerateEffectImage().execute(selectedPack, selectedMode, selectedSubMode);

        }
    };
    private OnClickListener finesseSubModesListener = new OnClickListener() {

        @Override
        public void onClick(View v) {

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

            // Finesse sub-modes always show the slider, since ApplyFinesse uses selectedProgress.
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
            new ApplyFinesse().execute(selectedSubMode, selectedProgress);


        }
    };
    private OnClickListener editsubModesListener = new OnClickListener() {

        @Override
        public void onClick(View v) {

            // The old highlight is cleared on every tap, but lastSubModesView is only replaced for
            // sub-modes above 3. One-shot edits therefore leave nothing selected.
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


            // Sub-mode 1 runs the crop step; every other edit goes to ApplyEditor with the current
            // slider value.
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
                new ApplyEditor().execute(selectedSubMode, selectedProgress);
            }




        }
    };
    private OnClickListener frameSubModesListener = new OnClickListener() {

        @Override
        public void onClick(View v) {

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

            // Frames take only the sub-mode number; no slider value or analytics event is
            // involved.
            new ApplyFrames().execute(selectedSubMode);
        }
    };



    /**
     * EDITOR_DRAWABLE and EDITOR_NAMES are parallel arrays and must keep the same order and
     * length.
     */
    private int[] EDITOR_DRAWABLE = {R.drawable.fx, R.drawable.editing, R.drawable.frames};
    private String[] EDITOR_NAMES = {"Filter", "Editor", "Frames"};


    private int[] EDITOR_FINESSE_DRAWABLE = {R.drawable.prick, R.drawable.jazzed, R.drawable.sunnyday, R.drawable.cloudy, R.drawable.lighted,
            R.drawable.bw, R.drawable.converse};

    /**
     * Listed in sub-mode order, so Crop is sub-mode 1 and the entries after index 2 are the
     * slider-driven ones.
     */
    private int[] EDITOR_EDIT_DRAWABLE = {R.drawable.crop, R.drawable.rotate, R.drawable.enhance, R.drawable.brightness, R.drawable.contrast};
    private String[] EDITOR_EDIT_NAMES = {"Crop", "Rotate", "Enhance", "Brightness", "Contrast"};

    private int[] EDITOR_FRAMES_DRAWABLE = {R.drawable.frame_1, R.drawable.frame_2, R.drawable.frame_3, R.drawable.frame_4, R.drawable.frame_5,
            R.drawable.frame_6, R.drawable.frame_7, R.drawable.frame_8, R.drawable.frame_9, R.drawable.frame_10, R.drawable.frame_11, R.drawable.frame_12};

    private int[] EFFECTPACK_DRAWABLES_1 = {R.drawable.varia, R.drawable.chisel, R.drawable.streakz, R.drawable.brushstrokes,
            R.drawable.miraticle, R.drawable.magma, R.drawable.voltz, R.drawable.dream_pix, R.drawable.craze,
            R.drawable.noise, R.drawable.obscura, R.drawable.crystic, R.drawable.slatz};

    private int[] EFFECTPACK_DRAWABLES_2 = {R.drawable.checker, R.drawable.facade, R.drawable.flare, R.drawable.foggy, R.drawable.grunge};
    /**
     * Parallel to EFFECTPACK_DRAWABLES_2, giving the locked look of each of its five entries in
     * the same order.
     */
    private int[] EFFECTPACK_DRAWABLES_2_LOCK = {R.drawable.checker_lock, R.drawable.facade_lock, R.drawable.flare_lock,
            R.drawable.foggy_lock, R.drawable.grunge_lock};



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_share, container, false);

        imageView = (ImageView) v.findViewById(R.id.share_imageview);
        imageView.setImageBitmap(MainActivity.resultantImage);
        imageView.setOnClickListener(this);

        seekBar = (SeekBar) v.findViewById(R.id.share_seekbar);
        // The seek bar starts at the stored progress, 5 on first creation.
        seekBar.setProgress(selectedProgress);
        seekBar.setOnSeekBarChangeListener(seekBarListener);

        subModeLayout = (LinearLayout) v.findViewById(R.id.share_bottombar_submodes);

        // Holding the compare button shows the original image
        ImageButton compareBtn = (ImageButton) v.findViewById(R.id.share_compare);
        // Pressing shows MainActivity.resultantImage and releasing shows tempBitmap. Returning
        // true consumes ACTION_DOWN, which is needed for the ACTION_UP to reach this listener.
        compareBtn.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN) {
                    imageView.setImageBitmap(MainActivity.resultantImage);
                }
                else if(event.getAction() == MotionEvent.ACTION_UP) {
                    imageView.setImageBitmap(tempBitmap);
                }
                return true;
            }
        });

        shareView = (LinearLayout) v.findViewById(R.id.share_image_prompt);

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

        // Marks Pack 1 as active, matching the initial selectedPack of 1.
        v.findViewById(R.id.effect_pack1).setBackgroundColor(getActivity().getResources().getColor(R.color.backgroundColor));

        Drawer = (SlidingDrawer) v.findViewById(R.id.SlidingDrawer);


        // The purchase flag is read once when the view is created. It comes from preferences
        // "InstafusionPref", key "InApp_EffectsPack2", and defaults to locked.
        isEffect2Purchased = getActivity().getSharedPreferences("InstafusionPref", Activity.MODE_PRIVATE).getBoolean("InApp_EffectsPack2", false);
        if(isEffect2Purchased) {
            imageView1 = (ImageView) v.findViewById(R.id.effect_lockimg);
            imageView1.setBackgroundResource(R.drawable.unlock64);
            Utils.logger("Effect2 purchased.........");
        }
        else
            Utils.logger("Effect2 not purchased.........");

        v.findViewById(R.id.sub_mode_horizontal_scroll).setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hidePackMore();
                hideShareView();
                // Returning false lets the scroll view still handle the touch after the pack popup
                // and share prompt are hidden.
                return false;
            }
        });

        ((MainActivity)getActivity()).setOnBackPressedListener(new OnBack());

        return v;
    }


    /**
     * Registered in onCreateView, so while this fragment's view exists the activity's back press
     * goes to gotoBack.
     */
    private class OnBack implements MainActivity.OnBackPressedListener {
        @Override
        public void doBack() {
            gotoBack();
        }
    }

    /**
     * An immutable record of one applied pack/mode/sub-mode combination.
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
         * True only when the list holds more than one entry and its last entry has the same pack,
         * mode and sub-mode. A list with a single entry always gives false, even if that entry
         * matches.
         */
        public boolean isPresentLast(List<EffectTracker> etList) {
            boolean result = false;
            if(etList.size() > 1) {
                EffectTracker et = etList.get(etList.size() - 1);
                if(et.pack == this.pack && et.mode == this.mode &&et.subMode == this.subMode)
                    result = true;
            }
            return result;
        }
    }


    private Bitmap workingBitmap = null;
    private ProgressDialog applyDialog;

    private float scaleX;
    private ImageView imageView1;

}
