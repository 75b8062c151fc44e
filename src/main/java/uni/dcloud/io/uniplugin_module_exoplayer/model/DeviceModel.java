/*
 * Holds one device's settings parsed from a JSON string. createFromJSON makes an empty model and
 * fills it through fromJSON, which copies each known key into the public fields. APIService later
 * reads these fields to build server URLs and request bodies.
 */
package uni.dcloud.io.uniplugin_module_exoplayer.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import uni.dcloud.io.uniplugin_module_exoplayer.utils.MyLogger;

public class DeviceModel {
	public String id;//设备ID
    public String deviceId;
    public String deviceName;
    public String deptId;
    
    public String mediaServerIp;
    public String mediaServerPort;
    
    public boolean isAudioEnable;
    public boolean isPtzEnable;

    public boolean isPlayBack;

    public boolean masterMediaUrl;
    public boolean slaveMediaUrl;

    public String playback_beginTime;
    public String playback_endTime;

    public static DeviceModel createFromJSON(String jsonStr) {
        DeviceModel model = new DeviceModel();
        model.fromJSON(jsonStr);
        return model;
    }

    /**
     * An empty or null string, a null parse result, or a JSONException (logged and swallowed)
     * leaves every field at its prior value. Within a parsed object, missing boolean keys read as
     * false and missing string keys as null.
     */
    public void fromJSON(String jsonstr) {
        if(!TextUtils.isEmpty(jsonstr)) {
            try {
                JSONObject jsonObject = JSONObject.parseObject(jsonstr);
                if (jsonObject != null) {
                    isAudioEnable = jsonObject.getBooleanValue("isAudioEnable");
                    isPtzEnable = jsonObject.getBooleanValue("isPtzEnable");
                    isPlayBack = jsonObject.getBooleanValue("isPlayBack");
                    // The playback window is read only when isPlayBack is true. For live models
                    // beginTime and endTime keep their previous values, which are null on a fresh
                    // model.
                    if(isPlayBack) {
                        playback_beginTime = jsonObject.getString("beginTime");
                        playback_endTime = jsonObject.getString("endTime");
                    }
                    mediaServerIp = jsonObject.getString("mediaServerIp");
                    mediaServerPort = jsonObject.getString("mediaServerPort");
                    deviceId = jsonObject.getString("deviceId");
                    id = jsonObject.getString("id");
                    deviceName = jsonObject.getString("deviceName");
                    deptId = jsonObject.getString("deptId");

                    // Both are parsed as booleans, so a missing key gives false.
                    masterMediaUrl = jsonObject.getBooleanValue("masterMediaUrl");
                    slaveMediaUrl = jsonObject.getBooleanValue("slaveMediaUrl");
                }
            } catch (JSONException e) {
                MyLogger.e(e);
                e.printStackTrace();
            }
        }

    }
}
