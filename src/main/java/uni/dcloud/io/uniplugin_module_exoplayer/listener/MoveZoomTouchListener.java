/*
 * Sends pan and zoom commands for mDeviceModel through APIService.ptzCtrlAll from one touch
 * stream. A one-finger swipe is judged at lift with the same thresholds and directions as
 * MoveTouchListener. A two-finger pinch is judged by the change in finger spread between a second
 * finger landing and a finger lifting. One-finger down, move and up events also go to a
 * GestureDetector whose DecoderGestureListener posts to the given Handler. isZoomUp ties the two
 * paths: checkZoomGesture sets it, and the final ACTION_UP reads and then clears it, so a pinch
 * does not also pan.
 */
package uni.dcloud.io.uniplugin_module_exoplayer.listener;

import android.content.Context;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import uni.dcloud.io.uniplugin_module_exoplayer.listener.gestures.DecoderGestureListener;
import uni.dcloud.io.uniplugin_module_exoplayer.model.DeviceModel;
import uni.dcloud.io.uniplugin_module_exoplayer.utils.APIService;
import uni.dcloud.io.uniplugin_module_exoplayer.utils.MyLogger;

public class MoveZoomTouchListener implements View.OnTouchListener {

    private DeviceModel mDeviceModel;
    /**
     * Time of the last pan command; ACTION_DOWN with one pointer clears it to 0, so the 500 ms
     * check at lift only sees a time set in the same gesture.
     */
    private long mLastPTZTime;
    private GestureDetector mDecoderGestureDetector;

    private float mPreviousX;
    private float mPreviousY;

    private double mOldDistance;
    private double mNewDistance;
    private final int ZOOM_FACTOR = 100;
    private int screenWidth = 0;
    private int screenHeight = 0;
    /**
     * Set when a finger lifts during a multi-finger gesture; blocks the pan at that gesture's last
     * lift and is cleared there.
     */
    private boolean isZoomUp = false;

    public MoveZoomTouchListener(Context context, Handler mHandler, DeviceModel deviceModel) {
        mDeviceModel = deviceModel;
        mDecoderGestureDetector = new GestureDetector(context,
                new DecoderGestureListener(mHandler));
    }

    public void setViewRealSize(int width, int height) {
        this.screenWidth = width;
        this.screenHeight = height;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        float currentX;
        float currentY;
        // For ACTION_POINTER_UP this count still includes the finger being lifted, so it is at
        // least 2 there.
        int size = event.getPointerCount();
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                if (size == 1) {
                    mPreviousX = event.getX();
                    mPreviousY = event.getY();
                    mLastPTZTime = 0;
                    // The gesture detector sees the down here, the moves and the up at the end of
                    // a swipe, so it can tell a tap from a swipe.
                    mDecoderGestureDetector.onTouchEvent(event);
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (size == 1) {
                    mDecoderGestureDetector.onTouchEvent(event);
                }
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                if (size > 1) {
                    // Spread between pointers 0 and 1 when a second finger lands; a third finger
                    // landing measures again and overwrites it.
                    mOldDistance = getDistance(event.getX(0), event.getY(0),
                            event.getX(1), event.getY(1));
                }
                break;

            case MotionEvent.ACTION_POINTER_UP:
                if (size > 1) {
                    // Measured before the finger leaves, so this is the spread at the end of the
                    // pinch. Each lift that leaves fingers on the screen runs a check, so three
                    // fingers can send more than one zoom.
                    mNewDistance = getDistance(event.getX(0),
                            event.getY(0), event.getX(1), event.getY(1));
                    checkZoomGesture();
                }
                break;

            case MotionEvent.ACTION_UP:
                if (mLastPTZTime != 0
                        && (System.currentTimeMillis() - mLastPTZTime < 500)) {
                    return true;
                }
                // After a pinch this skips both the pan and the gesture detector's up, so a
                // two-finger gesture is not also read as a swipe or a tap.
                if (!isZoomUp && size == 1) {
                    currentX = event.getX();
                    currentY = event.getY();
                    float deltaY = Math.abs(mPreviousY - currentY);
                    float deltaX = Math.abs(mPreviousX - currentX);
                    if (deltaX > deltaY) {
                        if (deltaX > 10) {
                            if (mPreviousX - currentX > 0) {
                                mLastPTZTime = System.currentTimeMillis();
                                MyLogger.d("CAM_COMMAND_MOVERIGHT, deltaX = " + deltaX + "; screenWidth = " + screenWidth);
                                APIService.ptzCtrlAll(mDeviceModel, APIService.PTZ_CTRL_RIGHT, (int) deltaX, screenWidth);
                            } else {
                                mLastPTZTime = System.currentTimeMillis();
                                MyLogger.d("CAM_COMMAND_MOVELEFT, deltaX = " + deltaX + "; screenWidth = " + screenWidth);
                                APIService.ptzCtrlAll(mDeviceModel, APIService.PTZ_CTRL_LEFT, (int) deltaX, screenWidth);
                            }
                            mPreviousX = currentX;
                            mPreviousY = currentY;
                        }
                    } else {
                        if (deltaY > 8) {
                            if (mPreviousY - currentY > 0) {
                                mLastPTZTime = System.currentTimeMillis();
                                MyLogger.d("CAM_COMMAND_MOVEDOWN, deltaY = " + deltaY + "; screenHeight = " + screenHeight);
                                APIService.ptzCtrlAll(mDeviceModel, APIService.PTZ_CTRL_DOWN, (int) deltaY, screenHeight);
                            } else {
                                mLastPTZTime = System.currentTimeMillis();
                                MyLogger.d("CAM_COMMAND_MOVEUP, deltaY = " + deltaY + "; screenHeight = " + screenHeight);
                                APIService.ptzCtrlAll(mDeviceModel, APIService.PTZ_CTRL_UP, (int) deltaY, screenHeight);
                            }
                            mPreviousX = currentX;
                            mPreviousY = currentY;
                        }
                    }
                    mDecoderGestureDetector.onTouchEvent(event); //双击
                }
                // Cleared on every final lift that gets past the 500 ms check, ready for the next
                // gesture.
                isZoomUp = false;
                break;
            default:
                break;
        }
        return true;
    }

    private double getDistance(float x1, float y1, float x2, float y2) {
        // Euclidean distance: points 0,0 and 300,400 give 500.
        float x = x1 - x2;
        float y = y1 - y2;
        return Math.sqrt(x * x + y * y);
    }

    private void checkZoomGesture() {
        // A spread change must exceed 100 px; fingers closing sends zoom-in, opening sends
        // zoom-out, smaller changes send nothing. Example: 400 → 250 px gives 150, so zoom-in.
        if (mOldDistance - mNewDistance > ZOOM_FACTOR) {
            MyLogger.d("CAM_COMMAND_ZOOMIN");
            APIService.ptzCtrlAll(mDeviceModel, APIService.PTZ_CTRL_ZOOMIN, 1, 1);
        } else if (mNewDistance - mOldDistance > ZOOM_FACTOR) {
            MyLogger.d("CAM_COMMAND_ZOOMOUT");
            APIService.ptzCtrlAll(mDeviceModel, APIService.PTZ_CTRL_ZOOMOUT, 1, 1);
        }
        // Set even when the spread changed by 100 px or less and no command went out, so any
        // multi-finger lift still blocks the pan at the last lift.
        isZoomUp = true;
    }

}
