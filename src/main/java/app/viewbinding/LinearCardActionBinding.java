/*
 * Binds a LinearLayout root to a MaterialCardView, an ImageButton, a second LinearLayout and a
 * message time view. Each is stored once as a final field, and getRoot returns the outer
 * LinearLayout.
 */
package app.viewbinding;

import ai.lanromex.openbot.view.customviews.ItemMessageTimeView;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;

public final class LinearCardActionBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final MaterialCardView cardView;

  @NonNull
  public final ImageButton actionButton;

  @NonNull
  public final LinearLayout secondLayout;

  @NonNull
  public final ItemMessageTimeView timeView;

  /**
   * rootLayout and secondLayout are both LinearLayouts, so their positions in the argument list
   * must match the intended views; the compiler cannot catch a swap.
   */
  public LinearCardActionBinding(@NonNull LinearLayout rootLayout,
      @NonNull MaterialCardView cardView, @NonNull ImageButton actionButton,
      @NonNull LinearLayout secondLayout, @NonNull ItemMessageTimeView timeView) {
    this.rootLayout = rootLayout;
    this.cardView = cardView;
    this.actionButton = actionButton;
    this.secondLayout = secondLayout;
    this.timeView = timeView;
  }

  /**
   * Returns the outer LinearLayout, never secondLayout.
   */
  @Override
  @NonNull
  public View getRoot() {
    return rootLayout;
  }

}
