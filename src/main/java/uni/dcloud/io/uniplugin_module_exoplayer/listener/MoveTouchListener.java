/*
 * Consumes every touch on its view but reads only the down and the final up of a gesture. The down
 * stores the start point and clears mLastPTZTime and isMultiTouch. The up compares the lift point
 * with that start and calls APIService.ptzCtrlAll with mDeviceModel, a direction constant, the
 * pixel distance and the view size. That size comes from setViewRealSize and stays 0 until it is
 * called. Move events fall to the default case and change nothing.
 */
package uni.dcloud.io.uniplugin_module_exoplayer.listener;

import android.view.MotionEvent;
import android.view.View;

import uni.dcloud.io.uniplugin_module_exoplayer.model.DeviceModel;
import uni.dcloud.io.uniplugin_module_exoplayer.utils.APIService;
import uni.dcloud.io.uniplugin_module_exoplayer.utils.MyLogger;

/**
 * Turns a single-finger swipe, judged at lift-off, into one pan/tilt command for mDeviceModel;
 * a gesture that had more than one finger is swallowed and ignored, up to its last lift.
 */
public class MoveTouchListener implements View.OnTouchListener {

    private DeviceModel mDeviceModel;
    /**
     * Time the last command was sent; 0 when none has been sent since the latest down.
     */
    private long mLastPTZTime;
    private float mPreviousX;
    private float mPreviousY;
    private final int STEP_DIVIDE = 200;
    /**
     * View size in pixels, sent with each pan distance; 0 until setViewRealSize runs.
     */
    private int screenWidth = 0;
    private int screenHeight = 0;
    // 本次手势中出现过多指，抬起最后一指时不再当作滑动
    private boolean isMultiTouch = false;

    public MoveTouchListener(DeviceModel mDeviceModel) {
        this.mDeviceModel = mDeviceModel;
    }

    public void setViewRealSize(int width, int height) {
        this.screenWidth = width;
        this.screenHeight = height;
    }
    
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // This check runs before the action switch, so pointer-down, pointer-up and two-finger
        // moves never reach the switch. The last finger's up has one pointer and reaches
        // ACTION_UP, where the flag set here stops it.
        if (event.getPointerCount() > 1) {
            isMultiTouch = true;
            return true;
        }
        float currentX, currentY;
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                mPreviousX = event.getX();
                mPreviousY = event.getY();
                mLastPTZTime = 0;
                isMultiTouch = false;
                break;

            case MotionEvent.ACTION_UP:
                if (isMultiTouch) {
                    return true;
                }
                // ACTION_DOWN clears mLastPTZTime to 0, so this 500 ms window only blocks against
                // a time set since the latest down.
                if (mLastPTZTime != 0
                        && (System.currentTimeMillis() - mLastPTZTime < 500)) {
                    return true;
                }
                currentX = event.getX();
                currentY = event.getY();
                float deltaY = Math.abs(mPreviousY - currentY);
                float deltaX = Math.abs(mPreviousX - currentX);
                // The larger axis wins and a tie goes vertical; horizontal needs more than 10 px,
                // vertical more than 8. Example: start 100,200 and lift 40,210 give deltaX 60 and
                // deltaY 10, so PTZ_CTRL_RIGHT is sent with 60 and screenWidth.
                if (deltaX > deltaY) {
                    if (deltaX > 10) {
                        // Finger moving left (previous X greater) is sent as right, i.e. the
                        // camera moves opposite to the finger.
                        if (mPreviousX - currentX > 0) {
                            mLastPTZTime = System.currentTimeMillis();
                            MyLogger.d("CAM_COMMAND_MOVERIGHT, deltaX = " + deltaX + "; screenWidth = " + screenWidth);
                            // The float distance is truncated to int, so 60.7 px goes out as 60.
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
                        // Finger moving up is sent as down.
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
                break;
            default:
                break;
        }
        // Returning true for every event, the down included, keeps the rest of the gesture coming
        // to this listener and keeps it from other handlers.
        return true;
    }
}
