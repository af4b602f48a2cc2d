/*
 * Keeps a root RelativeLayout and a second RelativeLayout as final fields; getRoot returns the
 * first.
 */
package app.viewbinding;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class TwoRelativeLayoutBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootLayout;

  /**
   * Shares its type with rootLayout; callers that need this layout must read the field, since
   * getRoot never returns it.
   */
  @NonNull
  public final RelativeLayout secondLayout;

  public TwoRelativeLayoutBinding(@NonNull RelativeLayout rootLayout,
      @NonNull ProgressBar progressBar, @NonNull RelativeLayout secondLayout) {
    this.rootLayout = rootLayout;
    this.secondLayout = secondLayout;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootLayout;
  }

}
