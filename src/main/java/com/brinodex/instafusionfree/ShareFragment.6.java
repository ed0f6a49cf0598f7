package com.brinodex.instafusionfree;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.View;
import com.brinodex.instafusion.blend.NativeBlend;
import com.brinodex.instafusionfree.helper.Utils;

import java.io.File;

@SuppressWarnings("deprecation")
public class ShareFragment extends Fragment implements View.OnClickListener
{
    private Bitmap tempBitmap = null;
    private float widthDiff = 0, heightDiff = 0;

    private class ExportHD extends AsyncTask<String, Void, Boolean>
    {
        /**
         * Lets onPostExecute tell a memory failure apart from any other failure.
         */
        boolean ooMemory = false;
        ProgressDialog saveProgress;

        @Override
        protected void onPreExecute()
        {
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
                BitmapFactory.Options bfo = new BitmapFactory.Options();
                // Bounds-only decode: fills outWidth and outHeight without allocating pixels, so
                // the source file's size is known cheaply.
                bfo.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(selectedImagePath, bfo);
                int width = bfo.outWidth;
                int height = bfo.outHeight;
                // Below Jelly Bean the in-memory bitmap is saved as-is, with no resize to the
                // file's dimensions.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
                {
                    temp = tempBitmap;
                }
                else
                {
                    boolean fLandscape = false, lLandscape = false;
                    if (bfo.outWidth > bfo.outHeight)
                    {
                        fLandscape = true;
                    }
                    if (tempBitmap.getWidth() > tempBitmap.getHeight())
                    {
                        lLandscape = true;
                    }

                    // Orientation mismatch with a nonzero size difference, or a portrait file with
                    // a landscape bitmap, keeps the in-memory bitmap at its own size.
                    if ((!(widthDiff == 0 && heightDiff == 0) && fLandscape == true && lLandscape == false)
                            || (fLandscape == false && lLandscape == true))
                    {
                        temp = tempBitmap;
                    }
                    else
                    {
                        if (widthDiff == 0 && heightDiff == 0)
                        {
                            if ((fLandscape == true && lLandscape == false)
                                    || (fLandscape == false && lLandscape == true))
                            {
                                // Width and height are swapped so the target size follows the
                                // bitmap's orientation rather than the file's.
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
                            // Each side shrinks by its fraction and the cast truncates. For
                            // example, outWidth 2000 with widthDiff 0.25 gives 2000 - 500 = 1500.
                            width = (int) (bfo.outWidth - (bfo.outWidth * widthDiff));
                            height = (int) (bfo.outHeight - (bfo.outHeight * heightDiff));
                            temp = Utils.getResizedBitmap(tempBitmap, width, height);
                        }
                    }
                }
                // A null result is reported as out of memory, not as a general failure.
                Bitmap x = Utils.adjustImage(temp, selectedImagePath);
                if (x != null)
                {
                    File folder = new File(Environment.getExternalStorageDirectory()
                            .getAbsolutePath() + "/Fusion");
                    folder.mkdirs();
                    if (!folder.exists())
                    {
                        folder.mkdir();
                    }
                    // The millisecond timestamp keeps names distinct unless two saves fall in the
                    // same millisecond.
                    String photoname = "Fusion" + String.valueOf(System.currentTimeMillis()) + ".png";
                    File file = new File(folder, photoname);
                    String aan = Environment.getExternalStorageDirectory().getAbsolutePath()
                            + "/Fusion/" + photoname;
                    // The copy hands the native saver an ARGB_8888 bitmap whatever the config of
                    // x.
                    NativeBlend.Save(aan, x.copy(Bitmap.Config.ARGB_8888, true));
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
                e.printStackTrace();
                ooMemory = true;
            } catch (Exception e)
            {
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
            // Success is checked before the memory flag, so a saved image always reports as saved.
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

    private class OnBack implements MainActivity.OnBackPressedListener
    {

        @Override
        public void doBack()
        {
            gotoBack();
        }
    }
}
