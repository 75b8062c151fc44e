/*
 * Bridges a uni-app/Weex page to a video player built on the shared ExoPlayerManager singleton.
 * initView lays a player layout over the activity's decor view, wires its touch and button
 * handlers and registers an orientation receiver; play then fetches a live or playback URL through
 * APIService, hands it to the player and schedules a start check that retries once. A main-looper
 * Handler, with this module as its callback, carries tap, orientation and show/hide messages
 * between the touch listeners, the receiver and the layout code. Events go back to the page
 * through the callback kept from play, while snapshot editing and image picking start activities
 * whose results arrive in onActivityResult. mState enforces the order initView, then
 * play/pause/stop, then releaseView or destroy; a separate pair of methods shows and removes a
 * two-column device grid on its own view.
 */
package uni.dcloud.io.uniplugin_module_exoplayer;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.exoplayer2.Player;
import com.lzy.imagepicker.CallbackEvent;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;

import java.util.ArrayList;
import java.util.List;

import me.minetsh.imaging.IMGEditActivity;

import org.greenrobot.eventbus.EventBus;

import uni.dcloud.io.uniplugin_module_exoplayer.listener.MoveZoomTouchListener;
import uni.dcloud.io.uniplugin_module_exoplayer.listener.TextureListener;
import uni.dcloud.io.uniplugin_module_exoplayer.model.DeviceModel;
import uni.dcloud.io.uniplugin_module_exoplayer.utils.APIService;
import uni.dcloud.io.uniplugin_module_exoplayer.utils.MyLogger;
import uni.dcloud.io.uniplugin_module_exoplayer.utils.MyUtils;
import uni.dcloud.io.uniplugin_module_exoplayer.utils.PathConstant;

/**
 * Implements Handler.Callback so that handleMessage receives the MSG_* codes, both from this class
 * and from the touch listeners that are given mHandler.
 */
public class ExoPlayerWXModule extends WXSDKEngine.DestroyableModule implements Handler.Callback {

    // 单击事件
    public static final int MSG_SINGLE_TAP = 1000;
    // 屏幕横放
    private static final int MSG_SCREEN_ORIENTATION_LANDSCAPE = 1001;
    // 屏幕摆正
    private static final int MSG_SCREEN_ORIENTATION_PORTRAIT = 1002;
    // 隐藏所有控件
    private static final int MSG_HIDE_ALL_LAYOUT = 1003;
    // 显示所有控件
    private static final int MSG_SHOW_ALL_LAYOUT = 1004;
    // 隐藏底部控件
    private static final int MSG_HIDE_BOTTOM_LAYOUT = 1005;
    // 显示底部控件
    private static final int MSG_SHOW_BOTTOM_LAYOUT = 1006;

    /**
     * Created in initView with this module as callback, so all MSG_* codes and posted runnables
     * run on the main looper. It stays null before initView, which play, pause and stop check
     * through mState.
     */
    private Handler mHandler;

    ///////////////////////////// 截图编辑 /////////////////////////////
    public static int REQUEST_CODE_EDITIMAGE = 100;
    /**
     * onActivityResult matches these two codes to tell the image editor's result from the image
     * picker's.
     */
    public static int REQUEST_CODE_IMAGEPICKER = 200;

    ///////////////////////////// 播放相关 /////////////////////////////
    // 播放器状态
    private static final int PLAYER_STATE_IDLE = -1;
    /**
     * The lifecycle has two states only: IDLE until initView, INITED until releaseView or destroy.
     * play, pause and stop require INITED, and initView and releaseView each run once per cycle.
     */
    private static final int PLAYER_STATE_INITED = 0;
    private int mState = PLAYER_STATE_IDLE;
    // 视频信息
    private DeviceModel mDeviceModel;
    /**
     * Set by the player listener: true on STATE_READY, false on STATE_IDLE. Each play also resets
     * it. The start check reads it to decide whether playback began.
     */
    private boolean mIsPlaying = false;
    // 播放器View
    private View mRootView;
    /**
     * Its visibility also marks whether playback is still wanted. stop hides it, and URL callbacks
     * that arrive while it is hidden do not start the player.
     */
    private RelativeLayout mPlayContainer;
    /**
     * Passed to ExoPlayerManager.init as the render target, and receives whichever touch listener
     * resetView picks.
     */
    private TextureView mPlayerView;
    // 播放器底部
    private RelativeLayout mContainerBottom;
    private RelativeLayout mPauseRL;
    private ImageView mPauseBtn;
    private RelativeLayout mRotateRL;
    // 播放器右侧操作栏
    private LinearLayout mLLActionBar;
    /**
     * Shown only in landscape: landScape makes it visible and portrait hides it.
     */
    private ImageView mSnapShotBtn;
    // 加载中
    private RelativeLayout mLoadingView;
    // 提示
    private TextView mToastView;

    // 是否提示
    private boolean isShowToast = true;

    // 音频按钮
    private RelativeLayout mVolumeRL;
    /**
     * Its tag holds a Boolean: true while sound is on, false while muted. The click handler casts
     * the tag, so initEvent and resetView set it to true before any click.
     */
    private ImageView mVolumeBtn;

    // 清晰度
    private final int RESOLUTION_LOW = 1;
    private final int RESOLUTION_HIGH = 2;
    /**
     * Sent to APIService.getPlayUrl. resetView picks it from the streams the device offers, and
     * the resolution popup changes it.
     */
    private int mCurResolution = RESOLUTION_LOW;
    private TextView mResolutionBtn;
    /**
     * Built on the first showPopUp and reused after that; resetView and hideBottomLayout dismiss
     * it if it is showing.
     */
    private PopupWindow mResolutionPop;

    /**
     * Created once in initEvent; portrait and landScape ask it to reset its orientation after a
     * short delay.
     */
    private TextureListener mTextureListener;
    /**
     * Recreated on every play with the current device model. portrait and landScape call
     * setViewRealSize on it, and resetView creates it before its own portrait call.
     */
    private MoveZoomTouchListener mMoveZoomTouchListener;

