/*
 * Server paths that APIService appends after the media server IP and port from a DeviceModel, for
 * live play, playback and camera control.
 */
package uni.dcloud.io.uniplugin_module_exoplayer.utils;

public class APIConstant {
    public final static String API_DEVICE_PLAY = "/cm-store/device/api/device/play";
    // 回放
    public final static String API_DEVICE_PLAYBACK = "/cm-store/device/api/device/backplay";

    public final static String API_DEVICE_PTZCTRLALLAPP = "/cm-store/device/api/device/ptzCtrlAllApp";

}
