/*
 * Takes over a running player for full-screen viewing without reloading it. The sticky
 * MessageEvent carries the player and the TextureView it came from, the handler points the video
 * at this activity's view, and onDestroy points it back and clears the event. The intent's URL is
 * only checked for emptiness and logged.
 */
package uni.dcloud.io.uniplugin_module_exoplayer;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.TextureView;
import android.view.Window;
import android.view.WindowManager;

import com.blankj.utilcode.util.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import uni.dcloud.io.uniplugin_module_exoplayer.model.MessageEvent;
import uni.dcloud.io.uniplugin_module_exoplayer.utils.MyLogger;

// 多路视频的全屏界面：播放器由列表的粘性事件交来，关闭时交还列表的画面
public class PlayFullScreenAcitivity extends Activity {
    public static final String KEY_URL = "key_url";
    private TextureView mPlayerView;
    private MessageEvent mEvent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.layout_play_fullscreen);
        String url = getIntent().getStringExtra(KEY_URL);
        MyLogger.d("mUrl = " + url);
        if (TextUtils.isEmpty(url)) {
            ToastUtils.showLong("视频不存在");
            finish();
            return;
        }
        mPlayerView = findViewById(R.id.textture_video_view);
        // Must follow setting mPlayerView, because EventBus delivers an already-posted sticky
        // event during register and the handler needs the view.
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onMessageEvent(MessageEvent event) {
        mEvent = event;
        event.getPlayer().setVideoTextureView(mPlayerView);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null only when onCreate ended early on an empty URL, in which case the activity never
        // registered.
        if (mPlayerView == null) {
            return;
        }
        EventBus.getDefault().unregister(this);
        if (mEvent != null) {
            mEvent.getPlayer().setVideoTextureView(mEvent.getTextureView());
            // Stops a later full-screen activity from picking up this player again.
            EventBus.getDefault().removeStickyEvent(mEvent);
        }
    }
}
