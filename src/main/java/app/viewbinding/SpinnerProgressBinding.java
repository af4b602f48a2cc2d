/*
 * Exposes a ProgressBar, a Spinner and a TextView under a RelativeLayout root, which getRoot
 * returns; each is stored once as a final field.
 */
package app.viewbinding;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class SpinnerProgressBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * A Spinner offers nothing to pick until the caller sets an adapter on it; this binding sets
   * none.
   */
  @NonNull
  public final Spinner spinner;

  @NonNull
  public final TextView textView;

  public SpinnerProgressBinding(@NonNull RelativeLayout rootLayout,
      @NonNull ProgressBar progressBar, @NonNull Spinner spinner, @NonNull TextView textView) {
    this.rootLayout = rootLayout;
    this.progressBar = progressBar;
    this.spinner = spinner;
    this.textView = textView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootLayout;
  }

}
