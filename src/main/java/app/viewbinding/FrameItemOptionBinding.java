/*
 * Wraps a FrameLayout root around one ItemOptionSimpleTextView, so callers reach the option view
 * directly; getRoot returns the frame.
 */
package app.viewbinding;

import ai.lanromex.openbot.view.customviews.ItemOptionSimpleTextView;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class FrameItemOptionBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootLayout;

  /**
   * This is the only child the binding exposes; any other view under the frame cannot be reached
   * through it.
   */
  @NonNull
  public final ItemOptionSimpleTextView itemOptionView;

  public FrameItemOptionBinding(@NonNull FrameLayout rootLayout,
      @NonNull ItemOptionSimpleTextView itemOptionView) {
    this.rootLayout = rootLayout;
    this.itemOptionView = itemOptionView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootLayout;
  }

}
