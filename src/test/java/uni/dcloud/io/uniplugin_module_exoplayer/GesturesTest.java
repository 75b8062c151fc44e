/*
 * Checks how touches on the video become actions. With isPtzEnable set, swipes and pinches on the
 * TextureView turn into ptzCtrlAllApp requests to the media server. Without it, a pinch scales the
 * view's transform and a one-finger drag pans it, clamped so the scaled picture always covers the
 * view. The last test drives MoveTouchListener, ZoomTouchListener and NormalTouchListener one at a
 * time on a plain View.
 */
package uni.dcloud.io.uniplugin_module_exoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Matrix;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import uni.dcloud.io.uniplugin_module_exoplayer.listener.MoveTouchListener;
import uni.dcloud.io.uniplugin_module_exoplayer.listener.NormalTouchListener;
import uni.dcloud.io.uniplugin_module_exoplayer.listener.ZoomTouchListener;
import uni.dcloud.io.uniplugin_module_exoplayer.model.DeviceModel;

public class GesturesTest extends ModuleHarness {

    /**
     * Waits for at least the expected number of requests, then settles so that late extra ones can
     * arrive, and requires the exact count; each command is matched as a suffix, in any order.
     */
    private void assertPtzSent(String... commands) throws Exception {
        waitFor(() -> requests("ptzCtrlAllApp").size() >= commands.length);
        settle();
        List<String> sent = requests("ptzCtrlAllApp");
        assertEquals(sent.toString(), commands.length, sent.size());
        for (String command : commands) {
            assertTrue(command + " in " + sent, sent.stream().anyMatch(r -> r.endsWith(command)));
        }
    }

    @Test
    public void onAPtzDeviceSwipesAndPinchesMoveTheCamera() throws Exception {
        JSONObject device = device("cam-1");
        device.put("isPtzEnable", true);
        initAndPlay(device);
        View video = view(R.id.textture_video_view);
        int width = ScreenUtils.getAppScreenWidth();
        // Vertical moves are expected to report a 16:9 height, e.g. 180 for a width of 320.
        int height = width * 9 / 16;

        // Seven gestures but only six expected requests: this 5 by 3 pixel swipe is expected to
        // send nothing.
        swipe(video, 100, 50, 105, 53);
        swipe(video, 200, 90, 100, 90);
        swipe(video, 100, 90, 200, 90);
        swipe(video, 160, 150, 160, 50);
        swipe(video, 160, 50, 160, 150);
        pinch(video, 90, 300, 100);
        pinch(video, 90, 100, 300);

        String device1 = "?deviceId=cam-1&deptId=dept-7&commandValue=";
        // Each 100-pixel swipe reports distance 100 against the screen width or the 16:9 height,
        // while both pinches report 1 of 1.
        assertPtzSent(device1 + "4&distance=100&maxdistance=" + width,
                device1 + "3&distance=100&maxdistance=" + width,
                device1 + "2&distance=100&maxdistance=" + height,
                device1 + "1&distance=100&maxdistance=" + height,
                device1 + "5&distance=1&maxdistance=1",
                device1 + "6&distance=1&maxdistance=1");
    }

    @Test
    public void withoutPtzAPinchAndDragZoomAndPanTheVideoWithinItsView() {
        initAndPlay(device("cam-1"));
        TextureView video = view(R.id.textture_video_view);
        // Lets the layout pass run so the view has its size before the transform is read.
        shadowOf(Looper.getMainLooper()).idle();
        float[] values = new float[9];

        pinch(video, 90, 200, 1200);
        video.getTransform(null).getValues(values);
        // The spread goes from 200 to 1200, six times wider, yet the scale is expected to stop at
        // 3.
        assertEquals(3f, values[Matrix.MSCALE_X], 0.001f);
        float left = values[Matrix.MTRANS_X];
        float top = values[Matrix.MTRANS_Y];

        video.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 90));
        video.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 150, 110));
        video.getTransform(null).getValues(values);
        // A drag of (50, 20) shifts the translation by exactly that amount.
        assertEquals(left + 50, values[Matrix.MTRANS_X], 0.001f);
        assertEquals(top + 20, values[Matrix.MTRANS_Y], 0.001f);

        video.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 2000, 2000));
        video.getTransform(null).getValues(values);
        // Dragging far right and down stops at 0, so the picture's left and top edges never move
        // inside the view.
        assertEquals(0f, values[Matrix.MTRANS_X], 0.001f);
        assertEquals(0f, values[Matrix.MTRANS_Y], 0.001f);

        video.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, -4000, -4000));
        video.getTransform(null).getValues(values);
        assertEquals(-2f * video.getWidth(), values[Matrix.MTRANS_X], 0.001f);
        // Dragging far the other way stops at -(3 - 1) times the view size, which keeps the right
        // and bottom edges on the view's edges.
        assertEquals(-2f * video.getHeight(), values[Matrix.MTRANS_Y], 0.001f);
    }

    @Test
    public void theSingleListenersEachDoTheirOwnPart() throws Exception {
        DeviceModel device = DeviceModel.createFromJSON(device("cam-1").toJSONString());
        View view = new View(activity);
        MoveTouchListener move = new MoveTouchListener(device);
        // With a real size of 320 by 180, the horizontal swipe below is expected to report
        // maxdistance 320.
        move.setViewRealSize(320, 180);
        view.setOnTouchListener(move);
        swipe(view, 200, 90, 100, 90);
        // Only two requests are expected in total, so this lone UP, the two-finger sequence after
        // it and the zoom listener's swipe all send nothing.
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 10, 10, 300, 10));
        // two fingers, the first lifts, the second lifts where it is
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 90));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | second, 100, 90, 250, 90));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP, 100, 90, 250, 90));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 250, 90));

        view.setOnTouchListener(new ZoomTouchListener(device));
        pinch(view, 90, 300, 100);
        swipe(view, 200, 90, 100, 90);

        List<Integer> messages = new ArrayList<>();
        // The handler records each message's what.
        view.setOnTouchListener(new NormalTouchListener(new Handler(Looper.getMainLooper(), m -> messages.add(m.what))));
        swipe(view, 200, 90, 100, 90);
        shadowOf(Looper.getMainLooper()).idle();
        // The swipe gives exactly one message, with what 1000, and no request.
        assertEquals(List.of(1000), messages);

        assertPtzSent("commandValue=4&distance=100&maxdistance=320", "commandValue=5&distance=1&maxdistance=1");
    }
}
