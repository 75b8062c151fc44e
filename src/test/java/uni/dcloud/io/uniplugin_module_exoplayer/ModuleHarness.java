/*
 * Base class for the module tests. Before each test it starts a fresh Activity with a new
 * ExoPlayerWXModule attached through a WXSDKInstance, plus a MediaServer over the bundled
 * sample.mp4; after each test the server is stopped. Helpers build device JSON aimed at that
 * server, filter the URLs it was asked for, and wait while running the main looper. Others advance
 * Robolectric's clock and build single-touch, swipe and two-finger pinch MotionEvents.
 */
package uni.dcloud.io.uniplugin_module_exoplayer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.Utils;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import mediaserver.MediaServer;
import uni.dcloud.io.uniplugin_module_exoplayer.utils.MyUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The host's part for the tests: app start, an Activity with the module on it, the media server. */
@RunWith(RobolectricTestRunner.class)
public abstract class ModuleHarness {
    MediaServer server;
    Activity activity;
    ExoPlayerWXModule module;
    /**
     * Every reply the module sends to JS, in order; both invoke methods add to it, so tests need
     * not care whether the callback is kept alive.
     */
    final List<JSONObject> toJs = new ArrayList<>();
    final JSCallback callback = new JSCallback() {
        @Override
        public void invoke(Object data) {
            // A reply that is not a JSONObject throws ClassCastException and fails the test.
            toJs.add((JSONObject) data);
        }

        @Override
        public void invokeAndKeepAlive(Object data) {
            toJs.add((JSONObject) data);
        }
    };

    /**
     * Runs before each test, so every test gets its own activity, module and server; Utils.init
     * comes first because the helpers used by the proxy and the module need the application.
     */
    @Before
    public void startHost() throws Exception {
        // utilcode's own provider does this at app start on a device
        Utils.init(RuntimeEnvironment.getApplication());
        new ExoPlayerAppProxy().onCreate(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        module = new ExoPlayerWXModule();
        module.mWXSDKInstance = new WXSDKInstance(activity);
        try (InputStream video = getClass().getResourceAsStream("/sample.mp4")) {
            server = new MediaServer(video.readAllBytes());
        }
    }

    /** A click as a person makes it, well after the one before. */
    static void click(View view) {
        try {
            Field lastClick = MyUtils.class.getDeclaredField("sLastClickTime");
            lastClick.setAccessible(true);
            // Setting the private static to 0 makes MyUtils.isFastRepeatClick see a long gap, so
            // back-to-back clicks within one test are not dropped as repeats.
            lastClick.setLong(null, 0);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        view.performClick();
    }

    @After
    public void stopServer() {
        // Each test starts its own server, so this frees it before the next test begins.
        server.stop();
    }

    /**
     * Points both streams at the local server with audio on; tests then change single keys, such
     * as isPtzEnable or masterMediaUrl.
     */
    JSONObject device(String deviceId) {
        JSONObject device = new JSONObject();
        device.put("deviceId", deviceId);
        device.put("deviceName", "name-" + deviceId);
        device.put("deptId", "dept-7");
        device.put("mediaServerIp", server.ip());
        device.put("mediaServerPort", String.valueOf(server.port()));
        device.put("masterMediaUrl", true);
        device.put("slaveMediaUrl", true);
        device.put("isAudioEnable", true);
        return device;
    }

    void initAndPlay(JSONObject device) {
        module.initView(JSONObject.parseObject("{\"margin_top\":20}"));
        module.play(device, callback);
    }

    List<String> requests(String part) {
        // Matches by substring anywhere in the request line.
        return server.requests().stream().filter(r -> r.contains(part)).collect(Collectors.toList());
    }

    /**
     * Runs up to 200 rounds of 25 ms, about five seconds, running posted main-thread work before
     * each check so that server answers get handled.
     */
    void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(25);
        }
        fail("timed out; media server was asked " + server.requests());
    }

    /** Lets answers that are on their way arrive. */
    void settle() throws InterruptedException {
        // A fixed 12 rounds of 25 ms, about 300 ms, with no condition.
        for (int i = 0; i < 12; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    static void idleFor(long ms) {
        // Moves Robolectric's clock forward and runs the tasks that fall due, without real
        // waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    <T extends View> T view(int id) {
        // Searches the whole window, so views attached anywhere in it are found.
        return activity.getWindow().getDecorView().findViewById(id);
    }

    /** One touch event; xy holds each pointer's x and y. */
    static MotionEvent touch(int action, float... xy) {
        // An odd trailing value is ignored; pointer ids follow the index, starting at 0.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now; meta and button state are 0, precision is 1 by 1,
        // and device, edge flags, source and flags are 0.
        return MotionEvent.obtain(now, now, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    static void swipe(View view, float fromX, float fromY, float toX, float toY) {
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, fromX, fromY));
        // A single MOVE, so listeners see the whole distance in one step.
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, toX, toY));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, toX, toY));
    }

    /** Two fingers on a horizontal line through y, their spread going from one value to the other. */
    static void pinch(View view, float y, float fromSpread, float toSpread) {
        // E.g. a spread of 300 puts the fingers at x 10 and 310.
        float centre = 160;
        // Encodes pointer index 1 into the action, marking the second finger as the one going down
        // or up.
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, centre - fromSpread / 2, y));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | second,
                centre - fromSpread / 2, y, centre + fromSpread / 2, y));
        for (int step = 1; step <= 10; step++) {
            // Ten even steps; 300 to 100 gives 280, 260 and so on down to 100.
            float spread = fromSpread + (toSpread - fromSpread) * step / 10;
            view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, centre - spread / 2, y, centre + spread / 2, y));
        }
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | second,
                centre - toSpread / 2, y, centre + toSpread / 2, y));
        // The second finger lifts first, then the first one ends the gesture.
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, centre - toSpread / 2, y));
    }
}
