/*
 * Sends zoom commands for mDeviceModel through APIService.ptzCtrlAll from two-finger pinches. The
 * spread between pointers 0 and 1 is stored when a second finger lands and measured again when a
 * finger lifts, and checkZoomGesture compares the two. Events with one pointer, including the
 * first down and the last up, do nothing but are consumed. isNeedScale is only stored by
 * setNeedScale.
 */
package uni.dcloud.io.uniplugin_module_exoplayer.listener;

import android.view.MotionEvent;
import android.view.View;

import uni.dcloud.io.uniplugin_module_exoplayer.model.DeviceModel;
import uni.dcloud.io.uniplugin_module_exoplayer.utils.APIService;
import uni.dcloud.io.uniplugin_module_exoplayer.utils.MyLogger;

public class ZoomTouchListener implements View.OnTouchListener {

    private DeviceModel mDeviceModel;
    private double mOldDistance;
    private double mNewDistance;
    private final int ZOOM_FACTOR = 100;
    private boolean isNeedScale = false;

    public ZoomTouchListener(DeviceModel mDeviceModel) {
        this.mDeviceModel = mDeviceModel;
    }

    public void setNeedScale(boolean isNeedScale) {
        this.isNeedScale = isNeedScale;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // ACTION_POINTER_UP still counts the lifting finger, so the lift that ends a pinch passes
        // this check.
        if (event.getPointerCount() > 1) {
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_POINTER_DOWN:
                    mOldDistance = getDistance(event.getX(0), event.getY(0),
                            event.getX(1), event.getY(1));
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    mNewDistance = getDistance(event.getX(0),
                            event.getY(0), event.getX(1), event.getY(1));
                    checkZoomGesture();
                    break;
                default:
                    break;
            }
        }
        // Returning true for the first down keeps the later pointer events coming to this
        // listener.
        return true;
    }

    private double getDistance(float x1, float y1, float x2, float y2) {
        // Euclidean distance between the two pointers; for example 0,0 and 300,400 give 500.
        float x = x1 - x2;
        float y = y1 - y2;
        return Math.sqrt(x * x + y * y);
    }

    private void checkZoomGesture() {
        // A change of more than 100 px is needed: closing sends zoom-in, opening zoom-out;
        // isNeedScale is not consulted.
        if (mOldDistance - mNewDistance > ZOOM_FACTOR) {
            MyLogger.d("CAM_COMMAND_ZOOMIN");
            APIService.ptzCtrlAll(mDeviceModel, APIService.PTZ_CTRL_ZOOMIN, 1, 1);
        } else if (mNewDistance - mOldDistance > ZOOM_FACTOR) {
            MyLogger.d("CAM_COMMAND_ZOOMOUT");
            APIService.ptzCtrlAll(mDeviceModel, APIService.PTZ_CTRL_ZOOMOUT, 1, 1);
        }
    }

}
