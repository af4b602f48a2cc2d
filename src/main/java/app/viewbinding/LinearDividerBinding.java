/*
 * Keeps a root LinearLayout, a second LinearLayout and a divider View as final fields; getRoot
 * returns the root.
 */
package app.viewbinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class LinearDividerBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final LinearLayout secondLayout;

  @NonNull
  public final View divider;

  /**
   * The first two arguments share a type, so their order decides which one getRoot returns.
   */
  public LinearDividerBinding(@NonNull LinearLayout rootLayout,
      @NonNull LinearLayout secondLayout, @NonNull View divider) {
    this.rootLayout = rootLayout;
    this.secondLayout = secondLayout;
    this.divider = divider;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootLayout;
  }

}
