// Stand-in for android.support.wearable.watchface.CanvasWatchFaceService (com.google.android.support:wearable,
// not served by any registry). There is no surface here: the host draws a frame with hostDraw.
package android.support.wearable.watchface;

import android.graphics.Canvas;
import android.graphics.Rect;

public class CanvasWatchFaceService extends WatchFaceService {

    @Override
    public Engine onCreateEngine() {
        return new Engine();
    }

    public class Engine extends WatchFaceService.Engine {

        public void onDraw(Canvas canvas, Rect bounds) {
        }

        /** Asks the host for a new frame; the host here draws when it wants one. */
        public void invalidate() {
        }

        /** Host: draws one frame onto canvas, with bounds covering the whole canvas. */
        public void hostDraw(Canvas canvas) {
            onDraw(canvas, new Rect(0, 0, canvas.getWidth(), canvas.getHeight()));
        }
    }
}
