/*
 * Binds a root LinearLayout, a second LinearLayout, a TextView and a divider View as final fields;
 * getRoot returns the root layout.
 */
package app.viewbinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class LinearTextDividerBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final LinearLayout secondLayout;

  @NonNull
  public final TextView textView;

  @NonNull
  public final View divider;

  /**
   * The two LinearLayout arguments come first and share a type, so their order alone decides which
   * one getRoot returns.
   */
  public LinearTextDividerBinding(@NonNull LinearLayout rootLayout,
      @NonNull LinearLayout secondLayout, @NonNull TextView textView, @NonNull View divider) {
    this.rootLayout = rootLayout;
    this.secondLayout = secondLayout;
    this.textView = textView;
    this.divider = divider;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootLayout;
  }

}
