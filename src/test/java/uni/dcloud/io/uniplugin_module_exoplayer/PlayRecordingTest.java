/*
 * Checks the recording player from its JS entry to the screen. playVideoRecording must start
 * PlayRecordingAcitivity with the path under "key_url". The screen built from that intent is then
 * checked for fetching the file, for its seek-bar time label and back button, and for closing with
 * a toast when the path is empty.
 */
package uni.dcloud.io.uniplugin_module_exoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class PlayRecordingTest extends ModuleHarness {

    private PlayRecordingAcitivity open(String path) {
        JSONObject options = new JSONObject();
        options.put("path", path);
        module.playVideoRecording(options);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayRecordingAcitivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(path, intent.getStringExtra("key_url"));
        // The started intent is only recorded by the shadow, so the screen is built from it here
        // to run its lifecycle.
        return Robolectric.buildActivity(PlayRecordingAcitivity.class, intent).setup().get();
    }

    @Test
    public void theGivenRecordingPlaysWithItsControls() throws Exception {
        String path = "http://" + server.ip() + ":" + server.port() + "/media/cam-1/record-0801.mp4";
        PlayRecordingAcitivity screen = open(path);
        waitFor(() -> !requests("GET /media/cam-1/record-0801.mp4").isEmpty());

        ((SeekBar) screen.findViewById(R.id.sb_progress)).setMax(600);
        ((SeekBar) screen.findViewById(R.id.sb_progress)).setProgress(125);
        // Progress 125 on a max of 600 must read 02:05, so the label shows progress as minutes and
        // seconds: 125 = 2 × 60 + 5.
        assertEquals("02:05", ((TextView) screen.findViewById(R.id.tv_play_cur)).getText().toString());
        screen.findViewById(R.id.replay_back).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void anEmptyPathClosesTheScreen() {
        assertTrue(open("").isFinishing());
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(android.R.id.message);
        assertEquals("视频不存在", toast.getText().toString());
    }
}
