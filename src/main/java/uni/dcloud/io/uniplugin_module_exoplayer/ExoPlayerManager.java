/*
 * Wraps one SimpleExoPlayer that every caller reaches through getInstance. init builds the player
 * and binds it to a TextureView and a listener, setUrl stores an address, and play turns that
 * address into a fresh progressive source each time it runs. The other controls act on the
 * existing player, so init must come before any of them, and after release only a new init makes
 * them usable again. The TextureView kept from init also feeds getSnapshotBase64.
 */
package uni.dcloud.io.uniplugin_module_exoplayer;

import android.content.Context;
import android.net.Uri;
import android.view.TextureView;

import com.blankj.utilcode.util.AppUtils;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import uni.dcloud.io.uniplugin_module_exoplayer.utils.MyLogger;
import uni.dcloud.io.uniplugin_module_exoplayer.utils.MyUtils;

/**
 * The single player behind ExoPlayerWXModule: one SimpleExoPlayer rendering into the overlay's
 * TextureView, with its Player.STATE_* numbers and errors forwarded.
 */
public class ExoPlayerManager {

    /**
     * Receives ExoPlayer's Player.STATE_* value and the ExoPlaybackException type number, never
     * the exception itself.
     */
    public interface EventListener {
        void onPlayerStateChanged(int playbackState);

        void onPlayerError(int playbackError);
    }

    private static final ExoPlayerManager sInstance = new ExoPlayerManager();

    private Context mContext;
    private TextureView mTextureView;
    private SimpleExoPlayer mPlayer;
    private String mUrl;

    public static ExoPlayerManager getInstance() {
        return sInstance;
    }

    public void init(Context context, TextureView textureView, final EventListener listener) {
        mContext = context;
        mTextureView = textureView;
        mPlayer = new SimpleExoPlayer.Builder(context).build();
        mPlayer.setVideoTextureView(textureView);
        mPlayer.addListener(new Player.EventListener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                // playWhenReady is dropped, so a pause and a resume both arrive with the same
                // state number (3 while ready) and cannot be told apart here.
                listener.onPlayerStateChanged(playbackState);
            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
                MyLogger.e("onPlayerError", error);
                listener.onPlayerError(error.type);
            }
        });
    }

    /**
     * Only stored; nothing reloads until the next play.
     */
    public void setUrl(String url) {
        mUrl = url;
    }

    public void play() {
        DataSource.Factory dataSourceFactory = new DefaultDataSourceFactory(mContext,
                Util.getUserAgent(mContext, AppUtils.getAppName()));
        MediaSource videoSource = new ProgressiveMediaSource.Factory(dataSourceFactory)
                .createMediaSource(Uri.parse(mUrl));
        mPlayer.setPlayWhenReady(true);
        mPlayer.setRepeatMode(Player.REPEAT_MODE_OFF);
        // Preparing a new source replaces whatever was loaded and starts from the beginning, so
        // calling play twice restarts the stream.
        mPlayer.prepare(videoSource);
    }

    public void pause() {
        mPlayer.setPlayWhenReady(false);
    }

    public void resume() {
        mPlayer.setPlayWhenReady(true);
    }

    public void stop() {
        // Reset true drops the source and the position and leaves the player idle (state 1), so
        // resume alone then plays nothing and play must prepare again.
        mPlayer.stop(true);
    }

    public int getState() {
        return mPlayer.getPlaybackState();
    }

    public boolean isPlaying() {
        return mPlayer.isPlaying();
    }

    public void setMute(boolean mute) {
        // Volume 1 is full scale; the level before muting is not remembered.
        mPlayer.setVolume(mute ? 0f : 1f);
    }

    public void release() {
        mPlayer.release();
        // Any later call other than init meets a null player and throws NullPointerException.
        mPlayer = null;
    }

    // 当前画面的base64，无画面时为""
    public String getSnapshotBase64() {
        // getBitmap gives null while the view has no surface, which bitmapToBase64 turns into the
        // empty result; the empty prefix means no data-URI header is added.
        return MyUtils.bitmapToBase64(mTextureView.getBitmap(), "");
    }
}
