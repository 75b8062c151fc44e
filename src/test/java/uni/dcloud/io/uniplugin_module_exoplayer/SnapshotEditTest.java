/*
 * Runs editSnapshot through the image editor end to end. The module must write the base64 snapshot
 * to the fixed input path, start IMGEditActivity for a result with that file as IMAGE_URI, and
 * answer JS from onActivityResult. A stroke followed by done must give back a changed picture and
 * cancel the original one. An empty base64 must start nothing, and a separate check pins the
 * fast-repeat click guard.
 */
package uni.dcloud.io.uniplugin_module_exoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;

import java.io.File;

import me.minetsh.imaging.IMGEditActivity;
import uni.dcloud.io.uniplugin_module_exoplayer.utils.MyUtils;
import uni.dcloud.io.uniplugin_module_exoplayer.utils.PathConstant;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * Native graphics let bitmaps really encode, decode and take strokes, which the pixel checks below
 * rely on.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SnapshotEditTest extends ModuleHarness {

    private static int centrePixel(String base64) {
        byte[] png = Base64.decode(base64, Base64.DEFAULT);
        Bitmap bitmap = BitmapFactory.decodeByteArray(png, 0, png.length);
        // Samples the centre, (32, 24) for the 64 × 48 snapshot, which is the row the drawn stroke
        // crosses.
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /** Opens the editor on a white snapshot and answers the module with the editor's result. */
    private String edit(boolean draw) {
        Bitmap white = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        white.eraseColor(Color.WHITE);
        String input = MyUtils.bitmapToBase64(white, "");
        module.editSnapshot(JSONObject.parseObject("{\"base64\":\"" + input + "\"}"), callback);

        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(IMGEditActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(PathConstant.SNAPSHOT_SAVED_PATH_INPUT, ((Uri) intent.getParcelableExtra("IMAGE_URI")).getPath());
        assertTrue(new File(PathConstant.SNAPSHOT_SAVED_PATH_INPUT).exists());
        ActivityController<IMGEditActivity> editor = Robolectric.buildActivity(IMGEditActivity.class, intent).setup();
        ViewGroup root = (ViewGroup) editor.get().findViewById(android.R.id.content);
        // The editor's content is one vertical column: child 0 is the done button, child 1 the
        // drawing view.
        ViewGroup column = (ViewGroup) root.getChildAt(0);
        if (draw) {
            View canvas = column.getChildAt(1);
            float w = canvas.getWidth();
            // The view fits the image by the smaller of its two scales, so image row 24 sits at 24
            // times that scale; e.g. a 480 × 800 canvas gives min(7.5, 16.7) = 7.5 and y = 180.
            float y = 24 * Math.min(w / 64, canvas.getHeight() / 48f);
            canvas.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 0, y));
            canvas.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, w, y));
            canvas.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, w, y));
            column.getChildAt(0).performClick();
        } else {
            // Back leaves the result code unset, which reads as RESULT_CANCELED.
            editor.get().onBackPressed();
        }
        int result = shadowOf(editor.get()).getResultCode();
        // The result is forwarded by hand with null data, since the editor writes its output to a
        // file and returns no intent.
        module.onActivityResult(ExoPlayerWXModule.REQUEST_CODE_EDITIMAGE, result, null);
        assertEquals(draw ? Activity.RESULT_OK : Activity.RESULT_CANCELED, result);
        return toJs.get(0).getString("base64");
    }

    @Test
    public void aStrokeAndDoneGiveBackTheEditedSnapshot() {
        assertNotEquals(Color.WHITE, centrePixel(edit(true)));
    }

    @Test
    public void cancelGivesBackTheSnapshotAsItWas() {
        assertEquals(Color.WHITE, centrePixel(edit(false)));
    }

    @Test
    public void anEmptySnapshotOpensNothing() {
        module.editSnapshot(JSONObject.parseObject("{\"base64\":\"\"}"), callback);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void aSecondClickWithinTheIntervalIsRefused() throws Exception {
        assertFalse(MyUtils.isFastRepeatClick(300));
        // A second call inside 300 ms counts as a repeat; after 320 ms the window has passed.
        assertTrue(MyUtils.isFastRepeatClick(300));
        Thread.sleep(320);
        assertFalse(MyUtils.isFastRepeatClick(300));
    }
}
