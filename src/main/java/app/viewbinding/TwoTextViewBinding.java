/*
 * Has the same two-TextView shape as TwoTextBinding under different field names: rootView is
 * returned by getRoot and secondTextView is kept beside it.
 */
package app.viewbinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class TwoTextViewBinding implements ViewBinding {
  @NonNull
  public final TextView rootView;

  @NonNull
  public final TextView secondTextView;

  /**
   * Both arguments share a type, so their order alone decides which view getRoot returns.
   */
  public TwoTextViewBinding(@NonNull TextView rootView, @NonNull TextView secondTextView) {
    this.rootView = rootView;
    this.secondTextView = secondTextView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

}
