/*
 * Calls the media server named by a DeviceModel's mediaServerIp and mediaServerPort through xUtils
 * HTTP. getPlayUrl and getPlayBackUrl POST a JSON body and reduce the reply to either a stream URL
 * or a failure on a GetPlayUrlCallback. ptzCtrlAll sends a camera command as a GET with query
 * parameters and only logs the outcome. Each call builds its URL afresh from the model, so the
 * model's server fields must be filled before any call.
 */
package uni.dcloud.io.uniplugin_module_exoplayer.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import uni.dcloud.io.uniplugin_module_exoplayer.model.DeviceModel;

public class APIService {
    /**
     * Codes passed as commandValue to ptzCtrlAll: 1 to 4 are the named directions, and 5 and 6
     * change focal length.
     */
    public final static String PTZ_CTRL_UP = "1";
    public final static String PTZ_CTRL_DOWN = "2";
    public final static String PTZ_CTRL_LEFT = "3";
    public final static String PTZ_CTRL_RIGHT = "4";
    // 焦距放大
    public final static String PTZ_CTRL_ZOOMIN = "5";
    // 焦距缩小
    public final static String PTZ_CTRL_ZOOMOUT  = "6";

    /**
     * onSuccess always gets a non-empty URL. onFailed covers an empty reply, a nonzero code, a
     * missing url, a network error or a cancellation.
     */
    public interface GetPlayUrlCallback {
        void onSuccess(String url);
        void onFailed();
    }
    /**
     * 获取播放地址
     *
     * @param deviceModel
     * @param level
     * @param callback
     */
    public static void getPlayUrl(DeviceModel deviceModel, int level, final GetPlayUrlCallback callback) {
        // Host and port are concatenated as they are, so a null field puts the text "null" into
        // the URL.
        String url = "http://" + deviceModel.mediaServerIp + ":" + deviceModel.mediaServerPort + APIConstant.API_DEVICE_PLAY;
        RequestParams requestParams = new RequestParams(url);
        JSONObject jsonObject = new JSONObject();
        // Uses the model's id when deviceId is null or empty, so a model parsed with only id still
        // names the device.
        if(TextUtils.isEmpty(deviceModel.deviceId)) {
            jsonObject.put("deviceId", deviceModel.id);
        }
        else {
            jsonObject.put("deviceId", deviceModel.deviceId);
        }
        // Level 1 asks for SD; every other value, such as 0 or 2, asks for HD.
        jsonObject.put("level", level == 1 ? "SD" : "HD");
        MyLogger.d("request params = " + jsonObject.toString());
        requestParams.setBodyContent(jsonObject.toString());
        // xUtils runs the POST asynchronously, so this method returns before any callback method
        // runs.
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                MyLogger.d("request result = " + result);
                if(TextUtils.isEmpty(result))
                {
                    callback.onFailed();
                }
                else {
                    JSONObject resultJson = JSON.parseObject(result);
                    // A missing code reads as 0, so a reply holding only a non-empty url counts as
                    // success. A reply with code 1 fails even if it has a url.
                    int code = resultJson.getIntValue("code");
                    String mediaUrl = resultJson.getString("url");
                    if(code != 0 || TextUtils.isEmpty(mediaUrl))
                    {
                        callback.onFailed();
                    }
                    else {
                        callback.onSuccess(mediaUrl);
                    }
                }
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                MyLogger.e("onError", ex);
                callback.onFailed();
            }

            @Override
            public void onCancelled(CancelledException cex) {
                MyLogger.d("onCancelled");
                callback.onFailed();
            }

            @Override
            public void onFinished() {
                MyLogger.d("onFinished");

            }
        });
    }

    /**
     * Request and reply handling match getPlayUrl, but the body carries deviceId alone, with the
     * beginTime and endTime that fromJSON fills only when isPlayBack is true.
     */
    public static void getPlayBackUrl(DeviceModel deviceModel, final GetPlayUrlCallback callback) {
        String url = "http://" + deviceModel.mediaServerIp + ":" + deviceModel.mediaServerPort + APIConstant.API_DEVICE_PLAYBACK;
        RequestParams requestParams = new RequestParams(url);
        JSONObject jsonObject = new JSONObject();

        jsonObject.put("deviceId", deviceModel.deviceId);
        jsonObject.put("beginTime", deviceModel.playback_beginTime);
        jsonObject.put("endTime", deviceModel.playback_endTime);

        MyLogger.d("request params = " + jsonObject.toString());
        requestParams.setBodyContent(jsonObject.toString());
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                MyLogger.d("request result = " + result);
                if(TextUtils.isEmpty(result))
                {
                    callback.onFailed();
                }
                else {
                    JSONObject resultJson = JSON.parseObject(result);
                    int code = resultJson.getIntValue("code");
                    String mediaUrl = resultJson.getString("url");
                    // Success needs code 0 and a non-empty url, with the same rule as getPlayUrl.
                    if(code != 0 || TextUtils.isEmpty(mediaUrl))
                    {
                        callback.onFailed();
                    }
                    else {
                        callback.onSuccess(mediaUrl);
                    }
                }
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                MyLogger.e("onError", ex);
                callback.onFailed();
            }

            @Override
            public void onCancelled(CancelledException cex) {
                MyLogger.d("onCancelled");
                callback.onFailed();
            }

            @Override
            public void onFinished() {
                MyLogger.d("onFinished");

            }
        });
    }

    /**
     * 云台控制
     * @param deviceModel
     * @param commandValue
     * @param distance
     * @param maxdistance
     */
    public static void ptzCtrlAll(DeviceModel deviceModel, String commandValue, int distance, int maxdistance ) {
        // Sends a GET with query parameters and takes no callback, so the caller gets no result;
        // the outcome is only logged.
        String url = "http://" + deviceModel.mediaServerIp + ":" + deviceModel.mediaServerPort + APIConstant.API_DEVICE_PTZCTRLALLAPP;
        RequestParams requestParams = new RequestParams(url);
        requestParams.addQueryStringParameter("deviceId", deviceModel.deviceId);
        requestParams.addQueryStringParameter("deptId", deviceModel.deptId);
        requestParams.addQueryStringParameter("commandValue", commandValue);
        // The two ints go out as decimal strings; for example, 3 and 10 become "3" and "10".
        requestParams.addQueryStringParameter("distance", "" + distance);
        requestParams.addQueryStringParameter("maxdistance", "" + maxdistance);

        MyLogger.d("request params = " + requestParams.toString());
        x.http().get(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                MyLogger.d("request result = " + result);
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                MyLogger.e("onError", ex);
            }

            @Override
            public void onCancelled(CancelledException cex) {
                MyLogger.d("onCancelled");
            }

            @Override
            public void onFinished() {
                MyLogger.d("onFinished");

            }
        });
    }
}
