/*
 * Stores two plain Views and returns the first from getRoot; because both are typed as View,
 * callers must cast them to use any subclass method.
 */
package app.viewbinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class TwoViewBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  @NonNull
  public final View secondView;

  public TwoViewBinding(@NonNull View rootView, @NonNull View secondView) {
    this.rootView = rootView;
    this.secondView = secondView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

}
