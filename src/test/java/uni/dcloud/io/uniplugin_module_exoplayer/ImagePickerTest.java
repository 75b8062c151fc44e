/*
 * Drives the image picker flow end to end. imagePicker starts ImageGridActivity for a result, the
 * test runs that activity in Robolectric, and the result goes back to the module as the host would
 * pass it, after which the module answers JS with the chosen file's path. The second test leaves
 * storage permission ungranted and expects an empty path with a denial value instead.
 */
package uni.dcloud.io.uniplugin_module_exoplayer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.GridView;

import com.alibaba.fastjson.JSONObject;
import com.lzy.imagepicker.ui.ImageGridActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class ImagePickerTest extends ModuleHarness {

    @Test
    public void thePickedImagesPathGoesBackToJs() throws Exception {
        // Without read permission the picker cannot list the public Pictures folder.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        // Three bytes are enough, since the files only need to exist for the listing.
        for (String name : new String[] {"a.jpg", "b.png"}) {
            try (FileOutputStream out = new FileOutputStream(new File(pictures, name))) {
                out.write(new byte[] {1, 2, 3});
            }
        }
        module.imagePicker(callback);
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ImageGridActivity.class.getName(), intent.getComponent().getClassName());
        ImageGridActivity picker = Robolectric.buildActivity(ImageGridActivity.class, intent).setup().get();
        GridView grid = (GridView) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        // Two files give three grid items, and position 2 is expected to be b.png.
        assertEquals(3, grid.getAdapter().getCount());
        grid.performItemClick(null, 2, 2);

        // Robolectric does not route results between activities, so the picker's result code and
        // intent are passed to the module by hand, with its request code.
        module.onActivityResult(ExoPlayerWXModule.REQUEST_CODE_IMAGEPICKER, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals(new File(pictures, "b.png").getAbsolutePath(), toJs.get(0).getString("path"));
    }

    @Test
    public void withoutStoragePermissionTheDenialGoesBackToJs() {
        module.imagePicker(callback);
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        ImageGridActivity picker = Robolectric.buildActivity(ImageGridActivity.class, intent).setup().get();

        module.onActivityResult(ExoPlayerWXModule.REQUEST_CODE_IMAGEPICKER, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // No file is chosen, so path is empty and permission_deny carries 2.
        assertEquals(JSONObject.parseObject("{\"path\":\"\",\"permission_deny\":2}"), toJs.get(0));
    }
}