    /**
     * The activity's decor view. Both the player layout and the device grid are added here, so
     * they overlay the page content.
     */
    private FrameLayout mRootFrameLayout;
    private int mVideoWidth;
    private int mVideoHeight;
    /**
     * A dp value read from "margin_top"; portrait and the device grid convert it with dp2px when
     * they apply it.
     */
    private int mVideoMarginTop;

    /**
     * Replaced on each imagePicker call; onActivityResult invokes it once for each picker result.
     */
    private JSCallback mImagePickerCallback;

    /**
     * Non-null only between initView and destroy, so destroy uses it to tell whether there is
     * anything to tear down.
     */
    private OrientationReceiver mOrientationReceiver;

    /**
     * Time of the last STATE_READY. Buffering reported within 1000 ms of it does not bring the
     * spinner back. Example: ready at t, then buffering at t+400 ms keeps the spinner hidden,
     * while buffering at t+1500 ms shows it. The value starts at 0, so the first buffering shows
     * it.
     */
    private long mCurTime;

    // 初始化播放器
    @JSMethod(uiThread = true)
    public void initView(JSONObject options) {
        // Every JS method starts with this check, because the views go on the activity's window
        // and the activity is cast to launch other screens.
        if (!(mWXSDKInstance.getContext() instanceof Activity)) {
            return;
        }
        MyLogger.d("init, options = " + options.toString());
        // A second initView while INITED is ignored, so the layout is not added twice and no
        // second receiver is registered.
        if (mState != PLAYER_STATE_IDLE) {
            return;
        }
        isShowToast = true;
        // fastjson's getIntValue gives 0 when "margin_top" is absent, which means no top margin.
        mVideoMarginTop = options.getIntValue("margin_top");
        mState = PLAYER_STATE_INITED;
        // Must exist before initViewImpl and initEvent, because TextureListener is given this
        // handler.
        mHandler = new Handler(this);

        // 初始化VIEW
        initViewImpl();
        // 初始化事件
        initEvent();

        // Has to follow initViewImpl, since it binds the singleton player to mPlayerView.
        ExoPlayerManager.getInstance().init(mWXSDKInstance.getContext(),
                mPlayerView, new ExoPlayerManager.EventListener() {

                    @Override
                    public void onPlayerStateChanged(int playbackState) {
                        MyLogger.d("onPlayerStateChanged playbackState = " + playbackState);
                        // Visibility changes are posted to mHandler, so they run on the main
                        // looper whatever thread reports the state.
                        if (playbackState == Player.STATE_IDLE) { // 空闲
                            mIsPlaying = false;
                        } else if (playbackState == Player.STATE_BUFFERING) { // 缓冲中
                            if (System.currentTimeMillis() - mCurTime > 1000) {
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        mLoadingView.setVisibility(View.VISIBLE);
                                    }
                                });
                            }
                        } else if (playbackState == Player.STATE_READY) { // 就绪
                            // The stream is running: the start check will now find mIsPlaying
                            // true, and the spinner is hidden.
                            mCurTime = System.currentTimeMillis();
                            mIsPlaying = true;
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    mLoadingView.setVisibility(View.GONE);
                                }
                            });
                        }
                    }

                    @Override
                    public void onPlayerError(int playbackError) {
                        // A player error runs the start check now instead of after 4 s: it asks
                        // again for the device's live or playback URL once, then tells the user.
                        // Posted, so that it runs after the player has reported idle.
                        mHandler.removeCallbacks(mStartCheckRunnable);
                        mHandler.post(mStartCheckRunnable);
                    }
                });
        // Listens for configuration changes only; OrientationReceiver then compares the display
        // rotation itself.
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
        mOrientationReceiver = new OrientationReceiver();
        // Unregistered in destroy, which releaseView calls and the host calls when the page goes.
        mWXSDKInstance.getContext().registerReceiver(mOrientationReceiver, filter);
    }

    //播放实时视频
    @JSMethod(uiThread = true)
    public void play(JSONObject options, JSCallback callback) {
        if (!(mWXSDKInstance.getContext() instanceof Activity)) {
            return;
        }
        MyLogger.d("play, options.toString() = " + options.toString());
        // Calls made before initView, or after releaseView, are ignored.
        if (mState != PLAYER_STATE_INITED) {
            return;
        }
        // Kept so that later snapshot and rotate events can reach the page through
        // invokeAndKeepAlive.
        this.mGlobalCallback = callback;
        // Built by serialising the options back to a string. A null model ends play before the
        // spinner is shown or any request is made.
        mDeviceModel = DeviceModel.createFromJSON(options.toJSONString());
        if (mDeviceModel == null) {
            MyLogger.e("mDeviceModel == null");
            return;
        }
        // Cleared so that a READY left over from the previous stream does not count as this stream
        // starting.
        mIsPlaying = false;
        // 重试次数初始化
        retryCount = 0;
        MyLogger.d("mDeviceModel.deptId = " + mDeviceModel.deptId);
        MyLogger.d("mDeviceModel.deviceId = " + mDeviceModel.deviceId);
        MyLogger.d("mDeviceModel.isPlayBack = " + mDeviceModel.isPlayBack);
        if(mDeviceModel.isPlayBack){
            MyLogger.d("mDeviceModel.playback_beginTime = " + mDeviceModel.playback_beginTime);
            MyLogger.d("mDeviceModel.playback_endTime = " + mDeviceModel.playback_endTime);
        }
        MyLogger.d("mDeviceModel.isAudioEnable = " + mDeviceModel.isAudioEnable);
        MyLogger.d("mDeviceModel.isPtzEnable = " + mDeviceModel.isPtzEnable);
        MyLogger.d("mDeviceModel.mediaServerIp = " + mDeviceModel.mediaServerIp);
        MyLogger.d("mDeviceModel.mediaServerPort = " + mDeviceModel.mediaServerPort);
        MyLogger.d("mDeviceModel.masterMediaUrl = " + mDeviceModel.masterMediaUrl);
        MyLogger.d("mDeviceModel.slaveMediaUrl = " + mDeviceModel.slaveMediaUrl);

        // 复位VIEW的相关状态
        resetView();
        // Clears any zoom, pan and focus left on the texture by the previous stream.
        mTextureListener.resetTextureView();
        mTextureListener.resetFocus();

        // Stays up until STATE_READY, or until the start check gives up.
        mLoadingView.setVisibility(View.VISIBLE);

        // Playback requests go through getPlayBackUrl without a resolution; live requests go
        // through getPlayUrl with mCurResolution.
        if (mDeviceModel.isPlayBack) {
            doPlayBack();
        } else {
            doPlay();
        }
    }

    private void doPlay() {
        // Drops any pending check, so each request has at most one check. For example, switching
        // resolution 2 s after play cancels the first check instead of running two.
        mHandler.removeCallbacks(mStartCheckRunnable);
        APIService.getPlayUrl(mDeviceModel, mCurResolution, new APIService.GetPlayUrlCallback() {
            @Override
            public void onSuccess(String url) {
                MyLogger.d("onSuccess, url = " + url);
                // stop has hidden the container meanwhile, so this late URL is dropped.
                if (mPlayContainer == null || mPlayContainer.getVisibility() != View.VISIBLE) {
                    MyLogger.w("mPlayContainer!= null && mPlayContainer.getVisibility() == View.VISIBLE");
                    return;
                }
                ExoPlayerManager.getInstance().setUrl(url);
                ExoPlayerManager.getInstance().play();
                // Checks 4000 ms after play whether the stream reached READY.
                mHandler.postDelayed(mStartCheckRunnable,RETRY_TIME_INTERVAL);
            }
            @Override
            public void onFailed() {
                MyLogger.e("onFailed");
                // Same start check as on success, unless stop came meanwhile.
                if (mPlayContainer.getVisibility() == View.VISIBLE) {
                    mHandler.postDelayed(mStartCheckRunnable, RETRY_TIME_INTERVAL);
                }
            }
        });
    }

    /**
     * Same flow as doPlay, but asks for a playback URL for the model's time range and takes no
     * resolution.
     */
    private void doPlayBack() {
        mHandler.removeCallbacks(mStartCheckRunnable);
        APIService.getPlayBackUrl(mDeviceModel, new APIService.GetPlayUrlCallback() {
            @Override
            public void onSuccess(String url) {
                MyLogger.d("onSuccess, url = " + url);
                // Like doPlay, drops the URL if stop came while the request was in flight.
                if (mPlayContainer == null || mPlayContainer.getVisibility() != View.VISIBLE) {
                    return;
                }
                ExoPlayerManager.getInstance().setUrl(url);
                ExoPlayerManager.getInstance().play();
                mHandler.postDelayed(mStartCheckRunnable,RETRY_TIME_INTERVAL);
            }
            @Override
            public void onFailed() {
                MyLogger.e("onFailed");
                // Same start check as on success, unless stop came meanwhile.
                if (mPlayContainer.getVisibility() == View.VISIBLE) {
                    mHandler.postDelayed(mStartCheckRunnable, RETRY_TIME_INTERVAL);
                }
            }
        });
    }

    /**
     * Counts start checks that found nothing playing since the last play or resolution change.
     */
    private int retryCount = 0;
    /**
     * Delay in ms between a play request and its start check.
     */
    private final long RETRY_TIME_INTERVAL = 4000;
    // 播放超时检查，未开始播放则重试一次，再失败则提示
    private Runnable mStartCheckRunnable = new Runnable() {

        @Override
        public void run() {

            // Playback started, so the count is cleared for the next request.
            if (isPlaying()) {
                retryCount = 0;
                return;
            }
            retryCount++;
            // Trace: play sets the count to 0. The first check finds no playback, sets it to 1 and
            // requests the URL again. The next check, 4 s later, sets it to 2, stops the player,
            // hides the spinner and shows the failure text.
            if (retryCount == 2) {
                ExoPlayerManager.getInstance().stop();
                // 提示用户视频播放失败
                mLoadingView.setVisibility(View.GONE);
                showToastView("播放失败，请稍后重试");
                return;
            }
            // Throws if destroy has already nulled mDeviceModel, so stop, which destroy calls,
            // removes this callback first.
            if (mDeviceModel.isPlayBack) {
                doPlayBack();
            } else {
                doPlay();
            }
        }
    };

    /**
     * Logs a warning when false; the start check is the caller.
     */
    private boolean isPlaying(){
        if(!mIsPlaying){
            MyLogger.w("isPlaying is false");
        }
        return mIsPlaying;
    }

    /**
     * Runs on each play and restores the controls to their default state for the new device.
     */
    private void resetView() {
        mMoveZoomTouchListener = new MoveZoomTouchListener(mWXSDKInstance.getContext(), mHandler, mDeviceModel);
        // PTZ-capable devices get MoveZoomTouchListener, which is given the device model; other
        // devices keep the plain TextureListener.
        if (mDeviceModel.isPtzEnable) {
            mPlayerView.setOnTouchListener(mMoveZoomTouchListener);
        } else {
            mPlayerView.setOnTouchListener(mTextureListener);
        }
        // Showing the container also lets URL callbacks start the player again after an earlier
        // stop.
        mPlayContainer.setVisibility(View.VISIBLE);
        mPauseBtn.setImageResource(R.drawable.video_pause);
        if (mResolutionPop != null && mResolutionPop.isShowing()) {
            mResolutionPop.dismiss();
        }
        // The slave stream is preferred and gives low resolution; a master-only device gives high.
        // With neither, a toast is shown and mCurResolution keeps its previous value, which
        // destroy resets to low.
        if (mDeviceModel.slaveMediaUrl) {
            mCurResolution = RESOLUTION_LOW;
        } else if(mDeviceModel.masterMediaUrl){
            mCurResolution = RESOLUTION_HIGH;
        } else {
            MyLogger.e("视频流配置有问题");
            ToastUtils.showLong("视频流配置有问题");
        }
        if (mCurResolution == RESOLUTION_LOW) {
            mResolutionBtn.setText("标清");
        } else {
            mResolutionBtn.setText("高清");
        }
        // Playback has no resolution choice, so the button is hidden.
        if(mDeviceModel.isPlayBack){
            mResolutionBtn.setVisibility(View.GONE);
        } else {
            mResolutionBtn.setVisibility(View.VISIBLE);
        }
        // Each new stream starts with sound on; the icon and the tag are reset together.
        mVolumeBtn.setTag(true);
        mVolumeBtn.setImageResource(R.drawable.video_mute);
        mVolumeRL.setVisibility(View.VISIBLE);
        // Devices without audio lose the volume control completely.
        if (!mDeviceModel.isAudioEnable) {
            mVolumeRL.setVisibility(View.GONE);
        }
        // 设置成竖屏
        portrait();
    }

    /**
     * Inflates the player layout, looks up every control the other methods use, and lays it over
     * the page.
     */
    private void initViewImpl() {
        mRootFrameLayout = (FrameLayout) ((Activity) mWXSDKInstance.getContext()).getWindow().getDecorView();
        mRootView = View.inflate(mWXSDKInstance.getContext(), R.layout.layout_player, null);
        mPlayerView = mRootView.findViewById(R.id.textture_video_view);
        mPlayContainer = mRootView.findViewById(R.id.textture_container_layout);
        mContainerBottom = mRootView.findViewById(R.id.textture_container_bottom);
        mToastView = mRootView.findViewById(R.id.toast_view);
        mLoadingView = mRootView.findViewById(R.id.loading_view);


        mPauseRL = mRootView.findViewById(R.id.rl_textture_container_bottom_pause);
        mPauseBtn = mRootView.findViewById(R.id.textture_container_bottom_pause);
        mRotateRL = mRootView.findViewById(R.id.rl_textture_container_bottom_zoomin);

        mVolumeRL = mRootView.findViewById(R.id.rl_textture_container_bottom_volume);
        mVolumeBtn = mRootView.findViewById(R.id.textture_container_bottom_volume);

        mResolutionBtn = mRootView.findViewById(R.id.textture_container_bottom_resolution);

        mLLActionBar = mRootView.findViewById(R.id.ll_action_bar);
        mSnapShotBtn = mRootView.findViewById(R.id.textture_video_snapshot);

        // Added on top of the page content; destroy removes it again.
        mRootFrameLayout.addView(mRootView);
        MyLogger.d("ScreenUtils.getScreenWidth() = " + ScreenUtils.getScreenWidth());
        MyLogger.d("ScreenUtils.getScreenHeight() = " + ScreenUtils.getScreenHeight());
        MyLogger.d("ScreenUtils.getAppScreenWidth() = " + ScreenUtils.getAppScreenWidth());
        MyLogger.d("ScreenUtils.getAppScreenHeight() = " + ScreenUtils.getAppScreenHeight());
        MyLogger.d("ScreenUtils.getScreenDensity() = " + ScreenUtils.getScreenDensity());
        MyLogger.d("ScreenUtils.getScreenDensityDpi() = " + ScreenUtils.getScreenDensityDpi());
    }

    private void initEvent() {
        // Given mHandler, through which it sends messages such as MSG_SINGLE_TAP back to
        // handleMessage.
        mTextureListener = new TextureListener(mWXSDKInstance.getContext(), mHandler, mPlayerView);
        mPlayerView.setOnTouchListener(mTextureListener);
        // Only requests the new orientation. The layout follows later, when OrientationReceiver
        // sees the rotation and sends the matching message.
        mRotateRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 防止重复点击
                if (MyUtils.isFastRepeatClick(800)) {
                    return;
                }
                if (ScreenUtils.isLandscape()) {
                    ScreenUtils.setPortrait((Activity) mWXSDKInstance.getContext());
                } else if (ScreenUtils.isPortrait()) {
                    ScreenUtils.setLandscape((Activity) mWXSDKInstance.getContext());
                }
            }
        });
        mPauseRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 防止重复点击
                if (MyUtils.isFastRepeatClick(800)) {
                    return;
                }
                // 仅在播放中状态下可暂停/恢复
                if (ExoPlayerManager.getInstance().getState() == Player.STATE_READY) {
                    // Toggles between pause and resume, changing the icon to show the action the
                    // next click will take.
                    if (ExoPlayerManager.getInstance().isPlaying()) {
                        MyLogger.d("pause");
                        mPauseBtn.setImageResource(R.drawable.video_play);
                        ExoPlayerManager.getInstance().pause();
                    } else {
                        MyLogger.d("resume");
                        ExoPlayerManager.getInstance().resume();
                        mPauseBtn.setImageResource(R.drawable.video_pause);
                    }
                }

            }
        });
        // Initial value for the cast in the volume handler below.
        mVolumeBtn.setTag(true);
        mVolumeRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 防止重复点击
                if (MyUtils.isFastRepeatClick(800)) {
                    return;
                }
                // Reads mDeviceModel, which play sets.
                if (!mDeviceModel.isAudioEnable) {
                    showToastView("当前设备不支持声音！");
                    return;
                }
                // A true tag means sound is on, so this click mutes.
                if ((Boolean) mVolumeBtn.getTag()) {
                    mVolumeBtn.setTag(false);
                    mVolumeBtn.setImageResource(R.drawable.video_unmute);
                    ExoPlayerManager.getInstance().setMute(true);
                    MyLogger.d("静音");
                } else {
                    mVolumeBtn.setTag(true);
                    mVolumeBtn.setImageResource(R.drawable.video_mute);
                    ExoPlayerManager.getInstance().setMute(false);
                    MyLogger.d("恢复");
                }
            }
        });

        mResolutionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyLogger.d("mResolutionBtn");
                // The popup is offered only when the device has both a master and a slave stream.
                if (!mDeviceModel.masterMediaUrl || !mDeviceModel.slaveMediaUrl){
                    return;
                }
                if (mDeviceModel.isPlayBack) { // 当时回放的时候不能切换清晰度
                    return;
                }
                // 防止重复点击
                if (MyUtils.isFastRepeatClick(800)) {
                    return;
                }
                showPopUp(mResolutionBtn);
            }
        });

        mSnapShotBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 防止重复点击
                if (MyUtils.isFastRepeatClick(800)) {
                    return;
                }
                // An empty or null snapshot is sent as "".
                String base64 = ExoPlayerManager.getInstance().getSnapshotBase64();
                JSONObject content = new JSONObject();
                // Sends the event {action: "snapshot", data: {base64}} through the callback kept
                // from play.
                content.put("action", "snapshot");
                JSONObject data = new JSONObject();
                if (TextUtils.isEmpty(base64)) {
                    data.put("base64", "");
                } else {
                    data.put("base64", base64);
                }
                content.put("data", data);
                // Before any play there is no kept callback, and the snapshot is not delivered.
                if (mGlobalCallback != null) {
                    mGlobalCallback.invokeAndKeepAlive(content);
                }
                // 横屏截图成功后，自动返回竖屏
                if (ScreenUtils.isLandscape()) {
                    ToastUtils.showLong("截图成功");
                    ScreenUtils.setPortrait((Activity) mWXSDKInstance.getContext());
                }
            }
        });
    }

    /**
     * Shows the text over the video. Each call schedules its own hide after 3000 ms.
     */
    private void showToastView(String msg) {
        mToastView.setText(msg);
        mToastView.setVisibility(View.VISIBLE);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mToastView.setVisibility(View.GONE);
            }
        }, 3000);
    }

    /**
     * Builds the popup on first use and places it above the anchor.
     */
    private void showPopUp(View anchor) {
        if (mResolutionPop == null) {
            View contentView = View.inflate(mWXSDKInstance.getContext(), R.layout.popupwindow_resolution, null);

            TextView smooth = contentView.findViewById(R.id.resolution_smooth);
            TextView highDefinition = contentView.findViewById(R.id.resolution_tandarddefinition);

            smooth.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mResolutionPop.dismiss();
                    mResolutionBtn.setText("标清");
                    MyLogger.d("标清");
                    // Picking the resolution already in use only dismisses the popup.
                    if (mCurResolution == RESOLUTION_LOW) {
                        return;
                    }
                    mCurResolution = RESOLUTION_LOW;
                    // Starts a fresh retry cycle; doPlay also cancels the check that is pending.
                    retryCount = 0;
                    doPlay();
                }
            });
            highDefinition.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mResolutionPop.dismiss();
                    mResolutionBtn.setText("高清");
                    MyLogger.d("高清");
                    if (mCurResolution == RESOLUTION_HIGH) {
                        return;
                    }
                    mCurResolution = RESOLUTION_HIGH;
                    retryCount = 0;
                    doPlay();
                }
            });

            // Measuring with UNSPECIFIED gives the content's natural size, which becomes the
            // popup's fixed size.
            contentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));


            int height = contentView.getMeasuredHeight();
            int width = contentView.getMeasuredWidth();
            mResolutionPop = new PopupWindow(contentView, width, height);
        }
        // Focusable, outside-touchable and with a background set, so a tap outside dismisses it.
        mResolutionPop.setFocusable(true);
        mResolutionPop.setOutsideTouchable(true);
        // 设置允许在外点击消失
        mResolutionPop.setBackgroundDrawable(new BitmapDrawable());
        // 获得位置信息，坐标x,y
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // Centres the popup horizontally over the anchor and places it directly above. Example:
        // anchor at x=600 with width 100 and popup width 200 gives x = 600 + 50 − 100 = 550; y is
        // the anchor's top minus the popup height.
        mResolutionPop.showAtLocation(anchor, Gravity.NO_GRAVITY,
                (location[0] + anchor.getWidth() / 2) - mResolutionPop.getWidth() / 2,
                location[1] - mResolutionPop.getHeight());
    }

    /**
     * Set by play; shared by the snapshot button and OrientationReceiver for events that must keep
     * the callback alive.
     */
    private JSCallback mGlobalCallback;

    //暂停视频
    @JSMethod(uiThread = true)
    public void pause() {
        if (!(mWXSDKInstance.getContext() instanceof Activity)) {
            return;
        }
        MyLogger.d("pause");
        // Ignored unless initView has run.
        if (mState != PLAYER_STATE_INITED) {
            return;
        }
        // Stops the shared player, but unlike stop it neither hides mPlayContainer nor cancels a
        // pending start check.
        ExoPlayerManager.getInstance().stop();
    }

    //停止播放视频
    @JSMethod(uiThread = true)
    public void stop() {
        if (!(mWXSDKInstance.getContext() instanceof Activity)) {
            return;
        }
        MyLogger.d("stop");
        // Nothing to stop before initView or after releaseView.
        if (mState != PLAYER_STATE_INITED) {
            return;
        }
        // The check is removed first, so it cannot restart playback after the stop.
        mHandler.removeCallbacks(mStartCheckRunnable);
        // Hiding the container makes URL callbacks still in flight drop their result.
        mPlayContainer.setVisibility(View.GONE);
        ExoPlayerManager.getInstance().stop();
    }

    //释放播放资源
    @JSMethod(uiThread = true)
    public void releaseView() {
        if (!(mWXSDKInstance.getContext() instanceof Activity)) {
            return;
        }
        MyLogger.d("release");
        if (mState != PLAYER_STATE_INITED) {
            return;
        }
        // All teardown happens in destroy; the mState check makes a second releaseView do nothing.
        destroy();
    }

    @JSMethod(uiThread = true)
    public void getSnapshot(JSCallback callback) {
        if (!(mWXSDKInstance.getContext() instanceof Activity)) {
            return;
        }
        MyLogger.d("getSnapshot");
        String base64 = ExoPlayerManager.getInstance().getSnapshotBase64();
        JSONObject data = new JSONObject();
        if (TextUtils.isEmpty(base64)) {
            data.put("base64", "");
        } else {
            data.put("base64", base64);
        }
        callback.invoke(data);
    }

    /**
     * Set on each editSnapshot; onActivityResult answers through it when the editor returns.
     */
    private JSCallback mEditSnapshotCallback;

    @JSMethod(uiThread = true)
    public void editSnapshot(JSONObject options, JSCallback callback) {
        if (!(mWXSDKInstance.getContext() instanceof Activity)) {
            return;
        }
        this.mEditSnapshotCallback = callback;
        MyLogger.d("editSnapshot, options = " + options.toString());
        // An empty or missing base64 ends the call before the editor is started, and the callback
        // is never invoked.
        String base64 = options.getString("base64");
        if (TextUtils.isEmpty(base64)) {
            MyLogger.e("base64 == null");
            return;
        }
        // The editor is then given SNAPSHOT_SAVED_PATH_INPUT to read and
        // SNAPSHOT_SAVED_PATH_OUTPUT to write; onActivityResult reads one of these two back,
        // depending on the result.
        MyUtils.saveBitmap(base64, "input");
        ((Activity) mWXSDKInstance.getContext()).startActivityForResult(new Intent(mWXSDKInstance.getContext(), IMGEditActivity.class)
                .putExtra("IMAGE_URI", Uri.parse(PathConstant.SNAPSHOT_SAVED_PATH_INPUT))
                .putExtra("IMAGE_SAVE_PATH", PathConstant.SNAPSHOT_SAVED_PATH_OUTPUT), REQUEST_CODE_EDITIMAGE);
    }

    /**
     * The last picker result. It is cleared before each new pick and passed to the picker as
     * "IMAGES".
     */
    private ArrayList<ImageItem> images = null;

    @JSMethod(uiThread = true)
    public void imagePicker(JSCallback callback) {
        if (!(mWXSDKInstance.getContext() instanceof Activity)) {
            return;
        }
        this.mImagePickerCallback = callback;
        MyLogger.d("imagePicker");
        ImagePicker instance = ImagePicker.getInstance();
        // Configures the shared picker for a single image, with a camera entry and without
        // cropping.
        instance.setImageLoader(new GlideImageLoader());
        instance.setMultiMode(false);
        instance.setShowCamera(true);
        instance.setCrop(false);        // 不进行裁剪
        if (images != null) {
            images.clear();
        }

        // 通过eventbus的方式获取参数
        CallbackEvent event = new CallbackEvent();
        // Posted as a sticky event, so the picker activity can receive the callback after it
        // starts.
        event.setCallback(callback);
        EventBus.getDefault().postSticky(event);

        ((Activity) mWXSDKInstance.getContext()).startActivityForResult(new Intent(mWXSDKInstance.getContext(), ImageGridActivity.class)
                .putExtra("IMAGES", images), REQUEST_CODE_IMAGEPICKER);
    }

    @JSMethod(uiThread = true)
    public void playVideoRecording(JSONObject options) {
        if (!(mWXSDKInstance.getContext() instanceof Activity)) {
            return;
        }
        MyLogger.d("playVideoRecording, options = " + options.toString());
        // The path goes to PlayRecordingAcitivity under "key_url".
        String path = options.getString("path");
        Intent intent = new Intent(mWXSDKInstance.getContext(), PlayRecordingAcitivity.class);
        intent.putExtra("key_url", path);
        // 重新开启页面
        mWXSDKInstance.getContext().startActivity(intent, null);
    }


    @JSMethod(uiThread = true)
    public void onBackPress() {
        // Only rotates back to portrait when in landscape; the page decides what else the back
        // press does.
        if (!(mWXSDKInstance.getContext() instanceof Activity)) {
            return;
        }
        MyLogger.d("onBackPress");
        if (ScreenUtils.isLandscape()) {
            ScreenUtils.setPortrait((Activity) mWXSDKInstance.getContext());
        }
    }

    @Override
    public void destroy() {
        MyLogger.d("destroy");
        // These two are cleared even on the early return below, so a destroy before initView still
        // resets them.
        mDeviceModel = null;
        mCurResolution = RESOLUTION_LOW;
        // Nothing to free before initView, or once freed: the host destroys the module after
        // releaseView has called this.
        if (mOrientationReceiver == null) {
            return;
        }
        // Cancels the start check and drops URLs still on their way.
        stop();
        // Set after stop, because stop does nothing unless the state is INITED.
        mState = PLAYER_STATE_IDLE;

        mRootFrameLayout.removeView(mRootView);

        // Frees the shared player; initView's call to init binds it again.
        ExoPlayerManager.getInstance().release();
        mWXSDKInstance.getContext().unregisterReceiver(mOrientationReceiver);
        // Cleared so that a later destroy returns early.
        mOrientationReceiver = null;
    }

    /**
     * Fills the app screen with the container and the texture, and shows the snapshot button.
     */
    private void landScape() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ScreenUtils.getAppScreenWidth(), ScreenUtils.getAppScreenHeight());
        mPlayContainer.setLayoutParams(layoutParams);
        mPlayerView.setLayoutParams(layoutParams);
        mMoveZoomTouchListener.setViewRealSize(ScreenUtils.getAppScreenWidth(), ScreenUtils.getAppScreenHeight());
        mSnapShotBtn.setVisibility(View.VISIBLE);
        // resetOrientation runs 300 ms later, once the new layout params have taken effect.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mTextureListener.resetOrientation(Configuration.ORIENTATION_LANDSCAPE);
            }
        }, 300);
    }

    /**
     * Fits a 16:9 box to the screen width. Example: width 1080 gives 1080 * 9 / 16 = 607 with
     * integer division.
     */
    private void portrait() {
        int appScreenWidth = ScreenUtils.getAppScreenWidth();
        int videoHeight = appScreenWidth * 9 / 16;

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(appScreenWidth, videoHeight);
        // The page's top offset, converted from dp to pixels.
        layoutParams.topMargin = ConvertUtils.dp2px(mVideoMarginTop);
        mPlayContainer.setLayoutParams(layoutParams);
        RelativeLayout.LayoutParams ll = new RelativeLayout.LayoutParams(appScreenWidth, videoHeight);
        ll.addRule(RelativeLayout.CENTER_IN_PARENT);
        mPlayerView.setLayoutParams(ll);
        // The zoom listener needs the new visible size to limit its pan and zoom.
        mMoveZoomTouchListener.setViewRealSize(appScreenWidth, videoHeight);
        mSnapShotBtn.setVisibility(View.GONE);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mTextureListener.resetOrientation(Configuration.ORIENTATION_PORTRAIT);
            }
        }, 300);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            // A tap hides the controls when the bottom bar is visible, and shows them when it is
            // gone; while the bar is INVISIBLE, nothing happens.
            case MSG_SINGLE_TAP:
                if (mContainerBottom.getVisibility() == View.VISIBLE){
                    mHandler.sendEmptyMessage(MSG_HIDE_ALL_LAYOUT);
                } else if (mContainerBottom.getVisibility() == View.GONE) {
                    mHandler.sendEmptyMessage(MSG_SHOW_ALL_LAYOUT);
                }
                break;
            case MSG_SCREEN_ORIENTATION_LANDSCAPE:
                landScape();
                break;
            case MSG_SCREEN_ORIENTATION_PORTRAIT:
                portrait();
                break;
            case MSG_HIDE_ALL_LAYOUT:
                // Cancels a queued auto-hide so that it cannot fire later.
                if (mHandler.hasMessages(MSG_HIDE_ALL_LAYOUT)) {
                    mHandler.removeMessages(MSG_HIDE_ALL_LAYOUT);
                }
                hideActionLayout();
                hideBottomLayout();
                break;
            case MSG_SHOW_ALL_LAYOUT:
                if (mHandler.hasMessages(MSG_HIDE_ALL_LAYOUT)) {
                    mHandler.removeMessages(MSG_HIDE_ALL_LAYOUT);
                }
                showActionLayout();
                showBottomLayout();
                // Controls shown by a tap hide again after DELAY_HIDE_TIME.
                mHandler.sendEmptyMessageDelayed(MSG_HIDE_ALL_LAYOUT, DELAY_HIDE_TIME);
                break;
            case MSG_HIDE_BOTTOM_LAYOUT:
                hideBottomLayout();
                break;
            default:
                break;
        }
        // Returning false also lets Handler's own handleMessage run.
        return false;
    }

    /**
     * Milliseconds until the shown controls auto-hide.
     */
    private static final int DELAY_HIDE_TIME = 5000;

    private void hideBottomLayout() {
        // Slides the bar down over 500 ms and sets GONE only after the animation, so the slide can
        // be seen.
        if (mContainerBottom.getVisibility() == View.VISIBLE) {
            YoYo.with(Techniques.SlideOutDown)
                    .duration(500)
                    .playOn(mContainerBottom);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mContainerBottom.setVisibility(View.GONE);
                }
            }, 500);

        }
        // The resolution popup hangs off this bar, so it is dismissed along with it.
        if (mResolutionPop != null && mResolutionPop.isShowing()) {
            mResolutionPop.dismiss();
        }
    }

    private void showBottomLayout() {
        // Places the bar at the parent's bottom edge, 40 dp tall, before sliding it in, so the
        // animation starts from the bottom.
        if (mContainerBottom.getVisibility() == View.GONE) {
            // 确保从底部隐藏
            ViewGroup parent = (ViewGroup) mContainerBottom.getParent();
            mContainerBottom.setBottom(parent.getHeight());
            mContainerBottom.setTop(parent.getHeight() - ConvertUtils.dp2px(40));
            mContainerBottom.setVisibility(View.VISIBLE);
            YoYo.with(Techniques.SlideInUp)
                    .duration(500)
                    .playOn(mContainerBottom);
        }
    }

    private void hideActionLayout() {
        if (mLLActionBar.getVisibility() == View.VISIBLE) {
            // The snapshot button stays disabled during the 500 ms slide-out, so it cannot be
            // tapped while it is leaving.
            mSnapShotBtn.setEnabled(false);
            YoYo.with(Techniques.SlideOutRight)
                    .duration(500)
                    .playOn(mLLActionBar);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mLLActionBar.setVisibility(View.GONE);
                    mSnapShotBtn.setEnabled(true);
                }
            }, 500);
        }
    }

    private void showActionLayout() {
        // Places the bar at the parent's right edge, 56 dp wide, before sliding it in from the
        // right.
        if (mLLActionBar.getVisibility() == View.GONE) {
            // 确保从右边隐藏
            ViewGroup parent = (ViewGroup) mLLActionBar.getParent();
            mLLActionBar.setRight(parent.getWidth());
            mLLActionBar.setLeft(parent.getWidth() - ConvertUtils.dp2px(56));
            mLLActionBar.setVisibility(View.VISIBLE);
            YoYo.with(Techniques.SlideInRight)
                    .duration(500)
                    .playOn(mLLActionBar);
        }
    }

    // 截图编辑与图片选择的页面返回回调
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        MyLogger.d("onActivityResult, requestCode = " + requestCode + "; resultCode = " + resultCode);
        // Editor results answer mEditSnapshotCallback, and picker results answer
        // mImagePickerCallback.
        if (requestCode == REQUEST_CODE_EDITIMAGE) {
            // Saved edit: returns the editor's output file as base64.
            if (resultCode == Activity.RESULT_OK) {
                Bitmap bitmap = ImageUtils.getBitmap(PathConstant.SNAPSHOT_SAVED_PATH_OUTPUT);
                String base64 = MyUtils.bitmapToBase64(bitmap, "");
                JSONObject result = new JSONObject();
                if (TextUtils.isEmpty(base64)) {
                    result.put("base64", "");
                } else {
                    result.put("base64", base64);
                }
                if (mEditSnapshotCallback != null) {
                    mEditSnapshotCallback.invoke(result);
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // 表示放弃编辑，按返回键
                Bitmap bitmap = ImageUtils.getBitmap(PathConstant.SNAPSHOT_SAVED_PATH_INPUT);
                String base64 = MyUtils.bitmapToBase64(bitmap, "");
                JSONObject result = new JSONObject();
                if (TextUtils.isEmpty(base64)) {
                    result.put("base64", "");
                } else {
                    result.put("base64", base64);
                }
                if (mEditSnapshotCallback != null) {
                    mEditSnapshotCallback.invoke(result);
                }
            } else {
                super.onActivityResult(requestCode, resultCode, data);
            }
        } else if (requestCode == REQUEST_CODE_IMAGEPICKER) {
            // 1004: 选择完成，1006: 相机权限拒绝，1007: 存储权限拒绝
            if (data != null && resultCode == 1004) {
                // Keeps the selection in images, which the next imagePicker call passes back to
                // the picker.
                images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                for (ImageItem image : images) {
                    MyLogger.d("image.path = " + image.path);
                }
                JSONObject result = new JSONObject();
                // Only the first path is returned, which fits the single-image mode set in
                // imagePicker.
                if (images == null || images.size() == 0) {
                    result.put("path", "");
                } else {
                    result.put("path", images.get(0).path);
                }
                // The picker's result is delivered through the callback given to the last
                // imagePicker call.
                mImagePickerCallback.invoke(result);
            } else if (data != null && resultCode == 1006) {
                JSONObject result = new JSONObject();
                result.put("path", "");
                // 标识相机权限拒绝
                result.put("permission_deny", 1);
                mImagePickerCallback.invoke(result);
            } else if (data != null && resultCode == 1007) {
                JSONObject result = new JSONObject();
                result.put("path", "");
                // 标识存储权限拒绝
                result.put("permission_deny", 2);
                mImagePickerCallback.invoke(result);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onActivityPause() {
        MyLogger.d("onActivityPause");
    }

    @Override
    public void onActivityResume() {
        MyLogger.d("onActivityResume");
    }

    @Override
    public boolean onActivityBack() {
        MyLogger.d("onActivityBack");
        return false;
    }


    // 横竖屏切换监听
    class OrientationReceiver extends BroadcastReceiver {
        /**
         * Starts at ROTATION_0, so the first turn away from portrait produces an event.
         */
        private int rotation = Surface.ROTATION_0;
        @Override
        public void onReceive(Context context, Intent intent) {
            MyLogger.d("intent.getAction() = " + intent.getAction());
            if(intent.getAction() != Intent.ACTION_CONFIGURATION_CHANGED){
                return;
            }
            if(((Activity) mWXSDKInstance.getContext()).getWindowManager().getDefaultDisplay().getRotation() == rotation){ // 与上次记录的旋转角度一致，不回调
                return;
            }
            // Stored so that repeated configuration changes with the same rotation are skipped.
            rotation = ((Activity) mWXSDKInstance.getContext()).getWindowManager().getDefaultDisplay().getRotation();
            JSONObject content = new JSONObject();
            content.put("action", "rotate");
            JSONObject data = new JSONObject();
            // Only 0 and 90 degrees are mapped. Other rotations send a rotate event with empty
            // data and change no layout.
            if(((Activity) mWXSDKInstance.getContext()).getWindowManager().getDefaultDisplay().getRotation() == Surface.ROTATION_0){ //竖屏
                data.put("orientation", 1);
                mHandler.sendEmptyMessage(MSG_SCREEN_ORIENTATION_PORTRAIT);
            } else if(((Activity) mWXSDKInstance.getContext()).getWindowManager().getDefaultDisplay().getRotation() == Surface.ROTATION_90){ //横屏
                data.put("orientation", 2);
                mHandler.sendEmptyMessage(MSG_SCREEN_ORIENTATION_LANDSCAPE);
            }
            content.put("data", data);
            // The rotate event goes to the page only after play has given a callback.
            if (mGlobalCallback != null) {
                mGlobalCallback.invokeAndKeepAlive(content);
            }
        }
    }


    // 多路视频列表
    @JSMethod(uiThread = true)
    public void playVideoList(JSONObject options, JSONArray videoList, JSCallback callback) {
        if (!(mWXSDKInstance.getContext() instanceof Activity)) {
            return;
        }
        MyLogger.d("playVideoList");
        // Top offset in dp, applied below as padding on the grid.
        mVideoMarginTop = options.getIntValue("margin_top");
        MyLogger.d("playVideoList, mVideoMarginTop = " + mVideoMarginTop);
        // 再次调用时先关掉上一个列表，不让它留在屏幕上
        if (mRecyclerView != null) {
            stopVideoList();
        }
        // Same decor view the player layout uses.
        mRootFrameLayout = (FrameLayout) ((Activity) mWXSDKInstance.getContext()).getWindow().getDecorView();
        mListRootView = View.inflate(mWXSDKInstance.getContext(), R.layout.layout_multi_player, null);
        // Applies the page's top offset so the grid begins below it.
        mListRootView.setPadding(0,ConvertUtils.dp2px(mVideoMarginTop),0,0);
        mRecyclerView = mListRootView.findViewById(R.id.video_list);

        mRootFrameLayout.addView(mListRootView);

        // One DeviceModel per array entry, shown in the order the page sent them.
        mPlayList = new ArrayList<>();
        for (int i = 0; i < videoList.size(); i++) {
            DeviceModel device  = DeviceModel.createFromJSON(videoList.getJSONObject(i).toJSONString());
            MyLogger.d("model.id = " + device.id);
            MyLogger.d("model.deviceName = " + device.deviceName);
            mPlayList.add(device);
        }

        // Two columns, so the devices are laid out as a grid.
        GridLayoutManager layoutManager = new GridLayoutManager(mWXSDKInstance.getContext(), 2);
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new PlayListAdapter(mPlayList, mWXSDKInstance.getContext());
        mRecyclerView.setAdapter(mAdapter);
    }

    @JSMethod(uiThread = true)
    public void stopVideoList() {
        MyLogger.d("stopVideoList");
        mRootFrameLayout.removeView(mListRootView);
        mAdapter = null;
        mPlayList.clear();
        mPlayList = null;
        mRecyclerView.setAdapter(null);
        mRecyclerView = null;
    }

    // 多路视频列表的View，与播放器的mRootView分开
    private View mListRootView;
    /**
     * Non-null while a grid is shown; playVideoList checks it to remove an earlier grid first.
     */
    private RecyclerView mRecyclerView;
    /**
     * Built over mPlayList in playVideoList; set to null in stopVideoList.
     */
    private PlayListAdapter mAdapter;
    private List<DeviceModel> mPlayList;
}
