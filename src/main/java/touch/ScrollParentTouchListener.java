package touch;

import android.view.MotionEvent;
import android.view.View;

import org.jetbrains.annotations.Nullable;

// A View.OnTouchListener that keeps the parent from intercepting the touch while the
// view can still scroll in the gesture's direction, and hands the gesture back to the
// parent once the view has reached its scroll end or the finger is lifted.
public final class ScrollParentTouchListener implements View.OnTouchListener {
    
    public boolean onTouch(@Nullable View view, @Nullable MotionEvent motionEvent) {
        if (view == null || motionEvent == null) {
            // Returning false leaves the event unconsumed, so the view still handles it.
            return false;
        }
        // 1 = finger moving up, 2 = finger moving down, 3 = undetermined
        int direction = 3;
        int historySize = motionEvent.getHistorySize();
        int pointerCount = motionEvent.getPointerCount();
        // 0 doubles as "no sample", and a negative Y never replaces it.
        float maxHistoricalY = 0.0F;
        float maxCurrentY = 0.0F;
        // highest historical Y over all pointers
        for (int h = 0; h < historySize; h++) {
            for (int p = 0; p < pointerCount; p++) {
                float historicalY = motionEvent.getHistoricalY(p, h);
                if (maxHistoricalY < historicalY) {
                    maxHistoricalY = historicalY;
                }
            }
        }
        // highest current Y over all pointers
        for (int p = 0; p < pointerCount; p++) {
            float y = motionEvent.getY(p);
            if (maxCurrentY < y) {
                maxCurrentY = y;
            }
        }
        // If either maximum is still 0, for example when there is no history, the direction stays
        // 3.
        if (maxHistoricalY != 0.0F && maxCurrentY != 0.0F) {
            // A current maximum below the historical one means the finger moved up, for example
            // 120 against 150.
            if (maxCurrentY < maxHistoricalY) {
                direction = 1;
            } else if (maxCurrentY > maxHistoricalY) {
                direction = 2;
            }
        }
        // The finger moving up scrolls toward the content end. With no room left, the gesture goes
        // back to the parent.
        if (direction == 1 && !view.canScrollVertically(1)) {
            view.getParent().requestDisallowInterceptTouchEvent(false);
            return false;
        }
        if (direction == 2 && !view.canScrollVertically(-1)) {
            view.getParent().requestDisallowInterceptTouchEvent(false);
            return false;
        }
        // Every path returns false: this listener only toggles parent interception and never
        // consumes the event.
        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            view.getParent().requestDisallowInterceptTouchEvent(false);
            return false;
        } else {
            // The view can still scroll, or the direction is unknown, so the parent must not steal
            // the gesture.
            view.getParent().requestDisallowInterceptTouchEvent(true);
            return false;
        }
    }
}
