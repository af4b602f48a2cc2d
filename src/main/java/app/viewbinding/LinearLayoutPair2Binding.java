/*
 * Holds two LinearLayouts: the root, which getRoot returns, and a second one kept in secondLayout.
 */
package app.viewbinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class LinearLayoutPair2Binding implements ViewBinding {
  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final LinearLayout secondLayout;

  /**
   * The argument order decides which layout becomes the root; both share a type, so a swap still
   * compiles.
   */
  public LinearLayoutPair2Binding(@NonNull LinearLayout rootLayout,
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
