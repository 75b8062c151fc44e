/*
 * Holds a process-wide double-tap guard and base64 helpers for snapshots: one encodes a bitmap as
 * PNG, the other writes decoded bytes into the snapshot folder.
 */
package uni.dcloud.io.uniplugin_module_exoplayer.utils;

import android.graphics.Bitmap;
import android.util.Base64;

import com.blankj.utilcode.util.FileIOUtils;

import java.io.ByteArrayOutputStream;

public class MyUtils {
    /**
     * Shared by every caller, so a click on one button also blocks a quick click on another.
     */
    private static long sLastClickTime;

    // 防止重复点击：距上次点击不足ms毫秒时返回true
    public static boolean isFastRepeatClick(long ms) {
        long now = System.currentTimeMillis();
        // With ms 500, an accepted click at 1000 stores 1000; a click at 1300 returns true without
        // updating the time, so only a click at 1500 or later passes. Starting from 0, the first
        // call passes for any realistic ms.
        if (now - sLastClickTime < ms) {
            return true;
        }
        sLastClickTime = now;
        return false;
    }

    // 图片转base64，prefix放在base64文本之前
    public static String bitmapToBase64(Bitmap bitmap, String prefix) {
        if (bitmap == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The quality argument is ignored for lossless PNG.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return prefix + Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    // base64图片保存到截图目录，name为"input"时即PathConstant.SNAPSHOT_SAVED_PATH_INPUT
    public static boolean saveBitmap(String base64, String name) {
        // Malformed base64 throws IllegalArgumentException; the returned flag reports only the
        // file write.
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        return FileIOUtils.writeFileFromBytesByStream(PathConstant.SNAPSHOT_SAVED_DIR + name + ".png", bytes);
    }
}
