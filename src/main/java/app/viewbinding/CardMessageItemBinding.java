/*
 * Keeps final references to a LinearLayout root and to the image, title, subtitle and time views
 * of one message item. The constructor stores them as given, and getRoot returns the LinearLayout.
 */
package app.viewbinding;

import ai.lanromex.openbot.view.customviews.ItemMessageTimeView;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

public final class CardMessageItemBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final ItemMessageTimeView timeView;

  public CardMessageItemBinding(@NonNull LinearLayout rootLayout, @NonNull CardView cardView,
      @NonNull ImageView imageView, @NonNull TextView titleText, @NonNull TextView subtitleText,
      @NonNull ItemMessageTimeView timeView) {
    this.rootLayout = rootLayout;
    this.imageView = imageView;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.timeView = timeView;
  }

  /**
   * Returns the outer LinearLayout; the title and subtitle are both TextViews and are told apart
   * only by their field names.
   */
  @Override
  @NonNull
  public View getRoot() {
    return rootLayout;
  }

}
