/*
 * Holds final references to the five views of one layout, so callers reach them through typed
 * fields instead of looking each one up. The constructor stores each view as given, and getRoot
 * hands back the outer LinearLayout as the view to attach or display.
 */
package app.viewbinding;

import ai.lanromex.openbot.view.customviews.ItemMessageTimeView;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;

/**
 * Every field is final and set once, so a binding stays tied to the single view tree it was built
 * from.
 */
public final class ActionCardTimeBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final ImageButton actionButton;

  @NonNull
  public final MaterialCardView cardView;

  @NonNull
  public final TextView textView;

  @NonNull
  public final ItemMessageTimeView timeView;

  public ActionCardTimeBinding(@NonNull LinearLayout rootLayout,
      @NonNull ImageButton actionButton, @NonNull MaterialCardView cardView,
      @NonNull TextView textView, @NonNull ItemMessageTimeView timeView) {
    this.rootLayout = rootLayout;
    this.actionButton = actionButton;
    this.cardView = cardView;
    this.textView = textView;
    this.timeView = timeView;
  }

  /**
   * Meets the ViewBinding contract by returning rootLayout; the button, card, text and time views
   * are reached through their own fields.
   */
  @Override
  @NonNull
  public View getRoot() {
    return rootLayout;
  }

}
