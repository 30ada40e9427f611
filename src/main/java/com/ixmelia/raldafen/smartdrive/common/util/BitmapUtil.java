package com.ixmelia.raldafen.smartdrive.common.util;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.SparseArray;

/**
 * Loads, scales and recycles the watch face images kept in SparseArrays.
 */
public class BitmapUtil {

    private BitmapUtil() {
    }

    /**
     * Decodes every drawable named in the typed-array resource, in array order, so index i of the
     * result is item i of the array.
     */
    public static Bitmap[] loadBitmaps(int arrayResId, Resources res) {
        TypedArray typedArray = res.obtainTypedArray(arrayResId);
        Bitmap[] bitmaps = new Bitmap[typedArray.length()];
        for (int i = 0; i < bitmaps.length; i++) {
            int resId = typedArray.getResourceId(i, 0);
            bitmaps[i] = BitmapFactory.decodeResource(res, resId);
        }
        typedArray.recycle();
        return bitmaps;
    }

    /**
     * Replaces each bitmap with a copy scaled by scale, in the same SparseArray object, so holders
     * of the array see the scaled images. A replaced source is recycled.
     */
    public static void scaleBitmaps(SparseArray<Bitmap> bitmaps, float scale) {
        for (int i = 0; i < bitmaps.size(); i++) {
            Bitmap bitmap = bitmaps.valueAt(i);
            if (bitmap == null) {
                continue;
            }
            int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
            int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
            bitmaps.setValueAt(i, scaled);
            if (scaled != bitmap) {
                bitmap.recycle();
            }
        }
    }

    /**
     * Recycles every bitmap and empties the array.
     */
    public static void recycleBitmaps(SparseArray<Bitmap> bitmaps) {
        for (int i = 0; i < bitmaps.size(); i++) {
            Bitmap bitmap = bitmaps.valueAt(i);
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        bitmaps.clear();
    }
}
