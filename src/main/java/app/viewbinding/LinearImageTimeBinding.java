/*
 * Exposes an ImageView and an ItemMessageTimeView under a LinearLayout root, so callers set the
 * picture and its time label through fields; getRoot returns the layout.
 */
package app.viewbinding;

import ai.lanromex.openbot.view.customviews.ItemMessageTimeView;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class LinearImageTimeBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final ImageView imageView;

  /**
   * Declared with the custom ItemMessageTimeView type, so callers get that class's methods without
   * a cast.
   */
  @NonNull
  public final ItemMessageTimeView timeView;

  public LinearImageTimeBinding(@NonNull LinearLayout rootLayout, @NonNull ImageView imageView,
      @NonNull ItemMessageTimeView timeView) {
    this.rootLayout = rootLayout;
    this.imageView = imageView;
    this.timeView = timeView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootLayout;
  }

}
