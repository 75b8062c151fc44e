// Stand-in for the camera media server (it commands real cameras, so it is not rebuilt): an HTTP
// server on 127.0.0.1 that answers the module's play, backplay and ptzCtrlAllApp calls, serves one
// video file as every device's stream, and keeps each request it received.
package mediaserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class MediaServer {
    private static final String API = "/cm-store/device/api/device/";

    private final HttpServer mServer;
    private final byte[] mVideo;
    private final List<String> mRequests = new ArrayList<>();

    /** Starts on 127.0.0.1 at a free port; every media URL serves the given video file. */
    public MediaServer(byte[] video) throws IOException {
        mVideo = video;
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/", this::handle);
        mServer.start();
    }

    public String ip() {
        return "127.0.0.1";
    }

    public int port() {
        return mServer.getAddress().getPort();
    }

    /** Each request as "METHOD path?query body", oldest first. */
    public synchronized List<String> requests() {
        return new ArrayList<>(mRequests);
    }

    public void stop() {
        mServer.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        synchronized (this) {
            mRequests.add(exchange.getRequestMethod() + " " + path + (query == null ? "" : "?" + query)
                    + (body.isEmpty() ? "" : " " + body));
        }
        if (path.startsWith("/media/")) {
            exchange.getResponseHeaders().set("Content-Type", "video/mp4");
            reply(exchange, 200, mVideo);
            return;
        }
        JSONObject result = new JSONObject();
        JSONObject params = body.isEmpty() ? new JSONObject() : JSON.parseObject(body);
        String deviceId = params.getString("deviceId");
        if (path.equals(API + "play")) {
            if (isEmpty(deviceId)) {
                result.put("code", 1);
                result.put("msg", "deviceId is required");
            } else {
                result.put("code", 0);
                result.put("url", mediaUrl(deviceId, params.getString("level") + ".mp4"));
            }
        } else if (path.equals(API + "backplay")) {
            String begin = params.getString("beginTime");
            String end = params.getString("endTime");
            if (isEmpty(deviceId) || isEmpty(begin) || isEmpty(end)) {
                result.put("code", 1);
                result.put("msg", "deviceId, beginTime and endTime are required");
            } else {
                result.put("code", 0);
                result.put("url", mediaUrl(deviceId, "playback.mp4?begin=" + encode(begin) + "&end=" + encode(end)));
            }
        } else if (path.equals(API + "ptzCtrlAllApp")) {
            result.put("code", 0);
        } else {
            reply(exchange, 404, new byte[0]);
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        reply(exchange, 200, result.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    private String mediaUrl(String deviceId, String file) {
        return "http://" + ip() + ":" + port() + "/media/" + encode(deviceId) + "/" + file;
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    private static void reply(HttpExchange exchange, int status, byte[] data) throws IOException {
        exchange.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(data);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
