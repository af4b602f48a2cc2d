/*
 * Holds two FlexboxLayouts as final fields; getRoot returns rootFlexbox, and secondFlexbox is
 * reachable only through its field.
 */
package app.viewbinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.google.android.flexbox.FlexboxLayout;

public final class TwoFlexboxBinding implements ViewBinding {
  @NonNull
  public final FlexboxLayout rootFlexbox;

  @NonNull
  public final FlexboxLayout secondFlexbox;

  /**
   * Both arguments share a type, so their order alone decides which becomes the root.
   */
  public TwoFlexboxBinding(@NonNull FlexboxLayout rootFlexbox,
      @NonNull FlexboxLayout secondFlexbox) {
    this.rootFlexbox = rootFlexbox;
    this.secondFlexbox = secondFlexbox;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootFlexbox;
  }

}
