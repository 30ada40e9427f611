/*
 * Abstract drawable component that keeps its images either as SparseArrays keyed by position or as
 * one interactive and one ambient bitmap, depending on which constructor runs. With the map
 * constructor the single-bitmap getters return null. With the bitmap constructor the indexed
 * getters find only the empty default arrays and return null.
 */
package com.ixmelia.raldafen.smartdrive.common.component;

import android.graphics.Bitmap;
import android.util.SparseArray;

public abstract class DrawableAnalogComponent extends DrawableComponent implements IRaldaFenComponent {

    private SparseArray<Bitmap> drawableInteractiveMap = new SparseArray<>();
    private SparseArray<Bitmap> drawableAmbientMap = new SparseArray<>();
    private Bitmap dInteractive;
    private Bitmap dAmbient;

    private DrawableAnalogComponent(boolean useAmbientMode) {
        super(useAmbientMode);
    }

    /**
     * Replaces the empty default arrays with the caller's arrays; passing null makes the indexed
     * getters throw.
     */
    public DrawableAnalogComponent(SparseArray<Bitmap> drawableInteractiveMap, boolean useAmbientMode, SparseArray<Bitmap> drawableAmbientMap) {
        this(useAmbientMode);
        this.drawableInteractiveMap = drawableInteractiveMap;
        this.drawableAmbientMap = drawableAmbientMap;
    }

    protected DrawableAnalogComponent(Bitmap bitmap, boolean useAmbientMode, Bitmap ambientBitmap) {
        this(useAmbientMode);
        this.dInteractive = bitmap;
        this.dAmbient = ambientBitmap;
    }

    public Bitmap getdInteractive(int position) {
        return drawableInteractiveMap.get(position);
    }

    public Bitmap getdAmbient(int position) {
        return drawableAmbientMap.get(position);
    }

    public Bitmap getdInteractive() {
        return dInteractive;
    }

    public Bitmap getdAmbient() {
        return dAmbient;
    }

}
