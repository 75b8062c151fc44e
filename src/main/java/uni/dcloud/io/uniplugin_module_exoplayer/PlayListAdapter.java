/*
 * Shows a list of devices, each row playing its own ExoPlayer into a TextureView. A row's player
 * is built when the row is bound. The play URL is fetched when the row is attached to the window
 * and prepared with autoplay. Playback stops on detach, and the player is released on recycle, so
 * a new one is built at the next bind. The holder's model field ties a late URL answer to the
 * device the row shows at that moment. Tapping the video opens the full-screen activity with the
 * URL and hands it the live player and view through a sticky EventBus event.
 */
package uni.dcloud.io.uniplugin_module_exoplayer;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xutils.x;

import uni.dcloud.io.uniplugin_module_exoplayer.model.DeviceModel;
import uni.dcloud.io.uniplugin_module_exoplayer.model.MessageEvent;
import uni.dcloud.io.uniplugin_module_exoplayer.utils.APIService;
import uni.dcloud.io.uniplugin_module_exoplayer.utils.MyLogger;

public class PlayListAdapter extends RecyclerView.Adapter<PlayListAdapter.ViewHolder> {

    /**
     * Used to build the DataSource factories and to start the full-screen activity.
     */
    private Context mContext;
    /**
     * Held by reference, not copied, and read directly by getItemCount and onBindViewHolder, so
     * changes to the list show only after the adapter is notified.
     */
    private List<DeviceModel> mPlayList;

    public PlayListAdapter(List<DeviceModel> playList, Context context){
        mPlayList = playList;
        mContext = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_playlist, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        MyLogger.d("onCreateViewHolder");
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        // The model is stored on the holder here. onViewAttachedToWindow reads it to know which
        // device to fetch, and the URL callback compares against it.
        DeviceModel item = mPlayList.get(position);
        holder.deviceName.setText(item.deviceName);
        holder.model = item;
        // A rebound holder keeps its player unless onViewRecycled has released it and set it to
        // null, so the listener is attached once per new player.
        if(holder.player == null){
            holder.player = new SimpleExoPlayer.Builder(x.app().getApplicationContext()).build();
            holder.player.setVideoTextureView(holder.playerView);
            holder.player.addListener(new Player.EventListener(){
                @Override
                public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                    // Only READY hides and BUFFERING shows the loading overlay; IDLE and ENDED
                    // leave it as it was.
                    switch (playbackState){
                        case Player.STATE_READY:
                            //加载完成
                            holder.mLoadingView.setVisibility(View.GONE);
                            break;
                        case Player.STATE_BUFFERING:
                            //正在加载
                            holder.mLoadingView.setVisibility(View.VISIBLE);
                            break;
                    }
                }
            });

        }
        MyLogger.d("onBindViewHolder+++++, player = " + holder.player + "; deviceName = " + item.deviceName);
    }

    @Override
    public void onViewRecycled(@NonNull final ViewHolder holder) {
        super.onViewRecycled(holder);
        MyLogger.d("onViewRecycled-----, player = " + holder.player + "; deviceName = " + holder.model.deviceName);
        // Setting the field to null makes the next onBindViewHolder build a fresh player, and
        // makes a late URL callback return without touching the released one.
        holder.player.release();
        holder.player = null;
    }

    @Override
    public void onViewAttachedToWindow(@NonNull final ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        MyLogger.d("onViewAttachedToWindow+++++, player = " + holder.player + "; deviceName = " + holder.model.deviceName);
        // Captured so the callback can tell whether the row still shows this device when the URL
        // arrives.
        final DeviceModel model = holder.model;
        // Runs on every attach, so a row scrolled off and back fetches its URL again and
        // re-prepares the player that onViewDetachedFromWindow stopped.
        APIService.getPlayUrl(model, 1, new APIService.GetPlayUrlCallback() {
            @Override
            public void onSuccess(final String url) {
                // The answer comes later: by then the row may have been recycled, its player
                // released, or bound to another device, and the URL is no longer its own.
                if (holder.player == null || holder.model != model) {
                    return;
                }
                holder.player.prepare(createMediaSource(holder, url));
                // The listener is replaced on each successful fetch, so a tap always opens the URL
                // fetched last for this row.
                holder.playerView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent fullScreenIntent = new Intent(mContext, PlayFullScreenAcitivity.class);
                        fullScreenIntent.putExtra("key_url", url);
                        mContext.startActivity(fullScreenIntent, null);
                        // 通过粘性事件把播放器和画面交给全屏界面
                        MessageEvent eventMsg = new MessageEvent(holder.player, holder.playerView);
                        // The event is sticky, so the full-screen activity still receives the
                        // player and view when it registers after this post.
                        EventBus.getDefault().postSticky(eventMsg);
                    }
                });
            }

            @Override
            public void onFailed() {
            }
        });
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull final ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        MyLogger.d("onViewDetachedFromWindow-----, player = " + holder.player + "; deviceName = " + holder.model.deviceName);
        // The player is stopped, not released, so it stays on the holder and the next attach can
        // prepare it again.
        holder.player.stop();
    }

    /**
     * Besides building the source, this sets the holder's player to play as soon as it is ready,
     * with no repeat, so the caller's prepare starts playback by itself.
     */
    private MediaSource createMediaSource(final ViewHolder holder, final String url) {
        DataSource.Factory dataSourceFactory = new DefaultDataSourceFactory(mContext,
                Util.getUserAgent(mContext, AppUtils.getAppName()));
        MediaSource videoSource = new ProgressiveMediaSource.Factory(dataSourceFactory)
                .createMediaSource(Uri.parse(url));

        holder.player.setPlayWhenReady(true);
        holder.player.setRepeatMode(Player.REPEAT_MODE_OFF);

        return videoSource;
    }

    @Override
    public int getItemCount() {
        return mPlayList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextureView playerView;
        private RelativeLayout mLoadingView;
        SimpleExoPlayer player;
        DeviceModel model;
        TextView deviceName;

        public ViewHolder(View itemView) {
            super(itemView);
            playerView = itemView.findViewById(R.id.player_view);
            mLoadingView = itemView.findViewById(R.id.loading_view);
            // Each video square is half the app screen width; for example, a 1080 px wide screen
            // gives 540×540.
            int width = ScreenUtils.getAppScreenWidth()/2;
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)playerView.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = width;
            playerView.setLayoutParams(layoutParams);
            // The overlay gets the very same LayoutParams object, so it covers exactly the video
            // square.
            mLoadingView.setLayoutParams(layoutParams);
            deviceName = itemView.findViewById(R.id.device_name);
        }
    }
}
