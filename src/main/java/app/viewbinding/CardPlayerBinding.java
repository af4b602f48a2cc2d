/*
 * Gathers a CardView root with an ImageView, an ExoPlayer PlayerView and a divider view, giving
 * callers typed access to the player surface of one card; getRoot returns the card.
 */
package app.viewbinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.google.android.exoplayer2.ui.PlayerView;

public final class CardPlayerBinding implements ViewBinding {
  @NonNull
  public final CardView rootCard;

  @NonNull
  public final ImageView imageView;

  /**
   * Typed as ExoPlayer's PlayerView, so callers can hand a player to it directly without a cast.
   */
  @NonNull
  public final PlayerView playerView;

  @NonNull
  public final View divider;

  public CardPlayerBinding(@NonNull CardView rootCard, @NonNull ImageView imageView,
      @NonNull PlayerView playerView, @NonNull View divider, @NonNull RelativeLayout relativeLayout) {
    this.rootCard = rootCard;
    this.imageView = imageView;
    this.playerView = playerView;
    this.divider = divider;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootCard;
  }

}
