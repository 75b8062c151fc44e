/*
 * Checks the overlay controls through the real views the module places over the activity. It
 * covers the tap that toggles the bars and their timed hiding, the volume button and its no-audio
 * case, and the resolution popup that switches between the SD and HD streams. It also covers
 * rotation, which is reported to JS with the player resized to the screen, and the landscape
 * snapshot and back button, which return to portrait. Robolectric's clock is advanced with idleFor
 * wherever the module acts after a delay.
 */
package uni.dcloud.io.uniplugin_module_exoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ScreenUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class OverlayControlsTest extends ModuleHarness {

    /**
     * The 400 ms clock step lets tap handling that is posted with a delay run.
     */
    private void tap(View view) {
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 50));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 100, 50));
        idleFor(400);
    }

    @Test
    public void aTapTogglesTheBarsWhichHideThemselvesAfterFiveSeconds() {
        initAndPlay(device("cam-1"));
        View video = view(R.id.textture_video_view);
        View bottom = view(R.id.textture_container_bottom);
        View actions = view(R.id.ll_action_bar);

        tap(video);
        idleFor(600);
        // Right after playing, a first tap is expected to leave both bars hidden.
        assertEquals(View.GONE, bottom.getVisibility());
        assertEquals(View.GONE, actions.getVisibility());

        tap(video);
        assertEquals(View.VISIBLE, bottom.getVisibility());
        assertEquals(View.VISIBLE, actions.getVisibility());
        // 5.6 seconds after the second tap, the bottom bar is expected to be gone again.
        idleFor(5600);
        assertEquals(View.GONE, bottom.getVisibility());
    }

    @Test
    public void theVolumeButtonMutesAndUnmutesOnlyWithAudio() {
        initAndPlay(device("cam-1"));
        View volume = view(R.id.rl_textture_container_bottom_volume);
        View icon = view(R.id.textture_container_bottom_volume);

        click(volume);
        // The icon's tag tracks whether sound is on: false after one click, true after the next.
        assertEquals(false, icon.getTag());
        click(volume);
        assertEquals(true, icon.getTag());

        JSONObject silent = device("cam-2");
        silent.put("isAudioEnable", false);
        module.play(silent, callback);
        // Playing a device with isAudioEnable false on the same module hides the volume button.
        assertEquals(View.GONE, volume.getVisibility());
        // performClick runs even on a GONE view, and the expected answer is a toast rather than a
        // change.
        click(volume);
        assertEquals("当前设备不支持声音！", ((TextView) view(R.id.toast_view)).getText().toString());
    }

    @Test
    public void theResolutionPopupSwitchesTheStreamOnlyWhenBothExist() throws Exception {
        initAndPlay(device("cam-1"));
        // The first play is expected to request the SD stream.
        waitFor(() -> !requests("/media/cam-1/SD.mp4").isEmpty());
        TextView resolution = view(R.id.textture_container_bottom_resolution);

        click(resolution);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.resolution_tandarddefinition).performClick();
        assertEquals("高清", resolution.getText().toString());
        // Choosing that item is expected to relabel the button, request HD.mp4 and close the
        // popup.
        waitFor(() -> !requests("/media/cam-1/HD.mp4").isEmpty());
        assertFalse(popup.isShowing());

        JSONObject slaveOnly = device("cam-2");
        slaveOnly.put("masterMediaUrl", false);
        module.play(slaveOnly, callback);
        click(resolution);
        // With no master stream, the earlier popup is expected to stay closed.
        assertFalse(popup.isShowing());
    }

    @Test
    public void rotatingSendsTheOrientationAndLaysThePlayerOut() {
        initAndPlay(device("cam-1"));

        click(view(R.id.rl_textture_container_bottom_zoomin));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());

        shadowOf(activity.getWindowManager().getDefaultDisplay()).setRotation(Surface.ROTATION_90);
        // Fakes a 90-degree rotation and announces it; the 500 ms idle lets the module react.
        activity.sendBroadcast(new Intent(Intent.ACTION_CONFIGURATION_CHANGED));
        idleFor(500);
        // Orientation 2 equals Configuration.ORIENTATION_LANDSCAPE.
        assertEquals(JSONObject.parseObject("{\"action\":\"rotate\",\"data\":{\"orientation\":2}}"), toJs.get(0));
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view(R.id.textture_container_layout).getLayoutParams();
        assertEquals(ScreenUtils.getAppScreenWidth(), params.width);
        assertEquals(ScreenUtils.getAppScreenHeight(), params.height);
        // In landscape the container fills the screen and the snapshot button is shown.
        assertEquals(View.VISIBLE, view(R.id.textture_video_snapshot).getVisibility());
    }

    @Test
    public void inLandscapeTheSnapshotAndBackReturnToPortrait() {
        initAndPlay(device("cam-1"));
        // Sets landscape directly in the configuration, without rotating.
        RuntimeEnvironment.getApplication().getResources().getConfiguration().orientation = Configuration.ORIENTATION_LANDSCAPE;

        click(view(R.id.textture_video_snapshot));
        // Robolectric draws no frame, so the snapshot reaches JS with an empty base64.
        assertEquals(JSONObject.parseObject("{\"action\":\"snapshot\",\"data\":{\"base64\":\"\"}}"), toJs.get(0));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());

        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // Pressing back in landscape is expected to request portrait.
        module.onBackPress();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
    }
}
