// Stand-in for android.support.wearable.watchface.WatchFaceService (com.google.android.support:wearable,
// not served by any registry). The Engine is never attached to a real wallpaper host here: it keeps
// the state the host reports and has host* methods through which a host runner (or a test) drives it.
package android.support.wearable.watchface;

import android.graphics.Rect;
import android.os.Bundle;
import android.service.wallpaper.WallpaperService;

public abstract class WatchFaceService extends WallpaperService {

    public static final int TAP_TYPE_TOUCH = 0;
    public static final int TAP_TYPE_TOUCH_CANCEL = 1;
    public static final int TAP_TYPE_TAP = 2;
    /** Same value as android.app.NotificationManager.INTERRUPTION_FILTER_NONE. */
    public static final int INTERRUPTION_FILTER_NONE = 3;
    /** Bundle key of onPropertiesChanged. */
    public static final String PROPERTY_LOW_BIT_AMBIENT = "low_bit_ambient";

    public class Engine extends WallpaperService.Engine {
        private boolean visible;
        private boolean ambient;
        private WatchFaceStyle style;

        public void onAmbientModeChanged(boolean inAmbientMode) {
        }

        public void onTimeTick() {
        }

        public void onTapCommand(int tapType, int x, int y, long eventTime) {
        }

        public void onPeekCardPositionUpdate(Rect rect) {
        }

        public void onPropertiesChanged(Bundle properties) {
        }

        public void onInterruptionFilterChanged(int interruptionFilter) {
        }

        /** The stored flag: the base class's isVisible reads the (absent) attachment. */
        @Override
        public boolean isVisible() {
            return visible;
        }

        @Override
        public boolean isInAmbientMode() {
            return ambient;
        }

        public void setWatchFaceStyle(WatchFaceStyle watchFaceStyle) {
            style = watchFaceStyle;
        }

        /** Host: sets visibility; calls onVisibilityChanged only when it changes. */
        public void hostSetVisible(boolean isVisible) {
            if (visible != isVisible) {
                visible = isVisible;
                onVisibilityChanged(isVisible);
            }
        }

        /** Host: sets ambient mode; calls onAmbientModeChanged only when it changes. */
        public void hostSetAmbientMode(boolean inAmbientMode) {
            if (ambient != inAmbientMode) {
                ambient = inAmbientMode;
                onAmbientModeChanged(inAmbientMode);
            }
        }

        /**
         * Host: delivers a tap (TAP_TYPE_*) to onTapCommand if the current style accepts tap
         * events. Returns whether it was delivered.
         */
        public boolean hostTap(int tapType, int x, int y, long eventTime) {
            if (style == null || !style.getAcceptsTapEvents()) {
                return false;
            }
            onTapCommand(tapType, x, y, eventTime);
            return true;
        }
    }
}
