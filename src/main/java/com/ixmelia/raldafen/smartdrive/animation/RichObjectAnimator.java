package com.ixmelia.raldafen.smartdrive.animation;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;

import java.util.ArrayList;
import java.util.List;

/**
 * The wrapper class for ObjectAnimator, which helps to control the animation engine
 *
 */
public class RichObjectAnimator implements ValueAnimator.AnimatorUpdateListener {
    /**
     * These are property names for PropertyValuesHolder. ObjectAnimator resolves each name to a
     * setter on the target, so "translateY" needs a setTranslateY(float) method there.
     */
    public static String TRANSLATION_X = "translateX";
    public static String TRANSLATION_Y = "translateY";
    public static String ORIGIN_X = "originX";
    public static String ALPHA = "alpha";


    private static final String TAG = "RichObjectAnimator";
    /**
     * The animation type, refer to AnimationType
     */
    private AnimationType animationType = AnimationType.ROTATION;
    /**
     * The internal object animator
     */
    private ObjectAnimator objectAnimator;

    /**
     * The AnimatorUpdateListener list which will be notified every update
     */
    private List<AnimatorUpdateListener> listeners = new ArrayList<>();

    public interface AnimatorUpdateListener {
        void onAnimationUpdate(AnimationType animationType, ValueAnimator animation);
    }

    /**
     * The wrapper registers itself as update listener first, so every frame reaches the listeners
     * tagged with animationType. A null target or listener is skipped. The target can still be set
     * later through getObjectAnimator().
     */
    public RichObjectAnimator(AnimationType animationType, Object target, AnimatorUpdateListener listener) {
        this.animationType = animationType;
        objectAnimator = new ObjectAnimator();
        objectAnimator.addUpdateListener(this);
        if (target != null) {
            objectAnimator.setTarget(target);
        }
        if (listener != null) {
            addListener(listener);
        }
    }

    /**
     * Add Animator Update Listener
     *
     * @param listener the listener
     */
    public void addListener(AnimatorUpdateListener listener) {
        listeners.add(listener);
    }


    /**
     * The fade the fromValue to toValue
     *
     * @param fromValue the from value
     * @param toValue   the to value
     * @param startNow  whether kick off now or not
     */
    public void fade(float fromValue, float toValue, boolean startNow) {
        // This replaces any values set earlier on the same animator, including holders set by the
        // slide methods. With startNow false the animator is only configured, for the caller or
        // AnimationUtilSet to start.
        objectAnimator.setFloatValues(fromValue, toValue);
        if (startNow) {
            objectAnimator.start();
        }
    }

    /**
     * Slide object in X,Y dimension
     *
     * @param toXValue the to X value
     * @param toYValue the to Y value
     * @param startNow whether kick off now or not
     */
    public void slideObjectXY(float toXValue, float toYValue, boolean startNow) {
        PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat(ORIGIN_X, toXValue);
        PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat(TRANSLATION_Y, toYValue);

        objectAnimator.setValues(pvhX, pvhY);
        if (startNow) {
            objectAnimator.start();
        }
    }

    public void slideObjectX(float toValue, boolean startNow) {
        PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat(TRANSLATION_X, toValue);
        objectAnimator.setValues(pvhX);
        if (startNow) {
            objectAnimator.start();
        }
    }

    /**
     * Slide in horizontal dimension
     *
     * @param fromValue the from value
     * @param toValue   the to value
     * @param startNow  whether kick off now or not
     */
    public void slideValueX(float fromValue, float toValue, boolean startNow) {
        // Same behaviour as fade: it replaces the earlier values and starts only when startNow is
        // true.
        objectAnimator.setFloatValues(fromValue, toValue);
        if (startNow) {
            objectAnimator.start();
        }
    }
    /**
     * Slide in vertical dimension
     *
     * @param toYValue the to Y value
     * @param startNow whether kick off now or not
     */
    public void slideY(float toYValue, boolean startNow) {
        // This replaces all previous holders, and the target must expose setTranslateY(float).
        PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat(TRANSLATION_Y, toYValue);
        objectAnimator.setValues(pvhY);
        if (startNow) {
            objectAnimator.start();
        }
    }

    /**
     * Rotate the object from angle to angle
     *
     * @param fromValue the from value
     * @param toValue   the to value
     * @param startNow  whether kick off now or not
     */
    public void rotate(float fromValue, float toValue, boolean startNow) {
        // Same behaviour as fade. The angles are passed through as given, with no wrapping of
        // values outside 0 to 360.
        objectAnimator.setFloatValues(fromValue, toValue);
        if (startNow) {
            objectAnimator.start();
        }
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // This runs on every animation frame. Adding a listener from inside a callback would make
        // this for-each over the ArrayList throw ConcurrentModificationException.
        for (AnimatorUpdateListener listener : listeners) {
            listener.onAnimationUpdate(animationType, animation);
        }
    }


    /**
     * Get the current animated value
     *
     * @return the animated value
     */
    public Object getAnimatedValue() {
        // The value is a Float when set through setFloatValues. With several holders the first
        // holder's value is returned.
        return objectAnimator.getAnimatedValue();
    }


    /**
     * Get the ObjectAnimator, caller can add properties to it.
     *
     * @return ObjectAnimator the internal object ObjectAnimator
     */
    public ObjectAnimator getObjectAnimator() {
        // This is the same instance the wrapper listens to, so changes made here apply to every
        // later start.
        return objectAnimator;
    }

    /**
     * Return whether object is running or not
     *
     * @return true if running, false otherwise
     */
    public boolean isRunning() {
        return objectAnimator != null && objectAnimator.isRunning();
    }

    /**
     * Reverse the current animation
     *
     * @param startNow whether kick off now or not
     */
    public void reverse(boolean startNow) {
        if (startNow) {
            // With startNow false this method does nothing.
            objectAnimator.reverse();
        }
    }

}
