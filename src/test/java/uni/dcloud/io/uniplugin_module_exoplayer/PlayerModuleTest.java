/*
 * Exercises the live and playback paths of the module against the test's media server. play first
 * asks the device API for a URL, then the player fetches that URL under /media/. The tests pin the
 * retry rule as seen from outside: a missing URL, a stream not ready by the 4 s start check, or a
 * player error each lead to one more URL request and then the failure message. They also check
 * that destroy, stop and releaseView leave no later requests.
 */
package uni.dcloud.io.uniplugin_module_exoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ScreenUtils;

import mediaserver.MediaServer;

import org.junit.Test;

public class PlayerModuleTest extends ModuleHarness {

    @Test
    public void livePlayAsksForTheStreamOfTheDevicesResolutionAndPlaysIt() throws Exception {
        initAndPlay(device("cam-1"));

        RelativeLayout container = view(R.id.textture_container_layout);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) container.getLayoutParams();
        assertEquals(ScreenUtils.getAppScreenWidth(), params.width);
        // The player area takes the full app-screen width at 16:9, e.g. a 1080 px width gives 1080
        // * 9 / 16 = 607 px height, by integer division.
        assertEquals(ScreenUtils.getAppScreenWidth() * 9 / 16, params.height);
        assertEquals(ConvertUtils.dp2px(20), params.topMargin);
        assertEquals(View.VISIBLE, view(R.id.loading_view).getVisibility());
        waitFor(() -> !requests("GET /media/cam-1/SD.mp4").isEmpty());
        // With the defaults from device(), level SD is asked for; the second play below sets
        // slaveMediaUrl to false and so must fetch HD.mp4 instead.
        assertTrue(requests("/device/play").get(0).contains("{\"level\":\"SD\",\"deviceId\":\"cam-1\"}"));
        assertEquals(2, ExoPlayerManager.getInstance().getState());

        JSONObject masterOnly = device("cam-2");
        masterOnly.put("slaveMediaUrl", false);
        module.play(masterOnly, callback);
        waitFor(() -> !requests("GET /media/cam-2/HD.mp4").isEmpty());
    }

    @Test
    public void playbackAsksForTheRecordedRangeWithoutResolutionChoice() throws Exception {
        JSONObject device = device("cam-1");
        device.put("isPlayBack", true);
        device.put("beginTime", "2026-12-01 08:00:00");
        device.put("endTime", "2026-12-01 09:00:00");
        initAndPlay(device);

        waitFor(() -> !requests("GET /media/cam-1/playback.mp4").isEmpty());
        String asked = requests("/device/backplay").get(0);
        assertTrue(asked, asked.contains("\"beginTime\":\"2026-12-01 08:00:00\"") && asked.contains("\"endTime\":\"2026-12-01 09:00:00\""));
        // Playback offers no resolution choice, so that control stays hidden; the URL comes from
        // backplay rather than play.
        assertEquals(View.GONE, view(R.id.textture_container_bottom_resolution).getVisibility());
    }

    @Test
    public void anUnknownDeviceStartsNothingAndIsAskedForOnceMoreThenGivenUp() throws Exception {
        // An empty device id makes the server answer code 1 with no url, so no /media/ request may
        // follow.
        initAndPlay(device(""));

        waitFor(() -> !requests("/device/play").isEmpty());
        settle();
        assertTrue(requests("/media/").isEmpty());
        assertEquals(1, ExoPlayerManager.getInstance().getState());

        // 4000 ms of idle time passes the start check, which asks for the URL a second time; the
        // next 4000 ms must not ask a third time.
        idleFor(4000);
        waitFor(() -> requests("/device/play").size() == 2);
        idleFor(4000);
        settle();
        assertEquals(2, requests("/device/play").size());
        assertFailureShown();
    }

    private void assertFailureShown() {
        assertEquals(View.GONE, view(R.id.loading_view).getVisibility());
        android.widget.TextView toast = view(R.id.toast_view);
        assertEquals(View.VISIBLE, toast.getVisibility());
        assertEquals("播放失败，请稍后重试", toast.getText().toString());
    }

    @Test
    public void aStreamThatNeverGetsReadyIsAskedForOnceMoreThenGivenUp() throws Exception {
        initAndPlay(device("cam-1"));
        // The stream is fetched but does not get ready before the start check, so at 4 s both the
        // URL and the stream are asked for once more.
        waitFor(() -> requests("/media/").size() == 1);

        idleFor(4000);
        waitFor(() -> requests("/media/").size() == 2);
        assertEquals(2, requests("/device/play").size());

        idleFor(4000);
        settle();
        assertEquals(2, requests("/device/play").size());
        assertEquals(1, ExoPlayerManager.getInstance().getState());
        assertFailureShown();
    }

    @Test
    public void aPlayerErrorAsksForTheDevicesUrlOnceMoreThenGivesUp() throws Exception {
        server.stop();
        // Media replies with no bytes make the player fail early, well inside the 4 s start check.
        server = new MediaServer(new byte[0]);
        initAndPlay(device("cam-1"));
        untilFailureShown();
        assertEquals(2, requests("/device/play").size());

        JSONObject recorded = device("cam-2");
        recorded.put("isPlayBack", true);
        recorded.put("beginTime", "2026-12-01 08:00:00");
        recorded.put("endTime", "2026-12-01 09:00:00");
        idleFor(3000); // the first message hides
        module.play(recorded, callback);
        untilFailureShown();
        // The recorded device retries through backplay only; play stays at the 2 requests made for
        // the live device.
        assertEquals(2, requests("/device/backplay").size());
        assertEquals(2, requests("/device/play").size());
    }

    /** Well before the 4 s start check, which would ask again too. */
    private void untilFailureShown() throws InterruptedException {
        // Polls at most 120 times, each 25 ms of looper time plus 25 ms of real time, so at most
        // 3000 ms of looper time, under the 4 s check.
        for (int i = 0; i < 120 && view(R.id.toast_view).getVisibility() != View.VISIBLE; i++) {
            idleFor(25);
            Thread.sleep(25);
        }
        settle();
        assertFailureShown();
    }

    @Test
    public void theHostMayDestroyTheModuleBeforeInitViewAfterReleaseViewOrWhilePlayStarts() throws Exception {
        // destroy before any initAndPlay must not throw.
        module.destroy();

        initAndPlay(device("cam-1"));
        module.releaseView();
        module.destroy();

        initAndPlay(device("cam-2"));
        waitFor(() -> !requests("/media/cam-2/").isEmpty());
        module.destroy();
        int asked = server.requests().size();
        // Ten seconds of idle time spans two 4 s start checks, so an unchanged request count shows
        // that no retry outlived destroy.
        idleFor(10000);
        settle();
        assertEquals(asked, server.requests().size());
        assertNull(view(R.id.textture_container_layout));
    }

    @Test
    public void pauseStopsStopHidesThePlayerAndReleaseRemovesTheOverlay() throws Exception {
        initAndPlay(device("cam-1"));
        waitFor(() -> !requests("/media/").isEmpty());
        module.getSnapshot(callback);
        assertEquals("", toJs.get(0).getString("base64"));

        module.pause();
        assertEquals(1, ExoPlayerManager.getInstance().getState());
        // stop only hides the container; releaseView below is what takes it out of the view tree.
        module.stop();
        assertEquals(View.GONE, view(R.id.textture_container_layout).getVisibility());
        int asked = server.requests().size();
        idleFor(10000);
        settle();
        assertEquals(asked, server.requests().size());

        module.releaseView();
        assertNull(view(R.id.textture_container_layout));
    }
}
