// Stand-in for android.support.wearable.watchface.WatchFaceStyle (com.google.android.support:wearable,
// not served by any registry). Holds the style values a watch face hands to the host.
package android.support.wearable.watchface;

import android.app.Service;

public class WatchFaceStyle {

    public static final int PEEK_MODE_VARIABLE = 0;
    public static final int PEEK_MODE_SHORT = 1;
    public static final int AMBIENT_PEEK_MODE_VISIBLE = 0;
    public static final int PEEK_OPACITY_MODE_OPAQUE = 0;
    public static final int PEEK_OPACITY_MODE_TRANSLUCENT = 1;
    public static final int PROGRESS_MODE_NONE = 0;
    public static final int BACKGROUND_VISIBILITY_INTERRUPTIVE = 0;
    /** Bit flags for setViewProtection. */
    public static final int PROTECT_STATUS_BAR = 1;
    public static final int PROTECT_HOTWORD_INDICATOR = 2;

    private final boolean acceptsTapEvents;
    private final int cardPeekMode;
    private final int ambientPeekMode;
    private final int peekOpacityMode;
    private final int cardProgressMode;
    private final int backgroundVisibility;
    private final int viewProtection;
    private final int hotwordIndicatorGravity;
    private final int statusBarGravity;
    private final boolean showSystemUiTime;

    private WatchFaceStyle(Builder b) {
        acceptsTapEvents = b.acceptsTapEvents;
        cardPeekMode = b.cardPeekMode;
        ambientPeekMode = b.ambientPeekMode;
        peekOpacityMode = b.peekOpacityMode;
        cardProgressMode = b.cardProgressMode;
        backgroundVisibility = b.backgroundVisibility;
        viewProtection = b.viewProtection;
        hotwordIndicatorGravity = b.hotwordIndicatorGravity;
        statusBarGravity = b.statusBarGravity;
        showSystemUiTime = b.showSystemUiTime;
    }

    /** The host delivers taps to Engine.onTapCommand only while this is true. */
    public boolean getAcceptsTapEvents() {
        return acceptsTapEvents;
    }

    @Override
    public String toString() {
        return "WatchFaceStyle{acceptsTapEvents=" + acceptsTapEvents + ", cardPeekMode=" + cardPeekMode
                + ", ambientPeekMode=" + ambientPeekMode + ", peekOpacityMode=" + peekOpacityMode
                + ", cardProgressMode=" + cardProgressMode + ", backgroundVisibility=" + backgroundVisibility
                + ", viewProtection=" + viewProtection + ", hotwordIndicatorGravity=" + hotwordIndicatorGravity
                + ", statusBarGravity=" + statusBarGravity + ", showSystemUiTime=" + showSystemUiTime + "}";
    }

    public static class Builder {
        private boolean acceptsTapEvents;
        private int cardPeekMode = PEEK_MODE_VARIABLE;
        private int ambientPeekMode = AMBIENT_PEEK_MODE_VISIBLE;
        private int peekOpacityMode = PEEK_OPACITY_MODE_OPAQUE;
        private int cardProgressMode = PROGRESS_MODE_NONE;
        private int backgroundVisibility = BACKGROUND_VISIBILITY_INTERRUPTIVE;
        private int viewProtection;
        private int hotwordIndicatorGravity;
        private int statusBarGravity;
        private boolean showSystemUiTime = true;

        /** The service is the watch face the style belongs to; only one exists here, so it is not kept. */
        public Builder(Service service) {
        }

        public Builder setAcceptsTapEvents(boolean accepts) {
            acceptsTapEvents = accepts;
            return this;
        }

        public Builder setCardPeekMode(int mode) {
            cardPeekMode = mode;
            return this;
        }

        public Builder setAmbientPeekMode(int mode) {
            ambientPeekMode = mode;
            return this;
        }

        public Builder setPeekOpacityMode(int mode) {
            peekOpacityMode = mode;
            return this;
        }

        public Builder setCardProgressMode(int mode) {
            cardProgressMode = mode;
            return this;
        }

        public Builder setBackgroundVisibility(int visibility) {
            backgroundVisibility = visibility;
            return this;
        }

        public Builder setViewProtection(int flags) {
            viewProtection = flags;
            return this;
        }

        public Builder setHotwordIndicatorGravity(int gravity) {
            hotwordIndicatorGravity = gravity;
            return this;
        }

        public Builder setStatusBarGravity(int gravity) {
            statusBarGravity = gravity;
            return this;
        }

        public Builder setShowSystemUiTime(boolean show) {
            showSystemUiTime = show;
            return this;
        }

        public WatchFaceStyle build() {
            return new WatchFaceStyle(this);
        }
    }
}
