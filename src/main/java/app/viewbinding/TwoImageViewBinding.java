/*
 * Stores two ImageViews, the first of which is the root that getRoot returns, so the bound layout
 * has an image at its top.
 */
package app.viewbinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class TwoImageViewBinding implements ViewBinding {
  @NonNull
  public final ImageView rootImage;

  @NonNull
  public final ImageView secondImage;

  /**
   * Argument order decides which image is the root; both share a type, so a swap still compiles.
   */
  public TwoImageViewBinding(@NonNull ImageView rootImage, @NonNull ImageView secondImage) {
    this.rootImage = rootImage;
    this.secondImage = secondImage;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootImage;
  }

}
