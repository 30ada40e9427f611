/*
 * Contract for a watch-face part: initComponent hands it the watch model, and drawComponent draws
 * one frame around a center point in interactive or ambient mode with free-form extras. The
 * remaining methods control animation, motion and color.
 */
package com.ixmelia.raldafen.smartdrive.common.component;

import android.graphics.Canvas;

import com.ixmelia.raldafen.smartdrive.animation.RichObjectAnimator;
import com.ixmelia.raldafen.smartdrive.common.WatchModel;

public interface IRaldaFenComponent {

    void drawComponent(Canvas canvas, float mCenterX, float mCenterY, boolean ambientMode, WatchModel wm, Object... extras);

    void initComponent(WatchModel wm);

    void onStartAnimation();

    void endAnimation();

    void initAnimations();

    RichObjectAnimator[] getAnimator();

    void fadeIn();

    void fadeOut();

    void slideToLeft(boolean startNow);

    void slideToRight(boolean startNow);

    void slideDown();

    void slideUp();

    void reverse(boolean startNow);

    void rotation();

    void setColor(Integer... color);


}
