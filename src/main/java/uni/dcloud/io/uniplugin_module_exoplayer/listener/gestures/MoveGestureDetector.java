/*
 * Averages the positions of the fingers still down on every touch event. On ACTION_MOVE, onMove
 * runs with the shift since the previous average available from getFocusDelta. Every other action
 * only resets that reference and clears the delta.
 */
package uni.dcloud.io.uniplugin_module_exoplayer.listener.gestures;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;

/**
 * Reports how far the fingers' focus point (the mean of all pointers down) moved since the last
 * event; a finger landing or lifting moves no focus, so the drag never jumps.
 */
public class MoveGestureDetector {

    public static class SimpleOnMoveGestureListener {
        public boolean onMove(MoveGestureDetector detector) {
            return false;
        }
    }

    private final SimpleOnMoveGestureListener mListener;
    private final PointF mFocusDelta = new PointF();
    private final PointF mPrevFocus = new PointF();

    public MoveGestureDetector(Context context, SimpleOnMoveGestureListener listener) {
        mListener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // 抬起的手指不计入焦点
        int skip = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        float sumX = 0, sumY = 0;
        int count = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i != skip) {
                sumX += event.getX(i);
                sumY += event.getY(i);
                count++;
            }
        }
        // With nothing to average, the event is ignored and the stored focus is kept.
        if (count == 0) {
            return false;
        }
        float focusX = sumX / count;
        float focusY = sumY / count;
        if (action == MotionEvent.ACTION_MOVE) {
            // E.g. a previous focus of (100, 90) and one finger now at (150, 110) give a delta of
            // (50, 20).
            mFocusDelta.set(focusX - mPrevFocus.x, focusY - mPrevFocus.y);
            mPrevFocus.set(focusX, focusY);
            return mListener.onMove(this);
        }
        // E.g. fingers at x 100 and 250 share a focus of 175; when the first lifts only 250
        // counts, so the next MOVE at 250 yields a delta of 0 instead of a jump of 75.
        mPrevFocus.set(focusX, focusY);
        mFocusDelta.set(0, 0);
        return true;
    }

    /**
     * Always the same PointF, overwritten by the next event; copy it to keep a value.
     */
    public PointF getFocusDelta() {
        return mFocusDelta;
    }
}
