/*
 * Draws either the interactive or the ambient bitmap at the given pixel position, choosing by
 * ambientMode, with no paint so the bitmap appears as stored.
 */
package com.ixmelia.raldafen.smartdrive.component;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public class BackgroundComponent {
    public static void drawInCanvas(Canvas canvas, boolean ambientMode,
                                    Bitmap interactiveBitmap, Bitmap ambientBitmap, int positionX, int positionY){
        if (!ambientMode) {
            canvas.drawBitmap(interactiveBitmap, positionX, positionY, null);
        }else{
            canvas.drawBitmap(ambientBitmap, positionX, positionY, null);
        }
    }
}
