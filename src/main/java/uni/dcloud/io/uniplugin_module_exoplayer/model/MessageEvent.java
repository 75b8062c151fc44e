/*
 * Pairs a SimpleExoPlayer with its TextureView. Both are fixed at construction and exposed only
 * through getters, so one object carries both.
 */
package uni.dcloud.io.uniplugin_module_exoplayer.model;

import android.view.TextureView;

import com.google.android.exoplayer2.SimpleExoPlayer;

public class MessageEvent {

  private SimpleExoPlayer player;
  private TextureView textureView;


  public MessageEvent(SimpleExoPlayer player, TextureView textureView) {
    this.player = player;
    this.textureView = textureView;
  }

  public SimpleExoPlayer getPlayer() {
    return player;
  }

  public TextureView getTextureView() {
    return textureView;
  }
}
