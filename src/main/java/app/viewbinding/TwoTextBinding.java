/*
 * Holds two TextViews, the first of which is itself the root, so getRoot returns a TextView rather
 * than a container.
 */
package app.viewbinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class TwoTextBinding implements ViewBinding {
  @NonNull
  public final TextView rootText;

  @NonNull
  public final TextView secondText;

  /**
   * Argument order decides which text becomes the root.
   */
  public TwoTextBinding(@NonNull TextView rootText, @NonNull TextView secondText) {
    this.rootText = rootText;
    this.secondText = secondText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootText;
  }

}
