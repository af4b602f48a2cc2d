/*
 * Gives typed access to an icon image and a label text under a LinearLayout root, which getRoot
 * returns.
 */
package app.viewbinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Has the same shape as ConstraintImageTextBinding and differs only in the root type, so code
 * written against one cannot take the other.
 */
public final class LinearImageTextBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final TextView labelText;

  public LinearImageTextBinding(@NonNull LinearLayout rootLayout, @NonNull ImageView iconImage,
      @NonNull TextView labelText) {
    this.rootLayout = rootLayout;
    this.iconImage = iconImage;
    this.labelText = labelText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootLayout;
  }

}
