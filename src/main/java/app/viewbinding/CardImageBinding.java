/*
 * Pairs a CardView root with one ImageView, so callers can set the image without searching the
 * tree; getRoot returns the card.
 */
package app.viewbinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

public final class CardImageBinding implements ViewBinding {
  @NonNull
  public final CardView rootCard;

  @NonNull
  public final ImageView imageView;

  public CardImageBinding(@NonNull CardView rootCard, @NonNull ImageView imageView) {
    this.rootCard = rootCard;
    this.imageView = imageView;
  }

  /**
   * The card, not the image, is the root handed to whatever attaches this binding.
   */
  @Override
  @NonNull
  public View getRoot() {
    return rootCard;
  }

}
