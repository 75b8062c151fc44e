/*
 * Prints what a page would see instead of asserting anything, so it serves as a runnable
 * walk-through of the module. It builds the host setup by hand, the same way ModuleHarness does,
 * and serves a real MP4 through a local MediaServer. It idles Robolectric's main looper while the
 * player fetches, and at the end it lists every request the server received.
 */
package uni.dcloud.io.uniplugin_module_exoplayer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.Utils;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;

import java.io.InputStream;

import mediaserver.MediaServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The host's part, as a page's JS would drive the module: app hook, an Activity, the module on
 * it, the media server stand-in, then initView, play, getSnapshot, stop and releaseView.
 * Run with: mvn -q test -Dtest=ExoPlayerExample
 */
@RunWith(RobolectricTestRunner.class)
public class ExoPlayerExample {

    @Test
    public void run() throws Exception {
        // utilcode's own provider does this at app start on a device
        Utils.init(RuntimeEnvironment.getApplication());
        // Sets up xutils, which the module's network and list code rely on.
        new ExoPlayerAppProxy().onCreate(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ExoPlayerWXModule module = new ExoPlayerWXModule();
        // The module reaches its Activity only through the Weex instance, assigned directly here
        // as the host framework would.
        module.mWXSDKInstance = new WXSDKInstance(activity);
        MediaServer server;
        try (InputStream video = getClass().getResourceAsStream("/sample.mp4")) {
            // The server answers with these bytes; its ip and port go into the device JSON below.
            server = new MediaServer(video.readAllBytes());
        }
        JSCallback toJs = new JSCallback() {
            @Override
            public void invoke(Object data) {
                System.out.println("JS receives: " + data);
            }

            @Override
            public void invokeAndKeepAlive(Object data) {
                System.out.println("JS receives (kept alive): " + data);
            }
        };

        module.initView(JSONObject.parseObject("{\"margin_top\":44}"));
        JSONObject device = new JSONObject();
        device.put("deviceId", "camera-01");
        device.put("deptId", "dept-7");
        device.put("deviceName", "Gate");
        // The ip and port point the player at the local server; the port goes as a string, the way
        // JS sends it.
        device.put("mediaServerIp", server.ip());
        device.put("mediaServerPort", String.valueOf(server.port()));
        device.put("slaveMediaUrl", true);
        device.put("masterMediaUrl", true);
        device.put("isAudioEnable", true);
        System.out.println("play " + device);
        module.play(device, toJs);
        // Runs up to 100 rounds of 50 ms, about five seconds, running posted main-thread work each
        // round, until the server has seen two requests.
        for (int i = 0; i < 100 && server.requests().size() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // Not checked: if the loop ran out, the state may still be idle or buffering.
        System.out.println("player state: " + ExoPlayerManager.getInstance().getState() + " (1 idle, 2 buffering, 3 ready)");
        System.out.println("getSnapshot");
        // Any reply goes to toJs and is printed.
        module.getSnapshot(toJs);
        System.out.println("stop, releaseView");
        module.stop();
        module.releaseView();
        for (String request : server.requests()) {
            System.out.println("media server was asked: " + request);
        }
        server.stop();
    }
}
