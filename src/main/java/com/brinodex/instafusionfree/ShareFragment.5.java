package com.brinodex.instafusionfree;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.view.View;
import com.brinodex.instafusion.blend.NativeBlend;
import com.brinodex.instafusion.effects.NativeEffects;
import com.brinodex.instafusionfree.helper.Utils;

public class ShareFragment extends Fragment implements View.OnClickListener {

    /**
     * This factor sizes the thumbnails below; at 1.0 each thumbnail is 95 pixels square.
     */
    private float scaleX;

    // One finished thumbnail and its position in the row.
    public class Progress {
        /**
         * Each Progress carries its own bitmap. It is either a fresh copy or newly created for
         * that variant, so no two Progress objects share one.
         */
        public final Bitmap thumb;
        /**
         * value is the loop index i, 1 to 5. It is never 0.
         */
        public final int value;

        /**
         * The constructor takes value first and thumb second, the reverse of the field order.
         */
        public Progress(int value, Bitmap thumb) {
            this.thumb = thumb;
            this.value = value;
        }
    }

    // Builds the five preview thumbnails for the given pack and mode.
    private class GenerateEffectThumbnail extends AsyncTask<Integer, Progress, String>{

        /**
         * This runs on a background thread. It takes pack and mode and produces up to five
         * variants of the current image, each published as soon as it is done. Pack 1 applies
         * effects, optionally combined with colour-patch overlays. Pack 2 blends one overlay
         * drawable per variant.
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

            // Thumbnails are square: 95 pixels scaled by scaleX, truncated toward zero. For
            // example, scaleX 1.5 gives (int)142.5 = 142 pixels a side, and scaleX 1.0 gives 95.
            // The source aspect ratio is not kept. A scaleX below about 0.0106 gives 0, and
            // createScaledBitmap throws for a zero width or height.
            final int thumbwidth = (int)(95 * scaleX);
            
            // params must hold at least two values, pack first and mode second; fewer values throw
            // ArrayIndexOutOfBoundsException, and a null value throws when unboxed. An unknown
            // pack or mode falls through every switch, publishes nothing and still returns null.
            pack = params[0];
            mode = params[1];
            // MainActivity.resultantImage must be set before the task starts. It is scaled down
            // only once, and every variant copies from that single thumbnail.
            thumbImg = Bitmap.createScaledBitmap(MainActivity.resultantImage, 
                    thumbwidth, thumbwidth, true);
            
            // Pack 1 holds the effect modes 1 to 13, and pack 2 holds the blend modes 1 to 5. Any
            // other value produces no thumbnails.
            switch (pack) {
            // effect packs
            case 1:
                
                switch (mode) {
                
                case 1: for(i = 1; i <= 5; i++){
                            // Each variant starts from a fresh mutable ARGB_8888 copy of thumbImg.
                            // The calls that take the bitmap directly change that copy, so one
                            // variant's effect or blend never carries into the next. thumbImg
                            // itself is only ever copied here.
                            thumbBitmap = thumbImg.copy(Bitmap.Config.ARGB_8888, true);
                            
                            switch (i){
                            // Variant 1 applies Cuttle at 0.8 with no overlay. Variants 2 to 5
                            // first blend colorpatch1, 2, 3 and 6 at 0.7, then apply Cuttle at the
                            // weaker 0.2.
                            case 1: NativeEffects.Cuttle(thumbBitmap, (float)0.8);
                                    // AsyncTask passes each Progress to onProgressUpdate on the UI
                                    // thread. Within a mode this happens once per finished
                                    // variant, in the order 1 to 5.
                                    publishProgress(new Progress(i, thumbBitmap));
                                    break;
                            
                            // The overlay drawable is decoded and scaled to the thumbnail's exact
                            // width and height, so the blend gets two bitmaps of equal size. It is
                            // decoded again for every variant. getActivity() must not be null
                            // while the task runs, which means the fragment has to stay attached.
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
                            
                        // This break ends the mode. Without it, the next mode's loop would also
                        // run and publish five more thumbnails with the same values 1 to 5.
                        break;
                        
                case 2: for(i = 1; i <= 5; i++){
                            thumbBitmap = thumbImg.copy(Bitmap.Config.ARGB_8888, true);

                            switch (i){
                            // The pixel-array effects read from pixels and write into thumbPixels.
                            // Both arrays hold width * height ints with the row stride equal to
                            // the width. For a 142 x 142 thumbnail that is 20164 ints, about 80 KB
                            // per array, allocated fresh for every variant.
                            case 1: pixels = new int[thumbBitmap.getWidth() * thumbBitmap.getHeight()];
                                    thumbBitmap.getPixels(pixels, 0, thumbBitmap.getWidth(), 
                                        0, 0, thumbBitmap.getWidth(), thumbBitmap.getHeight());
                                    thumbPixels = new int[thumbBitmap.getWidth() * thumbBitmap.getHeight()];

                                    // Emboss uses 0.1 in all five variants. Variants 2 to 5 then
                                    // blend colorpatch1, 2, 3 and 6 at only 0.2.
                                    NativeEffects.Emboss(pixels, thumbPixels, 
                                        thumbBitmap.getWidth(), 
                                                    thumbBitmap.getHeight(), (float)0.1);
                                    intDstImg = thumbPixels;

                                    // The effect's output goes into a new bitmap of the same size.
                                    // Its config is ARGB_8888 because the copy above was made in
                                    // that config. createBitmap returns a mutable bitmap, which
                                    // setPixels requires.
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
                                    // In this mode the blend runs after Emboss, on the bitmap
                                    // rebuilt from Emboss's output, so the overlay colours the
                                    // embossed result. Modes 3, 4 and 8 to 13 blend first and run
                                    // their effect on the blended image.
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

                case 3: for(i = 1; i <= 5; i++){
                            thumbBitmap = thumbImg.copy(Bitmap.Config.ARGB_8888, true);
                            
                            // Windy takes two input arrays. Each case fills pixels and pixels2
                            // from the same bitmap state, so both hold identical pixels when Windy
                            // runs.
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

                                    // Variant 1 runs Windy at 0.8 on the plain thumbnail. The
                                    // blended variants 2 to 5 run it at 0.5.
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
                            // The blend comes first and the pixels are read afterwards, so Windy
                            // works on the blended image. Reading before the blend would leave the
                            // overlay out of the result.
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
                
                case 4: for(i = 1; i <= 5; i++){
                            thumbBitmap = thumbImg.copy(Bitmap.Config.ARGB_8888, true);
                            switch (i){
                            case 1: pixels = new int[thumbBitmap.getWidth() * thumbBitmap.getHeight()];

                                    thumbBitmap.getPixels(pixels, 0, thumbBitmap.getWidth(), 
                                        0, 0, thumbBitmap.getWidth(), 
                                                thumbBitmap.getHeight());
                                    thumbPixels = new int[thumbBitmap.getWidth() * thumbBitmap.getHeight()];

                                    // Chalkbrush uses 0.5 in every variant. Only the overlay
                                    // blended beforehand, at 0.7, differs between variants 2 to 5.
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
                            thumbBitmap = thumbImg.copy(Bitmap.Config.ARGB_8888, true);

                            switch (i){
                            // Variants 1, 3 and 5 all call MirrorHorizontal and differ only in the
                            // value passed: 0, 0.5 and 1.
                            case 1: NativeEffects.MirrorHorizontal(thumbBitmap, 0);
                                    publishProgress(new Progress(i, thumbBitmap));
                                    break;
                            // Variants 2 and 4 use the inverse mirrors, horizontal and vertical,
                            // both with 0.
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

                case 6: for(i = 1; i <= 5; i++){
                            thumbBitmap = thumbImg.copy(Bitmap.Config.ARGB_8888, true);
                            // In this mode the pixels are read once per variant, before the
                            // switch. No case changes the bitmap before Negative runs, so this
                            // single read serves all five cases.
                            pixels = new int[thumbBitmap.getWidth() * thumbBitmap.getHeight()];

                            thumbBitmap.getPixels(pixels, 0, thumbBitmap.getWidth(), 
                                0, 0, thumbBitmap.getWidth(), 
                                        thumbBitmap.getHeight());
                            thumbPixels = new int[thumbBitmap.getWidth() * thumbBitmap.getHeight()];

                            // The empty result bitmap is created before the switch. Every case
                            // first fills it with the Negative output, and cases 2 to 5 then blend
                            // an overlay onto it. The overlay therefore lands on the Negative
                            // result, not on the original thumbnail.
                            thumbBitmap = Bitmap.createBitmap(thumbBitmap.getWidth(), 
                                    thumbBitmap.getHeight(), thumbBitmap.getConfig());
                            
                            switch (i){
                            // Negative uses 0.8 in all five variants. Variants 2 to 5 blend
                            // colorpatch1, 2, 3 and 6 at 0.7 afterwards.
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

                case 7: for(i = 1; i <= 5; i++){
                            thumbBitmap = thumbImg.copy(Bitmap.Config.ARGB_8888, true);

                            switch (i){
                            case 1: pixels = new int[thumbBitmap.getWidth() * thumbBitmap.getHeight()];
                                    thumbBitmap.getPixels(pixels, 0, thumbBitmap.getWidth(), 
                                        0, 0, thumbBitmap.getWidth(), 
                                                    thumbBitmap.getHeight());
                                    thumbPixels = new int[thumbBitmap.getWidth() * thumbBitmap.getHeight()];

                                    // Electra uses 0.5 in every variant. Variants 2 to 5 add an
                                    // overlay at 0.7 after the effect.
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
                                    // As in mode 2, the blend here runs after Electra, on the
                                    // rebuilt bitmap. Swapping the order would make Electra
                                    // process the overlay as well.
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
                        
                case 8: for(i = 1; i <= 5; i++){
                        thumbBitmap = thumbImg.copy(Bitmap.Config.ARGB_8888, true);
                        
                        switch (i){
                        // Variant 1 applies Aura at 0.8 with no overlay. Variants 2 to 5 blend an
                        // overlay at 0.7 first and then apply Aura at 0.5.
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
                    
                case 9: for(i = 1; i <= 5; i++){
                            thumbBitmap = thumbImg.copy(Bitmap.Config.ARGB_8888, true);
                            
                            switch (i){
                            case 1: pixels = new int[thumbBitmap.getWidth() * thumbBitmap.getHeight()];
                                    thumbBitmap.getPixels(pixels, 0, thumbBitmap.getWidth(), 
                                        0, 0, thumbBitmap.getWidth(), 
                                                    thumbBitmap.getHeight());
                                    thumbPixels = new int[thumbBitmap.getWidth() * thumbBitmap.getHeight()];

                                    // Crayon takes an int here: 2 for the plain variant and 5 for
                                    // the blended variants 2 to 5.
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

                case 10: for(i = 1; i <= 5; i++){
                            thumbBitmap = thumbImg.copy(Bitmap.Config.ARGB_8888, true);

                            switch (i){
                            case 1: pixels = new int[thumbBitmap.getWidth() * thumbBitmap.getHeight()];
                                    thumbBitmap.getPixels(pixels, 0, thumbBitmap.getWidth(), 
                                        0, 0, thumbBitmap.getWidth(), 
                                                    thumbBitmap.getHeight());
                                    thumbPixels = new int[thumbBitmap.getWidth() * thumbBitmap.getHeight()];

                                    // Grain uses 0.8 in all five variants. In this mode the
                                    // overlay blend for variants 2 to 5 is 0.5, not the 0.7 used
                                    // by most other modes.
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
               
                case 11: for(i = 1; i <= 5; i++){
                            thumbBitmap = thumbImg.copy(Bitmap.Config.ARGB_8888, true);
                            
                            switch (i){
                            case 1: pixels = new int[thumbBitmap.getWidth() * thumbBitmap.getHeight()];
                                    thumbBitmap.getPixels(pixels, 0, thumbBitmap.getWidth(), 
                                        0, 0, thumbBitmap.getWidth(), 
                                                    thumbBitmap.getHeight());
                                    thumbPixels = new int[thumbBitmap.getWidth() * thumbBitmap.getHeight()];

                                    // Oilblur uses 0.5 on the plain thumbnail and 0.7 in variants
                                    // 2 to 5. Those variants first blend their overlay at 0.5.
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

                case 12: for(i = 1; i <= 5; i++){
                            thumbBitmap = thumbImg.copy(Bitmap.Config.ARGB_8888, true);
                            
                            switch (i){
                            case 1: pixels = new int[thumbBitmap.getWidth() * thumbBitmap.getHeight()];
                                    thumbBitmap.getPixels(pixels, 0, thumbBitmap.getWidth(), 
                                        0, 0, thumbBitmap.getWidth(), 
                                                    thumbBitmap.getHeight());
                                    thumbPixels = new int[thumbBitmap.getWidth() * thumbBitmap.getHeight()];

                                    // Glass uses 0.5 in every variant. Variants 2 to 5 blend their
                                    // overlay at 0.7 before it.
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

                case 13: for(i = 1; i <= 5; i++){
                            thumbBitmap = thumbImg.copy(Bitmap.Config.ARGB_8888, true);
                            // Slate takes a third buffer besides the source and the result. Every
                            // case reads the picture back from thumbPixels, so intDstImg is only
                            // passed to Slate as that extra buffer.
                            intDstImg = new int[thumbBitmap.getWidth() * thumbBitmap.getHeight()];
                            pixels = new int[thumbBitmap.getWidth() * thumbBitmap.getHeight()];
                            // Only case 1 uses this read. Cases 2 to 5 blend first and then read
                            // the pixels again.
                            thumbBitmap.getPixels(pixels, 0, thumbBitmap.getWidth(), 
                                0, 0, thumbBitmap.getWidth(), 
                                        thumbBitmap.getHeight());
                            thumbPixels = new int[thumbBitmap.getWidth() * thumbBitmap.getHeight()];
                            
                            switch (i){
                            // Slate takes an int: 2 for the plain variant 1 and 5 for the blended
                            // variants 2 to 5.
                            case 1: NativeEffects.Slate(pixels, thumbPixels, 
                                        intDstImg, thumbBitmap.getWidth(), 
                                        thumbBitmap.getHeight(), 2); 

                                    thumbBitmap = Bitmap.createBitmap(thumbBitmap.getWidth(), 
                                            thumbBitmap.getHeight(), thumbBitmap.getConfig());
                                    // The picture comes from thumbPixels. intDstImg, the extra
                                    // buffer passed to Slate, is not shown.
                                    thumbBitmap.setPixels(thumbPixels, 0, 
                                            thumbBitmap.getWidth(), 0, 0, 
                                            thumbBitmap.getWidth(), thumbBitmap.getHeight());
                                    // Variants 1 and 2 publish a mutable ARGB_8888 copy of the
                                    // rebuilt bitmap instead of the rebuilt bitmap itself.
                                    thumbBitmap = thumbBitmap.copy(Bitmap.Config.ARGB_8888, true);
                                    publishProgress(new Progress(i, thumbBitmap));
                                    break;
                            case 2: NativeBlend.PhotoshopHardLightBlending(thumbBitmap, 
                                    Utils.convert(Bitmap.createScaledBitmap(
                                        BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.colorpatch1), 
                                        thumbBitmap.getWidth(), 
                                        thumbBitmap.getHeight(), true),
                                        Bitmap.Config.ARGB_8888), (float)0.7);
                                    // The blend at the start of this case changed the bitmap, so
                                    // the pixels read before the switch are out of date. Reading
                                    // again here makes Slate start from the blended image. Cases 3
                                    // to 5 do the same.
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
                // This break ends pack 1. Without it, pack 1 would fall into pack 2's switch with
                // the same mode and publish a second set of five thumbnails after the first.
                break;
                
            // blend packs
            case 2:
                
                // Blend modes work on the copied bitmap in place and never use pixel arrays. Each
                // variant blends a different overlay drawable, scaled to the thumbnail's size.
                switch (mode) {
                
                // Cocktail
                case 1: for(i = 1; i <= 5; i++){
                                thumbBitmap = thumbImg.copy(Bitmap.Config.ARGB_8888, true);
                            
                                switch (i){
                                // Cocktail blends checker1 to checker5, one per variant, all at
                                // 0.8.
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
                            thumbBitmap = thumbImg.copy(Bitmap.Config.ARGB_8888, true);
                            
                            switch (i){
                            // Facade uses hard light at 0.9 for variants 1, 3, 4 and 5. Variant 2
                            // uses multiply at 0.7 instead.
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
                            thumbBitmap = thumbImg.copy(Bitmap.Config.ARGB_8888, true);
                            
                            switch (i){
                            // Flares uses colour dodge for variants 1, 3 and 4 and hard light for
                            // variants 2 and 5, all at 0.9.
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
                            thumbBitmap = thumbImg.copy(Bitmap.Config.ARGB_8888, true);
                            
                            switch (i){
                            // Foggy uses exclusion for variants 1 and 2 and linear blending for
                            // variants 3 to 5, all at 0.9.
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
                            thumbBitmap = thumbImg.copy(Bitmap.Config.ARGB_8888, true);
                            
                            switch (i){
                            // Grungy uses hard light at 0.9 for all five variants. Only the
                            // overlay drawable changes.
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
            
            // The result is always null. The thumbnails reach the UI only through publishProgress.
            return null;
        }
        
    }
}
