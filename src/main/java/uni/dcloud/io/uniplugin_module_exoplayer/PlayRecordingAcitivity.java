/*
 * Plays one recorded video from the key_url extra in a full-screen window, with a seek bar,
 * elapsed and total time labels, play/pause and an orientation toggle. onCreate finishes at once
 * when the URL is empty. Otherwise it binds the views, wires the listeners, sizes the video for
 * portrait and then builds the player, which autoplays. A Timer moves the seek bar forward while
 * playing unless the user is dragging it; the bar and its labels count whole seconds while the
 * player counts milliseconds. Rotating resizes the TextureView to 16:9, and onDestroy stops the
 * timer before releasing the player.
 */
package uni.dcloud.io.uniplugin_module_exoplayer;

import android.app.Activity;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.TextureView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import java.util.Timer;
import java.util.TimerTask;

import uni.dcloud.io.uniplugin_module_exoplayer.utils.MyLogger;
import uni.dcloud.io.uniplugin_module_exoplayer.utils.MyUtils;

// 录像播放界面
public class PlayRecordingAcitivity extends Activity {
    private TextureView mPlayerView;
    private ImageButton mBack;
    private ImageView mPauseBtn;
    public static final String KEY_URL = "key_url";
    private String mUrl;
    private SeekBar mSeekBar;
    private TextView mCurPositionTV, mTotalPositionTV;
    private SimpleExoPlayer mPlayer;
    /**
     * True while the user drags the seek bar. The position timer skips its updates then, so it
     * does not pull the thumb away from the finger.
     */
    private boolean isSeek = false;
    private ImageView mRotateBtn;
    private TimerTask mPlayPositionTimerTask;
    /**
     * Null when no timer runs; startPlayPositionTimer treats a non-null value as a timer already
     * running.
     */
    private Timer mPlayPositionTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.layout_play_record);
        Bundle bundle = getIntent().getExtras();
        mUrl = bundle.getString(KEY_URL);
        MyLogger.d("mUrl = " + mUrl);
        // An empty or missing URL ends the activity before the player exists, which is why
        // onDestroy checks mPlayer for null.
        if(TextUtils.isEmpty(mUrl)){
            ToastUtils.showLong("视频不存在");
            finish();
            return;
        }
        initViewImpl();
        initEvent();
        // portrait() resizes mPlayerView, so initViewImpl must run before it.
        portrait();
        initPlayer();
    }

    /**
     * createMediaSource writes to mPlayer, so the player must be assigned before the source is
     * built.
     */
    private void initPlayer() {
        mPlayer = new SimpleExoPlayer.Builder(this).build();
        mPlayer.setVideoTextureView(mPlayerView);
        // 设置视频源
        mPlayer.prepare(createMediaSource(mUrl));
        startPlayPositionTimer();
        mPlayer.addListener(new Player.EventListener(){
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                switch (playbackState){
                    case Player.STATE_READY:
                        // 流已加载。
                        long totalSecond = (int)mPlayer.getDuration()/1000;
                        mTotalPositionTV.setText(String.format("%02d:%02d", totalSecond/60, totalSecond%60));
                        mSeekBar.setMax((int)totalSecond);
                        break;
                    case Player.STATE_ENDED:
                        // Stopping puts the player in STATE_IDLE, which the play button treats as
                        // the signal to prepare the source again from the URL.
                        mPlayer.stop(false);
                        mPauseBtn.setImageResource(R.drawable.video_play);
                        break;
                }
            }
        });
    }

    private void initViewImpl() {
        mPlayerView = findViewById(R.id.textture_video_view);
        mBack = findViewById(R.id.replay_back);
        mPauseBtn = findViewById(R.id.textture_container_bottom_pause);
        mCurPositionTV = findViewById(R.id.tv_play_cur);
        mSeekBar = findViewById(R.id.sb_progress);
        mTotalPositionTV = findViewById(R.id.tv_play_total);
        mRotateBtn = findViewById(R.id.textture_container_bottom_zoomin);
    }

    private void initEvent() {
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlayRecordingAcitivity.this.finish();
            }
        });

        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is in seconds: 125 becomes 2 and 5, shown as "02:05".
                int minute = progress / 60;
                int second = progress % 60;
                mCurPositionTV.setText(String.format("%02d:%02d", minute, second));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isSeek = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                isSeek = false;
                // The bar counts seconds and seekTo takes milliseconds: progress 125 seeks to
                // 125000 ms.
                int progress = seekBar.getProgress();
                // 设置单位为ms
                mPlayer.seekTo(progress * 1000);
            }
        });

        mRotateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(MyUtils.isFastRepeatClick(800)){
                    return;
                }

                // The resulting orientation change is handled in onConfigurationChanged, which
                // resizes the video.
                if(ScreenUtils.isLandscape()){
                    ScreenUtils.setPortrait(PlayRecordingAcitivity.this);
                }else if(ScreenUtils.isPortrait()){
                    ScreenUtils.setLandscape(PlayRecordingAcitivity.this);
                }
            }
        });

        mPauseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(MyUtils.isFastRepeatClick(800)){
                    return;
                }

                // In IDLE, for example after the video ended, a fresh source is prepared and
                // createMediaSource turns autoplay on, so playback restarts from the start. Only
                // READY toggles pause; a click in any other state does nothing.
                if(mPlayer.getPlaybackState() == Player.STATE_IDLE){
                    mPauseBtn.setImageResource(R.drawable.video_pause);
                    mPlayer.prepare(createMediaSource(mUrl));
                }else if(mPlayer.getPlaybackState() == Player.STATE_READY){
                    if(mPlayer.isPlaying()){
                        MyLogger.d("pause");
                        mPauseBtn.setImageResource(R.drawable.video_play);
                        mPlayer.setPlayWhenReady(false);
                    }else {
                        MyLogger.d("resume");
                        mPlayer.setPlayWhenReady(true);
                        mPauseBtn.setImageResource(R.drawable.video_pause);
                    }
                }
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        //检测屏幕的方向：纵向或横向
        super.onConfigurationChanged(newConfig);
        // The resource configuration is overwritten with the new orientation so that the read
        // below and the back-key handler both see the current one.
        if (this.getResources().getConfiguration().orientation
                != newConfig.orientation) {
            //将新的方向写回当前配置
            this.getResources().getConfiguration().orientation = newConfig.orientation;
        }
        int activityOrientation = this.getResources().getConfiguration().orientation;
        switch (activityOrientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                landScape();
               break;
            case Configuration.ORIENTATION_PORTRAIT:
                portrait();
                break;
            // Any other orientation leaves the video size as it was.
            default:
                break;
        }
    }

    private void landScape(){
        int height = ScreenUtils.getAppScreenHeight();
        // The video takes the full height and derives its width from 16:9; a 1080 px tall screen
        // gives 1920×1080, centered.
        int width = height*16/9;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mPlayerView.setLayoutParams(layoutParams);
    }

    private void portrait(){
        int width = ScreenUtils.getAppScreenWidth();
        // The video takes the full width and derives its height from 9:16 with integer division;
        // 1080 px wide gives 1080×607, since 9720/16 is truncated.
        int height = width*9/16;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mPlayerView.setLayoutParams(layoutParams);
    }
    private MediaSource createMediaSource(String url) {
        DataSource.Factory dataSourceFactory = new DefaultDataSourceFactory(this,
                Util.getUserAgent(this, AppUtils.getAppName()));
        MediaSource videoSource = new ProgressiveMediaSource.Factory(dataSourceFactory)
                .createMediaSource(Uri.parse(url));

        // This also sets the activity's player to autoplay with no repeat, so each prepare of the
        // returned source starts playing. mPlayer must already exist.
        mPlayer.setPlayWhenReady(true);
        mPlayer.setRepeatMode(Player.REPEAT_MODE_OFF);

        return videoSource;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer is stopped first so later ticks do not reach the released player.
        stopPlayPositionTimer();
        if (mPlayer != null) {
            mPlayer.release();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key is consumed in every orientation, so an orientation that is neither landscape
        // nor portrait makes back do nothing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //横屏时返回键先切回竖屏
            int orientation = this.getResources().getConfiguration().orientation;
            switch (orientation) {
                case Configuration.ORIENTATION_LANDSCAPE://横向
                    ScreenUtils.setPortrait(this);
                    break;
                case Configuration.ORIENTATION_PORTRAIT://竖向
                    onBackPressed();
                    break;
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void startPlayPositionTimer() {
        // Calling this a second time keeps the single existing timer.
        if (mPlayPositionTimer != null) {
            return;
        }

        mPlayPositionTimer = new Timer();
        mPlayPositionTimerTask = new TimerTask() {

            @Override
            public void run() {
                // The Timer fires every 500 ms on its own thread, and the player may only be
                // read on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(mPlayer!=null && mPlayer.isPlaying() && !isSeek) {
                            // The same cast-before-division as the total applies: 65400 ms becomes
                            // 65. setProgress then fires onProgressChanged, which updates the
                            // elapsed label to "01:05".
                            mSeekBar.setProgress((int)mPlayer.getCurrentPosition()/1000);
                        }
                    }
                });
            }
        };
        // The first tick runs with no initial delay.
        mPlayPositionTimer.schedule(mPlayPositionTimerTask, 0, 500);
    }

    private void stopPlayPositionTimer() {
        if(mPlayPositionTimer != null) {
            mPlayPositionTimer.cancel();
        }
        if(mPlayPositionTimerTask != null) {
            mPlayPositionTimerTask.cancel();
        }

        // Both fields are nulled so startPlayPositionTimer can build a new Timer, since a
        // cancelled Timer cannot schedule again.
        mPlayPositionTimer = null;
        mPlayPositionTimerTask = null;
    }
}
