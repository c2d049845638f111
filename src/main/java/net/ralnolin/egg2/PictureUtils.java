/*
 * Loads images from the assets drawable/ folder, downsampled toward a requested size.
 * getScaledBitmap does the work; the drawable, greyscale and background helpers all go through it.
 * On an IOException, it prints the trace and returns null. The background helper only maps a style
 * string to one of the background assets.
 */
package net.ralnolin.egg2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

public class PictureUtils {

    public static final String ASSETS_DRAWABLE_FOLDER = "drawable/";

    public static BitmapDrawable getScaledDrawable(int reqWidth, int reqHeight, String scaledPath,
                                                   Context c) {
        return new BitmapDrawable(c.getResources(), getScaledBitmap(reqWidth, reqHeight, scaledPath, c));
    }

    @SuppressLint("NewApi")
    public static Bitmap getScaledBitmap(int reqWidth, int reqHeight, String scaledPath, Context c) {
        AssetManager am = c.getResources().getAssets();
        Bitmap scaledBitmap = null;
        try {
            InputStream is = new BufferedInputStream(am.open(ASSETS_DRAWABLE_FOLDER + scaledPath));

            // read in dimensions
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the dimensions. The stream is then closed and reopened,
            // because the bounds pass has already read through it.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(is, null, options);

            int srcWidth = options.outWidth;
            int srcHeight = options.outHeight;

            // find proper option inSampleSize to fetch from file
            int inSampleSize = 1;
            // Doubles the factor until both sides fit, and the factor is halved afterwards, so the
            // decoded image is at least the requested size. Example: a 1000x800 source for 300x300
            // tries 1, 2 and 4, stops at 250x200, and is halved to 2, giving 500x400.
            while (srcHeight/inSampleSize > reqHeight || srcWidth/inSampleSize > reqWidth) {
                inSampleSize *= 2;
            }

            // second read in bitmap
            options = new BitmapFactory.Options();
            // When the loop stops at 1, this gives 0, which BitmapFactory treats like 1, so the
            // image is decoded at full size.
            options.inSampleSize = inSampleSize/2;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                options.inMutable = true;
            }
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;

            is.close();
            is = new BufferedInputStream(am.open(ASSETS_DRAWABLE_FOLDER + scaledPath));
            scaledBitmap = BitmapFactory.decodeStream(is, null, options);
            is.close();
            // The greyscale helper draws into this bitmap, so it must be mutable. Platforms that
            // ignore inMutable get a mutable copy instead.
            if (!scaledBitmap.isMutable()) { // for api < 11
                scaledBitmap = scaledBitmap.copy(Bitmap.Config.ARGB_8888, true);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return scaledBitmap;
    }

    public static Bitmap getScaledBitmapGrey(int reqWidth, int reqHeight, String scaledPath, Context c) {
        Bitmap scaledBitmap = getScaledBitmap(reqWidth, reqHeight, scaledPath, c);
        ColorMatrix cm = new ColorMatrix();
        // Saturation 0 removes colour. The bitmap is drawn onto its own canvas, so it is changed
        // in place and then returned.
        cm.setSaturation(0);
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(cm);
        Paint paint = new Paint();
        paint.setColorFilter(filter);
        Canvas canvas = new Canvas(scaledBitmap);
        canvas.drawBitmap(scaledBitmap, 0, 0, paint);
        return scaledBitmap;
    }

    public static BitmapDrawable getScaledDrawableBackground(int reqWidth, int reqHeight,
                                                             String style, Context c) {
        String scaledPath;
        // Checked in order with contains, so the first match wins: a style holding both black and
        // green gets background7. Unmatched styles also fall back to background7.
        if (style.contains("black")) {
            scaledPath = "background7.jpg";
        } else if (style.contains("green")) {
            scaledPath = "background5.jpg";
        } else if (style.contains("blue")) {
            scaledPath = "background4.jpg";
        } else if (style.contains("bamboo")) {
            scaledPath = "background3.jpg";
        } else if (style.contains("cheese")) {
            scaledPath = "background2.jpg";
        } else if (style.contains("cell")) {
            scaledPath = "background1.jpg";
        } else {
            scaledPath = "background7.jpg";
        }
        return getScaledDrawable(reqWidth, reqHeight, scaledPath, c);
    }

}
