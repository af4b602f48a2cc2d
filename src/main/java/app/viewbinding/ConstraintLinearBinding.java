/*
 * Exposes a ConstraintLayout root and a LinearLayout as final fields; getRoot returns the
 * ConstraintLayout.
 */
package app.viewbinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ConstraintLinearBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootLayout;

  /**
   * Kept apart from rootLayout, and getRoot never returns it, so code that needs the LinearLayout
   * must read this field.
   */
  @NonNull
  public final LinearLayout secondLayout;

  public ConstraintLinearBinding(@NonNull ConstraintLayout rootLayout, @NonNull ImageView xrAnimation,
      @NonNull LinearLayout secondLayout) {
    this.rootLayout = rootLayout;
    this.secondLayout = secondLayout;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootLayout;
  }

}
