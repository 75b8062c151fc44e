/*
 * Fixes where snapshot PNGs live inside the app's internal files directory, resolved once when the
 * class loads; MyUtils.saveBitmap writes name plus .png into the same folder.
 */
package uni.dcloud.io.uniplugin_module_exoplayer.utils;

import com.blankj.utilcode.util.PathUtils;

public class PathConstant {
    // 截图保存目录（应用内部存储）
    public static final String SNAPSHOT_SAVED_DIR = PathUtils.getInternalAppFilesPath() + "/snapshot/";
    // 编辑器读取的截图
    public static final String SNAPSHOT_SAVED_PATH_INPUT = SNAPSHOT_SAVED_DIR + "input.png";
    // 编辑器保存的截图
    public static final String SNAPSHOT_SAVED_PATH_OUTPUT = SNAPSHOT_SAVED_DIR + "output.png";
}
