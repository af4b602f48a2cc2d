/*
 * Binds a CardView root to a TextView and a divider and exposes them as final fields; getRoot
 * returns the card.
 */
package app.viewbinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

public final class CardTextDividerBinding implements ViewBinding {
  @NonNull
  public final CardView rootCard;

  @NonNull
  public final TextView textView;

  /**
   * Typed only as View, so callers can change the divider's visibility or layout but get nothing
   * TextView-specific.
   */
  @NonNull
  public final View divider;

  public CardTextDividerBinding(@NonNull CardView rootCard, @NonNull TextView textView,
      @NonNull View divider) {
    this.rootCard = rootCard;
    this.textView = textView;
    this.divider = divider;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootCard;
  }

}
