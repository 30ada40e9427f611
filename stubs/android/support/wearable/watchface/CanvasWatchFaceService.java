// Stand-in for android.support.wearable.watchface.CanvasWatchFaceService (com.google.android.support:wearable,
// not served by any registry). There is no surface here: the host draws a frame with hostDraw and
// reads with hostIsInvalidateRequested whether the face asked for a redraw.
package android.support.wearable.watchface;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

public class CanvasWatchFaceService extends WatchFaceService {

    @Override
    public Engine onCreateEngine() {
        return new Engine();
    }

    public class Engine extends WatchFaceService.Engine {
        private boolean invalidateRequested;

        public void onDraw(Canvas canvas, Rect bounds) {
        }

        /** Asks the host for a new frame. */
        public void invalidate() {
            invalidateRequested = true;
        }

        /** Host: whether invalidate() was called since the last hostDraw. */
        public boolean hostIsInvalidateRequested() {
            return invalidateRequested;
        }

        /** Host: draws one frame onto canvas, with bounds covering the whole canvas. */
        public void hostDraw(Canvas canvas) {
            invalidateRequested = false;
            onDraw(canvas, new Rect(0, 0, canvas.getWidth(), canvas.getHeight()));
        }

        /** Host: draws one frame onto bitmap. */
        public void hostDraw(Bitmap bitmap) {
            hostDraw(new Canvas(bitmap));
        }
    }
}
