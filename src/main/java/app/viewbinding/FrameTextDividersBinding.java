/*
 * Exposes a FrameLayout root, a LinearLayout, a TextView and two divider views as final fields;
 * getRoot returns the frame.
 */
package app.viewbinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class FrameTextDividersBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootFrame;

  @NonNull
  public final LinearLayout layout;

  @NonNull
  public final TextView textView;

  /**
   * The two dividers are kept in separate fields so each can be shown, hidden or styled on its
   * own; both are plain Views.
   */
  @NonNull
  public final View firstDivider;

  @NonNull
  public final View secondDivider;

  /**
   * Both dividers have the type View, so passing them in swapped order compiles and swaps which
   * view each field refers to.
   */
  public FrameTextDividersBinding(@NonNull FrameLayout rootFrame, @NonNull LinearLayout layout,
      @NonNull TextView textView, @NonNull View firstDivider, @NonNull View secondDivider) {
    this.rootFrame = rootFrame;
    this.layout = layout;
    this.textView = textView;
    this.firstDivider = firstDivider;
    this.secondDivider = secondDivider;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootFrame;
  }

}
