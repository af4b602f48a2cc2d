/*
 * Stores a root LinearLayout and a second LinearLayout as final fields; getRoot returns the first.
 */
package app.viewbinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Matches LinearLayoutPair2Binding field for field, but the two are distinct types and cannot be
 * passed for one another.
 */
public final class LinearLayoutPairBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final LinearLayout secondLayout;

  public LinearLayoutPairBinding(@NonNull LinearLayout rootLayout,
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
