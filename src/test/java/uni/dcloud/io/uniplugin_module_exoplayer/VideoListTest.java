/*
 * Covers the grid mode of playVideoList. Each device in the JSON array gets a row that asks the
 * device API for its SD URL and streams it. A tap hands the row's TextureView surface listener to
 * PlayFullScreenAcitivity, and it comes back when that screen ends. The second test scrolls rows
 * onto other devices before any URL answer arrives, so late answers must not start a device the
 * row no longer shows.
 */
package uni.dcloud.io.uniplugin_module_exoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.TextureView;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ScreenUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import uni.dcloud.io.uniplugin_module_exoplayer.model.MessageEvent;

public class VideoListTest extends ModuleHarness {

    @Test
    public void theGridPlaysEachDeviceAndATapTakesItsPlayerFullScreen() throws Exception {
        JSONArray devices = new JSONArray();
        devices.add(device("d1"));
        devices.add(device("d2"));
        devices.add(device("d3"));
        module.playVideoList(JSONObject.parseObject("{\"margin_top\":10}"), devices, callback);
        RecyclerView list = view(R.id.video_list);
        waitFor(() -> requests("GET /media/").size() == 3);
        for (String id : new String[] {"d1", "d2", "d3"}) {
            assertTrue(id, requests("/device/play").toString().contains("{\"level\":\"SD\",\"deviceId\":\"" + id + "\"}"));
            assertEquals(1, requests("GET /media/" + id + "/SD.mp4").size());
        }
        // Rows 0 and 1 share a top and row 2 starts lower, so the grid lays out two columns.
        assertEquals(list.getChildAt(0).getTop(), list.getChildAt(1).getTop());
        assertTrue(list.getChildAt(2).getTop() > list.getChildAt(0).getTop());
        assertEquals("name-d3", ((TextView) list.getChildAt(2).findViewById(R.id.device_name)).getText().toString());

        TextureView itemView = list.getChildAt(1).findViewById(R.id.player_view);
        assertNotNull(itemView.getSurfaceTextureListener());
        itemView.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayFullScreenAcitivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getStringExtra("key_url").endsWith("/media/d2/SD.mp4"));
        ActivityController<PlayFullScreenAcitivity> fullScreen = Robolectric.buildActivity(PlayFullScreenAcitivity.class, intent).setup();
        TextureView fullScreenView = fullScreen.get().findViewById(R.id.textture_video_view);
        assertNotNull(fullScreenView.getSurfaceTextureListener());
        // Only one TextureView holds the listener at a time: the full-screen view takes it over
        // from the row.
        assertNull(itemView.getSurfaceTextureListener());

        fullScreen.pause().stop().destroy();
        assertNotNull(itemView.getSurfaceTextureListener());
        // Ending the full-screen screen gives the listener back to the row and leaves no sticky
        // MessageEvent behind.
        assertNull(EventBus.getDefault().getStickyEvent(MessageEvent.class));

        module.stopVideoList();
        assertNull(view(R.id.video_list));
    }

    @Test
    public void aRowScrolledOntoAnotherDeviceBeforeItsUrlArrivesDoesNotPlayTheOldOne() throws Exception {
        JSONArray devices = new JSONArray();
        devices.add(device("d1"));
        devices.add(device("d2"));
        for (int i = 0; i < 4; i++) {
            devices.add(device(""));
        }
        module.playVideoList(new JSONObject(), devices, callback);
        RecyclerView list = view(R.id.video_list);
        // With no view cache, rows scrolled off screen are recycled at once and bound to later
        // devices.
        list.setItemViewCacheSize(0);
        // one row high, laid out and scrolled by hand, row by row, before any answer can arrive
        int row = ScreenUtils.getAppScreenWidth() / 2;
        int width = activity.getWindow().getDecorView().getWidth();
        list.getLayoutParams().height = row;
        list.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(row, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, width, row);
        list.scrollBy(0, row);
        // After two scrolls the visible row holds the empty-id devices, before the server has
        // answered any of the six play requests.
        list.scrollBy(0, row);

        waitFor(() -> requests("/device/play").size() == 6);
        settle();
        list.getChildAt(0).findViewById(R.id.player_view).performClick();
        // The visible row shows an empty-id device, so a tap starts nothing, and the late answers
        // for d1 and d2 fetched no stream.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(requests("/media/").isEmpty());
    }
}
